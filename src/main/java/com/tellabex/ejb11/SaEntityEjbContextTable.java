package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.transaction.SaEjbSynchronization;

import java.util.Hashtable;

import javax.transaction.Transaction;

/**
 * One context per transaction, plus a single slot for work done outside any transaction.
 */
public class SaEntityEjbContextTable implements java.io.Serializable {

    // Entity contexts are stored here, keyed by transaction
    protected transient Hashtable m_ht = new Hashtable();

    /**
     * This field is not transient, unlike m_ht, so defaultReadObject restores it.
     */
    private SaEntityEjbContext notxec = null;

    /**
     * Releases the context attached to the transaction, logging any failure
     *
     */
    public synchronized void delete(Transaction tx) {
		get(tx);
		// Failures are only logged, so delete never throws.
		try {
			release(tx);
		} catch (Exception e) {
			SaDebug.log("SaEntityEjbContextTable.delete: error releasing instance");
		}
    }

    /**
     * Gets an EntityContext instance from the table, if it exists
     *
     */
    public synchronized SaEntityEjbContext get(Transaction tx) {
        SaDebug.log("SaEntityEjbContextTable.get");

        SaEntityEjbContext ret = null;

        // A null transaction goes to the notxec slot, because Hashtable rejects null keys.
        if ( tx != null ) {
            ret = (SaEntityEjbContext)m_ht.get( tx );
        } else {
            ret = notxec;
        }

        return ret;
    }


    /**
     * Puts a pair transaction-context on the table. If the key already exists, it
     * simply substitutes the preceding value. This method DOES NOT make
     * checks on the object passed as the "ec" parameter
     *
     */
    public synchronized void put(Transaction tx, SaEntityEjbContext ec) {
        SaDebug.log("SaEntityEjbContextTable.put");
        if (tx != null ) {
            m_ht.put(tx, ec);
        } else {
            notxec = ec;
        }
    }


	/**
	 * Re-initializes transient state after deserialization
	 */
	private void readObject(java.io.ObjectInputStream in)
    throws java.io.IOException, ClassNotFoundException
	{
		SaDebug.log("SaEntityEjbContextTable.readObject:  unserializing and setting transient values");
		in.defaultReadObject();
        // The transient table is null after defaultReadObject. It is recreated empty, so
        // per-transaction contexts are not restored.
        m_ht = new Hashtable();
	}


    /**
     * Finds and releases the EJB context container attached to the transaction
     *
     */
    public synchronized void release(Transaction tx)
        throws Exception {
        SaDebug.log("SaEntityEjbContextTable.release");

        SaEntityEjbContext ec = null;

        if ( tx != null )
        {
            // The context is detached from the table before it is reset.
            ec = (SaEntityEjbContext)m_ht.remove( tx );
        }
        else
        {
            SaDebug.log("SaEntityEjbContextTable.release: releasing instance outside tx");
            ec = notxec;
            notxec = null;
        }

        // Clears the client transaction and resets the synchronization. Does nothing if no context
        // was registered.
        if (ec != null) {
            ((SaEjbContext)ec).setClientTransaction(null);
            ((SaEjbSynchronization)ec.getEntitySynchronization()).reset();
        }
        
    }
}
