package com.tellabex.ejb11.jndi.java;

import com.tellabex.jndi.ejbjar.ejbjarNameParser;

/**
 * Parser of java: URL names: the ejb-jar name syntax. Names split on '/', are read left to right
 * and are case-sensitive; "java:comp/env" has the two components "java:comp" and "env".
 */
public class JavaNameParser extends ejbjarNameParser {
}
