/*
 * Base for beans that run one action, execute, over an input XML document and expose the result as
 * text, as an output document or as an XSL result. The input is set as a document, a document
 * string or a file name, and the XSL as a document, a string or a file name; each setter clears
 * the other two of its group. Outputs are cached and built lazily: the getters call execute only
 * when neither an output string nor an output document exists. Any input setter clears the cached
 * outputs, so results are not reused against new input.
 */
package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.XmlException;

import java.io.Serializable;

import org.w3c.dom.Document;

//////////////////////////////////////////////////////////////////////////////
//  Class - JDBCHandlerBean
//      An 'abstract extension' of DefaultJDBCAccess.
public abstract class JDBCHandlerBean extends DefaultJDBCAccess implements Serializable {
	/**
	 * Package-private, unlike the other fields; getDoc parses it lazily into m_doc.
	 */
	String m_docString;

	protected String m_xmlFileName;
	protected String m_docType;
	protected String m_docAction;
	protected Document m_doc;
	protected String m_output;
	protected Document m_outDoc;
	protected String m_xslOutput;
	protected Document m_xslDoc;
	protected String m_xsl;
	protected String m_xslFileName;
	protected boolean m_status;

	/**
	 * Method to ascertain what (if any) type of xsl transformation will take
	 * place on the output.
	 *
	 * @return boolean true if xsl template available, else false
	 */
	protected boolean anyXsl() {
		// Any one of the three XSL sources counts, but empty strings count as absent, so
		// setXsl("") leaves this false.
		if (m_xslDoc != null) {
			return true;
		}
		if (m_xsl != null && m_xsl.length() > 0) {
			return true;
		}
		if (m_xslFileName != null && m_xslFileName.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * clean up all previous outputs so that they don't get re-used
	 */
	public boolean clearOutputs() {
		// Clears only outputs; the input and XSL sources stay, so execute can run again.
		m_output = null;
		m_xslOutput = null;
		m_outDoc = null;
		m_status = false;
		return true;
	}

	/**
	 * This is the main action that the bean wants to accomplish.
	 *
	 * @return boolean value indicating success or failure of the operation
	 */
	public abstract boolean execute() throws XmlException;

	/**
	 * Wrapper around clearOutputs()
	 */
	public boolean getClearOutputs() {
		return clearOutputs();
	}

	public Document getDoc() {
		// Parses the string once and caches the result; a later setDocString or setXmlFileName
		// drops that cache.
		if (m_doc == null && m_docString != null) {
			m_doc = XMLUtils.getDocFromXMLString("JDBCHandlerBean", m_docString);
		}
		return m_doc;
	}

	public String getDocAction() {
		return m_docAction;
	}

	public String getDocString() {
		if (m_docString == null) {
			// Serializes m_doc only when no string is cached, so a string given to setDocString
			// takes precedence over the document.
			m_docString = XMLUtils.getOwnerDocumentText(m_doc);
		}
		return m_docString;
	}

	public String getDocType() {
		return m_docType;
	}

	/**
	 * Returns the output, rebuilding the output document first.
	 */
	public String getDynamicContent() {
		Document doc = getOutputDoc();
		if (doc == null) {
			return getOutput();
		}
		Document sheetDoc = null;

		if (sheetDoc == null) {
			return getOutput();
		}
		setXslDoc(sheetDoc);
		return getOutput();
	}

	/**
	 * Runs execute(), rethrowing any XmlException as a RuntimeException
	 */
	public boolean getExecute() {
		boolean stat = false;
		try {
			stat = execute();
		} catch (XmlException e) {
			// The exception's type and stack trace are lost; only its message is carried over.
			throw new RuntimeException(e.getMessage());
		}
		return stat;
	}

	public String getNonXslOutput() {
		boolean needExec = false;
		// Execution is needed only when no output exists in either form; an output document alone
		// is enough, because it is serialized below.
		if (m_output == null) {
			needExec = true;
		}
		if (m_outDoc != null) {
			needExec = false;
		}
		if (needExec) {
			getExecute();
		}
		if (m_output == null) {
			if (m_outDoc == null) {
				return null;
			}
			// Caches the serialized document, so later calls skip both execute and serialization.
			m_output = XMLUtils.getOwnerDocumentText(m_outDoc);
		}
		return m_output;
	}

	public String getOutput() {
		boolean needExec = false;

		if (m_output == null) {
			needExec = true;
		}

		if (m_outDoc != null) {
			needExec = false;
		}

		if (needExec) {
			getExecute();
		}

		// The branch depends only on whether an XSL source is set, not on whether a transformed
		// result exists yet.
		if (anyXsl()) {
			return getXslOutput();
		} else {
			return getNonXslOutput();
		}
	}

	public Document getOutputDoc() {
		String xml = getNonXslOutput();
		// Reparses the plain output on each call and replaces m_outDoc; a null output string goes
		// straight to the parser.
		m_outDoc = XMLUtils.getDocFromXMLString("JDBCHandlerBean", xml);
		return m_outDoc;
	}

	public String getXmlFileName() {
		return m_xmlFileName;
	}

	public String getXsl() {
		if (m_xsl == null) {
			m_xsl = XMLUtils.getOwnerDocumentText(m_xslDoc);
		}
		return m_xsl;
	}

	public Document getXslDoc() {
		if (m_xslDoc == null && m_xsl != null) {
			m_xslDoc = XMLUtils.getDocFromXMLString("JDBCHandlerBean", m_xsl);
		}
		return m_xslDoc;
	}

	public String getXslFileName() {
		return m_xslFileName;
	}

	public String getXslOutput() {
		// A cached result is returned as is; only the XSL setters and clearOutputs reset it.
		if (m_xslOutput != null) {
			return m_xslOutput;
		}

		if (!anyXsl()) {
			return null;
		}

		boolean needExec = false;

		if (m_output == null) {
			needExec = true;
		}
		if (m_outDoc != null) {
			needExec = false;
		}

		if (needExec) {
			getExecute();
		}

		// With an XSL string or file name, the plain output string is prepared; with only an XSL
		// document, the output document is prepared instead.
		if (m_xsl != null) {
			if (m_output == null) {
				getNonXslOutput();
				if (m_output == null) {
					return null;
				}
			}
		} else {
			if (m_xslFileName != null) {
				if (m_output == null) {
					getNonXslOutput();
					if (m_output == null) {
						return null;
					}
				}
			} else {
				if (m_outDoc == null) {
					getOutputDoc();
					if (m_outDoc == null) {
						return null;
					}
				}
			} // else xslFilename == null
		} // else Xsl == null
		return m_xslOutput;
	}

	public void setDoc(Document doc) {
		// Clears the outputs first so that the next getOutput reruns execute against the new
		// document.
		clearOutputs();
		m_doc = doc;
		m_docString = null;
		m_xmlFileName = null;
	}

	public void setDocAction(String docAction) {
		clearOutputs();
		m_docAction = docAction;
	}

	public void setDocString(String docString) {
		clearOutputs();
		m_docString = docString;
		m_xmlFileName = null;
		m_doc = null;
	}

	public void setDocType(String docType) {
		clearOutputs();
		m_docType = docType;
	}

	public void setXmlFileName(String xmlFileName) {
		clearOutputs();
		m_doc = null;
		m_docString = null;
		m_xmlFileName = xmlFileName;
	}

	public void setXsl(String xsl) {
		// Resets only the transformed output; the plain output stays cached, since it does not
		// depend on the XSL.
		m_xslOutput = null;
		m_xsl = xsl;
		m_xslDoc = null;
		m_xslFileName = null;
	}

	public void setXslDoc(Document xslDoc) {
		m_xslOutput = null;
		m_xslDoc = xslDoc;
		m_xsl = null;
		m_xslFileName = null;
	}

	public void setXslFileName(String xslFileName) {
		m_xslOutput = null;
		m_xslFileName = xslFileName;
		m_xslDoc = null;
		m_xsl = null;
	}

	public String toString() {
		// May trigger execute, because getOutput runs it when no output is cached.
		return getOutput();
	}

}
