/*
 * Serializable holder of one error's line, type, major and minor codes, state and message.
 */
package TorreNo;

import java.io.Serializable;

public class SgeRmiError implements Serializable {
    public int line = 0;
    public int errorType = 0;
    public int majCode = 0;
    public int minCode = 0;
    public int state = 0;
    public String msg = null;
}
