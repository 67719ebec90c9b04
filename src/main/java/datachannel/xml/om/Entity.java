package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMEntity;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMDocument;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * <P> An <B>Entity</B> node.
 *
 */
public class Entity
  extends XMLDOMNode implements IXMLDOMErrors, IDOMEntity
{
  /**
   * <P> Returns the value of the <code>SYSTEM</code> attrubute, i.e. the
   * system id of the unparsed entity source.
   *
   * @return The value, or <code>null</code>.
   */
  public String getSystemId ()
  {
    // Read from an attribute literally named SYSTEM; null when absent.
    IDOMNode att = attributes.getNamedItem( "SYSTEM" );
    if( att == null )
      return( null );
    else
      return( att.getNodeValue() );
  }

  /**
   * Children can only be added. Replacing and removing always throw with code 6.
   */
  public IDOMNode replaceChild ( IDOMNode newChild, IDOMNode oldChild )
  {
    //Replacing children is not allowed
    throw new DOMException(6);
  }

  /**
   * <P> This method appends a new child to the end of the child <code>NodeList</code>.
   * <P> This method must be overriden since the children of an <code>Entity</code>
   * can be added only in certain cases.
   *
   * @param newChild  The node to be added to the list. It will be added at the end.
   * @return  The added node.
   */
  public IDOMNode appendChild ( IDOMNode newChild )
  {
    // Appends go through insertBefore, so the ready-state and child-type checks apply.
    return( insertBefore( newChild, null ) );
  }

  /**
   * <P> This method sets the text of the entity node.
   *
   * @param text  The text of the node.
   */
  public void setText ( String text )
  {
	//Remove all children
	_delete();
	// A fresh list is installed before the single new Text child is created.
	childNodes = new XMLDOMNodeList();

	//Set the text
	Text.createText( this, text );
  }

  /**
   * <P> An entity factory, creating a simple entity (no parameters no children).
   * <p>Entities are defined in the document type, so the parent node must
   *  be a <code>DocumentType</code> object.
   *
   * @param parent The parent node (must be a <code>DocumentType</code>
   * object) of the entity to be created. The parent cannot be null.
   * @param name The name of the entity.
   * @return  The newly created <code>Entity</code> node.
   */
  public static Entity createEntity ( IDOMNode parent, String name )
  {
	//The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );

	int parentType = parent.getNodeType();
    // Only a document type may hold an entity; any other parent fails with code 2 before a node is
    // created.
    if( parentType != DOCUMENT_TYPE_NODE )
      throw new DOMException( 2 );

    //Create a new entity
	Entity entity = new Entity( name, parent.getOwnerDocument() );
    //Add the new entity as a new child to the parent
    parent.appendChild( entity );
    return( entity );
  }

  /**
   * <P> Returns a <code>String</code> that represents this object.
   * @return A <code>String</code> that represents this object.
   */
  public String toString ()
  {
	int     nChildren = childNodes.getLength();
	IDOMNode  child     = null;

	StringBuffer text = new StringBuffer();

	//Copy all children
    for( int i = 0; i < nChildren; i++ )
    {
	  child = childNodes.item( i );
	  // Child texts are joined with no separator, unlike Element, which puts spaces between them.
	  text.append( child.toString() );
    }

	return( text.toString() );
  }

  /**
   * The default creator. It creates a blank entity.
   */
  public Entity ()
  {
	super();
    nodeType = ENTITY_NODE;
    attributes = new XMLDOMNamedNodeMap();
	childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create a simple entity.
   * The node cannot be created before its parent is known,
   * so the parent must be passed as a parameter.
   *
   * @param name The name of the entity.
   * @param ownerDocument  The owner document of this node.
   */
  protected Entity ( String name, IDOMDocument ownerDocument )
  {
    // ownerDocument must be set because insertBefore casts it to IXMLDOMDocument to read the ready
    // state.
    nodeName = name;
    nodeType = ENTITY_NODE;
    this.ownerDocument = ownerDocument;

	  attributes = new XMLDOMNamedNodeMap();
	  childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> Returns the value of the <code>NDATA</code> attribute, i.e. the
   * notation name.
   *
   * @return The name in the notation collection, or <code>null</code>.
   */
  public String getNotationName ()
  {
    // Read from an attribute literally named NDATA; null when absent.
    IDOMNode att = attributes.getNamedItem( "NDATA" );
    if( att == null )
      return( null );
    else
      return( att.getNodeValue() );
  }

  /**
   * <P> Returns the value of the <code>PUBLIC</code> attrubute, i.e. the
   * public id of the unparsed entity source.
   *
   * @return The value, or <code>null</code>.
   */
  public String getPublicId ()
  {
    // Read from an attribute literally named PUBLIC; null when absent.
    IDOMNode att = attributes.getNamedItem( "PUBLIC" );
    if( att == null )
      return( null );
    else
      return( att.getNodeValue() );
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
   * <P> Returns null.
   *@return null.
   */
  public String getNodeValue ()
    { return( null ); }

  /**
   * Throws exception - no modification allowed for the nodeValue
   * string of the Entity node.
   *
   * @param value  The new valus. Cannot set.
   */
  public void setNodeValue ( String value )
    { throw new DOMException(5); }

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
    Entity entity = new Entity();

	entity.nodeName = nodeName;
	entity.ownerDocument = ownerDocument;

    // The attribute map holding SYSTEM, PUBLIC and NDATA is cloned on shallow and deep copies
    // alike. The cast needs a DOMNamedNodeMap.
    entity.attributes = (DOMNamedNodeMap) ((DOMNamedNodeMap)attributes).clone();

    // Without deep, the clone keeps the empty child list its constructor made.
    if( deep )
    {
      entity.childNodes = (DOMNodeList) ((DOMNodeList)childNodes).clone();
    }

    return( entity );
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

	// Check if the new node comprises of simple text or entity reference
	int childNodeType = newChild.getNodeType();
	// Only Text and entity reference children pass; others fail with code 2. The ready-state check
	// runs first, so in another state the call fails with code 6 whatever the type.
	if( childNodeType != TEXT_NODE &&
		childNodeType != ENTITY_REFERENCE_NODE )
    throw new DOMException(2);

	return( super.insertBefore( newChild, refChild ) );
  }

  /**
   * <P> Returns the text of the node. The text is the entire subtree
   * rooted at this node.
   *
   * @return A string containing the entire subtree rooted at this node.
   */
  public String getText ()
  {
    // Same text as toString: children joined with no separator.
    return( toString() );
  }

}
