package com.tellabex.persistence;

import java.sql.ResultSet;

/**
 * Interface supported by persistable objects that need to be persisted using JDBC.
 */

public interface IJDBCFormat {

    /**
     * Sets the internal data members from a JDBC <code>ResultSet</code>.
     *
     * @param rs <code>ResultSet</code> containing one row to set internal members with.
     * @see ResultSet
     */
    public void fromResultSet(ResultSet rs);

    /**
     * Returns the SQL <code>DELETE</code> statement for this object. All column names
     * in the statement MUST be surrounded by {}.
     * <br><br>
     * Example:<br>
     * <code>DELETE FROM TblCustomer WHERE {CustomerId} = ?</code>
     *
     * @return <code>String</code> containing a SQL <code>DELETE</code> statement.
     */
    public String getDeleteSQL();

    /**
     * Returns the SQL <code>INSERT</code> statement for this object. All column names
     * in the statement MUST be surrounded by {}.
     * <br><br>
     * Example:<br>
     * <code>INSERT INTO TblCustomer ({CustomerName},{Address1},{Address2},
     * {City},{State},{Zip},{Attention}) VALUES (?,?,?,?,?,?,?)</code>
     *
     * @return <code>String</code> containing a SQL <code>INSERT</code> statement.
     */
    public String getInsertSQL();

    /**
     * Returns the SQL <code>UPDATE</code> statement for this object. All column names
     * in the statement MUST be surrounded by {}.
     * <br><br>
     * Example:<br>
     * <code>UPDATE ({CustomerName},{Address1},{Address2},{City},{State},{Zip})
     * WHERE {Customerid} = ?</code>
     *
     * @return <code>String</code> containing a SQL <code>UPDATE</code> statement.
     */
    public String getUpdateSQL();
}
