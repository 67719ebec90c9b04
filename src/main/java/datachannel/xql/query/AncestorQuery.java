/*
 * Finds, for a context node, the nearest ancestor that a wrapped query can reach. setContext
 * collects the context's ancestors from the parent upward. It runs the wrapped query from each of
 * them in that order and keeps the first node returned that is itself one of those ancestors, so
 * at most one node is stored. Grouping is fixed off and sorting does nothing.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.parser.XQLParseException;
import datachannel.xql.util.XQLValueSet;

import java.util.Enumeration;
import java.util.Vector;

public class AncestorQuery
    extends Query
{
    /**
     * Query run from each ancestor; each node it returns is tested for membership in the ancestor
     * list.
     */
    IQuery queryInAncestor = null;
    protected AncestorQuery(IQuery queryInAncestor)
    {
        super();
        
        value = new XQLValueSet();
        this.queryInAncestor = queryInAncestor;
    }


    static public AncestorQuery newAncestorQuery(IQuery queryInAncestor)
    {
        // A null inner query is refused here, since setContext calls it without a check.
        if (queryInAncestor == null)
            throw new XQLQueryException("Null parameter!");

        return new AncestorQuery(queryInAncestor);
    }

    public boolean getIsGrouped() { return false;}
    public void setIsGrouped(boolean b) {}

    public int getOperandType() { return IOperand.ANCESTOR_QUERY;}

    public void sortValue(String orderCriterion)
    {
    }

    public void setContext(IDOMNode descendant)
    {
        this.reset();
        context = descendant;

        IDOMNode ancestor;
        Vector ancestors = new Vector();
        ancestor = context.getParentNode();
        while (ancestor != null)
        {
            ancestors.addElement(ancestor);
            ancestor = ancestor.getParentNode();
        }

        // check if one ancestor can qualify the query.
        boolean                 stop = false;
        Enumeration             ancestorsEnum = ancestors.elements();

        ancestors.addElement(context.getOwnerDocument()); // the owner document is checked last.
        
        // The Vector enumeration reads the live list, so the owner document added after it was
        // created is still visited. stop ends the outer loop once a match is stored.
        while ( !stop && ancestorsEnum.hasMoreElements())
        {
            IDOMNode refNode = (IDOMNode)ancestorsEnum.nextElement();
            queryInAncestor.setContext(refNode);
            while ( queryInAncestor.hasMoreElements())
            {
                // ancestor in reach?
                IDOMNode nearest = null;
                try { 
                	nearest = (IDOMNode)queryInAncestor.nextElement(); 
                }
                catch(ClassCastException e) { 
                	throw new XQLParseException("Invalid ancestor query in the context."); }
                
                if (ancestors.contains(nearest))
                {
                    ((XQLValueSet)value).addElement(nearest);
                    // we can stop now!
                    stop = true;
                    break;
                }
            }
        }

        ((XQLValueSet)value).setIsNodeType(true);
        size = value.size();
    }
    
    public String getNodeName(){
    	return null;
    }
}
