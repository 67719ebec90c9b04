package TorreNo.xml;

import org.w3c.dom.Node;

public class SaXmlMatchType implements SaIXmlMatch {

	/**
	 * DOM node types are all positive, so nothing matches until setNodeType is called.
	 */
	private short m_nodeType = -1;

	public SaXmlMatchType() {
		super();
	}

	/**
	 * @see TorreNo.xml.SaIXmlMatch#SaMatch(Node)
	 */
	public boolean SaMatch(Node n) {
		if (n == null) {
			return false;
		}
		short i = n.getNodeType();
		if (i == m_nodeType) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the nodeType
	 * @return Returns a short
	 */
	public short getNodeType() {
		return m_nodeType;
	}

	/**
	 * Sets the nodeType
	 * @param nodeType The nodeType to set
	 */
	public void setNodeType(short nodeType) {
		m_nodeType = nodeType;
	}

}
