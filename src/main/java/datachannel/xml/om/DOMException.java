/*
 * Unchecked DOM error that carries an optional numeric code.
 */
package datachannel.xml.om;

/**
 * Unchecked exception for DOM operations that are not possible. The codes used are 0 (index out
 * of range), 2 (hierarchy request), 4 (invalid character), 5 (no data allowed), 6 (no
 * modification allowed) and 8 (not supported); XMLDOMException adds its own from 10 on.
 */
public class DOMException extends RuntimeException
{
    /**
     * Set only by the int constructor; the other constructors leave it 0.
     */
    protected int code;

    public DOMException()
    {
    }

    public DOMException(int code)
    {
        // For example, code 8 gives the message "DOM exception code 8".
        super("DOM exception code " + code);
        this.code = code;
    }

    public DOMException(String message)
    {
        super(message);
    }
}
