package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

import java.util.Vector;

/** 
 * An implementation of TorreNo.security.SaIACLSimProvider interface to
 * provide security objects for template and script uses. 
 * This class, together with all other ACL classes, will be given to 
 * the synoptic management tool. The sole purpose of this class is to 
 * give one of the correct implementations of the interface methods 
 * to the synoptic management tool. User ACL information to be used 
 * by this class will be given to the synoptic management tool
 * also. Classes will be stored in SapphireRoot/saclasses/TorreNo/security/acl 
 * directory with passed class names. 
 * (This directory is also the default directory for the ACL classes)
 * @see TorreNo.security.SaIACLSimProvider
 */
public class SaACLClassSimProvider implements SaIACLSimProvider
{

    /**
     * Template class suffix
     */
    protected final static String SIM_DEF_CLASS_SUFFIX = new String("_SimDef_SaACL");
  
    /**
     * Script class suffix
     */
    protected final static String SIM_IMPL_CLASS_SUFFIX = new String("_SimImpl_SaACL");

    /**
     * Whether ACL classes should be loaded dynamically from
     * sapphire/saclasses directory, so that a recompiled class can be
     * refreshed without restarting the server. If true, this
     * variable is set by setProfile method.
     * @see TorreNo.security.SaACLClassFactory
     * @see TorreNo.security.SaIACLSimProvider#setProfile
     */
    protected static boolean m_DynamicClassLoading = false;
    

    /**************************************************************/
    public SaACLBase SaGetSimACL(String implName, String defName)
    {
        SaACLBase simObject = null;

        // Any failure while loading the ACL class yields null
        if (implName != null && implName.length() > 0)
        {
	  // A null or empty implName skips loading, and the method returns null.
	  String simACLName = getSimACLName(implName, defName);
	  if (simACLName != null && simACLName.length() > 0)
	  {
        // Load failures are swallowed, so the caller sees null exactly as for a missing ACL.
        try
        {
            String simClassName = new StringBuffer(SaACLClassFactory.ACL_PACKAGE_PREFIX).append(simACLName).toString();
            simObject = SaACLClassFactory.SaGetACLClassObject(simClassName, m_DynamicClassLoading);
      	}
      	catch (Throwable e)  {}
	  }
        }
    
        return simObject;

    }
  

    /**************************************************************/
    public String[] getACL(String implName, String defName, SaApp app)
    {
        SaACLBase acl=SaGetSimACL(implName, defName);
        // Returns null for no ACL, null roles or an empty role list.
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

    /**************************************************************/
    protected String getSimACLName(String implName, String defName)
    {
        String simACLName = null;
  
        if (implName != null && implName.length() > 0)
        {
            if (defName != null && defName.length() > 0)
            {
                // With a template, e.g. def "T" and impl "a.b.c" give "T__a_b_c_SimDef_SaACL".
                // Dots in defName are kept unchanged.
                simACLName = new StringBuffer(defName).append("__").append(implName.replace('.', '_')).append(SIM_DEF_CLASS_SUFFIX).toString();
            }
            else 
            {
                // Without a template, "a.b.c" gives "a_b_c_SimImpl_SaACL".
                simACLName = new StringBuffer(implName.replace('.', '_')).append(SIM_IMPL_CLASS_SUFFIX).toString();
            }
        }
    
        return simACLName;

    }

    /**************************************************************/
    public boolean isUserInSimResource(SaUser user, String implName, String defName, SaApp app) throws SaACLException
    {
        // No ACL denies access. Otherwise the result is true on the first role whose provider
        // reports the user as a member.
        SaACLBase simACL = SaGetSimACL( implName, defName);
        if (simACL == null)
            return false;

        Vector roles = simACL.roles();

        if (roles != null)
        {
            int roleSize = roles.size();
            for (int i=0; i < roleSize; i++)  
            {
                // Role elements must be Strings or this cast throws ClassCastException.
                String role = (String) roles.elementAt(i);

                SaIACLRoleProvider rp = app.getRoleProvider();
                if (rp.isUserInRole(role, user,app))
                    return true;
            }
            return false;
        }
        else
        {
            return false;
        }
        
        
    }

    /**************************************************************/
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
