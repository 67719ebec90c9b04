package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaIOutPut;
import TorreNo.SaPage;

/**
 * An interface for object used to adapt methods of a data object in an
 * application to elements that can be used on a page.
 */
public abstract interface IBindAdapter {
	
	/**
	 * Returns true if this object does Http1.1 programming style.
	 */
	public abstract boolean doesHttp11();

	/**
	 * Returns this object's activator name.
	 */
	public abstract String getActivatorName();

	/**
	 * Returns this object's application.
	 */
	public abstract SaApp getApp();
	
	/**
	 * Returns this object's bind name.
	 */
	public abstract String getBindName();
	
	/**
	 * Returns this object's data object implementation class name.
	 */
	public abstract String getDataObjImpClass();
	
	/**
	 * Returns this object's datasource method object.
	 */
	public abstract IDataObjMethod getDataObjMethod();

	/**
	 * Returns the id of this object's data object method.
	 */
	public abstract String getDataObjMethodId();

	/**
	 * Returns the name of this object's data object method.
	 */
	public abstract String getDataObjMethodName();

	/**
	 * Returns the datasource adapted by this object.
	 */
	public abstract IDataObjSource getDataObjSource();

	/**
	 * Returns the max rows param.
	 */
	public abstract int getMaxRows();

	/**
	 * Returns the return value for the last use of this object's method.
	 */
	public abstract IDataObjReturnVal getMethodReturnValue();

	/**
	 * Returns this object's output device.
	 */
	public abstract SaIOutPut getOutputDevice();

	/**
	 * Returns this object's page.
	 */
	public abstract SaPage getPage();

	/**
	 * Returns this object's temporary name.
	 */
	public abstract String getTempObjName();

	/**
	 * Returns true if this object's initialization succeeded.
	 */
	public abstract boolean init();
	
	/**
	 * Returns true if this object's initialization succeeded.
	 */
	public abstract boolean init(IDataObjSource dataObjSource);
	
	/**
	 * Returns true if this object's initialization succeeded.
	 */
	public abstract boolean initMethod(String methodId, String toBindPrefix);
	
	/**
	 * Processes this object's request.
	 */
	public abstract boolean processRequest();

	/**
	 * Resets all arguments and return values for this object.
	 */
	public abstract void resetAll();

	/**
	 * Resets all method arguments and method return values for this object.
	 */
	public abstract void resetMethod();

	/**
	 * Sets the activator name of this object.
	 */
	public abstract void setActivatorName(String activatorName);
	
	/**
	 * Sets the application of this object.
	 */
	public abstract void setApp(SaApp app);
	
	/**
	 * Sets the application and page of this object.
	 */
	public abstract void setAppSource(SaApp app, SaPage page);
	
	/**
	 * Sets the bind name of this object.
	 */
	public abstract void setBindName(String bindName);

	/**
	 * Sets the data object implementation class name of this object.
	 */
	public abstract void setDataObjImpClass(String dataObjImpClass);
	
	/**
	 * Sets the method id of the datasource's method adapted by this object.
	 */
	public abstract void setDataObjMethodId(String methodId);

	/**
	 * Sets the method name of the datasource's method adapted by this object.
	 */
	public abstract void setDataObjMethodName(String methodName);
	
	/**
	 * Sets the datasource adapted by this object.
	 */
	public abstract boolean setDataObjSource(IDataObjSource dataObjSource);

	/**
	 * Sets the datasource name, type and value for this object.
	 */
	public abstract void setDataSource(String name, String type, String value);

	/**
	 * Sets the number of max rows that should be returned.
	 */
	public abstract void setMaxRows(int maxRows);

	/**
	 * Sets a method arg name, type and value for this object.
	 */
	public abstract void setMethodArg(String argName, String argJavaClass, Object argValue);
	
	/**
	 * Sets argument option for this object.
	 */
	public abstract void setMethodArgOption(String argId, String optionId, String optionJavaClass, Object optionValue);
	
	/**
	 * Sets a DataObjArgs to the arguments for this object.
	 */
	public abstract void setMethodArgs(DataObjArgs methodArgs);

	/**
	 * Sets a method result column for this object.
	 */
	public abstract void setMethodResultCol(String name, String javaClass, 
		String	bindDestination, int	group, int	bindOrder, String	contentGen, Object	clientData);

	/**
	 * Sets a method result column option for this object.
	 */
	public abstract void setMethodResultColOption(String colName, int group, 
		String optionName, String javaClass, Object valValue);
 	
	/**
	 * Sets this object's page.
	 */
	public abstract void setPage(SaPage page);
}
