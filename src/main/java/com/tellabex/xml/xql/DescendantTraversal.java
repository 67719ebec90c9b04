/*
 * Walks every node below the context depth-first, in document order, and gathers what the next
 * step returns with each of those nodes as its context. The nodes handed on start at the context's
 * children; the context itself is not one of them. With no next step the result is empty.
 */
package com.tellabex.xml.xql;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DescendantTraversal extends ISearchElement
{
	DescendantTraversal()
	{
		super((short)-1,"traversal");
	}

	NodeListImpl getResults()
	{
		NodeListImpl results = new NodeListImpl();
		getResultsRec(m_nodeContext,results,0);
		return results;
	}

	NodeListImpl getResultsRec(Node base_node, NodeListImpl results,int indentl)
	{
		NodeListImpl possibleResults = null;
		NodeList children = base_node.getChildNodes();
		String indent=null;
		{
			StringBuffer sb=new StringBuffer();
			for(int j=0;j<indentl;j++)
				sb.append(" ");
			indent = new String(sb);
		}
		for(int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			if(m_chains.size()>0)
			{
				ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
				chain.setContext(child);
				possibleResults = chain.getResults();
				// merge ignores a null result from the next step.
				results.merge(possibleResults);
			}
			// Recursing after the child's own step keeps results in pre-order.
			getResultsRec(child,results,indentl+1);
		}
		return results;
	}
}
