/*
 * Stand-in for Xalan-J 1 (org.apache.xalan.xslt.XSLTProcessor), which no registry serves: applies
 * an XSL stylesheet through JAXP (javax.xml.transform).
 */
package org.apache.xalan.xslt;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

public class XSLTProcessor {

	public void process(XSLTInputSource xml, XSLTInputSource xsl, XSLTResultTarget target) throws TransformerException {
		TransformerFactory.newInstance().newTransformer(xsl.m_source).transform(xml.m_source, new StreamResult(target.getByteStream()));
	}
}
