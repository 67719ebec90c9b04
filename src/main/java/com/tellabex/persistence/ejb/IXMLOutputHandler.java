package com.tellabex.persistence.ejb;

import com.tellabex.persistence.PersistenceException;
import java.util.Collection;

import org.w3c.dom.Document;

/**
 * Turns the output document of a persistence operation into result objects. In XMLOutputHandler, a
 * null document or an unset output class gives null, not an empty collection.
 */
public interface IXMLOutputHandler {


    /**
     * This method Handles XML in the form of a DOM Document.
     * @param aDoc The Document to be handled.
     * @return Collection The results that the operation produces
     */
     Collection  handleDocument(Document aDoc) throws PersistenceException;

    /**
     * This method Handles XML in the form of a DOM Document.  The passed
     * Collection is populated with the objects created from the returned XML.
     * @param aDoc The Document to be handled.
     * @param inCollection The Collection to be populated
     * @return Collection The collection of the populated results
     */
     Collection  handleDocument(Document aDoc, Collection inCollection) throws PersistenceException;
}
