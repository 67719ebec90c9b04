package com.alsalia.common.util.objectpool;

/**
 * Holds the values passed to the constructor. ObjectPoolEntryImpl.setDescription copies them into
 * a pool entry.
 */
public class DefaultObjectDescription implements ObjectDescription {

	private Object m_object = null;
	private Object m_name = null;
	private Object m_key = null;
	/**
	 * ObjectPoolCommon.UNLIMITED (-1) lets ObjectPoolEntryImpl.isAvailable ignore the concurrent
	 * and reservation counts.
	 */
	private int m_concurrentLimit = 1;
	private long m_weight = 0;

	public DefaultObjectDescription(Object object, Object name, Object key, int concurrentLimit, long weight) {
		m_object = object;
		m_name = name;
		m_key = key;
		m_concurrentLimit = concurrentLimit;
		m_weight = weight;
	}

	/**
	 * Returns the concurrent limit to use.
	 */
	public int getConcurrentLimit() {
		return m_concurrentLimit;
	}

	/**
	 * Returns the key of the described object.
	 */
	public Object getKey() {
		return m_key;
	}

	/**
	 * Returns the name of the object in the record. The name can be any value
	 * desired but it is typically an instance of <code>String</code>.
	 */
	public Object getName() {
		return m_name;	
	}
	
	/**
	 * Returns the object for this entry.
	 */
	public Object getObject() {
		return m_object;
	}

	/**
	 * Returns the weight of the entry to use.
	 */
	public long getWeight() {
		return m_weight;		
	}
}
