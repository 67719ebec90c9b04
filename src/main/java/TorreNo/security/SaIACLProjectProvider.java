/*
 * Supplies role lists for resources. SaDefaultACL calls getProjectResourceACL with paths of one to
 * three elements (app, page, action) and treats a null or empty result as having no ACL.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaProfile;

public interface SaIACLProjectProvider
{
	public String[] getCustomResourceACL(String resourceName, SaApp currentApp) throws SaACLException;
	public String[] getProjectResourceACL(String[] resource, SaApp app) throws SaACLException;
	public boolean isUserInCustomResource(SaUser user, String resourceName, SaApp currentApp) throws SaACLException;	
	public boolean isUserInProjectResource(SaUser user, String[] resource, SaApp app) throws SaACLException;
	public String setProfile(SaProfile profile, String sectionName);	
}
