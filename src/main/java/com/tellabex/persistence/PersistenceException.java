package com.tellabex.persistence;

/**
 * Base class for all persistence framework generated exceptions.
 */

public class PersistenceException extends RuntimeException {

    /**
     * Unchecked, so callers need not catch it even where methods declare it.
     */
    public PersistenceException() {
    }

    /**
     * @param message The detail message. The detail message is saved for
     *                later retrieval by the <code>getMessage()</code> method.
     */
    public PersistenceException(String message) {
        super(message);
    }
}
