package TorreNo;

import java.util.Hashtable;

/**
 * This class extends SaJDBCState to provide local
 * caching of timeout data.
 *
 */
 public class SaCachedJDBCState extends SaJDBCState
 {
/** A local variable for storing the default cache timeout. */
    protected static long DEFAULT_CACHE_TIMEOUT = 1000 * 60 * 30;

/**  The app instance used for the session affinity checks and
   * for computing the cache expiry time.
   */
 protected SaApp m_theAppInstance = null;

 /**
  * A null name selects the default cached state.
  */
 protected String m_stateName = null;

 protected boolean m_stateWasPurged = false;


/**
 *  Get the epoch time (in MILLIs, not seconds) to set
 *  the expiry time of this cached state object.
 */
 public static long getCachedExpireTime(SaApp theApp)
 {
     if (theApp == null)
         return 0;
     long t = theApp.getStateTimeout();
     long now = System.currentTimeMillis();
     // A zero or negative timeout falls back to now plus DEFAULT_CACHE_TIMEOUT, without the extra
     // five minutes.
     if (t <= 0)
     {
         t = DEFAULT_CACHE_TIMEOUT + now;
         return t;
     }

     // The app timeout is taken as seconds. A quarter of it, in millis and capped at
     // DEFAULT_CACHE_TIMEOUT, is added to now plus five minutes. A timeout of 3600 gives 900000
     // ms, so expiry is now plus 20 minutes; 1 to 3 give 0 by integer division, so expiry is now
     // plus 5 minutes.
     t /= 4;

     t *= 1000;   // millis

     if (t >= DEFAULT_CACHE_TIMEOUT)
         t = DEFAULT_CACHE_TIMEOUT;

     t += now;

     t += 5*60*1000;  // 5 minutes slop..

     return t;
 }


/**
  * Wrapper method: Get's the data from the server connection, but provide affinity
  * to the appropriate cached state objects..
  */
 public String getData(String serv, String db,
                         int vendor, String tableName,
                         int cookie, long creationTimeInUTC)
 {
    // The cache is read only while the session stays on this server. If it moved, the local entry
    // for this cookie is deleted and the value comes from the backing store.
    if (isSessionAffinity(m_theAppInstance))
    {
        if (isSameAppServer(m_theAppInstance))
        {
         // see if the cache has a cached value..  if yes, return that instead
         SaCachedState cs = null;
         if (m_stateName != null)
            cs = SaCachedState.getCachedState(m_stateName);
         else
            cs = SaCachedState.getCachedState();
        if (cs != null)
        {
            long ccookie = makeLongFromCookies(cookie, creationTimeInUTC);
            SaBoolean wasPurged = new SaBoolean(false);
            String cval = cs.getCookie(ccookie, wasPurged);
            if ((cval != null ))
            {
                // Once set, m_stateWasPurged is not cleared by any method of this class.
                if (wasPurged.get())
                    m_stateWasPurged = true;
                return cval;
            }
        }
        }
        else
        {
            SaCachedState cs = null;
            if (m_stateName != null)
                cs = SaCachedState.getCachedState(m_stateName);
            else
                cs = SaCachedState.getCachedState();
            if (cs != null)
            {
            long ccookie = makeLongFromCookies(cookie, creationTimeInUTC);
            cs.deleteCookie(ccookie);
            }
        }
    }
    // not served from the cache, so read it from the backing store
    String cookval = super.getData(serv, db,
                                    vendor, tableName,
                                    cookie, creationTimeInUTC);
    // Whatever super.getData returned, null included, is written to the cache with a fresh expiry.
    if (isSessionAffinity(m_theAppInstance))
    {
    // set the cookie val into the cached state object so we dont access
    // this state again for awhile..
    SaCachedState cs = null;
    if (m_stateName != null)
        cs = SaCachedState.getCachedState(m_stateName);
    else
        cs = SaCachedState.getCachedState();
    if (cs != null)
    {
        long ccookie = makeLongFromCookies(cookie, creationTimeInUTC);
        cs.setCookie(ccookie, cookval, getCachedExpireTime(m_theAppInstance));
    }
    }
    return cookval;
 }  //  getData(..)

/** Get the default cache timeout. */
 public static long getDefaultCacheTimeout()
 {
     return DEFAULT_CACHE_TIMEOUT;
 }


/**  Return false only if the host and port stored in the app's SA_ cookie
  * differ from the host and port of the current server; true otherwise.
  */
 public static boolean isSameAppServer(SaApp theApp)
 {
     if (theApp == null)
         return false;
     String bhttp = theApp.SaGetenv("HTTP_BLUESTONE");
     // A missing header, host, port or cookie counts as the same server. Only a stored host or
     // port that differs from the current one returns false.
     if ((bhttp == null ) || (bhttp.length() < 1))
         return true;

     String hst = null;
     String prt = null;

     Hashtable p = SaLib.SaNVPListFromString(bhttp, "=", ";");
     if (p != null)
     {
         Object value = p.get("host");
         if (value instanceof String)
             hst = (String)value;
         value = p.get("port");
         if (value instanceof String)
         prt = (String)value;
     }
     if ((hst == null) || (prt == null) || (hst.length() < 1) ||
     (prt.length() <1))
         return true;

     String cookie = theApp.SaGetenv("HTTP_COOKIE");

   // got here... means that the host and port info from bhttp is not null..
   // try to get the stored cookie value

     if ((cookie == null) || (cookie.length() < 1))
        return true;

    Hashtable theInternalState = null;
    String oldhst = null;
    String oldprt = null;
    // The app's cookie is named "SA_" plus the app name. Its value runs to the next ';' or the end
    // and is decrypted into name=value pairs.
    String lookup = new StringBuffer("SA_").append(theApp.SaGetAppName()).
                      append("=").toString();
    int pos = cookie.indexOf(lookup);
    if (pos >= 0)
    {
        pos += lookup.length();
        int epos = cookie.indexOf(';', pos);
        String temp = null;
        if (epos >= 0)
            temp = cookie.substring(pos, epos);
        else
            temp = cookie.substring(pos);
        String decrypted = theApp.SaDefaultDecrypt(temp, false);
        theInternalState = SaLib.SaNVPListFromStringWithEsc(decrypted, '=', '~');
        if (theInternalState == null)
            return true;
        Object value = theInternalState.get("host");
        if (value instanceof String)
            oldhst = (String)value;
        value = theInternalState.get("port");
        if (value instanceof String)
            oldprt = (String)value;
        if ((oldhst == null) || (oldprt == null) || (oldhst.length() < 1) ||
        (oldprt.length() < 1))
            return true;   // return true on error conditions
        if (!prt.equals(oldprt))
          return false;
        if (!hst.equals(oldhst))
          return false;
    }
     return true;
 }


/**  Return true if this app supports the Session Affinity flag of the SA API.
   */
 public static boolean isSessionAffinity(SaApp theApp)
 {
     if (theApp == null)
         return false;
     int sessId = theApp.SaGetSessionId();
     // A session id of 0 means no session affinity, so nothing is cached.
     if (sessId == 0)
        return false;
     return true;
 }


    /**
     * Combines an int and a long value into a long and returns the long value.
     * @param cookieSeqNo
     * The upper 32 bits of the long value.
     * @param createTime
     * Its lower 32 bits give the lower part of the long value.
     */
   public static long makeLongFromCookies(int cookieSeqNo, long createTime)
   {
    // The int fills the upper 32 bits and the low 32 bits of createTime fill the lower ones. Since
    // they never overlap, the sum joins them bitwise. makeLongFromCookies(1, 0x100000005L) is
    // 0x100000005L, because bit 32 of createTime is dropped.
    long mask = 0xFFFFFFFFL;
    long upmask = mask << 32;
    long hi = cookieSeqNo;
    hi <<= 32;
    hi = (hi & upmask);
    long lo = createTime;
    lo = (lo & mask);
    long val = lo + hi;
    return val;
   }


 public boolean setAppInstance(SaApp theApp)
 {
   // Until this is called, m_theAppInstance is null and every call goes straight to SaJDBCState.
   m_theAppInstance = theApp;
   return true;
 }

 public boolean setData(String serv, String db,
                int vendor, String tableName,
               int cookie, long creationTimeInUTC, String data, int timeoutInSeconds)
 {
     // The cache is written before the backing store and is kept whatever super.setData returns.
     if (isSessionAffinity(m_theAppInstance))
     {
    // set the cookie val into the cached state object so we dont access
    // this state again for awhile..
    SaCachedState cs = null;
    if (m_stateName != null)
        cs = SaCachedState.getCachedState(m_stateName);
    else
        cs = SaCachedState.getCachedState();
    if (cs != null)
    {
        long ccookie = makeLongFromCookies(cookie, creationTimeInUTC);
        cs.setCookie(ccookie, data, getCachedExpireTime(m_theAppInstance));
    }
    }
     return super.setData(serv, db, vendor,
                  tableName, cookie, creationTimeInUTC, data, timeoutInSeconds);
 }


/** Set a local variable for storing the default cache timeout. */
 public static void setDefaultCacheTimeout(long t)
 {
     // Values under three minutes (180000 ms) are ignored. The field is static, so a change
     // applies to every instance.
     if (t < 3*60*1000)     // does not make sense..
         return;
     DEFAULT_CACHE_TIMEOUT = t;
 }


public boolean setStateServerName(String theStateServer)
{
    m_stateName = theStateServer;
    return true;
}


public boolean wasStatePurged()
{
    return m_stateWasPurged;
}

}
