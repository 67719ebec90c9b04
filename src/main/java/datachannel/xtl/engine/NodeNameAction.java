package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Writes only the context node's name, e.g. "item" for an item element, with no line break.
 */
public class NodeNameAction extends Action implements IXTLKeywords
{
    /**
     * Writes the name of the context node.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        // Inner actions are compiled by super but are never executed here.
        xtl.append (xml.getNodeName());
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected NodeNameAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtlElement = xtlElement;
        this.xtl = xtl;
    }
    /**
     * Compiles through the superclass.
     */
    public void compile()
    {
		super.compile();
    }
	/**
	 * Creates a new node-name action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static NodeNameAction newNodeNameAction(IXTLProcessor xtl,
                                                   IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return new NodeNameAction(xtl, xtlElement);
	}
}
