package TorreNo;

import java.util.Vector;

/**
 * One SQL request with named arguments and its result groups. Arguments are reached by index or by
 * name, except the type name, which is set by index only.
 */
public interface SaIDsql
{
public abstract String getName(); // Get the name of this SQL object
public abstract String getSQL(); // Get the SQL string for this request
public abstract String getFinalSQL(); // Get the bound SQL string for this request
public abstract boolean setSQL(String sql); // Set the SQL string for this request
public abstract boolean getIsPreparedExec(); // Get whether or not a Prepared statement should be executed
public abstract void setIsPreparedExec(boolean val); // Set whether or not a Prepared statement should be executed
public abstract int getNumArgs(); // Get the number of arguments
public abstract String getArgName(int argIndex); // Given an argument index, get the argument name
public abstract String getArgTypeName(int argIndex); // Given an argument index, get the argument type name
public abstract String getArgDefaultVal(int argIndex); // Given an argument index, get the argument default value
public abstract String getArgFormatObjName(int argIndex); // Given an argument index, get the argument format object
public abstract String getArgVal(int argIndex); // Given an argument index, get the argument value
/**
 * getArgTypeId gives the int JDBC type code; the name form is what setArgTypeName sets.
 */
public abstract int getArgTypeId(int argIndex); // Given an argument index, get the argument JDBC Type
public abstract boolean setArgTypeName(int argIndex, String val); // Given an argument index, set the argument type name
public abstract boolean setArgDefaultVal(String name, String val); // Given an argument name, set the argument default value
public abstract boolean setArgDefaultVal(int argIndex, String val); // Given an argument index, set the argument default value
public abstract boolean setArgFormatObjName(String name, String val); // Given an argument name, set the argument format object name
public abstract boolean setArgFormatObjName(int argIndex, String val); // Given an argument index, set the argument format object
public abstract boolean setArgVal(String name, String val); // Given an argument name, set the argument value
public abstract boolean setArgVal(int argIndex, String val); // Given an argument index, set the argument value
/**
 * Both lists are raw Vectors; the interface does not fix their element type, so readers must cast.
 */
public abstract Vector getSQLFragments(); // Get the SQL fragments for this request
public abstract Vector getParamList(); // Get the parameter list for this request
/**
 * The append methods build results up; the getters from getNumGroups on read them back by group,
 * row and column index.
 */
public abstract boolean appendResColInfo(String name, String type, String label, int size); // Add column info to this result set
public abstract boolean appendResColValue(String val); // Add column value to this result set
public abstract boolean appendResColCount(int val); // Add column count to this result set
public abstract boolean appendRowCount(int val); // Add row count to this result set
public abstract int getNumGroups(); // Get number of result group
public abstract int getGroupCount(); // Get total number of groups in result set
public abstract boolean setGroupCount(int val); // Set number of groups
public abstract int getNumCols(int resCount); // Get number of result columns
public abstract int getNumRows(int resCount); // Get number of result rows
/**
 * In these getters resCount is a result group index, as the comments say, not a count.
 */
public abstract String getResColName(int resCount, int colIndex); // Given a result index, and column index, return the column name
public abstract String getResColType(int resCount, int colIndex); // Given a result index, and column index, return the column type
public abstract int getResColSize(int resCount, int colIndex); // Given a result index, and column index, return the column size
public abstract String getResColLabel(int resCount, int colIndex); // Given a result index, and column index, return the column label
public abstract String getResColValue(int resCount, int rowIndex, int colIndex); // Given a result index, rowIndex, colIndex return the value
}
