package com.tellabex.ejb11;

import java.security.Principal;

/**
 Manager of the principal for secured ejb system.
*/
public interface SaIEjbUser {

    /**
     Return principal.
     Return principal for current security context of this EJB component.
     @return Principal current principal in the security context.
   */
    public Principal SaGetUser();

    /**
     Set the Principal.
     @param identity EJB principal received by client that method operates on.
     @return boolean success of setting
   */
    public boolean SaSetUser(Principal identity);

}
