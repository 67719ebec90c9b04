/*
 * Base class for objects that wrap a DOM element. The element is stored by initFromDescriptor,
 * which both the element constructor and the static loaders call. The loaders find elements by tag
 * name, create an object of a named class by reflection for each match, and pass the match to that
 * object's initFromDescriptor. Subclasses supply createDescriptor to build an element in a given
 * document.
 */
package com.alsalia.xml;

import com.tellabex.xml.XMLUtils;
import com.ibm.xml.parser.TXElement;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractXMLBean {

	protected Element m_element;
	
	public AbstractXMLBean()
	{
		m_element = null;
	}

	/**
	 * Goes through initFromDescriptor, so a subclass override of it runs during construction.
	 */
	public AbstractXMLBean(Element element)
	{
		initFromDescriptor(element);
	}

	// abstract methods...
	public abstract Element createDescriptor(Document doc);

	public Element getElement()
	{
		return m_element;
	}

	// utilities...
	protected static Enumeration getXMLObjects(Element e, String tagName, String className)
	{
		return getXMLObjectsVector(e, tagName, className, true).elements();
	}

	protected static Enumeration getXMLObjects(Element e, String tagName, String className, boolean recursive)
	{
		return getXMLObjectsVector(e, tagName, className, recursive).elements();
	}

	protected static Vector getXMLObjectsVector(Element e, String tagName, String className)
	{
		return getXMLObjectsVector(e, tagName, className, true);
	}

	/**
	 * With recursive set, getElementsByTagName collects matching descendants at any depth in
	 * document order; otherwise only direct children are taken. Each match except e itself becomes
	 * a new className instance made with its no-argument constructor, and the result keeps that
	 * order.
	 */
	protected static Vector getXMLObjectsVector(Element e, String tagName, String className, boolean recursive)
	{
		Vector mList = new Vector();
		Vector nList = new Vector();

		if (recursive == false)
		{
			for (Enumeration enumeration = XMLUtils.getChildrenWithTagName(e,tagName); enumeration.hasMoreElements();)
			{
				nList.addElement(enumeration.nextElement());
			}
		}
		else
		{
			NodeList tList = e.getElementsByTagName(tagName);
			int lSize = tList.getLength();
			for (int l = 0; l < lSize; l++)
			{
				nList.addElement(tList.item(l));
			}
		}

		if (nList != null)
		{
			// Returning here when nothing matches means className is never loaded, so an unknown
			// class name fails only once some element matches.
			if (nList.size() < 1)
			{
				return mList;
			}
		} else {
			return mList;
		}

		int nSize = nList.size();
		for (int i = 0; i < nSize; i++)
		{
			Node mNode = (Node) nList.elementAt(i);

			// skip the parent element itself
			if (((TXElement) mNode).equals((TXElement) e) == false)
			{
				Object mObj = null;
				try
				{
					Class mObjClass = Class.forName(className);
					if (mObjClass != null)
					{
						mObj = mObjClass.newInstance();
					}
				} catch (Exception ce) {
					ce.printStackTrace();
					// Only the message survives; the original exception is not attached as the
					// cause.
					throw new RuntimeException(ce.getMessage());
				}

				if (mObj != null) 
				{
					if (mObj instanceof AbstractXMLBean)
					{
						((AbstractXMLBean)mObj).initFromDescriptor((Element) mNode);
						mList.addElement(mObj);
					}
					else 
					{
						throw new RuntimeException("AbstractXMLBean.getXMLObjects->Class " + className + " is not an instance of AbstractXMLBean");
					}
				}
				else 
				{
					throw new RuntimeException("AbstractXMLBean.getXMLObjects->Unable to create an object of Class " + className);
				}
			}
		}

		return mList;
	}

	// methods to be defined for classes that extend AbstractXMLBean
	public void initFromDescriptor(Element d)
	{
		m_element = d;
	}

	public void saveToDescriptor()
	{
	}

}
