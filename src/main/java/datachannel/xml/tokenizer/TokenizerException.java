/*
 * Unchecked parse error that is also its own IDOMParseError record: the getters return fields that
 * the constructors fill once. Only the constructors that take a scanner fill in the line, column,
 * position and URL. The others leave those fields 0 and null, and set reason from the message when
 * one is given.
 */
package datachannel.xml.tokenizer;

import datachannel.xml.util.IXMLInputScanner;

/**
 * Raised by the tokenizer on ill formed input. Constructed with the scanner, it takes the position
 * and URL of the error from it.
 */
public class TokenizerException extends RuntimeException implements IDOMParseError {
    protected int line = 0;
    protected int linepos = 0;
    protected int filepos = 0;
    protected String reason = null;
    protected String url = null;

    public TokenizerException() {
    }

    public TokenizerException(String msg) {
        super(msg);
        reason = msg;
    }

    public TokenizerException(String msg, IXMLInputScanner scanner) {
        this(msg, scanner, 0);
    }

    /**
     * maxPushBacks is the number of characters the error lies before the scanner's position.
     * The scanner is null once the input is used up, and then no position is known.
     */
    public TokenizerException(String msg, IXMLInputScanner scanner, int maxPushBacks) {
        super(msg);
        reason = msg;
        if (scanner != null) {
            line = scanner.getLine();
            // Only the column and the absolute position are shifted back; the line is taken
            // unchanged. For example, column 10 and position 250 with maxPushBacks 3 give linepos
            // 7 and filepos 247.
            linepos = scanner.getColumn() - maxPushBacks;
            filepos = scanner.getAbsolutePosition() - maxPushBacks;
            url = scanner.getURL();
        }
    }

    public int getLine() {
        return line;
    }

    public int getLinepos() {
        return linepos;
    }

    public int getFilepos() {
        return filepos;
    }

    public String getReason() {
        return reason;
    }

    public String getURL() {
        return url;
    }
}
