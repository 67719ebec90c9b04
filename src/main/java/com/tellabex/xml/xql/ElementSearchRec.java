/*
 * Searches all descendants of the context, at any depth, for nodes of the given type whose name
 * fits the pattern. It returns the matches in pre-order or, when a next step exists, that step's
 * results from each match.
 */
package com.tellabex.xml.xql;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ElementSearchRec extends ISearchElement
{
	ElementSearchRec(short m_nodeType,String node_name)
	{
		super(m_nodeType,node_name);
	}

	NodeListImpl getResults()
	{
		return getResultsRec(m_nodeContext,0);
	}

	NodeListImpl getResultsRec(Node base_node, int indentl)
	{
		StringBuffer indent=new StringBuffer();
		// A null node yields null, which the merge in the parent call ignores.
		if(base_node==null)
			return null;
		for(int k=0; k<indentl; k++)
			indent.append(" ");
		NodeListImpl results = new NodeListImpl();
		NodeListImpl possibleResults = null;
		NodeList children = base_node.getChildNodes();
		for(int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			if(m_chains.size()>0)
			{
				ISearchElement chain = (ISearchElement)m_chains.elementAt(0);
				chain.setContext(child);
				// The next step runs from every child, but its results are kept only for children
				// that match.
				possibleResults = chain.getResults();
				if(m_nodeType==child.getNodeType() && m_nodeValue.equals(child.getNodeName()))
				{
					{
						results.merge(possibleResults);
					}
				}
			}
			else
			{
				if(m_nodeType==child.getNodeType() && m_nodeValue.equals(child.getNodeName()))
				{
					results.addElement(child);
				}
			}
			// The subtree is searched whether or not the child matched, so nested matches all
			// appear: an item inside an item yields both, outer first.
			results.merge(getResultsRec(child,indentl+1));
		}
		return results;
	}
}
