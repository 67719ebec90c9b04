/*
 * Numbers XML data types from 0 to 21 and names them in dataTypes, where the entry at index n is
 * the name for code n, e.g. XML_INT = 11 maps to "int". Codes 0 to 9 are the DTD attribute types,
 * with XML_PCDATA named "string".
 */
package datachannel.xml.util;

/**
 * Interface IXMLDataType
 *
 */
public interface IXMLDataType {
    public static final int XML_PCDATA = 0;
    public static final int XML_ID = 1;
    public static final int XML_IDREF = 2;
    public static final int XML_IDREFS = 3;
    public static final int XML_ENTITY = 4;
    public static final int XML_ENTITIES = 5;
    public static final int XML_NMTOKEN = 6;
    public static final int XML_NMTOKENS = 7;
    public static final int XML_ENUMERATION = 8;
    public static final int XML_NOTATION = 9;

    /**
     * Codes from here on are value types rather than DTD attribute types.
     */
    public static final int XML_NUMBER = 10;
    public static final int XML_INT = 11;
    public static final int XML_SHORT = 12;
    public static final int XML_LONG = 13;
    public static final int XML_BOOLEAN = 14;
    public static final int XML_FLOAT = 15;
    public static final int XML_DOUBLE = 16;
    public static final int XML_CHAR = 17;
    public static final int XML_BYTE = 18;
    public static final int XML_DATE = 19;
    public static final int XML_TIME = 20;
    public static final int XML_DOMNODE = 21;

    /**
     * Equals dataTypes.length, so any code from 0 up to one below this is a valid index into
     * dataTypes.
     */
    public static final int NUMBEROFDATATYPES = 22;

    /**
     * The order must match the codes above; inserting a name shifts every later mapping.
     */
    public static final String[] dataTypes = {
        "string",
        "id",
        "idref",
        "idrefs",
        "entity",
        "entities",
        "nmtoken",
        "nmtokens",
        "enumeration",
        "notation",
        "number",
        "int",
        "short",
        "long",
        "boolean",
        "float",
        "double",
        "char",
        "byte",
        "date",
        "time",
        "domnode"
    };
}
