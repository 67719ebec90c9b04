/*
 * Selects element children by name, either directly under a node or at any depth. setContext fixes
 * the starting node, then feeds it, or each node its parent query returns, to _setContext. That
 * method appends matching element children to the result, and _setContextRecursive repeats this
 * over an element subtree. Names may be exact, "*", or the "prefix:*" and "*:basename" wildcards,
 * and only element nodes are ever added.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.util.XQLValueSet;

public class ChildrenQuery
        extends Query
{
    protected      boolean      isRecursive = false;
    /**
     * When set, the query starts from the owner document instead of the given node.
     */
    protected      boolean      isRootLevel = false;

    private int                indexOfStar    = -1;
    private int                indexOfColon   = -1;

    /**
     * Matches refNode's own children, then descends only into element children, so a recursive
     * query finds matches at every element level below the start.
     */
    final void _setContextRecursive(IDOMNode refNode)
    {
        _setContext(refNode);

        if (refNode.hasChildNodes())
        {
            IDOMNodeList    children = refNode.getChildNodes();
            int             nChildren = children.getLength();

            for (int i=0; i<nChildren;i++)
            {
                IDOMNode child = children.item(i);
                // process the elements only
                if (child.getNodeType() == IDOMNode.ELEMENT)
                    _setContextRecursive(child);
            }
        }
    }

    protected ChildrenQuery()
    {
        super();
        
        value = new XQLValueSet();
    }

    protected ChildrenQuery(IQuery parentQuery, 
                            String     nodeName, 
                            boolean    isRecursive,
                            boolean    isRootLevel)
    {
        super();

        this.parentQuery = parentQuery;
        this.nodeName    = nodeName;
        this.isRecursive = isRecursive;
        this.isRootLevel = isRootLevel;
        value = new XQLValueSet();

        indexOfStar = nodeName.indexOf('*');
        indexOfColon= nodeName.indexOf(':');
        
    }

    static public ChildrenQuery newChildrenQuery(IQuery parentQuery,
                                                 String nodeName, 
                                                 boolean isRecursive,
                                                 boolean isRootLevel)
    {
        if (nodeName == null)
            throw new XQLQueryException("Null node name!");

        return new ChildrenQuery(parentQuery, nodeName, isRecursive, isRootLevel);
    }

    public int getOperandType() { return IOperand.CHILDREN_QUERY;}

    /**
     *  Collect the matching child elements of the Document or Element node.
     */
    public void setContext(IDOMNode queryNode)
    {
        this.reset();

        // queryNode must be Document (9) or Element (1)
        int queryNodeType = queryNode.getNodeType();

        // Any other node type, such as an attribute or text node, returns right after reset with
        // no matches.
        if (queryNodeType != IDOMNode.ELEMENT &&
            queryNodeType != IDOMNode.DOCUMENT)
        {
            // no result
            return;
        }

        if (isRootLevel)
        {
            // root level queries start from the document
            context = queryNode.getNodeType() == IDOMNode.DOCUMENT ? 
                                                queryNode : 
                                                queryNode.getOwnerDocument();
        }
        else
            context = queryNode;


        if (parentQuery != null)
        {
            parentQuery.setContext(context);
            // Parent results are cast straight to IDOMNode; unlike AttributeQuery, no query
            // exception wraps the cast.
            while(parentQuery.hasMoreElements())
            {
                IDOMNode refNode = (IDOMNode)parentQuery.nextElement();

                if (isRecursive)
                    _setContextRecursive(refNode);
                else
                    _setContext(refNode);
            }
        }
        // parentQuery == null
        else
        {
            // Without a parent query all matches come from one starting node, so the result is
            // marked as one group. FilterQuery's end() then keeps only its last element.
            isGrouped = true;

            if (isRecursive)
                _setContextRecursive(context);
            else
                _setContext(context);
        }        

        ((XQLValueSet)value).setIsNodeType(true);
        size = value.size();
    }

    /**
     * Scans only the direct children of refNode and appends each matching element in document
     * order. It returns after the first pattern branch that applies.
     */
    final void _setContext(IDOMNode refNode)
    {
        IDOMNodeList    children = refNode.getChildNodes();
        int             nChildren = children.getLength();

		// The wildcard positions are recomputed from nodeName on each call. For example, "a:*"
		// gives colon 1 and star 2, selecting children with prefix "a"; "*:b" gives star 0 and
		// colon 1, selecting base name "b".
		int indexOfStar = nodeName.indexOf('*');
		int indexOfColon = nodeName.indexOf(':');


        if (nodeName.equals("*")){
			for(int i = 0; i < nChildren; i++){
				IDOMNode child = children.item(i);
			
				if (child.getNodeType() == IDOMNode.ELEMENT)	// element node
				{
					((XQLValueSet)value).addElement(child);
				}
			}
            return;
        }

        // "prefix:*" matches elements by prefix
        if (nodeName.length() > 2 && indexOfStar-1 == indexOfColon){
        	String prefix = nodeName.substring(0, indexOfColon);
			for (int i=0; i<nChildren;i++)
			{
				// A child that fails the IXMLDOMNode cast or the prefix call is skipped by the
				// empty catch rather than ending the scan.
				try{
				IXMLDOMNode child = (IXMLDOMNode)children.item(i);
				if (child.getNodeType() == IDOMNode.ELEMENT && prefix.equals(child.getPrefix()))
				{
					((XQLValueSet)value).addElement(child);
				}
				}catch(Exception e){
				}
			}
        	return;
        }
        // "*:basename" matches elements by base name
        if (nodeName.length() > 2 && indexOfStar+1 == indexOfColon){
        	String basename = nodeName.substring(indexOfColon + 1);
			for (int i=0; i<nChildren;i++)
			{
				try{
				IXMLDOMNode child = (IXMLDOMNode)children.item(i);
				if (child.getNodeType() == IDOMNode.ELEMENT && basename.equals(child.getBaseName()))
				{
					((XQLValueSet)value).addElement(child);
				}
				}catch(Exception e){
				}
			}
        	return;
        }

        // Exact match on the full node name, so "a:b" only matches children whose qualified name
        // is "a:b".
        for(int i = 0; i < nChildren; i++){
            IDOMNode child = children.item(i);

            if (child.getNodeType() == IDOMNode.ELEMENT && nodeName.equals(child.getNodeName())){
                ((XQLValueSet)value).addElement(child);
			}
        }
    }
}
