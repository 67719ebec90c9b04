/*
 * Actions are compiled from their stylesheet element, then executed per context node.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMNode;

/**
 * Interface for an action.
 */
public interface IAction
{
	public IActionList getInnerActions();
    public void execute (IXMLDOMNode xml);
    public void compile ();
}
