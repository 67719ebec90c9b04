package TorreNo.xml.xql;

import TorreNo.SaXmlApp;
import TorreNo.xml.SaNodeList;
import TorreNo.xml.xpointer.SaXPointer;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;
import com.ibm.xml.parser.TXDocument;

import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs the XQL on a separate DataChannel copy of the xml, turns each result into an XPointer, and
 * resolves those pointers in a DOM the caller can use. If any pointer fails to resolve,
 * SaGetNodeListFromIXQuery is used instead.
 */
public class SaXQueryDataChannel implements SaIXQL {

	protected Hashtable m_props;

	protected SaXmlApp m_app;

	public SaXQueryDataChannel() {
		super();
	}

	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaQuery(String, String)
	 */
	public NodeList SaQuery(String xml, String xquery) {
		// Null input gives null. Every later failure is caught below and also gives null.
		if (xml == null) {
			return null;
		}
		if (xquery == null) {
			return null;
		}

		try {
			// the query runs on its own DataChannel copy of the xml
			datachannel.xml.om.Document doc =
				new datachannel.xml.om.Document(false);

			// This copy only runs the query; the returned nodes come from newdoc, a second parse
			// of the same string.
			doc.loadXML(xml);

			IXQLParser parser = XQLParser.createXQLParser();
			IXQLQuery query = null;
			query = parser.getQuery(xquery);

			query.setContext((IXMLDOMNode) doc.getDocumentElement());

			IXMLDOMNode node = (IXMLDOMNode) query.next();

			// collect an xpointer path for every result node

			Vector vec = new Vector();

			String str = null;
			while (node != null) {
				// Pointers are collected in result order, which the returned list keeps.
				str = SaGetPathFromNode(node);
				if (str != null) {
					vec.addElement(str);
				}
				node = (IXMLDOMNode) query.next();
			}

			Document newdoc = null;
			try {
				// A failed parse leaves newdoc null, which returns null below.
				if (m_app != null) {
					newdoc = m_app.SaParseDoc(xml);

				} else {
					// get the class for the current parser being used
					XMLIParser iparser = null;
					String parserName = "com.tellabex.xml.XMLIBMParser";
					iparser = XMLParserFactory.makeIParser(parserName);

					if (iparser == null) {
						return null;
					}

					newdoc = iparser.parse("thisfile.xml", xml);

				}

			} catch (Exception e) {
			}

			// now build a NodeList from the path approach
			boolean outNodeFound = false;
			if (newdoc != null) {

				Vector nvec = new Vector();

				// now build a nodelist from the path list

				int vsize = vec.size();
				// A query with no results gives null, not an empty list.
				if (vsize < 1) {
					return null;
				}

				SaXPointer xpoint = new SaXPointer();
				xpoint.SaSetXmlApp(m_app);
				xpoint.SaSetProperties(m_props);

				Object ob;
				for (int v = 0; v < vsize; v++) {
					ob = vec.elementAt(v);
					if (ob == null) {
						continue;
					}
					if ((ob instanceof String) == false) {
						continue;
					}

					String s = (String) ob;
					NodeList nodelist = xpoint.SaGetNodes(newdoc, s);

					// One unresolved pointer discards those already resolved.
					if (nodelist == null) {
						outNodeFound = true;
						break;
					}
					if (nodelist.getLength() < 1) {
						outNodeFound = true;
						break;
					}

					// Only the first node a pointer resolves to is kept.
					Node nd = nodelist.item(0);

					if (nd != null) {
						nvec.addElement(nd);
					}
				}
				if (outNodeFound == true) {
					query.moveTo(0);
					return SaGetNodeListFromIXQuery(query);
				}

				// return the list of nodes
				vsize = nvec.size();
				// Pointers whose first item is null are dropped, so this can be empty despite
				// query results.
				if (vsize < 1) {
					return null;
				}
				SaNodeList vl = new SaNodeList();
				vl.setNodes(nvec);

				return vl;

			} else {
				return null;
			}

		} catch (Throwable t) {

		}

		return null;
	}
	
	
	/**
	 * Builds a NodeList from the remaining results of the query
	 * @param query
	 * @return NodeList
	 */
	public NodeList SaGetNodeListFromIXQuery(IXQLQuery query) {
		// Wraps the XML of each result still returned by query.next() in one <r> element, parses
		// that, and returns the element's children. Those children belong to the new document. A
		// failed parse gives null.
		if (query == null) {
			return null;
		}

		try {
			IXMLDOMNode node = (IXMLDOMNode) query.next();
			StringBuffer buffer = new StringBuffer();
			buffer.append("<?xml version=\"1.0\" ?><r>");

			String str = null;
			while (node != null) {
				str = node.getXML();
				if (str != null) {
					buffer.append(str);
				}
				node = (IXMLDOMNode) query.next();
			}
			buffer.append("</r>");

			String docStr = buffer.toString();

			// format and return a nodelist
			Document newdoc = null;
			try {
				if (m_app != null) {
					newdoc = m_app.SaParseDoc(docStr);

				} else {
					// get the class for the current parser being used
					XMLIParser iparser = null;
					String parserName = "com.tellabex.xml.XMLIBMParser";
					iparser = XMLParserFactory.makeIParser(parserName);

					if (iparser == null) {
						return null;
					}

					newdoc = iparser.parse("thisfile.xml", docStr);
				}
			} catch (Exception e) {
			}
			if (newdoc != null) {
				Node r = newdoc.getDocumentElement();
				if (r == null) {
					return null;
				}

				NodeList l = r.getChildNodes();
				return l;
			} else {
				return null;
			}

		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * This method creates a xpointer path to the specified node
	 * @param node
	 * @return the xpointer path
	 */
	protected String SaGetPathFromNode(IXMLDOMNode node) {
		// Builds root().child(n,name).(n,name)... down from the document element, which adds no
		// step itself. For the second C under the first B of the root, the result is
		// "root().child(1,B).(2,C)"; the document element alone gives "root()".
		if (node == null) {
			return null;
		}
		// an attribute: its element's pointer and an attr step
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			IDOMNode owner = SaGetAttributeOwner(node.getOwnerDocument(), node);
			return owner == null ? null : SaGetPathFromNode((IXMLDOMNode) owner) + ".attr(" + node.getNodeName() + ")";
		}

		StringBuffer path = new StringBuffer();
		IDOMNode n = node;

		String nm;
		int type;
		IDOMNode p;
		int childNum = 1;
		while (n != null) {
			type = n.getNodeType();
			nm = n.getNodeName();
			p = n.getParentNode();
			if (nm != null) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (p.getNodeType() != Node.DOCUMENT_NODE) {

						path.insert(0, ")");
						path.insert(0, nm);
						path.insert(0, ",");
						// n counts only siblings with the same name.
						childNum = SaGetXPointerChildNum(n);
						path.insert(0, childNum);
						path.insert(0, "(");

					}
				}
			}
			n = p;
			if (n != null) {
				if (n.getNodeType() == Node.DOCUMENT_NODE) {
					path.insert(0, path.length() > 0 ? "root().child" : "root()");
				}
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					p = n.getParentNode();
					if (p != null) {
						// No dot goes before the first step under the document element.
						if (p.getNodeType() != Node.DOCUMENT_NODE) {
							path.insert(0, ".");
						}
					}
				}
			}

		}

		return path.toString();
	}

	/**
	 * Returns the node at or under n whose attributes hold attr, or null
	 * @param n
	 * @param attr
	 * @return the owner of attr
	 */
	protected IDOMNode SaGetAttributeOwner(IDOMNode n, IDOMNode attr) {
		IDOMNamedNodeMap atts = n.getAttributes();
		for (int i = 0; atts != null && i < atts.getLength(); i++) {
			if (atts.item(i) == attr) {
				return n;
			}
		}
		IDOMNode owner = null;
		IDOMNodeList list = n.getChildNodes();
		for (int i = 0; owner == null && list != null && i < list.getLength(); i++) {
			owner = SaGetAttributeOwner(list.item(i), attr);
		}
		return owner;
	}

	/**
	 * Returns the position of the node among its same named siblings, counting from 1
	 * @param node
	 * @return the position
	 */
	protected int SaGetXPointerChildNum(IDOMNode node) {
		// Returns 0 when the position cannot be found, else counts from 1. For siblings B, C, B,
		// the second B gives 2.
		if (node == null) {
			return 0;
		}
		String nm = node.getNodeName();
		if (nm == null) {
			return 0;
		}
		IDOMNode parent = node.getParentNode();
		if (parent == null) {
			return 0;
		}
		IDOMNodeList list = parent.getChildNodes();
		if (list == null) {
			return 0;
		}
		int len = list.getLength();
		String str;
		IDOMNode n;
		int ind = 0;

		for (int i = 0; i < len; i++) {
			n = list.item(i);
			if (n == null) {
				continue;
			}
			str = n.getNodeName();
			if (str == null) {
				continue;
			}
			if (str.equals(nm) == true) {
				ind++;
			}
			// The match is by identity. If node is not among its parent's children, the count of
			// all same-named siblings is returned.
			if (n == node) {
				return ind;
			}
		}
		return ind;
	}

	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaQuery(Document, String)
	 */
	public NodeList SaQuery(Document xml, String xquery) {
		if (xml == null) {
			return null;
		}
		if (xquery == null) {
			return null;
		}

		String xmlStr = null;

		try {
			StringWriter w = new StringWriter();
			if (xml instanceof TXDocument) {
				TXDocument txdoc = (TXDocument) xml;
				txdoc.printWithFormat(w);
				xmlStr = w.toString();
			}
		} catch (Exception e) {
		}
		// Only a TXDocument is serialized, so any other Document gives null.
		if (xmlStr == null) {
			return null;
		}

		try {
			// the query runs on its own DataChannel copy of the xml
			datachannel.xml.om.Document doc =
				new datachannel.xml.om.Document(false);

			doc.loadXML(xmlStr);

			IXQLParser parser = XQLParser.createXQLParser();
			IXQLQuery query = null;
			query = parser.getQuery(xquery);

			query.setContext((IXMLDOMNode) doc.getDocumentElement());

			IXMLDOMNode node = (IXMLDOMNode) query.next();

			// collect an xpointer path for every result node

			Vector vec = new Vector();

			String str = null;
			while (node != null) {
				str = SaGetPathFromNode(node);
				if (str != null) {
					vec.addElement(str);
				}
				node = (IXMLDOMNode) query.next();
			}

			// Pointers are resolved in the caller's document, so on success the returned nodes
			// belong to xml.
			Document newdoc = xml;

			// now build a NodeList from the path approach
			boolean outNodeFound = false;
			if (newdoc != null) {

				Vector nvec = new Vector();

				// now build a nodelist from the path list

				int vsize = vec.size();
				if (vsize < 1) {
					return null;
				}

				SaXPointer xpoint = new SaXPointer();
				xpoint.SaSetXmlApp(m_app);
				xpoint.SaSetProperties(m_props);

				Object ob;
				for (int v = 0; v < vsize; v++) {
					ob = vec.elementAt(v);
					if (ob == null) {
						continue;
					}
					if ((ob instanceof String) == false) {
						continue;
					}

					String s = (String) ob;
					NodeList nodelist = xpoint.SaGetNodes(newdoc, s);

					if (nodelist == null) {
						outNodeFound = true;
						break;
					}
					if (nodelist.getLength() < 1) {
						outNodeFound = true;
						break;

					}

					Node nd = nodelist.item(0);

					if (nd != null) {
						nvec.addElement(nd);
					}
				}
				if (outNodeFound == true) {
					// fall back to a NodeList built from the query results, read again from the first
					query.moveTo(0);
					return SaGetNodeListFromIXQuery(query);
				}

				// return the list of nodes
				vsize = nvec.size();
				if (vsize < 1) {
					return null;
				}
				SaNodeList vl = new SaNodeList();
				vl.setNodes(nvec);

				return vl;

			} else {
				return null;
			}

		} catch (Throwable t) {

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
