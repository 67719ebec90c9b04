package com.alsalia.common.util.objectpool;

/**
 * Defines static values used by all interfaces and classes in the objectpool
 * package. These values are inherited by all implementers.
 */
public interface ObjectPoolCommon {
	/**
	 * DEFAULT and UNLIMITED are distinct negative values, so a setting can mean "use the default"
	 * apart from "no limit".
	 */
	static final public int DEFAULT = -2;

	static final public int UNLIMITED = -1;
}
