/*
 * Concrete relation for a database table, read from and written as a TableRelation element. The
 * element's eight attributes are exactly those that AbstractRelationXML.initFromDescriptor reads,
 * so a descriptor this class writes can be parsed back into the same field values.
 */
package com.alsalia.db.beangen;

import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableRelationXML extends AbstractRelationXML
{

    /**
     * Constructor
     */
    public TableRelationXML()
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
    public TableRelationXML( String name, String dsn, String catalog, String schema, String relationType,
                                        String merge, String joinClause, String outerJoin )
    {
        super( name, dsn, catalog, schema, relationType, merge, joinClause, outerJoin );
    }

    /**
     * Constructor
     * @param descriptor Element
     */
    public TableRelationXML( Element descriptor )
    {
        super( descriptor );
        initFromDescriptor( descriptor );
    }

    /**
     * JDBCBeanGen calls this to seed each DBRelation in the generated input file; each field is
     * written under the same attribute name that initFromDescriptor reads.
     */
    public Element createDescriptor( Document doc )
    {
        Element tbl = doc.createElement( "TableRelation" );
        tbl.setAttribute( "name", m_name );
        tbl.setAttribute( "dsn", m_dsn );
        tbl.setAttribute( "catalog", m_catalog );
        tbl.setAttribute( "schema", m_schema );
        tbl.setAttribute( "relationType", m_relationType );
        tbl.setAttribute( "merge", m_merge );
        tbl.setAttribute( "joinClause", m_joinClause );
        tbl.setAttribute( "outerJoin", m_outerJoin );
        return tbl;
    }

    /**
     * Method to get the TableRelation from the XML database mapping file
     * @return Enumeration
     * @param parent Element
     */
    public static Enumeration getTableRelationXMLObjects( Element parent )
    {
        // Finds the TableRelation children of parent and wraps each one as a TableRelationXML
        // through the shared AbstractXMLBean helper.
        return AbstractXMLBean.getXMLObjects( parent, "TableRelation", "com.alsalia.db.beangen.TableRelationXML" );
    }

    public String toString()
    {
        // The text ends with a newline after the closing parenthesis, so several relations printed
        // in a row appear one per line.
        StringBuffer str = new StringBuffer( "TableRelation " + super.toString() );
        str.append( " (name=" + getName() + ", " );
        str.append( "dsn=" + m_dsn + ", " );
        str.append( "catalog=" + m_catalog + ", " );
        str.append( "schema=" + m_schema + ", " );
        str.append( "relationType=" + m_relationType + ", " );
        str.append( "merge=" + m_merge + ", " );
        str.append( "joinClause=" + m_joinClause + ", " );
        str.append( "outerJoin=" + m_outerJoin + ")\n" );
        return str.toString();
    }
}
