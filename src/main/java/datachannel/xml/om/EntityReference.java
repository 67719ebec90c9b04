package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMEntityReference;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * <P> An <I>EntityReference</I> node.
 *
 */
public class EntityReference
  extends XMLDOMNode implements IXMLDOMErrors, IDOMEntityReference
{
  /**
   * The entity this reference was built from; may be null.
   */
  protected IDOMNode definition = null;

  /**
   *  An entity reference factory.
   *
   * <p> Similar to the element factory. It is used for creating entity
   * references. In this creator the caller must supply the parent and the
   * definition (the entity definition) for the reference, thus the children
   * are taken directly from the definition.
   *
   * <p>The reference is attached to the specified parent, so the
   * parent cannot be null.
   *
   * @param parent  The parent the node to create.
   * The parent cannot be null; the owner document is taken from it.
   * @param name The name of the reference.
   * @param definitionEntity The definition entity of the reference.
   * @return  The entity reference node.
   */
  public static EntityReference createEntityReference ( IDOMNode parent, String name,
        IDOMNode definitionEntity )
  {
	//The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );

    //Parent must be element, attribute, entity or entityreference
    int parentType = parent.getNodeType();
    // Element, attribute, entity or entity reference parents only. Documents and all other types
    // fail with code 2 before a node is created.
    if( parentType != ELEMENT_NODE && parentType != ATTRIBUTE_NODE &&
        parentType != ENTITY_NODE && parentType != ENTITY_REFERENCE_NODE )
      throw new DOMException( 2 );

	//Create the entity reference
	EntityReference entityRef = new EntityReference( name, definitionEntity, parent.getOwnerDocument() );
    //Add the new entity reference as a new child to the parent
    parent.appendChild( entityRef );
    return( entityRef );
  }

  /**
   * <P> Returns a <code>String</code> that represents this object.
   * @return A <code>String</code> that represents this object.
   */
  public String toString ()
  {
	StringBuffer text = new StringBuffer();
	int nChildren = childNodes.getLength();
    for( int i = 0; i < nChildren; i++ )
    {
	  IDOMNode child = childNodes.item( i );
	  // Children are joined with no separator, as in Entity.
	  text.append( child.toString() );
    }

	return( text.toString() );
  }

  /**
   * The default creator. It creates a blank entity reference.
   */
  public EntityReference ()
  {
	super();
    nodeType = ENTITY_REFERENCE_NODE;
	// Neither constructor creates an attribute map.
	childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create an entity reference.
   * The children are shared with the definition entity, if given.
   *
   * @param name The name of the reference.
   * @param definitionEntity The definition entity of the reference.
   * @param ownerDocument  The owner document of this node.
   */
  protected EntityReference ( String name, IDOMNode definitionEntity, IDOMDocument ownerDocument )
  {
    nodeName   = name;
    definition = definitionEntity;
    nodeType   = ENTITY_REFERENCE_NODE;
    this.ownerDocument = ownerDocument;

	  // The child list is whatever the definition's getChildNodes returns. A null definition gives
	  // an empty list.
	  childNodes = (definition == null ? new XMLDOMNodeList() : definition.getChildNodes());
  }

  /**
   * <P> Returns null.
   * @return null.
   */
  public String getNodeValue ()
    { return( null ); }

  /**
   * Throws exception - no modification allowed for the nodeValue
   * string of the entity reference node.
   *
   * @param value  The new valus. Cannot set.
   */
  public void setNodeValue ( String value )
    { throw new DOMException(5); }

  /**
   * <P> Clones the node.
   * <P> This method actually creates a new DOM node, of the same
   * type as the current one, and copies the definition and child nodes
   * references to the newly created node.
   *
   * <p> If the parameter is true (deep clone) then also clones the children,
   * otherwise it will clone just the node and no children.
   *
   * @param deep  If true, the object and its children are cloned.
   * @return The new cloned node (as IDOMNode).
   */
  public synchronized IDOMNode cloneNode ( boolean deep )
  {
    EntityReference entityRef = new EntityReference();

    entityRef.nodeName   = nodeName;
    // The clone shares the same definition reference.
    entityRef.definition = definition;

    if( deep )
    {
      // The cast needs a DOMNodeList, or a ClassCastException is thrown.
      entityRef.childNodes = (DOMNodeList) ((DOMNodeList)childNodes).clone();
    }

    return( entityRef );
  }

  /**
   * <P> Returns the text of the node. The text is the entire subtree
   * rooted at this node.
   *
   * @return A string containing the entire subtree rooted at this node.
   */
  public String getText ()
  {
    return( toString() );
  }

  /**
   * <P> This method sets the text of the node. The items of the
   * children list will be replaced with a single node, of type
   * <code>Text</code>.
   *
   * @param text  The text of the node.
   */
  public void setText ( String text )
  {
	//Remove all children
	_delete();
	// The field now holds a new list, no longer the one taken from the definition, and the new
	// Text goes into it.
	childNodes = new XMLDOMNodeList();

	//Set the text
	Text.createText( this, text );
  }

}
