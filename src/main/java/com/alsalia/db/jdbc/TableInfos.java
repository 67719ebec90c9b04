/*
 * Holds TableInfo objects in a Hashtable keyed by table name, while the Vector m_tableOrder
 * records the names in the order they were added. Most methods walk that order and look each name
 * up. They skip names with no entry and, in most cases, tables whose use flag is off. Each table's
 * piece is then joined into SELECT and FROM text, DTD fragments, local buffers or XML output.
 * getSelString also writes each used table's starting column position into its m_startIndex, and
 * getQuerySQL triggers this with a start of 0.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TableInfos extends Hashtable {
	//----------------------------------------------------------
	Vector m_tableOrder = null;

	//----------------------------------------------------------
	public void addTableInfo(TableInfo tableInfo) {
		// A null argument is ignored. Otherwise the table's own getName() is the key. Adding a
		// name that is already present appends it to the order again while the map keeps only the
		// newest TableInfo, so the loops then visit that table twice.
		if (tableInfo == null)
			return;

		// The order vector is created on the first add. Until then most methods that read it
		// return early with false, an empty string or nothing.
		if (m_tableOrder == null) {
			m_tableOrder = new Vector();
		}
		m_tableOrder.addElement(tableInfo.getName());
		put(tableInfo.getName(), tableInfo);
	}

	//----------------------------------------------------------
	public void addTableInfo(String tableName, TableInfo tableInfo) {
		if (m_tableOrder == null) {
			m_tableOrder = new Vector();
		}
		// The name is appended before put. A null name or null tableInfo therefore stays in the
		// order when Hashtable.put throws NullPointerException.
		m_tableOrder.addElement(tableName);
		put(tableName, tableInfo);
	}

	//----------------------------------------------------------
	public void clear() {
		super.clear();
		// The order is emptied rather than set to null. After clear the loops run over nothing
		// instead of returning early, so fetchAsXMLLocally and fetchRowAsXML return true.
		if (m_tableOrder != null) {
			m_tableOrder.removeAllElements();
		}
	}

	//----------------------------------------------------------
	public boolean fetchAsXMLLocally(ResultSet rs) throws SQLException {
		if (m_tableOrder == null) {
			return false;
		}
		boolean rVal = true;

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				// With a null result set every table in the order is called, whether or not its
				// use flag is set. The method returns false only while nothing has been added.
				if (tbl.getUseFlag() || rs == null) {
					tbl.fetchAsXMLLocally(rs);
				}
			}
		} // end for
		return rVal;
	}

	//----------------------------------------------------------
	public boolean fetchRowAsXML(ResultSet rs, StringBuffer outBuf)
		throws SQLException {
		if (m_tableOrder == null) {
			return false;
		}
		boolean rVal = true;

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				// This uses the same rule as fetchAsXMLLocally: a null result set reaches every
				// table, otherwise only used tables are handed outBuf.
				if (tbl.getUseFlag() || rs == null) {
					tbl.fetchRowAsXML(rs, outBuf);
				}
			}
		} // end for
		return rVal;
	}

	//----------------------------------------------------------
	public Enumeration getAllTables() {
		// The values come in hash order, not in the order of m_tableOrder, and include tables
		// whose use flag is off.
		return elements();
	}

	//----------------------------------------------------------
	public String getDocElementSuffix() {
		if (m_tableOrder == null) {
			return "";
		}
		String rStr = "";

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					// Used tables A then B give the suffix _A_B. With no used table the result is
					// the empty string.
					rStr = rStr + "_" + tbl.getName();
				}
			}
		} // end for
		return rStr;
	}

	//----------------------------------------------------------
	public String getFromString() {
		String from = "";

		if (m_tableOrder == null) {
			return from;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					String fStr = tbl.getFromClauseName();
					if (fStr != null && fStr.length() > 0) {
						from += fStr + ", ";
					}
				}
			}
		}

		// trim off the last comma 
		int index = from.lastIndexOf(',');
		// For entries A and B the text is "A, B, ", and cutting at the last comma gives "A, B",
		// which also drops the trailing space. With no entries lastIndexOf returns -1 and the
		// empty string is kept.
		if (index >= 0) {
			from = from.substring(0, index);
		}

		return from;
	}

	//----------------------------------------------------------
	public void getLocalBuffers(StringBuffer outbuf) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					StringBuffer tStr = tbl.getLocalBuffer();
					if (tStr != null && tStr.length() > 0) {
						outbuf.append(tStr);
					}
				}
			}
		}
	}

	//----------------------------------------------------------
	public String getQuerySQL() {
		// getSelString(0) is evaluated before getFromString and sets each used table's
		// m_startIndex as a side effect. With no used tables the result is SELECT and FROM with
		// nothing between or after them.
		return "SELECT " + getSelString(0) + " FROM " + getFromString();
	}

	//----------------------------------------------------------
	public String getSelString(int sIndex) {
		String sel = "";

		if (m_tableOrder == null) {
			return "";
		}

		int nIndex = sIndex;

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					String tStr = tbl.getSelString();
					if (tStr != null && tStr.length() > 0) {
						sel += tStr + ", ";
					}
					// The start index is set even when the table's select string is empty. With
					// sIndex 0 and used tables of 3 then 2 used columns, the first gets 0 and the
					// second gets 3.
					tbl.m_startIndex = nIndex;
					nIndex += tbl.getUsedColumnCount();
				}
			}
		}

		// trim off the last comma 
		int index = sel.lastIndexOf(',');
		if (index >= 0) {
			sel = sel.substring(0, index);
		}

		return sel;
	}

	//----------------------------------------------------------
	public String getSequenceDTD() {
		if (m_tableOrder == null) {
			return "";
		}

		String tblSeq = "( ";
		int useCount = 0;

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					String tStr = tbl.getSequenceDTD();
					if (tStr != null && tStr.length() > 0) {
						tblSeq += tStr + " | ";
						useCount++;
					}
				}
			}
		}
		// With parts a and b the text "( a | b | " is cut at the last bar to "( a | b " and closed
		// as "( a | b  )*". If no table contributed, the result is empty rather than a bare pair
		// of brackets.
		if (useCount > 0) {
			// trim off the last bar (|)
			int index = tblSeq.lastIndexOf('|');
			if (index >= 0) {
				tblSeq = tblSeq.substring(0, index);
			}
			tblSeq = tblSeq + " )*";
			return tblSeq;
		}
		return "";
	}

	//-------------------------------------------------------------------
	public String getTableElementDTD(Vector skipColumns, boolean colsAsAttribs) {
		if (m_tableOrder == null) {
			return "";
		}

		StringBuffer outbuf = new StringBuffer();

		if (colsAsAttribs) {
			// columns as attributes: each table is output without
			// a list of columns to skip
			int mSize = m_tableOrder.size();
			for (int i = 0; i < mSize; i++) {
				TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
				if (tbl != null) {
					if (tbl.getUseFlag()) {
						// This branch passes null as the skip list and never reads skipColumns, so
						// a null argument is accepted here.
						String tStr = tbl.getTableElementDTD(null);
						if (tStr != null && tStr.length() > 0) {
							outbuf.append(tStr + "\n");
						}
					}
				}
			}
			return outbuf.toString();
		}

		// columns as elements: a copy of the skip list is shared by
		// all tables so that columns already handled can be tracked
		Vector doneCols = (Vector) skipColumns.clone();

		// Because only the clone is handed to the tables, this method leaves the caller's
		// skipColumns vector unchanged. A null skipColumns throws NullPointerException at the
		// clone, before this loop.
		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					String tStr = tbl.getTableElementDTD(doneCols);
					if (tStr != null && tStr.length() > 0) {
						outbuf.append(tStr + "\n");
					}
				}
			}
		}
		return outbuf.toString();
	}

	//----------------------------------------------------------
	public TableInfo getTableInfo(String tableName) {
		return (TableInfo) get(tableName);
	}

	//----------------------------------------------------------
	public Vector getTableOrder() {
		// This returns the live vector, not a copy, so changes made through it alter the order
		// that every loop here follows. It is null before the first add.
		return m_tableOrder;
	}

	//----------------------------------------------------------
	public void initRsetProcessing() {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				if (tbl.getUseFlag()) {
					// Only used tables are prepared, which matches the tables that fetchRowAsXML
					// reaches when it is given a non-null result set.
					tbl.initRsetProcessing();
				}
			}
		}
	}

	//----------------------------------------------------------
	public void removeTableInfo(TableInfo tableInfo) {
		if (tableInfo == null)
			return;

		if (m_tableOrder == null)
			return;

		String tableName = tableInfo.getName();
		if (tableName == null)
			return;

		// Vector.removeElement drops only the first occurrence. A name that was added twice stays
		// in the order once while its map entry is gone, and the loops then skip it because get
		// returns null.
		m_tableOrder.removeElement(tableName);
		remove(tableName);
	}

	//----------------------------------------------------------
	public void removeTableInfo(String tableName) {
		if (m_tableOrder == null)
			return;

		if (tableName == null)
			return;

		m_tableOrder.removeElement(tableName);
		remove(tableName);
	}

	//----------------------------------------------------------
	public void setColsAsAttributes(boolean val) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				// Unlike the builders above, these setters reach every table in the order,
				// whatever its use flag.
				tbl.setColsAsAttributes(val);
			}
		}
	}

	//----------------------------------------------------------
	public void setColumnIndent(String indent) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				tbl.setColumnIndent(indent);
			}
		}
	}

	//----------------------------------------------------------
	public void setSchema(String val) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				tbl.setSchema(val);
			}
		}
	}

	//----------------------------------------------------------
	public void setTableIndent(String indent) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				tbl.setTableIndent(indent);
			}
		}
	}

	//----------------------------------------------------------
	public void setTableOrder(Vector tOrder) {
		// The call is ignored while no table has been added, so an order cannot be set on an empty
		// collection this way.
		if (tOrder == null || m_tableOrder == null) {
			return;
		}

		if (tOrder.size() != m_tableOrder.size()) {
			// A size mismatch is only reported. The given vector still replaces the order as it
			// is, without copying, and any names in it that are not keys are skipped by the loops.
			Debug.showMessage("TableInfos:  setTableOrder->Size mismatch!!");
		}

		m_tableOrder = tOrder;
	}

	//----------------------------------------------------------
	public void setUseSchema(boolean val) {
		if (m_tableOrder == null) {
			return;
		}

		int mSize = m_tableOrder.size();
		for (int i = 0; i < mSize; i++) {
			TableInfo tbl = (TableInfo) get((String) m_tableOrder.elementAt(i));
			if (tbl != null) {
				tbl.setUseSchema(val);
			}
		}
	}
}
