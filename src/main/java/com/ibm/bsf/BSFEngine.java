package com.ibm.bsf;

import com.ibm.cs.util.CodeBuffer;

import java.beans.PropertyChangeListener;
import java.util.Vector;

/** A common interface supported by all scripting language engines. This is the
 *  interface that must be implemented by BSF "glue" modules.  It can be thought
 *  of as an abstract superclass of all scripting engines. It provides methods to
 *  evaluate, execute and call scripts, as well as methods to declare Java objects
 *  to the scripting engine.
 *
 */
public interface BSFEngine extends PropertyChangeListener {

	/** An initialization method.
	* @param mgr a BSFManager for this engine
	* @param lang the scripting language supported by this engine
	* @param declaredBeans a Vector of BSFDeclaredBean objects
	* @exception BSFException if anything goes wrong
	*/
	public void initialize(BSFManager mgr, String lang, Vector declaredBeans) throws BSFException;


	/**
	* Set the debugging status supported by this engine
	*/
	public void setDebug(boolean state);


	/**
	* Apply the method of name <i>name</i> in the scripting language source associated
	* with the receiver. <i>name</i> should have previously been loaded into the
	* scripting language engine using <code>eval()</code> on
	* a buffer that defines the method. The method will be called with the arguments
	* <i>args</i> on object <i>object</i>.
	* <i>object</i> will be null if the method is not associated with a specific
	* object.
	*
	* @param object the object this method is associated with. If <i>object</i> is 
	* null, then this method simply calls the object <i>name</i>, 
	* that was declared on this engine.
	* @param name the name of the method or object to be called
	* @param args the arguments for this method
	* @return the result of the called method or null
	*/
	public Object call(Object object, String name, Object args[])
			throws BSFException;


	/**
	* Evaluate an expression in the language associated with this engine. The
	* last value of the expression should be returned.
	* @param code the expression to be evaluated
	* @param lineNo the line in the file that the expression starts at
	* @param columnNo the column in the line that the expression starts at
	* @param contextInfo a value to be used internally by a particular engine to
	* determine the filename associated with the expression being evaluated.
	* @return the result of the evaluated expression or null
	*/
	public Object eval(String code, int lineNo, int columnNo, Object contextInfo)
			throws BSFException;


	/**
	* Execute a script in the language associated with this engine
	* @param code the expression to be evaluated
	* @param lineNo the line in the file that the expression starts at
	* @param columnNo the column in the line that the expression starts at
	* @param contextInfo a value to be used internally by a particular engine to
	* determine the filename associated with the expression being evaluated.
	*/
	public void exec(String code, int lineNo, int columnNo, Object contextInfo)
			throws BSFException;


	/**
	* Compile a chunk of code in the language associated with this engine
	* @param code the expression to be evaluated
	* @param lineNo the line in the file that the expression starts at
	* @param columnNo the column in the line that the expression starts at
	* @param contextInfo a value to be used internally by a particular engine to
	* 	determine the filename associated with the expression being evaluated
	* @param cb a CodeBuffer containing the byte code that results from compiling
	* the script
	*/
	public void compileScript(String code, int lineNo, int columnNo, Object contextInfo, CodeBuffer cb)
			throws BSFException;


	/**
	* Declare a bean in this language engine. The bean can subsequently
	* manipulated from within the scripting language.
	* @param bean a BSFDeclaredBean object
	*/
	public void declareBean(BSFDeclaredBean bean) throws BSFException;


	/**
	* Undeclare a bean in this language engine. 
	*
	* @param bean a BSFDeclaredBean object
	*/
	public void undeclareBean(BSFDeclaredBean bean) throws BSFException;
}
