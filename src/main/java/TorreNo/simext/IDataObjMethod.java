/*
 * Describes a data object method: an id, a name, arguments, a return value and result columns
 * grouped by int; addResultGroup takes an int and returns a DataObjResultCols.
 */
package TorreNo.simext;

import java.util.Enumeration;

public abstract interface IDataObjMethod {


	public abstract DataObjResultCols addResultGroup(int resultCount);


	public abstract DataObjArgs getArgs();


	public abstract String getMethodId();


	public abstract String getName();


	public abstract Enumeration getResultGroups();

 
	public abstract DataObjResultCols getResults(int group);


	public abstract DataObjReturnVal getReturnVal();


	public abstract void setArgs(DataObjArgs methodArgs);


	public abstract void setMethodId(String methodId);


	public abstract void setName(String name);
}
