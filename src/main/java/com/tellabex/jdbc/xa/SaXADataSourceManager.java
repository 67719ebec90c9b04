/*
 * Static, process-wide map from the class name of a vendor XADataSource to its initializer.
 * Registering again under a name replaces the earlier initializer, and Hashtable rejects null
 * names or initializers with NullPointerException.
 */
package com.tellabex.jdbc.xa;

import java.util.Hashtable;

/**
 * Registry of the XADataSource initializers, by the class name of the vendor XADataSource.
 */
public class SaXADataSourceManager {

	private static Hashtable m_initializers = new Hashtable();

	public static void registerInitializer(String xaDsClassName, SaIXADataSourceInitializer initializer) {
		m_initializers.put(xaDsClassName, initializer);
	}

	/**
	 * @return the initializer registered for the class, or null.
	 */
	public static SaIXADataSourceInitializer getInitializer(String xaDsClassName) {
		return (SaIXADataSourceInitializer) m_initializers.get(xaDsClassName);
	}
}
