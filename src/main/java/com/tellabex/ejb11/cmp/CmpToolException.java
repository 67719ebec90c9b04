package com.tellabex.ejb11.cmp;

/**
 * Thrown when the tool cannot complete an operation.
 */
public class CmpToolException extends Exception {
    /**
     * Constructs the exception with a message.
     */
    public CmpToolException(String message) {
        // The message is shown in the stack trace main prints on failure.
        super(message);
    }
}
