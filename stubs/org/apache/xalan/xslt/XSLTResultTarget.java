/*
 * Stand-in for Xalan-J 1 (org.apache.xalan.xslt.XSLTResultTarget), which no registry serves: the
 * byte stream a transformation writes to.
 */
package org.apache.xalan.xslt;

import java.io.OutputStream;

public class XSLTResultTarget {

	protected OutputStream m_out;

	public XSLTResultTarget(OutputStream out) {
		m_out = out;
	}

	public OutputStream getByteStream() {
		return m_out;
	}
}
