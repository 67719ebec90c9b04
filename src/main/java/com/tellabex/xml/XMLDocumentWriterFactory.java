/*
 * Maps a DOM Document implementation class name to the name of a matching XMLIDocumentWriter
 * class, then builds that writer by reflection and binds it to the document. The table is filled
 * once by the static initializer. Lookups use the document's exact runtime class name, so a
 * subclass of a listed class gets no writer.
 */
package com.tellabex.xml;

import java.util.Hashtable;

import org.w3c.dom.Document;

/* ====================================================================
 *       Description:
 * Provide common access to XML document writers
 * ====================================================================
 */
public class XMLDocumentWriterFactory
{

    protected static String[][] m_writerArray = {
    { "com.ibm.xml.parser.TXDocument", "com.tellabex.xml.XMLIBMDocumentWriter" },
    { "com.sun.xml.tree.XmlDocument", "com.tellabex.xml.XMLSunDocumentWriter" }
    };

    public static Hashtable m_writers;

    static
    {
        m_writers = new Hashtable();

        for (int i = 0; i < m_writerArray.length; i++)
        {
            m_writers.put(m_writerArray[i][0], m_writerArray[i][1]);
        }
                                    
    }

    /**
     * Creates an  IDocumentWriter based on a DOM Document class
     * 
     * @param doc Document whose class selects the IDocumentWriter implementation
     */
    public static XMLIDocumentWriter makeIDocumentWriter(Document doc)
    {
        XMLIDocumentWriter writer = null;

        // An unlisted class leaves writerClass null, and null is returned.
        String writerClass = (String) m_writers.get(doc.getClass().getName());

        if (writerClass != null)
        {
            try
            {
                Class c = Class.forName(writerClass);
                try
                {
                    // Any failure to instantiate, cast or bind is swallowed. If the cast fails,
                    // writer stays null. If setDocument throws, the unbound instance is returned.
                    writer = (XMLIDocumentWriter) c.newInstance();
                    writer.setDocument(doc);
                }
                catch (Throwable t)
                { //can't use it!
                }
            }
            catch (ClassNotFoundException cfne)
            { //do nothing
            }
        }

        return writer;
    }


}
