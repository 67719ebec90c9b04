package datachannel.xql.query;

/**
 * Method codes; FilterQuery compares a MethodQuery's getMethodType() against these.
 */
public interface IXQLMethodType
{
    /**
     * NONE (-1) lies outside the method codes; FilterQuery uses it for filters that are not method
     * queries, and only END changes its filtering behaviour.
     */
    static final int NONE                = -1;
    static final int VALUE               = 0;
    static final int TEXT                = 1;
    static final int NODETYPE            = 2;
    static final int NODENAME            = 3;
    // get the value of an element or attribute with the given index
    static final int INDEX               = 4;
    // "END" method call
    static final int END                 = 5;
    // count of a list or element.
    static final int COUNT               = 6;
    static final int NODETYPESTRING      = 7;
    static final int NAMESPACE           = 8;
    static final int PREFIX              = 9;
    static final int BASENAME            = 10;

    // get the text child of a node, which is not processed
    static final int RAWTEXT             = 11;
    // get the text of a node, together with the text of embedded subElements
    static final int TEXTNODE            = 12;
    // get the text of a comment node
    static final int COMMENT             = 13;
    // get the text of a docType node
    static final int DOCTYPE             = 14;
    // get the Name of a processing instruction
    static final int PI                  = 15;
    // get the text of a CDataSection node
    static final int CDATA               = 16;
    // get the name of an Entity Reference node
    static final int ENTITYREF           = 17;

    static final int ELEMENT             = 18;
    static final int ATTRIBUTE           = 19;
    static final int NODE                = 20;
}
