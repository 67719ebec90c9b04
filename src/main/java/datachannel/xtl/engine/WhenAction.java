package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Conditional branch whose pattern comes from ConditionalAction or, failing that, the test
 * attribute.
 */
public class WhenAction extends ConditionalAction implements IConditionalAction, IXTLKeywords
{
	/**
	 * Creates a new when action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static WhenAction newWhenAction(IXTLProcessor xtl,
                                           IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return new WhenAction(xtl, xtlElement);
	}
    /**
     * Executes this action through the superclass.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute (xml);
    }

   /**
     * Constructor: Calls the superclass constructor; falls back to the test
     * attribute when no match pattern is given.
     */
    protected WhenAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
		super(xtl, xtlElement);
		// test is read only when no match pattern was set, so match wins when both are given.
		if (matchPattern == null)
			matchPattern = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.TEST]);
		// Checked at construction, so a when element with neither attribute fails on creation.
		if (matchPattern == null)
			throw new XTLProcessException("Must specify test pattern in <xsl:when>");
    }
   /**
     * Compiles through the superclass.
     */
    public void compile()
    {
        super.compile();
    }
}
