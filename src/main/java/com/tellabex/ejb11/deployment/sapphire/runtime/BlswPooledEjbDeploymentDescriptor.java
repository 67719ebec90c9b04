/*
 * Holds pool settings shared by the stateless session and entity descriptors: initial size, cache
 * limit, object bounds and a reaper flag. The parser sets the size, the limit and the reaper flag
 * from XML; the object bounds are set only through their setters and otherwise keep their
 * defaults.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public class BlswPooledEjbDeploymentDescriptor extends BlswDeploymentDescriptor {

	private int m_initialPoolSize = 0;
	/**
	 * The cache limit and the maximum object count both default to -1 when nothing sets them.
	 */
	private int m_poolCacheLimit = -1;
	private int m_maximumObjects = -1;
	private int m_minimumObjects = 0;
	private boolean m_useReaper = false;

	public BlswPooledEjbDeploymentDescriptor() {
		//
		// nothing to do
		//
	}

	public int getInitialPoolSize() {
		return m_initialPoolSize;
	}

	public int getMaximumObjects() {
		return m_maximumObjects;
	}

	public int getMinimumObjects() {
		return m_minimumObjects;
	}

	public int getPoolCacheLimit() {
		return m_poolCacheLimit;
	}

	public boolean getUseReaperFlag() {
		return m_useReaper;
	}

	public void setInitialPoolSize(int val) {
		m_initialPoolSize = val;
	}

	public void setMaximumObjects(int val) {
		m_maximumObjects = val;
	}

	public void setMinimumObjects(int val) {
		m_minimumObjects = val;
	}

	public void setPoolCacheLimit(int val) {
		m_poolCacheLimit = val;
	}

	public void setUseReaperFlag(boolean val) {
		m_useReaper = val;
	}

}
