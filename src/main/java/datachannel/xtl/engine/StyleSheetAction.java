package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

import java.util.Enumeration;

/**
 * Top-level action. The first element child must be a template and becomes the only inner action;
 * later templates go to the processor.
 */
public class StyleSheetAction extends Action implements IXTLKeywords
{
	IAction rootTemplate = null;
    
    /**
     * Executes the root template.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute (xml);
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected StyleSheetAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtl = xtl;
        this.xtlElement = xtlElement;
    }
    /**
     * Compiles the root template and builds the other templates.
     */
    public void compile()
    {
	    // process the top level templates
   	    int nChild;
        // Null when the stylesheet has no language attribute.
        scriptLanguage = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.LANGUAGE]);
        IDOMNodeList children = xtlElement.getChildNodes();
        int nChildren = children.getLength();
   	    for(nChild=0; nChild<nChildren; nChild++)
   	    {
            IXMLDOMNode xtlChild = (IXMLDOMNode)children.item(nChild);
            int nodeType = xtlChild.getNodeType();
            String baseName = xtlChild.getBaseName();
            // Only element children count; text and comment nodes between templates are ignored.
            if(nodeType == IXMLDOMNode.ELEMENT)
			{   // element nodes
	    		if (rootTemplate == null) //no root template yet
				{
					// The first element child of any kind must be a template. Only its base name
					// is checked; the match attribute is not read.
					if (!baseName.equals(xtlKeywords[IXTLKeywords.TEMPLATE]))
						throw new XTLProcessException("Syntax error, expected '<xsl:template match=\"/\">'.");
					rootTemplate = TemplateFrame.newTemplateFrame(xtl, (IXMLDOMElement)xtlChild);
					// innerActions holds only the root frame. Other templates never enter this
					// list.
					innerActions = new ActionList();
					innerActions.addAction(rootTemplate);
					// Only the root frame is compiled here; the other templates are passed to
					// buildTemplate.
					rootTemplate.compile();
				}
				else if (baseName.equals(xtlKeywords[IXTLKeywords.DEFINE_TEMPLATE_SET]))
				{
					IDOMNodeList xtlTemplates = ((IXMLDOMElement)xtlChild).getChildNodes();
					for (Enumeration e = xtlTemplates.toEnum(); e.hasMoreElements();)
					{
						// non-element children are skipped
						try
						{
							// A non-element child fails this cast and is skipped by the empty
							// catch. Exceptions from buildTemplate are passed on to the caller.
							IXMLDOMElement templateElement = (IXMLDOMElement)e.nextElement();
							String sTemplateBaseName = templateElement.getBaseName();
							if(sTemplateBaseName.equals(xtlKeywords[IXTLKeywords.TEMPLATE]))
							{
								xtl.buildTemplate(templateElement);
							}
						}
						catch (ClassCastException ex)
						{
						}
					}
				}
				else if (baseName.equals(xtlKeywords[IXTLKeywords.TEMPLATE]))
				{
					// Any other element after the root template is ignored.
					xtl.buildTemplate((IXMLDOMElement)xtlChild);
				}
			}
   	    }
    }
	/**
	 * Creates a new stylesheet action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static StyleSheetAction newStyleSheetAction(IXTLProcessor xtl,
                                                       IXMLDOMElement xtlElement)
	{
		// Unlike most factories here, a null element raises XTLProcessException rather than
		// NullPointerException.
		if (xtlElement == null)
			throw new XTLProcessException("Null pointer.");
		return new StyleSheetAction(xtl, xtlElement);
	}
}
