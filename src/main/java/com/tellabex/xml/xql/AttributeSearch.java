/*
 * Selects the context node's attributes whose names fit the name pattern, so "@*" selects all of
 * them. When a next step exists, an attribute is kept only if that step, run with the attribute as
 * its context, finds at least one node.
 */
package com.tellabex.xml.xql;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class AttributeSearch extends ISearchElement
{
	AttributeSearch(String node_value)
	{
		super(Node.ATTRIBUTE_NODE,node_value);
	}
	
	NodeListImpl getResults()
	{
		// A null context yields null rather than an empty list.
		if(m_nodeContext==null)
			return null;
		NodeListImpl results = new NodeListImpl();
		NodeListImpl possibleResults = null;
		NamedNodeMap attrMap = m_nodeContext.getAttributes();
		// Nodes with no attribute map give an empty result.
		if(attrMap==null)
				return results;
		for(int i=0; i<attrMap.getLength(); i++)
		{
			Node attr = attrMap.item(i);
			if(m_chains.size()>0)
			{
				// Example: "@id="7"" chains an ElementValueSearch, so attribute id is kept only
				// when its value is 7.
				ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
				chain.setContext(attr);
				possibleResults = chain.getResults();
				// A chain result with nodes keeps the attribute. The chain's own nodes are never
				// returned.
				if(possibleResults!=null && possibleResults.getLength()>0)
				{
					if(m_nodeValue.equals(attr.getNodeName()))
					{
						results.addElement(attr);
					}
				}
			}
			else
			{
				if(m_nodeValue.equals(attr.getNodeName()))
				{
					results.addElement(attr);
				}
			}
		}
		return results;
	}
}
