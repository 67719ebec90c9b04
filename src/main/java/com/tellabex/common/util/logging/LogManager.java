package com.tellabex.common.util.logging;

/**
 * <p>The LogManager interface is a low-level interface for log managers.
 * Instances are provided by the
 * {@link com.tellabex.common.util.logging.LogManagerFactory LogManagerFactory}.
 * Note that this is a low-level interface and that most users should avoid
 * accessing this directly.</p>
 *
 * <p>The current means to retrieve channels are to call
 * {@link com.tellabex.common.util.logging.LogManager#getChannel getChannel()}
 * or {@link com.tellabex.common.util.logging.LogManager#getChannel(String) getChannel(String)}
 * on the manager instance.</p>
 *
 */
public interface LogManager
{
    // Methods

    /**
     * This method adds the named writer to the given channel.
     *
     * @exception   LogException
     *                thrown when an error occurs adding the writer.
     * @see         com.tellabex.common.util.logging.LogChannel
     * @see         com.tellabex.common.util.logging.LogWriter
     */
    public void addWriter (String channel, String name)
            throws LogException;
    
    
    /**
     * Closes down the manager.
     * 
     */
    public void destroy ();


    /**
     * The method returns the default channel associated with the manager.
     *
     */
    public LogChannel getChannel ();


    /**
     * This method returns the channel associated with the given name.
     *
     * @param name - The name of the channel to be located
     *
     */
    public LogChannel getChannel (String name);


    /**
     * The method returns the writer registered under the given name.
     *
     * @param name	name of the writer
     * @return      a LogWriter data value.
     */
    public LogWriter getWriter (String name);


    /**
     * Reports whether a writer is known under the given name. Checking first lets callers avoid
     * the LogException declared by registerWriter, addWriter and unregisterWriter.
     */
    public boolean hasWriter (String name);


    /**
     * Initializes the manager.
     * 
     */
    public void init ();


    /**
     * This method registers a writer with the log manager under the given
     * name.
     *
     */
    public void registerWriter (String name, LogWriter writer)
            throws LogException;


    /**
     * This method removes the named writer from the given channel.
     *
     * @see         com.tellabex.common.util.logging.LogConstants
     */
    public void removeWriter (String channel, String name)
            throws LogException;


    /**
     * This method unregisters the named writer from the log manager.
     *
     */
    public void unregisterWriter (String name)
            throws LogException;
}
