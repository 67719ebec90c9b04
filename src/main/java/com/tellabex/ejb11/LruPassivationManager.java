/*
 * Decides which stateful session bean instances to swap out of memory for each home, using a
 * per-home least-recently-used list of weak references, and keeps swapped-out instances in an
 * SaIStateStore until they are reactivated or cleaned up. The constructor creates the lists, the
 * set and the store only when the profile enables passivation, and the other methods rely on that.
 * A home must be registered with addHome before its name is passed to addNewBean,
 * updateBeanOrdering or attemptToPassivateInstance, because they use its list without a null
 * check. Passivation stores an instance and records its key on the wrapper and in a shared set;
 * activation and cleanup delete it by that key, and shutdown deletes whatever the set still holds.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.state.SaIStateStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;

import java.lang.ref.WeakReference;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * A PassivationManager that maintains an LRU list for each home which
 * determines the order in which instances should be passivated. Passivated
 * instances are stored in an SaIStateStore.
 */
public class LruPassivationManager implements PassivationManager {
    /**
     * Maps home name to LruList. The map is synchronized so puts, gets and removes from different
     * threads don't interleave, while a walk over one list locks that list's LinkedList instead.
     */
    private Map m_lruLists = null;
    /**
     * Stays false unless the profile's "ejb" section turns it on; the constructor creates the
     * three collections below only when it is true.
     */
    private boolean m_passivationEnabled = false;
    /**
     * Kept when there is no profile or no passivationThreshold entry; this class only reports it
     * through getPassivationThreshhold.
     */
    private int m_passivationThreshhold = 1000000; // default threshold.
    /**
     * Holds one PassivatedInstanceData for each instance currently in the store, across all homes,
     * and every access locks the set itself. PassivatedInstanceData doesn't override equals or
     * hashCode, so a removal matches only the very object that was added.
     */
    private HashSet m_passivatedInstanceHash = null;
    /**
     * One store shared by all homes; each entry is addressed by the key it returned together with
     * the home name.
     */
    private SaIStateStore m_store = null;

    /**
     * Constructor for LruPassivationManager. If passivation is enabled in the
     * system profile, the LruPassivationManager's data collections are
     * initialized. The passivation threshold is read from the system
     * profile.
     */
    public LruPassivationManager() {
        SaDebug.log("LruPassivationManager constructor.");
        // Has to run first, because the enabled flag it sets decides whether anything below gets
        // created.
        setConfigurationValues();
        if (m_passivationEnabled) {
            SaDebug
                .log("LruPassivationManager: Passivation enabled for home.");
            // create synchronized map, so it can be accessed by multiple
            // threads.
            m_lruLists = new HashMap();
            m_lruLists = Collections.synchronizedMap(m_lruLists);
            // create Set of all passivated instances.
            m_passivatedInstanceHash = new HashSet();
            // create store for passivated instances.
            SaStateStoreFactory storeFactory = new SaStateStoreFactory();
            m_store = storeFactory.create();
            SaDebug
                .log("LruPassivationManager: passivation store created for home.");
        }
    }
    
    /**
     * Reactivates a passivated instance. The instance is loaded from the
     * passivation store, set into the ejbRemote object and ejbActivate is
     * invoked on it.
     */
    public void activateInstance(String homeName, SaStatefulSessionEjbBean bean)
        throws RemoteException {
        SaDebug.log("LruPassivationManager.activateInstance() called");
        SessionBean beanInstance = null;
        // Set on the wrapper by passivateBeanInstance when its instance was written to the store.
        String key = bean.getActivationKey();
        // reinstate passivated instance.
        try {
            // loadBeanInstance removes the entry from the store while reading it; any exception it
            // throws is logged and turned into an EJBException carrying only its message.
            beanInstance = this.loadBeanInstance(key, homeName, bean);
        }
        catch (Exception e) {
            SaDebug
                .log("ERROR: unable to activate passivated bean from store. "
                    + e);
            throw new EJBException(e.getMessage());
        }
        // set reinstated instance into ejbRemote object
        ((SaEjbBean)bean).setBeanInstance(beanInstance);
        // remove information about the instance from the set of passivated
        // instances.
        synchronized (m_passivatedInstanceHash) {
            m_passivatedInstanceHash.remove(bean.getPassivatedInstanceData());
        }
        // invoke ejbActivate on the reinstated instance.
        try {
            beanInstance.ejbActivate();
        }
        catch (RemoteException re) {
            SaDebug
                .log("LruPassivationManager.activateInstance encountered exception in ejbActivate: "
                    + re);
            // Rethrown after logging; any other exception from ejbActivate propagates without
            // logging.
            throw re;
        }
    }

    /**
     * Add passivation information for a new Home to the lru lists and initialize
     * the lru list.
     */
    public void addHome(String homeName) {
        // create lru list for this home.
        LruList lruList = new LruList();
        // A second call with the same name replaces the list, dropping every reference it held.
        m_lruLists.put(homeName, lruList);
    }

    /**
     * Add a new instance to the lru lists for the specified Home. The reference
     * to the bean is recorded as a Weak reference, because the LRU lists
     * shouldn't be responsible for extending the lifespan of the bean. References
     * to collected beans are removed from the list when they are encountered.
     */
    public void addNewBean(String homeName, SaStatefulSessionEjbBean remote) {
        SaDebug.log("LruPassivationManager.addNewBean called");
        LruList lruList = (LruList)m_lruLists.get(homeName);
        WeakReference weakReference = new WeakReference(remote);
        // addNewObject places the reference in the MRU position, the end that
        // attemptToPassivateInstance reaches last.
        lruList.addNewObject(weakReference);
    }

    /**
     * Attempt to passivate a bean for the given home. Beans are tested in LRU
     * order. References to beans that have been garbage collected or are no
     * longer accessible are removed from the list. Beans that are currently
     * doing work or are in a transaction are skipped. If a bean is passivated,
     * its reference is removed from the LRU list.
     */
    public boolean attemptToPassivateInstance(String homeName) {
        SaDebug.log("LruPassivationManager.attemptToPassivateInstance called.");
        boolean instancePassivated = false;
        LruList lruList = (LruList)m_lruLists.get(homeName);

        // Locks the same LinkedList that updateBeanOrdering locks, so no reordering happens during
        // the walk and the iterator's removals stay valid.
        synchronized (lruList.getLinkedList()) {
            ListIterator listIterator = lruList.getLruIterator();
            // Walks backwards with previous(), oldest first. Example with A collected, B inside a
            // method and C idle, visited in that order: A's reference is removed, B is skipped and
            // kept, C is passivated and removed, and the method returns true. If every live bean
            // is skipped, it returns false and only dead references have been dropped.
            while (listIterator.hasPrevious()) {
                WeakReference weakReference = (WeakReference)listIterator.previous();
                SaStatefulSessionEjbBean bean = (SaStatefulSessionEjbBean)weakReference.get();
                // remove reference from list if it has been garbage collected.
                if (bean == null) {
                    listIterator.remove();
                    continue;
                }
                // Holding the bean's lock keeps its accessible, in-method and transaction state
                // from changing between these checks and the passivation.
                synchronized (bean) {
                    // remove reference if beans ref has been destroyed.
                    if (!bean.blsw_isAccessible()) {
                        listIterator.remove();
                        continue;
                    }
                    // cant passivate bean if bean is doing work.
                    if (bean.inMethod()) {
                        continue;
                    }
                    // cant passivate bean if it is in a transaction.
                    if (((SaEjbBean)bean).inTransaction()) {
                        continue;
                    }
                    try {
                        passivateBeanInstance(bean);
                    }
                    catch (RemoteException e1) {
                        // this can be caused by a failed call to the bean's
                        // ejbPassivate method.
                        SaDebug
                            .log("LruPassivationManager.attemptToPassivateInstance: caught remote exception attempting to invoke ejbPassivate on instance.");
                        // If ejbPassivate fails, the bean stays in the list and the walk moves on
                        // to the next candidate.
                        continue;
                    }
                    // if instance has been passivated, remove it from list.
                    listIterator.remove();
                    instancePassivated = true;
                    // Each call passivates at most one instance.
                    break;
                }
            }
        }
        return instancePassivated;
    }

    /**
     * Removes a passivated instance from the passivation store and from the
     * set of passivated instances.
     */
    public void cleanupPassivatedInstance(String homeName,
        SaStatefulSessionEjbBean remote) {
        String key = remote.getActivationKey();
        // Goes through the same path as activation: the store entry is deleted and the set entry
        // dropped, but the instance that comes back is discarded and ejbActivate is never called.
        loadBeanInstance(key, homeName, remote);
    }

    /**
     * Returns the configured passivation threshhold.
     */
    public int getPassivationThreshhold() {
        return m_passivationThreshhold;
    }

    /**
     * Loads the passivated instance from the passivation store, deleting it
     * there. The instance's data is removed from the set of passivated
     * instances.
     */
    private SessionBean loadBeanInstance(String key, String homeName,
        SaStatefulSessionEjbBean ejbRemote) {
        synchronized (m_passivatedInstanceHash) {
            // The set entry is removed first, so even if the store delete below throws, shutdown
            // will not try this key again.
            m_passivatedInstanceHash.remove(ejbRemote.getPassivatedInstanceData());
        }
        // The object that delete returns is cast to SessionBean and returned as the restored
        // instance.
        SessionBean beanInstance = (SessionBean)m_store.delete(key, homeName);
        return beanInstance;
    }

    /**
     * Invokes ejbPassivate on the bean instance and stores the instance in the
     * passivation store. The activation key retrieved from the store is set
     * into the bean and recorded in the set of passivated instances.
     */
    private void passivateBeanInstance(SaStatefulSessionEjbBean bean)
        throws RemoteException {
        SessionBean beanInstance = (SessionBean)((SaEjbBean)bean).getBeanInstance();
        String homeName = bean.blsw_getHomeName();
        try {
            // ejbPassivate runs before anything is stored; if it throws, nothing is stored and the
            // wrapper keeps its instance.
            beanInstance.ejbPassivate();
        }
        catch (RemoteException re) {
            SaDebug
                .log("LruPassivationManager.passivateBeanInstance(): caught RemoteException while on invoke of ejbCreate.");
            throw re;
        }
        String key = null;
        // create is called with null as its first argument, and the key it returns becomes the
        // activation key.
        key = storeBeanInstance(homeName, beanInstance);
        bean.setActivationKey(key);
        // remove reference to the instance, so it can be gc'ed.
        ((SaEjbBean)bean).setInstanceReferenceToNull();
        PassivatedInstanceData instanceData = new PassivatedInstanceData(key,
            homeName);
        synchronized (m_passivatedInstanceHash) {
            m_passivatedInstanceHash.add(instanceData);
        }
        // The wrapper keeps the same object that went into the set, so activateInstance and
        // loadBeanInstance can remove it by identity.
        bean.setPassivatedInstanceData(instanceData);
    }

    /**
     * Returns whether or not passivation is enabled.
     */
    public boolean passivationEnabled() {
        return m_passivationEnabled;
    }

    /**
     * Remove passivation information for a home from the lru lists.
     */
    public void removeHome(String homeName) {
        m_lruLists.remove(homeName);
    }

    /**
     * Enable passivation if it is turned on in the system profile. Get the
     * passivation threshhold from the system profile.
     */
    private void setConfigurationValues() {
        // With no profile, the defaults stay in force: passivation off and the threshold at its
        // initial value.
        SaProfile profile = SaEjbRuntimeContext.getProfile();
        if (profile != null) {
            m_passivationEnabled = profile.getBoolean("ejb",
                "passivationEnabled", false);
            m_passivationThreshhold = profile.getInt("ejb",
                "passivationThreshold", m_passivationThreshhold);
        }
        SaDebug
            .log("Passivation enabled: " + m_passivationEnabled);
        SaDebug
            .log("Passivation threshhold: " + m_passivationThreshhold);
    }

    /**
     * Deletes all passivated instances from the passivation store.
     */
    public void shutdown() {
        // When passivation is disabled the set and the store were never created, so there is
        // nothing to do.
        if (m_passivationEnabled) {
            Object obj[];
            synchronized (m_passivatedInstanceHash) {
                // The set is copied while locked and the deletes run unlocked, so slow store calls
                // don't block other threads that use the set. The set entries themselves are left
                // in place.
                obj = m_passivatedInstanceHash.toArray();
            }
            for (int i = 0; i < obj.length; i++) {
                // A failure on one key is swallowed so the loop still deletes the remaining keys.
                try {
                    String key = ((PassivatedInstanceData)obj[i]).getActivationKey();
                    String homeName = ((PassivatedInstanceData)obj[i]).getHomeName();
                    m_store.delete(key, homeName);
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Store the passivated instance in the passivation store and return the
     * activation key retrieved from the store.
     */
    private String storeBeanInstance(String homeName, SessionBean beanInstance) {
        return m_store.create(null, homeName, beanInstance);
    }

    /**
     * Moves the bean to the MRU position of the LRU list. If the bean can't be
     * found it is put in the MRU position.
     */
    public void updateBeanOrdering(String homeName,
        SaStatefulSessionEjbBean bean) {
        SaDebug.log("LruPassivationManager.updateBeanOrdering called");
        LruList lruList = (LruList)m_lruLists.get(homeName);
        boolean found = false;
        // Same lock as in attemptToPassivateInstance.
        synchronized (lruList.getLinkedList()) {
            ListIterator listIterator = lruList.getMruIterator();
            // Stops at the first match; references to collected beans passed on the way are
            // pruned.
            while (listIterator.hasNext() && found == false) {
                WeakReference weakReference = (WeakReference)listIterator.next();
                SaEjbBean heldBean = (SaEjbBean)weakReference.get();
                // remove references for objects that have been gc'ed.
                if (heldBean == null) {
                    listIterator.remove();
                }
                else if (bean.equals(heldBean)) {
                    listIterator.remove();
                    found = true;
                }
            }
            // need to place the reference in the MRU position, even if not
            // found.
            WeakReference weakReference = new WeakReference(bean);
            lruList.addNewObject(weakReference);
        }
    }

}
