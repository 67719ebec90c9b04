package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Writes an element. Its name comes from the name attribute or, if that is absent, from the
 * context element node.
 */
public class ElementAction extends Action implements IXTLKeywords
{
    protected String name = null;

    /**
     * Writes the element: attribute actions first, then the other
     * inner actions as content.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        String name = this.name;
        // 1 = element node
        if ((name == null) && (xml.getNodeType() == IXMLDOMNode.ELEMENT))
            name = xml.getNodeName();
        // A name taken from the context node is kept only for this execution of the action.
        xtl.append('<');
        xtl.append(name);
        // With no inner actions at all the output is a self-closing tag, e.g. <item/> plus CR LF.
        if (innerActions == null)
        {
            xtl.append('/');
            xtl.append('>');
            xtl.append('\r');
            xtl.append('\n');
            return;
        }
        int nInnerActions = innerActions.getLength();
        int i;
        //
        // execute attributes first
        //
        for (i = 0; i < nInnerActions; i++)
        {
            // Only the leading run of AttributeAction entries goes into the start tag. The loop
            // stops at the first other action.
            IAction action = innerActions.item(i);
            if (!(action instanceof AttributeAction))
                break;
            action.execute(xml);
        }
        // Every inner action was an attribute, so the tag is closed as empty.
        if (i == nInnerActions)
        {
            //no content, e.g. <br/>
            xtl.append('/');
            xtl.append('>');
            xtl.append('\r');
            xtl.append('\n');
            return;
        }
        xtl.append('>');
        xtl.append('\r');
        xtl.append('\n');
        //
        // execute inner actions
        //
        while (i < nInnerActions)
        {
            // Resumes at the first non-attribute action. Attribute actions found after content are
            // skipped because the start tag is already closed.
            IAction action = innerActions.item(i++);
            if (!(action instanceof AttributeAction))
                executeInner(action, xml);
        }
        xtl.append ('<');
        xtl.append ('/');
        xtl.append (name);
        xtl.append (">");
        xtl.append ('\r');
        xtl.append ('\n');
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected ElementAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtlElement = xtlElement;
        this.xtl = xtl;
    }
    /**
     * Reads the element name and compiles the inner actions.
     */
    public void compile()
    {
        name = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.NAME]);
        super.compile();
    }
	/**
	 * Creates a new element action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static ElementAction newElementAction(IXTLProcessor xtl,
                                                 IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new NullPointerException();
		return new ElementAction(xtl, xtlElement);
	}
}
