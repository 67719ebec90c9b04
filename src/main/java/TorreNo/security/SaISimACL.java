/*
 * Request-level access check contract implemented by SaDefaultSimACL; a result of false denies the
 * request.
 */
package TorreNo.security;

import TorreNo.SaRequest;

public interface SaISimACL
{
	public boolean isAccessible(SaRequest req);
}
