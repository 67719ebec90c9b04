/*
 * Authentication failure for a locked account; caught by any AuthenticationFailedException
 * handler.
 */
package com.tellabex.security;

public class AccountLockedException extends AuthenticationFailedException {
    public AccountLockedException() {
      super();
    }

    public AccountLockedException(String str) {
      super(str);
    }
}
