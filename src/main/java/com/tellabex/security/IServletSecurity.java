/*
 * Decides whether a servlet may run for an application. A refusal surfaces as one of three
 * unchecked security exceptions.
 */
package com.tellabex.security;

import TorreNo.SaApp;

public interface IServletSecurity {
    /**
     * Determine if a servlet should be run.
     *
     * @param app
     * @param vPageMessageName
     * @param servletName
     * @return boolean
     */
    public boolean allowAccess(SaApp app, String vPageMessageName, String servletName) throws AuthenticationFailedException, AuthenticationRequiredException, AuthorizationFailedException;

    /**
     * Names a servlet to be exempt from access checks.
     */
    public void addIgnoredServletName(String servletName);

}
