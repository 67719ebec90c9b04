/*
 * Extends DOMException with its own exceptionCode: the int constructor stores the code both in the
 * superclass and locally, while the other constructors leave it at the XMLDOMEXCEPTION base value.
 */
package datachannel.xml.om;

public class XMLDOMException extends DOMException
{
    public static final int XMLDOMEXCEPTION = 0x000A;// Base code value for all XMLDOM specific exceptions.
    public static final int NULL_PARAMETER = 0x000B;
    public static final int BAD_XML        = 0x000C;

    protected int exceptionCode = XMLDOMEXCEPTION;

    public XMLDOMException()
    {
    }

    public XMLDOMException(int code)
    {
        super(code);
        exceptionCode = code;
    }

    public XMLDOMException(String message)
    {
        super(message);
    }

    public int getExceptionCode()
    {
        return exceptionCode;
    }
}
