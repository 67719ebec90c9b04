/*
 * Serves time readings to every caller through one shared static Tick instance.
 */
package com.alsalia.common.util.objectpool;

public class ObjectPoolClock {

	private static Tick m_tick = new Tick();

	public static long getTime() {
		return m_tick.getTime();
	}

}
