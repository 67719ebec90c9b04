package TorreNo.servlet.http;

import TorreNo.SaApp;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLRoleProvider;
import TorreNo.security.SaUser;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.SaServletRequest;
import TorreNo.servlet.WebAppUtils;

import com.tellabex.j2ee.security.servlet.ServletSecurityManager;
import com.alsalia.ubs.container.servlet23.dd.LoginConfiguration;

import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
This represents a Servlet request.
It is implemented as a wrapper for the SaApp object,
which contains the actual request info.

@see TorreNo.SaApp
*/
public class SaHttpServletRequest extends SaServletRequest
implements HttpServletRequest
{
    /**
    The state object for session storage.
    */
    public static final String SESSION_KEY =
    "TorreNo.servlet.http.SaHttpRequest.SESSION_KEY";

    /**
    Cookies involved in this request.
    */
    protected Cookie[] m_cookies = null;

    /**
    Request and session object for this request.
    */
    protected SaHttpSession m_session = null;

    /**
     * Cookie names mapped to values, parsed from HTTP_COOKIE without the server's own cookies. It
     * stays null when no cookie header was sent.
     */
    protected Hashtable m_sentCookies = null;

    /**
    Constructs a placeholder <code>SaHttpServletRequest</code> using the given
    <code>SaApp</code> that contains the stuff we need to implement
    the HTTP servlet request.
    @param app the SaApp this is wrapping
    */
    public SaHttpServletRequest(SaApp app, String application) {

        super(app, application);
    }

    /**
    Masters the binding of a new SaHttpSession to Advantage.
    */
    protected SaHttpSession createSession()
    {
        // New sessions go to the invoker app only when server-side state mode is 2 and session
        // affinity is on; otherwise they are stored as a state object under SESSION_KEY.
        // getSession reads these same two places in the same order, so both methods must change
        // together.
        SaHttpSession session = new SaHttpSession();
        session.setApp(m_app);

        if ((m_app instanceof SaServletInvokerApp) &&
        (m_app.SaGetServerSideState() == SaApp.STATE_INPROC_SERVER) &&
        m_app.isSessionAffinity())
        {
            ((SaServletInvokerApp)m_app).setSession(session);
        }
        else
        {
            // Store the session so other servlets in the application can use
            // the same session object in this request.
            m_app.SaSetStateObject( SESSION_KEY, session );
        }

        return( session );
    }

    /**
    Implements getAuthType from HttpServletRequest.
    For a web application this is the authorization method of its login configuration;
    otherwise, or if none is configured, the AUTH_TYPE environment variable.

    @see javax.servlet.http.HttpServletRequest#getAuthType
    */
    public String getAuthType() {
        String authType=null;
        // The login configuration's method wins. AUTH_TYPE is also used when a configuration
        // exists but has no method.
        if(WebAppUtils.isWebApp()) {
            LoginConfiguration loginConfig=WebAppUtils.getCurrentServletContext().getLoginConfiguration();
            if (loginConfig!=null) {
                authType=loginConfig.getAuthorizationMethod();
            }
        }
        if (authType==null)
            authType=m_app.SaGetenv("AUTH_TYPE");
        return authType;
    }

    /**
    Implements getContextPath from HttpServletRequest.

    @see javax.servlet.http.HttpServletRequest#getContextPath
    */
    public String getContextPath() {
        // For a web app this is the request URI before the first occurrence of the servlet path,
        // without a trailing slash. For example, "/shop/cart/items" with servlet path "/cart"
        // gives "/shop". If the servlet path is not found, the whole URI is used. Other apps use
        // the application name given to the constructor.
        String contextPath;
        if(WebAppUtils.isWebApp()) {
            String requestUri=getRequestURI();
            String pathInfo=requestUri;
            int index = pathInfo.indexOf(getServletPath());
            String partialPathInfo;
            if (index>-1) {
                partialPathInfo = pathInfo.substring(0,index);
            } else {
                partialPathInfo = pathInfo;
            }
            if(partialPathInfo.endsWith("/")) {
                partialPathInfo=partialPathInfo.substring(0,partialPathInfo.length()-1);
            }
            contextPath=partialPathInfo;
        } else {
            contextPath=m_application;
        }

        return contextPath;
    }

    /**
    Gets the cookies associated the user's browser. This includes all cookies stored as request state variables,
    plus any HTTP cookies the browser sent Advantage. This will not duplicate any cookies already maintained
    by the Advantage server, but will pass any HTTP cookies not used by Advantage.
    */
    public Cookie[] getCookies() {
        // The array is built once per request and then cached, so later changes to state variables
        // are not reflected. State variables take indexes 0 to stateCount-1 and sent cookies
        // follow them.
        if (m_cookies == null) {

            int stateCount=m_app.SaGetNumStateVars();
            parseSentCookies();

            int sentCount=0;
            if (m_sentCookies!=null) sentCount=m_sentCookies.size();

            //Create a new Cookie[] of length stateCount+sentCount.

            m_cookies=new Cookie[stateCount+sentCount];

            //Iterate over state vars and add them to this Cookie[]
            String name;
            String value;
            int i;
            for (i=0;i<stateCount;i++) {
                name=m_app.SaGetNthStateVarName(i);
                value=m_app.SaGetNthStateVarVal(i);
                m_cookies[i]=new Cookie(name,value);
            }

            if (sentCount>0) {
                i=0;
                Enumeration keys=m_sentCookies.keys();
                // Checking i against sentCount keeps writes inside the array's sentCount slots.
                while(i<sentCount && keys.hasMoreElements()) {
                    name=(String)keys.nextElement();
                    value=(String)m_sentCookies.get(name);
                    m_cookies[stateCount+i]=new Cookie(name,value);
                    i++;
                }
            }
        }
        return m_cookies;
    }

    /**
    Implements getDateHeader from HttpServletRequest.
    Parses the value returned by getHeader as a date; returns -1 if the header is missing or empty.

    @see javax.servlet.http.HttpServletRequest#getDateHeader
    */
    public long getDateHeader(String name)
    {
        //Retrieve the date header if it has a value.
        long time=-1;

        // Returns -1 for a missing or empty header. A non-empty value is parsed by Date(String).
        String value=getHeader(name);
        if((value!=null)&&(value.length()>0))
        {
            //Allow potential IllegalArgumentException to be thrown.
            Date date=new Date(value);
            time=date.getTime();
        }

        return time;
    }

    /**
    Implements getHeader from HttpServletRequest.
    Looks the header up among the environment variables, applying the application's
    header translations; untranslated names not found there are looked up among
    the cookies sent by the browser.

    @see javax.servlet.http.HttpServletRequest#getHeader
    */
    public String getHeader(String name)
    {
        String value=null;

        if(name!=null)
        {
            //The PATH_INFO header translates to getPathInfo.
            if(name.equalsIgnoreCase("PATH_INFO"))
            {
                value=getPathInfo();
            }
            else if(name.equalsIgnoreCase("PATH_TRANSLATED"))
            {
                value=getPathTranslated();
            }
            else if(name.equalsIgnoreCase("SCRIPT_NAME"))
            {
                value=getScriptName();
            }
            else if(name.equalsIgnoreCase("Cookie"))
            {
                // Returns the raw cookie header, including the server's own cookies that
                // parseSentCookies leaves out.
                value = m_app.SaGetenv("HTTP_COOKIE");
            }
            else {
                Hashtable translations = m_app.getHeaderTranslations();
                // A translated name is looked up only among environment variables. Only
                // untranslated names fall back to the sent cookies.
                if(translations.containsKey(name)) {
                    name=(String)translations.get(name);
                    value=m_app.SaGetenv(name);
                } else {
                    value = m_app.SaGetenv(name);
                    if (value==null) {
                        parseSentCookies();
                        if (m_sentCookies!=null) {
                            value=(String)m_sentCookies.get(name);
                        }
                    }
                }
            }
        }

        return value;
    }

    /**
    Implements getHeaderNames from HttpServletRequest.
    Interoperates correctly with any fields which are represented as both HTTP headers
    and HTTP state fields.

    @see javax.servlet.http.HttpServletRequest#getHeaderNames
    */
    public Enumeration getHeaderNames()
    {
        // search the Cookie and environment variable info
        Vector names=new Vector();

        // The list may contain duplicates: a cookie named like an environment variable appears
        // twice, and a translated name appears next to its target.
        parseSentCookies();
        if (m_sentCookies!=null) {
            Enumeration keys=m_sentCookies.keys();
            Object key;
            while(keys.hasMoreElements()) {
                key=keys.nextElement();
                names.addElement(key);
            }
        }

        // fetch the names from the environment variable info
        Hashtable env=m_app.SaGetEnvs();
        // When there are no environment variables, translations are skipped as well, so only
        // cookie names are returned.
        if (env!=null) {
            Enumeration keys=env.keys();
            Object key;
            while(keys.hasMoreElements()) {
                key=keys.nextElement();
                if (key instanceof String) {
                    names.addElement(key);
                }
            }

            // add the translated header names whose value is present
            Hashtable translations = m_app.getHeaderTranslations();
            keys=translations.keys();
            String transValue=null;
            while(keys.hasMoreElements()) {
                key=keys.nextElement();
                if (key instanceof String) {
                    transValue=(String)translations.get(key);
                    // A translated name is listed only when its target has a value in the cookies
                    // or the environment.
                    if (m_sentCookies!=null) {
                        if (m_sentCookies.containsKey(transValue)
                        ||env.containsKey(transValue)) {
                            names.addElement(key);
                        }
                    } else if (env.containsKey(transValue)) {
                        names.addElement(key);
                    }
                }
            }
        }

        return names.elements();
    }

    /**
    Implements getHeaders from HttpServletRequest.
    Parses out multiple comma-separated values of the same header field into an
    <code>Enumeration</code> of Strings.

    @see javax.servlet.http.HttpServletRequest#getHeaders
    */
    public Enumeration getHeaders(String name)
    {
        //Create an empty Enumeration if the header is missing.
        Vector headers=new Vector();

        String value=getHeader(name);
        if (value!=null) {
            // Every comma splits the value, tokens are trimmed, and StringTokenizer drops empty
            // tokens. For example, "gzip, ,deflate" gives "gzip", "", "deflate" only if spaces sit
            // between commas; "gzip,,deflate" gives "gzip" and "deflate".
            StringTokenizer stringTokenizer=new StringTokenizer (value,",");
            String token;
            while(stringTokenizer.hasMoreTokens()) {
                token=stringTokenizer.nextToken().trim();
                headers.addElement(token);
            }
        }
        return headers.elements();
    }

    /**
    Implements getIntHeader from HttpServletRequest.
    Parses the value returned by getHeader as an integer; returns -1 if the header is missing.

    @see javax.servlet.http.HttpServletRequest#getIntHeader
    */
    public int getIntHeader(String name)
    {
        //Returns the integer value of the requested header.
        //Throws NumberFormatException.
        int integer=-1;

        // -1 is returned only for a missing header. An empty value reaches parseInt and throws
        // NumberFormatException, unlike getDateHeader, which returns -1 for it.
        String value=getHeader(name);
        if(value!=null)
        {
            integer=Integer.parseInt(value);
        }

        return integer;
    }

    /**
    Returns the request method from the REQUEST_METHOD environment variable.
    */
    public String getMethod() {
        return m_app.SaGetenv("REQUEST_METHOD");
    }

    /**
    This method returns any additional path information following the servlet
    path up to the query string.
    */
    public String getPathInfo() {
        String pathInfo=m_app.getServletPathInfo();
        // A leading slash is added only to non-empty values, so null and "" are returned
        // unchanged. For example, "a/b" becomes "/a/b".
        if(pathInfo!=null&&pathInfo.length()>0) {
            if(!pathInfo.startsWith("/")) {
                pathInfo="/"+pathInfo;
            }
        }
        return pathInfo;
    }

    /**
    Implements getPathTranslated from HttpServletRequest.

    This method calls getPathInfo and then calls getRealPath
    in order to translate the value in the <code>SaHttpServletRequest</code>
    into a real path.

    @see javax.servlet.http.HttpServletRequest#getPathTranslated
    */
    public String getPathTranslated()
    {
        return getRealPath(getPathInfo());
    }

    /**
    Returns the query string, if present.
    */
    public String getQueryString() {
        String queryString=m_app.SaGetenv("QUERY_STRING");
        // A blank or whitespace-only query string is reported as null. A non-blank one is returned
        // untrimmed.
        if(queryString==null||queryString.trim().length()==0) {
            queryString=null;
        }
        return queryString;
    }

    /**
    Implements getRemoteUser from HttpServletRequest.
    Uses REMOTE_USER if set, otherwise the name of the user principal.

    @see javax.servlet.http.HttpServletRequest#getRemoteUser
    */
    public String getRemoteUser() {
        String remoteUser=null;
        String possibleRemoteUser=m_app.SaGetenv("REMOTE_USER");
        // REMOTE_USER is trimmed, and a blank value counts as absent so the user principal's name
        // is used instead.
        if(possibleRemoteUser!=null&&possibleRemoteUser.trim().length()>0) {
            remoteUser=possibleRemoteUser.trim();
        }
        if (remoteUser==null) {
            Principal principal=getUserPrincipal();
            if (principal!=null) {
                remoteUser=principal.getName();
            }
        }
        return remoteUser;
    }

    /**
    Returns the request URI.
    */
    public String getRequestURI() {
        // The URI is SCRIPT_NAME followed by PATH_INFO and never includes the query string.
        String pathInfo=m_app.SaGetenv("PATH_INFO");
        return m_app.SaGetenv("SCRIPT_NAME")+(pathInfo==null?"":pathInfo);
    }

    /**
    Implements getRequestedSessionId from HttpServletRequest.

    @see javax.servlet.http.HttpServletRequest#getRequestedSessionId
    */
    public String getRequestedSessionId()
    {
        String sessionId=null;
        // A usage count above 1 is taken to mean a returning client. On the first request no id is
        // reported, even if JSESSIONID is set.
        if (m_app.getUsageCount()>1) {
            //The user has processed another request,
            //	with a state variable, but has not retrieved a session;
            //	therefore, it's a guess
            //	(perhaps a correct one) that this is a session state variable
            sessionId=m_app.SaGetStateVar("JSESSIONID");
        }
        return sessionId;
    }

    /**
    Returns the request URI up to and including the application name.
    If the application name does not occur in the request URI, the whole
    request URI is returned.
    */
    public String getScriptName() {
        String scriptName=getRequestURI();
        String application=m_app.SaGetAppName();
        if (application!=null) {
            // The URI is cut after the first occurrence of the application name. For example,
            // "/cgi/app/x" with application "app" gives "/cgi/app".
            int index=scriptName.indexOf(application);
            if (index>=0) {
                index+=application.length();
                scriptName=scriptName.substring(0,index);
            }
        }

        return scriptName;
    }

    /**
    Implements getServletPath from HttpServletRequest.

    This method returns the servlet name with a leading and without a trailing slash,
    or SCRIPT_NAME if there is no servlet name.

    @see javax.servlet.http.HttpServletRequest#getServletPath
    */
    public String getServletPath()
    {
        // The servlet name is given exactly one leading slash and has one trailing slash removed,
        // so "cart/" becomes "/cart". The SCRIPT_NAME fallback is returned as is.
        String servletPath=m_app.getServletName();
        if (servletPath!=null) {
            if (!servletPath.startsWith("/")) {
                servletPath="/"+servletPath;
            }
            if (servletPath.endsWith("/")) {
                servletPath=servletPath.substring(0, servletPath.length() - 1);
            }
        } else servletPath=m_app.SaGetenv("SCRIPT_NAME");
        return servletPath;
    }

    /**
    Implements getSession from HttpServletRequest as if
    <code>getSession(true)</code> had been called.

    @see javax.servlet.http.HttpServletRequest#getSession
    */
    public HttpSession getSession()
    {
        return getSession(true);
    }

    /**
    Implements getSession from HttpServletRequest.

    @see javax.servlet.http.HttpServletRequest#getSession
    */
    public HttpSession getSession(boolean create)
    {
        // m_session caches the session for this request. The invoker-app session is tried first
        // (only in state mode 2 with affinity, and discarded if invalid), then the state object
        // under SESSION_KEY. A valid session found this way is rebound to the current app and
        // marked not new. With create false and nothing valid, null is returned.
        if (m_session==null) {
            SaHttpSession session=null;
            if ((m_app instanceof SaServletInvokerApp) &&
            (m_app.SaGetServerSideState()==SaApp.STATE_INPROC_SERVER) &&
            m_app.isSessionAffinity()) {
                session=((SaServletInvokerApp)m_app).getSession();
                if (session!=null && !session.isValid()) {
                    session=null;
                }
            }
            if (session==null) {
                session = (SaHttpSession)m_app.SaGetStateObject( SESSION_KEY );
            }

            if ((session != null) && session.isValid()) {
                //A valid session exists.
                session.setApp(m_app);
                session.setIsNew(false);
                m_session = session;
            } else if (create) {
                //No valid session exists; create one.
                session=createSession();
                m_session = session;
            }
        }
        else if (!m_session.isValid() && create) {
            SaHttpSession session=createSession();
            m_session = session;
        }
        else if (!m_session.isValid()) {
            m_session = null;
        }
        return m_session;
    }

    /**
     * Returns the cached SaUser object which is the authenticated user principal
     */
    public Principal getUserPrincipal() {
        Principal principal=null;
        // Each call returns a new wrapper, so callers must compare principals with equals, which
        // matches by name.
        SaUser user = m_app.getCurrentUser(false);
        if (user!=null) {
            principal=new SaHttpPrincipal(user);
        }
        return principal;
    }

    /**
    Returns <code>true</code> if the authenticated user is included
    in the specified role and <code>false</code> if the user has not
    been authenticated or is not in the role.
    Mapped to
    @see #isUserInRole(String)

    @param role a <code>String</code> specifying the name
    of the role
    @return a <code>boolean</code> indicating whether
    the user making this request belongs to a given role;
    <code>false</code> if the user has not been authenticated
    */
    public boolean isRemoteUserInRole(String role)
    {
        return isUserInRole(role);
    }

    /**
       Implements isRequestedSessionIdFromCookie from HttpServletRequest.

       Returns <code>true</code> if the application has been used
       more than once, <code>false</code> otherwise.

       @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdFromCookie
    */
    public boolean isRequestedSessionIdFromCookie() {
        //We assume here a session exists (although one might not),
        //  since anyone requesting this method will likely call getSession()
        boolean rc=false;
        // Uses the same usage-count test as getRequestedSessionId, so the two methods agree.
        if (m_app.getUsageCount()>1) {
            rc=true;
        }
        return rc;
    }

    /**
    Implements isRequestedSessionIdFromURL from HttpServletRequest.
    Advantage does not currently save sessions in the HTTP URL.

    @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdFromURL
    */
    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    /**
    Implements isRequestedSessionIdFromUrl from HttpServletRequest.
    Advantage does not currently save sessions in the HTTP URL.

    @deprecated isRequestedSessionIdFromURL
    @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdFromUrl
    */
    public boolean isRequestedSessionIdFromUrl() {
        return isRequestedSessionIdFromURL();
    }

    /**
    Implements isRequestedSessionIdValid from HttpServletRequest.
    Returns whether the session ID specified by the client is still valid for
    the current context, that is, whether the session has not timed out or expired.

    @see javax.servlet.http.HttpServletRequest#isRequestedSessionIdValid
    */
    public boolean isRequestedSessionIdValid()
    {
        //This method should not throw an exception if the session is invalid.
        boolean result=false;
        String requestedId=m_app.SaGetStateVar("JSESSIONID");
        // Requires a non-empty JSESSIONID and a returning client. getSession(false) never creates
        // a session here.
        if((requestedId!=null)&&(requestedId.length()>0)&&
        (m_app.getUsageCount()>1))
        {
            //Check to see if the requested session is valid.
            SaHttpSession session=(SaHttpSession)getSession(false);
            if (session!=null) {
                result=session.isValid();
            }
            else {
                result=false;
            }
        }

        return result;
    }

    /**
    * Implements isUserInRole specified in HttpServletRequest.
    * Returns <code>true</code> if the authenticated user is included
    * in the specified logical "role"; otherwise, returns
    * false. If the user has not been authenticated, the method
    * returns false.
    *
    * @param role a <code>String</code> specifying the name
    * of the role
    *
    * @return a <code>boolean</code> indicating whether
    * the user making this request belongs to a given role;
    * <code>false</code> if the user has not been authenticated
    *
    * @see javax.servlet.http.HttpServletRequest#isUserInRole
    */
    public boolean isUserInRole(String role) {

        // Logical role names are mapped to actual names only for web apps, using the web app name
        // and servlet path. For other apps the role passes through unchanged.
        if (WebAppUtils.isWebApp()) {
            // Here we massage the logical role name to the actual role name
            role=ServletSecurityManager.getActualRoleName(WebAppUtils.getCurrentWebAppName(), getServletPath(), role);
        }

        boolean result=false;

        SaIACLRoleProvider roleProvider=m_app.getRoleProvider();
        if (roleProvider!=null) {

            SaUser user=m_app.getCurrentUser( false );
            if (user!=null) {
                // An ACL failure counts as not in the role instead of being propagated.
                try {
                    result=roleProvider.isUserInRole(role, user, m_app);
                } catch ( SaACLException saae ) {
                    result=false;
                }
            }
        }
        return result;
    }

    /**
    Parse any cookies sent from the user's browser into the
    m_sentCookies Hashtable.
    The following cookie names are left out:
    SA_USER_appName, SA_Enc_appName, SA_appName, sadummy
    */
    protected void parseSentCookies()
    {
        // Parses at most once per request. A null app or an empty header leaves m_sentCookies
        // null, so every caller checks it for null.
        if (m_sentCookies==null && m_app!=null) {
            String cookies = m_app.SaGetenv("HTTP_COOKIE");
            if (cookies!=null && cookies.length()>0) {
                String appName = m_app.SaGetAppName();
                String userExcl = "SA_USER_"+appName;
                String encryptedUserExcl = "SA_Enc_"+appName;

                String auxExcl = "SA_"+appName;

                m_sentCookies=new Hashtable();
                String name, value;
                int index;
                // Splits on spaces and strips one trailing ";", so "a=1; b=2" gives a=1 and b=2.
                // Only the first "=" splits, so values may contain "=". Tokens without a name
                // before "=" are dropped, and for a repeated name the last value wins.
                StringTokenizer stringTokenizer=new StringTokenizer (cookies," ");
                String token;
                while(stringTokenizer.hasMoreTokens()) {
                    token=stringTokenizer.nextToken().trim();
                    if (token.endsWith(";"))
                    token=token.substring(0,token.length()-1);
                    index=token.indexOf("=");
                    if (index>0) {
                        name=token.substring(0,index);
                        value=token.substring(index+1);
                        // The excluded names are case-sensitive and built from the app name. For
                        // app "shop" they are SA_USER_shop, SA_Enc_shop, SA_shop and sadummy.
                        if (!name.equals(userExcl) && !name.equals(encryptedUserExcl) &&
                        !name.equals(auxExcl) && !name.equals("sadummy")) {
                            m_sentCookies.put(name,value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposes an SaUser as a Principal; one is created on each getUserPrincipal call.
     */
    class SaHttpPrincipal implements Principal {
        protected SaUser m_user;

        public SaHttpPrincipal(SaUser user) {
            m_user=user;
        }

        /**
        * Compares this principal to the specified object. Returns true
        * if the object passed in matches the principal represented by
        * the implementation of this interface.
        *
        * @param object the <code>Object</code> to make the comparison.
        * @return <code>true</code> if the principal passed in is the same
        * as that encapsulated by this principal,
        * <code>false</code> otherwise.
        */
        public boolean equals(Object object) {
            // Any Principal with the same name is equal, even one of another class.
            boolean result=(this==object);
            if (!result && object instanceof Principal) {
                Principal principal=(Principal)object;
                result=getName().equals(principal.getName());
            }
            return result;
        }

        /**
        * Returns the name of this principal.
        *
        * @return the name of this principal
        */
        public String getName() {
            // The name prefers LOGINID, then EMAIL, then DN. It is null when there is no user or
            // none of these is set.
            String name=null;
            if (m_user!=null) {
                name=m_user.get(SaUser.LOGINID);
                if (name==null) {
                    name=m_user.get(SaUser.EMAIL);
                    if (name==null) {
                        name=m_user.get(SaUser.DN);
                    }
                }
            }
            return name;
        }
        /**
         * Returns the SaUser backing this principal
         */
        public SaUser getUser() {
            return m_user;
        }
    }
}
