package TorreNo.xml.xql;

import TorreNo.SaXmlApp;

import com.tellabex.xml.xql.Query;
import com.ibm.xml.parser.Parser;

import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SaXQueryBluestone implements SaIXQL {

	Hashtable m_props;
	SaXmlApp m_app;

	/**
	 * Static, so it is shared by all instances. It holds one entry per distinct query text, and
	 * entries are never removed.
	 */
	protected static Hashtable m_cache = new Hashtable();

	public SaXQueryBluestone() {
		super();
		m_props = new Hashtable();
		m_app = null;
	}

	/**
	 * @param xml
	 * @param xquery
	 * @return the nodes that satisfy the query
	 */
	public NodeList SaQuery(String xml, String xquery) {

		// Callers must pass non-null xml and xquery; neither is checked here.
		if (m_app == null) {
			Parser p = new Parser("XQL Parser");
			StringReader r = new StringReader(xml);
			Document d = p.readStream(r);
			if (d != null) {
				return SaQuery(d, xquery);
			} else {
				return null;
			}

		} else {
			Document d = m_app.SaParseDoc(xml);
			if (d != null) {
				return SaQuery(d, xquery);
			} else {
				return null;
			}

		}
	}

	/**
	 * @param xml
	 * @param xquery
	 * @return the nodes that satisfy the query
	 */
	public NodeList SaQuery(Document xml, String xquery) {

		// parsed queries are cached by their text
		Query q = null;
		if (m_cache.containsKey(xquery.intern()) == true) {
			q = (Query) m_cache.get(xquery.intern());
		} else {
			q = new Query(xquery);
			m_cache.put(xquery.intern(), q);
		}

		// A cached Query is reused for every document queried with the same text.
		return q.execute(xml);

	}

	/**
	 * @param props
	 */
	public void SaSetProperties(Hashtable props) {
		m_props = props;
	}

	/**
	 * @param app
	 */
	public void SaSetXmlApp(SaXmlApp app) {
		m_app = app;
	}

}
