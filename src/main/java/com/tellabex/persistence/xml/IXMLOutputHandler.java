package com.tellabex.persistence.xml;

import com.tellabex.persistence.PersistenceException;
import java.util.Collection;

import org.w3c.dom.Document;

/**
 * <p>Called by the {@link com.tellabex.persistence.xml.VXMLPersistenceManager}
 * to translate output xml into objects of interest. </p>
 *
 * @see VXMLPersistenceManager
 * @see XMLOutputHandler
 */
public interface IXMLOutputHandler {
	/**
	 * Translates an output XML document into the objects that you are expected to be returned.
	 *
	 * @param aDoc XML Document received from the VXML stack
	 * @return collection of objects as processed from the document, empty collection
	 * if no objects, null if xml not capable of being handled.
	 */
	public Collection handleDocument(Document aDoc)
		throws com.tellabex.persistence.PersistenceException;

	/**
	 * Translates an output XML document into the objects that you are expected to be returned.
	 *
	 * @param aDoc XML Document received from the VXML stack
	 * @param inCollection collection available to include translated objects.
	 * @return collection of objects as processed from the document, empty collection
	 * if no objects, null if xml not capable of being handled.
	 */
	public Collection handleDocument(Document aDoc, Collection inCollection)
		throws com.tellabex.persistence.PersistenceException;

}
