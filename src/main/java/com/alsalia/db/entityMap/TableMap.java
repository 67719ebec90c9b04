package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Maps one physical table: datasource, catalog, schema, an optional join clause with an outer-join
 * flag, and an ordered list of Column maps.
 */
public class TableMap extends AMap
{

    //
    // Public Constants.
    //

    public static final String SELECT_LIST_POSITION = "SelectListPosition";
    /**
     * SELECT_LIST_POSITION is the column metadata key read by getColumnOrder.
     */
    public static final String ORDINAL_POSITION = "ORDINAL_POSITION";

    /**
     * Constant for attribute isA value.
     */
    public static final String IS_A = "TableMap";

    //
    // Public Instance Properties (Class Members)...
    //

    /**
     * The datasource name...
     */
    protected String m_datasource; // A placeholder for the name of the source

    /**
     * The catalog name...
     */
    protected String m_catalog; // A placeholder for the name of the catalog.

    /**
     * The Schema...needed by some databases.
     */
    protected String m_schema; // A placeholder for the name of the schema.

    /**
     * Vector for a columnmap.
     */
    protected Vector m_colMaps; // A Placeholder for a ColumnMap
    
    
    /**
     * User supplied join clause
     */
    protected String m_joinClause;

    /**
     * Whether or not to use outer join with the supplied join clause when
     * creating the from clause.
     */
    protected boolean m_useOuterJoin = false;

    //
    // Public Methods
    //

    /**
     * Constructor for a TableMap instance... a default instance.
     */
    public TableMap() {

        super();

        // Assign the method name.
        setIsA(IS_A);

        // m_colMaps has no initializer and is created only by resetTableMap. Every constructor
        // must reset before any column is added or searched.
        resetTableMap();
    }
    // End Constructor TableMap



    /**
     * Constructor for a TableMap instance... copies properties for the existing
     * copy into the newly created object.
     *
     * @param	srcMap	(in) A TableMap to copy with
     */
    public TableMap(TableMap srcMap) {

        this(srcMap.m_owner, srcMap);
    }
    // End Constructor TableMap



    /**
     * Constructor for a TableMap instance... copies properties for the existing
     * copy into the newly created object.
     *
     * @param	owner	(in) A container for this TableMap
     * @param	srcMap	(in) A TableMap to copy with
     */
    public TableMap(Object owner, TableMap srcMap) {

        super(owner, srcMap);

        // Assign the method name.
        setIsA(IS_A);

        // Reset gives this copy its own empty column vector. Otherwise columns would be appended
        // to the vector copied by reference.
        resetTableMap();

        // Copy all local data into new instance.
        m_datasource = new String(srcMap.m_datasource);
        // All four source strings must be non-null, or new String throws NullPointerException.
        m_catalog = new String(srcMap.m_catalog);
        m_schema = new String(srcMap.m_schema);
        m_joinClause = new String(srcMap.m_joinClause);
        m_useOuterJoin = srcMap.m_useOuterJoin;
        
        int iCount = srcMap.m_colMaps.size();

        // Each column is duplicated with this map as its owner, so the two maps never share Column
        // objects.
        for (int i = 0; i != iCount; ++i) {
            m_colMaps.addElement(new Column(this,
                                           (Column)srcMap.m_colMaps.elementAt(i)));
        }
    }
    // End Constructor TableMap

    /**
     * A simple constructor...
     * @param	owner	(in) A container for this tableMap
     * @param	name	(in) The name of the physical table
     */
    public TableMap(Object owner, String name) {

        // The shorter constructors fill the missing arguments with "" and false, and end in the
        // full constructor.
        this(owner, name, "", "", "");
    }

    /**
     * A constructor
     * @param	owner	(in) A container for this tableMap
     * @param	name	(in) The name of the physical table
     * @param	dsource	(in) The datasource/pool name that this datamap is associated
     * 			with.
     */
    public TableMap(Object owner, String name, String dsource) {

        this(owner, name, dsource, "", "");
    }

    /**
     * A constructor
     * @param	owner	(in) A container for this tableMap
     * @param	name	(in) The name of the physical table
     * @param	dsource	(in) The datasource/pool name that this datamap is associated
     * 			with.
     * @param	catalog	(in) The name of the associated catalog
     */
    public TableMap(Object owner, String name, String dsource, String catalog) {

        this(owner, name, dsource, catalog, "");
    }

    /**
     * A constructor
     * @param	owner	(in) A container for this tableMap
     * @param	name	(in) The name of the physical table
     * @param	datasource	(in) The datasource/pool name that this datamap is associated
     * 			with.
     * @param	catalog	(in) The name of the associated catalog
     * @param 	schema (in) The name of the associated schema
     */
    public TableMap(Object owner, String name, String datasource, String catalog, String schema) {

        this(owner, name, datasource, catalog, schema, "");
    }
    // End Constructor TableMap

    /**
     * A constructor
     * @param	owner (in) A container for this tableMap
     * @param	name (in) The name of the physical table
     * @param	datasource (in) The datasource/pool name that this datamap is associated
     * 			with.
     * @param	catalog (in) The name of the associated catalog
     * @param 	schema (in) The name of the associated schema
     * @param 	joinClause (in) User-supplied join clause
     */
    public TableMap(Object owner, String name, String datasource, String catalog, String schema,
            String joinClause) {
        this(owner, name, datasource, catalog, schema, joinClause, false);
    }
    
    /**
     * A constructor
     * @param	owner (in) A container for this tableMap
     * @param	name (in) The name of the physical table
     * @param	datasource (in) The datasource/pool name that this datamap is associated
     * 			with.
     * @param	catalog (in) The name of the associated catalog
     * @param 	schema (in) The name of the associated schema
     * @param 	joinClause (in) User-supplied join clause
     * @param	useOuterJoin (in) Whether to use outer join
     */
    public TableMap(Object owner, String name, String datasource, String catalog, String schema,
            String joinClause, boolean useOuterJoin) {
        
        // IS_A is passed straight to the base constructor, so no setIsA call is needed here.
        super(owner, TableMap.IS_A, name);
        
        // Reset creates the column vector, then the arguments overwrite the string defaults.
        resetTableMap();
        m_datasource = datasource;
        m_catalog = catalog;
        m_schema = schema;
        m_joinClause = joinClause;
        m_useOuterJoin = useOuterJoin;
    }

    /**
     * Constructor for a TableMap instance.
     * @param	owner (in) The container for this TableMap
     * @param	node (in) A document fragment defining this instance.
     */
    public TableMap(Object owner, Node node) throws XtractException {

        super(owner, node);

        // Assign the method name.
        setIsA(IS_A);

        // Reset before init, so an element missing from the XML leaves its field at "".
        resetTableMap();
        initTableMapFromDescriptor(owner, node);
    }
    // End Constructor TableMap

    /**
     * Add to this tableMap's list of column objects.
     * @param	newColumnMap	(in) The column to add or replace.
     */
    public void addColumnMap(Column newColumnMap) {

        if (newColumnMap == null) {
            return;
        }

        // Boost the ownership logic by "hard-assigning" the owner.
        newColumnMap.setOwner(this);

        // Check to see if this column has already been defined.
        int iIndex = -1; // Set to -1 initially for a no find call.

        // Names are matched exactly. A replacement keeps the old position, and a new name is
        // appended. Columns loaded from XML or copied bypass this check.
        if((iIndex = findColumnIndexByColumn(newColumnMap.getName())) >= 0) {
            // We found a match, so overwrite it with the incoming version.
            m_colMaps.setElementAt(newColumnMap, iIndex);
        }
        else {
            // No column with this name yet, so append it.
            m_colMaps.addElement(newColumnMap);
        }
    }
    // End method addColumnMap



    /**
     * Find a column map by searching thru the collection of child column maps for
     * one that matches a passed in column name.
     * @param	column	(in) The name of the column.
     */
    protected int findColumnIndexByColumn(String column)
    {

        // Returns the index of the first column whose name equals the argument, or -1. column must
        // be non-null.
        Column eachColumnMap;

        // Grab the number of elements in this collection.
        int iCount = m_colMaps.size();

        for (int i = 0; i < iCount; ++i) {
            eachColumnMap = (Column)m_colMaps.elementAt(i);

            if(column.equals(eachColumnMap.getName())) {
                return i;
            }
        }
        return -1;
    }
    // End method findColumnIndexByColumn



    /**
     * Find a column map by searching thru the collection of child column maps for
     * one that matches the passed in values for table and column name.
     * @param	catalog	(in) The catalog name (not used in the match).
     * @param	table	(in) The table name.
     * @param	column	(in) The column name.
     */
    public Column findColumnMapByColumn(String catalog, String table,
                                        String column)
    {

        // First thing to do is to determine if the matching table is meant
        // for us... if there is no match on table names, we should
        // bail out now.
        if(getName().equals(table) == false) {
            return null;
        }

        // Check 'em all!!!
        for (Enumeration eachColumn = m_colMaps.elements();
                            eachColumn.hasMoreElements();) {
            Column eachColumnMap = (Column) eachColumn.nextElement();

            if(column.equals(eachColumnMap.getName())) {
                return eachColumnMap;
            }
        } // end of for eachColumn = m_colMaps.elements().

        // WHAT !!!!  We found no matches.
        return null;
    }
    // End method findColumnMapByColumn



    /**
     * Find a column map by searching thru the collection of child column maps for
     * one that matches a passed in string (not allowed to be string buffer).
     *
     * @param	mappedTo	(in) The mapped-to value to match.
     */
    public Column findColumnMapByMappedTo(String mappedTo) {

        for (Enumeration eachColumn = m_colMaps.elements();
                            eachColumn.hasMoreElements();) {
            Column eachMap = (Column) eachColumn.nextElement();

            // mappedTo must be non-null, since equals is called on it. The first match wins.
            if(mappedTo.equals(eachMap.getMappedTo())) {
                return eachMap;
            }
        } // end of for eachColumn = m_colMaps.elements().

        // WHAT !!!!  We found no matches.
        return null;
    }
    // End method findColumnMapByMappedTo



    /**
     * Returns the table catalog.
     * @return	a String representing the catalog value
     */
    public String getCatalog() {

        return m_catalog;
    }
    // End method getCatalog



    /**
     * Returns the table column mappers - useful in methods where the entire method
     * needs to iterate through the table columns
     * @return	a Vector of the column maps
     */
    public Vector getColumnMaps() {

        // Returns the live vector, so changes made through it alter this map.
        return m_colMaps;
    }
    // End method getColumnMaps



    /**
     * Returns the order of presentation in the select list.  Take advantage of the
     * position encoded in the metadata of the column.
     * 
     * @return	a Vector with the order - if metadata is present
     */
    public Vector getColumnOrder() {
        // Allocate the vector that we hope to fill.
        Vector nVec = new Vector(m_colMaps.size());
        // Allocate a vector to hold the anticipated "proper" order.
        Vector origOrder = new Vector(m_colMaps.size());
        
        // Builds names indexed by each column's SELECT_LIST_POSITION metadata. For example, with
        // columns A (pos "2"), B (no pos) and C (pos "0"), the result is [C, null, A]. B is
        // omitted and the gap is null.
        for(Enumeration en = m_colMaps.elements();
                en.hasMoreElements();){
            Column col = (Column)en.nextElement();
            
            origOrder.addElement(col.getName());
            
            String pos = col.getMetaData(SELECT_LIST_POSITION);
            int index = -1;
            try {
            	// If the position came in as a string and 
            	// it can be parsed into a number AND
            	// it falls within the appropriate range...
                index = Integer.parseInt(pos);
                // Positions must lie in 0..size-1. With 3 columns, "3" or "-1" is skipped.
                if(index < 0 || index >= m_colMaps.size()) {
                    continue;
                }
            }
            catch(NumberFormatException e) {
                continue;
            }

        	// Otherwise, just plug the position
        	// in where it belongs.
            if (nVec.size() <= index) {
                // setSize pads with nulls up to the highest position seen so far.
                nVec.setSize(index + 1);
            }
            // Two columns claiming the same position: the later one overwrites the earlier.
            nVec.setElementAt(col.getName(), index);
        }
        
        // The stored order is returned only when no column had a usable position. A partial order
        // is returned as is.
        if (nVec.size() < 1)
        	return (origOrder);
        else
        	return (nVec);
    }
    // end method getColumnOrder
 
    
    
    /**
     * Returns the table datasource.
     * @return	a String representing the datasource value
     */
    public String getDatasource() {

        return m_datasource;
    }
    // End method getDataSource



    /**
     * Returns the user supplied join clause for this table
     * @return	a String representing the join clause
     */
    public String getJoinClause() {

        return(m_joinClause);
    }
    
    
    /**
     * Returns the table update filter.
     * @return	a String representing the update filter expression
     */
    public String getKeyColFilter() {

        // Joins the non-empty DSQL-style args of key columns in column order. Args X and Y give "X
        // AND Y". With no key columns the result is "".
        String clause = "";
        int len = m_colMaps.size();

        // Loop thru all of the identified columns.
        for(int i = 0; i < len; ++i) {

            Column aMap = (Column) m_colMaps.elementAt(i);

            if(aMap.getIsKey()) {

                String arg = aMap.getDSQLStyleArg();

                if (0 < arg.length()) {

                    if (0 < clause.length()) {
                        clause +=  " AND " + arg;
                    }
                    else {
                        clause += arg;
                    }
                }
            }
        }

        return clause;
    }
    // End method getKeyColFilter

    /**
     * Returns the key columns.
     * @return	a Vector of all Columns in the TableMap that have the 
     * isKey attribute set to true.
     */
    public Vector getKeyColVector() 
    {
    	// Key columns are returned in stored order. The vector is new, but the Column objects are
    	// shared.
    	Vector rVec = new Vector();
        int len = m_colMaps.size();

        // Loop thru all of the identified columns.
        for(int i = 0; i < len; ++i) {

            Column aMap = (Column) m_colMaps.elementAt(i);
            System.err.println(aMap.getName());
            if(aMap.getIsKey()) {
                rVec.addElement(aMap);
            }
        }

        return (rVec);
    }
    // End method getKeyColVector
    
    /**
     * Returns the table schema.
     * @return	a String representing the schema value
     */
    public String getSchema() {

        return m_schema;
    }
    // End method getSchema

    /**
     * Used to derive a unique key (among all TableMaps) for this TableMap
     * object.
     * @return a String (datasource_catalog_name)
     */
    public String getTableMapName() {
        // Missing parts stay empty. Datasource "ds", catalog "" and name "T" give "ds__T".
        return(m_datasource + "_" + m_catalog + "_" + m_name);
    }
    
    /**
     * Returns whether the join clause uses an outer join.
     * @return	true if an outer join is used
     */
    public boolean getUseOuterJoin() {

        return(m_useOuterJoin);
    }
    // End method getUseOuterJoin



    /**
     * Return the XML of this object.
     * @param	indentLevel	(in) An int indicating the relative
     *		position to indent this object (good for multi-level XML).
     */
    public String getXML(int indentLevel) {

        StringBuffer xmlBuffer = new StringBuffer();

        // Add the entity tag (and its attribute) to the output.
        xmlBuffer.append(super.getBeginTag(indentLevel));

        // Child order is: inputs, DataSource, Catalog, Schema, JoinClause, then columns. Values
        // are appended as stored, except the join clause, which is escaped for XML text.
        xmlBuffer.append(" >\n");

        // Add the inputs first (if any).
        if(m_inputMaps != null) {
            int iCount = m_inputMaps.size();

            for(int i = 0; i < iCount; ++i) {
                Input eachMap = (Input) m_inputMaps.elementAt(i);

                xmlBuffer.append(eachMap.getXML(indentLevel + 1));
            }
        }

        // Now for the properties of this specific instance.
        XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);

        xmlBuffer.append("<DataSource>");
        xmlBuffer.append(m_datasource);
        xmlBuffer.append("</DataSource>\n");

        XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);

        xmlBuffer.append("<Catalog>");
        xmlBuffer.append(m_catalog);
        xmlBuffer.append("</Catalog>\n");

        XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);

        xmlBuffer.append("<Schema>");
        xmlBuffer.append(m_schema);
        xmlBuffer.append("</Schema>\n");

        XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);


        // add the optional join clause
        xmlBuffer.append("<JoinClause ");
        // JoinClause is always written, even when empty. The flag is written as 'True'/'False',
        // which the descriptor reader accepts since it ignores case.
        if(m_useOuterJoin) {
            xmlBuffer.append("useOuterJoin='True'>");
        }
        else {
            xmlBuffer.append("useOuterJoin='False'>");
        }
        xmlBuffer.append(XMLUtils.escapeXMLCharacters(m_joinClause));
        xmlBuffer.append("</JoinClause>\n");


        // Process the ColumnMaps last.
        int iCount = m_colMaps.size();

        for(int i = 0; i < iCount; ++i) {
            Column eachMap = (Column) m_colMaps.elementAt(i);

            xmlBuffer.append(eachMap.getXML(indentLevel + 1));
        }

        // Tack on the closing tag.
        xmlBuffer.append(super.getEndTag(indentLevel));

        return (xmlBuffer.toString());
    }
    // End method getXML



    /**
     * Initialize this instance with the document fragment contained in the node.
     *@param	owner (in) The container for this TableMap.
     *@param	node (in) The source XML.
     */
    protected void initTableMapFromDescriptor(Object owner, Node node) throws
            XtractException {

        // Vars for attributes and nodes.
        Node aNode;

        // The datasource id
        aNode = XMLUtils.getFirstChildElementByTagName(node, "DataSource");

        // Each element is optional. When it is absent, the reset value "" is kept.
        if(aNode != null) {
            // Retrieve the text value of that node.
            m_datasource = XMLUtils.getNodeText(aNode);
        }

        // The database catalog
        aNode = XMLUtils.getFirstChildElementByTagName(node, "Catalog");

        if(aNode != null) {
            // Retrieve the text value of that node.
            m_catalog = XMLUtils.getNodeText(aNode);
        }

        // The database schema
        aNode = XMLUtils.getFirstChildElementByTagName(node, "Schema");

        if(aNode != null) {
            // Retrieve the text value of that node.
            m_schema = XMLUtils.getNodeText(aNode);
        }
        
        // Optional join clause
        aNode = XMLUtils.getFirstChildElementByTagName(node, "JoinClause");
        if(aNode != null) {
            // Retrieve the text value of that node.
            m_joinClause = XMLUtils.unescapeXMLCharacters(XMLUtils.getNodeText(aNode));
            String oJoinStr = XMLUtils.getAttributeValue(aNode, "useOuterJoin");
            // Only "true" in any case sets the flag. A missing attribute means false. The flag is
            // touched only when JoinClause is present.
            if(oJoinStr != null && oJoinStr.equalsIgnoreCase("true")) {
                m_useOuterJoin = true;
            }
            else {
                m_useOuterJoin = false;
            }
        }

        // The one to many map
        Enumeration nodes =
           XMLUtils.getChildrenWithTagName(node, "Column");

        // Columns are appended in document order with this map as owner, without any
        // duplicate-name check.
        while(nodes.hasMoreElements()) {
            aNode = (Node) nodes.nextElement();

            m_colMaps.addElement(new Column(this, aNode));
        }
    }
    // End method initTableMapFromDescriptor



    /**
     * Remove from this tableMap's list of column objects.
     * @param	rColumnMap	(in) The column to remove, matched by name.
     */
    public void removeColumnMap(Column rColumnMap) {

        if (rColumnMap == null) {
            return;
        }
        System.err.println("########### TableMap -> Removing..." + rColumnMap.getName());
        for(Enumeration en = m_colMaps.elements();en.hasMoreElements();) {
            Column tCol = (Column) en.nextElement();
            // Matching is by name, so a different Column object with the same name removes the
            // stored one.
            if(tCol.getName().equals(rColumnMap.getName())) {
                System.err.println("Found!!");
                m_colMaps.removeElement(tCol);
            }
        }

    }
    // End method removeColumnMap



    /**
     * Reset this instance to its "just created" state.
     */
    protected void resetTableMap() {

        // Now set up all the measly little instance var.
        m_datasource = "";
        m_catalog = "";
        m_schema = "";
        // A fresh vector is created each time, which drops any columns held before.
        m_colMaps = new Vector();
        
        //provide an optional join clause
        m_joinClause = "";
    }
    // End method resetTableMap



    /**
     * Assign a new value to the "catalog" value.
     * @param	catalog	(in) Set the database catalog to the incoming value.
     */
    public void setCatalog(String catalog) {

        m_catalog = catalog;
    }
    // End method setCatalog



    /**
     * Assign a new value to the "datasource" value.
     */
    public void setDatasource(String newValue) {

        m_datasource = newValue;
    }
    // End method setDatasource
    
    /**
     * Assign a new value to the join clause. This user-supplied join 
     * clause will be used to explicitly
     * determine the join criteria between tables.
     */
    public void setJoinClause(String clause) {

        m_joinClause = clause;
    }
    // End method setJoinClause



    /**
     * Assign a new value to the "schema" value.
     * @param	schema	(in) Set the database schema to the incoming value.
     */
    public void setSchema(String schema) {

        m_schema = schema;
    }
    // End method setSchema
    
    public void setUseOuterJoin(boolean val) {
        m_useOuterJoin = val;
    }

} // End class TableMap
