package com.alsalia.db;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Subclass of exception that provides useful information needed for logging.
 * Since this is derived from Exception, the getMessage() method will return
 * the message in case the programmer does not want to deal with the extra
 * stuff in this class.
 * <p>
 * The SQLException constructor also keeps the SQL state, the error code and
 * the messages of any chained exceptions.
 * </p>
 */

public class XmlException extends Exception {

    /**
     * Holds whatever object the caller passed as context; null when built from a message alone.
     */
    public Object       m_context      = null;
    public Exception    m_origException= null;
    public String       m_state;
    public String       m_messageNum;
    public String       m_message;
    public String       m_xmlError     = null;
    public Vector       m_stackTrace;

    public XmlException( Exception e, Object context ){
        // The wrapped exception's message becomes this exception's message, and the exception
        // itself is kept in m_origException.
        this( e.getMessage(), context );
        m_origException = e;
    }

    public XmlException( String msg ){
        this( msg, null );
    }

    /**
     * Constructor
     * @param msg String
     * @param context Object
     */
    public XmlException( String msg, Object context ){
        super( msg );
        m_context = context;
    }

    /**
     * Constructor
     * @param e SQLException
     * @param context Object
     */
    public XmlException( SQLException e, Object context ){
        this( e.getMessage(), context );
        m_state      = e.getSQLState();
        // The vendor error code is kept as a decimal string, so code 1017 is stored as "1017".
        m_messageNum = Integer.toString( e.getErrorCode() );
        m_origException = e;
        SQLException ex = e;
        // Walks the whole getNextException chain, adding each chained message on its own line.
        while( ( ex = ex.getNextException() ) != null ){
            m_message = m_message + "\n" + ex.getMessage();
        }
    }


    /**
     * Stores an XML representation of the exception in m_xmlError.
     */
    protected void toXML(){
        StringBuffer xml = new StringBuffer( "<?xml version=\"1.0\"?>" );

        m_xmlError = xml.toString();
    }
}
