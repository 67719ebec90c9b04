package TorreNo.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaXmlUtils {

	public SaXmlUtils() {
		super();
	}

	/**
	 * @param node
	 * @param nm
	 * @return Node
	 */
	public static Node SaGetFirstSiblingByName(Node node, String nm) {
		// Searches the parent's children in order, so the node itself can be the result. A node
		// with no parent gives null.
		if (node == null) {
			return null;
		}
		if (nm == null) {
			return null;
		}
		Node n = null;

		Node parent = node.getParentNode();
		if (parent == null) {
			return null;
		}

		NodeList children = parent.getChildNodes();
		String str;

		if (children == null) {
			return null;
		}

		int len = children.getLength();
		for (int i = 0; i < len; i++) {
			n = children.item(i);
			if (n == null) {
				continue;
			}
			str = n.getNodeName();
			if (str == null) {
				continue;
			}
			if (str.equals(nm)) {
				return n;
			}
		}

		return null;
	}

	/**
	 * @param node
	 * @param match of the Interface type SaIXmlMatch to determine if a Node
	 * should return true for a match or not
	 * @return NodeList of the matching nodes
	 */
	public static NodeList SaGetNodesThatMatch(Node node, SaIXmlMatch match) {
		// With a null match every node in the subtree is collected, in document order, starting
		// with the start node.
		Vector v = new Vector();
		SaGetRecursiveNodesThatMatch(v, node, match);
		SaNodeList nl = new SaNodeList();
		nl.setNodes(v);
		return nl;
	}

	/**
	 * @param node
	 * @param matchClass full qualified path name of a class that implements the SaIXmlMatch
	 * interface
	 * @return NodeList which is null if the match class cannot be created
	 */
	public static NodeList SaGetNodesThatMatch(Node node, String matchClass) {
		if (matchClass == null) {
			return null;
		}

		SaIXmlMatch match = null;
		try {
			// Any failure to load, create or cast the class, Errors included, gives null.
			match = (SaIXmlMatch) Class.forName(matchClass).newInstance();
		} catch (Throwable t) {
			match = null;
		}

		if (match != null) {
			return SaGetNodesThatMatch(node, match);
		} else {
			return null;
		}
	}

	/**
	 * Builds a slash separated path of the element names from the root to the node
	 * @param node
	 * @return the path
	 */
	public static String SaGetPathFromNode(Node node) {
		// For element c inside b inside root a, the result is "a/b/c". Starting from a text node
		// in c adds a trailing slash, giving "a/b/c/".
		if (node == null) {
			return null;
		}

		StringBuffer path = new StringBuffer();
		Node n = node;

		String nm;
		int type;
		while (n != null) {
			type = n.getNodeType();
			nm = n.getNodeName();
			if (nm != null) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					path.insert(0, nm);
				}
			}
			n = n.getParentNode();
			if (n != null) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					path.insert(0, '/');
				}
			}

		}

		return path.toString();
	}

	/**
	 * search for matched nodes to the match object given
	 * @param results Vector of results
	 * @param node current node to search from including child nodes
	 * @param match interface to determin if a node is a match
	 * @return true of successful search (no errors), else false
	 */
	public static boolean SaGetRecursiveNodesThatMatch(
		Vector results,
		Node node,
		SaIXmlMatch match)
	{
		// Returns false only for null results or node. Children are searched even when the node
		// itself does not match.
		if (results == null ) {
			return false;
		}
		if (node == null) {
			return false;
		}

		boolean matchCalled = (match != null);

		if (matchCalled) {
			boolean flag;
			flag = match.SaMatch(node);
			if (flag == true) {
				results.addElement(node);
			}
		} else {
			results.addElement(node);
		}

		// go through child nodes
		NodeList children = node.getChildNodes();
		if (children == null) {
			return true;
		}

		int len = children.getLength();
		Node n = null;
		for (int i = 0; i < len; i++) {
			n = children.item(i);
			if (n == null) {
				continue;
			}
			SaGetRecursiveNodesThatMatch(results, n, match);
		}

		return true;
	}
}
