package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.parser.XQLParser;

/**
 * Writes the text of a single node. It overrides buildQuery, so no "*" default and no order-by
 * apply.
 */
public class ValueOfAction extends GetItemsAction implements IXTLKeywords
{
	/**
	 * Creates a new value-of action.
	 * @param xtl base processor
	 * @param xtlElement &lt;xsl:...&gt; element node
	 * with attributes specifying parameters of an xtl action
	 * @return new action
	 */
	public static ValueOfAction newValueOfAction(IXTLProcessor xtl,
                                                 IXMLDOMElement xtlElement)
	{
		if (xtlElement == null)
			throw new XTLProcessException("Null pointer.");
		return  new ValueOfAction(xtl, xtlElement);
	}
    /**
     * Writes the text of the first query result, or of the context node
     * if no query is given.
     */
    public void execute (IXMLDOMNode xml)
    {
        buildQuery(xml);
        // No match or select attribute: the context node's own text is written.
        if (query == null)
        {
            xtl.append (xml.getText());
            return;
        }
        // The query matched nothing, so nothing is written.
        if (query.size() == 0)
        {
            return;
        }
        // Only the first result is used. select "a" on a node with three a children writes the
        // first one's text.
        IXMLDOMNode node = (IXMLDOMNode)query.next();
        xtl.append(node.getText());
    }

   /**
     * Constructor: Sets the reference to the parent Processor.
     */
    protected ValueOfAction (IXTLProcessor xtl, IXMLDOMElement xtlElement)
    {
        this.xtl = xtl;
        this.xtlElement = xtlElement;
    }
   /**
     * Nothing to compile.
     */
    public void compile()
    {
    }
   	/**
   	 * An absent or empty match and select leave query unset, so execute falls back to the context
   	 * node.
   	 */
   	public void buildQuery(IXMLDOMNode xmlContext)
    {
        queryString = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.MATCH]);
        if (queryString == null)
            queryString = xtlElement.getAttribute(xtlKeywords[IXTLKeywords.SELECT]);
        if ((queryString != null) && (queryString.length() > 0))
        {
            IXQLParser xqlParser = XQLParser.createXQLParser();
            query = xqlParser.getQuery(queryString);
            query.setContext(xmlContext);
        }
    }
}
