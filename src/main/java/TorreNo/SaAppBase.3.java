package TorreNo;
import java.util.Date;
import java.util.Hashtable;

public class SaAppBase extends SaAppData implements SaIOutPut {

  protected static boolean m_useUniqueId = true;

  /**
   * Lock for the shared state server connection.
   */
  public static Object m_stateControl = new Object();
  /**
   * Lock for JDBC state reads.
   */
  public static Object m_stateJDBCControl = new Object();

  public static SaCountId m_stateIdCounter = new SaCountId(); 

  public static final String STATE_SEPARATOR = new String("SAPPHIRE_STATE_SEPARATOR--");

  public static final String JDBC_STATE_STORENAME = new String("SAJDBC_STATE_STORENAME::");

  public static final String SA_ANCH_END = new String("/A>");
  public static final int anch_end_len = SA_ANCH_END.length();

  public static String SA_NEWLINE = new String("\n");

  protected String m_stateServerNameString;
  protected String m_currentStateServer;

  protected static Hashtable m_stateServerEntries;
  protected static Hashtable m_stateBackupServerEntries;
  protected static Hashtable m_jdbcStateServerEntries;
  protected static Hashtable m_jdbcBackupStateServerEntries;

  protected SaCachedState m_cachedState = null;

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2)
  {
    String v[] = new String[2];
    v[0] = str;
    v[1] = str2;
    return SaFprintf( out, format, v);
  }

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2, String str3)
  {
    String v[] = new String[3];
    v[0] = str;
    v[1] = str2;
    v[2] = str3;
    return SaFprintf( out, format, v);
  }

  public static boolean SaFprintf( SaIOutPut out, String format, String str, String str2, String str3, String str4)
  {
    String v[] = new String[4];
    v[0] = str;
    v[1] = str2;
    v[2] = str3;
    v[3] = str4;
    return SaFprintf( out, format, v);
  }

/**
 * Writes format to out, replacing each "%s" with the next value in turn.
 * Missing or null values are written as nothing.
 *
 */
  public static boolean SaFprintf( SaIOutPut out, String format, String values[])
  {
    int length = 0;
    int i = 0;
    int pos = 0;
    int endpos = 0;
    // False only for a null format or output. An empty format writes an empty string and returns
    // true.
    if( format == null) return false;
    if( out == null) return false;
    if( values != null) length = values.length;
    int flength = format.length();
    // Each "%s" consumes the next value. Surplus values are ignored, and surplus "%s" write
    // nothing. For example, "a%sb%s" with {"X"} writes "aXb".
    while( pos >= 0) {
      pos = format.indexOf("%s", pos);
      if( pos < 0) break;
      out.SaPrint( format.substring(endpos, pos));
      pos += 2;
      endpos = pos;
      if( ( i < length) && ( values[i] != null))
        out.SaPrint( values[i]);
      i++;
      if( pos > flength) break;
    }
    // Writes the text after the last "%s", or the whole format if there is none.
    out.SaPrint( format.substring(endpos, flength));
    return true;
  }

  public boolean SaFprintf( String format)
  {
    return SaFprintf( format, false);
  }

  public boolean SaFprintf( String format, String str)
  {
    return SaFprintf( format, str, false);
  }

  public boolean SaFprintf( String format, String str, String str2)
  {
    return SaFprintf( format, str, str2, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3)
  {
    return SaFprintf( format, str, str2, str3, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, String str4)
  {
    return SaFprintf( format, str, str2, str3, str4, false);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, String str4, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, str3, str4, flush);
  }

  public boolean SaFprintf( String format, String str, String str2, String str3, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, str3, flush);
  }

  public boolean SaFprintf( String format, String str, String str2, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, str2, flush);
  }

  public boolean SaFprintf( String format, String str, boolean flush)
  {
    return SaApp.SaFprintf( this, format, str, flush);
  }

  public boolean SaFprintf( String format, boolean flush)
  {
    return SaApp.SaFprintf( this, format, flush);
  }

  public String SaGetActivator() { return theAct;}

/**
 * SaGetCbsForThis.
 * Finds the SaCbs bound to the given field(site) in the request for the given template
 * @return SaCbs - the callback object
 * filename is the name of the template
 * site is the actual field called out in the template
 *
 */
  public SaCbs SaGetCbsForThis( String filename, String site)
  {
    SaCbs cbs = null;
    if( theRequests == null) return null;
    if( site == null) return null;
    if( site.length() < 1) return null;
    int size = theRequests.size();
    for( int i = 0; i < size; i++) {
      Object ob = theRequests.elementAt(i);
      if( ob instanceof SaRequest == false) continue;
      if( ob == null) continue;
      SaRequest req = (SaRequest) ob;
      String temp = req.getTempName();
      // A null filename matches only requests whose template name is null.
      if(filename == null ? temp == null : filename.equals( temp))
      {
        int num = req.getNumColBinds();
        // Returns the first bind with a callback whose destination equals site. Binds without a
        // callback are skipped.
        for( int j = 0; j < num; j++) {
          SgeColBind col = req.getNColBind( j);
          if( col == null) continue;
          cbs = col.getCbs();
          if( cbs == null) continue;
          String str = col.getDest();
          if( site.equals( str)) {
            return cbs;
          }
        }
      }  /* end if */
    }  /* end for */
    return null;
  }

  public String SaGetCgiURL()
  {
    // The script URL is cached after first resolution. If SCRIPT_NAME is missing, it stays null
    // and is retried on the next call.
    if( theCgiURL == null) {
      theCgiURL = SaGetenv( "SCRIPT_NAME");
      if( theCgiURL == null) {
        SaPrintf( "Could not resolve SCRIPT_NAME");
      }
      else {
        String PATH_INFO = SaGetenv( "PATH_INFO");
        theCgiURL = SaGetenv( "SCRIPT_NAME") + PATH_INFO;
      }
    }
    if( !getUseAbsoluteUrl()) return theCgiURL;
    // m_portString overrides SERVER_PORT. Without SERVER_NAME, the relative URL is returned even
    // in absolute mode.
    String port = m_portString;
    if( port == null) port = SaGetenv( "SERVER_PORT");
    String sname = SaGetenv( "SERVER_NAME");
    if( sname == null) return theCgiURL;
    String sproto = (String)SaGetenv( "SERVER_PROTOCOL");
    sproto = SaGetProtocolString( sproto);
    String cgi = null;
    if( port != null)
      cgi = sproto + sname + ":" + port + theCgiURL;
    else
      cgi = sproto + sname + theCgiURL;

    return cgi;
  }

  public String SaGetConfigFile() { return theConfigFileName;}

  public String SaGetContentString() { return contentStr;}

/**
 * With multiple state servers, reads the cookie from the current state server's entry,
 * or from its backup entry; returns null if neither is known.
 *
 */
  public String SaGetCookie( int cookie)
  {
    if( cookie == -1) return null;
    String val = null;
    // Without multiple servers, or without server-side state mode 1, the single configured server
    // is used.
    if( !getUseMultiStateServers()) {
      val = SaGetCookie( cookie, null);
      return val;
    }
    if( theServerSideState != 1) {
      val = SaGetCookie( cookie, null);
      return val;
    }
    SaStateServerEntry entry = null;
    // The primary entry is tried first, then the backup entry under the same server name. If no
    // current server is set, null is returned.
    if( m_currentStateServer != null) {
      if( m_stateServerEntries != null) {
        Object ob = m_stateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaStateServerEntry) entry = (SaStateServerEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookie( cookie, entry);
        return val;
      }
      entry = null;
      if( m_stateBackupServerEntries != null) {
        Object ob = m_stateBackupServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaStateServerEntry) entry = (SaStateServerEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookie( cookie, entry);
        return val;
      }
    }
    entry = null;
    return val;
  }

  public String SaGetCookie( int cookie, SaStateServerEntry entry)
  {
    String val = null;
    SaDebug( 0, "SaGetCookie=" + cookie);
    if( cookie == -1) return null;
    boolean flag = false;
    // Entry values are applied before host and port are set up, so the connection goes to that
    // entry's server.
    if( entry != null) SaSetStateServerValuesFromEntry( entry);
    SaSetupStateServerHostPort();
    // m_stateControl serialises all use of the shared m_stateServer: setup, read and disconnect.
    synchronized( m_stateControl) {
      flag = SaSetupStateServer();
      if( flag) {
        val = m_stateServer.SaGetCookie( cookie);
        if( (theServerSideState == 1) && (m_useCachedState)) {
          SaCachedState cs = SaCachedState.getCachedState( m_stateServerNameString);
          if( cs != null) {
            boolean cflag = SaCachedJDBCState.isSessionAffinity( (SaApp) this);
            if( cflag) {
              if( val != null && val.length() > 0) m_cachedState = cs;
            }
          }
        }
        SaDebug( 0, "SaGetCookie,cookie=" + cookie + SA_NEWLINE);
        // The server is disconnected after every successful read. Null is returned without a read
        // if setup fails.
        SaDisconnectStateServer();
        return val;
      }  /* end if */
      return null;
    }  /* end synchronized */
  }

/**
 * With multiple state servers, reads the cookie from the current JDBC state entry,
 * or from its backup entry; returns null if neither is known.
 *
 */
  public String SaGetCookieExt( long cookie)
  {
    if( cookie == -1L) return null;
    String val = null;
    if( !getUseMultiStateServers()) {
      val = SaGetCookieExt( cookie, null);
      return val;
    }
    // Same lookup order as SaGetCookie, using the JDBC entry tables: primary first, then backup.
    SaJDBCStateEntry entry = null;
    if( m_currentStateServer != null) {
      if( m_jdbcStateServerEntries != null) {
        Object ob = m_jdbcStateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaJDBCStateEntry) entry = (SaJDBCStateEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookieExt( cookie, entry);
        return val;
      }
      entry = null;
      if( m_jdbcBackupStateServerEntries != null) {
        Object ob = m_jdbcBackupStateServerEntries.get( m_currentStateServer);
        if( ob != null) {
          if( ob instanceof SaJDBCStateEntry) entry = (SaJDBCStateEntry) ob;
        }
      }
      if( entry != null) {
        val = SaGetCookieExt( cookie, entry);
        return val;
      }
    }
    entry = null;
    return val;
  }

  public String SaGetCookieExt( long cookie, SaJDBCStateEntry entry)
  {
    if( cookie == -1L) return null;
    SaJDBCStateEntry ent = entry;
    if( ent == null) ent = SaGetJDBCStateEntry();
    if( ent == null) return null;

    // A password or user name that decrypts to null is sent as an empty string.
    String pass = SaDecryptStateJDBCEntry( ent.m_password);
    if( pass == null) pass = "";
    String user = SaDecryptStateJDBCEntry( ent.m_userName);
    if( user == null) user = "";
    SaSetupStateServer();
    String db = ent.m_dbName;
    String serv = ent.m_servName;
    int vendor = ent.m_vendor;
    String table = ent.m_tableName;
    String orbHost = SaGetOrbHost();
    int timeout = (int) getStateTimeout();
    if( timeout <= 0) timeout = (int) SaStateMessage.DEFAULT_TIMEOUT;

    String val = null;
    synchronized( m_stateJDBCControl) {

    // Splits the cookie into the halves that getData takes. Casting the high half to int turns
    // values of 2^31 and above into negative ints.
    long lcook = SaGetLowCookie( cookie);
    int hcook = (int) SaGetHighCookie( cookie);

    SaApp japp = null;
    try {
      // Each read gets a fresh instance of the runtime class with this configuration, and its
      // connections are returned below. If instantiation fails, null is returned.
      japp = (SaApp) this.getClass().newInstance();
    } catch( Throwable e) {
      return val;
    }
    japp.SaSetConfig( theConfig);
    japp.setupAppName();

    SaIDbState jstate = SaGetJDBCStateServer();
    if( jstate == null) return val;

    jstate.setAppInstance( (SaApp) this);
    jstate.setUserName( user);
    jstate.setPassWord( pass);
    jstate.setApp( japp);
    jstate.setOrbHost( orbHost);

    // Side effect: the server name is recorded on this object and is also the key for the
    // cached-state lookup below.
    m_stateServerNameString = SaGetJDBCStateServerName( serv, db, vendor, table);
    // Purging runs before the read, in the same lock.
    SaPurgeJDBCState( jstate, serv, db, vendor, table, ent);
    val = jstate.getData( serv, db, vendor, table, hcook, lcook);
    // The cached state is kept only for a non-empty value under session affinity.
    if( m_useCachedState) {
      SaCachedState cs = SaCachedState.getCachedState( m_stateServerNameString);
      if( cs != null) {
        boolean cflag = SaCachedJDBCState.isSessionAffinity( (SaApp) this);
        if( cflag) {
          if( val != null && val.length() > 0) m_cachedState = cs;
        }
      }
    }
    jstate.setAppInstance( null);
    // Failures while returning connections are ignored, so the read value is still returned.
    try {
      SaConnManager.returnConnections( japp);
    } catch( Exception e) {}
    } /* end synchronized */
    SaDebug( 0, "SaGetCookieExt,cookie-" + cookie + SA_NEWLINE);
    return val;
  }

/**
 * Returns the anchor element starting at the current position, up to and including
 * its closing tag, or null if no anchor starts there.
 *
 */
  public String SaGetCurrentAnchString()
  {
    int pos;
    String play;
    char c = ' ';
    int endpos = -1;

        // Scans the nested template when m_depth is set, otherwise the main one.
        if ( !m_depth) {
            pos = m_currentPos;
            play = m_play;
        }
        else {
            pos = m_currentDepthPos;
            play = m_playDepth;
        }

    if(( pos < 0) || ( play == null)) return null;
    int length = play.length();
    int origpos = pos;
    // Leading whitespace is skipped, and the first other character must be '<'.
    while( pos < length) {
      c = play.charAt( pos);
      if( Character.isSpace( c)) { pos++; continue;}
      if( c != '<') return null;
      break;
    }
    pos++;
    if( pos >= length) return null;
    c = play.charAt( pos);
    // The anchor ends at the earliest "/A>" or "/a>". The returned text runs from the original
    // position, so leading whitespace is kept. For example, " <a href=x>y</a>" is returned whole.
    if( c == 'A' || c == 'a') {
      int e1 = play.indexOf( SA_ANCH_END, pos);
      int e2 = play.indexOf( SA_ANCH_END.toLowerCase(), pos);
      if( e1 < 0) endpos = e2;
      if( e2 < 0) endpos = e1;
      if(( e1 < e2) && ( e1 >= 0)) endpos = e1;
      if(( e2 < e1) && ( e2 >= 0)) endpos = e2; 
      if( endpos < 0) return null;
    }
    else
      return null;

    // anch_end_len is 3, so the closing "/A>" is included.
    endpos += anch_end_len;
    String sub = play.substring( origpos, endpos);
    return sub;
  }

/**
 * SaGetCurrentPtr.
 * Gets the current pointer into the template scanned for callbacks
 * @return int - the current pointer into the template scanned for callbacks
 *
 */
  public int SaGetCurrentPtr()
  {
    if( !m_depth) return m_currentPos;
    return m_currentDepthPos;
  }

/**
 * SaGetDate.
 * returns the date in a given format
 * @format: the format the date will be joined to
 * Implemented formats are :
 * 'MM/DD/YYYY'
 * 'MM/DD/YY'
 * 'MMM DD YYYY'
 * 'MMM DD YY'
 * There no literal special characters in the format string, anything so interpreted will
 * be ignored ie. : '@MMM#DD#YYYY@' will return '@Mar#02#2008@'
 * Case does matter ie. : 'MM' will give '03' and 'mm' will just return 'mm'
 * Without a format the date is returned as 'MM/DD/YYYY'
 *
 */
  public static String SaGetDate( String format)
  {
    Date d = new Date();
    if (format == null || format.length() < 1) {
      String mon = String.valueOf( d.getMonth()+1);
      if( mon.length() < 2) mon = "0" + mon;
      String day = String.valueOf( d.getDate());
      if( day.length() < 2) day = "0" + day;
      // Date uses the local time zone, and getYear counts from 1900, so 108 becomes 2008.
      int year = d.getYear();
      year += 1900;
      if( year < 100) {
        if( year < 50)
          year = 2000 + year;
        else
          year = 1900 + year;
      }
      String yr = String.valueOf( year);
      return mon + "/" + day + "/" + yr;
    }

    // Order matters: MMM before MM and YYYY before YY. Otherwise "MMM" would become the month
    // number followed by "M", and "YYYY" would become two copies of "YY".
    String tags[] = { "MMM", "MM", "DD", "YYYY", "YY"};
    int i = 0;
    int numTags = tags.length;
    String strs[] = new String[numTags];
    String months[] = {
      "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    String mstr;
    int month = d.getMonth()+1;
    if( month < 10) mstr = "0"+month;
    else mstr = String.valueOf( month);
    strs[1] = mstr;
    strs[0] = months[month-1];
    int day = d.getDate();
    if( day < 10) mstr = "0"+day;
    else mstr = String.valueOf( day);
    strs[2] = mstr;
    int iyear = d.getYear();
    iyear += 1900;
    if( iyear < 10) mstr = "0"+iyear;
    else mstr = String.valueOf( iyear);
    // YY keeps the last two digits, so 2008 becomes "08".
    if( mstr.length() > 2) mstr = mstr.substring( mstr.length() - 2);
    strs[4] = mstr;
    if( iyear < 100) {
      if( iyear < 50)
        iyear = 2000 + iyear;
      else
        iyear = 1900 + iyear;
    }
    mstr = String.valueOf( iyear);
    strs[3] = mstr;
    for( i = 0; i < numTags; i++) {
      format = SaStrSubs( format, tags[i], strs[i]);
    }
    return format;
  }

  public  SaIOutPut SaGetDebug() {return m_debug;}

  public  String SaGetDebugFile() { return theDebugFile;}

  public int SaGetDefaultVendor()
  {
    // -1 means defaults are off.
    if( m_useDefaults == 0) return -1;
    return m_defVendor;
  }

  public  boolean SaGetDidPrint() { return didPrint;}

  public int SaGetDoCommonLog() { return doCommonLogin;}

  public String SaGetEncInternalStateVar( String name)
  {
    String str = null;
    if( theEncInternalState == null) return null;
    if( name == null) return null;
    Object ob = theEncInternalState.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

/**
 * Returns the part of the old state string that follows the state separator.
 *
 */
  public String SaGetEncStateStringFromBoth()
  {
    if( m_oldStateString == null) return null;
    // Only the first separator counts. A separator at the very end yields an empty string.
    int pos = m_oldStateString.indexOf( STATE_SEPARATOR);
    if( pos < 0) return null;
    String nval = null;
    try {nval = m_oldStateString.substring( pos + STATE_SEPARATOR.length());}
    catch( Exception e) {return null;}
    return nval;
  }

  public String SaGetEnvFile() { return theEnvFile;}

  public String SaGetGifURL() { return theGifURL;}

  public String SaGetHeader( String name)
  {
    String str = null;
    if( name == null) return null;
    if( theHeaders == null) return null;
    Object ob = theHeaders.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

/**
 * Returns the upper 32 bits of the cookie.
 *
 */
  public static synchronized long SaGetHighCookie( long cookie)
  {
    // The mask is applied before the unsigned shift, so the result is always 0 to 4294967295, even
    // for a negative cookie. For example, 0x0000000500000007 gives 5.
    long mask = 0xffffffffL;
    long upmask = mask << 32;
    long val = cookie;
    val = val & upmask;
    val = val >>> 32;
    return val;
  }

  public String SaGetHtmlDir() { return theHtmlPath;}

  public String SaGetHtmlURL() { return theHtmlURL;}

  public String SaGetInputValue( String element)
  {
    ((SaApp) this).readTheArgs();
    if( theArgs == null) return null;
    if( element == null) return null;
    String str = null;
    Object ob = theArgs.get( element);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public String SaGetInternalStateVar( String name)
  {
    String str = null;
    if( theInternalState == null) return null;
    if( name == null) return null;
    Object ob = theInternalState.get( name);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public SaJDBCStateEntry SaGetJDBCStateEntry()
  {
    Object ob = SaGlobalHolder.getObject( JDBC_STATE_STORENAME + SaGetAppNameFromClassName());
    if( ob == null) return null;
    if( ob instanceof SaJDBCStateEntry == false) return null;
    return (SaJDBCStateEntry) ob;
  }

  public SaIDbState SaGetJDBCStateServer()
  {
    return new SaCachedJDBCState();
  }

  public String SaGetJDBCStateServerName( String server, String db, int vendor, String table)
  {
    // Null parts become a single space, so the name always has four fields. For example, ("h",
    // null, 2, "t") gives "h:: ::2::t".
    if( server == null) server = " ";
    if( db == null) db = " ";
    if( table == null) table = " ";
    return (server + "::" + db + "::" + vendor + "::" + table);
  }

  public int SaGetKOption() { return theKey;}

/**
 * Returns the value of the first "key=value" argument for the given key.
 *
 */
  public String SaGetKeyedArg( String key)
  {
    String str = null;
    String realKey;
    int len;
    if( key == null) return null;
    if( argList == null) return null;
    // Matching is a case-sensitive prefix "key=", and the first match wins. For example, key
    // "SaMore" with "SaMore=5" gives "5", and "SaMore=" gives "".
    realKey = key + "=";
    len = realKey.length();
    int size = argList.size();
    for( int i = 0; i < size; i++) {
      Object ob = argList.elementAt(i);
      if( ob instanceof String == false) continue;
      if( ob == null) continue;
      str = (String) ob;
      if( realKey.regionMatches( false, 0, str, 0, len))
        return str.substring( len);
    }  /* end for */
    return null;
  }

  public  SaIOutPut SaGetLog() {return m_log;}

/**
 * Returns the lower 32 bits of the cookie.
 *
 */
  public static synchronized long SaGetLowCookie( long cookie)
  {
    // Keeps only the low 32 bits, so the result is never negative. For example, 0x0000000500000007
    // gives 7.
    long mask = 0xffffffffL;
    long val = cookie;
    val = val & mask;
    return val;
  }

  public int SaGetMaxLoops() { return maxLoops;}

  public String SaGetMore( String def)
  {
    String str = SaGetKeyedArg( "SaMore");
    if( str != null) return str;
    return def;
  }

  public String SaGetNArg( int num)
  {
    if( argList == null) return null;
    // Out-of-range indexes give null instead of throwing.
    if( num < 0 || num >= argList.size()) return null;
    String str = null;
    Object ob = argList.elementAt(num);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

  public C SaGetNewStateServer()
  {
    return new C();
  }

/**
 * Returns a new state id: a unique id, or a counter value in the upper 32 bits
 * plus the low 32 bits of the current time.
 *
 */
  public static synchronized long SaGetNextStateIdExt()
  {
    if( m_useUniqueId) return SaUnqueID.SaGetUniqueID();

    // The counter is recreated if it has been cleared, so the fallback path never dereferences
    // null.
    if( m_stateIdCounter == null) m_stateIdCounter = new SaCountId();
    m_stateIdCounter.setSkipValues( -1, 1000000);

    // The counter value goes in the high 32 bits and the time's low 32 bits go below it. For
    // example, next 3 and time bits 0x12345678 give 0x0000000312345678.
    long mask = 0xffffffffL;
    long upmask = mask << 32;
    long tcookie = System.currentTimeMillis();
    tcookie = tcookie & mask;
    int next = m_stateIdCounter.getNextId();
    long ccookie = next;
    ccookie = ccookie << 32;
    long cookie = ccookie + tcookie;
    return cookie;
  }

  public String SaGetNInputValue( String element, int num)
  {
    ((SaApp) this).readTheArgs();
    if( theArgs == null) return null;
    if( element == null) return null;
    String str = null;
    Object ob = theArgs.get( element, num);
    if( ob instanceof String)
      str = (String) ob;
    return str;
  }

}
