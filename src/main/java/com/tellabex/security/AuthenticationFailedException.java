/*
 * Unchecked SecurityException for a failed authentication; AccountLockedException extends it.
 */
package com.tellabex.security;

public class AuthenticationFailedException extends SecurityException {

    public AuthenticationFailedException() {
      super();
      }

    public AuthenticationFailedException(String str) {
      super(str);
    }
}
