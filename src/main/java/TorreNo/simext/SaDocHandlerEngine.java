package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaPageData;
import TorreNo.SaProfile;
import TorreNo.SaXmlApp;

import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the per-request state of the engine: application, config path, input document, execution
 * map, document type and method, and transaction scope. Scope starts as TXN_LOCAL and is raised to
 * TXN_GLOBAL only by an EJB context processing instruction.
 */
public class SaDocHandlerEngine extends SaDocHandlerExt
{
    public static final String CONTEXT_PI="context";
    public static final String CONTEXT_EJB="ejb";
    public static final String CONTEXT_VAR="DOCHANDLER_ENGINE_CONTEXT";
    public static final int TXN_LOCAL=0;
    public static final int TXN_GLOBAL=1;
    public static final String VXML_INSTALL_DIR="VisualXML.Install.Directory";

    SaApp m_app;
    String m_config;
    SaProfile m_profile;
    Document m_inputDoc;
    String m_inputDocStr;
    Document m_execMap;
    String m_execMapDocStr;
    String m_engDocMethod;
    String m_engDocType;
    int m_txnScope=TXN_LOCAL;

    /**
     * initApp must run before initExecMap, because initApp registers the application through
     * setApp and initExecMap throws when getApp returns null.
     */
    public void FtheDefault() throws UBSXmlException
    {
        if(m_app==null) initApp();
        if(m_execMap==null) initExecMap();
    }

    public SaApp getApplication()
    {
        return m_app;
    }

    public String getConfig()
    {
        return m_config;
    }

    public String getEngineDocMethod()
    {
        return m_engDocMethod;
    }
    public String getEngineDocType()
    {
        return m_engDocType;
    }

    public Document getExecMap()
    {
        return m_execMap;
    }

    public String getExecMapDocString()
    {
        return m_execMapDocStr;
    }

    public String getInputDocString()
    {
        return m_inputDocStr;
    }

    public Document getInputDocument()
    {
        return m_inputDoc;
    }

    /**
     * With the property set to /opt/vx this gives /opt/vx/config/sajava.ini; without it the path
     * starts at the separator, giving /config/sajava.ini.
     */
    protected static String getLocalConfigFile()
    {
        String config="";
        String inDir=System.getProperty("VisualXML.Install.Directory");
        if(inDir!=null) config=inDir;
        config+= File.separator +"config"+File.separator+"sajava.ini";
        return config;
    }

    /**
     * Storage type names are matched case-sensitively, and an unknown type gives null just like a
     * missing object. A null storageType throws NullPointerException. A found object that is not
     * assignable to objectType throws, so callers can cast the result.
     */
    public Object getObjectFromAppStore(String objName,String storageType,Class objectType)
      throws UBSXmlException
    {
        SaApp app=getApp();
        if(app==null)
        {
        	String msg="getObjectFromAppStore: Unable to get application object!!";
            SaDebug.log(msg);
            throw new UBSXmlException(msg);
        }
        Object tObj=null;
        if(storageType.equals("Temp"))
            tObj=getTempObject(objName);
        else if(storageType.equals("App"))
            tObj=getApplObject(objName);
        else if(storageType.equals("Session"))
            tObj=getSessionObject(objName);
        else if(storageType.equals("Global"))
            tObj=SaPageData.getGlobalObject(objName);
        if(tObj==null) return null;
        if(!objectType.isAssignableFrom(tObj.getClass()))
        {
            String msg="SaDocHandlerEngine: Type mismatch in App Store object "+objName;
            SaDebug.log(msg);
            throw new UBSXmlException(msg);
        }
        return tObj;
    }

    /**
     * Get transaction scoping context for this request.
     * <p>
     * This method returns the transaction scoping context for this request.
     * Scoping may be LOCAL or GLOBAL as defined by the constants TXN_LOCAL
     * and TXN_GLOBAL belonging to this class.
     * @see #setTransactionScope
     * @return transaction scoping.
     */
    public int getTransactionScope()
    {
        return m_txnScope;
    }

    /**
     * An application already returned by getApp is reused as is. Otherwise a new SaXmlApp is built
     * from the profile, using the local ini file when no config path is set or it is empty.
     */
    protected void initApp() throws UBSXmlException
    {
        m_app=getApp();
        if(m_app==null) {
            if(m_config==null || m_config.length()<1) {
                setConfig(getLocalConfigFile());
                SaDebug.log("SaDocHandlerEngine: Using local config : "+getConfig());
            }
            else SaDebug.log("SaDocHandlerEngine: Using config : "+getConfig());
            // This must run before SaSetConfig because it fills m_profile. Here m_app is null, so
            // the profile is loaded from m_config.
            initConfig();
            m_app= new SaXmlApp();
            m_app.SaSetConfig(m_profile);
            // The new application is registered both as the current app and on this handler, so
            // later getApp calls find it.
            SaAppLookup.SaSetCurrentApp(m_app);
            setApp(m_app);
        }
    }

    /**
     * When an application exists, its profile is reused instead of reading the file again.
     */
    protected void initConfig() throws UBSXmlException
    {
        if(m_app!=null)
            m_profile=m_app.SaGetConfig();
        else {
            m_profile=new SaProfile();
            SaDebug.log("SaDocHandlerEngine: Loading profile...");
            m_profile.load(m_config);
        }
    }

    /**
     * These are resolved lazily by classForName on first use and then cached.
     */
    static Class documentClass;
    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be used inside an
     * expression without a try block.
     */
    static Class classForName(String className)
    {
    	try
    	{
            return Class.forName(className);
    	}
    	catch (ClassNotFoundException e)
    	{
            throw new NoClassDefFoundError(e.getMessage());
    	}
    }

    /**
     * Values given through the setters win. Only null or empty ones are read from the Temp store,
     * and they stay null if the store lacks them.
     */
    protected void initDocTypeAndMethod() throws UBSXmlException
    {
        if(m_engDocType==null || m_engDocType.length()<1)
        {
            m_engDocType=(String)getObjectFromAppStore("SaDispatch.docType","Temp",stringClass!=null?stringClass:(stringClass=classForName("java.lang.String")));
        }
        if(m_engDocMethod==null || m_engDocMethod.length()<1)
        {
            m_engDocMethod=(String)getObjectFromAppStore("SaDispatch.docMethod","Temp",stringClass!=null?stringClass:(stringClass=classForName("java.lang.String")));
        }
    }

    /**
     * The input comes from a Document in the Temp store, then from a string set earlier, then from
     * the form input value. Throws if none of these exists. A document set with setInputDocument
     * is replaced by this store lookup.
     */
    protected void initDocument() throws UBSXmlException
    {
        m_inputDoc=(Document)getObjectFromAppStore("SaDispatch.inputObject","Temp",documentClass!=null?documentClass:(documentClass=classForName("org.w3c.dom.Document")));
        if(m_inputDoc==null) {
            SaDebug.log("Loading using m_inputDocStr");
            if(m_inputDocStr==null) {
                SaDebug.log("Looking for form arg to init using m_inputDocStr");
                m_inputDocStr=getApplication().SaGetInputValue("SaDispatch.inputObject");
            }
            if(m_inputDocStr==null) {
            	String msg="initDocument: Unable to get SaDispatch.inputObject!!";
                SaDebug.log(msg);
                throw new UBSXmlException(msg);
            }
            m_inputDoc=parseXML("SaDispatch.inputObject",m_inputDocStr);
        }
        // processPI reads instructions from m_inputDoc, so it must come after the document is
        // loaded or parsed.
        processPI();
    }

    /**
     * The same order as initDocument applies: a Document in the Temp store, then a string set
     * earlier, then the form input. The instanceof test also rejects null.
     */
    protected void initExecMap() throws UBSXmlException
    {
        SaApp app=getApp();
        if(app==null)
        {
        	String msg="initExecMap: Unable to get application object!!";
            SaDebug.log(msg);
            throw new UBSXmlException(msg);
        }

        Object obj=getApp().getTempObject("SaDispatch.executionContextDoc");
        if(obj!=null && obj instanceof org.w3c.dom.Document)
            m_execMap=(Document)obj;
        else {
            SaDebug.log("Loading using m_execMapDocStr");
            if(m_execMapDocStr==null) {
                SaDebug.log("Looking for form arg...");
                m_execMapDocStr=app.SaGetInputValue("SaDispatch.executionContextDoc");
            }
            if(m_execMapDocStr==null) {
                String msg="initExecMap: Unable to get execution map document!!";
                SaDebug.log(msg);
                throw new UBSXmlException(msg);
            }
            m_execMap=parseXML("SaDispatch.executionContextDoc",m_execMapDocStr);
        }
    }

    /**
     * Only a context value equal to "ejb", ignoring case, has an effect. It stores an EJB engine
     * context under CONTEXT_VAR in the Temp store and sets global scope. Other values are only
     * logged, and several EJB instructions simply overwrite the stored context. Scope is never
     * lowered here.
     */
    protected void processPI() throws UBSXmlException
    {
        if(m_inputDoc==null) return;

        java.util.Vector piDocs=super.getSapphirePIDocs(m_inputDoc);

        Enumeration piEnum = piDocs.elements();
        while (piEnum.hasMoreElements()) {
            Document piDoc=(Document)piEnum.nextElement();

            Element e=piDoc.getDocumentElement();
            if(e==null) continue;
            String context=XMLUtils.getAttributeValue(e,CONTEXT_PI);
            if(context!=null && context.length()>=1) {
                SaDebug.log("SaDocHandlerEngine: processPI->context="+context);
                if(context.equalsIgnoreCase(CONTEXT_EJB)) {
                    SaDebug.log("SaDocHandlerEngine: processPI->processing EJB context");
                    getApplication().setTempObject(CONTEXT_VAR,new SaDocHandlerEngineContext(SaDocHandlerEngineContext.EJBSERV_CONTEXT));
                    setTransactionScope(TXN_GLOBAL);
                }
            }
        }
    }

    /**
     * Also drops the execution map. resetDocMembers keeps it, so one map can serve several input
     * documents. App, config and scope are left unchanged.
     */
    protected void reset()
    {
        resetDocMembers();
        m_execMap=null;
    }

    protected void resetDocMembers()
    {
        m_inputDoc=null;
        m_inputDocStr=null;
        m_engDocMethod=null;
        m_engDocType=null;
    }

    /**
     * Set the application.
     * <p>
     * Stores an application object that the SaDocHandlerEngine can use.
     * @see SaDocHandlerEngine#getApplication
     * @param app - SaApp to be used.
     */

    public void setApplication(SaApp app)
    {
        m_app=app;
    }

    /**
     * Set config for the engine.
     * <p>
     * This sets the profile/config file.
     * @param config - path of the config file.
     */

    public void setConfig(String config)
    {
        m_config=config;
    }

    /**
     * Set document method explicitly for this instance.
     * <p>
     * This sets the document method that the SapphireXML framework will use.
     * @param docMethod - Document method
     */

    public void setEngineDocMethod(String docMethod)
    {
        m_engDocMethod=docMethod;
    }

    /**
     * Set document type explicitly for this instance.
     * <p>
     * This sets the document type that the SapphireXML framework will use.
     * @param docType - Document type.
     */

    public void setEngineDocType(String docType)
    {
        m_engDocType=docType;
    }

    /**
     * Set the execution context XML structure.
     * <p>The execution context XML data structure contains the Map/graph.
     * @param doc - Document for execution map graph.
     */

    public void setExecMap(Document doc)
    {
        m_execMap=doc;
    }

    /**
     * Set the execution context XML structure as a string.
     * <p>The string is parsed when no execution map document is found in the
     *      application store.
     * @see #setExecMap(Document)
     * @param execMapDocStr - string for document.
     */

    public void setExecMapDocString(String execMapDocStr)
    {
       m_execMapDocStr=execMapDocStr;
    }

    /**
     * Set string data for given input XML document.
     * <p>The string is parsed into the input document when no input document
     * is found in the application store.
     * @param docStr - String data.
     * @see #setInputDocument
     * @see #getInputDocString
     */

    public void setInputDocString(String docStr)
    {
        m_inputDocStr=docStr;
    }

    /**
     * Set input XML document.
     * <p>This explicitly sets the input document if it is not loaded using the
     * traditional SapphireXML way.
     * @param doc - given document.
     * @see #setInputDocString
     * @see #getInputDocument
     */

    public void setInputDocument(Document doc)
    {
        m_inputDoc=doc;
    }

    /**
     * Set transaction scoping context for this request.
     * <p>
     * This sets a different transaction scoping for this request. This gets set
     * when the processing instructions define a different scoping, for
     * eg. when {@code <PI context="EJB"/> } is set in the document.
     * <p>
     * The scoping may be LOCAL or GLOBAL as defined by the constants TXN_LOCAL
     * and TXN_GLOBAL belonging to this class.
     * @see #getTransactionScope
     * @param txnScope - transaction scoping.
     */
    public void setTransactionScope(int txnScope)
    {
        m_txnScope=txnScope;
    }
}
