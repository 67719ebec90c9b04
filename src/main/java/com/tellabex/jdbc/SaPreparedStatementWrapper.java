/*
 * Forwards every PreparedStatement and Statement call to one wrapped statement, guarding each call
 * with a null check so that a wrapper without a delegate does nothing and returns a fixed default:
 * false, 0, null, or -1 for the update count. Only close departs from pure forwarding: a wrapper
 * marked as cached leaves its delegate open. Both fields are transient, so a wrapper rebuilt by
 * Java serialization has no delegate and behaves as the empty case.
 */
package com.tellabex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.net.URL;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.RowId;
import java.sql.SQLXML;

public class SaPreparedStatementWrapper implements PreparedStatement, Serializable
{
  /**
   * Receives every call; when null, each method below is a no-op or returns its default instead of
   * throwing.
   */
  protected transient PreparedStatement m_statement = null;
  /**
   * When true, close leaves the delegate open; it is set only by the constructors and never
   * changed afterwards.
   */
  protected transient boolean m_inCache = false;

  /**
   * Wraps a statement that is not cached, so close on this wrapper closes the delegate too. A null
   * statement is accepted and yields a wrapper whose calls all do nothing.
   */
  public SaPreparedStatementWrapper(PreparedStatement statement)
  {
    m_statement = statement;
    m_inCache = false;
  }

  /**
   * Passing inCache true makes close a no-op for this wrapper, so the delegate stays open after
   * the caller closes its handle.
   */
  public SaPreparedStatementWrapper(PreparedStatement statement, boolean inCache)
  {
    m_statement = statement;
    m_inCache = inCache;
  }

  /**
   * Adds the current parameter values to the delegate's batch; with no delegate the values are
   * dropped and a later executeBatch returns null rather than an array.
   */
  public void addBatch() throws SQLException
  {
    if (m_statement != null)
      m_statement.addBatch();
  }

  /**
   * Forwards a literal SQL batch entry unchanged; the wrapper adds no check of its own on whether
   * the delegate accepts this Statement form.
   */
  public void addBatch(String sql) throws SQLException
  {
    if (m_statement != null)
      m_statement.addBatch(sql);
  }

  /**
   * Only relays the request; the wrapper holds no lock and keeps no record that a cancel was asked
   * for.
   */
  public void cancel() throws SQLException
  {
    if (m_statement != null)
      m_statement.cancel();
  }

  public void clearBatch() throws SQLException
  {
    if (m_statement != null)
      m_statement.clearBatch();
  }

  /**
   * Clears values set through the setters below on the delegate itself; the wrapper stores no
   * parameters, so there is nothing local to reset.
   */
  public void clearParameters() throws SQLException
  {
    if (m_statement != null)
      m_statement.clearParameters();
  }

  public void clearWarnings() throws SQLException
  {
    if (m_statement != null)
      m_statement.clearWarnings();
  }

  /**
   * Example: with inCache true this returns without touching the delegate, so isClosed still
   * reports false afterwards; with inCache false the delegate is closed and later forwarded calls
   * behave as the driver decides for a closed statement.
   */
  public void close() throws SQLException
  {
    // Cached statements stay open so they can be reused
    if (m_statement != null && !m_inCache)
    {
      m_statement.close();
    }
  }

  /**
   * Runs the delegate with whatever parameters were set; with no delegate this returns false, the
   * same value JDBC returns when there is no result set, so the result alone does not reveal the
   * empty case.
   */
  public boolean execute() throws SQLException
  {
    if (m_statement != null)
      return m_statement.execute();

    return false;
  }

  public boolean execute(String sql) throws SQLException
  {
    if (m_statement != null)
      return m_statement.execute(sql);

    return false;
  }

  /**
   * Null here, rather than an empty array, marks the missing delegate; a caller iterating the
   * counts must check for it.
   */
  public int[] executeBatch() throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeBatch();

    return null;
  }

  /**
   * Null with no delegate, so code that calls next on the result must guard against it, although
   * JDBC drivers return a non-null ResultSet here.
   */
  public ResultSet executeQuery() throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeQuery();

    return null;
  }

  public ResultSet executeQuery(String sql) throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeQuery(sql);

    return null;
  }

  /**
   * Returns the delegate's row count; 0 with no delegate, which looks the same as an executed
   * statement that changed no rows.
   */
  public int executeUpdate() throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeUpdate();

    return 0;
  }

  public int executeUpdate(String sql) throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeUpdate(sql);

    return 0;
  }

  /**
   * Returns whatever the delegate reports as its connection; null with no delegate.
   */
  public Connection getConnection() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getConnection();

    return null;
  }

  /**
   * The int getters fall back to 0 with no delegate, except getUpdateCount, which uses -1.
   */
  public int getFetchDirection() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getFetchDirection();

    return 0;
  }

  public int getFetchSize() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getFetchSize();

    return 0;
  }

  public int getMaxFieldSize() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getMaxFieldSize();

    return 0;
  }

  public int getMaxRows() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getMaxRows();

    return 0;
  }

  public ResultSetMetaData getMetaData() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getMetaData();

    return null;
  }

  /**
   * False with no delegate; together with getUpdateCount returning -1, a standard JDBC result loop
   * reads this as the end of all results and stops at once.
   */
  public boolean getMoreResults() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getMoreResults();

    return false;
  }

  public int getQueryTimeout() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getQueryTimeout();

    return 0;
  }

  public ResultSet getResultSet() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getResultSet();

    return null;
  }

  public int getResultSetConcurrency() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getResultSetConcurrency();

    return 0;
  }

  public int getResultSetType() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getResultSetType();

    return 0;
  }

  public int getUpdateCount() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getUpdateCount();

    // With no delegate this is -1, which JDBC uses for "no update count".
    return -1;
  }

  public SQLWarning getWarnings() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getWarnings();

    return null;
  }

  public void setArray(int i, Array x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setArray(i, x);
  }

  /**
   * The int-length stream setters hand the stream over unread with its length unchanged; the
   * wrapper neither reads nor closes it.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setAsciiStream(parameterIndex, x, length);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBigDecimal(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBinaryStream(parameterIndex, x, length);
  }

  public void setBlob(int i, Blob x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBlob(i, x);
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBoolean(parameterIndex, x);
  }

  public void setByte(int parameterIndex, byte x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setByte(parameterIndex, x);
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBytes(parameterIndex, x);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setCharacterStream(parameterIndex, reader, length);
  }

  public void setClob(int i, Clob x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setClob(i, x);
  }

  public void setCursorName(String name) throws SQLException
  {
    if (m_statement != null)
      m_statement.setCursorName(name);
  }

  public void setDate(int parameterIndex, Date x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setDate(parameterIndex, x);
  }

  /**
   * The Calendar variants pass the calendar to the delegate, which applies it when building the
   * value; the wrapper does no conversion of its own.
   */
  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
  {
    if (m_statement != null)
      m_statement.setDate(parameterIndex, x, cal);
  }

  public void setDouble(int parameterIndex, double x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setDouble(parameterIndex, x);
  }

  public void setEscapeProcessing(boolean enable) throws SQLException
  {
    if (m_statement != null)
      m_statement.setEscapeProcessing(enable);
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    if (m_statement != null)
      m_statement.setFetchDirection(direction);
  }

  public void setFetchSize(int rows) throws SQLException
  {
    if (m_statement != null)
      m_statement.setFetchSize(rows);
  }

  public void setFloat(int parameterIndex, float x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setFloat(parameterIndex, x);
  }

  public void setInt(int parameterIndex, int x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setInt(parameterIndex, x);
  }

  public void setLong(int parameterIndex, long x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setLong(parameterIndex, x);
  }

  public void setMaxFieldSize(int max) throws SQLException
  {
    if (m_statement != null)
      m_statement.setMaxFieldSize(max);
  }

  public void setMaxRows(int max) throws SQLException
  {
    if (m_statement != null)
      m_statement.setMaxRows(max);
  }

  /**
   * sqlType is a java.sql.Types code passed through as given, with no validation in the wrapper.
   */
  public void setNull(int parameterIndex, int sqlType) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNull(parameterIndex, sqlType);
  }

  public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNull(paramIndex, sqlType, typeName);
  }

  /**
   * Type mapping for all the setObject overloads is left entirely to the delegate's driver.
   */
  public void setObject(int parameterIndex, Object x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setObject(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
  {
    if (m_statement != null)
      m_statement.setObject(parameterIndex, x, targetSqlType);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
  {
    if (m_statement != null)
      m_statement.setObject(parameterIndex, x, targetSqlType, scale);
  }

  /**
   * Timeout in seconds, forwarded as given; the wrapper runs no timer of its own.
   */
  public void setQueryTimeout(int seconds) throws SQLException
  {
    if (m_statement != null)
      m_statement.setQueryTimeout(seconds);
  }

  public void setRef(int i, Ref x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setRef(i, x);
  }

  public void setShort(int parameterIndex, short x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setShort(parameterIndex, x);
  }

  public void setString(int parameterIndex, String x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setString(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setTime(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
  {
    if (m_statement != null)
      m_statement.setTime(parameterIndex, x, cal);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setTimestamp(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
  {
    if (m_statement != null)
      m_statement.setTimestamp(parameterIndex, x, cal);
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setUnicodeStream(parameterIndex, x, length);
  }

  public void setURL(int parameterIndex, URL x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setURL(parameterIndex, x);
  }

  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setAsciiStream(parameterIndex, x);
  }

  /**
   * The long-length stream, reader and LOB setters below follow the same rule as the int forms:
   * the stream or reader is passed on unread.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setAsciiStream(parameterIndex, x, length);
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBinaryStream(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBinaryStream(parameterIndex, x, length);
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {
    if (m_statement != null)
      m_statement.setCharacterStream(parameterIndex, reader);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setCharacterStream(parameterIndex, reader, length);
  }

  public void setBlob(int parameterIndex, InputStream x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBlob(parameterIndex, x);
  }

  public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setBlob(parameterIndex, x, length);
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setClob(parameterIndex, reader, length);
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException
  {
    if (m_statement != null)
      m_statement.setClob(parameterIndex, reader);
  }

  /**
   * Null with no delegate, so callers counting parameters must check before calling
   * getParameterCount.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getParameterMetaData();
    return null;
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setRowId(parameterIndex, x);
  }

  public void setNString(int parameterIndex, String value) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNString(parameterIndex, value);
  }

  public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNCharacterStream(parameterIndex, reader);
  }

  public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNCharacterStream(parameterIndex, reader, length);
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNClob(parameterIndex, reader, length);
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNClob(parameterIndex, reader);
  }

  public void setNClob(int parameterIndex, NClob x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setNClob(parameterIndex, x);
  }

  public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setSQLXML(parameterIndex, x);
  }

  /**
   * The generated-keys overloads take SQL text directly; their keys are read back through
   * getGeneratedKeys, which goes to the same delegate.
   */
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
  {
    if (m_statement != null)
      return m_statement.execute(sql, autoGeneratedKeys);
    return false;
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException
  {
    if (m_statement != null)
      return m_statement.execute(sql, columnIndexes);
    return false;
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException
  {
    if (m_statement != null)
      return m_statement.execute(sql, columnNames);
    return false;
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeUpdate(sql, autoGeneratedKeys);
    return 0;
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeUpdate(sql, columnIndexes);
    return 0;
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException
  {
    if (m_statement != null)
      return m_statement.executeUpdate(sql, columnNames);
    return 0;
  }

  /**
   * The int argument is one of the Statement constants that decide whether the current result set
   * stays open; it is passed through unread.
   */
  public boolean getMoreResults(int value) throws SQLException
  {
    if (m_statement != null)
      return m_statement.getMoreResults(value);
    return false;
  }

  public ResultSet getGeneratedKeys() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getGeneratedKeys();
    return null;
  }

  public int getResultSetHoldability() throws SQLException
  {
    if (m_statement != null)
      return m_statement.getResultSetHoldability();
    return 0;
  }

  /**
   * With no delegate this returns false, so a wrapper that never had a statement, or one restored
   * by deserialization, reports itself open; this alone cannot detect the empty case.
   */
  public boolean isClosed() throws SQLException
  {
    if (m_statement != null)
      return m_statement.isClosed();
    return false;
  }

  /**
   * Pooling hints go to the delegate; m_inCache is independent of them and alone decides what
   * close does here.
   */
  public void setPoolable(boolean x) throws SQLException
  {
    if (m_statement != null)
      m_statement.setPoolable(x);
  }

  public boolean isPoolable() throws SQLException
  {
    if (m_statement != null)
      return m_statement.isPoolable();
    return false;
  }

  /**
   * Once set, the delegate can close itself when its result sets close; that happens inside the
   * delegate, so m_inCache does not keep a cached statement open in that case.
   */
  public void closeOnCompletion() throws SQLException
  {
    if (m_statement != null)
      m_statement.closeOnCompletion();
  }

  public boolean isCloseOnCompletion() throws SQLException
  {
    if (m_statement != null)
      return m_statement.isCloseOnCompletion();
    return false;
  }

  /**
   * Answered by the delegate only, so asking for this wrapper's own class goes to the driver; with
   * no delegate the result is null instead of an SQLException.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (m_statement != null)
      return m_statement.unwrap(iface);
    return null;
  }

  /**
   * Likewise answered only by the delegate; this wrapper's own type is not tested.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    if (m_statement != null)
      return m_statement.isWrapperFor(iface);
    return false;
  }
}
