package TorreNo.security;

import TorreNo.SaFileString;
import TorreNo.SaProfile;

/** 
 * An implementation of TorreNo.security.SaACLAbstractGroupProvider class using  
 * the TorreNo.security.SaIACLGroupProvider interface.
 * This class, together with all other ACL classes, will be given to the
 * synoptic management tool. The sole purpose of this class is to give one
 * of the correct implementations of the <code>SaIACLGroupProvider</code>
 * interface methods to the synoptic management tool. User ACL information
 * to be used by this class will be given to the synoptic management tool
 * also. Classes will be stored in SapphireRoot/saclasses/TorreNo/security/acl
 * directory with passed class names. (This directory is also the default
 * directory for the ACL classes)
 * @see TorreNo.security.SaACLAbstractGroupProvider
 */
public class SaACLClassGroupProvider extends SaACLAbstractGroupProvider
{
 
    /**
     * Group class suffix
     */
    protected final static String GROUP_CLASS_SUFFIX = new String("_Group_SaACL");

    /**
     * User class suffix
     */
    protected final static String USER_CLASS_SUFFIX = new String("_User_SaACL");
    

    /**
     * Whether ACL classes should be loaded dynamically from
     * sapphire/saclasses directory, so that a recompiled class can be
     * refreshed without restarting the server. If true, this
     * variable is set by setProfile method.
     * @see TorreNo.security.SaACLClassFactory
     * @see TorreNo.security.SaIACLGroupProvider#setProfile
     */
     protected static boolean m_DynamicClassLoading = false;

    /**************************************************************************/
    protected boolean authenticate(String[] userNamePath, String password) 
    {

        // A null password always fails.
        if (password != null)
        {
            // Path segments are joined with '_', passed through escapeWithReplacement, and
            // "_User_SaACL" is appended.
            String userACLName = getUserACLName(userNamePath);
            if (userACLName != null)
            {

                String userClassName = new StringBuffer(SaACLClassFactory.ACL_PACKAGE_PREFIX).append(userACLName).toString();

                // Any Throwable, including ClassFormatError from a bad class file, ends in a
                // failed login rather than propagating.
                try  {
                    SaACLBase userObject = SaACLClassFactory.SaGetACLClassObject(userClassName, m_DynamicClassLoading);

                    if (userObject != null)
                    {
                        // The first attribute is the stored password. If it is wrapped as
                        // SaACLHiddenData, the wrapped data's string form is used instead.
                        Object[] attrs = userObject.getAttributes();
                        if (attrs != null && attrs.length > 0)
                        {
                            String pw = attrs[0].toString();
                            if (attrs[0] instanceof SaACLHiddenData)
                                pw = ((SaACLHiddenData)attrs[0]).SaGetData().toString();
                            // Exact, case-sensitive comparison. A missing or empty attribute array
                            // falls through to false.
                            if (password.equals(pw))
                                return true;
                        }
                    } 
                } catch (Throwable e)  {
                    /***************************************************************
                        If no user ACL class can be loaded, authentication fails.
                    ***************************************************************/
                    return false;
                }
                
            }
        }
        return false;

    } 


    /**************************************************************************/
    protected SaACLBase getGroupACL(String[] groupNamePath)
    {
        SaACLBase groupObject = null;

        // A caller should treat all exceptions as :
        // resource does not need a higher level of authorization
        String groupACLName = getGroupACLName(groupNamePath);
        if (groupACLName != null)
        {

            // Group classes live in ACL_PACKAGE: "TorreNo.security.acl." + escaped name +
            // "_Group_SaACL".
            String groupClassName = new StringBuffer(SaACLClassFactory.ACL_PACKAGE_PREFIX).append(groupACLName).toString();
            
            try  {
                groupObject = SaACLClassFactory.SaGetACLClassObject(groupClassName, m_DynamicClassLoading);

            } catch (Throwable e)  {
                /***************************************************************
                    If no group ACL file exists, group is defined to have no
                    users.
                ***************************************************************/
                return null;
            }
                
        }
        
        // Null when the path is null or empty, or when loading failed.
        return groupObject;
    }


    /**************************************************************************/
    protected static String getGroupACLName(String[] groupNamePath)
    {
        
        // A null or empty path yields null, which getGroupACL turns into a null ACL.
        if (groupNamePath != null && groupNamePath.length > 0)
        {
            String groupName = new String(groupNamePath[0]);
            
            // Segments are joined with '_', e.g. {"a","b","c"} gives "a_b_c" before escaping.
            for (int i=1; i<groupNamePath.length; i++)
                groupName = new StringBuffer(groupName).append("_").append(groupNamePath[i]).toString();
            
            return new StringBuffer(String.valueOf(SaFileString.escapeWithReplacement(groupName, '_'))).append(GROUP_CLASS_SUFFIX).toString();
        }

        return null;
    }

    /**************************************************************************/
    protected static String getUserACLName(String[] userNamePath)
    {
        
        if (userNamePath != null && userNamePath.length > 0)
        {
            String name = new String(userNamePath[0]);
            for (int i=1; i<userNamePath.length; i++)
                name = new StringBuffer(name).append("_").append(userNamePath[i]).toString();
            
            return new StringBuffer(String.valueOf(SaFileString.escapeWithReplacement(name, '_'))).append(USER_CLASS_SUFFIX).toString();
        }

        return null;
    }



    /**************************************************************************/
    protected static String getUserACLName(String[] groupNamePath, String userName)
    {
        // Same naming as the single-path form, with userName appended as a last segment. A null
        // userName is appended as the text "null".
        if (groupNamePath != null && groupNamePath.length > 0)
        {
            String groupName = new String(groupNamePath[0]);
            for (int i=1; i<groupNamePath.length; i++)
                groupName = new StringBuffer(groupName).append("_").append(groupNamePath[i]).toString();

            String name = new StringBuffer(groupName).append("_").append(userName).toString();
            
            return new StringBuffer(String.valueOf(SaFileString.escapeWithReplacement(name, '_'))).append(USER_CLASS_SUFFIX).toString();
        }
        return null;
    }
    /**************************************************************************/
    public String setProfile(SaProfile profile, String section) 
    {
        // Only a case-insensitive "true" turns dynamic loading on. The flag is static, so it
        // applies to every instance of this class, and this method never sets it back to false.
        String val = profile.getString(section, "dynamicClassLoading", null);
        if (val != null && val.equalsIgnoreCase("true"))
            m_DynamicClassLoading = true;
        return null;
    }

}
