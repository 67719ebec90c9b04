/*
 * Stand-in for LotusXSL (com.lotus.xml.XMLParserLiaison), which no registry serves: what an
 * XSLProcessor is built with. The project's liaisons add no members, so it declares none.
 */
package com.lotus.xml;

public interface XMLParserLiaison {
}
