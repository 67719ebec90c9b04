package com.tellabex.common.lang;

import java.util.Iterator;
import java.util.Map;

/**
 * Contract for a stack of property layers attached to one thread. Lookups search from the most
 * recently pushed layer downward, while writes and removals act on the top layer only.
 * ThreadContextStack, the implementation here, throws IllegalThreadStateException for any caller
 * other than its owning thread, so every method should be treated as owner-thread only.
 */
public abstract interface ThreadContext {
    /**
     * <p>
     * Gets an iterator that contains all the context layers associated with this thread, most recently pushed first.
     * </p>
     * 
     * @return an <code>Iterator</code> which is a collection of ThreadContextLayer
     */
    public abstract Iterator getContextLayers();

    /**
     * <p>
     * Retrieve the object with the given key from the thread's context.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @param defaultValue an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public abstract Object getContextProperty(Object key, Object defaultValue);

    /**
     * <p>
     * Pops the top layer of context.
     * 
     * Keys should never be named the same in two different layers unless they intend to override the one in the level below.
     * </p>
     * 
     * @return the removed layer.
     */
    public abstract ThreadContextLayer popContextLayer();

    /**
     * <p>
     * Pops the first context found with the name that matches "key".  If it's the first context in the list, its removed.  If not then it pops all context properties found including itself.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return the removed layer matching the key, or null if none matched.
     */
    public abstract ThreadContextLayer popContextLayer(Object key);

    /**
     * <p>
     * Create a new context layer for the thread.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return a <code>ThreadContextLayer</code> value
     */
    public abstract ThreadContextLayer pushContextLayer(Object key);

    /**
     * <p>
     * Removes a property from the top layer of context. 
     * If the property does not exists, this function does nothing.
     * If exists, then it'll return the property that was removed.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return the removed property, or null if there was none.
     */
    public abstract Object removeContextProperty(Object key);

    /**
     * <p>
     * Adds all the given properties to the top layer of context.
     * </p>
     * 
     * @param map a <code>Map</code> value
     */
    public abstract void setContextProperties(Map map);

    /**
     * <p>
     * Store an object in the thread's context.  If one already exists with the same key, the original value is overriden.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @param value an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public abstract Object setContextProperty(Object key, Object value);
}
