/*
 * Writes each module's contents to standard output between dashed separator lines and keeps
 * nothing. Lookups therefore return null, the module count is 0 and the name enumeration is empty,
 * so a compile step driven by this writer's modules receives no files. Every close variant only
 * prints a message, and close and writeModule always report success.
 */
package com.tellabex.codegeneration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simple Project Writer...
 * Write to System.out...
 */

public class SystemOutProjectWriter implements IProjectWriter {

	public boolean close()
	{
		System.out.println("Normal Closing of SystemOutProjectWriter.");
		return true;
	}
	public void closeOnCancel()
	{
		System.out.println("Closing SystemOutProjectWriter on a Cancel operation.");
	}
	public void closeOnError()
	{
		System.out.println("Closing SystemOutProjectWriter on an error.");
	}
	public String getError()
	{
		return null;
	}
	public Object getModule(int i)
	{
		return null;
	}
	public Object getModule(String name)
	{
		return null;
	}
	public int getModuleCount()
	{
		return 0;
	}
	public Enumeration moduleNames()
	{
		return (new Vector()).elements();
	}
	public boolean writeModule(String name, String fileContents)
	{
		System.out.println("--------------------------------------------------------------------");
		System.out.println("Printing Results of MODULE : " + name);
		System.out.println(fileContents);
		System.out.println("--------------------------------------------------------------------");
		return true;
	}
}
