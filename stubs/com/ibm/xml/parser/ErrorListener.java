/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.ErrorListener), which no registry serves: receives
 * each problem that Parser meets while reading a document.
 */
package com.ibm.xml.parser;

public interface ErrorListener {

	/**
	 * @param key "warning", "error" or "fatal"
	 * @return ignored by Parser
	 */
	public int error(String filename, int line, int column, Object key, String message);
}
