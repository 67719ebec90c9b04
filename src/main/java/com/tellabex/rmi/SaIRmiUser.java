/*
 * Serializable user identity: name, password and a validity flag.
 */
package com.tellabex.rmi;

import java.io.Serializable;

public interface SaIRmiUser extends Serializable{

    String getName();

    String getPassword();

    boolean isValid();
}
