/*
 * A plain record of one error returned by a data source request; its public fields default to zero
 * and null.
 */
package TorreNo;

/**
 * An error message returned by a data source request (SgeRmiError carries the same fields over RMI).
 */
public class SgeError {
    public int line = 0;
    public int errorType = 0;
    public int majCode = 0;
    public int minCode = 0;
    public int state = 0;
    public String msg = null;

    public SgeError() {
    }

    /**
     * The parameters come in a different order from the fields: type, major code, minor code,
     * message, state, line.
     */
    public SgeError(int errorType, int majCode, int minCode, String msg, int state, int line) {
        this.errorType = errorType;
        this.majCode = majCode;
        this.minCode = minCode;
        this.msg = msg;
        this.state = state;
        this.line = line;
    }

    /**
     * The message text without surrounding blanks, empty when there is none.
     */
    public String formatMsg() {
        if (msg == null) return "";
        return msg.trim();
    }
}
