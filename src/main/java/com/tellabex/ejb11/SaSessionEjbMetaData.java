/*
 * Session-bean metadata; asking it for a primary key class always throws a RuntimeException.
 */
package com.tellabex.ejb11;

/**
 * Metadata for session beans.
 */
public class SaSessionEjbMetaData extends SaEjbMetaData {
   
   public Class getPrimaryKeyClass() {
      throw new java.lang.RuntimeException("No primary key class for a session bean.");
   }
}
