/*
 * Parse error that keeps no state of its own: the constructors pass the message, the input scanner
 * and the push-back count up to TokenizerException, and every getter returns the base class value
 * unchanged.
 */
package datachannel.xml.tokenizer.parser;

import datachannel.xml.tokenizer.TokenizerException;
import datachannel.xml.util.IXMLInputScanner;

public class XMLParseException extends TokenizerException {
    public int getLine() {
        return super.getLine();
    }

    public XMLParseException() {
    }

    public XMLParseException(String msg) {
        super(msg);
    }

    public XMLParseException(String msg, IXMLInputScanner inputScanner) {
        super(msg, inputScanner);
    }

    public XMLParseException(String msg, IXMLInputScanner inputScanner, int maxPushBacks) {
        super(msg, inputScanner, maxPushBacks);
    }

    public String getReason() {
        return super.getReason();
    }

    public int getLinepos() {
        return super.getLinepos();
    }

    public int getFilepos() {
        return super.getFilepos();
    }

    public String getURL() {
        return super.getURL();
    }
}
