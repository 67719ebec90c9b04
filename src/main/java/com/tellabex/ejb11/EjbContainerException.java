/*
 * Checked exception holding only a message; raised when pool startup fails.
 */
package com.tellabex.ejb11;

public class EjbContainerException extends Exception {
    
    public EjbContainerException(String value) {
        super (value);
    }
}
