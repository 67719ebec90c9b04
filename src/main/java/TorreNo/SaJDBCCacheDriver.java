package TorreNo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

public class SaJDBCCacheDriver implements java.sql.Driver 
{
    /**
     * URLs must start with this prefix or with "jdbc:" followed by it.
     */
    public static final String SAPPHIRE_DRIVER_ID = "sapphire:";
    public static final String SAPPHIRE_DRIVER_USER = "user";
    public static final String SAPPHIRE_DRIVER_PASSWORD = "password";
    public static final String SAPPHIRE_DRIVER_CLIENT = "client";
    public static final String SAPPHIRE_DRIVER_CLASS = "driver";
    public static final String DEFAULT_CONNECTION_CLASS = "TorreNo.SaJDBCCacheConnectionExt";
    
    public static final String CACHE_DRIVER_CONFIG_SECTION = "JDBCCacheDriver";
    public static final String CACHE_DRIVER_CONNECTION_CLASS = "JDBCCacheConnectionClass";

    /**
     * Class loading runs the static block, which registers this single instance with
     * DriverManager.
     */
    private static SaJDBCCacheDriver m_driver = null;
    private static SaProfile m_profile = null;
    private static String m_connectionClass = DEFAULT_CONNECTION_CLASS;
    private static Hashtable m_drivers = new Hashtable();

    static {

		/**
		 * Register this driver with the JDBC driver manager
		 */

        m_driver = new SaJDBCCacheDriver();
        // A registration failure is swallowed; the profile is still loaded.
        try {
            DriverManager.registerDriver(m_driver);
        } catch (SQLException sqlExc) {
        }

        /**
         * Find the application configuration file
         */

        m_profile = SaIiopAppClassFactory.getConfig();
        // Profile sources are tried in order: SaIiopAppClassFactory, the runtime master profile,
        // then the current app.
        if (m_profile == null) {
            SaRuntimeContext ctx = SaRuntimeContext.getContext();
            if (ctx != null) {
                m_profile = SaRuntimeContext.getContext().getMasterProfile();
            }
        }
        if (m_profile == null ) {        
            SaApp app = SaAppLookup.SaGetCurrentApp();
            if (app != null)
                m_profile = app.SaGetConfig();
        }
        // The last resort is sajava.ini under the config directory of
        // SaSIMUtils.SaGetSapphireDir().
        if (m_profile == null) {
            m_profile = new SaProfile();
            m_profile.load(SaSIMUtils.SaGetSapphireDir() + 
                                  File.separator + "config" +
                                  File.separator + "sajava.ini");
        }

        /**
         * Get the driver's cache connection class
         */

        if (m_profile != null) {
            // A missing key keeps DEFAULT_CONNECTION_CLASS.
            m_connectionClass = m_profile.getString(CACHE_DRIVER_CONFIG_SECTION,
                CACHE_DRIVER_CONNECTION_CLASS, DEFAULT_CONNECTION_CLASS);
        }
    }

    /**
     * Determine if this driver accepts this URL
     * <p>
     * @param url the URL
     * <p> 
     * @return true if the url is acceptable, false otherwise
     * @exception SQLException the URL is null
     */

    public boolean acceptsURL(String url) throws SQLException 
    {
        // A null URL throws instead of returning false, which also makes connect() throw.
        if (url != null) {
       
            /**
             * The URL is acceptable if it is prefixed with "sapphire:" or
             * "jdbc:sapphire:"
             */

            return ((url.startsWith(SAPPHIRE_DRIVER_ID)) ||
                    (url.startsWith("jdbc:" + SAPPHIRE_DRIVER_ID)));
        } else {
            throw new SQLException("null url!");        
        }
    }

    /**
     * Connect to the database with the supplied URL
     * <p>
     * @param url the URL
     * @param info property information
     * <p>
     * @return the connection
     */

    public Connection connect(String url, Properties info) throws SQLException 
    {
        String vendor = null;
        String vendorUrl = null;

        /**
         * Make sure this is an acceptable URL
         */
        
        if (acceptsURL(url)) {  
        
            /**
             * Get the vendor name from the URL
             */	
            
            vendor = url.substring(url.indexOf(":") + 1);
            // Example: for "jdbc:" + SAPPHIRE_DRIVER_ID + "v/a/b", the first cut gives
            // SAPPHIRE_DRIVER_ID + "v/a/b" and this strips the prefix to "v/a/b".
            if (vendor.startsWith(SAPPHIRE_DRIVER_ID)) {
                vendor = vendor.substring(vendor.indexOf(":") + 1);
            }
            // "v/a/b" becomes vendor "v" and vendorUrl "a/b". A URL with no '/' makes indexOf
            // return -1, so substring throws.
            vendor = vendor.substring(0, vendor.indexOf("/"));

            /**
             * The vendor URL is the remainder of the URL
             */		
            
            vendorUrl = url.substring(url.indexOf("/") + 1);

            /**
             * Get the user, password, driver and client information
             */
            
            String user = info.getProperty(SAPPHIRE_DRIVER_USER);
            String passwd = info.getProperty(SAPPHIRE_DRIVER_PASSWORD);
            String driverStr = info.getProperty(SAPPHIRE_DRIVER_CLASS);
            // The client is read with get, not getProperty, so it may be any object. The current
            // app is the fallback, and neither present means an exception.
            Object cli = info.get(SAPPHIRE_DRIVER_CLIENT); 
            if (cli == null) {
                cli = SaAppLookup.SaGetCurrentApp();
                if (cli == null) { 
                    throw new SQLException("No client specified!");        
                }
            }

            // A connection already held by SaConnManager is reused before any vendor driver is
            // loaded.
            SaConnection saconn = SaConnManager.getConnection(cli, 
                                                              vendor, 
                                                              vendorUrl, 
                                                              vendorUrl, 
                                                              user, 
                                                              passwd, 
                                                              m_connectionClass);
            if (saconn != null) {  
                try {                                                                   
                    // The configured class needs a public (Connection, Object) constructor. Any
                    // failure falls back to SaJDBCCacheConnectionExt.
                    Class connectionClass = Class.forName(m_connectionClass);
                    // Both Class objects are loaded once and kept in static fields.
                    Constructor con = connectionClass.getConstructor(sqlConnectionClass != null ? sqlConnectionClass : (sqlConnectionClass = loadClass("java.sql.Connection")), objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")));
                    return (Connection)con.newInstance(saconn.getConn(), cli);
                } catch (Exception e) {
                    return new SaJDBCCacheConnectionExt((Connection)saconn.getConn(), cli);
                }
            }                         

            /**
             * Load the vendor driver
             */            
            
            Driver driver = getVendorDriver(vendor, driverStr);
            if (driver == null) {            
                throw new SQLException("Unable to load vendor driver for vendor " + vendor);
            }
                   
            /**
             * Get a connection with the vendor driver, retrying once after
             * unused connections have been cleaned up
             */
            
            Connection conn = driver.connect(vendorUrl, info);
            // A null from connect is retried once after SaConnManager.cleanUnused; a second null
            // is returned to the caller.
            if (conn == null) {
                SaConnManager.cleanUnused(vendor, m_connectionClass);
                conn = driver.connect(vendorUrl, info);
                if (conn == null) {
                    return null;
                }
            }
            
            /**
             * Create a new cache connection and register it with the
             * connection manager
             */
                   
            saconn = new SaConnection();     
            saconn.setValues(vendorUrl, 
                             vendorUrl, 
                             user, 
                             passwd, 
                             conn, 
                             m_connectionClass);
            saconn.setClient(cli);
            SaConnManager.addConnection(saconn, vendor);            
            // A new connection is wrapped in the base class, without a statement cache, regardless
            // of m_connectionClass.
            return new SaJDBCCacheConnection(conn, cli);
        } else {

            /**
             * The URL was not acceptable
             */
            
            return null;
        }
    }

    /**
     * Get the major version of this driver
     * <p>
     * @return the major version
     */

    public int getMajorVersion()
    {
        return 1;
    }

    /**
     * Get the minor version of this driver
     * <p>
     * @return the minor version
     */

    public int getMinorVersion()
    {
        return 0;
    }

     /**
     * See whether this driver is jdbc compliant
     * <p>
     * @return true if the driver is jdbc compliant, false otherwise
     */

    public boolean jdbcCompliant()
    {
       return false;
    }

    /**
     * Get a driver's property information
     * <p>
     * @param url the url
     * @param info property information
     * <p> 
     * @exception SQLException not currently implemented
     * @return the properties
     */

    public DriverPropertyInfo [] getPropertyInfo(String url, Properties info)
        throws SQLException 
    {
        return null;
    }

    /**
     * Get the parent logger of this driver
     * <p>
     * @return the parent logger
     * @exception SQLFeatureNotSupportedException logging is not supported
     */

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Load the vendor driver
     * <p>
     * @param vendor the vendor name
     * @param driverClass the driver class name
     * <p>
     * @return the vendor driver
     */
    
    private Driver getVendorDriver(String vendor, String driverClass)
    {
        // The unlocked lookup serves the common case. The lookup repeated under the lock stops two
        // threads from loading the same vendor's driver.
        Driver driver = (Driver)m_drivers.get(vendor);
        
        if (driver != null)
            return driver;
            
        synchronized(m_drivers) {   
            driver = (Driver)m_drivers.get(vendor);
            if (driver != null) {
                return driver;
            }

            try {            
                String className = null;
                // An explicit "driver" property wins over the "driver" key in the vendor's profile
                // section.
                if (driverClass != null) {
                    className = driverClass;
                } else {                        
                    className = m_profile.getString(vendor, SAPPHIRE_DRIVER_CLASS, null);
                }
                // A missing or empty class name returns null, which connect() turns into an
                // exception.
                if (className == null || className.length() == 0) {
                    return null;
                }
                // Only successful loads are cached, so a failed vendor is tried again on the next
                // call.
                driver = (Driver)(Class.forName(className)).newInstance();
                m_drivers.put(vendor, driver);
                return driver;            
            } catch (Exception e) {
                SaDebug.log("SaJDBCCacheDriver.getVendorDriver:  unable to load driver for " + vendor);
                return null;
            }
        }
    }
    
    static Class sqlConnectionClass;
    
    static Class objectClass;

    static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // The checked exception becomes an unchecked error; connect() catches it and falls
            // back to SaJDBCCacheConnectionExt.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
