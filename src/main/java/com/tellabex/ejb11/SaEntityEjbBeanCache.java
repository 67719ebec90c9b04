package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.transaction.Transaction;

/**
 * Two-level cache: transaction to an inner map, and primary key to bean. m_ht is transient, so
 * cached beans are never serialized.
 */
public class SaEntityEjbBeanCache implements java.io.Serializable {

    // Activated bean objects are stored here, keyed by transaction and then by primary key
    protected transient HashMap m_ht = new HashMap();
    
    /**
     * Gets a EJBObject instance from the table, if it exists
     *
     * @param tx transaction the ejbObject is bound to
     * @param pk primary key value for the ejbObject
     *
     */
    public synchronized SaEntityEjbBean get(Transaction tx, Object pk) {
		SaDebug.log("SaEntityEjbBeanCache.get()" + pk);

		SaEntityEjbBean ejbObject = null;
		HashMap ec = null;
        // A null transaction or key always yields null, because put never stores under either.
        if (pk != null && tx != null) {
            ec = (HashMap)m_ht.get(tx);
            if (ec != null) {
                ejbObject = (SaEntityEjbBean)ec.get(pk);
            }
        }
        return ejbObject;

    }

	public synchronized Collection getEntityBeans( Transaction tx ) 
	{
		if ( tx != null ) {
			HashMap ec = (HashMap)m_ht.get( tx );
			if ( ec != null ) {
				// Returns a copy of the inner map's values, so later puts and removes for this
				// transaction do not show through it. Returns null when the transaction has no beans.
				return new ArrayList( ec.values() );
			}
		}

		return null;
	}


    /**
     * Puts a pair pk-value on the table. If the key already exists, it
     * simply substitutes the preceding value. This method DOES NOT make
     * checks on the object passed as the "ejbObject" parameter
     *
     * @param tx transaction the ejbObject is bound to
     * @param pk object primary key
     * @param ejbObject EJBObject instance to be cached on the table
     *
     */
    public synchronized void put(Transaction tx, Object pk, SaEntityEjbBean ejbObject) {
		SaDebug.log("SaEntityEjbBeanCache.put" + pk + " - " + ejbObject);

		HashMap ec = null;

        // With a null transaction or key the call does nothing. The inner map is created on the
        // first put for a transaction.
        if (pk != null && tx != null) {
			ec = (HashMap)m_ht.get(tx);
			if ( ec == null ) {
				ec = new HashMap();
				m_ht.put( tx, ec );
			}

            ec.put(pk, ejbObject);
        }

    }

	/**
	 * Re-initializes transient state after deserialization
	 */
	private void readObject(java.io.ObjectInputStream in)
    throws java.io.IOException, ClassNotFoundException 
	{
		SaDebug.log("SaEntityEjbBeanCache.readObject:  unserializing and setting transient values");
		in.defaultReadObject();
        // defaultReadObject leaves the transient map null, so an empty one is created here. No
        // beans survive deserialization.
        m_ht = new HashMap();
	}


    /**
     * Tests for a specific pk-value pair, and removes it
     *
     * @param tx transaction the pair is bound to
     * @param pk primary key of the pair to be removed
     *
     */
    public synchronized SaEntityEjbBean remove(Transaction tx, Object pk) {
        SaDebug.log("SaEntityEjbBeanCache.remove()" + pk);

        SaEntityEjbBean ejbObject = null;
        if (pk != null && tx != null) {
            HashMap ec = (HashMap)m_ht.get(tx);
            if (ec != null) {
                ejbObject = (SaEntityEjbBean)ec.remove(pk);
                // Drops a transaction's inner map once it is empty, so getEntityBeans then returns
                // null instead of an empty collection.
                if ( ec.size() < 1 ) {
                    m_ht.remove( tx );
                }
            }
        }
        return ejbObject;

    }
}
