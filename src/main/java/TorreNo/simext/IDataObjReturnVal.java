package TorreNo.simext;

/**
 * The return value of a data object method: a name, a java class and a value.
 */
public interface IDataObjReturnVal extends IDataObjInOut {
}
