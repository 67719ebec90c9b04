/*
 * Turns a resource name into a cached SaDataSource. The cache is a static table shared by every
 * instance of the factory, and a lookup and its creation happen under the table's lock, so
 * concurrent lookups of one key build only one data source.
 */
package com.tellabex.ejb11.resources;

import TorreNo.SaDebug;

import com.tellabex.jdbc.SaDataSource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;

/**
 * Makes the data source a resource name stands for: the profile section of that name, with
 * type=javax.sql.DataSource, holds the SaDataSource settings. One data source is made and kept
 * per name and authentication type of the resource-ref (j2ee.resource.auth.type).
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
        String auth = (environment == null) ? null : (String) environment.get(AUTH_TYPE);
        SaDataSource ds;
        synchronized (m_dataSources) {
            // Key example: name " jdbc/Orders " with auth Container gives "jdbc/Orders|Container";
            // with no environment or no auth entry the key ends in "|null", an entry separate from
            // any explicit auth type.
            ds = (SaDataSource) m_dataSources.get(resName + "|" + auth);
            if (ds == null) {
                SaDebug.log("SaDataSourceObjectFactory.getObjectInstance:  creating data source " + resName);
                ds = new SaDataSource(resName, getProfile(), nameCtx);
                if (auth != null)
                    ds.setResourceAuthentication(auth);
                m_dataSources.put(resName + "|" + auth, ds);
            }
        }
        return ds;
    }
}
