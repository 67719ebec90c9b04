package com.tellabex.common.lang;

import java.util.Iterator;
import java.util.Map;

/**
 * Thread that carries its own layered context properties.  The context
 * class loader is kept as one of these properties.<br>
 */
public class ContextThread extends Thread implements ThreadContext {
    /**
     * Set in every constructor only after super() returns, and bound to this thread object. Until
     * that assignment the field is null, so nothing run from a superclass constructor may reach
     * the delegating methods below.
     */
    private ThreadContext m_context = null;



    /**
     * <p>
     * Allocates a new Thread object.  This constructor has the same effect as Thread(ThreadGroup,Runnable,String name) with ThreadGroup equal to the Security Manager's current thread group, and name equal to "Thread-"+n, where n is the next unique number.
     * </p>
     */
    public ContextThread()
    {
        // The stack belongs to this thread, not to the thread that creates it. A creator cannot
        // fill in context before or after start(): calling setContextProperty on a new
        // ContextThread from the parent throws IllegalThreadStateException. Context has to be set
        // from inside run().
        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object so that it has the specified Runnable object as its run method.  This constructor has the same effect as Thread(null,target,String name) with name equal to "Thread-"+n, where n is the next unique number.
     * </p>
     * 
     * @param target a <code>Runnable</code> value
     */
    public ContextThread(final Runnable target)
    {
        // Every constructor ends by creating the stack. A new constructor must do the same, or
        // every method below fails with a NullPointerException.
        super(target);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object so that it has the specified Runnable object as its run method and the specified name.  This constructor has the same effect as Thread(null,target,name).
     * </p>
     * 
     * @param target a <code>Runnable</code> value
     * @param name a <code>String</code> value
     */
    public ContextThread(final Runnable target, final String name)
    {
        super(target, name);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object.  This constructor has the same effect as Thread(null,null,name).
     * </p>
     * 
     * @param name a <code>String</code> value
     */
    public ContextThread(final String name)
    {
        super(name);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object.  This constructor is identical to Thread(group,target,gname) identical with {@code gname} being equal to {@code null}.
     * </p>
     * 
     * @param group a <code>ThreadGroup</code> value
     * @param target a <code>Runnable</code> value
     */
    public ContextThread(final ThreadGroup group, final Runnable target)
    {
        super(group, target);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object so that it has target as its run object, has the specified name as its name, and belongs to the thread group referred to by group.
     * </p>
     * 
     * @param group a <code>ThreadGroup</code> value
     * @param target a <code>Runnable</code> value
     * @param name a <code>String</code> value
     */
    public ContextThread(final ThreadGroup group, final Runnable target, final String name)
    {
        super(group, target, name);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Allocates a new Thread object.  Determines if the currently running security manager allows the creation of the new thread in the given thread group.  If not, a SecurityException is thrown.  Sets the daemon status to be equal to the daemon status of the currently running thread.  Sets the priority of the new thread to be equal to the priority of the currently running thread.  The method checkAccess of the thread group is then called to determine if the currently running thread is allowed to modify the new thread.  The new thread is created, its inheritable thread locals are initialized, and its memory stack size is set to the largest value allowed by any ThreadGroup in this ThreadGroup's path to the root.
     * </p>
     * 
     * @param group a <code>ThreadGroup</code> value
     * @param name a <code>String</code> value
     */
    public ContextThread(final ThreadGroup group, final String name)
    {
        super(group, name);

        m_context = new ThreadContextStack(this);
    }

    /**
     * <p>
     * Context sensitive...
     * </p>
     * 
     * <p>
     * Returns the context ClassLoader for this Thread.  The context ClassLoader is provided by the creator of the thread for use by code running in this thread when loading classes and resources.  If not set, the default is the ClassLoader context of the parent Thread.  The context ClassLoader of the primordial thread is typically set to the class loader used to load the application.<br>
     * <br>
     * 
     * @return a <code>ClassLoader</code> value
     */
    public ClassLoader getContextClassLoader()
    {
        // Layers are searched first, top down, and the loader held by Thread is only the fallback.
        // A layer that maps the key to null does not hide a lower value, because null counts as
        // absent. Another thread asking for this thread's loader gets IllegalThreadStateException
        // from the access check rather than a value.
        return (ClassLoader) getContextProperty("contextClassLoader", super.getContextClassLoader());
    }

    /**
     * <p>
     * Gets an iterator that contains all the context layers and thier properties associated with this thread, most recently pushed first.<br>
     * 
     * @return an <code>Iterator</code> value
     */
    public Iterator getContextLayers()
    {
        // Each delegate below runs the owning-thread check. A call from any other thread throws
        // IllegalThreadStateException.
        return m_context.getContextLayers();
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
    public Object getContextProperty(final Object key, final Object defaultValue)
    {
        return m_context.getContextProperty(key, defaultValue);
    }

    /**
     * <p>
     * Keys should never be named the same in two different layers unless they intend to override the one in the level below.<br>
     * 
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer popContextLayer()
    {
        // Popping the layer that set the class loader changes what getContextClassLoader returns.
        // Thread itself keeps the last loader given to setContextClassLoader.
        return m_context.popContextLayer();
    }

    /**
     * <p>
     * <br>Pops the first context found with the name that matches "key".  If it's the first context in the list, its removed.  If not then it pops all context properties found including itself.<br>
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer popContextLayer(final Object key)
    {
        return m_context.popContextLayer(key);
    }

    /**
     * <p>
     * Create a new context layer for the thread.<br>
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return a <code>ThreadContextLayer</code> value
     */
    public ThreadContextLayer pushContextLayer(final Object key)
    {
        return m_context.pushContextLayer(key);
    }

    /**
     * <p>
     * Removes a value from the top layer of context.  If the value does not exist, or if the top layer is null, this function does nothing.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public Object removeContextProperty(final Object key)
    {
        return m_context.removeContextProperty(key);
    }

    /**
     * <p>
     * Sets the context ClassLoader for this Thread.  The context ClassLoader can be set when a thread is created, and allows the creator of the thread to provide the appropriate class loader for code running in the thread when loading classes and resources.
     * </p>
     * 
     * @param classLoader a <code>ClassLoader</code> value
     */
    public void setContextClassLoader(final ClassLoader classLoader)
    {
        // The property goes into the top layer, and a base layer is created first if the stack is
        // empty. It is written before Thread's own value, so a call from another thread fails the
        // access check here and leaves both unchanged.
        setContextProperty("contextClassLoader", classLoader);
        // Keeps Thread's value in step. getContextClassLoader falls back to this value once no
        // layer holds the property.
        super.setContextClassLoader(classLoader);
    }

    /**
     * <p>
     * Adds the given properties to the top layer of context.
     * </p>
     * 
     * @param map a <code>Map</code> value
     */
    public void setContextProperties(final Map map)
    {
        m_context.setContextProperties(map);
    }

    /**
     * <p>
     * Store an object in the thread's context.  If one already exists with the same key, the original value is overriden.  If a layer does not exist, one is created.
     * </p>
     * 
     * @param key an <code>Object</code> value
     * @param value an <code>Object</code> value
     * @return an <code>Object</code> value
     */
    public Object setContextProperty(final Object key, final Object value)
    {
        // Returns the previous value visible through all layers, not only the one in the top
        // layer.
        return m_context.setContextProperty(key, value);
    }
}
