/*
 * Provides static helpers for exception-type checks and printing system properties, plus a main
 * that exercises them. SaShouldRethrow reports whether an exception is an instance of any class in
 * an array, so subclasses match. main forces a NullPointerException and checks it against
 * Exception and CreateException, which is true, then against CreateException alone, which is
 * false. It lazily fills the two cached class fields through classForName along the way. It then
 * prints the properties, calls SaEjbUtils.SaAddJarsToClassPath with ten jar names, prints the
 * properties again and looks up one jar's path.
 */
package com.tellabex.ejb11;

import java.util.Enumeration;
import java.util.Properties;

public class SaExceptionUtil {
	 // class literal for class "java.lang.Exception"
	 static Class exceptionClass;
	 
	 // class literal for class "javax.ejb.CreateException"
	 static Class createExceptionClass;

/**
 * Prints name=value to standard error for each String key with a non-null value; any other key is
 * skipped.
 */
public static void
SaPrintSystemProperties()
{
	Properties props = System.getProperties();
	if (props == null)
	{
		System.err.println("No Properties");
		return;
	}
	
	Enumeration keys = props.propertyNames();
	while (keys.hasMoreElements())
	{
		Object key = keys.nextElement();
		String nm = null;
		if (key == null)
		{
			continue;
		}
		if (key instanceof String)
		{
			nm = (String)key;
			String val = props.getProperty(nm);
			if (val != null)
			{
				System.err.println(nm+"="+val);
			}
		}
	}
}

/**
 * Takes an Exception and an array of acceptable Exception class types
 * and determines whether the exception is one of the types in the
 * array.
 */
public static boolean
SaShouldRethrow(Exception e,Class[] exceps)
{
	// A null exception or a null array gives false; a null element in the array would throw at
	// isInstance.
	if (e == null)
	{
		return false;
	}
	if (exceps == null)
	{
		return false;
	}
	
	int size = exceps.length;
	for (int i = 0; i< size; i++)
	{
		// Check to see if the exception is one of the types in the array...
		if (exceps[i].isInstance(e))
		{
			return true;
		}
	}
	return false;
}

/**
 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers need no catch.
 */
static Class
classForName(String paramName)
{
	try
	{
		return Class.forName(paramName);
	}
	catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}

public static void
main(String[] args)
{
	try
	{
		String ss = null;
		ss.length();
	}
	catch(Exception e)
	{
		Class[] excps = new Class[2];
		excps[0] = exceptionClass != null ? exceptionClass : (exceptionClass = classForName("java.lang.Exception"));
		excps[1] = createExceptionClass != null ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException"));
		boolean flag = SaExceptionUtil.SaShouldRethrow(e,excps);
		System.err.println(flag);
		
		excps = new Class[1];
		excps[0] = createExceptionClass != null ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException"));
		flag = SaExceptionUtil.SaShouldRethrow(e,excps);
		System.err.println(flag);

		try
		{
			// The rethrown exception is caught and dropped at once.
			if (e != null)
				throw e;
		}
		catch (Exception ex2)
		{
		}
	}
	
	SaExceptionUtil.SaPrintSystemProperties();
	
	String[] jarStrings = new String[]{"ejb1.jar","ejb2.jar","ejb3.jar","ejb4.jar","ejb5.jar","ejb6.jar","ejb7.jar","ejb8.jar","ejb9.jar","ejb10.jar"};
	SaEjbUtils.SaAddJarsToClassPath(jarStrings);
	System.err.println("AFTER");
	SaExceptionUtil.SaPrintSystemProperties();
	
	String jarPath = SaEjbUtils.SaGetJarPathFromClassPath("ejb1.jar");
	System.err.println("JARPATH="+jarPath);
}

}
