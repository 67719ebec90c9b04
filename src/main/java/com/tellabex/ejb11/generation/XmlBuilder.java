package com.tellabex.ejb11.generation;

import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Document;

public class XmlBuilder
{
    protected static String VERSION = "<?xml version='1.0'?>";
    protected static char LT = '<';
    protected static char GT = '>';
    protected static String CLOSED_LT = "</";
    protected static String CLOSED_GT = "/>";
    protected static String OPEN_PI = "<?";
    protected static String CLOSE_PI = "?>";
    protected static String OPEN_COMMENT = "<!--";
    protected static String CLOSE_COMMENT = "-->";
    protected static char SPACE = ' ';
    protected static String EQUAL_TICK = "='";
    protected static char TICK = '\'';
    /**
     * Holds everything appended so far; clear resets it to length zero, so the instance can be
     * reused.
     */
    protected StringBuffer m_buffer;
    
    public XmlBuilder()
    {
        m_buffer = new StringBuffer();
    }

    /**
     * Valid only while a start tag is open, after openNode. A null value becomes an empty string,
     * so addAttribute("id", null) appends " id=''".
     */
    public void addAttribute(String attribute, String value)
    {
        m_buffer.append(SPACE);
        m_buffer.append(attribute);
        m_buffer.append(EQUAL_TICK);
        m_buffer.append(value == null ? "" : value);
        m_buffer.append(TICK);
    }

    public void addComment(String comment)
    {
        m_buffer.append(OPEN_COMMENT);
        m_buffer.append(comment);
        m_buffer.append(CLOSE_COMMENT);
    }
    
    public void addText(String text)
    {
        m_buffer.append(text);
    }
    
    /**
     * Adds the declaration at most once. An empty buffer gets it appended, and a non-empty buffer
     * that does not already start with it gets it inserted at position 0.
     */
    public void addVersion()
    {
        if (m_buffer.length() == 0)
        {
            m_buffer.append(VERSION);
        }
        
        if (!m_buffer.toString().startsWith(VERSION))
        {
            m_buffer.insert(0, VERSION);
        }    
    }
    
    public void clear()
    {
        m_buffer.setLength(0);
    }

    public void closeEmptyNode()
    {
        m_buffer.append(CLOSED_GT);
    }
    
    public void closeNode()
    {
        m_buffer.append(GT);
    }
    
    public void closePI()
    {
        m_buffer.append(SPACE);
        m_buffer.append(CLOSE_PI);
    }
    
    public void emptyNode(String node)
    {
        m_buffer.append(LT);
        m_buffer.append(node);
        m_buffer.append(CLOSED_GT);
    }
    
    public void endNode(String node)
    {
        m_buffer.append(CLOSED_LT);
        m_buffer.append(node);
        m_buffer.append(GT);
    }
    
    public void insertXml(String xml)
    {
        m_buffer.append(xml);
    }
    
    public boolean isEmpty()
    {
        return ( (m_buffer.length() == 0) || 
            (m_buffer.toString().equals(VERSION)));
    }
    
    /**
     * Leaves the tag open so attributes can follow; it must be finished by closeNode or
     * closeEmptyNode.
     */
    public void openNode(String node)
    {
        m_buffer.append(LT);
        m_buffer.append(node);
    }
    
    public void openPI(String pi)
    {
        m_buffer.append(OPEN_PI);
        m_buffer.append(pi);
        m_buffer.append(SPACE);
    }
    
    public void removeVersion()
    {
        if (m_buffer.toString().startsWith(VERSION))
        {
            m_buffer.delete(0, VERSION.length());
        }
    }

    public void startNode(String node)
    {
        m_buffer.append(LT);
        m_buffer.append(node);
        m_buffer.append(GT);
    }
    
    /**
     * Writes a complete start tag, the raw text and the end tag. For example, ("a", "b") gives
     * "<a>b</a>".
     */
    public void textNode(String node, String text)
    {
        startNode(node);
        m_buffer.append(text);
        endNode(node);
    }
    
    /**
     * Returns null when there is nothing but an optional declaration. Otherwise it adds the
     * declaration to the buffer itself, which stays changed after the call, and then parses the
     * buffer.
     */
    public Document toDocument()
    {
        Document doc = null;
    
        if (!isEmpty())
        {
            addVersion();
            doc = XMLUtils.getDocFromXMLString("xml", toString());
        }
        
        return doc;
    }
    
    public String toString()
    {
        return m_buffer.toString();
    }
}
