package com.tellabex.xml.xql;

class SubquerySearch extends ISearchElement
{
	SubquerySearch()
	{
		super((short)-1,"subquery");
	}

	/**
	 * Acts as a predicate: keeps the context node when the chained query finds at least one node.
	 * A null context or no chain yields null.
	 */
	NodeListImpl getResults()
	{
		if(m_nodeContext == null || m_chains.size()==0)
			return null;
		NodeListImpl results = new NodeListImpl();
		NodeListImpl possibleResults = null;
		if(m_chains.size()>0)
		{
			ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
			chain.setContext(m_nodeContext);
			possibleResults = chain.getResults();
			if(possibleResults!=null && possibleResults.getLength()>0)
			{
				results.addElement(m_nodeContext);
			}
		}
		return results;
	}
}
