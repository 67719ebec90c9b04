package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaEnterpriseContextManagerFactory;
import TorreNo.SaProfile;

import com.tellabex.beans.InstrumentationBean;
import com.tellabex.ejb11.cmp.CmpJarUtility;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorExtractor;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorFile;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaCannotCreateDescriptorException;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbJarDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.mdb.SaDeadJmsConnectionMonitor;
import com.tellabex.ejb11.mdb.SaIMdbConstants;
import com.tellabex.ejb11.mdb.SaMdbServer;
import com.tellabex.ejb11.resources.SaIResourceAuthentication;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.ejb11.transaction.SaEjbMethodTransactionManager;
import com.tellabex.jdbc.SaDataSource;
import com.tellabex.jta.SaIUserTransactionFactory;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.util.SaResult;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.rmi.server.RemoteRef;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  This is the main class for the EJB Server.
 *
 *     The EJB Server is responsible for initial setup of the various resources
 *  it needs.  To accomplish this, it locates all of the jars that it manages
 *  and installs their beans with the JNDI naming service so that requests for
 *  the home interface can be met.  The server also assigns security roles
 *  and method transaction attributes for its beans.  The following is the
 *  order of activities the server takes in initialization:
 *       1.  Find the SAClasses entry in the class path.
 *       2.  Load the EJB Jars listed in the configuration file.  For each jar
 *           the deployment descriptor is read, the home and meta data classes
 *           of its beans are instantiated, and the homes are bound in the JNDI
 *           naming service.
 *       3.  Load the other jars and the deployment descriptor files listed in
 *           the configuration file.
 *       4.  Set up the JNDI object factories and, if configured, the security
 *           manager.
 *       5.  Start the session reaper and the message driven bean listeners.
 */
public class SaEjbServer
    implements SaIEjbServerConstants, SaIMdbConstants, SaIEjbServer {
    /**
     *  This static variable is the class loader that must be used by all
     *  portions of the EJB Server and its child threads that need to load
     *  user classes.
     */
    public static SaEjbClassLoader m_ejbClassLoader = new SaEjbClassLoader();
    // Flag indicating this jar is properly suffixed with Sapphire
    protected static final int SAPPHIRE_JAR = 1;
    // Flag indicating this jar is not a Sapphire jar
    private static final int NON_SAPPHIRE_JAR = 2;
    //
    // /////////////////////////////////////////////////////////////////////
    // class properties
    // /////////////////////////////////////////////////////////////////////
    //
    // profile associated with this EJB server.
    protected SaProfile m_profile;
    // Directory within which the SaClasses sub-directory is located.
    protected String m_saclassesDir;
    // Hashtable keyed by JNDI name which contains deployment descriptors for
    // these beans.  We need to keep this list as we need them when processing
    // the security and transaction info found in the assembly descriptor
    // portion of the deployment descriptor file.
    protected java.util.Hashtable m_dds = new java.util.Hashtable();
    // This hashtable contains DD's of beans from non-Sapphire jars, keyed by
    // EJB name.
    protected java.util.Hashtable m_other_dds = new java.util.Hashtable();
    // flag to determine if bean is deployed through EJB design.
    protected boolean m_isDesign = false;
    /**
     * User implementation of the User Factory.
     */
    protected SaIEjbUser m_ejbUser = null;
    /**
     * User implementation of the Transaction Factory.
     */
    protected SaIUserTransactionFactory m_userTransactionFactory = null;
    /**
     * Is the server initialized?
     */
    private static boolean m_initialized = false;
    /**
     * This is the thread that take care of removing stale Sessions.
     */
    private SessionEjbReaper m_reaper = null;
    /**
     * This is the thread that handles all MDB server processing.
     */
    private SaMdbServer m_mdb = null;
    /**
     * This thread is responsible for testing Dead Client connections.
     */
    private SaDeadJmsConnectionMonitor m_dcdMonitor = null;
    /**
     * Do we want UBS Stubs?
     */
    private boolean m_returnUbsStubs = false;
    /**
     * Do we want RMI Stubs?  This is the default.
     */
    private boolean m_returnRmiStubs = true;

    /**
     * Copies a jar embedded in another jar to a temporary file.
     * @return java.io.File the temporary file, or null if it could not be written
     * @param zipFile java.util.zip.ZipFile the enclosing jar
     * @param entry java.util.zip.ZipEntry the embedded jar
     */
    protected File SaDeployEmbeddedJar(ZipFile zipFile, ZipEntry entry) {
        InstrumentationBean instrumentationBean = new InstrumentationBean();
        File ejbJarFile = null;
        // create temp file
        try {
            // createTempFile gives a unique name ending in "tmp.jar", so the copy keeps a ".jar"
            // ending.
            ejbJarFile = java.io.File.createTempFile("jar_cache", "tmp.jar");
            SaDebug.log(
                new StringBuffer()
                    .append(
                        "SaEjbServer.SaDeployEmbeddedJar: creating temp file for jar: ")
                    .append(ejbJarFile.toString())
                    .toString());
            java.io.InputStream inputStream =
                new java.io.BufferedInputStream(
                    zipFile.getInputStream(entry),
                    8192);
            java.io.OutputStream outputStream =
                new java.io.BufferedOutputStream(
                    new java.io.FileOutputStream(ejbJarFile));
            byte[] buffer = new byte[8192];
            int length;
            try {
                // read(byte[]) on a non-empty buffer returns 0 bytes only at end of stream, where
                // it returns -1. The loop therefore stops only at end of stream.
                do {
                    length = inputStream.read(buffer);
                    if (length > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                } while (length > 0);
            } finally {
                // The streams are closed in finally so they are released even when the copy fails
                // part way.
                inputStream.close();
                outputStream.close();
            }
        } catch (java.io.IOException e) {
            // A null return tells the caller to skip this embedded jar.
            ejbJarFile = null;
            instrumentationBean.sendEvent(
                "Error",
                new StringBuffer()
                    .append("Cannot deploy embedded EJB Jar ")
                    .append(entry.getName())
                    .append(" in ")
                    .append(zipFile.getName())
                    .toString());
        }
        return ejbJarFile;
    }

    /**
     * Finds the SaClasses entry in the class path and stores it.
     */
    public synchronized boolean SaFindSaClassesDir() {
        String classPath = java.lang.System.getProperty("java.class.path");
        String classSeparator = java.lang.System.getProperty("path.separator");
        // Without both system properties the class path cannot be split, so the search reports
        // failure.
        if ((classPath == null) || (classSeparator == null)) {
            return false;
        }
        java.util.StringTokenizer st =
            new java.util.StringTokenizer(classPath, classSeparator);
        String classPathEntry;
        // The match is a case-insensitive substring test on "SACLASSES", and the first matching
        // class path entry wins. With no match, false is returned and m_saclassesDir keeps its
        // previous value.
        do {
            if (!st.hasMoreTokens()) {
                return false;
            }
            classPathEntry = st.nextToken();
            // look for the class path entry containing "SACLASSES"
        } while (classPathEntry.toUpperCase().indexOf("SACLASSES") == -1);
        m_saclassesDir = classPathEntry;
        SaDebug.log(
            "SaClasses Directory ("
                + classPathEntry
                + ")");
        return true;
    }

    /**
     *  This SaGetDDs method returns a hashtable of all SaDeploymentDescriptor
     * objects currently loaded into the server.
     */
    public synchronized java.util.Hashtable SaGetDDs() {
        // The live table is returned, not a copy, so callers see and can change the server's own
        // descriptor table.
        return m_dds;
    }

    /**
     *  This SaGetDdFromDirAndFileSpec method loads the deployment descriptor
     * found as a system resource under the given name.  A missing resource
     * is not treated as an error.
     *
     * @param ddFile java.lang.String
     * @param ddType int
     * @return SaResult
     */
    public synchronized SaResult SaGetDdFromDirAndFileSpec(
        String ddFile,
        int ddType) {
        // The descriptor is looked up as a system class path resource, not as a file path. A
        // missing resource counts as success, and a descriptor that cannot be parsed gives result
        // code 3.
        InputStream in = ClassLoader.getSystemResourceAsStream(ddFile);
        SaDeploymentDescriptor dd = null;
        if (in != null) {
            try {
                SaEjbJarDeploymentDescriptor ejbJarDD =
                    SaEjbJarDeploymentDescriptor.createDeploymentDescriptor(in);
                SaResult result = SaProcessEjbJar(ejbJarDD, null, ddType);
                if (result != SaResult.SuccessResult) {
                    return result;
                }
            } catch (SaCannotCreateDescriptorException e) {
                // return failure on invalid file
                return new SaResult(e.getMessage(), SaResult.ERROR);
            }
        }
        // return success
        return SaResult.SuccessResult;
    }

    /**
     *  The SaGetFullPathFromClasspath method takes a String jar name and
     * searches the class path for
     *  that jar, returning the full path associated with that jar name if
     * the jar is found.  Otherwise the jar name itself is returned if such
     * a file exists.  A jar that is found is registered with the class loader.
     *
     * @param jarName java.lang.String
     */
    public static String SaGetFullPathFromClassPath(String jarName) {
        String classPath = java.lang.System.getProperty("java.class.path");
        String classSeparator = java.lang.System.getProperty("path.separator");
        String fileSeparator = java.lang.System.getProperty("file.separator");
        String jarToRegister = null;
        // the class path is only searched for a jar name without a path
        if ((jarName != null)
            && (classPath != null)
            && (classSeparator != null)
            && (jarName.indexOf(fileSeparator) < 0)) {
            // and parse those entries
            java.util.StringTokenizer st =
                new java.util.StringTokenizer(classPath, classSeparator);
            String classPathEntry;
            File jarFile;
            while (st.hasMoreTokens()) {
                classPathEntry = st.nextToken();
                // A separator is inserted only when the class path entry does not already end with
                // one.
                if (classPathEntry.endsWith(fileSeparator)) {
                    classPathEntry += jarName;
                } else {
                    classPathEntry += fileSeparator + jarName;
                }
                jarFile = new File(classPathEntry);
                if (jarFile.exists()) {
                    jarToRegister = classPathEntry;
                    break;
                }
            }
        }
        SaDebug.log(
            "SaEjbServer.SaGetFullPathFromClasspath:  jar not in classpath");
        // If the class path search fails, the name is tried as given, relative to the working
        // directory. A null jarName reaches new File(null) here, which throws
        // NullPointerException.
        if (jarToRegister == null) {
            File ejbJar = new File(jarName);
            if (ejbJar.exists()) {
                SaDebug.log(
                    new StringBuffer()
                        .append("SaEjbServer.SaGetFullPathFromClasspath:  ")
                        .append(jarName)
                        .append(" found")
                        .toString());
                jarToRegister = jarName;
            }
        }
        if (jarToRegister != null) {
            SaDebug.log(
                new StringBuffer()
                    .append("SaEjbServer.SaGetFullPathFromClasspath:  ")
                    .append(jarToRegister)
                    .append(" registered with class loader")
                    .toString());
            // A jar that is found is also registered with SaEjbClassLoader, so callers get the
            // class loader side effect just by resolving a name.
            SaEjbClassLoader.registerEjbJar(jarToRegister);
        }
        return jarToRegister;
    }

    /**
     * Returns the internal JNDI context if JNDI is remote, otherwise the JNDI context.
     */
    public synchronized Context SaGetJndiCtx() {
        // When JNDI is remote the internal context is returned instead of the registered one.
        if (SaEnterpriseContextManagerFactory
            .instance()
            .isJndiRemote())
            return SaEnterpriseContextManagerFactory
                .instance()
                .getInternalJndiContext();
        return SaEnterpriseContextManagerFactory.instance().getJndiContext();
    }

    /**
     * Returns the JNDI prefix.
     */
    public synchronized String SaGetJndiPrefix() {
        return SaEnterpriseContextManagerFactory.instance().getJndiPrefix();
    }

    /**
     * Returns the environment of the JNDI context as properties.
     */
    public synchronized Properties SaGetJndiProperties() {
        Properties props = new Properties();
        try {
            // The environment is copied into a new Properties, so changes by the caller do not
            // reach the context. If the environment cannot be read, an empty Properties is
            // returned.
            Hashtable hash =
                SaEnterpriseContextManagerFactory
                    .instance()
                    .getJndiContext()
                    .getEnvironment();
            java.util.Enumeration enumeration = hash.keys();
            while (enumeration.hasMoreElements()) {
                Object key = enumeration.nextElement();
                Object obj = hash.get(key);
                props.put(key, obj);
            }
            return props;
        } catch (NamingException e) {
            SaDebug.log(
                "SaEjbServer.SaGetJndiProperties: unable to get environment for JNDI Context.");
        }
        return props;
    }

    /**
     *  This SaGetOtherDDs method returns a hashtable of all SaDeploymentDescriptor
     * objects of beans from non-Sapphire jars.
     */
    public synchronized java.util.Hashtable SaGetOtherDDs() {
        // The live table is returned, so changes made by callers affect the server's table.
        return m_other_dds;
    }

    /**
     * Returns the registered JNDI context.
     */
    public synchronized Context SaGetRegisteredJndiCtx() {
        return SaEnterpriseContextManagerFactory.instance().getJndiContext();
    }

    /**
     * Initializes the JNDI context from the profile.
     */
    public synchronized boolean SaInitializeJndiContext() {
        SaDebug.log("SaEjbServer.SaInitializeJndiContext called.");
        return SaEnterpriseContextManagerFactory.instance().initialize(
            m_profile);
    }

    /**
     *  This SaLoadDdFilesFromConfig method looks in the server's configuration
     * file
     *   for the set of deployment descriptor files to load.  It then loads
     * the descriptors of those files.
     */
    public synchronized boolean SaLoadDdFilesFromConfig() {
        Vector vec = m_profile.getSection("SaDeploymentDescriptors", new Vector());
        Enumeration eVec = vec.elements();
        while (eVec.hasMoreElements()) {
            String ddName = (String) eVec.nextElement();
            if (ddName != null) {
                ddName = ddName.trim();
                int len = ddName.length();
                // Blank lines, lines starting with ";" and lines starting with "=" are skipped.
                // From "name=value" only the left part is used; for example, "ejb/dd.xml=x" loads
                // "ejb/dd.xml".
                int pos = ddName.indexOf("=");
                if (!((len <= 0) || ddName.startsWith(";") || (pos == 0))) {
                    if (pos > 0) {
                        ddName = ddName.substring(0, pos);
                    }
                    SaResult result = SaEjbServer.this.SaGetDdFromDirAndFileSpec(
                        ddName,
                        SAPPHIRE_JAR);
                    // Success is tested by identity with SaResult.SuccessResult. The first failure
                    // returns false, and later entries are not loaded.
                    if (result != SaResult.SuccessResult) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     *  This SaLoadHomeInterfaceFromDD method loads the home and meta data
     * classes of the bean described by the given deployment descriptor,
     * connects them with each other and binds the home in the JNDI naming
     * service.  This method does NO work relative to reading the user's
     * definitions of roles, or actually setting up those roles within the
     * system.  That work is done elsewhere.
     * return Result    An SaResult object conveying the results of the
     * operation.
     */
    public synchronized SaResult SaLoadHomeInterfaceFromDD(
        SaDeploymentDescriptor dd,
        BlswDeploymentDescriptorFile blswEjbDD) {
            
        // create a check for null dd
        if (dd == null) {
            SaDebug.log(
                "SaEjbServer.SaLoadHomeInterfaceFromDD:  SaDeploymentDescriptor is Empty.");
            return new SaResult(
                "SaDeploymentDescriptor is Empty",
                SaResult.WARNING);
        }
        // The context is checked before any class loading, so a bean is never recorded in m_dds
        // while no naming context exists.
        if (SaEnterpriseContextManagerFactory
            .instance()
            .getJndiContext()
            == null) {
            SaDebug.log(
                "SaEjbServer.SaLoadHomeInterfaceFromDD: JNDI Context is Empty");
            return new SaResult(
                "JNDI Context is Empty",
                SaResult.WARNING);
        }
        // ///////////////////////////////////////////////////////
        // 2. get the Home class name, with the home extension added
        // ///////////////////////////////////////////////////////
        String clsName = dd.getEjbClass();
        if ((clsName == null) || (clsName.length() == 0)) {
            SaDebug.log(
                "SaEjbServer.SaLoadHomeInterfaceFromDD: EJB class name not specified in Deployment Descriptor");
            return new SaResult(
                "EJB class name not specified in Deployment Descriptor",
                SaResult.WARNING);
        }
        // what kind of bean is this?
        if (dd instanceof SaSessionDescriptor) {
            // The home class name is derived from the bean class. For "com.x.Account" a stateful
            // session bean gives "com.x.AccountStatefulHome_SaImpl", a stateless one gives
            // "com.x.AccountStatelessHome_SaImpl", and an entity bean gives
            // "com.x.AccountHome_SaImpl".
            if (((SaSessionDescriptor) dd).isStateful()) {
                // this is a stateful session bean home class.
                clsName += "StatefulHome_SaImpl";
            } else {
                // this is a stateless session bean home class.
                clsName += "StatelessHome_SaImpl";
            }
        } else {
            // this is an entity bean home class.
            clsName += "Home_SaImpl";
        }
        // ///////////////////////////////////////////////////////
        // 3. get the meta data class associated with this bean, with the
        // 'meta data' extension added
        // ///////////////////////////////////////////////////////
        String metaCls = dd.getEjbClass();
        if ((metaCls == null) || (metaCls.length() == 0)) {
            SaDebug.log(
                "SaEjbServer.SaLoadHomeInterfaceFromDD:  Enterprise Bean Classname not specified in Deployment Descriptor");
            return new SaResult(
                "Enterprise Bean Classname not specified in Deployment Descriptor",
                SaResult.WARNING);
        }
        // what kind of bean is this?
        if (dd instanceof SaSessionDescriptor) {
            // The meta data class follows the same pattern. For example, "com.x.Account" as an
            // entity bean gives "com.x.AccountMetaData_SaImpl".
            if (((SaSessionDescriptor) dd).isStateful()) {
                // this is a stateful session bean meta data class.
                metaCls += "StatefulMetaData_SaImpl";
            } else {
                // this is a stateless session bean meta data class.
                metaCls += "StatelessMetaData_SaImpl";
            }
        } else {
            // this is an entity bean meta data class.
            metaCls += "MetaData_SaImpl";
        }
        // ///////////////////////////////////////////////////////////////////
        // 4. Determine the name the home interface is bound under
        // ///////////////////////////////////////////////////////////////////
        String bndStr = dd.getJndiName();
        // The bind name is resolved in two steps. An entry in the EjbJndiNames section keyed by
        // the descriptor's JNDI name replaces that name, and then the context prefix is prepended.
        // For example, JNDI name "Account" with no override and prefix "prod/" is bound as
        // "prod/Account".
        String jndiEjbName =
            m_profile.getString("EjbJndiNames", bndStr, null);
        if (jndiEjbName != null)
            bndStr = jndiEjbName;
        // prepend the JNDI prefix, if any
        String jndiPrefix =
            SaEnterpriseContextManagerFactory
                .instance()
                .getJndiPrefix();
        if ((jndiPrefix != null) && (jndiPrefix.length() > 0))
            bndStr = jndiPrefix + bndStr;
        String remoteInterfaceClassName = dd.getRemote();
        if ((remoteInterfaceClassName == null)
            || (remoteInterfaceClassName.length() == 0)) {
            SaDebug.log("Remote Interface Name is Empty");
            return new SaResult(
                "SaEjbServer.SaLoadHomeInterfaceFromDD: Remote Interface Name is Empty",
                SaResult.WARNING);
        }
        try {
            // ///////////////////////////////////////////////////////////////////
            // 5. Get the Meta Handler and Home Handler (to get pre7.2 style EJBs
            // to work).
            // ///////////////////////////////////////////////////////////////////
            Object metaObject = m_ejbClassLoader.loadClass(metaCls).newInstance();
            if (!(metaObject instanceof SaEjbMetaData)) {
                SaDebug.log(
                    new StringBuffer()
                        .append(
                            "SaEjbServer.SaLoadHomeInterfaceFromDD: Meta Class is not valid meta data class. ")
                        .append(metaCls)
                        .toString());
                return new SaResult(
                    new StringBuffer()
                        .append("Meta Class is not valid meta data class: ")
                        .append(metaCls)
                        .toString(),
                    SaResult.WARNING);
            }

            Object homeObject = null;
            try {
                homeObject = m_ejbClassLoader.loadClass(clsName).newInstance();
            } catch (ClassNotFoundException e) {
                SaDebug.log(
                    new StringBuffer()
                        .append(
                            "SaEjbServer.SaLoadHomeInterfaceFromDD: unable to find home class ")
                        .append(clsName)
                        .toString());

                // try the pre7.2 home class name.
                SaDebug.log(
                    "SaEjbServer.SaLoadHomeInterfaceFromDD: attempting pre7.2 home class name.");
                // This is the fallback naming scheme: the home interface name plus "_SaImpl". For
                // example, "com.x.AccountHome" becomes "com.x.AccountHome_SaImpl". With no home
                // interface in the descriptor, the original ClassNotFoundException is rethrown and
                // reported below as result code 3.
                clsName = dd.getHome();
                if (clsName == null)
                    throw e;
                clsName += "_SaImpl";
                homeObject = m_ejbClassLoader.loadClass(clsName).newInstance();
            }
            // check that the home inherits the proper base class
            if (!(homeObject instanceof SaEjbHome)) {
                SaDebug.log(
                    new StringBuffer()
                        .append("Home Class is not valid home class. ")
                        .append(clsName)
                        .toString());
                return new SaResult(
                    new StringBuffer()
                        .append("Home Class is not valid home class: ")
                        .append(clsName)
                        .toString(),
                    SaResult.WARNING);
            }

            // /////////////////////////////////////////////////////////////
            // 6. Connect the home with its descriptors and meta data
            // /////////////////////////////////////////////////////////////
            SaEjbHome home = (SaEjbHome) homeObject;
            // The meta data needs the home's object reference before the home receives the meta
            // data, so the order of these calls must be kept.
            home.setDeploymentDescriptor(dd);
            if (blswEjbDD != null) {
            	home.setBlswDeploymentDescriptor(blswEjbDD.getBeanDescriptor(dd.getEjbName()));
            }
            SaEjbMetaData meta = (SaEjbMetaData) metaObject;
            meta.setDeploymentDescriptor(dd);
            meta.setEJBHome(home.getObjectReference());
            home.setEJBMetaData(meta);
            // ///////////////////////////////////////////////////////////////
            // 7. Register each hosted bean within a hashtable, so that we
            // can process security and transaction information from it later.
            // index that hashtable by 'jndiName'.
            // ///////////////////////////////////////////////////////////////
            m_dds.put(dd.getJndiName(), dd);
            // ///////////////////////////////////////////////////////////////
            // 8. bind the new home interface to the server name in the naming
            // directory for later JNDI lookups
            // ///////////////////////////////////////////////////////////////
            // Force non-design servers to rebind to the JNDI server
            SaDebug.log(
                new StringBuffer()
                    .append("SaEjbServer.SaLoadHomeInterfaceFromDD:  registering bean ")
                    .append(dd.getJndiName())
                    .append(" with name ")
                    .append(bndStr)
                    .append(" with the JNDI context.")
                    .toString());
            // In design mode the home is wired up and recorded in m_dds but not bound in any
            // naming context.
            if (!getIsDesign()) {
                InetAddress.getLocalHost().getHostName();
                // With useReferences set, the home's RemoteRef is bound. If the home is not a
                // UnicastRemoteObject, the cast throws ClassCastException, which is reported as
                // result code 3.
                if (m_profile.getBoolean("ejb", "useReferences", false)) {
                    // bind the remote reference of the home
                    RemoteRef homeReference =
                        ((UnicastRemoteObject) homeObject).getRef();
                    // rebind replaces any existing binding under the same name, so deploying a
                    // bean twice silently overwrites the earlier home.
                    SaEnterpriseContextManagerFactory
                        .instance()
                        .getJndiContext()
                        .rebind(
                        bndStr,
                        homeReference);
                    // Rebind remote model.
                    if (SaEnterpriseContextManagerFactory
                        .instance()
                        .isJndiRemote())
                        SaEnterpriseContextManagerFactory
                            .instance()
                            .getInternalJndiContext()
                            .rebind(
                            bndStr,
                            homeReference);
                } else {
                    // ///////////////////////////////////
                    // bind the home's delegator
                    // ///////////////////////////////////
                    SaEnterpriseContextManagerFactory
                        .instance()
                        .getJndiContext()
                        .rebind(
                        bndStr,
                        ((SaEjbHome) homeObject).getDelegator());
                    // ////////////////////////////////////
                    // also bind it under the EJB name
                    // ////////////////////////////////////
                    SaDebug.log(
                        new StringBuffer()
                            .append(
                                "SaEjbServer.SaLoadHomeInterfaceFromDD:  registering bean for references with name ")
                            .append(dd.getEjbName())
                            .toString());
                    // The second binding uses the bare EJB name, with neither the override nor the
                    // prefix applied. It is made only in the delegator branch.
                    SaEnterpriseContextManagerFactory
                        .instance()
                        .getJndiContext()
                        .rebind(
                        dd.getEjbName(),
                        ((SaEjbHome) homeObject).getDelegator());
                    // When JNDI is remote, both names are also bound in the internal context, so
                    // lookups through either context resolve to the same delegator.
                    if (SaEnterpriseContextManagerFactory
                        .instance()
                        .isJndiRemote()) {
                        SaEnterpriseContextManagerFactory
                            .instance()
                            .getInternalJndiContext()
                            .rebind(
                            bndStr,
                            ((SaEjbHome) homeObject).getDelegator());
                        SaEnterpriseContextManagerFactory
                            .instance()
                            .getInternalJndiContext()
                            .rebind(
                            dd.getEjbName(),
                            ((SaEjbHome) homeObject).getDelegator());
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable, Errors included, becomes result code 3. A throwable without a message
            // is reported as "ERROR : null".
            t.printStackTrace();
            System.err.println(
                new StringBuffer()
                    .append("ERROR : ")
                    .append(t.getMessage())
                    .toString());
            return new SaResult(
                new StringBuffer().append("ERROR : ").append(
                    t.getMessage()).toString(),
                SaResult.ERROR);
        }
        // ///////////////////////////////////////////////////////////////
        // 9. return success result
        // ///////////////////////////////////////////////////////////////
        return SaResult.SuccessResult;
    }

    /**
     * Loads the user factory class named in the profile, if any.
     */
    public synchronized boolean SaLoadIEjbUser() {
        String val = m_profile.getString("ejb", "ejbUser", null);
        if (val != null) {
            try {
                // Class.forName resolves through this class's loader, not m_ejbClassLoader, so the
                // user factory must be reachable from the server's own class path. Any failure is
                // ignored and the factory stays unset.
                Object ob = Class.forName(val).newInstance();
                if ((ob != null) && (ob instanceof com.tellabex.ejb11.SaIEjbUser))
                    m_ejbUser = (com.tellabex.ejb11.SaIEjbUser) ob;
            } catch (Throwable t) {
            }
        }
        return true;
    }

    /**
     * Loads the user transaction factory class named in the profile, if any.
     */
    public synchronized boolean SaLoadIUserTransaction() {
        String val = m_profile.getString("ejb", "userTransaction", null);
        if (val != null) {
            try {
                // As for the user factory, load failures are ignored and true is returned whether
                // or not a factory was set.
                Object ob = Class.forName(val).newInstance();
                if ((ob != null)
                    && (ob instanceof com.tellabex.jta.SaIUserTransactionFactory))
                    m_userTransactionFactory =
                        (com.tellabex.jta.SaIUserTransactionFactory) ob;
            } catch (Throwable t) {
            }
        }
        return true;
    }

    /**
     *  This SaLoadJarsFromConfig method looks in the server's configuration
     * file 
     *   for the set of EJB Jars associated with that server, and then in the
     * Jars specified
     *   there.  It loads the deployment descriptor for each Jar it finds
     * there, then loads
     *   the home interface and meta data classes of the beans in that jar.
     *   If no deployment descriptor can be created for a jar, the jars
     * embedded in it are copied to temporary files and deployed instead.
     *   A return of true indicates that at least one jar was deployed.
     */
    public synchronized boolean SaLoadJarsFromConfig() {
        SaResult result;
        String jarName;
        String jarAlias;
        // This vector holds the local names of the jars, including the
        // temporary files of jars nested within other jars
        Vector vJarNames = new Vector();
        InstrumentationBean instrumentationBean =
            new InstrumentationBean();
        BlswDeploymentDescriptorFile blswDD = null;
        String blswDdXML = null;
        int jarCount = 0;
        SaDebug.log("SaEjbServer.SaLoadJarsFromConfig:  loading EJB jars");
        Vector vec = m_profile.getSection("SaEjbJars", new Vector());
        // Get the enumeration of all of the entries (room for many)
        Enumeration eVec = vec.elements();
        // now process each of the entries in the enumeration
        while (eVec.hasMoreElements()) {
            // grab the element
            jarName = (String) eVec.nextElement();
            // validate the name
            jarAlias = null;
            if (jarName != null) {
                // remove any whitespace from the name
                jarName = jarName.trim();
                // and ignore any comment lines or empty lines
                int len = jarName.length();
                int index = jarName.indexOf("=");
                if ((len > 0) && !jarName.startsWith(";") && (index != 0)) {
                    // if there's an equal sign in the jar, split it at the
                    // equal sign and take a substring so the
                    // jar's actual location can be obtained and so an alias
                    // for that jar can be used above
                    if (index > 0) {
                        // For example, "bank = lib/bank.jar" gives the alias "bank " with its
                        // trailing space and the location "lib/bank.jar". The alias is used only
                        // in log messages.
                        jarAlias = jarName.substring(0, index);
                        jarName = jarName.substring(index + 1).trim();
                    }
                    //
                    // check to see if this jar was already processed.
                    // We log here, but do not process or throw an error
                    //
                    if (vJarNames.contains(jarName)) {
                        // already processed this jar.  Ignore.
                        SaDebug.log(
                            new StringBuffer()
                                .append("SaEjbServer.SaLoadJarsFromConfig:  Duplicate jar listed. ")
                                .append(jarAlias)
                                .append(" located at ")
                                .append(jarName)
                                .toString());
                    } else {
                        // ///////////////////////////////////////
                        // try and deploy this jar
                        // ///////////////////////////////////////
                        SaDebug.log(
                            new StringBuffer()
                                .append(
                                    "SaEjbServer.SaLoadJarsFromConfig:  loading jar ")
                                .append(jarAlias)
                                .append(" located at ")
                                .append(jarName)
                                .toString());
                        // The configured name, not the resolved full path, is recorded. For
                        // embedded jars the temp File object itself is added below, so the vector
                        // holds both Strings and Files.
                        vJarNames.addElement(jarName);
                        // ///////////////////////////////////////
                        // get the full path of the configured jar
                        // ///////////////////////////////////////
                        jarName =
                            SaEjbServer.SaGetFullPathFromClassPath(jarName);
                        SaDebug.log(
                            new StringBuffer()
                                .append(
                                    "SaEjbServer.SaLoadJarsFromConfig:  jar located at ")
                                .append(jarName)
                                .toString());
                        // A jar that is neither on the class path nor at the given path resolves
                        // to null. It is skipped with only a debug log and is not counted.
                        if (jarName != null) {
                            try {
                                new InitialContext();
                                // ///////////////////////////////
                                // retrieve the jar ejb deployment descriptor
                                // ///////////////////////////////
                                SaDebug.log(
                                    new StringBuffer()
                                        .append(
                                            "SaEjbServer.SaLoadJarsFromConfig:  jarName = ")
                                        .append(jarName)
                                        .toString());
                                File ejbJarFile = new File(jarName);
                                // //////////////////////////////
                                // If we can get a ejb deployment descriptor,
                                // deploy this jar
                                // //////////////////////////////
                                SaEjbJarDeploymentDescriptor ejbJarDD = null;
                                // When no descriptor can be built, the jar is treated as an
                                // archive that holds EJB jars. Each entry ending in ".jar" is
                                // copied out and deployed on its own.
                                try {
                                    ejbJarDD =
                                        SaEjbJarDeploymentDescriptor
                                            .createDeploymentDescriptor(
                                            ejbJarFile);
                                } catch (SaCannotCreateDescriptorException cre) {
                                    // ///////////////////////////////
                                    // attempt to deploy all jars within this
                                    // jar instead of the jar itself.
                                    // Zip entries which are not jar files are
                                    // skipped.
                                    // ///////////////////////////////
                                    SaDebug.log(
                                        "SaEjbServer.SaLoadJarsFromConfig: Could not create Deployment Descriptor. Checking to see if there are EJB jars within this jar.");
                                    try {
                                        ZipFile zipFile = new ZipFile(ejbJarFile);
                                        Enumeration entries = zipFile.entries();
                                        // An archive with no entries at all rethrows the original
                                        // descriptor failure, which is logged and sent as an event
                                        // further down.
                                        if (entries.hasMoreElements()) {
                                            while (entries.hasMoreElements()) {
                                                ZipEntry entry = (ZipEntry) entries.nextElement();
                                                String embeddedJarName =
                                                    entry.getName();
                                                if (embeddedJarName
                                                    .toLowerCase()
                                                    .endsWith(".jar")) {
                                                    SaDebug.log(
                                                        new StringBuffer()
                                                            .append(
                                                                "SaEjbServer.SaLoadJarsFromConfig: Found embedded jar ")
                                                            .append(
                                                                embeddedJarName)
                                                            .append(
                                                                ". Attempting to load.")
                                                            .toString());
                                                    // An embedded jar is skipped only when an entry with
                                                    // exactly the same string was seen earlier. Temp
                                                    // files are stored as File objects and never match
                                                    // an entry name.
                                                    if (!vJarNames
                                                        .contains(embeddedJarName)) {
                                                        SaDebug.log(
                                                            new StringBuffer()
                                                                .append(
                                                                    "SaEjbServer.SaLoadJarsFromConfig: Embedded jar ")
                                                                .append(
                                                                    embeddedJarName)
                                                                .append(
                                                                    " not previously registered. Registering.")
                                                                .toString());
                                                        // //////////////////////////
                                                        // copy the inner jar
                                                        // to a temp file
                                                        // //////////////////////////
                                                        ejbJarFile =
                                                            SaDeployEmbeddedJar(
                                                                zipFile,
                                                                entry);
                                                        SaDebug.log(
                                                            new StringBuffer()
                                                                .append(
                                                                    "SaEjbServer.SaLoadJarsFromConfig: temp file ")
                                                                .append(
                                                                    ejbJarFile)
                                                                .append(
                                                                    " created for embedded jar ")
                                                                .append(
                                                                    embeddedJarName)
                                                                .toString());
                                                        // ////////////////////////////
                                                        // if we got a temp file
                                                        // back, deploy it.
                                                        // ////////////////////////////
                                                        if (ejbJarFile != null) {
                                                            // we've processed
                                                            // this jar file.
                                                            vJarNames.addElement(
                                                                ejbJarFile);
                                                            // If the inner jar has no valid descriptor, the
                                                            // exception leaves the entry loop. The remaining
                                                            // entries of this archive are then abandoned and the
                                                            // failure is reported by the outer catch.
                                                            ejbJarDD =
                                                                SaEjbJarDeploymentDescriptor
                                                                    .createDeploymentDescriptor(
                                                                    ejbJarFile);

                                                            // Register the jar so
                                                            // the class loader
                                                            // knows it is
                                                            // available
                                                            SaEjbClassLoader
                                                                .registerEjbJar(
                                                                ejbJarFile
                                                                    .toString());

                                                            //
                                                            // get the blsw
                                                            // deployment
                                                            // descriptor data
                                                            //
                                                            blswDD = null;
                                                            try {
                                                                blswDdXML =
                                                                    (
                                                                        new BlswDeploymentDescriptorExtractor(
                                                                            ejbJarFile)).getDeploymentDescriptor();
                                                                blswDD =
                                                                    new BlswDeploymentDescriptorFile(
                                                                        ejbJarDD,
                                                                        blswDdXML);

                                                                result =
                                                                    SaEjbServer
                                                                        .this
                                                                        .SaProcessEjbJar(
                                                                        ejbJarDD,
                                                                        blswDD,
                                                                        SAPPHIRE_JAR);
                                                            } catch (
                                                                RuntimeException rex) {
                                                                SaDebug.log(
                                                                    new StringBuffer()
                                                                        .append(
                                                                            "Unable to process ejb jar ")
                                                                        .append(
                                                                            ejbJarFile)
                                                                        .append(
                                                                            " corresponding to embedded jar ")
                                                                        .append(
                                                                            embeddedJarName)
                                                                        .append(
                                                                            ". Caught and rethrowing exception ")
                                                                        .append(
                                                                            rex)
                                                                        .toString());
                                                                SaEjbClassLoader
                                                                    .unregisterEjbJar(
                                                                    ejbJarFile
                                                                        .toString());
                                                                // The RuntimeException is rethrown after
                                                                // unregistering the temp jar. Only NamingException
                                                                // and SaCannotCreateDescriptorException are caught
                                                                // further out, so it leaves SaLoadJarsFromConfig and
                                                                // initServer, and no further jars are loaded.
                                                                throw rex;
                                                            }
                                                            // A failed result is only reported as an event. CMP
                                                            // setup and MDB registration still run, and the jar
                                                            // is still counted.
                                                            if (result
                                                                != SaResult
                                                                    .SuccessResult) {
                                                                instrumentationBean.sendEvent(
                                                                    "Error",
                                                                    new StringBuffer()
                                                                        .append(
                                                                            "Can not process embedded EJB Jar ")
                                                                        .append(
                                                                            embeddedJarName)
                                                                        .append(
                                                                            " in ")
                                                                        .append(
                                                                            zipFile
                                                                                .getName())
                                                                        .toString());
                                                            }
                                                            // setup required
                                                            // environment for
                                                            // CMP
                                                            SaProcessEjbJarForCmp(
                                                                ejbJarFile);

                                                            //
                                                            // register the
                                                            // message driven
                                                            // beans of this jar
                                                            //
                                                            m_mdb
                                                                .processJar(
                                                                ejbJarDD,
                                                                blswDD);
                                                            // stats
                                                            jarCount++;
                                                        }
                                                    }
                                                }
                                            }
                                            // the enclosing jar itself is not
                                            // deployed
                                            continue;
                                        } else {
                                            // if the jar has no entries, we
                                            // must throw the cannot create
                                            // exception
                                            throw cre;
                                        }
                                    } catch (java.util.zip.ZipException ze) {
                                        // //////////////////////////////////////////////////////////
                                        // log this thrown exception and
                                        // rethrow the original exception.
                                        // //////////////////////////////////////////////////////////
                                        SaDebug.log(
                                            new StringBuffer()
                                                .append(
                                                    "Caught ZipException processing jar; rethrowing ")
                                                .append(
                                                    cre)
                                                .toString());
                                        // An archive that is not a valid zip is reported as the
                                        // original descriptor failure, not as a zip error.
                                        throw cre;
                                    } catch (java.io.IOException ioe) {
                                        // //////////////////////////////////////////////////////////
                                        // log this thrown exception and
                                        // rethrow the original exception.
                                        // //////////////////////////////////////////////////////////
                                        SaDebug.log(
                                            new StringBuffer()
                                                .append(
                                                    "Caught java.io.IOException processing jar; rethrowing ")
                                                .append(
                                                    cre)
                                                .toString());
                                        throw cre;
                                    }
                                }
                                // retrieve the ejb jar blsw deployment
                                // descriptor and process the jar
                                blswDdXML =
                                    (
                                        new BlswDeploymentDescriptorExtractor(
                                            ejbJarFile)).getDeploymentDescriptor();
                                blswDD =
                                    new BlswDeploymentDescriptorFile(
                                        ejbJarDD,
                                        blswDdXML);

                                result =
                                    SaProcessEjbJar(
                                        ejbJarDD,
                                        blswDD,
                                        SAPPHIRE_JAR);
                                // As with embedded jars, a processing failure here is only
                                // reported. The jar still goes through CMP and MDB setup and is
                                // counted.
                                if (result != SaResult.SuccessResult) {
                                    instrumentationBean.sendEvent(
                                        "Error",
                                        new StringBuffer()
                                            .append("Can not process EJB Jar ")
                                            .append(
                                            jarName)
                                            .toString());
                                }
                                // setup required environment for CMP
                                SaProcessEjbJarForCmp(ejbJarFile);

                                //
                                // register the message driven beans of this jar
                                //
                                m_mdb.processJar(ejbJarDD, blswDD);
                                // stats
                                jarCount++;
                            } catch (NamingException ce) {
                                SaDebug.log(
                                    new StringBuffer()
                                        .append(
                                            "SaEjbServer.SaLoadJarsFromConfig:  ERROR:  SaLoadHomeInterfaceFromDD - ")
                                        .append(ce.getRootCause() != null
                                            ? ce.getRootCause().getMessage()
                                            : ce.getMessage())
                                        .toString());
                            } catch (SaCannotCreateDescriptorException sca) {
                                SaDebug.log(
                                    new StringBuffer()
                                        .append(
                                            "SaEjbServer.SaLoadJarsFromConfig:  ERROR:  SaLoadHomeInterfaceFromDD - ")
                                        .append(sca.getMessage())
                                        .toString());
                                StringWriter strWriter = new StringWriter(0);
                                sca.printStackTrace(new PrintWriter(strWriter));
                                instrumentationBean.sendEvent(
                                    "Error",
                                    strWriter.toString());
                            }
                        }
                    }
                }
            }
        }
        // add the jars to the class path
        com.tellabex.ejb11.SaEjbUtils.SaAddJarsToClassPath(vJarNames);
        instrumentationBean.sendStat("EJBJarCount", jarCount);
        // A true result means at least one jar reached the end of deployment, not that every jar
        // or bean succeeded. initServer ignores this value.
        return jarCount > 0;
    }

    /**
     *  This SaLoadOtherDdFilesFromConfig method looks in the server's
     * configuration file
     *   for the set of deployment descriptor files to load.  It then loads
     * the descriptors of those files.
     */
    public synchronized boolean SaLoadOtherDdFilesFromConfig() {
        // find the deployment descriptors listed in the config file
        Vector vec = m_profile.getSection("DeploymentDescriptors", new Vector());
        // get an enumeration of the elements
        Enumeration eVec = vec.elements();
        // and walk through that enumerated list
        while (eVec.hasMoreElements()) {
            // grab a string
            String ddName = (String) eVec.nextElement();
            // only look at valid strings
            if (ddName != null) {
                // trim the whitespace
                ddName = ddName.trim();
                // and don't look at comments or lines with an equals sign in
                // front
                int len = ddName.length();
                int pos = ddName.indexOf("=");
                if (!((len <= 0) || ddName.startsWith(";") || (pos == 0))) {
                    // if the line has an equals sign, keep only the portion
                    // to the left of the equals sign
                    if (pos > 0) {
                        ddName = ddName.substring(0, pos);
                    }
                    // now do the actual load of the deployment descriptor
                    SaResult result = SaEjbServer.this.SaGetDdFromDirAndFileSpec(
                        ddName,
                        NON_SAPPHIRE_JAR);
                    // and return false if we break anywhere along the way
                    if (result != SaResult.SuccessResult) {
                        // The first descriptor that fails stops the walk, and later entries are
                        // not loaded.
                        return false;
                    }
                }
            }
        }
        // if all is well, return success
        return true;
    }

    /**
     *  This SaLoadOtherJarsFromConfig method looks in the server's
     * configuration
     *   file for the set of EJB Jars associated with that server, and then
     * in the Jars specified
     *   there.  It loads the deployment descriptor for each Jar it finds
     * there. We do not attempt anything else.
     *   We use the same lookup as the Sapphire Jars to hook into the class
     * loader.
     */
    public synchronized boolean SaLoadOtherJarsFromConfig() {
        String jarName;
        String jarAlias;
        // This vector holds the local names of the jars.
        Vector vJarNames = new Vector();
        // This reads the EjbJars section, which is separate from the SaEjbJars section used for
        // Sapphire jars.
        Vector vec = m_profile.getSection("EjbJars", new Vector());
        // Get the enumeration of all of the entries (room for many)
        Enumeration eVec = vec.elements();
        // now process each of the entries in the enumeration
        while (eVec.hasMoreElements()) {
            // grab the element
            jarName = (String) eVec.nextElement();
            // validate the name
            jarAlias = null;
            if (jarName != null) {
                // remove any whitespace from the name
                jarName = jarName.trim();
                // and ignore any comment lines or empty lines
                int len = jarName.length();
                int index = jarName.indexOf("=");
                if ((len > 0) && !jarName.startsWith(";") && (index != 0)) {
                    // if there's an equal sign in the jar, split it at the
                    // equal sign and take the jar's location from the
                    // right side
                    if (index > 0) {
                        jarAlias = jarName.substring(0, index);
                        jarName = jarName.substring(index + 1).trim();
                    }
                    // ////////////////////////////////////////////////////////////////////
                    // process this jar
                    // ////////////////////////////////////////////////////////////////////
                    vJarNames.addElement(jarName);
                    // ////////////////////////////////////////////////////////////////////
                    // get the jar full path name from the system classpath
                    // ////////////////////////////////////////////////////////////////////
                    jarName = SaEjbServer.SaGetFullPathFromClassPath(jarName);
                    if (jarName != null) {
                        try {
                            SaDebug.log(
                                new StringBuffer()
                                    .append(
                                        "SaEjbServer.SaLoadJarsFromConfig:  jarName = ")
                                    .append(jarName)
                                    .toString());
                            File ejbJarFile = new File(jarName);
                            // The descriptor is only parsed to validate the jar. Its beans are not
                            // processed here.
                            SaEjbJarDeploymentDescriptor.createDeploymentDescriptor(
                                ejbJarFile);
                        } catch (SaCannotCreateDescriptorException sce) {
                            SaDebug.log(
                                new StringBuffer()
                                    .append(
                                        "SaEjbServer.SaLoadOtherJarsFromConfig:  ERROR: ")
                                    .append(sce.getMessage())
                                    .toString());
                            // The first jar with no valid descriptor returns false at once.
                            // SaAddJarsToClassPath is then skipped for all jars, including those
                            // already checked.
                            return false;
                        }
                    }
                }
            }
        }
        // add the jars to the class path
        com.tellabex.ejb11.SaEjbUtils.SaAddJarsToClassPath(vJarNames);
        // True whenever any entry was configured, even if none of them was found.
        return vJarNames.size() > 0;
    }

    /**
     * This method processes the bean descriptors of an ejb-jar.xml.
     *
     * @return com.tellabex.util.SaResult
     * @param beans java.util.Vector
     * @param blswEjbDD com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorFile
     * @param jarType int
     */
    private SaResult SaProcessBeans(
        java.util.Vector beans,
        BlswDeploymentDescriptorFile blswEjbDD,
        int jarType) {
        // ///////////////////////////////////////////////////////////
        // 1. iterate on each of the deployment descriptions contained
        // within the array
        // ///////////////////////////////////////////////////////////
        SaDeploymentDescriptor dd = null;
        int len = beans.size();
        SaResult result;
        for (int i = 0; i < len; i++) {
            // /////////////////////////////////////////////////////
            // 1.1 set up the environment and roles of each bean
            // /////////////////////////////////////////////////////
            dd = (SaDeploymentDescriptor) beans.elementAt(i);
            if (dd != null) {
                // set up the bean's JNDI environment
                result = SaEjbJndiContextManager.setEjbBeanEnvironmentContext(dd);
                if (result.isError()) {
                    // return this named exception type up the stack
                    SaDebug.log(
                        new StringBuffer()
                            .append(
                                "SaEjbServer.SaProcessBeans:  error setting bean JNDI context: ")
                            .append(result.getMessage())
                            .toString());
                    return result;
                }
                // Set the Roles in each Deployed Bean
                SaEjbSecurityManager.setBeanSecurityRoles(dd);
                // /////////////////////////////////////////////////////
                // 1.2 set up the deployment descriptor
                // /////////////////////////////////////////////////////
                if (dd != null) {
                    // Beans from non-Sapphire jars get their environment and roles but no home.
                    // They are recorded by EJB name, and a later bean with the same name replaces
                    // the earlier one.
                    if (jarType == SAPPHIRE_JAR) {
                        result = SaLoadHomeInterfaceFromDD(dd, blswEjbDD);
                        // abort if we met an error at this point
                        if (result != SaResult.SuccessResult) {
                            // return this named exception type up the stack
                            SaDebug.log(
                                new StringBuffer()
                                    .append(
                                        "SaEjbServer.SaProcessBeans:  error loading home from deployment descriptor ")
                                    .append(result.getMessage())
                                    .toString());
                            // The first bean whose home fails to load stops the loop. Beans
                            // processed earlier stay bound and recorded.
                            return result;
                        }
                    } else {
                        // //////////////////////////////////
                        // this is not a sapphire jar.  add
                        // it to the 'other' descriptors.
                        // //////////////////////////////////
                        m_other_dds.put(dd.getEjbName(), dd);
                    }
                }
            }
        }
        // all of our effort was successful.
        return SaResult.SuccessResult;
    }

    /**
     * This method processes a loaded ejb jar from the deployment descriptors established
     * for it at load time
     *
     * @return com.tellabex.util.SaResult
     * @param ejbJarDD com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbJarDeploymentDescriptor
     * @param jarType int
     */
    protected SaResult SaProcessEjbJar(
        com
            .tellabex
            .ejb11
            .deployment
            .sapphire
            .runtime
            .SaEjbJarDeploymentDescriptor ejbJarDD,
        BlswDeploymentDescriptorFile blswEjbDD,
        int jarType) {
        // ///////////////////////////////////////////////////////////////
        // 1. process the loaded jar and its contained beans, setting up the
        // home and meta data interface for that bean
        // ///////////////////////////////////////////////////////////////
        SaResult result = null;
        java.util.Vector beans = ejbJarDD.getBeans();
        // A jar without beans still has its assembly descriptor processed below.
        if ((beans != null) && (beans.size() > 0)) {
            result = SaProcessBeans(beans, blswEjbDD, jarType);
            if (result != SaResult.SuccessResult) {
                SaDebug.log(
                    new StringBuffer()
                        .append(
                            "SaEjbServer.SaProcessEjbJar:  error processing beans - ")
                        .append(result.getMessage())
                        .toString());
                return result;
            }
            SaDebug.log(
                "SaEjbServer.SaProcessEjbJar:  processing of beans completed");
        } else {
            SaDebug.log("SaEjbServer.SaProcessEjbJar:  No entity or session beans!");
        }
        // ///////////////////////////////////////////////////////////////
        // 2. Process the assembly descriptor, which tells us about the users
        // or roles that might act on this jar file
        // ///////////////////////////////////////////////////////////////
        result =
            SaEjbSecurityManager.setAssemblySecurityInfo(
                this,
                ejbJarDD.getAssemblyDescriptor(),
                m_dds);
        // isError() is the test here, while bean loading compares against the SuccessResult
        // instance. The two steps may treat the same result differently.
        if (result.isError()) {
            SaDebug.log(
                new StringBuffer()
                    .append(
                        "SaEjbServer.SaProcessEjbJar:  error processing assembly descriptor - ")
                    .append(result.getMessage())
                    .toString());
            return result;
        }
        SaDebug.log(
            "SaEjbServer.SaProcessEjbJar:  processing of assembly info completed");
        // ///////////////////////////////////////////////////////////////
        // 3. set the method transactions for each of
        // the beans deployed within this jar.
        // ///////////////////////////////////////////////////////////////
        result =
            SaEjbMethodTransactionManager.setMethodTransactions(
                this,
                ejbJarDD.getAssemblyDescriptor(),
                m_dds);
        if (result.isError()) {
            SaDebug.log(
                new StringBuffer()
                    .append(
                        "SaEjbServer.SaProcessEjbJar:  error setting method transactions - ")
                    .append(result.getMessage())
                    .toString());
            return result;
        }
        SaDebug.log(
            "SaEjbServer.SaProcessEjbJar:  processing of method transactions completed");
        // ///////////////////////////////////////////////////////////////
        // 4. return success
        // ///////////////////////////////////////////////////////////////
        return SaResult.SuccessResult;
    }

    /**
     * Process EJBJAR for CMP entities.  Checks to see if there are any entity
     * beans and if so, registers the associated XMl mapping file with the context.
     */
    protected void SaProcessEjbJarForCmp(File ejbJarFile) {
        String docName;
        String mapXml;
        InitialContext ctx;
        CmpJarUtility jarUtil =
            CmpJarUtility.createCmpJarUtility(ejbJarFile);
        // A null utility means the jar gives nothing to set up for CMP, and the jar is skipped.
        if (jarUtil != null) {
            SaDebug.log(
                new StringBuffer()
                    .append("SaProcessEjbJarForCmp: Processing EJBJAR (")
                    .append(ejbJarFile.toString())
                    .append(") for Entity Cmp's")
                    .toString());
            // Get names for each instance of an entity bean within this jar
            Enumeration eNames = jarUtil.getEntityNames();
            while (eNames.hasMoreElements()) {
                String name = (String) eNames.nextElement();
                SaDebug.log(
                    new StringBuffer()
                        .append("Processing Entity Bean ")
                        .append(name)
                        .toString());
                // Set the working entity
                jarUtil.setWorkingEjb(name);
                // Find this entities mapping XML string
                mapXml = jarUtil.getVxmlMappingXml();
                // An entity with no mapping, or one made only of whitespace, is logged and
                // skipped. The remaining entities are still processed.
                if ((mapXml == null) || (mapXml.trim().length() == 0))
                    SaDebug.log(
                        "SaProcessEjbJarForCmp: Entity does not contain a mapping file!");
                else {
                    try {
                        // The mapping is bound as "<entity name>_entityMap.xml"; for example,
                        // "Account" becomes "Account_entityMap.xml". bind, not rebind, is used, so
                        // a second entity with the same name fails here and the failure is only
                        // logged.
                        docName = new StringBuffer()
							.append(name)
							.append("_entityMap.xml")
							.toString();
                        // A fresh InitialContext with the default environment is used here, not
                        // the context held by SaEnterpriseContextManagerFactory.
                        ctx = new InitialContext();
                        ctx.bind(docName, mapXml);
                        SaDebug.log(
                            new StringBuffer()
                                .append(
                                    "Registered Mapping for document type, ")
                                .append(name)
                                .toString());
                    } catch (Exception e) {
                        SaDebug.log(
                            new StringBuffer()
                                .append(
                                    "Registered Mapping failed for document type, ")
                                .append(name)
                                .toString(),
                            e);
                    }
                }
            }
        }
    }

    /**
     * Sets the JNDI prefix.
     */
    public synchronized boolean SaSetJndiPrefix(String prefix) {
        SaEnterpriseContextManagerFactory.instance().setJndiPrefix(prefix);
        return true;
    }

    /**
     * This method returns the class loader used to load the home and meta
     * data classes of the deployed beans.
     *
     * @return com.tellabex.ejb11.SaEjbClassLoader
     */
    public static com.tellabex.ejb11.SaEjbClassLoader getEjbClassLoader() {
        return m_ejbClassLoader;
    }

    /**
     * This method returns the reference to the ejb user bean if one exists.
     */
    public synchronized SaIEjbUser getEjbUserFactory() {
        return m_ejbUser;
    }

    /**
     * This function returns the design mode status of this server.
     * @return boolean
     */
    public synchronized boolean getIsDesign() {
        return m_isDesign;
    }

    /* (non-Javadoc)
     * @see com.tellabex.ejb11.SaIEjbServer#getProfile()
     */
    public SaProfile getProfile() {
        return m_profile;
    }

    /**
     * This method returns the reference to the ejb transaction bean if one exists.
     */
    public synchronized SaIUserTransactionFactory getUserTransactionFactory() {
        return m_userTransactionFactory;
    }

    private void initDataSources(java.util.Hashtable dataSources) {
        String dsName = null;
        Class dsClass = null;
        Hashtable dsEntries = null;
        // The Hashtable values, not its keys, are taken as data source names.
        java.util.Enumeration dsNames = dataSources.elements();
        while (dsNames.hasMoreElements()) {
            dsName = (String) dsNames.nextElement();
            SaDebug.log(
                new StringBuffer()
                    .append(
                        "SaEjbServer.initDataSources:  creating datasource ")
                    .append(dsName)
                    .toString());
            Context context =
                SaEnterpriseContextManagerFactory
                    .instance()
                    .getJndiContext();

            new SaDataSource(dsName, m_profile, context);
        }
    }

    private void initResources(java.util.Hashtable resources) {
        String resName = null;
        Class resClass = null;
        Hashtable resEntries = null;
        SaIResourceAuthentication resManager = null;
        java.util.Enumeration resNames = resources.elements();
        while (resNames.hasMoreElements()) {
            resName = (String) resNames.nextElement();
            SaDebug.log(
                new StringBuffer()
                    .append("SaEjbServer.initResources:  creating resource ")
                    .append(resName)
                    .toString());
        }
    }

    /**
     * Initializes the server from the given profile, deploys the configured
     * jars and starts the server threads.
     */
    public synchronized SaResult initServer(
        SaProfile profile,
        boolean designMode) {
        SaDebug.log("SaEjbServer.initServer:  beginning initialization");
        // The version check runs before any field is set, so an aborted start leaves the server
        // untouched and returns result code 1.
        if (System.getProperty("java.version").startsWith("1.1")) {
            SaDebug.log(
                "**********************************************");
            SaDebug.log(
                "* SaEjbServer.initServer:  The EJB server requires  the JDK 1.2 or greater.  The EJB 1.1 Server initialization  has been aborted.");
            SaDebug.log(
                "**********************************************");
            return new SaResult(
                "Ejb Server requires JDK 1.2 or greater.",
                SaResult.INFORMATION);
        }
        m_profile = profile;
        m_isDesign = designMode;
        // The MDB server must exist before SaLoadJarsFromConfig runs, because every deployed jar
        // is passed to m_mdb.processJar. It is also needed by the dead connection monitor built
        // next.
        m_mdb = new SaMdbServer(profile);
        m_dcdMonitor = new SaDeadJmsConnectionMonitor(m_mdb, profile);
        // Attempt to make the thread a daemon thread
        try {
            // The daemon flag must be set before the thread is started, or Thread.setDaemon throws
            // IllegalThreadStateException. As a daemon it does not keep the JVM alive.
            m_dcdMonitor.setDaemon(true);
        } catch (Exception e) {
            SaDebug.log(
                "SaEjbServer: cannot set Dead Connection Monitor thread to daemon.");
        }
        // Register the package of the URL protocol handlers
        System.setProperty(
            "java.protocol.handler.pkgs",
            "com.tellabex.net");
        // Initialize the SaEnterpriseContextManagerFactory
        SaEnterpriseContextManagerFactory.instance().initialize(profile);
        // Load the User Factory if specified
        SaLoadIEjbUser();
        // find the saclasses directory
        SaFindSaClassesDir();
        SaDebug.log("SaEjbServer.initServer:  saclasses dir found");
        // set our return stub types
        setReturnStubType();
        // retrieve the ejb jars, find the deployment descriptor within them,
        // then deploy those jars, exporting their beans to the name server
        SaLoadJarsFromConfig();
        // retrieve the other jars listed in the configuration
        SaLoadOtherJarsFromConfig();
        // load the deployment descriptors listed in the configuration
        SaLoadDdFilesFromConfig();
        // load the other deployment descriptors listed in the configuration
        SaLoadOtherDdFilesFromConfig();
        // Set up the JNDI object factories
        setJndiObjectFactories();
        // Set a security manager as specified from the profile
        boolean setSecurityManager = m_profile.getBoolean("ejb", "enableSecurityMgr", false);
        if (setSecurityManager) {
            // The security manager is installed only after all jars are deployed, so deployment
            // itself runs without it.
            System.setSecurityManager(new EjbSecurityManager());
        }
        // Create and run the idle sessionEJB cleaner
        m_reaper = new SessionEjbReaper();
        // Attempt to make the thread a daemon thread
        try {
            m_reaper.setDaemon(true);
        } catch (Exception e) {
            SaDebug.log(
                "SaEjbServer: cannot set reaper thread to daemon.");
        }
        m_reaper.start();
        // Start any user JMS listeners
        m_mdb.startAll();
        // Start Dead Client monitor thread
        if (m_profile.getBoolean("mdb", "pingEnabled", false))
            m_dcdMonitor.start();
        else {
            SaDebug.log(
                "SaEjbServer: MDB Connection Ping is DISABLED");
			m_dcdMonitor = null;
		}
		// We are in business...
		m_initialized = true;
		return SaResult.SuccessResult;
	}

	/**
	 * This method indicates a previous invocation of the init method was successful.
	 */
	public static boolean isServerInitialized() {
		return m_initialized;
	}

	/**
	 * Returns whether RMI stubs are returned.
	 */
	public boolean returnRmiStubs() {
		return m_returnRmiStubs;
	}

	/**
	 * Returns whether UBS stubs are returned.
	 */
	public boolean returnUbsStubs() {
		return m_returnUbsStubs;
	}

	/**
	 * This method allow the user to set the implementation of the SaIEjbUser interface.
	 */
	public synchronized void setEjbUserFactory(SaIEjbUser ejbUser) {
		m_ejbUser = ejbUser;
	}

	/**
	 *  This sets the JNDI object factories from the profile, always
	 * including the data source object factory.
	 */
	private void setJndiObjectFactories() {
		// want to list each factory separated by a colon
		String dbFactory = "com.tellabex.ejb11.resources.SaDataSourceObjectFactory";
		// Without a profile the object factories property is left untouched.
		if (m_profile != null) {
			String objFactories =
				m_profile.getString("Resources", "objectFactories", null);
			SaDebug.log(
				new StringBuffer().append(
					"SaEjbServer.setJndiObjectFactories:  objFactories = ").append(
					objFactories).toString());
			// translate null and comma separation to correct format
			if (objFactories != null) {
				// The value is converted to the colon-separated list used by
				// java.naming.factory.object, and the data source factory is appended when it is
				// missing. For example, "a.F1,a.F2" becomes
				// "a.F1:a.F2:com.tellabex.ejb11.resources.SaDataSourceObjectFactory". The
				// presence test is a substring match.
				if (objFactories.indexOf(dbFactory) < 0)
					objFactories += "," + dbFactory;
				objFactories = objFactories.replace(',', ':');
			} else {
				objFactories = dbFactory;
			}
			SaDebug.log(
				new StringBuffer().append(
					"SaEjbServer.setJndiObjectFactories:  setting java.naming.factory.object to ").append(
					objFactories).toString());

			// This sets a JVM-wide system property, so it affects every InitialContext created
			// afterwards in this JVM.
			System.setProperty(Context.OBJECT_FACTORIES, objFactories);
		}
	}

	/**
	 * Set the value which determines what kind of stubs will be returned.
	 * Rmi being the true defalt.
	 */
	protected void setReturnStubType() {
		boolean returnRmiStubs =
			m_profile.getBoolean("SaJNDI", "returnRMIStubs", true);
		m_returnUbsStubs =
			m_profile.getBoolean("SaJNDI", "returnUbsStubs", false);
		// override
		m_returnRmiStubs =
			(m_returnUbsStubs && returnRmiStubs) ? false : returnRmiStubs;
	}

	/**
	 * This method allow the user to set the implementation of the SaIUserTransactionFactory interface.
	 */
	public synchronized void setUserTransactionFactory(SaIUserTransactionFactory ejbTrans) {
		m_userTransactionFactory = ejbTrans;
	}

	/**
	 * This method stops the session reaper and shuts down the transaction
	 * manager, the passivation manager and the MDB server.
	 *
	 * @return void
	 */

	public void shutdown() {
		if (System.getProperty("java.version").startsWith("1.1")) {
			SaDebug.log("SaEjbServer: java version must be 1.2ff.");
			return;
		}
		boolean abort = false;
		try {
			// Halt the Reaper
			try {
				m_reaper.terminateThread();
				m_reaper.interrupt();
			} catch (SecurityException se) {
				SaDebug.log("SaEjbServer: Security Exception on reaper thread interrupt.");
				abort = true;
			}
			// If interrupting the reaper is refused, join is skipped so shutdown does not wait on
			// a thread that may never stop. Otherwise join waits with no time limit.
			if (!abort) {
				// block while session thread is reaping beans...
				m_reaper.join();
			}
		} catch (Exception ie) {
		} finally {
			// Cleanup TM / PassivationManager / MDB
			try {
				// The transaction manager and passivation manager are shut down in separate try
				// blocks, so a failure in one does not stop the other or the MDB shutdown.
				SaTransactionManagerFactory.SaGetTransactionManager().shutdown();
			} catch (Exception e) {
				SaDebug.log("SaEjbServer: Exception caught in TM shutdown."+e);
			}
			try {
				PassivationManagerFactory.getPassivationManager().shutdown();
			} catch (Exception e)
			{
				SaDebug.log("SaEjbServer: Exception caught in passivation cleanup."+e);
			}
			m_mdb.stopAll();
		}
	}

	/**
	 *  This unbindEjb method takes an ejb name and
	 * unbinds the home interface bound under that name.
	 */
	public void unbindEjb(String ejbName) {
		try {
			// The name is unbound exactly as given, with no JNDI prefix added. If the unbind in
			// the main context fails, the internal context is not tried.
			SaEnterpriseContextManagerFactory.instance().getJndiContext().unbind(
				ejbName);
			SaDebug.log(
				new StringBuffer().append("SaEjbServer.unbindEjb:  unbind of ejb ").append(
					ejbName).append(
					" succeeded").toString());
			if (SaEnterpriseContextManagerFactory
				.instance()
				.isJndiRemote())
				SaEnterpriseContextManagerFactory
					.instance()
					.getInternalJndiContext()
					.unbind(ejbName);
		} catch (javax.naming.NamingException ne) {
			// errors are only logged
			SaDebug.log(
				new StringBuffer().append("SaEjbServer.unbindEjb:  error unbinding ejb ").append(
					ejbName).toString());
		}
	}
}
