package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Adds nothing to Action; its output comes from the inherited execute.
 */
public class TextAction extends Action implements IXTLKeywords
{
    /**
     * Executes through the superclass.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute (xml);
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected TextAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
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
	 * Creates a new text action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static TextAction newTextAction(IXTLProcessor xtl,
                                           IXMLDOMElement xtlElement)
	{
		// Rejecting null keeps the action from ever holding a null element.
		if (xtlElement == null)
			throw new NullPointerException();
		return new TextAction(xtl, xtlElement);
	}
}
