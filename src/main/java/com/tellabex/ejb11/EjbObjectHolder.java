/*
 * Lazily created singleton for the process: store returns a string key for an object and retrieve
 * gives it back. The remote serialization controller writes that key in writeObject and looks the
 * bean up again in readObject.
 */
package com.tellabex.ejb11;

public class EjbObjectHolder {

    private static EjbObjectHolder m_ejbObjectHolder = null;

    private UniqueObjectHash m_uniqueObjectHolder = null;

    private EjbObjectHolder() {
        m_uniqueObjectHolder = new UniqueObjectHash();
    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class ejbObjectHolderClass;

    public static EjbObjectHolder instance() {
        // Locks on this class's Class object, cached after the first load, so only one thread can
        // create the instance.
        synchronized ((ejbObjectHolderClass != null) ? ejbObjectHolderClass : (ejbObjectHolderClass = class$("com.tellabex.ejb11.EjbObjectHolder"))) {
            if (m_ejbObjectHolder == null) {
                m_ejbObjectHolder = new EjbObjectHolder();
            }

        }
        
        return m_ejbObjectHolder;
    }

    /**
     * store and retrieve share the instance lock, so the hash never sees both at once.
     */
    public synchronized Object retrieve(String key) {
        return m_uniqueObjectHolder.retrieve(key);
    }

    public synchronized String store(Object object) {
        return m_uniqueObjectHolder.store(object);
    }
}
