package com.tellabex.persistence.xml;

import TorreNo.SaDebug;

import com.tellabex.persistence.PersistenceException;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Designed to act as a default XML Document -> object tranformer.</p>
 *
 * <p>An outputClass is paired with the XML root element name of a single object. Each
 * element of the output document with that name is turned into a new instance of the
 * output class.</p>
 *
 * @see IXMLOutputHandler
 */
public class XMLOutputHandler implements IXMLOutputHandler
{
	private Class m_outputClass;
	private String m_rootElement;

	/**
	 * Obtains the class that will process the XML output document into persistent objects.
	 * @return A Class that implements the IVXMLFormat interface.
	 */
	public Class getOutputClass()
	{
		return m_outputClass;
	}

	/**
	 * Obtains that XML Tag name identify a new output object.
	 * @see #setRootElement(String)
	 * @return name of XML Tag for a single object.
	 */
	public String getRootElement()
	{
		return m_rootElement;
	}

	/**
	 * Translates an output XML document into the objects that you are expected to be returned.
	 * Every element below the document element whose name is the root element is translated.
	 *
	 * @param aDoc XML Document received from the VXML stack
	 * @return collection of objects as processed from the document, empty collection
	 * if no objects, null if there is no document or no output class.
	 */
	public Collection handleDocument(Document aDoc)
		throws com.tellabex.persistence.PersistenceException {
		return handleDocument(aDoc, new ArrayList());
	}

	/**
	 * Translates an output XML document into the objects that you are expected to be returned.
	 * Every element below the document element whose name is the root element is translated.
	 *
	 * @param aDoc XML Document received from the VXML stack
	 * @param inCollection collection available to include translated objects.
	 * @return collection of objects as processed from the document, empty collection
	 * if no objects, null if there is no document or no output class.
	 */
	public Collection handleDocument(Document aDoc, Collection inCollection)
		throws com.tellabex.persistence.PersistenceException {
		SaDebug.log(
			this,
			"handleDocument",
			"entering: aDoc=" + aDoc);

		// if there is no output doc or the output class is undefined,
		// then return null.
		if (aDoc == null)
		{
			// Null, not an empty collection, signals that the document cannot be handled. A
			// document with no root element instead returns inCollection unchanged.
			return null;
		}

		if (m_outputClass == null)
		{
			return null;
		}


		// empty collection
		Element element = aDoc.getDocumentElement();
		if(element == null){
			return inCollection;
		}

		// collect all elements named after the root element.
		NodeList nl = element.getElementsByTagName(m_rootElement);

		SaDebug.log(
			this,
			"handleDocument",
			"got " + nl.getLength() + " children of type " + m_rootElement);

		Node node = null;
		for (int ii = 0, nnl = nl.getLength(); ii < nnl; ii++)
		{
			node = nl.item(ii);
			// getElementsByTagName returns matching descendants at any depth in document order. A
			// name of "*" matches every element, and this test then turns none of them into
			// objects.
			if (node.getNodeName().equals(m_rootElement))
			{
				try
				{
					// The output class needs an accessible no-argument constructor. Instantiation
					// failures are logged and that element is skipped. A class not implementing
					// IVXMLFormat fails the cast uncaught, and a PersistenceException from
					// fromNode stops the whole loop.
					IVXMLFormat xmlObj = (IVXMLFormat) m_outputClass.newInstance();
					xmlObj.fromNode(node);
					inCollection.add(xmlObj);
				}
				catch (IllegalAccessException ia)
				{
					ia.printStackTrace();
				}
				catch (InstantiationException ie){
					System.out.println("Warning: element " + ii + " failed object parse.");
					SaDebug.log("Warning: element " + ii + " failed object parse.", ie);
				}
			}
			else
			{
				SaDebug.log("Warning: element " + ii + " not handled.");
			}
		}

		return inCollection;
	}

	/**
	 * Sets the XML class to be instantiated for the output document. This class must implement
	 * the IVXMLFormat interface.
	 *
	 * @param aClass Output class for the vxml handler.
	 */
	public void setOutputClass(Class aClass)
	{
		// Not validated here. The class is checked only when it is instantiated and cast in
		// handleDocument.
		m_outputClass = aClass;
	}

	/**
	 * Sets the XML Tag name for a new object.
	 * @param newEleName name of the xml tag for a new object.
	 */
	public void setRootElement(String newEleName)
	{
		m_rootElement = newEleName;
	}
}
