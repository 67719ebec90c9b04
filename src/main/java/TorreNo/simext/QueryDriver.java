/*
 * Turns a primary table plus any number of related tables into one SQL query and writes the result
 * rows as nested XML; it can also emit an empty XML template or a DTD of the same shape. A caller
 * first sets the primary table, then adds related tables by hand or discovers them through key
 * metadata, cross reference queries or shared column names. Each related table lives in m_related
 * and its join text in m_joins, both keyed by table name. getQuerySQL builds SELECT, FROM, WHERE
 * and ORDER BY from those structures and picks outer join syntax by database product name.
 * execQueryBuildXML runs that query and groups consecutive rows under one primary element, while
 * doReq exposes the same operations to the request framework by method id string, matching
 * getXMLClassDefinition.
 */
package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaConnectionWrapper;
import TorreNo.SaDebug;
import TorreNo.SaIMetaDataSource;
import TorreNo.SaJDBCExt;
import TorreNo.SaRequest;

import java.io.PrintStream;
import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*****************************************************************************
**
**  Builds SQL queries over a primary table and its related tables and
**  renders the results (or an empty template, or a DTD) as XML.
**
*****************************************************************************/


public class QueryDriver extends SaJDBCExt 
					implements Serializable, IDataObjConstants, IXMLFormatConstants {

	public static final String MSG_STRING 		= "QueryDriver: ";
	public static final String IS_TABLE 		= "isTable";
	public static final String IS_PRIMARY_TABLE = "isPrimaryTable";
	public static final String IS_COLUMN 		= "isColumn";
	public static final String USE_FLAG 		= "useFlag";

	protected String m_metaData = "<?xml version=\"1.0\"?>";

	public static final String DOCELE_PREFIX = "AutoGenQuery_";
	public static final String FILTERDOCELE_SUFFIX = "Filter";

	// dot not reference this directly!! use get/set methods.
	protected String m_docElementName 	= DOCELE_PREFIX;
	/**
	 * A non-empty value makes execQueryBuildXML write a DOCTYPE with this SYSTEM identifier; the
	 * empty default writes none.
	 */
	protected String m_dtdURI 			= "";
	protected boolean m_useDTD 			= false;
	/**
	 * Reset to empty at the start of each execQueryBuildXML and filled with the text of whatever
	 * failed, so callers read it after the call to tell a failed query from an empty result.
	 */
	protected String m_lastExecError 	= "";

	/**
	 * Null until setPrimaryTable succeeds; most query and XML methods dereference it without a
	 * check, so a primary table has to be set first.
	 */
	TableInfo m_primary	= null;
	/**
	 * Related tables and their joins sit in two maps keyed by the same table name; adding,
	 * removing and resetting update both together.
	 */
	TableInfos m_related = new TableInfos();
	Hashtable m_joins	= null;
	/**
	 * Supplies an extra WHERE condition and, when it carries arguments, switches execution to a
	 * prepared statement whose parameters the filter binds.
	 */
	IRelDbObjFilter m_filter = new RelDbObjFilter(DOCELE_PREFIX + FILTERDOCELE_SUFFIX, 0);
	
	boolean m_colsAsAttribs		= false;
	/**
	 * These two indents are copied onto related tables when they are created; the primary table
	 * uses the separate m_primary indents.
	 */
	protected String m_tblIndent 		= "\t\t";
	protected String m_colIndent 		= "\t\t\t";
	protected String m_primaryTblIndent = "\t";
	protected String m_primaryColIndent = "\t\t";
	protected String m_catalog			= "";
	protected String m_tableName 		= "";
	/**
	 * Row limit; zero or any negative value means no limit, because every use tests m_maxRows > 0.
	 */
	protected int m_maxRows				= -1;
	protected boolean m_useSchema		= false;

	protected String m_pKeyMeta			= "";
	protected String m_colMeta			= "";

	/**
	 * Raw SQL appended after the join conditions; null means nothing is appended.
	 */
	protected String m_whereClauseModifier = null;
	protected String m_orderByOverride = null;
	protected boolean m_useCountStar		= false;

	protected boolean m_distinct			= false;

	/**
	 * m_joins starts null and is created only here, so methods that put into or read m_joins
	 * depend on this constructor having run.
	 */
	public QueryDriver() {
		super();
		m_related = new TableInfos();
    m_joins = new Hashtable();
	}

  /**
   * Forwards the message to the current request's application; with no request or no application
   * it is dropped.
   */
  protected void SaPrint(String msg) {
		SaApp curApp = null;
		if ((theReq != null) && ((curApp = theReq.getApp()) != null)) {
			curApp.SaPrint(msg);
		}
  }

	//********************************************************************************
	// addRelatedTable
  //********************************************************************************
	public boolean addRelatedTable(String catalog, String schema, String table, String joinClause) {
		// Uses the driver-wide m_useSchema flag and an inner join.
		return addRelatedTable(catalog, schema, table, m_useSchema, joinClause, false);
	}
  //********************************************************************************
	public boolean addRelatedTable(String catalog, String schema, String table, String joinClause, boolean useOuterJoin) {
		// Same as the overload above, but lets the caller request an outer join.
		return addRelatedTable(catalog, schema, table, m_useSchema, joinClause, useOuterJoin);
	}
  //********************************************************************************
	public boolean addRelatedTable(String catalog, String schema, String table, boolean useSchema, String joinClause) {
		return addRelatedTable(catalog, schema, table, useSchema, joinClause, false);
	}
  //********************************************************************************
	public boolean addRelatedTable(String catalog, String schema, String table, boolean useSchema, String joinClause, boolean useOuterJoin) {
		// Builds a TableInfo for the related table, copies the attribute mode and related-table
		// indents onto it, and stores it and its join under the bare table name, so a second table
		// with the same name in another schema replaces the first in both maps.
		boolean retVal = true;
		TableInfo rTbl = new TableInfo();
		rTbl.initEnvironment(this);

		String lCat 	= catalog;
		String lSchema 	= schema;

		// Non-empty catalog or schema overrides kept as temporary objects on the request's
		// application take precedence over the arguments; without a request nothing is overridden.
		if (theReq != null) {
			SaApp app = theReq.getApp();
			String temp = (String) app.getTempObject("vxCatalogOverride");
			if ((temp != null) && (temp.length() > 0)) {
				lCat = temp;
			}
			temp = (String) app.getTempObject("vxSchemaOverride");
			if ((temp != null) && (temp.length() > 0)) {
				lSchema = temp;
			}
		}

		// The result of setTable is returned, but the table and its join are registered whatever
		// that result is.
		retVal = rTbl.setTable(lCat, lSchema, table);
		rTbl.setUseSchema(useSchema);
		rTbl.setColsAsAttributes(m_colsAsAttribs);
		rTbl.setTableIndent(m_tblIndent);
		rTbl.setColumnIndent(m_colIndent);
		m_related.addTableInfo(table, rTbl);
		// the object that is used to keep track of the joins
		RelatedTableJoin join = new RelatedTableJoin(rTbl, joinClause, useOuterJoin);
		m_joins.put(table, join);

		return retVal;
	}
  //********************************************************************************
	public static String appendSchema(TableInfo table, String clause) {
		// Prefixes only the first occurrence of the table name followed by a dot with its schema.
		// For table titles in schema dbo, 'authors.id=titles.id' becomes
		// 'authors.id=dbo.titles.id'; a table that does not use its schema, has no schema or does
		// not occur in the clause leaves the clause unchanged.
		if (!table.getUseSchema()) {
			return clause;
		}
		String schema = table.getSchema();
		if ((schema != null) && (schema.length() >= 1)) {
			int index = clause.indexOf(table.getName() + ".");
			if (index >= 0) {
				String sub1 = clause.substring(0, index);
				String sub2 = clause.substring(index);
				return (sub1 + schema + "." + sub2);
			} else {
				return clause;
			}
		} else {
			return clause;
		}
	}
  //********************************************************************************
	protected String buildJoin(String pTableSchema, String pTable, String pCol,
			String fTableSchema, String fTable, String fCol) {
	    String join = "";
	    // Produces one equality condition: with schemas on, schemas dbo, tables authors and
	    // titleauthor and column au_id give 'dbo.authors.au_id=dbo.titleauthor.au_id', otherwise
	    // 'authors.au_id=titleauthor.au_id'. It reads the driver-wide m_useSchema, not the tables'
	    // own flags.
	    if (m_useSchema) {
		    join = pTableSchema + "." + pTable + "." + pCol +
		         "=" + fTableSchema + "." + fTable + "." + fCol;
	    } else {
		    join = pTable + "." + pCol +
		         "=" + fTable + "." + fCol;
		}
		return join;
	}

  //********************************************************************************
	//***************************** doReq ***************************** 
  //********************************************************************************
	public boolean doReq() {

		IDataObjArg arg = null;

		// The base class handles the generic part of the request first; when it fails no method is
		// dispatched.
		if (!super.doReq()) {
			return false;
		}

   // Each branch matches one method id, reads named arguments with getDataObjMethodArg, falls back
   // to an empty string, false or the current field value when an argument is absent, calls the
   // matching public method and, when the method description has a return value, stores the result
   // and its Java class name there.
   if (m_methodId.equals("setPrimaryTable_catalog_schema_tableName")) {
    SaDebug.log("setPrimaryTable called................");
            arg = getDataObjMethodArg("catalog");
            String catalog = "";
            if (arg != null)
                catalog = (String) arg.getValue();
            arg = getDataObjMethodArg("schema");
            String schema = "";
            if (arg != null)
                schema = (String) arg.getValue();
            arg = getDataObjMethodArg("tableName");
            String tableName = "";
            if (arg != null)
                tableName = (String) arg.getValue();

    // setPrimaryTable throws rather than returning false on bad input, so such a failure leaves
    // doReq as a RuntimeException.
    boolean val = this.setPrimaryTable(catalog, schema, tableName);
    Boolean rVal = new Boolean(val);

    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + rVal);
        ((IDataObjInOut) returnVal).setJavaClass("Boolean");
        ((IDataObjInOut) returnVal).setValue(rVal);
    }
            return (true);
   } else if (m_methodId.equals("getPrimaryTableInfo")) {
    SaDebug.log("getPrimaryTableInfo called................");
    TableInfo val = this.getPrimaryTableInfo();
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("TorreNo.simext.TableInfo");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("execQueryBuildXML")) {
    SaDebug.log("execQueryBuildXML called................");
    StringBuffer val = this.execQueryBuildXML();
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("StringBuffer");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("getRelatedTableJoins")) {
    SaDebug.log("getRelatedTableJoins called................");
    Hashtable val = this.getRelatedTableJoins();
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("Hashtable");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("getRelatedTables")) {
    SaDebug.log("getRelatedTables called................");
    TableInfos val = this.getRelatedTables();
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("TorreNo.simext.TableInfos");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("getRelatedTable_tableNameString")) {
    SaDebug.log("getRelatedTable called................");
        // The block below only logs the incoming argument list; the table name itself is read by
        // name afterwards.
        SaDebug.log("===== NUM ARGS = " +
          m_dataObjMethod.getArgs().size());
        DataObjArg targ =
          (DataObjArg) m_dataObjMethod.getArgs().elementAt(0);
        if (targ == null) {
            SaDebug.log("====== ARG IS NULL!!");
        } else {
            SaDebug.log("====== ARG NAME IS:" +
              targ.getName());
        }

        if (m_methodArgs == null) {
            SaDebug.log("====== m_methodArgs IS NULL!!");
        } else {
            SaDebug.log("===== NUM ARGS from m_methodArgs = " +
              m_methodArgs.size());
            DataObjArg larg = (DataObjArg) 
              m_dataObjMethod.getArgs().elementAt(0);
            if (larg == null) {
                SaDebug.log("====== ARG IS NULL!!");
            } else {
                SaDebug.log("====== ARG NAME IS:" +
                  larg.getName());
            }
        }

            arg = getDataObjMethodArg("tableName");
            String tableName = "";
            if (arg != null)
                tableName = (String) arg.getValue();
    
    SaDebug.log("Calling getRelatedTable with arg:" + tableName);

    TableInfo val = this.getRelatedTable(tableName);
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("TorreNo.simext.TableInfo");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("getRelatedTableOrder")) {
    SaDebug.log("getRelatedTableOrder called................");
    Vector val = this.getRelatedTableOrder();
            DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("Vector");
        ((IDataObjInOut) returnVal).setValue(val);
    }
            return (true);
   } else if (m_methodId.equals("setRelatedTableOrder_tOrderVector")) {
    SaDebug.log("setRelatedTableOrder called................");
            arg = getDataObjMethodArg("tOrder");
            Vector val = null;
            if (arg != null)
                val = (Vector) arg.getValue();
    // An absent tOrder argument passes null on to setRelatedTableOrder.
    this.setRelatedTableOrder(val);
            return (true);
   } else if (m_methodId.equals("setColsAsAttributes_valBoolean")) {
    SaDebug.log("setColsAsAttributes called................");
            arg = getDataObjMethodArg("val");
            boolean val = false;
            if (arg != null)
                val = ((Boolean) arg.getValue()).booleanValue();
    // No result to report, so the return value gets an empty Java class name and no value.
    this.setColsAsAttributes(val);
            DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("No RETURN value.....:");
        ((IDataObjInOut) returnVal).setJavaClass("");
    }
            return (true);
   } else if (m_methodId.equals("setDocumentElementName_eleNameString")) {
    SaDebug.log("setDocumentElementName called................");
            arg = getDataObjMethodArg("eleName");
            String val = m_docElementName;
            if (arg != null)
                val = (String) arg.getValue();
    this.setDocumentElementName(val);
            return (true);
   } else if (m_methodId.equals("setDTDURI_uriString")) {
    SaDebug.log("setDTDURI called................");
            arg = getDataObjMethodArg("uri");
            String val = m_dtdURI;
            if (arg != null)
                val = (String) arg.getValue();
    SaDebug.log("URI val is " + val);
    this.setDTDURI(val);
            return (true);
   } else if (m_methodId.equals("addRelatedTable_catalog_schema_table_useSchema_joinClause")) {
    SaDebug.log("addRelatedTable called................");
            arg = getDataObjMethodArg("catalog");
            String catalog = "";
            if (arg != null)
                catalog = (String) arg.getValue();
            arg = getDataObjMethodArg("schema");
            String schema = "";
            if (arg != null)
                schema = (String) arg.getValue();
            arg = getDataObjMethodArg("table");
            String table = "";
            if (arg != null)
                table = (String) arg.getValue();
            arg = getDataObjMethodArg("useSchema");
            boolean useSchema = false;
            if (arg != null)
                useSchema = ((Boolean) arg.getValue()).booleanValue();
            arg = getDataObjMethodArg("joinClause");
            String joinClause = "";
            if (arg != null)
                joinClause = (String) arg.getValue();

    // This dispatched form always passes an inner join; outer joins are reachable only through the
    // Java overloads.
    boolean val = this.addRelatedTable(catalog, schema, table, useSchema, joinClause);
            DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("Boolean");
        ((IDataObjInOut) returnVal).setValue(new Boolean(val));
    }
            return (true);
   } else if (m_methodId.equals("setPrimaryTable_relatedTable")) {
    SaDebug.log("setPrimaryTable called................");
            arg = getDataObjMethodArg("relatedTable");
            String relatedTable = "";
            if (arg != null)
                relatedTable = (String) arg.getValue();

    // Promotes an existing related table to primary, which discards every related table and join.
    boolean val = this.setPrimaryTable(relatedTable);
    DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
    SaDebug.log(m_dataObjMethod.getName());
    if (returnVal != null) {
        SaDebug.log("Setting RETURN value.....:" + val);
        ((IDataObjInOut) returnVal).setJavaClass("Boolean");
        ((IDataObjInOut) returnVal).setValue(new Boolean(val));
    }
            return (true);
   } else {
  // An unknown method id is logged, reported through dispatchError and answered with false.
  SaDebug.log(MSG_STRING + "Method id '"+
    m_methodId + "' not found!!");
        dispatchError(MSG_STRING + "Method id '"+ m_methodId + "' not found!!");
        return false;
       }
	}

  //********************************************************************************
	public StringBuffer execQueryBuildXML() {
		// Cleared first so a message left over from an earlier run is never reported for this one.
		m_lastExecError = "";

		StringBuffer outBuf = new StringBuffer("<?xml version=\"1.0\"?>\n");
		// Refreshes the automatic document element name before the DOCTYPE and start tag use it.
		updateDocElement();
		
		SaDebug.log("In execQueryBuildXML m_dtdURI is " + m_dtdURI);
		if ((m_dtdURI != null) && (m_dtdURI.length() > 0)) {
			outBuf.append("<!DOCTYPE " + getDocumentElementName() + " ");
			outBuf.append("SYSTEM \"" + m_dtdURI + "\">\n");
		}

		// From here on every return path appends the matching end tag, so the output carries
		// balanced document element tags even when it holds no rows.
		outBuf.append(makeDocEleStartTag() + "\n");

		// An empty string comes back when the primary table has no selected columns.
		String sql = getQuerySQL();

		if ((sql != null) && (sql.length() >= 0)) {
			ResultSet rset 				= null;
			Statement stmt 				= null;
			boolean preparedExec 		= false;
			try {
				SaConnectionWrapper con = getJDBCConn();

				// When no live connection is held, setConnectI(null) is called and the connection
				// is fetched again before any statement is built.
				if ((con == null) || (con.m_conn == null)) {
					setConnectI(null);
					con = getJDBCConn();
				}

				DataObjArgs fArgs 			= null;
				boolean localMaxRows		= false;

				// Filter arguments decide the execution style: none means a plain Statement, any
				// means a PreparedStatement whose parameters the filter binds.
				if (m_filter != null) {
					fArgs = m_filter.getFilterArgs();
					if ((fArgs != null) && (fArgs.size() > 0)) {
						preparedExec = true;
					}
				}

				if (!preparedExec) {
					stmt = con.m_conn.createStatement();
					// When setMaxRows throws, localMaxRows switches on counting rows by hand in
					// the loop below instead.
					if (m_maxRows > 0) {
						try {
							stmt.setMaxRows(m_maxRows);
						} catch (Exception e) {
							localMaxRows = true;
						}
					}					
					rset = stmt.executeQuery(sql);
				} else {
					// use prepared statement and args		
					stmt = con.prepareStatement(sql);
					if (m_maxRows > 0) {
						((PreparedStatement) stmt).setMaxRows(m_maxRows);
					}
					if (m_filter != null) {
						try {
							// A binding failure ends the run with just the document tags and the
							// message in m_lastExecError, without calling dispatchError.
							m_filter.registerArgs((PreparedStatement) stmt, fArgs);
						} catch (Exception e) {
							m_lastExecError = e.getMessage();
							outBuf.append(makeDocEleEndTag());
							return outBuf;
						}
					}
					rset = ((PreparedStatement) stmt).executeQuery();
				}
		
				if (m_useLocalClose) {
					closeConnection(null);
				}

				if (rset == null) {
					String msg = MSG_STRING;
		  			msg += "execQueryBuildXML: Error in executeQuery!! ResultSet object is null";
					SaDebug.log(msg);
					System.err.println(msg);
					m_lastExecError = msg;
					dispatchError(m_lastExecError);
					outBuf.append(makeDocEleEndTag());
					return outBuf;
				}

				// Primary and related tables both reset their per-result state before the first
				// row is read.
				m_primary.initRsetProcessing();
				m_related.initRsetProcessing();

				// With the default ORDER BY all rows of one primary record arrive together, so the
				// loop opens a primary element when the row id from fetchRowAsXML changes and
				// buffers related rows until the next change. With ids A, A, B: row 1 writes A and
				// buffers its related data, row 2 buffers more, row 3 flushes A's related buffers,
				// closes A, resets them and writes B.
				boolean more = rset.next();
				String pLastRowId = "";
				String pRowId = "";
				int tRowCount = 0;

				while (more) {
					StringBuffer pBuf = new StringBuffer();
					pRowId = m_primary.fetchRowAsXML(rset, pBuf);
					if (!pRowId.equals(pLastRowId)) {
						// Nothing is flushed before the first primary row, because pLastRowId
						// starts empty.
						if (pLastRowId.length() > 0) {
							// Failures while flushing or fetching related data are logged and
							// dispatched but do not stop the loop, so later rows are still
							// written.
							try {
								m_related.getLocalBuffers(outBuf);
							} catch (Exception e) {
								SaDebug.log("Exception; " + e);
								PrintStream s = SaDebug.getStream();
								if (s != null) {
									e.printStackTrace(s);
								}
								m_lastExecError = e.getMessage();
								dispatchError(m_lastExecError);
							}
							m_primary.appendTableEndTag(outBuf, pRowId);
							m_related.initRsetProcessing();
						}
						outBuf.append(pBuf);
						try {
							m_related.fetchAsXMLLocally(rset);
						} catch (Exception e) {
							SaDebug.log("Exception; " + e);
							PrintStream s = SaDebug.getStream();
							if (s != null) {
								e.printStackTrace(s);
							}
							m_lastExecError = e.getMessage();
							dispatchError(m_lastExecError);
						}
					} else {
						try {
							m_related.fetchAsXMLLocally(rset);
						} catch (Exception e) {
							SaDebug.log("Exception; " + e);
							PrintStream s = SaDebug.getStream();
							if (s != null) {
								e.printStackTrace(s);
							}
							m_lastExecError = e.getMessage();
							dispatchError(m_lastExecError);
						}
					}
					pLastRowId = pRowId;
					more = rset.next();
					tRowCount++;
					// Active only when setMaxRows threw; with m_maxRows 10 the loop stops after
					// the tenth row.
					if (localMaxRows && (tRowCount == m_maxRows)) {
						break;
					}
				}
				SaDebug.log("Rows = " + tRowCount);
				
				// The last primary element is still open after the loop, so its related buffers
				// are flushed and it is closed here; with zero rows nothing was opened.
				if (tRowCount > 0) {
					m_related.getLocalBuffers(outBuf);
					m_primary.appendTableEndTag(outBuf, pRowId);
				}
				
				if (rset != null) {
					rset.close();
				}
			} catch (SQLException ex) {
				String msg = MSG_STRING;
		  msg += "execQueryBuildXML: SQLException!!";
		  SaDebug.log(msg);
		  System.err.println(msg);
				System.err.println(ex);
				SaDebug.log("****** SQLException " + ex);
				ex.printStackTrace();
				dispatchException(ex);
				handleSQLException(ex);
				outBuf.append(makeDocEleEndTag());
				return outBuf;
			} catch (Exception e) {
				String msg = MSG_STRING;
		  msg += "execQueryBuildXML: Exception!!";
		  SaDebug.log(msg);
		  System.err.println(msg);
		  System.err.println(e);
				SaDebug.log("****** Exception " + e);
				PrintStream s = SaDebug.getStream();
				if (s != null) {
					e.printStackTrace(s);
				}
				dispatchException(e);
				m_lastExecError = e.getMessage();
				outBuf.append(makeDocEleEndTag());
				return outBuf;
			} finally {
				// The finally block runs on every path, including the early returns above; the
				// statement is closed here only when it is a plain Statement.
				try {
					if (rset != null) {
						rset.close();
					}
				} catch (SQLException e) {
				}
				try {
					if ((stmt != null) && !preparedExec) {
						stmt.close();
					}
				} catch (SQLException e) {
				}
			}
				
		} else {
			m_lastExecError = "execQueryBuildXML: Null of empty SQL Statement";
			dispatchError(m_lastExecError);
			outBuf.append(makeDocEleEndTag());
			return outBuf;
		}
		
		SaDebug.log("******* REACHED THE END *******");
		outBuf.append(makeDocEleEndTag());
		return outBuf;
	}

  //********************************************************************************
	public int findRelatedTables(int via) {
		if (m_primary == null) {
			String msg = MSG_STRING;
	  msg += "findRelatedTables: You must set a Primary table!!";
	  System.err.println(msg);
	  SaDebug.log(msg);
			return 0;
		}

		if (m_related == null) {
			m_related = new TableInfos();
		}

		if (m_joins == null) {
			m_joins = new Hashtable();
		}

		// Imported and exported keys go through the same processor, which differs only in the
		// column it reads the related table name from.
		if (via == FIND_RELATED_VIAIMPEXP) {
			SaDebug.log("Looking for imported keys (" + m_primary.getName() + ")");
			SaRequest req = m_primary.getImportedKeysRequest();
			if (req != null) {
				SaCbs cbs = req.makeCbs();
				processImpExpTables(cbs, FIND_RELATED_VIAIMPORT);
			}
			m_primary.cleanRequest(req);
			SaDebug.log("Looking for exported keys (" + m_primary.getName() + ")");
			req = m_primary.getExportedKeysRequest();
			if (req != null) {
				SaCbs cbs = req.makeCbs();
				processImpExpTables(cbs, FIND_RELATED_VIAEXPORT);
			}
		} else if (via == FIND_RELATED_VIAXREF) {
			// argList is reused: for the table list, index 0 holds the catalog and index 3 the
			// table type; for each cross reference call, indexes 0 to 2 describe the primary side
			// and 3 to 5 the candidate table.
			String argList[] = new String[6];
			argList[0] = m_catalog;
			argList[1] = "";
			argList[2] = "";
			argList[3] = "TABLE";
			SaRequest req = makeMetaRequest(SaIMetaDataSource.SQL_TABLES, argList);
			if (req == null) {
				if (m_related != null) {
					return m_related.size();
				} else {
					return 0;
				}
			}

			SaCbs cbs = req.makeCbs();
			// Column 2 of the first group is read as the table names, and column 1, row by row, as
			// their schemas.
			String[] allTables = SaJDBCExt.getColumnAsStringArray(cbs, 0, 2);
			cleanRequest(req);

			int tLen = 0;
			if ((allTables != null) && ((tLen = allTables.length) > 0)) {
				argList[0] = m_catalog;
				argList[1] = "";
				argList[2] = m_primary.getName();

				Vector relatedCols = new Vector();

				// tableCbs keeps the table list because cbs is reassigned to each cross reference
				// result inside the loop.
				SaCbs tableCbs = cbs;
				for (int t = 0; t < tLen; t++) {
					String targetTbl = allTables[t];
					String targetTblSchema = tableCbs.SaGetValueByGroupSafe(0, 1, t);
					// The primary table is skipped only when both name and schema match, so a
					// same-named table in another schema is still tried.
					if (targetTbl.equals(m_primary.getName()) &&
						(targetTblSchema != null) &&
						targetTblSchema.equals(m_primary.getSchema())) {
						continue;
					}

					System.out.println("Trying... " + targetTbl);

					argList[3] = m_catalog;
					argList[4] = "";
					argList[5] = allTables[t];

					// A candidate whose request cannot be built is skipped silently.
					req = makeMetaRequest(SaIMetaDataSource.SA_CROSSREF, argList);
					if (req == null) {
						continue;
					}

					cbs = req.makeCbs();
					if ((cbs != null) && (cbs.SaGetNumRows(0) > 0)) {
						// Each cross reference row yields one related table name and one condition
						// from buildJoin; unlike processImpExpTables, a repeated name here makes
						// m_joins keep only the last condition stored.
						String rTables[] = SaJDBCExt.getColumnAsStringArray(cbs, 0, 3);
						int rLen = 0;

						if ((rTables != null) && ((rLen = rTables.length) > 0)) {
							for (int i = 0; i < rLen; i++) {
								String rTblName = rTables[i];
	
								if ((rTblName != null) && (rTblName.length() >= 1)) {
									System.out.println("Found related table!! (" + rTblName + ")");
									String pTblSchema = cbs.SaGetValueByGroupSafe(0, 5, i);
									String pTable = cbs.SaGetValue(6, i);
									String pCol   = cbs.SaGetValue(7, i);
									String rTblSchema = cbs.SaGetValueByGroupSafe(0, 1, i);
									String fTable = cbs.SaGetValue(2, i);
									String fCol   = cbs.SaGetValue(3, i);
									
									String join = buildJoin(pTblSchema, pTable, pCol, 
															rTblSchema, fTable, fCol);
									SaDebug.log(join);
									// add this table as a related table.
									TableInfo rTbl = new TableInfo();
									rTbl.initEnvironment(this);
									// A table whose TableInfo cannot be loaded is logged and left
									// out of both maps.
									if (!rTbl.setTable(m_catalog, rTblSchema, rTblName)) {
										String msg = MSG_STRING;
		  msg += "findRelatedTables: Recognized '" + rTblName + "'... But failed to init TableInfo!!";
		  System.err.println(msg);
		  SaDebug.log(msg);
									} else {
										rTbl.setUseSchema(m_useSchema);
										rTbl.setColsAsAttributes(m_colsAsAttribs);
										rTbl.setTableIndent(m_tblIndent);
										rTbl.setColumnIndent(m_colIndent);

										m_related.addTableInfo(rTbl);
										RelatedTableJoin jObj = new RelatedTableJoin(rTbl, join, false);
										m_joins.put(rTblName, jObj);
									}
								}
							}
						}
					}
					cleanRequest(req);
				}
			}		
		} else if (via == FIND_RELATED_VIAINFER) {
			String argList[] = new String[6];
			argList[0] = m_catalog;
			argList[1] = "";
			argList[2] = "";
			argList[3] = "TABLE";
			SaRequest req = makeMetaRequest(SaIMetaDataSource.SQL_TABLES, argList);
			if (req == null) {
				if (m_related != null) {
					return m_related.size();
				} else {
					return 0;
				}
			}

			SaCbs cbs = req.makeCbs();
			String[] allTables = SaJDBCExt.getColumnAsStringArray(cbs, 0, 2);
			cleanRequest(req);

			int tLen = 0;
			if ((allTables != null) && ((tLen = allTables.length) > 0)) {

				Vector relatedCols = new Vector();

				// A candidate becomes related when at least one of its column names is also a
				// primary column, and all shared names are joined with ' and '. Primary authors
				// and candidate titleauthor sharing au_id and id give
				// 'authors.au_id=titleauthor.au_id and authors.id=titleauthor.id'.
				for (int t = 0; t < tLen; t++) {

					System.out.println("Trying... " + allTables[t]);

					String targetTbl = allTables[t];
					String targetTblSchema = cbs.SaGetValueByGroupSafe(0, 1, t);

					if (targetTbl.equals(m_primary.getName()) &&
						(targetTblSchema != null) &&
						targetTblSchema.equals(m_primary.getSchema())) {
						continue;
					}

					TableInfo rTbl = new TableInfo();
					rTbl.initEnvironment(this);
					if (!rTbl.setTable(m_catalog, targetTblSchema, targetTbl)) {
						continue;
					}
					
					rTbl.setUseSchema(m_useSchema);
					rTbl.setColsAsAttributes(m_colsAsAttribs);
					rTbl.setTableIndent(m_tblIndent);
					rTbl.setColumnIndent(m_colIndent);

					String rCols[] = rTbl.getColumns();
					int rcLen = 0;
					// Emptied per candidate so shared columns of one table never leak into the
					// next table's join.
					relatedCols.removeAllElements();

					if ((rCols != null) && ((rcLen = rCols.length) > 0)) {
						for (int c = 0; c < rcLen; c++) {
							if (m_primary.isColumn(rCols[c])) {
								String join = buildJoin(
									m_primary.getSchema(), m_primary.getName(), rCols[c],
									rTbl.getSchema(), rTbl.getName(), rCols[c]);
								relatedCols.addElement(join);
							}
						}
					}

					if (relatedCols.size() > 0) {
						System.out.println("Found related table!! (" + rTbl.getName() + ")");
						m_related.addTableInfo(rTbl);
						int cSize = relatedCols.size();
						String join = (String) relatedCols.elementAt(0);

						for (int c = 1; c < cSize; c++) {
							join += (" and " + (String) relatedCols.elementAt(c));
						}

						SaDebug.log(join);
						RelatedTableJoin jObj = new RelatedTableJoin(rTbl, join, false);
						m_joins.put(rTbl.getName(), jObj);
					}
				}
			}		
		}

		if (m_related != null) {
			return m_related.size();	
		} else {
			return 0;
		}
	}

  //********************************************************************************
	public boolean getColsAsAttributes() {return m_colsAsAttribs;}

  //********************************************************************************
	public String getColumnIndent() {return m_colIndent;}

  //********************************************************************************
	public boolean getCountStar() {
		return m_useCountStar;
	}

  //********************************************************************************
	public StringBuffer getDTD() {
		StringBuffer outBuf = new StringBuffer("<!-- ================================= -->\n");
		outBuf.append("<!-- DTD for Table: " + m_primary.getName());
		if (m_related.size() > 0) {
			outBuf.append(" and other related tables -->\n");
		} else {
			outBuf.append(" -->\n");
		}
		
		// The header names the automatic document element, so that name is brought up to date
		// first.
		updateDocElement();
		outBuf.append("<!-- Document Type: " + getDocumentElementName() + " -->\n");
		outBuf.append("<!-- Generated by Acme Visual-XML -->\n");
		outBuf.append("<!-- ================================= -->\n\n");

		String pEle = m_primary.getTableElementDTD(null);
		
		int index = -1;
		int numDelChars = 0;
		
		// parsing primary columns.
		if (!m_colsAsAttribs) {
			// In element mode the primary content model ends with ')>', and the related sequence
			// is inserted just before it behind a comma, so '(a, b)>' becomes '(a, b, ' plus the
			// sequence plus ')>'.
			index = pEle.indexOf(")>");
			numDelChars = 0;
		} else {
			// In attribute mode with related tables the primary declaration carries ANY; its three
			// characters are cut out and the related sequence is inserted in their place.
			if ((m_related != null) && (m_related.size() > 0)) {	
				// this relatedTables' sequence mongered up by TableInfos 
				// and this dtd generated by TableInfo...
				// this dtd is a bit problematic because it
				// saps all of the inferrance from the col names
				// since column names are represented as attributes...
				index = pEle.indexOf("ANY>");
				if (index >= 0) {
					numDelChars = 3;
				}
			}
		}

		StringBuffer pBuf = null;
		// numDelChars stays 0 unless ANY was found, in which case the primary text is rebuilt
		// without those characters.
		if (numDelChars == 0) {
			pBuf = new StringBuffer(pEle);
		} else {
			String tEle = pEle.substring(0, index);
			tEle += pEle.substring(index + numDelChars);
			pBuf	= new StringBuffer(tEle);
		}

		String rDtd = m_related.getSequenceDTD();

		if ((rDtd != null) && (rDtd.length() > 0)) {
			if (!m_colsAsAttribs) {
				pBuf.insert(index, (", " + rDtd));
			} else {
				pBuf.insert(index, rDtd);
			}

			outBuf.append(pBuf);

			// Columns already used by the primary table are passed as the skip list to the related
			// tables' declarations.
			Vector skip = m_primary.getUsedColumnsVector();

			SaDebug.log("QueryDriver (getDTD): calling getTableElementDTD for related tables");
			outBuf.append(m_related.getTableElementDTD(skip, m_colsAsAttribs));
		} else {
			outBuf.append(pBuf);
		}

		outBuf.append("\n<!ELEMENT\t" + getDocumentElementName() + "\t( " + m_primary.getName() + "+ )>");

		return outBuf;
	}

  //********************************************************************************
	public String getDTDURI() {return m_dtdURI;}

  //********************************************************************************
	public boolean getDistinct() {
		return m_distinct;
	}

  //********************************************************************************
	public String getDocumentElementName() {
		if (m_primary != null) {
			updateDocElement();
		}
		return m_docElementName;
	}

  //********************************************************************************
	public StringBuffer getEmptyXML() {
		StringBuffer outBuf = new StringBuffer("<?xml version=\"1.0\"?>");
		outBuf.append("\n" + makeDocEleStartTag() + "\n");

		try {
			// throw null for field values
			m_primary.fetchRowAsXML(null, outBuf);

			SaDebug.log("QueryDriver (getEmptyXML): calling fetch for related tables");
			m_related.fetchRowAsXML(null, outBuf);
			
			m_primary.appendTableEndTag(outBuf, "");
			outBuf.append(makeDocEleEndTag());
		} catch (Exception e) {
			SaDebug.log("Exception.....=> " + e);
			PrintStream s = SaDebug.getStream();
			if (s != null) {
				e.printStackTrace(s);
			}
			e.printStackTrace();
		}
		
		return outBuf;
		
	}

  //********************************************************************************
	public IRelDbObjFilter getFilter() {
		// Aligns the filter's document name with the current document element before handing the
		// filter out.
		updateFilterDocElement();
		return m_filter;
	}

  //********************************************************************************
	public StringBuffer getFilterDocument() {
		// Returns the filter's XML form built from its own arguments, or null when there is no
		// filter.
		if (m_filter == null) {
			return null;
		}
		updateFilterDocElement();
		DataObjArgs args = m_filter.getFilterArgs();
		return m_filter.getXMLVersion(args);
	}

  //********************************************************************************
	public String getLastExecError() {
		return m_lastExecError;
	}

  //********************************************************************************
	public int getMaxRows() { 
		return m_maxRows; 
	}

	/**
	* @return the order by override string, or null if none is set
	*/
  //********************************************************************************
	public String getOrderByOverride() {
		return m_orderByOverride;	
	}

  //********************************************************************************
	public String getPrimaryColumnIndent() {return m_primaryColIndent;}

  //********************************************************************************
	public String getPrimaryTableIndent() {return m_primaryTblIndent;}

  //********************************************************************************
	public TableInfo getPrimaryTableInfo() {return m_primary;}

  //********************************************************************************
	public String getProductName() {
		// Maps the lowercased database product name to the short vendor token the SQL builders
		// compare against; 'Microsoft SQL Server' gives 'sqlserver'. No connection, no metadata,
		// an exception or an unrecognised product all give 'other', which the SQL builders treat
		// as ANSI.
		String ven = "other";
		SaConnectionWrapper con = getJDBCConn();
		if (con == null) {
			return ven;
		}
		 
		DatabaseMetaData md = null;
		try {
			md = con.m_conn.getMetaData();
			if (md == null) {
				return ven;
			}
		 	
			String tStr = md.getDatabaseProductName().toLowerCase();
			SaDebug.log("QueryDriver:getProductName->Product name=" + tStr);
			
			// Substrings are tested in the order written and the first match wins.
			if (tStr.indexOf("oracle") >= 0) {
				ven = "oracle";
		  } else if (tStr.indexOf("db2") >= 0) {
		  	ven = "db2";
			} else if (tStr.indexOf("microsoft sql server") >= 0) {
		  	ven = "sqlserver";
			} else if (tStr.indexOf("sybase") >= 0) {
		  	ven = "sybase";
			} else if (tStr.indexOf("informix") >= 0) {
		  	ven = "informix";
			} else if (tStr.indexOf("access") >= 0) {
		  	ven = "access";
			}
		
		  return ven;
		} catch (Exception e) {
		  return ven;
		}
	}

  //********************************************************************************
	protected String getQuerySQL() {
		// The statement is built as SELECT, FROM, join conditions, the where modifier, the filter
		// and ORDER BY, in that order; useCount records whether a WHERE keyword has been written,
		// so each later part starts with WHERE or continues with 'and'.
		String vendor = getProductName();
		boolean oJoinInFromClause = false;
		// Outer joins go in the FROM clause wherever getRelatedTableFromClause writes them the ANSI
		// way: every vendor but oracle, sybase and informix.
		if (!vendor.equals("oracle") && !vendor.equals("sybase") && !vendor.equals("informix")) {
			oJoinInFromClause = true;
		}

		String oBy = "";

		int useCount = 0;
		String pSel = m_primary.getSelString();
		if ((pSel != null) && (pSel.length() >= 1)) {
			// The count of used primary columns is handed to the related tables' getSelString.
			int nIndex = m_primary.getUsedColumnCount();
			String sql = "SELECT \n";
			if (m_useCountStar) {
				sql += "COUNT(*) ";
			}
			if (m_distinct) {
				sql += "DISTINCT ";
			}
			sql += pSel;
			oBy = pSel;

			String tStr = "";
			if (m_related != null) {	
				tStr = m_related.getSelString(nIndex);
				if (tStr.length() > 0) {
					sql += ", \n" + tStr;
					oBy += (", \n" + tStr);
				}
			}

			sql += "\nFROM \n";

			// Related tables follow the primary name in FROM, as a comma list or with outer join
			// syntax, as getRelatedTableFromClause decides.
			sql += m_primary.getFromClauseName();

			if (m_related != null) {
				tStr = getRelatedTableFromClause();
				if (tStr.length() > 0) {
					sql += "\n" + tStr;
				}
			}

			if (m_related != null && m_joins != null && m_joins.size() > 0) {
				// walk the related tables in the specified order (may or may
				// not be the same as m_joins); only tables whose useFlag is
				// set contribute a join.
				Vector rList = m_related.getTableOrder();
				int rSize = rList.size();
				if (rSize > 0) {
					useCount = 0;
					// Each condition is added with a trailing ' and ', then the last one is cut
					// off: 'A and \nB and \n' becomes 'A and \nB'. When no table contributes a
					// condition the WHERE text is dropped entirely.
					tStr = "\nWHERE \n";
					for ( int i = 0; i < rSize; i++ ) {
						String rTbl = (String)rList.elementAt(i);
						TableInfo rInfo = m_related.getTableInfo(rTbl);
						if ((rInfo != null) && rInfo.getUseFlag()) {
							RelatedTableJoin jObj = (RelatedTableJoin)m_joins.get(rTbl);
							// Where the outer join already sits in FROM as LEFT OUTER JOIN ... ON,
							// its condition is left out here; otherwise the vendor form from
							// getOuterJoinClause is written, which for informix is the plain
							// condition matching its OUTER table group.
							if(jObj.m_useOuterJoin){
								if(!oJoinInFromClause) {
									tStr += jObj.getOuterJoinClause(vendor) + " and \n";
									useCount++;
								}
							} else {
								tStr += jObj.getJoinClause() + " and \n";
								useCount++;
							}
						}
					}

					int index = tStr.lastIndexOf(" and ");
					if (index >= 0) {
						tStr = tStr.substring(0, index);
					}
		
					if (useCount > 0) {
						sql += tStr;
					}
				}
			}

			// The modifier is appended raw after a newline; when no WHERE exists yet, 'WHERE 1 =
			// 1' is written first, so the modifier text must begin with its own connective such as
			// 'and'.
			if(m_whereClauseModifier != null) {
				if(useCount == 0) {
					useCount++;
					sql += ("\nWHERE 1 = 1\n");
				} else {
					sql += ("\n");
				}

				sql += m_whereClauseModifier;
			}

			if (m_filter != null) {
				String fClause = m_filter.getFinalFilterClause(null);
				
				if ((fClause != null) && (fClause.length() > 0)) {
					// With schemas on, the filter clause is qualified for the primary and then for
					// each related table, each time only at that table's first occurrence.
					if (m_useSchema) {
						fClause = appendSchema(m_primary, fClause);
						if (m_related != null) {
							Enumeration en = m_related.elements();
							while (en.hasMoreElements()) {
								TableInfo tInfo = (TableInfo) en.nextElement();
								fClause = appendSchema(tInfo, fClause);
							}
						}
					}

					// The filter is always wrapped in parentheses, so an OR inside it cannot
					// combine with the join conditions.
					if (useCount == 0) {
						sql += "\nWHERE (";
					} else {
						sql += "\n and (";
					}
					sql += fClause;
					sql += ")";
				}
			}
			
			// Without an override the rows are ordered by the primary select list, which keeps
			// each primary record's rows together for execQueryBuildXML.
			if (m_orderByOverride != null && m_orderByOverride.length() > 0) {
				sql += ("\nORDER BY \n" + m_orderByOverride);
			} else {
				sql += ("\nORDER BY \n" + pSel);
			}

			SaDebug.log(sql);
			return sql;
		} else {
			SaDebug.log(MSG_STRING + "You must have at least one column selected " +
				"in the primary table '" + m_primary.getName() + "'!!");
			return "";
		}
	}

  //********************************************************************************
	public String getQuerySQLOrderByAll() {
		// Variant of getQuerySQL that lists every related table in FROM as a plain comma list,
		// writes every used join as an inner condition whatever its outer join flag, ignores
		// COUNT(*), DISTINCT and the order by override, and adds the filter without schema
		// qualification.
		String oBy = "";

		int useCount = 0;
		String pSel = m_primary.getSelString();
		if ((pSel != null) && (pSel.length() >= 1)) {
			int nIndex = m_primary.getUsedColumnCount();
			String sql = "SELECT \n";
			sql += pSel;
			oBy = pSel;

			String tStr = "";
			if (m_related != null) {	
				tStr = m_related.getSelString(nIndex);
				if (tStr.length() > 0) {
					sql += ", \n" + tStr;
					oBy += (", \n" + tStr);
				}
			}

			sql += "\nFROM \n";

			sql += m_primary.getFromClauseName();

			if (m_related != null) {
				tStr = m_related.getFromString();
				if (tStr.length() > 0) {
					sql += ", \n" + tStr;
				}
			}

			if (m_related != null && m_joins != null && m_joins.size() > 0) {
				// walk the related tables in the specified order (may or may
				// not be the same as m_joins); only tables whose useFlag is
				// set contribute a join.
				Vector rList = m_related.getTableOrder();
				int rSize = rList.size();
				if (rSize > 0) {
					useCount = 0;
					tStr = "\nWHERE \n";
					for ( int i = 0; i < rSize; i++ ) {
						String rTbl = (String)rList.elementAt(i);
						TableInfo rInfo = m_related.getTableInfo(rTbl);
						if ((rInfo != null) && rInfo.getUseFlag()) {
							RelatedTableJoin jObj = (RelatedTableJoin) m_joins.get(rTbl);
							tStr += (jObj != null ? jObj.getJoinClause() : null) + " and \n";
							useCount++;
						}
					}

					int index = tStr.lastIndexOf(" and ");
					if (index >= 0) {
						tStr = tStr.substring(0, index);
					}
		
					if (useCount > 0) {
						sql += tStr;
					}
				}
			}

			if(m_whereClauseModifier != null) {
				if(useCount == 0) {
					useCount++;
					sql += ("\nWHERE 1 = 1\n");
				} else {
					sql += ("\n");
				}

				sql += m_whereClauseModifier;
			}

			if (m_filter != null) {
				String fClause = m_filter.getFinalFilterClause(null);
				
				if ((fClause != null) && (fClause.length() > 0)) {
					if (useCount == 0) {
						sql += "\nWHERE (";
					} else {
						sql += "\n and (";
					}
					sql += fClause;
					sql += ")";
				}
			}
			
			sql += ("\nORDER BY \n" + pSel);

			SaDebug.log(sql);
			return sql;
		} else {
			SaDebug.log(MSG_STRING + "You must have at least one column selected " +
				"in the primary table '" + m_primary.getName() + "'!!");
			return "";
		}
	}

  //********************************************************************************
	protected String getRegularJoin(){
		// Returns the used related tables, in the configured table order, as a comma list with a
		// leading separator: tables t1 and t2 give ', t1, t2', and no used table gives an empty
		// string.
		String from = "";

		if (m_related == null) {
			return from;
		}

		Vector tOrder = m_related.getTableOrder();
		if (tOrder == null) {
			return from;
		}

		int mSize = tOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) m_related.get((String) tOrder.elementAt(i));
			if (tbl != null && tbl.getUseFlag()) {
				String fStr = tbl.getFromClauseName();
				if ((fStr != null) && (fStr.length() > 0)) {
					from += (fStr + ", ");
				}
			}
		}

		if (from.length() > 0) {
			from = ", " + removeLastComma(from);
		}
		
		return from;
	}

  //********************************************************************************
	public TableInfo getRelatedTable(String tableName) {
		// Returns null for a null name or a table that is not related.
		if ((tableName != null) && (m_related != null)) {
			return (TableInfo) m_related.get(tableName);
		} else {
			return null;
		}
	}

  //********************************************************************************
	protected String getRelatedTableFromClause(){
		// Splits the used related tables, in table order, into outer joined and regular ones by
		// their join objects, then renders them for the vendor: a plain comma list, informix's
		// OUTER group, or ANSI LEFT OUTER JOIN clauses followed by the regular tables.
		String from = "";

		if (m_related == null) {
			return from;
		}

		Vector tOrder = m_related.getTableOrder();
		if (tOrder == null) {
			return from;
		}
		Vector oJoinTables = new Vector();
		Vector regTables = new Vector();
		boolean anyOuterJoin = false;
		RelatedTableJoin join;
		int mSize = tOrder.size();

		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) m_related.get((String) tOrder.elementAt(i));
			if (tbl != null && tbl.getUseFlag()) {
				String fStr = tbl.getFromClauseName();
				if ((fStr != null) && (fStr.length() > 0)) {
					// Every used related table is expected to have a join stored in m_joins under
					// its name.
					join = (RelatedTableJoin)m_joins.get(tbl.getName());
					if (join.m_useOuterJoin) {
						anyOuterJoin = true;
						oJoinTables.addElement(tbl);
					} else {
						regTables.addElement(tbl);
					}
				}
			}
		}

		String ven = getProductName();

		// Oracle and sybase write outer joins in the WHERE clause, so their FROM clause is the
		// plain comma list even when some joins are outer.
		if (!anyOuterJoin || ven.equals("oracle") || ven.equals("sybase")) {
			from = getRegularJoin();
		} else if (ven.equals("informix")) {
			String oClause = "";
			Enumeration oTables = oJoinTables.elements();
			while (oTables.hasMoreElements()) {
				TableInfo tbl = (TableInfo) oTables.nextElement();
				String fStr = tbl.getFromClauseName();
				join = (RelatedTableJoin)m_joins.get(tbl.getName());
				oClause += (fStr + ", ");
			}
			String rClause = ", ";
			Enumeration rTables = regTables.elements();
			while (rTables.hasMoreElements()) {
				TableInfo tbl = (TableInfo) rTables.nextElement();
				String fStr = tbl.getFromClauseName();
				rClause += (fStr + ", ");
			}
			// With outer table t1 and regular table t2 this yields ', OUTER (t1), t2'.
			from = ", OUTER (" + removeLastComma(oClause)+ ")";
			if (rClause.length() > 2) {
				from += removeLastComma(rClause);
			}
		} else { //ANSI
			Enumeration oTables = oJoinTables.elements();
			while (oTables.hasMoreElements()) {
				TableInfo tbl = (TableInfo) oTables.nextElement();
				String fStr = tbl.getFromClauseName();
				join = (RelatedTableJoin)m_joins.get(tbl.getName());
				// Each outer table becomes ' LEFT OUTER JOIN t1 ON ' plus its schema-aware join on
				// its own line, continuing straight from the primary name; regular tables then
				// follow as ', t2'.
				from += (" LEFT OUTER JOIN " + fStr + " ON " + join.getJoinClause() + "\n ");
			}
			String rClause = ", ";
			Enumeration rTables = regTables.elements();
			while (rTables.hasMoreElements()) {
				TableInfo tbl = (TableInfo) rTables.nextElement();
				String fStr = tbl.getFromClauseName();
				rClause += (fStr + ", ");
			}
			if (rClause.length() > 2) {
				from += removeLastComma(rClause);
			}
		}
		
		return from;
	}

  //********************************************************************************
	/**
	* This method returns a new Hashtable containing the join clauses.
	*/
	public Hashtable getRelatedTableJoins() {
		// Values are the stored join strings without schema qualification or outer join syntax,
		// and the table itself is new, so putting into or removing from it leaves the driver's
		// joins unchanged.
		Hashtable joins = new Hashtable();

		Enumeration en = m_joins.keys();
		while (en.hasMoreElements()) {
			String tbl = (String) en.nextElement();
			RelatedTableJoin join = (RelatedTableJoin) m_joins.get(tbl);
			joins.put(tbl, join.m_join);
		}
		
		return joins;
	}

  //********************************************************************************
	public Vector getRelatedTableOrder() {
		return m_related.getTableOrder();
	}

  //********************************************************************************
	public TableInfos getRelatedTables() {return m_related;}

  //********************************************************************************
	public String getTableIndent() {return m_tblIndent;}

  //********************************************************************************
	public boolean getUseDTD() {
		return m_useDTD;
	}

  //********************************************************************************
	public boolean getUseSchema() {return m_useSchema;}

  //********************************************************************************
	public String getWhereClauseModifier() {return m_whereClauseModifier;}

  //********************************************************************************
	public String getXMLClassDefinition() {
	
	    // Describes the methods doReq accepts: each entry gives the display name, the method id
	    // doReq matches on, the arguments as type and name, and the return Java class, empty for
	    // methods without a result. A method id changed here has to be changed in doReq too.
	    StringBuffer metaData = new StringBuffer("<?xml version=\"1.0\"?>" + 
				"<DataObject>\n");
 
		metaData.append("<Methods>\n");
		// m1
		metaData.append("<Method ");
		XMLFormatUtils.appendAttribute(metaData, "name","setPrimaryTable");
		XMLFormatUtils.appendAttribute(metaData, "methodId","setPrimaryTable_catalog_schema_tableName");
		metaData.append('>');
		metaData.append("<Arguments>\n");
		XMLFormatUtils.appendArgument(metaData,"catalog", "String");
		XMLFormatUtils.appendArgument(metaData,"schema", "String");
		XMLFormatUtils.appendArgument(metaData,"tableName", "String");
		metaData.append("</Arguments>\n");
		metaData.append("<ResultColumns/>");

        	metaData.append("<ReturnValue ");
		XMLFormatUtils.appendAttribute(metaData, "javaClass","Boolean");
       		metaData.append("/>");

		metaData.append("</Method>\n");
		// m2
		metaData.append("<Method ");
		XMLFormatUtils.appendAttribute(metaData, "name","setPrimaryTable");
		XMLFormatUtils.appendAttribute(metaData, "methodId","setPrimaryTable_relatedTable");
		metaData.append('>');
		metaData.append("<Arguments>\n");
		XMLFormatUtils.appendArgument(metaData,"relatedTable", "String");
		metaData.append("</Arguments>\n");
		metaData.append("<ResultColumns/>");

        	metaData.append("<ReturnValue ");
		XMLFormatUtils.appendAttribute(metaData, "javaClass","Boolean");
       		metaData.append("/>");

		metaData.append("</Method>\n");
		// m3
		metaData.append("<Method ");
		XMLFormatUtils.appendAttribute(metaData, "name","getPrimaryTableInfo");
		XMLFormatUtils.appendAttribute(metaData, "methodId","getPrimaryTableInfo");
		metaData.append('>');
		metaData.append("<Arguments/>\n");
		metaData.append("<ResultColumns/>");

        	metaData.append("<ReturnValue ");
		XMLFormatUtils.appendAttribute(metaData, "javaClass","TorreNo.simext.TableInfo");
       		metaData.append("/>");

		metaData.append("</Method>\n");

		Vector nArgs = null;

		// appendMethod takes each argument as a 'Type|name' string.
		nArgs = new Vector();
		nArgs.addElement("String|catalog");
		nArgs.addElement("String|schema");
		nArgs.addElement("String|table");
		nArgs.addElement("Boolean|useSchema");
		nArgs.addElement("String|joinClause");
		XMLFormatUtils.appendMethod(metaData, "addRelatedTable","addRelatedTable_catalog_schema_table_useSchema_joinClause","Boolean", nArgs, null);

		nArgs = new Vector();
		nArgs.addElement("String|tableName");
		XMLFormatUtils.appendMethod(metaData, "getRelatedTable","getRelatedTable_tableNameString","TorreNo.simext.TableInfo", nArgs, null);

		nArgs = new Vector();
		XMLFormatUtils.appendMethod(metaData, "execQueryBuildXML","execQueryBuildXML","StringBuffer", nArgs, null);

		nArgs = new Vector();
		XMLFormatUtils.appendMethod(metaData, "getRelatedTableJoins","getRelatedTableJoins","Hashtable", nArgs, null);

		nArgs = new Vector();
		nArgs.addElement("Boolean|val");
		XMLFormatUtils.appendMethod(metaData, "setColsAsAttributes","setColsAsAttributes_valBoolean","", nArgs, null);

		nArgs = new Vector();
		nArgs.addElement("Vector|tOrder");
		XMLFormatUtils.appendMethod(metaData, "setRelatedTableOrder","setRelatedTableOrder_tOrderVector","", nArgs, null);

		nArgs = new Vector();
		nArgs.addElement("String|eleName");
		XMLFormatUtils.appendMethod(metaData, "setDocumentElementName","setDocumentElementName_eleNameString","", nArgs, null);

		nArgs = new Vector();
		nArgs.addElement("String|uri");
		XMLFormatUtils.appendMethod(metaData, "setDTDURI","setDTDURI_uriString","", nArgs, null);
		metaData.append("</Methods>\n"); 

		metaData.append("</DataObject>");
		return metaData.toString();
	}

  //********************************************************************************
	protected void handleSQLException(SQLException ex) {
		// Leaves m_lastExecError untouched when the message contains 'Function sequence error';
		// otherwise it writes code, state and message of this exception and of every one chained
		// after it through getNextException.
		if (ex == null) {
			return;
		} 
		if (ex.getMessage().indexOf("Function sequence error") < 0) {	
			m_lastExecError = "SQLException(s) thrown!!";
			m_lastExecError += ("\nError Code:" + ex.getErrorCode());
	    	m_lastExecError += ("\nSQL State :" + ex.getSQLState());
	    	m_lastExecError += ("\nMessage   :" + ex.getMessage() + "\n");
	    	while (ex != null) {
	    		ex = ex.getNextException();
	    		if (ex != null) {
	    			m_lastExecError += ("\nError Code:" + ex.getErrorCode());
	    			m_lastExecError += ("\nSQL State :" + ex.getSQLState());
	    			m_lastExecError += ("\nMessage   :" + ex.getMessage() + "\n");
	    		}
			}
		}
	}

  //********************************************************************************
	/**
	* Initializes the m_dtdURI variable as a file:/// URI built from the
	* given path, with backslashes turned into forward slashes. A null or
	* empty path clears it.
	*/
	public void initDTDURI(String filePath) {
		if ((filePath != null) && (filePath.length() >= 1)) {
			String nFile = "file:///" + filePath;
			nFile = nFile.replace('\\', '/');
			m_dtdURI = nFile;
		} else {
			m_dtdURI = "";	
		}
	}

  //********************************************************************************
	public static void main(String[] args) {
		// Command-line check: binds a QueryDriver through BindDriver with setPrimaryTable
		// arguments, finds related tables by imported and exported keys, switches to attribute
		// mode and logs the empty XML template.
		SaDebug.enable(true);
		BindDriver test = new BindDriver();

		test.setLogin(args, 1);
		String tbl = "authors";
		String schema = "";
		test.m_impClass 	= "TorreNo.simext.QueryDriver";
		test.m_methodId 	= "setPrimaryTable_catalog_schema_tableName";
		test.m_methodName   = "setPrimaryTable";

		// setup method args.
		DataObjArgs margs = new DataObjArgs();
		DataObjArg arg = new DataObjArg("catalog", "String", new String(test.m_database));
		margs.addArg(arg);

		if ((args != null) && (args.length > 0)) {
			// A first argument of 'dbo.authors' is split at its first dot into schema dbo and
			// table authors; without an argument the table is authors with an empty schema.
			tbl = args[0];
			int index = 0;
			if ((index = tbl.indexOf('.')) > 0) {
				schema = tbl.substring(0, index);
				tbl = tbl.substring(index + 1);
			}
		}
		arg	= new DataObjArg("schema", "String", schema);
		margs.addArg(arg);
		arg = new DataObjArg("tableName", "String", tbl);
		margs.addArg(arg);

		// bind to the object.
		test.doBind(margs, null);

		IDataObjSource src = test.m_bindAdapter.getDataObjSource();

		if (src == null) {
			return;
		}

		QueryDriver q = (QueryDriver) src;
		TableInfo pt = q.getPrimaryTableInfo();
		// check for null pt
		if (pt == null) {
			SaDebug.log("pt is NULLLLLLL");
		} else {
			SaDebug.log("PRIMARY TABLE Name=" + pt.getName());
		}

		// try the RDO extensions.
		q.findRelatedTables(FIND_RELATED_VIAIMPEXP);
		// make sure these settings flow down to aggregated tables.
		q.setColsAsAttributes(true);

		StringBuffer outBuf = q.getEmptyXML();
		SaDebug.log(outBuf.toString());
	}

  //********************************************************************************
	protected String makeDocEleEndTag() {
		// Both tag builders refresh the automatic name first, so a start and an end tag made with
		// no table change in between carry the same name.
		updateDocElement();
		return XMLFormatUtils.makeEndTag(m_docElementName);
	}

  //********************************************************************************
	protected String makeDocEleStartTag() {
		updateDocElement();
		return XMLFormatUtils.makeStartTag(m_docElementName);
	}

  //********************************************************************************
	protected void processImpExpTables(SaCbs cbs, int impOrExp) {
		if ((cbs != null) && (cbs.SaGetNumRows(0) > 0)) {
		
			int rTableColumn = 2;
			if (impOrExp == FIND_RELATED_VIAEXPORT) {
				rTableColumn = 6;
			}

			String rTables[] = SaJDBCExt.getColumnAsStringArray(cbs, 0, rTableColumn);
			int rLen = 0;

			if ((rTables != null) && ((rLen = rTables.length) > 0)) {
				for (int i = 0; i < rLen; i++) {
					String rTblName = rTables[i];

					if ((rTblName != null) && (rTblName.length() >= 1) && (m_primary == null || !m_primary.getName().equals(rTblName))) {
						SaDebug.log(rTblName);
					
						String pTableSchema = cbs.SaGetValueByGroup(0, 5, i);
						String pTable 		= cbs.SaGetValueByGroup(0, 6, i);
						String pCol  		= cbs.SaGetValueByGroup(0, 7, i);
						String fTableSchema = cbs.SaGetValueByGroup(0, 1, i);
						String fTable 	    = cbs.SaGetValueByGroup(0, 2, i);
						String fCol 	    = cbs.SaGetValueByGroup(0, 3, i);

						String join = buildJoin(pTableSchema, pTable, pCol, 
												fTableSchema, fTable, fCol);
						SaDebug.log(join);

						TableInfo rTbl = null;
						rTbl = m_related.getTableInfo(rTblName);

						// A table met for the first time is created and registered; a table seen
						// again, as with a multi-column key or a table both imported and exported,
						// gets the new condition appended with ' and ' to its existing join.
						if (rTbl == null) {
							// add this table as a related table.
							rTbl = new TableInfo();
							rTbl.initEnvironment(this);
							String rTblSchema = cbs.SaGetValueByGroupSafe(0, 1, i);
							if (!rTbl.setTable(m_catalog, rTblSchema, rTblName)) {
								String msg = MSG_STRING;
			  msg += "findRelatedTables: Recognized '" + rTblName + "'... But failed to init TableInfo!!";
			  System.err.println(msg);
			  SaDebug.log(msg);
							} else {
								rTbl.setUseSchema(m_useSchema);
								rTbl.setColsAsAttributes(m_colsAsAttribs);
								rTbl.setTableIndent(m_tblIndent);
								rTbl.setColumnIndent(m_colIndent);

								m_related.addTableInfo(rTbl);
								RelatedTableJoin jObj = new RelatedTableJoin(rTbl, join, false);
								m_joins.put(rTblName, jObj);
							}
						} else {
							RelatedTableJoin jObj = (RelatedTableJoin) m_joins.get(rTblName);
							String tJoin = jObj.m_join;
							if (tJoin != null) {
								tJoin += " and " + join;
							} else {
								tJoin = join;	
							}
							jObj.m_join = tJoin;
							m_joins.put(rTblName, jObj);
						}
					}
				}
			}
		}
	}

  //********************************************************************************
	/**
	* Utility function that removes a trailing ', ' or ','
	* from the end of a string (if it exists).
	*/
	protected String removeLastComma(String fStr) {
		// For example 'a, b, ' loses its last two characters to become 'a, b', and 'ab,' becomes
		// 'ab'; strings of two characters or fewer are returned unchanged.
		String from = fStr;

		int fLen = from.length();
		if (fLen > 2) {
			if(from.charAt(fLen - 2) == ',') {
				from = from.substring(0, (fLen - 2));
			} else if (from.charAt(fLen - 1) == ',') {
				from = from.substring(0, (fLen - 1));
			}
		}
		return from;
	}

  //********************************************************************************
	public void removeRelatedTable(String table) {
		// Both maps are keyed by table name, so both are updated to keep a join from outliving its
		// table or the reverse.
		if (table == null) {
			return;
		}

		// remove from both lists.
		m_related.removeTableInfo(table);
		m_joins.remove(table);
	}

  //********************************************************************************
	public void resetDocElement() {
		m_docElementName = DOCELE_PREFIX;	
		updateDocElement();
	}

  //********************************************************************************
	public void resetRelatedTables() {
		// Clears the related tables and, when present, every stored join.
		m_related.clear();
		if (m_joins != null) {
			m_joins.clear();
		}
	}

  //********************************************************************************
	public void setColsAsAttributes(boolean val) {
		// Pushes the mode to the primary and to every current related table; tables added later
		// copy m_colsAsAttribs when they are created.
		m_colsAsAttribs = val;
		if (m_primary != null) {
			m_primary.setColsAsAttributes(m_colsAsAttribs);
		}
		m_related.setColsAsAttributes(m_colsAsAttribs);
	}

  //********************************************************************************
	public void setColumnIndent(String indent) {
		// Only related tables are updated; the primary table's column indent is set through
		// setPrimaryColumnIndent.
		m_colIndent = indent;
		m_related.setColumnIndent(m_colIndent);
	}

  //********************************************************************************
	public void setCountStar(boolean useCountStar) {
		m_useCountStar = useCountStar;
	}

  //********************************************************************************
	public void setDTDURI(String uri) {m_dtdURI = uri;}

  //********************************************************************************
	public void setDistinct(boolean useDistinct) {
		m_distinct = useDistinct;
	}

	/**
	* Sets the name of the document element and updates the filter
	* document name accordingly.
	*
	* @param eleName - a String value specifying the name of the parent element
	*/
  //********************************************************************************
	public void setDocumentElementName(String eleName) {
		// A name that still starts with DOCELE_PREFIX is replaced by updateDocElement on the next
		// refresh; any other name is kept as given.
		m_docElementName = eleName;
		updateFilterDocElement();
	}

  //********************************************************************************
	public void setFilter(IRelDbObjFilter filter){
		// A null argument installs a fresh default filter, so m_filter is never null after this
		// call.
		if (filter != null) {
			m_filter = filter;
		} else {
			m_filter = new RelDbObjFilter(DOCELE_PREFIX + FILTERDOCELE_SUFFIX, 0);
		}
		updateFilterDocElement();
	}

  //********************************************************************************
	public void setMaxRows(int maxRows) {
		m_maxRows = maxRows;
	}

	/**
	* Set the order by override for the SQL statement.
	*
	* @param newOrderBy the new order by clause string (null or blank = the
	* primary table's selected columns)
	*/
  //********************************************************************************
	public void setOrderByOverride(String newOrderBy) {
		if (newOrderBy != null && newOrderBy.trim().length() < 1) {
			newOrderBy = null;
		}
		m_orderByOverride = newOrderBy;
	}

  //********************************************************************************
	public void setPrimaryColumnIndent(String indent) {
		m_primaryColIndent = indent;
		if (m_primary != null) {
			m_primary.setColumnIndent(m_primaryColIndent);
		}
	}

  //********************************************************************************
	public boolean setPrimaryTable(String relatedTable) {
		// Returns false when there are no related tables or the name is unknown; otherwise the
		// chosen table's catalog and schema are read before resetRelatedTables discards it, and it
		// becomes the new primary with no related tables.
		boolean ret = false;

		if ((m_related != null) && (m_related.size() > 0)) {
			TableInfo nPrimary = m_related.getTableInfo(relatedTable); 
			
			if (nPrimary == null) {
				return false;
			}

			resetRelatedTables();
			ret = setPrimaryTable(nPrimary.getCatalog(), nPrimary.getSchema(), relatedTable);
		}

		return ret;
	}

  //********************************************************************************
	public boolean setPrimaryTable(String catalog, String schema, 
		String tableName){
		
		// Never returns false: an empty name or a table that setTable cannot load raises a
		// RuntimeException, and any exception inside is rethrown as a RuntimeException carrying
		// only its message.
		if ((tableName != null) && (tableName.length() >= 1)) {
			m_catalog = catalog; // do it this way in case init env bombs...
			super.initContext();
			try {
				m_primary = new TableInfo();	
				m_primary.setIsPrimary(true);
				m_primary.initEnvironment(this);
				// Setting a primary clears m_related before the new table is loaded.
				m_related.clear();
				if (!m_primary.setTable(m_catalog, schema, tableName)) {
					String msg = MSG_STRING;
		  msg += "setPrimaryTable: Unable to create TableInfo object!!";
		  SaDebug.log(msg);
					throw new RuntimeException(msg);
				} else {
					// The primary takes the driver-wide schema flag, attribute mode and the
					// primary-specific indents.
					m_primary.setUseSchema(m_useSchema);
					m_primary.setColsAsAttributes(m_colsAsAttribs);
					m_primary.setTableIndent(m_primaryTblIndent);
					m_primary.setColumnIndent(m_primaryColIndent);
					SaDebug.log(MSG_STRING +"Primary=>" + catalog + "," + schema + "," + tableName + ",");
					return true;
				}
			} catch (Exception e) {
				SaDebug.log("Exception in setPrimary... " + e);
				PrintStream s = SaDebug.getStream();
				if (s != null) {
					e.printStackTrace(s);
				}
				throw new RuntimeException(e.getMessage());
			}
		} else {
			String msg = MSG_STRING;
	msg += "setPrimaryTable: tableName argument is null or empty!!";
	SaDebug.log(msg);
			throw new RuntimeException(msg);
		}
	}

  //********************************************************************************
	public void setPrimaryTableIndent(String indent) {
		m_primaryTblIndent = indent;
		if (m_primary != null) {
			m_primary.setTableIndent(m_primaryTblIndent);
		}
	}

  //********************************************************************************
	public void setRelatedTableOrder(Vector tOrder) {
		m_related.setTableOrder(tOrder);
	}

  //********************************************************************************
	public void setSchema(String schema) {
		// Changes the schema of the primary and all related tables but not whether schemas appear
		// in the SQL, which setUseSchema controls.
		if (m_primary != null) {
			m_primary.setSchema(schema);
		}
		if (m_related != null) {
			m_related.setSchema(schema);
		}
	}

  //********************************************************************************
	public void setTableIndent(String indent) {
		m_tblIndent = indent;
		m_related.setTableIndent(m_tblIndent);
	}

  //********************************************************************************
	public void setUseDTD(boolean val) {m_useDTD = val;}

  //********************************************************************************
	public void setUseSchema(boolean val) {
		// The flag is copied to the primary and every related table; buildJoin reads it only when
		// a join string is created, so joins already stored keep their form.
		m_useSchema = val;
		if (m_primary != null) {
			m_primary.setUseSchema(val);
		}
		if (m_related != null) {
			m_related.setUseSchema(val);
		}
	}

  //********************************************************************************
	/**
	* Adds additional statements to the WHERE clause. A blank string clears
	* the modifier.
	* @param addToWhereClause the new where clause additions as a String
	*/
	public void setWhereClauseModifier(String addToWhereClause){
		if ((addToWhereClause != null) && (addToWhereClause.trim().length() < 1)) {
			addToWhereClause = null;
		}
		m_whereClauseModifier = addToWhereClause;
	}

  //********************************************************************************
	protected void updateDocElement() {
		// The name is regenerated only while it still starts with DOCELE_PREFIX, as prefix plus
		// primary name plus the related tables' suffix; a caller-chosen name without the prefix is
		// kept. While the name is automatic, m_primary must be set because it is dereferenced
		// here.
		if (m_docElementName.startsWith(DOCELE_PREFIX)) {
			m_docElementName = DOCELE_PREFIX + m_primary.getName() + 
			m_related.getDocElementSuffix();
		}
	}

  //********************************************************************************
	protected void updateFilterDocElement() {
		if (m_filter != null) {
			// A filter whose own name starts with the prefix gets the document element name plus
			// 'Filter', so 'AutoGenQuery_authors' gives 'AutoGenQuery_authorsFilter'; any other
			// filter gets the document element name itself.
			if (m_filter.getFilterName().startsWith(DOCELE_PREFIX)) {
				String filterDoc = getDocumentElementName() + 	
				FILTERDOCELE_SUFFIX;
				m_filter.setFilterDocumentName(filterDoc);
			} else {
				m_filter.setFilterDocumentName(getDocumentElementName());
			}
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
// class RelatedTableJoin
  ////////////////////////////////////////////////////////////////////////////////////////////////////
	protected class RelatedTableJoin {
		/**
		 * Join text that the outer class reads and rewrites directly when further key conditions
		 * are added.
		 */
		private String m_join = "";
		public boolean m_useOuterJoin = false;
		public TableInfo m_table = null;

    //********************************************************************************
		RelatedTableJoin(TableInfo table, String string, boolean useOuterJoin) {
			m_join = string;
			m_useOuterJoin = useOuterJoin;
			m_table = table;
		}
    //********************************************************************************
		public String getJoinClause() {
			// When the related table uses its schema, the first occurrence of the related table
			// and then of the primary table in the join is prefixed with its schema; otherwise the
			// stored text comes back as is.
			String join = m_join;
			if (m_table == null) {
				SaDebug.log("m_table is null returning " + join);
				return join;
			}

			if (!m_table.getUseSchema()) {
				return join;
			}

			SaDebug.log("&&&&&&& join1 " + join);
			join = appendSchema(m_table, join);
			SaDebug.log("&&&&&&& join2 " + join);
			join = appendSchema(m_primary, join);
			SaDebug.log("&&&&&&& join3 " + join);
		
			return join;
		}
    //********************************************************************************
		public String getOuterJoinClause(String vendor) {
			// Splits the condition at its first '=' and marks the outer side in the vendor's
			// WHERE-clause syntax; any other vendor, an inner join, or a condition without '=' or
			// without the searched table name returns the plain condition.
			String join = getJoinClause();
			if (!m_useOuterJoin) {
				return join;
			}

			int eIndex = join.indexOf("=");
			if (eIndex < 0) {
				return join;
			}

			String primary = m_primary.getName();
			String rel = m_table.getName();
			String left = join.substring(0, eIndex);
			String right = join.substring(eIndex + 1);

			//if this is sybase we have to determine which side of the equals sign *= will go on
			//for the "outer" side:
			if(vendor.equals("sybase")) {
				// Sybase puts the '*' on the primary side: in 'authors.au_id=titleauthor.au_id'
				// with primary authors the name lies before '=', giving 'authors.au_id *=
				// titleauthor.au_id'. A case-insensitive search is tried when the exact name is
				// not found.
				int pIndex = join.indexOf(primary);
				if (pIndex < 0) {
					String jStr = join.toLowerCase();
					pIndex = jStr.indexOf(primary.toLowerCase());
					if (pIndex < 0) {
						return join;
					}
				}
				if (pIndex < eIndex) {
					return left + " *= " + right;
				} else {
					return left + " =* " + right;
				}
			}

			if (vendor.equals("oracle")) {
				// Oracle puts '(+)' on the related side: titleauthor is found at index 14, after
				// '=' at 13, so the same condition becomes 'authors.au_id = titleauthor.au_id(+)'.
				int rIndex = join.indexOf(rel);
				if (rIndex < 0) {
					String jStr = join.toLowerCase();
					rIndex = jStr.indexOf(rel.toLowerCase());
					if (rIndex < 0) {
						return join;
					}
				}
				if (rIndex < eIndex) {
					return left + "(+) = " + right;
				} else {
					return left + " = " + right + "(+)";
				}
			}
			//else it's not sybase or oracle
			return join;
		}
	}  // end RelatedTableJoin inner class
} // end class QueryDriver
