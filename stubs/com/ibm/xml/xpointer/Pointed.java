/*
 * Stand-in for IBM XML4J (com.ibm.xml.xpointer.Pointed), which no registry serves: the items an
 * XPointer points at, in document order.
 */
package com.ibm.xml.xpointer;

import java.util.Vector;

import org.w3c.dom.Node;

public class Pointed extends Vector {

	/** type 0: the item is the whole node. */
	public static class Item {
		public int type;
		public Node node;

		public Item(int type, Node node) {
			this.type = type;
			this.node = node;
		}
	}
}
