package com.tellabex.persistence.jdbc;

import com.tellabex.persistence.PersistenceException;
import java.util.Collection;

import org.w3c.dom.Document;

/**
 * This interface represents the contract for a class that will parse a single
 * XML document return from the BeanPersistenceEngine, and build a collection of
 * of IVXMLFormat classes based on some implementation dependent algorithm.
 */
public abstract interface IXMLOutputHandler
{

    /**
     * Build a new collection from the passed in document.   This method will build the
     * object(s), add the object(s) to a new collection and return the collection.
     */
    public Collection handleDocument(Document aDoc) throws PersistenceException;

    /**
     * This method is passed an existing collection as well as the document.   The object(s)
     * will be added to the existing collection.
     */
    public Collection handleDocument(Document aDoc, Collection inCollection) throws PersistenceException;

}
