package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.om.IXQLQuery;

/**
 * Interface for a pattern conditional action.
 */
public interface IConditionalAction extends IAction
{
	/**
	 * TemplateAction, Action and DefaultAction call this first and skip execute when it returns
	 * false.
	 */
	public boolean matches (IDOMNode node, IXQLQuery query);
	public IXQLQuery getQueryToMatch();
}
