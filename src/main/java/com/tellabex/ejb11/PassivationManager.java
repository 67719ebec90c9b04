/*
 * Contract between the container and its passivation policy for stateful session beans. Homes are
 * registered and removed, beans are added and moved to the MRU position on use,
 * attemptToPassivateInstance frees one instance at a time, and activateInstance or
 * cleanupPassivatedInstance take a stored instance back out. passivationEnabled and
 * getPassivationThreshhold expose configuration, and shutdown empties the store. Some parameters
 * are named typeName and others homeName; LruPassivationManager uses them all as the home key.
 */
package com.tellabex.ejb11;

import java.rmi.RemoteException;

public interface PassivationManager {
	/*
	 * Attempt to reinstate a passivated instance.
	 */
	public abstract void activateInstance(String homeName, SaStatefulSessionEjbBean ejbBean)
	throws RemoteException;
	/**
	 * Add passivation information for a new Home to the lru lists.
	 */
	public abstract void addHome(String homeName);

	/*
	 * Add a new bean to the lru lists for the Home of the specified type.
	 */
	public abstract void addNewBean(String typeName, SaStatefulSessionEjbBean bean);

	/*
	 * Attempt to passivate a bean for the given home. Beans are tested in LRU
	 * order. A bean cannot be passivated if it participates in a transaction
	 * or is inside a method invocation upon the ejb.
	 */
	public abstract boolean attemptToPassivateInstance(String typeName);
	
	/*
	 * Remove the passivated instance from the data store and from the set of
	 * passivated instances.
	 */
	public abstract void cleanupPassivatedInstance(String homeName, SaStatefulSessionEjbBean ejbBean);

	/**
	 * Returns the configured passivation threshhold.
	 */
	public abstract int getPassivationThreshhold();

	/*
	 * Whether or not passivation is enabled.
	 */
	public abstract boolean passivationEnabled();

	/*
	 * Called when the container is shutdown. The PassivationManager
	 * removes all passivated instances from the data store.
	 */
	public abstract void shutdown();

	/**
	 * Moves the bean to the MRU position of the LRU list.
	 */
	public abstract void updateBeanOrdering(String typeName, SaStatefulSessionEjbBean bean);
}
