package com.alsalia.common.util.objectpool;

/**
 * An interface that describes an object.
 */
public interface ObjectDescription {


	/**
	 * Returns the concurrent limit to use.
	 */
	public int getConcurrentLimit();

	/**
	 * Returns the key of the described object.
	 */
	public Object getKey();


	/**
	 * Returns the name of the object in the record. The name can be any value
	 * desired but it is typically an instance of String.
	 */
	public Object getName();

	/**
	 * The pooled object that a pool entry hands out.
	 */
	public Object getObject();

	/**
	 * Copied into the pool entry. DefaultObjectManager always gives zero.
	 */
	public long getWeight();
}
