/*
 * Runtime error for data-type handling; the int constructor turns a code into the message text,
 * e.g. TYPE_MISMATCH gives the message "3".
 */
package datachannel.xml.util;

/**
 * Class XMLDataTypeException
 *
 */
public class XMLDataTypeException extends RuntimeException {
    public static final int NULL_PARAMETER = 0;
    public static final int INVALID_DATA_TYPE = 1;
    public static final int DATA_PARSING_ERROR = 2;
    public static final int TYPE_MISMATCH = 3;

    public XMLDataTypeException() {

    }

    public XMLDataTypeException(int exceptionCode) {
        super("" + exceptionCode);
    }

    public XMLDataTypeException(String message)
    {
      super(message);
    }
}
