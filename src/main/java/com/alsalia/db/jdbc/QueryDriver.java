/*
 * Builds a SELECT over one primary table and any number of joined related tables, runs it over
 * JDBC and renders the result as an XML document whose root element wraps one element per primary
 * record, with the related rows nested inside. Table descriptions live in m_primary and m_related,
 * join conditions live in m_joins under the same table names, and row filtering comes from
 * m_filter, whose arguments switch execution to a prepared statement. setPrimaryTable must come
 * before adding related tables or asking for SQL, XML or a DTD: those paths dereference m_primary,
 * and setPrimaryTable clears the related tables. Outer joins go either into the FROM clause or
 * into the WHERE clause, depending on a vendor key taken from connection metadata. The root
 * element name and the filter's document name are rebuilt from the current tables for as long as
 * they keep the default prefix.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;
import com.alsalia.db.dataobject.DataObjArgs;
import com.alsalia.db.dataobject.IDataObjConstants;
import com.alsalia.db.dataobject.IXMLFormatConstants;
import com.alsalia.db.dataobject.XMLFormatUtils;
import com.alsalia.db.filter.IRelDbObjFilter;
import com.alsalia.db.filter.RelDbObjFilter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QueryDriver extends DefaultJDBCAccess 
         implements Serializable, IDataObjConstants, IXMLFormatConstants
{
   public static final String MSG_STRING   = "QueryDriver: ";
   public static final String IS_TABLE     = "isTable";
   public static final String IS_PRIMARY_TABLE = "isPrimaryTable";
   public static final String IS_COLUMN    = "isColumn";
   public static final String USE_FLAG     = "useFlag";

   protected String m_metaData = "<?xml version=\"1.0\"?>";
   /**
    * Default root element prefix. While m_docElementName starts with it, updateDocElement rebuilds
    * the name from the current tables, so a name without it stays fixed.
    */
   public static final String DOCELE_PREFIX   = "AutoGenQuery_";
   /**
    * Appended to the root name to form the filter's document name, and to the prefix to name the
    * default filter.
    */
   public static final String FILTERDOCELE_SUFFIX = "Filter";
   protected String m_docElementName = DOCELE_PREFIX;
   /**
    * When non-empty, execQueryBuildXML writes a DOCTYPE with this SYSTEM identifier; initDTDURI
    * turns a file path into such a URI.
    */
   protected String m_dtdURI           = "";
   protected boolean m_useDTD          = false;
   /**
    * Reset at the start of every execQueryBuildXML and set to the message of the last failure seen
    * during that run; an empty string means no error was recorded.
    */
   protected String m_lastExecError    = "";

   /**
    * Shared by statement execution and vendor detection. When null, execQueryBuildXML and
    * getProductName fetch one from the superclass and keep it.
    */
   protected Connection m_connection   = null;
   
   /**
    * Must be set through setPrimaryTable before any SQL, XML, DTD or root-name generation, since
    * all of these dereference it.
    */
   TableInfo m_primary;
   /**
    * Related tables keyed by table name. m_joins uses the same keys, so the two must always be
    * updated together.
    */
   TableInfos m_related = new TableInfos();

   /**
    * Maps a table name to its RelatedTableJoin, which holds the raw join clause and the outer-join
    * flag for that related table.
    */
   Hashtable m_joins;
   /**
    * Its argument count decides between a plain statement and a prepared one; setFilter
    * substitutes this default when handed null.
    */
   IRelDbObjFilter m_filter = new RelDbObjFilter(DOCELE_PREFIX + FILTERDOCELE_SUFFIX, 0);

   /**
    * When true, columns are rendered as XML attributes instead of child elements. It also changes
    * how getDTD splices related tables into the primary element.
    */
   boolean m_colsAsAttribs = false;           
   protected String m_tblIndent      = "\t\t";
   protected String m_colIndent      = "\t\t\t";
   protected String m_primaryTblIndent = "\t";
   protected String m_primaryColIndent = "\t\t";
   protected String m_catalog        = "";
   protected String m_tableName      = "";
   /**
    * Only values above zero are applied to statements, so 0 and -1 both leave the row count
    * unlimited in this code.
    */
   protected int    m_maxRows        = -1;   //0 => no max allowed.  -1 => not set.
   /**
    * Default schema setting for related tables added through overloads without an explicit flag.
    * It also gates schema qualification of the filter clause in getQuerySQL.
    */
   protected boolean m_useSchema     = false;
   protected String m_pKeyMeta    = "";
   protected String m_colMeta    = "";
   /**
    * Extra text appended raw to the WHERE clause; setWhereClauseModifier turns blank input into
    * null.
    */
   protected String m_whereClauseModifier = null;
   protected String m_orderByOverride = null;
   /**
    * Both flags only add a keyword after SELECT in getQuerySQL; getQuerySQLOrderByAll ignores
    * them.
    */
   protected boolean m_useCountStar = false;
   protected boolean m_distinct = false;
   
   
   /**
    * The field initializer already creates m_related; the constructor replaces it with a fresh
    * instance and creates the join table.
    */
   public QueryDriver()
   {
      m_related = new TableInfos();
      m_joins = new Hashtable();
   }

   /**
    * Adds an inner-joined related table that uses the driver's current schema setting.
    */
   public boolean addRelatedTable(String catalog, String schema, String table, String joinClause)
   {
      return addRelatedTable(catalog, schema, table, m_useSchema,
                             joinClause, false);
   }

   /**
    * Same, but with an explicit outer-join choice; schema use is still read from m_useSchema at
    * call time.
    */
   public boolean addRelatedTable(String catalog, String schema, String table, String joinClause,
                                   boolean useOuterJoin)
   {
      return addRelatedTable(catalog, schema, table, m_useSchema,
                             joinClause, useOuterJoin);
   }

   
   public boolean addRelatedTable(String catalog, String schema, String table, boolean useSchema,
                                   String joinClause)
   {
      return addRelatedTable(catalog, schema, table, useSchema, joinClause, false);
   }
   
   public boolean addRelatedTable(String catalog, String schema, String table, boolean useSchema,
                                   String joinClause, boolean useOuterJoin)
   {
      return addRelatedTable(catalog, schema, table, useSchema, joinClause,
                              useOuterJoin, null, null, null);
   }
   
   /**
    * Registers a related table together with its join clause. With a non-empty column list, the
    * table is described by those columns, its alias and the column aliases; otherwise setTable
    * loads it by catalog, schema and name. The table is registered even when setTable returns
    * false, and that result is what the caller gets back. A second call with the same table name
    * replaces the entry in m_joins.
    */
   public boolean addRelatedTable(String catalog, String schema, String table, boolean useSchema,
                                   String joinClause, boolean useOuterJoin, String tableAlias,
                                   Vector colNames, Vector aliases)
   {
      boolean retVal = true;
      TableInfo rTbl = new TableInfo();

      // The table keeps the connection present now; a later setConnection does not reach tables
      // already added.
      rTbl.setConnection(m_connection);
      String lCat = catalog;
      String lSchema = schema;

      if ((colNames != null) && (colNames.size() > 0))
      {
         retVal = rTbl.setTable(lCat, lSchema, table, tableAlias, colNames, aliases);
      }
      else
      {
         retVal = rTbl.setTable(lCat, lSchema, table);
      }

      rTbl.setUseSchema(useSchema);
      // Copies the driver's rendering settings so the new table matches the tables already
      // registered.
      rTbl.setColsAsAttributes(m_colsAsAttribs);
      rTbl.setTableIndent(m_tblIndent);
      rTbl.setColumnIndent(m_colIndent);
      m_related.addTableInfo(table, rTbl);
      RelatedTableJoin join = new RelatedTableJoin(rTbl, joinClause, useOuterJoin);
      m_joins.put(table, join);
      return retVal;
   }

   /**
    * Prefixes the first occurrence of "name." in the clause with the table's schema, but only when
    * the table uses schemas and has a non-empty schema. Example: table ORDERS with schema SALES
    * turns "ORDERS.ID=ITEMS.OID" into "SALES.ORDERS.ID=ITEMS.OID"; a clause that never contains
    * "ORDERS." comes back unchanged.
    */
   public static String appendSchema(TableInfo table, String clause)
   {
      // ASSUME THAT clause is already a qualified join clause for related tables.
      if (!table.getUseSchema())
      {
         return clause;
      }

      String schema = table.getSchema();
      if ((schema == null) || (schema.length() < 1))
      {
         return clause;
      }
      
      int index = clause.indexOf(table.getName()+".");
      
      if (index >= 0)
      {
         String sub1 = clause.substring(0, index);
         String sub2 = clause.substring(index);
         return sub1 + schema + "." + sub2;
      }
      return clause;
   }

   /**
    * Formats an equality join from two column references, schema-qualified when m_useSchema is
    * set. Example: A, ID and B, AID give "A.ID=B.AID", or "S.A.ID=T.B.AID" with schemas S and T.
    */
   protected String buildJoin(String pTableSchema, String pTable, String pCol,
                              String fTableSchema, String fTable, String fCol)
   {
      String join = "";
      if (m_useSchema)
      {
         join = pTableSchema + "." + pTable + "." + pCol + "=" +
                fTableSchema + "." + fTable + "." + fCol;
      }
      else
      {
         join = pTable + "." + pCol + "=" + fTable + "." + fCol;
      }
      return join;
   }
   
   /**
    * Method used to execute the main query.
    */
   public StringBuffer execQueryBuildXML()
   {
      // Failures are reported through m_lastExecError and the dispatch methods instead of being
      // thrown. Every return after the root start tag is written first appends the matching end
      // tag.
      m_lastExecError = "";
      StringBuffer outBuf = new StringBuffer("<?xml version=\"1.0\"?>\n");
      // Refreshes the root name first so the DOCTYPE, start tag and end tag all use the same
      // generated name.
      updateDocElement();
     
      Debug.showMessage("In execQueryBuildXML m_dtdURI is " + m_dtdURI);
      
      if ((m_dtdURI != null) && (m_dtdURI.length() > 0))
      {
         outBuf.append("<!DOCTYPE " + getDocumentElementName() + " ");
         outBuf.append("SYSTEM \"" + m_dtdURI + "\">\n");
      }
      
      outBuf.append(makeDocEleStartTag() + "\n");

      // An empty string from getQuerySQL means the primary table has no selected columns.
      String sql = getQuerySQL();
      if ((sql == null) || (sql.length() < 1))
      {
         //No SQL query?
         m_lastExecError = "execQueryBuildXML: Null of empty SQL Statement";
         dispatchError(m_lastExecError);
         outBuf.append(makeDocEleEndTag());
         return outBuf;
      }

      try
      {
         //Obtain a connection if none has been set
         if (m_connection == null)
         {
            m_connection = super.getConnection();
            if (m_connection==null)
            {
               throw new RuntimeException("QueryDriver: Unable to get connection");
            }
         }

         //Check filter's args.  If > 0 then use prepared statement
         DataObjArgs fArgs  = null;
         // Filter arguments are bound as statement parameters, so any argument forces a
         // PreparedStatement; without arguments the SQL text already holds everything.
         boolean preparedExec = false;
         if (m_filter != null)
         {
            fArgs = m_filter.getFilterArgs();
            if ((fArgs != null) && (fArgs.size() > 0))
            {
               preparedExec = true;
            }
         }

         Statement stmt     = null;
         ResultSet rset     = null;
         // Set only when the driver refuses setMaxRows on a plain statement. The loop then stops
         // on its own after m_maxRows result rows.
         boolean localMaxRows = false;

         //Create query statement and execute the query
         if (!preparedExec)
         {
            stmt = m_connection.createStatement();
            if (m_maxRows > 0)
            {
               try
               {
                  stmt.setMaxRows(m_maxRows);
               }
               catch (Exception e)
               {
                  //presumably, maxRows is not supported by this db,
                  //so rows are counted locally below.
                  localMaxRows = true;
               }
            }
            rset = stmt.executeQuery(sql);
         }
         else
         {
            // On this path a failing setMaxRows is not caught locally, so it ends in the
            // SQLException handler below.
            stmt = m_connection.prepareStatement(sql);
            if (m_maxRows > 0)
            {
               stmt.setMaxRows(m_maxRows);
            }

           // Watch for errors in arguments
            if (m_filter != null)
            {
               try
               {
                  // A binding failure returns the closed document with the message in
                  // m_lastExecError, but dispatches no error event.
                  m_filter.registerArgs((PreparedStatement)stmt, fArgs);
               }
               catch (Exception e)
               {
                  m_lastExecError = e.getMessage();
                  outBuf.append(makeDocEleEndTag());
                  return outBuf;
               }
            }
            rset = ((PreparedStatement)stmt).executeQuery();
         }

         if (rset == null)
         {
            String msg = MSG_STRING;
            msg += "execQueryBuildXML: Error in executeQuery!! ResultSet object is null";
            Debug.showMessage(msg);

            System.err.println(msg);
            m_lastExecError = msg;
            //FireEvent...
            dispatchError(m_lastExecError);
            outBuf.append(makeDocEleEndTag());
            return outBuf;
         }

         // initialize PrimaryTable for new Select Query
         m_primary.initRsetProcessing();
         // initialize related Tables for new SelectQuery
         m_related.initRsetProcessing();

         // The loop groups only consecutive rows that share a primary row id. A primary element
         // opens when the id changes, its related rows collect in local buffers, and it closes
         // when the next id appears or the rows run out. Example: rows (P1,R1), (P1,R2), (P2,R3)
         // yield P1 holding R1 and R2, then P2 holding R3.
         boolean more  = rset.next();
         String pLastRowId = "";
         String pRowId = "";
         int tRowCount = 0;

         while (more)
         {
            // Each row's primary part is rendered into a scratch buffer, but that buffer reaches
            // the output only when the row id differs from the previous row's.
            StringBuffer pBuf = new StringBuffer();

            // for each PrimaryTable row returned, we fetch related values.
            // This may occur n times depending on the number of rows
            // returned or thru and outer join.
            pRowId = m_primary.fetchRowAsXML(rset, pBuf);

            if (!pRowId.equals(pLastRowId))
            {
               // The first record has no open element to close, because pLastRowId starts empty.
               if (pLastRowId.length()>0)
               {
                  // Do this only after the first row has been processed
                  try
                  {
                     m_related.getLocalBuffers(outBuf);
                  }
                  catch (Exception e)
                  {
                     Debug.showMessage("Exception; " + e);
                     m_lastExecError = e.getMessage();
                     //fireEvent
                     dispatchError(m_lastExecError);
                  }
                  m_primary.appendTableEndTag(outBuf, pRowId);
                  // Clears the related tables' per-record state before rows for the next primary
                  // record are collected.
                  m_related.initRsetProcessing();
               }
               
               outBuf.append(pBuf);

               try
               {
                  //NOTE: We are responsible for protecting related tables as a group!!
                  m_related.fetchAsXMLLocally(rset);
               }
               catch (Exception e)
               {
                  Debug.showMessage("Exception; " + e);
                  m_lastExecError = e.getMessage();
                  //fireEvent
                  dispatchError(m_lastExecError);
               }

            }
            else
            {
               // The row belongs to the same primary record as the previous one, so only the
               // related columns carry new data.
               try
               {
                  //NOTE: We are responsible for protecting related tables as a group!!
                  m_related.fetchAsXMLLocally(rset);
               }
               catch (Exception e)
               {
                  Debug.showMessage("Exception; " + e);
                  m_lastExecError = e.getMessage();
                  //fireEvent
                  dispatchError(m_lastExecError);
               }
            }
 
            pLastRowId = pRowId;
            
            more  = rset.next();
            // Counts result rows, not distinct primary records.
            tRowCount++;
            
            if (localMaxRows && (tRowCount == m_maxRows))
            {
               break;
            }
         }
         Debug.showMessage("Rows = " + tRowCount);

         //Process last row
         if (tRowCount > 0)
         {
            m_related.getLocalBuffers(outBuf);
            m_primary.appendTableEndTag(outBuf, pRowId);
         }
         if (rset != null)
         {
            rset.close();
         }
         if (stmt != null)
         {
            stmt.close();
         }
      }
      catch (SQLException ex)
      {
         String msg = MSG_STRING;
         msg += "execQueryBuildXML: SQLException!!";
         Debug.showMessage(msg);

         System.err.println(msg);
         System.err.println(ex);

         Debug.showMessage("****** SQLException " + ex);
         ex.printStackTrace();
         //dispatch event
         dispatchException(ex);
         // Replaces the message with the full SQLException chain, unless handleSQLException
         // filters this message out.
         handleSQLException(ex);
         outBuf.append(makeDocEleEndTag());
         return outBuf;
      }
      catch (Exception e)
      {
         String msg = MSG_STRING;
         msg += "execQueryBuildXML: Exception!!";
         Debug.showMessage(msg);

         System.err.println(msg);
         System.err.println(e);

         Debug.showMessage("****** Exception " + e);
         dispatchException(e);
         m_lastExecError = e.getMessage();
         outBuf.append(makeDocEleEndTag());
         return outBuf;
      }

      Debug.showMessage("******* REACHED THE END *******");
      outBuf.append(makeDocEleEndTag());
      return outBuf;
   }

   /**
    * Ignores its argument and reports how many related tables are registered.
    */
   public int findRelatedTables(int via)
   {
      if (m_related != null)
      {
         return m_related.size();
      }
      return 0;
   }

   public boolean getColsAsAttributes()
   {
      return m_colsAsAttribs;
   }

   public String getColumnIndent()
   {
      return m_colIndent;
   }
   
   public boolean getCountStar()
   {
      return m_useCountStar;
   }
   
   /**
    * Builds the DTD text in order: a banner comment, the primary element declaration with the
    * related tables spliced into its content, the related tables' own declarations, and last the
    * root element declared as one or more primary elements.
    */
   public StringBuffer getDTD()
   {
      StringBuffer outBuf = new StringBuffer(
         "<!-- ================================= -->\n");
      outBuf.append("<!-- DTD for Table: " + m_primary.getName());
      if (m_related.size() > 0)
      {
         outBuf.append(" and other related tables -->\n");
      }
      else
      {
         outBuf.append(" -->\n");
      }
      updateDocElement();
      outBuf.append("<!-- Document Type: " + getDocumentElementName() +" -->\n");
      outBuf.append("<!-- Generated by Bluestone Visual-XML -->\n");
      outBuf.append("<!-- ================================= -->\n\n");

      String pEle = m_primary.getTableElementDTD(null);
      int index = -1;
      int numDelChars = 0;

      // With child elements, the related sequence goes just before the closing ")>", extending the
      // primary's content list. Example: "(ID, NAME)>" with related sequence S becomes "(ID, NAME,
      // S)>".
      if (!m_colsAsAttribs)
      {
         index = pEle.indexOf(")>");
         numDelChars = 0;
      }
      else if ((m_related != null) && (m_related.size() > 0))
      {
         //NOTE: this is the last token in the generated element string => "ANY>"
         index = pEle.indexOf("ANY>");
         // With attributes and related tables, the trailing ANY (three characters) is cut out, so
         // the related sequence takes its place in front of ">".
         if (index >= 0) numDelChars = 3;
      }
      
      StringBuffer pBuf;
      if (numDelChars == 0)
      {
         pBuf = new StringBuffer(pEle);
      }
      else
      {
         String tEle = pEle.substring(0, index);
         tEle += pEle.substring(index + numDelChars);
         pBuf = new StringBuffer(tEle);
      }
      
      String rDtd = m_related.getSequenceDTD();
      if ((rDtd != null) && (rDtd.length() > 0))
      {
         if (!m_colsAsAttribs)
         {
            pBuf.insert(index, ", " + rDtd);
         }
         else
         {
            pBuf.insert(index, rDtd);
         }
         outBuf.append(pBuf);
          
         // Hands the primary's used columns to the related tables as the columns to skip in their
         // declarations.
         Vector skip = m_primary.getUsedColumnsVector();
         Debug.showMessage("QueryDriver (getDTD): calling getTableElementDTD for related tables");
         // Generate related tables' elements and attributes DTD.
         outBuf.append(m_related.getTableElementDTD(skip, m_colsAsAttribs));
      }
      else
      {
         outBuf.append(pBuf);
      }
      outBuf.append("\n<!ELEMENT\t" + getDocumentElementName() + "\t( " +
                     m_primary.getName() + "+ )>");
      return outBuf;
   }

   public String getDTDURI()
   {
      return m_dtdURI;
   }
   
   public boolean getDistinct()
   {
      return m_distinct;
   }

   /**
    * Regenerates the name only when a primary table exists, because updateDocElement reads the
    * primary table's name.
    */
   public String getDocumentElementName()
   {
      if (m_primary != null)
      {
         updateDocElement();
      }
      return m_docElementName;
   }

   /**
    * Produces the same layout as execQueryBuildXML without running a query, passing null where a
    * result set would go. On an exception the partial buffer is returned without the root end tag.
    */
   public StringBuffer getEmptyXML()
   {
      StringBuffer outBuf = new StringBuffer("<?xml version=\"1.0\"?>");
      outBuf.append("\n" + makeDocEleStartTag() + "\n");

      try
      {
         m_primary.fetchRowAsXML(null, outBuf);

         //generate xml for related tables with blank data values
         Debug.showMessage("QueryDriver (getEmptyXML): calling fetch for related tables");
         m_related.fetchRowAsXML(null, outBuf);
      
         m_primary.appendTableEndTag(outBuf, "");
         
         outBuf.append(makeDocEleEndTag());
      }
      catch (Exception e)
      {
         Debug.showMessage("Exception.....=> " + e);
         dispatchException(e);
         e.printStackTrace();
      }

      return outBuf;
   }

   /**
    * Syncs the filter's document name with the current root name before handing the filter out.
    */
   public IRelDbObjFilter getFilter()
   {
      updateFilterDocElement();
      return m_filter;
   }

   public StringBuffer getFilterDocument()
   {
      if (m_filter == null)
      {
         return null;
      }
      updateFilterDocElement();
      DataObjArgs args = m_filter.getFilterArgs();
      return m_filter.getXMLVersion(args);
   }

   public String getLastExecError()
   {
      return m_lastExecError;
   }

   public int getMaxRows()
   {
      return m_maxRows;
   }
   
   public String getOrderByOverride()
   {
      return m_orderByOverride;
   }

   public String getPrimaryColumnIndent()
   {
      return m_primaryColIndent;
   }

   public String getPrimaryTableIndent()
   {
      return m_primaryTblIndent;
   }

   public TableInfo getPrimaryTableInfo()
   {
      return m_primary;
   }

   /**
    * Maps the connection's product name to a short vendor key by lowercase substring match; the
    * first match in the order tested wins. It returns "other" when the superclass yields no
    * connection, when metadata is missing, when nothing matches, or when a metadata call throws.
    * An exception while obtaining the connection is rethrown as RuntimeException. getQuerySQL and
    * getRelatedTableFromClause each call it, so every query reads metadata twice.
    */
   public String getProductName()
   {
      String ven = "other";
      if (m_connection == null)
      {
         try
         {
            //get connection from super.
            m_connection = super.getConnection();
         }
         catch (Exception e)
         {
            throw new RuntimeException("QueryDriver: Unable to get connection " + e);
         }
      }
      if (m_connection == null)
      {
         return ven;
      }
      DatabaseMetaData md = null;
      String tStr = "";
      try
      {
         md = m_connection.getMetaData();

         if (md == null)
         {
            return ven;
         }
         
         // A null product name throws inside the try block and so yields "other".
         tStr = md.getDatabaseProductName().toLowerCase();
         Debug.showMessage("QueryDriver:getProductName->Product name=" + tStr);

         if (tStr.indexOf("oracle") >= 0)
         {
            ven = "oracle";
         }
         else if (tStr.indexOf("db2") >= 0)
         {
            ven = "db2";
         }
         else if (tStr.indexOf("microsoft sql server") >= 0)
         {
            ven = "sqlserver";
         }
         else if (tStr.indexOf("sybase") >= 0)
         {
            ven = "sybase";
         }
         else if (tStr.indexOf("informix") >= 0)
         {
            ven = "informix";
         }
         else if (tStr.indexOf("access") >= 0)
         {
            ven = "access";
         }
         //else use default ven

         return ven;
      }
      catch (Exception e)
      {
      }
      return ven;
   }
   
   /**
    * Assembles the SELECT used by execQueryBuildXML in this order: select list; FROM with the
    * related tables and any FROM-side outer joins; WHERE built from join conditions, the raw
    * modifier and the filter; then ORDER BY. useCount records whether a WHERE has been written, so
    * each later part knows whether to open one or continue with "and".
    */
   protected String getQuerySQL()
   {
      String vendor = getProductName();
      // When true, outer-join conditions stay out of the WHERE list because the FROM clause
      // already carries them in ON parts. The vendor list here must stay in step with the branches
      // in getRelatedTableFromClause.
      boolean oJoinInFromClause = false;

      // the vendors whose outer joins getRelatedTableFromClause writes as LEFT OUTER JOIN ... ON
      if (vendor.equals("sqlserver") || vendor.equals("access") ||
          vendor.equals("db2") || vendor.equals("other"))
      {
         oJoinInFromClause = true;
      }
      
      String oBy = "";
      int useCount = 0;
      String pSel = m_primary.getSelString();
      //NOTE: pKey cols should be included in the overall select string.
      if ((pSel == null) || (pSel.length() < 1))
      {
         Debug.showMessage(MSG_STRING + "You must have at least one column selected " +
                            "in the primary table '" + m_primary.getName() + "'!!");
         // The empty string is the failure signal that execQueryBuildXML checks for.
         return "";
      }
      int nIndex = m_primary.getUsedColumnCount();
      String sql = "SELECT \n";
      if (m_useCountStar)
      {
         sql += "COUNT(*) ";
      }
      if (m_distinct)
      {
         sql += "DISTINCT ";
      }
      sql += pSel;
      oBy = pSel;
      String tStr = "";

      if (m_related != null)
      {
         tStr = m_related.getSelString(nIndex);
         if (tStr.length() > 0)
         {
            sql += ", \n" + tStr;
            oBy += ", \n" + tStr;
         }
      }

      sql += "\nFROM \n";

      sql += m_primary.getFromClauseName();
      if (m_related != null)
      {
         tStr = getRelatedTableFromClause();
         
         if (tStr.length() > 0)
         {
            sql += "\n" + tStr;
         }
      }

      if ((m_related != null) && (m_joins != null) && (m_joins.size() >0))
      {
         // Join conditions follow the related table order and include only tables whose use flag
         // is set. Each condition ends in " and ", and the last one is cut off afterwards.
         // Example: "\nWHERE \nA.X=B.X and \nA.Y=C.Y and \n" becomes "\nWHERE \nA.X=B.X and
         // \nA.Y=C.Y".
         Vector rList = m_related.getTableOrder();
         int rSize = rList.size();
         if (rSize > 0)
         {
            useCount = 0;
            tStr = "\nWHERE \n";
            for (int i=0; i<rSize; i++)
            {
               String rTbl = (String)rList.elementAt(i);
               TableInfo rInfo = m_related.getTableInfo(rTbl);
               if ((rInfo != null) && (rInfo.getUseFlag()))
               {
                  RelatedTableJoin jObj = (RelatedTableJoin)m_joins.get(rTbl);
                  if (jObj.m_useOuterJoin)
                  {
                     if (!oJoinInFromClause)
                     {
                        // For these vendors the outer join is written inside the WHERE condition,
                        // using markers built by getOuterJoinClause.
                        tStr += jObj.getOuterJoinClause(vendor) + " and \n";
                        useCount++;
                     }
                  }
                  else
                  {
                     tStr += jObj.getJoinClause() + " and \n";
                     useCount++;
                  }
               }
            }
            int index = tStr.lastIndexOf(" and ");
            if (index >= 0)
            {
               tStr = tStr.substring(0, index);
            }
            // If every table was skipped or handled in FROM, the bare WHERE header is dropped.
            if (useCount > 0)
            {
               sql += tStr;
            }
         }
      }

      // The modifier is appended straight after the last condition, so it must bring its own
      // connective such as "and". "1 = 1" gives it a condition to follow when no WHERE exists yet.
      if (m_whereClauseModifier != null)
      {
         if (useCount == 0)
         {
            useCount++;
            sql += "\nWHERE 1 = 1\n";
         }
         else
         {
            sql += "\n";
         }
         sql += m_whereClauseModifier;
      }
      
      if (m_filter != null)
      {
         String fClause = m_filter.getFinalFilterClause(null);
         if (fClause != null && fClause.length() > 0)
         {
            // Qualifies table references in the filter with each table's schema: the primary
            // first, then every related table regardless of its use flag.
            if (m_useSchema)
            {
               //Apply schema qualifier local column names for primary table
               fClause = appendSchema(m_primary, fClause);
               if (m_related != null)
               {
                  //Apply schema qualifier local column names for each related table
                  Enumeration en = m_related.elements();
                  while (en.hasMoreElements())
                  {
                     TableInfo tInfo = (TableInfo)en.nextElement();
                     fClause = appendSchema(tInfo, fClause);
                  }
               }
            }

            // The filter is wrapped in parentheses so an "or" inside it cannot escape the "and"
            // that links it to the earlier conditions.
            if (useCount == 0)
            {
               sql += "\nWHERE (";
            }
            else
            {
               sql += "\n and (";
            }
            sql += fClause;
            sql += ")";

         }
      }

      // execQueryBuildXML groups only consecutive rows of one primary record. So when related
      // tables are present, the primary table's order-by clause is applied unless an override
      // replaces it; a primary-only query gets no ORDER BY.
      if (m_orderByOverride != null && m_orderByOverride.length() > 0)
      {
         sql += "\nORDER BY \n" + m_orderByOverride;
      }
      else if (m_related.size() > 0)
      {
         sql += "\nORDER BY \n" + m_primary.getOrderByClause();
      }
      Debug.showMessage(sql);
      return sql;
   }


   /**
    * Builds the query SQL ordered by the selected primary table columns.
    * There is no support for prepared statements here.
    * @return java.lang.String
    */
   public String getQuerySQLOrderByAll()
   {
      // Unlike getQuerySQL, this lists related tables with commas through getFromString and puts
      // every join condition into WHERE as a plain join, even for outer-joined tables. It skips
      // COUNT(*), DISTINCT and schema qualification of the filter, and always orders by the full
      // primary select list.
      String oBy = "";
      int useCount = 0;
      String pSel = m_primary.getSelString();
      //NOTE: pKey cols should be included in the overall select string.
      if ((pSel == null) || (pSel.length() < 1))
      {
         Debug.showMessage(MSG_STRING + "You must have at least one column selected " +
                            "in the primary table '" + m_primary.getName() + "'!!");
         return "";
      }
      int nIndex = m_primary.getUsedColumnCount();
      String sql = "SELECT \n";
      sql += pSel;
      oBy = pSel;
      String tStr = "";

      if (m_related != null)
      {
         tStr = m_related.getSelString(nIndex);
         if (tStr.length() > 0)
         {
            sql += ", \n" + tStr;
            oBy += ", \n" + tStr;
         }
      }

      sql += "\nFROM \n";

      sql += m_primary.getFromClauseName();
      if (m_related != null)
      {
         tStr = m_related.getFromString();
         if (tStr.length() > 0)
         {
            sql += ", \n" + tStr;
         }
      }

      if ((m_related != null) && (m_joins != null) && (m_joins.size() >0))
      {
         Vector rList = m_related.getTableOrder();
         int rSize = rList.size();
         if (rSize > 0)
         {
            useCount = 0;
            tStr = "\nWHERE \n";
            for (int i=0; i<rSize; i++)
            {
               String rTbl = (String)rList.elementAt(i);
               TableInfo rInfo = m_related.getTableInfo(rTbl);
               if ((rInfo != null) && (rInfo.getUseFlag()))
               {
                  tStr += ((RelatedTableJoin)m_joins.get(rTbl)).getJoinClause() + " and \n";
                  useCount++;
               }
            }
            int index = tStr.lastIndexOf(" and ");
            if (index >= 0)
            {
               tStr = tStr.substring(0, index);
            }
            if (useCount > 0)
            {
               sql += tStr;
            }
         }
      }

      if (m_whereClauseModifier != null)
      {
         if (useCount == 0)
         {
            useCount++;
            sql += "\nWHERE 1 = 1\n";
         }
         else
         {
            sql += "\n";
         }
         sql += m_whereClauseModifier;
      }

      if (m_filter != null)
      {
         String fClause = m_filter.getFinalFilterClause(null);
         if (fClause != null && fClause.length() > 0)
         {
            if (useCount == 0)
            {
               sql += "\nWHERE (";
            }
            else
            {
               sql += "\n and (";
            }
            sql += fClause;
            sql += ")";
         }
      }
      sql += "\nORDER BY \n";
      sql += pSel;
      Debug.showMessage(sql);
      return sql;
   }

   /**
    * Builds the comma-separated FROM tail for the related tables in table order, skipping tables
    * without the use flag or with an empty FROM name. The leading ", " lets the result follow the
    * primary table directly. Example: T1 and T2 give ", T1, T2"; no usable tables give "".
    */
   protected String getRegularJoin()
   {
      String from = "";

      if (m_related == null)
      {
         return from;
      }

      Vector tOrder = m_related.getTableOrder();
      if (tOrder == null)
      {
         return from;
      }
      
      int mSize = tOrder.size();
      TableInfo tbl;
      for (int i=0; i<mSize; i++)
      {
         tbl = (TableInfo)m_related.get((String)tOrder.elementAt(i));
         if ((tbl != null) && (tbl.getUseFlag()))
         {
            String fStr = tbl.getFromClauseName();
            if (fStr != null && fStr.length() > 0)
            {
               from += fStr + ", ";
            }
         }
      }
      from = (from.length() > 0) ? ", " + removeLastComma(from) : from;
      return from;
   }
   
   public TableInfo getRelatedTable(String tableName)
   {
      if ((tableName != null) && (m_related != null))
     {
        return (TableInfo)m_related.get(tableName);
     }
     return null;
   }
   
   /**
    * Called during execQuery. Returns the related tables' from clause. Takes
    * into consideration the existence of outer joins.
    */
   protected String getRelatedTableFromClause()
   {
      // Splits the tables into outer-joined and regular lists, each keeping the table order. With
      // no outer join, or for the two vendor keys that mark outer joins in WHERE, the plain comma
      // list from getRegularJoin is used. One vendor key gets an OUTER group, for example ", OUTER
      // (O1, O2), T3". All others get LEFT OUTER JOIN parts carrying their conditions in ON,
      // followed by the regular tables, for example " LEFT OUTER JOIN O1 ON <join>\n , T3".
      String from = "";

      if (m_related == null)
      {
         return from;
      }

      Vector tOrder = m_related.getTableOrder();
      if (tOrder == null)
      {
         return from;
      }
      
      Vector oJoinTables = new Vector();
      Vector regTables = new Vector();
      boolean anyOuterJoin = false;
      
      int mSize = tOrder.size();
      TableInfo tbl;
      for (int i=0; i<mSize; i++)
      {
         tbl = (TableInfo)m_related.get((String)tOrder.elementAt(i));
         if ((tbl != null) && (tbl.getUseFlag()))
         {
            String fStr = tbl.getFromClauseName();
            if (fStr != null && fStr.length() > 0)
            {
               RelatedTableJoin join = (RelatedTableJoin)m_joins.get(tbl.getName());
               if (join.m_useOuterJoin)
               {
                  anyOuterJoin = true;
                  oJoinTables.addElement(tbl);
               }
               else
               {
                  regTables.addElement(tbl);
               }
            }
         }
      }

      String ven = getProductName();
      if (!anyOuterJoin || ven.equals("oracle") || ven.equals("sybase"))
      {
         from = getRegularJoin();
         return from;
      }
      else if (ven.equals("informix"))
      {
         String oClause = "";
         Enumeration oTables = oJoinTables.elements();
         while (oTables.hasMoreElements())
         {
            tbl = (TableInfo)oTables.nextElement();
            String fStr = tbl.getFromClauseName();
            RelatedTableJoin join = (RelatedTableJoin)m_joins.get(tbl.getName());

            oClause += fStr + ", ";
         }

         // rClause starts as ", ", so its length exceeds 2 only once a regular table has been
         // added; a bare ", " is dropped.
         String rClause = ", ";
         Enumeration rTables = regTables.elements();
         while (rTables.hasMoreElements())
         {
            tbl = (TableInfo)rTables.nextElement();
            String fStr = tbl.getFromClauseName();
            rClause += fStr + ", ";
         }

         from = ", OUTER (" + removeLastComma(oClause) + ")";
         if ((rClause != null) && (rClause.length() > 2))
         {  
            from += removeLastComma(rClause);
         }
      }
      else
      {
         Enumeration oTables = oJoinTables.elements();
         while (oTables.hasMoreElements())
         {
            tbl = (TableInfo)oTables.nextElement();
            String fStr = tbl.getFromClauseName();
            RelatedTableJoin join = (RelatedTableJoin)m_joins.get(tbl.getName());

            from += " LEFT OUTER JOIN " + fStr + " ON " +
                    join.getJoinClause() + "\n ";
         }

         String rClause = ", ";
         Enumeration rTables = regTables.elements();
         while (rTables.hasMoreElements())
         {
            tbl = (TableInfo)rTables.nextElement();
            String fStr = tbl.getFromClauseName();
            rClause += fStr + ", ";
         }

         if ((rClause != null) && (rClause.length() > 2))
         {  
            from += removeLastComma(rClause);
         }

      }

      return from;
   }
   
   /**
    * Returns a copy of the Hashtable containing all the join clauses for the
    * related tables with the key's being the table name.
    */
   public Hashtable getRelatedTableJoins()
   {
      // Copies the raw clauses as registered, without schema qualification. Changes to the
      // returned table do not affect the driver.
      Hashtable joins = new Hashtable();

      Enumeration en = m_joins.keys();
      while (en.hasMoreElements())
      {
         String tbl = (String)en.nextElement();
         RelatedTableJoin join = (RelatedTableJoin)m_joins.get(tbl);
         joins.put(tbl, join.m_join);
      }
         
      return joins;
   }

   public Vector getRelatedTableOrder()
   {
      return m_related.getTableOrder();
   }
   
   /**
    * Returns the field itself, so changes made through it act on this driver.
    */
   public TableInfos getRelatedTables()
   {
      return m_related;
   }
   
   public String getTableIndent()
   {
      return m_tblIndent;
   }

   public boolean getUseDTD()
   {
      return m_useDTD;
   }

   public boolean getUseSchema()
   {
      return m_useSchema;
   }

   public String getWhereClauseModifier()
   {
      return m_whereClauseModifier;
   }

   /**
    * Rebuilds m_lastExecError from the whole SQLException chain, listing the error code, SQL state
    * and message of each link. A first message containing "Function sequence error" skips all of
    * this and leaves m_lastExecError as it was.
    */
   protected void handleSQLException(SQLException ex)
   {
      if (ex == null)
      {
         return;
      }
      
      if (ex.getMessage().indexOf("Function sequence error") < 0)
      {
         m_lastExecError = "SQLException(s) thrown!!";
         m_lastExecError += "\nError Code:" + ex.getErrorCode();
         m_lastExecError += "\nSQL State :" + ex.getSQLState();
         m_lastExecError += "\nMessage   :" + ex.getMessage() + "\n";
         while (ex != null)
         {
            ex = ex.getNextException();
            if (ex != null)
            {
               m_lastExecError += "\nError Code:" + ex.getErrorCode();
               m_lastExecError += "\nSQL State :" + ex.getSQLState();
               m_lastExecError += "\nMessage   :" + ex.getMessage() + "\n";
            }
         }
      }
   }

   /**
   * Sets the DTD URI to a file URL built from the given path.
   * NOTE: If the path is empty or null then m_dtdURI is set to "".
   */
   public void initDTDURI(String filePath)
   {
      if ((filePath == null) || (filePath.length() < 1))
      {
         m_dtdURI = "";
         return;
      }
      String nFile = "file:///" + filePath;
      nFile = nFile.replace('\\', '/');
      m_dtdURI = nFile;
   }

   /**
    * Both tag builders refresh the generated name first, so each tag reflects the tables at the
    * time of the call.
    */
   protected String makeDocEleEndTag()
   {
      updateDocElement();
      return XMLFormatUtils.makeEndTag(m_docElementName);
   }

   protected String makeDocEleStartTag()
   {
      updateDocElement();
      return XMLFormatUtils.makeStartTag(m_docElementName);
   }

   /**
    * Strips a trailing comma, together with one character after it when there is one. Example:
    * "T1, T2, " becomes "T1, T2", and "T1," becomes "T1"; strings of two characters or fewer come
    * back unchanged.
    */
   protected String removeLastComma(String fStr)
   {
      String from = fStr;
      int fLen = from.length();
      if (fLen > 2)
      {
         if (from.charAt(fLen-2) == ',')
         {
            from = from.substring(0, fLen-2);
         }
         else if (from.charAt(fLen-1) == ',')
         {
            from = from.substring(0, fLen-1);
         }
      }
      return from;
   }

   /**
    * Removes the table and its join together, keeping m_related and m_joins aligned.
    */
   public void removeRelatedTable(String table)
   {
      if (table == null)
      {
         return;
      }
      m_related.removeTableInfo(table);
      m_joins.remove(table);
   }
   
   /**
    * Restoring the prefix makes the name generated again from the current tables, which requires a
    * primary table.
    */
   public void resetDocElement()
   {
      m_docElementName = DOCELE_PREFIX;
      updateDocElement();
   }

   public void resetRelatedTables()
   {
      m_related.clear();
      if (m_joins != null)
      {
         m_joins.clear();
      }
   }

   /**
    * Applies to tables already registered as well as to tables added later.
    */
   public void setColsAsAttributes(boolean val)
   {
      m_colsAsAttribs = val;
      if (m_primary != null)
      {
         m_primary.setColsAsAttributes(m_colsAsAttribs);
      }
      m_related.setColsAsAttributes(m_colsAsAttribs);
   }

   /**
    * Affects related tables only; the primary table takes its indent from setPrimaryColumnIndent.
    */
   public void setColumnIndent(String indent)
   {
      m_colIndent = indent;
      m_related.setColumnIndent(m_colIndent);
   }

   public void setConnection(Connection conn)
   {
      m_connection = conn;
   }

   public void setCountStar(boolean useCountStar)
   {
      m_useCountStar = useCountStar;
   }
   
   public void setDTDURI(String uri)
   {
      m_dtdURI = uri;
   }
   
   public void setDistinct(boolean useDistinct)
   {
      m_distinct = useDistinct;
   }

   /**
    * A name that does not start with DOCELE_PREFIX is kept as given from now on; a name that does
    * is regenerated on the next update. The filter's document name follows the change.
    */
   public void setDocumentElementName(String eleName)
   {
      m_docElementName = eleName;
      updateFilterDocElement();
   }

   /**
    * Null restores the default prefixed filter, so this method never leaves m_filter null.
    */
   public void setFilter(IRelDbObjFilter filter)
   {
      if (filter != null)
      {
         m_filter = filter;
      }
      else
      {
         m_filter = new RelDbObjFilter(DOCELE_PREFIX + FILTERDOCELE_SUFFIX, 0);
      }
      updateFilterDocElement();
   }
   

   public void setMaxRows(int maxRows)
   {
      m_maxRows = maxRows;
   }
   
   
   /**
    * Blank or whitespace-only input becomes null and so counts as no override.
    */
   public void setOrderByOverride(String newOrderBy)
   {
      if ((newOrderBy != null) && (newOrderBy.trim().length() < 1))
      {
         newOrderBy = null;
      }

      m_orderByOverride = newOrderBy;
   }


   public void setPrimaryColumnIndent(String indent)
   {
      m_primaryColIndent = indent;
      if (m_primary != null)
      {
         m_primary.setColumnIndent(m_primaryColIndent);
      }
   }


   /**
    * Will only work if we have related tables.
    */
   public boolean setPrimaryTable(String relatedTable)
   {
      // Promotes a registered related table to primary. All related tables and joins are dropped,
      // and the primary is rebuilt from catalog, schema and name only, so the related table's
      // column selection and alias are not carried over. Returns false when there are no related
      // tables or the name is unknown.
      if ((m_related != null) && (m_related.size() > 0))
      {
         TableInfo nPrimary = m_related.getTableInfo(relatedTable);
         if (nPrimary == null)
         {
            return false;
         }
         
         resetRelatedTables();

         return setPrimaryTable(nPrimary.getCatalog(), nPrimary.getSchema(),
                                relatedTable);
      }
      return false;
   }


   /**
    * Uses the table name as its own alias and lets setTable load the table by name.
    */
   public boolean setPrimaryTable(String catalog, String schema, String tableName)
   {
      return setPrimaryTable(catalog, schema, tableName, tableName, null, null);
   }


   public boolean setPrimaryTable(String catalog, String schema, String tableName,
                                  String tableAlias, Vector columnNames, Vector aliases)
   {
      return setPrimaryTable(catalog, schema, tableName, tableAlias,
                              columnNames, aliases, null, null);
   }


   /**
    * Replaces the primary table with a fresh TableInfo built from the current connection and the
    * driver's settings, and clears the related table infos. With an explicit column list the
    * setTable result is ignored; without one, a false result is thrown. An empty table name is
    * rejected up front, and any failure surfaces as a RuntimeException carrying only the original
    * message.
    */
   public boolean setPrimaryTable(String catalog, String schema, String tableName,
                                  String tableAlias, Vector columnNames, Vector aliases,
                                  Vector colTypes, Vector colTypeNames)
   {
      if ((tableName == null) || (tableName.length() < 1))
      {
         String msg = MSG_STRING;
         msg += "setPrimaryTable: tableName argument is null or empty!!";
         Debug.showMessage(msg);
         throw new RuntimeException(msg);
      }

      m_catalog = catalog;
      
      try
      {
         m_primary = new TableInfo();
         m_primary.setIsPrimary(true);
         m_primary.setConnection(m_connection);
         m_related.clear();
         
         if ((columnNames != null) && (columnNames.size() >= 1))
         {
            m_primary.setTable(m_catalog, schema, tableName, tableAlias,
                               columnNames, aliases, colTypes, colTypeNames);
         }
         else
         {
            if (!m_primary.setTable(m_catalog, schema, tableName))
            {
               String msg = MSG_STRING;
               msg += "setPrimaryTable: Unable to create TableInfo object!!";
               Debug.showMessage(msg);
               throw new RuntimeException(msg);
            }
         }
         
         m_primary.setUseSchema(m_useSchema);
         m_primary.setColsAsAttributes(m_colsAsAttribs);
         m_primary.setTableIndent(m_primaryTblIndent);
         m_primary.setColumnIndent(m_primaryColIndent);

         Debug.showMessage(MSG_STRING + "Primary=>" +
               catalog + "," + schema + "," + tableName + ",");
         return true;
      }
      catch (Exception e)
      {
         Debug.showMessage("QueryDriver:Exception in setPrimary... " + e);
         e.printStackTrace();
         throw new RuntimeException(e.getMessage());
      }
   }

   public void setPrimaryTableIndent(String indent)
   {
      m_primaryTblIndent = indent;
      if (m_primary != null)
      {
         m_primary.setTableIndent(m_primaryTblIndent);
      }
   }

   /**
    * The order set here drives the FROM and WHERE order in the generated SQL.
    */
   public void setRelatedTableOrder(Vector tOrder)
   {
      //intercepts the operation on the related tables object
      m_related.setTableOrder(tOrder);

   }

   /**
    * Reaches only tables already registered. Whether the schema appears in the SQL still depends
    * on each table's use-schema flag.
    */
   public void setSchema(String schema)
   {
      //Set on primary table
      if (m_primary != null)
      {
         m_primary.setSchema(schema);
      }

      //Set on related tables
      if (m_related != null)
      {
         m_related.setSchema(schema);
      }
   }

   public void setTableIndent(String indent)
   {
      m_tblIndent = indent;
      m_related.setTableIndent(m_tblIndent);
   }
   
   public void setUseDTD(boolean val)
   {
      m_useDTD = val;
   }

   /**
    * Updates existing tables, and becomes the default for related tables added later through
    * overloads without their own flag.
    */
   public void setUseSchema(boolean val)
   {
      m_useSchema = val;
      //Override any existing setting for these tables
      if (m_primary != null)
      {
         m_primary.setUseSchema(val);
      }
      if (m_related != null)
      {
         m_related.setUseSchema(val);
      }
   }

   /**
    * Blank input becomes null; otherwise getQuerySQL would still open "WHERE 1 = 1" for text that
    * adds nothing.
    */
   public void setWhereClauseModifier(String addToWhereClause)
   {
      if ((addToWhereClause != null) && (addToWhereClause.trim().length() < 1))
      {
         addToWhereClause = null;
      }

      m_whereClauseModifier = addToWhereClause;
   }

   /**
    * While the name carries the prefix, it is rebuilt on every call as prefix + primary table name
    * + the related tables' suffix; for example, primary ORDERS with suffix X gives
    * "AutoGenQuery_ORDERSX". m_primary must be set in that case.
    */
   protected void updateDocElement()
   {
      if (m_docElementName.startsWith(DOCELE_PREFIX))
      {
         m_docElementName = DOCELE_PREFIX + m_primary.getName() +
                            m_related.getDocElementSuffix();
      }
   }

   /**
    * A filter whose own name has the default prefix gets the root name plus "Filter" as its
    * document name, for example "AutoGenQuery_ORDERSFilter"; any other filter gets the root name
    * itself.
    */
   protected void updateFilterDocElement()
   {
      if (m_filter == null)
      {
         return;
      }
      if (m_filter.getFilterName().startsWith(DOCELE_PREFIX))
      {
         //filter name that might be used as a root element for the filter's XML
         String filterDoc = getDocumentElementName() + FILTERDOCELE_SUFFIX;
         m_filter.setFilterDocumentName(filterDoc);
      }
      else
      {
         m_filter.setFilterDocumentName(getDocumentElementName());
      }
   }


   /**
    * Holds one related table's raw join clause and outer-join flag. As an inner class, it reads
    * the enclosing driver's current m_primary whenever it produces a clause.
    */
   protected class RelatedTableJoin
   {
      RelatedTableJoin(TableInfo table, String clause, boolean useOuterJoin)
      {
         m_join = clause;
         m_useOuterJoin = useOuterJoin;
         m_table = table;
      }

      private String m_join = "";
      public boolean m_useOuterJoin = false;
      public TableInfo m_table = null;

      /**
       * Schema-qualifies the clause only when the related table uses schemas: the related table's
       * name first, then the primary's, each at its first occurrence, with the primary part also
       * requiring the primary's own flag. Example: "ITEMS.OID=ORDERS.ID" with schemas S1 and S2
       * becomes "S1.ITEMS.OID=S2.ORDERS.ID".
       */
      public String getJoinClause()
      {
         String join = m_join;
         if (m_table == null)
         {
            Debug.showMessage("m_table is null returning " + join);
            return join;
         }
         if (!m_table.getUseSchema())
         {
            return join;
         }
         
         Debug.showMessage("&&&&&&& join1 " + join);
         // append schema for related table name
         join = appendSchema(m_table, join);
         Debug.showMessage("&&&&&&& join2 " + join);
         // now append schema for primary table name
         join = appendSchema(m_primary, join);
         Debug.showMessage("&&&&&&& join3 " + join);
         
         return join;
      }

      /**
       * Works on the schema-qualified clause from getJoinClause. Unmatched vendor keys, and
       * clauses where the table name cannot be found, come back unchanged.
       */
      public String getOuterJoinClause(String vendor)
      {
         //NOTE: builds the where-clause outer join syntax for sybase ('*=' / '=*')
         //      and oracle ('(+)'); other vendors get the plain join.
         String join = getJoinClause();
         if (!m_useOuterJoin)
         {
            return join;
         }
         
         // The clause is split at its first "="; without one there is nothing to mark, so the
         // plain clause is returned.
         int eIndex = join.indexOf("=");
         if (eIndex < 0)
         {
            return join;
         }

         String primary = m_primary.getName();
         String rel = m_table.getName();
         String left = join.substring(0, eIndex);
         String right = join.substring(eIndex+1);
         String jStr;
         if (vendor.equals("sybase"))
         {
            // Finds the side where the primary table's name first appears, trying exact case and
            // then ignoring case, and uses it to choose between "*=" and "=*". Example:
            // "ORDERS.ID=ITEMS.OID" with primary ORDERS gives "ORDERS.ID *= ITEMS.OID".
            int pIndex = join.indexOf(primary);
            if (pIndex < 0)
            {
               jStr = join.toLowerCase();
               pIndex = jStr.indexOf(primary.toLowerCase());
               if (pIndex < 0)
               {
                  return join;
               }
            }
            if (pIndex < eIndex)
            {
               return left + " *= " + right;
            }
            else
            {
               return left + " =* " + right;
            }
         }
         else if (vendor.equals("oracle"))
         {
            // Here "(+)" goes on the related table's side, which is found the same way. Example:
            // "ORDERS.ID=ITEMS.OID" with related ITEMS gives "ORDERS.ID = ITEMS.OID(+)".
            int rIndex = join.indexOf(rel);
            if (rIndex < 0)
            {
               jStr = join.toLowerCase();
               rIndex = jStr.indexOf(rel.toLowerCase());
               if (rIndex < 0)
               {
                  return join;
               }
            }
            if (rIndex < eIndex)
            {
               return left + "(+) = " + right;
            }
            else
            {
               return left + " = " + right + "(+)";
            }
         }
         else
         {
            return join;
         }
      }
   }
}
