package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Interface for an action that queries items.
 */
public interface IGetItemsAction extends IAction
{
	/**
	 * Called at execute time, because the query's context is the current node.
	 */
	public void buildQuery(IXMLDOMNode xmlContext);
}
