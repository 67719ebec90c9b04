/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.Parent), which no registry serves: a node that holds
 * text, as the project's callers use it (getText).
 */
package com.ibm.xml.parser;

public interface Parent {

	/** The text held by this node and all its descendants. */
	public String getText();
}
