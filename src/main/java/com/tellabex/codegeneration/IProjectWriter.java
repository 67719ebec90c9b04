package com.tellabex.codegeneration;

import java.util.Enumeration;

/**
 * This defines the minimum methods that a project writer(really, any writer
 * with category designations) must fullfill
 * 
 */
public interface IProjectWriter
{
	/**
	 * called to close the project writer successfully
	 */
	public boolean close();

	/**
	 * called to close all files that have been created up to the current point
	 * in time (i.e. an exception)
	 */
	public void closeOnCancel();

	/**
	 * called to close all files that have been created up to the current point
	 * in time (i.e. an exception)
	 */
	public void closeOnError();

	/**
	 * retreive the string error message from the last writeModule/close
	 */
	public String getError();

	/**
	 * retreives the file object for the module from the last read or write. This
	 * may be a string object for some writers, but it should be a file object
	 * when acting from within a builder
	 */
	public Object getModule(int index);

	/**
	 * retreives the file object for the module from the last read or write. This
	 * may be a string object for some writers, but it should be a file object
	 * when acting from within a builder
	 */
	public Object getModule(String module);

	/**
	 * returns the number of modules that have been written so far
	 */
	public int getModuleCount();

	/**
	 * returns the enumeration of module names that exist in this project, good
	 * for jar'ing information later or getting the module contents out of the
	 * writer by name
	 */
	public Enumeration moduleNames();

	/**
	 * writes the module data to a specified output facility identified by the
	 * category string name. The 'category' name is typically a file but it may
	 * really be any string that represents some meaningful name of where the
	 * module should be written
	 */
	public boolean writeModule(String category, String moduleData);
};
