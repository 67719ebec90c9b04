/*
 * Builds a JSP tag library description from a parsed DOM document. The constructor hands the
 * document to processDocument, which walks the children of the taglib root and sends each element
 * to a process method chosen by its tag name. Library-level methods write the inherited
 * TagLibraryInfo fields directly. processTag gathers a tag's children into locals and then appends
 * a TagInfo to m_tags, which is copied into the inherited tags array at the end. Leaf readers
 * share one pattern: normalize the element, require a first child that is text, and return its raw
 * data. Any structural problem stops the build with SaTagLibraryException.
 */
package TorreNo.servlet.jsp.tagext;

import TorreNo.SaAppLookup;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Extension of  the   javax.servlet.jsp.tagext.TagLibraryInfo  class to
 * offer  a  taglib descriptor implementation
 * which  parses  an input DOM document to build the taglib info tree
 */
public class SaTagLibraryInfoDoc extends TagLibraryInfo
{
//	Instance attributes:
	protected			java.util.Vector m_tags = new java.util.Vector();
//	Lazily resolved TagExtraInfo class:
	static Class tagExtraInfoClass;
/**
 * Class constructor
 */
public SaTagLibraryInfoDoc(String prefix, String uri, org.w3c.dom.Document doc) throws
    SaTagLibraryException
{
    // The prefix and the caller's URI are stored first; the descriptor's own uri element, if
    // present, later replaces the URI through processURI. If processDocument throws, the exception
    // leaves the constructor and no instance is returned.
    super(prefix, uri);
    //  The following call will initialze the superclass's data structures
    processDocument(doc);
}
/**
 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the call
 * can sit inside the expression that lazily fills tagExtraInfoClass.
 */
static Class classForName (String className) {
	try { return Class.forName (className); }
    catch (ClassNotFoundException x) {
        throw new NoClassDefFoundError (x.getMessage());
    }
}//classForName
/**
 * Diagnostic dump to standard output: the node's name, numeric type and value, then the table of
 * DOM node type codes so the printed type can be matched by eye. A null node prints only a marker
 * line.
 */
protected void debugNode(Node node)
{
    if (node != null)
    {
	    System.out.println("\nnode name: " + node.getNodeName());
	    System.out.println("node type: " + node.getNodeType());
	    System.out.println("node value: " + node.getNodeValue());
    	System.out.println("\nNODE TYPE TABLE");
    	System.out.println("Node.ATTRIBUTE_NODE = " + Node.ATTRIBUTE_NODE);
    	System.out.println("Node.CDATA_SECTION_NODE = " + Node.CDATA_SECTION_NODE);
    	System.out.println("Node.COMMENT_NODE = " + Node.COMMENT_NODE);
    	System.out.println("Node.DOCUMENT_FRAGMENT_NODE = " + Node.DOCUMENT_FRAGMENT_NODE);
    	System.out.println("Node.DOCUMENT_NODE = " + Node.DOCUMENT_NODE);
    	System.out.println("Node.DOCUMENT_TYPE_NODE = " + Node.DOCUMENT_TYPE_NODE);
    	System.out.println("Node.ELEMENT_NODE = " + Node.ELEMENT_NODE);
    	System.out.println("Node.ENTITY_NODE = " + Node.ENTITY_NODE);
    	System.out.println("Node.ENTITY_REFERENCE_NODE = " + Node.ENTITY_REFERENCE_NODE);
    	System.out.println("Node.NOTATION_NODE = " + Node.NOTATION_NODE);
    	System.out.println("Node.PROCESSING_INSTRUCTION_NODE = " + Node.PROCESSING_INSTRUCTION_NODE);
    	System.out.println("Node.TEXT_NODE = " + Node.TEXT_NODE);
	    System.out.println("");
    }
    else
    {
        System.out.println("\nNull node");
    }
}
/**
 * Returns the trimmed text of a comment inside an attribute element, which becomes that
 * attribute's description; unlike the element readers here, this value is trimmed.
 */
protected String processAttributeInfo(Comment node) throws
    SaTagLibraryException
{

    String info = null;
    if (node != null)
	{
        info = node.getData().trim();
    }
    else
	{
        throw new SaTagLibraryException("The comment node is null");
    }
    return info;
}//processAttributeInfo
/**
 * normalize() merges adjacent text nodes so the first child carries the whole text. An empty
 * element fails with the 'child node' message, and one that starts with a comment or nested
 * element fails with 'child text node'. Surrounding whitespace is kept, so <name> id </name>
 * yields " id ".
 */
protected String processAttributeName(Element node) throws
    SaTagLibraryException
{
    String name = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            name = textNode.getData();
        }
        else
		{
            throw new SaTagLibraryException("The 'name' node does not have the required " + "child text node");
        }
    }
    else
	{
        throw new SaTagLibraryException("The 'name' node does not have the required " + "child node");
    }
    return name;
}//processAttributeName
/**
 * Same reading pattern as processAttributeName for the bodycontent element; the raw text is
 * returned without being checked against any set of allowed values.
 */
protected String processBodyContent(Element node) throws
    SaTagLibraryException
{
    String bodycontent = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
    {
        if (childNode.getNodeType() == Node.TEXT_NODE)
	    {
            Text textNode = (Text) childNode;
            bodycontent = textNode.getData();
        }
        else
		{
            throw new SaTagLibraryException("The 'bodycontent' node does not have the required " + "child text node");
        }
    }
    else
	{
        throw new SaTagLibraryException("The 'bodycontent' node does not have the required " + "child node");
    }
    return bodycontent;
}
protected void processDocument(org.w3c.dom.Document doc) throws
    SaTagLibraryException
{
    // The root must be named taglib. The error message uses getURI(), which here is still the
    // constructor's URI because no uri element has been read yet.
    Element root = doc.getDocumentElement();

    if (root == null || !root.getTagName().equals("taglib"))
	{
        throw new SaTagLibraryException("The XML document at '" + this.getURI() +
            "' is not a valid taglib");
    }
	else
	{
        // Only element children are dispatched; whitespace text and comments between them are
        // skipped. Element order does not matter, except that a later uri element overwrites an
        // earlier one.
        NodeList nodeList = root.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0)
		{
            for (int index = 0; index < nodeList.getLength(); index++)
			{
                Node node = nodeList.item(index);
                if (node.getNodeType() == Node.ELEMENT_NODE)
				{
                    Element element = (Element) node;
                    String name = element.getTagName();
                    if (name.equals("tlibversion"))
					{
                        processTagLibraryVersion(element);
                    }
					else if (name.equals("jspversion"))
					{
                        processJSPVersion(element);
                    }
					else if (name.equals("shortname"))
					{
                        processShortName(element);
                    }
					else if (name.equals("uri"))
					{
                        processURI(element);
                    }
					else if (name.equals("info"))
					{
                        processInfo(element);
                    }
					else if (name.equals("tag"))
					{
                        processTag(element);
                    }
					else
					{
                        // Any element name outside the six known ones aborts the whole library;
                        // for example, a description element is rejected here.
                        throw new SaTagLibraryException("Encountered an unknown element of " + "type '" + name + "'");
                    }
                } //if( node.getNodeType() == Node.ELEMENT_NODE )
            } //for( int index = 0; index < nodeList.getLength(); index++ )
        } //if( nodeList != null && nodeList.getLength() > 0 )
        // The Vector is copied into a typed array because the inherited tags field is a TagInfo
        // array. A taglib with no tag element is rejected rather than given an empty array.
        if (m_tags.size() > 0)
		{
            super.tags = new TagInfo[m_tags.size()];
            for (int index = 0; index < tags.length; index++)
			{
                super.tags[index] = (TagInfo) m_tags.elementAt(index);
            }
        }
        else
		{
            throw new SaTagLibraryException("No 'tag' elements found in taglib");
        }
    } //if( root == null )
} //processDocument( Document src )
/**
 * A non-null inherited info field means an earlier info element already set it, so a second one is
 * rejected; otherwise the usual text-reading pattern stores the raw text.
 */
protected void processInfo(Element node) throws
    SaTagLibraryException
{
    if (super.info == null)
	{
        node.normalize();
        Node childNode = node.getFirstChild();
        if (childNode != null)
		{
            if (childNode.getNodeType() == Node.TEXT_NODE)
			{
                Text textNode = (Text) childNode;
                super.info = textNode.getData();
            }
            else
			{
                throw new SaTagLibraryException("The 'info' node does not have the required " + "child text node");
            }
        }
        else
		{
            throw new SaTagLibraryException("The 'info' node does not have the required " + "child node");
        }
    }
    else
	{
        throw new SaTagLibraryException("Multiple 'info' nodes defined for document");
    }
}//processInfo
/**
 * Same once-only check and text reading as processInfo, storing the raw jspversion text.
 */
protected void processJSPVersion(Element node) throws
    SaTagLibraryException
{
    if (super.jspversion == null)
    {
        node.normalize();
        Node childNode = node.getFirstChild();
        if (childNode != null)
		{
            if (childNode.getNodeType() == Node.TEXT_NODE)
		    {
                Text textNode = (Text) childNode;
                super.jspversion = textNode.getData();
            }
            else
			{
                throw new SaTagLibraryException("The 'jspversion' node does not have the required " + "child text node");
            }
        }
        else
		{
            throw new SaTagLibraryException("The 'jspversion' node does not have the required " + "child node");
        }
    }
    else
	{
        throw new SaTagLibraryException("Multiple 'jspversion' nodes defined for document");
    }
}//processJSPVersion
/**
 * Returns the tag's name text, raw and untrimmed; detecting a second name element is left to
 * processTag.
 */
protected String processName(Element node) throws
    SaTagLibraryException
{
    String name = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            name = textNode.getData();
        }
        else
		{
            throw new SaTagLibraryException("The 'name' node does not have the required " + "child text node");
        }
    }
    else
	{
        throw new SaTagLibraryException("The 'name' node does not have the required " + "child node");
    }
    return name;
}//processName
/**
 * Returns true only when the text is exactly "true" or "yes". The comparison is case-sensitive and
 * untrimmed, so "TRUE" or " true " both give false.
 */
protected boolean processRequired(Element node) throws
    SaTagLibraryException
{
    boolean required = false;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            String requiredValue = textNode.getData();
            required = requiredValue.equals("true") || requiredValue.equals("yes");
        }
        else
        {
            throw new SaTagLibraryException("The 'required' node does not have the required " + "child text node");
        }
    }
    else
	{
        throw new SaTagLibraryException("The 'required' node does not have the required " + "child node");
    }
    return required;
}//processRequired
/**
 * Same rule as processRequired for rtexprvalue: only the exact texts "true" and "yes" give true.
 */
protected boolean processRunTimeExpressionValue(Element node) throws
    SaTagLibraryException
{
    boolean rtexprvalue = false;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            String valueValue = textNode.getData();
            rtexprvalue = valueValue.equals("true") || valueValue.equals("yes");
        }
        else
		{
            throw new SaTagLibraryException("The 'rtexprvalue' node does not have the required " + "child text node");
        }
    }
    else
	{
        throw new SaTagLibraryException("The 'rtexprvalue' node does not have the required " + "child node");
    }
    return rtexprvalue;
}
/**
 * Once-only, like processInfo, storing the raw shortname text.
 */
protected void processShortName(Element node) throws
    SaTagLibraryException
{
    if (super.shortname == null)
	{
        node.normalize();
        Node childNode = node.getFirstChild();
        if (childNode != null)
		{
            if (childNode.getNodeType() == Node.TEXT_NODE)
			{
                Text textNode = (Text) childNode;
                super.shortname = textNode.getData();
            }
            else
			{
                throw new SaTagLibraryException("The 'shortname' node does not have the required " + "child text node");
            }
        }
        else
		{
            throw new SaTagLibraryException("The 'shortname' node does not have the required " + "child node");
        }
    }
    else
	{
        throw new SaTagLibraryException("Multiple 'shortname' nodes defined for document");
    }
} //processShortName( Element node )
protected void processTag(Element node) throws
    SaTagLibraryException
{
    // Each single-valued child is guarded by a null check on its local, so a repeat is rejected.
    // Attribute children may repeat and are gathered in document order.
    String name = null;
    String tagclass = null;
    TagExtraInfo teiClass = null;
    String bodycontent = null;
    String info = null;
    java.util.Vector attrInfos = new java.util.Vector();
    NodeList nodeList = node.getChildNodes();
    if (nodeList != null && nodeList.getLength() > 0)
	{
        for (int index = 0; index < nodeList.getLength(); index++)
		{
            Node anode = nodeList.item(index);
            if (anode.getNodeType() == Node.ELEMENT_NODE)
			{
                Element element = (Element) anode;
                String nodeName = element.getTagName();
                if (nodeName.equals("name"))
				{
                    if (name == null)
					{
                        name = processName(element);
                    }
					else
					{
                        throw new SaTagLibraryException("Multiple 'name' nodes defined for 'tag' element");
                    }
                }
				else if (nodeName.equals("tagclass"))
				{
                    if (tagclass == null)
					{
                        tagclass = processTagClass(element);
                    }
					else
					{
                        throw new SaTagLibraryException("Multiple 'tagclass' nodes defined for 'tag' element");
                    }
                }
				else if (nodeName.equals("teiclass"))
				{
                    // After a successful call teiClass is non-null, because processTagExtraInfo
                    // either returns an instance or throws; the null check therefore spots a
                    // second teiclass.
                    if (teiClass == null)
					{
                        teiClass = processTagExtraInfo(element);
                    }
					else
					{
                        throw new SaTagLibraryException("Multiple 'teiclass' nodes defined for 'tag' element");
                    }
                }
				else if (nodeName.equals("bodycontent"))
				{
                    if (bodycontent == null)
					{
                        bodycontent = processBodyContent(element);
                    }
					else
					{
                        throw new SaTagLibraryException("Multiple 'bodycontent' nodes defined for 'tag' element");
                    }
                }
				else if (nodeName.equals("info"))
				{
                    if (info == null)
					{
                        info = processTagInfo(element);
                    }
					else
					{
                        throw new SaTagLibraryException("Multiple 'info' nodes defined for 'tag' element");
                    }
                }
			    else if (nodeName.equals("attribute"))
			    {
                    // Each attribute child is parsed fully here, so an error inside one attribute
                    // aborts the tag and the whole library.
                    SaTagAttributeInfo attrInfo = processTagAttributeInfo(element);
                    attrInfos.addElement(attrInfo);
                }
				else
				{
                    throw new SaTagLibraryException("Encountered an unknown element of " + "type '" + nodeName + "'");
                }
            } //if( anode.getNodeType() == Node.ELEMENT_NODE )
        } //for( int index =0; index < nodeList.getLength(); index++ )
    } //if( nodeList != null && nodeList.getLength() > 0 )
	// name is checked before tagclass, so a tag lacking both reports the missing name.
	if (name != null)
	{
        if (tagclass != null)
		{
            if (bodycontent == null)
			{
                // A tag without a bodycontent element gets the value "JSP".
                bodycontent = "JSP";
            } //if( bodycontent == null )
            TagAttributeInfo[] atinfos;
            // With no attribute children, the array passed on is null rather than empty.
            if (attrInfos.size() > 0)
			{
                atinfos = new SaTagAttributeInfo[attrInfos.size()];
                for (int index = 0; index < atinfos.length; index++)
				{
                    atinfos[index] = (SaTagAttributeInfo) attrInfos.elementAt(index);
                }
            }
            else
			{
                atinfos = null;
            }
			// The tag is bound to this library instance; info and teiClass may still be null here.
			TagInfo tagInfo = new TagInfo(name, tagclass, bodycontent, info, this, teiClass, atinfos);
            m_tags.addElement(tagInfo);
        }
        else
		{
            throw new SaTagLibraryException("Required element 'tagclass' not defined for 'tag' element");
        }
    } //if( name != null )
	else
	{
        throw new SaTagLibraryException("Required element 'name' not defined for 'tag' element");
    }
} //processTag( Element node )
protected SaTagAttributeInfo processTagAttributeInfo(Element node) throws
    SaTagLibraryException
{
	// name is required and may appear once. required and rtexprvalue start as false and may
	// repeat, with the last occurrence winning.
	String name = null;
	boolean required = false;
	boolean rtexprvalue = false;
	String attrInfo = null;
	SaTagAttributeInfo tagAttrInfo = null;

    NodeList nodeList = node.getChildNodes();
    if (nodeList != null && nodeList.getLength() > 0)
	{
        for(int index = 0; index < nodeList.getLength(); index++)
		{
        	Node anode = nodeList.item(index);
        	if (anode.getNodeType() == Node.ELEMENT_NODE)
			{
            	Element element = (Element) anode;
            	String nodeName = element.getTagName();
				if (nodeName.equals("name"))
				{
                	if (name == null)
                	{
                    	name = processAttributeName(element);
                	}
					else
					{
                    	throw new SaTagLibraryException("Multiple 'name' nodes defined for 'attribute' element");
                	}
                }
				else if (nodeName.equals("required"))
				{
                	required = processRequired(element);
                }
				else if (nodeName.equals("rtexprvalue"))
				{
                	rtexprvalue = processRunTimeExpressionValue(element);
                }
                else
				{
                	throw new SaTagLibraryException("Encountered an unknown element of " + "type '" + nodeName + "'");
                }
            } //if( anode.getNodeType() == Node.ELEMENT_NODE )
        	// Comment children supply the attribute's description; with several comments, the last
        	// one overwrites the earlier ones.
        	if (anode.getNodeType() == Node.COMMENT_NODE)
			{
            	Comment comment = (Comment) anode;
            	attrInfo = processAttributeInfo(comment);
        	}
        } //for( int index =0; index < nodeList.getLength(); index++ )
    } //if( nodeList != null && nodeList.getLength() > 0 )
	if (name != null )
	{
    	// The type argument is always the empty string, because this reader accepts no child
    	// element that could supply a type.
    	tagAttrInfo = new SaTagAttributeInfo(name, required, rtexprvalue, "", attrInfo);
    }
	else
	{
       throw new SaTagLibraryException("Required element 'name' not defined for 'attribute' element");
    }
    return tagAttrInfo;
}//processTagAttributeInfo

/**
 * Returns the raw tag handler class name; unlike teiclass, this class is not loaded or checked
 * while the descriptor is read.
 */
protected String processTagClass(Element node)
    throws SaTagLibraryException
{
    String tagclass = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            tagclass = textNode.getData();
        }
        else
        {
            throw new SaTagLibraryException("The 'tagclass' node does not have the required " + "child text node");
       }
    }
	else
	{
        throw new SaTagLibraryException("The 'tagclass' node does not have the required " + "child node");
    }
    return tagclass;
}//processTagClass
/**
 * Loads the named class, checks that it is a TagExtraInfo subclass and creates it with its
 * no-argument constructor, so a broken helper class surfaces while the descriptor is read.
 */
protected TagExtraInfo processTagExtraInfo(Element node) throws
    SaTagLibraryException
{
    TagExtraInfo teiClass = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            // The class name is used untrimmed, so whitespace around it in the element makes
            // loading fail.
            String teiClassName = textNode.getData();
            try
			{
				SaServletInvokerApp appInvoker = (SaServletInvokerApp) SaAppLookup.SaGetCurrentApp();
				Class iClass;
				// Inside the server the class comes from the current web application's class
				// loader, so classes packaged with that application are found. Outside it,
				// Class.forName uses the loader of this class.
				if( WebAppUtils.isWebApp() ){
					iClass = Class.forName(teiClassName, true,
						appInvoker.getWebAppClassLoaderFactory().getWebAppClassLoader(
							appInvoker.getWebAppName()) );
				}
				else{
                	iClass = Class.forName(teiClassName);
				}
                // tagExtraInfoClass is resolved on first use and then cached in the static field
                // for all instances. The subclass check runs before instantiation, so a wrong
                // class is reported before any object is created.
                if( !(tagExtraInfoClass != null ?
					tagExtraInfoClass : (tagExtraInfoClass = classForName("javax.servlet.jsp.tagext.TagExtraInfo"))).isAssignableFrom(iClass))
				{
                    throw new SaTagLibraryException("The 'teiclass' class '" + teiClassName + "' does not extend TagExtraInfo");
                }
            	try
				{
                	teiClass = (TagExtraInfo) iClass.newInstance();
            	}catch (Throwable instantiationException)
				{
                   	throw new SaTagLibraryException("The 'teiclass' class '" + teiClassName + "' could not be instantiated");
                }
            }catch(Throwable classNotFounMoneException)
			{
                // This outer catch takes every Throwable from the block, including the two
                // SaTagLibraryExceptions thrown inside it, so all of them reach the caller with
                // the 'could not be loaded' message.
                throw new SaTagLibraryException("The 'teiclass' class '" + teiClassName + "' could not be loaded");
            }
        }
        else
		{
            throw new SaTagLibraryException("The 'teiclass' node does not have the required " + "child text node");
        }
    }
	else
	{
        throw new SaTagLibraryException("The 'teiclass' node does not have the required " + "child node");
    }
    return teiClass;
} //processTagExtraInfo
protected String processTagInfo(Element node) throws
    SaTagLibraryException
{
    // Returns a tag's raw info text; a second info element inside the same tag is caught by
    // processTag.
    String info = null;
    node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            info = textNode.getData();
        }
        else
		{
            throw new SaTagLibraryException("The 'info' node does not have the required " + "child text node");
        }
    }
	else
	{
        throw new SaTagLibraryException("The 'info' node does not have the required " + "child node");
    }
    return info;
}//processTagInfo
protected void processTagLibraryVersion(Element node) throws
    SaTagLibraryException
{
    // Once-only, like processInfo, storing the raw tlibversion text.
    if (super.tlibversion == null)
	{
        node.normalize();
        Node childNode = node.getFirstChild();
        if (childNode != null)
		{
            if (childNode.getNodeType() == Node.TEXT_NODE)
			{
                Text textNode = (Text) childNode;
                super.tlibversion = textNode.getData();
            }
            else
			{
                throw new SaTagLibraryException("The 'tlibversion' node does not have the required " + "child text node");
            }
		}
        else
		{
            throw new SaTagLibraryException("The 'tlibversion' node does not have the required " + "child node");
        }
    }
    else
{
        throw new SaTagLibraryException("Multiple 'tlibversion' nodes defined for document");
    }
}//processTagLibraryVersion
protected void processURI(Element node) throws
    SaTagLibraryException
{
	// Unlike the other library-level fields, there is no once-only check. Each uri element
	// replaces the inherited uri, including the value passed to the constructor.
	node.normalize();
    Node childNode = node.getFirstChild();
    if (childNode != null)
	{
        if (childNode.getNodeType() == Node.TEXT_NODE)
		{
            Text textNode = (Text) childNode;
            super.uri = textNode.getData();
        }
        else
		{
            throw new SaTagLibraryException("The 'uri' node does not have the required " + "child text node");
        }
    }
	else
    {
        throw new SaTagLibraryException("The 'uri' node does not have the required " + "child node");
    }
}//processURI
}
