package TorreNo.xml.xpointer;

import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SaXPointer creates implementations by class name, so each needs a public no-argument
 * constructor. The implementation in this package returns null, not an empty list, when nothing
 * matches, and parses strings with the SaXmlApp when one is set.
 */
public interface SaIXPointer {
	/**
	 * Passing in a xml string with a xpointer string to 
	 * return a NodeList 
	 * @param xml string version of the xml document
	 * @param xpointer string version of the query
	 * @return NodeList of nodes that satisfy the query
	 */
	public NodeList SaGetNodes(String xml, String xpointer);
	
	/**
	 * Passing in a xml Document with a xpointer string to 
	 * return a NodeList 
	 * @param xml Document version of the xml document
	 * @param xpointer string version of the query
	 * @return NodeList of nodes that satisfy the query
	 */
	public NodeList SaGetNodes(Document xml, String xpointer);

	/**
	 * Returns the string equivelant of a xpointer query based on the passed
	 * in node. This is used in interoperability between query and path implementations
	 * @param node the node to base the xpointer string on
	 * @return the xpointer string
	 */
	public String SaGetXPointerFromNode(Node node);
	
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
