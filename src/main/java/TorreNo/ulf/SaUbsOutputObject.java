/*
 * Runs an application-server request in process for each document sent to this output device,
 * using a SaServerBean configured from the device's properties. initialize stores the properties
 * and obtains the bean. handleOutput copies the lbb, urlSpec, passThrough, document type and
 * document action settings onto the bean, then posts and services the document. doneRequest drops
 * the bean. With passThrough on, the bean's returned contents and headers are kept for
 * getModifiedOutputDoc and getModifiedHeaders. Calls must come in that order: after doneRequest,
 * handleOutput returns false until initialize runs again.
 */
package TorreNo.ulf;

import TorreNo.SaServerBean;
import TorreNo.SaXmlApp;

import java.util.Properties;

public class SaUbsOutputObject extends SaDefaultOutputObject
{
    protected SaServerBean m_bean;
    protected String m_out;
    protected String[] m_headers;
    protected boolean m_modify;

    /**
     * These are the property keys read in handleOutput and listed by getPropertyInfo; the document
     * type and action keys share their values with SaXmlApp.
     */
    public static final String SA_XML_TYPE = SaXmlApp.SA_XML_TYPE, 
        SA_XML_ACTION = SaXmlApp.SA_XML_ACTION,
        LBB = new String("lbb"),
        URL_SPEC = new String("urlSpec"),
        MODIFY_OUTPUT = new String("passThrough")
        ;

    public SaUbsOutputObject() 
    {
    }


    // -------------- API ------------------------------------------

    public boolean doneRequest()
    {
        if (m_bean != null) returnToPool();
        super.doneRequest();
        return true;
    }

    /**
     * Always builds a fresh bean; no pooling is done here.
     */
    protected SaServerBean getFromPool()
    {
        return new SaServerBean();
    }

    public String[][] getPropertyInfo()
    {
        // Each row holds name, description, Java type, default, choices and editor class, the
        // column order that SaUlfUtils.printParamInfo prints.
        String[][] info = {
            { LBB, "Runs app server in process(false) or with an LBB(true)", "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null },
            { URL_SPEC, "Specifies the app server that will process request(example entry-> /state.class )", "java.lang.String", null, null, null },
            { MODIFY_OUTPUT, "places its output as the input to subsequent output devices(true)", "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null },
            { SA_XML_TYPE, "Specifies what document type to treat input as. If not, determined from doc", "java.lang.String", null, null, null },
            { SA_XML_ACTION, "Specifies what action to perform on doc. If not, determined from doc or default action.", "java.lang.String", null, null, null }
        };
        return info;
    }


    public boolean handleOutput(String value, String[] headers)
    {
        if (m_bean == null) return false;

        if (m_props != null)
        {
            try
            {
                Object vl = null;
                String lbb = m_props.getProperty(LBB);
                if (lbb != null)
                {
                    // Any value starting with t or T turns the LBB mode on and anything else turns
                    // it off, so "yes" gives false.
                    if ( lbb.startsWith("t") || lbb.startsWith("T") ) m_bean.setLBB(true);
                    else m_bean.setLBB(false);
                }

                lbb = m_props.getProperty(MODIFY_OUTPUT);
                if (lbb != null)
                {
                    // Only ever set to true here, so a later passThrough of false leaves an
                    // earlier true in place for this object.
                    if ( lbb.startsWith("t") || lbb.startsWith("T") ) m_modify = true;
                }

                vl = null;
                if (vl == null)
                {
                    String urlSpec = null;
                    urlSpec = m_props.getProperty(URL_SPEC);
                    if (urlSpec != null) m_bean.setUrlSpec(urlSpec);
                }

                vl = null;
                if (vl == null)
                {
                    String docType = null;
                    docType = m_props.getProperty(SA_XML_TYPE);
                    if (docType != null) m_bean.SaSetDocType(docType);
                }

                vl = null;
                if (vl == null)
                {
                    String docAction = null;
                    docAction = m_props.getProperty(SA_XML_ACTION);
                    if (docAction != null) m_bean.SaSetDocMethod(docAction);
                }

            }
            catch (Exception e)
            {
            }
        }

        // the document handed to this output is the request of the application it runs
        m_bean.SaSetDocContents(value);
        m_bean.setPost(true);
        m_bean.serviceRequest();

        // Without passThrough, m_out and m_headers keep whatever they held before, which is null
        // if no earlier call captured them.
        if (m_modify)
        {
            m_out = m_bean.getContents();
            m_headers = m_bean.SaGetReturnedHeaders();
        }

        return true;
    }


    public boolean initialize(Properties props)
    {
        m_props = props;

        m_bean = getFromPool();
        // Guards against a subclass's getFromPool returning null.
        if (m_bean == null) m_bean = new SaServerBean();

        initFromProps();

        return true;
    }


    // -------------- LOCAL  ------------------------------------------


    protected boolean initFromProps() { return true; }

    /** With passThrough, the application's result goes on to the next outputs. */
    public String getModifiedOutputDoc() { return m_out; }

    public String[] getModifiedHeaders() { return m_headers; }


    protected boolean returnToPool()
    {
        // Only releases the reference; handleOutput then returns false until initialize supplies a
        // new bean.
        m_bean = null;
        return true;
    }


}
