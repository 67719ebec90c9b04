/*
 * Selects attribute nodes by name from a context node, from each node a parent query returns, or
 * from those nodes and all their descendants when recursive. setContext picks the starting nodes
 * and hands each one to _setContext. That method matches the attributes of one node against the
 * name pattern and appends hits to the shared result set. Patterns are an exact name, "*",
 * "prefix:*" or "*:basename".
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.util.XQLValueSet;

public class AttributeQuery
    extends Query
{
        protected boolean      isRecursive = false;

    /**
     * Positions of '*' and ':' in nodeName, or -1, fixed at construction and used by _setContext
     * to tell the wildcard forms apart.
     */
    private int                indexOfStar    = -1;
    private int                indexOfColon   = -1;

    /**
     * Matches refNode and then recurses into every child, whatever its node type; nodes without an
     * attribute map add nothing.
     */
    final void _setContextRecursive(IDOMNode refNode)
    {
        _setContext(refNode);

        if (refNode.hasChildNodes())
        {
            IDOMNodeList    subRefNodes = refNode.getChildNodes();
            IDOMNode        subRefNode;
            int             nChildren = subRefNodes.getLength();

            for (int i=0; i<nChildren;i++)
            {
                subRefNode = subRefNodes.item(i);
                _setContextRecursive(subRefNode);
            }
        }
    }

    protected AttributeQuery(IQuery parentQuery, 
                             String nodeName, 
                             boolean isRecursive)
    {
        super();
        
        this.parentQuery = parentQuery;
        this.nodeName    = nodeName;
        this.isRecursive = isRecursive;
        value = new XQLValueSet();

        indexOfStar = nodeName.indexOf('*');
        indexOfColon= nodeName.indexOf(':');
        
    }

    public int getOperandType() { return IOperand.ATTRIBUTE_QUERY;}

    static public AttributeQuery newAttributeQuery(IQuery parentQuery,
                                                   String nodeName, 
                                                   boolean isRecursive)
    {
        if (nodeName == null)
            throw new XQLQueryException("Null node name!");

        return new AttributeQuery(parentQuery, nodeName, isRecursive);
    }

    final void _setContext(IDOMNode refNode)
    {
        IDOMNamedNodeMap    attributes = refNode.getAttributes();
        if (attributes == null)
            return;		// nothing to do here.

        int             nAttribute = attributes.getLength();

		// For "*" every attribute is appended at once. With no attributes the name falls through
		// to the exact-name loop, which then adds nothing.
		if (nodeName.equals("*") && nAttribute > 0){
			((XQLValueSet)value).append(attributes.toVector());
			return;
		}

        // "prefix:*" matches attributes by prefix
        if (nodeName.length() > 2 && indexOfStar-1 == indexOfColon){
        	String prefix = nodeName.substring(0, indexOfColon);
			for (int i=0; i<nAttribute;i++)
			{
				try{
				IXMLDOMNode att = (IXMLDOMNode)attributes.item(i);
				if (att.getNodeType() == IDOMNode.ATTRIBUTE && prefix.equals(att.getPrefix()))	// attribute node
				{
					((XQLValueSet)value).addElement(att);
				}
				}catch(Exception e){
				}
			}
        	return;
        }
        // "*:basename" matches attributes by base name
        if (nodeName.length() > 2 && indexOfStar+1 == indexOfColon){
        	String basename = nodeName.substring(indexOfColon + 1);
			for (int i=0; i<nAttribute;i++)
			{
				try{
				IXMLDOMNode att = (IXMLDOMNode)attributes.item(i);
				if (att.getNodeType() == IDOMNode.ATTRIBUTE && basename.equals(att.getBaseName()))	// attribute node
				{
					((XQLValueSet)value).addElement(att);
				}
				}catch(Exception e){
				}
			}
        	return;
        }


        for (int i=0; i<nAttribute;i++)
        {
            IDOMNode att = attributes.item(i);

			String attName = att.getNodeName();

            if (att.getNodeType() == IDOMNode.ATTRIBUTE && nodeName.equals(attName))	// attribute node
            {
                ((XQLValueSet)value).addElement(att);
            }
        }
    }
    
    public void setContext(IDOMNode contextNode)
    {
        this.reset();

        context = contextNode;

        if (parentQuery != null)
        {
            parentQuery.setContext(context);
            IDOMNode refNode = null;
            while(parentQuery.hasMoreElements())
            {
                try { 
                	refNode = (IDOMNode)parentQuery.nextElement(); 
                }
                catch(ClassCastException e) { 
                	// A parent result that is not a DOM node, such as a string value, stops
                	// evaluation with this query exception.
                	throw new XQLQueryException("Invalid context for Attribute query"); }

                if (isRecursive)
                    _setContextRecursive(refNode);
                else
                    _setContext(refNode);
            }
        }
        // parentQuery is null
        else
        {
            if (isRecursive)
                _setContextRecursive(context);
            else
                _setContext(context);
        }

        ((XQLValueSet)value).setIsNodeType(true);
        size = value.size();
    }
}
