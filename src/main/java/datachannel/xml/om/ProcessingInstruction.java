package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMProcessingInstruction;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * Represents the "ProcessingInstruction" XML construct.
 */

public class ProcessingInstruction extends XMLDOMNode implements IXMLDOMErrors, IDOMProcessingInstruction
{
    /**
     * The target is stored as the node name, so getTarget and getNodeName return the same string.
     */
    public String getTarget()                  { return nodeName; }

    protected ProcessingInstruction()
    {
        nodeType = PROCESSING_INSTRUCTION_NODE;
        childNodes = new XMLDOMNodeList();
    }

    protected ProcessingInstruction(String name, String value, IDOMDocument n)
    {
        nodeName = name;
        // Null data is stored as the empty string, which getXML then writes as a bare "<?target?>"
        // with no trailing space.
        nodeValue = (value == null) ? "" : value;// ProcessingInstruction should always have a value;
        ownerDocument = n;
        nodeType = PROCESSING_INSTRUCTION_NODE;
        childNodes = new XMLDOMNodeList();
    }

    public String getData()                { return nodeValue; }
    public void setData(String s)          { nodeValue = s; }

    /**
     * The copy gets only the target and the data; its owner document is not set.
     */
    public synchronized IDOMNode cloneNode(boolean b)
    {
        ProcessingInstruction e = new ProcessingInstruction();
        e.nodeName = nodeName;
        e.nodeValue = nodeValue;
        return e;
    }

    /**
     * Create a processing instruction node and append it to the parent node
     * specified in parameter.
     * @return ProcessingInstruction The created ProcessingInstruction instance
     * @param parent IDOMNode The parent to which the created node is appended
     * @param name String The processing instruction target
     * @param value String The processing instruction data
     */
    public static ProcessingInstruction createProcessingInstruction(IDOMNode parent, String name, String value)
    {
        if (parent == null)
            throw new XMLDOMException("Parent node cannot be null!");

        int parentType = parent.getNodeType();

        // Only element, document, entity reference and document type parents are accepted; any
        // other type raises DOMException code 2.
        if ( (parentType != ELEMENT_NODE) && (parentType != DOCUMENT_NODE) &&
             (parentType != ENTITY_REFERENCE_NODE) && (parentType != DOCUMENT_TYPE_NODE) )
            throw new DOMException(2);

        ProcessingInstruction pi = null;

        // a Document parent is itself the owner document
        if (parentType == DOCUMENT_NODE) {
            pi = new ProcessingInstruction(name, value, (IDOMDocument) parent);
        }
        else {
            // Any other parent supplies its owner document to the new node.
            IDOMDocument doc = parent.getOwnerDocument();
            pi = new ProcessingInstruction(name, value, doc);
        }

        // The new node always becomes the last child of the parent.
        parent.appendChild( (IDOMNode) pi);

        return pi;
    }
}
