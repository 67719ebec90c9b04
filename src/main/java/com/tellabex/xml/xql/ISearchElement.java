package com.tellabex.xml.xql;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * One step of a compiled query. It is evaluated against m_nodeContext, and only m_chains element 0
 * is consulted as the next step (a filter's element 1 holds the steps after it).
 */
abstract class ISearchElement
{
	Vector m_chains;
	Node m_nodeContext;
	short m_nodeType;
	WildCardString m_nodeValue;

	ISearchElement(short node_type,String node_value)
	{
		m_chains = new Vector();
		m_nodeContext = null;
		m_nodeType = 0;
		m_nodeValue = null;
		m_nodeType = node_type;
		m_nodeValue = new WildCardString(node_value);
	}
	
	void addChain(ISearchElement e)
	{
		m_chains.addElement(e);
	}

	abstract NodeListImpl getResults();

	/**
	 * Must be called before getResults. The context is held in a field, so the step is not
	 * reentrant.
	 */
	void setContext(Node cx_node)	
	{
		m_nodeContext = cx_node;
	}

}
