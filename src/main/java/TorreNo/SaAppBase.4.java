package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaAppBase extends SaAppData implements SaIOutPut
{
public static final String  STATE_SEPARATOR = 
  new String ( "SAPPHIRE_STATE_SEPARATOR--" ) ;

protected String              m_stateServerNameString ;

protected String              m_currentStateServer ;
protected static Hashtable    m_stateServerEntries ;
protected static Hashtable    m_stateBackupServerEntries ;
protected static Hashtable    m_jdbcStateServerEntries ;
protected static Hashtable    m_jdbcBackupStateServerEntries ;

protected boolean             m_stateCachePurged = false ;
protected String              m_encTempString = null ;
protected String              m_stateTempString = null ;
protected Hashtable           m_stateObjects = null ;

public String SaGetNonSecureURL()
{
  if ( theNonSecureURL == null )
  {
    theNonSecureURL = SaGetenv("SCRIPT_NAME");
    if (theNonSecureURL == null)
      SaPrintf("Could not resolve SCRIPT_NAME");
    else
    {
      String PATH_INFO = SaGetenv("PATH_INFO");
      theNonSecureURL = (new StringBuffer(String.valueOf(SaGetenv("SCRIPT_NAME")))).append(PATH_INFO).toString();
    }
  }
  return theNonSecureURL;
}

// return the name of the nth encrypted internal state variable
public String SaGetNthEncInternalStateVarName(int arg)
{
  if ( theEncInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theEncInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theEncInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth encrypted internal state variable
public String SaGetNthEncInternalStateVarVal(int arg)
{
  if ( theEncInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theEncInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theEncInternalState.elements ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the name of the nth internal state variable
public String SaGetNthInternalStateVarName(int arg)
{
  if ( theInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth internal state variable
public String SaGetNthInternalStateVarVal(int arg)
{
  if ( theInternalState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theInternalState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  String s1 = null;
  Enumeration en1 = theInternalState.elements ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the name of the nth state variable
public String SaGetNthStateVarName(int arg)
{
  if ( theState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  Enumeration en1 = theState.keys ();
  String s1 = null;

  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the value of the nth state variable
public String SaGetNthStateVarVal(int arg)
{
  if ( theState == null )
    return null;

  if ( arg < 0 )
    return null;

  if ( arg >= theState.size() )
    return null;

  int i = 0;
  Object ob = null;
  String ret = null;

  Enumeration en1 = theState.elements ();
  String s1 = null;

  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    if ( i == arg )
    {
      if ( ob instanceof String )
      {
        s1 = (String) ob;
      }
      ret = s1;
      break;
    }
    i++;
  }

  return ret;
}

// return the number of arguments
public int SaGetNumArg()
{
  if ( argList == null )
    return 0;
  return argList.size();
}

public int SaGetNumEncInternalStateVars()
{
  if ( theEncInternalState == null )
    return 0;
  return theEncInternalState.size();
}

public int SaGetNumInputValues (
  String name
)
{
  ((SaApp) this).readTheArgs () ;
  if ( theArgs == null || name == null )
    return 0;

  Object ob = null;
  Vector vec = null;

  ob = theArgs.getVector ( name ) ;
  if ( ob instanceof Vector )
    vec = (Vector) ob;

  if ( vec == null )
    return 0;
  int numVals = vec.size();
  return numVals;
}

public int SaGetNumInternalStateVars()
{
  if ( theInternalState == null )
    return 0;
  return theInternalState.size();
}

public int SaGetNumStateVars()
{
  if ( theState == null )
    return 0;
  return theState.size();
}

/** Return the orb host. */
public String SaGetOrbHost()
{
  return m_orbHost;
}

/** Get the current output stream
*/
public SaIOutPut SaGetOut()
{
  return m_out;
}

/**
*  This method returns the play list as set by the application.
*
*  @return    An array of strings of names of files that will be played,
*             or null if there are none.
*/
public String[] SaGetPlayList() {
  String[] files = null ;
  if ( theHtmlFiles == null )
    return null;

  int size = theHtmlFiles.size () ;
  if ( size == 0 )
    return null;

  files = new String[size];

  Object ob = null;
  int i = 0;
  while ( i < size )
  {
    files[i] = null;

    ob = theHtmlFiles.elementAt(i);
    if ( ob != null )
    {
      if ( ob instanceof String )
      {
        files[i] = (String) ob;
      }
    }
    i++;
  }

  return files;
}

/**
*  This method returns the play text, or the depth play text while
*  depth processing is on.
*
*  @return    The buffer.
*/
public String SaGetPlayText () {
  return ( ! m_depth ) ? m_play : m_playDepth ;
}

/** Get the value of thePrintArgs.
 */
public int SaGetPrintArgs()
{
  return thePrintArgs;
}

/** Get the value of thePrintEnv.
 */
public int SaGetPrintEnv()
{
  return thePrintEnv;
}

/** Get the value of printLoginError.
 */
public int SaGetPrintLogError()
{
  return printLoginError;
}

public String SaGetProtocolString(String scriptName)
{
  String ret = null;

  if (m_protocolString != null)
  {
    ret = m_protocolString;
    return ret;
  }

  // otherwise derive it from the given string
  if (scriptName != null)
  {
    if (scriptName.regionMatches(true, 0, "HTTPS", 0, "HTTPS".length()) == true)
    {
      ret = "https://";
      return ret;
    }
  }

  ret = "http://";
  return ret;
}

public int SaGetRelocatableProject()
{
  return relocatableProject;
}

public String SaGetSearch(String val)
{
  String ret;

  ret = val;

  val = SaGetKeyedArg("SaSearch");
  if (val != null)
    ret = val;

  return ret;
}

public String SaGetSecureURL()
{
  if ( theSecureURL == null )
  {
    theSecureURL = SaGetenv("SCRIPT_NAME");
    if (theSecureURL == null)
      SaPrintf("Could not resolve SCRIPT_NAME");
    else
    {
      String PATH_INFO = SaGetenv("PATH_INFO");
      theSecureURL = (new StringBuffer(String.valueOf(SaGetenv("SCRIPT_NAME")))).append(PATH_INFO).toString();
    }
  }
  return theSecureURL;
}

/** Get the value of theServerSideState.
 */
public int SaGetServerSideState()
{
  return theServerSideState;
}

/** Returns the siteHook object.
 */
public SaSiteHook SaGetSiteHook()
{
  return siteHook;
}

/** Returns the value of skip_over.
 */
public int SaGetSkipOver()
{
  return skip_over;
}

/** Get the value of theStartupHtml.
 */
public String SaGetStartupHtml()
{
  return theStartupHtml;
}

public byte[] SaGetStateBinary(String name)
{
  if ( name == null )
    return null;

  String val;
  val = SaGetStateVar(name);
  if (val == null)
    return null;

  byte arr[];
  arr = null;

  try
  {
    arr = val.getBytes();
  }
  catch (Throwable e)
  {
    arr = null;
  }

  return arr;
}

/*
* Try to revive state info from cache
*/
public boolean SaGetStateFromCache(int cookie)
{
  boolean success;
  SaStateServerEntry entry;

  if (!m_useCachedState)
    return false;

  success = false;
  if (cookie == -1)
    return success;

  if (getUseMultiStateServers() == true  && theServerSideState == 1)
  {
    entry = null;

    if (m_currentStateServer != null)
    {
      Object ob = null;
      if (m_stateServerEntries != null)
      {
        ob = m_stateServerEntries.get(m_currentStateServer);
        if (ob != null)
        {
          if (ob instanceof SaStateServerEntry)
            entry = (SaStateServerEntry) ob;
        }
      }

      if (entry != null)
        return SaGetStateFromCache(cookie, entry);

      entry = null;

      if (m_stateBackupServerEntries != null)
      {
        ob = m_stateBackupServerEntries.get(m_currentStateServer);
        if (ob != null)
        {
          if (ob instanceof SaStateServerEntry)
            entry = (SaStateServerEntry) ob;
        }
      }

      if (entry != null)
        return SaGetStateFromCache(cookie, entry);
    }

    return success;
  }

  return SaGetStateFromCache(cookie, null);
}

public boolean SaGetStateFromCache(int cookie, SaStateServerEntry nentry)
{
  boolean success;
  boolean cflag;
  SaBoolean wasPurged;
  Object oval;
  SaCookieObject cookieOb;
  SaCachedState cs;
  SaStateServerEntry entry;

  success = false;
  cflag = false;
  wasPurged = null;
  oval = null;
  cookieOb = null;
  cs = null;

  if (cookie == -1)
    return success;

  entry = null;
  if (nentry != null)
    entry = nentry;

  if (entry != null)
    SaSetStateServerValuesFromEntry(entry);

  if (theServerSideState != 1)
    m_stateServerNameString = null;
  else
    SaSetupStateServerHostPort();
  cs = SaCachedState.getCachedState(m_stateServerNameString);

  if (cs != null)
  {
    cflag = SaCachedJDBCState.isSessionAffinity((SaApp) this);

    if (cflag == true)
    {
      if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
      {
        wasPurged = new SaBoolean(false);
        oval = cs.getCookieObject(cookie, wasPurged);
        if (oval != null)
        {
          if (oval instanceof SaCookieObject)
          {
            cookieOb = (SaCookieObject) oval;
            SaMakeStateFromCookieObject(cookieOb);
            if (wasPurged.get() == true)
              m_stateCachePurged = true;

            if (theServerSideState == 2)
            {
              SaStoreStateInCache(cookie);
            }

            success = true;
          }
        }
      }
      else
      {
        cs = SaCachedState.getCachedState(m_stateServerNameString);
        if (cs != null)
          cs.deleteCookie(cookie);
      }
    }
    else
    {
      if (theServerSideState == 2)
      {
        if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
        {
          wasPurged = new SaBoolean(false);
          oval = cs.getCookieObject(cookie, wasPurged);
          if (oval != null)
          {
            if (oval instanceof SaCookieObject)
            {
              cookieOb = (SaCookieObject) oval;
              SaMakeStateFromCookieObject(cookieOb);
              if (wasPurged.get() == true)
                m_stateCachePurged = true;

              SaStoreStateInCache(cookie);

              success = true;
            }
          }
        }
        else
        {
          cs = SaCachedState.getCachedState(m_stateServerNameString);
          if (cs != null)
            cs.deleteCookie(cookie);
        }
      }
    }
  }

  return success;
}

public boolean SaGetStateFromCacheExt(long cookie)
{
  boolean success;
  SaJDBCStateEntry entry;

  if (!m_useCachedState)
    return false;

  success = false;
  if (cookie == -1)
    return success;

  if (getUseMultiStateServers() == false)
    return SaGetStateFromCacheExt(cookie, null);

  entry = null;

  if (m_currentStateServer != null)
  {
    Object ob = null;
    if (m_jdbcStateServerEntries != null)
    {
      ob = m_jdbcStateServerEntries.get(m_currentStateServer);
      if (ob != null)
      {
        if (ob instanceof SaJDBCStateEntry)
          entry = (SaJDBCStateEntry) ob;
      }
    }

    if (entry != null)
      return SaGetStateFromCacheExt(cookie, entry);

    entry = null;

    if (m_jdbcBackupStateServerEntries != null)
    {
      ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
      if (ob != null)
      {
        if (ob instanceof SaJDBCStateEntry)
          entry = (SaJDBCStateEntry) ob;
      }
    }

    if (entry != null)
      return SaGetStateFromCacheExt(cookie, entry);
  }

  return success;
}

public boolean SaGetStateFromCacheExt(long cookie, SaJDBCStateEntry nentry)
{
  String dbName;
  String servName;
  String tableName;
  int vendor;
  SaBoolean wasPurged;
  Object oval;
  SaCookieObject cookieOb;
  SaCachedState cs;
  SaJDBCStateEntry ent;
  boolean cflag;
  boolean success;

  wasPurged = null;
  oval = null;
  cookieOb = null;
  cs = null;
  cflag = false;

  success = false;
  if (cookie == -1)
    return success;

  ent = nentry;
  if (ent == null)
    ent = SaGetJDBCStateEntry();

  if (ent == null)
    return success;

  SaSetupStateServer();

  dbName = ent.m_dbName;
  servName = ent.m_servName;
  vendor = ent.m_vendor;
  tableName = ent.m_tableName;

  m_stateServerNameString = SaGetJDBCStateServerName(servName, dbName, vendor, tableName);
  cs = SaCachedState.getCachedState(m_stateServerNameString);

  if (cs != null)
  {
    cflag = SaCachedJDBCState.isSessionAffinity((SaApp) this);

    if (cflag == true)
    {
      if (SaCachedJDBCState.isSameAppServer((SaApp) this) == true)
      {
        wasPurged = new SaBoolean(false);
        oval = cs.getCookieObject(cookie, wasPurged);
        if (oval != null)
        {
          if (oval instanceof SaCookieObject)
          {
            cookieOb = (SaCookieObject) oval;

            SaMakeStateFromCookieObject(cookieOb);
            if (wasPurged.get() == true)
              m_stateCachePurged = true;

            success = true;
          }
        }
      }
      else
      {
        cs = SaCachedState.getCachedState(m_stateServerNameString);
        if (cs != null)
          cs.deleteCookie(cookie);
      }
    }
  }

  return success;
}

public Object SaGetStateObject(String name)
{
  Object ob;
  String val;

  ob = null;
  val = null;

  if (theServerSideState == 2)
    return SaGetStateObjectInt(name);

  if (name == null)
    return null;

  if (getTransactStateObjects() == false)
    if (m_stateObjects != null)
    {
      ob = m_stateObjects.get(name);
      if (ob != null)
        return ob;
    }

  val = SaGetStateVar(name);
  if (val == null)
    return null;

  ob = null;
  try
  {
    ob = SaSerialUtils.SaGetObjectFromString(val);
  }
  catch (Throwable e)
  {
    ob = null;
    return ob;
  }

  if (getTransactStateObjects() == false)
  {
    if (m_stateObjects == null)
      m_stateObjects = new Hashtable();
    m_stateObjects.put(name, ob);
  }

  return ob;
}

protected Object SaGetStateObjectInt(String name)
{
  Object ob;

  ob = null;
  if (name == null)
    return null;

  String val;
  val = null;

  if (theState == null)
    return ob;

  ob = theState.get(name);

  return ob;
}

// return the part of the old state string before STATE_SEPARATOR
public String SaGetStateStringFromBoth()
{
  if ( m_oldStateString == null )
    return null;

  int pos = m_oldStateString.indexOf(STATE_SEPARATOR);

  if (pos <= 0)
    return null;

  String nval = m_oldStateString.substring(0, pos);

  return nval;
}

/**
*  This method returns the state value associated with the state variable
*  name.
*
*  @param name    State variable name whose value is to be returned.
*
*  @return        The value of the state variable on success
*                 and null on error.
*/

public String SaGetStateVar(String name)
{
  String str = null;

  if ( theState == null )
    return str;

  if ( name == null )
    return str;

  Object ob = null;
  ob = theState.get(name);
  if (ob instanceof String)
  {
    str = (String) ob;
  }

  return str;
}

public String SaGetStringFromEncInternalStateVars()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if (m_encTempString != null)
    return m_encTempString;

  if ( theEncInternalState == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theEncInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theEncInternalState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  String sval = sb.toString();
  m_encTempString = SaEncrypt(sval);
  b64String = m_encTempString;

  return b64String;
}

public String SaGetStringFromHeaders()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String val = null;
  String s1 = null;

  if ( theHeaders == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  val = null;
  s1 = null;

  Enumeration en1 = theHeaders.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      Vector vec1 = theHeaders.getVector(s1);
      if (vec1 != null)
      {
        int sz = vec1.size();
        int i;
        for (i =0; i < sz; i++)
        {
          val = null;
          ob = vec1.elementAt(i);
          if (ob != null)
          {
            if ( ob instanceof String )
            {
              val = (String) ob;
            }
          }
          sb.append( s1 ) ;
          sb.append( ": " ) ;
          if ( val != null )
          {
            sb.append ( val ) ;
          }
          sb.append ( "\n" ) ;
        }
      }
    }
  }

  if (getWebServerStatus() > 0)
  {
    String nval = "BLUESTONE_STATUS: " + String.valueOf(getWebServerStatus());
    sb.append(nval);
    sb.append("\n");
  }

  b64String = sb.toString();

  return b64String;
}

public String SaGetStringFromInternalStateVars()
{
  String b64String;

  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if ( theInternalState == null )
    return b64String;

  StringBuffer sb = new StringBuffer ( 1000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theInternalState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theInternalState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  String sval;
  sval = sb.toString();

  b64String = SaDefaultEncrypt(sval, false);

  return b64String;
}

/**
*  This method returns the state string built from all the state
*  variable name=value pairs.
*
*  @return        The state string: plain for server side state 2, hex encoded
*                 for other server side states, encrypted otherwise.
*/
public String SaGetStringFromStateVars()
{
  String b64String;
  b64String = null;

  Object ob = null;
  String s1 = null;
  String s2 = null;

  if (m_stateTempString != null)
    return m_stateTempString;

  if ( theState == null )
    return b64String;

  // pre-allocated buffer
  StringBuffer sb = new StringBuffer ( 10000 ) ;
  ob = null;
  s1 = null;
  s2 = null;

  Enumeration en1 = theState.keys ();
  while ( en1.hasMoreElements() )
  {
    ob = en1.nextElement ();
    s1 = null;
    if ( ob instanceof String )
    {
      s1 = (String) ob;
    }
    if ( s1 != null )
    {
      ob = theState.get(s1);
      s2 = null;
      if ( ob instanceof String )
      {
        s2 = (String) ob;
      }
      sb.append( s1 ) ;
      sb.append( "=" ) ;
      if ( s2 != null )
      {
        s2 = SaLib.SaEscapeChar ( s2 , '~' ) ;
        sb.append ( s2 ) ;
      }
      sb.append ( '~' ) ;
    }
  }

  if (theServerSideState == 2)
  {
    m_stateTempString = sb.toString();
    return m_stateTempString;
  }
  else if (theServerSideState != 0)
  {
    String estr;
    byte ebs[];
    estr = sb.toString();
    ebs = null;

    if (estr == null)
      return null;
    ebs = estr.getBytes();

    estr = SaSerialHandler.ConvertByteArrayToHexString(ebs);
    m_stateTempString = estr;
    return estr;
  }

  String sval = sb.toString();
  m_stateTempString = SaEncrypt(sval);
  b64String = m_stateTempString;

  return b64String;
}

public SaCbs SaGetThisSiteCbs(SaRequest request, String theSite)
{
  SaCbs ret;
  SaRequest req;
  Object ob;
  int numRequests;
  int i;
  SgeColBind col;
  int j;
  int numColBinds;
  String dest;
  ret = null;

  if (request == null)
    return ret;

  if (theRequests == null)
    return ret;

  if (theSite == null)
    return ret;

  if (theSite.length() < 1)
    return ret;

  req = null;
  ob = null;
  i = 0;
  col = null;
  j = 0;
  numColBinds = 0;
  dest = null;
  numRequests = theRequests.size();

  for (i = 0; i < numRequests; i++)
  {
    ob = theRequests.elementAt(i);
    if (ob != null)
    {
      if (ob instanceof SaRequest)
      {
        req = (SaRequest) ob;
        if (request == req)
        {
          numColBinds = req.getNumColBinds();
          for (j = 0; j < numColBinds; j++)
          {
            col = req.getNColBind(j);
            if (col != null)
            {
              ret = col.getCbs();
              if (ret != null)
              {
                dest = col.getDest();
                if (theSite.equals(dest) == true)
                {
                  return ret;
                }
              }
            }
          }
        }
      }
    }
  }

  return null;
}

}
