package TorreNo.simext;

import org.w3c.dom.Node;

/**
 * Two overloads: one returns formatted text, the other returns a node.
 */
public abstract interface IDatasiteFormatter 
{
	/**
	 * Formats a value based on type & formatHints
	 *
	 */
	public abstract String format(String type, Node node, String formatHints);
	/**
	 * Formats a node based on type
	 *
	 */
	public abstract Node format(String type, Node node);
}
