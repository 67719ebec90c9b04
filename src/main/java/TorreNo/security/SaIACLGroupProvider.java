/*
 * Contract for group providers, which parseConfig builds by reflection with a no-argument
 * constructor and configures from their section through setProfile.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

public interface SaIACLGroupProvider
{
  public SaUser createNewUser(SaApp theApp);
  public SaUser getUserFromState(SaApp theApp);
  public boolean isUserInGroup(String[] group, SaUser user, SaApp app) throws SaACLException;	
  public String setProfile(SaProfile profile, String sectionName);
  public boolean validateLogin(SaUser user, SaApp app) throws SaACLException;
}
