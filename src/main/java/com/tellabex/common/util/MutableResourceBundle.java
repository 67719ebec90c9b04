package com.tellabex.common.util;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A <code>MutableResourceBundle</code> is a <code>ResourceBundle</code>
 * that can mutate Java strings, i.e. add/change key-value pairs.
 *
 */
public class MutableResourceBundle extends ResourceBundle {

    /**
     * Same pattern as ClassUtils.CLASS. mutableResourceBundleClass has no initializer, so the
     * class cached while computing CLASS is kept and reused by getMutableBundleImpl.
     */
    public final static String CLASS =
        (
            (MutableResourceBundle.mutableResourceBundleClass != null)
                ? MutableResourceBundle.mutableResourceBundleClass
                : (MutableResourceBundle.mutableResourceBundleClass = classForName("com.tellabex.common.util.MutableResourceBundle"))
        )
            .getName();

    static Class mutableResourceBundleClass;

    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    /** The base name. */
    private String m_baseName;
    /** The parent resource bundle. */
    private ResourceBundle m_parent;
    /** The properties file. */
    private File m_file;
    /** The properties. */
    private Properties m_properties;
    /** True if the properties should be written to the file. */
    private boolean m_dirty;

    /**
     * Creates a new <code>MutableResourceBundle</code>.
     * The properties are kept in a file in the user's home directory;
     * the parent bundle, if any, provides the <code>Locale</code> of that file.
     *
     * @param baseName Fully qualified base name of the bundle.
     * @param parent The parent resource bundle, or null.
     */
    protected MutableResourceBundle(String baseName, ResourceBundle parent) {
        // Order matters: initialize builds the file name from the base name and takes the locale
        // from the parent, so both must be set first.
        setBaseName(baseName);
        setParent(parent);
        initialize();
    }

    /**
     * Writes changes the PropertyWriter has not yet saved. The JVM may never run finalize, so
     * changes can still be lost at exit.
     */
    protected void finalize() throws Throwable {
        // Try to dump the properties into the file.
        if (m_dirty) {
            writeProperties();
        }
        super.finalize();
    }

    /** Get the base name for this bundle. */
    protected String getBaseName() {
        return m_baseName;
    }

    /**
     * Get the keys for this bundle.
     * @see java.util.ResourceBundle#getKeys()
     */
    public Enumeration getKeys() {
        return getKeys(null);
    }

    /**
     * Get the keys for this bundle for a specific prefix.
     */
    public Enumeration getKeys(String prefix) {
        // An empty prefix means no filter, the same as null.
        if (prefix != null && prefix.length() == 0) {
            prefix = null;
        }
        Vector vector = new Vector();
        Enumeration keys;
        String key;
        // Parent keys come first, then local keys not already listed, so a key defined in both is
        // returned once.
        if (m_parent != null) {
            keys = m_parent.getKeys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                if (prefix == null || key.startsWith(prefix)) {
                    vector.add(key);
                }
            }
        }
        keys = m_properties.keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (!vector.contains(key) && (prefix == null || key.startsWith(prefix))) {
                vector.add(key);
            }
        }
        return vector.elements();
    }

    /**
     * Get a mutable resource bundle for the default locale and default class loader.
     * @param baseName The fully qualified base name of the resource bundle.
     */
    public static MutableResourceBundle getMutableBundle(String baseName) {
        return getMutableBundleImpl(baseName, null, null);
    }

    /**
     * Get a mutable resource bundle for the specified locale and default class loader.
     * @param baseName The fully qualified base name of the resource bundle.
     * @param locale The locale of the bundle to load.
     */
    public static MutableResourceBundle getMutableBundle(String baseName, Locale locale) {
        return getMutableBundleImpl(baseName, locale, null);
    }

    /**
     * Get a mutable resource bundle for the specified locale and class loader.
     * @param baseName The fully qualified base name of the resource bundle.
     * @param locale The locale of the bundle to load.
     * @param classLoader The class loader to use.
     */
    public static MutableResourceBundle getMutableBundle(String baseName, Locale locale, ClassLoader classLoader)
        throws MissingResourceException {
        return getMutableBundleImpl(baseName, locale, classLoader);
    }

    /**
     * Implementation of getMutableBundle method(s)
     */
    protected static MutableResourceBundle getMutableBundleImpl(
        String baseName, Locale locale, ClassLoader classLoader
        ) {
         if (locale == null) {
            locale = Locale.getDefault();
        }
        // Defaults to the loader that loaded this class.
        if (classLoader == null) {
            classLoader =
                (
                    (mutableResourceBundleClass != null)
                        ? mutableResourceBundleClass
                        : (mutableResourceBundleClass = classForName("com.tellabex.common.util.MutableResourceBundle"))
                ).getClassLoader();
        }
        ResourceBundle parent;
        try {
            // A missing bundle is not an error. The result then has no parent and uses only the
            // file in the user's home directory.
            parent = ResourceBundle.getBundle(baseName, locale, classLoader);
        } catch (MissingResourceException mre) {
            parent = null;
        }
        return new MutableResourceBundle(baseName, parent);
    }

    /** Get the parent resource bundle. */
    protected ResourceBundle getParent() {
        return m_parent;
    }

    /** Get the property set for this bundle. */
    protected Properties getProperties() {
        return m_properties;
    }

    /**
     * Handle getting an object for a key.
     * @see java.util.ResourceBundle#handleGetObject(String)
     */
    protected Object handleGetObject(String key) throws MissingResourceException {
        // Looks only at local properties. When this returns null, ResourceBundle.getObject
        // continues with the parent registered in setParent.
        return m_properties.get(key);
    }

    /**
     * Handle setting an object for a key.
     * Throws NullPointerException if either key or value are null.
     */
    protected void handleSetObject(String key, Object value) {
        // The first change after a save starts one PropertyWriter, and later changes made before
        // it writes go into the same write. Values are stored as strings, so getObject returns
        // value.toString() rather than value.
        synchronized (m_properties) {
            m_properties.put(key, value.toString());
            if (!m_dirty) {
                m_dirty = true;
                new PropertyWriter(this).start();
            }
        }
    }

    /** Initialize this bundle. */
    protected void initialize() {
        Locale locale;
        if (m_parent != null) {
            locale = m_parent.getLocale();
            // A parent with an empty language, such as a root bundle, counts as the default
            // locale.
            if (locale == null || locale.getLanguage() == null || locale.getLanguage().equals("")) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        // Only add the locale for the suffix if
        // the default locale has a different language.
        String suffix =
            (locale.getLanguage().equals(Locale.getDefault().getLanguage()))
                ? ""
                : new StringBuffer("_").append(locale.getLanguage()).toString();
        m_file = new File(new File(System.getProperty("user.home")),
            new StringBuffer().append(m_baseName).append(suffix).append(".properties").toString());
        m_properties = new Properties();
        // A missing or unreadable file leaves the bundle empty.
        if (m_file.exists()) {
            try {
                m_properties.load(new FileInputStream(m_file));
            } catch (IOException ioe) {
                // ok.  no previous values
            }
        }
        m_dirty = false;
    }

    /**
     * Set the base name for this bundle.
     * @param baseName The name.
     */
    protected void setBaseName(String baseName) {
        if (baseName == null || baseName.length() == 0) {
            throw new LocalizedIllegalArgumentException(
                LocalizedIllegalArgumentException.CLASS,
                5,
                "baseName"
                );
        }
        this.m_baseName = baseName;
    }

    /**
     * Set an object for a key.
     * Throws NullPointerException if either key or value are null.
     */
    public void setObject(String key, Object value) {
        handleSetObject(key, value);
    }

    /**
     * Set the parent resource bundle.
     * @param parent The parent resource bundle.
     */
    protected void setParent(ResourceBundle parent) {
        this.m_parent = parent;
        // Registering it with ResourceBundle too lets lookups fall through to the parent.
        super.setParent(parent);
    }

    /**
     * Set a string value for a key.
     * Throws NullPointerException if either key or value are null.
     */
    public void setString(String key, String value) {
        setObject(key, value);
    }

    /** Get a string representation of this object for debugging purposes. */
    public String toString() {
        return new StringBuffer()
            .append(getClass().getName()).append("[baseName=")
            .append(getBaseName()).append(", parent=")
            .append(getParent()).append(", properties=")
            .append(getProperties()).append("]").toString();
    }

    /**
     * Write the properties to the file.
     */
    protected void writeProperties() {
        synchronized (m_properties) {
            // Once a write has succeeded, a later writer or finalize finds nothing to do.
            if (!m_dirty) {
                return;
            }
            try {
                // Rewrites the whole file from m_properties.
                OutputStream writer = new FileOutputStream(m_file);
                m_properties.store(
                    writer,
                    new StringBuffer().append("Mutable resource bundle ").append(m_baseName).toString()
                    );
                writer.close();
                // Indicate the file has been updated.
                m_dirty = false;
            } catch (IOException ioe) {
                // On failure m_dirty stays true, so finalize tries the write again.
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Writes the properties some time after a new property is added.
     */
    static class PropertyWriter extends Thread {

        /**
         * The writer holds the bundle strongly, so the bundle cannot be finalized before the
         * writer ends.
         */
        private final MutableResourceBundle owner;

        public PropertyWriter(MutableResourceBundle owner) {
            this.owner = owner;
        }

        public void run() {
            try {
                // sleep is static and pauses this writer thread. The one-second delay gathers
                // changes made in that second into one write, and an interrupt only shortens the
                // wait.
                currentThread().sleep(1000);
            } catch (InterruptedException ex) {
                // ignore
            }
            owner.writeProperties();
        }
    }
}
