/*
 * Handles ACL exceptions by returning false for every exception and application, never consulting
 * either argument.
 */
package TorreNo.security;

import TorreNo.SaApp;

/**
 * default exception handler for the SaACLBadSourceException
 */
public class SaACLBadSourceExceptionHandler implements SaIACLExceptionHandler {

    /**
     * Always denies access when an exception occurs
     */
    public boolean accessibleOnException(SaACLException ex, SaApp app) {
        return false;
    }
}
