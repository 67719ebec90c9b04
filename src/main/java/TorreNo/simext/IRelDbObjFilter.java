/*
 * Adds three int filter type codes and registerArgs, which receives a JDBC PreparedStatement and
 * argument values and may throw any Exception.
 */
package TorreNo.simext;

import java.sql.PreparedStatement;

public abstract interface IRelDbObjFilter extends IDataObjFilter
{
	public final static int SQL_WHERE_CLAUSE_FILTER = 0;
	public final static int TBL_ALL_COLS_FILTER = 1;
	public final static int TBL_PRIMARY_KEYS_FILTER = 2;

	public abstract boolean registerArgs(PreparedStatement preparedstatement, DataObjArgs argValuesProvider)
		throws Exception;
}
