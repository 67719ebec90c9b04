package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaProfile;

import java.util.Vector;

public class SaACLDBSimProvider extends SaACLDBProvider
                                  implements SaIACLSimProvider
{
    public static final String GETROLESFORSIMQUERY = new String ("getRolesForSim");    

    public String[] getACL(String anImpl, String aDef,
                                     SaApp aApp)
                                     throws SaACLException
    {
        // With no matching sim there are no roles to look up, so the result is null rather than an
        // empty array.
        String lSimId = getSimId(anImpl, aDef, aApp);

        if (lSimId == null)
            return (null);

        Vector values = new Vector ();
        Vector vars = new Vector ();

        // The id is inserted as is, without quotes, in place of this name in the query.
        vars.addElement ("##Sa_simId##");
        values.addElement (lSimId);

        SaCbs lCbs = executeDynamicSQL (GETROLESFORSIMQUERY, vars, values, aApp);

        if (lCbs.GetNumErrors () > 0)
            throw (new SaACLBadSourceException (3));
        
        // Returns null when no roles are assigned. Otherwise it returns the first column of every
        // row, in query order.
        if ( (lCbs == null) || !(lCbs.SaGetNumRows (0) >= 1))
            return (null);

        int len = lCbs.SaGetNumRows (0);        
        String[] lRoles = new String[len];            
                
        for (int i = 0; i < len; i++)
            lRoles[i] = lCbs.SaGetValue (0, i);

        return (lRoles);
    }

    public String      getSimId  (String anImpl, String aDef, SaApp aApp)
                            throws SaACLException
    {
        StringBuffer lBuf = new StringBuffer ();

        // A null implementation never matches a sim.
        if (anImpl == null)
            return (null);
        
        lBuf.append ("select SIM_ID from BLSW_SIM");
        
        lBuf.append (" where IMPLEMENTATION");
        lBuf.append (" ='");
        // quotes are doubled so the names stay inside the SQL literals
        lBuf.append (anImpl.replace ("'", "''"));
        lBuf.append ("' and DEFINITION ");

        // SQL "= null" is never true, so a missing definition has to be matched with "is null".
        if (aDef == null)
            lBuf.append ("is null");
        else
        {
            lBuf.append ("= '");
            lBuf.append (aDef.replace ("'", "''"));
            lBuf.append ("'");
        }

        SaCbs lCbs = runSQL (lBuf.toString (), aApp);

        if (lCbs.GetNumErrors () > 0)
            throw (new SaACLBadSourceException (3));

        if ( (lCbs == null) || !(lCbs.SaGetNumRows (0) >= 1))
            return (null);
        
        // Only the first column of the first row is used when several rows match.
        return (lCbs.SaGetValue (0, 0));
    }

    public boolean isUserInSimResource (SaUser aUser,
                                                      String anImpl,
                                                      String aDef,
                                                      SaApp aApp)
                                   throws SaACLException
    {
        String [] lRoles = getACL(anImpl, aDef, aApp);

        // No roles, no role provider, or a missing sim all count as not being in the resource.
        if (lRoles == null)
            return (false);

        SaIACLRoleProvider lRolePr;

        lRolePr = aApp.getRoleProvider();

        if (lRolePr == null)
        {
            //=====================================            
            // there is no role provider defined        
            //=====================================

            return (false);
        }
            

        return (lRolePr.isUserInRoles (lRoles, aUser, aApp)); 
    }

    /**
     * This method sets and references a SaProfile object when
     * it needs to access the roles for a given aUserName.
     *
     * @param aProfile            A profile this object will reference to get
     *                            needed information if the values are not
     *                            set with methods.
     * @param aSection            The section in the profile that this object
     *                            can use to set database access information.
     *                            The default section is "SaACLDBGroupRole"
     * @return The result of the superclass setProfile.
     */
    public String setProfile (SaProfile aProfile,
                              String aSection)
    {
        String lSection = aSection;
        
        // A null section falls back to this default section name.
        if (lSection == null)
        {
            lSection = new String ("SaACLDBGroupRole");
        }
        
        return (super.setProfile (aProfile, lSection));
    }

    public void          setupDefaultQueries ()
    {
        String lDefault;

        // For subclasses that inherit and have 
        // different queries, they can make the appropiate changes
        // after calling this super class method.
        
        lDefault = new String ("select NAME from BLSW_ROLE, BLSW_ROLE_SIM where BLSW_ROLE_SIM.SIM_ID=##Sa_simId## AND BLSW_ROLE_SIM.ROLE_ID=BLSW_ROLE.ROLE_ID ORDER BY NAME");
        // A profile entry named getRolesForSim in the section replaces this default.
        addQuery (GETROLESFORSIMQUERY, lDefault);

        return;
    }
    
}
