package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;

/**
 * Base for actions that run an XQL query against the context node.
 */
public abstract class GetItemsAction extends Action implements IGetItemsAction
{
	protected String queryString = null;
	protected IXQLQuery query = null;
    protected String orderCriterion = null;

   /**
     * Executes this action for the given context node.
     * @param xml the context node passed by the query.
     */
    public void execute (IXMLDOMNode xml)
    {
        super.execute(xml);
    }

   /**
     * Called from a subclass to initialize it.
     */
    public void compile()
    {
		super.compile();
	}
	/**
	 * Builds the query from the match or select attribute ("*" by default)
	 * and sorts it by the order-by attribute, if given.
	 */
	public void buildQuery(IXMLDOMNode xmlContext)
	{
		queryString = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.MATCH]);
		// match takes precedence over select. An empty match is passed on as is, while an absent
		// or empty select becomes "*".
		if (queryString == null)
		{
			queryString = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.SELECT]);
			if ((queryString == null) || (queryString.length () == 0))
				queryString = "*";
		}
        orderCriterion = xtlElement.getAttribute (xtlKeywords [IXTLKeywords.ORDER_BY]);
		// A new parser and query are made on each call, replacing the previous query field.
		IXQLParser xqlParser = XQLParser.createXQLParser();
		query = xqlParser.getQuery(queryString);
		query.setContext(xmlContext);
        // Sorting is skipped when the result is empty.
        if ((query.size() > 0) && (orderCriterion != null))
        {
            query.sort(orderCriterion);
        }
	}
}
