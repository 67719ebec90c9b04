package com.tellabex.common.lang;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Index 0 of the list is the top layer. Every public method, and Layer itself, first checks that
 * the caller is the owning thread.
 */
public class ThreadContextStack implements ThreadContext {
    /**
     * Created lazily on first use. Null and empty both mean there are no layers.
     */
    private List m_list = null;
    private Thread m_thread = null;



    /**
     * Constructor.
     */
    public ThreadContextStack(Thread thread)
    {
        m_thread = thread;
    }

    /**
     * <p>
     * Checks to see if the calling thread is also the association thread.
     * </p>
     * 
     * throws IllegalThreadStateException
     */
    public void checkAccess() {
        // Identity comparison against the running thread. Equality of names or ids is not enough.
        if (m_thread != Thread.currentThread()) {
            throw new IllegalThreadStateException("Thread context for thread " + m_thread + " cannot be accessed from thread " + Thread.currentThread());
        }
    }

    //
    // <ThreadContext>
    //

    /**
     * <p>
     * Gets an iterator that contains all the context layers and properties associated with this thread, most recently pushed first.
     * </p>
     * 
     * @return an <code>Iterator</code> value
     */
    public Iterator getContextLayers()
    {
        checkAccess();
        if (m_list == null) {
            m_list = new LinkedList();
        }
        // The iterator is live. Removing through it pops layers, and each element is the same map
        // that lookups read.
        return m_list.iterator();
    }

    /**
     * <p>
     * Retrieve the object with the given key from the thread's context.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @param defaultValue an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public Object getContextProperty(Object key, Object defaultValue)
    {
        checkAccess();
        Object value = null;
        Iterator iterator = null;
        Layer layer = null;


        if (m_list != null) {
            iterator = m_list.iterator();
            // Stops at the first non-null value, so a null mapping in an upper layer does not hide
            // a lower one. Example: top {a=null} over base {a=1} gives 1.
            while (value == null && iterator.hasNext()) {
                layer = (Layer) iterator.next();
                value = layer.get(key);
            }
        }

        if (value == null) {
            value = defaultValue;
        }


        return value;
    }

    /**
     * <p>
     * Keys should never be named the same in two different layers unless they intend to override the one in the level below.
     * </p>
     * 
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer popContextLayer()
    {
        checkAccess();
        Layer layer = null;

        // get top layer
        if (m_list != null && !m_list.isEmpty()) {
            layer = (Layer) m_list.get(0);
            // Layer keys are never null and the top layer is removed before any comparison, so
            // this removes exactly the top layer.
            popContextLayer(layer.getKey());
        }

        return layer;
    }

    /**
     * <p>
     * Pops the first context found with the name that matches "key".  If it's the first context in the list, its removed.  If not then it pops all context properties found including itself.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer popContextLayer(Object key)
    {
        checkAccess();
        Layer layer = null;

        if (m_list != null && !m_list.isEmpty()) {
            // Removes layers from the top until one with an equal key has been taken. Example:
            // with [C, B, base], key B removes C and B, returns B and leaves [base]. A key that
            // matches nothing empties the stack, base included, and returns null.
            layer = (Layer) m_list.remove(0);
            while (!m_list.isEmpty() && !layer.getKey().equals(key)) {
                layer = (Layer) m_list.remove(0);
                System.out.println("Empty=" + m_list.isEmpty() );
            }
        }

        if (layer != null && !layer.getKey().equals(key)) {
            layer = null;
        }

        return layer;
    }

    /**
     * <p>
     * Create a new context layer for the thread.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer pushContextLayer(Object key)
    {
        checkAccess();
        Layer layer = new Layer(this, key);

        if (m_list == null) {
            m_list = new LinkedList();
        }

        // in case we don't have any layers
        if (m_list.size() == 0) {
            // An empty stack gets a base layer, keyed by this stack object, beneath the new one.
            // Popping the pushed layer then leaves the base in place.
            m_list.add(0, new Layer(this, this));
        }

        // add new layer
        m_list.add(0, layer);


        return layer;
    }

    /**
     * <p>
     * Removes a value from the top layer of context. If the value does not exist, or if the top layer is null, this function does nothing.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public Object removeContextProperty(Object key)
    {
        checkAccess();
        Object value = null;
        Layer layer = null;

        if (m_list != null && !m_list.isEmpty()) {
            layer = (Layer) m_list.get(0);
            // Only the top layer is changed. A value for the same key in a lower layer becomes
            // visible again.
            value = layer.remove(key);
        }

        return value;
    }

    /**
     * <p>
     * Adds all the given properties to the top layer of context.
     * </p>
     * 
     * @param map a <code>Map</code> value
     */
    public void setContextProperties(Map map)
    {
        checkAccess();
        Layer layer = null;
        Object oldValue = null;

        if (m_list == null) {
            m_list = new LinkedList();
        }

        // in case we don't have any layers
        if (m_list.size() == 0) {
            m_list.add(0, new Layer(this, this));
        }

        layer = (Layer) m_list.get(0);
        // Entries overwrite equal keys in the top layer only. A null map makes HashMap.putAll
        // throw NullPointerException.
        layer.putAll(map);
    }

    /**
     * <p>
     * Store an object in the thread's context.  If one already exists with the same key, the original value is overriden.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @param value an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public Object setContextProperty(Object key, Object value)
    {
        checkAccess();
        Layer layer = null;
        Object oldValue = null;

        if (m_list == null) {
            m_list = new LinkedList();
        }

        // in case we don't have any layers
        if (m_list.size() == 0) {
            m_list.add(0, new Layer(this, this));
        }

        // Read before the put, so the return is the value previously visible from any layer.
        // Example: base {a=1} with an empty top; setting a=2 returns 1 and puts 2 in the top, and
        // popping the top makes a read 1 again.
        oldValue = getContextProperty(key, null);
        layer = (Layer) m_list.get(0);
        layer.put(key, value);

        return oldValue;
    }

    /**
     * Static nested class that holds its stack explicitly, so construction and getKey are checked
     * against the owning thread.
     */
    private static class Layer extends HashMap implements ThreadContextLayer
    {
        private final ThreadContextStack outer;
        private Object m_key = null;



        /**
         * <p>
         * Constructor.
         * </p>
         * 
         * @param outer the owning <code>ThreadContextStack</code>
         * @param key an <code>Object</code> value
         */
        public Layer(ThreadContextStack outer, Object key)
        {
            this.outer = outer;
            this.outer.checkAccess();
            m_key = key;
        }

        /**
         * <p>
         * Returns the key that is associated with this context layer.
         * </p>
         * 
         * @return a <code>Object</code> value
         */
        public Object getKey()
        {
            this.outer.checkAccess();
            // A null key makes the layer its own key. getKey therefore never returns null, which
            // the equals calls in popContextLayer rely on.
            return m_key == null ? (Object) this : m_key;
        }
    }
}
