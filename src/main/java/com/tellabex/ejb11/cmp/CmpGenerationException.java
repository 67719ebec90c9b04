/*
 * Exception for CMP generation failures, carrying only a message.
 */
package com.tellabex.ejb11.cmp;

public class CmpGenerationException
    extends CmpToolException
{

    public CmpGenerationException(String message) {
        super(message);
    }
}
