package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Writes an entity reference built from the name attribute.
 */
public class EntityRefAction extends Action implements IXTLKeywords
{
    protected String name = null;

   /**
     * Writes the entity reference.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        // Example: name "amp" gives &amp; with no line break after it, unlike element and doctype
        // output.
        xtl.append ('&');
        xtl.append (name);
        xtl.append (';');
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected EntityRefAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtlElement = xtlElement;
        this.xtl = xtl;
    }
    /**
     * Reads the entity name.
     */
    public void compile()
    {
        // super.compile is not called, so any inner actions stay uncompiled. A missing name is not
        // rejected here.
        name = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.NAME]);
    }
	/**
	 * Creates a new entity reference action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static EntityRefAction newEntityRefAction(IXTLProcessor xtl,
                                                     IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return new EntityRefAction(xtl, xtlElement);
	}
}
