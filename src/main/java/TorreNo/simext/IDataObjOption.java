/*
 * Accessor pairs for an option's name, Java class name, value, value code, editor object and
 * editor class name; DataObjOption implements it, and DataObjOptions lists and serialises such
 * options.
 */
package TorreNo.simext;

public abstract interface IDataObjOption {


	public abstract Object getEditor();


	public abstract String getEditorClass();


	public abstract String getJavaClass();

 
	public abstract String getName();


	public abstract Object getValue();


	public abstract String getValueCode();


	public abstract void setEditor(Object obj);


	public abstract void setEditorClass(String s);


	public abstract void setJavaClass(String s);


	public abstract void setName(String s);


	public abstract void setValue(Object obj);


	public abstract void setValueCode(String s);
}
