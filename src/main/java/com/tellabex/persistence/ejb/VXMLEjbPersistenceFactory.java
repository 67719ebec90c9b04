package com.tellabex.persistence.ejb;

import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceToolkit;

/**
 * The VXMLEjbPersistenceFactory is a class which returns a IPersistenceManager instance set for
 * ejb use.
 */
public class VXMLEjbPersistenceFactory extends PersistenceToolkit {
    protected static IPersistenceManager m_manager = null;

    /**
     * Returns a new manager on every call, so element-to-class mappings are not shared between
     * callers.
     */
    public IPersistenceManager getManager() {
        return new VXMLPersistenceManager();
    }
}
