package com.tellabex.beanWizard;

import com.tellabex.xml.XMLUtils;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Description:
 *<PRE>
 * This is the parent class for all xml beans. It handles some basic utility
 * functions and defines the minimum functionality needed for reading and
 * writing xml beans.
 *</PRE>
 */
public abstract class AbstractXMLBean
{
    /**
     * Beans start out editable until setEditable(false) is called.
     */
    protected boolean   m_editable        = true;

    /**
     * Appends the xml output of the given xml bean children to the target buffer,
     * one child per line.
     */
    protected void addChildXml(StringBuffer targetBuffer, AbstractXMLBean[] beans)
    {
        if ( beans != null )
        {
            for ( int i = 0; i < beans.length; i++ )
            {
                // Every entry must be non-null; only a null array is skipped.
                targetBuffer.append(beans[i].toXMLString());
                targetBuffer.append("\n");
            }
        }
    }

    /**
     * Gets the type of this bean.
     * @return the type of this bean. This type is reflected in the xml
     *         output.
     */
    public abstract String getDocType();

    /**
     * Returns true if the user is allowed to make changes to this bean.
     * @return true if changes are to be allowed.
     */
    public boolean getEditable()
    {
        return m_editable;
    }

    /**
     * Uses the given element name, properties and isempty flag to construct the
     * complete beginning of an xml element. Properties with a null name or value
     * are skipped; values are xml-escaped.
     */
    public String getElementString(String command, Map propList,
                                   boolean isEmpty)
    {
        StringBuffer retval = new StringBuffer();
        retval.append("<");
        retval.append(command);
        // A space always follows the name, so the output looks like "<tag />" or "<tag a='1' >".
        // Attributes appear in the map's key iteration order.
        retval.append(" ");
        if ( propList != null )
        {
            Iterator propIter = propList.keySet().iterator();
            while ( propIter.hasNext() )
            {
                // Keys and values must be Strings, or this cast throws ClassCastException.
                String propName = (String) propIter.next();
                String propVal = (String) propList.get(propName);
                if ( ( propName != null ) && ( propVal != null ) )
                {
                    retval.append(propName);
                    // Values are wrapped in single quotes, so the escaped text must not end the
                    // attribute early.
                    retval.append("='");
                    retval.append(XMLUtils.escapeXMLCharacters(propVal));
                    retval.append("' ");
                }
            }
        }
        if ( isEmpty )
        {
            retval.append("/>");
        }
        else
        {
            retval.append(">");
        }
        return retval.toString();
    }

    /**
     * Gets the name of this bean.
     * @return the name of the bean - which in some cases may be its fully qualified
     *         class name.
     */
    public abstract String getName();

    /**
     * Creates a CDATA XML block, splitting any "]]>" in the input across sections.
     *
     * @param input String
     */
    public String makeCDATASection(String input)
    {
        final String cdataStart = "<![CDATA[";
        final String cdataEnd = "]]>";
        // Replaces each "]]>": the current section ends after the first "]", and a new section
        // starts with the remaining "]>". For example, "a]]>b" becomes
        // "<![CDATA[a]]]><![CDATA[]>b]]>", which reads back as "a]]>b".
        final String quotedCdataEnd = "]]]><![CDATA[]>";

        StringBuffer s = new StringBuffer();
        s.append(cdataStart);

        // A null input yields an empty section, "<![CDATA[]]>".
        if ( input != null )
        {
            int scan = 0;
            int start = 0;
            int end = 0;
            end = input.indexOf(cdataEnd, scan);
            while ( end >= 0 )
            {
                s.append(input.substring(start, end));
                s.append(quotedCdataEnd);

                // Resumes the search just past the matched "]]>", so its three characters are
                // never copied a second time.
                start = end + cdataEnd.length();
                end = input.indexOf(cdataEnd, start);
            }
            s.append(input.substring(start));

        }
        s.append(cdataEnd);

        return s.toString();
    }

    /**
     * Sets the editable status of this bean.
     * @param editable the new editable status of the bean.
     */
    public void setEditable(boolean editable)
    {
        m_editable = editable;
        return;
    }

    /** Returns the xml String representation of the bean */
    public abstract String toXMLString();

    /** Reads the object state from XML. */
    public abstract void fromNode(Node xmlNode);

    /** Reads the object state from XML. */
    public abstract void fromXMLString(String xml);
}
