package TorreNo;

import java.util.Vector;

/** 
 * This class contains methods for converting objects to and from strings
 * through a set of pluggable serial handlers.
 *
 */

public class SaSerialUtils {

    /**
     * Handler ids are positions in m_handlers, so these constants must match the order the static
     * block adds the built-in handlers.
     */
    public final static int DEFAULT_HANDLER = 0;
    public final static int BASE64_HANDLER = 1;

    private static int m_defaultHandler = DEFAULT_HANDLER;
    private static int m_numHandlers = 2;

    private static Vector m_handlers = new Vector();
	
    static {
	// Added first so it gets id 0 (DEFAULT_HANDLER), with the base64 handler next at id 1.
	m_handlers.addElement(new SaSerialHandler());
	m_handlers.addElement(new SaBase64SerialHandler());
    }

/**
 * This method reconstitutes an object from a string using the default handler.
 * The string is produced by the SaGetObjectToString method in this class.
 */
 
    public static Object SaGetObjectFromString(String data) {
	
	SaSerialHandler sh = (SaSerialHandler)m_handlers.elementAt(m_defaultHandler);

	return SaGetObjectFromString(data, sh);
    }

    public static Object SaGetObjectFromString(String data, SaSerialHandler handler) {  
	if (data == null) 
	    return null;

	// Any Throwable from the handler is swallowed, so null means null input, a null handler or a
	// failed conversion.
	try {
	    if (handler != null) {
		return handler.SaGetObjectFromString(data);
	    }
	} catch (Throwable t) {
	}
	return null;
    }


/**
 * The method saves the object state as a string using the default handler.
 */

    public static String SaGetObjectToString(Object ob) {
	SaSerialHandler sh = (SaSerialHandler)m_handlers.elementAt(m_defaultHandler);

	return SaGetObjectToString(ob, sh);
    }
  
    public static String SaGetObjectToString(Object ob, SaSerialHandler handler) {

	if (ob == null) 
	    return null;

	try {
	    if (handler != null) {
		return handler.SaGetObjectToString(ob);
	    }
	} catch (Throwable t) {
	}
	return null;
    }	


/**
 * Get and set handlers
 */

    public static int getDefaultHandler() {
	return m_defaultHandler;
    }

    public static SaSerialHandler getHandler(int handlerId) {
	// An id at or beyond the number of registered handlers yields null.
	if (handlerId < m_handlers.size()) {
	    return (SaSerialHandler)m_handlers.elementAt(handlerId);
	}
	return null;
    }

    public static void main(String args[]) {
       // Both calls below use the default handler, so the strings are written and read back with
       // the base64 handler.
       SaSerialUtils.setDefaultHandler(1);
	Vector vec = new Vector();
	vec.addElement("mark");
	System.err.println(vec.toString());
	String store  =SaSerialUtils.SaGetObjectToString(vec);
	System.out.println("store="+store);
	System.err.println("len-" +store.length());
	Vector vx= (Vector)SaSerialUtils.SaGetObjectFromString(store);	
	System.err.println(vx.toString());


	String val = new String("hi");
	store  =SaSerialUtils.SaGetObjectToString(val);
	System.out.println("store="+store);
	System.err.println("len-" +store.length());
	String val2= (String)SaSerialUtils.SaGetObjectFromString(store);

	System.err.println(val2.toString());

    }

    public static void setDefaultHandler(int h) {
	m_defaultHandler = h;

    }

    public static int setHandler(SaSerialHandler h) {

	// A handler already registered, as judged by equals, keeps its existing id and is not added
	// again.
	if (m_handlers.contains(h)) {
	    SaDebug.log("SaSerialUtils.setHandler:  Handler already set");
	    return m_handlers.indexOf(h);
	}

	// Starting from 2, the first added handler gets id 2, right after the two built-in ones.
	m_numHandlers+=1;
	SaDebug.log("SaSerialUtils.setHandler:  added Handler "+ h + 
		    " and assigned it id " + (m_numHandlers-1));
	m_handlers.addElement(h);
	return m_numHandlers-1;
    }



}
