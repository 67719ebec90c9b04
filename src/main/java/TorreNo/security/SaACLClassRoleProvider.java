package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaFileString;
import TorreNo.SaProfile;

/** 
 * An implementation of TorreNo.security.SaACLAbstractRoleProvider class using  
 * the TorreNo.security.SaIACLRoleProvider interface.
 * This class, together with all other ACL classes, will be given to the
 * synoptic management tool. The sole purpose of this class is to give one
 * of the correct implementations of the SaIACLRoleProvider interface methods 
 * to the synoptic management tool. Role ACL information to be used by this class will 
 * be also given to the synoptic management tool. Classes will be stored in 
 * SapphireRoot/saclasses/TorreNo/security/acl directory with passed class names. 
 * (This directory is also the default directory for the ACL classes)
 * @see TorreNo.security.SaACLAbstractRoleProvider
 */
public class SaACLClassRoleProvider extends SaACLAbstractRoleProvider
{
 
    /**
     * Role class suffix
     */
    protected final static String ROLE_CLASS_SUFFIX = new String("_Role_SaACL");
    

    /**
     * Whether ACL classes should be loaded dynamically from
     * sapphire/saclasses directory, so that a recompiled class can be
     * refreshed without restarting the server. If true, this
     * variable is set by setProfile method.
     * @see TorreNo.security.SaACLClassFactory
     * @see TorreNo.security.SaIACLRoleProvider#setProfile
     */
     protected static boolean m_DynamicClassLoading = false;
    

    /**************************************************************************/
    protected SaACLBase getRoleACL(String roleName, SaApp app)
    {
        SaACLBase roleObject = null;

        // Any Throwable during naming or loading yields null rather than propagating.
        try  {
            // Role classes sit in ACL_PACKAGE: "TorreNo.security.acl." + escaped role name +
            // "_Role_SaACL".
            String roleClassName = new StringBuffer(SaACLClassFactory.ACL_PACKAGE_PREFIX).append(getRoleACLName(roleName)).toString();
            roleObject = SaACLClassFactory.SaGetACLClassObject(roleClassName, m_DynamicClassLoading);
        } catch (Throwable e)  {
            /***************************************************************
                If no role ACL class can be loaded, no ACL is returned.
            ***************************************************************/
            return null;
        }
                    
        return roleObject;
    }

    /**************************************************************************/
    protected static String getRoleACLName(String roleName)
    {
        // Unlike group and user names, a role name is a single segment, so no '_' joining happens
        // before escaping.
        return new StringBuffer(String.valueOf(SaFileString.escapeWithReplacement(roleName, '_'))).append(ROLE_CLASS_SUFFIX).toString();
    }

    /**************************************************************************/
    public String setProfile(SaProfile profile, String section) 
    {
        // This static flag belongs to the role provider alone. The other providers read their own
        // flags from their own sections.
        String val = profile.getString(section, "dynamicClassLoading", null);
        if (val != null && val.equalsIgnoreCase("true"))
            m_DynamicClassLoading = true;
        return null;
    }

}
