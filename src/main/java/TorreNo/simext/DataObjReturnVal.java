/*
 * Return value of a data object method, a DataObjInOut with no members of its own.
 */
package TorreNo.simext;

/**
 * Holds the return value of a data object method.
 */
public class DataObjReturnVal extends DataObjInOut implements IDataObjReturnVal {

	public DataObjReturnVal(String name, String javaClass, Object value) {
		super(name, javaClass, value);
	}
}
