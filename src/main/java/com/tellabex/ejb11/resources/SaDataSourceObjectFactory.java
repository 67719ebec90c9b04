package com.tellabex.ejb11.resources;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.jdbc.SaDataSource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;

/**
 * Makes the data source a resource name stands for: the profile section of that name, with
 * type=javax.sql.DataSource, holds the SaDataSource settings. One data source is made per name
 * and kept; its authentication type follows the resource-ref (j2ee.resource.auth.type).
 */
public class SaDataSourceObjectFactory extends SaAbstractObjectFactory {

    private static final Hashtable m_dataSources = new Hashtable();

    public SaDataSourceObjectFactory() {
        m_resourceType = "javax.sql.DataSource";
    }

    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment)
        throws Exception {
        // Any other object is left to the next factory.
        if (!isCorrectObjectFactory(refObj))
            return null;

        String resName = ((String) refObj).trim();
        SaDataSource ds;
        synchronized (m_dataSources) {
            ds = (SaDataSource) m_dataSources.get(resName);
            if (ds == null) {
                SaProfile profile = SaEjbRuntimeContext.getProfile();
                if (profile == null && SaAppLookup.SaGetCurrentApp() != null)
                    profile = SaApp.getLastConfig();
                SaDebug.log("SaDataSourceObjectFactory.getObjectInstance:  creating data source " + resName);
                ds = new SaDataSource(resName, profile, nameCtx);
                m_dataSources.put(resName, ds);
            }
        }
        if (environment != null && environment.get(AUTH_TYPE) != null)
            ds.setResourceAuthentication((String) environment.get(AUTH_TYPE));
        return ds;
    }
}
