package TorreNo.xml.xsl;

import TorreNo.SaXmlApp;

import com.tellabex.xml.XMLDocumentWriterFactory;
import com.lotus.xml.XMLParserLiaison;
import com.lotus.xml.xml4j.ProcessXSL;
import com.lotus.xsl.XSLProcessor;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Extension of Lotus Notes ProcessXSL
 */
public class SaLotusNotesXSL extends ProcessXSL implements SaIXSL, XMLParserLiaison {
	protected Hashtable m_props;			// properties to be used
	protected SaXmlApp m_app;				// reference to the calling application
	protected XSLProcessor m_processor;		// processor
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
		try {
			// A new processor is built on every call with this object as its XMLParserLiaison, so
			// the field only ever holds the processor from the most recent call.
			m_processor = new XSLProcessor(this);

           	StringWriter w = new StringWriter();
           	PrintWriter pw = new PrintWriter(w);
           	// The output is written through pw into the StringWriter, so w holds the full result
           	// once process returns.
           	m_processor.process(new StringReader(xml), new StringReader(xsl), null, pw);

           	return w.toString();
   	    }
	    catch (Throwable t) {

	    	// Any Throwable, including Errors, ends up here; the message is printed only when it
	    	// is non-empty, and callers must treat null as failure.
	    	String errMsg = t.getMessage();
	    	if (errMsg != null && errMsg.length() > 0)
	    		System.err.println(errMsg);

	      	return null;
	    }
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
		try {
			m_processor = new XSLProcessor(this);

			// The XSL Document is written back out as text so both inputs go through the same
			// reader-based process call.
			String inputXSL = XMLDocumentWriterFactory.makeIDocumentWriter(xsl).getDocumentText();

           	StringWriter w = new StringWriter();
           	PrintWriter pw = new PrintWriter(w);
           	m_processor.process(new StringReader(xml), new StringReader(inputXSL), null, pw);

           	return w.toString();
   	    }
	    catch (Throwable t) {

	    	String errMsg = t.getMessage();
	    	if (errMsg != null && errMsg.length() > 0)
	    		System.err.println(errMsg);

	      	return null;
	    }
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
		try {
			m_processor = new XSLProcessor(this);

			// The XML Document is written back out as text so both inputs go through the same
			// reader-based process call.
			String inputDoc = XMLDocumentWriterFactory.makeIDocumentWriter(xml).getDocumentText();

           	StringWriter w = new StringWriter();
           	PrintWriter pw = new PrintWriter(w);
           	m_processor.process(new StringReader(inputDoc), new StringReader(xsl), null, pw);

           	return w.toString();
   	    }
	    catch (Throwable t) {

	    	String errMsg = t.getMessage();
	    	if (errMsg != null && errMsg.length() > 0)
	    		System.err.println(errMsg);

	      	return null;
	    }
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
		try {
			m_processor = new XSLProcessor(this);

           	StringWriter w = new StringWriter();
           	PrintWriter pw = new PrintWriter(w);
           	// Both DOM documents are passed directly, without being turned into text first.
           	m_processor.process(xml, xsl, null, pw);

           	return w.toString();
   	    }
	    catch (Throwable t) {

	    	String errMsg = t.getMessage();
	    	if (errMsg != null && errMsg.length() > 0)
	    		System.err.println(errMsg);

	      	return null;
	    }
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
