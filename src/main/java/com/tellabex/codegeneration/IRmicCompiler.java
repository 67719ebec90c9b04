package com.tellabex.codegeneration;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * This defines the minimum methods that an rmic compiler must fullfill.
 */
public interface IRmicCompiler
{
	/**
	 * adds a new class to the compiling list.
	 */
	public void add(String className);

	/**
	 * adds a listener to listen events generated during compilation
	 */
	public void addListener(IRmicListener listener);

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
	 * Gets the source file as file object for the compiled class. The String
	 * passed in may only be the name of the class, so the underlying builder
	 * may have to find the class in a category directory. Can be used to get
	 * file informatoin for jar'ing
	 */
	public File getSourceFile(String className);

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
	 * sets whether debug information is generated
	 */
	public void setGenerateDebug(boolean generate);

	/**
	 * sets the compiling protocol version
	 */
	public void setStubProtocolVersion(String protocol);

	/**
	 * sets the system err output for the execution of the compiler
	 */
	public void setSystemErr(OutputStream stream);

	/**
	 * sets the system out output for the execution of the compiler
	 */
	public void setSystemOut(OutputStream stream);

	/**
	 * Gets the enumeration of source files that match this compile
	 */
	public Enumeration sourceNames();
};
