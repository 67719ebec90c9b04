package TorreNo.simext;

import TorreNo.SaDebug;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides a container for SQLTable information.
 * <p>
 * This class is a super container for one or many TableInfo elements. It
 * maintains a vector ordering in order to be able to generate string
 * representations in the order the tables were added.
 */

public class TableInfos extends Hashtable
{
  /**
   * Table names in the order they were added. The hashtable maps each name to its TableInfo. The
   * vector is null until the first add, and every loop treats null as empty. Adding one name twice
   * lists it twice, while the hashtable keeps only the last TableInfo, so loops visit that table
   * twice.
   */
  Vector  m_tableOrder=null;

    /**
     * Add given tableInfo to container.
     * <p>
     * The table is added with the name it describes in the metadata.
     * @param tableInfo - given table info to the container.
     */

    public void addTableInfo(TableInfo tableInfo)
    {
        // A null table is ignored. The key is getName(), which must be non-null because Hashtable
        // rejects null keys.
        if(tableInfo==null) return;
        if(m_tableOrder==null)
          m_tableOrder=new Vector();
        m_tableOrder.addElement(tableInfo.getName());
        this.put(tableInfo.getName(),tableInfo);
    }

    /**
     * The key may differ from tableInfo.getName(). In that case removeTableInfo(TableInfo) will
     * not find the entry.
     */
    public void addTableInfo(String tableName,TableInfo tableInfo)
    {
        if(m_tableOrder==null)
          m_tableOrder=new Vector();
        m_tableOrder.addElement(tableName);
        this.put(tableName,tableInfo);
    }

    /**
     * Empties the order vector too, so both stay in step. The vector object itself is kept.
     */
    public void clear()
    {
        super.clear();
        if(m_tableOrder!=null) m_tableOrder.removeAllElements();
    }

    /**
     * Walks the tables in added order. Returns false only when nothing was ever added, and true
     * otherwise.
     */
    public boolean fetchAsXMLLocally(ResultSet rs)
      throws SQLException
    {
        if(m_tableOrder==null) return(false);
        boolean rVal=true;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
              // With a null result set every table is called regardless of its use flag.
              if(tbl.getUseFlag() || rs==null)
                tbl.fetchAsXMLLocally(rs);
            }
        }
        return(rVal);
    }

    public boolean fetchRowAsXML(ResultSet rs,StringBuffer outBuf)
      throws SQLException
    {
        if(m_tableOrder==null) return(false);
        boolean rVal=true;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
              // As in fetchAsXMLLocally, a null result set reaches every table, not only those in
              // use.
              if(tbl.getUseFlag() || rs==null)
                tbl.fetchRowAsXML(rs,outBuf);
            }
        }
        return(rVal);
    }

    public Enumeration getAllTables()
    {
        return(this.elements());
    }

    /**
     * With tables ORDERS and ITEMS both in use this gives "_ORDERS_ITEMS". It is empty when no
     * table is in use.
     */
    public String getDocElementSuffix()
    {
        if(m_tableOrder==null) return("");
        String rStr="";
        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                if(tbl.getUseFlag())
                   rStr+="_" +tbl.getName();
            }
        }
        return(rStr);
    }

    public String getFromString()
    {
        String from="";
        if(m_tableOrder==null) return(from);
        String fStr;
        TableInfo tbl;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                if(tbl.getUseFlag()) {
                  fStr=tbl.getFromClauseName();
                  if(fStr!=null && fStr.length()>0) from+=fStr +", ";
                }
            }
        }

        // Cuts the trailing separator at the last comma: "A, B, " becomes "A, B".
        int index=from.lastIndexOf(',');
        if(index>=0)
        {
            StringBuffer sb=new StringBuffer(from);
            int endIndex=sb.length();
            sb.delete(index,endIndex);
            from=sb.toString();
        }
        return(from);
    }

    public void getLocalBuffers(StringBuffer outbuf)
    {
        if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                if(tbl.getUseFlag()) {
                    StringBuffer tStr=tbl.getLocalBuffer();
                    if(tStr!=null && tStr.length()>0)
                        outbuf.append(tStr);
                }
            }
        }
    }

    /**
     * Given SQL string.
     * <p>
     * Builds the query that fetches the data of the tables in use.<br>This code
     * assumes that the select columns start at index 0 in the resultset. See
     * getSelString(int) method.
     * @return generated SQL string.
     */
    public String getQuerySQL()
    {
        // getSelString must run first because it assigns each table's start index. With no table
        // in use the query reads "SELECT  FROM ".
        String query="SELECT " +getSelString(0)+" FROM " +getFromString();

        return(query);
    }

    /**
     * Get list of select columns for the tables in the set.
     * <p>
     * This returns all the select clause columns for the tables in use, and
     * sets the start index of each such table in the resultset.
     * @param sIndex - resultset index of the first select column.
     * @return string with select columns.
     */
    public String getSelString(int sIndex)
    {
        String sel="";
        if(m_tableOrder==null) return("");
        String tStr;
        TableInfo tbl;
        int nIndex=sIndex;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                if(tbl.getUseFlag()) {
                    tStr=tbl.getSelString();
                    if(tStr!=null && tStr.length()>0) sel+=tStr +", ";
                    // A start index is assigned even when the table's select string is empty. It
                    // advances by the used column count, which must match the columns that table
                    // selects. Starting at 0 with A using 3 columns and B using 2, A starts at 0
                    // and B at 3.
                    tbl.m_startIndex=nIndex;
                    nIndex+=tbl.getUsedColumnCount();
                }
            }
        }
        int index=sel.lastIndexOf(',');
        if(index>=0)
        {
            StringBuffer sb=new StringBuffer(sel);
            int endIndex=sb.length();
            sb.delete(index,endIndex);
            sel=sb.toString();
        }
        return(sel);
    }

    public String getSequenceDTD()
    {
        if(m_tableOrder==null) return("");
        String tblSeq="( ";
        int useCount=0;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                if(tbl.getUseFlag()) {
                    String tStr=tbl.getSequenceDTD();
                    if(tStr!=null && tStr.length()>0) {
                      tblSeq+=tStr +" | ";
                      useCount++;
                    }
                }
            }
        }
        // "( A | B | " loses its last bar and becomes "( A | B  )*". With no contributing table
        // the result is an empty string.
        if(useCount>0) {
            int index=tblSeq.lastIndexOf('|');
            if(index>=0)
            {
                StringBuffer sb=new StringBuffer(tblSeq);
                int endIndex=sb.length();
                sb.delete(index,endIndex);
                tblSeq=sb.toString();
            }
            tblSeq+=" )*";
            return(tblSeq);
        }
        else return("");
    }

    /**
     * Generate DTD for table elements.
     * <p>
     * The details of this depend on whether the column name is to be handled as
     * attribute or as element.
     * @param skipColumns - any columns to be skipped.
     * @param colsAsAttribs - flag for using columns as attribs.
     */
    public String getTableElementDTD(Vector skipColumns,boolean colsAsAttribs)
    {
        if(m_tableOrder==null) return("");
        StringBuffer outbuf=new StringBuffer();
        String tStr;
        TableInfo tbl;

        if(colsAsAttribs) {
            int mSize=m_tableOrder.size();
            for(int i=0;i<mSize;i++)
            {
                String tableName=(String)m_tableOrder.elementAt(i);
                tbl=(TableInfo)this.get(tableName);
                if(tbl!=null)
                {
                    if(tbl.getUseFlag()) {
                        tStr=tbl.getTableElementDTD(null);
                        if(tStr!=null && tStr.length()>0) outbuf.append(tStr +"\n");
                    }
                }
            }
        }
        else {
            // In element mode skipColumns must be non-null. Every table in use receives this one
            // copy in turn, and the caller's vector is not passed on. In attribute mode the tables
            // get null instead.
            Vector doneCols=(Vector)skipColumns.clone();
            int mSize=m_tableOrder.size();
            for(int i=0;i<mSize;i++)
            {
                String tableName=(String)m_tableOrder.elementAt(i);
                tbl=(TableInfo)this.get(tableName);
                if(tbl!=null)
                {
                    if(tbl.getUseFlag()) {
                        tStr=tbl.getTableElementDTD(doneCols);
                        if(tStr!=null && tStr.length()>0) outbuf.append(tStr +"\n");
                    }
                }
            }
        }
        return(outbuf.toString());
    }

    /**
     * Get given table information.
     * <p>
     * This returns a given TableInfo object that matches the given table name.
     * This is done by checking the internal container structure.
     * @param tableName - name of table for which data is requested.
     * @return TableInfo object.
     */

    public TableInfo getTableInfo(String tableName)
    {
        return((TableInfo)this.get(tableName));
    }

    /**
     * Get table sequence.
     * <p>This is used to get the table sequence.
     * @return table sequence.
     */

    public Vector getTableOrder()
    {
        return(m_tableOrder);
    }

    public void initRsetProcessing()
    {
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null)
            {
                // Only tables in use are prepared.
                if(tbl.getUseFlag())
                   tbl.initRsetProcessing();
            }
        }
    }

    /**
     * Looks up the table by its own name, and removes only the first occurrence of that name from
     * the order.
     */
    public void removeTableInfo(TableInfo tableInfo)
    {
        String tableName;
        if(tableInfo==null) return;
        if(m_tableOrder==null) return;
        if((tableName=tableInfo.getName())==null) return;
        m_tableOrder.removeElement(tableName);
        this.remove(tableName);
    }

    public void removeTableInfo(String tableName)
    {
        if(m_tableOrder==null) return;
        if(tableName==null) return;
        m_tableOrder.removeElement(tableName);
        this.remove(tableName);
    }

    /**
     * Set whether element is to be treated as attribute.
     * <p>
     * This method explicitly sets if the column element is to be treated as attr
     * for all tables in this container.
     * @param val - true to set column name as attribute.
     */

    public void setColsAsAttributes(boolean val)
    {
      // These setters reach every table, whether in use or not.
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null) tbl.setColsAsAttributes(val);
        }
    }

    /**
     * Set column indentation for all groups.
     * <p>The column indentation is set for all the tables in this container.
     * This is useful for some pretty print.
     * @param indent - string representing indentation to be set in groups.
     */

    public void setColumnIndent(String indent)
    {
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null) tbl.setColumnIndent(indent);
        }
    }

    /**
     * Set schema name for all tables in this container.
     * @param val - schema name.
     */

    public void setSchema(String val)
    {
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null) tbl.setSchema(val);
        }
    }

    /**
     * Set table indentation for all groups.
     * <p>The table indentation is set for all the tables in this container.
     * This is useful for some pretty print.
     * @param indent - string representing indentation to be set in groups.
     */

    public void setTableIndent(String indent)
    {
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null) tbl.setTableIndent(indent);
        }
    }

    /**
     * Set table sequence.
     * <p>This is used to set the table sequence; it is ignored while the
     * container has no tables.
     * @param tOrder - table sequence (vector).
     */

    public void setTableOrder(Vector tOrder)
    {
        // The caller's vector becomes the order itself, so later adds append to it. A size
        // mismatch is only logged, and names without an entry are skipped by the loops.
        if(tOrder==null || m_tableOrder==null) return;
        if(tOrder.size()!=m_tableOrder.size())
            SaDebug.log("TableInfos:  setTableOrder->Size mismatch!!");
        m_tableOrder=tOrder;
    }

    /**
     * Sets the use of schema qualified names for all tables in this container.
     * @param val - true for qualification.
     */

    public void setUseSchema(boolean val)
    {
      if(m_tableOrder==null) return;

        int mSize=m_tableOrder.size();

        for(int i=0;i<mSize;i++)
        {
            String tableName=(String)m_tableOrder.elementAt(i);
            TableInfo tbl=(TableInfo)this.get(tableName);
            if(tbl!=null) tbl.setUseSchema(val);
        }
    }
}
