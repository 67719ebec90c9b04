/*
 * Compiles a query string once through XQLFactory into a chain of steps, then runs that chain from
 * a given node. Each step stores its context in a field, so execute is synchronized to keep
 * concurrent runs of one Query from overwriting each other's contexts.
 */
package com.tellabex.xml.xql;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Query
{ 
	ISearchElement m_compiledSearch;
	
	/**
	 * A null query leaves m_compiledSearch null. A failed compile throws
	 * IllegalArgumentException.
	 */
	public Query(String Query1)
	{
		m_compiledSearch=null;
		if(Query1!=null)
		{
			ISearchElement tmp = null;

			try
			{
				XQLFactory xf = new XQLFactory();
				m_compiledSearch = xf.compile(Query1);
				if(m_compiledSearch==null)
					throw new IllegalArgumentException("Compilation failed: "+Query1);
			}
			catch(IOException e)
			{
				throw new IllegalArgumentException("IO Exception: "+e);
			}
		}
	}
		
	public synchronized NodeList execute(Node context)
	{
		// This needs a Query built from a non-null string. The result is whatever the first step
		// returns, which can be null.
		m_compiledSearch.setContext(context);
		NodeList results = m_compiledSearch.getResults();
		return results;
	}
}
