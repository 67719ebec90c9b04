/*
 * Matches the context's direct children by node type and name pattern. It returns those children
 * or, when a next step exists, that step's results from each match, concatenated in document
 * order.
 */
package com.tellabex.xml.xql;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

 class ElementSearch extends ISearchElement
{
	
	ElementSearch(short node_type, String node_value)
	{
		super(node_type,node_value);
	}
	
	NodeListImpl getResults()
	{
		// A null context yields null, which merge in a calling step skips.
		if(m_nodeContext==null)
			return null;
		NodeListImpl results = new NodeListImpl();
		NodeList children = m_nodeContext.getChildNodes();
		for(int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			// The factory only passes ELEMENT_NODE, so text and comment children never match
			// there.
			if(child.getNodeType()==m_nodeType)
			{
				if(m_nodeValue.equals(child.getNodeName()))
				{
					if(m_chains.size()>0)
					{
						ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
						chain.setContext(child);
						results.merge(chain.getResults());
					}
					else
						results.addElement(child);
				}
			}
		}
		return results;
	}
}
