package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.om.IXQLQuery;

/**
 * Interface for a pattern conditional action.
 */
public interface IConditionalAction extends IAction
{
	/**
	 * TemplateAction calls this first and skips execute when it returns false.
	 */
	public boolean matches (IDOMNode node, IXQLQuery query);
	public IXQLQuery getQueryToMatch();
}
