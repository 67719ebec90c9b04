/*
 * Supplies ACLs for sim functions; getACL receives a null procedure name for the implementation
 * check and the request's stored procedure for the definition check.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

public interface SaIACLSimProvider
{
	public String[] getACL(String functionName, String sprocedureName, SaApp app) throws SaACLException;
	public boolean isUserInSimResource(SaUser user, String functionName, String sprocedureName, SaApp app) throws SaACLException;	
	public String setProfile(SaProfile profile, String sectionName);
}
