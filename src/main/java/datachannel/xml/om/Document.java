package datachannel.xml.om;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import datachannel.xml.om.xmldom.IDOMAttribute;
import datachannel.xml.om.xmldom.IDOMCDATASection;
import datachannel.xml.om.xmldom.IDOMComment;
import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMDocumentFragment;
import datachannel.xml.om.xmldom.IDOMDocumentType;
import datachannel.xml.om.xmldom.IDOMElement;
import datachannel.xml.om.xmldom.IDOMEntityReference;
import datachannel.xml.om.xmldom.IDOMImplementation;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IDOMProcessingInstruction;
import datachannel.xml.om.xmldom.IDOMText;
import datachannel.xml.om.xmldom.IXMLDOMDocument;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMErrors;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNodeList;
import datachannel.xml.tokenizer.IDOMParseError;
import datachannel.xml.tokenizer.TokenizerException;
import datachannel.xml.tokenizer.parser.IXMLDOMParser;
import datachannel.xml.tokenizer.parser.XMLDOMParser;
import datachannel.xml.tokenizer.parser.XMLParseException;
import datachannel.xml.util.IXMLInputStream;
import datachannel.xml.util.XMLDataType;
import datachannel.xml.util.XMLInputStream;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;
import datachannel.xtl.engine.XTLProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <u><tt>Document</tt></u> resembles the DOM <tt>Document</tt>. 
*/
public class Document extends XMLDOMNode implements IXMLDOMNode, IDOMDocument, IXMLDOMDocument, IXMLDOMErrors, Cloneable {
    
    public static final Vector nodeTypes = new Vector();
    protected IDOMDocumentType doctype = null;
    protected IDOMElement documentElement = null;
    protected String url = null;
    protected int readyState = IXMLDOMDocument.UNINITIALIZED;
    protected boolean validateOnParse = true;
    protected boolean throwValidateException = false;
    protected boolean validateWithSchema = false;
    protected boolean preserveWhitespaces = false;
    protected Hashtable nodesWithID = null;
    protected IDOMParseError parseError = null;
    
    static {
        // Position i of this list holds the name for node type id i+1, and the createNode(String,
        // ...) variants rely on that offset.
        for (int i = 0; i < IDOMNode.NUMBEROFNODETYPES; i++) 
        {
            nodeTypes.addElement(IXMLDOMNode.nodeTypeStrings[i]);
        }
    }


  public IDOMNode replaceChild(IDOMNode newChild, IDOMNode oldChild) {
    IDOMNode result=null;
    int newChildType=-1;
    int oldChildType;
      
    if (newChild!=null) {
      newChildType=newChild.getNodeType();
      // This uses the same type list as insertBefore, but a null newChild skips the check.
      if (newChildType!=IXMLDOMNode.ELEMENT_NODE && newChildType!=IXMLDOMNode.COMMENT_NODE && newChildType!=IXMLDOMNode.PROCESSING_INSTRUCTION_NODE && newChildType != IXMLDOMNode.DOCUMENT_TYPE_NODE && newChildType != IXMLDOMNode.DOCUMENT_FRAGMENT_NODE) 
      {
          throw new DOMException(2);
      }
      if (newChildType == IXMLDOMNode.ELEMENT_NODE && documentElement != null && documentElement != oldChild) throw new DOMException(2);
    }
    
    result = super.replaceChild(newChild, oldChild);
    oldChildType = result.getNodeType();
  
    // The cached doctype and documentElement follow the swap: each is cleared if the old child was
    // one and set if the new child is one.
    if (oldChildType ==IXMLDOMNode.ELEMENT_NODE) 
    {
        documentElement=null;
    }
    if (oldChildType == IXMLDOMNode.DOCUMENT_TYPE_NODE) 
    {
        doctype=null;
    }
    if (newChildType == IXMLDOMNode.ELEMENT_NODE) 
    {
        documentElement=(IDOMElement)newChild;
    }
    if (newChildType == IXMLDOMNode.DOCUMENT_TYPE_NODE) 
    {
        doctype=(IDOMDocumentType)newChild;
    }
  
    return result;
}
    
  public IDOMNode appendChild(IDOMNode newChild) {
    // This passes a null reference node, so appends go through the same type and single-root
    // checks as insertBefore.
    return insertBefore(newChild, null);
  }

  /**
   * Creates a processing instruction.
   * @param target Name of the target for the pi.
   * @param data Data of the pi.
  */
  public IDOMProcessingInstruction createProcessingInstruction(String target, String data) {
    _validateName(target);
    _validatePIData(data);
    return new ProcessingInstruction(target, data, this);
  }
  
  /**
   * This is an implementation specific method that will cause XDK4J to validate on parse against the schema loaded by the class factory.
   *      @return The boolean value of this flag. 
  */
  public boolean getValidateWithSchema() {
    return validateWithSchema;
  }

  /**
   * This is an implementation specific method that will cause XDK4J to validate on parse against the schema loaded by the class factory.
   *      @param validate True if XDK4J should validate the XML document with the specified schema.
  */
  public void setValidateWithSchema(boolean validate) {
    validateWithSchema = validate;
  }
  public void getText(String s)
{}    
  /**
   * readyState is 2 while parsing and 4 once done, and load sets 1 after opening the stream. The
   * old children, the ID map and both cached children are dropped first, so nothing from the
   * previous content survives a new parse.
   */
  final void _parse(IXMLInputStream xmlInputStream) {
    readyState = IXMLDOMDocument.LOADED;
    _delete();
    doctype = null;
    documentElement = null;
    nodesWithID = new Hashtable();
    childNodes = new XMLDOMNodeList();
    
    try {
        parser = new XMLDOMParser(this);
        parser.setInput(xmlInputStream);
        if (xmlInputStream!=null) xmlInputStream.close();
        parser = null;
        readyState = IXMLDOMDocument.COMPLETED;
        // A fresh XMLParseException is stored even on success, so getParseError is not null after
        // a completed parse.
        parseError = new XMLParseException();
    }
    catch (TokenizerException e) {
      // The tokenizer error is kept for getParseError and rethrown, and readyState stays at 2.
      parseError = e;
      documentElement = null;
      throw e;
    }
    catch (Exception ex) 
    {
      ex.printStackTrace();
      // Any other failure is wrapped with its class name and message.
      throw new XMLDOMException(ex.getClass()+" -- "+ex.getMessage());
    }        
    
  }
  
    private IXMLDOMParser parser = null;

    public IXMLDOMNode selectSingleNode(String queryString) {
     // Wrapping the query as "(q)[0]" keeps only the first match; for example, "book" becomes
     // "(book)[0]".
     String qString = "(" + queryString + ")[0]";                   
     IXQLParser xqlParser = XQLParser.createXQLParser();
     IXQLQuery query = xqlParser.getQuery( qString);
     query.setContext(this);
     // A query that yields values rather than nodes gives null.
     if (query.consistsOfNodes()) {
      return (IXMLDOMNode) query.nextNode();
    }
    else 
    {
      return null;
    }
  }
  
  final void _validateName(String name) {
    if (name==null || name.length()==0) throw new DOMException(4);
    else
      if (name.length()>0) {
        char firstLetter=name.charAt(0);
        // Only the first character is checked: it must be a letter, '_' or ':'. Null or empty
        // names fail with DOMException(4).
        if (!Character.isLetter(firstLetter) && firstLetter!='_' && firstLetter!=':') throw new DOMException(4);
      }
  }
  
  public IDOMCDATASection createCDATASection(String data) {
    _validateCDataData(data);
    return new CDATASection(data, this);
  }
  
  public IXMLDOMNode nodeFromID(String idstring) {
    return nodesWithID == null ? null : (IXMLDOMNode) nodesWithID.get(idstring);
  }
  
  /**
   * A null element removes the ID's entry; otherwise the ID maps to the element, replacing any
   * earlier one.
   */
  final void _updateNodesWithID(String idstring, IXMLDOMElement nodeWithID) {
    if (nodeWithID==null) {
      if (nodesWithID != null) nodesWithID.remove(idstring);
    }
    else {
      if (nodesWithID == null) nodesWithID = new Hashtable();
      nodesWithID.put(idstring, nodeWithID);
    }
  }
  
  public String getNodeValue() {
    return null;
  }
  
  public XMLDataType getNodeTypedValue(){
    return null;
  }
  public void setNodeValue(String value) {
    throw new DOMException(5);
  }
  
  public int getReadyState() {
    return readyState;
  }
  
  public IDOMParseError getParseError() {
    return parseError;
  }
  
  /**
   * DOM-based parsing method. Reads from an http or ftp URL, or else from a
   * local file, and parses the content. Throws an exception on errors.
   *      @return Always <tt>true</tt>. 
  */  
  public  boolean load( String surl) {
    // A null URL fails before any state is changed.
    if (surl==null) throw new XMLDOMException("The URL is null!");
    url=surl;
    doctype = null;
    documentElement = null;
    File file = null;
    InputStream inputStream = null;
    URL urlObject = null;
    try {
      if (surl.regionMatches(0, "http://", 0, 7) || surl.regionMatches(0, "HTTP://", 0, 7) || surl.regionMatches(0, "ftp://", 0, 6) || surl.regionMatches(0, "FTP://", 0, 6)) {
        urlObject = new URL(surl);
        try {
            // This probe lets load keep working where the policy class is absent. Any Throwable
            // from the probe or from the assertion is ignored.
            Class.forName("com.ms.security.PolicyEngine");
            PolicyEngine.assertPermission(PermissionID.SYSTEM);
        } catch (Throwable e) {}
        URLConnection c=urlObject.openConnection();
        c.connect();
        readyState = IXMLDOMDocument.LOADING;
        inputStream = c.getInputStream();
      }
        else {
          file = new File(surl);
          readyState = IXMLDOMDocument.LOADING;
          inputStream = new FileInputStream(file);
        }
    }
    catch (Exception ex) {
      documentElement = null;
      // Open failures are wrapped. Nothing has been parsed at this point, so the previous children
      // are still present, although doctype and documentElement were already cleared.
      throw new XMLDOMException("\n"+ex.getClass()+" -- "+ex.getMessage());
    }
    
    // Parse errors propagate to the caller, so the method itself only ever returns true.
    _parse(new XMLInputStream(inputStream));
    
    return true;
  }
  
  final void _validateCommentData(String data) {
    // Rejects any "--" in the data; for example, "a--b" throws XMLDOMException(12).
    for (int indexOfHyphen=data.indexOf('-'); indexOfHyphen!=-1; indexOfHyphen=data.indexOf('-',indexOfHyphen+1)) {
      if (data.charAt(indexOfHyphen+1)=='-') throw new XMLDOMException(XMLDOMException.BAD_XML);
    }
  }
  
  /**
   * Loads the document given as first argument and prints it, unless a
   * second argument is given.
  */
  public static void main(String argv[]) {
    if (argv.length==0) {
      System.out.println("Usage1: datachannel.xml.om.Document url");
      System.out.println("Usage2: datachannel.xml.om.Document url -nooutput");
      return;
    }
    
    Document myDocument = new Document();
    myDocument.validateOnParse=false; // switch validation off
    
    try {      
      myDocument.load(argv[0]);		
      // Any second argument suppresses printing, but the document is still parsed.
      if (argv.length==1) {
        System.out.println(myDocument.getXML()); // Get the result of the parse
      }
    } catch (XMLDOMException ex) {
      // If an exception is trown by myDocument.load() the parser encountered an ill formed document.
      ex.printStackTrace();
    }
    
    // Exits with status 0 even when loading failed.
    System.exit(0);
  }
  
  public IDOMNodeList getElementsByTagName(String tagName) {
    Vector result = new Vector();
    // "*" matches every element, starting with the document element itself.
    boolean getAllElements=tagName.equals("*");
    if (documentElement == null) return new DOMNodeList(result);
    if (getAllElements || tagName.equals(documentElement.getNodeName()))
      result.addElement(documentElement);
    ((Element) documentElement)._getElementsByTagName(result, tagName);
    return new DOMNodeList(result);
  }
  
  /**
   * This is an implementation specific method that will cause XDK4J to validate on parse or not.
   *      @return The boolean value of this flag. 
  */
  public boolean getValidateOnParse() {
    return validateOnParse;
  }
  
  /**
   * This is an implementation specific method that will cause XDK4J to validate on parse or not.
   *      @param validate True if XDK4J should validate the XML document.
  */
    public void setValidateOnParse(boolean validate) {
    validateOnParse = validate;
    // Turning validation on replaces the ID map with an empty one.
    if (validateOnParse) nodesWithID = new Hashtable();
  }
  
  /**
   * Transforms the XML document, using an XSL style sheet. 
   *      @param xslStyleSheet Root element of the style sheet.
   *      @return The resulting document.
  */
  public  String transformNode(IXMLDOMNode xslStyleSheet) {
    String output = null;
    try {
        // The sheet is flagged before the transform, and any failure is reported as a single
        // XMLDOMException.
        xslStyleSheet.setIsStyleSheet(true);
        output = XTLProcessor.transformNode(xslStyleSheet, this);
    } catch (Exception ex) {
        ex.printStackTrace();
        throw new XMLDOMException("Failed to transform the style sheet (error in the style sheet).");
    }
    return output;    
 }

  public synchronized IDOMNode cloneNode(boolean deep) {
    Document doc = new Document();
    // A shallow clone refers to the same doctype and element objects.
    doc.doctype = doctype;
    doc.documentElement = documentElement;
    if (deep) {
      // A deep clone holds a deep copy of each child node; the copies become its doctype and element.
      doc.doctype = null;
      doc.documentElement = null;
      for (int i = 0; i < childNodes.getLength(); i++) {
        doc.appendChild(childNodes.item(i).cloneNode(true));
      }
    }
    return doc;
  }
  
  /**
   * This method creates an XML document from an XML string and calls the parse method to build th result document. 
   *      @param xmlstring String containing the XML code.
   *      @return Always <tt>true</tt>; errors are thrown as exceptions.
  */
  public  boolean loadXML( String xmlstring) {
    StringReader stringReader=new StringReader(xmlstring);
    _parse(new XMLInputStream(stringReader));
    return true;
  }
  
  public IDOMNode insertBefore(IDOMNode newChild, IDOMNode refChild) {
    if (newChild==null) throw new DOMException(2);
    int childNodeType = newChild.getNodeType();
    // Only elements, comments, processing instructions, a doctype or fragments may be direct
    // children, and anything else gets DOMException(2).
    if (childNodeType != IXMLDOMNode.ELEMENT_NODE && childNodeType != IXMLDOMNode.COMMENT_NODE && childNodeType != IXMLDOMNode.PROCESSING_INSTRUCTION_NODE && childNodeType != IXMLDOMNode.DOCUMENT_TYPE_NODE && childNodeType != IXMLDOMNode.DOCUMENT_FRAGMENT_NODE) 
    {
        throw new DOMException(2);
    }
    
    if(childNodeType == IXMLDOMNode.ELEMENT_NODE) 
    {
      // A document holds at most one element child. The field is set only after the superclass
      // insert succeeds.
      if(documentElement != null) throw new DOMException(2);
      IDOMNode result = super.insertBefore(newChild,refChild);
      documentElement = (IDOMElement)newChild;
      return result;
    }
    else 
    {
      if (childNodeType == IXMLDOMNode.DOCUMENT_TYPE_NODE) 
      { 
        // Likewise, a document holds at most one doctype.
        if (doctype!=null) throw new DOMException(2);
        IDOMNode result = super.insertBefore(newChild,refChild);
        doctype =(IDOMDocumentType)newChild;
        return result;
     } //end if (childNodeType==DOCUMENT_TYPE_NODE)
      else 
      {
        return super.insertBefore(newChild,refChild);
      }
    }    
  }
  
  /**
   * This method creates an entity reference.
   *      @param name Name of the <tt>EntityReference</tt>.
   *      @return Reference to the <tt>IDOMEntityReference</tt> object. 
  */
  public IDOMEntityReference createEntityReference(String name) {
    _validateName(name);
    // Without a doctype, or with no matching entity, the reference gets a null definition.
    IDOMNode definition = doctype==null?null:doctype.getEntities().getNamedItem(name);
    return new EntityReference(name, definition, this);
  }
  
  public  String toString() {
        IDOMNode child = null;
        String childText = "";
        StringBuffer text = new StringBuffer();
        
        int nChildren = childNodes.getLength();
        for ( int i = 0; i < nChildren ; i++ )
        {
            child = childNodes.item(i);
            childText = child.toString();
            // Children with empty text add nothing, and the rest are joined with no separator.
            if ( !childText.equals("") )
                text.append( childText );
        }
        
        return( text.toString() );        
   }
   
  public IDOMNode getDoctype() {
    return doctype;
  }
 
  public IDOMElement getDocumentElement() {
    return documentElement;
  }

    /**
     * Sets the document element.
     *
     * @param documentElement The new document element.
     */
  public void setDocumentElement(IDOMElement documentElement) {
    this.documentElement=documentElement;
  }
 
  public IDOMElement createElement(String tagName) {
    _validateName(tagName);
    return new Element(tagName, this);
  }
  
  public IDOMAttribute createAttribute(String name) {
    _validateName(name);
    return new Attribute(name,this);
  }
  
  /**
   * General factory method for creating all node types.
   *      @param type The node type id.
   *      @param name The name of the default node.
   *      @param nameSpaceUri The namespace used if there is any. 
   *      @return <tt>IXMLDOMNode</tt> of the specified type.
  */
  public IXMLDOMNode createNode(int type, String name, String nameSpaceUri) {
    IXMLDOMNode newNode = null;
    
    // Text-like nodes start with empty data. Entities, documents, doctypes and notations cannot be
    // made here and give DOMException(6), while unknown ids give DOMException(8).
    switch (type) {
      case IXMLDOMNode.ELEMENT_NODE : {
        _validateName(name);
        return new Element(name, nameSpaceUri, this);
      }
      case IXMLDOMNode.ATTRIBUTE_NODE : {
        _validateName(name);
        return new Attribute(name, nameSpaceUri, this);
      }
      case IXMLDOMNode.TEXT_NODE : {
         newNode = new Text("", this);
         return newNode;
      }
      case IXMLDOMNode.CDATA_SECTION_NODE : {
        return new CDATASection("", this);
      }
      case IXMLDOMNode.ENTITY_REFERENCE_NODE : {
        _validateName(name);
        return new EntityReference(name, null, this);
      }
            case IXMLDOMNode.ENTITY_NODE :
            case IXMLDOMNode.DOCUMENT_NODE :
            case IXMLDOMNode.DOCUMENT_TYPE_NODE :
            case IXMLDOMNode.NOTATION_NODE : {
          throw new DOMException(6);
      }
      case IXMLDOMNode.PROCESSING_INSTRUCTION_NODE : {
        _validateName(name);
        return new ProcessingInstruction(name, "", this);
      }
      case IXMLDOMNode.COMMENT_NODE : {
        return new Comment("", this);
      }
      case IXMLDOMNode.DOCUMENT_FRAGMENT_NODE : {
        return new DocumentFragment(this);
      }            
      default : {        
        throw new DOMException(8);
      }
    }// End Switch
  }
  
  /**
   * This is a variant of the createNode factory with two string arguments.
   *      @param typeString The string name or number describing the type of the node.
   *      @param name The node name.
   *      @return Reference to the newly created node. 
  */
     public IXMLDOMNode createNode(String typeString, String name) {
    // Names are tried first, then the string is parsed as a number, so "1" works as well as a
    // listed type name. Any exception from the parse or from the nested createNode call ends up as
    // the same "not a valid node type" error.
    int type=nodeTypes.indexOf(typeString);
    
    if (type== -1) {
      try {
        type = new Integer(typeString).intValue();
        return createNode(type, name);
      } catch(Exception e)
      {
          throw new XMLDOMException(typeString+" is not a valid node type!");
      }
    }
    else {
      // The list is zero-based, so the name at position 0 becomes type id 1.
      return createNode(type+1, name);
    }
  }
  
  /**
   * This is a variant of the createNode factory with three string arguments.
   *      @param typeString The string name or number describing the type of the node.
   *      @param name The node name.
   *      @param nameSpaceUri The namespace used if there is any. 
   *      @return Reference to the newly created node. 
  */
  public IXMLDOMNode createNode(String typeString, String name, String nameSpaceUri) {
    int type=nodeTypes.indexOf(typeString);
    
    if (type== -1) {
      try {
        type = new Integer(typeString).intValue();
        return createNode(type, name, nameSpaceUri);
      } 
      
      catch (Exception ex) {
          throw new XMLDOMException(typeString+" is not a valid node type!");
      }
    }
    
    else {
        // As in the two-argument variant, the list position plus one is the type id.
        return createNode(type+1, name, nameSpaceUri);
    }    
  }
  
    /**
     * General factory method for creating all node types.
     *
     * @param type The node type id.
     * @param name The name of the default node.
     * @return <tt>IXMLDOMNode</tt> of the specified type.
     */
  public IXMLDOMNode createNode(int type, String name) {
    IXMLDOMNode newNode = null;
    
    switch (type)  {
      case IXMLDOMNode.ELEMENT_NODE : {
       _validateName(name);
       return new Element(name, this);
        
      }
      case IXMLDOMNode.ATTRIBUTE_NODE : {
       _validateName(name);
       return new Attribute(name, this);
      }
      case IXMLDOMNode.TEXT_NODE : {
        return new Text("",this);
      }
      case IXMLDOMNode.CDATA_SECTION_NODE : {
        return new CDATASection("", this);
      }
      case IXMLDOMNode.ENTITY_REFERENCE_NODE : {
        _validateName(name);
        // The result is the same as returning directly, since the break leads to the return below.
        newNode = new EntityReference(name, null, this);
        break;
      }
      case IXMLDOMNode.ENTITY_NODE : 
      case IXMLDOMNode.DOCUMENT_NODE : 
      case IXMLDOMNode.DOCUMENT_TYPE_NODE : 
      case IXMLDOMNode.NOTATION_NODE : {
        throw new DOMException(6);
      }
      case IXMLDOMNode.PROCESSING_INSTRUCTION_NODE : {
        _validateName(name);
        return new ProcessingInstruction(name, "", this);
      }
      case IXMLDOMNode.COMMENT_NODE : {
        return new Comment("", this);
      }
      case IXMLDOMNode.DOCUMENT_FRAGMENT_NODE : {
        return new DocumentFragment(this);
      }
      default : {
        throw new DOMException(8);
      }
    }
    return newNode;  
  }

  public Document() {
    // readyState 4 marks a new, empty document as ready.
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    readyState=IXMLDOMDocument.COMPLETED;
  }

  /**
   * Removes a child node and clears the document element or doctype if
   * the removed node was one of them.
   *
   * @param childNode The node to remove.
   * @return The removed node.
   */
  public IDOMNode removeChild(IDOMNode childNode) {
    IDOMNode result = super.removeChild(childNode);
    int childNodeType=result.getNodeType();
    
    // Removing the element or doctype clears the matching field, so a new one may be inserted
    // later.
    if (childNodeType ==IXMLDOMNode.ELEMENT_NODE) {
      documentElement=null;
    }
    if (childNodeType ==IXMLDOMNode.DOCUMENT_TYPE_NODE) doctype=null;
    return result;
  }
  
  /**
   * <tt>Document</tt> constructor that takes a
   *          <tt>String</tt> URL.
   *
   *      @param url a <tt>String</tt>
   *      URL.
   *
   */
  public Document(String url) {
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    
    this.url=url;
    readyState=IXMLDOMDocument.COMPLETED;
    
  }
  
  public Document(boolean validate) {
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    
    validateOnParse=validate;
    readyState=IXMLDOMDocument.COMPLETED;
  }
  
  public Document(boolean validate, boolean throwValidateException) {
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    
    validateOnParse=validate;
    readyState=IXMLDOMDocument.COMPLETED;
    this.throwValidateException=throwValidateException;
  }
  
  /**
   * <tt>Document</tt> constructor that takes a
   *          <tt>String</tt> URL and a
   *          <tt>boolean</tt> value indicating whether to validate on parse.
   *
   *      @param url a <tt>String</tt>
   *      URL.
   *      @param validate Whether to validate on parse.
   *
   */
  public Document(String url, boolean validate) {
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    
    this.url=url;
    validateOnParse=validate;
    readyState=IXMLDOMDocument.COMPLETED;
  }
  
  public Document(String url, boolean validate, boolean throwValidateException) {
    nodeType=IXMLDOMNode.DOCUMENT_NODE;
    nodeName="#document";
    childNodes=new XMLDOMNodeList();
    nl="NL:0";
    
    this.url=url;
    validateOnParse=validate;
    readyState=IXMLDOMDocument.COMPLETED;
    this.throwValidateException=throwValidateException;
  }
  
  final void _validateTextData(String data) {
    int indexOfHyphen = data.indexOf('-');
    if (indexOfHyphen == -1) 
    {
        return ;
    }
    throw new XMLDOMException(XMLDOMException.BAD_XML);
  }
  
  final void _validateCDataData(String data) {
    for (int indexOfRightBracket=data.indexOf(']'); indexOfRightBracket!=-1; indexOfRightBracket=data.indexOf(']', indexOfRightBracket+1)) {
      // Rejects "]]>" anywhere in the data, as in "x]]>y", while "]]" alone passes.
      if (indexOfRightBracket+2<data.length() && data.charAt(indexOfRightBracket+1)==']' && data.charAt(indexOfRightBracket+2)=='>')
        throw new XMLDOMException(XMLDOMException.BAD_XML);
    } 
  }
  
  /**
   * Creates a TextNode with a data and string value.
   *
   * @param data Text data that the textNode should receive as it's value.
   * @return A reference to the constructed textNode.
   */
  public IDOMText createTextNode(String data) {
    _validateTextData(data);
    return new Text(data, this);
  }
  
  /**
   * This is a variant of the selectNode factory where a querystring has to be specified.
   *
   * @param queryString The query string matching the query operations.
   * @return The resulting collection of nodes matching the query string.
   */
  public IXMLDOMNodeList selectNodes(String queryString) {
    Vector nodesFromQuery = new Vector();
    IXQLParser xqlParser = XQLParser.createXQLParser(); 
    IXQLQuery query = xqlParser.getQuery(queryString);
    query.setContext(this);
    if (query.consistsOfNodes()) {
      for(IDOMNode next = query.nextNode(); next!=null; next = query.nextNode()) 
      {
          nodesFromQuery.addElement(next);
      }
    }
    
    return new XMLDOMNodeList(nodesFromQuery);
  }

  public  String getURL() {
    return url;
  }

  public boolean getThrowValidateException() {
    return throwValidateException;
  }
  
  public void setThrowValidateException(boolean throwexception) {
    this.throwValidateException=throwexception;
  }

  final void _validatePIData(String data) {
    for (int indexOfQuestionMark=data.indexOf('?'); indexOfQuestionMark!=-1; indexOfQuestionMark=data.indexOf('?', indexOfQuestionMark+1)) {
      // Rejects "?>" in the data, while a trailing "?" alone passes.
      if (indexOfQuestionMark+1<data.length() && data.charAt(indexOfQuestionMark+1)=='>') throw new XMLDOMException(XMLDOMException.BAD_XML);
    }
  }
  
  public IDOMDocumentFragment createDocumentFragment() {
    return new DocumentFragment(this);
  }
  
  public IDOMComment createComment(String data) {
    _validateCommentData(data);
    return new Comment(data, this);
  }
  
  /**
   * Returns the text of the document.
   *      @return The concatenated text of the child nodes.
  */
  public  String getText() {
    return toString();
  }          
  
  public IDOMImplementation getImplementation() {
    return new DOMImplementation();
  }
}
