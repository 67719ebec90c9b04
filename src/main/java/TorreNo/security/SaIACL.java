/*
 * Contract for app-level access checks, implemented by SaDefaultACL; a result of false denies
 * access.
 */
package TorreNo.security;

import TorreNo.SaApp;

public interface SaIACL
{
	public boolean isAccessible(SaApp app);
}
