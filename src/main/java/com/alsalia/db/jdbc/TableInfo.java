/*
 * Describes one database table's columns and turns them into SQL select and ORDER BY lists, DTD
 * declarations and XML fragments for result rows. setTable fills a group of parallel vectors that
 * share one index per column: names, type codes, type names, 'table.column' strings, and start and
 * end tags. It also fills a name-to-Boolean map of in-use flags. m_colOrder gives the output order
 * and is mapped back to that index with indexOf. fetchRowAsXML reads each in-use column by
 * position, joins the values into a row id, and skips repeats for non-primary tables using
 * m_lastRowId and m_rowIds. initRsetProcessing resets that state, and setTable must run before the
 * other methods.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;
import com.alsalia.db.dataobject.IDataObjConstants;
import com.alsalia.db.dataobject.IXMLFormatConstants;
import com.alsalia.db.dataobject.XMLFormatUtils;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds both metadata and per-result-set processing state, so one instance is meant to walk one
 * result set at a time between initRsetProcessing calls.
 */
public class TableInfo
extends DefaultJDBCAccess
implements Serializable, IDataObjConstants, IXMLFormatConstants
{
	//
	// Instance Variables (Members)
	// *************************************************************************
  protected String m_catalog;
	/**
	 * Stays null when an empty schema is passed to the first two setTable forms, so it then adds
	 * no prefix to FROM, select or ORDER BY text.
	 */
	protected String m_schema;
	/**
	 * When true, the schema is prefixed in getFromClauseName, getSelString, getOrderByClause and
	 * buildJoin.
	 */
	protected boolean m_useSchema;
	protected String m_name;
  /**
   * Set only by the eight-argument setTable; when non-empty it names the table tags and, in
   * attribute mode, the opening element of each row.
   */
  protected String m_alias;

	/**
	 * Filled lazily by setTable from the inherited getConnection when nothing was set with
	 * setConnection.
	 */
	Connection m_connection = null;
	/**
	 * Table-level switch: getColumnUseFlag reports false for every column while it is off, and
	 * setColumnUseFlag(col, true) turns it back on.
	 */
	protected boolean m_useFlag = true;
	/**
	 * Primary-table rows are never de-duplicated and are left open in fetchRowAsXML;
	 * appendTableEndTag closes them.
	 */
	protected boolean m_isPrimary = false;
	/**
	 * Column names as loaded; its index is the shared index into m_colTypes, m_colTypeNames,
	 * m_tblDotList, m_startTags and m_endTags.
	 */
	protected Vector m_selList = null;
  /**
   * Used only to name column tags, and only when its size equals the select list's size.
   */
  protected Vector m_colAliases = null;
  /**
   * java.sql.Types codes kept as text; getOrderByClause parses them, and a null vector turns its
   * type filtering off.
   */
  protected Vector m_colTypes = null;
  protected Vector m_colTypeNames = null;
	protected Vector m_tblDotList = null;  // Columns in the form of a 'table.column'
	/**
	 * Every name in m_colOrder needs a Boolean entry here, because the loops unbox the lookup
	 * directly and a missing key throws NullPointerException.
	 */
	protected Hashtable m_selListUseFlags = null;
	/**
	 * May reorder or drop entries of m_selList; a name not found there is reported on stderr and
	 * skipped by every loop.
	 */
	protected Vector m_colOrder = null;
	protected Vector m_startTags = null;	// Start tag for columns
	protected Vector m_endTags = null;	// End tag for columns
	protected String m_tblStartTag;
	protected String m_tblEndTag;
	/**
	 * Applied only in the metadata-based setTable, where 'ORDER DATE' becomes the tag name
	 * ORDER_DATE while the column name stays unchanged.
	 */
	protected char m_spaceReplaceChar = '_';
	protected String m_tblIndent = "\t\t";
	protected String m_colIndent = "\t\t\t";

	public static final int COLNAME_INDEX = 3;
	public static final int COLTYPE_INDEX = 4;
	public static final int COLTYPENAME_INDEX = 5;
	public static final String MSG_STRING = "TableInfo: ";
  /**
   * Output buffer for fetchAsXMLLocally; initRsetProcessing replaces it with an empty one.
   */
  protected StringBuffer m_localBuf;
	/**
	 * Every non-empty row id already written, searched linearly by lookupRowId.
	 */
	protected Vector m_rowIds;
	String m_lastRowId = "";
	/**
	 * Counts consecutive rows that were suppressed as repeats since the last row was written.
	 */
	int m_rowsSinceLast = 0;
	/**
	 * When true, column values become attributes of the table element instead of child elements.
	 */
	boolean m_colsAsAttribs = false;
	protected String m_lastExecError = "";	// Error message from the last executed command
	boolean m_inTransaction = false;
	/**
	 * Only stored and returned here; buildJoin produces text in the form this field would hold.
	 */
	String m_join; // How this table joins with the primary (parent) table
	/**
	 * Offset added to the count of in-use columns to find a value's 1-based ResultSet position.
	 * With an offset of 3, the first in-use column is read from position 4.
	 */
	public int m_startIndex = 0;

	// **************************************************************************
	// Methods
	//

	public void appendTableEndTag(StringBuffer outBuf, String rowId)
	{
		// Closes a row element that fetchRowAsXML left open for a primary table. It then makes
		// rowId the last row and restarts the repeat count.
		outBuf.append(new StringBuffer().append(m_tblIndent).append(m_tblEndTag).append("\n").toString());
		m_lastRowId = rowId;
		m_rowsSinceLast = 0;
		return;
	}

	/**
	 *
	 * @param pTable String
	 * @param pCol String
	 * @param fTable String
	 * @param fCol String
	 * @return String
	 */
	protected String buildJoin(String pTableSchema, String pTable, String pCol, String fTableSchema, String fTable, String fCol)
	{
		// Builds 'table.col=table.col', or with m_useSchema 's.ORD.ID=s.ITEM.ORD_ID' for
		// ("s","ORD","ID","s","ITEM","ORD_ID").
		String join = "";
		if(m_useSchema)
			join = new StringBuffer().append(pTableSchema).append(".").append(pTable).append(".").append(pCol)
																									.append("=")
																									.append(fTableSchema).append(".").append(fTable).append(".")
																									.append(fCol).toString();
		else
			join = new StringBuffer().append(pTable).append(".").append(pCol).append("=").append(fTable)
																									.append(".").append(fCol).toString();

		return join;
	}

	/**
   *
   * @param rs ResultSet
   * @return String
   * @throws SQLException
   */
  public String fetchAsXMLLocally(ResultSet rs) throws SQLException
  {
    // Initialize the local buffer
    if(m_localBuf == null)
      initRsetProcessing();

    // Only the first call, while the buffer is still null, resets row state, so later calls append
    // to the same buffer and share one set of seen row ids.
    return fetchRowAsXML(rs, m_localBuf);
  }

	/**
	 *
	 * @param rs ResultSet
	 * @param outBuf StringBuffer
	 * @return String
	 * @throws SQLException
	 */
	public String fetchRowAsXML(ResultSet rs, StringBuffer outBuf) throws SQLException
	{
		// A null rs switches the method to template mode: it writes every column, used or not,
		// with isTable, isColumn and useFlag markers and no values.
		ResultSetMetaData rMeta = rs != null ? rs.getMetaData() : null;
		String rowId = "";
		// Without a select list nothing is written and the row id is empty.
		if(m_selList == null)
			return rowId;

		// The row is assembled apart from outBuf so that a repeated non-primary row can be dropped
		// whole.
		StringBuffer lBuf = new StringBuffer();
		// Element mode: with data only the start tag made by setTable is written, and that tag may
		// carry the alias.
		if(!m_colsAsAttribs)
		{
      if(rs != null)
      {
        // Just give the table start tag
        lBuf.append(new StringBuffer().append(m_tblIndent).append(m_tblStartTag).append("\n").toString());
      }
      else
      {
        // Template opening tag uses the raw table name, and its attributes follow before the
        // closing ' >'.
        lBuf.append(new StringBuffer().append(m_tblIndent).append("<").append(m_name).append(" ").toString());
        if(m_isPrimary)
        {
          XMLFormatUtils.appendAttribute(lBuf, "isPrimaryTable", "true");
          XMLFormatUtils.appendAttribute(lBuf, "useFlag", "true");
        }
        else
        {
          XMLFormatUtils.appendAttribute(lBuf, "isTable", "true");
          if(m_useFlag)
            XMLFormatUtils.appendAttribute(lBuf, "useFlag", "true");
          else
            XMLFormatUtils.appendAttribute(lBuf, "useFlag", "false");
        }
        lBuf.append(" >\n");
      }
		}
		else
		{
      // Attribute mode leaves the opening tag unclosed, so each column value can be added as an
      // attribute; the alias is preferred when set.
      if(rs != null)
      {
        String tStr = m_name;
        if(m_alias != null && m_alias.length() > 0 )
          tStr = m_alias;
        lBuf.append(new StringBuffer().append(m_tblIndent).append("<").append(tStr).append(" ").toString());
      }
      else
      {
        lBuf.append(new StringBuffer().append(m_tblIndent).append("<").append(m_name).append(" ").toString());
        if(m_isPrimary)
        {
          XMLFormatUtils.appendAttribute(lBuf, "isPrimaryTable", "true");
          XMLFormatUtils.appendAttribute(lBuf, "useFlag", "true");
        }
        else
        {
          XMLFormatUtils.appendAttribute(lBuf, "isTable", "true");
          if(m_useFlag)
            XMLFormatUtils.appendAttribute(lBuf, "useFlag", "true");
          else
            XMLFormatUtils.appendAttribute(lBuf, "useFlag", "false");
        }
      }
		}

		// Lazy default shared by most methods, so display order falls back to load order.
		if(m_colOrder == null)
			m_colOrder = m_selList;

		int inUseCount = 0;	// # of columns being used
		int cSize = m_colOrder.size();
		for(int i = 0; i < cSize; i++)
		{
			String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
			// This index, not the loop position, picks the column's tags from the parallel
			// vectors.
			int index = m_selList.indexOf(colName);
			if(index < 0)
			{
				// Something's wrong
				System.err.println(new StringBuffer().append("TableInfo(")
          .append(m_name)
          .append("): Column: ")
                                            .append(colName)
                                            .append(" from the column order list is not found in select list!!")
                                            .toString());
				continue;
			}

      boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

      // Template mode takes unused columns as well, so they are written with useFlag false.
      if(colInUse || rs == null)
      {
        inUseCount++;
        // Stays empty in template mode. Otherwise each value is appended without a separator to
        // the row id, so values 'A1' and '7' give 'A17'.
        String val = ""; // Value from the ResultSet
        if(rs != null)
        {
          boolean retry = false;
          // Positions assume the ResultSet lists only the in-use columns in m_colOrder order,
          // after m_startIndex others. With offset 2, the third in-use column is read at 5.
          int cIndex = m_startIndex+inUseCount;
          try
          {
            // Try the simplest indexed search first
            if(cIndex >= 0)
            {
              try
              {
                val = getStringValue(rs, rMeta, cIndex);
              }
              catch(Throwable t)
              {
                Debug.showMessage(new StringBuffer().append(colName).append(": By Index (").append(cIndex).append(") ->").append(t.getMessage()).toString());
              }
            }
            else
            {
              // Reached only for a negative offset; any failure, including the metadata lookup by
              // that index, starts the retries below.
              try
              {
                val = getStringValue(rs, rMeta, colName, cIndex);
              }
              catch(Throwable t)
              {
                retry = true;
                Debug.showMessage(new StringBuffer().append(colName).append(": By Index (").append(cIndex).append(") ->").append(t.getMessage()).toString());
              }
            }
          }
          catch(Throwable t)
          {
            // Try explicit column name match
            retry = true;
            Debug.showMessage(new StringBuffer().append(colName).append(": By Name->").append(t.getMessage()).toString());
          }

          // Second attempt looks the value up by the 'table.column' label.
          if(retry)
          {
            try
            {
              val = getStringValue(rs, rMeta, new StringBuffer().append(m_name).append(".").append(colName).toString(), cIndex);
            }
            catch(Throwable t)
            {
              Debug.showMessage(new StringBuffer().append(colName).append(": By Table.Name->").append(t.getMessage()).toString());
            }
          }

          // Runs whenever retry is set, even after the qualified-name attempt worked, so a
          // successful positional read here replaces that value. It uses the column's 1-based
          // place in m_colOrder.
          if(retry && m_colOrder != null && m_colOrder.size() > 0 )
          {
            // The ORDER BY clause can potentially have different that the select list!!
            // If the first attempt using both the :colIndex and :colName fails, try to use the
            // m_colOrder if it's non-null

            cIndex = m_colOrder.indexOf(colName);
            if(cIndex >= 0)
            {
              try
              {
                val = getStringValue(rs, rMeta, cIndex+1);
              }
              catch(Throwable t)
              {
                Debug.showMessage(new StringBuffer().append(colName).append(": By Index (").append(cIndex).append(") ->").append(t.getMessage()).toString());
              }
            }
          }
          // Sanity check
          if(val == null)
            val = "";
        }

        // The row ID is build from ALL 'selected' and 'in use' column
        rowId = new StringBuffer().append(rowId).append(val).toString();
        if(!m_colsAsAttribs)
        {
          if(rs != null)
          {
            lBuf.append(m_colIndent);
            // Tags come from the load-time index, so a reordered m_colOrder still pairs each value
            // with its own tag.
            lBuf.append((String) m_startTags.elementAt(index));
            // The value is escaped through replaceCharEntities before it goes into the element
            // body.
            lBuf.append(XMLFormatUtils.replaceCharEntities(val));
            lBuf.append(new StringBuffer().append((String) m_endTags.elementAt(
                index)).append("\n"). toString());
          }
          else
          {
            // Template child is an empty element carrying isColumn and the column's own use flag.
            lBuf.append(new StringBuffer().append(m_colIndent).append("<").append(colName ).append(" ").toString() );
            XMLFormatUtils.appendAttribute(lBuf, "isColumn", "true");
            if (colInUse)
              XMLFormatUtils.appendAttribute(lBuf, "useFlag", "true");
            else
              XMLFormatUtils.appendAttribute(lBuf, "useFlag", "false");
            lBuf.append(" />\n");
          }
        }
        else
        {
          if(rs != null)
          {
            // The raw column name becomes the attribute name; no space replacement is applied
            // here.
            XMLFormatUtils.appendAttribute(lBuf, colName,
                                XMLFormatUtils.replaceCharEntities(val));
          }
          else
          {
            // In template mode val is empty, so each column gives an empty value attribute plus
            // name_isColumn and name_useFlag attributes.
            XMLFormatUtils.appendAttribute(lBuf, colName, XMLFormatUtils.replaceCharEntities(val));
            XMLFormatUtils.appendAttribute(lBuf, new StringBuffer().append(colName).append("_").append("isColumn").toString(), "true");
            if(colInUse)
              XMLFormatUtils.appendAttribute(lBuf, new StringBuffer().append(colName).append("_").append("useFlag").toString(), "true");
            else
              XMLFormatUtils.appendAttribute(lBuf, new StringBuffer().append(colName).append("_").append("useFlag").toString(), "false");
          }
        }
      }// End if
		}

		// Now finish it off

		if(!m_isPrimary)
		{
			// Non-primary rows are closed here, with an end tag in element mode or '/>' in
			// attribute mode.
			if(!m_colsAsAttribs)
				lBuf.append(new StringBuffer().append(m_tblIndent).append(m_tblEndTag).append("\n").toString());
			else
				lBuf.append("/>\n");

			// A data row whose id equals the previous id, or any id in m_rowIds, is only counted
			// and not written. Template output, with rs null, is always written.
			if((rowId.equals(m_lastRowId) || lookupRowId(rowId)) && rs != null)
			{
				m_rowsSinceLast++;
			}
			else
			{
				outBuf.append(lBuf);

				// m_rowIds can still be null here when the id matched m_lastRowId and lookupRowId
				// was never called; empty ids are never recorded.
				if(m_rowIds != null && rowId.length() > 0)
					m_rowIds.addElement(rowId);

				m_lastRowId = rowId;
				m_rowsSinceLast=0;
			}// End else
		}// End if (!m_isPrimary)
		else
		{

			// Primary rows get only '>' and stay open until appendTableEndTag, so later output
			// lands inside them; in element mode the start tag is already written.
			if(m_colsAsAttribs)
				lBuf.append(">\n");
			// else already handled above

			// Do not check for duplication here
			outBuf.append(lBuf);

			// Created on demand because primary rows skip lookupRowId, which is the other place
			// the list is created.
			if(m_rowIds == null)
				m_rowIds = new Vector();

			if(rowId.length() > 0)
				m_rowIds.addElement(rowId);

			m_lastRowId = rowId;
			m_rowsSinceLast=0;
		}// End else

		return rowId;
	}

	public String getCatalog(){ return m_catalog; }
	public boolean getColsAsAttributes() { return m_colsAsAttribs; }
	/**
	 * Counts every ordered column, used or not; getUsedColumnCount counts only in-use ones.
	 */
	public int getColumnCount() { return m_colOrder.size(); }
	public String getColumnIndent() { return m_colIndent; }
	public Vector getColumnOrder() { return m_colOrder; }

	/**
	 * Reads DATA_TYPE from the current getColumns row. Missing or unparsable text, or an
	 * SQLException, gives 12, which is Types.VARCHAR.
	 */
	public short getColumnType(ResultSet rs)
	{
		try
		{
			String type = getRsetColumn(rs, "DATA_TYPE");
			if(type != null && type.length() > 0)
			{
				try{
				int typeCode = Integer.parseInt(type);
				return (short)typeCode;
				}catch(NumberFormatException e){ return 12; }
			}
		}
		catch(SQLException e){}
		return (short)12;	// Assume everything is VARCHAR
	}

	/**
	 * Reads TYPE_NAME from the current getColumns row, with VARCHAR as the fallback for empty text
	 * or an SQLException.
	 */
	public String getColumnTypeName(ResultSet rs)
	{
		try
		{
			String type = getRsetColumn(rs, "TYPE_NAME");
			if(type != null && type.length() > 0)
				return type;
		}
		catch(SQLException e){}
		return "VARCHAR";	// Assume everything is VARCHAR
	}

	/**
	 * Table flag off overrides every column flag; an unknown column name throws
	 * NullPointerException on unboxing.
	 */
	public boolean getColumnUseFlag(String colName)
	{
		if(m_colOrder == null)
			m_colOrder = m_selList;

		if(!m_useFlag)	// Force the flag to be inspected
			return false;
		return ((Boolean)m_selListUseFlags.get(colName)).booleanValue();
	}

	public Connection getConnection(){ return m_connection; }
	/**
	 * Gives e.g. 'sales.ORDERS' only when m_useSchema is set and the schema is non-empty, else the
	 * bare name.
	 */
	public String getFromClauseName()
	{
		String from = "";
		if(m_schema != null && m_useSchema && m_schema.length() > 0)
			from = new StringBuffer().append(m_schema).append(".").append(m_name).toString();
		else
			from = m_name;

		return from;
	}

	public boolean getIsPrimary(){ return m_isPrimary; }
	public String getJoin(){ return m_join; }
	public String getLastExecError() { return m_lastExecError; }
	public String getLastRowId(){ return m_lastRowId; }
  public StringBuffer getLocalBuffer() { return m_localBuf; }

	public String getName(){ return m_name; }

	/**
	 * Same walk as getSelString, but it also leaves out in-use columns whose type is binary, BLOB,
	 * CLOB or LONGVARCHAR, or OTHER named CLOB or BLOB.
	 */
	public String getOrderByClause()
	{
		if(m_selList == null)
			return "";
		else
		{
			String sel = "";

			if(m_colOrder == null)
				m_colOrder = m_selList;

			int cSize = m_colOrder.size();
			for(int i = 0; i < cSize; i++)
			{
				String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					// Something's wrong
					System.err.println(new StringBuffer().append("TableInfo(")
                             .append(m_name)
                             .append("): Column: ")
                                                           .append(colName)
                                                           .append(" from the column order list is not found in select list!!")
                                                           .toString());
					continue;
				}

				if(((Boolean)m_selListUseFlags.get(colName)).booleanValue())
				{
					// Determine exclusion
					if(m_colTypes != null)
					{
						try
						{
							// Any failure here, such as type text that does not parse, is
							// swallowed and the column is kept in the list.
							String type = (String)m_colTypes.elementAt(index);
							int colType = Integer.parseInt(type);
							if(colType == Types.VARBINARY || colType == Types.BINARY ||
								 colType == Types.LONGVARBINARY || colType == Types.BLOB ||
                 colType == Types.CLOB || colType == Types.LONGVARCHAR)
								continue;
              else if(colType == Types.OTHER && m_colTypeNames != null)
              {
                String tName = (String)m_colTypeNames.elementAt(index);
                if(tName.equalsIgnoreCase("CLOB") || tName.equalsIgnoreCase("BLOB"))
                  continue;
              }
						}
						catch(Exception e){}
					}

					// Entries are joined with ', \n'. The final lastIndexOf cut turns 'T.A, \nT.B,
					// \n' into 'T.A, \nT.B'.
					if(m_schema != null && m_useSchema && m_schema.length() > 0)
						sel = new StringBuffer().append(sel).append(m_schema).append(".").append((String)m_tblDotList.elementAt(index))
																		.append(", \n").toString();
					else
						sel = new StringBuffer().append(sel).append((String)m_tblDotList.elementAt(index)).append(", \n").toString();
				}
			}// End for

			// Get rid of the trailing comma
			int index = sel.lastIndexOf(',');
			if(index>=0)
				sel = sel.substring(0,index);
			return sel;
		}// End else (m_selList not null)
	}

	public String[] getPrimaryKeys() { return null; }
	public TableInfos getRelated(){ TableInfos related = new TableInfos(); return related; }
	public String getSchema(){ return m_schema; }
	public Vector getSelList(){ return m_selList; }

	/**
	 * Builds the comma-separated select list of in-use columns in m_colOrder order,
	 * schema-prefixed when m_useSchema and a schema are set.
	 */
	public String getSelString()
	{
		if(m_selList == null)
			return "";
		else
		{
			// Build the selection list
			String sel = "";

			if(m_colOrder == null)
				m_colOrder = m_selList;

			int cSize = m_colOrder.size();
			for(int i = 0; i < cSize; i++)
			{
				String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					// Something's wrong
					System.err.println(new StringBuffer().append("TableInfo(")
                             .append(m_name)
                             .append("): Column: ")
                                                           .append(colName)
                                                           .append(" from the column order list is not found in select list!!")
                                                           .toString());
					continue;
				}

				if(((Boolean)m_selListUseFlags.get(colName)).booleanValue())
				{
					if(m_schema != null && m_useSchema && m_schema.length() > 0)
						sel = new StringBuffer().append(sel).append(m_schema).append(".").append((String)m_tblDotList.elementAt(index))
																		.append(", \n").toString();
					else
						sel = new StringBuffer().append(sel).append((String)m_tblDotList.elementAt(index)).append(", \n").toString();
				}
			}// End for

			// Get rid of the trailing comma
			int index = sel.lastIndexOf(',');
			// Removes only the last separator; with no in-use columns the result is empty.
			if(index>=0)
				sel = sel.substring(0,index);
			return sel;
		}
	}

	/**
	 * Returns the raw table name, not the alias.
	 */
	public String getSequenceDTD()
	{
		// The sequence element itself is the name of the table
		return m_name;
	}

	/**
	 * Returns a string value for the index of a SQL column of certain data type.
	 * <p>Date, Timestamp & Time will be formatted using a system property for
	 * 'com.alsalia.db.TableInfo.DateFormat'.
	 * @param rset ResultSet - the ResultSet from where to extract the column.
	 * @param rMeta ResulSetMetaData - a fully initialized ResultSetMetaData.
	 * @param index int - the index of the column (starting at 1).
	 * @return String
	 * @throws SQLException
	 */
	protected String getStringValue(ResultSet rset, ResultSetMetaData rMeta, int index) throws SQLException
	{
		// Chosen by the metadata type: date types use a SimpleDateFormat pattern when one is set,
		// CLOB reads the whole text, and everything else uses getString.
		String val = "";
		int type = rMeta.getColumnType(index);
		if(type == Types.DATE || type == Types.TIMESTAMP || type == Types.TIME)
		{
			// Without this system property, dates come back as the driver's getString text.
			String dateFormat = System.getProperty("com.alsalia.db.TableInfo.DateFormat");
			if(dateFormat == null || dateFormat.length() < 1)
				val = rset.getString(index);	// This might cause an SQL exception
			else
			{
				// An invalid pattern makes SimpleDateFormat's constructor throw
				// IllegalArgumentException.
				java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(dateFormat);

				if(type == Types.DATE)
					val = formatter.format(rset.getDate(index));
				else if(type == Types.TIMESTAMP)
					val = formatter.format(rset.getTimestamp(index));
				else
					val = formatter.format(rset.getTime(index));
			}
		}
    else if(type == Types.OTHER)
    {
      // For Types.OTHER only a type named CLOB is read, so any other OTHER column comes back as an
      // empty string.
      String typeName = rMeta.getColumnTypeName(index);
      if(typeName != null && typeName.length() > 0 && typeName.equalsIgnoreCase("CLOB"))
      {
        // Clob positions start at 1, and the length is cast to int to fit getSubString.
        Clob cl = rset.getClob(index);
        // Sanity check on the length
        val = cl.getSubString(1, (int)cl.length());
      }
    }
    else if(type == Types.CLOB)
    {
      Clob cl = rset.getClob(index);
      // Sanity check on the length
      val = cl.getSubString(1, (int)cl.length());
    }
		else
			val = rset.getString(index);	// This might cause an SQL exception

		return val;
	}

	/**
	 * Returns a string value for the index of a SQL column of certain data type.
	 * <p>Date, Timestamp & Time will be formatted using a system property for
	 * 'com.alsalia.db.TableInfo.DateFormat'.
	 * @param rset ResultSet - the ResultSet from where to extract the column.
	 * @param rMeta ResulSetMetaData - a fully initialized ResultSetMetaData.
	 * @param colName String - the name of the column.
	 * @param index int - the index of the column (starting at 1).
	 * @return String
	 * @throws SQLException
	 */
	protected String getStringValue(ResultSet rset, ResultSetMetaData rMeta, String colName, int index) throws SQLException
	{
		// Same as the index form, except dates are read by column name; type lookup, CLOB and
		// default reads still use the index, so it must be valid for rMeta.
		String val = "";
		int type = rMeta.getColumnType(index);
		if(type == Types.DATE || type == Types.TIMESTAMP || type == Types.TIME)
		{
			String dateFormat = System.getProperty("com.alsalia.db.TableInfo.DateFormat");
			if(dateFormat == null || dateFormat.length() < 1)
				val = rset.getString(colName);	// This might cause an SQL exception
			else
			{
				java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(dateFormat);

				if(type == Types.DATE)
					val = formatter.format(rset.getDate(colName));
				else if(type == Types.TIMESTAMP)
					val = formatter.format(rset.getTimestamp(colName));
				else if(type == Types.TIME)
					val = formatter.format(rset.getTime(colName));
				else
					val = rset.getString(index);
			}
		}
    else if(type == Types.OTHER)
    {
      String typeName = rMeta.getColumnTypeName(index);
      if(typeName != null && typeName.length() > 0 && typeName.equalsIgnoreCase("CLOB"))
      {
        Clob cl = rset.getClob(index);
        // Sanity check on the length
        val = cl.getSubString(1, (int)cl.length());
      }
    }
    else if(type == Types.CLOB)
    {
      Clob cl = rset.getClob(index);
      // Sanity check on the length
      val = cl.getSubString(1, (int)cl.length());
    }
		else
			val = rset.getString(index);	// This might cause an SQL exception

		return val;
	}

	/**
	 *
	 * @param skipColumns Vector
	 * @return String
	 */
	public String getTableElementDTD(Vector skipColumns)
	{
		if(m_selList == null)
			return "";

		if(m_colOrder == null)
			m_colOrder = m_selList;

		StringBuffer outbuf = new StringBuffer();
		// Attribute mode declares the table element as ANY and each in-use column as a required
		// CDATA attribute; skipColumns is ignored here.
		if(m_colsAsAttribs)
		{
			outbuf.append(new StringBuffer().append("<!ELEMENT\t").append(m_name).append(" ANY>\n").toString());
			outbuf.append(new StringBuffer().append("<!ATTLIST\t").append(m_name).append("\n").toString());

			int cSize = m_colOrder.size();
			for(int i=0; i<cSize; i++)
			{
				String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					// Something's wrong
					System.err.println(new StringBuffer().append("TableInfo(")
                             .append(m_name)
                             .append("): Column: ")
                                                           .append(colName)
                                                           .append(" from the column order list is not found in select list!!")
                                                           .toString());
					continue;
				}

				boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();
				if(colInUse)
				{
					outbuf.append(new StringBuffer().append("\t").append(colName).append("\tCDATA\t#REQUIRED\n").toString());
				}
			}// End for

			outbuf.append(">\n");
		}// End if(m_colsAsAttribs)
		else
		{
			// The content model is built separately and inserted at this saved position after the
			// loop, because the column element declarations are appended while it is still being
			// built.
			outbuf.append(new StringBuffer().append("<!ELEMENT\t").append(m_name).append("\t( ").toString());
			int insertAt = outbuf.length();
			// Now save the spot to insert later
			String insertStr = "";

			int cSize = m_colOrder.size();
			for(int i=0; i<cSize; i++)
			{
				String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					// Something's wrong
					System.err.println(new StringBuffer().append("TableInfo(")
                             .append(m_name)
                             .append("): Column: ")
                                                           .append(colName)
                                                           .append(" from the column order list is not found in select list!!")
                                                           .toString());
					continue;
				}

				boolean addEle=true;
				if(skipColumns != null)
				{
					// A column already in skipColumns keeps its place in the content model, but
					// its own PCDATA element is not declared again.
					if(skipColumns.contains(colName))
						addEle = false;
				}

				boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();
				if(colInUse)
				{
					if(addEle)
						outbuf.append(new StringBuffer().append("<!ELEMENT\t").append(colName).append("\t(#PCDATA)>\n").toString());
					insertStr = new StringBuffer().append(insertStr).append(colName).append(", ").toString();

					// Each in-use column is recorded in the caller's vector so later calls do not
					// repeat its declaration; DTDs do not allow an element type to be declared
					// twice.
					if(skipColumns!=null)
						skipColumns.addElement(colName);
				}
			}// End for

			// Get rid of the trailing comma
			int comma = insertStr.lastIndexOf(',');
			if(comma >= 0)
				insertStr = insertStr.substring(0, comma);
			insertStr = new StringBuffer().append(insertStr).append(" )>\n").toString();

			// Finish up
			outbuf.insert(insertAt, insertStr);
			outbuf.append("\n");
		}// End else
		return outbuf.toString();
	}

	public String getTableEndTag() { return m_tblEndTag; }
	public String getTableIndent() { return m_tblIndent; }
	public String getTableStartTag() { return m_tblStartTag; }
	public boolean getUseFlag(){ return m_useFlag; }
	/**
	 * Returns the live map, so changes the caller makes affect this table.
	 */
	public Hashtable getUseFlagsI() { return m_selListUseFlags; }
	public boolean getUseSchema(){ return m_useSchema; }
	public int getUsedColumnCount(){ return getUsedColumnsVector().size(); }
	/**
	 * Returns in-use names in display order; without a prior setTable the size call throws
	 * NullPointerException.
	 */
	public Vector getUsedColumnsVector()
	{
		if(m_colOrder == null)
			m_colOrder = m_selList;

		Vector usedCols = new Vector();
		int cSize = m_colOrder.size();
		for(int i=0; i<cSize; i++)
		{
			String colName = (String)m_colOrder.elementAt(i); // Column displayed to the user
			int index = m_selList.indexOf(colName);
			if(index < 0)
			{
				// Something's wrong
				System.err.println(new StringBuffer().append("TableInfo(")
                           .append(m_name)
                           .append("): Column: ")
                                                         .append(colName)
                                                         .append(" from the column order list is not found in select list!!")
                                                         .toString());
				continue;
			}

			boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();
			if(colInUse)
							usedCols.addElement(colName);
		}



		return usedCols;
	}

	/**
   * Initializes the state for local row processing.
   */
  public void initRsetProcessing()
	{
		m_lastRowId = "";
		m_rowIds = new Vector();
		m_rowsSinceLast = 0;
		m_localBuf = new StringBuffer();
		return;
	}

	/**
	 * A null list is created on this first lookup and reported as not found.
	 */
	public boolean lookupRowId(String rowId)
	{
		if(m_rowIds == null)
		{
			m_rowIds = new Vector();
			return false;
		}

		int index = m_rowIds.indexOf(rowId);
		if(index>=0)
			return true;

		return false;
	}

	public void setColsAsAttributes(boolean val){ m_colsAsAttribs = val; }
	public void setColumnIndent(String indent){ m_colIndent = indent; }
	/**
	 * Stored as given; each name must exist in m_selList and in the use-flag map.
	 */
	public void setColumnOrder(Vector nOrder){ m_colOrder = nOrder; }

	/**
	 * Enabling a column re-enables the table, while disabling one leaves the table flag alone.
	 */
	public void setColumnUseFlag(String colName, boolean val)
	{
		if(m_colOrder == null)
			m_colOrder = m_selList;

		if(!m_useFlag && val)
			m_useFlag=true;
		m_selListUseFlags.put(colName, new Boolean(val));
	}

	public void setConnection(Connection conn){ m_connection = conn; }
	public void setIsPrimary(boolean val){ m_isPrimary = val; }

	protected void setJoin(String join)
	{
		m_join = join;
	}

  public void setLocalBuffer(StringBuffer buf){ m_localBuf = buf; }

	public void setSchema(String val){ m_schema = val; }

	/**
	 * Loads columns from DatabaseMetaData.getColumns. Empty catalog or schema become null, which
	 * JDBC treats as no filter, and the null column pattern asks for all columns.
	 */
	public boolean setTable(String catalog, String schema, String tableName)
	{
		m_lastExecError = "";
		Debug.showMessage("TableInfo: Entering setTable");
		m_catalog = catalog != null && catalog.length() > 0 ? catalog : null;
		m_schema = schema != null && schema.length() > 0 ? schema : null;
		m_name = tableName;
		m_tblStartTag = XMLFormatUtils.makeStartTag(m_name);
		m_tblEndTag = XMLFormatUtils.makeEndTag(m_name);
		ResultSet rs = null;
		int rCount=0;

		try
		{
			if(m_connection == null)
			{
				// Try DefaultJDBCAccess
				m_connection = super.getConnection();
				// This exception and the one for a null ResultSet are caught by the handler below,
				// so the call ends through the row-count check instead.
				if(m_connection == null)
					throw new RuntimeException(MSG_STRING + "Unable to get connection");
			}

			DatabaseMetaData dbMeta = m_connection.getMetaData();
			Debug.showWarning(new StringBuffer().append(MSG_STRING)
                          .append("getColumns(").append(m_catalog).append(", ")
                          .append(m_schema).append(", ").append(tableName).append(");")
                          .toString());
			rs = dbMeta.getColumns(m_catalog, m_schema, tableName, null);
			if(rs == null)
			{
				throw new RuntimeException(new StringBuffer().append("TableInfo.setTable: null ResultSet in (").append(m_catalog)
                                                     .append(", ").append(m_schema).append(", ").append(tableName)
                                                     .append(", null").append(")").toString());
			}

			// Every list is replaced, so columns from an earlier setTable are discarded.
			m_selList = new Vector();
			m_colOrder = new Vector();
			m_colTypes = new Vector();
			m_colTypeNames = new Vector();
			m_tblDotList = new Vector();
			m_selListUseFlags = new Hashtable();
			m_startTags = new Vector();
			m_endTags = new Vector();

			while(rs.next())
			{
				String col = getRsetColumn(rs, "COLUMN_NAME");
				// Spaces are replaced only in the tag name; the select list keeps the raw column
				// name.
				String tagName = col.replace(' ', m_spaceReplaceChar);
				m_selList.addElement(col);
				m_colOrder.addElement(col);
				m_tblDotList.addElement(new StringBuffer().append(m_name).append(".").append(col).toString());

				short colType = getColumnType(rs);
				// Binary and LONGVARCHAR columns start unused; BLOB and CLOB stay in use here, and
				// getOrderByClause filters them later.
				if(colType != Types.VARBINARY && colType != Types.BINARY
					 && colType != Types.LONGVARBINARY && colType != Types.LONGVARCHAR )
					m_selListUseFlags.put(col, new Boolean(true));
				else
				{
					Debug.showMessage(new StringBuffer().append("TableInfo: Excluding column ")
                                .append(col).append(" since it is a binary type!!").toString());
					m_selListUseFlags.put(col, new Boolean(false));
				}

				String sqlType = getRsetColumn(rs, "DATA_TYPE");
				m_colTypes.addElement(sqlType);

				String typeName = getRsetColumn(rs, "TYPE_NAME");
				m_colTypeNames.addElement(typeName);

				m_startTags.addElement(XMLFormatUtils.makeStartTag(tagName));
				m_endTags.addElement(XMLFormatUtils.makeEndTag(tagName));

				rCount++;
			}// End while
		}// End try
		catch(SQLException ex)
		{
			ex.printStackTrace();
			super.dispatchSQLException(ex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			super.dispatchException(e);
		}

		// Any failure before the first column, or a table with no columns, ends in this
		// RuntimeException.
		if(rCount < 1)
		{
			// Something up!
			String msg = new StringBuffer().append("TableInfo:setTable->Row count is < 1 for getColumns(")
                                     .append(m_catalog).append(", ").append(m_schema)
                                     .append(", ").append(tableName).append(", null").append(")").toString();
			Debug.showMessage(msg);
			throw new RuntimeException(msg);
		}

		return true;
	}

  public boolean setTable(String catalog, String schema, String tableName,
                          String tableAlias, Vector cols, Vector aliases)
  {
    // Same as the full form with no type lists, which leaves ORDER BY type filtering off.
    return setTable(catalog, schema, tableName, tableAlias, cols, aliases, null, null);
  }

	public boolean setTable(String catalog, String schema, String tableName,
                          String tableAlias, Vector cols, Vector aliases,
                          Vector colTypes, Vector colTypeNames)
	{
    // These caller vectors are kept by reference and set before the empty-list check. On the
    // fallback the metadata load replaces the lists, but the alias stays.
    m_colTypes = colTypes;
    m_colTypeNames = colTypeNames;
    m_colAliases = aliases;
		m_selList = cols;
    m_alias = tableAlias;
		if(m_selList == null || m_selList.size() < 1)
		{
			// Try without columns
			boolean stat = setTable(catalog, schema, tableName);
			return stat;
		}

		m_lastExecError = "";
		Debug.showMessage(MSG_STRING + "Entering setTable");
		m_catalog = catalog != null && catalog.length() > 0 ? catalog : null;
		m_schema = schema != null && schema.length() > 0 ? schema : null;
		m_name = tableName;
    if(m_alias != null && m_alias.length() > 0)
    {
      m_tblStartTag = XMLFormatUtils.makeStartTag(m_alias);
      m_tblEndTag = XMLFormatUtils.makeEndTag(m_alias);
    }
    else
    {
      m_tblStartTag = XMLFormatUtils.makeStartTag(m_name);
      m_tblEndTag = XMLFormatUtils.makeEndTag(m_name);
    }

		m_colOrder = new Vector();
		m_tblDotList = new Vector();
		// Every supplied column starts in use, with no exclusion by type.
		m_selListUseFlags = new Hashtable();
		m_startTags = new Vector();
		m_endTags = new Vector();


		// Note:	index translates 1-1 to the index of col
		int cSize = m_selList.size();
		for(int i=0; i<cSize; i++)
		{
			String col = (String)m_selList.elementAt(i);
			m_colOrder.addElement(col);
			// The qualified name uses the table name, not the alias.
			m_tblDotList.addElement(new StringBuffer().append(m_name).append(".").append(col).toString());
			m_selListUseFlags.put(col, new Boolean(true));
      // Aliases apply only when their count matches exactly: cols [ID, NAME] with aliases [Id]
      // give tags ID and NAME.
      if(m_colAliases == null || m_colAliases.size() < 1 || (m_colAliases.size() != m_selList.size()))
      {
        m_startTags.addElement(XMLFormatUtils.makeStartTag(col));
        m_endTags.addElement(XMLFormatUtils.makeEndTag(col));
      }
      else
      {
        // Use the alias
        String alias = (String)m_colAliases.elementAt(i);
        m_startTags.addElement(XMLFormatUtils.makeStartTag(alias));
        m_endTags.addElement(XMLFormatUtils.makeEndTag(alias));
      }
		}

		return true;
	}

	public boolean setTable(String catalog, String schema, String tableName, boolean initMetaData)
	{
		if(initMetaData)
			return setTable(catalog, schema, tableName);
		else
		{
			// Without metadata only the names and tags are set, and the column lists from any
			// earlier call stay as they were. The catalog is stored as given, and a null schema
			// becomes an empty string.
			m_catalog = catalog;
			m_name = tableName;
			m_tblStartTag = XMLFormatUtils.makeStartTag(m_name);
			m_tblEndTag = XMLFormatUtils.makeEndTag(m_name);
			if(schema != null)
				m_schema = schema;
			else
				m_schema = "";

			return true;
		}
	}

	public void setTableIndent(String indent){ m_tblIndent = indent; }

	/**
	 * Overwrites every column's flag, so setUseFlag(true) also re-enables columns the metadata
	 * load turned off as binary; it needs the map that setTable creates.
	 */
	public void setUseFlag(boolean val)
	{
		// The column's flags will be inspected vs. this state!!
		Enumeration cols = m_selListUseFlags.keys();
		while(cols.hasMoreElements())
		{
			String col = (String)cols.nextElement();
			m_selListUseFlags.put(col, new Boolean(val));
		}
		m_useFlag = val;
	}

	/**
	 * The new map must hold a Boolean for every name in m_colOrder.
	 */
	public void setUseFlagsI(Hashtable useFlags){ m_selListUseFlags = useFlags; }
	public void setUseSchema(boolean val){ m_useSchema = val; }
}
