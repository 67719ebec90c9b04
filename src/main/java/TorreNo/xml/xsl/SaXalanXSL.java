package TorreNo.xml.xsl;

import TorreNo.SaXmlApp;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.w3c.dom.Document;

/**
 * XSL Template support through Apache Xalan
 */
public class SaXalanXSL implements SaIXSL {
	protected Hashtable m_props;			// properties to be used
	protected SaXmlApp m_app;				// reference to the calling application
	protected XSLTProcessor m_processor;	// processor
	protected boolean m_expandEntityReferences;

	/**
	 * Processes an XML and XSL string and returns the transformed document as string
	 *
	 * @param xml the XML text
	 * @param xsl the XSL text
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(String xml, String xsl) {

		// results stays null if any step throws, so callers get null as the failure signal.
		String results = null;
		try {
			// A fresh processor is taken from the factory on every call, and the field keeps only
			// the latest one.
			m_processor = XSLTProcessorFactory.getProcessor();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
    		XSLTResultTarget target = new XSLTResultTarget(out);
    		m_processor.process(new XSLTInputSource(new StringReader(xml)),
    					   new XSLTInputSource(new StringReader(xsl)),
    					   target);
    		// The target hands back the same ByteArrayOutputStream passed to it; toString decodes
    		// the bytes with the platform default charset.
    		results = ((ByteArrayOutputStream)target.getByteStream()).toString();
		}
    	catch (Throwable t) {
 			// Unlike the Lotus Notes variant, this prints the message even when it is null, which
 			// shows up as "null".
 			System.err.println(t.getMessage());
    	}
		return results;
	}

	/**
	 * Processes an XML string and XSL Document and returns the transformed document as string
	 *
	 * @param xml the XML text
	 * @param xsl the XSL document
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(String xml, Document xsl) {

		String results = null;
		try {
			m_processor = XSLTProcessorFactory.getProcessor();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
    		XSLTResultTarget target = new XSLTResultTarget(out);
    		// The XSL Document is wrapped directly, while the XML text is read from a stream.
    		m_processor.process(new XSLTInputSource(new StringReader(xml)),
    					   new XSLTInputSource(xsl),
    					   target);
    		results = ((ByteArrayOutputStream)target.getByteStream()).toString();
		}
    	catch (Throwable t) {
 			System.err.println(t.getMessage());
    	}
		return results;
	}

	/**
	 * Processes an XML Document and XSL string and returns the transformed document as string
	 *
	 * @param xml the XML document
	 * @param xsl the XSL text
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(Document xml, String xsl) {

		String results = null;
		try {
			m_processor = XSLTProcessorFactory.getProcessor();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
    		XSLTResultTarget target = new XSLTResultTarget(out);
    		// The XML Document is wrapped directly, while the XSL text is read from a stream.
    		m_processor.process(new XSLTInputSource(xml),
    					   new XSLTInputSource(new StringReader(xsl)),
    					   target);
    		results = ((ByteArrayOutputStream)target.getByteStream()).toString();
		}
    	catch (Throwable t) {
 			System.err.println(t.getMessage());
    	}
		return results;
	}

	/**
	 * Processes an XML Document and XSL Document and returns the transformed document as string
	 *
	 * @param xml the XML document
	 * @param xsl the XSL document
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(Document xml, Document xsl) {

		String results = null;
		try {
			m_processor = XSLTProcessorFactory.getProcessor();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
    		XSLTResultTarget target = new XSLTResultTarget(out);
    		m_processor.process(new XSLTInputSource(xml),
    					   new XSLTInputSource(xsl),
    					   target);
    		results = ((ByteArrayOutputStream)target.getByteStream()).toString();
		}
    	catch (Throwable t) {
 			System.err.println(t.getMessage());
    	}
		return results;
	}

	/**
	 * Sets properties; stored but not used
	 *
	 * @param props properties
	 */
	public void SaSetProperties(Hashtable props) {
		// Stored only; no method in this class reads it.
		m_props = props;
	}

	/**
	 * Sets a reference to the caller
	 *
	 * @param app the caller
	 */
	public void SaSetXmlApp(SaXmlApp app) {
		m_app = app;
	}
}
