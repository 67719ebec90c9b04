package com.tellabex.j2ee.jndi.servlet.java;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.jndi.java.JavaNameParser;
import com.tellabex.ejb11.util.ThreadLocalMgr;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaRmiClientLoginCallback;
import com.tellabex.rmi.SaRmiClientLoginManager;
import com.tellabex.rmi.SaRmiSecurityManager;
import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;
import com.alsalia.ubs.container.servlet23.dd.EjbReference;
import com.alsalia.ubs.container.servlet23.dd.EjbReferences;
import com.alsalia.ubs.container.servlet23.dd.EnvironmentEntries;
import com.alsalia.ubs.container.servlet23.dd.EnvironmentEntry;
import com.alsalia.ubs.container.servlet23.dd.ResourceReference;
import com.alsalia.ubs.container.servlet23.dd.ResourceReferences;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.NamingManager;

/*!
 * <DL>
 * <DT><B>Class Description:</B>
 * <DD>ServletJavaContext
 *     implements the <i>java:</i>
 *     URL context for a servlet container.
 * </DL>
 *
 ** The J2EE servlet specification defines the <i>java:</i>
 ** URL Namespace that is exposed to web application code with
 ** a set of properties configured by the deployment descriptor.
 */
public class ServletJavaContext implements javax.naming.Context, java.io.Serializable {

	/*!
 	 * The environment property hashtable for this context.
 	 */
	protected Hashtable		m_environment;
	
	/*!
	 * The local name for this context.
	 */
	protected Name			m_name;
	
	/*!
	 * The name parser for this context.
	 */
	protected NameParser	m_nameParser;
	
	/*!
	 * The bindings hashtable for this context.
	 */
	protected Hashtable		m_bindings;
	
	/*!
	 * A boolean to test whether or not this context is closed.
	 */
	protected boolean		m_closed;

	/**
	 * The mappings econtext (java:comp/env)
	 */
	protected Context		m_envCtx;

	/*!
	 * UBS ejb links specified in the server profile
	 */
	protected Hashtable		m_ejbLinks = SaEjbRuntimeContext.getProfile().getSectionNameValuePairs("EjbLinks", null);
	
	/*!
	 * The thread local identifier for this context.
	 */
	private static final String THREAD_LOCAL_ID = "WebAppJavaContextThreadLocal";
	
	/*!
	 * ThreadLocal for setting webapp Java context
	 */
	private static ThreadLocal m_threadWebAppObject = null;

	static {
		// When this ID is already registered, a private ThreadLocal is used instead, and it shares
		// no values with the registered one.
		try {
			m_threadWebAppObject = ThreadLocalMgr.createThreadLocal(THREAD_LOCAL_ID);
		} catch ( ThreadLocalMgr.ThreadLocalExistsException e ) {
			SaDebug.log("ServletJavaContext.<init>:  ThreadLocal Name conflict exists");
			m_threadWebAppObject = new ThreadLocal();
		}
	}

	/*!
	 * ServletJavaContext constructor.
	 *
	 * @param		deplDescHint	The deployment descriptor for this application
	 *
	 * @exception	NamingException Thrown if an exception occurs when populating the context.
	 */
	public ServletJavaContext(DeploymentDescriptor deplDescHint) throws NamingException {
		this(deplDescHint, null, null, null);
	}

	/*!
	 * ServletJavaContext constructor.
	 *
	 * @param		deplDescHint	The deployment descriptor for this application
	 * @param		name		The namespace name to use for this context (defaults to "").
	 * @param		environment	The enviroment hash table used by the context for resolving references (defaults to System properties).
	 * @param		bindings	The bindings hash table to use for initialization.
	 *
	 * @exception	NamingException Thrown if an exception occurs when populating the context.
	 */
	public ServletJavaContext(DeploymentDescriptor deplDescHint, Name name, Hashtable environment, Hashtable bindings) throws NamingException {
		// set environment to be passed by the service provider as input parameter or default to System properties
		if (environment != null)
			m_environment = environment; 
		else
			m_environment = System.getProperties();

		m_nameParser = new JavaNameParser();

		// initialize the name for this context
		if (name == null)
			m_name = m_nameParser.parse("");
		else
			m_name = name;

		// Only the descriptor path builds a new bindings table and the java:comp tree. Subcontexts
		// come through the bindings path and share their parent's table. With neither a descriptor
		// nor bindings, m_bindings stays null.
		if (deplDescHint != null) {
			initializeContext(deplDescHint);
			setClosed(false);
		} else if (bindings != null)
			 m_bindings = bindings;
	}

	/*!
	 * ServletJavaContext constructor.
	 *
	 * @param		environment	The enviroment hash table used by the context for resolving references (defaults to System properties).
	 * @param		name		The namespace name to use for this context (defaults to "").
 	 * @param		bindings	The bindings hash table to use for initialization.
	 *
	 * @exception	NamingException Thrown if an exception occurs when populating the context.
	 */
	public ServletJavaContext(Hashtable environment, Name name, Hashtable bindings)
		throws NamingException {
		this(null, name, environment, bindings);
	}

	/*!
	 * Adds a new environment property to the environment of this
	 * context.  If the property already exists, its value is overwritten.
	 *
	 * @param propertyName	The name of the environment property to add; may not be null.
	 * @param propertyValue	The value of the property to add; may not be null.
	 *
	 * @exception	NamingException thrown if the context is closed.
	 *
	 * @return The previous value of the property, or null if the property
	 *         was not in the environment before.
	 */
	public Object addToEnvironment(String propertyName, Object propertyValue)
		     throws NamingException {
		Object result = null;

		// Without an explicit environment the table is System.getProperties() itself, so a
		// property added here also changes the system properties and is seen by every context
		// sharing the table.
		if (!isClosed()) {
			// create a new environment hashtable, if necessary
			if (m_environment == null) 
				m_environment = createEnvironment();

			// add property
			result = m_environment.put(propertyName, propertyValue);
		} else
			throw new OperationNotSupportedException("The context is closed");

		return result;
	}
	
	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	The non-null name to use for binding.
	 * @param object	The java object to bind (can be anything, but not a Context.)
	 *
	 * @exception NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void bind(String name, Object object)
		     throws NamingException {
		bind(m_nameParser.parse(name), object);
	}

	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	The non-null name to use for binding.
	 * @param object	The java object to bind (can be anything, but not a Context.)
	 *
	 * @exception NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void bind(Name name, Object object)
		     throws NamingException {
		throw new OperationNotSupportedException("The java: URL context does not support mutations");
	}
	
	/*!
	 * Closes this context.  This method releases this context's 
	 * environment, name parser, name and bindings.
	 * Any later call that checks the closed state throws an
	 * OperationNotSupportedException.
	 *
	 * @exception	NamingException Thrown if an exception occurs when closing the context.
	 */
	public void close() throws NamingException {
		// has this context been previously closed?
		if (!isClosed()) {
			// set the closed flag to true
			setClosed(true);			
			
			// free the environment
			m_environment = null;
			
			// free the name parser
			m_nameParser = null;
			
			// free the name
			m_name = null;
			
			// free the bindings
			m_bindings = null;
		}
	}

	/*!
 	 * Composes a name with a prefix name.
	 *
	 * @param name	The non-null name to compose.
	 * @param prefix	The non-null prefix name to compose with.
	 *
	 * @exception NamingException Thrown if an exception occurs when getting the composed name.
	 *
	 * @return A string of the composed name.
	 */
	public String composeName(String name, String prefix)
		     throws NamingException {
		return composeName(m_nameParser.parse(name), m_nameParser.parse(prefix)).toString();
	}

	/*!
 	 * Composes a name with a prefix name.  If both names are equal,
	 * the name is returned unchanged.
	 *
	 * @param name	The non-null name to compose.
	 * @param prefix	The non-null prefix name to compose with.
	 *
	 * @exception NamingException Thrown if an exception occurs when getting the composed name.
	 *
	 * @return The composed name.
	 */
	public Name composeName(Name name, Name prefix)
		     throws NamingException {
		Name result = null;
		// When name equals prefix, the name itself is returned without a closed check, not the
		// concatenation: [x] with prefix [x] gives [x], not [x, x]. So in a context named [x], the
		// relative name x refers to that context.
		if (name.equals(prefix)) {
			result = name;
		} else {
			if (!isClosed()) {
				// create a new name to return, cloning the prefix
				result = (Name)prefix.clone();
				result.addAll(name);
			} else
				throw new OperationNotSupportedException("The context is closed");
		}
		return result;
	}
	
	/*!
 	 * Creates an environment for this context.
	 *
	 * @return A hash table with a {@link javax.naming.Context#URL_PKG_PREFIXES URL_PKG_PREFIXES}
	 *         environment property mapped to "com.tellabex.ejb11.jndi".
	 */
	protected Hashtable createEnvironment() {
		Hashtable result = new Hashtable();
		result.put(Context.URL_PKG_PREFIXES, "com.tellabex.ejb11.jndi");
		return result;
	}
	
	/*!
 	 * Creates and binds a new context. For a multi-component name the first
	 * component must already be bound to a context.
	 *
	 * @param name	The target non-null name for the new subcontext name to create.
	 *
	 * @exception	NamingException Thrown if the name argument is a zero length Name,
	 * if the target context has already been bound, or if a top-level name
	 * does not start with "java:".
	 *
	 * @return The newly created subcontext.
	 */
	public Context createSubcontext(String name)
		     throws NamingException {
		return createSubcontext(m_nameParser.parse(name));
	}

	/*!
 	 * Creates and binds a new context. For a multi-component name the first
	 * component must already be bound to a context.
	 *
	 * @param name	The target non-null name for the new subcontext name to create.
	 *
	 * @exception NamingException Thrown if the name is empty, if the name is already
	 * bound, if a top-level name does not start with "java:", or if the first
	 * component of a multi-component name is not a context.
	 *
	 * @return The newly created subcontext.
	 */
	public Context createSubcontext(Name name)
		     throws NamingException {
		Context result;

		if (!isClosed()) {
			if (!name.isEmpty()) {
				// looking for a child context
				if ( name.size() == 1 ) {
					// get the composite name of the new subcontext
					Name compositeName = composeName(name, m_name);

					// check to see if the context exists
					Object context = m_bindings.get(compositeName);
					// At the root (empty m_name) only names starting with "java:" may be created;
					// deeper levels accept any single component. The new child shares this
					// context's environment and bindings tables.
					if ( context == null ) {
							// if we are at the app: uri (i.e. java:), then check that the new name starts with java:
							if (m_name.isEmpty() && !name.toString().startsWith("java:")) {
									throw new InvalidNameException(new StringBuffer().append(name).append(" is not a valid name for a java: URL context").toString());
							}
							//
							// the child context does not exists so create the
							// child context and add to the bindings hashtable.
							//
							result = new ServletJavaContext(m_environment, compositeName, m_bindings);
					m_bindings.put(compositeName, result);
					}
					else
					  throw new NameAlreadyBoundException(new StringBuffer().append(compositeName).append(" is already bound").toString());
				} else {
					// get the composite name of the new subcontext
					Name compositeName = composeName(name.getPrefix(1), m_name);

					// get the context
					Object context = m_bindings.get(compositeName);
					// Unlike destroySubcontext, a missing first component throws
					// NotContextException here rather than NameNotFoundException.
					if (context instanceof Context)
						result = ((Context)context).createSubcontext(name.getSuffix(1));
					else
						throw new NotContextException(new StringBuffer().append(compositeName).append(" is not a context").toString());
				}
			} else
				 throw new InvalidNameException("No components in name");
		} else
			throw new OperationNotSupportedException("The context is closed");

		return result;
	}
	
	/*!
 	 * Destroys a context and its direct subcontexts.
	 *
	 * @param name	The target non-null name of the subcontext to destroy.
	 *
	 * @exception NamingException Thrown if the context to destroy is not a subcontext.
	 */
	public void destroySubcontext(String name)
		     throws NamingException {
		destroySubcontext(m_nameParser.parse(name));
	}

	/*!
 	 * Destroys a context and its direct subcontexts.
	 *
	 * @param name	The target non-null name of the subcontext to destroy.
	 *
	 * @exception NamingException Thrown if the context to destroy is not a subcontext.
	 */
	public void destroySubcontext(Name name)
		     throws NamingException {
		if (!isClosed()) {
			if (!name.isEmpty()) {
				if (name.size() == 1) {
					// get the composite name of the new subcontext
					Name compositeName = composeName(name, m_name);
					
					// get the target context
					Object object = m_bindings.get(compositeName);
					// At this level a name bound to nothing is ignored silently, while a missing
					// first component of a longer name throws NameNotFoundException.
					if (object instanceof Context) {
						Context	context = (Context)object;
						// Hashtable key enumerations are not fail-fast, so removals made by the
						// nested destroy calls do not throw here. Only direct children that are
						// contexts are destroyed; plain values below the target stay in the table.
						Enumeration e = m_bindings.keys();

						// remove subcontexts
						while (e.hasMoreElements()) {
							// look at the next binding
							Name nextName = (Name)e.nextElement();
							
							// any subcontexts to remove?
							if ((nextName.size() == compositeName.size() + 1) && nextName.startsWith(compositeName)) {
								object = m_bindings.get(nextName);
								// The suffix is the child's last component, which is relative to
								// the target context.
								if (object instanceof Context)
									context.destroySubcontext(nextName.getSuffix(compositeName.size()));
							}
						}
						
						// close the context
						context.close();
						
						// remove binding
						m_bindings.remove(compositeName);
					} else if (object != null)
						throw new NotContextException(new StringBuffer().append(compositeName).append(" is not a context").toString());
				} else {
					// get the composite name of the new subcontext
					Name compositeName = composeName(name.getPrefix(1), m_name);
					
					// get the context
					Object context = m_bindings.get(compositeName);
					if (context instanceof Context)
						((Context)context).destroySubcontext(name.getSuffix(1));
					else if (context == null)
						throw new NameNotFoundException(new StringBuffer().append(compositeName).append(" not found").toString());
					else
						 throw new NotContextException(new StringBuffer().append(compositeName).append(" is not a context").toString());
				}
			} else
				 throw new InvalidNameException("No components in name");
		} else
			throw new OperationNotSupportedException("The context is closed");
	}
	
	/*!
	 * Retrieves the environment in effect for this context.
	 *
	 * @exception NamingException Thrown if the context is closed.
	 *
	 * @return The environment of this context; never null.
	 */
	public Hashtable getEnvironment()
		     throws NamingException {
		 if (!isClosed()) {
			// create a new environment hashtable, if necessary
			if (m_environment == null) 
				m_environment = createEnvironment();
		 } else
			throw new OperationNotSupportedException("The context is closed");
		 
		 // The live table is returned, not a copy; changes the caller makes affect this context
		 // and every context sharing it.
		 return m_environment;
	}
	
	/*!
	 * Retrieves the full name of this context within its own namespace.
	 *
	 * @exception NamingException Thrown if the context is closed.
	 *
	 * @return The non-null canonical name of this context, relative to 
	 * the root of its namespace
	 */
	public String getNameInNamespace()
		     throws NamingException {
		String result;
		if (!isClosed()) {
			result = m_name.toString();
		} else
			throw new OperationNotSupportedException("The context is closed");
		return result;
	}
	
	/*!
 	 * Retrieves the parser associated with the named context.
	 *
	 * @param name	Unused.
	 *
	 * @exception NamingException Thrown if the context is closed.
	 *
	 * @return The javax.naming.NameParser of this context.
	 */
	public NameParser getNameParser(String name)
		     throws NamingException {
		// The name argument is ignored; every context returns its own parser.
		NameParser result = null;
		if (!isClosed()) {
			result = m_nameParser;
		} else
			throw new OperationNotSupportedException("The context is closed");
		return result;
	}

	/*!
 	 * Retrieves the parser associated with the named context.
	 *
	 * @param name	Unused.
	 *
	 * @exception NamingException Thrown if the context is closed.
	 *
	 * @return The javax.naming.NameParser of this context.
	 */
	public NameParser getNameParser(Name name)
		     throws NamingException {
		NameParser result = null;
		if (!isClosed()) {
			result = m_nameParser;
		} else
			throw new OperationNotSupportedException("The context is closed");
		return result;
	}

	protected void initializeContext(DeploymentDescriptor deplDescHint) {

		// Must exist before the createSubcontext calls below, which read and write it.
		m_bindings = new Hashtable();

		Context	javaCompCtx;

		//
		// The <i>java:</i> URL context always contains a <i>java:comp</i> subcontext.
		//
		try {
			// At the root only names beginning with "java:" may be created. UserTransaction is
			// inserted with type java.lang.Object, so the object is stored as-is.
			javaCompCtx = createSubcontext("java:comp");
			((ServletJavaContext)javaCompCtx).insertEntry("UserTransaction", "java.lang.Object", SaTransactionManagerFactory.SaGetTransactionManager().getUserTransaction());
			// Runs after java:comp is bound, because a multi-component name is created through the
			// context bound at its first component.
			m_envCtx = createSubcontext("java:comp/env");

			//parse and load deployment descriptor entries into envCtx
			EnvironmentEntries 		envEntries = deplDescHint.getEnvironmentEntries();
			processEnvEntries(envEntries);

			EjbReferences ejbRefs = deplDescHint.getEjbReferences();
			processEjbRefs(ejbRefs);

			ResourceReferences resRefs = deplDescHint.getResourceReferences();
			processResRefs(resRefs);

		}
		catch (NamingException e) {
			// nothing...unable to initialize context
			SaDebug.log(new StringBuffer("ServletJavaContext.initializeContext:  exception raised ").append(e.getMessage()).toString());
		}
		// A NamingException above skips the remaining steps, but the constructor still marks the
		// context open with whatever was bound so far. Other exceptions are not caught here and
		// leave the constructor.
		SaDebug.log("ServletJavaContext.initializeContext:  initialize context complete");
	}

protected void insertEntry(String envName, String envType, Object envValue)
		throws NamingException, ClassCastException, NumberFormatException
 	{
		Object value,actualValue = envValue;
		// A null envValue gives a null string, which the branches below map to a default value.
		String strValue = (envValue != null) ? envValue.toString() : null;
		// A missing type means String. Only the listed java.lang types are accepted; any other
		// type throws ClassCastException.
		if (envType == null) envType = "java.lang.String";
		//make sure values are properly initializing
		if (envType.startsWith("java.lang.")) {
			// Numeric types parse the string and throw NumberFormatException on bad text or an
			// out-of-range value, e.g. "300" as java.lang.Byte. Boolean never throws: only "true",
			// in any case, gives true.
			if (envType.equals("java.lang.String"))
				if (strValue != null)
					value = strValue;
				else
					value = new String("");
			else if (envType.equals("java.lang.Byte"))
				if (strValue != null)
					value = new Byte(strValue);
				else
					value = new Byte ((byte)0);
			else if (envType.equals("java.lang.Short"))
				if (strValue != null)
					value = new Short(strValue);
				else
					value = new Short((short)0);
			else if (envType.equals("java.lang.Integer"))
				if (strValue != null)
					value = new Integer(strValue);
				else
					value = new Integer(0);
			else if (envType.equals("java.lang.Long"))
				if (strValue != null) value = new Long(strValue); else value = new Long(0L);
			else if (envType.equals("java.lang.Boolean"))
				if (strValue != null) value = new Boolean(strValue); else value = new Boolean(false);
			else if (envType.equals("java.lang.Double"))
				if (strValue != null) value = new Double(strValue); else value = new Double(0.0);
			else if (envType.equals("java.lang.Float"))
				if (strValue != null) value = new Float(strValue); else value = new Float(0.0F);
			else if (envType.equals("java.lang.Object"))
				if (actualValue != null)
					value = actualValue;
				else
					value = null;
			else
				throw new ClassCastException(new StringBuffer().append("The type '").append(envType).append("' is invalid").toString());

			//add value to env ctx
			Name	envName_relative = m_nameParser.parse(envName);
			Name	envName_composite = composeName(envName_relative, m_nameParser.parse(m_name.toString()));

			// The key is this context's name followed by envName's components: m_name [a, b] and
			// envName [c, d] give [a, b, c, d]. The subcontexts on the way are those of envName,
			// taken from the shared table or created; lookup would also find names of the server's
			// own JNDI (a data source bound as jdbc/X), which are no subcontexts of this one.
			Context ctx = this;
			for(int i = 0; i < envName_relative.size() - 1; i++) {
				Object sub = m_bindings.get(composeName(envName_relative.getPrefix(i + 1), m_name));
				ctx = (sub instanceof Context) ? (Context)sub : ctx.createSubcontext(envName_relative.get(i));
			}
			// The value goes straight into the shared table under the full composite name,
			// wherever ctx ended up, so every context sharing the table sees it. An existing
			// binding under that name is overwritten.
			m_bindings.put(envName_composite, value);
		} else
		 	throw new ClassCastException(new StringBuffer().append("The type '").append(envType).append("' is invalid").toString());
	}

	/*!
	 * Tests whether this context is closed.
	 *
	 * @return True if the context is closed, otherwise false.
	 */
	protected boolean isClosed() {
		return m_closed;
	}

	/*!
 	 * Enumerates the names bound in the named context, along with the class names
	 * of objects bound to them.
	 *
	 * @param name	The name of the java.lang.String to list.
	 *
	 * @exception NamingException Thrown if an exception occurs getting the listing.
	 *
	 * @return An enumeration of instances of classes that implement NamingEnumeration<? extends NameClassPair>
	 *	   and contain name/class pairs of the bindings contained in the named context.
	 *	   Names are relative to the target context, not the current context.
	 */
	public NamingEnumeration list(String name)
		     throws NamingException {
		return list(m_nameParser.parse(name));
	}

	/*!
 	 * Enumerates the names bound in the named context, along with the class names
	 * of objects bound to them.
	 *
	 * @param name	The name of the Name to list.
	 *
	 * @exception NamingException Thrown if an exception occurs getting the listing.
	 *
	 * @return An enumeration of instances of classes that implement NamingEnumeration<? extends NameClassPair>
	 *         and contain name/class pairs of the bindings contained in the named context.
	 * 	   Names are relative to the target context, not the current context.
	 */
	public NamingEnumeration list(Name name)
		     throws NamingException {
		NamingEnumeration result;
		if (!isClosed()) {
			if (name.isEmpty()) {
				// An empty name lists this context's direct children. A longer name is handed to
				// the context at its first component, and throws NotContextException when no
				// context is bound there.
				result = new JavaList(m_name);
			} else {
				Name compositeName = composeName(name.getPrefix(1), m_name);
				Object object = m_bindings.get(compositeName);
				if (object instanceof Context)
					result = ((Context)object).list(name.getSuffix(1));
				else
					throw new NotContextException(new StringBuffer().append(compositeName).append(" is not a context").toString());
			}
		} else
			throw new OperationNotSupportedException("The context is closed");
		return result;
	}

	/*!
 	 * Enumerates the names bound in the named context, along with the objects
	 * bound to them.
	 *
	 * @param name	The name of the java.lang.String to list.
	 *
	 * @exception NamingException Thrown if an exception occurs getting an enumeration
	 * of bindings.
	 *
	 * @return  An enumeration of instances of classes that implement NamingEnumeration<Binding>
	 *          and contain a Binding object for each binding in the named context.
	 *	    Names are relative to the target context, not the current context.
	 */
	public NamingEnumeration listBindings(String name)
		     throws NamingException {
		return listBindings(m_nameParser.parse(name));
	}

	/*!
 	 * Enumerates the names bound in the named context, along with the objects
	 * bound to them.
	 *
	 * @param name	The name of the Name to list.
	 *
	 * @exception NamingException Thrown if an exception occurs getting an enumeration
	 * of bindings.
	 *
	 * @return  An enumeration of instances of classes that implement NamingEnumeration<Binding>
	 *          and contain a Binding object for each binding in the named context.
	 *	    Names are relative to the target context, not the current context.
	 */
	public NamingEnumeration listBindings(Name name)
		     throws NamingException {
		NamingEnumeration result;
		if (!isClosed()) {
			if (name.isEmpty()) {
				result = new JavaBindings(m_name);
			} else {
				Name compositeName = composeName(name.getPrefix(1), m_name);
				Object object = m_bindings.get(compositeName);
				if (object instanceof Context)
					result = ((Context)object).listBindings(name.getSuffix(1));
				else
					throw new NotContextException(new StringBuffer().append(compositeName).append(" is not a context").toString());
			}
		} else
			throw new OperationNotSupportedException("The context is closed");
		return result;
	}
	
	/*!
 	 * Retrieves the java object bound to the name, falling back to the registered
	 * object factories and the UBS initial context.
	 *
	 * @param name	the non-null name of the java object to return.
	 *
	 * @exception NamingException Thrown if an exception occurs when looking up the java object.
	 *
	 * @return The java object bound to the name.
	 */
	public Object lookup(String name)
		     throws NamingException {
		// After close, m_nameParser is null, so the String overloads throw NullPointerException
		// from parse instead of OperationNotSupportedException.
		return lookup(m_nameParser.parse(name));
	}

	/*!
 	 * Retrieves the java object bound to the name, falling back to the registered
	 * object factories and the UBS initial context.  EJB references are resolved
	 * to a matching EJB home.
	 *
	 * @param name	the non-null name of the java object to return.
	 *
	 * @exception NamingException Thrown if an exception occurs when looking up the java object
	 * or the object is not found.
	 *
	 * @return the java object bound to the name, or a context for an empty name.
	 */
	public Object lookup(Name name)
		     throws NamingException {
		Object object;
		// Resolution order: the shared table, then the context at the first component, then the
		// registered object factories, then EJB reference resolution, then the UBS initial
		// context. Each later step runs only while nothing has been found.
		if (!isClosed()) {
			if (name.isEmpty()) {
				// Returns a new context object over the same environment, name and bindings, so
				// closing it leaves this one open.
				object = new ServletJavaContext(m_environment, m_name, m_bindings);
			} else {
				//
				// lookup the object bound at the name
				//
				Name compositeName = composeName(name, m_name);
				// Bindings are one flat table keyed by full Name and shared by the root and every
				// subcontext created from it, so a single get resolves a name at any depth.
				object = m_bindings.get(compositeName);
				//if not found, check to see if there is a composite name that is not a context
				if (object == null) {
						// A multi-component name is handed to the context at its first component,
						// which runs this whole sequence again, fallbacks included, and may throw.
						if ( name.size() > 1 ) {
								// get the composite name of the object
								compositeName = composeName(name.getPrefix(1), m_name);

								// get the context and lookup the name
								object = m_bindings.get(compositeName);
								if (object instanceof Context) {
										object = ((Context)object).lookup(name.getSuffix(1));
								}
						}
				}

				// look in JNDI through object factories
				boolean allowAccess = true;
				
				if ( object == null ) {
					// The environment table is shared by every context built from it, and
					// setResourceAuthentication writes the auth type into it just before the
					// factory call reads it. Holding the lock keeps that write and read together
					// against other threads using the same table.
					synchronized ( m_environment ) {
						try {
							String refInfo = name.toString();
							setResourceAuthentication(refInfo);
							object = NamingManager.getObjectInstance(refInfo, null, null,m_environment);
							// NamingManager hands back the object it was given when no factory
							// produces anything, so getting the name string back means not found.
							// A null result throws here and is swallowed by the catch, which also
							// leaves object null.
							if ( object.equals(refInfo) )
								object = null;
						} catch ( Exception e ) {
							SaDebug.log("ServletJavaContext.lookup:  Error requesting object from registered object factories", e);
						}
					}
				}

				// resolve an ejb reference to an ejb home
				if (object instanceof EjbRef) {
					String	ejbName = null;

					Hashtable		env = new Hashtable();
					env.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
					Context		masterCtx = null;
					try {
						masterCtx = new InitialContext(env);
					} catch (NamingException ne) {
						SaDebug.log("ServletJavaContext.lookup:  unable to obtain UBS context");
					}

					EjbRef ejbRef = (EjbRef)object;
					// A null link skips the named lookup and goes straight to matching by home
					// type.
					ejbName = ejbRef.actualBean;
					
					if ( ejbName != null ) {
						SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  ejb link specified for lookup:  ").append(ejbName).toString());
						//now lookup an ejb mapped to this name, then register for faster lookup
						try {
							// The callback installed here reads the security context only when a
							// login is executed, not now. A new callback is set on every link
							// lookup.
							propogatePrincipal();

							SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  looking for ejb ").append(ejbName).toString());
							Object potentialEjb = null;
							if ( masterCtx != null )
								potentialEjb = masterCtx.lookup(ejbName);

							// Only an EJBHome replaces the reference and is cached in the shared
							// table, so later lookups of the name return it straight from the
							// table. Anything else found under the link is ignored.
							if ( (potentialEjb != null) && (potentialEjb instanceof javax.ejb.EJBHome)) {
								object = potentialEjb;
								m_bindings.put(compositeName, object);
							}
						} catch ( javax.naming.NamingException ne ) {
							SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  ").append(compositeName.toString()).append(" does not map to an ejb reference").toString());
						}
					}

					//ok, so ejb link doesn't map to ejb home, so look for match
					if ( object instanceof EjbRef ) {
						try {
							SaDebug.log("ServletJavaContext.lookup:  finding and registering home that matches up to reference attributes.");
	
							Class cl = SaEjbServer.getEjbClassLoader().loadClass(ejbRef.home);
	
							//list the UBS bindings and take the first one assignable to the referenced home class
							NamingEnumeration ubsEnum = masterCtx.listBindings("");
		
							Binding ubsBinding = null;
							Object bindingObj = null;
							String bindingName = null;
		
							while (ubsEnum.hasMore()) {
								ubsBinding = (Binding)ubsEnum.next();
								bindingObj = ubsBinding.getObject();
	
								// The first UBS binding whose object is an instance of the
								// referenced home class wins; when several match, the enumeration
								// order decides. A null binding object or a home class that cannot
								// be loaded ends the whole search through the catch.
								if ( cl.isAssignableFrom(bindingObj.getClass()) ) {
									SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  found match for reference - ").append(bindingObj).toString());						
									
									object = bindingObj;
		
									SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  ").append(compositeName).append(" maps to ").append(object).toString());
									m_bindings.put(compositeName, object);
									break;
								}
							}
						} catch ( Exception e ) {
							SaDebug.log(new StringBuffer("ServletJavaContext.lookup:  error finding match for ").append(ejbRef).toString());
						}
					}
				}

				if ( object == null ) {
					Hashtable env = new Hashtable();
					env.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
					InitialContext ubsInitialContext = new InitialContext(env);
					// Uses the caller's relative name, not the composite one. Exceptions from this
					// lookup, NameNotFoundException included, reach the caller unchanged.
					object = ubsInitialContext.lookup(name);
				}

				if ( object == null )
					throw new NameNotFoundException(new StringBuffer().append(name).append(" not found").toString());
			}
		} else
			throw new OperationNotSupportedException("The context is closed");

		return object;
	}

	/*!
	 * lookupLink same as lookup(String name) since javax.naming.LinkRef not supported.
	 *
	 * @param name	The name of the java.lang.String to list.
	 *
	 * @exception NamingException Thrown if a java object could not be retrieved for the name.
	 *
	 * @return    An object for the resource that the name maps to.
	 */	
	public Object lookupLink(String name)
		     throws NamingException {
		return lookup(name);
	}
	
	/*!
	 * lookupLink same as lookup(Name name) since javax.naming.LinkRef not supported.
	 *
	 * @param name	The name of the Name to list.
	 *
	 * @exception NamingException Thrown if a java object could not be retrieved for the name.
	 *
	 * @return    An object for the resource that the name maps to.
	 */
	public Object lookupLink(Name name)
		     throws NamingException {
		return lookup(name);
	} 

	protected void processEjbRefs(EjbReferences ejbRefs) {
		EjbReference 	ejbRef 	= null;

		String	ejbName = null;
		String ejbLink = null;
		String ejbHome = null;
		String ejbRemote = null;

		Object ejb = null;
		Enumeration e = null;

		if (ejbRefs != null) {
			e = ejbRefs.getEjbReferences();

			if (e != null) {
				while (e.hasMoreElements())
				{
					ejbRef = (EjbReference)e.nextElement();
					if ( ejbRef != null ) {
						ejbName = ejbRef.getName();
						ejbLink = ejbRef.getLink();

						ejbHome = ejbRef.getHome();
						ejbRemote = ejbRef.getRemote();

						if ( ejbLink == null ) {
							SaDebug.log("ServletJavaContext.processEjbRefs:  referenced ejb not specified.");
							//look to profile to see if link specified there
							if (m_ejbLinks != null ) {
								SaDebug.log(new StringBuffer("ServletJavaContext.processEjbRefs:  searching for link for ").append(ejbName).append(" in ").append(m_ejbLinks).toString());
								// Profile links are keyed by the upper-cased reference name, e.g.
								// ejb/Cart is looked up as EJB/CART. The EjbLinks table is read
								// from the profile each time a context is constructed, subcontexts
								// included.
								ejbLink = (String)m_ejbLinks.get(ejbName.toUpperCase());
							}
						}
						
						// A failure on one reference is dropped without logging, and the loop goes
						// on with the next one.
						if ( ejbName != null ) {
							try {
								// Stored as java.lang.Object, so the EjbRef is kept as-is and
								// resolved on its first lookup. The link may still be null, in
								// which case lookup goes straight to matching by home type.
								EjbRef ref = new EjbRef();
								ref.actualBean = ejbLink;
								ref.home = ejbHome;
								ref.remote = ejbRemote;

								((ServletJavaContext)m_envCtx).insertEntry(ejbName, "java.lang.Object", ref);
							 } catch (NamingException e1) {
	 	  				  //not able to insert environment entry
							} catch (ClassCastException e2) {
								//not able to cast environment entry
							} catch (NumberFormatException e3) {
								//not able to parse environment entry
							}
			  		}
					} else {
						SaDebug.log("ServletJavaContext.processEjbRefs:  null ejb reference");
					} // end inner if 
				} // end while
			} // end  outer if
		} else {
			SaDebug.log("ServletJavaContext.initalizeContext: No ejb reference elements found");
		}
}

	protected void processEnvEntries(EnvironmentEntries envEntries) {
		EnvironmentEntry 	envEntry 	= null;
		
		String	envName = null;
		String envType = null;
		String	envValue = null;
		Enumeration	e = null;
		
		if (envEntries != null) {
			e = envEntries.getEnvironmentEntries();
		
			if (e != null) {
				while (e.hasMoreElements())
				{
					envEntry = (EnvironmentEntry)e.nextElement();
					if ( envEntry != null ) {
						envName = envEntry.getName();
						envType = envEntry.getType();
						envValue = envEntry.getValue();
						
						if ( envName != null ) {
							// Failures are dropped without logging. A null value gets the type's
							// default value in insertEntry.
							try {
								((ServletJavaContext)m_envCtx).insertEntry(envName, envType, envValue);
							} catch (NamingException e1) {
  	  				  //not able to insert environment entry
							} catch (ClassCastException e2) {
								//not able to cast environment entry
							} catch (NumberFormatException e3) {
								//not able to parse environment entry
							}
						}
					} else {
						SaDebug.log("ServletJavaContext.processEnvEntry:  null env entry");
					} // end inner if
				} // end while
			} // end  outer if
		} else {
			SaDebug.log("ServletJavaContext.initalizeContext: No env-entry elements found"); 
		} 
	}

	protected void processResRefs(ResourceReferences resRefs) {
		ResourceReference 	resRef 	= null;
		
		String	resName = null;
		String resType = null;
		String resAuth = null;
		Object res = null;

		Enumeration	e = null;

		if (resRefs != null) {
			e = resRefs.getResourceReferences();

			if (e != null) {
				while (e.hasMoreElements())
				{
					resRef = (ResourceReference)e.nextElement();
					if ( resRef != null ) {
						resName = resRef.getName();

						//deferred creation of objects to lookup call
						
						if ( resName != null ) {
							// The reference object itself is stored under the name plus "_info",
							// e.g. jdbc/Db is stored as jdbc/Db_info. The resource is created
							// later, by the object factories in lookup.
							try {
								((ServletJavaContext)m_envCtx).insertEntry(new StringBuffer(resName).append("_info").toString(), "java.lang.Object", resRef);
							} catch (NamingException e1) {
		     		  	SaDebug.log("ServletJavaContext.processResRefs:  exception raised", e1);
				  		} catch (ClassCastException e2) {
								SaDebug.log("ServletJavaContext.processResRefs:  exception raised", e2);
							} catch (NumberFormatException e3) {
								SaDebug.log("ServletJavaContext.processResRefs:  exception raised", e3);
							}
			  		}
					} else {
						SaDebug.log("ServletJavaContext.processResRefs:  null resource ref");
					} // end inner if
				} // end while
			} // end  outer if
		} else {
			SaDebug.log("ServletJavaContext.initalizeContext: No resource reference elements found"); 
		} 
}

	/**
	 * propagate the current security context to outgoing RMI calls
	 */
	private void propogatePrincipal() {
	    SaRmiClientLoginManager.setLoginCallback(new SaRmiClientLoginCallback() {
	      public Object executeLogin(Object secContext) {
	        Object returnSecContext = SaRmiSecurityManager.getSecurityContext();
	        return returnSecContext;
	      }    
	    });
	}

	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	The non-null name to use for rebinding.
	 * @param object	The java object to rebind (can be anything, but not a Context.)
	 *
	 * @exception NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void rebind(String name, Object object)
		     throws NamingException {
		rebind(m_nameParser.parse(name), object);
	}

	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	The non-null name to use for binding.
	 * @param object	The java object to bind (can be anything, but not a Context.)
	 *
	 * @exception NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void rebind(Name name, Object object)
		     throws NamingException {
		throw new OperationNotSupportedException("The java: URL context does not support mutations");
	}
	
	/*!
	 * Removes an enviroment property from the environment of this
	 * context.  If the property is not defined then NULL is returned.
	 *
	 * @param		propertyName	The name of the environment property to be removed; may not be null.
	 *
	 * @exception NamingException thrown if the context is closed.
	 *
	 * @return The previous value of the property, or null if the property
	 *         was not in the environment before.
	 */
	public Object removeFromEnvironment(String propertyName)
		     throws NamingException {

		Object value;
		if (!isClosed()) {
			if (m_environment != null)
				value = m_environment.remove(propertyName);
			else 
				value = null;
		} else
			throw new OperationNotSupportedException("The context is closed");

		return value;
	}

	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param oldName	The non-null existing name to rename.
	 * @param newName The non-null new name after renaming.
	 *
	 * @exception	NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void rename(String oldName, String newName)
		     throws NamingException {
		throw new OperationNotSupportedException("The java: URL context does not support mutations");
	}
	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param oldName	The non-null existing name to rename.
	 * @param newName The non-null new name after renaming.
	 *
	 * @exception	NamingException Thrown if the java: URL context does not support mutations.
	 */
	public void rename(Name oldName, Name newName)
		     throws NamingException {
		throw new OperationNotSupportedException("The java: URL context does not support mutations");
	}
	
	/*!
	 * Sets the closed state of this context.
	 *
	 * @param closed	True to set this context to closed, false to set it open.
	 */
	protected void setClosed(boolean closed) {
		m_closed = closed;
	}

	private void setResourceAuthentication(String resName) {

		try {
			// processResRefs stored the reference under its full name plus "_info"
			ResourceReference resRef = (ResourceReference)m_bindings.get(composeName(m_nameParser.parse(new StringBuffer(resName).append("_info").toString()), m_name));

			// An authorization of "container", in any case, selects Container, and any other value
			// selects Application. With no entry the key keeps its old value, so a value written
			// during an earlier lookup stays in the shared environment.
			if ( (resRef != null) && ("container".equalsIgnoreCase(resRef.getAuthorization())) ) {
				SaDebug.log(new StringBuffer("ServletJavaContext.setResourceAuthentication:  setting authentication type to Container for ").append(resName).toString());
				m_environment.put("j2ee.resource.auth.type", "Container");
			} else if ( resRef != null ){
				SaDebug.log(new StringBuffer("ServletJavaContext.setResourceAuthentication:  setting authentication type to Application for ").append(resName).toString());
				m_environment.put("j2ee.resource.auth.type", "Application");
			}
		} catch (Exception e) {
			SaDebug.log("ServletJavaContext.setResourceAuthentication:  unable to retrieve resource ref entry from context.");
		}

		return;
	}
	
	/*!
	 * Returns a string representation for this java: URL context.
	 *
	 * @return A string representation of this java: URL context.
	 */
	public String toString() {
		return new StringBuffer().append("ServletJavaContext [name = ").append(m_name).append(", closed = ").append(m_closed).append("]").toString();
	}
	
	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	Removes a java object at name in the context.
	 *
	 * @exception NamingException Thrown the java: URL context does not support mutations.
	 */
	public void unbind(String name)
		     throws NamingException {
		unbind(m_nameParser.parse(name));
	}

	/*!
 	 * This operation is not supported by the <i>java:</i> URL context.
	 *
	 * @param name	Removes a java object at the name in the context.
	 *
	 * @exception NamingException Thrown the java: URL context does not support mutations.
	 */
	public void unbind(Name name)
		     throws NamingException {
		throw new OperationNotSupportedException("The java: URL context does not support mutations");
	}
	
	/**
	 * Holds values copied from an ejb-ref. actualBean is the link from the descriptor or the
	 * EjbLinks profile and may be null; home names the class used for type matching in lookup.
	 */
	class EjbRef {
		public String actualBean;
		public String home;
		public String remote;
	}
	
	/*!
	 * <DL>
	 * <DT><B>Class Description:</B>
	 * <DD>JavaList implements the local list enumeration for the java: URL context.
	 * </DL>
	 */
	class JavaList implements NamingEnumeration {
	
		/*!
 		 * The bindings to use for generating the enumeration.
		 */
		protected Hashtable		m_bindings;
		
		/*!
 		 * The enumeration for the bindings.
		 */
		protected Enumeration	m_enumeration;
	
		/*!
 		 * JavaList constructor.
		 *
		 * @param name	The name to use for enumerating the unique subcontext bindings.
		 */
		public JavaList(Name name) {

			// Takes a snapshot of the direct children of name at construction, meaning keys with
			// exactly one more component that start with name. With name [a], the key [a, b] is
			// included and [a, b, c] is not. Bindings changed later are not seen.
			Hashtable bindings = new Hashtable();
		
			Enumeration e = ServletJavaContext.this.m_bindings.keys();
			while (e.hasMoreElements()) {
				Name nextName = (Name)e.nextElement();
				if ((nextName.size() == name.size() + 1) && nextName.startsWith(name)) {
					Object object = ServletJavaContext.this.m_bindings.get(nextName);
					bindings.put(nextName, object);
				}
			}

			// set the class-level bindings
			m_bindings = bindings;
			
			m_enumeration = m_bindings.keys();
		}
		
		/*!
		 * Close the enumeration.
		 */
		public void close() {
		}
		
		/*!
 		 * Tests whether the enumeration has more elements.
		 *
		 * @return True if the enumeration has more elements, otherwise false.
		 */
		public boolean hasMore()
			     throws NamingException {
			return hasMoreElements();
		}

		/*!
		 * Tests whether the enumeration has more elements.
		 *
		 * @return True if the enumeration has more elements, otherwise false.
		 */
		public boolean hasMoreElements() {
			return m_enumeration.hasMoreElements();
		}

		/*!
		 * Retrieves the next object in the enumeration.
		 *
		 * @return The next object in the enumeration, or null if no more elements exists.
		 */
		public Object next() 
			     throws NamingException{
			return nextElement();
		}

		/*!
 		 * Retrieves the next object in the enumeration.
		 *
		 * @return The next object in the enumeration, or null if no more elements exists.
		 */
		public Object nextElement() {
			NameClassPair nameClassPair = null;
			
			try {
				Name name = (Name)m_enumeration.nextElement();
				Object object = m_bindings.get(name);
				// Reports only the last component and the class name of the stored object.
				// Hashtable holds no null values, so object is non-null here.
				nameClassPair = new NameClassPair(name.getSuffix(name.size() - 1).toString(), object.getClass().getName(), true);
			} catch (NoSuchElementException e) {
				// An exhausted enumeration yields null instead of throwing NoSuchElementException.
				nameClassPair = null;
			}

			return nameClassPair;
		}
	}

	/*!
	 * <DL>
	 * <DT><B>Class Description:</B>
	 * <DD>JavaBindings implements the local bindings enumeration for the java: URL context.
	 * </DL>
	 */
	class JavaBindings implements NamingEnumeration {
	
		/*!
 		 * The bindings to use for generating the enumeration.
		 */
		protected Hashtable		m_bindings;
		
		/*!
 		 * The enumeration for the bindings.
		 */
		protected Enumeration	m_enumeration;
	
		/*!
 		 * JavaBindings constructor.
		 *
		 * @param name	The name to use for enumerating the unique subcontext bindings.
		 */
		public JavaBindings(Name name) {

			Hashtable bindings = new Hashtable();
		
			Enumeration e = ServletJavaContext.this.m_bindings.keys();
			while (e.hasMoreElements()) {
				Name nextName = (Name)e.nextElement();
				// Same direct-child snapshot as JavaList.
				if ((nextName.size() == name.size() + 1) && nextName.startsWith(name)) {
					Object	object = ServletJavaContext.this.m_bindings.get(nextName);
					bindings.put(nextName, object);
				}
			}
			
			// set the class-level bindings
			m_bindings = bindings;
			
			m_enumeration = m_bindings.keys();
		}
		
		/*!
 		 * Close the enumeration.
		 */
		public void close() {
		}

		/*!
 		 * Tests whether the enumeration has more elements.
		 *
		 * @return True if the enumeration has more elements, otherwise false.
		 */
		public boolean hasMore()
			     throws NamingException {
			return hasMoreElements();
		}
		
		/*!
 		 * Tests whether the enumeration has more elements.
		 *
		 * @return true if the enumeration has more elements, otherwise false.
		 */
		public boolean hasMoreElements() {
			return m_enumeration.hasMoreElements();
		}

		/*!
		 * Retrieves the next object in the enumeration.
		 *
		 * @return The next object in the enumeration, or null if no more elements exists.
		 */
		public Object next()
			     throws NamingException	{
			return nextElement();
		}
		/*!
		 * Retrieves the next object in the enumeration.
		 *
		 * @return The next object in the enumeration, or null if no more elements exists.
		 */
		public Object nextElement() {
			Binding binding;
			try {
				Name name = (Name)m_enumeration.nextElement();
				Object object = m_bindings.get(name);
				// The binding carries the stored object itself, not a copy.
				binding =  new Binding(name.getSuffix(name.size() - 1).toString(), object, true);
			} catch (NoSuchElementException e) {
				binding = null;
			}
			
			return binding;
		}
	}
}
