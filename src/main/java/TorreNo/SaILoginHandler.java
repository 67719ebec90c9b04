/*
 * Yields the current SaUser for an SaApp and shows error messages to it.
 */
package TorreNo;

import TorreNo.security.SaUser;

public interface SaILoginHandler
{
public abstract SaUser getCurrentUser(SaApp app, 
                     boolean isTemplate,
                     boolean isError);

public abstract boolean showError(SaApp app, String message);    
    
}
