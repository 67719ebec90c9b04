package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Writes a processing instruction whose content is the output of the inner actions.
 */
public class PIAction extends Action implements IXTLKeywords
{
    protected String name = null;

	/**
	 * Creates a new processing instruction action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static PIAction newPIAction(IXTLProcessor xtl,
                                       IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return  new PIAction(xtl, xtlElement);
	}
   /**
     * Writes the processing instruction with the output of the inner actions.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        xtl.append ("<?");
        xtl.append (name);
        // A space always follows the name, even when the inner actions write nothing. Name "foo"
        // with no content gives "<?foo ?>" plus CR LF.
        xtl.append (' ');
        super.execute (xml);
        xtl.append ("?>");
        xtl.append ('\r');
        xtl.append ('\n');
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected PIAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtlElement = xtlElement;
        this.xtl = xtl;
    }
    /**
     * Reads the target name and compiles the inner actions.
     */
    public void compile()
    {
        // The name is read before the inner actions compile. An absent name is not rejected here.
        name = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.NAME]);
        super.compile();
    }
}
