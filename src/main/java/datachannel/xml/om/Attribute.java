/*
 * Models an attribute node whose value is kept in two places: the nodeValue string and a child
 * list of Text, EntityReference or CDATA nodes. setNodeValue keeps the two in step: it clears the
 * children with _delete and then creates one Text child from the string. toString rebuilds the
 * text from the children. createAttribute builds an attribute and registers it by name in the
 * owner's attribute map, and cloneNode builds its copy through setNodeValue.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMAttribute;
import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * <P> An <B>Attribute</B> node. Its value is held as children (Text, EntityReference or
 * CDATASection nodes); setting the value replaces them by a single Text node.
 */
public class Attribute
  extends XMLDOMNode implements IXMLDOMErrors, IDOMAttribute
{
  /**
   * False for an attribute added from a DTD or schema default rather than from the document.
   */
  protected boolean specified = true;
  /**
   * Namespace URI; null until set by the constructor or setNamespace.
   */
  protected String namespace = null;

  protected Attribute ( String name, IDOMDocument ownerDocument )
  {
    nodeName = name;
    // The value starts as an empty string with an empty child list, so toString gives "" until
    // setNodeValue adds a child; attributes stays null as inherited.
    nodeValue = "";
    nodeType = ATTRIBUTE_NODE;
    this.ownerDocument = ownerDocument;
    childNodes = new XMLDOMNodeList();
  }

  protected Attribute ( String name, String namespaceURI, IDOMDocument ownerDocument )
  {
    this( name, ownerDocument );
    namespace = namespaceURI;
  }

  /**
   * <P> An attribute factory. It creates a new attribute and adds it to the attributes
   * of the owner (an element, entity, notation or document type), replacing any attribute
   * of the same name.
   *
   * @param owner The node that owns the attribute.
   * @param name The name of the attribute.
   * @param specified False when the attribute comes from a default declaration.
   * @return The created attribute.
   */
  public static Attribute createAttribute ( IDOMNode owner, String name, boolean specified )
  {
    if( owner == null )
      throw new XMLDOMException( nullParent );

    int ownerType = owner.getNodeType();
    if( ownerType != ELEMENT_NODE && ownerType != ENTITY_NODE &&
        ownerType != NOTATION_NODE && ownerType != DOCUMENT_TYPE_NODE )
      throw new XMLDOMException( wrongAttributeOwner );

    // The new attribute takes its owner document from the owner; no parent node is set on it.
    Attribute att = new Attribute( name, owner.getOwnerDocument() );
    att.specified = specified;
    // setNamedItem replaces a same-named attribute in place and returns it, and that returned
    // attribute is dropped here.
    owner.getAttributes().setNamedItem( att );
    return( att );
  }

  /**
   * <P> Sets the value: the children are replaced by one Text node holding it.
   */
  public void setNodeValue ( String value )
  {
    // _delete also sets this attribute's own parentNode to null. With a null value the children
    // stay empty and nodeValue becomes null.
    _delete();
    nodeValue = value;
    if( value != null )
      Text.createText( this, value );
  }

  /**
   * <P> The text of the children, joined with no separator; getXML writes it as the value.
   */
  public String toString ()
  {
    StringBuffer text = new StringBuffer();
    int nChildren = childNodes.getLength();
    for( int i = 0; i < nChildren; i++ )
      text.append( childNodes.item( i ).toString() );
    return( text.toString() );
  }

  public String getValue ()
    { return( getNodeValue() ); }

  public void setValue ( String value )
    { setNodeValue( value ); }

  public boolean getSpecified ()
    { return( specified ); }

  public String getName ()
    { return( nodeName ); }

  public void setNamespace ( String namespaceURI )
    { namespace = namespaceURI; }

  /**
   * Never returns null: an unset namespace reads as an empty string.
   */
  public String getNamespace ()
    { return( namespace == null ? "" : namespace ); }

  /**
   * <P> Same colon rule as Element: "x:y" gives "x", while ":y", "x:" and "y" give "".
   */
  public String getPrefix ()
  {
    int indexOfColon = nodeName.indexOf( ':' );
    // With several colons the split is at the first, so "a:b:c" gives prefix "a".
    if( indexOfColon > 0 && indexOfColon < nodeName.length() - 1 )
      return( nodeName.substring( 0, indexOfColon ) );
    else
      return( "" );
  }

  /**
   * <P> Same colon rule as Element: "x:y" gives "y", other names are returned whole.
   */
  public String getBaseName ()
  {
    int indexOfColon = nodeName.indexOf( ':' );
    // With several colons the split is at the first, so "a:b:c" gives "b:c".
    if( indexOfColon > 0 && indexOfColon < nodeName.length() - 1 )
      return( nodeName.substring( indexOfColon + 1 ) );
    else
      return( nodeName );
  }

  /**
   * <P> The copy has the same name, namespace, flag and value; its value is always copied,
   * whatever deep says.
   */
  public synchronized IDOMNode cloneNode ( boolean deep )
  {
    Attribute att = new Attribute( nodeName, namespace, ownerDocument );
    att.specified = specified;
    // The copy is built from nodeValue, not from the children, so it holds a single Text child, or
    // none when nodeValue is null.
    att.setNodeValue( nodeValue );
    return( att );
  }
}
