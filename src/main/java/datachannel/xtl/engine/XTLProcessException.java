/*
 * Unchecked exception that actions throw for stylesheet syntax errors, like missing attributes.
 */
package datachannel.xtl.engine;

public class XTLProcessException extends RuntimeException
{
	public XTLProcessException ()
	{
		super();
	}
	public XTLProcessException(String message)
	{
		super(message);
	}
}
