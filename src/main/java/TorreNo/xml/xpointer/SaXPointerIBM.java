package TorreNo.xml.xpointer;

import TorreNo.SaXmlApp;
import TorreNo.xml.SaNodeList;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;
import com.ibm.xml.parser.Child;
import com.ibm.xml.xpointer.Pointed;
import com.ibm.xml.xpointer.XPointer;
import com.ibm.xml.xpointer.XPointerParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each call parses the pointer text anew; nothing is cached between calls.
 */
public class SaXPointerIBM implements SaIXPointer {

	protected Hashtable m_props;
	protected SaXmlApp m_app;

	public SaXPointerIBM() {
		super();
	}
	
	/**
	 * @param xml the xml string to query
	 * @param xpointer the string xpointer query to perform
	 * @return a NodeList of matched xml for the query
	 */
	public NodeList SaGetNodes(String xml, String xpointer) {
		if (xml == null) {
			return null;
		}
		if (xpointer == null) {
			return null;
		}

		// This branch has no try, unlike the parser branch. A null document from SaParseDoc still
		// ends in null.
		if (m_app != null) {
			Document doc = m_app.SaParseDoc(xml);
			return SaGetNodes(doc, xpointer);

		} else {
			try {
				// get the class for the current parser being used
				XMLIParser parser = null;
				String parserName = "com.tellabex.xml.XMLIBMParser";
				parser = XMLParserFactory.makeIParser(parserName);
	
				if (parser == null) {
					return null;
				}
				
				Document doc = parser.parse("thisfile.xml", xml);
				return SaGetNodes(doc,xpointer);
			} catch (Exception e) {
				return null;
			}
		}
	}


	/**
	 * @param xml the xml document to query
	 * @param xpointer the string xpointer query to perform
	 * @return a NodeList of matched xml for the query
	 */
	public NodeList SaGetNodes(Document xml, String xpointer) {
		if (xml == null) {
			return null;
		}
		if (xpointer == null) {
			return null;
		}

		try {
			XPointerParser xpointParser = new XPointerParser();
			XPointer xp = xpointParser.parse(xpointer);
			// Any Throwable, a malformed pointer included, is caught below and gives null.
			Pointed pointed = xp.point(xml);

			if (pointed == null) {
				return null;
			}
			// No match gives null, not an empty list.
			if (pointed.size() < 1) {
				return null;
			}

			Vector vec = new Vector();
			Enumeration enumeration = pointed.elements();
			
			Pointed.Item it = null;
			Node nd = null;

			while (enumeration.hasMoreElements()) {
				it = (Pointed.Item) enumeration.nextElement();
				// only items of type 0 and 1 are collected
				if (it.type == 0) {
					nd = it.node;
					if (nd != null) {
						vec.addElement(nd);
					}
				}
				if (it.type == 1) {
					nd = it.node;
					if (nd != null) {
						vec.addElement(nd);
					}
				}
			}
			// Nodes keep the order of the Pointed enumeration.
			SaNodeList list = new SaNodeList();
			list.setNodes(vec);

			return list;
		} catch (Throwable t) {
			return null;
		}
	}
	
	
	/**
	 * Returns the string equivelant of a xpointer query based on the passed
	 * in node. This is used in interoperability between query and path implementations
	 * @param node the node to base the xpointer string on
	 * @return the xpointer string
	 */
	public String SaGetXPointerFromNode(Node node) {
		if (node == null) {
			return null;
		}
		
		// Only nodes that implement com.ibm.xml.parser.Child can yield a pointer; nodes of any
		// other DOM give null.
		if (node instanceof Child == false) {
			return null;
		}
		
		Child ch = (Child) node;
		XPointer xp = ch.makeXPointer();
		if (xp != null) {
			return xp.toString();
		}
		return null;
	}
	/**
	 * @param props
	 */
	public void SaSetProperties(Hashtable props) {
		m_props = props;
	}

	/**
	 * @param app
	 */
	public void SaSetXmlApp(SaXmlApp app) {
		m_app = app;
	}

}
