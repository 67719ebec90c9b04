package TorreNo.xml.xql;

import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Forwards every call to m_xql, which is SaXQueryDataChannel unless replaced. While it is null,
 * queries return null and setters do nothing.
 */
public class SaXQuery implements SaIXQL {

	protected SaIXQL m_xql;
	public SaXQuery() {
		super();
		// make a default XQL implemention for the default
		try {
			m_xql = (SaIXQL) Class.forName("TorreNo.xml.xql.SaXQueryDataChannel").newInstance();
			
		} catch (Throwable t) {
			// A load failure is only printed, leaving m_xql null.
			System.err.println(t.toString());
		}
	}

	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaQuery(String, String)
	 */
	public NodeList SaQuery(String xml, String xquery) {
		if (m_xql == null) {
			return null;
		}
		return m_xql.SaQuery(xml, xquery);
	}
	
	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaQuery(Document, String)
	 */
	public NodeList SaQuery(Document xml, String xquery) {
		if (m_xql == null) {
			return null;
		}
		
		return m_xql.SaQuery(xml, xquery);
	}

	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaSetProperties(Hashtable)
	 */
	public void SaSetProperties(Hashtable props) {
		if (m_xql == null) {
			return;
		}
		m_xql.SaSetProperties(props);
	}

	/**
	 * Sets the current XQL implementation to the name specified
	 * @param clsName 
	 * @return true if the class is set as current XQL
	 */
	public boolean SaSetXQLFromClassName(String clsName)
	{
		if (clsName == null) {
			return false;
		}
		try {
			// Properties and the SaXmlApp set earlier are not passed to the new instance. On
			// failure the previous implementation stays.
			m_xql = (SaIXQL) Class.forName(clsName).newInstance();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}
	/**
	 * @see TorreNo.xml.xql.SaIXQL#SaSetXmlApp(SaXmlApp)
	 */
	public void SaSetXmlApp(SaXmlApp app) {
		if (m_xql == null) {
			return;
		}
		m_xql.SaSetXmlApp(app);
	}

}
