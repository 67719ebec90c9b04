package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Conditional action with its pattern taken from ConditionalAction. Unlike WhenAction, there is no
 * fallback to a test attribute.
 */
public class IfAction extends ConditionalAction implements IConditionalAction, IXTLKeywords
{
    /**
     * Executes this action through the superclass.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute (xml);
    }

   /**
     * Constructor: Calls the superclass constructor; a match pattern is required.
     */
    protected IfAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
		super(xtl, xtlElement);
		// Checked in the constructor, so a missing pattern fails when the action is created,
		// before compile.
		if (matchPattern == null)
			throw new XTLProcessException("Must specify match pattern in <xsl:if>");
    }
   /**
     * Compiles through the superclass.
     */
    public void compile()
    {
        super.compile();
    }
	/**
	 * Creates a new if action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
	public static IfAction newIfAction(IXTLProcessor xtl,
                                       IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return new IfAction(xtl, xtlElement);
	}
}
