/*
 * Unchecked exception holding only a message; callers need not declare it.
 */
package com.tellabex.ejb11;

public class EjbContainerSystemException extends RuntimeException {

	public EjbContainerSystemException(String message) {
		super(message);
	}
}
