/*
 * Adds XML-DOM behaviour to DOMNode, chiefly getXML, which turns a node into markup by its
 * nodeType and recurses through attributes and children. Most accessors return nodeValue or a
 * fixed value, and selectSingleNode and selectNodes always throw XMLDOMException. isStyleSheet
 * decides whether CRLF line breaks are placed between children.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNodeList;
import datachannel.xml.util.IXMLDataType;
import datachannel.xml.util.XMLDataType;

/**
 * Base class holding the XMLDOM specific node methods.
 */
public abstract class XMLDOMNode extends DOMNode implements IXMLDOMNode
{
	/**
	 * Returned by getXML for any node type it has no case for.
	 */
	protected String xml = "" ;
	/**
	 * When true, getXML writes children back to back with no CRLF pairs.
	 */
	protected boolean isStyleSheet=false;
	
	public void setDataType(String dataType)    {}
	
	public void setText(String what)            { nodeValue = what; }
	
	public String toString()                    { return nodeValue; }
	
	public IXMLDOMNode selectSingleNode(String str)  { throw new XMLDOMException("Invalid query context!");  }
	
	public boolean getSpecified()               { return true; }
	
    /**
     * Each attribute and child is written by calling its own getXML, so a whole subtree comes out
     * from one call on its root.
     */
    public String getXML()
    {
        IXMLDOMNode child;
        StringBuffer result = new StringBuffer();
    
        switch(nodeType)
        {
          case ELEMENT_NODE:
            int nAttributes = attributes.getLength();
            int nChildren = childNodes.getLength();
            IXMLDOMNode att = null;
            child = null;

            result.append('<');
            result.append(nodeName);

            if (nAttributes > 0)
            {
                for(int i = 0; i < nAttributes; ++i)
                {
                    att = (IXMLDOMNode)attributes.item(i);
                    result.append(' ');
                    result.append(att.getXML());
                }
            }

            // Whenever getDataType is non-null the children are not walked; the content is
            // getNodeTypedValue().toString(), by default nodeValue, giving <name
            // attrs>value</name>.
            if (getDataType() != null)
            {
                result.append('>');
                result.append(getNodeTypedValue().toString());
                result.append("</");
                result.append(nodeName);
                result.append('>');
            }
            else if(nChildren == 0)
                result.append("/>");
            else
            {
                // A lone text or CDATA child is written inline with no line breaks, as in
                // <a>hi</a>.
                int child0NodeType = childNodes.item(0).getNodeType();

                // if this node has only one child which is a text or a CDATA
                if (nChildren == 1 && (child0NodeType == DOMNode.TEXT_NODE || child0NodeType == DOMNode.CDATA_SECTION_NODE))
                {
                    result.append('>');
                    child = (IXMLDOMNode)childNodes.item(0);
                    result.append(child.getXML());
                    result.append("</");
                    result.append(nodeName);
                    result.append('>');
                }
                else
                {
                    result.append('>');

                    // Otherwise each child is preceded by CRLF and the closing tag is too, giving
                    // <a>CRLF<b/>CRLF<c/>CRLF</a> unless isStyleSheet is set.
                    for(int i = 0; i < nChildren; ++i)
                    {
                        if (!isStyleSheet)
                        {
                            result.append('\r');
                            result.append('\n');
                        }
                        child = (IXMLDOMNode) childNodes.item(i);
                        result.append(child.getXML());
                    }

                    if (!isStyleSheet)
                    {
                        result.append('\r');
                        result.append('\n');
                    }
                    result.append("</");
                    result.append(nodeName);
                    result.append('>');
                }
            }
            return result.toString();

          case ATTRIBUTE_NODE:
            // Written as name="value", using toString() for the value; callers put the space
            // before it.
            result.append(nodeName);
            result.append('=');
            result.append('"');
            result.append(toString());
            result.append('"');
            return result.toString();

          // nodeValue is appended as stored; no characters are replaced.
          case TEXT_NODE:
            result.append(nodeValue);
            return result.toString();

          case CDATA_SECTION_NODE:
            result.append("<![CDATA[");
            result.append(nodeValue);
            result.append("]]>");
            return result.toString() ;

          case ENTITY_REFERENCE_NODE:
            result.append('&');
            result.append(nodeName);
            result.append(';');
            return result.toString();

          // Written as <?target data?>, with the space added only when the data is non-empty, so
          // empty data gives <?target?>.
          case PROCESSING_INSTRUCTION_NODE:
            result.append("<?");
            result.append(nodeName);
            if (nodeValue.length() > 0)
            {
                result.append(' ');
                result.append(nodeValue);
            }
            result.append("?>");
            return result.toString();

          case COMMENT_NODE:
            result.append("<!--");
            result.append(nodeValue);
            result.append("-->");
            return result.toString();

          // Children are concatenated, each followed by CRLF unless isStyleSheet is set, so a
          // non-empty document's output ends with a line break.
          case DOCUMENT_NODE:
          case DOCUMENT_FRAGMENT_NODE:
            nChildren = childNodes.getLength();
            for(int i = 0; i < nChildren; ++i)
            {
                child = (IXMLDOMNode) childNodes.item(i);
                result.append(child.getXML());
                if (!isStyleSheet)
                {
                    result.append('\r');
                    result.append('\n');
                }
            }
            return result.toString();

          default:
    	    return xml;
        }
    }
    
    /** PUBLIC ACCESS METHODS **/
    public String getNodeStringType()
    {
    	// Node type constants start at 1 while the table starts at 0, so ELEMENT_NODE maps to
    	// entry 0.
    	return IXMLDOMNode.nodeTypeStrings[nodeType-1];
    }
    
    public boolean getIsStyleSheet()            { return isStyleSheet; }
    
    public void setIsStyleSheet(boolean b)      { isStyleSheet = b; }
    
    /**
     * Wraps nodeValue as a PCDATA typed value; getXML prints it for elements whose data type is
     * non-null.
     */
    public XMLDataType getNodeTypedValue()
    {
    	return new XMLDataType(IXMLDataType.XML_PCDATA, nodeValue);
    }
    
    public void setNodeTypedValue(XMLDataType node)   {}
    
    public String getPrefix()                   {	return "";	}
    
    public IXMLDOMNodeList selectNodes(String str)  { throw new XMLDOMException("Invalid query context!"); }
    
    public IXMLDOMNode getDefinition()          { return null; }
    
    public String getNamespace()                {	return "";	}
    
    public String getBaseName()                 { return nodeName; }
    
    public String transformNode(IXMLDOMNode ss) { return null;	}
    
    public String getText()                     { return nodeValue; }
    
    /**
     * Always gives the PCDATA entry of the table, which routes elements in getXML to the
     * typed-value branch whenever that entry is non-null.
     */
    public String getDataType()		            { return IXMLDataType.dataTypes[IXMLDataType.XML_PCDATA];  }
}
