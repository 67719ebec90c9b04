/*
 * Holds character data for a Text node in nodeValue and edits it by rebuilding that string,
 * checking offsets against the current length before slicing. The createText factory checks the
 * parent's type, builds the node with the parent's owner document and hands it to
 * parent.appendChild. splitText relies on that factory whenever the node has a parent.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMText;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

/**
 * A node with Text type.
 */ 
public class Text extends XMLDOMNode implements IXMLDOMErrors, IDOMText
{
    /**
     * Public no-argument form leaves nodeValue and ownerDocument unassigned; splitText and
     * cloneNode set the value right after using it.
     */
    public Text()
    {
        nodeName = "#text";
        nodeType = TEXT_NODE;
        childNodes = new XMLDOMNodeList();
    }

    protected Text(String theValue, IDOMDocument n)
    {
        nodeValue = theValue;
        nodeName = "#text";
        nodeType = TEXT_NODE;
        ownerDocument = n;
        childNodes = new XMLDOMNodeList();
    }

    /**
     * Cuts nodeValue at pos: this node keeps the head and a new node gets the tail, so "hello" at
     * pos 2 leaves "he" here and returns "llo". pos must lie in 0..length-1, so pos equal to the
     * length, or any pos on an empty value, throws.
     */
    public IDOMText splitText(int pos)
    {
    	if(parentNode != null && parentNode.getNodeType() == XMLDOMNode.ENTITY_REFERENCE_NODE )
    		throw new DOMException(6);
    	
        int len = nodeValue.length();
        if (pos >= 0 && pos < len) {
            String s1 = nodeValue.substring(0, pos);
            String s2 = nodeValue.substring(pos);
            // With a parent, the tail node is made through createText, so it is typed, owned by
            // the parent's document and passed to the parent's appendChild; without a parent it is
            // a bare node.
            if (parentNode != null) {
                // the new node is appended to the parent
                Text n2 = datachannel.xml.om.Text.createText(parentNode, s2);
                nodeValue = s1;
                return n2;
            }
            else {
                nodeValue = s1;
                Text n2 = new Text();
                n2.setNodeValue(s2);
                return n2;
            }
        }
        else {
            throw new DOMException(0);
        }
    }

    /**
     * Returns len characters from from, clipped to the end: "hello" with from 1, len 2 gives "el";
     * with len 10 it gives "ello"; from 5 or more gives null.
     */
    public String substringData(long from, long len)
    {
        int l = nodeValue.length();
        if ( (int)from < l) {
            if ( (int)(from + len) < l) {
                return nodeValue.substring( (int)from, (int)(from + len));
            }
            else {
                return nodeValue.substring( (int)from);
            }
        }
        else {
            return null;
        }
    }

    /**
     * index may equal the length, which appends: "abc" with index 3 and "d" gives "abcd".
     */
    public void insertData(long index, String data)
    {
        int len = nodeValue.length();
        if (index >= 0 && index <= len) {
            StringBuffer sb = new StringBuffer();
            sb.append(nodeValue.substring(0, (int)index));
            sb.append(data);
            if ( (int)index < len)
                sb.append(nodeValue.substring( (int)index));
            nodeValue = sb.toString();
        }
        else
            throw new DOMException(0);
    }

    /**
     * Removes len characters at offset, clipped to the end: "hello" with offset 1, len 2 gives
     * "hlo"; offset equal to the length leaves the value unchanged.
     */
    public void deleteData(long offset, long len)
    {
        int l = nodeValue.length();
        if (offset >= 0 && offset <= l) {
            String result = nodeValue;
            if ( (int)offset < l) {
                result = nodeValue.substring(0, (int)offset);
                if ( (int)offset + len < l) {
                    result += nodeValue.substring( (int) (offset + len));
                }
            }
            nodeValue = result;
        }
        else {
            throw new DOMException(0);
        }
    }

    public String getData() { return nodeValue; }
    public void setData(String s) { nodeValue = s; }
    public void appendData(String s) { nodeValue += s; }

    /**
     * Replaces up to len characters at offset with s: "hello" with offset 1, len 3, "X" gives
     * "hXo"; if offset plus len reaches the end, only the prefix and s remain.
     */
    public void replaceData(long offset, long len, String s)
    {
        int l = nodeValue.length();
        if (offset >= 0 && offset <= l) {
            StringBuffer sb = new StringBuffer();
            sb.append(nodeValue.substring(0, (int)offset));
            sb.append(s);
            if ( (int)(offset + len) < l)
                sb.append(nodeValue.substring( (int)offset + (int)len));
            nodeValue = sb.toString();
        }
        else
            throw new DOMException(0);
    }

    public long getLength() { return (long) nodeValue.length(); }

    /**
     * The deep flag is not read; the copy gets only nodeValue, with no owner document or parent
     * assigned here.
     */
    public synchronized IDOMNode cloneNode(boolean b)
    { Text t = new Text(); t.nodeValue = nodeValue; return t; }

    /**
     * create a text with the parameter value and insert it as a child of this parent
     * return the created Text node
     */
    public static Text createText(IDOMNode parent, String value)
    {
        if (parent == null)
            throw new XMLDOMException("Parent node cannot be null!");

        int parentType = parent.getNodeType();
        // Only element, entity reference, entity and attribute parents are accepted; every other
        // type throws before any node is made.
        if ( (parentType != XMLDOMNode.ELEMENT_NODE) && (parentType != XMLDOMNode.ENTITY_REFERENCE_NODE)
                && (parentType != XMLDOMNode.ENTITY_NODE) && (parentType != XMLDOMNode.ATTRIBUTE_NODE)) {
            throw new XMLDOMException("Wrong parent type to create a Text node!");
        }

        Text text = new Text(value, parent.getOwnerDocument());

        parent.appendChild( (IDOMNode) text);

        return text;
    }
}
