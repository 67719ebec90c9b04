package TorreNo;
import TorreNo.security.CryptFactory;
import TorreNo.security.ICryptClientId;
import java.util.Hashtable;
import java.util.Vector;

/**
  General API class.
 */

public class SaAppBase 
	extends SaAppData
	implements SaIOutPut
{

    /** Key prefix under which the JDBC state entry is stored. */
    public static final String JDBC_STATE_STORENAME = new String("SAJDBC_STATE_STORENAME::");
    public static int SGELASTVEND = 4;
    protected int m_statePort = -1;
    /** Name of state server, host::port */
    protected String         m_stateServerNameString;

    public static final String SA_MULTI_STATE_SERVER_NAMES = new String("SA_MULTI_STATE_SERVER_NAMES::");
    public static final String SA_MULTI_BACKUP_STATE_SERVER_NAMES = new String("SA_MULTI_BACKUP_STATE_SERVER_NAMES::");
    public static final String SA_MULTI_JDBC_STATE_SERVER_NAMES = new String("SA_MULTI_JDBC_STATE_SERVER_NAMES::");
    public static final String SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES = new String("SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES::");

    protected String m_stateClassName = null;

    /**
	Process state variables from an existing state string
	@param state String to use.
	@return TRUE on success false otherwise
    */
 public boolean SaSetStateVarsFromString(String state)
 //=========================================================================
 {
    // State 2 takes the string as is, state 0 decrypts it, and any other state hex-decodes it,
    // falling back to the raw string when decoding gives null.
    byte rbs[]=null;
    String what = null;
    // Existing variables are cleared before parsing, so a string that fails to parse leaves no
    // state and returns false.
    SaDeleteAllStateVars();
    m_stateChange = false;
    if (theServerSideState == 2) 
    { 
        what = state; 
    }
    else if (theServerSideState != 0)
    {
      if (state != null)
      {
        rbs = SaSerialHandler.ConvertHexStringToByteArray(state);
        if (rbs != null)
	{
	  // This constructor maps each byte to one char with a zero high byte.
	  what = new String(rbs,0);
        }
        else what = state;
      }
      else 
      {
        what = state;
      }
    }
    else
    {
      what = SaDecrypt(state);
    }
    theState = SaLib.SaNVPListFromStringWithEsc(what , '=', '~');
    return (theState != null);
 }
    /**
      Use the given hook routine to get text for user replies
      @param tempSrc Hook routine to use (can be NULL).
      @return Successfully called always returns 0
     */
 public int SaSetTempSrc(SaTempSrc tempSrc) 
 //=========================================================================
 {
     this.tempSrc = tempSrc;
     return 0;
 }
    /** Set the application login flag */
 public int SaSetUseAppLogin(int flag) //=========================================================================
 {
   useAppLogin = flag;
   return 0;
 }
    /** Should we use the named defaults from the config file and
       table instead of the standard output */
 public int SaSetUseDefaultFlag() 
 //=========================================================================
 {
    m_useDefaults = 1;
    return 0;
 }

 public void SaSetUseDefaults(int v) 
 //=========================================================================
 {
    if (v > 0) m_useDefaults = 1;
    else m_useDefaults = 0;
 }

/**
  Set Up JDBC state server table connection and given data
  @param servername Name of server (in local interfaces).
  @param dbname Name of database.
  @param vendor Database vendor type
  @param tablename Name of table to store state data
  @param username User name to use for connection
  @param password Password to use for connection
  @return TRUE on success false otherwise
*/
   public boolean SaSetupJDBCStateEntry(String servername,String dbname,int vendor,String tablename,String username,String password) 
//=========================================================================
{
    if ((servername == null) || (dbname == null) || (tablename == null)) return false;
    if ((servername.length() < 1) || (dbname.length() < 1) || (tablename.length() < 1)) return false;
    if (username == null) return false;
    if ((username.length() < 1) ) return false;
    if (password == null) password = "";
    // Vendor codes run from 0 to SGELASTVEND (4), matching the names mapped in
    // SaSetupJDBCStateEntryFromConfig.
    if ((vendor < 0) || (vendor > SGELASTVEND)) return false;
    SaJDBCStateEntry je = new SaJDBCStateEntry();
    je.m_servName = servername;
    je.m_dbName = dbname;
    je.m_tableName = tablename;
    // User name and password are stored encrypted here, while the config variant stores them as
    // read.
    je.m_userName = SaEncryptStateJDBCEntry(username);
    je.m_password = SaEncryptStateJDBCEntry(password);
    je.m_vendor = vendor;
    // There is one entry per application, keyed by the prefix plus the application name.
    SaGlobalHolder.storeObject(JDBC_STATE_STORENAME + SaGetAppNameFromClassName(),je);
    
    return true;
}
        /**
      Process JDBC state type from config file
     */
	public boolean SaSetupJDBCStateEntryFromConfig() 
//=========================================================================
{
    String servername;
    String dbname;
    String tablename;
    String username;
    String password;
    String vs;
    int vendor = -1;
    boolean result = false;
    Hashtable H1 = null;
    Hashtable H2 = null;
    if (result == true) return true;
    /* if NULL then no such state server type */
    dbname = getAppOpt("stateDatabase");
    if ((dbname == null) || (dbname.length() < 1)) return false;
    vs = getAppOpt("stateVendor");
    if ((vs == null) || (vs.length() < 1)) return false;
    // Vendor names match without regard to case: SYBASE 0, ORACLE 1, INFORMIX 2, SQLSERVER 3, ODBC
    // 4. Any other name fails.
    vs = vs.toUpperCase();
    if (vs.equals("ORACLE")) vendor = 1;
    else if (vs.equals("SYBASE")) vendor = 0;
    else if (vs.equals("INFORMIX")) vendor = 2;
    else if (vs.equals("SQLSERVER")) vendor = 3;
    else if (vs.equals("ODBC")) vendor = 4;
    if (vendor == -1) return false;
    servername = getAppOpt("stateServername");
    if ((servername == null) || (servername.length() < 1)) return false;
    tablename = getAppOpt("stateTablename");
    if ((tablename == null) || (tablename.length() < 1)) return false;
    username = getAppOpt("stateUsername");
    if ((username == null) || (username.length() < 1)) return false;
    password = getAppOpt("statePassword");
    // A missing password becomes empty, but every other setting is required and non-empty.
    if ((password == null)) password = "";
    SaJDBCStateEntry je = new SaJDBCStateEntry();
    je.m_servName = servername;
    je.m_dbName = dbname;
    je.m_tableName = tablename;
    je.m_userName = username;
    je.m_password = password;
    je.m_vendor = vendor;
    SaGlobalHolder.storeObject(JDBC_STATE_STORENAME + SaGetAppNameFromClassName(),je);
    
    return true;
}
/**
  Register the normal and backup state servers (plain and JDBC) from the config
  @param type State server type that requires at least one entry
  @return TRUE on success false otherwise
*/
public boolean SaSetupMultiStateServersFromConfig(int type)
{
    boolean ret = true;
    try
    {
	Hashtable H1 = null;
	Hashtable H2 = null;
	Hashtable temp = null;
	String nms[],nms1[];
	// When backup servers are not backups, the normal and backup tables are swapped, so the backup
	// names register as the primary servers.
	boolean normal = SaAreBackupStateServersBackups();
	
	H1 = SaAddMultiStateServers("stateServerNames");
	H2 = SaAddMultiStateServers("backupStateServerNames");
	if (normal == false)
	{
	    temp = H1;
	    H1 = H2;
	    H2 = temp;
	}
	SaAddStateServerEntries(H1);
	SaAddBackupStateServerEntries(H2);
	// A missing primary list only makes the result false; the entries found are still registered
	// and the names still stored.
	if ((type == 1) &&
	    ((H1 == null) || H1.isEmpty()))
	{
	    ret = false;
	}
	nms = SaAppBase.getStringArrayFromHashtableKeys(H1);
	if (nms != null)
	    SaGlobalHolder.storeObject(SA_MULTI_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms);
	nms1= SaAppBase.getStringArrayFromHashtableKeys(H2);
	if (nms1 != null)
	    SaGlobalHolder.storeObject(SA_MULTI_BACKUP_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms1);

	/* Now the JDBC ones */
	H1 = SaAddJDBCStateServers("jdbcStateServerNames");
	H2 = SaAddJDBCStateServers("backupJdbcStateServerNames");
	if (normal == false)
	{
	    temp = H1;
	    H1 = H2;
	    H2 = temp;
	}
	SaAddJdbcStateServerEntries(H1);
	SaAddJdbcBackupStateServerEntries(H2);
	// Type 3 requires at least one primary JDBC server, as type 1 does for plain servers.
	if ((type == 3) &&
	    ((H1 == null) || H1.isEmpty()))
	{
	    ret = false;
	}
	nms = SaAppBase.getStringArrayFromHashtableKeys(H1);
	if (nms != null)
	    SaGlobalHolder.storeObject(SA_MULTI_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms);
	nms1= SaAppBase.getStringArrayFromHashtableKeys(H2);
	if (nms1 != null)
	    SaGlobalHolder.storeObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName(),(Object)nms1);
    }
    catch (Exception e)
    {
	ret = false;
    }
    return ret;

}
/**
  Setup session stuff
  @return TRUE on success false otherwise
*/

public boolean SaSetupSession() 
//=========================================================================
{
    String sid;
    ICryptClientId ec = null;

    setSessionAffinity(true);
    sid = String.valueOf(m_sessId);
    // The session id goes in as CLIENTID, encoded only when the config yields a client-id encoder.
    ec = CryptFactory.getClientIdInstance(SaGetConfig());
    if (ec != null) 
	sid = ec.encode(theEnvs, sid);
    SaSetInternalStateVar("CLIENTID",sid);
    
    return true;
}
/**
  Setup State server if applicable
  @return TRUE on success false otherwise
*/

public boolean SaSetupStateServer() 
//=========================================================================
{
    /* get port number if any */
    String strValue = null;
    int port = 12000;
    boolean needToInit = true;
    long stTO = -1;

    SaSetupStateServerTimeout();
    stTO = getStateTimeout();
   
    // Port precedence is the preset m_statePort, then the stateServerPort option, then
    // StateServer/port in the config, then 12000. An unparseable value falls back to 12000.
    if (m_statePort > 0)
      port = m_statePort;
    String clName = m_stateClassName;
    if (clName == null) clName = "TorreNo.SaStateServer";
    if (theConfig != null) 
    {
      // Only the text "false", in any case, turns off auto start.
      strValue = theConfig.getString("StateServer","autoStart",null);
      if ("false".equalsIgnoreCase(strValue))
      {
        m_startState = false; 
      }
      if (m_statePort  < 1)
      {
        strValue = getAppOpt("stateServerPort");
        if (strValue == null)
          strValue = theConfig.getString("StateServer","port",null);
        if (strValue != null)
        {
          try 
          {
            port = Integer.parseInt(strValue);
    
          }
          catch (Exception e)
          {
            port = 12000;
          }
        }
      }
      
      
      // The class name from m_stateClassName overrides the stateClass option, which overrides the
      // default.
      clName = getAppOpt("stateClass");
      if (clName == null) clName = "TorreNo.SaStateServer";
      if (this.m_stateClassName != null)
	  clName = this.m_stateClassName;
    }
    // State 3 returns before the port and name string are recorded.
    if (theServerSideState == 3) return true;
    String stateHost = m_stateHost;
    if (stateHost == null) stateHost = "";
    m_statePort = port;
    // The name is "host::port", e.g. "::12000" for no host and the default port, and is the key
    // for shared state servers.
    m_stateServerNameString = stateHost + "::" + port;
    
    try 
    {
	if (m_stateServer == null)
	{
	    // With state 1 and a kept-open connection or a pool, a server already registered under
	    // this name is reused. It is only re-initialised, and both the init and SaSetStateHost are
	    // skipped.
	    if (( (theServerSideState == 1)) && getKeepStateServerConnectionOpen())
	    {
		m_stateServer = C.SaGetStateServerByName(m_stateServerNameString);
		if ((m_stateServer == null) ) 
		{
	    	    m_stateServer = SaGetNewStateServer();
		}
		else
		{
		    m_stateServer.SaReInit();
		    needToInit = false;
		    
		}
	    }
	    else if (( (theServerSideState == 1)) && getKeepStateServerPool())
	    {
		m_stateServer = C.SaGetStateServerByName(m_stateServerNameString);
		if ((m_stateServer == null) ) 
		{
	    	    m_stateServer = SaGetNewStateServer();
		}
		else
		{
		    m_stateServer.SaReInit();
		    needToInit = false;
		    
		}
	    }
	    if (m_stateServer == null)
	    {
		m_stateServer = SaGetNewStateServer();
	    }
	    if (needToInit)
	    {
		m_stateServer.SaInitCook();
		m_stateServer.setKeepStateServerConnectionOpen(getKeepStateServerConnectionOpen());
	    }
	    /* if timeout set then pass it to the state server subsystem */
	    if (stTO > 0)
		m_stateServer.SaSetStateTimeout(stTO);
	    SaDebug(0,"SaSetupStateServer-" + m_stateHost + port + theAsmPort);
	    if (theServerSideState == 1)
	    {
		if (needToInit)
		{
		    m_stateServer.SaSetStateHost(clName,m_stateHost,port,theAsmPort);
		    if (getKeepStateServerConnectionOpen())
		    {
			// Only newly set-up servers are registered, so later calls with the same host and port
			// find this one.
			C.SaAddStateServerByName(m_stateServerNameString,m_stateServer);
		    }
		    else if (getKeepStateServerPool())
		    {
			C.SaAddStateServerByName(m_stateServerNameString,m_stateServer);
		    }
		}
	    }
	    else if (theServerSideState == 2)
	    {
		m_stateServer.SaSetStateInProc(SaGetInProcState());
	    }
	}
        else
        {
          // An existing server is only re-pointed at the host, and only for state 1.
          if (theServerSideState == 1)
            m_stateServer.SaSetStateHost(clName,m_stateHost,port,theAsmPort);
        }
    }
    catch (Exception e)
    {
	// Failure leaves no state server but still reports success.
	m_stateServer = null;
    }
    
    return true;
}
    	/**
	    Setup host/port stuff for state server.
    	    Do not create a state server.
	  @return TRUE on success false otherwise
	*/
    public boolean SaSetupStateServerHostPort()
//=========================================================================
{
    String strValue = null;
    int port = 12000;
 

    /* Port of state server must be set */
    if (m_statePort > 0)
      port = m_statePort;
    if (theConfig != null) 
    {
      if (m_statePort  < 1)
      {
        strValue = getAppOpt("stateServerPort");
        if (strValue == null)
          strValue = theConfig.getString("StateServer","port",null);
        if (strValue != null)
        {
          try 
          {
            port = Integer.parseInt(strValue);
    
          }
          catch (Exception e)
          {
            port = 12000;
          }
        }
      }
      
    }
    String stateHost = m_stateHost;
    if (stateHost == null) stateHost = "";
    m_statePort = port;
    m_stateServerNameString = stateHost + "::" + port;
   return true;

}
/**
  Setup state server timeout. If already set then that will take precedence
over what comes from the config file
  @return TRUE on success false otherwise
*/
   public boolean SaSetupStateServerTimeout() 
//=========================================================================
{
	long timeout = -1;
	String strValue;

	// A timeout already set wins over the stateTimeout option, and a bad option value is ignored.
	timeout = getStateTimeout();
	/* if timeout not set then check out the config file */
	if (theConfig != null && timeout < 0)
	{
		if ((strValue = getAppOpt("stateTimeout")) != null)
		{
			try
			{
				timeout = Long.parseLong(strValue);
				setStateTimeout(timeout);
	    		}
			catch (Exception e) {}
		}
		
	}
	/* if timeout still not set; then set it to default */
	if (timeout < 0)
	{
		// The timeout is in seconds (it is multiplied by 1000 for the cache), so the default 1800
		// is thirty minutes.
		timeout = 60*30;
		setStateTimeout(timeout);
	}
	return true;
}
    /**
    Show a stack dump message for debugging
     */
public void SaShowStackDump() 
//=========================================================================
{                                                                            
    String s = null;
  
  
    try {
        int len;
    	// Dereference null to get an exception with a stack trace
    	len = s.length();
    
	} catch (Throwable e) {
	    e.printStackTrace(System.err);
	    
	}
}

/**
  Get the value/of the given variable.
  @param varname Name of the variable.
  @return returns the integer value of the variable, or 0 if it is not set.
 */
public int SaSiteGetVar(String varname) 
//=========================================================================
{
    Integer zi = null;
    if ((varname == null) || (theVarList == null)) return 0;
    Object ti = theVarList.get(varname);
    // An unset variable or a non-Integer value both read as 0, the same as a stored 0.
    if (ti == null) return 0;
    if (ti instanceof Integer)
        zi = (Integer)ti;
    if (zi == null) return 0;
    return zi.intValue(); 
    
}
/**
 Set the value of a site/user given variable.
 @param varname Name of the variable.
 @param varvalue Value to set the variable to.
*/
public int SaSiteSetVar(String varname, int varvalue) 
{
        // Returns 1 for a null or empty name, 0 otherwise. The list is created on first use.
        if (varname == null) return 1;
        if (varname.length() < 1) return 1;
        if (theVarList == null) theVarList = new Hashtable();
        Integer zi = new Integer(varvalue);
        theVarList.put(varname, (Object)zi);
	return 0;
}

/**
 * 
 * Similar to the C version.
 * @param fs Format string same as in C Although limited to strings.
 * @param value Value to substitute.
*/
public static String SaSprintf(String fs, String value)
   {
    return SaSprintf(fs,new String[] {value});
   }
   
 public static String SaSprintf(String fs, String value1, String value2) 
 {
       return SaSprintf(fs,new String[] {value1,value2});
   }
   
 public static String SaSprintf(String fs, String value1, String value2, String value3)
   {
       return SaSprintf(fs,new String[] {value1,value2,value3});
   }
   
 public static String SaSprintf(String fs, String value1, String value2, String value3, String value4)
   {
       return SaSprintf(fs,new String[] {value1,value2,value3,value4});
   }
   

    /**
       Real Sprintf to do what C does
       @param fs Format string same as in C Although limited to strings.
       @param values Value to substitute.
     */
    public static String SaSprintf(String fs, String[] values)
 //=========================================================================
      {
        StringBuffer res = new StringBuffer("");
        int iout = 0;
        int last = 0;
        int pos = 0;
        int lth = 0;
        int flen = (fs == null)?0:fs.length();
        
        // A null format gives null. A null values array treats every placeholder as having no
        // value.
        if (fs == null) return null;
        if (values != null)
        {
          lth = values.length;
          
        }
        
        // Each "%s" takes the next value in order. Other C specifiers are copied as text.
        // Placeholders beyond the values, and null values, become empty. Extra values are ignored.
        // E.g. ("a%sb%s", "X") gives "aXb".
        while (pos >= 0)
        {
          pos = fs.indexOf("%s",pos);
          if (pos < 0)
          {
            break;
          }
          res.append(fs.substring(last, pos));
          pos += 2;
          last = pos;
          if (!(iout >= lth))
          {
            if (values[iout] != null)
            {
              res.append(values[iout]);
            }
          }
          iout++;
          if (pos > flen)
          {
            break;
          }
        }
        res.append(fs.substring(last,flen));
        return res.toString();
    }
public void SaStoreErrString(String tv)
//=========================================================================
{
    String tvZ = tv;

    // Null messages are ignored; duplicates are kept in arrival order.
    if (tvZ == null) return;

    if (theErrorStrings == null)
	theErrorStrings = new Vector();
    
    theErrorStrings.addElement(tvZ);
}
    /**
      Store values in an internal list. These values will appear
      only during output i.e. in a report. 
      @param key Name to values to.
      @param value Value to store
      @return 0 on success 1 otherwise
     */

public int SaStoreKeyString(String key, String value)
//=========================================================================
{
    if ((key == null) || (value == null)) return 1;
    if ((key.length()  < 1) || (value.length() < 1)) 
	return 1;
    if (theKeyList == null)
	theKeyList = new Vector();
    // Entries are kept as "key=value", duplicates included. A null or empty key or value returns
    // 1.
    String fs = key + "=" + value;

    theKeyList.addElement(fs);
    return 0;    
}

/** Stores one time state in a cache. Only for in process state server code. 
	@param ck Cookie value encoding the info in the CachedState store.
	@return true on success, false otherwise. If not caching then false is returned.

*/

public boolean SaStoreStateInCache(int ck)
//=========================================================================
{

      // Only the in-process state (2) uses the cache; every other state returns false.
      if (theServerSideState != 2) return false;
  
      SaCachedState myCS;
      
      SaSetupStateServerTimeout();
      long timeout = getStateTimeout();
      if (timeout <= 0) timeout = SaStateMessage.DEFAULT_TIMEOUT;
      // Absolute expiry in milliseconds, e.g. a 1800 second timeout gives now plus 1,800,000.
      timeout = timeout*1000 + (long) System.currentTimeMillis();
      // When changes are not committed, this reports success without storing anything.
      if (getDontCommitStateChanges()) return true;
      myCS = SaCachedState.getCachedState();
      
      if (myCS != null)
	  myCS.setCookieObject(ck, SaMakeCokieObjectFromState(), timeout);
      
      
      
      return true;
}
public static String SaStrSubs(String buf, String substr, String with)
//=========================================================================
{

    int pos=0,epos=0,len;
    StringBuffer sbuf = null;
    String sub = null;

    if (buf == null) return null;
    if (substr == null) return buf;
    if (with == null) with = "";
    sbuf = new StringBuffer();
    epos = 0;
    pos = 0;
    // Replaces every non-overlapping match from left to right, e.g. ("a.b.c", ".", "--") gives
    // "a--b--c". A null replacement deletes the matches, a null buf gives null and a null substr
    // returns buf.
    pos = buf.indexOf(substr,epos);
    len = substr.length();
    int total = buf.length();
    while (pos >= 0)
    {
        if(epos < pos)
	{
	    sub = buf.substring(epos,pos);
	    sbuf.append(sub);
	}
        sbuf.append(with);
        epos = pos + len;
        // A match at the very end stops the search; the tail appended below is then empty.
        if (epos >= total) break;
        pos = buf.indexOf(substr,epos);
    }
    if (epos <= total)
    {
        sub = buf.substring(epos);
        sbuf.append(sub);
    }
    return sbuf.toString();
}
public static String SaStrSubsList(String buf,
                                   Vector vars,
                                   Vector values,
                                   String startSeq)
//=========================================================================
 {
  String str = null;
  Object obj = null;
  int ret = -1;
  int pos = 0;
  int lastPos = 0;
  int len = 0;
  StringBuffer sb = new StringBuffer(1000);
  boolean varpres = false;

  if (buf == null) return buf;
  if ((vars == null) || (values == null)) return buf;
  if (startSeq == null) return buf;
  if (startSeq.length() < 1) return  buf;

  ret = vars.size();
  int iret = values.size();
  
  // Both lists must be the same non-zero size, or buf is returned unchanged.
  if ((ret != iret) || (ret < 1)) return buf;
  
  int len_ar[] = new int [ret];
  String ar[] = new String [ret];
  int ibu = buf.length();
  len = startSeq.length();
  
  for (int i = 0; i < ret; i++)
  {
    obj = vars.elementAt(i);
    // Null, non-String or empty variable names get a null slot and are never matched.
    if (obj == null)
    {
        ar[i] = null;
        len_ar[i] = 0;
	continue;
    }
    if (!(obj instanceof String))
    {
      ar[i] = null;
        len_ar[i] = 0;
        continue;
    }
    str = (String)obj;
    ar[i] = str;
    len_ar[i] = str.length();

    if (len_ar[i] == 0)
        ar[i] = null;
  }
  varpres = false;
  while(pos >= 0)
  {
      pos = buf.indexOf(startSeq,lastPos);
      if (pos < 0)
      {
          break;
      }
      sb.append(buf.substring(lastPos,pos));
      lastPos = pos;
      obj = null;
      varpres = false;
      
      for (int k = 0; k < ret; k++)
      {
          if (ar[k] == null) continue;
          
          // The first listed variable whose whole text matches here wins, so a name that is a
          // prefix of another must come after the longer one. Variable names include the start
          // sequence, e.g. startSeq "$" and vars ["$name"], values ["Bob"] turn "Hi $name!" into
          // "Hi Bob!".
          if (buf.regionMatches(pos,ar[k],0,len_ar[k]))
            {
                varpres = true;
                obj = values.elementAt(k);
                str = null;
                if (!(obj instanceof String))
                {
                    break;
                }
                if (obj == null) 
                {
                    break;
                }
                str = (String)obj;
                sb.append(str);
                pos += len_ar[k];
                lastPos = pos;
                break;
            }
      }
      
      if (!varpres)
        lastPos += len;
      if (pos >= ibu)
      {
        break;
      }
  }
  if (lastPos <  ibu)
      sb.append(buf.substring(lastPos));
  return sb.toString();
}
}
