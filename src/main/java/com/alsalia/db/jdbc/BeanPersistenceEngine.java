/*
 * Maps an XML document onto relational tables and back. execute loads the entity map for the
 * document type and works out the transaction scope. It then either writes the document's primary
 * and related entities table by table, or runs a select through a named filter and stores the
 * resulting XML, optionally transformed by a stylesheet. Writes go through processEntity and
 * processTableMap, which bind a TableDriver per table, gather column values from the document into
 * DataObjArgs through getColumnArgs, initColumnArgs and setValues, and then run the statement;
 * selects go through select and processDBFilter, which build a QueryDriver joining every table of
 * the entity tree. Connections are opened by login and cached per datasource with their JDBC
 * metadata; logOut closes them at the end of execute unless they belong to a transaction context,
 * and local transactions are committed after each process step or rolled back when execute catches
 * an exception.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.persistence.ITransactionContext;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.IOutTranslator;
import com.tellabex.xml.XMLUtils;
import com.tellabex.xml.Xtract;
import com.alsalia.db.XmlException;
import com.alsalia.db.dataobject.DataObjArg;
import com.alsalia.db.dataobject.DataObjArgs;
import com.alsalia.db.dataobject.IArgPreProcessor;
import com.alsalia.db.dataobject.IDataObjArg;
import com.alsalia.db.entityMap.AMap;
import com.alsalia.db.entityMap.AMethodDescriptor;
import com.alsalia.db.entityMap.AParameterDescriptor;
import com.alsalia.db.entityMap.BeanEntity;
import com.alsalia.db.entityMap.BeanEntityMap;
import com.alsalia.db.entityMap.Column;
import com.alsalia.db.entityMap.DBFilterMap;
import com.alsalia.db.entityMap.TableMap;
import com.alsalia.db.entityMap.XtractException;
import com.alsalia.db.filter.IDataObjFilter;
import com.alsalia.db.filter.IRelDbObjFilter;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Nearly all request state lives in the instance fields below and is read and overwritten by each
 * execute call, so the methods depend on the order in which execute drives them.
 */
public class BeanPersistenceEngine extends JDBCHandlerBean {

  /**
   * System property naming the directory searched for entity-map XML files and stylesheets; when
   * it is unset or empty, names are resolved against the working directory.
   */
  public static final String DOCUMENT_DIR = "Persistencengine.DocumentDir";
  public static final String DSN_DIR      = "DSNDir";

  /**
   * Transaction scopes set by initTransactionScope: only TXN_LOCAL lets beginTransaction,
   * commitTransaction and rollbackTransaction act, and TXN_CTX makes login use the
   * ITransactionContext connection and logOut leave connections open.
   */
  public static final int TXN_LOCAL  = 0;
  public static final int TXN_GLOBAL = 1;
  public static final int TXN_CTX    = 2;

  /**
   * Filter names handled by select: GetAll may run without a matching DB filter, the two key
   * filters need Method tags in the input document, and ByPrimaryKeys is the filter a "find"
   * action selects with.
   */
  public static final String SELECTALL_FILTER         = "GetAll";
  public static final String GETKEYS_FILTER           = "GetAllKeys";
  public static final String GET_PRIMARY_KEYS_FILTER  = "GetAllKeysForPrimaryEntity";
  public static final String DEFAULT_FILTER           = "ByPrimaryKeys";
  public static final String SELECT_LIST_TYPE         = "SelectListType";
  public static final String SELECT_COUNT_STAR        = "SelectCountStar";
  public static final String SELECT_DISTINCT          = "SelectDistinct";

  /**
   * Action codes returned by getActionType, followed by the filter kinds passed to initColumnArgs
   * and setValues to choose where argument values are read from.
   */
  protected static final int INSERT                   = 0;
  protected static final int UPDATE                   = 1;
  protected static final int DELETE                   = 2;
  protected static final int SELECT_WITH_DEFAULT_FILTER = 3;
  protected static final int SELECT_WITH_CUSTOM_FILTER = 4;
  protected static final int SELECT_WITH_NO_FILTER     = 5;
  protected static final int STD_FILTER                = 6;
  protected static final int METHOD_FILTER             = 7;
  protected static final int NO_FILTER                 = 8;

  /**
   * Parsed entity-map XML; initExecMap sets it only when the map is built from a string or file,
   * not when a BeanEntityMap object comes from JNDI.
   */
  Document           m_execMap;
  /**
   * Raw entity-map XML; a value preset through setExecMapDocString is used by initExecMap instead
   * of searching the file system, as long as no earlier map cleared it.
   */
  String             m_execMapDocStr;
  /**
   * Recomputed by initTransactionScope on every execute before any login, since login, logOut and
   * the transaction methods all branch on it.
   */
  int                m_txnScope = TXN_LOCAL;
  ITransactionContext m_txnContext;
  /**
   * Cached map for m_docType; initExecMap keeps it while the doc type stays the same and reloads
   * it when the type changes.
   */
  BeanEntityMap      m_entityMap;
  /**
   * Datasource of the most recent successful login, handed to argument pre-processors in
   * initColumnArgs.
   */
  String             m_lastDataSrc = "";
  /**
   * Select result XML, after any stylesheet transform, written by processDBFilter and returned by
   * getOutput.
   */
  String             m_outString;
  /**
   * Bound to one table at a time by initTableDriver; its connection is the one commit and rollback
   * act on, and logOut sets it to null.
   */
  TableDriver        m_tableDriver;
  QueryDriver        m_queryDriver;
  String             m_selListType = "AllColumns";
  protected boolean  m_useCountStar = false;
  protected boolean  m_distinct = false;
  /**
   * UserTransaction begun by beginTransaction when the table driver has no connection; while null,
   * local work runs on the JDBC connection with auto-commit off.
   */
  protected UserTransaction m_userTransaction = null;

  /**
   * Starts as the user's home directory but is overwritten from the DOCUMENT_DIR property,
   * possibly with null, whenever a map file or stylesheet is searched for.
   */
  String m_documentDir  = System.getProperty ( "user.home" );
  /**
   * Both tables are keyed by datasource name and filled by login: one holds JDBC metadata, the
   * other the open connection reused by later logins in the same execute.
   */
  protected Hashtable      m_dsnMetaList;
  protected Hashtable      m_dsnConnList;
  protected JDBCMetaXML    m_dsnMeta;
  /**
   * Vendor metadata of the last login; it supplies the catalog and schema overrides and the vendor
   * name used to look up table metadata.
   */
  protected VendorMetaXML  m_vendorMeta;

  /**
   * Starts a local transaction for the bound table driver, and does nothing for global or context
   * scopes or a null driver. It reuses an active UserTransaction; otherwise it turns off
   * auto-commit on the driver's connection, and only when that connection is null does it look up
   * and begin a new UserTransaction. Any failure is rethrown as XmlException.
   */
  public void beginTransaction(TableDriver dsrc)
      throws XmlException {
    if ( getTransactionScope() != TXN_LOCAL ) {
      return;
    }
    if ( dsrc == null ) {
      return;
    }
    //
    //Begin local transaction.
    //
    try {
      if (m_userTransaction != null) {
        // A UserTransaction whose status is no-transaction or unknown is finished, so control
        // falls through to fetch and begin a fresh one; any other status means it is still running
        // and is reused.
        if (( m_userTransaction.getStatus() == Status.STATUS_NO_TRANSACTION ) ||
            ( m_userTransaction.getStatus() == Status.STATUS_UNKNOWN ) ){
          //drop down and get a new user transaction
        }
        else {
          return;
        }
      }
      else {
        // With no UserTransaction, a local transaction is just this JDBC connection with
        // auto-commit off; a null connection falls through to the JNDI lookup below.
        Connection conn = dsrc.getConnection();
        if ( conn != null ) {
          try {
            conn.setAutoCommit(false);
            return;
          }
          catch (Exception e) {
            throw new XmlException(e.getMessage());
          }
        }
      }
      InitialContext ctx = new InitialContext();
      // Standard JNDI name under which a container exposes the UserTransaction.
      m_userTransaction = (UserTransaction)ctx.lookup("java:comp/UserTransaction");
      Debug.showMessage("BeanPersistenceEngine.beginTransaction: Calling UserTransaction.begin...");
      m_userTransaction.begin();
    }
    catch (Exception e) {
      throw new XmlException(e.getMessage());
    }
  }

  /**
   * Commits local work only, mirroring beginTransaction: through the UserTransaction when one was
   * begun, otherwise on the table driver's connection; global and context scopes and a null driver
   * are left alone.
   */
  public void commitTransaction(TableDriver dsrc)
      throws XmlException {
    if ( getTransactionScope() != TXN_LOCAL ) {
      return;
    }
    if ( dsrc == null ) {
      return;
    }
    if (m_userTransaction != null) {
      try {
        Debug.showInformation("BeanPersistenceEngine.commitTransaction: Calling UserTransaction.commit...");
        m_userTransaction.commit();
        // Clearing the reference sends the next beginTransaction back to the connection path
        // instead of reusing a completed UserTransaction.
        m_userTransaction = null;
      }
      catch (Exception e) {
        throw new XmlException(e.getMessage());
      }
    }
    else {
      Connection conn = dsrc.getConnection();
      if ( conn != null ) {
        try {
          conn.commit();
          return;
        }
        catch (Exception e) {
          throw new XmlException(e.getMessage());
        }
      }
    }
  }

  /**
   * Entry point for one request: sets the debug level, loads the entity map, makes sure an input
   * document exists, picks the transaction scope and dispatches on the document action. Insert and
   * update write primary then related entities, delete works in reverse, the *Related actions
   * touch only related entities, find selects by primary keys, and any other action is used as a
   * filter name. Returns true or throws XmlException after rolling back.
   */
  public boolean execute () throws XmlException {

    String dbg = System.getProperty("Debug.level");
    // Debug.level accepts all, information, error or warning in any case; any other non-empty
    // value means error, and messages then go to standard output.
    if (( dbg != null ) && ( dbg.length() > 0 )){
      String dLevel = System.getProperty("Debug.level");
      if ( dLevel.equalsIgnoreCase("all")) {
        Debug.setDebugLevel ( Debug.DEBUG_LEVEL_ALL );
      }
      else if ( dLevel.equalsIgnoreCase("information")) {
        Debug.setDebugLevel ( Debug.DEBUG_LEVEL_INFORMATION );
      }
      else if ( dLevel.equalsIgnoreCase("error")) {
        Debug.setDebugLevel ( Debug.DEBUG_LEVEL_ERROR );
      }
      else if ( dLevel.equalsIgnoreCase("warning")) {
        Debug.setDebugLevel ( Debug.DEBUG_LEVEL_WARNING );
      }
      else {
        Debug.setDebugLevel ( Debug.DEBUG_LEVEL_ERROR );
      }
      Debug.setDefaultDebugMessageHandler ( System.out );
    }

    Debug.showDebugMessage ( "****************** Persistence Engine->execute method...", 0 );

    // The entity map must be loaded before dispatch because every process and select step reads
    // m_entityMap.
    initExecMap ();

    if (m_doc == null) {
      m_doc = getDoc();
      // The document comes from the superclass when it was not set directly; without one there is
      // nothing to map, so execute fails at once.
      if (m_doc == null) throw new RuntimeException ( "BeanPersistenceEngine.execute: Null input document!!" );
    }

    // Scope is fixed before any login, because login decides whether to use the context connection
    // from it.
    initTransactionScope();
    try {
      if (m_docAction.equals("insert") || m_docAction.equals("update")) {
        processPrimaryAndRelated();
      }
      else if (m_docAction.equals("delete")) {
        processRelatedAndPrimary();
      }
      else if (m_docAction.equals("insertRelated") ||
               m_docAction.equals("updateRelated") ||
               m_docAction.equals("deleteRelated")) {
        processRelated ();
      }
      else if (m_docAction.equals("find")) {
        select ( DEFAULT_FILTER );
      }
      else {
        select ( m_docAction );
      }
    }
    catch ( XmlException ue ) {
      // Rollback runs before logOut because logOut closes the connections and drops m_tableDriver
      // that the rollback needs; with no bound table driver the rollback does nothing.
      rollbackTransaction(m_tableDriver);
      logOut();
      //stack trace goes to the event logs...watch out!!
      ue.printStackTrace(System.out);
      throw ue;
    }
    catch (Exception e) {
      rollbackTransaction(m_tableDriver);
      logOut();
      //stack trace goes to the event logs...watch out!!
      e.printStackTrace(System.out);
      // Other exceptions are wrapped so callers only ever see XmlException; the message is kept
      // but the original type is not.
      throw new XmlException(e.getMessage());
    }

    // Connections are released on success as well, so each execute logs in afresh unless a
    // transaction context owns the connection.
    logOut();

    return true;
  }

  private ColumnMetaXML find (Vector colMetaList, String name) {
    ColumnMetaXML cMeta = null;
    for (Enumeration en = colMetaList.elements(); en.hasMoreElements();) {
      cMeta = (ColumnMetaXML)en.nextElement();
      if (cMeta.equals(name)) {
        break;
      }
    }
    return cMeta;
  }

  /**
   * Checks that the input document holds the node an entity path points to. An empty or null path
   * gives false, and a path without '/' counts as the document element itself; otherwise
   * everything after the first '/' is resolved below the document element.
   */
  protected boolean findEntity ( String path ) {

    if (( path == null ) || ( path.length() < 1 )) {
      return false;
    }

    int index = path.indexOf('/');
    if ( index < 0 ) {
      return ( m_doc.getDocumentElement() != null );
    }

    String nPath = getPathForXtract(path);
    return ( Xtract.getNode(m_doc.getDocumentElement(), nPath) != null );
  }

  /**
   * Turns m_docAction into an action code; any action not listed is taken as a filter name, so for
   * example "GetAll" gives SELECT_WITH_CUSTOM_FILTER.
   */
  protected int getActionType ( ) {
    int actionType = -1;

    if (m_docAction.equals("insert") || m_docAction.equals("insertRelated")) {
      actionType = INSERT;
    }
    else if (m_docAction.equals("update") || m_docAction.equals("updateRelated")) {
      actionType = UPDATE;
    }
    else if (m_docAction.equals("delete") || m_docAction.equals("deleteRelated")) {
      actionType = DELETE;
    }
    else if (m_docAction.equals("find")) {
      actionType = SELECT_WITH_DEFAULT_FILTER;
    }
    else {
      actionType = SELECT_WITH_CUSTOM_FILTER;
    }

    return actionType;
  }

  /**
   * Collects the argument names in the order the args are held, matching the order getArgValues
   * uses.
   */
  protected Vector getArgNames ( DataObjArgs args ) {
    Vector rVal = new Vector();
    for ( Enumeration en = args.elements(); en.hasMoreElements (); ) {
      IDataObjArg arg = (IDataObjArg) en.nextElement();
      rVal.addElement( arg.getName());
    }
    return rVal;
  }

  /**
   * Builds one row across all args by taking element index from each arg's value Vector; each
   * value must already be a Vector with more than index elements, as setValues leaves it.
   */
  protected Vector getArgValues ( DataObjArgs args, int index ) {
    Vector rVal = new Vector();
    Enumeration en = args.elements();
    while ( en.hasMoreElements()) {
      IDataObjArg arg = (IDataObjArg) en.nextElement();
      Vector vals     =  (Vector) arg.getValue();
      Object val      = vals.elementAt ( index );
      rVal.addElement ( val );
    }
    return rVal;
  }

  /**
   * Once a login has loaded vendor metadata, its catalog replaces the table map's catalog whatever
   * either value is; before that the table map's value is used.
   */
  protected String getCatalogOverride (String defaultCat) {
    if ( m_vendorMeta == null ) {
      return defaultCat;
    }
    return m_vendorMeta.m_catalog;
  }

  /**
   * Builds one Vector-valued arg per mapped column, chosen by the flags. For an insert every
   * column is taken; for the SET part of an update or delete (both flags false) only non-key
   * columns; for a WHERE clause only key columns. For columns ID (key), NAME and AGE that gives 3,
   * then NAME and AGE, then ID alone. Column metadata is copied onto each arg.
   */
  protected DataObjArgs getColumnArgs ( TableMap aTableMap, boolean forWhereClause,
										boolean forInsert )
                                         throws XmlException {

    DataObjArgs colArgs = new DataObjArgs();

    for(Enumeration en = aTableMap.getColumnMaps().elements (); en.hasMoreElements();) {
      Column col = (Column)en.nextElement();
      IDataObjArg arg = new DataObjArg( col.getName(), "java.util.Vector");
      if ( col.getIsKey()) {
        if ( !forWhereClause && !forInsert ) {
          continue;
        }
      }
      else {
        if ( forWhereClause ) {
          continue;
        }
      }
      // Copies the column's metadata onto the arg; a null name or value aborts with XmlException
      // rather than being stored.
      Enumeration mList = col.getMetaData().keys();
      while ( mList.hasMoreElements()) {
        String mName = (String) mList.nextElement();
        String mVal = col.getMetaData(mName);
        if (( mName == null ) || ( mVal == null )) {
          throw new XmlException("Engine: getColumnArgs: metaName=" + mName +
        		                 ", metaVal=" + mVal );
        }
        arg.setMetaData ( mName, mVal );
      }
      //note: you can't put nulls in the collections...
      if ( col.getIsKey()) {
        arg.setMetaData ( "Is Key?", "True" );
      }
      else {
        arg.setMetaData ( "Is Key?", "False" );
      }
      // setValues reads mappedTo to find the input element or method parameter that supplies the
      // column's value.
      arg.setMetaData ( "mappedTo", col.getMappedTo());
      // Marks WHERE args so setValues keeps a key argument of an UPDATE even when its element is
      // missing.
      if ( forWhereClause ) {
        arg.setMetaData ( "WHERE Clause?", "True" );
      }
      colArgs.addArg ( arg );

    }
    // An UPDATE or DELETE without key columns would have no WHERE condition, so it is refused
    // here.
    if (( forWhereClause ) && ( colArgs.size() < 1 )) {
      throw new XmlException("Engine: getColumnArgs->No KEY columns " +
                             "detected for UPDATE or DELETE!!" );
    }
    return colArgs;
  }

  /**
   * Fills parallel vectors, in column-map order, with column names and their mappedTo aliases;
   * either output may be null to skip it.
   */
  private void getColumnNamesAndAliases (TableMap aTableMap, Vector namesOut,
  		                                 Vector aliasesOut ) {
    Vector cols = aTableMap.getColumnMaps();
    Column col;
    for ( Enumeration en = cols.elements (); en.hasMoreElements (); ) {
      col = (Column) en.nextElement();
      if ( namesOut != null ) {
        namesOut.addElement( col.getName());
      }
      if ( aliasesOut != null ) {
        aliasesOut.addElement( col.getMappedTo());
      }
    }
  }

  public boolean getCountStar () {
    return m_useCountStar;
  }

  public boolean getDistinct () {
    return m_distinct;
  }

  public Document getExecMap () {
    return m_execMap;
  }

  public String getExecMapDocString() {
    return m_execMapDocStr;
  }

  public String getOutput ( ) {
    return m_outString;
  }

  /**
   * Parses the stored output string into a DOM document on each call.
   */
  public Document getOutputDocument () {
    return XMLUtils.getDocFromXMLString ( "Engine",
                                           m_outString, // docstring
                                           true );
  }

  /**
   * Drops everything up to and including the first '/', so "order/item/price" becomes "item/price"
   * and "/order/item" becomes "order/item"; a path without '/' is returned unchanged.
   */
  protected String getPathForXtract ( String path ) {
    String nPath = path;
    // path is relative to m_docNode...Therefore,
    // we can't start with '/' as in XPath. Use
    // Node traversal instead.
    int index = nPath.indexOf('/');
    if ( index >= 0 ) {
      nPath = nPath.substring ( index+1 );
    }
    return nPath;
  }

  public QueryDriver getQueryDriver () {
    return m_queryDriver;
  }

  /**
   * Same rule as getCatalogOverride, for the schema.
   */
  protected String getSchemaOverride (String defaultSchema) {
    if ( m_vendorMeta == null ) {
      return defaultSchema;
    }
    return m_vendorMeta.m_schema;
  }

  public String getSelectListType () {
    return m_selListType;
  }

  public ITransactionContext getTransactionContext () {
    return m_txnContext;
  }

  public int getTransactionScope () {
    return m_txnScope;
  }

  /**
   * Returns true for every datasource here; being protected, it can be overridden to leave the
   * schema out of generated SQL per datasource.
   */
  protected boolean getUseSchema (String datasource) {
    return true;
  }

  /**
   * Fills an arg from the parameters of a Method tag instead of from document elements. The
   * parameter is looked up by mappedTo when that is non-empty, else by the column name. With no
   * such parameter the arg gets one empty value flagged as NULL; otherwise the parameter's value
   * vector replaces the arg's value, flagged as NULL when the parameter treats empty values as
   * null.
   */
  protected void initArgValueFromMethodParam ( IDataObjArg arg,
                                               AMethodDescriptor mdesc, String mappedTo )
                                                   throws XmlException {
    if ( mdesc == null ) {
      String msg = "Engine: initArgValueFromMethodParam->Method tag not found for " + m_docAction;
      Debug.showMessage ( msg );
      throw new XmlException ( msg );
    }

    Hashtable params = mdesc.getParameters();
    if ( params == null ) {
      String msg = "Engine: initArgValueFromMethodParam->Method tag contains no Parameter tags in " + m_docAction;
      Debug.showMessage ( msg );
      throw new XmlException ( msg );
    }
    AParameterDescriptor param = null;
    if (( mappedTo != null ) && ( mappedTo.length() > 0 )) {
      param = (AParameterDescriptor) params.get ( mappedTo );
    }
    else {
      param = (AParameterDescriptor) params.get ( arg.getName());
    }
    if ( param == null ) {
      Vector vals = (Vector) arg.getValue();
      vals.addElement ( "" );
      arg.setMetaData ( "Null Value", "True" );
    }
    else {
      // Replaces rather than appends, so a parameter with several values supplies several rows at
      // once.
      arg.setValue ( param.getValuesVector());
      if ( param.getEmptyValAsNull()) {
        arg.setMetaData ( "Null Value", "True" );
      }
    }
  }

  /**
   * Normalises an arg's value into the Vector that setValues appends to: a null or String value is
   * replaced by a new empty Vector (the String is dropped), an existing Vector is reused so
   * repeated calls keep adding rows, and any other type throws.
   */
  protected Vector initArgValueVector ( IDataObjArg arg ) throws XmlException {
    Vector vals = null;
    Object vObj = arg.getValue();
    if ( vObj == null ) {
      vals = new Vector();
      arg.setValue ( vals );
    }
    else if ( vObj instanceof String ) {
      vals = new Vector();
      arg.setValue ( vals );
    }
    else if ( vObj instanceof Vector ) {
      vals = (Vector) arg.getValue();
    }
    else {
      throw new XmlException ( "Engine: initArgValueVector->Invalid arg value type!!" );
    }
    if ( vals == null ) {
      vals = new Vector();
      arg.setValue ( vals );
    }
    return vals;
  }

  /**
   * Same as the four-argument form with values read relative to the node found for the path.
   */
  protected void initColumnArgs (DataObjArgs colArgs, AMap aMap, String path)
                                 throws XmlException {
    initColumnArgs(colArgs, aMap, path, NO_FILTER);
  }

  /**
   * Fills colArgs with values from the input document for the node named by path, then runs the
   * map's optional pre-processor over them. When that node has siblings with the same tag, each is
   * read in turn, so every arg's Vector gets one value per element: three item elements under one
   * parent give three values per column, which the table driver uses as three rows.
   */
  protected void initColumnArgs (DataObjArgs colArgs, AMap aMap,
  		                         String path, int filterType)
                                 throws XmlException {

    String msg = "";

    Element docEle  = m_doc.getDocumentElement();
    String  xPath   = getPathForXtract ( path );
    Node    curNode = Xtract.getNode(docEle, xPath);
    // A missing node is an error for a nested path, but a path without '/' means the document
    // element itself.
    if ( curNode == null ) {
      int index = path.indexOf('/');
      if ( index >= 0 ) {
        throw new XmlException( "Unable to extract: " + path );
      }
      curNode = (Node) docEle;
    }

    Debug.showMessage("Engine: initColumnArgs->curNode=" + curNode.getNodeName());

    Node   ctxNode = null;

    // The parent is kept as context node because both the sibling scan and the pre-processor work
    // from it.
    if ( !curNode.equals(docEle)) {
      ctxNode = curNode.getParentNode();
      Debug.showMessage("Engine: initColumnArgs->ctxNode=" + ctxNode.getNodeName());
      Enumeration eList = XMLUtils.getChildrenWithTagName(ctxNode,
    		                                              curNode.getNodeName());
      while ( eList.hasMoreElements()) {
        Node eNode = (Node) eList.nextElement();
        Debug.showMessage("Engine: initColumnArgs->setValues for " + eNode.getNodeName());
        setValues(colArgs, eNode, filterType);
      }
    }
    else {
      setValues(colArgs, curNode, filterType);
      ctxNode = curNode;
    }

    // The pre-processor class is named in the map, created by reflection with its no-argument
    // constructor and must implement IArgPreProcessor.
    String preProcess = aMap.getPreProcessor();
    if (( preProcess != null ) && ( preProcess.length() > 0 )) {
      Object preObj = null;
      try {
        Class preClass = Class.forName(preProcess);
        if (preClass == null) {
          msg = "Class.forName failed for preprocessor: " + preProcess;
          Debug.showMessage(msg);
          throw new XmlException(msg);
        }
        preObj = preClass.newInstance();
        if (preObj == null) {
          msg = "Failed to create a new instance of pre processor Class:" +
                 preProcess;
          Debug.showMessage(msg);
          throw new XmlException(msg);
        }
        Debug.showMessage(preObj.getClass().getName());
        if (!(preObj instanceof IArgPreProcessor)) {
          msg = "The pre-processor Class: '" + preProcess + "' is not an instanceof IArgPreProcessor!!";
          Debug.showMessage(msg);
          throw new XmlException(msg);
        }
      }
      catch ( Exception e ) {
        msg = "Exception creating a new instance of pre-processor Class:" +
              preProcess;
        throw new XmlException(msg);
      }
      IArgPreProcessor pre  = (IArgPreProcessor) preObj;
      // The pre-processor sees the datasource, doc type, action, context node and the filled args,
      // and may change them; returning false aborts the request.
      if ( !pre.preProcess ( m_lastDataSrc, m_docType, m_docAction, ctxNode, colArgs )) {
        msg = "Preprocessing column/argument values failed using Class:" + preProcess;
        throw new XmlException ( msg );
      }
    }

  }

  /**
   * Loads the entity map for the document type unless the cached one already matches. The first
   * choice is a BeanEntityMap bound in JNDI as "<docType>_entityMapObject". Failing that, the map
   * XML is taken from the JNDI name "<docType>_entityMap.xml", then from m_execMapDocStr, then
   * from a file in the DOCUMENT_DIR directory, then from the working directory; a missing file
   * ends in RuntimeException. The XML is then parsed into a new BeanEntityMap.
   */
  protected void initExecMap () throws XmlException {
    if (m_docType == null) {
      m_docType = super.getDocType();
    }
    if (( m_entityMap != null ) && ( m_entityMap.getDocType().equals ( m_docType ))) {
      return;
    }
    String mapObj = m_docType + "_entityMapObject";
    Debug.showMessage("BeanPersistenceEngine:initExecMap: Looking up " + mapObj);
    InitialContext ctx = null;
    try {
      ctx = new InitialContext();
      m_entityMap = (BeanEntityMap) ctx.lookup(mapObj);
    }
    catch (Exception e) {
      String docName = m_docType + "_entityMap.xml";
      if ( m_entityMap != null ) {
        // A map for another type was loaded before, so its XML string is cleared to keep it from
        // being reused for this type.
        m_execMapDocStr = null;
      }
      // try to get the docstring from jndi first...
      try {
        // On a NamingException, m_execMapDocStr keeps a value from setExecMapDocString, unless a
        // map for another doc type was loaded before. A non-empty value then skips the file search.
        ctx = new InitialContext();
        m_execMapDocStr = (String) ctx.lookup(docName);
      }
      catch (NamingException e1) {
      }
      // if you didn't find the doc string in JNDI,
      // check the file system
      if (( m_execMapDocStr == null ) || ( m_execMapDocStr.length() < 1 )) {
        File mapFile = null;
        // For docType "Order" the file searched is "Order_entityMap.xml", first under the
        // configured directory and then relative to the working directory.
        m_documentDir = System.getProperty (DOCUMENT_DIR);
        if ( ( m_documentDir != null ) && ( m_documentDir.length() > 0 )) {
          mapFile = new File(m_documentDir, docName);
          if (!mapFile.exists()) {
            mapFile = new File(docName);
          }
        }
        else {
          mapFile = new File(docName);
        }
        if ((mapFile == null) || (!mapFile.exists())) {
          throw new RuntimeException("BeanPersistenceEngine.initExecMap: Unable to locate '" + docName + "'");
        }
        m_execMapDocStr = FileUtils.ReadFileToString(mapFile);
      }
      // Parse and map errors surface as unchecked exceptions, not XmlException.
      m_execMap = XMLUtils.getDocFromXMLString( "initExecMap", m_execMapDocStr,
                                                true);
      m_entityMap = new BeanEntityMap (m_docType);
      try {
        m_entityMap.setDocument ( m_execMap );
      }
      catch ( XtractException ex ) {
        throw new RuntimeException( ex.getMessage());
      }
    }
  }

  /**
   * Registers every table map of the entity other than priTblMap with the query driver as a
   * related table, joined by its own join clause, without descending into child entities. It does
   * nothing until initQueryDriver has created the query driver, or for a null entity.
   */
  protected void initOtherPrimaries(BeanEntity entity, TableMap priTblMap) throws XmlException {
    if ( m_queryDriver == null ) {
      return;
    }
    if ( entity == null ) {
      return;
    }
    Debug.showMessage("Engine: initOtherPrimaries->Looking for additional primary tables.");
    for ( Enumeration en = entity.getTableMaps().elements(); en.hasMoreElements (); ) {
      TableMap aTableMap = (TableMap) en.nextElement();
      Debug.showMessage("Engine: initOtherPrimaries->Found " + aTableMap.getName());
      if ( !aTableMap.equals(priTblMap)) {
        String datasource = aTableMap.getDatasource();
        String tableName = aTableMap.getName();
        String cat  = getCatalogOverride(aTableMap.getCatalog());
        String schema = getSchemaOverride(aTableMap.getSchema());
        Debug.showMessage("Engine: initOtherPrimaries->Adding " + aTableMap.getName());
        Debug.showMessage("Engine: initOtherPrimaries->schema = " + schema);
        Vector colNames = new Vector();
        Vector aliases  = new Vector();
        getColumnNamesAndAliases(aTableMap, colNames, aliases);
        m_queryDriver.addRelatedTable ( cat,
                                        schema,
                                        tableName,
                                        getUseSchema(datasource),
                                        aTableMap.getJoinClause(),
                                        aTableMap.getUseOuterJoin(), // default is inner join
                                        entity.getName(),
                                        colNames, aliases );
        TableInfo rTable = m_queryDriver.getRelatedTable ( aTableMap.getName());
        rTable.setColsAsAttributes ( false );
        Debug.showMessage("Engine: initRelated->Setting col order " + aTableMap.getName());
        Vector colOrder = aTableMap.getColumnOrder();
        rTable.setColumnOrder ( colOrder );
      }
    }
  }

  /**
   * Prepares the query driver for a select on the primary entity. It logs in to the primary
   * table's datasource, binds the connection, sets the primary table with names, aliases and any
   * type metadata, applies the schema and column order, and finally adds every related table of
   * the entity tree through initRelated. Any error reported by the driver is rethrown as
   * XmlException.
   */
  protected void initQueryDriver ( ) throws XmlException {

    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    TableMap aTableMap = pri.getPrimaryTableMap();
    String datasource = aTableMap.getDatasource();
    // login also refreshes m_dsnMetaList and m_vendorMeta for this datasource, which the metadata
    // lookup below depends on.
    Connection conn = login ( datasource );
    String tableName = aTableMap.getName();
    String cat  = getCatalogOverride(aTableMap.getCatalog());
    String schema = getSchemaOverride(aTableMap.getSchema());

    // The driver object is kept across calls; only its connection and tables are replaced.
    if ( m_queryDriver == null ) {
      m_queryDriver = new QueryDriver ();
    }
    m_queryDriver.setConnection( conn );

    TableMetaXML tMeta = null;
    if ( m_dsnMetaList != null ) {
      JDBCMetaXML dsnMeta = (JDBCMetaXML) m_dsnMetaList.get(datasource);
      if ( dsnMeta != null ) {
        Debug.showMessage( "Looking up " + m_vendorMeta.getName() + ", " + tableName +
                           ", " + cat + ", " + schema );
        // Empty catalog and schema strings are passed as null so the metadata lookup does not
        // match them literally.
        tMeta = dsnMeta.getTable ( m_vendorMeta.getName(), tableName,
                                   ( cat != null ? ( cat.length() > 0 ? cat : null ) : null ),
                                   ( schema != null ? ( schema.length() > 0 ? schema : null ) : null ));
      }
    }

    Vector cMetaList = null;
    // Without table metadata the type vectors stay empty and the driver falls back to its default
    // bindings.
    if ( tMeta == null ) {
      Debug.showWarning("UNABLE TO FIND TABLE META DATA!! USING THE DEFAULT BINDINGS!!");
    }
    else {
      cMetaList = tMeta.getColumnMetaXMLObjectsVector();
    }

    Vector  cols          = aTableMap.getColumnMaps();
    Vector  colTypes      = new Vector();
    Vector  colTypeNames  = new Vector();

    for(Enumeration en = cols.elements (); en.hasMoreElements();) {
      Column col = (Column)en.nextElement();
      // Types are collected in column order so they stay parallel with the names and aliases built
      // below.
      if ( cMetaList != null ) {
        ColumnMetaXML cMeta = find ( cMetaList, col.getName() );
        col.setMetaData( cMeta.getColMetaData());
        colTypes.addElement ( cMeta.m_javaSqlType );
        colTypeNames.addElement ( cMeta.m_vendorTypeName );
      }
    }
    Vector colNames = new Vector();
    Vector aliases  = new Vector();
    getColumnNamesAndAliases(aTableMap, colNames, aliases);
    m_queryDriver.setPrimaryTable( cat,
                                   schema,
                                   tableName,
                                   pri.getName(),
                                   colNames,
                                   aliases,
                                   colTypes,
                                   colTypeNames );
    // The driver reports problems through getLastExecError instead of throwing, so it is checked
    // after each step.
    String errors = m_queryDriver.getLastExecError();
    if ( errors.length() > 0 ) {
      String msg = "initQueryDriver: Error in processing request!!\n" + errors;
      throw new XmlException( msg );
    }

    boolean useSchema = getUseSchema(datasource);
    m_queryDriver.setUseSchema ( useSchema );
    // A schema is set only when schemas are in use and the value is non-empty.
    if (( useSchema ) && ( schema != null ) && ( schema.length() > 0 )) {
      m_queryDriver.setSchema ( schema );
    }

    TableInfo primaryTable = m_queryDriver.getPrimaryTableInfo ();
    if ( primaryTable == null ) {
      String msg = "Engine: initQueryDriver->Error accessing primary table...null";
      throw new XmlException( msg );
    }

    primaryTable.setColsAsAttributes ( false );
    Debug.showMessage("Engine: initQueryDriver->Setting column order for primary.");
    Vector colOrder = aTableMap.getColumnOrder();
    primaryTable.setColumnOrder ( colOrder );

    // initRelated skips the primary table map itself, so only the other tables are joined.
    initRelated ( pri, aTableMap );
  }

  public void initQueryModifiers ( ) {
  }

  /**
   * Adds each table of the entity other than priTblMap to the query as a related table, joined
   * with its join clause as an outer or inner join, then recurses into every child entity with the
   * same priTblMap. The whole entity tree therefore becomes one joined query.
   */
  protected void initRelated(BeanEntity entity, TableMap priTblMap) throws XmlException {
    if ( m_queryDriver == null ) {
      return;
    }
    if ( entity == null ) {
      return;
    }
    Debug.showMessage("Engine: initRelated->Looking for additional primary tables.");
    for ( Enumeration en = entity.getTableMaps().elements(); en.hasMoreElements (); ) {
      TableMap aTableMap = (TableMap) en.nextElement();
      Debug.showMessage("Engine: initRelated->Found " + aTableMap.getName());
      if ( !aTableMap.equals(priTblMap)) {
        String datasource = aTableMap.getDatasource();
        String tableName = aTableMap.getName();
        String cat  = getCatalogOverride(aTableMap.getCatalog());
        String schema = getSchemaOverride(aTableMap.getSchema());
        Debug.showMessage("Engine: initRelated->Adding " + aTableMap.getName());
        Debug.showMessage("Engine: initRelated->schema = " + schema);
        Debug.showMessage("Engine: initRelated->useOuterJoin = " + aTableMap.getUseOuterJoin());
        Vector colNames = new Vector();
        Vector aliases  = new Vector();
        getColumnNamesAndAliases(aTableMap, colNames, aliases);
        m_queryDriver.addRelatedTable ( cat,
                                        schema,
                                        tableName,
                                        getUseSchema(datasource),
                                        aTableMap.getJoinClause(),
                                        aTableMap.getUseOuterJoin(), // default is inner join
                                        entity.getName(),
                                        colNames, aliases );
        TableInfo rTable = m_queryDriver.getRelatedTable ( aTableMap.getName());
        rTable.setColsAsAttributes ( false );
        Debug.showMessage("Engine: initRelated->Setting col order " + aTableMap.getName());
        Vector colOrder = aTableMap.getColumnOrder();
        rTable.setColumnOrder ( colOrder );
      }
    }

    Debug.showMessage("Engine: initRelated->Looking for related entities of " + entity.getName());
    Debug.showMessage("Engine: initRelated->Size=" + entity.getEntities().size());
    // Children are handled depth first, each adding its tables and then its own children.
    for ( Enumeration entities = entity.getEntities().elements(); entities.hasMoreElements ();) {
      BeanEntity anEntity = (BeanEntity) entities.nextElement();
      Debug.showMessage("Engine: initRelated->Found " + anEntity.getName());
      initRelated ( anEntity, priTblMap );
    }

  }

  /**
   * Points the table driver at one mapped table for a write. It logs in to the table's datasource,
   * attaches column type metadata when the vendor metadata has the table, sets the table with its
   * names, aliases and types, applies the schema, and then begins a local transaction on that
   * connection. Driver errors after setup and after the begin are rethrown as XmlException.
   */
  protected void initTableDriver ( TableMap aTableMap )
                                    throws XmlException {

    String datasource = aTableMap.getDatasource();
    Connection conn = login ( datasource );
    String tableName = aTableMap.getName();
    String cat  = getCatalogOverride(aTableMap.getCatalog());
    String schema = getSchemaOverride(aTableMap.getSchema());

    TableMetaXML tMeta = null;
    if ( m_dsnMetaList != null ) {
      JDBCMetaXML dsnMeta = (JDBCMetaXML) m_dsnMetaList.get(datasource);
      if ( dsnMeta != null ) {
        Debug.showMessage( "Looking up " + m_vendorMeta.getName() + ", " + tableName +
                           ", " + cat + ", " + schema );
        tMeta = dsnMeta.getTable ( m_vendorMeta.getName(), tableName,
                                   ( cat != null ? ( cat.length() > 0 ? cat : null ) : null ),
                                   ( schema != null ? ( schema.length() > 0 ? schema : null ) : null ));
      }
    }

    Vector cMetaList = null;
    if ( tMeta == null ) {
      Debug.showWarning("UNABLE TO FIND TABLE META DATA!! USING THE DEFAULT BINDINGS!!");
    }
    else {
      cMetaList = tMeta.getColumnMetaXMLObjectsVector();
    }

    Vector  cols          = aTableMap.getColumnMaps();
    Vector  colTypes      = new Vector();
    Vector  colTypeNames  = new Vector();
    for(Enumeration en = cols.elements (); en.hasMoreElements();) {
      Column col = (Column)en.nextElement();
      if ( cMetaList != null ) {
        ColumnMetaXML cMeta = find ( cMetaList, col.getName() );
        //retrieve the ColumnXMLMeta for the column
        //and set it as metadata for the column
        col.setMetaData( cMeta.getColMetaData());
        colTypes.addElement ( cMeta.m_javaSqlType );
        colTypeNames.addElement ( cMeta.m_vendorTypeName );
      }
    }

    // The driver object is reused from table to table, but each call rebinds its connection, so
    // commit and rollback later use the connection of the last table processed.
    if ( m_tableDriver == null ) {
      m_tableDriver = new TableDriver ();
    }
    m_tableDriver.setConnection( conn );
    Vector colNames = new Vector();
    Vector aliases  = new Vector();
    getColumnNamesAndAliases(aTableMap, colNames, aliases);
    // The table name is passed both as the table and as the name the driver labels it with.
    m_tableDriver.setTable( cat,
                            schema,
                            tableName,
                            tableName,
                            colNames,
                            aliases,
                            colTypes,
                            colTypeNames );
    String errors = m_tableDriver.getLastExecError();
    if ( errors.length() > 0 ) {
      String msg = "initTableDriver: Error in processing request!!\n" + errors;
      throw new XmlException( msg );
    }
    boolean useSchema = getUseSchema(datasource);
    m_tableDriver.setUseSchema ( useSchema );
    if (( useSchema ) && ( schema != null ) && ( schema.length() > 0 )) {
      m_tableDriver.setSchema ( schema );
    }
    // The transaction can only begin after the connection is bound, since beginTransaction takes
    // it from this driver.
    beginTransaction ( m_tableDriver );
    errors = m_tableDriver.getLastExecError();
    if ( errors.length() > 0 ) {
      String msg = "initTableDriver: Error in processing request!!\n" + errors;
      throw new XmlException( msg );
    }
  }

  /**
   * Decides how writes are transacted. A transaction manager with a current transaction whose
   * status is neither no-transaction nor unknown means TXN_GLOBAL; everything else, including
   * lookup failures, means TXN_LOCAL. A local scope then becomes TXN_CTX when a registered
   * ITransactionContext has a connection and reports an open transaction.
   */
  protected void initTransactionScope() throws XmlException {
    TransactionManager tm = SaTransactionManagerFactory.SaGetTransactionManager();

    if (tm == null) {
      Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Unable to get Transaction Manager");
      Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Using local transactions");
      setTransactionScope(TXN_LOCAL);
    }
    else {
      Transaction tx = null;
      try {
        tx = tm.getTransaction();
        if ( tx == null ) {
          Debug.showMessage("BeanPersistenceEngine.initTransactionScope: No global transaction is in progress...");
          Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Using local transactions");
          setTransactionScope(TXN_LOCAL);
        }
        else {
          if (( tx.getStatus() == Status.STATUS_NO_TRANSACTION ) ||
              ( tx.getStatus() == Status.STATUS_UNKNOWN ) ){
            Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Transaction.getStatus returned STATUS_NO_TRANSACTION or STATUS_UNKNOWN");
            Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Using local transaction");
            setTransactionScope(TXN_LOCAL);
          }
          else {
            Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Global transaction is in progress... ");
            Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Participating in the ongoing global transaction.");
            setTransactionScope(TXN_GLOBAL);
          }
        }
      }
      catch (SystemException se) {
        Debug.showMessage("BeanPersistenceEngine.initTransactionScope: getTransaction raised exception " + se.toString());
        Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Using local transaction");
        setTransactionScope(TXN_LOCAL);
      }
      catch (Exception e) {
        Debug.showMessage("BeanPersistenceEngine.initTransactionScope: getTransaction raised exception " + e.toString());
        Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Using local transaction");
        setTransactionScope(TXN_LOCAL);
      }
    }

    if (( getTransactionScope() == TXN_LOCAL ) && ( m_txnContext != null ) &&
        ( m_txnContext.getConnection() != null ) ){
      Debug.showMessage("BeanPersistenceEngine.initTransactionScope: m_txnContext != null && m_txnContext.getConnection ( ) != null");
      try {
        if ( m_txnContext.inTransaction()) {
          Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Global transaction using ITransactionContext is in progress... ");
          Debug.showMessage("BeanPersistenceEngine.initTransactionScope: Participating in the ongoing global transaction.");
          setTransactionScope(TXN_CTX);
        }
      }
      catch (Exception e) {
      }
    }

  }

  /**
   * Connections from an ITransactionContext belong to that context and are left open. Otherwise
   * every cached connection is closed and dropped, with the table driver that holds one, so the
   * next login opens new ones and no later commit or rollback runs on a closed connection.
   */
  protected void logOut ( ) {
    if (( getTransactionScope() == TXN_CTX ) && ( m_txnContext != null )) {
      return;
    }
    if ( m_dsnConnList == null ) {
      return;
    }
    String   dsn;
    Connection conn;
    for ( Enumeration keys = m_dsnConnList.keys (); keys.hasMoreElements (); ) {
      dsn = (String) keys.nextElement();
      conn = (Connection) m_dsnConnList.get(dsn);
      m_dsnConnList.remove ( dsn );
      try {
        conn.close();
      }
      catch (SQLException ex) {
        // A close failure is passed to dispatchSQLException instead of being thrown here, and the
        // loop moves on to the next datasource.
        dispatchSQLException(ex);
      }
    }
    m_tableDriver = null;
  }

  /**
   * Returns the connection for a datasource: the transaction context's connection under TXN_CTX,
   * otherwise the cached one, otherwise a new one opened from the DSN metadata and cached. Every
   * successful call also reloads the JDBC and vendor metadata for the datasource, tells the
   * superclass the datasource and records it in m_lastDataSrc; a null connection throws
   * XmlException.
   */
  protected Connection login ( String datasource )
                               throws XmlException {

    Connection conn = null;
    //If an ITransactionContext is registered, use
    //the connection obtained from it!
    if (( getTransactionScope() == TXN_CTX ) && ( m_txnContext != null )) {
      conn = m_txnContext.getConnection();
      Debug.showMessage("login-> Bean transaction in progress... returing:" + conn);
    }

    DefaultJDBCAccess access = new DefaultJDBCAccess ( datasource );

    if ( m_dsnConnList != null ) {
      if ( conn == null ) {
        conn = (Connection) m_dsnConnList.get(datasource);
      }
    }
    // no cached connection for this datasource yet
    if (( m_dsnConnList == null ) || ( conn == null )) {
      if ( conn == null ) {
        try {
          conn = access.getConnectionViaDSNMeta();
        }
        catch (Exception e) {
          //very important:
          //exception handlers may dump a stack trace to the caller
          //which is something the caller does not neccessarily
          //have to see!!
          e.printStackTrace();
          throw new XmlException ( "Exception in Engine.login: " + e.getMessage());
        }
      }
      if ( m_dsnConnList == null ) {
        m_dsnConnList = new Hashtable();
      }
      m_dsnConnList.put ( datasource, conn );
    }

    if ( conn != null ) {
      if ( m_dsnMetaList == null ) {
        m_dsnMetaList = new Hashtable();
      }
      // Metadata is fetched on every call, so m_vendorMeta always reflects the datasource of the
      // latest login.
      m_dsnMeta = access.getJDBCMetaXML ( datasource );
      m_dsnMetaList.put ( datasource, m_dsnMeta );
      m_vendorMeta = m_dsnMeta.getCurrentVendorMetaXML();
      super.setDataSource ( datasource );
      m_lastDataSrc = datasource;
      Debug.showMessage("login->returning connection="+conn);
      return conn;
    }
    else {
      throw new XmlException ( "Engine.login: Null connection!!" );
    }
  }

  public static void main(String[] args) {
  }

  /**
   * Prints the command-line flags to standard error.
   */
  public static void printUsage() {
    System.err.println("java com.alsalia.db.jdbc.BeanPersistenceEngine");
    System.err.println("-mapfile\t[required]");
    System.err.println("-docfile\t[required]");
    System.err.println("-doctype\t[required]");
    System.err.println("-docmethod\t[required]");
    System.err.println("-debug\t\t[optional]");
  }

  /**
   * Runs a select for the primary entity. It rebuilds the query driver, applies the DB filter's
   * arguments and order-by when a filter map is given, executes the query into XML and stores that
   * XML, transformed by a stylesheet when one is configured, as the output. A null fMap selects
   * without a filter.
   */
  protected void processDBFilter ( DBFilterMap fMap, String path )
                                   throws XmlException {

    initQueryDriver ( );
    IDataObjFilter  filter = null;
    if ( fMap != null ) {
      Debug.showMessage("Processing : db filter = " + fMap.getName());
      Debug.showMessage("Path = " + path );
      filter = fMap.getColFilterObject();
      // ByPrimaryKeys without a column filter object gets an empty filter clause and returns
      // before any query runs, so m_outString keeps whatever value it had.
      if (( filter == null ) && ( fMap.getName().equals(DEFAULT_FILTER ))) {
    	//no conditionals to be applied as columns in the dataobject!!!
    	String pKeyFilter = "";
		fMap.setFilterClause ( pKeyFilter );
		return;
	  }
      DataObjArgs args = filter.getFilterArgs();
      // Method filters read their arguments from Method tag parameters; standard filters read them
      // from elements relative to the document element.
      if ( fMap.getIsMethod()) {
        initColumnArgs ( args, fMap, path, METHOD_FILTER );
      }
      else {
        initColumnArgs ( args, fMap, path, STD_FILTER );
      }
      m_queryDriver.setFilter ( (IRelDbObjFilter) filter );
      if ( fMap.getOrderByClause().length() > 0 ) {
        m_queryDriver.setOrderByOverride ( fMap.getOrderByClause());
      }
    }
    else {
      m_queryDriver.setFilter ( null );
    }

    // The result root is named after the doc type, for example "AutoGenQuery_Order" for doc type
    // "Order".
    m_queryDriver.setDocumentElementName("AutoGenQuery_" + m_docType);
    m_queryDriver.setDTDURI("");
    StringBuffer xml = m_queryDriver.execQueryBuildXML();
    Debug.showMessage(xml.toString());
    String docType = m_queryDriver.getDocumentElementName();
    Debug.showMessage ( "^^^^" + docType );
    String errors = m_queryDriver.getLastExecError();
    if ( errors.length() > 0 ) {
      String msg = "initQueryDriver: Error in processing request!!\n" + errors;
      throw new XmlException( msg );
    }

    Hashtable mapValTable = new Hashtable();
    String xsl = "";
    String stylesheet = "";
    if ( fMap != null ) {
      stylesheet = fMap.getStyleSheet();
    }
    Debug.showMessage( "Engine: processDBFilter->stylesheet is " + stylesheet );

    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    // An empty stylesheet name or "DefaultStyleSheet" leaves the query XML untransformed; any
    // other name triggers the transform.
    if (( stylesheet != null ) && ( stylesheet.length() > 0 ) &&
        (!stylesheet.equals("DefaultStyleSheet"))) {
      // The stylesheet is looked for as given, then under the DOCUMENT_DIR directory; when neither
      // is found the primary entity generates an XSL for the result root below.
      File xFile = new File ( stylesheet );
      if ( !xFile.exists()) {
        m_documentDir = System.getProperty (DOCUMENT_DIR);
        if ( ( m_documentDir != null ) && ( m_documentDir.length() > 0 )) {
          xFile = new File( m_documentDir + File.separator + stylesheet );
          if (!xFile.exists()) {
            Debug.showMessage( "Engine: processDBFilter->Style sheet " + stylesheet + " not found!!" );
            Debug.showMessage( "Engine: processDBFilter->Using the autogenerated stylesheet...." );
          }
          else {
            xsl = FileUtils.ReadFileToString ( xFile );
          }
        }
        else {
          Debug.showMessage( "Engine: processDBFilter->Style sheet " + stylesheet + " not found!!" );
          Debug.showMessage( "Engine: processDBFilter->Using the autogenerated stylesheet...." );
        }
      }
      else {
        xsl = FileUtils.ReadFileToString ( xFile );
      }
      if ( xsl.length() < 1 ) {
        xsl = pri.getXSL ( docType, true );
      }
  	  String translator = "";
      if ( fMap != null ) {
        translator = fMap.getTranslator();
      }
      // Without a translator named on the filter map, the default XSL translator class is used.
      if (( translator == null ) || ( translator.length() < 1 )) {
        translator = "com.tellabex.common.xsl.XSLTranslator";
      }
  	  IOutTranslator trans = null;
      String docstring = xml.toString();
      // A translator that cannot be made, or a transform failure, prints the stack trace and falls
      // back to the untransformed query XML as output.
      try {
        trans = (IOutTranslator) Class.forName ( translator ).newInstance();
        trans.setTranslationContext( xsl );
        docstring = trans.transform( docstring );
        Debug.showMessage(docstring);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      m_outString = docstring;
      m_xslOutput = docstring;
    }
    else {
      m_outString = xml.toString();
      m_xslOutput = m_outString;
    }

  }

  /**
   * Writes one entity: if its path has a node in the input document, each of its table maps is
   * processed in order, and with recursive set the child entities follow, each depth first after
   * its parent's tables. An entity whose node is absent is skipped together with its children.
   */
  protected void processEntity(BeanEntity entity, boolean recursive) throws XmlException {

    Debug.showMessage("Processing : entity = " + entity.getName());
    Debug.showMessage("Path = " + entity.getPath() );

    // For example, if the path is for the node: /xxx/asdfasdf/agent[4]
    // then it is necessary that the document has at least one such node.
    if ( !findEntity ( entity.getPath())) {
      Debug.showMessage("No nodes found for entity: " + entity.getName());
      return;
    }

    Enumeration en = entity.getTableMaps().elements ();
    TableMap    tMap;
    while ( en.hasMoreElements ()) {
      tMap = (TableMap) en.nextElement();
      processTableMap ( entity.getPath(), tMap );
    }

    if ( recursive ) {
      Enumeration entities = entity.getEntities().elements ();
      while ( entities.hasMoreElements()) {
        BeanEntity anEntity = (BeanEntity) entities.nextElement();
        processEntity( anEntity, recursive );
      }
    }

  }

  /**
   * Writes the primary entity before its children, so related rows are written after the primary
   * rows, then commits local work.
   */
  public void processPrimaryAndRelated() throws XmlException {
    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    processEntity( pri, true );
    commitTransaction ( m_tableDriver );
  }

  /**
   * Processes each child of the primary entity, with its whole subtree, then commits; the primary
   * entity's own tables are not touched.
   */
  public void processRelated() throws XmlException {
    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    Enumeration en = pri.getEntities().elements ();
    while ( en.hasMoreElements ()) {
      processEntity ( (BeanEntity) en.nextElement(), true );
    }
    commitTransaction ( m_tableDriver );
  }

  /**
   * Deletes in reverse order: related entities first, then the primary entity alone, since its
   * children were already handled. processRelated commits the related work before the primary
   * entity is processed, and a second commit follows.
   */
  public void processRelatedAndPrimary() throws XmlException {
    processRelated();
    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    processEntity ( pri, false );
    commitTransaction ( m_tableDriver );
  }

  /**
   * Runs one INSERT, UPDATE or DELETE for a table from the document node at path. Insert uses all
   * columns, update sets the non-key columns and matches on the key columns, and delete matches on
   * key columns only. A row count of zero or less, or any driver error, throws XmlException, which
   * makes execute roll back.
   */
  protected void processTableMap ( String path, TableMap tableMap )
                                   throws XmlException {

    // Binding the driver first also logs in and begins the local transaction on that table's
    // connection.
    initTableDriver ( tableMap );
    int actionType = getActionType();

    // process node pointed to by path in the input document
    DataObjArgs colArgs = null;
    if ( actionType == INSERT ) {
	  colArgs = getColumnArgs ( tableMap, false, true );
    }
    else {
      //non-key columns for UPDATE and DELETE
	  colArgs = getColumnArgs ( tableMap, false, false );
    }
    initColumnArgs ( colArgs, tableMap, path );

    // process the WHERE clause for UPDATE and DELETE
    DataObjArgs whereArgs = null;
    if (( actionType == UPDATE ) ||
        ( actionType == DELETE )) {
      whereArgs = getColumnArgs( tableMap, true, false );
      initColumnArgs ( whereArgs, tableMap, path );
    }

    String actionTypeStr = "";
    int    rCount = 0;
    switch ( actionType ) {
      case INSERT :
        actionTypeStr = "INSERT";
        rCount = m_tableDriver.insert( colArgs );
        break;
      case UPDATE :
        actionTypeStr = "UPDATE";
        rCount = m_tableDriver.update( colArgs, whereArgs );
        break;
      case DELETE  :
        actionTypeStr = "DELETE";
        rCount = m_tableDriver.delete( whereArgs );
        break;
      // Select actions never reach a table write, so any other code is refused.
      default:
        throw new XmlException("Unknown DB operation in BeanPersistenceEngine.processTableMap");
    }
    // Zero affected rows count as an error unless the property is set to a value other than
    // "true"; with "false", an UPDATE that matches no row succeeds with count 0.
    boolean rZeroError = true;
    String rZeroProp = System.getProperty ( "UBS.JDBC.RowCountZeroAsError" );
    if (( rZeroProp != null ) && ( !rZeroProp.equalsIgnoreCase("true"))) {
      rZeroError = false;
    }
    if (( rZeroError && ( rCount <= 0 )) ||
        ( m_tableDriver.getLastExecError().length() > 0 )) {
      String msg = "Error in " + actionTypeStr + " for path->" + path + "\n";
      msg += "Rolling back transaction.";
      msg += "Row count=" + rCount + "\n";
      msg += m_tableDriver.getLastExecError() + "\n";
      Debug.showMessage(msg);
      throw new XmlException(msg);
    }

  }

  /**
   * Clears the per-document state; the cached entity map stays and is reused if the next document
   * has the same type.
   */
  protected void reset ( ) {
    resetDocMembers();
    m_execMap = null;
  }

  protected void resetDocMembers ( ) {
    m_doc = null;
    m_docString = null;
    m_docAction = null;
    m_docType = null;
  }

  /**
   * Undoes local work on the same path beginTransaction used: the UserTransaction when one exists,
   * otherwise the table driver's connection; other scopes and a null driver are left alone.
   */
  public void rollbackTransaction(TableDriver dsrc)
      throws XmlException {
    if ( getTransactionScope() != TXN_LOCAL ) {
      return;
    }
    if ( dsrc == null ) {
      return;
    }
    if (m_userTransaction != null) {
      try {
        Debug.showMessage("BeanPersistenceEngine.rollbackTransaction: Calling UserTransaction.rollback...");
        m_userTransaction.rollback();
        m_userTransaction = null;
      }
      catch (Exception e) {
        throw new XmlException(e.getMessage());
      }
    }
    else {
      Connection conn = dsrc.getConnection();
      if ( conn != null ) {
        try {
          conn.rollback();
          return;
        }
        catch (Exception e) {
          throw new XmlException(e.getMessage());
        }
      }
    }
  }

  /**
   * Runs a select on the primary entity with the named filter. The primary entity's node must
   * exist in the input document. For the two key filters the document's Method tag may name a
   * sub-filter, which then needs its own Method tag. A DB filter marked select-all runs
   * unfiltered, and an unknown filter is an error except for GetAll, which also runs unfiltered.
   */
  public void select ( String filterName ) throws XmlException {

    // path is relative to m_doc
    // (usually entity paths are rooted to a specififc child
    // of m_doc)
    BeanEntity pri = m_entityMap.getPrimaryBeanEntity();
    String path = pri.getPath();
    if ( !findEntity ( path )) {
      String msg = "Engine: select->Error!! No nodes found for the primary entity: " +
                   pri.getName();
      throw new XmlException( msg );
    }
    if (( filterName.equals ( GET_PRIMARY_KEYS_FILTER)) ||
        ( filterName.equals ( GETKEYS_FILTER ))) {
      Element docEle = m_doc.getDocumentElement();
      Hashtable mList = AMethodDescriptor.getAMethodDescriptors(docEle);
      AMethodDescriptor mdesc = (AMethodDescriptor) mList.get( filterName );
      String subFilter = mdesc.getFilter();
      if (( subFilter != null ) && ( subFilter.length() >= 1 )) {
        mdesc = (AMethodDescriptor) mList.get( subFilter );
        if ( mdesc == null ) {
          String msg = "Engine: select->Error!! Filter:" + subFilter +
                       " not found in the document!!";
          msg += "\nYou must have a separate <Method... tag for the filter to be used with " + filterName;
          throw new XmlException( msg );
        }
      }
    }

    filterName.equals( DEFAULT_FILTER );
    Debug.showMessage("Engine: select->Looking for filter '" + filterName + "' in DB filter list...");
    // Filters are looked up only on the primary entity.
    DBFilterMap dbF = pri.findDBFilterMap(filterName);
    if (dbF != null) {
      Debug.showMessage("Engine: select->Found filter...");
      if ( dbF.getSelectAll()) {
        processDBFilter(null, path);   //ignore custom selectAll for now...
      }
      else {
        processDBFilter(dbF, path);
      }
    }
    else {
      if ( !filterName.equals(SELECTALL_FILTER) ) {
        String msg = "Engine: select->Filter '" + filterName + "' not found!!";
        throw new XmlException( msg );
      }
      processDBFilter(null, path);
    }
  }

  public void setCountStar ( boolean useCountStar ) {
    m_useCountStar = useCountStar;
  }

  public void setDistinct ( boolean useDistinct ) {
    m_distinct = useDistinct;
  }

  public void setExecMap(Document doc) {
    m_execMap = doc;
  }

  /**
   * Lets a caller supply the map XML that initExecMap uses when neither JNDI entry exists.
   */
  public void setExecMapDocString(String execMapDocStr) {
    m_execMapDocStr = execMapDocStr;
  }

  public void setSelectListType ( String type ) {
    m_selListType = type;
  }

  /**
   * A context with a connection and an open transaction switches the next execute to TXN_CTX.
   */
  public void setTransactionContext ( ITransactionContext ctx ) {
    m_txnContext = ctx;
  }

  public void setTransactionScope(int txnScope) {
    m_txnScope = txnScope;
  }

  /**
   * Adds one value to each argument from ctxNode, or fills it from method parameters.
   * METHOD_FILTER reads the Method tag named by m_docAction under ctxNode; STD_FILTER resolves
   * mappedTo paths from the document element; otherwise paths are resolved from ctxNode. A missing
   * element makes the value an empty string flagged as NULL, except for a non-key column of an
   * UPDATE, whose arg is removed from colArgs.
   */
  protected void setValues(DataObjArgs colArgs, Node ctxNode, int filterType)
                            throws XmlException {
    AMethodDescriptor mdesc          = null;
    boolean           fromMethodParam = false;
    Node              localCtxNode   = ctxNode;
    if ( filterType == METHOD_FILTER ) {
      fromMethodParam = true;
      // ctxNode must be an Element here, since Method descriptors are read from it.
      Hashtable mList = AMethodDescriptor.getAMethodDescriptors((Element) ctxNode );
      mdesc = (AMethodDescriptor) mList.get( m_docAction );
    }
    else if ( filterType == STD_FILTER ) {
      localCtxNode = m_doc.getDocumentElement();
    }
    IDataObjArg arg     = null;
    //walk a copy: an UPDATE removes the args of missing elements from colArgs
    Enumeration cArgs = ((Vector) colArgs.clone()).elements();
    while (cArgs.hasMoreElements()) {
      arg = (IDataObjArg) cArgs.nextElement();
      // the name stored in the DataObjArg is the actual column
      // name in the table. We need the mappedTo value in order
      // to access the corresponding value in either the input document
      // element tag or the Method parameter tag.
      Vector vals = initArgValueVector ( arg );

      String mappedTo = arg.getMetaData( "mappedTo" );
      if (( mappedTo != null ) && ( mappedTo.length() > 0 )) {
        // if the action is from a method element, the mappedTo value
        // points to the parameter name in the type, method name
        // or filter name method elements.
        if (!fromMethodParam) {
          Node tNode = Xtract.getNode ( localCtxNode, mappedTo );
          if ( tNode == null ) {
            //a missing element leaves a non-key column out of an UPDATE;
            //otherwise it is bound as a NULL value.
            if (( getActionType() == UPDATE ) &&
                ( !"True".equals( arg.getMetaData( "WHERE Clause?" )))) {
              colArgs.removeElement( arg );
            }
            else {
              vals.addElement ( "" );
              arg.setMetaData ( "Null Value", "True" );
            }
          }
          else {
            // Text is taken from the node's text children and XML-unescaped before binding.
            String val = XMLUtils.unescapeXMLCharacters ( XMLUtils.getTextFromTextNodes(tNode));
            vals.addElement ( val );
          }
        }
        else {
          initArgValueFromMethodParam ( arg, mdesc, mappedTo );
        }
      }
      else {
        if (!fromMethodParam) {
          //no mapping to an input document node: bind a NULL value.
          Debug.showMessage("Engine: setValues->mappedTo is null or empty!! Setting NULL_VAL_OPTION!!");
          vals.addElement ( "" );
          arg.setMetaData ( "Null Value", "True" );
        }
        else {
          initArgValueFromMethodParam ( arg, mdesc, null );
        }
      }
    }
  }
}
