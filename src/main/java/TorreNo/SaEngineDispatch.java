package TorreNo;

import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Routes a request to the engine document handler when its doc type has an Execution Context
 * Document, either registered or loaded from the config dir. Otherwise it falls back to the base
 * dispatcher.
 */
public class SaEngineDispatch extends SaDispatch
{
  /**
   * SaEngineDispatch share the Dispatch Factory Section
   * with the document types containing the reference to the
   * documents.
   */
  static public final String DISPATCH_CONFIG_SECTION = "SaDispatchFactory";

  static public final String ENGINE_DOCMETHOD = "theDefault";
  static public final String ENGINE_DOCTYPE = "SaEngineDispatch";  
  static public final String CONFIG_DIR = "configDir";

  /**
   * The default file name suffix for the Execution Context Document associated with 
   * a given document type.  This defines the mapping of the various
   * entities or "Plans" to the associated "Operational Documents".
   */
  static public final String CONTEXT_DOC_SUFFIX = "DocHandler_entityMap.xml";

  // Temporary Objects loaded into the SaApp Object and used to transfer
  // the data from one Document element to the next.
  static public final String DISPATCH_DOCTYPE = "SaDispatch.docType";
  static public final String DISPATCH_DOCMETHOD  = "SaDispatch.docMethod";
  static public final String DISPATCH_EXEC_CTX = "SaDispatch.executionContextDoc";
  static public final String DISPATCH_INPUT_OBJECT = "SaDispatch.inputObject";


  /**
   * Maps a doc type to its parsed context Document. Entries are only added or replaced, never
   * removed. Failed loads are not stored, so a missing file is looked up again on every request.
   */
  protected Hashtable m_exeContextDocs = new Hashtable();

  /******************************************************************************/
  public SaEngineDispatch() {}

  /******************************************************************************/
  /* Override the default Dispatch factory method to generate the dispatch string.
   * If an Execution Context Document exists for the current document type, the
   * request is routed to the SaEngineDispatch document handler; otherwise the
   * base dispatcher is used.
   */
  public String SaGetDispatchString(SaXmlApp app)
  {
    SaDebug.log(this, "SaGetDispatchString", " app = "+app);
    String dispatch_str = null;
    if (app == null)
      return null;

    String query_str = app.SaGetenv("QUERY_STRING");
    if ((query_str != null) && (query_str.length() > 0) && (query_str.startsWith("FNC=")))
    {
      // When the query string starts with "FNC=", SaEngineDispatch will not do anything.
      return null;
    }

    query_str = app.SaGetInputValue("SaFormName");
    if ((query_str != null) && (query_str.length() > 0))
    {
      // dont do anything if "SaFormName" token exists.
      return null;
    }

    // start by setting up the required variables 
    String docType = null;
    String docMethod = null;
    // Doc type precedence: the explicit doc type first, then the one found in the document.
    query_str = app.SaGetXmlDocType();
    if ((query_str != null) && (query_str.length() > 0))
      docType = query_str;

    if ((docType == null) || (docType.length() < 1))
    {
      // Find the doc type
      docType = app.SaGetXmlDocTypeFromDoc();
    }
    query_str = app.SaGetXmlDocAction();
    if ((query_str != null) && (query_str.length() > 0))
      docMethod = query_str;

    if ((docMethod == null) || (docMethod.length() < 1))
    {
      docMethod = app.SaGetXmlDocMethodFromDoc();
    }
    // Method precedence: the explicit action, then the method in the document, then the default
    // method.
    if ((docMethod == null) || (docMethod.length() < 1))
    {
      docMethod = app.SaGetDefaultDocMethod();
    }

    // Only null falls back here; an empty doc type still goes through the context lookup.
    if (docType == null)
    {
      // If we dont know the doc type, jump to base dispatch.
      return super.SaGetDispatchString(app);
    }
    
    // Get the Execution Context Document and stick it in the App Object.
    Document exeCtxDoc = getExecutionContext(app, docType);
    if (exeCtxDoc != null)
    {
      SaDebug.log(this, "SaGetDispatchString","setting temp vars: ");
      SaDebug.log(this, "SaGetDispatchString","\t* "+DISPATCH_DOCTYPE+" : "+docType);
      SaDebug.log(this, "SaGetDispatchString","\t* "+DISPATCH_DOCMETHOD+" : "+docMethod);
      SaDebug.log(this, "SaGetDispatchString","\t* "+DISPATCH_EXEC_CTX+" : "+exeCtxDoc);
      SaDebug.log(this, "SaGetDispatchString","\t* "+DISPATCH_INPUT_OBJECT+" : "+app.SaGetXmlDoc());
      // The original type and method are overwritten just below, so these temp objects are the
      // only way the engine handler sees them.
      app.setTempObject(DISPATCH_DOCTYPE, docType);
      app.setTempObject(DISPATCH_DOCMETHOD, docMethod);
      app.setTempObject(DISPATCH_EXEC_CTX, exeCtxDoc);
      app.setTempObject(DISPATCH_INPUT_OBJECT, app.SaGetXmlDoc());

      docType = app.SaGetDocHandlerFromType(ENGINE_DOCTYPE);
      docMethod = app.SaGetDefaultDocMethod();
      // For example, method "save" and handler "EngineHandler" give "save__FEngineHandler".
      dispatch_str = docMethod + "__F" + docType;
    }
    else
    {
      // Could not find doctype dispatch, defer to default dispacter.
      dispatch_str = super.SaGetDispatchString(app);
    }
    return dispatch_str;
  }


  /******************************************************************************/
  protected Document getExecutionContext(SaApp app, String docType)
  {
    SaDebug.log(this, "getExecutionContext"," docType = "+docType);

    Object doc_obj = m_exeContextDocs.get(docType);
    Document exeCtxDoc = null;
    // The instanceof test already rejects null.
    if ((doc_obj != null) && (doc_obj instanceof Document))
    {
      // Found the Document in the registry, cast and return it.
      exeCtxDoc = (Document)doc_obj;
    }
    else
    {
      // Have to load the Document from disk
      exeCtxDoc = loadContextDocument(app, docType);
    }
    return exeCtxDoc;
  }
  /******************************************************************************/  
  protected Document loadContextDocument(SaApp app, String docType)
  {
    SaDebug.log(this, "loadContextDocument");
    if (app == null)
    {
      SaDebug.log(this, "loadContextDocument", "null app!");
      return null;
    }
    SaProfile config = app.SaGetConfig();
    if (config == null)
    {
      SaDebug.log(this, "loadContextDocument", "null profile");
      return null;
    }
    // Get the Config directory.
    String configDir = config.getString(DISPATCH_CONFIG_SECTION, CONFIG_DIR, app.SaGetHtmlDir());
    // The HTML dir is passed as the default, so the environment value is used only when getString
    // still yields null.
    if (configDir == null)
    {
      // Still couldn't figure out the path from the profile.
      configDir = app.SaGetenv("HTTP_BLUESTONE_FILE_PATH");
    }
    
    // Now we have to locate the file based on the Profile and doctype.
    String defaultFileName = docType+CONTEXT_DOC_SUFFIX;
    // A profile entry keyed by the doc type overrides the default name, e.g. "Order" ->
    // "OrderDocHandler_entityMap.xml".
    String fileName = config.getString(DISPATCH_CONFIG_SECTION, docType, defaultFileName);
    // File.getName drops directory parts. A doc type such as "sub/Order" therefore yields a name
    // that differs and is rejected. This keeps a request-supplied type from naming a path outside
    // the config dir. A profile entry equal to the default is checked the same way.
    if (defaultFileName.equals(fileName) && !new File(defaultFileName).getName().equals(defaultFileName))
    {
      // Without a profile entry the doc type must name a file directly in the config dir.
      SaDebug.log(this, "loadContextDocument", "invalid doc type "+docType);
      return null;
    }
    File file = new File(fileName);
    // Relative names, including ones with subdirectories, stay under configDir.
    if (file.isAbsolute())
    {
      // Assume we were given a complete path, ignore the config Dir.
      configDir = file.getParent();
      fileName = file.getName();
    }

    SaDebug.log(this, "loadContextDocument", "contextFile "+configDir+"/"+fileName);
    // Now that we know where the file is supposed to be, read it into memory.
    String entityMapDoc = SaAppBase.SaReadFileToString(configDir, fileName);
    if ((entityMapDoc == null) || (entityMapDoc.length() == 0))
    {
      SaDebug.log(this, "loadContextDocument", "entity map "+fileName+" is empty or nonexistent");
      return null;
    }
    // Parse the file contents into a DOM Doc object
    SaDebug.log(this, "loadContextDocument", "parsing ");
    Document exeCtxDoc = XMLUtils.getDocFromXMLString(docType, entityMapDoc);
    if (exeCtxDoc == null)
    {
      SaDebug.log(this, "loadContextDocument", "invalid plan document "+fileName);
      return null;
    }
    SaDebug.log(this, "loadContextDocument", "returning "+exeCtxDoc);
    // Save the new Execution context, then return it
    m_exeContextDocs.put(docType, exeCtxDoc);
    return exeCtxDoc;
  }
  /******************************************************************************/  
  public boolean registerDocument(String docType_landmarkID, String docObject)
  {
    boolean isRegistered = true;
    Document doc = XMLUtils.getDocFromXMLString(docType_landmarkID, docObject);
    if (doc == null)
    {
      SaDebug.log("TorreNo.SaEngineDispatch: Document ("+docType_landmarkID+") failed to be registered with The Dispatch Engine.");
      isRegistered = false;
    }
    else
    {
      SaDebug.log("TorreNo.SaEngineDispatch: Document ("+docType_landmarkID+") has been registered with the Dispatch Engine.");      
      m_exeContextDocs.put(docType_landmarkID, doc);
    }
    
    return isRegistered;
  }
}
