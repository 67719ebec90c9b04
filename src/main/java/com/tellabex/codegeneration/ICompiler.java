package com.tellabex.codegeneration;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * This defines the minimum methods that a compiler must fullfill. Currently,
 * this is only implemented for javac. But may be useful for use with other
 * compilers.
 */
public interface ICompiler
{
	/**
	 * adds a new file to the compiling list. The purpose of the string
	 * parameter is to allow more complex builders that place the generated
	 * classes into category directories without having to do much more work.
	 * The object parameter is an object that represents the module to add to
	 * the list. In most cases, this object will be a string or a File object.
	 */
	public void add(String module, Object fileOrBlob);

	/**
	 * adds a listener to listen events generated during compilation
	 */
	public void addListener(ICompilerListener listener);

	/**
	 * adds a directory to the classpath for the compile of the current module
	 * supports zip and jar files also
	 */
	public void addToClasspath(String directory);

	/**
	 * returns the enumeration of class names that exist in this build, good for
	 * jar'ing information later
	 */
	public Enumeration classNames();

	/**
	 * Clears the classpath.
	 */
	public void clearClasspath();

	/**
	 * Executes the compile
	 */
	public boolean compile();

	/**
	 * Gets the class file as file object for the compiled class. The String
	 * passed in may only be the name of the class, so the underlying builder
	 * may have to find the class in a category directory. Can be used to get
	 * file informatoin for jar'ing
	 */
	public File getClassFile(String className);

	/**
	 * Gets the active classpath being used for this project
	 */
	public String getClasspath();

	/**
	 * retreive the compile commandline used to create the compile.
	 */
	public String getCommandLine();

	/**
	 * removes a directory to the classpath for the next compile of the
	 * currently added module supports zip and jar files also
	 */
	public void removeFromClasspath(String directory);

	/**
	 * sets the build directory that will be used for this compile
	 */
	public void setBuildDir(String dir);

	/**
	 * sets the default character encoding for this compiler
	 */
	public void setEncoding(String encoding);

	/**
	 * sets whether debug information is generated
	 */
	public void setGenerateDebug(boolean generate);

	/**
	 * sets whether optimized code is generated
	 */
	public void setGenerateOptimized(boolean generate);

	/**
	 * sets the system err output for the execution of the compiler
	 */
	public void setSystemErr(OutputStream stream);

	/**
	 * sets the system out output for the execution of the compiler
	 */
	public void setSystemOut(OutputStream stream);

	/**
	 * sets the target for this compiler
	 */
	public void setTarget(String target);
};
