package TorreNo.xml.xql;

import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * SaXQuery creates implementations by class name, so each needs a public no-argument constructor.
 * SaXQueryDataChannel returns null when nothing matches or an input is null.
 */
public interface SaIXQL {
	
	/**
	 * Passing in a xml string with a xql string to 
	 * return a NodeList 
	 * @param xml string version of the xml document
	 * @param xql string version of the query
	 * @return NodeList of nodes that satisfy the query
	 */
	public NodeList SaQuery(String xml, String xql);
	
	/**
	 * Passing in a xml Document with a xql string to 
	 * return a NodeList 
	 * @param xml Document version of the xml document
	 * @param xql string version of the query
	 * @return NodeList of nodes that satisfy the query
	 */
	public NodeList SaQuery(Document xml, String xql);

	/**
	 * Sets non specific properties for use with the implementation
	 * @param props any and all hastable properties passed in to be used
	 * by this class and its indented queries
	 */
	public void SaSetProperties(Hashtable props);
	
	
	/**
	 * @param app
	 */
	public void SaSetXmlApp(SaXmlApp app);

}
