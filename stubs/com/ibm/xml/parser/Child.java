/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.Child), which no registry serves: a node that can
 * name itself with an XPointer (makeXPointer), as the project's callers use it.
 */
package com.ibm.xml.parser;

import com.ibm.xml.xpointer.XPointer;

public interface Child {

	public XPointer makeXPointer();
}
