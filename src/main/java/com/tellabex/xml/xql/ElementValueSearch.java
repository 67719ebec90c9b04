/*
 * Keeps the context node alone when its whole text content fits the value pattern, for example
 * "12*" against text "12.50". Otherwise the result is an empty list.
 */
package com.tellabex.xml.xql;

class ElementValueSearch extends ISearchElement
{
	ElementValueSearch(String node_value)
	{
		super((short)-1,node_value);
	}

	NodeListImpl getResults()
	{
		if(m_nodeContext == null)
			return null;
		NodeListImpl results = new NodeListImpl();
		if(m_nodeValue.equals(m_nodeContext.getTextContent()))
			results.addElement(m_nodeContext);
		return results;
	}
}
