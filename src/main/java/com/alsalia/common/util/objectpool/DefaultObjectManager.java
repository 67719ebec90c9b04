package com.alsalia.common.util.objectpool;

/**
 * <p>The DefaultObjectManager implements a simplistic
 * object factory whose objects are generated names.
 */
public class DefaultObjectManager extends AbstractObjectManager {
	
	/** Serial number appended to each created name. */
	private long m_count = 0;

	/**
	 * Creates and object and establishes an <i>ObjectDescription</i> for the pool.
	 * Both the object and its name are the pool name plus a colon plus the key plus
	 * a slash plus a serial number; there is no key, the concurrent limit is one
	 * and the weight is zero.
	 */
	public ObjectDescription createObject(ObjectRequest request)
		throws ObjectPoolException {
		// For a pool named "p" and the key "k", the first two names are "p:k/0" and "p:k/1". A
		// null name or key appears as "null".
		String name = new StringBuffer(String.valueOf(request.getPool().getName()))
			.append(":")
			.append(request.getKey())
			.append("/")
			.append(m_count++)
			.toString();
		// The name string is itself the pooled object, and the entry key is null.
		ObjectDescription desc = new DefaultObjectDescription(name, name, null, 1, 0);
    return desc;
	}
}
