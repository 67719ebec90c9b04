/*
 * Keeps named nodes in the nodes Vector and walks them with the currentPosition cursor. reset puts
 * the cursor before the first node and nextNode advances it. The qualified lookup and removal
 * methods handle only a null namespace, passing the name to the unqualified methods; with any
 * namespace URI they return null.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNamedNodeMap;

import java.util.Enumeration;
import java.util.Vector;

/**
 * NamedNode map with iteration support.
 * @see XMLDOMNode
 * @see XMLDOMNodeList
 */
public class XMLDOMNamedNodeMap extends DOMNamedNodeMap implements IXMLDOMNamedNodeMap
{

    public void reset()
    {
    	currentPosition = -1;
    }

    public IDOMNode getQualifiedItem(String iName,String nsURI)
    {
    	if (iName == null)
    	    return null;
    	else if (nsURI == null)
    	    return getNamedItem(iName);
    	
    	// if namespace URI exists
    	return null;
    }

    public IDOMNode nextNode()
    {
        // After reset the cursor is -1, so with three nodes the calls return indices 0, 1 and 2,
        // and the next call returns null once the cursor sits on the last index.
        if( (nodes.size() == 0) || (currentPosition == nodes.size()-1) )
			return null;		

        return ((IDOMNode)nodes.elementAt(++currentPosition));
    }

    public XMLDOMNamedNodeMap() { nodes = new Vector(); }

    public XMLDOMNamedNodeMap(Vector v)
    {
    	// A supplied Vector is kept as given, not copied, so later changes to it show in the map.
    	nodes = (v == null) ? new Vector() : v;
    }

    public IDOMNode removeQualifiedItem(String iName,String nsURI)
    {
    	if (iName == null) return null;
    	
    	if (nsURI == null)	return removeNamedItem(iName);
    	
    	// if namespace URI exists
    	return null;
    }
    
    /**
     * Enumerates the backing Vector directly and neither reads nor moves the nextNode cursor.
     */
    public Enumeration _newEnum()
    {
        return nodes.elements();
    }

}
