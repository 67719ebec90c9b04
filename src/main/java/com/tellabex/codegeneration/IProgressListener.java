package com.tellabex.codegeneration;

/**
 * This defines a progress listener that will be used to return project build
 * information back to the listener(typically used by a GUI)
 * 
 */
public interface IProgressListener
{
	/**
	 * This method will be called when module generation occurs
	 * 
	 * @param moduleName
	 *           The module that is going to be generated
	 * @param result
	 *           Whether or not the generation was sucessful
	 * @param exceptionDescription
	 *           If an exception was thrown or error occurred(not usually fatal)
	 */
	public void moduleGenerationCompleted(String moduleName,
			boolean result,
			String exceptionDescription);

	/**
	 * This method will be called just before module generation begins
	 * 
	 * @param moduleName
	 *           The module about to be generated.
	 */
	public void moduleGenerationStarting(String moduleName);

	/**
	 * This method will be called when module writing occurs
	 * 
	 * @param moduleName
	 *           The module that is going to be written
	 * @param result
	 *           Whether or not the writing was sucessful
	 * @param exceptionDescription
	 *           If an exception was thrown or error occurred(not usually fatal)
	 */
	public void moduleWritingCompleted(String moduleName,
			boolean result,
			String exceptionDescription);

	/**
	 * This method will be called just before module writing begins
	 * 
	 * @param moduleName
	 *           The module about to be written.
	 */
	public void moduleWritingStarting(String moduleName);

	/**
	 * This method will be called when project compiles occurs
	 * 
	 * @param result
	 *           Whether or not the compile was sucessful
	 */
	public void projectCompilingComplete(boolean result);

	/**
	 * This method will be called when just before compilation of the project
	 * 
	 */
	public void projectCompilingStarting();

	/**
	 * This method will be called when the entire project building is complete
	 * (generation, writing, and optionally compilation)
	 * 
	 * @param result
	 *           Whether or not the entire project was sucessful
	 * @param compileDone
	 *           If compilation was performed
	 */
	public void projectCompleted(boolean result, boolean compileDone);

	/**
	 * This method will be called when the entire project building is started
	 * (generation, writing, and optionally compilation)
	 * 
	 * @param moduleCount
	 *           The number of modules to generate
	 */
	public void projectStarting(int moduleCount);
};
