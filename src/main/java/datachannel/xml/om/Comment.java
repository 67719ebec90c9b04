/*
 * Represents an XML comment as a leaf node whose text is the node value and whose child list stays
 * empty, because DOMNode refuses children for comment nodes. createComment checks the parent type,
 * picks the owner document and appends the new node to the parent through appendChild.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMComment;
import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * A <B>Comment</B> node; the comment text is the node value.
 */
public class Comment extends XMLDOMNode implements IXMLDOMErrors, IDOMComment
{
    protected Comment(String data, IDOMDocument n)
    {
        // The data is kept as given; no check is made here on its content.
        nodeValue = data;
        nodeName = "#comment";
        nodeType = COMMENT_NODE;
        ownerDocument = n;
        childNodes = new XMLDOMNodeList();
    }

    /**
     * The copy gets only the data.
     */
    public synchronized IDOMNode cloneNode(boolean b)
    {
        return new Comment(nodeValue, null);
    }

    /**
     * Creates a comment with the given data and appends it to the parent (an element, document,
     * entity reference or document type).
     */
    public static Comment createComment(IDOMNode parent, String data)
    {
        if (parent == null)
            throw new XMLDOMException(nullParent);

        int parentType = parent.getNodeType();
        if ( (parentType != ELEMENT_NODE) && (parentType != DOCUMENT_NODE) &&
             (parentType != ENTITY_REFERENCE_NODE) && (parentType != DOCUMENT_TYPE_NODE) )
            throw new XMLDOMException(wrongParentType8);

        // a Document parent is itself the owner document
        IDOMDocument doc = (parentType == DOCUMENT_NODE) ? (IDOMDocument) parent : parent.getOwnerDocument();
        Comment comment = new Comment(data, doc);

        // Places the comment last among the parent's existing children.
        parent.appendChild(comment);

        return comment;
    }
}
