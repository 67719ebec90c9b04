/*
 * Resolves EJB session beans for the app runtime. SaGetObject splits an instance string into a
 * bean name and create arguments, and reuses a remote object already cached in the app's state or
 * session. Otherwise it finds the bean's EJBHome through SaGetRuntimeHome, picks a create method
 * by argument count, converts the string arguments, invokes create and caches the result.
 * SaGetObjectTypes and SaGetObjectNames list session remote interfaces and the parameter
 * signatures of their homes' create methods, starting the EJB server through SaStartEjbServer when
 * none is running. Home lookup tries the server's descriptors and JNDI context first, then the
 * server's other descriptors with JNDI settings read from the profile.
 */
package com.tellabex.ejb11;

import Sa.SaConverters;
import Sa.SaIConverter;
import Sa.SaINameService;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaIiopAppClassFactory;
import TorreNo.SaJarUtils;
import TorreNo.SaLib;
import TorreNo.SaProfile;
import TorreNo.SaRequest;
import TorreNo.SaRuntimeContext;
import TorreNo.SaSimpleDs;
import TorreNo.SaSimpleNameService;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;

public class SaEjbSessionNS extends SaSimpleNameService implements SaINameService
{
    /**
     * Separator used both to join create-parameter type names in SaGetParamSig and to split an
     * instance string into bean name and argument values in SaGetObject, so the two formats match
     * only while both read this field.
     */
    public static String m_sep          = new String("|");

    public SaEjbSessionNS()
    {
    }

    /**
     * Builds a JNDI InitialContext from profile section lines of the form name=value. Non-string
     * or empty entries, lines starting with ';', and lines without a name or value are skipped.
     * Null is returned for a null vector or when context creation throws.
     */
    public Context GetContextFromVector(Vector vec)
    {
        if (vec == null)
        {
            return null;
        }

        int size = vec.size();
        Hashtable env = new Hashtable();

        for (int i = 0; i < size; i++)
        {
            Object ob = vec.elementAt(i);
            if (ob == null)
            {
                continue;
            }

            if (ob instanceof String == false)
            {
                continue;
            }

            String str = (String)ob;

            int len = str.length();
            if (len < 1)
            {
                continue;
            }

            if (str.charAt(0) == ';')
            {
                continue;
            }

            int pos = str.indexOf("=");
            // pos > 0 rejects a missing '=' and an empty name, and pos < len-1 rejects an empty
            // value; e.g. 'a = b' has pos 2 and len 5, giving name 'a' and value 'b', while 'a='
            // is dropped. A later duplicate name overwrites an earlier one in env.
            if ((pos > 0) && (pos < len -1))
            {
                String nm = str.substring(0, pos).trim();
                String val = str.substring(pos+1).trim();

                if ((nm != null) && (val != null))
                {
                    env.put(nm,val);
                }
            }
        }

        // Create initial context.
        try 
        {
            // Any failure to create the context, such as an unloadable factory class, is swallowed
            // and yields null, so callers can fall back to another context.
            Context ctx = new InitialContext(env);
            if (ctx != null)
                return ctx;
        } catch (Exception e) 
        {
        }

        return null;

    }

    /**
     * Returns the first public method named create (per SaIsMethodOk) whose parameter count equals
     * numArgs. getMethods has no defined order, so when several create overloads share that count,
     * which one is chosen is not fixed.
     */
    public Method SaGetCreateMethodFromEJbHome(Object ejbHome, int numArgs)
    {

        if (ejbHome == null)
        {
            return null;
        }

        if (numArgs < 0)
        {
            return null;
        }

        Method[] ms = ejbHome.getClass().getMethods();
        if (ms == null)
        {
            return null;
        }

        int size = ms.length;

        for (int i = 0; i < size; i++)
        {
            if (SaIsMethodOk(ms[i]))
            {
                Class[] params = ms[i].getParameterTypes();
                if (params == null && numArgs == 0)
                    return ms[i];

                if (numArgs == params.length)
                    return ms[i];
            }
        }

        return null;
    }


    /**
     * With no context, the class named clsName is loaded and the Class object itself is returned
     * instead of a bean. A context that is not an SaSimpleDs leaves no profile and yields null.
     * Exceptions are printed, and whatever retObject held at that point is returned.
     */
    public Object SaGetObject(String clsName, String instName, Object context, Hashtable props)
    {
        if (clsName == null)
        {
            return null;
        }

        if (instName == null)
            instName = clsName;

        Object  retObject = null;
        SaApp app = null;

        try
        {
            //
            // Load the class from this name space
            //
            if (context == null)
            {
                retObject = Class.forName(clsName);
                return retObject;
            }

            // Obtain profile - either master or from the
            // app object from the session
            String[] params = null;


            if (instName != null)
            {
                // The first delimited part is the bean's EJB name and the rest are create
                // arguments: if 'Cart|1|x' splits into three parts, the name becomes 'Cart' and
                // params becomes {'1','x'}, selecting a two-argument create. A single part leaves
                // params empty, so the no-argument create is used.
                params      = SaLib.SaDelimtedStringToStringsEx(instName, m_sep);
                instName    = params[0];

                if (params.length > 1)
                {
                    String[] tempParams = new String[params.length-1];
                    System.arraycopy(params,1,tempParams,0,params.length-1);
                    params = tempParams;
                }
                else
                    params =null;
            }

            if (params == null)
            {
                // Empty string - create is void
                params = new String[0];
            }

            SaProfile prof = null;

            if (context == null)
            {
                SaRuntimeContext rc = SaRuntimeContext.getContext();
                if (rc != null)
                {
                    prof    = rc.getMasterProfile();
                }
            }
            else
            if (context instanceof SaSimpleDs)
            {
                SaSimpleDs ds = (SaSimpleDs)context;
                SaRequest req = ds.getRequest();
                if (req == null)
                {
                    System.err.println("ERROR: Can't find app instance.");
                    return null;
                }

                app = req.getApp();
                if (app == null)
                {
                    System.err.println("ERROR: Can't find app instance.");
                    return null;
                }

                prof = app.SaGetConfig();

                if (prof == null)
                {
                    return null;
                }

            }

            if (prof == null)
            {
                return null;
            }

            // We have the profile

            if (app != null)
            {
                // A remote object created earlier under this name is reused, checking app state
                // first and the session second, the same order in which storeRemoteInSession
                // writes them.
                retObject = app.SaGetStateObject("SA_EJB_STATEFUL_SESSION::" + instName);
                if (retObject == null)
                {
                    retObject = app.getSessionObject("SA_EJB_STATEFUL_SESSION::" + instName);
                }
                if (retObject != null)
                {
                    return retObject;
                }
            }


            // Get the runtime home for the bean
            EJBHome home    = SaGetRuntimeHome(null, prof, instName);
            if (home == null)
            {
                return null;
            }

            // Retrieve the 'Create' method from the Home
            // that has the  number of arguments

            Method m = SaGetCreateMethodFromEJbHome(home, params.length);

            // Only a create whose argument count exactly matches the number of argument strings is
            // tried; overloads with other counts are never considered.
            if (m == null)
            {
                return null;
            }

            // Now we need to make the parameters

            Class[] tparams = m.getParameterTypes();
            Object[] iparams = null;

            if (tparams == null)
            {
                iparams = new Object[0];
                retObject = m.invoke(home, iparams);
                storeRemoteInSession(app, retObject, instName);

                return retObject;
            }

            iparams = new Object[tparams.length];

            // Each argument string is converted according to the declared parameter type;
            // parameters with no converter are filled from the app's temporary storage table
            // instead.
            SaMakeParamsFromStrings(tparams, iparams, params, app.getTempStorage().getTable());

            // invoke the create method
            retObject   = m.invoke(home, iparams);


            // Caching the new remote under the instance name lets later calls with the same name
            // reuse it instead of calling create again.
            storeRemoteInSession(app, retObject, instName);


        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println (e.getMessage());
            return retObject;
        }

        return retObject;
    }

    /**
     * Falls back to the EJB descriptors only when the superclass returns no names. The result
     * starts with an empty entry, followed by one m_sep-joined signature per create method of the
     * home class of each descriptor whose remote interface equals clsName.
     */
    public String[] SaGetObjectNames(String clsName, Object context, Hashtable props)
    {
        String    sstrs[] = super.SaGetObjectNames(clsName,context,props);
        if ((sstrs != null) && (sstrs.length > 0))
        {
            return(sstrs);
        }

        if (clsName == null)
        {
            return null;
        }

        // If no EJB server is running, one is started with the current app's profile or, failing
        // that, the master profile, and then fetched again; a server that is still missing yields
        // null.
        SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
        if (server == null)
        {
            SaProfile prof = null;

            SaApp app = SaAppLookup.SaGetCurrentApp();
            if (app != null)
            {
                prof = app.SaGetConfig();
            }
            if (prof == null)
            {
                SaRuntimeContext rc = SaRuntimeContext.getContext();
                if (rc != null)
                {
                    prof    = rc.getMasterProfile();
                }
            }

            SaStartEjbServer.SaStartEjbServer(prof, true);
            server = SaStartEjbServer.SaGetEjbServer();
        }

        if (server == null)
        {
            return null;
        }


        // Get the descriptors
        Hashtable dds = server.SaGetDDs();
        if (dds == null)
        {
            return null;
        }

        Vector   vec    = new Vector();
        // elements() walks the table's values, which are the deployment descriptors; null and
        // non-descriptor values are skipped.
        Enumeration keys = dds.elements();
        String  hName   = null;

        vec.addElement("");

        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            if (key == null)
            {
                continue;
            }

            if (key instanceof SaDeploymentDescriptor == false)
            {
                continue;
            }

            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)key;

            // Is this a descriptor of interest
            if (clsName.equals(dd.getRemote()))
            {
                hName   = dd.getHome();         // The home to use

                SaGetParamSigs(hName,vec);
            }
        }

        return SaJarUtils.SaConvertStrVecToArray(vec);
    }

    /**
     * Returns the remote interface names of session descriptors, first from SaGetDDs and then from
     * SaGetOtherDDs. A name present in both tables appears twice, since the vector is not
     * deduplicated. If the other table is null, only the first table's names are returned.
     */
    public String[] SaGetObjectTypes(Object context, Hashtable props)
    {
        String sstrs[] = super.SaGetObjectTypes(context,props);
        if ((sstrs != null) && (sstrs.length > 0))
        {
            return(sstrs);
        }

        SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
        if (server == null)
        {
            SaProfile prof = null;

            SaApp app = SaAppLookup.SaGetCurrentApp();
            if (app != null)
            {
                prof = app.SaGetConfig();
            }
            if (prof == null)
            {
                SaRuntimeContext rc = SaRuntimeContext.getContext();
                if (rc != null)
                {
                    prof    = rc.getMasterProfile();
                }
            }

            SaStartEjbServer.SaStartEjbServer(prof, true);
            server = SaStartEjbServer.SaGetEjbServer();
        }

        if (server == null)
        {
            return null;
        }


        // Get the deployment descriptors from the server
        Hashtable dds = server.SaGetDDs();
        if (dds == null)
        {
            return null;
        }

        Vector   vec    = new Vector();
        Enumeration keys = dds.elements();

        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            if (key == null)
            {
                continue;
            }

            if (key instanceof SaDeploymentDescriptor == false)
            {
                continue;
            }

            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)key;
            // Is this a session descriptor
            if (SaIsThisDdOk(dd))
            {
                // Add to the results list
                vec.addElement(dd.getRemote());
            }
        }

        // Add the session descriptors from the
        // other descriptors of the server
        dds = server.SaGetOtherDDs();
        if (dds == null)
        {
            return SaJarUtils.SaConvertStrVecToArray(vec);
        }

        keys = dds.elements();

        while(keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            if (key == null)
            {
                continue;
            }

            if (key instanceof SaDeploymentDescriptor == false)
            {
                continue;
            }

            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)key;

            if (SaIsThisDdOk(dd))
            {
                vec.addElement(dd.getRemote());
            }
        }

        return SaJarUtils.SaConvertStrVecToArray(vec);
    }

    /**
     * Joins the declared type names of the method's parameters with m_sep. A two-parameter method
     * gives 'T1|T2', where each part comes from SaEjbUtils.SaGetJavaDeclType, and a no-argument
     * method gives an empty string.
     */
    public static String SaGetParamSig(Method m)
    {
        StringBuffer buf = new StringBuffer();

        if (m == null)
        {
            return null;
        }

        Class[] params = m.getParameterTypes();

        if (params == null)
        {
            return null;
        }

        int size    = params.length;
        String val  = null;

        for (int i = 0; i < size; i++)
        {
            val = SaEjbUtils.SaGetJavaDeclType(params[i]);
            buf.append(val);

            if (i < size-1)
            {
                buf.append(m_sep);
            }
        }

        return buf.toString();
    }

    /**
     * Appends the signature of every create method of clsName, loaded through the EJB class
     * loader, to ivec, or to a new vector when ivec is null. Any load or reflection exception
     * leaves the vector with whatever was added so far and returns it.
     */
    public Vector SaGetParamSigs(String clsName, Vector ivec)
    {
        if (clsName == null)
        {
            return ivec;
        }

        // If null vector then create
        Vector vec = null;
        if (ivec == null)
        {
            vec = new Vector();
        }
        else
            vec = ivec;

        try
        {
            Class cls   = SaEjbServer.getEjbClassLoader().loadClass(clsName);
            Method[] ms = cls.getMethods();

            if (ms == null)
            {
                return vec;
            }

            int size = ms.length;
            for (int i = 0; i < size; i++)
            {
                if (SaIsMethodOk(ms[i]))
                {
                    // Create a row with the params
                    // as a string
                    String sig = SaGetParamSig(ms[i]);
                    
                    if (sig != null)
                    {
                        // Add the sig
                        vec.addElement(sig);
                    }
                }
            }

            return vec;
        }
        catch(Exception e)
        {
        }

        return vec;
    }


    /**
     * Finds the EJBHome whose descriptor has instName as its EJB name. If the first pass over the
     * server's descriptors and JNDI context returns nothing, a second pass searches the server's
     * other descriptors and builds the lookup name and context from profile settings.
     */
    public EJBHome SaGetRuntimeHome(SaApp app, SaProfile prof, String instName)
    {
        if ((prof == null) || (instName == null))
        {
            return null;
        }

        // Get the EJB server and ask for
        // the base dd
        SaIEjbServer    server  = null;

        SaIEjbServer    aServer = SaStartEjbServer.SaGetEjbServer();
        if ((aServer != null) && (aServer instanceof SaIEjbServer))
        {
            server = aServer;
        }
        else
        {
            // With no running server, one is started with this profile before its descriptors are
            // read.
            SaStartEjbServer.SaStartEjbServer(prof, false);
            server = SaStartEjbServer.SaGetEjbServer();
        }

        if (server != null)
        {
            Hashtable dds = server.SaGetDDs();
            Context jndiCtx = null;
 
            // to see if we have any thing
            jndiCtx = server.SaGetJndiCtx();
            String      hName = null;

            // We have it - so try
            if ((dds != null) && (jndiCtx != null))
            {
                Enumeration keys = dds.elements();

                // The server's JNDI prefix is prepended to the EJB name; prefix 'ejb/' with name
                // 'Cart' gives lookup name 'ejb/Cart'.
                String  jndiPref= server.SaGetJndiPrefix();
                String lName = null;

                // We search for the descriptor with the
                // instance name as the ejb name and then
                // look up the home under that name
                while(keys.hasMoreElements())
                {
                    Object key = keys.nextElement();
                    if (key == null)
                    {
                        continue;
                    }

                    if (key instanceof SaDeploymentDescriptor == false)
                    {
                        continue;
                    }

                    SaDeploymentDescriptor dd = (SaDeploymentDescriptor)key;

                    // Is this a descriptor of interest
                    if (isCorrectDD(dd, instName))
                    {
                        hName   = dd.getEjbName();      // The home to use
                        if (hName == null)
                        {
                            continue;
                        }

                        if (jndiPref != null)
                            lName = jndiPref + hName;
                        else
                            lName = hName;
                    }

                    try
                    {
                        // A host-and-port-qualified name is tried before the plain one: a
                        // host/port string 'h:1099' gives lookup 'h_1099_' followed by the lookup
                        // name. A failed qualified lookup falls through silently to the plain
                        // name.
                        String pref = SaIiopAppClassFactory.SaGetHostPortString();
                        if (pref != null && pref.length() > 0) {
                            pref = pref.replace(':','_');
                            try {
                                Object home = jndiCtx.lookup(pref+"_"+lName);
                                if (home instanceof EJBHome)
                                {
                                    return (EJBHome)home;
                                }
                            }
                            catch(Exception e) {}
                        }
                        // A lookup that throws, or that returns something other than an EJBHome,
                        // is ignored, and the loop moves on to the next descriptor.
                        Object home = jndiCtx.lookup(lName);
                        if (home instanceof EJBHome)
                        {
                                return (EJBHome)home;

                    }
                }
                    catch(Exception e)
                    {
                    }
                }
            }

        }


        // Failed to find a match
        // The bean may not be in the repository. Now we have to try and find
        // it ourselves using the descriptors from the server. and then to load the
        // home manually

        // Get the descriptors
        Hashtable dds = server.SaGetOtherDDs();
        // Holds the last descriptor examined; the loop below stops at the first one whose EJB name
        // matches and is non-null.
        SaDeploymentDescriptor  dd  = null;

        if (dds != null)
        {
            Enumeration keys = dds.elements();
            String  hName    = null;

            while(keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                if (key == null)
                {
                    continue;
                }

                if (key instanceof SaDeploymentDescriptor == false)
                {
                    continue;
                }

                dd = (SaDeploymentDescriptor)key;

                // Is this a descriptor of interest
                if (isCorrectDD(dd, instName))
                {
                    hName = dd.getEjbName();      // The home to use
                    if (hName == null)
                    {
                        continue;
                    }

                    break;
                }
            }
        }
        // The descriptor is checked again because the loop can end without a break, leaving dd as
        // the last non-matching entry.
        if ((dd != null) && isCorrectDD(dd, instName))
        {
            String sectName = dd.getRemote();
            //
            // Find the JNDI prefix.
            // The prefix may be in the section named after the remote interface,
            // in the [sapphire] section or come from the server
            String jndiPrefix = prof.getString(sectName, "jndiPrefix", null);
            if (jndiPrefix == null)
            {
                jndiPrefix = prof.getString("sapphire", "jndiPrefix", null);
            }
            if (jndiPrefix == null)
            {
                jndiPrefix  = server.SaGetJndiPrefix();
            }

            // OK we now have the name of the JNDI name that we need to look up
            String  homeName    = dd.getEjbName();

            // With no prefix from any source, the bare EJB name is the lookup name.
            if (jndiPrefix != null)
                homeName    = jndiPrefix + homeName;

            //
            // Now to get the context
            Context jndiCtx = null;     // used to store ctx
            //
            // Now what context is to be used to retrieve the
            // object
            // Create a context from the remote interface's JNDI section
            // or else from the [JNDI] section
            Vector section = prof.getSection(sectName + "JNDI", null);
            // For remote 'com.x.Cart', the first section tried is 'com.x.CartJNDI'.
            if (section == null)
            {
                section = prof.getSection("JNDI",null);
            }
            if (section != null)
            {
                jndiCtx = GetContextFromVector(section);

            }
            // If neither section exists or its context cannot be built, the server's own JNDI
            // context is used.
            if (jndiCtx == null)
            {
                // last one
                jndiCtx = server.SaGetJndiCtx();

            }

            if (jndiCtx == null)
            {
                return null;
            }

            // Lookup failures are swallowed, so the method ends with null rather than throwing.
            try
            {
                //
                // Lookup the object
                Object home = jndiCtx.lookup(homeName);
                if (home instanceof EJBHome)
                {
                    return (EJBHome)home;
                }

            }
            catch(Exception e)
            {
            }
        }

        return null;
    }
    /**
     * Only methods named create qualify, whatever their parameters or return type; this filter
     * drives both create selection in SaGetCreateMethodFromEJbHome and the signature listing in
     * SaGetParamSigs.
     */
    public boolean SaIsMethodOk(Method m)
    {
        if (m == null)
        {
            return false;
        }

        if ("create".equals(m.getName()))
            return true;

        return false;
    }


    /**
     * Any descriptor that is not an SaSessionDescriptor is rejected, so only session beans are
     * listed as object types.
     */
    public boolean SaIsThisDdOk(SaDeploymentDescriptor dd)
    {
        if (dd == null)
        {
            return false;
        }

        if (dd instanceof SaSessionDescriptor == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Fills params by converting each value string to the matching declared type. Returns false
     * without touching params when any array is null or the three lengths differ.
     */
    public static boolean SaMakeParamsFromStrings(Class[] typs, Object[] params, String[] values, Hashtable store)
    {
        // Are they null else return
        if ((params == null) || (values == null) || (typs == null))
        {
            return false;
        }

        // Are they all the same size
        if (params.length != values.length)
        {
            return false;
        }

        if (typs.length != values.length)
        {
            return false;
        }

        // Iterate through the values and convert
        int len = params.length;

        // Declaration strings
        String[] pds = new String[len];

        for (int i = 0; i < len; i ++)
        {
            pds[i] = typs[i].getName();


            // Is there a converter for this class type

            SaIConverter conv = SaConverters.getConverter(pds[i]);
            Object newob = null;

            // When a converter is registered for the type's class name, it parses the string.
            // Otherwise the value string is ignored and the object stored under
            // '<className>::SA_TEMP_STORE' is used, e.g. 'java.util.Date::SA_TEMP_STORE', leaving
            // null if nothing is stored there.
            if (conv != null)
            {
                newob = conv.setAsString(values[i]);
            }
            else
            {
                // See if the name can be retrieved from
                // the cache
                if (store != null)
                {
                    newob = store.get(pds[i]+ "::" + "SA_TEMP_STORE");
                }

            }

            // Finished
            params[i] = newob;
        }

        // finished
        return true;
    }

    public void SaReturnObject(Object ob, String instName, Object context)
    {
        if (ob == null)
        {
            return;
        }
    }

    public boolean SaTransact(Object ob, String instName, Object context, String cmd)
    {
        return true;
    }

    /**
     * Returns the first session descriptor in the running server's descriptors whose EJB name
     * equals name. Returns null when the server is not an SaEjbServer, lacks descriptors or a JNDI
     * context, or has no matching session descriptor.
     */
    private SaSessionDescriptor getDeploymentDescriptor(String name)
    {
        // Get the EJB server and ask for
        // the base dd

        SaIEjbServer aServer = SaStartEjbServer.SaGetEjbServer();

        if ((aServer != null) && (aServer instanceof SaEjbServer))
        {
            SaEjbServer server  = (SaEjbServer) aServer;
            Hashtable dds = server.SaGetDDs();
            Context jndiCtx = null;
 
            // to see if we have any thing
            jndiCtx = server.SaGetJndiCtx();
            Name      hName = null;

            // We have it - so try
            if ((dds != null) && (jndiCtx != null))
            {
                Enumeration keys = dds.elements();

                String  jndiPref= server.SaGetJndiPrefix();
                String lName = null;

                // We search for the session descriptor
                // with the given name as the ejb name
                while(keys.hasMoreElements())
                {
                    Object key = keys.nextElement();
                    if (key == null)
                    {
                        continue;
                    }

                    if (key instanceof SaDeploymentDescriptor == false)
                    {
                        continue;
                    }

                    SaDeploymentDescriptor dd = (SaDeploymentDescriptor)key;

                    // Is this a descriptor of interest
                    if (isCorrectDD(dd, name))
                    {
                        if (dd instanceof SaSessionDescriptor)
                        {
                            return (SaSessionDescriptor)dd;
                        }
                    }
                }
            }
        }

        return null;
    }
    /**
     * Matches by EJB name only, using exact, case-sensitive equality; a null descriptor or a null
     * name never matches.
     */
    public boolean isCorrectDD(SaDeploymentDescriptor dd, String name)
    {
        if (dd == null)
        {
            return (false);
        }

        if (name == null)
        {
            return(false);
        }

        if (name.equals(dd.getEjbName()))
        {
            return true;
        }
        return false;
    }
    /**
     * Writes the remote under 'SA_EJB_STATEFUL_SESSION::' plus the instance name, the key
     * SaGetObject reads back. If SaSetStateObject returns false, the remote goes into the session
     * instead. app must be non-null here.
     */
    private void storeRemoteInSession(SaApp app, Object remote, String instName)
    {

        // This is called after the remote interface was
        // found. Try to store the remote as a state object
        // of the app for later retrieval


        boolean flag    = app.SaSetStateObject("SA_EJB_STATEFUL_SESSION::" + instName, remote);

        // If it could not be stored as a state object,
        // keep it in the session instead

        if (flag == false)
        {
            SaDebug.log("home_S.cacheServerSideObject:  Object will not serialize, storing in session");
            app.setSessionObject("SA_EJB_STATEFUL_SESSION::" + instName, remote);
        }

        return;
    }

}
