package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNotation;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * <P> A <B>Notation</B> node.
 *
 */
public class Notation
  extends XMLDOMNode implements IXMLDOMErrors, IDOMNotation
{
  /**
   * <P> Returns the value of the <code>SYSTEM</code> attrubute, i.e. the
   * system id of the notation.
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
   * <P> A notation factory, creating a simple notation.
   * <p>Notations are defined in the document type, so the parent node must
   *  be a <code>DocumentType</code> object.
   *
   * @param parent The parent node (must be a <code>DocumentType</code>
   * object) of the notation to be created. The parent cannot be null.
   * @param name The name of the notation.
   * @return  The newly created <code>Notation</code> node.
   */
  public static Notation createNotation ( IDOMNode parent, String name )
  {
	//The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );

	//Parent must be document_type
    int parentType = parent.getNodeType();
    // Only a document type may hold a notation; any other parent fails with code 2 before a node
    // is created.
    if( parentType != DOCUMENT_TYPE_NODE )
      throw new DOMException( 2 );

    //Create a new notation
	Notation notation = new Notation( name, parent.getOwnerDocument() );
    //Add the new notation as a new child to the parent
    parent.appendChild( notation );
    return( notation );
  }

  /**
   * <P> Returns a <code>String</code> that represents this object.
   * @return A <code>String</code> that represents this object.
   */
  public String toString ()
  {
	// Always empty; together with getText, a notation contributes no text to its document type.
	return( "" );
  }

  /**
   * The default creator. It creates a blank notation.
   */
  public Notation ()
  {
	super();
    nodeType = NOTATION_NODE;
    attributes = new XMLDOMNamedNodeMap();
	childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create a simple notation.
   * The node cannot be created before its parent is known,
   * so the parent must be passed as a parameter.
   *
   * @param name The name of the notation.
   * @param ownerDocument  The owner document of this node.
   */
  protected Notation ( String name, IDOMDocument ownerDocument )
  {
    nodeName = name;
    nodeType = NOTATION_NODE;
    this.ownerDocument = ownerDocument;

	// This map holds the SYSTEM and PUBLIC attributes the getters read.
	attributes = new XMLDOMNamedNodeMap();
	childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> Returns the value of the <code>PUBLIC</code> attrubute, i.e. the
   * public id of the notation.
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
   * <P> Returns null.
   * @return null.
   */
  public String getNodeValue ()
    { return( null ); }

  /**
   * Throws exception - no modification allowed for the nodeValue
   * string of the Notation node.
   *
   * @param value  The new valus. Cannot set.
   */
  public void setNodeValue ( String value )
    { throw new DOMException(5); }

  /**
   * <P> Clones the node.
   * <P> This method creates a new DOM node, of the same
   * type as the current one, and copies the name and attributes to it.
   *
   * <p> If the parameter is true (deep clone) then also clones the children.
   *
   * @param deep  If true, the object and its children are cloned.
   * @return The new cloned node (as IDOMNode).
   */
  public synchronized IDOMNode cloneNode ( boolean deep )
  {
    Notation notation = new Notation();

    notation.nodeName = nodeName;

    for( int i = 0; i < attributes.getLength(); i++ )
      notation.attributes.setNamedItem( attributes.item( i ).cloneNode( true ) );

    if( deep )
    {
      // The cast needs a DOMNodeList. Without deep, the clone keeps its constructor's empty child
      // list.
      notation.childNodes = (DOMNodeList) ((DOMNodeList)childNodes).clone();
    }

    return( notation );
  }

  /**
   * <P> Returns an empty string.
   *
   * @return An empty string.
   */
  public String getText ()
  {
    return( "" );
  }

  /**
   * <P> The text of a notation node cannot be set; this method does nothing.
   *
   * @param text  The text of the node.
   */
  public void setText ( String text )
  {

  }

}
