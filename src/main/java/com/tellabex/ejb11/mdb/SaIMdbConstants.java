/*
 * Names of profile sections and keys that configure MDB and JMS handling, with their defaults.
 */
package com.tellabex.ejb11.mdb;

public interface SaIMdbConstants
{
    String MDB_SECTION = "mdb";
    String FAST_RETRY_DELAY = "fastRetryDelay";
    String LONG_RETRY_DELAY = "longRetryDelay";
    String FAST_RETRY_ATTEMPTS = "fastRetryAttempts";
    String MAX_RETRY_ATTEMPTS = "maxRetryAttempts";
    String PLUGGABLE_JMS = "pluggableJMS";
    String JMS_PROVIDER_CONTEXT = "jmsProviderContext";
    String JMS_PROVIDER_URL = "jmsProviderUrl";
    String TCF_LOOKUP = "providerTcfLookupName";
    String QCF_LOOKUP = "providerQcfLookupName";
    String DEFAULT_PLUGGABLE_JMS = "default_pluggable_jms";
    String USE_CONNECTION_CONSUMER = "useConnectionConsumer";
    String CONN_CONSUMER_MAX_MESSAGES = "connectionConsumerMaxMessages";
    String CLASS_NAME = "class";
    String DESTINATION = "destination";
    String USER = "user";
    String PASSWORD = "password";
    /**
     * Read in seconds from the "mdb" section; the connection monitor multiplies it by 1000 to get
     * its sleep time.
     */
    String PING_DELAY = "pingDelay";
    String PING_CLASS = "pingClass";
    String PING_ENABLED = "pingEnabled";
    String ENABLE_CONN_FAILOVER = "enableConnectionFailover";

    long NO_JMS_PING = 0;    
    /**
     * A ping class value equal to this, ignoring case, turns pinging off for that section.
     */
    String DEFAULT_PING_CLASS = "none";
}
