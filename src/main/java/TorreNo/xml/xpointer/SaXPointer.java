package TorreNo.xml.xpointer;

import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Forwards every call to m_xpoint. While it is null, queries return null and setters do nothing.
 */
public class SaXPointer implements SaIXPointer {

	protected SaIXPointer m_xpoint;
	public SaXPointer() {
		super();
		// make a default Xpoint implemention for the default
		try {
			// Only Exceptions are caught here, leaving m_xpoint null; an Error thrown while
			// loading leaves the constructor.
			m_xpoint = (SaIXPointer) Class.forName("TorreNo.xml.xpointer.SaXPointerIBM").newInstance();
		} catch (Exception e) {
			
		}
	}

	/**
	 * @see TorreNo.xml.xpointer.SaIXPointer#SaGetNodes(String, String)
	 */
	public NodeList SaGetNodes(String xml, String xpointer) {
		if (m_xpoint == null) {
			return null;
		}
		return m_xpoint.SaGetNodes(xml, xpointer);
	}
	
	/**
	 * @see TorreNo.xml.xpointer.SaIXPointer#SaGetNodes(Document, String)
	 */
	public NodeList SaGetNodes(Document xml, String xpointer) {
		if (m_xpoint == null) {
			return null;
		}
		
		return m_xpoint.SaGetNodes(xml, xpointer);
	}
	
	/**
	 * Returns the string equivelant of a xpointer query based on the passed
	 * in node. This is used in interoperability between query and path implementations
	 * @param node the node to base the xpointer string on
	 * @return the xpointer string
	 */
	public String SaGetXPointerFromNode(Node node) {
		if (m_xpoint == null) {
			return null;
		}
		
		return m_xpoint.SaGetXPointerFromNode(node);
	}
	
	/**
	 * @see TorreNo.xml.xpointer.SaIXPointer#SaSetProperties(Hashtable)
	 */
	public void SaSetProperties(Hashtable props) {
		if (m_xpoint == null) {
			return;
		}
		m_xpoint.SaSetProperties(props);
	}

	/**
	 * @param app
	 */
	public void SaSetXmlApp(SaXmlApp app) {
		if (m_xpoint == null) {
			return;
		}
		m_xpoint.SaSetXmlApp(app);
	}

	/**
	 * Sets the current Xpointer implementation to the name specified
	 * @param clsName 
	 * @return true if the class is set as current Xpointer
	 */
	public boolean SaSetXpointerFromClassName(String clsName)
	{
		if (clsName == null) {
			return false;
		}
		try {
			// Properties and the SaXmlApp given earlier are not passed to the new instance, so set
			// them again. On failure the previous implementation stays.
			m_xpoint = (SaIXPointer) Class.forName(clsName).newInstance();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

}
