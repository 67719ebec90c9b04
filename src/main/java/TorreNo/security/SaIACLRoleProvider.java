/*
 * Answers whether a user holds a role; the ACL checkers call isUserInRoles with a provider's list
 * and deny access when it returns false.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

public interface SaIACLRoleProvider
{
  public boolean isUserInRole(String role, SaUser user, SaApp app) throws SaACLException;	
  public boolean isUserInRoles(String[] roles, SaUser user, SaApp app) throws SaACLException;	
  public String setProfile(SaProfile profile, String sectionName);	
}
