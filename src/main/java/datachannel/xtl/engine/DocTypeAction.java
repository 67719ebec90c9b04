package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Writes a <!DOCTYPE> declaration. The name is required at compile time; SYSTEM and PUBLIC are
 * optional.
 */
public class DocTypeAction extends Action implements IXTLKeywords
{
    protected String name = null;
    protected String systemID = null;
    protected String publicID = null;

   /**
	 * Creates a new doctype action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
	public static DocTypeAction newDocTypeAction(IXTLProcessor xtl,
                                                 IXMLDOMElement xtlElement)
    {
	   // Rejecting null here means an action never holds a null element, which compile and execute
	   // both dereference.
	   if (xtlElement == null)
		   throw new NullPointerException();
       return  new DocTypeAction(xtl, xtlElement);
   }

   /**
     * Writes the &lt;!DOCTYPE ...&gt; declaration.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        xtl.append("<!DOCTYPE ");
        xtl.append(name);
        // Each identifier is written only when its attribute was present; PUBLIC comes first, and
        // when both are present the system literal follows it without the SYSTEM keyword.
        if (publicID != null)
        {
            xtl.append(' ');
            xtl.append(xtlKeywords[IXTLKeywords._PUBLIC]);
            xtl.append(" \"");
            xtl.append(publicID);
            xtl.append('"');
        }
        if (systemID != null)
        {
            xtl.append(' ');
            if (publicID == null)
            {
                xtl.append(xtlKeywords[IXTLKeywords._SYSTEM]);
                xtl.append(' ');
            }
            xtl.append('"');
            xtl.append(systemID);
            xtl.append('"');
        }
        // Example: name "html" with only SYSTEM "a.dtd" gives <!DOCTYPE html SYSTEM "a.dtd">
        // followed by CR LF.
        xtl.append('>');
        xtl.append('\r');
        xtl.append('\n');
    }

    /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected DocTypeAction(IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtlElement = xtlElement;
        this.xtl = xtl;
    }
    /**
     * Reads the name, SYSTEM and PUBLIC attributes; the name is required.
     */
    public void compile()
    {
        name = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.NAME]);
        // execute writes name unconditionally, so compile must run first. An absent or empty name
        // stops compilation here.
        if ((name == null) || (name.length () == 0))
            throw new XTLProcessException("Must specify 'name' in <xsl:doctype ...>");
        systemID = xtlElement.getAttribute (xtlKeywords [IXTLKeywords._SYSTEM]);
        publicID = xtlElement.getAttribute (xtlKeywords [IXTLKeywords._PUBLIC]);
    }
}
