package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaDebug;
import TorreNo.SaIDataSource;
import TorreNo.SaIMetaDataSource;
import TorreNo.SaJDBCExt;
import TorreNo.SaProfile;
import TorreNo.SaRequest;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the column metadata of a database table and formats
 * its rows as XML.
 */
public class TableInfo extends SaJDBCExt implements Serializable, IDataObjConstants,IXMLFormatConstants
{
	// Constants
	// Columns returned by SaGetColumns()
	public final static int COLNAME_INDEX = 3;
	/**
	 * COLTYPE_INDEX holds the java.sql.Types code as text, and COLTYPENAME_INDEX holds the type
	 * name; both are read per column row.
	 */
	public final static int COLTYPE_INDEX = 4;
	public final static int COLTYPENAME_INDEX = 5;

	protected String m_catalog;
	protected String m_schema;
	protected boolean m_useSchema;
	protected String m_name;
	protected boolean m_useFlag=true;
	protected boolean m_isPrimary=false;
	protected Vector m_selList = null;
	protected Vector m_tblDotList = null;
	protected Hashtable m_selListUseFlags = null;
	protected Vector m_colOrder = null;
	protected Vector m_startTags = null;
	protected Vector m_endTags = null;
	protected String m_tblStartTag;
	protected String m_tblEndTag;
	protected char m_spaceReplaceChar = '_';
	protected String m_tblIndent = "\t\t";
	protected String m_colIndent = "\t\t\t";
	protected SaCbs m_colsCbs;
	protected SaRequest m_colsReq;
	public final static String MSG_STRING = "TableInfo: ";
	protected StringBuffer m_localBuf;
	protected Vector m_rowIds;
	/**
	 * This starts empty. fetchRowAsXML compares each new id with it to drop repeats.
	 */
	String m_lastRowId = "";
	/**
	 * This counts the rows dropped as duplicates since the last row written.
	 */
	int m_rowsSinceLast = 0;
	boolean m_colsAsAttribs = false;
	protected String m_lastExecError = "";
	boolean m_inTransaction = false;
	String m_join;

	/*
	 * Offset added to the column index when reading result set columns
	 */
	public int m_startIndex = 0;

	/**
	 * Diplay a message in the log file and/or system log
	 * @param msg
	 */
	protected void SaPrint(String msg)
	{
		SaApp curApp = null;

		// Without a request or an application, the message is dropped.
		if(theReq != null)
		{
			if( (curApp = theReq.getApp()) != null )
				curApp.SaPrint(msg);
		}
	}

	/**
	 * Constructor
	 */
	public TableInfo()
	{
		super();
	}

	/**
	 * Append the closing end tag </table>
	 * @param out the output string buffer
	 * @param rowId the row identifier
	 */
	public void appendTableEndTag(StringBuffer out,String rowId)
	{
		out.append(m_tblIndent + m_tblEndTag + "\n");
		// This records rowId as the last row written and resets the skip count, as fetchRowAsXML
		// does after writing a row.
		m_lastRowId = rowId;
		m_rowsSinceLast = 0;
	}

	/**
	 * Returns a join of the Primary Key and Foriegn Keys
	 *
	 * @param pTableSchema
	 * @param pTable
	 * @param pCol
	 * @param fTableSchema
	 * @param fTable
	 * @param fCol
	 * @return String
	 */
	protected String buildJoin(
			String pTableSchema,
			String pTable,
			String pCol,
			String fTableSchema,
			String fTable,
			String fCol)
	{
		String join = "";
		// With m_useSchema false, ("dbo","authors","au_id","dbo","titleauthor","au_id") gives
		// "authors.au_id=titleauthor.au_id". With it true, the result is
		// "dbo.authors.au_id=dbo.titleauthor.au_id". Schemas are used as given, so a null schema
		// prints as "null".
		if(m_useSchema)
		{
			join = pTableSchema + "." + pTable + "." + pCol;
			join += "=";
			join += fTableSchema + "." + fTable + "." + fCol;
		}
		else
		{
			join=  pTable + "." + pCol;
			join += "=";
			join += fTable + "." + fCol;
		}
		return join;
	}

	/**
	 * @param cbs
	 */
	public static void displayCbs(SaCbs cbs)
	{
		if(cbs != null)
		{
			SaDebug.log("cbs is OKKKKKKK");
			String str="";
			int i=0,j=0,k=0;
			int groups=cbs.getGroups();
			// This dumps each group's column and row counts and its column names, then every row
			// with values separated by "|", all in one log call.
			for(i=0;i<groups;i++)
			{
				int cnum=cbs.SaGetNumCols(i);
				str=str + "\tCols:"+cnum+"\n";
				int rnum=cbs.SaGetNumRows(i);
				str=str + "\tRows:"+rnum+"\n";
				for(j=0;j<cnum;j++)
				{
					str=str + "\t"+"COL"+j+":"+cbs.SaGetRtColNameByGroup(i,j)+"\n";
				}
				for(k=0;k<rnum;k++)
				{
					for(j=0;j<cnum;j++)
					{
						str=str + cbs.SaGetValueByGroup(i,j,k) + "|";
					}
					str=str + "\n\n";
				}
			}
			SaDebug.log(str);
			return;
		}
		SaDebug.log("cbs is NULLLLL");
	}

	/**
	 * Processes the request. Simulates dispatching into different methods
	 *
	 * @return boolean success or failure
	 */
	public boolean doReq()
	{
		// Nothing is dispatched if the parent's doReq fails.
		if( super.doReq() == false )
			return false;

		if( m_methodId.equals("setUseFlag_val" ) || m_methodId.equals("setUseFlag_valBoolean" ) )
		{
			SaDebug.log("setUseFlag called................");
			IDataObjArg arg;
			// Missing arguments fall back to true for flags, "" for strings and null for
			// collections.
			arg = getDataObjMethodArg("val" );
			boolean val = true;
			if(arg != null)
				val = ((Boolean)arg.getValue()).booleanValue();
			setUseFlag(  val  );
			return true;
		}

		if( m_methodId.equals("setColumnUseFlag_colName_val" ) || m_methodId.equals("setColumnUseFlag_colNameString_valBoolean" ) )
		{
			SaDebug.log("setColumnUseFlag called................");
			IDataObjArg arg;
			arg = getDataObjMethodArg("colName" );
			String colName = "";
			if(arg != null)
				colName = (String)arg.getValue();
			arg = getDataObjMethodArg("val" );
			boolean val = true;
			if(arg != null)
				val = ((Boolean)arg.getValue()).booleanValue();
			setColumnUseFlag(  colName, val  );
			return true;
		}

		if( m_methodId.equals("setUseFlagsI_useFlagsHashtable" )  == true)
		{
			SaDebug.log("setUseFlagsI called................");
			IDataObjArg arg;
			arg = getDataObjMethodArg("useFlags" );
			Hashtable useFlags = null;
			if(arg != null)
				useFlags = (Hashtable)arg.getValue();

			setUseFlagsI(  useFlags  );
			return true;
		}

		if( m_methodId.equals("setColumnOrder_nOrderVector" )  == true)
		{
			SaDebug.log("setColumnOrder called................");
			IDataObjArg arg;
			arg = getDataObjMethodArg("nOrder" );
			Vector nOrder = null;
			if(arg != null)
				nOrder = (Vector)arg.getValue();

			setColumnOrder(  nOrder  );
			return true;
		}

		if( m_methodId.equals("setTable_catalogString_schemaString_tableNameString" )  == true)
		{
			SaDebug.log("setTable called................");
			IDataObjArg arg;
			arg = getDataObjMethodArg("catalog" );
			String catalog = "";
			if(arg != null)
				catalog = (String)arg.getValue();
			arg = getDataObjMethodArg("schema" );
			String schema = "";
			if(arg != null)
				schema = (String)arg.getValue();
			arg = getDataObjMethodArg("tableName" );
			String tableName = "";
			if(arg != null)
				tableName = (String)arg.getValue();

			boolean val = setTable(  catalog, schema, tableName  );

			Boolean rVal2 = new Boolean(val );
			// The Boolean result is stored only when a return value exists. doReq itself returns
			// true whenever the method id matched, even if setTable returned false.
			DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
			SaDebug.log(m_dataObjMethod.getName());
			if( returnVal != null )
			{
				SaDebug.log("Setting RETURN value.....");
				( ( IDataObjInOut )returnVal ).setJavaClass("Boolean");
				( ( IDataObjInOut )returnVal ).setValue(rVal2 );
			}

			return true;
		}

		if( m_methodId.equals("getExportedKeysRequest" )  == true)
		{
			SaRequest rReq  = getExportedKeysRequest();

			DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
			( ( IDataObjInOut )returnVal ).setJavaClass("TorreNo.SaRequest");
		   ( ( IDataObjInOut )returnVal ).setValue(rReq );
			return true;
		}

		if( m_methodId.equals("getRelated" )  == true)
		{
			TableInfos rList2  = getRelated();

			DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
			( ( IDataObjInOut )returnVal ).setJavaClass("TorreNo.simext.TableInfos");
		   ( ( IDataObjInOut )returnVal ).setValue(rList2 );
			return true;

		}

		if( m_methodId.equals("transact_commandString" )  == true)
		{
			SaDebug.log("transact called................");
			IDataObjArg arg;
			arg = getDataObjMethodArg("command" );
			String command = "";
			if(arg != null)
				command = (String)arg.getValue();

			boolean val = transact(  command  );

			Boolean rVal2 = new Boolean(val );
			DataObjReturnVal returnVal = m_dataObjMethod.getReturnVal();
			SaDebug.log(m_dataObjMethod.getName());
			if( returnVal != null )
			{
				SaDebug.log("Setting RETURN value.....");
				( ( IDataObjInOut )returnVal ).setJavaClass("Boolean");
				( ( IDataObjInOut )returnVal ).setValue(rVal2 );
			}

			return true;
		}

		// An unknown id is reported, and doReq returns false.
		dispatchError(MSG_STRING + "Method id '" + m_methodId +
				"' not found!!"  );
		return false;
	}

	/**
	 * Append the row's data to the local string buffer
	 * @param rs
	 * @return the row identifier
	 * @throws SQLException
	 */
	public String fetchAsXMLLocally(ResultSet rs) throws SQLException
	{
		// The buffer and id list are created only on first use. Call initRsetProcessing to start a
		// fresh result set.
		if(m_localBuf == null)
			initRsetProcessing();

		return fetchRowAsXML(rs,m_localBuf);
	}

	/**
	 * Fetch the column data of the current row
	 * if <code>rs=null</code>, prints only columns in the
	 * defintion, not values
	 *
	 * NOTE: setTable() should have been called before invoking this method
	 *
	 * @param rs The result set
	 * @param outBuf The out buffer
	 * @return Returns the row identifier
	 * @exception SQLException
	 * <p>
	 * Assumes that TableInfo is initialized with all columns
	 */
	public String fetchRowAsXML(ResultSet rs,StringBuffer outBuf) throws SQLException
	{
		String rowId="";
		// Nothing is written until the three-argument setTable has loaded the columns. The
		// four-argument form with initMetaData false leaves m_selList as it was.
		if(m_selList == null)
			return rowId;
		StringBuffer lBuf = new StringBuffer();

		// There are four shapes: one element per column or one attribute per column, each written
		// either for a row (rs set) or for the table definition (rs null).
		if( m_colsAsAttribs == false)
		{
			/*
			 * Print the columns are separate elements
			 */

			if(rs != null)
			{
				/*
				 * Print the tags like <Tablename>
				 */
				lBuf.append(m_tblIndent+ m_tblStartTag + "\n");
			}
			else
			{
				/*
				 * Definition only -- no need to create <table> </table> tag pairs
				 */

				lBuf.append(m_tblIndent+"<"+m_name+" ");
				if(m_isPrimary == true)
				{
					XMLFormatUtils.appendAttribute(lBuf,"isPrimaryTable","true");
					XMLFormatUtils.appendAttribute(lBuf,"useFlag","true");
				}
				else
				{
					XMLFormatUtils.appendAttribute(lBuf,"isTable","true");
					if(m_useFlag == true)
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","true");
					else
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","false");
				}
				// This opens the definition element for the table. Non-primary tables close it
				// below; primary definitions are left open.
				lBuf.append(" >\n");
			}
		}
		else
		{
			/*
			 * Columns are attributes
			 */
			if(rs != null)
			{
				/*
				 * Start the tags for the table element
				 */
				lBuf.append(m_tblIndent+ "<"+m_name+" ");
			}
			else
			{
				/*
				 * Definition only -- no need to create <table> </table> tag pairs
				 */
				lBuf.append(m_tblIndent+"<"+m_name+" ");
				if(m_isPrimary == true)
				{
					XMLFormatUtils.appendAttribute(lBuf,"isPrimaryTable","true");
					XMLFormatUtils.appendAttribute(lBuf,"useFlag","true");
				}
				else
				{
					XMLFormatUtils.appendAttribute(lBuf,"isTable","true");
					if(m_useFlag == true)
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","true");
					else
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","false");
				}
			}
		}

		// Falling back to m_selList shares that same Vector, so later edits through getColumnOrder
		// also change the select list. The other methods fall back the same way.
		if(m_colOrder == null)
		{
			m_colOrder = m_selList;
		}

		int inUseCount = 0;
		int cSize = m_colOrder.size();
		for(int i=0;i<cSize;i++)
		{
			String colName=(String)m_colOrder.elementAt(i);

			int index = m_selList.indexOf(colName);
			if(index < 0)
			{
				System.err.println("Column: " + colName +
						" from the column order list is not found in select list!!");
				continue;
			}

			/*
			 * Flag to see if the column is to be used
			 */
			boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

			// Every name found in both lists needs a Boolean in m_selListUseFlags, or unboxing
			// throws NullPointerException. Definition output (rs null) keeps unused columns and
			// marks them useFlag false.
			if(colInUse == false && rs != null)
			{
				/*
				 * The column is not marked for "inclusion"
				 */
				continue;
			}

			inUseCount++;

			String val = "";
			if(rs != null)
			{
				/*
				 * Will try various ways of building the column
				 * label
				 */

				boolean retry = false;
				try
				{
					/*
					 * The m_startIndex will be accounted for
					 * The inUseCount starts at 1
					 */
					int cIndex = m_startIndex+inUseCount;
					// The result set is read by position: the column number is m_startIndex plus
					// the count of used columns so far, which is the order getSelString emits them
					// in. With m_startIndex 2, the third used column is read as column 5. Unused
					// columns are skipped before inUseCount grows, so they take no position.
					if(cIndex >= 0)
					{
						try
						{
							/*
							 * Note: even though we may be skipping columns thru m_startIndex
							 * we account for it in cIndex
							 */
							val=rs.getString(cIndex);
						}
						catch(Throwable t)
						{
							SaDebug.log(colName+": By Index ("+cIndex+") ->"+t.getMessage());
						}
					}
					else
					{
						// Only a negative cIndex, which needs a negative m_startIndex, reads by
						// name. A failed read by position is logged and leaves the value empty
						// without setting retry.
						try
						{
							val=rs.getString(colName);
						}
						catch(Throwable t)
						{
							retry=true;
							SaDebug.log(colName+": By Index ("+cIndex+") ->"+t.getMessage());
						}
					}
				}
				catch(Throwable t)
				{
					retry=true;
					SaDebug.log(colName+": By Name->"+t.getMessage());
				}

				// The fallbacks run only when the read by name or the outer block failed. This
				// first one reads Table.Column using m_name, without the schema.
				if(retry)
				{
					try
					{
						/*
						 * Could also be of the form Table.Column
						 */
						val=rs.getString(m_name+"."+colName);
					}
					catch(Throwable t)
					{
						// Just log it
						SaDebug.log(colName+": By Table.Name->"+
								t.getMessage());
					}
				}

				if(retry)
				{
					/*
					 * Try to lookup the column based on an ordinal number
					 * in the process.  Note the <b>indexOf()</b> on the Vector
					 * will most likely be O(n) since this is an O(n) list
					 */
					if(m_colOrder!=null && m_colOrder.size()>0)
					{
						// This ordinal counts every column in m_colOrder, used or not, and adds
						// one because result set columns start at 1.
						int cIndex=m_colOrder.indexOf(colName);
						if(cIndex>=0)
						{
							try
							{
								val=rs.getString(cIndex+1);
							}
							catch(Throwable t)
							{
								// Just log it
								SaDebug.log(colName+": By Index ("+cIndex+") ->"+t.getMessage());
							}
						}
					}
				}

				// A SQL NULL becomes an empty string, so it adds nothing to the row id and prints
				// as an empty element or attribute.
				if(val==null)
					val="";
			}

			/*
			 * This string is used as the key that keeps
			 * track of the rows already written
			 */
			rowId += val;

			if(m_colsAsAttribs == false)
			{
				if(rs != null)
				{
					lBuf.append(m_colIndent);
					lBuf.append((String)m_startTags.elementAt(index));
					lBuf.append(XMLFormatUtils.replaceCharEntities(val));
					lBuf.append((String)m_endTags.elementAt(index)+ "\n");
				}
				else
				{
					/*
					 * Definition only - put the column
					 * information as an empty element
					 */
					lBuf.append(m_colIndent+ "<"+colName+" ");
					XMLFormatUtils.appendAttribute(lBuf,"isColumn","true");
					if(colInUse == true)
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","true");
					else
						XMLFormatUtils.appendAttribute(lBuf,"useFlag","false");
					lBuf.append(" />\n");
				}
			}
			else
			{
				if(rs != null)
				{
					/*
					 * Columns are attributes - simply
					 * append them
					 */
					XMLFormatUtils.appendAttribute(lBuf,colName,XMLFormatUtils.replaceCharEntities(val));
				}
				else
				{
					/*
					 * Definition only
					 */
					XMLFormatUtils.appendAttribute(lBuf,colName,XMLFormatUtils.replaceCharEntities(val));
					XMLFormatUtils.appendAttribute(lBuf,colName+"_"+"isColumn","true");
					if(colInUse == true)
						XMLFormatUtils.appendAttribute(lBuf,colName+"_"+"useFlag","true");
					else
						XMLFormatUtils.appendAttribute(lBuf,colName+"_"+"useFlag","false");
				}
			}
		}	// end for loop

		/*
		 * Append the last part of the XML as well as
		 * check for duplicates
		 */
		if(m_isPrimary == false)
		{
			/*
			 * A non- primary table
			 */
			if(m_colsAsAttribs == false)
			{
				lBuf.append(m_tblIndent+m_tblEndTag + "\n");
			}
			else
			{
				lBuf.append("/>\n");
			}
			// && binds tighter than ||, so this reads as: (the id differs from the previous row
			// and was never stored) or definition only. The id joins the used values in column
			// order, so "A1" and "B2" give "A1B2". A repeated non-primary row is dropped and only
			// counted in m_rowsSinceLast. Definition output is never dropped.
			if( rowId.equals(m_lastRowId) == false &&
				lookupRowId(rowId) == false ||
				rs == null	// definition only
			)
			{
				/*
				 * If the id is different and not already seen
				 * Append a new row
				 */
				outBuf.append(lBuf);
				// An empty id is never stored. Because m_lastRowId starts as an empty string, a
				// non-primary row whose used values are all empty is dropped unless a row with a
				// non-empty id came just before it.
				if(m_rowIds!=null && rowId.length()>0)
					m_rowIds.addElement(rowId);
				m_lastRowId = rowId;
				m_rowsSinceLast = 0;
			}
			else
			{
				m_rowsSinceLast++;
			}
		}
		else
		{
			/*
			 * This is the primary table and assumed to be unique
			 */
			if(m_colsAsAttribs == true)
			{
				lBuf.append(">\n");
			}
			// The primary row is written every time and its element is left open, with no end tag
			// and in attribute mode only ">". appendTableEndTag writes the closing tag later.
			outBuf.append(lBuf);
			// Unlike the non-primary branch, the primary table creates the id list on demand and
			// records every non-empty id.
			if(m_rowIds==null)
				m_rowIds=new Vector<>();
			if(rowId.length()>0)
				m_rowIds.addElement(rowId);
			m_lastRowId = rowId;
			m_rowsSinceLast = 0;
		}

		return rowId;
	}

	/**
	 * @return String
	 */
	public String getCatalog()
	{
		return m_catalog;
	}

	/**
	 * @return boolean
	 */
	public boolean getColsAsAttributes()
	{
		return m_colsAsAttribs;
	}

	/**
	 * @return The number of columns in the column order list
	 */
	public int getColumnCount()
	{
		// m_colOrder is null on a fresh object, so call setTable first.
		return m_colOrder.size();
	}

	/**
	 * For XML
	 * @return String - The column indent
	 */
	public String getColumnIndent()
	{
		return m_colIndent;
	}

	/**
	 * Get the column order vector
	 * @return Vector
	 */
	public Vector getColumnOrder()
	{
		return m_colOrder;
	}

	/**
	 * @param columnName
	 * @return short
	 */
	public short getColumnType(String columnName)
	{
		// getColumns returns null before setTable, so cols.length throws at that point.
		String[] cols = getColumns();
		for(int i=0;i<cols.length;i++)
		{
			// Names match case-insensitively. The cbs is read as (column, row), so metadata row i
			// describes column i of getColumns(). A null type keeps the search going, and a
			// non-numeric type gives VARCHAR.
			if(columnName.equalsIgnoreCase(cols[i]) == true)
			{
				String type = m_colsCbs.SaGetValue(COLTYPE_INDEX,i);
				if(type != null)
				{
					try
					{
						int rVal = Integer.parseInt(type);
						return (short)rVal;
					}
					catch(NumberFormatException e)
					{
						return java.sql.Types.VARCHAR;
					}
				}
			}
		}
		return java.sql.Types.VARCHAR;
	}

	/**
	 * @param columnName
	 * @return String
	 */
	public String getColumnTypeName(String columnName)
	{
		String[] cols = getColumns();
		for(int i=0;i<cols.length;i++)
		{
			if(columnName.equalsIgnoreCase(cols[i]) == true)
			{
				// A null type name keeps the search going; if nothing is found, the result is
				// "VARCHAR".
				String type = m_colsCbs.SaGetValue(COLTYPENAME_INDEX,i);
				if(type != null)
					return type;
			}
		}
		return "VARCHAR";
	}

	/**
	 * Get the current use flag
	 *
	 * @param colName
	 * @return boolean
	 */
	public boolean getColumnUseFlag(String colName)
	{
		if(m_colOrder == null)
		{
			/*
			 * Initialize the column order to the select list
			 */
			m_colOrder = m_selList;
		}
		// A table flag of false hides all column flags. Otherwise the column must be in the map,
		// or unboxing throws NullPointerException.
		if(m_useFlag == false)
			return false;
		else
			return ((Boolean)m_selListUseFlags.get(colName)).booleanValue();
	}

	/**
	 * Returns a list of columns names
	 *
	 * @return String[]
	 */
	public String[] getColumns()
	{
		if(m_colsCbs == null)
			return null;
		return getColumnAsStringArray(m_colsCbs,0,COLNAME_INDEX);
	}

	/**
	 * Get the columns CBS - contains
	 * column names, types, type names etc
	 *
	 * @return SaCbs
	 */
	public SaCbs getColumnsCbs()
	{
		return m_colsCbs;
	}

	/**
	 * Returns a request from the request provider that when executed
	 * produces the exported key columns obtained by calling
	 * Metadata.getExportedKeys.
	 *
	 * @return The request
	 */
	public SaRequest getExportedKeysRequest()
	{
		// Catalog and table name must be non-empty, while the schema is passed as stored, possibly
		// "". The method returns null on any failure, including a missing user or password in the
		// configuration.
		if(m_catalog == null || m_catalog.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getExportedKeysCbs: m_catalog member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		if(m_name == null || m_name.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getExportedKeysCbs: m_name member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		String[] argList = new String[3];
		argList[0]  = m_catalog;
		argList[1]  = m_schema;
		argList[2]  = m_name;

		SaRequest req = makeMetaRequest(SaIMetaDataSource.SA_EXPORTED_KEYS,argList);
		if(req == null)
		{
			String msg = MSG_STRING;
			msg += "Error getting exported key columns for Table "+m_name;
			SaDebug.log(msg);
			System.err.println(msg);
			return null;
		}
		if(setRequestUserAndPassword(req) == false)
		{
			return null;
		}
		return req;
	}

	/**
	 * @return String
	 */
	public String getFromClauseName()
	{
		String from = "";
		// With schema use on and a non-empty schema this gives "dbo.authors", otherwise just
		// "authors".
		if( ( m_schema != null ) && m_useSchema && m_schema.length() > 0)
			from = m_schema+"."+m_name;
		else
			from = m_name;
		return from;
	}

	/**
	 * Returns a request from the request provider that when executed
	 * produces the imported key columns obtained by calling
	 * Metadata.getImportedKeys.
	 *
	 * @return The request
	 */
	public SaRequest getImportedKeysRequest()
	{
		// This has the same preconditions and null returns as getExportedKeysRequest.
		if(m_catalog == null || m_catalog.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getImportedKeysCbs: m_catalog member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		if(m_name == null || m_name.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getImportedKeysCbs: m_name member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		String[] argList = new String[3];
		argList[0]  = m_catalog;
		argList[1]  = m_schema;
		argList[2]  = m_name;

		SaRequest req = makeMetaRequest(SaIMetaDataSource.SA_IMPORTED_KEYS,argList);
		if(req == null)
		{
			String msg = MSG_STRING;
			msg += "Error getting exported key columns for Table "+m_name;
			SaDebug.log(msg);
			System.err.println(msg);
			return null;
		}

		if(setRequestUserAndPassword(req) == false)
		{
			return null;
		}

		return req;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsPrimary()
	{
		return m_isPrimary;
	}

	/**
	 * @return String
	 */
	public String getJoin()
	{
		return m_join;
	}

	/**
	 * @return String
	 */
	public String getLastExecError()
	{
		return m_lastExecError;
	}

	/**
	 * @return String
	 */
	public String getLastRowId()
	{
		return m_lastRowId;
	}
	public StringBuffer getLocalBuffer()
	{
		return m_localBuf;
	}
	/**
	 * @return String
	 */
	public String getName()
	{
		return m_name;
	}
	/**
	 * Returns a list of primary key columns
	 *
	 * @return String[]
	 */
	public String[] getPrimaryKeys()
	{
		SaRequest req = getPrimaryKeysRequest();
		if(req == null)
		{
			String msg = MSG_STRING;
			msg += "Error getting Primary Key columns for Table "+m_name;
			SaDebug.log(msg);
			System.err.println(msg);
			return null;
		}
		// The key names are read from the cbs before the request is cleaned.
		SaCbs cbs = req.makeCbs();
		String[] rArray = getColumnAsStringArray(cbs,0,COLNAME_INDEX);
		cleanRequest(req);
		return rArray;
	}
	/**
	 * Returns a request from the request provider that when executed
	 * produces the primary key columns obtained by calling
	 * Metadata.getPrimaryKeys.
	 *
	 * @return The request
	 */
	public SaRequest getPrimaryKeysRequest()
	{
		if(m_catalog == null || m_catalog.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getPrimaryKeysCbs: m_catalog member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		if(m_name == null || m_name.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "getPrimaryKeysCbs: m_name member is null or empty!!"  ;
			SaDebug.log(msg);
			return null;
		}

		String[] argList = new String[3];
		argList[0]  = m_catalog;
		argList[1]  = m_schema;
		argList[2]  = m_name;

		SaRequest req = makeMetaRequest(SaIMetaDataSource.SA_PRIMARY_KEYS,argList);
		if(req == null)
		{
			String msg = MSG_STRING;
			msg += "Error getting primary key columns for Table "+m_name;
			SaDebug.log(msg);
			return null;
		}
		// Unlike the imported and exported key requests, no user and password from the
		// configuration are set on this one.
		return req;
	}

	/**
	 * Returns a list of related TableInfo objects
	 *
	 * @return TableInfos
	 */
	public TableInfos getRelated()
	{
		TableInfos related = new TableInfos();
		SaRequest req;
		SaCbs cbs;
		String msg;

		SaDebug.log("Looking for imported keys ("+getName()+")");
		// Imported keys are scanned first, then exported keys. Both passes add to the same list.
		req = this.getImportedKeysRequest();
		if(req != null)
		{
			cbs = req.makeCbs();
			// 91 = imported keys
			processImpExpTables(cbs,FIND_RELATED_VIAIMPORT,related);
		}
		cleanRequest(req);

		msg = "Looking for exported keys ("+getName()+")";
		SaDebug.log(msg);

		req = getExportedKeysRequest();

		if(req != null)
		{
			cbs = req.makeCbs();
			// 92 = exported keys
			processImpExpTables(cbs,FIND_RELATED_VIAEXPORT,related);
		}

		return related;
	}
	/**
	 * @return String
	 */
	public String getSchema()
	{
		return m_schema;
	}
	/**
	 * @return Vector
	 */
	public Vector getSelList()
	{
		return m_selList;
	}

	/**
	 * Returns a select of the following format
	 * 		TABLENAME.COLUMNNAME, \n
	 * 		TABLENAME.COLUMNNAME, \n
	 * 		TABLENAME.COLUMNNAME
	 *
	 * @return String
	 */
	public String getSelString()
	{
		if(m_selList == null)
			return "";

		String sel = "";

		if(m_colOrder == null)
		{
			/*
			 * Initialize the column order to the select list
			 */
			m_colOrder = m_selList;
		}

		int cSize = m_colOrder.size();
		for(int i=0;i<cSize;i++)
		{
			String colName=(String)m_colOrder.elementAt(i);

			int index = m_selList.indexOf(colName);
			if(index < 0)
			{
				System.err.println("Column: " + colName +
						" from the column order list is not found in select list!!");
				continue;
			}

			/*
			 * Flag to see if the column is to be used
			 */
			boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

			if(colInUse == false )
				continue;
			else
			{
				// Each entry is m_name.column from m_tblDotList, prefixed with the schema when
				// schema use is on and the schema is non-empty, for example "dbo.authors.au_id,
				// \n".
				if(m_schema != null && m_useSchema && m_schema.length() > 0)
					sel += m_schema + "." + (String)m_tblDotList.elementAt(index) + ", \n";
				else
					sel += (String)m_tblDotList.elementAt(index) + ", \n";
			}
		}	// end for loop

		/*
		 * Remove the last ,
		 */
		int index = sel.lastIndexOf(',');
		// Cutting at the last comma drops the trailing ", \n", so "t.a, \nt.b, \n" becomes "t.a,
		// \nt.b". With no used columns the result is "".
		if(index >= 0)
		{
			sel = sel.substring(0,index);
		}

		return sel;
	}
	/**
	 * @return String
	 */
	public String getSequenceDTD()
	{
		return m_name;
	}
	/**
	 * Construct a valid table element defnition
	 *
	 * Example:
	 *
	 * &lt;!ELEMENT	authors	( au_id, au_lname, au_fname, phone, address, city, state, zip )&gt;
	 * &lt;!ELEMENT	au_id	(#PCDATA)&gt;
	 * &lt;!ELEMENT	au_lname	(#PCDATA)&gt;
	 * &lt;!ELEMENT	au_fname	(#PCDATA)&gt;
	 * &lt;!ELEMENT	phone	(#PCDATA)&gt;
	 * &lt;!ELEMENT	address	(#PCDATA)&gt;
	 * &lt;!ELEMENT	city	(#PCDATA)&gt;
	 * &lt;!ELEMENT	state	(#PCDATA)&gt;
	 * &lt;!ELEMENT	zip	(#PCDATA)&gt;
	 *
	 * @param skipColumns Skip the following columns
	 * @return String
	 */
	public String getTableElementDTD(Vector skipColumns)
	{
		if(m_selList == null)
			return "";

		if(m_colOrder == null)
		{
			/*
			 * Initialize the column order to the select list
			 */
			m_colOrder = m_selList;
		}

		StringBuffer outbuf = new StringBuffer();

		// In attribute mode, skipColumns is neither read nor changed, and each used column becomes
		// a required CDATA attribute.
		if(this.m_colsAsAttribs == true)
		{
			/*
			 * In this case we don't need to bother
			 * about tokenized character data (#PCDATA)
			 */
			outbuf.append("<!ELEMENT\t"+this.m_name + " ANY>\n");
			outbuf.append("<!ATTLIST\t" + m_name + "\n");
			int cSize = m_colOrder.size();
			/*
			 * Append each column as an attribute
			 */
			for(int i=0;i<cSize;i++)
			{
				String colName=(String)m_colOrder.elementAt(i);

				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					System.err.println("Column: " + colName +
						" from the column order list is not found in select list!!");
					continue;
				}

				/*
				 * Flag to see if the column is to be used
				 */
				boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

				if(colInUse == false )
					continue;
				else
				{
					/*
					 * Make sure it is of type CDATA since
					 * it is not a fixed value
					 */
					outbuf.append("\t"+colName + "\tCDATA\t#REQUIRED\n");
				}
			}
			outbuf.append(">\n");
		}
		else
		{
			outbuf.append("<!ELEMENT\t"+this.m_name + "\t( ");
			// The content list is inserted back at this offset after the loop, so the table's
			// <!ELEMENT> line comes before the column declarations appended meanwhile.
			int insertAt = outbuf.length();
			String insertStr = "";
			int cSize = m_colOrder.size();
			/*
			 * Append each column as an element
			 */
			for(int i=0;i<cSize;i++)
			{
				String colName=(String)m_colOrder.elementAt(i);

				int index = m_selList.indexOf(colName);
				if(index < 0)
				{
					System.err.println("Column: " + colName +
						" from the column order list is not found in select list!!");
					continue;
				}

				boolean addEle = true;
				// skipColumns carries names across calls for several tables. A column already
				// declared is still listed in this table's content but is not declared again, and
				// every used column is added to skipColumns.
				if(skipColumns != null)
				{
					/*
					 * Check if the column was already added
					 */
					if(skipColumns.contains(colName) == true)
						addEle = false;
				}

				/*
				 * Flag to see if the column is to be used
				 */
				boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

				if(colInUse == false )
					continue;
				else
				{
					/*
					 * Add the element to the document
					 * but not element list
					 */
					if(addEle == true)
						outbuf.append("<!ELEMENT\t"+colName + "\t(#PCDATA)>\n");
					insertStr += colName + ", ";
					if(skipColumns != null)
						skipColumns.addElement(colName);
				}
			}	// for i

			/*
			 * Remove the last comma
			 */
			int comma = insertStr.lastIndexOf(',');
			if(comma >= 0)
			{
				insertStr = insertStr.substring(0,comma);
			}
			// With no used columns, the content reads "(  )>".
			insertStr += " )>\n";

			outbuf.insert(insertAt,insertStr);
			outbuf.append("\n");
		}	// else

		return outbuf.toString();
	}
	/**
	 * For XML
	 * @return String - The table indent
	 */
	public String getTableIndent()
	{
		return m_tblIndent;
	}
	/**
	 * @return boolean
	 */
	public boolean getUseFlag()
	{
		return m_useFlag;
	}
	/**
	 * Returns the hashtable that has the use flags of the columns
	 *
	 * @return Hashtable
	 */
	public Hashtable getUseFlagsI()
	{
		return m_selListUseFlags;
	}
	/**
	 * @return boolean
	 */
	public boolean getUseSchema()
	{
		return m_useSchema;
	}

	/**
	 * Returns the number of columns that
	 * are TRUE for inclusion
	 * @return int
	 */
	public int getUsedColumnCount()
	{
		return this.getUsedColumnsVector().size();
	}

	/**
	 * Returns a vector of columns that
	 * are TRUE for inclusion as well as handles
	 * the ordering
	 * @return Vector
	 */
	public Vector getUsedColumnsVector()
	{
		if(m_colOrder == null)
		{
			/*
			 * Initialize the column order to the select list
			 */
			m_colOrder = m_selList;
		}

		Vector rVal = new Vector();

		// This follows the column order and skips names absent from the select list.
		// getUsedColumnCount counts this same list.
		int cSize = m_colOrder.size();
		for(int i=0;i<cSize;i++)
		{
			String colName=(String)m_colOrder.elementAt(i);

			int index = m_selList.indexOf(colName);
			if(index < 0)
			{
				System.err.println("Column: " + colName +
						" from the column order list is not found in select list!!");
				continue;
			}

			/*
			 * Flag to see if the column is to be used
			 */
			boolean colInUse = ((Boolean)m_selListUseFlags.get(colName)).booleanValue();

			if(colInUse == true )
				rVal.addElement(colName);
		}	// end for loop

		return rVal;
	}
	/**
	 * @return String
	 */
	public String getXMLClassDefinition()
	{
		StringBuffer metaData;
		metaData = new StringBuffer("<?xml version=\"1.0\"?><DataObject>\n");
		metaData.append("<Methods>\n");

		/*
		 * void setUseFlag(boolean val): setUseFlag()
		 */
		Vector nArgs = new Vector();
		// Each argument is written as "Type|name".
		nArgs.addElement("Boolean|val");
		XMLFormatUtils.appendMethod(metaData,"setUseFlag","setUseFlag_valBoolean","",nArgs,null);
		nArgs = new Vector();

		/*
		 * void setColumnUseFlag(String colName,boolean val)
		 */
		nArgs.addElement("String|colName");
		nArgs.addElement("Boolean|val");
		XMLFormatUtils.appendMethod(metaData,"setColumnUseFlag","setColumnUseFlag_colNameString_valBoolean","",nArgs,null);
		nArgs = new Vector();

		/*
		 * void setUseFlagsI(useFlags (Hashtable))
		 */
		nArgs.addElement("Hashtable|useFlags");
		XMLFormatUtils.appendMethod(metaData,"setUseFlagsI","setUseFlagsI_useFlagsHashtable","",nArgs,null);
		nArgs = new Vector();

		/*
		 * void setColumnOrder(Vector nOrder)
		 */
		nArgs.addElement("Vector|nOrder");
		XMLFormatUtils.appendMethod(metaData,"setColumnOrder","setColumnOrder_nOrderVector","",nArgs,null);
		nArgs = new Vector();

		/*
		 * boolean setTable(String catalog, String schema, String tableName)
		 */
		nArgs.addElement("String|catalog");
		nArgs.addElement("String|schema");
		nArgs.addElement("String|tableName");
		XMLFormatUtils.appendMethod(metaData,"setTable","setTable_catalogString_schemaString_tableNameString","Boolean",nArgs,null);
		nArgs = new Vector();

		/*
		 * SaRequest getExportedKeysRequest()
		 */
		XMLFormatUtils.appendMethod(metaData,"getExportedKeysRequest","getExportedKeysRequest","TorreNo.SaRequest",nArgs,null);
		nArgs = new Vector();

		/*
		 * String[] getColumns()
		 */
		XMLFormatUtils.appendMethod(metaData,"getColumns","getColumns","String[]",nArgs,null);
		nArgs = new Vector();

		/*
		 * boolean transact(String command)
		 */
		nArgs.addElement("String|command");
		XMLFormatUtils.appendMethod(metaData,"transact","transact_commandString","Boolean",nArgs,null);
		nArgs = new Vector();

		/*
		 * TableInfos getRelated()
		 */
		XMLFormatUtils.appendMethod(metaData,"getRelated","getRelated","TorreNo.simext.TableInfos",nArgs,null);

		metaData.append("</Methods>\n");
		metaData.append("</DataObject>");
		return metaData.toString();
	}

	/**
	 * Tries to get the various error messages from the request
	 * @param req
	 */
	public void handleRequestErrors(SaRequest req)
	{
		if(req == null)
			return;

		Vector msgs = req.SaGetErrorMsgs();
		int i=0;
		if(msgs == null)
			return;

		int mCount = msgs.size();
		for(i=0;i<mCount;i++)
		{
			// Messages accumulate, each ending in a newline. Only setTable clears m_lastExecError.
			m_lastExecError += msgs.elementAt(i) + "\n";
		}
	}
	/**
	 * Call doReq() of the parent class
	 *
	 * @return boolean
	 */
	public boolean initReq()
	{
		// This runs only the parent's request handling and skips this class's dispatch.
		return super.doReq();
	}
	/**
	 * Sets up the ResultSet processing Vectors/Columns etc
	 */
	public void initRsetProcessing()
	{
		// This resets duplicate tracking, so rows seen before this call can be written again.
		m_lastRowId = "";
		m_rowIds = new Vector();
		m_rowsSinceLast = 0;
		m_localBuf = new StringBuffer();

	}
	/**
	 * @param col
	 * @return boolean
	 */
	public boolean isColumn(String col)
	{
		if(col == null)
			return false;
		if(m_colsCbs == null)
			return false;
		String[] tCols = getColumnAsStringArray(m_colsCbs,0,COLNAME_INDEX);
		if(tCols == null)
			return false;
		for(int c=0;c<tCols.length;c++)
		{
			// Unlike getColumnType, this match is case-sensitive.
			if(col.equals(tCols[c]))
				return true;
		}
		return false;
	}
	/**
	 * @return	boolean	Returns boolean
	 */
	public boolean isInTransaction()
	{
		return this.m_inTransaction;
	}

	/**
	 * Lookup the primary key in its vector of row ids
	 *
	 * @param rowId
	 * @return boolean
	 */
	public boolean lookupRowId(String rowId)
	{
		// A null list is created, and the id is reported as not seen.
		if(m_rowIds == null)
		{
			m_rowIds = new Vector();
			return false;
		}

		// This is a linear search, so checking n rows costs O(n²) overall.
		int index = m_rowIds.indexOf(rowId);
		if(index >= 0)
			return true;
		else
			return false;
	}
	/**
	 * This is the test driver
	 *
	 * @param args
	 * <p>
	 * <dt> Examples </dt>
	 * <dd> java TorreNo.simext.TableInfo dbo.AUTHORS </dd>
	 * <dd> java TorreNo.simext.TableInfo AUTHORS </dd>
	 */
	public static void main(String[] args)
	{

		SaDebug.enable(true);
		BindTest test = new BindTest();

		/*
		 * Get the server/user/password
		 */
		test.setLogin(args, 1);

		/*
		 * Initialize defaults
		 */
		String tbl = "AUTHORS";
		String schema = "dbo";

		test.m_impClass = new String("TorreNo.simext.TableInfo");
		test.m_methodId =  new String("setTable_catalogString_schemaString_tableNameString");
		test.m_methodName = new String("setTable");

		/*
		 * The parameters to the method
		 */
		DataObjArgs margs = new DataObjArgs();
		DataObjArg arg;
		arg = new DataObjArg("catalog","String",new String(test.m_database));
		margs.addArg(arg);
		if(args != null && args.length > 0)
		{
			tbl = args[0];

			/*
			 * Try to get the schema
			 */
			int index = 0;
			// An argument like "dbo.AUTHORS" splits at the first dot into schema and table. A
			// leading dot keeps the whole argument as the table name.
			if( ( index = tbl.indexOf('.') ) > 0 )
			{
				schema = tbl.substring(0,index);
				tbl = tbl.substring(index+1);
			}

		}

		arg = new DataObjArg("schema","String",schema);
		margs.addArg(arg);
		arg = new DataObjArg("tableName","String",tbl);
		margs.addArg(arg);


		test.doBind(margs,null);
		IDataObjSource src = test.m_bindAdapter.getDataObjSource();
		if(src != null)
		{
			SaDebug.log("Got a handle to TableInfo!!");
			TableInfo info = (TableInfo)src;
			SaDebug.log("info->name =" + info.getName());

			SaDebug.log("*********** LOOKING FOR IMPORTED KEYS FOR (" + tbl + ") ************");
			SaRequest req = info.getImportedKeysRequest();
			if(req == null)
				SaDebug.log("getImportedKeysRequest returned NULL!!");
			SaCbs cbs = req.makeCbs();
			displayCbs(cbs);
			info.cleanRequest(req);

			SaDebug.log("*********** LOOKING FOR EXPORTED KEYS FOR (" + tbl + ") ************");
			req = info.getExportedKeysRequest();
			if(req == null)
				SaDebug.log("getExportedKeysRequest returned NULL!!");
			cbs = req.makeCbs();
			displayCbs(cbs);

			info.cleanRequest(req);

			String in = "\"This is a \" test for \"";
			StringBuffer out = XMLFormatUtils.replaceCharEntities(in);
			System.out.println("In: " + in + ", Out: " + out.toString());
		}
	}
	/**
	 * Look for imported/exported keys and populate then
	 * TableInfo objects into the vector
	 *
	 * Columns for imported key query:
	 *
	 * <pre>
     * -- ------------- ---------- ----------- ------------- ---------- ----------- -----------
     * PK_TABLE_SCHEM  PK_TABLE   PK_COLUMN   FK_TABLE_SCHEM FK_TABLE   FK_COLUMN   KEY_SEQ
     * </pre>
     *
     * Columns for exported key query:
	 *
	 * <pre>
     * -- ------------- ---------- ----------- ------------- ---------- ----------- -----------
     * FK_TABLE_SCHEM  FK_TABLE   FK_COLUMN    PK_TABLE_SCHEM   PK_TABLE   PK_COLUMN    KEY_SEQ
     * </pre>
	 *
	 * @param cbs
	 * @param impOrExp 91 for imported keys, 92 for exported keys
	 * @param related
	 */
	protected void processImpExpTables(SaCbs cbs,int impOrExp,TableInfos related)
	{
		int i=0;

		if(cbs == null)
			return;

		// With zero rows, related is left unchanged.
		int rCount = cbs.SaGetNumRows(0);
		if(rCount <= 0)
			return;
		// This is the column holding the related table's name: 2 for imported-key rows and 6 for
		// exported-key rows, as in the layouts above.
		int rTableColumn = 2;
		if(impOrExp == FIND_RELATED_VIAEXPORT)
		{
			rTableColumn = 6;
		}
		String[] rTables = getColumnAsStringArray(cbs,0,rTableColumn);
		int rLen = 0;
		if(rTables == null || (rLen = rTables.length) <=0)
			return;
		for(i=0;i<rLen;i++)
		{
			String rTblName = rTables[i];

			if(rTblName == null || rTblName.length() < 1)
				continue;


			// Names are compared case-sensitively, and a key that points back at this table is
			// skipped.
			if( this.getName().equals(rTblName))
			{
				/*
				 * Avoid self joins
				 */
				continue;
			}

			SaDebug.log(rTblName);

			String join;

			if(impOrExp == FIND_RELATED_VIAEXPORT )
			{
				// Both branches pass the row's columns 1-3 and 5-7 to buildJoin so that the
				// related table is always on the right of the join. For exported keys, columns 1-3
				// are the left side; for imported keys, columns 5-7 are.
				String pTableSchema = cbs.SaGetValueByGroup(0,1,i);
				String pTable = cbs.SaGetValueByGroup(0,2,i);
				String pCol = cbs.SaGetValueByGroup(0,3,i);
				String fTableSchema = cbs.SaGetValueByGroup(0,5,i);
				String fTable = cbs.SaGetValueByGroup(0,6,i);
				String fCol = cbs.SaGetValueByGroup(0,7,i);
				join = buildJoin( pTableSchema, pTable, pCol, fTableSchema, fTable, fCol);
			}
			else
			{

				String pTableSchema = cbs.SaGetValueByGroup(0,5,i);
				String pTable = cbs.SaGetValueByGroup(0,6,i);
				String pCol = cbs.SaGetValueByGroup(0,7,i);
				String fTableSchema = cbs.SaGetValueByGroup(0,1,i);
				String fTable = cbs.SaGetValueByGroup(0,2,i);
				String fCol = cbs.SaGetValueByGroup(0,3,i);
				join = buildJoin( pTableSchema, pTable, pCol, fTableSchema, fTable, fCol);
			}
			SaDebug.log(join);

			// One TableInfo is built per key row, so a table reached through a two-column key is
			// added once per key column.
			TableInfo rTbl = new TableInfo();
			rTbl.initEnvironment(this);
			String rTblSchema = cbs.SaGetValueByGroupSafe(0,rTableColumn-1,i);
			// setTable queries the column metadata and throws RuntimeException when the table has
			// no columns. That exception is not caught here, so it ends the whole scan.
			if( rTbl.setTable(
					m_catalog,
					rTblSchema,
					rTblName
				) == false
			)
			{
				String msg = MSG_STRING;
				msg += "findRelatedTables: Recognized '"+rTblName+"'... But failed to init TableInfo!!";
				System.err.println(msg);
				SaDebug.log(msg);
			}
			else
			{
				/*
				 * init the output settings
				 */
				rTbl.setUseSchema(m_useSchema);
				// The related table takes this table's schema use, output shape, indents and the
				// join built above.
				rTbl.setColsAsAttributes(m_colsAsAttribs);
				rTbl.setTableIndent(m_tblIndent);
				rTbl.setColumnIndent(m_colIndent);
				rTbl.setJoin(join);
				related.addTableInfo(rTbl);
			}
		}
		return;
	}

	/**
	 * @param val
	 */
	public void setColsAsAttributes(boolean val)
	{
		m_colsAsAttribs= val;
	}

	/**
	 * @param indent
	 */
	public void setColumnIndent(String indent)
	{
		m_colIndent = indent;
	}

	/**
	 * Set the column order
	 *
	 * @param nOrder
	 */
	public void setColumnOrder(Vector nOrder)
	{
		// Names that are not in m_selList are skipped with a message at output time. Passing null
		// restores the select list order on the next use.
		m_colOrder = nOrder;
	}

	/**
	 * Check if new Use flag is true and that the global
	 * use flag is false . If so, make the table global flag
	 * set to true
	 *
	 * @param colName
	 * @param val
	 */
	public void setColumnUseFlag(String colName,boolean val)
	{
		if(m_colOrder == null)
		{
			/*
			 * Initialize the column order to the select list
			 */
			m_colOrder = m_selList;
		}

		// Turning any column on also turns the table on. Turning one off never clears the table
		// flag, even when it was the last used column.
		if(m_useFlag == false && val == true)
		{
			m_useFlag = true;
		}
		// This needs setTable first, since m_selListUseFlags is null until then. A name that is
		// not in the select list is stored anyway, but the output loops never read it.
		m_selListUseFlags.put(colName,new Boolean(val));
	}

	/**
	 * @param val
	 */
	public void setIsPrimary(boolean val)
	{
		m_isPrimary = val;
	}

	/**
	 * Sets up an inner or outer join between the primary key
	 * and the foriegn key
	 * @param join
	 */
	protected void setJoin(String join)
	{
		m_join = join;
	}

	/**
	 * Set the local buffer
	 * @param buf
	 */
	public void setLocalBuffer(StringBuffer buf)
	{
		m_localBuf = buf;
	}

	/**
	 * @param req
	 * @return boolean
	 */
	protected boolean setRequestUserAndPassword(SaRequest req)
	{
		SaProfile config;
		// The request's server name is used as the config section name.
		SaApp app = req.getApp();

		if(app == null)
		{
			System.err.println("No application context set");
			return false;
		}

		config = app.SaGetConfig();
		if(config == null)
		{
			System.err.println("No application configuration found ");
			return false;
		}

		/*
		 * the server name is the config section name
		 */
		String sectionName = req.SaGetServ();

		/*
		 * get the config section member
		 */
		Hashtable sectionData = config.getSectionNameValuePairs(sectionName,null);

		if(sectionData == null)
		{
			System.err.println("No section data found for " + sectionName);
			return false;
		}

		// add the user name
		String user = "";
		// The password must be present in the section, but it may be empty.
		String password =  (String )sectionData.get("PASSWORD");

		String[] keys = { "USER", "USERNAME" };

		for(int i=0;i<keys.length;i++)
		{
			// Each failed lookup assigns null, so user ends null only when the section has neither
			// USER nor USERNAME. USER wins when both exist.
			if( (user = (String )sectionData.get(keys[i])) == null)
				continue;
			else
				break;
		}

		if(user == null)
		{
			System.err.println("User name not found in data source " + sectionName);
			return false;
		}
		if(password == null)
		{
			System.err.println("Password not found in data source " + sectionName);
			return false;
		}
		req.SaSetUser(user);
		req.SaSetPass(password);
		return true;
	}
	/**
	 * @param val
	 */
	public void setSchema(String val)
	{
		m_schema = val;
	}

	/**
	 * Sets up the table, columns, schema etc
	 *
	 * @param catalog
	 * @param schema
	 * @param tableName
	 * @return boolean
	 */
	public boolean setTable(String catalog,String schema,String tableName)
	{
		SaDebug.log("********** Entering setTable");

		m_lastExecError = "";

		// A null or empty table name fails with the message kept in m_lastExecError. A null schema
		// is stored as "".
		if( tableName == null || tableName.length() < 1)
		{
			m_lastExecError = MSG_STRING;
			m_lastExecError += "setTable: tableName argument is null or empty!!" ;
			SaDebug.log(m_lastExecError);
			return false;
		}

		m_catalog = catalog;
		m_name = tableName;
		m_tblStartTag = XMLFormatUtils.makeStartTag(m_name);
		m_tblEndTag = XMLFormatUtils.makeEndTag(m_name);

		if(schema != null)
			m_schema = schema;
		else
			m_schema = "";


		String[] argList = new String[4];
		argList[0]  = m_catalog;
		argList[1]  = m_schema;
		argList[2]  = tableName;
		argList[3]  = "";

		SaDebug.log("********** setTable->calling makeMetaRequest");

		m_colsReq = makeMetaRequest(SaIMetaDataSource.SA_COLUMNS,argList);
		if(m_colsReq == null)
		{
			String msg = MSG_STRING;
			msg += "Error getting columns for Table "+tableName;
			handleRequestErrors(m_colsReq);
			SaDebug.log(msg);
			System.err.println(msg);
			return false;
		}
		m_colsCbs = m_colsReq.makeCbs();

		// The lists are rebuilt before the column rows are checked, so a call that throws below
		// leaves them empty rather than holding the previous table.
		m_selList = new Vector();
		m_colOrder = new Vector();
		m_tblDotList = new Vector();
		m_selListUseFlags = new Hashtable();
		m_startTags = new Vector();
		m_endTags = new Vector();

		if(m_colsCbs != null)
		{

			// A table with no column rows, or a null cbs, throws RuntimeException instead of
			// returning false. Callers reached through doReq or processImpExpTables see that
			// exception.
			int rCount = m_colsCbs.SaGetNumRows(0);
			if(rCount < 1)
			{
				String msg = "TableInfo:setTable->Row count is < 1 for getColumns("+
					m_catalog+", "+
					m_schema+", "+
					tableName+", "+
					"null"+")";
				SaDebug.log(msg);
				throw new RuntimeException(msg);
			}

			SaDebug.log("TableInfo:setTable->number of columns ="+rCount);

			for(int i=0;i<rCount;i++)
			{
				// m_selList, m_colOrder, m_tblDotList, m_startTags and m_endTags each get one
				// entry per column at the same position, so an index from m_selList.indexOf
				// selects the matching tag and Table.Column entry.
				String col = m_colsCbs.SaGetValue(COLNAME_INDEX,i);
				String tagName = col.replace(' ',m_spaceReplaceChar);
				m_selList.addElement(col);
				m_colOrder.addElement(col);
				m_tblDotList.addElement(m_name+"."+col);

				/*
				 * Binary and long character columns are not used
				 */
				short colType = getColumnType(col);
				// Each getColumnType call rescans the whole column list, so setting up n columns
				// costs about n² name comparisons. LONGVARCHAR is excluded along with the binary
				// types.
				if(
					colType == java.sql.Types.BINARY ||
					colType == java.sql.Types.LONGVARBINARY ||
					colType == java.sql.Types.LONGVARCHAR ||
					colType  == java.sql.Types.VARBINARY
				  )
				{
					/*
					 * Omit the binary columns
					 */
					SaDebug.log("TableInfo: Excluding column " +col +
							" since it is a binary type!!");
					m_selListUseFlags.put(col,new Boolean(false));
				}
				else
				{
					/*
					 * Use the column for XML cracking
					 */
					m_selListUseFlags.put(col,new Boolean(true));
				}

				m_startTags.addElement(XMLFormatUtils.makeStartTag(tagName));
				m_endTags.addElement(XMLFormatUtils.makeEndTag(tagName));
			}

			cleanRequest(m_colsReq);

			return true;
		}
		else
		{
			String msg = "TableInfo:setTable->cbs is null for getColumns("+
			m_catalog+", "+
			m_schema+", "+
			tableName+", "+
			"null"+")";
			SaDebug.log(msg);
			throw new RuntimeException(msg);
		}
	}
	/**
	 * Run setTable(catalog,schema,tableName) method if initMetaData is true
	 *
	 * @param catalog
	 * @param schema
	 * @param tableName
	 * @param initMetaData
	 * @return boolean
	 */
	public boolean setTable(
			String catalog,String schema,String tableName,boolean initMetaData
		)
	{
		// With initMetaData false, only the names and tags are set and no column lists are loaded.
		// Unlike the three-argument form, the catalog must be non-empty here, and m_lastExecError
		// is not touched.
		if(initMetaData == true)
			return setTable(
						catalog,schema,tableName
					);

		if( catalog == null || catalog.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "setTable: catalog argument is null or empty!!" ;
			SaDebug.log(msg);
			return false;
		}
		if( tableName == null || tableName.length() < 1)
		{
			String msg = MSG_STRING;
			msg += "setTable: tableName argument is null or empty!!" ;
			SaDebug.log(msg);
			return false;
		}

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
	/**
	 * @param indent
	 */
	public void setTableIndent(String indent)
	{
		m_tblIndent = indent;

	}
	/**
	 * Set it for all the columns
	 * @param val
	 */
	public void setUseFlag(boolean val)
	{
		/*
		 * Get all columns in the map
		 */
		Enumeration cols = m_selListUseFlags.keys();
		// This overwrites every column, including the binary ones setTable turned off, so
		// setUseFlag(true) brings them back into the select and the XML.
		while(cols.hasMoreElements())
		{
			String col = (String)cols.nextElement();
			m_selListUseFlags.put(col, new Boolean(val));
		}

		m_useFlag = val;
	}

	/**
	 * Use the hashtable as is
	 * @param useFlags
	 */
	public void setUseFlagsI(Hashtable useFlags)
	{
		// The caller's table is kept by reference, so later changes to it take effect here. It
		// must hold a Boolean for every selected column.
		m_selListUseFlags = useFlags;
	}

	/**
	 * @param val
	 */
	public void setUseSchema(boolean val)
	{
		m_useSchema = val;
	}

	/**
	 * Transaction with extra checks
	 *
	 * @param command
	 * @return boolean Success or failure
	 */
	public boolean transact(String command)
	{
		// Any command other than BEGIN_TRANS clears the flag. The flag is set before the parent
		// runs, whatever the parent returns. A null command throws NullPointerException.
		if( command.equals(SaIDataSource.BEGIN_TRANS) == true )
		{
			this.m_inTransaction=true;
		}
		else
		{
			m_inTransaction=false;
		}

		return super.transact(command);
	}

}
