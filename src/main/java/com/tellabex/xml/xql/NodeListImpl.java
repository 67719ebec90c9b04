/*
 * A Vector-backed DOM NodeList that the search steps build and return. merge appends another list
 * in order, skips null and keeps duplicates.
 */
package com.tellabex.xml.xql;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListImpl extends Vector implements NodeList
{

	public NodeListImpl()
	{
		super();
	}
	

    public int getLength()
	{
		return size();
	}

    public Node item(int i)
	{
		// i must lie in 0..getLength()-1, because elementAt throws outside that range.
		return (Node)elementAt(i);
	 }
	 
	 public void merge(NodeListImpl nl)
	 {
		if(nl==null)
			return;
		Enumeration e = nl.elements();
		while(e.hasMoreElements())
			{
				this.addElement(e.nextElement());
			}
	 }
}
