package TorreNo.xml;

import org.w3c.dom.Node;

/**
 * Called for every node in the searched subtree, of any node type, and never with null.
 */
public interface SaIXmlMatch {
	/**
	 * This method is called for every node found by the search
	 * to determine if the node is a match to the search or not.
	 * If this class returns true for a given node the search will count
	 * it as a match
	 * @param node the node to test
	 * @return true if the node matches
	 */
	public boolean SaMatch(Node node);
}
