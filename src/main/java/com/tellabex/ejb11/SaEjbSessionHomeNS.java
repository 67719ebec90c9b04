/*
 * Answers name service queries from the deployment descriptors of the running EJB server. All
 * three queries read them through getDescriptors, which starts the server from the runtime profile
 * when none is running, so the first query can carry that start-up cost. Types come from the
 * descriptors' home names and names from their ejb names, while an object is resolved by
 * SaGetRuntimeHome. Descriptors from the main table come before the other table, and only those
 * passing the inherited SaIsThisDdOk check take part.
 */
package com.tellabex.ejb11;

import Sa.SaINameService;

import TorreNo.SaApp;
import TorreNo.SaJarUtils;
import TorreNo.SaProfile;
import TorreNo.SaRequest;
import TorreNo.SaSimpleDs;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Naming scheme for session ejb home requests. The object types are the home interface names
 * of the session beans, the object names are their ejb names, and an object is the home found
 * for an ejb name.
 */
public class SaEjbSessionHomeNS extends SaEjbSessionNS implements SaINameService
{
    public SaEjbSessionHomeNS()
    {
        super();
    }

    /**
     * Resolves instName, an ejb name, to its home. With a null context the class named clsName
     * itself is returned.
     */
    public Object SaGetObject(String clsName, String instName, Object context, Hashtable props)
    {
        if (clsName == null)
        {
            return null;
        }
        // With no instance name the class name doubles as the ejb name, so SaGetObject("X", null,
        // ctx, p) looks up the ejb name "X".
        if (instName == null)
            instName = clsName;

        try
        {
            // A null context skips the server entirely; an unknown class name ends in the catch
            // below and gives null.
            if (context == null)
            {
                return Class.forName(clsName);
            }

            SaApp app = null;
            SaProfile prof = null;
            // The profile comes from the request's application only when the context is an
            // SaSimpleDs whose request has an app with a config; in every other case the runtime
            // profile is used, and app may stay null when passed on.
            if (context instanceof SaSimpleDs)
            {
                SaRequest req = ((SaSimpleDs)context).getRequest();
                if (req != null)
                {
                    app = req.getApp();
                }
                if (app != null)
                {
                    prof = app.SaGetConfig();
                }
            }
            if (prof == null)
            {
                prof = SaEjbRuntimeContext.getProfile();
            }

            return SaGetRuntimeHome(app, prof, instName);
        }
        catch(Exception e)
        {
            // Every failure is printed and turned into null, so a caller cannot tell a missing
            // home from an error.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the ejb names of the beans whose home interface is clsName.
     */
    public String[] SaGetObjectNames(String clsName, Object context, Hashtable props)
    {
        if (clsName == null)
        {
            return null;
        }

        Vector vec = new Vector();
        Enumeration dds = getDescriptors();
        while (dds.hasMoreElements())
        {
            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)dds.nextElement();
            // Compared with equals on clsName, so a descriptor with a null home never matches;
            // several beans sharing one home give several names.
            if (clsName.equals(dd.getHome()))
            {
                vec.addElement(dd.getEjbName());
            }
        }
        return SaJarUtils.SaConvertStrVecToArray(vec);
    }

    /**
     * Lists the home interface names of the beans this scheme accepts.
     */
    public String[] SaGetObjectTypes(Object context, Hashtable props)
    {
        Vector vec = new Vector();
        Enumeration dds = getDescriptors();
        while (dds.hasMoreElements())
        {
            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)dds.nextElement();
            // One entry per descriptor, so a home shared by two beans appears twice.
            vec.addElement(dd.getHome());
        }
        return SaJarUtils.SaConvertStrVecToArray(vec);
    }

    /**
     * The accepted descriptors of the running EJB server, main table first, then the other
     * descriptors. The server is started with the runtime profile when none runs.
     */
    private Enumeration getDescriptors()
    {
        Vector vec = new Vector();
        SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
        if (server == null)
        {
            SaStartEjbServer.SaStartEjbServer(SaEjbRuntimeContext.getProfile(), true);
            // The server is fetched again after the start call; if it is still null, an empty
            // enumeration is returned and every query lists nothing.
            server = SaStartEjbServer.SaGetEjbServer();
        }
        if (server == null)
        {
            return vec.elements();
        }

        Hashtable[] tables = { server.SaGetDDs(), server.SaGetOtherDDs() };
        for (int t = 0; t < tables.length; t++)
        {
            // Either table may be null and is skipped rather than failing the whole listing.
            if (tables[t] == null)
            {
                continue;
            }
            Enumeration values = tables[t].elements();
            while (values.hasMoreElements())
            {
                Object dd = values.nextElement();
                // Values that are not SaDeploymentDescriptor instances are ignored.
                if ((dd instanceof SaDeploymentDescriptor) && SaIsThisDdOk((SaDeploymentDescriptor)dd))
                {
                    vec.addElement(dd);
                }
            }
        }
        return vec.elements();
    }
}
