package com.alsalia.common.util.objectpool;

/**
 * A simple ObjectPoolListener that does nothing.
 */
public class DefaultObjectPoolListener implements ObjectPoolListener {
	/**
	 * Ignores every event, so it can be registered where a listener is required.
	 */
	public void handleObjectPoolEvent(ObjectPoolEvent event) {}
}
