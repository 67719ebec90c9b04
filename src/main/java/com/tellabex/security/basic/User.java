package com.tellabex.security.basic;

import TorreNo.C;
import TorreNo.SaActivatorRecorder;
import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.security.SaACLDBGroupRoleProvider;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaUser;
import TorreNo.servlet.SaServletRequest;

import com.tellabex.security.AccountLockedException;
import com.tellabex.security.AuthenticationFailedException;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

  /**
  * The abstract base user class that all applications should extend if
  * they wish to use the roTools security model
  */
public abstract class User implements com.tellabex.security.IUser, Serializable
{

     /**
     * Method that sets the security object's internal state based on the underlying
     * SaUser object. It is recommended that this method be called upon every login
     * because the underlying extendable security model is dependent on different
     * keys in the SaUser. It is also recommended that if you wish to save extra
     * fields from the SaUser, such as affiliation, that you keep the SaUser in sync
     * upon each login. To update the SaUser with the extra fields, simply change the
     * implementation of setPropertiesFromUserObjects(SaUser). This method is called
     * after a successful login occurs through the authenticate method
     */
    public void setPropertiesFromUserObject(SaUser sauser)
    {
        // Copies the user id, group id and email keys of the SaUser into this object.
        setUserId(sauser.get(SaACLDBGroupRoleProvider.USERID));
        setGroupId(sauser.get(SaACLDBGroupRoleProvider.GROUPID));
        setEmail(sauser.get(SaUser.EMAIL));
    }

     public abstract String getLogin();
     public abstract String getPassword();
     public abstract String getUserId();
     public abstract String getGroupId();
     public abstract String getEmail();
     public abstract boolean getAccountLocked();
     public abstract boolean getAuthenticated();
     public abstract int getFailedLogins();
     public abstract Date getCreationDate();
     public abstract Date getLastVisitDate();
     public abstract Date getFirstFailedLoginDate();
     public abstract Date getAccountLockedUntilDate();

     public abstract void setLogin(String s);
     public abstract void setPassword(String s);
     public abstract void setUserId(String s);
     public abstract void setGroupId(String s);
     public abstract void setEmail(String s);
     public abstract void setAccountLocked(boolean b);
     public abstract void setAccountLockedUntilDate(Date d);
     public abstract void setAuthenticated(boolean b);
     public abstract void setFailedLogins(int i);
     public abstract void setCreationDate(Date d);
     public abstract void setLastVisitDate(Date d);
     public abstract void setFirstFailedLoginDate(Date d);


  /**
  * This is a simple implementation of authentication.
  * To user another authentication system you will want to
  * extend this class and implement your own method here.
  * Note that you DO NOT need to use the extendable security model
  * or the roTools group providers, etc. when you are writing
  * your authenticate method
  */
  public void authenticate(javax.servlet.ServletRequest req,
                           boolean restore)
       throws com.tellabex.security.AuthenticationFailedException
  {

     // The app and group provider come from SaServletRequest, so any other request fails before
     // state is touched.
     if ( ! (req instanceof SaServletRequest) )
     {
         throw new AuthenticationFailedException("not a SaServletRequest");
     }

     //now we can continue authentication as usual
     SaServletRequest sarequest = (SaServletRequest) req;
     SaApp app = sarequest.getApp();
     SaIACLGroupProvider gp = app.getGroupProvider();
     SaUser sauser = gp.createNewUser(app);
     // The new SaUser becomes the app's current user before it is validated or written.
     app.setCurrentUser(sauser);

     sauser.set(SaUser.PASSWORD, getPassword());
     sauser.set(SaUser.LOGINID, getLogin());

     Date now = new Date();
     // An expired lock is cleared and the counter reset, and then this attempt is validated
     // normally. An unexpired lock throws before validation, so the failure count and
     // authenticated flag are left untouched.
     if (getAccountLocked()){
         if (now.after(getAccountLockedUntilDate())){
             setAccountLocked(false);
             setFailedLogins(0);
         }else{
            /* 
               FYI: After catching this exception, one will want to log it out

               The important thing to remember here is that the current user's state HAS NOT
               been written to and his authenticated property has NEVER been set to true
               so this technically does not need to be logged out, but it should be so
               a redirect will occur to the login screen.
            */
            throw new AccountLockedException("Account is locked");
         }
     }
     boolean validLogin = false;
     try
     {
        validLogin = gp.validateLogin(sauser, app);
     }
     catch (SaACLException e)
     {
         // A datasource error is reported as a plain authentication failure without counting
         // toward the lock.
         throw new AuthenticationFailedException("error accessing ACL datasource");
     }
     // This is set before the failure branch throws, so a rejected attempt leaves the user marked
     // not authenticated.
     setAuthenticated(validLogin);

     if (!validLogin)
     {
         // if this is the first failed login start the ticks for this session
         int failedLogins = getFailedLogins();
         // The start time is stamped only on the first failure of a run, because later failures
         // find a non-zero count.
         if ( failedLogins == 0) {
             setFirstFailedLoginDate(new Date());
         };
         failedLogins++;
         setFailedLogins(failedLogins);
         // With the default of 10, failures 1 to 10 throw AuthenticationFailedException and the
         // 11th locks the account until now plus m_lockedAccountDuration.
         if (failedLogins > m_maxFailedLogins){
             setAccountLocked(true);
             setAccountLockedUntilDate(new Date(System.currentTimeMillis() + m_lockedAccountDuration));
             throw new AccountLockedException("Account is locked");
         }else{
             throw new AuthenticationFailedException("invalid username/password");
         } 
     }
     else
     {
         // A successful login resets the run of failures.
         setFailedLogins(0);
     }
     // This is reached only on success, because every failure path above throws first.
     sauser.writeToState();
     setPropertiesFromUserObject(sauser);

     if (restore)
     {
         //restore the activator state of this user
         SaActivatorRecorder.restore(app);
     }
  }


    /**
     * Simple code for retrieving a user that has authenticated with
     * an external method such as client SSL authentication
     *
     * For more complex authentication we recommend using JNDI to
     * perform the lookups
     */
     public void authenticateWithCertificate(javax.servlet.ServletRequest req)
        throws com.tellabex.security.AuthenticationFailedException
     {
         if ( ! (req instanceof SaServletRequest) )
         {
             throw new AuthenticationFailedException("not a SaServletRequest");
         }
         SaServletRequest sarequest = (SaServletRequest) req;
         SaApp app = sarequest.getApp();
         SaIACLGroupProvider gp = app.getGroupProvider();
         SaUser user = gp.createNewUser(app);
         app.setCurrentUser(user);

         //get the variables that the cert made
         String server = app.SaGetenv("SERVER_SOFTWARE");
         Vector v;
         StringBuffer name;
         String DN = null;
         String email = null;
         String s;

         if (server == null )
         {
            SaDebug.log("Internal error during authentication, server not known");
             throw new AuthenticationFailedException("HTTP Server not known");
         }
         // Only SERVER_SOFTWARE values starting with "Netscape" or "Microsoft" are supported, and
         // each reads the certificate from a different variable.
         if ( server.startsWith("Netscape") )
         {
            v = getNetscapeVector(app);
         }
         else if ( server.startsWith("Microsoft") )
         {
            v = getIISVector(app);
         }
         else
         {
             SaDebug.log("Unknown server " + server);
             throw new AuthenticationFailedException("HTTP Server not known");
         }
         if (v == null)
         {
             SaDebug.log("Could not get certificate info from environment");
             throw new AuthenticationFailedException("Could not get certificate info from environment");
         }

         name = new StringBuffer();
         int index, slen;
         boolean inName = false;
         for(int i=0, len=v.size(); i<len; i++)
         {
             s = (String) v.elementAt(i);
             //trim spaces from beginning
             index=0;
             slen=s.length();
             // Leading spaces are trimmed, and the parts are joined with commas. For example, the
             // parts [" O=Org", "E=a@b"] give the DN "O=Org,E=a@b" and the email "a@b". If several
             // parts start with E=, the last one wins.
             while(index<slen && s.charAt(index) == ' ')
                 index++;
             if (index<slen)
                 s = s.substring(index);
             if (i!=0)
                 name.append(',');

             if ( s.startsWith("E=") || s.startsWith("e=") )
             {
                email = s.substring(2);
             }
             name.append(s);

         }
         DN = name.toString();
         //name is complete
         user.set(SaUser.DN, DN);
         user.setStringArray(getLoginNameArray(app, DN));
         // An email is required. Without one, the request fails before validateLogin is called.
         // This path never counts failures or locks the account.
         if (email != null)
         {
             //do authentication tests
             user.set(SaUser.EMAIL, email);
             boolean loginValid = false;
             try
             {
                loginValid = gp.validateLogin(user, app);
                setAuthenticated(loginValid);
             }
             catch (SaACLException e)
             {
                 throw new AuthenticationFailedException("error accessing ACL datasource");
             }
             if (! loginValid)
             {
                 throw new AuthenticationFailedException("Certificate not known to group provider");
             }
             else
             {
                 setPropertiesFromUserObject(user);
             }
         }
         else
         {
             // if there is no legal email address in cert groups cannot be retrieved
             SaDebug.log("Warning could not determine email address from the certificate");
             throw new AuthenticationFailedException("Warning could not determine email address from the certificate");
         }
     }

    /**
     *  Returns a string array that can be given to an SaUser
     *  as a multi-valued string
     *
     *  the cert encoding must encode the distingushed name (DN)
     *  from the certificate using the following syntax
     *  <PRE>
     *  [<name1>] [<name2>] ... [<name> "," <dn>]
     *  </PRE>
     */
     public String[] getLoginNameArray(SaApp app, String loginName)
     {
        StringBuffer namebuf;
        Vector v;
        String s=null;

        // A null result from parsing gives a null array.
        v = C.SaParseFileString(loginName, ",", "\"", false);
        if (v == null)
            return null;

        int len = v.size();
        int num = 0;
        //count how many loginnames we get
        for(int i=0; i<len; i++)
        {
            s = (String) v.elementAt(i);
            // Parts before the first one starting with cn= or CN= each become a separate login
            // name. From that part on, the parts are rejoined with commas into the last entry. For
            // example, the parsed parts [a, b, CN=x, O=y] give [a, b, "CN=x,O=y"]. With no CN
            // part, the last entry is the empty string.
            if ( s.startsWith("cn=") || s.startsWith("CN=") )
                break;
            num++;
        }

        String[] sa = new String[num+1];
        //set multi-valued login names
        for(int i=0; i<num; i++)
        {
            sa[i] = (String) v.elementAt(i);
        }
        namebuf = new StringBuffer();
        //add the canonicalized DN to the end
        for(int i=num; i<len; i++)
        {
            if (i!=num)
                namebuf.append(',');
            namebuf.append((String) v.elementAt(i));
        }
        sa[num] = namebuf.toString();
        return sa;
     }

    /*
       gets recognized attributes from the environment:
       /CN=My Name/OU=My Org Unit/O=My Org/C=GB
    */
    public Vector getIISVector(SaApp app)
    {
        String s = app.SaGetenv("CERT_SUBJECT");

        // A null result here means no certificate subject is available.
        if (s == null) return null;

        Vector v = C.SaParseFileString(s, ",", "\"", false);

        return v;
    }


    /*
       gets recognized attributes from the environment
       and returns them in reverse order
    */
    public Vector getNetscapeVector(SaApp app)
    {
        Vector v, tmp;

        String s = app.SaGetenv("CLIENT_CERT_SUBJECT_DN");
        if (s == null) return null;

        v = C.SaParseFileString(s, ",", "\"", false);
        if (v == null)
            return null;
        
        tmp = new Vector();
        int len = v.size();
        // The parsed parts are returned in reverse order.
        for(int i=len-1; i>=0; i--)
            tmp.addElement(v.elementAt(i));

        return tmp;
    }

    /**
     * Method that is responsible for performing the cleanup when a
     * user logs out of the system
     */
     public void logout(javax.servlet.ServletRequest req)
     {
         SaApp app;
         SaServletRequest sareq;
         // Requests that are not SaServletRequest are ignored, and the authenticated flag then
         // stays as it was.
         if (req instanceof SaServletRequest)
         {
            sareq = (SaServletRequest) req;
            app = sareq.getApp();
            app.getGroupProvider();
            // There may be no current user. Only an existing one is cleared.
            SaUser sauser = app.getCurrentUser(false);
            if (sauser != null)
            {
                sauser.clear();
            }
           setAuthenticated(false);

         }
     } 
     /**
      * Lock length in milliseconds: 60000 keeps an account locked for one minute after the
      * threshold is passed.
      */
     protected long m_lockedAccountDuration = 60000L;
     /**
      * An account locks only when the failure count exceeds this value, so with 10 the 11th
      * consecutive failure locks it.
      */
     int m_maxFailedLogins = 10; 

} //end User Class
