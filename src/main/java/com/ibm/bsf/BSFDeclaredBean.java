package com.ibm.bsf;

/** Represents a bean declared to a BSF scripting engine. 
  */
public class BSFDeclaredBean {

	/**
	* a unique name of this declared bean with respect to any other objects 
	* declared to the engine
	*/
	public String name;

	/**
	* the Java Object referred to by this bean instance
	*/
	public Object bean;

	/**
	 * Package-private, so only classes in this package construct declared beans.
	 */
	BSFDeclaredBean(String name, Object bean) {
		this.name = name;
		this.bean = bean;
	}
}
