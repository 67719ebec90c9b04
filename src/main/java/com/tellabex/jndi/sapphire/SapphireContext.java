package com.tellabex.jndi.sapphire;

import TorreNo.SaDebug;
import TorreNo.SaRuntimeContext;
import TorreNo.SaSIMUtils;

import com.tellabex.jndi.client.IEjbRequestConstants;
import com.tellabex.jndi.client.SaEjbMethod;
import com.tellabex.jndi.client.SaEjbMethodRequest;
import com.tellabex.jndi.client.SaEjbMethodResult;
import com.tellabex.jndi.client.SaEjbStub;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.util.SaResult;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 * JNDI context whose only working operation is lookup. Every other operation returns null or does
 * nothing, and none of them throw. A lookup is sent to the server first. It falls back to
 * NamingManager and the system properties only when no usable reply came back.
 */
public class SapphireContext 
	extends SaEjbStub 
	implements IEjbRequestConstants, Context {

	private NameParser m_nameParser;
	SaEjbMethodResult m_methodResult;
	private boolean m_clientLookupEnabled;

	public SapphireContext() {
		super();
		m_activator = LOOKUP_ACTIVATOR;

		// define our own parser: flat, case-sensitive compound names
		m_nameParser = new NameParser () {
			Properties m_syntax;
			public Name parse(String name) throws NamingException {
				// The syntax properties are built on the first parse and reused by every later
				// call. With direction "flat", the whole string becomes a single name component.
				if (m_syntax == null) {
					m_syntax = new Properties();
					m_syntax.put ("jndi.syntax.direction", "flat");
					m_syntax.put ("jndi.syntax.ignorecase", "false");
				}
				return new CompoundName (name, m_syntax);
			}
		};
	}


	// _lookup
	//---------
	//
	// Parameters:
	//    name		The URL of the bean or resource to lookup
	//
	//----------------------------------------------------------------------------------------------
	protected Object _lookup (String name) throws NamingException 
	{
   		// The string goes through the flat parser, so the Name form receives the whole string as
   		// one component.
   		return _lookup (m_nameParser.parse(name));
		}

	protected Object _lookup (Name name) throws NamingException 
		{

		Object returnValue = null;
		SaEjbMethod ejbMeth = null;

		try {
			// Describes InitialContext.lookup(Name) for the server call. nameClass is resolved
			// once and cached in the static field.
			ejbMeth = new SaEjbMethod ( Class.forName("javax.naming.InitialContext"), 
										"lookup",
										new Class[] {(nameClass != null ? nameClass:(nameClass = loadClass("javax.naming.Name")))}
										);
			} 
		catch (ClassNotFoundException e) { 
			// Only the message text of the ClassNotFoundException is kept.
			throw new NamingException (e.getMessage());
			}

		// Grab our URL from the Name (passed in)
		//  *** Strip everything up to and including the '://' which is the end of the protocol
		String nameString = name.toString();
		nameString = nameString.substring(nameString.indexOf("://") < 0 ? 0 : nameString.indexOf("://") + 3);
	
		// The server receives the stripped name twice: once parsed as a Name argument and once as
		// a plain string.
		SaEjbMethodRequest methodRequest = new SaEjbMethodRequest (	ejbMeth,
																	new Object [] { m_nameParser.parse (nameString) },
																	new Integer (-1),
																	nameString
																	);
		// Cleared so that the catch blocks can tell whether any reply arrived.
		m_methodResult = null;

		try {
			// make request to the server
			m_methodResult = sendRequest (methodRequest);

			// getResult() returns an Object (instance of the Java object)
			returnValue = m_methodResult.getResult();
			}
		catch (ClassCastException e1) {
			// an exception was raised and thus the result was set to the exception
			Exception raisedException = (Exception) m_methodResult.getResult();
			SaDebug.log (new StringBuffer ("Exception raised: ").append(raisedException.getMessage()).toString(),
						 raisedException);

			// The NamingException carries only the text of the exception raised on the server.
			throw new NamingException (raisedException.getMessage());
			}
		catch (NamingException e2) {
			// the server answered that it has no such name
			throw e2;
			}
		catch (Exception e) {
			// The local fallback runs only when no reply arrived or the reply held null. Otherwise
			// this method returns null.
			e.printStackTrace();
			// if we didn't connect at all, try to lookup the object via SaUniform approach

			if ((m_methodResult == null) || (m_methodResult.getResult() == null)) {
				// initClientLookups is tried again on every fallback until it succeeds once. After
				// that the flag stays true.
				try {
					// check to see if we are prepared to handle lookups (e.g. if the RuntimeContext was loaded)
					if (!m_clientLookupEnabled)
						m_clientLookupEnabled = initClientLookups();

					// "env/" is cut only when it occurs after position 0. For example,
					// "comp/env/jdbc/Db" becomes "jdbc/Db", while "env/jdbc/Db" is kept as it is.
					if (nameString.indexOf("env/") > 0)
						nameString = nameString.substring (nameString.indexOf("env/") + "env/".length());
	
					SaDebug.log (new StringBuffer ("SapphireContext.lookup:  calling NamingManger. name = ").append (nameString).toString());
					SaDebug.log (new StringBuffer ("SapphireContext.lookup:  properties = ")
								 .append(System.getProperties()).toString());

					// Uses the factories listed under Context.OBJECT_FACTORIES in the system
					// properties. If none of them creates an object, NamingManager returns the
					// name string itself, and the name was not found.
					returnValue = NamingManager.getObjectInstance (nameString,
																   null,							// no name
																   null,							// no context
																   System.getProperties());			// environment	
					if (nameString.equals (returnValue))
						throw new NameNotFoundException ("no object factory built it");

					if (returnValue != null) {
						SaDebug.log (new StringBuffer ("SapphireContext.lookup:  NamingManager returned ").append (returnValue).toString());
						}

					// return the client result
					return returnValue;
					}
				catch (Exception externalLookupException) {
					// Any failure in the fallback is reported as NameNotFoundException, with the
					// stripped name and the text of the original exception.
					throw new NameNotFoundException ("No object found for "
													 + nameString
													 + ".  Exception : " + externalLookupException);
       				}
				} // end -if (m_methodResult == null)
		}
		// Holds the server result, or null when a failed request had a non-null result.
		return returnValue;
	}

		
	// addToEnvironment
	//------------------
	//
	// unsupported operation
	//
	//----------------------------------------------------------------------------------------------
	public Object addToEnvironment(java.lang.String propName,
                                   java.lang.Object propVal)
                            throws NamingException {
		return null;
		}

	// bind
	//------
	//
	// unsupported operation
	//
	//----------------------------------------------------------------------------------------------
	public void bind(String name, Object obj) throws NamingException {
		// Parses the name and passes it to the Name form, which ignores it. The same pattern is
		// used by createSubcontext, list, rename and the other unsupported operations.
		bind (m_nameParser.parse(name), obj);
		}
	public void bind(Name name, Object obj) throws NamingException {
		}

	/**
	 * Cached Class of javax.naming.Name, filled on the first lookup.
	 */
	static Class nameClass;
	static Class loadClass(String name) {
		try {
			return Class.forName (name);
			} 
		catch (ClassNotFoundException e) { 
			// Raised as an Error, so the ClassNotFoundException handler in _lookup does not catch
			// it.
			throw new NoClassDefFoundError (e.getMessage());
			}
		}

	// close
	//-------
	//
	// unsupported operation
	//
	//----------------------------------------------------------------------------------------------
	public void close() throws NamingException {
		}

	// composeName
	//-------------
	//
	// unsupported operation
	//
	// ----------------------------------------------------------------------------------------------
	public java.lang.String composeName (java.lang.String name,
                                         java.lang.String prefix)
                                  throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public Name composeName (Name name, Name prefix) throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public Context createSubcontext(java.lang.String name) throws NamingException {
		return createSubcontext (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public Context createSubcontext(Name name) throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public void destroySubcontext(java.lang.String name) throws NamingException {
		destroySubcontext (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public void destroySubcontext(Name name) throws NamingException {
		}

	/**
	 * unsupported operation
	 */
	public Hashtable getEnvironment() throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public java.lang.String getNameInNamespace() throws NamingException {
		return null;
		}

	/**
	 * returns the flat name parser of this context
	 */
	public NameParser getNameParser(java.lang.String name) throws NamingException {
		// The same flat parser is returned whatever name is given.
		return m_nameParser;
		}

	/**
	 * returns the flat name parser of this context
	 */
	public NameParser getNameParser(Name name) throws NamingException {
		return m_nameParser;
		}

	
	// initClientLookups
	//-------------------
	//
	// Description:
	//				Used on the client side to initialize lookups for URL type objects.
	//
	//------------------------------------------------------------------------------------------
	private boolean initClientLookups() 
		{
		// Returns true only when a runtime context exists or could be created and the transaction
		// manager started. It overwrites the process-wide OBJECT_FACTORIES property on every call
		// that gets that far.
		SaRuntimeContext rc = null;

		// check to see if we've got the SaRuntimeContext
		if ((rc = SaRuntimeContext.getContext()) == null) {
			// If the directory is "/opt/sa", the config file used is "/opt/sa/runtime/sajava.ini".
			String sapphireDir = new StringBuffer (String.valueOf(SaSIMUtils.SaGetSapphireDir())).append(File.separator).toString();
			rc = SaRuntimeContext.initContext (new String[] {"-config",
															 new StringBuffer (sapphireDir)
															 				.append("runtime")
															 				.append(File.separator)
															 				.append("sajava.ini").toString() });
			SaDebug.log (new StringBuffer ("SapphireContext.lookup:  RuntimeContext ")
						 .append (rc != null ? " ":"not ")
						 .append("initialized").toString());
			if (rc == null)
				return false;
			}

		// register the object factories used for URL lookups
		System.setProperty (Context.OBJECT_FACTORIES,
							"com.tellabex.ejb11.resources.SaDataSourceObjectFactory:" +
							"com.tellabex.ejb11.resources.URLResourceMgr:" +
							"com.tellabex.ejb11.resources.RMIIIOPResourceMgr");

		// initialize transactions
		SaResult result = SaTransactionManagerFactory.SaStartTransactionManager((rc.getMasterProfile()));
		// On false the next fallback lookup calls this method again. The existing runtime context
		// is then reused.
		if (!result.isSuccessful())
			return false;

		return true;
		}

	/**
	 * unsupported operation
	 */
	public NamingEnumeration list (java.lang.String name) throws NamingException {
		return list (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public NamingEnumeration list (Name name) throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public NamingEnumeration listBindings (java.lang.String name) throws NamingException {
		return listBindings (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public NamingEnumeration listBindings(Name name) throws NamingException {
		return null;
		}
	
	/**
	 * performs a lookup on an SaUniform type lookup
	 */
	public Object lookup (String propName) throws NamingException {
		return lookup (m_nameParser.parse(propName));
    	}

	/**
	 * performs a lookup on an SaUniform type lookup
	 */
	public Object lookup (Name name) 
    	throws NamingException {
		// Every lookup goes through _lookup, so it is tried on the server before any local
		// factory.
		return _lookup (name);
		}
	
	public Object lookupLink(String name) throws NamingException {
		return lookupLink (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public Object lookupLink(Name name) throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public void rebind(java.lang.String name,
                                 java.lang.Object obj)
                          throws NamingException {
		rebind (m_nameParser.parse(name), obj);
		}

	/**
	 * unsupported operation
	 */
	public void rebind(Name name,
                   		java.lang.Object obj)
            throws NamingException {
		}

	/** 
	 * unsupported operation
	 */
	public Object removeFromEnvironment(java.lang.String propName)
                                     throws NamingException {
		return null;
		}

	/**
	 * unsupported operation
	 */
	public void rename(java.lang.String oldName,
                       java.lang.String newName)
                throws NamingException {
		rename (m_nameParser.parse(oldName), m_nameParser.parse(newName));
		}

	/**
	 * unsupported operation
	 */
	public void rename(Name oldName, Name newName) throws NamingException {
		}

	/**
	 * unsupported operation
	 */
	public void unbind(java.lang.String name)
                throws NamingException {
		unbind (m_nameParser.parse(name));
		}

	/**
	 * unsupported operation
	 */
	public void unbind(Name name) throws NamingException {
		}
}
