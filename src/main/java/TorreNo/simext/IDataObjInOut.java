/*
 * Contract that IDataObjArg and IDataObjResultCol extend and DataObjInOut implements. It covers a
 * name, a Java class name string, a value, bound and dirty flags, String metadata looked up by
 * name, a DataObjOptions list and an XML form returned as a String.
 */
package TorreNo.simext;

import java.util.Enumeration;

public abstract interface IDataObjInOut {

    public abstract boolean getIsBound();
    
    public abstract boolean getIsDirty();

    public abstract String getJavaClass();
	
	public abstract Enumeration getMetaData();
	
	public abstract String getMetaData(String s);

    public abstract String getName();

    public abstract IDataObjOption getOption(String optionName, String javaClass);
    
    public abstract DataObjOptions getOptions();
    
    public abstract Object getValue();

    public abstract String getXMLVersion(boolean inclVersionStr, int indent);
    
    public abstract void setIsBound(boolean isBound);
    
    public abstract void setIsDirty(boolean isDirty);

    public abstract void setJavaClass(String s);
    
    public abstract void setMetaData(String s, String s1);
    
	public abstract void setName(String s);

	public abstract void setOption(IDataObjOption option);
	
	public abstract void setOption(String optionName, String javaClass, Object value);
	
	public abstract void setValue(Object obj);
}
