package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaConnManager;
import TorreNo.SaConnection;
import TorreNo.SaDebug;
import TorreNo.SaJDBCMetaData;
import TorreNo.SaProfile;
import TorreNo.simext.SaDocHandlerExt;

import java.sql.Connection;
import java.util.Vector;

/**
 * 
 * This class provides translation between the user/group/sim/doc and
 * roles that the user/group/sim/doc are assigned to in a database. 
*/
public abstract class SaACLDBProvider
{
        //
        // public fields
        //
        
        //
        // database access settings; setProfile fills them from the profile
        public String m_server = new String ("SaACL");
        public String m_database = new String ("SaACL");
        public String m_vendorName = new String("odbc"); 
        public int m_vendor = 4;

        //
        // protected fields
        //

        protected SaProfile             m_profile;
        protected String                m_userName;
        protected String                m_password;
        private   java.util.Hashtable   m_queries = new java.util.Hashtable (); 
        private   String                m_profileSection = new String ("SaACLDBGroupRole");
        protected String                m_dataSourceName = "";
        protected String                m_dataSourceSectionName = "";

        protected String                m_userNameInProfile;
        protected String                m_passwordInProfile;
        
        private boolean                 m_JNDILookUp = false;
        private javax.transaction.UserTransaction m_userTransaction = null;
        
        public static final String DONOTEXEC = new String("DoNotExec");

        //===========================================
        // The routine builds up a string from aBuffer. Each occurrence of
        // aSearchPattern is checked against the names in aVarNames; where a
        // name matches at that position it is replaced by the value in the
        // matching slot of aValues.
        //
        // VarNames and Values must be same size. Only String values are
        // substituted; a name whose value is not a String is left out. If the
        // arguments are not usable, aBuffer is returned unchanged.
        //============================================        

        public String   SaStrSubsList           (String         aBuffer,
                                                Vector         aVarNames,
                                                Vector         aValues,
                                                String          aSearchPattern)
    {
        int lLastPos = 0;
        int lPos = 0;
        String lStr;
        String[] lVars;
        int lSlength;
        int lLength;
        StringBuffer lRet;
        int[] lLenOfStr;
        int lVarLen;
        int lValsLen;
        
        lRet = new StringBuffer (1000);
        
        // A null buffer, names list or values list returns the buffer unchanged, which can be
        // null.
        if ((aBuffer == null) ||
            (aVarNames == null) ||
            (aValues == null))
            return (aBuffer);
            
        if ((aSearchPattern == null) || (aSearchPattern.length () < 1))
             return (aBuffer);
                
        lVarLen = aVarNames.size ();

        lValsLen = aValues.size ();

        // The two lists pair up by index, so sizes must match and be at least one, otherwise no
        // substitution is done.
        if ((lVarLen != lValsLen) ||
            (lVarLen < 1) ||
            (lVarLen < 1))
            return (aBuffer);
                    
        lLenOfStr = new int[lVarLen];
        lVars = new String[lVarLen];
        
        int i;
        int j;

        Object lOb;
        lLength = aBuffer.length ();

        lSlength = aSearchPattern.length ();

        // Null, non-String and empty names get a null slot so the matching loop skips them. Their
        // positions stay aligned with aValues.
        for (i = 0; i < lVarLen; i++)
        {                
            lOb = aVarNames.elementAt (i);

            if (lOb == null)
            {
                lVars[i] = null;
                lLenOfStr[i] = 0;
                continue;
            }
                
            if (!(lOb instanceof String))
            {
                lVars[i] = null;
                lLenOfStr[i] = 0;
                continue;
            }

            lStr = (String) lOb;
            
            lVars[i] = lStr;
            lLenOfStr[i] = lStr.length ();
            if (lLenOfStr[i] == 0)
                lVars[i] = null;
        }

        lPos = 0;

        String lVal;

        boolean lUFlag;
                
        // Each pass finds the next search pattern and appends the text before it. It then tries
        // each name at that spot. Example: "ID=##Sa_simId## AND" with names ["##Sa_simId##"] and
        // values ["42"] gives "ID=42 AND".
        while (lPos >= 0)
        {
            lPos = aBuffer.indexOf (aSearchPattern, lLastPos);
            
            if (lPos < 0)
                break;

                
            lRet.append (aBuffer.substring (lLastPos, lPos) );
            
            lLastPos = lPos;
                
            lVal = null;
            lUFlag = false;
                
            // Names are tried in list order and the first match wins. A name that is a prefix of
            // another name must come after it.
            for (j = 0; j < lVarLen; j++)
            {
                lStr = lVars[j];
                if (lStr == null)
                    continue;

                    
                // Names must begin with the search pattern text itself, since they are compared
                // starting at the pattern's position.
                if (aBuffer.regionMatches(lPos, lStr, 0, lLenOfStr[j]))
                {
                    lUFlag = true;
                    
                    lOb = aValues.elementAt (j);
                    if (lOb instanceof String)
                    {
                        if (lOb == null)
                            break;                                

                        lVal = (String) lOb;
                            
                        lRet.append(lVal);
                    }
                    // Skip the whole matched name so the next search starts after the inserted
                    // value; a name whose value is not a String is left out.
                    lPos += lLenOfStr[j];
                            
                    lLastPos = lPos;                               
                    break;                            
                }
            }
                
            // When no name matches, the pattern itself is left out of the result and the text
            // after it is kept.
            if (lUFlag == false)
            {
                lLastPos = lLastPos + lSlength;
            }
                
            // Stop once the substitution reaches the end of the buffer.
            if (lPos >= lLength)
                break;
                
        } // while (lPos >= 0) ...
        
        // Append whatever follows the last pattern or name handled.
        if (lLastPos < lLength)            
            lRet.append (aBuffer.substring (lLastPos));
            
        lStr = lRet.toString();

        return (lStr);        
    }

        
    /**
     * A value for this name in the current profile section overrides aQueryValue. Without a
     * profile nothing is registered, so getQuery returns null for it.
     */
    public void addQuery     (String aQueryName, String aQueryValue)
    {
        if (m_profile == null)
            return;
            
        String lQueryName = aQueryName;
        String lQueryValue = aQueryValue;

        String lVal = m_profile.getString (m_profileSection, lQueryName, lQueryValue);
        m_queries.remove (lQueryName);
        m_queries.put (lQueryName, lVal);
    }
    
    /**
     * This function begins a transactions. It has corresponding commitTransaction 
     * and rollbackTransaction methods.
     *
     * @param aApp             A SaApp instance.
     *
     * @return 0 on success; 1 on failure. 
     */
    public int beginTransaction (SaApp aApp)
    {
        // In data source mode the UserTransaction is kept in a field for commitTransaction and
        // rollbackTransaction. They fail and return 1 unless this call ran first.
        if (m_JNDILookUp)
        {
            try
            {
                javax.naming.InitialContext ic = new javax.naming.InitialContext();

                m_userTransaction = (javax.transaction.UserTransaction)ic.lookup("java:comp/UserTransaction");

                m_userTransaction.begin();
                return (0);
            }
            catch (Exception e)
            {
                SaDebug.log("Failed to begin transaction. " + e.getMessage());
            }
            return (1);
        }                       
        else
            return (aApp.SaBeginTrans ());
    }

    /**
     * This function commits transactions started with the beginTransaction() method. 
     *
     * @param aApp             A SaApp instance.
     *
     * @return 0 on success; 1 on failure. 
     */
    public int commitTransaction (SaApp aApp)
    {
        // Any failure, including no transaction having been begun, is logged and reported as 1
        // rather than thrown.
        if (m_JNDILookUp)
        {
            try
            {
                m_userTransaction.commit();
                return (0);
            }
            catch (Exception e)
            {
                SaDebug.log("Failed to commit transaction. " + e.getMessage());
            }
            return (1);
        }                       
        else
            return (aApp.SaCommitTrans ());
    }
    
    /**
     * This function executes a dynamic SQl node that was found in the 
     * profile. When possible, aVariableNames will be substituted with the 
     * associated aVariableValue found in the corresponding index.
     * Null values are replaced with the string "null".
     *
     * @param aQueryName        The node name of the query in the profile.
     * @param aVariableNames    A list of names that will be substituted with aVariableValues.
     * @param aVariableValues   A list of values that are substituted for aVariableNames. 
     *                          aVariableNames must have the same amount of items as aVariableValues.
     * @param aApp             A SaApp instance.
     *
     * @return A tabular set that is the result form the sql; an empty set
     *         if the query is not defined or is DONOTEXEC. 
     */
    public SaCbs executeDynamicSQL (String aQueryName, Vector aVariableNames, Vector aVariableValues, SaApp aApp)
    {
        //=========================================================
        // Get the string from profile.
        //=========================================================
        
        String lQueryName = aQueryName;
        
        String lQuery = getQuery (lQueryName);
        
        // A profile can set a query to DONOTEXEC to turn it off. Callers then get an empty set,
        // the same as for an undefined query.
        if ((lQuery == null) || (lQuery.equals (DONOTEXEC)))
            return (new SaCbs ());

        // Nulls become the text "null" so each matched name has a String to insert. This changes
        // the caller's vector in place.
        if (aVariableValues != null)
        {
            int lSize = aVariableValues.size ();
            Object lObj;
            for (int i = 0; i < lSize; i++)
            {
                lObj = aVariableValues.elementAt (i);
                if (lObj == null)
                {
                    aVariableValues.setElementAt (new String ("null"), i);
                }
            }
        }
        // Every variable name substituted here has to start with this pattern.
        String lSearchPattern = new String ("##Sa_");
        String lBuf = SaStrSubsList (lQuery, aVariableNames, aVariableValues, lSearchPattern);
        
        return (runSQL (lBuf, aApp));

    }

    /**
     * This function returns the database connection.
     *
     * @param aApp             A SaApp instance.
     *
     * @return A database connection.
     */
    public Connection getDBConnection (SaApp aApp)
    {
        Connection lConn = null;
        String lUserName = m_userName;
        String lPassword = m_password;

        // The set user name and password are used as a pair. While no user name is set, both come
        // from the profile, even if a password was set.
        if (lUserName == null)
        {
            lUserName = m_userNameInProfile;
            lPassword = m_passwordInProfile;
        }

        if (m_JNDILookUp)
        {
            try 
            {
                javax.sql.DataSource ds = null;
                // The JNDI name is the data source section from the profile under java:comp/env/.
                String lName = "java:comp/env/" + m_dataSourceSectionName;

                try
                {
                    javax.naming.InitialContext ic = new javax.naming.InitialContext();

                    ds = (javax.sql.DataSource) ic.lookup (lName);
                    lConn = ds.getConnection(lUserName, lPassword);
                }
                catch(Exception e)
                {
                    // Wraps lookup and connect failures so the outer handler logs them. It also
                    // rethrows them unchecked, keeping the message.
                    throw new RuntimeException("getDBConnection: Runtime exception for '" + lName + "'->\n" + e.getMessage());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                try {lConn.close();} catch (Exception cee) {}
                throw new RuntimeException(e.getMessage());
            }
        }
        else
        {
            SaConnection lSaConn;

            // Without a data source the connection comes from the shared connection manager. The
            // result is null when it gives none.
            lSaConn = SaConnManager.getConnection (aApp, m_vendorName, m_server, m_database, lUserName, lPassword, "TorreNo.SaJDBC");

            if (lSaConn != null)
                lConn = (Connection)lSaConn.getConn ();
        }  
        return (lConn);
    }

    /**
     * This function returns the current set user password to access the
     * aUserName's roles.
     *
     * @return The current set user password.
     */
    public String getPassword ()
    {
        return (m_password);
    }

    /**
     * This function returns a dynamic SQL query node associated with aQueryName.
     *
     * @param aQueryName The node name in the profile.
     *
     * @return A SQL query string.
     */
    public String getQuery   (String aQueryName)
    {
        return ((String) m_queries.get (aQueryName));
    }
    
    /**
     * This function returns the current set user name used to access the
     * aUserName's roles.
     *
     * @return The current set user name used to access the
     *         aUserName's roles.
     */
    public String getUserName ()
    {
        return (m_userName);
    }


    /**
     * This function rolls back transactions started with the beginTransaction() method. 
     *
     * @param aApp             A SaApp instance.
     *
     * @return 0 on success; 1 on failure. 
     */
    public int rollbackTransaction (SaApp aApp)
    {
        if (m_JNDILookUp)
        {
            try
            {
                m_userTransaction.rollback();
                return (0);
            }
            catch (Exception e)
            {
                SaDebug.log("Failed to roll back transaction. " + e.getMessage());
            }
            return (1);
        }                       
        else
            return (aApp.SaRollbackTrans ());
    }
       
    // Runs the SQL through the data source named in the profile.
    private SaCbs rubSQLFromJNDILookUp(String anSQL, SaApp aApp)
    {
        SaJDBCMetaData lMetaData = new SaJDBCMetaData();

        lMetaData.setApp(aApp);
        lMetaData.setUserName(m_userName);
        lMetaData.setPassWord(m_password);
        return (lMetaData.SaExecSQL(m_dataSourceName, anSQL));        
    }

    public SaCbs      runSIM                    (String          aSimDef,
                                                String          anImpl,
                                                String[]        anInputCols,
                                                String[]        anInputVals,
                                                String[]        anOutputCols,
                                                String[]        anOutputVals,
                                                SaApp           aApp)
    {

                
        // The app's default connection settings are saved here and switched to this provider's
        // database for the call. They are restored afterward so the app's own later work runs
        // against its usual database.
        String olduserName = aApp.SaGetDefaultUser ();
                
        String oldPassword = aApp.SaGetDefaultPass ();
                
        int oldDBVendor = aApp.SaGetDefaultVendor ();
                
        String oldDBServer = aApp.SaGetDefaultServer ();

        String oldDBName = aApp.SaGetDefaultDb ();

        String userName = m_userName;
        String password = m_password;

        if (userName == null)
        {
            userName = m_userNameInProfile;
            password = m_passwordInProfile;
        }
                
        aApp.SaSetDefaultPass (password);
                
        aApp.SaSetDefaultUser (userName);
                
        aApp.SaSetDefaultVendor (m_vendor);

        aApp.SaSetDefaults (m_server, m_database);
                                                
        SaCbs lCbs = aApp.SaExecSIM     (aSimDef,
                                         anImpl,
                                         anInputCols,
                                         anInputVals,
                                         anOutputCols,
                                         anOutputVals);

        aApp.SaSetDefaultPass (oldPassword);
                
        aApp.SaSetDefaultUser (olduserName);
                
        aApp.SaSetDefaultVendor (oldDBVendor);

        aApp.SaSetDefaults (oldDBServer, oldDBName);
                
        return (lCbs);
        
    }

    /**
     * This function runs the aSqlStatement.
     *
     * @param aSqlStatement    The SQL statement to run.
     * @param aApp             A SaApp instance.
     *
     * @return A tabular set that the statement returned.
     */
    public SaCbs runSQL (String          aSqlStatement,
                         SaApp           aApp)
    {

        // A null statement is only logged with a stack trace, and execution goes on.
        if (aSqlStatement == null)
        {
                try
                {
                    throw new NullPointerException();
                }
                catch (Exception lEx)
                {
                    SaDebug.log("null sql sent to runSQL", lEx);
                }
        }
                
        // The connection path is chosen by setProfile: a non-blank dataSourceName selects the data
        // source.
        if (m_JNDILookUp)
        {
            return (rubSQLFromJNDILookUp(aSqlStatement, aApp));
        }                       
        else
            return (runSQLFromApp(aSqlStatement, aApp));
    }

    /**
     * This function runs the aSqlStatement.
     *
     * @param aSqlStatement    The SQL statement to run.
     * @param aApp             A SaApp instance.
     *
     * @return A tabular set that the statement returned.
     */
    private SaCbs      runSQLFromApp                    (String          aSqlStatement,
                                                         SaApp           aApp)
    {
        String lSqlStatement = aSqlStatement;
                
        // This follows the same save, switch and restore of app defaults as runSIM. SaExecSQL also
        // gets the server, database and vendor explicitly.
        String olduserName = aApp.SaGetDefaultUser ();
                
        String oldPassword = aApp.SaGetDefaultPass ();
                
        int oldDBVendor = aApp.SaGetDefaultVendor ();
                
        String oldDBServer = aApp.SaGetDefaultServer ();

        String oldDBName = aApp.SaGetDefaultDb ();

        String userName = m_userName;
        String password = m_password;

        if (userName == null)
        {
            userName = m_userNameInProfile;
            password = m_passwordInProfile;
        }
                
        aApp.SaSetDefaultPass (password);
                
        aApp.SaSetDefaultUser (userName);
                
        aApp.SaSetDefaultVendor (m_vendor);

        aApp.SaSetDefaults (m_server, m_database);
                                                
        SaCbs lCbs = aApp.SaExecSQL     (m_server,
                                                                 m_database,
                                                                 m_vendor,
                                                                 lSqlStatement);

        aApp.SaSetDefaultPass (oldPassword);
                
        aApp.SaSetDefaultUser (olduserName);
                
        aApp.SaSetDefaultVendor (oldDBVendor);

        aApp.SaSetDefaults (oldDBServer, oldDBName);
                
        return (lCbs);
        
    }

    /**
     * This function sets the current user password that will be used to access
     * aUserName's roles.
     *
     * @param aPassword The new password.
     */    
    public void setPassword (String aPassword)
    {
        m_password = aPassword;
    }

    /**
     * This function sets and references a SaProfile object when
     * it needs to access the roles for a given aUserName.
     *
     * @param aProfile            A profile this object will reference to get
     *                            needed information if the values are not
     *                            set with methods.
     * @param aSection            The section in the profile that this object
     *                            can use to set database access information.
     * @return null.
     */
    public String setProfile (SaProfile aProfile, String aSection)
    {
        m_profile = aProfile; 
        m_profileSection = aSection;

        // Clearing these means profile credentials apply until setUserName and setPassword are
        // called again.
        m_userName = null;
        m_password = null;

        m_dataSourceName = aProfile.getString(m_profileSection, "dataSourceName", "");

        // A blank name keeps the direct connection settings from this section.
        if (m_dataSourceName.trim().length() > 0)
        {
            m_JNDILookUp = true;
            // The DataSources section maps the name to its JNDI section name. The name itself is
            // used when no entry exists.
            m_dataSourceSectionName = aProfile.getString("DataSources", m_dataSourceName, m_dataSourceName);

            SaDocHandlerExt.ServerInfo info = SaDocHandlerExt.getServerOverride(m_profile, "", m_dataSourceName, "", "", "");
            // Server override values replace the credentials and the server, database and vendor
            // settings.
            if (info != null)
            {
                m_userNameInProfile = info.username;
                m_passwordInProfile = info.password;
                m_server    = info.server;
                m_database  = info.database;
                m_vendor    = info.vendor;
            }
        }
        else
        {
            m_JNDILookUp = false;
            m_userNameInProfile = aProfile.getString (m_profileSection, "userName", null);
            m_passwordInProfile = aProfile.getString (m_profileSection, "password", null);

            m_server = aProfile.getString     (m_profileSection, "server", "SaACL");

            m_database = aProfile.getString   (m_profileSection, "database", "SaACL");

            // The vendor name is matched in upper case and stored in lower case. For example,
            // "Oracle" gives m_vendorName "oracle" and m_vendor 1. An unlisted name leaves
            // m_vendor at its previous value.
            String vendorName = aProfile.getString (m_profileSection, "vendor", "ODBC");

            vendorName = vendorName.toUpperCase();

            m_vendorName = vendorName.toLowerCase();

            if (vendorName.equals("ORACLE")) m_vendor = 1;
            else if (vendorName.equals("SYBASE")) m_vendor = 0;
            else if (vendorName.equals("INFORMIX")) m_vendor = 2;
            else if (vendorName.equals("SQLSERVER")) m_vendor = 3;
            else if (vendorName.equals("ODBC")) m_vendor = 4;
        }
        
        // Queries are registered last, because addQuery reads overrides from the section set
        // above.
        setupDefaultQueries();

        return (null);
    }

    /**
     * This function sets the current user name that will be used to access
     * aUserName's roles.
     *
     * @param aUserName The new user name.
     */
    public void setUserName (String aUserName)
    {
        m_userName = aUserName;
    }

    public abstract void    setupDefaultQueries ();

}
