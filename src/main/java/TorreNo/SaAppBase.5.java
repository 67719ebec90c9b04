package TorreNo;
import Sa.SaUtil;
import java.util.Date;
import java.util.Hashtable;

//=====================================================================
//
//	SaAppBase
//
//   base application class: environment access, header parsing and
//   state server handling
//
//=====================================================================
public class SaAppBase extends SaAppData implements SaIOutPut
{
  /**
   * Environment key whose value is the raw cookie header that SaInitHeaders reads.
   */
  public static final String  HTTP_COOKIE                   = new String("HTTP_COOKIE");
  /**
   * Key prefix in SaGlobalHolder. The app name is appended, and the stored value must be a
   * String[] of server names. Any other type is treated as no list.
   */
  public static final String  SA_MULTI_STATE_SERVER_NAMES = new String("SA_MULTI_STATE_SERVER_NAMES::");
  public static final String  SA_MULTI_BACKUP_STATE_SERVER_NAMES = new String("SA_MULTI_BACKUP_STATE_SERVER_NAMES::");
  protected String               m_currentStateServer;
  /**
   * Static, so every instance shares these tables and the failed flags stored on their entries
   * across requests. Both are keyed by server name with SaStateServerEntry values.
   */
  protected static Hashtable     m_stateServerEntries;
  protected static Hashtable     m_stateBackupServerEntries;
  /**
   * When true and state lives in browser cookies (mode 0), a timed-out request also discards the
   * incoming cookie.
   */
  protected boolean              m_timeoutBrowserState = false;
  protected SaCachedState        m_cachedState = null;

  //=====================================================================
  // SaGetTime
  //
  // return a string containing the current time using the format given
  //=====================================================================
  public static String SaGetTime(String format)
   {String hr, mn, sc;
    Date   d = new Date();
    int    hours;

    // A null or empty format skips to the fixed 24-hour "HH:MM:SS" form below, e.g. 9:05:07 gives
    // "09:05:07".
    if(format != null && format.length() >= 1)
     {String tags[] = {"HH", "MM", "SS", "AM", "PM"};
      int    numTags = tags.length;
      // strs[i] is the replacement for tags[i]: 0 hours, 1 minutes, 2 seconds, 3 and 4 the day
      // half.
      String strs[] = new String[numTags];
      int    pos, i;
      boolean do12hour = false;

      hours = d.getHours();
      // Either "AM" or "PM" anywhere in the format switches hours to 12-hour form.
      pos = format.indexOf("AM");
      if(pos >= 0)
        do12hour = true;
      pos = format.indexOf("PM");
      if(pos >= 0)
        do12hour = true;
      if(do12hour)
        hours %= 12;  // convert to 12 hour time

      // Pad to two digits, e.g. 7 becomes "07".
      if(hours < 10)
        strs[0] = new StringBuffer("0").append(hours).toString();
       else strs[0] = String.valueOf(hours);
      sc = String.valueOf(d.getSeconds());
      if(sc.length() < 2)
        sc = (new StringBuffer("0")).append(sc).toString();
      strs[2] = sc;
      mn = String.valueOf(d.getMinutes());
      if(mn.length() < 2)
        mn = (new StringBuffer("0")).append(mn).toString();
      strs[1] = mn;
      if(hours > 11)
        strs[3] = "PM";
       else strs[3] = "AM";
      strs[3] = strs[4];

      // Tags are substituted in array order: HH, MM, SS, AM, PM.
      for(i = 0; i < numTags; i++)
       {format = SaStrSubs(format, tags[i], strs[i]);
       }

      return(format);
     }
   
    hr = String.valueOf(d.getHours());
    if(hr.length() < 2)
      hr = (new StringBuffer("0")).append(hr).toString();
    mn = String.valueOf(d.getMinutes());
    if(mn.length() < 2)
      mn = (new StringBuffer("0")).append(mn).toString();
    sc = String.valueOf(d.getSeconds());
    if(sc.length() < 2)
      sc = (new StringBuffer("0")).append(sc).toString();
    // This path never converts to 12-hour time.
    return(new StringBuffer(String.valueOf(hr)).append(":").append(mn).append(":").append(sc).toString());
   }


  //=====================================================================
  // SaGetUseAppLogin 
  //
  // return the application server login flag
  //=====================================================================
  public int SaGetUseAppLogin()
   {
    return(useAppLogin);
   }

  //=====================================================================
  // SaGetUseDefaults 
  //
  // return the default after submit values flag
  //=====================================================================
  public int SaGetUseDefaults()
   {
    return m_useDefaults;
   }

  //=====================================================================
  // SaGetenv 
  //=====================================================================
  public String SaGetenv(String nm)
   {Object ob;

    // Null is returned for a missing table, a null name, or a non-String value, so callers cannot
    // tell these cases apart.
    if(theEnvs == null || nm == null)
      return null;
    ob = theEnvs.get(nm);
    if(ob instanceof String)
      return (String)ob;
    return null;
   }

  //=====================================================================
  // SaHtmlStrLen 
  //=====================================================================
  public static int SaHtmlStrLen(String str)
   {String ret;

    // Measures the length after SaMakeHtmlString, not the raw length. Null counts as 0.
    if(str == null)
      return 0;
    ret = SaMakeHtmlString(str);
    return(ret.length());
   }

  //=====================================================================
  // SaHttpGetFromLocalServer 
  //=====================================================================
  public String SaHttpGetFromLocalServer(String fileName, String header[])
   {String host, s, ustr;
    int             port;
    
    // The URL targets this server's own name and port from the CGI environment. Both are required;
    // if either is missing, a message is printed and null is returned.
    host = SaGetenv("SERVER_NAME");
    if(host == null)
     {SaPrintf("Could not resolve SERVER_NAME\n");
      return null;
     }

    s = SaGetenv("SERVER_PORT");
    if(s == null)
     {SaPrintf("Could not resolve SERVER_PORT\n");
      return null;
     }
    try{port = Integer.parseInt(s);
       }
       catch(Exception e){port = 80;
                         }

    ustr = new StringBuffer("http://").append(host).append(":").append(port).append(fileName).toString();
    // Any failure while fetching gives null.
    try{return(SaUtil.GetDataFromUrl(ustr, null));
       }
       catch(Exception e){return(null);
                         }
   }

  //=====================================================================
  // SaInitArgs 
  //=====================================================================
  public static boolean SaInitArgs(String[] args)
   {int i, length;

    // Clears the caller's array in place; its length is unchanged. Returns false only for a null
    // array.
    if(args == null)
      return false;
    length = args.length;
    for(i = 0; i < length; i++)
      args[i] = null;
    return true;
   }

  //=====================================================================
  // SaInitClient 
  //=====================================================================
  public int SaInitClient()
   {String instr = null;
    String filename;

    SaSetUseDefaultFlag();
    if(SaGetenv("QUERY_STRING") != null)
     instr = SaGetenv("QUERY_STRING");
   
    // An empty QUERY_STRING is treated the same as an absent one.
    if(instr != null && instr.length() < 1)
      instr = null;

    // strip off &amp; HTML link delimiters
    instr = SaFixHtmlQString(instr);
    // A parse failure returns 0 before any debug files are written.
    if(!parseQueryString(instr))
      return 0;

    filename = SaGetDebugFile();
    if(filename != null)
      {SaDebugArgs(filename);
      }

    filename = SaGetEnvFile();
    // The environment dump is written only when ARGV1 is set or a debug file is configured.
    if(filename != null)
     {if(ARGV1 != null)
        SaDebugEnv(filename);
       else if(SaGetDebugFile() != null)
         SaDebugEnv(filename);
     }

    return 1;
   }

  //=====================================================================
  // SaInitHeaders 
  //=====================================================================
  public int SaInitHeaders()
   {String temp = null;
    String value = null;
    String cookie;
    int    pos;
    int    epos;
    String lookup;
    boolean gotFromCache = false;
    Hashtable p;
    String hst;
    String prt;
    String QOS;
    Object ob;
    // Session affinity is checked once and governs the cache reset below.
    boolean saUsed = SaCachedJDBCState.isSessionAffinity((SaApp)this);

    // if not doing session affinity, reset the state cache
    if(!saUsed && 
       (theServerSideState == 1 ||
        theServerSideState == 3))
      {resetUseStateCache();
      }

    // did we timeout ?
    boolean timedOut = SaDidStateTimeoutAndSetValues();

    cookie = SaGetenv(HTTP_COOKIE);
    // if server side state and timed out, drop the cookie
    if(timedOut && theServerSideState != 0)
      {if(cookie != null)
          SaSetStateVar("sadummy", "d");

      cookie = null; // clear out junk
      }
    // if doing cookies and browser cookies should timeout
    if(m_timeoutBrowserState && timedOut && theServerSideState == 0)
      {if(cookie != null)
        {SaSetStateVar("sadummy", "d");
         SaSetEncInternalStateVar("sadummy", "d");
        }

      cookie = null; // clear out junk
      }

    // if the state id came from another app server, drop it
    if(theServerSideState == 2 && 
       !getDontInvalidateStateID() &&
       !SaCachedJDBCState.isSameAppServer((SaApp)this))
     {if(cookie != null)
       {SaSetStateVar("sadummy", "d");
       }

      cookie = null; // clear out junk id
     }

    if(cookie != null)
     {
      // The cookie name "SA_USER_<app>=" is matched case-insensitively, e.g. app "Shop" matches
      // "sa_user_shop=". The value runs to the next ';' or the end.
      lookup = new StringBuffer("SA_USER_").append(SaGetAppName()).append("=").toString();
      pos = cookie.toLowerCase().indexOf(lookup.toLowerCase());
     
      if(pos >= 0)
       {pos += lookup.length();
        epos = cookie.indexOf(';', pos);
        if(epos >= 0)
          temp = cookie.substring(pos, epos);
         else temp = cookie.substring(pos);

        // Modes 1 and 2 carry an int id. Any decode or parse failure leaves -1.
        if(theServerSideState == 1 || theServerSideState == 2)
         {try{temp = decodeStateServerId(temp);
              theStateServerCookie = Integer.parseInt(temp);
              }
              catch(Exception e){theStateServerCookie = -1;
                                }

          // A bad id gets a fresh empty server entry, error flag 2, and no state loaded.
          if(theStateServerCookie == -1)
           {theStateServerCookie = SaInternString("");
            SaSetStateServerErrorFlag(2);
            value = null;
           }
           else{
                 // try and get the state from the shared memory cache
                 if(theServerSideState == 1)
                   {gotFromCache = SaGetStateFromCache(theStateServerCookie);
                   }
                 // Mode 2 treats the state as cached whatever the lookup returned, so nothing is
                 // fetched from the server.
                 if(theServerSideState == 2)
                  {SaGetStateFromCache(theStateServerCookie);
                   gotFromCache = true;
                  }
                 if(!gotFromCache)
                   {value = SaGetCookie(theStateServerCookie);
                    // A null or empty server value counts as a timeout and sets error flag 3.
                    if(value == null || (value != null && value.length() == 0))
                      {m_stateTimedOut = true;
                    // reset the cookie field with a blank string
                    // if we fail in this case, we wont see the client state immediatly
                       SaInternString(" ", theStateServerCookie);
                       SaSetStateServerErrorFlag(3);
                      }
                    // Kept even when null or empty.
                    m_oldStateString = value;
                   }
                }
          }
          else{
               // Mode 3 repeats the same steps with long ids and the Ext calls; -1L marks a bad
               // id.
               if(theServerSideState == 3)
                {try{temp = decodeStateServerId(temp);
                     theStateServerCookieExt = Long.parseLong(temp);
                     }
                     catch(Exception e){theStateServerCookieExt = -1L;
                                       }

                 if(theStateServerCookieExt == -1L)
                  {theStateServerCookieExt = SaInternStringExt("");
                   SaSetStateServerErrorFlag(2);
                   value = null;
                  }
                 else{
                       gotFromCache = SaGetStateFromCacheExt(theStateServerCookieExt);
                       if(!gotFromCache)
                        {value = SaGetCookieExt(theStateServerCookieExt);
                         if(value == null || (value != null && value.length() == 0))
                           {m_stateTimedOut = true;
                            // reset the cookie field with an empty string
                            // if we fail in this case, we wont see the client
                            // state immediately
                            SaUpdateCookieExt("", theStateServerCookieExt);
                            SaSetStateServerErrorFlag(3);
                           }
                         m_oldStateString = value;
                        }
                      }
                }
                else value = temp;
              }

        if(theServerSideState == 0)    
           SaSetStateVarsFromString(value);
         else{
               // State already loaded from the cache means no change yet, so the change flag is
               // cleared.
               if(!gotFromCache) // if not already there, get the string
                 {String nval = SaGetStateStringFromBoth();

                  SaSetStateVarsFromString(nval);
                 }
               else m_stateChange = false;
             }
       }

      // The encrypted-state ids always mirror the plain ids in server modes.
      if(theServerSideState != 0)
       { 
         theEncStateServerCookie = theStateServerCookie;
         theEncStateServerCookieExt = theStateServerCookieExt;
       }

      // if the value was not already found in an internal cache
      if(!gotFromCache)
        {SaSetEncInternalStateVarsFromCookie(cookie);
         // Modes 1 and 3 write the freshly loaded state back to the cache under the current id.
         if(theServerSideState == 1 && m_cachedState != null)
          m_cachedState.setCookieObject(theStateServerCookie, SaMakeCokieObjectFromState(),
                                        SaCachedJDBCState.getCachedExpireTime((SaApp)this));
         if(theServerSideState == 3 && m_cachedState != null)
          m_cachedState.setCookieObject(theStateServerCookieExt, SaMakeCokieObjectFromState(),
                                        SaCachedJDBCState.getCachedExpireTime((SaApp)this));
       }
      else m_encStateChange = false;
      m_stateDeletedFlag = false;
      m_encStateDeletedFlag = false;
     }

    // The header holds name=value pairs split by ';', e.g. "host=a;port=81;qos=2".
    cookie = SaGetenv("HTTP_BLUESTONE");
    if(cookie != null)
     {p = SaLib.SaNVPListFromString(cookie, "=", ";");
      if(p != null)
       {hst = null;
        prt = null;
        QOS = null;

        ob = p.get("host");
        if(ob instanceof String)
           hst = (String)ob;

        ob = p.get("port");
        if(ob instanceof String)
          prt = (String)ob;

        // host and port are stored only as a pair. qos is handled independently.
        if(hst != null && prt != null)
         {if(isSessionAffinityAllowed())
            {SaSetupSession();
            }
           SaSetInternalStateVar("host", hst);
           SaSetInternalStateVar("port", prt);
         }

        QOS = (String)p.get("qos");
        if(QOS != null)
          SaSetInternalStateVar("qos", QOS);
       }
     }
    // Always returns 0.
    return 0;
   }

  //=====================================================================
  // SaInternString 
  //=====================================================================
  public int SaInternString(String str) 
   {int which, nlen, start, count, ret;
    Object ob;
    SaStateServerEntry entry;
    String nms[], fails[], nm;

    // Null input gives -1 without contacting any server.
    if(str == null)
       return -1;

    ret = -1;
    // Failover runs only with multiple state servers in mode 1. The order is: current server, its
    // backup entry of the same name, the primary list, then the backup list. Each success clears
    // the entry's failed flag; each failure sets it.
    if(getUseMultiStateServers() && theServerSideState == 1)
      {entry = null;
       if(m_currentStateServer != null)
        {if(m_stateServerEntries != null)
          {ob = m_stateServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }

         entry = null;
         if(m_stateBackupServerEntries != null)
          {ob = m_stateBackupServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }
        }

       // pick a new one
       entry = null;
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       // The preferred index is clamped into [0, length-1]. Example: preferred 5 with 3 names
       // gives start 2 and try order 2, 0, 1.
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             // Servers already marked failed are deferred to a second pass. They are stored at
             // slot count, which keeps the try order.
             if(entry != null && entry.getFailed())
                 fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               // Recording the new server makes it the first one tried on the next call.
               SaSetStateServerName(nm);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
              nm = fails[count];
              if(nm != null)
               {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }

        // now try from backup 
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_BACKUP_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = fails[count];
           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }
       // -1 means every primary and backup server failed.
       return(ret);
      }
 
    // normal case, single state server
    ret = SaInternString(str, null);
    // In single-server mode 2, the new id's state is also cached.
    if(theServerSideState == 2 &&
       ret != -1)
      SaStoreStateInCache(ret);
    return ret;
   }

  //=====================================================================
  // SaInternString 
  //=====================================================================
  public int SaInternString(String str, int cook) 
   {int which, nlen, start, count, ret;
    Object ob;
    SaStateServerEntry entry;
    String nms[], fails[], nm;

    // A null string or a -1 id gives -1.
    if(str == null || cook == -1)
      return -1;

    ret = -1;
    if(getUseMultiStateServers() && theServerSideState == 1)
      {entry = null;
       if(m_currentStateServer != null)
        {if(m_stateServerEntries != null)
          {ob = m_stateServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, cook, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }

         entry = null;
         if(m_stateBackupServerEntries != null)
          {ob = m_stateBackupServerEntries.get(m_currentStateServer);
           if(ob != null && ob instanceof SaStateServerEntry)
             entry = (SaStateServerEntry)ob;
          }

         if(entry != null)
          {ret = SaInternString(str, cook, entry);
           if(ret != -1)
            {entry.setFailed(false);
             return ret;
            }
           entry.setFailed(true);
          }
        }

       // pick a new one
       entry = null;
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                 fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               SaSetStateServerCookies(ret);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
              nm = fails[count];
              if(nm != null)
               {if(m_stateServerEntries != null)
              {ob = m_stateServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 SaSetStateServerCookies(ret);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }

        // now try from backup 
       nms = null;
       nlen = 0;
       count = 0;
       which = 0;
       fails = null;
       ob = SaGlobalHolder.getObject(new StringBuffer(SA_MULTI_BACKUP_STATE_SERVER_NAMES).append(SaGetAppNameFromClassName()).toString());
       if(ob != null && ob instanceof String[])
         nms = (String[])ob;
       start = getPreferredStateServerNumber(nms);
       if(nms != null)
        {nlen = nms.length;
         fails = new String[nms.length];
         if(start >= nms.length)
           start = (nms.length - 1);
         if(start < 0)
           start = 0;
         which = start;
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = nms[which];
           which++;
           if(which >= nlen)
            which = 0;

           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null && entry.getFailed())
                fails[count] = nm;
             else if(entry != null)
             {ret = SaInternString(str, entry);
             if(ret != -1)
              {entry.setFailed(false);
               SaSetStateServerName(nm);
               SaSetStateServerCookies(ret);
               return ret;
              }
             entry.setFailed(true);
            }
           }
          }
        
         // try failed ones
         for(count = 0; count < nlen; count++)
          {entry = null;
           nm = fails[count];
           if(nm != null)
            {if(m_stateBackupServerEntries != null)
              {ob = m_stateBackupServerEntries.get(nm);
               if(ob != null && ob instanceof SaStateServerEntry)
                 entry = (SaStateServerEntry)ob;
              }
             if(entry != null)
              {ret = SaInternString(str, entry);
               if(ret != -1)
                {entry.setFailed(false);
                 SaSetStateServerName(nm);
                 SaSetStateServerCookies(ret);
                 return ret;
                }
               entry.setFailed(true);
              }
           }
          }
        }
       // Recorded even when ret is -1 after every server has failed.
       SaSetStateServerCookies(ret);
       return(ret);
      }
 
    // normal case, single state server
    ret = SaInternString(str, cook, null);
    return ret;
   }

}
