package com.tellabex.persistence;

import com.tellabex.persistence.ejb.IVXMLFormat;
import com.tellabex.persistence.ejb.VXMLEjbPersistenceFactory;
import com.tellabex.persistence.jdbc.VXMLJDBCPersistenceFactory;
import com.tellabex.persistence.xml.VXMLPersistenceFactory;

/**
 * Abstract factory to create and return persistence framework
 * factories based on the type of persistence support required by
 * the persisted object. The <code>PersistenceToolkit</code> is based on
 * the abstract factory and bridge design patterns.
 */

public abstract class PersistenceToolkit {

    /**
     * Returns a <code>PersistenceToolkit</code> for the specified
     * persistable object, or <code>null</code> if no toolkit supports it.
     *
     * @param object for which to return the appropriate toolkit
     * @see VXMLEjbPersistenceFactory
     * @see VXMLJDBCPersistenceFactory
     * @see VXMLPersistenceFactory
     */
    public static PersistenceToolkit getToolkit(IPersistable object) {
        // Stays null when the object implements none of the three format interfaces, so callers
        // must check the result.
        PersistenceToolkit refManager = null;
        // Order matters: an object implementing more than one of these interfaces gets the EJB
        // factory first, then XML, then JDBC. The unqualified name is the ejb package one.
        if (object instanceof IVXMLFormat) {
            // A new factory is created on every call.
            refManager = new VXMLEjbPersistenceFactory();
        } else if (object instanceof com.tellabex.persistence.xml.IVXMLFormat) {
            refManager = new VXMLPersistenceFactory();
        } else if (object instanceof com.tellabex.persistence.jdbc.IVXMLFormat) {
            refManager = new VXMLJDBCPersistenceFactory();
        }
        return refManager;
    }

    /**
     * Returns the persistence manager for this toolkit.
     */
    public abstract IPersistenceManager getManager();
}
