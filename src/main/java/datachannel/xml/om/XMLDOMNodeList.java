/*
 * Backs a node list with the nodes Vector and a currentPosition cursor: reset moves it before the
 * first node, nextNode advances it and returns null past the last. A Vector passed to the
 * constructor is used as given, and _newEnum walks it without touching the cursor.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNodeList;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Node list and Node list iterator.
 */
public class XMLDOMNodeList extends DOMNodeList implements IXMLDOMNodeList
{
	public void reset()
	{
		currentPosition = -1;
	}

    public IDOMNode nextNode()
    {
        if( (nodes.size() == 0) || (currentPosition == nodes.size()-1) )
        	return null;

        return ((IDOMNode)nodes.elementAt(++currentPosition));
    }

    public XMLDOMNodeList() { nodes = new Vector(); }

    public XMLDOMNodeList(Vector v)
    {
    	nodes = (v == null) ? new Vector() : v;
    }

    public Enumeration _newEnum()
    {
        // return the internal Vector structure Enumeration
        return nodes.elements();
    }
}
