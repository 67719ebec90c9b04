package com.tellabex.persistence.xml;

import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceToolkit;

/**
 * Instantiates managers for VXML.
 *
 * @see com.tellabex.persistence.PersistenceToolkit
 */
public class VXMLPersistenceFactory extends PersistenceToolkit {

    /**
     * a static IPersistenceManager instance; not used by getManager().
     */
    protected static IPersistenceManager m_manager = null;

    /**
     * public constructor for the object. Just calls the parent constructor.
     */
    public VXMLPersistenceFactory() {
        super();

    }

    /**
     * obtains a Persistence Manager for the Factory
     * @return a new VXMLPersistenceManager; NEVER NULL
     */
    public IPersistenceManager getManager() {
        // Each call builds a fresh manager with empty element-to-class maps, so mappings added on
        // one manager are never seen by another; m_manager is not consulted.
        return(new VXMLPersistenceManager());
    }

}
