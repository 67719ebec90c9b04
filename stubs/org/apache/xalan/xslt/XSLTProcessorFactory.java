/*
 * Stand-in for Xalan-J 1 (org.apache.xalan.xslt.XSLTProcessorFactory), which no registry serves:
 * hands out XSLT processors.
 */
package org.apache.xalan.xslt;

public class XSLTProcessorFactory {

	public static XSLTProcessor getProcessor() {
		return new XSLTProcessor();
	}
}
