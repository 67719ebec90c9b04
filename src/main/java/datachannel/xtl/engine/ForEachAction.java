package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Runs the inner actions once per query result node, in query order. The order is sorted when
 * order-by is given.
 */
public class ForEachAction extends GetItemsAction implements IXTLKeywords
{
	/**
	 * Creates a new for-each action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action
	 * @return new action
	 */
	public static ForEachAction newForEachAction(IXTLProcessor xtl,
                                                 IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return  new ForEachAction(xtl, xtlElement);
	}
     /**
     * Runs the query and executes the inner actions for each query result.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        // The query is rebuilt on every execution because its context is the current node.
        super.buildQuery(xml);
        if (query == null)
        {
            return;
        }
        if (query.size() == 0)
        {
            return;
        }
        if (innerActions != null)
        {
            // Each result node becomes the context node for the inner actions. A null from next()
            // ends the loop.
            for (IXMLDOMNode node = (IXMLDOMNode) query.next();
                 node != null;
                 node = (IXMLDOMNode) query.next())
            {
                super.execute(node);
            }
        }
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected ForEachAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtl = xtl;
        this.xtlElement = xtlElement;
    }
    /**
     * Compiles the inner actions.
     */
    public void compile()
    {
        // No query is built at compile time; it depends on the context node passed to execute.
        super.compile();
    }
}
