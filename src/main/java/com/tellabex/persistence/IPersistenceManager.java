package com.tellabex.persistence;

import java.util.Collection;

import java.util.Hashtable;

/**
 * Abstraction of a persistence layer to be used by objects.
 */

public interface IPersistenceManager {

    /**
     * Maps an element name to the class used for it.
     */
    public Class addElementToClassMapping(String elementName, Class elementClass);

    /**
     * Deletes the specified object from the persistence store.
     *
     * @param object <code>IPersistable</code> to delete
     * @exception PersistenceException
     */
    void delete(IPersistable object) throws PersistenceException;

    /**
     * Deletes any related child objects to the specified object using
     * cascading deletes.
     *
     * @param object <code>IPersistable</code> to delete children of
     * @exception PersistenceException
     */
    void deleteRelated(IPersistable object) throws PersistenceException;

    /**
     * Executes the named SQL. The SQL is an arbitary SQL statement that
     * is parsed and processed by the persistence manager. The SQL
     * statement must contain any necessary parameters. For example,
     * "delete from students where status = '20'"
     *
     * @param sqlName name of SQL to execute
     * @param dUT object used to build parameters from
     * @exception PersistenceException
     */
    void execute(String sqlName, IPersistable dUT) throws PersistenceException;

    /**
     * Returns the persisted object corresponding to the specified object.
     *
     * @param object <code>IPersistable</code> to retrieve
     * @return object retrieved from persistence store
     * @exception PersistenceException
     */
    IPersistable find(IPersistable object) throws PersistenceException;

    /**
     * Inserts the specified object to persistence store.
     *
     * @param object <code>IPersistable</code> to insert
     * @exception PersistenceException
     */
    void insert(IPersistable object) throws PersistenceException;

    /**
     * Inserts any related child objects of the specified object using
     * cascading inserts.
     *
     * @param object <code>IPersistable</code> to insert children of
     * @exception PersistenceException
     */
    void insertRelated(IPersistable object) throws PersistenceException;

    /**
     * Executes the named query. The query is an arbitary SQL query
     * statement that is parsed and processed by the persistence manager.
     * The SQL query statement must contain any necessary parameters.
     * For example, "select * from students where status = '20'"
     *
     * @param queryName the name of the query to be executed
     * @param object <code>IPersistable</code> to retrieve the SQL for
     * @exception PersistenceException
     */
    Collection query(String queryName, IPersistable object) throws PersistenceException;

    /**
     * Executes the named query. The query is an arbitary SQL query
     * statement that is parsed and processed by the persistence manager.
     * The SQL query statement should contain any necessary search criterea as
     * parameters.  For example, "select * from students where
     * status = '20'".
     *
     * @param queryName the name of the query to be executed
     * @param params a <code>Hashtable</code> list of parameters for the query
     * @param resultClass class for objects to be contained in the result
     * @exception PersistenceException
     */
    Collection query(String queryName,
                     Hashtable params,
                     Class resultClass)
        throws PersistenceException;

    /**
     * Updates the specified object in the persistence store.
     *
     * @param object <code>IPersistable</code> to update
     * @exception PersistenceException
     */
    void update(IPersistable object) throws PersistenceException;

    /**
     * Updates any related child objects of the specified object using
     * cascading updates.
     *
     * @param object <code>IPersistable</code> to update children of.
     * @exception PersistenceException
     */
    void updateRelated(IPersistable object) throws PersistenceException;
}
