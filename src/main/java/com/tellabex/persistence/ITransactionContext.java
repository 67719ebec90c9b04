package com.tellabex.persistence;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface providing support for simple transaction management.
 */

public interface ITransactionContext {

    /**
     * Begins a new transaction.
     *
     * @exception SQLException throws if a <code>SQLException</code> occurs
     */
    public void begin() throws SQLException;

    /**
     * Commits the current transaction. A transaction must have been previously
     * started by calling <code>begin()</code>.
     *
     * @exception SQLException throws if a <code>SQLException</code> occurs
     */
    public void commit() throws SQLException;

    /**
     * Returns the current <code>Connection</code> associated with this
     * transaction.
     *
     * @return current <code>Connection</code> associated with this transaction
     * @see setConnection
     */
    public Connection getConnection();

    /**
     * Returns the <code>Connection</code> for the given id.
     *
     * @param id identifies the requested connection of the current transaction.
     * @return <code>Connection</code> for the requested connection
     * @exception SQLException if a <code>SQLException</code> occured
     */
    public Connection getConnection(String id) throws SQLException;

    /**
     * Determines if currently in a transaction.
     *
     * @return <code>true</code> if in a transaction, <code>false</code> otherwise.
     * @exception SQLException if a <code>SQLException</code> occured
     */
    public boolean inTransaction() throws SQLException;

    /**
     * Rollsback the current transaction. A transaction must have been previously
     * started by calling <code>begin()</code>.
     *
     * @exception SQLException if a <code>SQLException</code> occured
     */
    public void rollback() throws SQLException;

    /**
     * Sets the current <code>Connection</code> associated with this
     * transaction.
     *
     * @param con <code>Connection</code> to use
     * @see getConnection
     */
    public void setConnection(Connection con);
}
