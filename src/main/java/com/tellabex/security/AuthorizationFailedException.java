/*
 * Unchecked SecurityException thrown when the user lacks the required roles or no ACL exists.
 */
package com.tellabex.security;

public class AuthorizationFailedException extends SecurityException {
    public AuthorizationFailedException() {
      super();
      }

    public AuthorizationFailedException(String str) {
      super(str);
    }
}
