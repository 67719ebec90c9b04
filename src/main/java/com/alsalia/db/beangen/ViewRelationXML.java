package com.alsalia.db.beangen;

import com.alsalia.xml.AbstractXMLBean;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Specialization of RelationXML for description of database views.
 */
public class ViewRelationXML extends AbstractRelationXML
{
        /**
         * Construct empty ViewRelationXML.
         */
            public ViewRelationXML(){
                }

        /**
         * Construct view ViewRelationXML.
         */
        public ViewRelationXML( String name, String dsn, String catalog,
                                                                                              String schema, String relationType,
                                                                                              String merge, String joinClause,
                                                                                              String outerJoin ){
                super( name, dsn, catalog, schema, relationType, 
                                                merge, joinClause, outerJoin );
        }

    /**
         * Construct view ViewRelationXML from xml representation.
     */
    public ViewRelationXML( Element descriptor ) {
        // The superclass reads the descriptor first; initFromDescriptor runs only after that
        // constructor has finished.
        super( descriptor );
          initFromDescriptor( descriptor );
    }

    /**
     * Creates the "ViewRelation" element describing this relation.
         * @return org.w3c.dom.Element
         * @param doc org.w3c.dom.Document
     */
    public Element createDescriptor( Document doc )  {

                // This tag must stay equal to the "ViewRelation" name that
                // getViewRelationXMLObjects searches for, or written descriptors are not found
                // again.
                Element tbl = doc.createElement( "ViewRelation" );

                // Every attribute is written, in the same order as the constructor takes its
                // arguments.
                tbl.setAttribute( "name", m_name );
                tbl.setAttribute( "dsn", m_dsn );
                tbl.setAttribute( "catalog", m_catalog );
                tbl.setAttribute( "schema", m_schema );
                tbl.setAttribute( "relationType", m_relationType );
                tbl.setAttribute( "merge", m_merge );
                tbl.setAttribute( "joinClause", m_joinClause );
                tbl.setAttribute( "outerJoin", m_outerJoin );

                return( tbl );

    }

    /**
     * Get ViewRelationXML instances representing the "ViewRelation" child elements.
         *
     * Passes the "com.alsalia.db.beangen.ViewRelationXML" class as parameter to getXMLObjects.
     * @see com.alsalia.xml.AbstractXMLBean#getXMLObjects
     *
         * @return Enumeration of ViewRelationXML instances.
         * @param parent Element containing the ViewRelation elements.
     */
    public static Enumeration getViewRelationXMLObjects( Element parent ) {
        // The class is named by a string literal, so renaming or moving ViewRelationXML to another
        // package means updating this text by hand.
        return( AbstractXMLBean.getXMLObjects( parent, "ViewRelation", "com.alsalia.db.beangen.ViewRelationXML" ) );
    }

  public String toString() {
    // The superclass text comes first, then the field list in parentheses, ending with a newline.
    StringBuffer buffer = new StringBuffer( "ViewRelation " + super.toString() );

    buffer.append( " (name=" + getName() + ", " );
    buffer.append( "dsn=" + m_dsn + ", " );
    buffer.append( "catalog=" + m_catalog + ", " );
    buffer.append( "schema=" + m_schema + ", " );
    buffer.append( "relationType=" + m_relationType + ", " );
    buffer.append( "merge=" + m_merge + ", " );
    buffer.append( "joinClause=" + m_joinClause + ", " );
    buffer.append( "outerJoin=" + m_outerJoin + ")\n" );
    return( buffer.toString() );
  }

}
