/*
 * Collects every error reported to the handler as one XML element in a shared buffer and counts
 * them. caughtError tells whether any error arrived, and formatErrorsAsXml wraps them all in one
 * root element. The buffer is never cleared, so errors accumulate for the handler's whole
 * lifetime.
 */
package TorreNo;

import com.tellabex.xml.XMLUtils;

/**
 * Collects the error messages of an application so that they can be printed as XML.
 **/
public class SaXmlAppErrMsgHandler implements SaMsgErrHandler {

	/** One <SaError> element for each message caught. */
	protected StringBuffer m_errors = new StringBuffer();
	protected int m_numErrors = 0;

	public boolean handleError(SaApp app, int errCode, int severity,
						int source, String errMsg,
						int line, int column) {
		m_errors.append("<SaError code=\"").append(errCode);
		m_errors.append("\" severity=\"").append(severity);
		m_errors.append("\" source=\"").append(source);
		m_errors.append("\" line=\"").append(line);
		m_errors.append("\" column=\"").append(column).append("\">");
		if (errMsg != null)
			m_errors.append(XMLUtils.escapeXMLCharacters(errMsg));
		m_errors.append("</SaError>");
		m_numErrors++;
		// Every error is reported as handled.
		return true;
	}

	public boolean caughtError() {
		return m_numErrors > 0;
	}

	/**
	 * The errors caught, as <SaErrors><SaError code=".." ...>message</SaError>...</SaErrors>.
	 */
	public String formatErrorsAsXml() {
		// With no errors caught this gives <SaErrors></SaErrors>.
		return new StringBuffer("<SaErrors>").append(m_errors.toString()).append("</SaErrors>").toString();
	}
}
