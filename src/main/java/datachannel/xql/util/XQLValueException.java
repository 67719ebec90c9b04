/*
 * Unchecked exception raised for a bad operand or an invalid comparison in query value code.
 */
package datachannel.xql.util;

public class XQLValueException extends RuntimeException
{
	public XQLValueException(){super();}
	public XQLValueException(String msg){super(msg);}
}
