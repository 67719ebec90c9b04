/*
 * Pluggable connection health check: init receives its section's settings, and ping reports
 * whether the connection is alive.
 */
package com.tellabex.ejb11.mdb;

import java.util.Hashtable;

import javax.jms.Connection;

public interface SaIJmsPing
{
    public void init(Hashtable params);
    public boolean ping(Connection conn);
}
