/*
 * Decides whether a servlet request may proceed by asking the application's project ACL provider
 * for the roles on a resource, then the role provider whether the current user holds them.
 * allowAccess passes the servlet name to onCheckACL, which strips the application name's last
 * extension and checks the application resource, then the page resource when page ACLs are on.
 * After an application check succeeds it calls setUsingAppACL(false) on the app. processACL
 * returns true or throws.
 */
package com.tellabex.security.basic;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.security.SaACLException;
import TorreNo.security.SaACLUtils;
import TorreNo.security.SaIACLProjectProvider;
import TorreNo.security.SaIACLRoleProvider;
import TorreNo.security.SaUser;

import com.tellabex.security.AuthenticationFailedException;
import com.tellabex.security.AuthenticationRequiredException;
import com.tellabex.security.AuthorizationFailedException;
import com.tellabex.security.IServletSecurity;

import java.util.Hashtable;

public class ServletSecurity implements IServletSecurity {

  /**
   * Keys and values are both the servlet name; only key presence is read. Hashtable rejects null,
   * so a null name throws NullPointerException.
   */
  private Hashtable m_ignoredServletNames = new Hashtable();

  public ServletSecurity(){
  }

  public void addIgnoredServletName(String vServletName){
    m_ignoredServletNames.remove(vServletName);
    m_ignoredServletNames.put(vServletName, vServletName);
  }

  public boolean allowAccess(SaApp app, String vPageMessageName, String servletName) throws AuthenticationFailedException,
                                      AuthenticationRequiredException,
                                      AuthorizationFailedException {
    // The page message name is not used, and the action argument is always null.
    return onCheckACL(servletName,null,app);
  }
//--------------------------------- onCheckACL ----------------------------------------*/
/**
 * checks the application ACL and then the page ACL.
 *
 *
 * @param page Java.lang.String
 * @param act Java.lang.String
 * @param app SaApp
 * @return status boolean
 */
public boolean onCheckACL(String page, String act, SaApp app)
                throws AuthenticationFailedException,
                AuthenticationRequiredException,
                AuthorizationFailedException{
        boolean status = true;
        // get the Real AppName without any extension
        String appName = app.SaGetRealAppName();
        // Only the last extension goes, so "shop.war" becomes "shop" and "a.b.c" becomes "a.b".
        int i = appName.lastIndexOf('.');
        if (i != -1){
          appName = appName.substring(0,i);
        }

        if (app.isUsingAppACL()) {
            // Ignored names skip checks only while the application ACL flag is set; otherwise the
            // page ACL below still applies.
            Object obj = m_ignoredServletNames.get(page);
            if (obj != null){
                // don't check any ACL
                return true;
            }
            // A successful application check switches that flag off, so later calls on the same
            // app go straight to the page check.
            status = processACL(new String[]{appName},appName, app);
            if (status)
                app.setUsingAppACL(false);
        }

        if (status)
            if (app.isUsingPageACL())
                status = processACL(new String[]{appName,page},appName, app);
        return status;
}


//--------------------------------- processACL ----------------------------------------*/
/**
 * processes the acl on the given resource.
 *
 * returns true if access is allowed; otherwise throws a SecurityException
 * or returns the result of the ACL exception handling.
 */
public boolean processACL(String[] resource, String appName, SaApp app)
                throws AuthenticationFailedException,
                 AuthenticationRequiredException,
                 AuthorizationFailedException{

  SaIACLProjectProvider pp = app.getProjectProvider();
  if(pp == null) {
    SaDebug.log("could not find project ACL provider");
    throw new AuthorizationFailedException("could not find project ACL provider");
  }
  try {
    String[] roles = pp.getProjectResourceACL(resource,app);
    // A null or empty role list means no ACL exists, and the app's no-ACL policy decides.
    if (roles == null || roles.length == 0){
        SaDebug.log("no acl found");
        boolean status = app.isAllowedAccessWithNoACL();
        if (!status) {
          AuthorizationFailedException afe = new AuthorizationFailedException("Not allowed access with no ACL");
          throw afe;
        }
        // returning true
        return status;
    }
    // A user is needed only once roles exist to match against.
    SaUser user = app.getCurrentUser(false);
    if(user == null){
      throw new AuthenticationRequiredException("user not authenticated");
    }
    SaIACLRoleProvider rp = app.getRoleProvider();
    if(!rp.isUserInRoles(roles,user,app)){
      throw new AuthorizationFailedException("User not in roles");
    }

  } catch (SaACLException e){
      SaDebug.log("Exception: "+e.toString());
      // The shared handler decides whether a provider failure still grants access; a refusal
      // becomes AuthorizationFailedException with the same message.
      boolean access = SaACLUtils.handleACLException(e,app);
      if (!access) throw new AuthorizationFailedException(e.getMessage());
      return access;
  } catch (SecurityException se) {
      throw se;
  }
  return(true);
}
}
