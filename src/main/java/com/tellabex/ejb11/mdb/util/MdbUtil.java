package com.tellabex.ejb11.mdb.util;

/**
 * 
 * Represents an object that is part of the support for Message Driven Beans.
 * You do not need to worry about this, it simply needs to be active.
 *
 */


public class MdbUtil 
{

	/**
	 * Trims a class name and removes a trailing ".class" suffix, if present.
	 */

	public static String stripClassSuffix(String className) {
		
		if (className == null) {
			return null;
		}

		className = className.trim();
		// For example, " com.x.Bean.class " becomes "com.x.Bean", and "com.x.Bean" is returned
		// trimmed but otherwise unchanged.
		if (className.endsWith(".class"))
			return className.substring(0, className.lastIndexOf(".class"));
		return className;
	 }

}
