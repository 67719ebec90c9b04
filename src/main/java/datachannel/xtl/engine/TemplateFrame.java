package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Frame for the stylesheet's root template, created by StyleSheetAction. execute and compile both
 * go straight to Action.
 */
public class TemplateFrame extends Action implements IXTLKeywords
{
    
    /**
     * Executes the template through the superclass.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute (xml);
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected TemplateFrame (IXTLProcessor xtl, IXMLDOMElement xtlElement)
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
	 * Creates a new template frame.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static TemplateFrame newTemplateFrame(IXTLProcessor xtl,
                                                 IXMLDOMElement xtlElement)
	{
		// Rejecting null keeps the frame from ever holding a null element.
		if (xtlElement == null)
			throw new NullPointerException();
		return new TemplateFrame(xtl, xtlElement);
	}
}
