/*
 * Climbs parent links from the context to the topmost node reached, and starts the next step
 * there. A query beginning with '/' therefore gives the same result from any node of the same
 * tree.
 */
package com.tellabex.xml.xql;

import org.w3c.dom.Node;

class DocumentContextSpecifier extends ISearchElement
{
	
	DocumentContextSpecifier()
	{
		super((short)-1,"/");
	}
	
	NodeListImpl getResults()
	{
		if(m_nodeContext==null)
			return null;
		Node parent = m_nodeContext.getParentNode();
		Node lastParent = m_nodeContext;
		// Attributes have no DOM parent, so from an attribute the climb stops at the attribute
		// itself.
		while(parent!=null)
		{
			lastParent = parent;
			parent = parent.getParentNode();
		}
		if(m_chains.size()>0)
		{
			ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
			chain.setContext(lastParent);
			return chain.getResults();
		}
		// With no chain, the root itself is returned.
		NodeListImpl results = new NodeListImpl();
		results.addElement(lastParent);
		return results;
	}
}
