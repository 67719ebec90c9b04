package com.tellabex.codegeneration;

/**
 * This defines the minimum methods for a given output type
 * 
 */
public interface IModuleGenerator
{

	/**
	 * This will perform the generation of the given xml module passed in via the
	 * "setXml" method
	 * 
	 * @return true/false whether or not the generation was performed correctly
	 *         (if false, error will be filled in)
	 */
	public boolean execute(Object xmlObject);

	/**
	 * retreives the potential error message from the last execute
	 */
	public String getError();

	/**
	 * retreives the string or filename for the data from the last execute
	 */
	public String getOutput();

	/**
	 * sets the xml module that should be interpreted to a given output
	 */
	public void setXml(Object xmlObject);

}
