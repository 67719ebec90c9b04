package com.tellabex.codegeneration;

/**
 * JavacCompiler calls startCompile before launch, compiled once per written class file with its
 * file path, and completeCompile at the end in every case.
 */
public interface ICompilerListener
{
	/**
	 * This is fired after every successful compile
	 * 
	 * @param className The name of the compiled class file
	 */
	public void compiled(String className);

	/**
	 * This is fired after a call to compile has returned (either good or bad)
	 * 
	 * @param result true if the compiler reported no errors, false otherwise
	 */
	public void completeCompile(boolean result);

	/**
	 * This is fired at the beginning of a compile
	 * 
	 * @param commandLine The commandline to be used in compiling
	 * @param moduleCount The number of modules to build
	 */
	public void startCompile(String commandLine, int moduleCount);

}
