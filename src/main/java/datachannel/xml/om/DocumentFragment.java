package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMDocumentFragment;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMErrors;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * <u><tt>DocumentFragment</tt></u> is a lightweight or minimal
 * <tt>Document</tt> object.
 */
public class DocumentFragment extends XMLDOMNode implements IXMLDOMErrors, IDOMDocumentFragment
{
    /**
     * Replaces the old child with the new child node and returns a reference
     * to the old child subnode.
     *
     * @param newChild Node that is to be inserted into the document fragment.
     * @param oldChild Node that is to be replaced by the new Child node.
     * @return The old child node.
     */
    public IDOMNode replaceChild(IDOMNode newChild, IDOMNode oldChild)
    {
        if (newChild != null)
        {
            int childNodeType = newChild.getNodeType();
            // A fragment accepts element, text, comment, processing instruction, CDATA, entity
            // reference and fragment children, but never a doctype or a document. A null newChild
            // skips the check.
            if (childNodeType != IXMLDOMNode.ELEMENT_NODE
                    && childNodeType != IXMLDOMNode.TEXT_NODE
                    && childNodeType != IXMLDOMNode.COMMENT_NODE
                    && childNodeType != IXMLDOMNode.PROCESSING_INSTRUCTION_NODE
                    && childNodeType != IXMLDOMNode.CDATA_SECTION_NODE
                    && childNodeType != IXMLDOMNode.ENTITY_REFERENCE_NODE
                    && childNodeType != IXMLDOMNode.DOCUMENT_FRAGMENT_NODE
                    )
            {
                throw new DOMException(2);
            }
        }
        return super.replaceChild(newChild, oldChild);
    }

    
    /**
     * Returns the concatenated text of the child nodes, each followed by a
     * space.
     * @return The text of the node subtree.
     */
    public  String toString()
    {
        IDOMNode child = null;
        String childText = "";
        StringBuffer text = new StringBuffer();
        
        int nChildren = childNodes.getLength();
        for ( int i = 0; i < nChildren ; i++ )
        {
            child = childNodes.item(i);
            childText = child.toString();
            if ( !childText.equals("") ) {
                text.append( childText );
                // Unlike Document.toString, each non-empty child text is followed by a space, so
                // "a" and "b" give "a b ".
                text.append( ' ' );
            }
        }
        
        return( text.toString() );        
    }
    
    public DocumentFragment()
    {
        super();
        nodeType = IXMLDOMNode.DOCUMENT_FRAGMENT_NODE;
        childNodes = new XMLDOMNodeList();
        nl = "";
    }
    
 /**
   * Creates a document fragment owned by the given document.
   *
   * @param document The owner document.
   */
    protected DocumentFragment(IDOMDocument document)
    {
        super();
        nodeType=IXMLDOMNode.DOCUMENT_FRAGMENT_NODE;
        childNodes=new XMLDOMNodeList();
        nl="";
        
        this.ownerDocument = document;
    }   // end of DocumentFragment(Document) constructor
  
    
    /**
     * Always returns <tt>null</tt>.
     *
     * @return Always <tt>null</tt>.
     */
    public  String getNodeValue()
    {
        return null;
    }   // end of getNodeValue()
    
    
    /**
     * Not allowed for <tt>DocumentFragment</tt>; always throws.
     *
     * @param nodeValue The node value to set for the document fragment.
     */
    public  void setNodeValue( String nodeValue)
    {
        // A fragment has no value of its own, so setting one always fails with DOMException(5).
        throw new DOMException(5);
    }   //end of setNodeValue()
    
    /**
     * Creates a lightweight or minimal <tt>Document</tt> object
     * @return New <tt>DocumentFragment</tt> owned by the given
        Document.
     */
    public static DocumentFragment createDocumentFragment(IDOMDocument ownerDocument)
    {
        return new DocumentFragment(ownerDocument);
    }  // end of createDocumentFragment()
    
  public synchronized IDOMNode cloneNode(boolean deep){
    // A shallow clone has no children, while a deep clone copies the child list but shares the
    // nodes. The copy comes from the no-argument constructor, so no owner document is set here.
    DocumentFragment docFragment = new DocumentFragment();
    if(deep) {
      Object children = ((DOMNodeList)childNodes).clone();
      docFragment.childNodes = (DOMNodeList)children;
    }
    return docFragment;
  }

  public  IDOMNode insertBefore (IDOMNode newChild , IDOMNode refChild)
  {
    if (newChild != null)
    {
      int childNodeType = newChild.getNodeType();
      // This is the same child type list as in replaceChild.
      if (childNodeType != IXMLDOMNode.ELEMENT_NODE
      && childNodeType != IXMLDOMNode.TEXT_NODE
      && childNodeType != IXMLDOMNode.COMMENT_NODE
      && childNodeType != IXMLDOMNode.PROCESSING_INSTRUCTION_NODE
      && childNodeType != IXMLDOMNode.CDATA_SECTION_NODE
      && childNodeType != IXMLDOMNode.ENTITY_REFERENCE_NODE
      && childNodeType != IXMLDOMNode.DOCUMENT_FRAGMENT_NODE
      )
      {
        throw new DOMException(2);
      }
    }
    return super.insertBefore(newChild, refChild);
  }

  public void setText(String text){
    // All existing children are dropped and a fresh list is made before the new text is added.
    _delete();
    childNodes = new XMLDOMNodeList();
    Text.createText(this, text);
  }
}   // end of Class DocumentFragment
