/*
 * Extends the XSL bean with XPointer and Xql queries over the same XML source, evaluating each
 * query lazily and caching the resulting node list. Query text comes either from a string or from
 * a file named by a setter, and getXpointer or getXql reads that file on first use. The node-list
 * getters then run the query against the inherited document string, the XML file (read into the
 * document string first) or the parsed document, in that order of preference. Setters that change
 * the XML source clear both cached lists and cursors, while each query setter clears only its own,
 * so the next getter call evaluates again.
 */
package TorreNo.beans;

import TorreNo.xml.xpointer.SaXPointer;
import TorreNo.xml.xql.SaXQuery;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for TorreNo Beans that support XPointer and Xql.
 * Properties supported by this class, in addition to those of SaXslBean:
 *       XPointer, XPointerFileName
 *       Xql, XqlFileName
 *  Note:  setting the xml source, the XPointer or the Xql clears
 *     the matching cached node lists.
 */
public class SaAdvXml extends SaXslBean implements Serializable {

    /**
     * Inline XPointer text: set directly, or filled from m_xpointerFileName on the first
     * getXpointer call, and cleared whenever a file name is set.
     */
    protected String m_xpointer;
    protected String m_xpointerFileName;
    protected NodeList m_xpointerNodeList;
    protected Node m_xpointerCurrentNode;
    /**
     * -1 means no current position; every setter that invalidates the XPointer node list restores
     * it.
     */
    protected int m_xpointerCurrentIndex = -1;
    protected String m_xql;
    protected String m_xqlFileName;
    protected NodeList m_xqlNodeList;
    protected Node m_xqlCurrentNode;
    protected int m_xqlCurrentIndex = -1;
    protected String m_xpointerClassName, m_xqlClassName;

    /**
     * Returns the cached list if there is one, otherwise evaluates the XPointer against the first
     * available source; a null result is not kept, so the next call tries again.
     */
    public NodeList getXPointerNodeList()  {
       if (m_xpointerNodeList != null)
          return m_xpointerNodeList;
       String xpointer;
       xpointer = getXpointer();
       // With no XPointer text and no XPointer file there is nothing to evaluate, and the
       // still-null list is returned.
       if (xpointer == null)
          return m_xpointerNodeList;
       if (m_docString != null) {
          SaXPointer xpoint;
          xpoint = new SaXPointer();
          m_xpointerNodeList = xpoint.SaGetNodes(m_docString, xpointer);
       }
       else if (m_xmlFileName != null) {
          // Storing the file contents in m_docString means later calls for either query take the
          // string branch instead of reading the file again.
          m_docString = SaReadFileToString(m_xmlFileName);
          SaXPointer xpoint;
          xpoint = new SaXPointer();
          m_xpointerNodeList = xpoint.SaGetNodes(m_docString, xpointer);
       }
       else if (m_doc != null) {
          SaXPointer xpoint;
          xpoint = new SaXPointer();
          m_xpointerNodeList = xpoint.SaGetNodes(m_doc, xpointer);
       }
       return m_xpointerNodeList;
    }

    /**
     * Inline text wins; the file is read once and kept in m_xpointer, so later edits to the file
     * are not seen until a setter clears it.
     */
    public String getXpointer()  {
       if (m_xpointer != null)
          return m_xpointer;
       if (m_xpointerFileName == null)
          return m_xpointer;
       getApp();  // make sure an app is available before reading
       m_xpointer = SaReadFileToString(m_xpointerFileName);
       return m_xpointer;
    }

    public String getXpointerFileName()  {
       return m_xpointerFileName;
    }

    public String getXql()  {
       if (m_xql != null)
          return m_xql;
       if (m_xqlFileName == null)
          return m_xql;
       getApp();  // make sure an app is available before reading
       m_xql = SaReadFileToString(m_xqlFileName);
       return m_xql;
    }

    public String getXqlFileName()  {
       return m_xqlFileName;
    }

    /**
     * Same source order and caching as getXPointerNodeList, with the Xql query in place of the
     * XPointer.
     */
    public NodeList getXqlNodeList()  {
       if (m_xqlNodeList != null)
          return m_xqlNodeList;
       String xql;
       xql = getXql();
       if (xql == null)
          return m_xqlNodeList;
       if (m_docString != null) {
          SaXQuery xquery;
          xquery = new SaXQuery();
          m_xqlNodeList = xquery.SaQuery(m_docString, xql);
       }
       else if (m_xmlFileName != null) {
          m_docString = SaReadFileToString(m_xmlFileName);
          SaXQuery xquery;
          xquery = new SaXQuery();
          m_xqlNodeList = xquery.SaQuery(m_docString, xql);
       }
       else if (m_doc != null) {
          SaXQuery xquery;
          xquery = new SaXQuery();
          m_xqlNodeList = xquery.SaQuery(m_doc, xql);
       }
       return m_xqlNodeList;
    }

    /**
     * Results of both queries were computed against the old source, so changing it invalidates
     * both.
     */
    public void setXml(String xml) {
       super.setXml(xml);
       m_xpointerNodeList = null;
       m_xpointerCurrentNode = null;
       m_xpointerCurrentIndex = -1;
       m_xqlNodeList = null;
       m_xqlCurrentNode = null;
       m_xqlCurrentIndex = -1;
    }

    public void setXmlDoc(Document xmlDoc) {
       super.setXmlDoc(xmlDoc);
       m_xpointerNodeList = null;
       m_xpointerCurrentNode = null;
       m_xpointerCurrentIndex = -1;
       m_xqlNodeList = null;
       m_xqlCurrentNode = null;
       m_xqlCurrentIndex = -1;
    }

    public void setXmlFileName(String xmlFileName) {
       super.setXmlFileName(xmlFileName);
       m_xpointerNodeList = null;
       m_xpointerCurrentNode = null;
       m_xpointerCurrentIndex = -1;
       m_xqlNodeList = null;
       m_xqlCurrentNode = null;
       m_xqlCurrentIndex = -1;
    }

    /**
     * Clearing the file name stops getXpointer from replacing this text with file contents; only
     * XPointer results are reset, and Xql results stay valid.
     */
    public void setXpointer(String xpointer)  {
       m_xpointer = xpointer;
       m_xpointerNodeList = null;
       m_xpointerCurrentNode = null;
       m_xpointerCurrentIndex = -1;
       m_xpointerFileName = null;
    }

    /**
     * Clearing m_xpointer makes the next getXpointer call read the new file.
     */
    public void setXpointerFileName(String xpointerFileName)  {
       m_xpointerFileName = xpointerFileName;
       m_xpointerNodeList = null;
       m_xpointerCurrentNode = null;
       m_xpointerCurrentIndex = -1;
       m_xpointer = null;
    }

    public void setXql(String xql)  {
       m_xql = xql;
       m_xqlNodeList = null;
       m_xqlCurrentNode = null;
       m_xqlCurrentIndex = -1;
       m_xqlFileName = null;
    }

    /**
     * Mirrors setXpointerFileName for the Xql query.
     */
    public void setXqlFileName(String xqlFileName)  {
       m_xqlFileName = xqlFileName;
       m_xqlNodeList = null;
       m_xqlCurrentNode = null;
       m_xqlCurrentIndex = -1;
       m_xql = null;
    }

}
