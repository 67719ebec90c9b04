package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMAttribute;
import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMElement;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IDOMText;
import datachannel.xml.om.xmldom.IXMLDOMDocument;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMErrors;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNodeList;
import datachannel.xml.util.XMLDataType;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;
import datachannel.xtl.engine.XTLProcessor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <P> A <B>Element</B> node.
 *
 */
public class Element
  extends XMLDOMNode implements IXMLDOMErrors, IDOMElement, IXMLDOMElement
{
  /**
   * Cache for getNamespace; null means not resolved yet. A lookup that finds nothing leaves it
   * null, so the ancestor search runs again on every call.
   */
  protected String namespace = null;
  /**
   * When set, toString and getText return this value's text instead of the children's text.
   */
  protected XMLDataType nodeTypedValue = null;
  /**
   * Data type name, given to setDataType or taken from a typed value; null means the element is
   * untyped.
   */
  protected String dataType = null;

  public IDOMNode replaceChild ( IDOMNode newChild, IDOMNode oldChild )
  {
	// A null newChild skips the type check and is passed to the superclass unchanged.
	if( newChild != null )
	{
		//Check the hierarchy of the new node
		int newType = newChild.getNodeType();
		// Same allowed types as insertBefore; keep both lists in step. Attributes, documents,
		// document types, entities and notations fail with code 2.
		if( newType != ELEMENT_NODE &&
			  newType != TEXT_NODE &&
			  newType != COMMENT_NODE &&
			  newType != PROCESSING_INSTRUCTION_NODE &&
			  newType != CDATA_SECTION_NODE &&
			  newType != ENTITY_REFERENCE_NODE &&
			  newType != DOCUMENT_FRAGMENT_NODE )
		{
			throw new DOMException(2);
		}
	}

    return( super.replaceChild( newChild, oldChild ) );
  }

  /**
   * <P> This method sets the element data type.
   *
   * @param newDataType The new data type (a string between quotes).
   */
  public void setDataType ( String newDataType )
  {
    // The numeric type code from validation is kept to build the typed value below.
    int new_dt = XMLDataType.validateDataType( newDataType );

    // The conversion check runs only when a type was set before; the first assignment skips it.
    if( dataType != null )
    {
      XMLDataType.validateConversion( dataType, newDataType );
    }

    // The field is stored before the dt:dt attribute is written.
    dataType = newDataType;

	  //Set the dt attribute unless the document is in ready state 2
    if( ((IXMLDOMDocument) ownerDocument).getReadyState() != IXMLDOMDocument.LOADED )
      setAttribute( "dt:dt", newDataType );

    // getText returns the current typed value's text when there is one, so the new value is built
    // from that text, not from the children. With empty text, any previous nodeTypedValue is kept
    // as it is.
    String valueString = getText();
    if( valueString.length() > 0 )
      nodeTypedValue = new XMLDataType( new_dt, valueString );
  }

  /**
   * <P> This method sets the text of the element. The items of the
   * children list will be replaced with a single element, of type
   * <code>Text</code>.
   *
   * @param text  The text of the node.
   */
  public void setText ( String text )
  {
	//Remove all children
    Enumeration e = childNodes.toEnum();
	// Each child is deleted before the list is dropped. Then a single Text child is created.
	while( e.hasMoreElements() )
	{
      DOMNode child = (DOMNode) e.nextElement();
	  child._delete();
	  child = null;
	}
	// A new list object; any holder of the old list does not see the new Text child.
	childNodes = new XMLDOMNodeList();

	//Set the text
	Text.createText( this, text );
  }

  /**
   * <P> Returns the name of the element. It gives the tag name of
   * the elment.
   *
   * <p> In DOM Level 1, this method is identical to the method getNodeName.
   *
   * @return  The tag name of the element.
   */
  public String getTagName ()
    { return( nodeName ); }

  /**
   * <P> Merges adjacent <code>Text</code> children.
   * <p> A normalized element cannot contain two continuous <code>Text</code> symbols,
   * since they must be merged into a single one. The method can be used to normalize
   * an element.
   */
  public void normalize ()
  {
    // The merged list replaces childNodes only at the end.
    Vector  newChildren = new Vector();
    IDOMText  text        = null;
    IDOMNode  child;

    //Go through the children and merge them
    int nChildren = childNodes.getLength();
    for( int i = 0; i < nChildren; i++ )
    {
      child = childNodes.item( i );

      //Check if the child is a Text node
      if( child.getNodeType() == TEXT_NODE )
      {
        // The first Text of a run takes in the data of the ones after it, and those later ones
        // leave the list. Example: Text "a", Text "b", Element, Text "c" becomes Text "ab",
        // Element, Text "c".
        if( text == null )
        {
          //Save the current text node
          text = (IDOMText) child;
        }
        else
        {
          //We had accumulated some text
          //so expand it with the new data
          text.appendData( child.getNodeValue() );
        }
      }
      else
      {
        //Not text, add any accumulated text to
        //the list, since it is not continuous anymore;
        //then add the node.
        if( text != null )
        {
          newChildren.addElement( text );
          text = null;
        }
        // Non-text children keep their relative order.
        newChildren.addElement( child );
      }
    }

    //Now see if there is some text pending.
    if( text != null )
    {
      // Flushes a run of text that reaches the end of the list.
      newChildren.addElement( text );
    }

    //Set the new array
    childNodes = new XMLDOMNodeList( newChildren );
  }

  /**
   * <P> Returns the <code>Attribute</code> node specified by attribute name.
   * @param name  The name of the attribute.
   * @return  A <code>IDOMAttribute</code> node if specified, or null if not.
   */
  public IDOMAttribute getAttributeNode ( String name )
  {
    // Null when no attribute has that name.
    IDOMNode att = attributes.getNamedItem( name );
    return( (IDOMAttribute)att );
  }

  /**
   * <P> Adds a new attribute. If an attribute with that name is already present
   * in the element, its value is changed to be that of the value parameter.
   *
   * @param domAttribute  A <code>IDOMAttribute</code> node to add to the attribute list.
   * @return  If the <code>newAttr</code> attribute replaces an existing attribute
   * with the same name, the previously existing <code>IDOMAttribute</code> node is returned,
   * otherwise null is returned.
   */
  public IDOMAttribute setAttributeNode ( IDOMAttribute domAttribute )
  {
    //Insert or replace the new named node
    IDOMNode att = attributes.setNamedItem( domAttribute );
    // Returns the replaced attribute, or null, as setNamedItem gives it.
    return( (IDOMAttribute)att );
  }

  /**
   * <P> Returns the first element selected by the given XQL query string and the
   * current node as context node.
   * <p> The method will get an XQL query from the XQLParser object and will set
   * it the <code>this</code> node as context node (so the base node must be specified)
   * and then will return the first node from the results list. The results list should
   * contain elements, but the method accepts any node type (though it will not typecheck).
   * If the query cannot return any node then the method will return null.
   *
   * @param queryString An <code>XQL statement</code>.
   * @return A <code>IXMLDOMNode</code> object.
   */
  public IXMLDOMNode selectSingleNode ( String queryString )
  {
	  //The following trick with the parentheses and [0] will result in a
	//query executed first, then the result container will have only its
	//first element returned to the caller.
	String qString = new StringBuffer().append( "(" ).append( queryString )
      .append( ")" ).append( "[0]" ).toString();

	// For queryString "book" the parsed query is "(book)[0]". The whole result is built first and
	// only its first item is kept; nextNode gives null when nothing matches.
	IXQLParser xqlParser = XQLParser.createXQLParser();

	//Get the query
	IXQLQuery query = xqlParser.getQuery( qString );

	//This node will be the context node for the query ("." in XSL)
	query.setContext( this );

	//Go to the first element of the query
    return( (IXMLDOMNode)query.nextNode() );
  }

  /**
   * <P> Returns null.
   * @return null.
   */
  public String getNodeValue ()
    { return( null ); }

  /**
   * <P> This method must not be defined for an element node.
   * An element node value cannot be set.
   * A call to this method throws an exception of the type
   * XMLDOMException since it is an illegal operation.
   */
  public void setNodeValue ( String value )
    { throw new XMLDOMException( "Setting nodeValue of an Element node is not allowed!" ); }

  /**
   * <P> Returns the typed value of the node.
   *
   * @return  The typed value of the node.
   */
  public XMLDataType getNodeTypedValue ()
    { return( nodeTypedValue ); }

  /**
   * <P> Sets the typed value of the node
   * <p>The data type of the object must be compatible with the dataType
   * of the node.
   *
   * @param typedValue The typed value of the node.
   */
  public void setNodeTypedValue ( XMLDataType typedValue )
  {
    // A null value throws with code 11 and changes nothing.
    if( typedValue == null )
      throw new XMLDOMException( XMLDOMException.NULL_PARAMETER );

	  // Only types allowed on elements pass the next check.
	  int new_dt = typedValue.dt;
    
    if( !XMLDataType.isElementType( new_dt ) )
      throw new XMLDOMException( "Invalid data type." );

    // Conversion from the old type is checked only when an old type exists.
    if( dataType != null )
    {
      int old_dt = XMLDataType.dataType2dt( dataType );
      XMLDataType.validateConversion( old_dt, new_dt );
    }

    // Both fields come from the new value. Unlike setDataType, this does not touch the dt:dt
    // attribute.
    dataType = typedValue.dataType;
    nodeTypedValue = typedValue;
  }

  /**
   * <P> Gets the prefix part of the full qualified name of the element.
   * <P> The prefix is the qualifier that prefixes the element name,
   * followed by the character <code>:</code>.
   * If no prefix is declared then an empty string is returned (the element
   * is in the default namespace).
   *
   * @return  The prefix.
   */
  public String getPrefix ()
  {
    // A prefix exists only when the colon is neither first nor last. "x:y" gives "x", while ":y",
    // "x:" and "y" give "".
    int indexOfColon = nodeName.indexOf( ':' );
    if( indexOfColon > 0 && indexOfColon < nodeName.length() - 1 )
      return( nodeName.substring( 0, indexOfColon ) );
    else
      return( "" );
  }

  /**
   * <P> Returns a list of descendent elements with the given name.
   * If the parameter is the star character (*) then the list will contain
   * all the descendents.
   * @param tagName  The name of the tag to match on. The special value "*" matches all tags.
   * @return  A list of matching <code>IDOMElement</code> nodes.
   */
  public IDOMNodeList getElementsByTagName ( String tagName )
  {
    // Matches come in document order, each one before its own descendants. The element itself is
    // never included.
    Vector  childrenByTagName  = new Vector();

    //Go down the hierarchy and get the children elements
    _getElementsByTagName( childrenByTagName, tagName );

    return( new DOMNodeList( childrenByTagName ) );
  }

  /**
   * <P> Gets the base name of the element, cutting the 'prefix:' part
   * if it exists.
   * @return The base name of the element.
   */
  public String getBaseName ()
  {
    // Same colon rule as getPrefix. "x:y" gives "y", while ":y" and "x:" are returned whole.
    int indexOfColon = nodeName.indexOf( ':' );
    if( indexOfColon > 0 && indexOfColon < nodeName.length() - 1 )
      return( nodeName.substring( indexOfColon + 1 ) );
    else
      return( nodeName );
  }

  /**
   * <P> Internal method used by the getElementsByTagName method.
   * This method utilizes recursive programming: the current
   * element goes through its children, adds each matching element
   * child to the list and then descends into that child.
   *
   * @param result  A <code>Vector</code> (result list) to put the descendents
   * with the given tag name.
   * @param tagName  The name of the tag to match on. The special value "*" matches all tags.
   */
  protected void _getElementsByTagName ( Vector result, String tagName )
  {
    // Names are compared in full, prefix included, with equals. A null tagName throws
    // NullPointerException here.
    boolean getAllElements = tagName.equals( "*" );
    IDOMNode  child;

    //Check if children with the given name exist
    int nChildren = childNodes.getLength();
    for( int i = 0; i < nChildren; i++ )
    {
      //Get the current child
      child = childNodes.item( i );

      //Check for the correct type
	  if( child.getNodeType() == ELEMENT_NODE )
      {
		  // Non-matching elements are still searched, so deeper matches are found. Recursion depth
		  // equals the depth of the element tree.
		  if( getAllElements || tagName.equals( child.getNodeName() ) )
        {
			  result.addElement( child );
        }

		  //Test the internal element
		  ((Element)child)._getElementsByTagName( result, tagName );
      }
    }
  }

  /**
   * <P> Clones the node.
   * <P> This method actually creates a new DOM node, of the same
   * type as the current one, and copies the attributes references to the
   * newly created node.
   *
   * <p> If the parameter is true (deep clone) then also clones the children,
   * otherwise it will clone just the node (with attributes) and no children.
   *
   * @param deep  If true, the object and its children are cloned.
   * @return The new cloned node (as IDOMNode).
   */
  public synchronized IDOMNode cloneNode ( boolean deep )
  {
    Element ele = new Element();

	  ele.nodeName = nodeName;
    ele.namespace = namespace;

    ele.dataType = dataType;
    // The typed value is shared, not copied, so both elements refer to the same XMLDataType
    // object.
    ele.nodeTypedValue = nodeTypedValue;

    // The casts need DOMNamedNodeMap and DOMNodeList, or a ClassCastException is thrown. Without
    // deep, the clone keeps its constructor's empty child list.
    ele.attributes = (DOMNamedNodeMap) ((DOMNamedNodeMap)attributes).clone();

    if( deep )
    {
      for( int i = 0; i < childNodes.getLength(); i++ )
        ele.appendChild( childNodes.item( i ).cloneNode( true ) );
    }

    return( ele );
  }

  /**
   * Transform the element for a given style sheet.
   *
   * @param styleSheet The XSL style sheet that transforms the object.
   * @return The output of the transformation.
   */
  public String transformNode( IXMLDOMNode styleSheet )
  {
	String output = null;
    try
    {
      // The flag is set before processing and stays set afterwards, including after a failure.
      styleSheet.setIsStyleSheet( true );
      output = XTLProcessor.transformNode( styleSheet, this );
      return( output );
    }
    catch( Exception e )
    {
      // Any exception, checked or not, is printed and replaced by an XMLDOMException that carries
      // only a message.
      e.printStackTrace();
      throw new XMLDOMException( "Failed to transform the style sheet." );
    }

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
	// A null newChild skips the type check. Allowed types must match replaceChild.
	if( newChild != null )
	{
		//Check the hierarchy of the new node
		int newType = newChild.getNodeType();
		if( newType != ELEMENT_NODE &&
			  newType != TEXT_NODE &&
			  newType != COMMENT_NODE &&
			  newType != PROCESSING_INSTRUCTION_NODE &&
			  newType != CDATA_SECTION_NODE &&
			  newType != ENTITY_REFERENCE_NODE &&
			  newType != DOCUMENT_FRAGMENT_NODE )
		{
			throw new DOMException(2);
		}
	}

	return( super.insertBefore( newChild, refChild ) );
  }

  /**
   * <P> This method retrieves the value of the named attribute from the element.
   * If the named attribute is not present, the return value is null.
   * @param name  The name of the attribute to retrieve.
   * @return  The <code>String</code> value of the attribute.
   */
  public String getAttribute ( String name )
  {
    IDOMNode att = attributes.getNamedItem( name );
    if( att == null )
      return( null );
    else
      return( att.getNodeValue() );
  }

  /**
   * <P> This method adds a new attribute.
   *
   * <p>Note: a new Attribute symbol will be created and added to the
   * attribute list, as an <code>Attribute</code> object.
   *
   * @param name  The name of the attribute to insert.
   * @param value  The value of the attribute to insert.
   */
  public void setAttribute ( String name, String value )
  {
	// A new attribute is made on every call; setNamedItem swaps it in for any existing one of the
	// same name.
	IDOMAttribute att = Attribute.createAttribute( this, name, true );
    att.setNodeValue( value );
	attributes.setNamedItem( att );
  }

  /**
   * <P> Returns a <code>String</code> that represents this object.
   * @return A string containing the entire subtree rooted at this node.
   */
  public String toString ()
  {
	int     nChildren = childNodes.getLength();
	IDOMNode  child     = null;
	String  childText = "";

	StringBuffer text = new StringBuffer();

    // A typed value wins over the children, so after setNodeTypedValue or setDataType the child
    // nodes are ignored here.
    if( nodeTypedValue != null )
      return( nodeTypedValue.toString() );

	//Add all children
    for( int i = 0; i < nChildren; i++ )
    {
	  child = childNodes.item( i );
      childText = child.toString();
      if( !childText.equals( "" ) )
      {
        // A space goes before each non-empty child text except at index 0. Children "a" and "b"
        // give "a b".
        if( i > 0 )
          text.append( ' ' );

        text.append( childText );
      }
    }

	return( text.toString() );
  }

  /**
   * This method removes the named attribute from the element.
   * @param name  The name of the attribute to remove.
   */
  public void removeAttribute ( String name )
  {
	attributes.removeNamedItem( name );
  }

  /**
   * <P> Removes the specified attribute node.
   * @param domAttribute  The <code>IDOMAttribute</code> node to remove from the attribute list.
   * @return  The <code>IDOMAttribute</code> node removed.
   */
  public IDOMAttribute removeAttributeNode ( IDOMAttribute domAttribute )
  {
    //Get the name of the attribute
    String name = domAttribute.getNodeName();

    //Remove the requested node
    return( (IDOMAttribute) attributes.removeNamedItem( name ) );
  }

  /**
   * The default creator. It creates a blank element.
   * <P> This method is used to create an unspecified tag.
   */
  public Element ()
  {
	// Blank element used for cloning; name and owner are filled in afterwards.
	super();
    nodeType = ELEMENT_NODE;

    attributes = new XMLDOMNamedNodeMap();
	childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create a simple element.
   *
   * <p><code>namespace</code> will be null - as a lazy strategy
   * the <code>getNamespace()</code> method will search for the
   * <code>xmlns</code> attribute of this element.
   *
   * @param name The name of the element.
   * @param ownerDocument The owner document of the element.
   */
  protected Element ( String name, IDOMDocument ownerDocument )
  {
    // namespace stays null, so getNamespace resolves it lazily from xmlns attributes.
    nodeName = name;
    nodeType = ELEMENT_NODE;
    this.ownerDocument = ownerDocument;

    attributes = new XMLDOMNamedNodeMap();
    childNodes = new XMLDOMNodeList();
  }

  /**
   * <P> This creator is used to create an element in a specified namespace.
   *
   * <p>The attribute <code>xmlns</code> or <code>xmlns:prefix</code> will
   * be added to this element. The element's namespace and prefix are
   * extracted from namespace and name respectively.
   *
   * @param name The name of the element.
   * @param namespaceURI A <code>String</code> containing the namespace uri.
   * This can be empty string meaning no namespace uri.
   * @param ownerDocument The owner document of the element.
   */
  protected Element ( String name, String namespaceURI, IDOMDocument ownerDocument )
  {
    // nodeName and ownerDocument must be set before getPrefix and setAttribute below use them.
    nodeName = name;
    nodeType = ELEMENT_NODE;
    this.ownerDocument = ownerDocument;

    attributes = new XMLDOMNamedNodeMap();
    childNodes = new XMLDOMNodeList();

	//Namespace must be supplied
    if( namespaceURI == null )
      throw new XMLDOMException( "Namespace cannot be null. It can be an empty string or a valid URI!" );

    // With an empty URI no xmlns attribute is added and namespace stays null, so getNamespace
    // falls back to ancestors. Name "p:item" with URI "urn:x" adds xmlns:p="urn:x"; name "item"
    // adds xmlns.
    if( !namespaceURI.equals( "" ) )
    {
      //Create the xmlns (if prefix is empty) or xmlns:prefix attribute
      String prefix = getPrefix();
      //The default name of the xmlns attrib is just 'xmlns'
      String ns = (prefix.equals( "" ) ? "xmlns" :
            new StringBuffer().append( "xmlns" ).append( ':' ).append( prefix ).toString());
      //Add the namespace uri into the new attribute and set the attribute
      setAttribute( ns, namespaceURI );
      //Store the namespace as well, after everything is fine (may have thrown an exception)
      namespace = namespaceURI;
    }
  }

  /**
   * <P> An element factory, corresponding to simple elements with no namespace.
   * If the element is to be inserted in a namespace (specified explicitly in
   * the <b>xmlns</b> attribute) then use
   * <code>createElement( parent, tagName, namespaceuri)</code>.
   *
   * <p> It creates a new element and attaches it
   * to the given parent document or element, so the parent must be
   * specified, or an exception will be thrown.
   *
   * <p> The new element is a simple one, it is <b>not</b> in
   * any namespace. No <code>xmlns</code> attribute is set.
   *
   * @param parent  The parent of the element to be created.
   * @param name The name of the new element.
   * @return  The created element.
   * @exception XMLDOMException Parent is null.
   * @exception DOMException Hierarchy request error.
   */
  public static Element createElement ( IDOMNode parent, String name )
  {
    //The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );

    //Parent must be document or element
    int parentType = parent.getNodeType();
    // Only document or element parents pass; any other type fails with code 2 before a node is
    // created.
    if( parentType != ELEMENT_NODE && parentType != DOCUMENT_NODE )
      throw new DOMException( 2 );

    Element ele = null;
    // A root element's owner is the parent document itself. A nested element takes its parent's
    // owner.
    if( parentType == DOCUMENT_NODE )  //The element is root
      ele = new Element( name, (IDOMDocument)parent );
    else
      ele = new Element( name, parent.getOwnerDocument() );

    //Add the new element as a new child to the parent
    parent.appendChild( ele );

    return( ele );
  }

  /**
   * <P> A namespace element factory.
   * <p>It creates a new element in the specified namespace.
   *
   * <p>The parent must be specified.
   * Once the element is created, it will be added to the parent.
   *
   * <p>The attribute <code>xmlns</code> or <code>xmlns:prefix</code> will
   * be added to this element. The element's namespace and prefix are
   * extracted from namespace and name respectively.
   *
   * @param parent  The parent of the element to be created.
   * @param name The name of the new element.
   * @param namespaceURI The namespace uri of the new element.
   * @return  The newly created element.
   * @exception XMLDOMException Parent or namespace is null.
   */
  public static Element createElement ( IDOMNode parent, String name, String namespaceURI )
  {
    //The parent must be specified
    if( parent == null )
      throw new XMLDOMException( "Parent node cannot be null!" );

    //Parent must be document or element
    int parentType = parent.getNodeType();
    // Only document or element parents pass; any other type fails with code 2 before a node is
    // created.
    if( parentType != ELEMENT_NODE && parentType != DOCUMENT_NODE )
      throw new DOMException( 2 );

	//Namespace must be supplied
    if( namespaceURI == null )
      throw new XMLDOMException( "Namespace cannot be null. It can be an empty string or a valid URI!" );

    //Create a new element
    Element ele = new Element( name, namespaceURI,
          (parentType == DOCUMENT_NODE ? (IDOMDocument)parent : parent.getOwnerDocument()) );
    //Add the new element as a new child to the parent
    parent.appendChild( ele );
    return( ele );
  }

  /**
   * <P> Returns the nodes selected by the given XQL query string, with the
   * current node as context node. If the query result does not consist of
   * nodes, the returned list is empty.
   *
   * @param queryString An <code>XQL statement</code>.
   * @return The list of selected nodes.
   */
  public IXMLDOMNodeList selectNodes ( String queryString)
  {
    // Stays empty when the result is not node-valued, so callers get an empty list, never null.
    Vector nodesFromQuery = new Vector();

	//Parse the query with the default parser
	IXQLParser xqlParser = XQLParser.createXQLParser();

	//Get the query
	IXQLQuery query = xqlParser.getQuery( queryString );

	//This node will be the context node for the query ("." in XSL)
	query.setContext( this );

	//Is it consisted of nodes ?
	if( query.consistsOfNodes() )
	{
		IDOMNode next;

		// Reads until nextNode returns null. A node query with no matches also yields an empty
		// list.
		next = query.nextNode();
		while( next != null )
		{
			nodesFromQuery.addElement( next );

			next = query.nextNode();
		}
	}

    return( new XMLDOMNodeList( nodesFromQuery ) );
  }

  /**
   * <P> Returns the namespace URI of the element.
   *
   * <p>If not known yet, the namespace is searched in the <b>xmlns</b> or
   * <b>xmlns:prefix</b> attribute of this element and its element ancestors.
   * If none is found, an empty string is returned.
   *
   * @return  The namespace URI, or an empty string.
   */
  public String getNamespace ()
  {
    if( namespace != null )
      return( namespace );

    //Go up the tree of elements until we find the
    //matching xmlns attribute
    IXMLDOMNode ele = this;

    // The prefix picks the attribute name: "p:item" looks for xmlns:p and "item" looks for xmlns.
    String prefix = getPrefix();
    String name = (prefix.equals( "" ) ? "xmlns" :
                    new StringBuffer().append( "xmlns" ).append( ':' ).append( prefix ).toString());
    // Walks up element ancestors only. A document or a null parent ends the search.
    while( ele instanceof IDOMElement )
    {
      namespace = ((IDOMElement)ele).getAttribute( name );
      // The nearest declaring element wins, and its value is cached in namespace.
      if( namespace != null )
        break;

      ele = (IXMLDOMNode)ele.getParentNode();
    }

    if( namespace == null )
      return( "" );
    else
      return( namespace );
  }

  /**
   * <P> Returns the text of the node. The text is the entire subtree
   * rooted at this node.
   *
   * @return A string containing the entire subtree rooted at this node.
   */
  public String getText ()
  {
    // Same text as toString, so a typed value replaces the children's text here too.
    return( toString() );
  }

  /**
   * <P> Returns the data type of the node.
   *
   * @return  The data type of the node.
   */
  public String getDataType ()
    { return( dataType ); }

}
