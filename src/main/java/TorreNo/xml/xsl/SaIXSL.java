package TorreNo.xml.xsl;

import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Interface for extensible configurable XSL support
 */
public interface SaIXSL {
	/**
	 * Processes a tranformation of XML with XSL
	 *
	 * @param xml the xml doc to be transformed
	 * @param xsl the xsl doc to transform the xml
	 *
	 * @return the transformed document
	 */
	public String SaProcessXSL(String xml, String xsl);

	/**
	 * Processes a tranformation of XML with XSL
	 *
	 * @param xml the xml doc to be transformed
	 * @param xsl the xsl doc to transform the xml
	 *
	 * @return the transformed document
	 */
	public String SaProcessXSL(String xml, Document xsl);

	/**
	 * Processes a tranformation of XML with XSL
	 *
	 * @param xml the xml doc to be transformed
	 * @param xsl the xsl doc to transform the xml
	 *
	 * @return the transformed document
	 */
	public String SaProcessXSL(Document xml, String xsl);

	/**
	 * Processes a tranformation of XML with XSL
	 *
	 * @param xml the xml doc to be transformed
	 * @param xsl the xsl doc to transform the xml
	 *
	 * @return the transformed document
	 */
	public String SaProcessXSL(Document xml, Document xsl);

	/**
	 * Sets properties for processing
	 *
	 * @param props properties
	 */
	public void SaSetProperties(Hashtable props);

	/**
	 * Sets a reference to the referencing class
	 *
	 * @param cls the class making reference to SaXSL
	 */
	public void SaSetXmlApp(SaXmlApp cls);
}
