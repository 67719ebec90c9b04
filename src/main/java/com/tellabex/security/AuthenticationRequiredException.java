/*
 * Unchecked SecurityException thrown when a resource has an ACL but nobody is logged in.
 */
package com.tellabex.security;

public class AuthenticationRequiredException extends SecurityException {

    public AuthenticationRequiredException() {
      super();
    }

    public AuthenticationRequiredException(String str) {
      super(str);
    }
}
