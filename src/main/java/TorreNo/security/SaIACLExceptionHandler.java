/*
 * A plug-in chosen by exception class name in handleACLException; returning true grants access
 * despite the exception.
 */
package TorreNo.security;

import TorreNo.SaApp;

public interface SaIACLExceptionHandler
{
	public boolean accessibleOnException(SaACLException ex, SaApp app);	
}
