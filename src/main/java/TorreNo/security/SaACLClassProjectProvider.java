package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaFileString;
import TorreNo.SaProfile;

import java.util.Vector;

/** 
 * An implementation of TorreNo.security.SaIACLProjectProvider interface to
 * provide security objects for a project. This class, together with all other 
 * ACL classes, will be given to the synoptic management tool. The sole purpose of 
 * this class is to give one of the correct implementations of the interface methods 
 * to the synoptic management tool. User ACL information to be used by this class will 
 * be given to the synoptic management tool also. Classes will be stored in 
 * SapphireRoot/saclasses/TorreNo/security/acl directory with passed class names. 
 * (This directory is also the default directory for the ACL classes)
 * @see TorreNo.security.SaIACLProjectProvider
 */
public class SaACLClassProjectProvider implements SaIACLProjectProvider
{

    /**
     * PJ_SECURITY_RESOURCE signifies that requested ACL information is for a project
     * level security resource 
     */
    protected final static String PJ_SECURITY_RESOURCE = new String("_security_");

    /**
     * Project class suffix
     */
    protected final static String PROJECT_CLASS_SUFFIX = new String("_Pj_SaACL");

    /**
     * Whether ACL classes should be loaded dynamically from
     * sapphire/saclasses directory, so that a recompiled class can be
     * refreshed without restarting the server. If true, this
     * variable is set by setProfile method.
     * @see TorreNo.security.SaACLClassFactory
     * @see TorreNo.security.SaIACLProjectProvider#setProfile
     */
     protected static boolean m_DynamicClassLoading = false;
    
    /**************************************************************************/
    public String[] getCustomResourceACL(String resource, SaApp app)
    {
        // The project package is the app's real name with its last dot segment removed, e.g.
        // "com.x.MyApp" gives "com.x".
        String projectPackage=getPackageName(app);
        SaACLBase acl=getProjectACL(getPjSecurityResourceNameArray(resource, projectPackage), projectPackage);
        return getRolesFromACL(acl);

    }


    /**************************************************************************/
    protected String getPackageName(SaApp app)
    {
        String appName=app.SaGetRealAppName();
        // With no dot, the whole name is used as the package.
        int index=appName.lastIndexOf('.');
        if (index != -1)
            appName=appName.substring(0,index);
        return appName;
    }


    /**************************************************************************/
    public static String getPjACLName(String[] pjResource)
    {
        // pjResource must be non-null and non-empty. getProjectACL checks this before calling.
        StringBuffer pjACLName = new StringBuffer(pjResource[0]);
        
        for (int i = 1; i < pjResource.length; i++)
            pjACLName.append("_").append(pjResource[i]);
        return new StringBuffer(String.valueOf(SaFileString.escapeWithReplacement(pjACLName.toString(), '_'))).append(PROJECT_CLASS_SUFFIX).toString();
    }
  

    /**************************************************************************/
    protected SaACLBase getPjSecurityResourceACL(String securityResource, String projectParentPath, String projectPackage)
    { 
        return getProjectACL(getPjSecurityResourceNameArray(securityResource, projectPackage), projectPackage);
    }


    /**************************************************************************/
    public static String[] getPjSecurityResourceNameArray(String pjSecurityResource, String projectPackage)
    {
        // E.g. package "com.x" and resource "Admin" give {"com.x", "_security_", "Admin"}, which
        // joins to "com.x__security__Admin" before escaping and the "_Pj_SaACL" suffix.
        return new String[]{projectPackage, PJ_SECURITY_RESOURCE, pjSecurityResource};
    }


    /**************************************************************************/
    protected SaACLBase getProjectACL(String[] projectResource, String projectPackage)
    {
        SaACLBase projectObject = null;
        
        // Any failure while loading the ACL class yields null
        if (projectResource != null && projectResource.length > 0)
        {
            try
            {
                // Project ACLs are looked up in <projectPackage>.security, not in ACL_PACKAGE. A
                // null package makes the name start with "null".
                String projectClassName = new StringBuffer(String.valueOf(projectPackage)).append(".security.").append(getPjACLName(projectResource)).toString();
            
                projectObject = SaACLClassFactory.SaGetACLClassObject(projectClassName, m_DynamicClassLoading);
            }
            catch (Throwable e)  {
                // Any load failure yields null, the same result as a missing ACL.
                return null;
            }
          
        }
      
        return projectObject;
  
    }
 

    /**************************************************************************/
    public String[] getProjectResourceACL(String[] resource, SaApp app)
    {
        SaACLBase acl=getProjectACL(resource, getPackageName(app));
        return getRolesFromACL(acl);
    }


    /**************************************************************************/
    protected String[] getRolesFromACL(SaACLBase acl)
    {
        // Returns null for no ACL, null roles or an empty role list, so callers cannot tell these
        // cases apart.
        if (acl == null) return null;
        Vector roles = acl.roles();
        if (roles == null) return null;
        int num = roles.size();
        if (num < 1) return null;
        String[] roleNames = new String[num];
        for (int i=0; i<num; i++)
            roleNames[i] = roles.elementAt(i).toString();
        return roleNames;
    }

    /**************************************************************************/
    public boolean isUserInCustomResource(SaUser user, String resourceName, SaApp app) throws SaACLException
    {
        String projectPackage=getPackageName(app);
        return isUserInResource(user, getPjSecurityResourceNameArray(resourceName, projectPackage), projectPackage, app);
    }

    /**************************************************************************/
    public boolean isUserInProjectResource(SaUser user, String[] resourceName, SaApp app) throws SaACLException
    {
        return isUserInResource(user, resourceName, getPackageName(app), app);
    }


    /**
     * Returns true as soon as any listed role contains the user. Role elements must be Strings or
     * the cast throws ClassCastException.
     */
    protected boolean isUserInResource(SaUser user, String[] resourceName, String projectPackage, SaApp app) throws SaACLException
    {
        if (resourceName != null && resourceName.length >= 1)
        {
            // A missing or unloadable ACL denies access.
            SaACLBase resourceACL = getProjectACL(resourceName, projectPackage);
            if (resourceACL == null)
                return false;

            Vector roles = resourceACL.roles();

            if (roles != null)
            {
                int roleSize = roles.size();
                for (int i=0; i < roleSize; i++)  {
                    String role = (String) roles.elementAt(i);

                    SaIACLRoleProvider rp = app.getRoleProvider();
                    if (rp.isUserInRole(role, user,app))
                        return true;
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }


    /**************************************************************************/
    public String setProfile(SaProfile profile, String section) 
    {
        // Only a case-insensitive "true" turns dynamic loading on. The static flag covers all
        // instances and is never set back to false here.
        String val = profile.getString(section, "dynamicClassLoading", null);
        if (val != null && val.equalsIgnoreCase("true"))
            m_DynamicClassLoading = true;
        return null;
    }

}
