/*
 * Holds one node of a tree that maps bean properties to database tables: each entity keeps table
 * maps, database and SIM filter maps, a list of property names and child entities, all keyed by
 * name. An entity is built empty, copied deeply from another entity, or read from an XML
 * descriptor node, and the maps it holds take it as their owner. Lookups search the entity's own
 * tables first and then recurse depth-first into child entities. The same recursion writes the
 * tree back out as descriptor XML and generates an XSL stylesheet from it. Parent links run
 * through the owner field, which getTablePathToPrimary climbs until it reaches an entity flagged
 * primary or a non-entity owner.
 */
package com.alsalia.db.entityMap;

import com.tellabex.debug.Debug;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * <code>BeanEntity</code> is the heart of the bean map.
 * Class which encapsulates a tree of database object relationships that map the
 * the database tables to the bean which will contain the corresponding data values.
 * This map maybe composed of other BeanEntities.
 *
 **/


public class BeanEntity {
    public static String SIM_MAP = "SIM";

    /**
     * Set only when the entity is built from a descriptor; the other constructors leave it null.
     */
    protected Node m_node = null;
    /**
     * Either a parent BeanEntity or some other holder; getTablePathToPrimary walks this link
     * upward and stops at the first owner that is not a BeanEntity.
     */
    protected Object m_owner;
    /**
     * Key under which a parent stores this entity in its m_entities table, so renaming after
     * insertion leaves the parent's key stale.
     */
    protected String m_name;
    /**
     * Prefix for property paths built by findPathToMappedPropByColumn and getPropToColumnMap,
     * joined to the mapped property with '/'.
     */
    protected String m_path;
    /**
     * Keyed by table map name; getPrimaryTableMap expects exactly one entry with an empty join
     * clause.
     */
    protected Hashtable m_tableMaps;
    protected Hashtable m_dbFilterMaps;
    protected Hashtable m_simMaps;
    protected Hashtable m_simFilterMaps;
    /**
     * Child entities keyed by their names; every recursive search and export walks this table.
     */
    protected Hashtable m_entities;
    /**
     * Ordered property names; getMappedColumns and getXML follow this order, unlike the
     * Hashtable-backed maps whose iteration order is unspecified.
     */
    protected Vector m_props;
    /**
     * Marks the entity at which getTablePathToPrimary stops climbing; only setIsPrimary changes
     * it.
     */
    protected boolean m_isPrimary = false;

    public BeanEntity(BeanEntity srcEntity) {
        // Keeps the source's owner, so the copy hangs off the same parent as the original.
        this(srcEntity.m_owner, srcEntity);
    }

    /**
     * Deep copy: every map is rebuilt with this entity as owner, and child entities are copied
     * recursively so the whole subtree is duplicated. Properties and the primary flag are not
     * carried over, so the copy starts with an empty property list and m_isPrimary false.
     */
    public BeanEntity(Object owner, BeanEntity srcEntity) {
        // Must run first because it creates the empty tables that the loops below put into.
        resetBeanEntity();
        m_name = srcEntity.m_name;
        m_path = srcEntity.m_path;
        m_owner = owner;

        Enumeration en = srcEntity.m_tableMaps.elements();
        while (en.hasMoreElements()) {
            TableMap tMap = (TableMap) en.nextElement();
            m_tableMaps.put(tMap.getName(), new TableMap(this, tMap));
        }
        en = srcEntity.m_simMaps.elements();
        while (en.hasMoreElements()) {
            SIMMap tMap = (SIMMap) en.nextElement();
            m_simMaps.put(tMap.getName(), new SIMMap(this, tMap));
        }
        en = srcEntity.m_dbFilterMaps.elements();
        while (en.hasMoreElements()) {
            DBFilterMap tMap = (DBFilterMap) en.nextElement();
            m_dbFilterMaps.put(tMap.getName(), new DBFilterMap(this, tMap));
        }
        en = srcEntity.m_simFilterMaps.elements();
        while (en.hasMoreElements()) {
            SIMFilterMap tMap = (SIMFilterMap) en.nextElement();
            m_simFilterMaps.put(tMap.getName(), new SIMFilterMap(this, tMap));
        }
        en = srcEntity.m_entities.elements();
        while (en.hasMoreElements()) {
            BeanEntity tEn = (BeanEntity) en.nextElement();
            // Passing this makes the copied child point at the copy rather than at the source
            // parent.
            m_entities.put(tEn.getName(), new BeanEntity(this, tEn));
        }
    }

    public BeanEntity(Object owner, String name, String path) {
        // Gives fresh empty tables; without it every later add or lookup would hit null fields.
        resetBeanEntity();
        m_name = name;
        m_owner = owner;
        m_path = path;
    }

    public BeanEntity(Object owner, Node node) throws XtractException  {
        resetBeanEntity();
        // Reads attributes and child elements of the node; may throw XtractException while
        // building nested maps.
        initBeanEntityFromDescriptor(owner, node);
    }

    // Composite management methods

    public void addBeanEntity(BeanEntity entity) {
        // A child with the same name replaces the earlier one; a null name makes Hashtable throw
        // NullPointerException.
        m_entities.put(entity.getName(), entity);
    }

    public DBFilterMap addDBFilterMap(String name, String fClause)  {
        DBFilterMap fMap = new DBFilterMap(this, name, fClause);
        fMap.getInputMaps();
        // Storing under an existing name replaces that filter.
        m_dbFilterMaps.put(name, fMap);
        return fMap;
    }

    public DBFilterMap addDBFilterMap(String name, String fClause, boolean isMethod)  {
        DBFilterMap fMap = new DBFilterMap(this, name, fClause, isMethod);
        fMap.getInputMaps();
        m_dbFilterMaps.put(name, fMap);
        return fMap;
    }

    public void addProperty(String name) {
        m_props.addElement(name);
    }

    /**
     * Builds a filter named "ByPrimaryKeys" that matches every table's key columns, joining each
     * table's key filter with " AND " (tables A and B give "<A keys> AND <B keys>"). Each filter
     * input whose name equals "table_column" of a key column is then bound to the property that
     * column maps to. The result is stored, replacing any earlier filter of that name.
     */
    public DBFilterMap createDefaultDBFilterMap() {
        Debug.showMessage("**********************");
        String clause = "";
        Enumeration en = m_tableMaps.elements();
        Hashtable keyMap = new Hashtable();
        while (en.hasMoreElements()) {
            TableMap tMap = (TableMap) en.nextElement();
            // The separator goes in before every table after the first, so one table yields its
            // key filter alone.
            if (clause.length() > 0) {
                clause += " AND ";
            }
            Vector cols = tMap.getKeyColVector();
            Enumeration cList = cols.elements();

            while (cList.hasMoreElements()) {
                Column col = (Column) cList.nextElement();
                // Key is the owning table name, an underscore and the column name, e.g.
                // "ORDERS_ID"; this must match the input names the filter derives from the clause.
                keyMap.put(((TableMap) col.getOwner()).getName() + "_" + col.getName(), col.getMappedTo());
            }
            clause += tMap.getKeyColFilter();
        }
        DBFilterMap fMap = new DBFilterMap(this, "ByPrimaryKeys", clause);
        Vector inputs = fMap.getInputMaps();
        Debug.showMessage("^^^^ INPUT COUNT: " + inputs.size());
        en = inputs.elements();
        while (en.hasMoreElements()) {
            Input in = (Input) en.nextElement();
            Debug.showMessage("^^^^ INPUT->" + in.getName());
            String mappedTo = (String) keyMap.get(in.getName());
            // Inputs with no matching key column keep whatever mapping they already had.
            if (mappedTo != null) {
                Debug.showMessage("^^^^ Setting mapped to:" + mappedTo);
                in.setMappedTo(mappedTo);
            }
        }
        m_dbFilterMaps.put(fMap.getName(), fMap);
        Debug.showMessage("**********************");
        return fMap;
    }

    /**
     * Only constructs the map for the given owner; the caller must add it to an entity for it to
     * take part in lookups.
     */
    public TableMap createTableMap(Object owner, String datasource, String catalog, String schema, String tableName) {
        TableMap map = new TableMap(owner, tableName, datasource, catalog, schema);
        return map;
    }

    /**
     * This method searches composite entities to find the specified entity
     * @param name String The entity to search for
     **/
    public BeanEntity findBeanEntity(String name) {
        // Searches only the children, depth-first; this entity's own name is never compared. Each
        // direct child is tested before its subtree, and among siblings the order follows
        // Hashtable iteration.
        if (m_entities == null) {
            return null;
        }
        Enumeration e = m_entities.elements();

        while (e.hasMoreElements()) {
            BeanEntity en = (BeanEntity) e.nextElement();
            if (en.m_name.equals(name)) {
                return en;
            }
            BeanEntity found = en.findBeanEntity(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * This method searches this entity and its composite entities for the column map
     * of the specified source column
     * @param catalog String The catalog of the source column
     * @param tableName String The table of the source column
     * @param columnName String The source column to search for
     **/
    public Column findColumnMapByColumn(String catalog, String tableName, String columnName) {
        //Search this entities tables
        for (Enumeration enumeration = m_tableMaps.elements(); enumeration.hasMoreElements();) {
            TableMap tbl = (TableMap) enumeration.nextElement();
            Column col = null;
            // Own tables take precedence, so a matching column here hides any match in child
            // entities.
            if ((col = tbl.findColumnMapByColumn(catalog, tableName, columnName)) != null) {
                return col;
            }
        }

        //Check if the composite entities have any tables with the specified column
        for (Enumeration en = m_entities.elements(); en.hasMoreElements();) {
            BeanEntity anEntity = (BeanEntity) en.nextElement();
            Column col = null;
            // Recursion covers the whole subtree; the first hit in iteration order wins.
            if ((col = anEntity.findColumnMapByColumn(catalog, tableName, columnName)) != null) {
                return col;
            }
        }
        return null;
    }

    /**
     * This method searches this entity's tables for the column mapped to the specified property
     * @param mappedTo String The mapped property to search for
     **/
    public Column findColumnMapByMappedTo(String mappedTo) {
        // Searches only this entity's own tables, not child entities, so properties backed by a
        // child's tables are not found here.
        for (Enumeration enumeration = m_tableMaps.elements(); enumeration.hasMoreElements();) {
            TableMap tbl = (TableMap) enumeration.nextElement();
            Column col = null;
            if ((col = tbl.findColumnMapByMappedTo(mappedTo)) != null) {
                return col;
            }
        }
        return null;
    }

    public DBFilterMap findDBFilterMap(String name) {
        if (m_dbFilterMaps == null) {
            return null;
        }
        // Exact-name lookup with no recursion into child entities.
        return (DBFilterMap) m_dbFilterMaps.get(name);
    }

    /**
     * This method returns the path to the property mapped to the specified source column
     * @param catalog String The catalog of the source column
     * @param tableName String The table of the source column
     * @param columnName String The source column to search for
     **/
    public String findPathToMappedPropByColumn(String catalog, String tableName, String columnName) {
        //Search this entities tables
        for (Enumeration enumeration = m_tableMaps.elements(); enumeration.hasMoreElements();) {
            TableMap tbl = (TableMap) enumeration.nextElement();
            Column col = null;
            if ((col = tbl.findColumnMapByColumn(catalog, tableName, columnName)) != null) {
                // Path is this entity's path plus the mapped property, e.g. path "order" and
                // mapped property "id" give "order/id".
                return m_path + '/' + col.getMappedTo();
            }
        }

        //Check if the composite entities have any tables with the specified column
        for (Enumeration en = m_entities.elements(); en.hasMoreElements();) {
            BeanEntity anEntity = (BeanEntity) en.nextElement();
            Column col = null;
            // A child builds the path from its own m_path, so the result reflects the entity that
            // actually owns the column.
            String found = anEntity.findPathToMappedPropByColumn(catalog, tableName, columnName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public SIMFilterMap findSIMFilterMap(String name) {
        if (m_simFilterMaps == null) {
            return null;
        }
        // Exact-name lookup, not recursive.
        return (SIMFilterMap) m_simFilterMaps.get(name);
    }

    // Property accessor methods

    public Hashtable getDBFilterMaps() {
        // Returns the live table, so callers that change it change this entity.
        return m_dbFilterMaps;
    }

    public Hashtable getEntities() {
        return m_entities;
    }

    public boolean getIsPrimary() {
        return m_isPrimary;
    }

    /**
     * This method will examine the list of properties
     * and return a list of column mapping for those properties
     */
    protected Vector getMappedColumns() {
        Vector rVec = new Vector();
        for (Enumeration en = m_props.elements(); en.hasMoreElements(); ) {
            String pProp = (String) en.nextElement();
            Column col = findColumnMapByMappedTo(pProp);
            if (col != null) {
                rVec.addElement(col);
            }
        }
        return rVec;
    }

    public String getName() {
        return m_name;
    }

    public Object getOwner() {
        return m_owner;
    }

    public String getPath() {
        return m_path;
    }

    /**
     * The primary table is the one whose join clause is null or empty; every other table must join
     * to something. Returns null when all tables have join clauses or none exist, and throws when
     * two tables both lack one.
     */
    public TableMap getPrimaryTableMap() {
        TableMap pTableMap = null;
        Enumeration tList = m_tableMaps.elements();
        while (tList.hasMoreElements()) {
            TableMap tMap = (TableMap) tList.nextElement();
            String jClause = tMap.getJoinClause();
            if (jClause == null || jClause.length() < 1) {
                if (pTableMap != null) {
                    // Two root tables make the mapping ambiguous, so this fails at once instead of
                    // guessing.
                    throw new RuntimeException("BeanEntity: Invalid mapping!! Table: " +
                            pTableMap.getName() + " and Table: " + tMap.getName() + " " +
                            "have empty join clauses!!");
                }
                pTableMap = tMap;
            }
        }
        return pTableMap;
    }

    /**
     * This method performs a recursive traversal of the bean map
     * and returns a map of relationships with the custom path and the column as values in the map
     */
    public Hashtable getPropToColumnMap() {
        Hashtable map = new Hashtable();
        // Fills a fresh table through the recursive overload below.
        getPropToColumnMap(map);
        return map;
    }

    /**
     * This method performs a recursive traversal of the bean map
     * and returns a map of relationships with the custom path and the column as values in the map
     */
    public void getPropToColumnMap(Hashtable map) {
        // Adds one entry per column of every own table, keyed "path/mappedTo"; a later column with
        // the same key overwrites an earlier one.
        for (Enumeration enumeration = m_tableMaps.elements(); enumeration.hasMoreElements();) {
            TableMap tbl = (TableMap) enumeration.nextElement();
            for (Enumeration cen = tbl.getColumnMaps().elements(); cen.hasMoreElements();) {
                Column col = (Column) cen.nextElement();
                String path = m_path;
                map.put(path + '/' + col.getMappedTo(), col);
            }
        }

        //Add the columns of the composite entities
        for (Enumeration en = m_entities.elements(); en.hasMoreElements();) {
            BeanEntity anEntity = (BeanEntity) en.nextElement();
            // Children write into the same table, so a child key equal to one already present
            // replaces it.
            anEntity.getPropToColumnMap(map);
        }
    }

    /**
     * Returns the properties for which this entity composes
     */
    public Vector getProperties() {
        // Returns the live Vector; changes by callers bypass removeProperty and leave column maps
        // in place.
        return m_props;
    }

    public Hashtable getSIMFilterMaps() {
        return m_simFilterMaps;
    }

    public Hashtable getSIMMaps() {
        return m_simMaps;
    }

    public int getTableMapCount() {
        return m_tableMaps.size();
    }

    public Hashtable getTableMaps() {
        return m_tableMaps;
    }

    /**
     * This method will create a path between the specified table and the
     * primary table.
     *
     */
    public String getTablePathToPrimary(TableMap tMap) {
        // Starts with the table's own name and prepends the primary table of each ancestor entity,
        // so a table "ITEMS" under a parent whose primary table is "ORDERS" becomes
        // "ORDERS/ITEMS".
        StringBuffer path = new StringBuffer(tMap.getName());
        BeanEntity entity = this;
        // Climbing stops at an entity flagged primary, at a null owner, at an owner that is not a
        // BeanEntity, or at a BeanEntityMap owner.
        while (!entity.getIsPrimary()) {
            Object owner = entity.getOwner();
            if (owner == null) {
                break;
            } else if (!(owner instanceof BeanEntity)) {
                break;
            }
            if (owner instanceof BeanEntityMap) {
                break;
            } else if (owner instanceof BeanEntity) {
                entity = (BeanEntity) owner;
                // Each ancestor passed contributes its primary table, so every ancestor on the way
                // up needs exactly one table with an empty join clause.
                path.insert(0, entity.getPrimaryTableMap().getName() + "/");
            }
        }

        return path.toString();
    }

    public String getXML(int indent) {
        StringBuffer xml = new StringBuffer();
        // The entity's tag is written one level deeper than the indent given, and children get
        // indent + 1, so each nesting level shifts by one step.
        XMLFormatUtils.indent(xml, indent + 1);
        xml.append("<BeanEntity ");
        XMLFormatUtils.appendAttribute(xml, "name", m_name);
        XMLFormatUtils.appendAttribute(xml, "path", m_path);
        xml.append(" >\n");

        // Properties are written first, then table, DB filter, SIM and SIM filter maps, then child
        // entities; the descriptor loader reads the same element names back.
        for (Enumeration en = m_props.elements(); en.hasMoreElements(); ) {
            XMLFormatUtils.indent(xml, indent + 1);
            xml.append("<BeanProperty  ");
            XMLFormatUtils.appendAttribute(xml, "name", (String) en.nextElement());
            xml.append("/>\n");
        }

        for (Enumeration en = m_tableMaps.elements(); en.hasMoreElements();) {
            TableMap aMap = (TableMap) en.nextElement();
            xml.append(aMap.getXML(indent + 1));
        }

        for (Enumeration en = m_dbFilterMaps.elements(); en.hasMoreElements();) {
            DBFilterMap aMap = (DBFilterMap) en.nextElement();
            xml.append(aMap.getXML(indent + 1));
        }

        for (Enumeration en = m_simMaps.elements(); en.hasMoreElements();) {
            SIMMap aMap = (SIMMap) en.nextElement();
            xml.append(aMap.getXML(indent + 1));
        }

        for (Enumeration en = m_simFilterMaps.elements(); en.hasMoreElements();) {
            SIMFilterMap aMap = (SIMFilterMap) en.nextElement();
            xml.append(aMap.getXML(indent + 1));
        }

        for (Enumeration en = m_entities.elements(); en.hasMoreElements();) {
            BeanEntity anEntity = (BeanEntity) en.nextElement();
            xml.append(anEntity.getXML(indent + 1));
        }

        XMLFormatUtils.indent(xml, indent + 1);
        xml.append(XMLFormatUtils.makeEndTag("BeanEntity") + "\n");
        return xml.toString();
    }

    /**
     * Builds an XSL template that turns query output into bean-shaped elements. With
     * processPrimary true the result is a full stylesheet whose root element is named after
     * docType; nested entities are emitted as bare for-each fragments inside their parent's
     * element.
     */
    public String getXSL(String docType, boolean processPrimary) {
        if (!isMapped()) {
            // An entity with no maps of any kind contributes nothing, child entities included.
            return "";
        }
        StringBuffer xsl = new StringBuffer();
        String docEle = docType;
        if (processPrimary) {
            xsl.append("<?xml version=\"1.0\"?>");
            xsl.append("\n<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/XSL/Transform/1.0\">");
            xsl.append("\n<xsl:output xml-declaration=\"yes\" indent=\"yes\" encoding=\"ISO-8859-2\" />");
            xsl.append("\n<xsl:template match=\"/\">");
            if (docEle == null || docEle.length() < 1) {
                // An empty or null docType gives the fixed root name; otherwise an "s" is
                // appended, so "Order" becomes "Orders".
                docEle = "AutoGenQuery_output";
            } else {
                docEle += "s";
            }
            xsl.append("\n<xsl:element name='" + docEle + "'>");
        }

        xsl.append("\n<xsl:for-each select=\"");
        TableMap pTbl = getPrimaryTableMap();
        // A related entity's tables all join to its parent's: its first table is the one it repeats.
        if (pTbl == null && !m_tableMaps.isEmpty()) {
            // Falls back to whichever table the Hashtable enumerates first; with several tables
            // that choice follows Hashtable order.
            pTbl = (TableMap) m_tableMaps.elements().nextElement();
        }
        if (pTbl == null) {
            // No tables at all ends generation with an empty string, dropping the text built
            // above.
            return "";
        }
        if (processPrimary) {
            // The top-level loop selects from the document root down the table path; nested
            // entities select relative to the parent's current node.
            xsl.append(docType + "/" + getTablePathToPrimary(pTbl) + "\">");
        } else {
            xsl.append(pTbl.getName() + "\">");
        }
        // Wraps one repetition of the entity in an element named after the entity.
        xsl.append("\n<xsl:element name=\"" + getName() + "\">");
        Enumeration cols = getMappedColumns().elements();
        while (cols.hasMoreElements()) {
            xsl.append("\n<xsl:element name=\"");
            Column col = (Column) cols.nextElement();
            xsl.append(col.getMappedTo() + "\">");
            TableMap colTbl = (TableMap) col.getOwner();
            if (colTbl == null) {
                Debug.showMessage("Unable to find table map for " + col.getName());
                // Columns without an owning table are logged and skipped.
                continue;
            }

            String selStr = col.getName();
            if (!pTbl.equals(colTbl)) {
                // Columns from a joined table are read through that table's child node relative to
                // the current row, e.g. "./ITEMS/QTY".
                selStr = "./" + colTbl.getName() + "/" + col.getName();
            }
            xsl.append("<xsl:value-of select=\"" + selStr + "\"/>");
            xsl.append("</xsl:element>");
        }

        Enumeration entities = m_entities.elements();
        while (entities.hasMoreElements()) {
            BeanEntity e = (BeanEntity) entities.nextElement();
            // Children are emitted inside this entity's element, so their for-each runs once per
            // row of this entity.
            xsl.append(e.getXSL(docType, false));
        }
        xsl.append("\n</xsl:element>");
        xsl.append("\n</xsl:for-each>");
        if (processPrimary) {
            xsl.append("\n</xsl:element>");
            xsl.append("\n</xsl:template>");
            xsl.append("\n</xsl:stylesheet>");
        }
        return xsl.toString();
    }

    /**
     * Reads name and path attributes, then the BeanProperty, TableMap, DBFilterMap, SIMMap,
     * SIMFilterMap and BeanEntity child elements in that order, each map built with this entity as
     * owner. Expects resetBeanEntity to have created the tables first.
     */
    protected void initBeanEntityFromDescriptor(Object owner, Node node) throws XtractException {
        m_node = node;
        m_owner = owner;
        m_name = XMLUtils.getAttributeValue(node, "name");
        m_path = XMLUtils.getAttributeValue(node, "path");

        Enumeration props = XMLUtils.getChildrenWithTagName(m_node, "BeanProperty");
        while (props.hasMoreElements()) {
            Node aNode = (Node) props.nextElement();
            m_props.addElement(XMLUtils.getAttributeValue(aNode, "name"));
        }

        Enumeration nodes = XMLUtils.getChildrenWithTagName(m_node, "TableMap");
        while (nodes.hasMoreElements()) {
            Node anode = (Node) nodes.nextElement();
            TableMap tMap = new TableMap(this, anode);
            // Table maps loaded here are keyed by getTableMapName, the same key removeMap uses.
            m_tableMaps.put(tMap.getTableMapName(), tMap);
        }

        nodes = XMLUtils.getChildrenWithTagName(m_node, "DBFilterMap");
        while (nodes.hasMoreElements()) {
            Node anode = (Node) nodes.nextElement();
            DBFilterMap tMap = new DBFilterMap(this, anode);
            m_dbFilterMaps.put(tMap.getName(), tMap);
        }

        nodes = XMLUtils.getChildrenWithTagName(m_node, "SIMMap");
        while (nodes.hasMoreElements()) {
            Node anode = (Node) nodes.nextElement();
            SIMMap tMap = new SIMMap(this, anode);
            m_simMaps.put(tMap.getName(), tMap);
        }

        nodes = XMLUtils.getChildrenWithTagName(m_node, "SIMFilterMap");
        while (nodes.hasMoreElements()) {
            Node anode = (Node) nodes.nextElement();
            SIMFilterMap tMap = new SIMFilterMap(this, anode);
            m_simFilterMaps.put(tMap.getName(), tMap);
        }

        Enumeration entities = XMLUtils.getChildrenWithTagName(m_node, "BeanEntity");
        while (entities.hasMoreElements()) {
            Node aNode = (Node) entities.nextElement();
            // Nested descriptors recurse through the node constructor, building the whole subtree;
            // a repeated name keeps only the last child read.
            BeanEntity tEn = new BeanEntity(this, aNode);
            m_entities.put(tEn.getName(), tEn);
        }
    }

    // Utility methods

    public boolean isMapped() {
        // Only the four map tables count; properties and child entities alone leave the entity
        // unmapped.
        if (m_tableMaps.size() < 1
                && m_dbFilterMaps.size() < 1
                && m_simMaps.size() < 1
                && m_simFilterMaps.size() < 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Linear scan with pName.equals, so pName must not be null.
     */
    public boolean isProperty(String pName) {
        Enumeration pList = m_props.elements();
        while (pList.hasMoreElements()) {
            String aName = (String) pList.nextElement();
            if (pName.equals(aName)) {
                return true;
            }
        }
        return false;
    }

    public void removeBeanEntity(BeanEntity entity) {
        // Removes by the child's current name; a child renamed after insertion is not found.
        m_entities.remove(entity.getName());
    }

    /**
     * Returns true when the map's kind is one this entity holds, whether or not an entry was
     * actually present, and false for any other kind.
     */
    public boolean removeMap(AMap map) {
        if (map instanceof TableMap) {
            // Table maps are removed by getTableMapName, matching the key used when loading from a
            // descriptor.
            String tMapName = ((TableMap) map).getTableMapName();
            m_tableMaps.remove(tMapName);
            return true;
        } else if (map instanceof SIMMap) {
            m_simMaps.remove(map.getName());
            return true;
        } else if (map instanceof DBFilterMap) {
            m_dbFilterMaps.remove(map.getName());
            return true;
        } else if (map instanceof SIMFilterMap) {
            m_simFilterMaps.remove(map.getName());
            return true;
        }
        return false;
    }

    /**
     * Removes the named property and then the column map, in this entity's own tables, that is
     * bound to it, so getMappedColumns and XSL generation no longer see it.
     */
    public void removeProperty(String name) {
        int index = -1;
        Enumeration pList = m_props.elements();
        while (pList.hasMoreElements()) {
            index++;
            String propName = (String) pList.nextElement();
            if (name.equals(propName)) {
                m_props.removeElementAt(index);

                //Now remove any column maps found mapped to this property
                Column col = findColumnMapByMappedTo(name);
                // A property with no backing column or no owning table only loses its name.
                if (col == null) {
                    continue;
                }
                TableMap tMap = (TableMap) col.getOwner();
                if (tMap == null) {
                    continue;
                }
                tMap.removeColumnMap(col);
            }
        }
    }

    /**
     * Puts every field in a known empty state; all constructors call it before filling anything
     * in.
     */
    protected void resetBeanEntity() {
        m_node = null;
        m_owner = null;
        m_name = "";
        m_path = "";
        m_tableMaps = new Hashtable();
        m_simMaps = new Hashtable();
        m_dbFilterMaps = new Hashtable();
        m_simFilterMaps = new Hashtable();
        m_entities = new Hashtable();
        m_props = new Vector();
    }

    /**
     * Replaces only the four map tables, leaving name, path, owner, properties and child entities
     * as they were.
     */
    protected void resetBeanEntityMap() {
        m_tableMaps = new Hashtable();
        m_simMaps = new Hashtable();
        m_dbFilterMaps = new Hashtable();
        m_simFilterMaps = new Hashtable();
    }

    /**
     * Adopts the given table as is and makes this entity the owner of each entry; every value must
     * be a MapObj or updateOwner throws ClassCastException.
     */
    public void setDBFilterMaps(Hashtable maps) {
        m_dbFilterMaps = maps;
        updateOwner(m_dbFilterMaps);
    }

    public void setEntities(Hashtable entities) {
        // Unlike the map setters, child owners are not reassigned here.
        m_entities = entities;
    }

    public void setIsPrimary(boolean flag) {
        m_isPrimary = flag;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setOwner(Object owner) {
        m_owner = owner;
    }

    public void setPath(String path) {
        m_path = path;
    }

    public void setSIMFilterMaps(Hashtable maps) {
        m_simFilterMaps = maps;
        updateOwner(m_simFilterMaps);
    }

    public void setSIMMaps(Hashtable maps) {
        m_simMaps = maps;
        updateOwner(m_simMaps);
    }

    public void setTableMaps(Hashtable maps) {
        m_tableMaps = maps;
        updateOwner(m_tableMaps);
    }

    /**
     * Points each stored map at this entity, so owner-based lookups in the maps resolve to the
     * entity that now holds them.
     */
    protected void updateOwner(Hashtable mObjs) {
        for (Enumeration en = mObjs.elements(); en.hasMoreElements();) {
            MapObj obj = (MapObj) en.nextElement();
            obj.setOwner(this);
        }
    }

}
