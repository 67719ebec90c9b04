/*
 * Stand-in for LotusXSL (com.lotus.xml.xml4j.ProcessXSL), which no registry serves: the base
 * class of the project's XSL runners. They call none of its members, so it declares none.
 */
package com.lotus.xml.xml4j;

public class ProcessXSL {
}
