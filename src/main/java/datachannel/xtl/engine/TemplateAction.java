package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Template body in which conditional inner actions run only when they match, and all others always
 * run, in list order.
 */
public class TemplateAction extends ConditionalAction implements ITemplateAction, IXTLKeywords
{
	/**
	 * Creates a new template action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static TemplateAction newTemplateAction(IXTLProcessor xtl,
                                                   IXMLDOMElement xtlElement)
	{
		// A null element raises XTLProcessException, not NullPointerException.
		if (xtlElement == null)
			throw new XTLProcessException("Null pointer.");
		return new TemplateAction(xtl, xtlElement);
	}
    /**
     * Executes the inner actions; conditional ones only if they match.
     */
    public void execute (IXMLDOMNode xml)
    {
		if (innerActions != null)
		{
			int nInnerActions = innerActions.getLength();
			for (int i = 0; i < nInnerActions; i++)
			{
				IAction action = innerActions.item(i);
				if (action instanceof IConditionalAction)
				{
					IConditionalAction conditional = (IConditionalAction)action;
					// Matching uses the inherited nodeToMatch and queryToMatch fields, while
					// execution uses the xml argument.
					if (conditional.matches(nodeToMatch, queryToMatch))
						conditional.execute(xml);
				}
				else
					action.execute(xml);
			}
		}
    }

   /**
     * Constructor: Calls the superclass constructor.
     */
    protected TemplateAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
		super(xtl, xtlElement);
    }
	/**
     * Reads the script language and compiles through the superclass.
     */
    public void compile()
    {
	    // script language given on the template
		scriptLanguage = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.LANGUAGE]);
		// scriptLanguage is assigned first, so it is already set when super.compile runs.
		super.compile();
    }
}
