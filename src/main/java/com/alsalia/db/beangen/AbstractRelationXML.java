/*
 * Models one relation entry of the database mapping XML. The entry holds a name, a data source, a
 * catalog, a schema, a relation type, a merge flag, a join clause and an outer-join flag, filled
 * either from constructor arguments or from the attributes of a descriptor element. Once bound to
 * an element, it answers structural questions from the DOM tree, such as whether it sits directly
 * under DBRelations and which ColumnMap children it holds. getTableMap turns these fields and a
 * set of ColumnMapXML objects into a TableMap with one Column per column map.
 */
package com.alsalia.db.beangen;

import com.tellabex.beanWizard.PropertyNameFormatter;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.entityMap.Column;
import com.alsalia.db.entityMap.TableMap;
import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractRelationXML extends AbstractXMLBean
{

    /**
     * Allowed values for m_relationType; JDBCBeanGen seeds every table it writes with NO_RELATION.
     */
    public static final String NO_RELATION       = "no-relation";
    public static final String ONE_TO_ONE        = "one-to-one";
    public static final String ONE_TO_MANY       = "one-to-many";
    public static final String MANY_TO_MANY      = "many-to-many";
    public static final String CROSS_REF_ONLY    = "cross-ref-only";

    protected String m_name;
    public String m_dsn;
    public String m_catalog;
    public String m_schema;
    public String m_relationType;
    public String m_merge;
    public String m_joinClause;
    public String m_outerJoin;
    /**
     * Starts as true and is not read by initFromDescriptor, so mergeMetaColumns reports true
     * unless this public field is assigned directly.
     */
    public String m_mergeMetaCols = "true";

    /**
     * Constructor
     */
    public AbstractRelationXML()
    {
        super();
    }

    /**
     * Constructor
     * @param name String
     * @param dsn String
     * @param catalog String
     * @param schema String
     * @param relationType String
     * @param merge String
     * @param joinClause String
     * @param outerJoin String
     */
    public AbstractRelationXML( String name, String dsn, String catalog, String schema, String relationType,
                                        String merge, String joinClause, String outerJoin )
    {
        super();
        m_name = name;
        m_dsn = dsn;
        m_catalog = catalog;
        m_schema = schema;
        m_relationType = relationType;
        m_merge = merge;
        m_joinClause = joinClause;
        m_outerJoin = outerJoin;
    }

    /**
     * Constructor
     * @param descriptor Element
     */
    public AbstractRelationXML( Element descriptor )
    {
        super( descriptor );
        initFromDescriptor( descriptor );
    }

    /**
     * Collects TableRelation objects and then ViewRelation objects from under the given relation's
     * element, appending the second list to the first so table relations always come first in the
     * result.
     */
    public static Vector getAllRelationXMLObjects( AbstractRelationXML dbObj )
    {
        dbObj.getElement().getElementsByTagName( "TableRelation" );
        Vector    tVec = getXMLObjectsVector( dbObj.getElement(), "TableRelation", "com.alsalia.db.beangen.TableRelationXML" );
        Vector    vVec = getXMLObjectsVector( dbObj.getElement(), "ViewRelation", "com.alsalia.db.beangen.ViewRelationXML" );
        tVec.addAll( vVec );
        return tVec;
    }

    public String getBeanElementName()
    {
        return PropertyNameFormatter.formatElementName( getName() );
    }

    /**
     * Returns an empty enumeration when no element is bound, so an object built from constructor
     * arguments reports no column maps rather than failing.
     */
    public Enumeration getColumnMapXMLObjects()
    {
        if( m_element == null )
        {
            return new Vector().elements();
        }
        return ColumnMapXML.getColumnMapXMLObjects( m_element );
    }

    public Vector getColumnMapXMLVector()
    {
        return ColumnMapXML.getColumnMapXMLVector( m_element );
    }

    public String getDSN()
    {
        return m_dsn;
    }

    /**
     * Walks the column maps in document order and returns the first whose isKey is true; with
     * several key columns only the first is returned, and the result is null when there is none or
     * no element is bound.
     */
    public ColumnMapXML getKeyColumnMap()
    {
        Enumeration col = getColumnMapXMLObjects();
        ColumnMapXML cMap = null;
        while( col.hasMoreElements() )
        {
            cMap = (ColumnMapXML)col.nextElement();
            if( cMap.isKey() )
            {
                return cMap;
            }
        }
        return null;
    }

    public String getName()
    {
        return m_name;
    }

    public String getParentBeanElementName()
    {
        return PropertyNameFormatter.formatElementName( getParentRelObjectName() );
    }

    /**
     * return an empty string if this is a primary relation
     * @return String
     */
    public String getParentRelObjectName()
    {
        // For example, a TableRelation nested in a DBRelation named ORDERS returns ORDERS, while
        // one placed directly under DBRelations returns an empty string because isPrimary is true.
        if( isPrimary() || m_element == null )
        {
            return "";
        }
        Node parent = m_element.getParentNode();
        // A parent that is not an element, such as the document node itself, also yields an empty
        // string.
        if( parent.getNodeType() == Node.ELEMENT_NODE )
        {
            return XMLUtils.getAttributeValue( parent, "name" );
        }
        return "";
    }

    public TableMap getTableMap( Object owner )
    {
        return getTableMap( owner, null );
    }

    /**
     * Builds a table map from the name, DSN, catalog, schema and join clause of this
     * relation, adding a column for each of the given column maps.
     *
     * @param owner Object
     * @param columnMaps Vector
     * @return TableMap
     */
    public TableMap getTableMap( Object owner, Vector columnMaps )
    {
        // m_outerJoin must be set before this call; only the text true, in any letter case, passes
        // true for the outer-join flag, and any other value passes false.
        TableMap tMap = new TableMap( owner,
                                      getName(),
                                      getDSN(),
                                      m_catalog,
                                      m_schema,
                                      m_joinClause,
                                      m_outerJoin.equalsIgnoreCase( "true" ) );
        // A null or empty vector leaves the table map with no columns; both branches return the
        // same map.
        if( columnMaps != null && columnMaps.size() > 0 )
        {
            Enumeration cols = columnMaps.elements();
            while( cols.hasMoreElements() )
            {
                ColumnMapXML cMap = (ColumnMapXML)cols.nextElement();
                // Each column takes the element-style form of its column map's property name and
                // gets its own new empty Hashtable.
                Column col = new Column( tMap,
                                         cMap.getName(),
                                         cMap.isKey(),
                                         PropertyNameFormatter.formatElementName( cMap.getPropertyName() ),
                                         new Hashtable() );
                tMap.addColumnMap( col );
            }
            return tMap;
        }
        return tMap;
    }

    /**
     * Method to initialize the variables of this object based on the
     * element passed in. The element is generally one in the database
     * mapping file.
     * @param descriptor Element
     */
    public void initFromDescriptor( Element descriptor )
    {
        super.initFromDescriptor( descriptor );
        // The name comes from m_element rather than from the descriptor argument, so it depends on
        // the superclass call above having bound the element.
        m_name = XMLUtils.getAttributeValue( m_element, "name" );
        m_dsn = XMLUtils.getAttributeValue( descriptor, "dsn" );
        m_catalog = XMLUtils.getAttributeValue( descriptor, "catalog" );
        m_schema = XMLUtils.getAttributeValue( descriptor, "schema" );
        m_relationType = XMLUtils.getAttributeValue( descriptor, "relationType" );
        m_merge = XMLUtils.getAttributeValue( descriptor, "merge" );
        m_joinClause = XMLUtils.getAttributeValue( descriptor, "joinClause" );
        m_outerJoin = XMLUtils.getAttributeValue( descriptor, "outerJoin" );
    }

    /**
     * a relation is primary if its parent is the DBRelations element
     * @return boolean
     */
    public boolean isPrimary()
    {
        if( m_element == null )
        {
            return false;
        }
        // Only an element whose direct parent is DBRelations counts as primary; JDBCBeanGen's
        // per-relation documents place the TableRelation there, while its generated input file
        // nests it one level lower, under DBRelation.
        Node parent = m_element.getParentNode();
        if( parent.getNodeType() == Node.ELEMENT_NODE )
        {
            if( ( (Element)parent ).getTagName().equals( "DBRelations" ) )
            {
                return true;
            }
        }
        return false;
    }

    public boolean mergeMetaColumns()
    {
        // A null value, or any text other than true (letter case ignored), gives false.
        if( m_mergeMetaCols != null && m_mergeMetaCols.equalsIgnoreCase( "true" ) )
        {
            return true;
        }
        return false;
    }

    public void setDSN( String dsn )
    {
        m_dsn = dsn;
    }

    public void setName( String name )
    {
        m_name = name;
    }
}
