/*
 * Checked exception carrying a message and an optional caller context object; the SQLException
 * constructor also records the SQL state and vendor error code as strings.
 */
package TorreNo.simext;

import java.sql.SQLException;
import java.util.Vector;

public class UBSXmlException extends Exception
{
    public Object m_context=null;
    public Exception m_origException=null;
    public String m_message;
    public String m_messageNum;
    public String m_state;
    public Vector m_stackTrace;
    public String m_xmlError=null;

    public UBSXmlException(Exception e,Object context)
    {
    	// Only the wrapped exception's message is kept, and m_origException stays null.
    	this(e.getMessage(),context);
    }

    public UBSXmlException(String msg)
    {
    	this(msg,null);
    }

    public UBSXmlException(String msg,Object context)
    {
    	super(msg);
        m_context=context;
    }

    public UBSXmlException(SQLException e,Object context)
    {
    	this(e.getMessage(),context);
        m_state=e.getSQLState();
        // The error code is stored as decimal text, so 1205 becomes "1205".
        m_messageNum=Integer.toString(e.getErrorCode());
    }

    protected void toXML()
    {
        StringBuffer xml=new StringBuffer("<?xml version=\"1.0\"?>");
        
        m_xmlError=xml.toString();
    }
}
