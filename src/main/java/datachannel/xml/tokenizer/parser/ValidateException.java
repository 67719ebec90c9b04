/*
 * Validation error built on TokenizerException; the two-argument form prefixes the element name,
 * e.g. ("item", "bad") gives the message "Element item: bad".
 */
package datachannel.xml.tokenizer.parser;

import datachannel.xml.tokenizer.TokenizerException;

public class ValidateException extends TokenizerException {
    public ValidateException() {
    }

    public ValidateException(String msg) {
        super(msg);
    }

    public ValidateException(String eleName, String msg) {
        super("Element " + eleName + ": " + msg);
    }
}
