package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;

import java.security.Principal;

/** 
 * Implementation of an access to an ejb users credentials
 */
public
class SaEjbUser implements SaIEjbUser {

    /** Get the current identity - if any 
        * @return the identity of the user on this thread

        */
    public
    Principal SaGetUser()
    {
        // The principal is named after the current app's log name; without a current app, there is
        // no user.
        SaApp app = SaAppLookup.SaGetCurrentApp();
        if (app == null) {
        	return null;
        }
        
        String nm = app.SaGetAppLogName();
        return new SaPrincipal( nm );

    }

        /** Set the identity of the current user.
       * @return true is success, false otherwise

        */
    public
    boolean SaSetUser(Principal iden)
    {
        // At the moment no security
        return false;
    }
}
