package TorreNo.simext;

import TorreNo.SaIDataSource;

public abstract interface IDataObjSource extends SaIDataSource 
{
	/**
	 * Returns a data object method
	 *
	 */
	public abstract IDataObjMethod getDataObjMethod(String methodId);


	public abstract IDataObjArg getDataObjMethodArg(String methodId);


	/**
	 * Returns the methods keyed by method id, so getMethod on the result finds each one by its id.
	 */
	public abstract DataObjMethods getDataObjMethods();

	/**
	 * Get the name of the data object class that this data handle represents or implements.
	 *
	 */
	public abstract String getImpClassName();


	public abstract String getXMLClassDefinition();

	/**
	 * Sets the name of the data object class that this data handle represents or implements.
	 *
	 */
	public abstract void setImpClassName(String implClassName);
}
