package com.tellabex.codegeneration;

/**
 * Callbacks for an rmic run. generated reports each produced class, and startCompile and
 * completeCompile bracket the whole run.
 */
public interface IRmicListener
{
	/**
	 * This is fired after every successful compile
	 * 
	 * @param className The full name of the class
	 */
	public void compiled(String className);

	/**
	 * This is fired after a call to compile has returned (either good or bad)
	 * 
	 * @param result true if the compiler reported no errors, false otherwise
	 */
	public void completeCompile(boolean result);

	/**
	 * This is fired when a class has been generated
	 * 
	 * @param className
	 *           The name of the generated class
	 */
	public void generated(String className);

	/**
	 * This is fired at the beginning of a compile
	 * 
	 * @param commandLine The commandline to be used in compiling
	 * @param moduleCount The number of modules to build
	 */
	public void startCompile(String commandLine, int moduleCount);

};
