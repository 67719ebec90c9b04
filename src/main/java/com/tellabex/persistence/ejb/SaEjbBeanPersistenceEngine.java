/*
 * Opens JDBC connections for named data sources through JNDI and keeps one connection per
 * requested name for reuse. login either takes credentials from vendor metadata or, as here since
 * initJDBCMetaXML returns null, from the profile, then looks up "java:comp/env/" plus the resolved
 * name. While reading the profile it also records each source's USESCHEMA value, which
 * getUseSchema later reads.
 */
package com.tellabex.persistence.ejb;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.debug.Debug;
import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.alsalia.db.XmlException;
import com.alsalia.db.jdbc.BeanPersistenceEngine;
import com.alsalia.db.jdbc.JDBCMetaXML;
import com.alsalia.db.jdbc.VendorMetaXML;

import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class SaEjbBeanPersistenceEngine extends BeanPersistenceEngine {

    private static final String PASSWORD = "PASSWORD";
    private static final String USER = "USER";
    private static final String USERNAME = "USERNAME";
    private static final String USESCHEMA = "USESCHEMA";


    // table of data source names to their USESCHEMA setting
    protected Hashtable m_dsnUseSchema;


    SaEjbBeanPersistenceEngine() {
        super();
        if (SaDebug.getEnabled()) {
            Debug.setDebugLevel(Debug.DEBUG_LEVEL_ALL);
            Debug.setDefaultDebugMessageHandler();
        }
    }

    /**
     * Returns true unless login stored a USESCHEMA value for this name; then only a
     * case-insensitive "true" gives true. For example, "TRUE" gives true, "no" gives false, and an
     * unseen name gives true.
     */
    protected boolean getUseSchema(String datasource) {
        if (m_dsnUseSchema != null) {
            Object useDataSource = m_dsnUseSchema.get(datasource);
            if (useDataSource != null) {
                if (((String)useDataSource).equalsIgnoreCase("true")) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returning null sends login down the profile branch; an override returning metadata makes
     * login use the first VendorMetaXML entry's user and password instead.
     */
    protected JDBCMetaXML initJDBCMetaXML(String dsn) {
        return null; // null makes login read the DataSources section of the profile
    }

    protected Connection login(String datasource) throws XmlException{

        Connection aConnection = null;
        String dsn = null;

        // A cached connection skips credential lookup and JNDI; the table is created on the first
        // call.
        if (m_dsnConnList != null) {
            aConnection = (Connection) m_dsnConnList.get(datasource);
        } else {
            m_dsnConnList = new Hashtable();
        }

        //create a hashtable for datasources
        if (m_dsnUseSchema == null) {
            m_dsnUseSchema = new Hashtable();
        }

        // set our version of the VendorMetaXMLObjects
        m_dsnMeta = initJDBCMetaXML(datasource);

        super.setDataSource(datasource);

        if (aConnection == null) {
            String user = "";
            String password = "";
            String useSchema = "";

            if (m_dsnMeta != null) {
                m_vendorMeta = (VendorMetaXML)m_dsnMeta.getVendorMetaXMLObjects().nextElement();
                user = m_vendorMeta.m_user;
                password = m_vendorMeta.m_password;
                dsn = datasource;
            } else {
                // Now we need to retrieve the user data for the data source from the profile
                SaProfile profile = SaEjbRuntimeContext.getProfile();
                // The DataSources section maps the requested name to a JNDI name; with no entry
                // the name itself is used. The resolved name also names the profile section
                // holding credentials.
                dsn = profile.getString("DataSources",datasource,null);
                if (dsn == null)  {
                    dsn = datasource;
                }

                // When that section is absent, user and password stay empty strings; when it is
                // present, a missing key makes them null.
                Hashtable dsEntries = profile.getSectionNameValuePairs(dsn,null);
                if (dsEntries != null) {
                    // USER wins over USERNAME.
                    user = (String)dsEntries.get(USER);
                    if (user == null) {
                        user = (String)dsEntries.get(USERNAME);
                    }
                    password = (String)dsEntries.get(PASSWORD);
                    useSchema = (String)dsEntries.get(USESCHEMA);
                    if (useSchema != null) {
                        // Keyed by the requested name, not the resolved one, because getUseSchema
                        // is given the requested name.
                        m_dsnUseSchema.put(datasource,useSchema);
                    }
                }
            }

            // Any failure is rethrown as XmlException carrying only the message, and nothing is
            // cached, so the next call tries again.
            try {
                InitialContext ctx = new InitialContext();
                DataSource ds = (DataSource)
                ctx.lookup("java:comp/env/" + dsn);

                aConnection = ds.getConnection(user, password);

                // add new connection to user list
                m_dsnConnList.put(datasource, aConnection);

            } catch (Exception e) {
                e.printStackTrace();
                throw new XmlException(e.getMessage());
            }
        }
        return aConnection;
    }
}
