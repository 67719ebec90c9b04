package com.tellabex.ejb11;

/**
 * This interface is meant to provide a common point from which we can
 * identify all generated EJB references that are in the session.
 */
public interface SaEjbBeanMarker { }
