/*
 * Concrete subclass of the abstract, deprecated java.security.Identity, built from a name only.
 */
package com.tellabex.ejb11;

import java.security.Identity;

public class SaIdentity extends Identity {

    public SaIdentity(String nm){
	super(nm);
    }
    
}
