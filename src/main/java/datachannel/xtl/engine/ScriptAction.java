package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Copies the script element's text between SCRIPT tags, with the resolved language as an
 * attribute.
 */
public class ScriptAction extends Action implements IXTLKeywords
{
    /**
     * Writes a SCRIPT element holding the script code.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        xtl.append ("<SCRIPT");
        // compile leaves scriptLanguage non-null, so this test only matters when execute runs
        // without compile.
        if (scriptLanguage != null)
        {
            xtl.append(' ');
            xtl.append(xtlKeywords[IXTLKeywords.LANGUAGE]);
            xtl.append("=\"");
            xtl.append(scriptLanguage);
            xtl.append('"');
        }
        // Example: language JScript gives <SCRIPT language="JScript"> followed by CR LF.
        xtl.append('>');
        xtl.append('\r');
        xtl.append('\n');
        //append script code
        xtl.append(xtlElement.toString());
        xtl.append('\r');
        xtl.append('\n');
        xtl.append("</SCRIPT>");
        xtl.append('\r');
        xtl.append('\n');
    }

   /**
     * Constructor: Sets the reference to the parent Processor
     * and the inherited script language.
     */
    protected ScriptAction (IXTLProcessor xtl, IXMLDOMElement xtlElement, String scriptLanguage)
    {
        // scriptLanguage is the value inherited from the enclosing template or stylesheet; compile
        // may replace it.
        this.xtlElement = xtlElement;
        this.xtl = xtl;
	    this.scriptLanguage = scriptLanguage;
    }

   /**
     * Sets the script language.
     */
    public void compile()
    {
        //the language attribute overrides the inherited language; JScript by default
        String sLanguage = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.LANGUAGE]);
        // An empty language attribute is not null, so it still overrides the inherited value and
        // is written as language="".
        if (sLanguage != null)
            scriptLanguage = sLanguage;
        if (scriptLanguage == null)
            scriptLanguage = xtlKeywords[IXTLKeywords.JSCRIPT];
    }
	/**
	 * Creates a new script action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action (if any)
	 * @return new action
	 */
    public static ScriptAction newScriptAction(IXTLProcessor xtl,
                                               IXMLDOMElement xtlElement,
                                               String scriptLanguage)
	{
		// The inherited language is passed through unchanged, and null is allowed.
		if (xtlElement == null)
			throw new NullPointerException();
		return  new ScriptAction(xtl, xtlElement, scriptLanguage);
	}
}
