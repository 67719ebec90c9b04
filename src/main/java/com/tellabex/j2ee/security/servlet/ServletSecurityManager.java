/*
 * Holds per-application servlet security settings taken from a deployment descriptor in static
 * tables, and answers access questions against them. setWebAppSecurity must run first for an
 * application name: once per name, it fills the security constraint, role reference, login page,
 * error page and auth type tables. At request time, isComponentProtected and needsAuthentication
 * decide whether a path and HTTP method fall under a constraint. assertAccessAllowed checks the
 * current user's roles and SSL use, and getActualRoleName turns a role reference name into its
 * linked role. performCertLogin builds a user from client certificate data in the server
 * environment and validates it with the app's group provider.
 */
package com.tellabex.j2ee.security.servlet;

import TorreNo.C;
import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaHashtable;
import TorreNo.SaProfile;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaIACLRoleProvider;
import TorreNo.security.SaUser;
import TorreNo.servlet.SaServletRequest;
import TorreNo.servlet.TransportGuaranteeException;
import TorreNo.servlet.UnauthorizedUserException;
import TorreNo.servlet.WebAppUtils;

import com.alsalia.ubs.container.servlet23.dd.AuthorizationConstraint;
import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;
import com.alsalia.ubs.container.servlet23.dd.FormLoginConfiguration;
import com.alsalia.ubs.container.servlet23.dd.LoginConfiguration;
import com.alsalia.ubs.container.servlet23.dd.SecurityConstraint;
import com.alsalia.ubs.container.servlet23.dd.SecurityConstraints;
import com.alsalia.ubs.container.servlet23.dd.SecurityRoleReference;
import com.alsalia.ubs.container.servlet23.dd.SecurityRoleReferences;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptor;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptors;
import com.alsalia.ubs.container.servlet23.dd.ServletMapping;
import com.alsalia.ubs.container.servlet23.dd.ServletMappings;
import com.alsalia.ubs.container.servlet23.dd.UserDataConstraint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ServletSecurityManager provides utility methods for
 * performing security actions.
 * Methods include assertAccessAllowed and isComponentProtected.
 */
public class ServletSecurityManager
{

    /**
     * Application names whose descriptor has already been cached; setWebAppSecurity checks and
     * fills this so each application is processed only once.
     */
    private static Hashtable m_appInitialized;


    // cache the login pages for the app if the authType is FORM
    private static Hashtable m_logins;

    // cache the error pages for the app if the authType is FORM
    private static Hashtable m_errors;

    /**
     * Authentication method string from the login configuration, per application name, kept
     * exactly as the descriptor gives it.
     */
    private static Hashtable m_authType;

    //<context>/<component name (servlet or jsp)>
    private static SaHashtable m_securityRolesMap;

    // Index by app name, 0 = security constraints
    private static Vector m_availableRoles;
    /**
     * Keyed by application name; the first element of the vector that getAll returns is the
     * SecurityConstraints object stored by setWebAppAuthConstraints, and every lookup method reads
     * only that element.
     */
    private static SaHashtable m_accessPermissions;

    // cached configuration setting Servlet/appSecurityEnabled
    private static boolean m_appSecurityEnabled = true;
    /**
     * Set once isAppSecurityEnabled has read the configuration, so later calls return the cached
     * m_appSecurityEnabled without looking up the app again.
     */
    private static boolean m_appSecurityFlagSet = false;


    /**
     * All tables are created once at class load, so the accessors can use them without null checks
     * on the tables themselves.
     */
    static
    {
        m_appInitialized = new Hashtable();
        m_logins = new Hashtable();
        m_errors = new Hashtable();
        m_authType = new Hashtable();
        m_securityRolesMap = new SaHashtable();
        m_availableRoles = new Vector();
        m_accessPermissions = new SaHashtable ();
    }

    /**
     * Unsynchronized helper that appends the given roles to the vector.
     */
    private static void addRolesToCheck(Vector theRoles, Enumeration enumRoles)
    {
        // A null target or source leaves the vector unchanged rather than failing.
        if (theRoles == null || enumRoles == null)
        {
            return;
        }
        while(enumRoles.hasMoreElements())
        {
            theRoles.addElement(enumRoles.nextElement());
        }
    }

    /**
     * Answer the question is access for this uriPath context allowed
     * @param SaApplicationName the application name
     * @param bluestonePathName is the component path, e.g. /sub/sub2/file.jsp
     * @param httpMethod the HTTP method
     * @param sreq the servlet request associated with the servlet engine thread
     * @return boolean
     */
    public static synchronized boolean assertAccessAllowed(String SaApplicationName, String bluestonePathName, String httpMethod, SaServletRequest sreq)
        throws UnauthorizedUserException, TransportGuaranteeException
    {
        // Outside a web application there are no cached constraints, so every request is allowed.
        if (!WebAppUtils.isWebApp())
        {
            return true;
        }

        // Expects setWebAppSecurity to have run for this application, since the constraint set is
        // taken straight from the first element of this vector.
        Vector v = m_accessPermissions.getAll (SaApplicationName);
        boolean isAuthorized = true;
        boolean isTransportGuaranteeSatisfied = true;
        SaDebug.log ("ServletSecurityManager.isAccessAllowed ( " + SaApplicationName + ", " + bluestonePathName + ", " + httpMethod + " )");
        SecurityConstraints secCons = (SecurityConstraints)v.firstElement ();
        // Only the constraint chosen by the descriptor classes for this path and method is
        // checked; with no match, the method falls through to return true.
        SecurityConstraint secCon = secCons.getSecurityConstraintForPathAndMethod (bluestonePathName, httpMethod);
        String userDataConstraintType = null;

        if (secCon != null)
        {
            AuthorizationConstraint authCons = secCon.getAuthorizationConstraint ();
            if (authCons != null)
            {
                Enumeration _e = authCons.getRoleNames ();
                // The array is sized from the role count and then filled from the enumeration, so
                // the two are expected to agree.
                String[] roleArray = new String [authCons.getRoleNameCount ()];
                int i = 0;
                while (_e.hasMoreElements ())
                {
                    roleArray[i] = (String)_e.nextElement ();
                    i++;
                }
                // The user passes if the role provider reports membership in the listed roles;
                // with no provider or no current user, isUserInRoles yields false.
                isAuthorized = isUserInRoles (roleArray);
            }
            else
            {
                // A constraint with no authorization part restricts nothing by role, and only its
                // transport guarantee is checked.
                isAuthorized = true;
            }

            // If the transport guarantee is set, check that SSL is used!
            UserDataConstraint userCons = secCon.getUserDataConstraint ();
            if (userCons != null)
            {
                userDataConstraintType = userCons.getTransportGuarantee();
                // The guarantee is matched without regard to case, so "confidential" and
                // "CONFIDENTIAL" both require a secure request; NONE or any other value leaves the
                // check satisfied.
                if (userDataConstraintType != null && (
                    userDataConstraintType.equalsIgnoreCase ("INTEGRAL") ||
                    userDataConstraintType.equalsIgnoreCase ("CONFIDENTIAL")))
                {
                    // For INTEGRAL and CONFIDENTIAL transport guarantee we must use SSL!
                    isTransportGuaranteeSatisfied = sreq.isSecure();
                }
            }
            // The transport check is tested first, so a request that is both unauthorized and not
            // over SSL reports the transport guarantee exception.
            if (!isAuthorized || !isTransportGuaranteeSatisfied)
            {
                if(!isTransportGuaranteeSatisfied) {
                    throw new TransportGuaranteeException("ACCESS DENIED: transport guarantee of: \"" + userDataConstraintType + "\" could not be satisfied");
                } else if(!isAuthorized) {
                   throw new UnauthorizedUserException("ACCESS DENIED: user is not authorized to access this resource");
                } else {
                   return false;
                }
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Looks up the servlet mapped to pathInfo in the current servlet context, then returns the
     * role link of the first cached role reference whose name equals roleName. The cache key pairs
     * servletContextName with the servlet name, so a hit needs the same name that was passed to
     * setWebAppSecurity. With no mapping, no references, or no matching name, roleName comes back
     * unchanged.
     */
    public static String getActualRoleName(String servletContextName, String pathInfo, String roleName)
    {
        String actualRole = roleName;
        if (WebAppUtils.isWebApp())
        {
            // first we need to determine the servlet that we are targeting
            ServletMappings servletMappings = WebAppUtils.getCurrentServletContext().getServletMappings();
            ServletMapping theMapping = servletMappings.getServletMappingForPath(pathInfo);
            if (theMapping != null)
            {
                WebAppComponentKey theKey = new WebAppComponentKey(servletContextName, theMapping.getName());
                Vector roles = m_securityRolesMap.getAll(theKey);
                if (roles != null)
                {
                    ServletSecRole sr = null;
                    int len = roles.size();
                    for (int i = 0; i < len; i++)
                    {
                        sr = (ServletSecRole)roles.elementAt(i);
                        // The comparison is case sensitive, and the first reference with that name
                        // wins if several share it.
                        if (roleName.equals(sr.getRoleName()))
                        {
                            actualRole = sr.getRoleLink();
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // not web app, so role does not change
            actualRole = roleName;
        }
        return actualRole;
    }

    /**
     * Returns null both when there is no constraint and when the constraint has no authorization
     * part, so callers cannot tell these cases apart.
     */
    private static Enumeration getRoles(SecurityConstraint sc)
    {
        if (sc != null)
        {
            AuthorizationConstraint ac = sc.getAuthorizationConstraint();
            if (ac != null)
            {
    			return ac.getRoleNames();
            }
        }
		return null;
    }

    /**
     * Returns null for an application that has not been cached or whose login configuration gave
     * no method.
     */
    static public String getWebAppAuthType(String SaApplicationName)
    {
        // XXX Do we need to synchronize???
        return (String) m_authType.get(SaApplicationName);
    }

    /**
     * Set only when the auth method is FORM (in any case), so null otherwise.
     */
    static public String getWebAppErrorPage(String SaApplicationName)
    {
        // XXX Do we need to synchronize???
        return (String) m_errors.get(SaApplicationName);
    }

    /**
     * Set only for FORM authentication, in the same way as the error page.
     */
    static public String getWebAppLoginPage(String SaApplicationName)
    {
        // XXX Do we need to synchronize???
        return (String) m_logins.get(SaApplicationName);
    }

    /**
     * Returns the "appSecurityEnabled" setting of the "Servlet" section of the
     * application configuration, defaulting to true.  The value is read once and cached.
     * @return  true if "appSecurityEnabled" is true.
     */
    public static boolean isAppSecurityEnabled()
    {
        // The flag is set before the configuration is read, so the lookup runs once per class load
        // even though the method is not synchronized.
        if(!m_appSecurityFlagSet){
           m_appSecurityFlagSet = true;
           SaApp a = SaAppLookup.SaGetCurrentApp();
           SaProfile config = a.SaGetConfig();
           m_appSecurityEnabled = config.getBoolean("Servlet", "appSecurityEnabled", true);
           SaDebug.log("ServletSecurityManager.isAppSecurityEnabled:  " + m_appSecurityEnabled);
        }
        return m_appSecurityEnabled;
    }

    /**
     * Answers the question: does this component have security constraints?
     * @param SaApplicationName the application name
     * @param bluestonePathName the Bluestone component name
     * @param httpMethod the HTTP method
     * @return boolean
    */
    public static boolean isComponentProtected(String SaApplicationName, String bluestonePathName, String httpMethod)
    {
        if (!WebAppUtils.isWebApp())
        {
            return false;
        }

        // Unlike assertAccessAllowed, a missing or empty vector is handled here and simply yields
        // false.
        Vector v = m_accessPermissions.getAll (SaApplicationName);
        boolean isProtected = false;
        boolean doingAppSecurity = true;
        boolean hasSecurityConstraints = false;

        SaDebug.log ("ServletSecurityManager.isComponentProtected ( " + SaApplicationName + ", " + bluestonePathName + ", " + httpMethod + " )");
        SaApp a = SaAppLookup.SaGetCurrentApp();
        // if there is no current app or app security is disabled
        if ( a == null || !isAppSecurityEnabled() )
        {
           doingAppSecurity = false;
        }
        if (doingAppSecurity)
        {
            if (v != null)
                if (v.size () > 0)
                    hasSecurityConstraints = true;
                else
                    hasSecurityConstraints = false;
            else
                hasSecurityConstraints = false;
            if (hasSecurityConstraints)
            {
                SecurityConstraints secCons = (SecurityConstraints)v.firstElement ();
                SecurityConstraint secCon = secCons.getSecurityConstraintForPathAndMethod (bluestonePathName, httpMethod);
                if (secCon != null)
                    isProtected = true;
            }
            // now test the login and error pages, they should be marked as not being protected
            String authType = getWebAppAuthType(SaApplicationName);
            // The stored auth type is compared case sensitively here, while the login and error
            // page setters accept FORM in any case.
            if (authType != null && authType.equals("FORM"))
            {
                String loginPage = getWebAppLoginPage(SaApplicationName);
                String errorPage = getWebAppErrorPage(SaApplicationName);
                // Both pages must be cached before either one is exempted; for example, with login
                // page "login.jsp", the path "/login.jsp" is reported unprotected even if a
                // constraint covers it.
                if ((loginPage != null && errorPage != null) &&
                    (isSamePage(bluestonePathName, loginPage) || isSamePage(bluestonePathName, errorPage)))
                    isProtected = false;
            }
        }
        else
            isProtected = false;
        return isProtected;
    }

    /**
     * True if the component path names the given context-relative page.
     */
    private static boolean isSamePage(String pathName, String page)
    {
        if (pathName == null || page == null)
        {
            return false;
        }
        // Descriptor pages may lack the leading slash that component paths carry, so one is added
        // before the exact comparison: "error.jsp" becomes "/error.jsp".
        String p = page.startsWith("/") ? page : "/" + page;
        return pathName.equals(p);
    }

    /**
     * returns true if the login page is specified in the web.xml
     */
    public static boolean isFormLoginEnabled(String SaApplicationName)
    {
        // True only when FORM authentication cached a login page for this application.
        return (getWebAppLoginPage(SaApplicationName) != null);
    }

    /**
     * Delegates the check to the current app's role provider with the current user, fetched with
     * false. A missing provider, a missing user, or an SaACLException all count as not in the
     * roles, so failures deny access.
     */
    private static boolean isUserInRoles (String[] ur){
        SaApp a = SaAppLookup.SaGetCurrentApp();
        boolean result = false;

        SaIACLRoleProvider rlp = a.getRoleProvider();
        if (rlp != null)
        {
            SaUser u = a.getCurrentUser(false);
            if (u != null)
            {
                try
                {
                    result = rlp.isUserInRoles (ur, u, a);
                }
                catch (SaACLException ace)
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Answers the question: does this component have an authorization constraint?
     * @param SaApplicationName the application name
     * @param bluestonePathName the Bluestone component name
     * @param httpMethod the HTTP method
     * @return boolean
    */
    public static boolean needsAuthentication(String SaApplicationName, String bluestonePathName, String httpMethod)
    {
        // Only the presence of an authorization constraint is checked, not its role list; the web
        // app and app security settings are checked as in isComponentProtected, except that the
        // enabled flag is not consulted.
        boolean authenticationRequired = false;
        if (! WebAppUtils.isWebApp())
            return false;
        Vector v = m_accessPermissions.getAll (SaApplicationName);

        // As in assertAccessAllowed, this relies on setWebAppSecurity having cached constraints
        // for the application.
        SecurityConstraints secCons = (SecurityConstraints)v.firstElement ();
        SecurityConstraint secCon = secCons.getSecurityConstraintForPathAndMethod (bluestonePathName, httpMethod);
        if (secCon != null)
        {
            AuthorizationConstraint authCon = secCon.getAuthorizationConstraint ();
            if (authCon != null)
            {
                authenticationRequired = true;
            }
            else
            {
                authenticationRequired = false;
            }
        }
        else
        {
            authenticationRequired = false;
        }
        return authenticationRequired;
    }

    /**
     * Unsynchronized utility method; true if any pattern contains matchPattern.
     */
    private static boolean patternMatches
            (String matchPattern, Enumeration enumPatterns)
    {
        // A null match pattern never matches, and a null enumeration counts as no patterns.
        if (matchPattern == null)
        {
            return false;
        }

        if (enumPatterns != null)
        {
            String pattern = null;
            while (enumPatterns.hasMoreElements())
            {
                pattern = (String)enumPatterns.nextElement();
                SaDebug.log("ServletSecurityManager.pattternMatches:  matching "
                    + matchPattern + " to " + pattern);
                if ( pattern.indexOf(matchPattern) >= 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Splits a comma-separated subject and keeps each piece before the first one starting with
     * "cn=" or "CN=" as its own entry. The cn piece and everything after it are rejoined with
     * commas into one final entry. For "ou=Sales,o=Example,cn=user1,c=US" the result is
     * ["ou=Sales", "o=Example", "cn=user1,c=US"]. With no cn piece, every piece gets its own entry
     * and the final entry is empty. The app argument is not used.
     */
    public static String[] getLoginNameArray (SaApp a, String subject)
    {
        Vector v = C.SaParseFileString(subject, ",", "\"", false);
        if (v == null)
        {
            return null;
        }
        int i = 0, len = v.size ();
        int numInCN = 0;
        for (i = 0; i < len; i++){
            String next = (String)v.elementAt (i);
            if (next.startsWith ("cn=") || next.startsWith ("CN=")) break;
            numInCN++;
        }
        // One extra slot is always reserved for the joined cn part, even when nothing is left to
        // join.
        String[] theArray = new String[numInCN + 1];
        for (i = 0; i < numInCN; i++){
            theArray[i] =  (String)v.elementAt (i);
        }
        StringBuffer b = new StringBuffer ();
        for (i = numInCN; i < len; i++)
        {
            // A comma goes before every piece but the first joined one, restoring the separators
            // that the split removed.
            if (i != numInCN)
            b.append (',');
            b.append ((String)v.elementAt (i));
        }
        theArray[numInCN] = b.toString ();
        return theArray;
    }
    /**
     * Reads the certificate subject from CLIENT_CERT_SUBJECT_DN and returns its parsed pieces in
     * reverse order; for example, pieces [c=US, o=Example, cn=user1] come back as [cn=user1,
     * o=Example, c=US].
     */
    public static Vector getNetscapeVector (SaApp a)
    {
        String DN = null;
        DN = a.SaGetenv("CLIENT_CERT_SUBJECT_DN");
        if (DN == null)
        {
            return null;
        }
        Vector v = C.SaParseFileString(DN, ",", "\"", false);
        if (v == null)
        {
            return null;
        }
        Vector newVector = new Vector ();
        int i = 0, len = v.size ();
        // Copies from the last piece to the first to reverse the order.
        for (i = len - 1; i >= 0; i--){
            newVector.addElement (v.elementAt (i));
        }
        return newVector;
    }
    /**
     * Reads the certificate subject from CERT_SUBJECT and returns its parsed pieces in their given
     * order, without reversing them.
     */
    public static Vector getIISVector (SaApp a){
        String DN = null;
        DN = a.SaGetenv("CERT_SUBJECT");
        if (DN == null)
        {
            return null;
        }
        Vector v = C.SaParseFileString(DN, ",", "\"", false);
        return v;
    }
    /**
     * Logs in from a client certificate. The server type is chosen from the SERVER_SOFTWARE
     * prefix, and the subject pieces are read from that server's variable. The pieces are rejoined
     * into a DN with leading spaces trimmed, and the login name array and any E= email are taken
     * from it. The user is then validated with the group provider. Returns true only when an email
     * is found and validation succeeds. The new user is made current before any of these checks,
     * so it stays current even when the method returns false.
     */
    public static boolean performCertLogin (SaApp a)
    {
        String DN = null;
        SaIACLGroupProvider gp = a.getGroupProvider ();
        SaUser u = gp.createNewUser (a);
        a.setCurrentUser (u);
        String theServer = a.SaGetenv ("SERVER_SOFTWARE");
        Vector v = null;
        String email = null;
        if (theServer == null)
        {
            SaDebug.log ("ServletSecurityManager: performCertLogin: Internal error during CLIENT_CERT authentication, server not known");
            return false;
        } else if (theServer.startsWith ("Netscape"))
        {
            v = getNetscapeVector (a);
        } else if (theServer.startsWith ("Microsoft"))
        {
            v = getIISVector (a);
        } else
        {
            SaDebug.log ("ServletSecurityManager: performCertLogin: Internal error during CLIENT_CERT authentication, server not known " + theServer);
            return false;
        }
        if ( v == null)
        {
            SaDebug.log ("ServletSecurityManager: performCertLogin: Could not get certificate info from environment");
            return false;
        }

        String next = null;
        StringBuffer name = new StringBuffer();
        boolean collectingDN = false;
        int len = v.size ();
        int theSpace = 0;
        int theLen = 0;
        for (int i = 0; i < len; i++)
        {
            next = (String)v.elementAt (i);
            theLen = next.length ();
            // Counts leading spaces; a piece made only of spaces is left as it is, because the
            // substring is taken only when a non-space character remains.
            for (theSpace = 0; theSpace < theLen && next.charAt (theSpace) == ' '; theSpace++)
                ;
            if (theSpace < theLen)
                next = next.substring (theSpace);
            if (i != 0)
            {
                name.append (',');
            }
            // If several pieces carry an email, the last one wins, since each overwrites the
            // previous value.
            if (next.startsWith ("E=") || next.startsWith ("e="))
            {
                email = next.substring (2);
            }
            name.append (next);
        }
        DN = name.toString ();
        u.set (SaUser.DN, DN);
        // The login name array is built from the trimmed, rejoined DN, so the cn split sees pieces
        // without leading spaces.
        u.setStringArray (getLoginNameArray (a, DN));
        if (email != null)
        {
            u.set (SaUser.EMAIL, email);
            boolean loginOK = false;
            try
            {
                loginOK = gp.validateLogin (u, a);
            }
            catch (SaACLException ace)
            {
                SaDebug.log ("ServletSecurityManager: performCertLogin: error accessing ACL datasource");
                return false;
            }
            if (loginOK == true)
            {
                // The user's state is written only after a successful validation.
                u.writeToState ();
                return true;
            }
            else
            {
                SaDebug.log ("ServletSecurityManager: performCertLogin: Certificate not known to group provider");
                return false;
            }
        }
        else
        {
            SaDebug.log ("ServletSecurityManager: performCertLogin: Warning could not determine email address from the certificate");
            return false;
        }
    }

    /**
     * Caches the security constraints from the web.xml for the application.
     */
    private static void setWebAppAuthConstraints(String SaApplicationName, SecurityConstraints scs)
    {
        // The constraints are added to a multi-valued table; since setWebAppSecurity guards each
        // name, the first element is the one lookups read.
        m_accessPermissions.add(SaApplicationName, scs);
    }

    /**
     * Caches the authentication method of the login configuration for the application.
     */
    protected static void setWebAppAuthType(String SaApplicationName, LoginConfiguration lc)
    {
        // A null configuration or method leaves any earlier value in place.
        if(lc == null || lc.getAuthorizationMethod() == null) return;
        m_authType.put(SaApplicationName, lc.getAuthorizationMethod());
    }

    protected static void setWebAppErrorPage(String SaApplicationName, LoginConfiguration lc)
    {
        if(lc == null) return;
        // The FORM check ignores case, and a FORM configuration is expected to include a form
        // login configuration.
        if ("FORM".equalsIgnoreCase(lc.getAuthorizationMethod()))
        {
            FormLoginConfiguration flc = lc.getFormLoginConfiguration();
            m_errors.put(SaApplicationName, flc.getErrorPage());
        }
    }

    protected static void setWebAppLoginPage(String SaApplicationName, LoginConfiguration lc)
    {
        if(lc == null) return;
        if ("FORM".equalsIgnoreCase(lc.getAuthorizationMethod()))
        {
            FormLoginConfiguration flc = lc.getFormLoginConfiguration();
            m_logins.put(SaApplicationName, flc.getLoginPage());
        }
    }

    /**
     * Caches the security settings from the web.xml if it has not already
     * been done for the application.
     */
    public static synchronized void setWebAppSecurity(String SaApplicationName, DeploymentDescriptor dd)
    {
        // Repeat calls for an application that is already cached return at once, so later
        // descriptors for the same name are ignored.
        if (!(m_appInitialized.get(SaApplicationName) == null))
        {
            return;
        }

        // The name is marked before the tables are filled; because the method is synchronized, no
        // other caller can see the mark before the filling finishes.
        m_appInitialized.put(SaApplicationName, new Boolean(true));
        // Role references, constraints, then login page, error page and auth type are cached; the
        // last three each read the login configuration again.
        setWebAppSecurityRoleReferences(SaApplicationName, dd.getServletDescriptors());
        setWebAppAuthConstraints(SaApplicationName, dd.getSecurityConstraints());
        setWebAppLoginPage(SaApplicationName, dd.getLoginConfiguration());
        setWebAppErrorPage(SaApplicationName, dd.getLoginConfiguration());
        setWebAppAuthType(SaApplicationName, dd.getLoginConfiguration());
    }

    /**
     * Cache servlet or jsp security role name associations
     */
    protected static synchronized void setWebAppSecurityRoleReferences
        (String SaApplicationName, ServletDescriptor sd)
    {
        // Every role reference of the servlet or JSP is appended under the key made of the
        // application name and component name, so getActualRoleName can find it through the
        // servlet mapping name.
        String compName = null;
		compName = sd.getName();
		WebAppComponentKey compKey = new WebAppComponentKey(SaApplicationName, compName);
		SecurityRoleReferences roleRefs = sd.getSecurityRoleReferences();
		if (roleRefs != null)
		{
			Enumeration enumRoleRef = roleRefs.getSecurityRoleReferences();
			SecurityRoleReference ref = null;
			ServletSecRole role = null;
			while (enumRoleRef.hasMoreElements())
			{
				ref = (SecurityRoleReference)enumRoleRef.nextElement();
				SaDebug.log("ServletSecurityManager.setWebAppSecurityRoleReferences:  "
					+ "setting role name "
					+ ref.getName()
					+ " link to "
					+ ref.getLink()
					+ " for compName "
					+ compKey);
				role = new ServletSecRole(ref.getName(), ref.getLink());
				m_securityRolesMap.add(compKey, role);
			}
		}
    }

    /**
     * Cache servlet or jsp security role name associations
     */
    protected static void setWebAppSecurityRoleReferences
        (String SaApplicationName, ServletDescriptors sds)
    {
        // A null enumeration means the descriptor lists no servlets, and nothing is cached.
        Enumeration enumerationSDs = sds.getservletDescriptors();
        if (enumerationSDs != null)
        {
            ServletDescriptor servDesc = null;
            while (enumerationSDs.hasMoreElements())
            {
                servDesc = (ServletDescriptor)enumerationSDs.nextElement();
                setWebAppSecurityRoleReferences(SaApplicationName, servDesc);
            }
        }
    }

    /**
     * Class holding a security role reference name and the role it links to.
     */
    static class ServletSecRole
    {
        /**
         * m_name is the role name the component's code uses; m_link is the role it refers to,
         * which getActualRoleName returns.
         */
        private String m_name = null;
        private String m_link = null;

        public ServletSecRole()
        {
            this(null, null);
        }

        public ServletSecRole(String name, String link)
        {
            m_name = name;
            m_link = link;
        }

        public String getRoleLink()
        {
            return m_link;
        }

        public String getRoleName()
        {
            return m_name;
        }

    }

    /**
     * Class used to determine if the access to a resource in restricted to
     * particular role(s), and what those role(s) are.
     */
    static class PatternsRolesMap
    {
        /**
         * Holds the caller's pattern vector itself, while the roles are copied out of the
         * enumeration into m_roles.
         */
        private Vector m_urlPatterns = null;
        private Vector m_roles = new Vector();

        public PatternsRolesMap()
        {
            this(null, null);
        }

        /**
         * The role enumeration is consumed here, so the caller cannot reuse it afterward.
         */
        public PatternsRolesMap(Vector patterns, Enumeration roles)
        {
            m_urlPatterns = patterns;
            while (roles.hasMoreElements())
            {
                m_roles.addElement(roles.nextElement());
            }
        }

        public Enumeration getRoles()
        {
            return m_roles.elements();
        }

        public Enumeration getUrlPatterns()
        {
            return m_urlPatterns.elements();
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer("PatternsRolesMap: patterns[");
            Enumeration e = getUrlPatterns();
            while (e.hasMoreElements()) buf.append((String)e.nextElement() + " ");
            buf.append(" map to roles[");
            e = getRoles();
            while (e.hasMoreElements()) buf.append((String)e.nextElement() + " ");
            buf.append("]");
            return buf.toString();
        }
    }

    /**
     * Class used to identify security roles that are mapped to a particular
     * component of a web app.
     */
    static class WebAppComponentKey
    {

        /**
         * Both names are expected to be non-null, since equals calls equals on them directly.
         */
        private String m_webAppName = null;
        private String m_compName = null;

        public WebAppComponentKey()
        {
            this(null, null);
        }

        public WebAppComponentKey(String webAppName, String compName)
        {
            m_webAppName = webAppName;
            m_compName = compName;
        }

		public boolean equals(Object o)
		{
			if (o instanceof WebAppComponentKey)
			{
				WebAppComponentKey other = (WebAppComponentKey)o;
				// Two keys are equal only when both the application name and the component name
				// match exactly.
				return (m_webAppName.equals(other.getWebAppName())
					&& m_compName.equals(other.getComponentName()));
			}
			else
			{
				return false;
			}
		}

        public String getComponentName()
        {
            return m_compName;
        }

        public String getWebAppName()
        {
            return m_webAppName;
        }

		public int hashCode()
		{
			// Concatenates the two names without a separator, so ("ab","c") and ("a","bc") share a
			// hash code; equals still tells them apart.
			StringBuffer b = new StringBuffer();
			b.append(m_webAppName);
			b.append(m_compName);
			return b.toString().hashCode();
		}

		public String toString()
		{
			// The slash form, such as "shop/CartServlet", appears in the role reference log
			// messages.
			StringBuffer b = new StringBuffer();
			b.append(m_webAppName);
			b.append("/");
			b.append(m_compName);
			return b.toString();
		}
    }
}
