package com.tellabex.xml.xql;

class SubquerySearch extends ISearchElement
{
	SubquerySearch()
	{
		super((short)-1,"subquery");
	}

	/**
	 * Acts as a predicate: keeps the context node when the chained query finds at least one node,
	 * or, when steps follow the filter (chain 1), their results from it. A null context or no chain
	 * yields null.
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
				// the steps after the filter run from the kept node
				if(m_chains.size()>1)
				{
					ISearchElement next = (ISearchElement)m_chains.elementAt(1);
					next.setContext(m_nodeContext);
					return next.getResults();
				}
				results.addElement(m_nodeContext);
			}
		}
		return results;
	}
}
