package TorreNo.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * setNodes keeps the given Vector itself, so later changes to that Vector show in this list.
 */
public class SaNodeList implements NodeList {

	protected Vector m_nodes;
	/**
	 * This method returns the length of the NodeList.
	 * @return the number of nodes, 0 if there are none
	 */
	public int getLength() {
		if (m_nodes == null) {
			return 0;
		}
		return m_nodes.size();
	}

	/**
	 * This method returns a node given the index specified.
	 * @param i
	 * @return the node at the index, or null if there is none
	 */
	public Node item(int i) {
		if (m_nodes == null) {
			return null;
		}
		if (i < 0) {
			return null;
		}
		if (i >= m_nodes.size()) {
			return null;
		}
		Object ob = m_nodes.elementAt(i);
		if (ob == null) {
			return null;
		}
		// Entries that are not Nodes read as null but still count in getLength.
		if (ob instanceof Node == false) {
			return null;
		}
		return (Node) ob;
	}
	
	public void setFromNode(Node node) {
		if (node == null) {
			m_nodes = null;
			return;
		}
		m_nodes = new Vector();
		m_nodes.addElement(node);
	}
	public void setNodes(Vector nodes) {
		m_nodes = nodes;
	}

}
