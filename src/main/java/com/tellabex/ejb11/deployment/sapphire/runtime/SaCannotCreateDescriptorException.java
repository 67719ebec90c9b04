package com.tellabex.ejb11.deployment.sapphire.runtime;

/**
 * This is the exception thrown to indicate an abnormal condition occurred
 * parsing the data from the deployment xml file. This error occurred creating a
 * Sapphire descriptor
 */
public class SaCannotCreateDescriptorException extends Exception {
	/**
	 * Creates an exception with a detail message.
	 *
	 * @param s the message to be associated with this exception
	 */
	public SaCannotCreateDescriptorException(String s) {
		// Being checked, this must be caught or declared; the message is its only detail.
		super(s);
	}
}
