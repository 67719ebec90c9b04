package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMDocumentType;
import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMDocument;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * <P> A <B>DocumentType</B> node.
 *
 */
public class DocumentType
    extends XMLDOMNode
  implements IXMLDOMErrors, IDOMDocumentType
{
  /**
   * Entity and notation maps are kept apart from childNodes; getEntities and getNotations return
   * them.
   */
  protected IDOMNamedNodeMap entities = new DOMNamedNodeMap();
  protected IDOMNamedNodeMap notations = new DOMNamedNodeMap();
  /**
   * Raw DOCTYPE text returned unchanged by getXML. The blank constructor leaves it empty until it
   * is set.
   */
  protected String           xml = "";

  /**
   * Children can only be added. Replacing or removing always throws with code 6, whatever the
   * arguments.
   */
  public IDOMNode replaceChild ( IDOMNode newChild, IDOMNode oldChild )
  {
    //Replacing children is not allowed
    throw new DOMException(6);
  }

  /**
   * <P> This method appends a new child to the end of the child <code>NodeList</code>.
   * <P> This method must be overriden since the children of a <code>DocumentType</code>
   * can be added only in certain cases.
   *
   * @param newChild  The node to be added to the list. It will be added at the end.
   * @return  The added node.
   */
  public IDOMNode appendChild ( IDOMNode newChild )
  {
    // Going through insertBefore applies its ready-state and child-type checks to appends too. A
    // null reference child means the node goes at the end.
    return( insertBefore( newChild, null ) );
  }

  /**
   * <P> The text of a document type node cannot be set; this method does nothing.
   *
   * @param text  The text of the node.
   */
  public void setText ( String text )
  {

  }

  /**
   * <P> Returns a <code>String</code> that represents this object.
   * @return A <code>String</code> that represents this object.
   */
  public String toString ()
    { return( "" ); }

  /**
   * <P> The default creator. It creates a blank document type.
   * <P> This creator is useful when parsing a document, because
   * the document type node may be encountered in the body of
   * the document, so the object must be created before its
   * parameters and children can be known.
   */
  public DocumentType ()
  {
	super();
    // Name, DOCTYPE text and owner document are filled in later, once the parser knows them.
    nodeType = DOCUMENT_TYPE_NODE;
    attributes = new XMLDOMNamedNodeMap();
    childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create the <code>DOCTYPE</code>
   * for an object of type node. The node cannot be created before
   * its parent is known, so the parent must be passed as a parameter.
   *
   * @param name The document type name.
   * @param xmlstring The whole string '&lt;!DOCTYPE ....&gt;'.
   * @param ownerDocument The owner document of this node.
   */
  protected DocumentType ( String name, String xmlstring, IDOMDocument ownerDocument )
  {
    // ownerDocument must be set here because insertBefore casts it to IXMLDOMDocument to read the
    // ready state.
    nodeType  = DOCUMENT_TYPE_NODE;
    nodeName  = name;
    xml       = xmlstring;
    this.ownerDocument = ownerDocument;
    attributes = new XMLDOMNamedNodeMap();
    childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> Returns a <code>String</code> that is the string representation of the document type.
   * It includes the &lt;&#33;DOCTYPE  ... &gt; prolog.
   * @return A <code>String</code> that is the string representation of the document type object.
   */
  public String getXML ()
    { return( xml ); }

  /**
   * <P> A document type node factory.
   * <p> It creates a new document type node and attaches it
   * to the given parent document.
   * If the parent is null or not a document, an exception is thrown.
   *
   * @param parent  The parent of the document type to be created.
   * @param name The document type name.
   * @param xmlstring The whole string &lt;!DOCTYPE ....&gt;.
   * @return  The created document type.
   */
  public static DocumentType createDocumentType ( IDOMNode parent,
    String name, String xmlstring )
  {
    //The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );
    //Parent must be a document
    int parentType = parent.getNodeType();
    // Only a document may hold a document type; any other parent fails with code 2 before a node
    // is created. The check also guarantees the IDOMDocument cast below.
    if( parentType != DOCUMENT_NODE )
      throw new DOMException( 2 );

	//String representation must be supplied
    if( xmlstring == null )
      throw new XMLDOMException( "xmlstring cannot be null. Use the whole string '<!DOCTYPE ....>'." );

    //Create a new document type
    DocumentType dtd = new DocumentType( name, xmlstring, (IDOMDocument)parent );
    //Add the new document type as a new child to the parent
    parent.appendChild( dtd );
    return( dtd );
  }

  /**
   * <P> Removing children is not allowed; this method always throws.
   *
   * @param childNode  The node to remove.
   */
  public IDOMNode removeChild ( IDOMNode childNode )
  {
    //Removing children is not allowed
    throw new DOMException(6);
  }

  /**
   * <P> Returns the collection entities defined for the document.
   *
   * @return  A <code>NamedNodeMap</code> containing the general entities, both external and internal, declared in the DTD.
   */
  public IDOMNamedNodeMap getEntities ()
    { return( entities ); }

  /**
   * <P> Returns null.
   * <P> Should return null as specified by the DOM when node type is document
   * type node.
   */
  public String getNodeValue ()
    { return( null ); }

  /**
   * Throws exception since we cannot set the value of a document type node.
   *
   * @param value  Cannot set anything.
   */
  public void setNodeValue ( String value )
    { throw new DOMException(5); }

  /**
   * Returns the name of the DTD.
   *
   * @return  The document type name.
   */
  public String getName ()
    { return( nodeName ); }

  /**
   * Returns the collection of notations defined for the document.
   *
   * @return  A <code>NamedNodeMap</code> containing the notations declared in the DTD.
   */
  public IDOMNamedNodeMap getNotations ()
    { return( notations ); }

  /**
   * <P> Clones the node.
   * <P> This method actually creates a new DOM node, of the same
   * type as the current one, and copies the attributes and child nodes
   * references to the newly created node.
   *
   * <p> If the parameter is true (deep clone) then also clones the children,
   * otherwise it will clone just the node (with attributes) and no children.
   *
   * @param deep  If true, the object and its children are cloned.
   * @return The new cloned node (as IDOMNode).
   */
  public synchronized IDOMNode cloneNode ( boolean deep )
  {
    // The clone is built with the blank constructor. Name and DOCTYPE text are shared, since Java
    // strings are immutable.
    DocumentType dtd = new DocumentType();

    dtd.nodeName = nodeName;
    dtd.xml      = xml;
    dtd.ownerDocument = ownerDocument;

    // Each cast needs the map to be a DOMNamedNodeMap, or a ClassCastException is thrown.
    // Entities, notations and attributes are cloned on shallow and deep copies alike.
    dtd.entities  = (DOMNamedNodeMap) ((DOMNamedNodeMap)entities).clone();

    dtd.notations = (DOMNamedNodeMap) ((DOMNamedNodeMap)notations).clone();

    dtd.attributes = (DOMNamedNodeMap) ((DOMNamedNodeMap)attributes).clone();

    // Without deep, the clone keeps the empty child list its constructor made.
    if( deep )
    {
      dtd.childNodes = (DOMNodeList) ((DOMNodeList)childNodes).clone();
    }

    return( dtd );
  }

  /**
   * Inserts a child before a reference child.
   *
   * @param refChild  The child before which <code>newChild</code> is inserted.
   * @param newChild  The node to insert.
   * @return The inserted node.
   */
  public IDOMNode insertBefore ( IDOMNode newChild, IDOMNode refChild )
  {
	// Children may only be inserted while the document is in ready state 2
	if( ((IXMLDOMDocument)ownerDocument).getReadyState() != IXMLDOMDocument.LOADED )
		throw new DOMException(6);

	// Check if the new node is entity, notation, etc.
	int childNodeType = newChild.getNodeType();
	// The ready-state check above runs first, so in any other state the call fails with code 6
	// whatever the child's type. After that, only entity, notation, comment and processing
	// instruction children pass; anything else fails with code 2. A null newChild raises
	// NullPointerException at getNodeType.
	if( childNodeType != ENTITY_NODE &&
		childNodeType != NOTATION_NODE &&
		childNodeType != COMMENT_NODE &&
		childNodeType != PROCESSING_INSTRUCTION_NODE )
    throw new DOMException(2);

	return( super.insertBefore( newChild, refChild ) );
  }

  /**
   * <P> Returns an empty string.
   * @return An empty string.
   */
  public String getText ()
  {
    return( "" );
  }

}
