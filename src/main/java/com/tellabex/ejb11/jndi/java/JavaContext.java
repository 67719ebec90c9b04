package com.tellabex.ejb11.jndi.java;

import TorreNo.SaDebug;

import com.tellabex.ejb11.HomeSerializationController;
import com.tellabex.ejb11.SaEjbBeanMarker;
import com.tellabex.ejb11.SaEjbHome;
import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbRef;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEnvEntry;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaResourceRef;
import com.tellabex.ejb11.util.ThreadLocalMgr;
import com.tellabex.jndi.sapphire.SapphireContext;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.rmi.SaRmiClientLoginCallback;
import com.tellabex.rmi.SaRmiClientLoginManager;
import com.tellabex.rmi.SaRmiSecurityManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Binding;
import javax.naming.Context;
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

/**
 * JavaContext
 *
 * This implementation of the Context interface is focused towards the ejb spec.
 */
public class JavaContext extends SapphireContext implements Context, Serializable {
    protected Hashtable m_environment;
    protected Name m_name;
    protected NameParser m_nameParser;
    /**
     * One table is shared by a root context and all its subcontexts, keyed by full Name (a
     * context's name followed by the relative name). Every subcontext reads and writes it.
     */
    protected Hashtable m_bindings;
    protected boolean m_closed;
    protected Context m_envCtx; //Reference to ejb context
    /**
     * insertEntry fills this under the entry name as given. initializeContext hands this same
     * instance to the env subcontext, so entries inserted there show up here.
     */
    private Properties m_ejb10Env = new Properties(); //used by the ejb spec
    protected SaEjbBeanMarker m_ejbObject;

	// Holds the EJB object that the thread can access
	// ThreadLocal employed to support multi-threaded clients.
	private static final String THREAD_LOCAL_ID = "JavaContextThreadLocal";
    /**
     * The thread-local is static, so a bean set through setEjbObject on any JavaContext is seen by
     * every JavaContext on the same thread, and by no other thread.
     */
    private static ThreadLocal m_threadEjbObject = null;

    static {
        try {
            // The thread-local is registered with ThreadLocalMgr under THREAD_LOCAL_ID. If that
            // name is already taken, a private ThreadLocal is used instead, so this slot is then
            // not the one registered under that name.
            m_threadEjbObject = ThreadLocalMgr.createThreadLocal(THREAD_LOCAL_ID);
        }
        catch(ThreadLocalMgr.ThreadLocalExistsException ex) {
            SaDebug.log("JavaContext.<init>:  ThreadLocal Name conflict exists");
            m_threadEjbObject = new ThreadLocal();
        }
    }

    /**
     * An EjbReference is bound for each ejb-ref; lookup and getEjb10Properties replace it with
     * what it resolves to. actualBean holds the ejb-link and may be null.
     */
    class EjbReference {
        public String name;     //name as identified in the jndi lookup
        public String actualBean; //name of the bean that represents the jndi lookup name
        public String home;     //name of the home interface
        public String remote;   //name of the remote interface
    }

    public JavaContext(SaDeploymentDescriptor dd)
    throws NamingException {
        this(dd, null, null, null);
    }

    public JavaContext(SaDeploymentDescriptor dd, Name name, Hashtable environment, Hashtable bindings)
    throws NamingException {
        // With no environment given, the live system properties object is used. Later
        // addToEnvironment and setResourceAuthentication writes then land in the JVM-wide
        // properties.
        if (environment != null) {
            m_environment = environment;
        } else {
            m_environment = System.getProperties();
        }
        m_nameParser = new JavaNameParser();
        if (name == null) {
            m_name = m_nameParser.parse("");
        } else {
            m_name = name;
        }
        // Only a descriptor builds a fresh binding table. Otherwise the given table is shared,
        // which is how subcontexts see their parent's bindings; with neither, m_bindings stays
        // null.
        if (dd != null) {
            initializeContext(dd);
            setClosed(false);
        } else if (bindings != null) {
            m_bindings = bindings;
        }
    }


    public JavaContext(SaMessageDrivenEjbDeploymentDescriptor dd)
    throws NamingException {
        this(dd, null, null, null, true);
    }

    public JavaContext(SaMessageDrivenEjbDeploymentDescriptor dd, Name name, Hashtable environment, Hashtable bindings, boolean isMessage)
    throws NamingException {
        if (environment != null) {
            m_environment = environment;
        } else {
            m_environment = System.getProperties();
        }
        m_nameParser = new JavaNameParser();
        if (name == null) {
            m_name = m_nameParser.parse("");
        } else {
            m_name = name;
        }
        if (dd != null) {
            initializeContext(dd);
            setClosed(false);
        } else if (bindings != null) {
            m_bindings = bindings;
        }
    }

    public JavaContext(Hashtable environment, Name name, Hashtable bindings)
    throws NamingException {
        this(null, name, environment, bindings);
    }

    /** Add a new environment property to the existing context environment
     *
     * @param String propertyName - name of property to add to environment
     * @param Object propertyValue - value of property to add to environment
     * @return Object - previous property value, if it exists, or null otherwise
     */
    public Object addToEnvironment(String propertyName, Object propertyValue)
    throws NamingException {
        if (isClosed() == false) {
            if (m_environment == null) {
                m_environment = createEnvironment();
            }
            propertyValue = m_environment.put(propertyName, propertyValue);
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return propertyValue;
    }

    public void bind(String name, Object object)
    throws NamingException {
        bind(m_nameParser.parse(name), object);
    }

    /**
     * Callers cannot change bindings; entries are added only by createSubcontext and by
     * insertEntry during initialization.
     */
    public void bind(Name name, Object object)
    throws NamingException {
        throw new OperationNotSupportedException("The java: URL context does not support mutations");
    }

    /**
     * Closes the context before removing its environment and name parser
     * references.  Removes the reference to the system bindings in so that
     * the bindings will be available to other jndi url contexts
     */
    public void close()
    throws NamingException {
        // Closing twice does nothing. Only this context's references are dropped, so the shared
        // binding table and the other contexts on it stay usable.
        if (isClosed() == false) {
            setClosed(true);
            m_environment = null;
            m_nameParser = null;
            m_name = null;
            m_bindings = null;
        }
    }

    public String composeName(String name, String prefix)
    throws NamingException {
        return composeName(m_nameParser.parse(name), m_nameParser.parse(prefix)).toString();
    }

    /** Create a name from both the nameComp and the prefix.
     *
     * @param Name nameComp - name to compose with prefix
     * @param Name prefix - prefix to compose 'nameComp' with
     * @return Name - compsed name
     */
    public Name composeName(Name nameComp, Name prefix)
    throws NamingException {
        Name name;
        if (isClosed() == false) {
            // The prefix is cloned so composing never alters the caller's Name: prefix [java:comp]
            // with [env] gives [java:comp, env].
            name = (Name) prefix.clone();
            name.addAll(nameComp);
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return name;
    }
    /**
     * Creates a basic environment for this context
     * @return Hashtable
     */
    protected Hashtable createEnvironment() {
        Hashtable environment = new Hashtable();
        // URL_PKG_PREFIXES makes NamingManager look for URL context factories under this package,
        // for example com.tellabex.ejb11.jndi.java.javaURLContextFactory for java: names.
        environment.put(Context.URL_PKG_PREFIXES, "com.tellabex.ejb11.jndi");
        return environment;
    }

    public Context createSubcontext(String name)
    throws NamingException {
        return createSubcontext(m_nameParser.parse(name));
    }

    public Context createSubcontext(Name name)
    throws NamingException {
        Context context;
        if (isClosed() == false) {
            if (name.isEmpty() == false) {
                // A single component is bound directly in the shared table. A longer name is
                // passed to the context bound under its first component, which must already exist.
                if (name.size() == 1) {
                    Name fName = composeName(name, m_name);
                    Object object = m_bindings.get(fName);
                    if (object == null) {
                        // At the root, whose name is empty, only names starting with "java:" are
                        // accepted; below the root any component is.
                        if ((m_name.isEmpty() == false) ||
                                name.toString().startsWith("java:") ) {
                            // The new subcontext shares this environment and binding table, and
                            // its own name is the full name.
                            context = new JavaContext(m_environment, fName, m_bindings);
                            m_bindings.put(fName, context);
                        } else {
                            throw new InvalidNameException(new StringBuffer().append(name).append(" is not a valid name for a java: URL context").toString());
                        }
                    } else {
                        throw new NameAlreadyBoundException(new StringBuffer().append(fName).append(" is already bound").toString());
                    }
                } else {
                    Name fName = composeName(name.getPrefix(1), m_name);
                    Object object = m_bindings.get(fName);
                    if (object instanceof Context) {
                        context = ((Context) object).createSubcontext(name.getSuffix(1));
                    } else {
                        throw new NotContextException(new StringBuffer().append(fName).append(" is not a context").toString());
                    }
                }
            } else {
                throw new InvalidNameException("No components in name");
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return context;
    }

    public void destroySubcontext(String name)
    throws NamingException {
        destroySubcontext(m_nameParser.parse(name));
    }

    public void destroySubcontext(Name name)
    throws NamingException {
        if (isClosed() == false) {
            if (name.isEmpty() == false) {
                if (name.size() == 1) {
                    Name fName = composeName(name, m_name);
                    Object object = m_bindings.get(fName);
                    if (object instanceof Context) {
                        Context context = (Context) object;
                        // Each direct child that is itself a context is destroyed through the
                        // context being removed, before that context is closed and unbound.
                        for (Enumeration i = m_bindings.keys(); i.hasMoreElements(); ) {
                            Name fNext = (Name) i.nextElement();
                            if ((fNext.size() == (fName.size() + 1)) && fNext.startsWith(fName)) {
                                object = m_bindings.get(fNext);
                                if (object instanceof Context) {
                                    context.destroySubcontext(fNext.getSuffix(fName.size()));
                                }
                            }
                        }
                        context.close();
                        m_bindings.remove(fName);
                    } else if (object != null) {
                        throw new NotContextException(new StringBuffer().append(fName).append(" is not a context").toString());
                    }
                } else {
                    Name fName = composeName(name.getPrefix(1), m_name);
                    Object object = m_bindings.get(fName);
                    if (object instanceof Context) {
                        ((Context) object).destroySubcontext(name.getSuffix(1));
                    } else {
                        if (object == null) {
                            throw new NameNotFoundException(new StringBuffer().append(fName).append(" not found").toString());
                        } else {
                            throw new NotContextException(new StringBuffer().append(fName).append(" is not a context").toString());
                        }
                    }
                }
            } else {
                throw new InvalidNameException("No components in name");
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
    }

    /**
     *  Method added to access environment references from an ejb instance.  Each
     *  reference is discovered, and an appropriate object is either referenced or
     *  created which can be used by the beans environment.
     *
     * @return Properties - contains the environment references for the ejb
     */
    public Properties getEjb10Properties() {
        // Each EjbReference whose ejb-link names an EJBHome in the server's master context is
        // replaced in place by that home; unresolved ones stay as EjbReference. Replacing the
        // value of an existing key leaves the enumerated key set unchanged.
        if (m_ejb10Env != null) {
            Enumeration keys = m_ejb10Env.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object val = m_ejb10Env.get(key);
                if (val instanceof EjbReference) {
                    EjbReference ref = (EjbReference)val;
                    Context masterCtx = SaStartEjbServer.SaGetEjbServer().SaGetJndiCtx();
                    String ejbName = ref.actualBean;
                    try {
                        SaDebug.log("JavaContext.getEjb10Properties:  looking for ejb "+ejbName);
                        Object potentialEjb = masterCtx.lookup(ejbName);
                        if (potentialEjb instanceof EJBHome) {
                            m_ejb10Env.put(key, potentialEjb);
                        }
                    }
                    catch(NamingException ex) {
                        SaDebug.log("JavaContext.getEjb10Properties:  "+ejbName+" does not map to an ejb reference");
                    }
                }
            }
        }
        return m_ejb10Env;
    }


    public Hashtable getEnvironment()
    throws NamingException {
        if (isClosed() == false) {
            if (m_environment == null) {
                m_environment = createEnvironment();
            }
            return m_environment;
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
    }

    /**
     * Returns the full name of this context.
     */
    public String getNameInNamespace()
    throws NamingException {
        if (isClosed()) {
            throw new OperationNotSupportedException("The context is closed");
        }
        return m_name.toString();
    }

    /**
     * Returns the name parser of this context.
     */
    public NameParser getNameParser(String name)
    throws NamingException {
        // Every name gets the same parser.
        if (isClosed()) {
            throw new OperationNotSupportedException("The context is closed");
        }
        return m_nameParser;
    }

    /**
     * Returns the name parser of this context.
     */
    public NameParser getNameParser(Name name)
    throws NamingException {
        if (isClosed()) {
            throw new OperationNotSupportedException("The context is closed");
        }
        return m_nameParser;
    }

    /**
     * This method hanlds the creation of the context data structure so that
     * resources/referenced associated with an ejb can be searched for.
     *
     * @param SaDeploymentDescriptor dd - deployment descriptor object which is the
     *                                    'parsed' representation of the beans dd.
     */
    protected void initializeContext(SaDeploymentDescriptor dd) {
        // The table must exist before createSubcontext, which reads it.
        m_bindings = new Hashtable();
        try {
            // java:comp must be created before java:comp/env, because a multi-component
            // createSubcontext requires the first component's context to exist. UserTransaction
            // goes into that child's own ejb10 properties, not into m_ejb10Env.
            Context javaCompCtx = createSubcontext("java:comp");
            ((JavaContext) javaCompCtx)
            .insertEntry("UserTransaction",
                         "java.lang.Object",
                         (SaTransactionManagerFactory.SaGetTransactionManager()).getUserTransaction());
            // All ejb environment entries are prefixed with 'java:comp/env/'
            m_envCtx = createSubcontext("java:comp/env");
            ((JavaContext)m_envCtx).setEjb10Properties(m_ejb10Env);
            //process the env-entry elements
            Enumeration entries = dd.getEnvEntries();
            // Env entries, ejb refs and resource refs are all inserted through m_envCtx, so their
            // full names sit under java:comp/env.
            processEnvEntries(entries);
            //process the ejb-refs elements
            entries = dd.getEjbRefs();
            processEjbRefs(entries);
            //process the resource-refs elements
            entries = dd.getResourceRefs();
            processResRefs(entries);
        }
        catch(NamingException ex) {
            // A NamingException stops the remaining steps but is only logged; the constructor
            // still marks the context open.
            SaDebug.log("JavaContext.initializeContext:  exception raised "+ex.getMessage());
        }
        SaDebug.log("JavaContext.initializeContext:  initialize context complete");
    }

    /**
     * This runs the same steps as the SaDeploymentDescriptor overload.
     */
    protected void initializeContext(SaMessageDrivenEjbDeploymentDescriptor dd) {
        m_bindings = new Hashtable();
        try {
            Context javaCompCtx = createSubcontext("java:comp");
            ((JavaContext) javaCompCtx)
                    .insertEntry("UserTransaction",
                    "java.lang.Object",
                    (SaTransactionManagerFactory.SaGetTransactionManager()).getUserTransaction());
            // All ejb environment entries are prefixed with 'java:comp/env/'
            m_envCtx = createSubcontext("java:comp/env");
            ((JavaContext)m_envCtx).setEjb10Properties(m_ejb10Env);
            //process the env-entry elements
            Enumeration entries = dd.getEnvEntries();
            processEnvEntries(entries);
            //process the ejb-refs elements
            entries = dd.getEjbRefs();
            processEjbRefs(entries);
            //process the resource-refs elements
            entries = dd.getResourceRefs();
            processResRefs(entries);
        }
        catch(NamingException ex) {
            SaDebug.log("JavaContext.initializeContext:  exception raised "+ex.getMessage());
        }
        SaDebug.log("JavaContext.initializeContext:  initialize context complete");
    }

    protected void insertEntry(String envName, String envType, Object envValue)
    throws NamingException
    , ClassCastException
    , NumberFormatException {
        // A missing type means String. Each value is converted from its string form: with type
        // java.lang.Integer, value "42" binds Integer 42, a null value binds 0, and "4x" throws
        // NumberFormatException to the caller.
        String strValue = (envValue != null) ? envValue.toString() : null;
        Object value;
        if (envType == null) {
            envType = "java.lang.String";
        }

        if (envType.startsWith("java.lang.") == true) {
            if (envType.equals("java.lang.String")) {
                if (strValue != null) {
                    value = strValue;
                } else {
                    value = new String("");
                }
            }
            else if (envType.equals("java.lang.Byte"))
            {
                if (strValue != null) {
                    value = new Byte(strValue);
                } else {
                    value = new Byte((byte) 0x00);
                }
            }
            else if (envType.equals("java.lang.Short"))
            {
                if (strValue != null) {
                    value = new Short(strValue);
                } else {
                    value = new Short((short) 0x0000);
                }
            }
            else if (envType.equals("java.lang.Integer"))
            {
                if (strValue != null) {
                    value = new Integer(strValue);
                } else {
                    value = new Integer(0);
                }
            }
            else if (envType.equals("java.lang.Long"))
            {
                if (strValue != null) {
                    value = new Long(strValue);
                } else {
                    value = new Long(0L);
                }
            }
            else if (envType.equals("java.lang.Boolean"))
            {
                // The result is true only for "true" in any letter case; any other text gives
                // false.
                if (strValue != null) {
                    value = new Boolean(strValue);
                } else {
                    value = new Boolean(false);
                }
            }
            else if (envType.equals("java.lang.Double"))
            {
                if (strValue != null) {
                    value = new Double(strValue);
                } else {
                    value = new Double(0D);
                }
            }
            else if (envType.equals("java.lang.Float"))
            {
                if (strValue != null) {
                    value = new Float(strValue);
                } else {
                    value = new Float(0F);
                }
            }
            else if (envType.equals("java.lang.Object"))
            {
                // Object keeps the value as given, without converting it to a string. Ejb refs,
                // resource refs and UserTransaction use this type.
                if (envValue != null) {
                    value = envValue;
                } else {
                    value = null;
                }
            }
            else
            {
                // A java.lang type outside the listed ones is rejected the same way as a type
                // outside java.lang.
                throw new ClassCastException(new StringBuffer().append("The type '").append(envType).append("' is invalid").toString());
            }
            // The full name is this context's name, reparsed from its string form, followed by the
            // components of envName. No subcontexts are made for the components of envName: a
            // resource ref, bound as "jdbc/ds/info", must leave "jdbc/ds" to the object factories.
            Name fName = composeName(m_nameParser.parse(envName), m_nameParser.parse(m_name.toString()));
            // The value is bound in the shared table under the full name, and in m_ejb10Env under
            // envName as given.
            m_bindings.put(fName, value);
            m_ejb10Env.put(envName, value);
        }
        else
        {
            throw new ClassCastException(new StringBuffer().append("The type '").append(envType).append("' is invalid").toString());
        }
    }

    protected boolean isClosed() {
        return m_closed;
    }

    public NamingEnumeration list(String name)
    throws NamingException {
        return list(m_nameParser.parse(name));
    }

    public NamingEnumeration list(Name name)
    throws NamingException {
        NamingEnumeration namingEnumeration;
        if (isClosed() == false) {
            // An empty name lists this context's direct children; otherwise the first component
            // must be a context, which lists the rest.
            if (name.isEmpty()) {
                namingEnumeration = new JavaList(m_name);
            } else {
                Name fName = composeName(name.getPrefix(1), m_name);
                Object object = m_bindings.get(fName);
                if (object instanceof Context) {
                    namingEnumeration = ((Context) object).list(name.getSuffix(1));
                } else {
                    throw new NotContextException(new StringBuffer().append(fName).append(" is not a context").toString());
                }
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return namingEnumeration;
    }

    public NamingEnumeration listBindings(String name)
    throws NamingException {
        return listBindings(m_nameParser.parse(name));
    }

    public NamingEnumeration listBindings(Name name)
    throws NamingException {
        NamingEnumeration namingEnumeration;
        if (isClosed() == false) {
            // This is the same walk as list, but it yields Binding objects instead of name and
            // class pairs.
            if (name.isEmpty()) {
                namingEnumeration = new JavaBindings(m_name);
            } else {
                Name fName = composeName(name.getPrefix(1), m_name);
                Object object = m_bindings.get(fName);
                if (object instanceof Context) {
                    namingEnumeration = ((Context) object).listBindings(name.getSuffix(1));
                } else {
                    throw new NotContextException(new StringBuffer().append(fName).append(" is not a context").toString());
                }
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return namingEnumeration;
    }

    /** Attempts to find the Object associated with name argument.
     *
     * @param String name
     * @return Object - stored object
     * @throws javax.naming.NamingException
     */
    public Object lookup(String name)
    throws NamingException {
        return lookup(m_nameParser.parse(name));
    }

    /**
    * Attempts to find the Object associated with name argument.
    *
    * @param Name name
    * @return Object - stored object
    * @throws javax.naming.NamingException
    */
    public Object lookup(Name name)
    throws NamingException {
        Object object;
        if (isClosed() == false) {
            if (name.isEmpty() == false) {
                // The full name is tried first. If a multi-component name is not bound directly,
                // its first component is looked up and, if that is a context, it resolves the
                // rest.
                Name fName = composeName(name, m_name);
                object = m_bindings.get(fName);
                if ((object == null) && (name.size() > 1)) {
                    fName = composeName(name.getPrefix(1), m_name);
                    object = m_bindings.get(fName);
                    if (object instanceof Context) {
                        object = ((Context) object).lookup(name.getSuffix(1));
                    }
                }
                boolean allowAccess = true;
                // try looking up object from other url contexts before performing other ejb specific tasks
                if (object == null) {
                    // The environment is locked because setResourceAuthentication writes the auth
                    // type into it just before the factories read it. The same environment object
                    // may be shared with other contexts, or be the system properties.
                    synchronized(m_environment) {
                        try {
                            String refInfo = name.toString();
                            setResourceAuthentication(refInfo);
                            object = NamingManager.getObjectInstance(refInfo, null, null, m_environment);
	                        // NamingManager.getObjectInstance returns its input unchanged when no
	                        // factory can produce an object. Getting refInfo itself back therefore
	                        // means the name was not resolved, and the lookup falls through to
	                        // NameNotFoundException.
	                        if (!object.equals(refInfo)) {
                                m_threadEjbObject.get();
                            } else {
                                // a reference was retrieved and could not be resolved
                                object = null;
                            }
                        }
                        catch(Exception ex) {
                            SaDebug.log("JavaContext.lookup:  Error requesting object from registered object factories", ex);
                        }
                    }
                }
                // Check if a reference object and contains a valid ejb link.
                if (object instanceof EjbReference) {
                    Context masterCtx = SaStartEjbServer.SaGetEjbServer().SaGetJndiCtx();
                    EjbReference ref = (EjbReference)object;
                    String ejbName = ref.actualBean;
                    if (ejbName != null) {
                        SaDebug.log("JavaContext.lookup:  ejb link specified for lookup:  "+ejbName);
                        try {
                            // The login callback is installed before the master-context lookup, so
                            // that lookup runs without changing the current security context.
                            propogatePrincipal();
                            SaDebug.log("JavaContext.lookup:  looking for ejb "+ejbName);
                            Object potentialEjb = masterCtx.lookup(ejbName);
                            if (potentialEjb instanceof EJBHome) {
                                object = ((HomeSerializationController)potentialEjb).getHome().getObjectReference();
                                // This replaces the EjbReference under fName with the resolved
                                // object reference. Later lookups of the same name then find it
                                // directly and skip the master-context search and the principal
                                // propagation.
                                m_bindings.put(fName, object); // update bindings with the objref for performance reasons
                            }
                        }
                        catch(NamingException ex) {
                            SaDebug.log("JavaContext.lookup:  "+fName.toString()+" does not map to an ejb reference");
                        }
                    } else {
                        // match content of reference to an entry in dd for retrieving a home
                        try {
                            SaDebug.log("JavaContext.lookup:  finding and registering home that matches up to reference attributes.");
                            // If the home class cannot be loaded, or anything fails while
                            // scanning, this is only logged and object stays the EjbReference.
                            Class homeClass = SaEjbServer.getEjbClassLoader().loadClass(ref.home);
                            NamingEnumeration bindings = masterCtx.listBindings("");
                            Binding binding = null;
                            Object bindingObj = null;
                            String bindingName = null;
                            boolean bindingFound = false;
                            // Without an ejb-link, the first root binding of the master context
                            // that is an instance of the declared home class and whose name ends
                            // with the ref name wins. For example, ref name "Account" matches both
                            // "Account" and "BankAccount", whichever the enumeration yields first.
                            while (bindings.hasMore()) {
                                binding = (Binding)bindings.next();
                                bindingObj = binding.getObject();
                                bindingName = binding.getName();
                                if (homeClass.isAssignableFrom(bindingObj.getClass())) {
                                    if (bindingName.endsWith(ref.name)) {
                                        SaDebug.log("JavaContext.lookup:  found match for reference - "+bindingObj);
                                        object = bindingObj;
                                        bindingFound = true;
                                        break;
                                    }
                                }
                            }
                            if (bindingFound) {
                                SaDebug.log("JavaContext.lookup:  "+fName+" maps to "+object);
                                m_bindings.put(fName, object); // update bindings with the objref for performance reasons
                            }
                        }
                        catch(Exception ex) {
                            SaDebug.log("JavaContext.lookup:  unable to find a match for "+ref);
                        }
                    }
                }
                // A result that is an SaEjbHome is returned only when the current thread has a
                // bean set through setEjbObject. Without one the lookup fails with
                // IllegalStateException, not NameNotFoundException.
                if ((allowAccess == false) ||
                    ((object instanceof SaEjbHome) && (m_threadEjbObject.get() == null))) {
                    SaDebug.log("JavaContext.lookup:  No security context established.");
                    throw new IllegalStateException("No meaningful security context established.");
                }
                if (object == null) {
                    throw new NameNotFoundException(new StringBuffer().append(name).append(" not found").toString());
                }
            } else {
                // An empty name yields a new context that shares this name and binding table. It
                // has its own empty ejb10 properties and no env subcontext.
                object = new JavaContext(m_environment, m_name, m_bindings);
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return object;
    }


    /**
     * Looks up a linked object.
     *
     * @param String name
     * @return Object    - link'd object
     * @throws javax.naming.NamingException
     */
    public Object lookupLink(String name) throws NamingException {
        // No links are kept, so lookupLink resolves exactly like lookup.
        return lookup(name);
    }

    /**
     * Looks up a linked object.
     *
     * @param Name name
     * @return Object    - link'd object
     * @throws javax.naming.NamingException
     */
    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    /**
    * Process the EJB Reference from the deployment descriptor.  Each ref is stored
    * as an EjbReference in the java:comp/env context namespace; it is resolved
    * when looked up.
    *
    * @param Enumeration entries - where each element is an <ejb-ref>
    */
    protected void processEjbRefs(Enumeration entries) {
        String ejbName = null;
        String ejbLink = null;
        String ejbHome = null;
        String ejbRemote = null;
        SaEjbRef ejbRef = null;
        Object ejb = null;
        if (entries != null) {
            while (entries.hasMoreElements()) {
                ejbRef = (SaEjbRef)entries.nextElement();
                if (ejbRef != null) {
                    ejbName = ejbRef.getEjbRefName();
                    ejbLink = ejbRef.getEjbLink();
                    ejbHome = ejbRef.getHome();
                    ejbRemote = ejbRef.getRemote();
                    // A ref without an ejb-link is still bound, and lookup then matches it by home
                    // class and name.
                    if (ejbLink == null) {
                        SaDebug.log("JavaContext.processEjbRefs:  referenced ejb not specified.");
                    }
                    // Refs without a name are skipped, and insert failures are dropped silently so
                    // one bad ref does not stop the rest.
                    if (ejbName != null) {
                        try {
                            EjbReference ref = new EjbReference();
                            ref.actualBean = ejbLink;
                            ref.name = ejbName;
                            ref.home = ejbHome;
                            ref.remote = ejbRemote;
                            ((JavaContext)m_envCtx).insertEntry(ejbName, "java.lang.Object", ref);
                        }
                        catch(NamingException ex) {}
                        catch(ClassCastException ex) {}
                        catch(NumberFormatException ex) {}
                    }
                } else {
                    SaDebug.log("JavaContext.processEjbRefs:  null ejb reference");
                }
            }
        } else {
            SaDebug.log("JavaContext.initalizeContext: No env-entry elements found");
        }
    }

    /**
     * Process the EnvEntry from the deployment descriptor.  Stores each
     * env from the deployment descriptor, in the java: context
     * environment hashtable.  Each entry is a <env-entry> from the parsed representation
     * of the deployment descriptor
     * @param Enumeration entries -where each element is an <env-entry>
     */
    protected void processEnvEntries(Enumeration entries) {
        String envName = null;
        String envType = null;
        String envValue = null;
        SaEnvEntry entry = null;
        if (entries != null) {
            while (entries.hasMoreElements()) {
                entry = (SaEnvEntry)entries.nextElement();
                if (entry != null) {
                    envName = entry.getEnvEntryName();
                    envType = entry.getEnvEntryType();
                    envValue = entry.getEnvEntryValue();
                    // Entries with no name are skipped. An entry with a bad type or an unparsable
                    // value stays unbound while the rest are still processed.
                    if (envName != null) {
                        try {
                            ((JavaContext)m_envCtx).insertEntry(envName, envType, envValue);
                        }
                        catch(NamingException ex) {}
                        catch(ClassCastException ex) {}
                        catch(NumberFormatException ex) {}
                    }
                } else {
                    SaDebug.log("JavaContext.processEnvEntry:  null env entry");
                }
            }
        } else {
            SaDebug.log("JavaContext.initalizeContext: No env-entry elements found");
        }
    }

    /**
    * Process the ResRefs from the deployment descriptor.  Stores each
    * resource-ref from the deployment descriptor, in the java: context
    * environment hashtable, under its name followed by "/info".
    *
    * @param Enumeration entries - where each element is a <resource-ref>
    */
    protected void processResRefs(Enumeration entries) {
        String resName = null;
        String resType = null;
        String resAuth = null;
        Object res = null;
        SaResourceRef resRef = null;
        if (entries != null) {
            while (entries.hasMoreElements()) {
                resRef = (SaResourceRef)entries.nextElement();
                if (resRef != null) {
                    resName = resRef.getResourceRefName();
                    // The SaResourceRef itself is bound under its name plus "/info", so "jdbc/ds"
                    // becomes "jdbc/ds/info". Failures are logged and the rest continue.
                    if (resName != null) {
                        try {
                            ((JavaContext)m_envCtx).insertEntry(new StringBuffer().append(resName).append("/info").toString(), "java.lang.Object", resRef);
                        }
                        catch(NamingException ex) {
                            SaDebug.log("JavaContext.processResRefs:  exception raised",ex);
                        }
                        catch(ClassCastException ex) {
                            SaDebug.log("JavaContext.processResRefs:  exception raised",ex);
                        }
                        catch(NumberFormatException ex) {
                            SaDebug.log("JavaContext.processResRefs:  exception raised",ex);
                        }
                    }
                } else {
                    SaDebug.log("JavaContext.processResRefs:  null resource ref");
                }
            }
        } else {
            SaDebug.log("JavaContext.initalizeContext: No env-entry elements found");
        }
    }

    /**
     * Propogate the current principal
     *
     */
    private void propogatePrincipal() {
        // Replace the default login callback with one that keeps the secContext the same.
        SaRmiClientLoginCallback newLoginCallback = new SaRmiClientLoginCallback() {
            // The callback returns the security context already current instead of performing a
            // login, so the security context does not change.
            public Object executeLogin(Object clientCtx) {
                Object returnSecContext = SaRmiSecurityManager.getSecurityContext();
                return returnSecContext;
            }
        };
        // The callback is set through a static method, so it is not tied to this context.
        SaRmiClientLoginManager.setLoginCallback(newLoginCallback);
    }

    public void rebind(String name, Object object)
    throws NamingException {
        rebind(m_nameParser.parse(name), object);
    }

    public void rebind(Name name, Object object)
    throws NamingException {
        throw new OperationNotSupportedException("The java: URL context does not support mutations");
    }

    /** Remove an environment property from the existing context environment
     *
     * @param String propertyName - name of property to remove from environment
     * @return Object - property value for given property name
     */
    public Object removeFromEnvironment(String propertyName)
    throws NamingException {
        Object propertyValue;
        if (isClosed() == false) {
            // With no environment there is nothing to remove, and null is returned.
            if (m_environment != null) {
                propertyValue = m_environment.remove(propertyName);
            } else {
                propertyValue = null;
            }
        } else {
            throw new OperationNotSupportedException("The context is closed");
        }
        return propertyValue;
    }

    public void rename(String oldName, String newName)
    throws NamingException {
        throw new OperationNotSupportedException("The java: URL context does not support mutations");
    }

    public void rename(Name oldName, Name newName)
    throws NamingException {
        throw new OperationNotSupportedException("The java: URL context does not support mutations");
    }

    /**
     * Sets the closed state of the JavaContext
     *
     * @param boolean closed - indicate whether context is closed
     */
    protected void setClosed(boolean closed) {
        m_closed = closed;
    }

    /**
     *  Provides a way for ejb sub-contexts to share their settings state
     *
     * @param Properties props - contains the environment references for the ejb
     */
    public void setEjb10Properties(Properties props) {
            m_ejb10Env = props;
    }


    /**
    * Sets the ejbObject for lookups that require an ejb context for authentication purposes.
    *
    * @param ejbObject Sets the value of the ejbObject for this thread.  If the value is set to null,
    *        then the Object will no longer be accessible.  The ejbObject set for this context
    *        is only available to the thread from which the value was set.
    */
    public synchronized void setEjbObject(SaEjbBeanMarker ejbObject) {
        // Passing null makes later lookups of SaEjbHome objects on this thread fail with
        // IllegalStateException.
        m_threadEjbObject.set(ejbObject);
        // set same ejbObject for ejb sub-contexts
        if (m_envCtx != null) {
            ((JavaContext)m_envCtx).setEjbObject(ejbObject);
        }
    }

    /**
     * Sets the resource authentication type in the environment if a resource ref
     * is registered for the given name.
     * @param resName registered resource ref name
     */
    private void setResourceAuthentication(String resName) {
        try {
            // get the environment entry for the ejb, where resName is the registered refName
            SaResourceRef resRef = (SaResourceRef)m_bindings.get(composeName(m_nameParser.parse(new StringBuffer().append(resName).append("/info").toString()), m_nameParser.parse(m_name.toString())));
            if ((resRef != null) && (resRef.isAuthorizationContainer() == true)) {
                SaDebug.log("JavaContext.setResourceAuthentication:  setting authentication type to Container for "+resName);
                m_environment.put("j2ee.resource.auth.type", "Container");
            } else if (resRef != null) {
                SaDebug.log("JavaContext.setResourceAuthentication:  setting authentication type to Application for "+resName);
                m_environment.put("j2ee.resource.auth.type", "Application");
            }
        }
        catch(Exception ex) {
            SaDebug.log("JavaContext.setResourceAuthentication:  unable to retrieve resource ref entry from context.");
        }
    }

    public String toString() {
        return new StringBuffer("JavaContext [name = ").append(m_name).append(", closed = ").append(m_closed).append("]").toString();
    }

    public void unbind(String name)
    throws NamingException {
        unbind(m_nameParser.parse(name));
    }

    public void unbind(Name name)
    throws NamingException {
        throw new OperationNotSupportedException("The java: URL context does not support mutations");
    }


    class JavaBindings implements NamingEnumeration {
        protected Hashtable m_bindings;
        protected Enumeration m_enumeration;

        /**
         * The direct children are copied when the enumeration is created, so bindings added or
         * removed later are not seen.
         */
        public JavaBindings(Name name) {
            m_bindings = new Hashtable();
            for (Enumeration i = JavaContext.this.m_bindings.keys(); i.hasMoreElements(); ) {
                Name fName = (Name) i.nextElement();
                if ((fName.size() == (name.size() + 1)) && fName.startsWith(name)) {
                    Object object = JavaContext.this.m_bindings.get(fName);
                    m_bindings.put(fName, object);
                }
            }
            m_enumeration = m_bindings.keys();
        }

        public void close() {
        }

        public boolean hasMore()
        throws NamingException {
            return hasMoreElements();
        }

        public boolean hasMoreElements() {
            return m_enumeration.hasMoreElements();
        }

        public Object next()
        throws NamingException {
            return nextElement();
        }

        public Object nextElement() {
            Binding binding;
            try {
                Name fName = (Name) m_enumeration.nextElement();
                Object object = m_bindings.get(fName);
                // The binding name is only the last component, relative to the listed context, so
                // [java:comp, env] lists as "env".
                binding = new Binding(fName.getSuffix(fName.size() - 1).toString(), object, true);
            }
            catch(NoSuchElementException ex) {
                // Running past the end returns null rather than throwing NoSuchElementException.
                binding = null;
            }
            return binding;
        }
    }

    class JavaList implements NamingEnumeration {
        protected Hashtable m_bindings;
        protected Enumeration m_enumeration;

        /**
         * The direct children are copied when the enumeration is created, so later changes are not
         * seen.
         */
        public JavaList(Name name) {
            m_bindings = new Hashtable();
            for (Enumeration i = JavaContext.this.m_bindings.keys(); i.hasMoreElements(); ) {
                Name fName = (Name) i.nextElement();
                if ((fName.size() == (name.size() + 1)) && fName.startsWith(name)) {
                    Object object = JavaContext.this.m_bindings.get(fName);
                    m_bindings.put(fName, object);
                }
            }
            m_enumeration = m_bindings.keys();
        }

        public void close() {
        }

        public boolean hasMore()
        throws NamingException {
            return hasMoreElements();
        }

        public boolean hasMoreElements() {
            return m_enumeration.hasMoreElements();
        }

        public Object next()
        throws NamingException {
            return nextElement();
        }

        public Object nextElement() {
            NameClassPair nameClassPair;
            try {
                Name fName = (Name) m_enumeration.nextElement();
                Object object = m_bindings.get(fName);
                // The class name is taken from the bound object itself.
                nameClassPair = new NameClassPair(fName.getSuffix(fName.size() - 1).toString(), object.getClass().getName(), true);
            }
            catch(NoSuchElementException ex) {
                nameClassPair = null;
            }
            return nameClassPair;
        }
    }

}
