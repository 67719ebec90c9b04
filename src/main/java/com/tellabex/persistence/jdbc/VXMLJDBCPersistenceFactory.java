package com.tellabex.persistence.jdbc;

import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceToolkit;

/**
 * Controls and encapsulates creation and configuration of a persistence manager
 */public class VXMLJDBCPersistenceFactory extends PersistenceToolkit
{

protected static IPersistenceManager m_manager = null;

/**
 * Default constructor.
 */
public VXMLJDBCPersistenceFactory()
{

}

        /**
         * Return a VXMLPersistenceManager.
         */
        public IPersistenceManager getManager() 
	{
          // Each call returns a fresh manager, so element-to-class mappings added to one manager
          // are not shared with another.
          return new VXMLPersistenceManager();
	}

}
