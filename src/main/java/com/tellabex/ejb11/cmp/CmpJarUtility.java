/*
 * Wraps an EJB jar, parses its ejb-jar.xml deployment descriptor and indexes the entity beans
 * whose persistence-type is Container, so that one working entity can be selected and its classes
 * loaded through an SaEjbClassLoader. The set methods queue new entry bytes (XML, wrapper source
 * and bytecode, entity class) in m_putTable, keyed by jar entry name, and mark the object dirty.
 * Nothing reaches the disk until commitChanges rebuilds the jar in a temporary file and swaps it
 * in. Per-bean entry names append the working entity name, so setWorkingEjb decides which bean
 * those methods touch.
 */
package com.tellabex.ejb11.cmp;

import com.tellabex.ejb11.SaEjbClassLoader;
import com.tellabex.ejb11.util.XMLJarExtractor;
import com.tellabex.xml.XMLUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CmpJarUtility extends XMLJarExtractor
{
    /**
     * Jar entry that is parsed into m_dd and that setDeploymentDescriptor replaces.
     */
    public static String DD_ENTRY = "META-INF/ejb-jar.xml";

    // Holds the submitted cmp fields file (get)/ the file to store
    public static String CMP_ENTRY = "META-INF/cmp.xml";

    // Holds the submitted vxml code for a bean (get)/ the file to store
    public static String VXML_ENTRY = "META-INF/vxml.xml";

    // Holds the submitted mapping file (get)/ the file to store
    public static String MAP_ENTRY = "META-INF/map.xml";

    // Holds the bean dependancies for this jar
    public static String BEANDEPENDENCY_ENTRY = "META-INF/bean-dependency.xml";

    // Holds the deployment descriptor in DOM form
    protected Document m_dd = null;

    // Holds whether or not there are pending modifications that need to be
    // committed
    private boolean m_dirty = false;

    // Holds the nodes from the deployment descriptor that are pertinent to cmp
    // entities
    protected Hashtable m_cmpTable = new Hashtable();

    // Holds the byte code for files to be added to the jar file
    protected Hashtable m_putTable = new Hashtable();

    // Holds the current working entity name
    protected String m_ejb = null;

    // Holds the special SaEjbClassLoader
    protected SaEjbClassLoader m_ejbClassLoader = null;

    // Holds bean dependancy information
    protected BeanDependencies m_beanDependency = null;

    /**
     * Only stores the jar and parses nothing, so callers use createCmpJarUtility, which also runs
     * loadDeploymentDescriptor.
     */
    protected CmpJarUtility(File jar)
    {
        m_jar = jar;
    }

    /**
     * Returns true without touching the jar when nothing is dirty; otherwise returns whether the
     * rebuild and both renames succeeded.
     */
    public boolean commitChanges()
    {
        boolean result = true;
        if (getDirty())
        {
            // First store the bean dependency info
            setBeanDependencyXml(m_beanDependency.toString());

            ZipOutputStream zipOut = null;
            ZipFile zip = null;
            InputStream zipIn = null;
            String zipFileName = m_jar.toString();
            // For a jar at app.jar the new archive is written to app.jar.tmp next to it.
            String tempZipFileName = zipFileName + ".tmp";
            String entryName = "";
            try
            {
                zipOut = new ZipOutputStream(new FileOutputStream(tempZipFileName));
                zip = new ZipFile(m_jar);
                // Copy over the old entries, but leave out any that are being
                // replaced
                Enumeration zipEnum = zip.entries();
                while (zipEnum.hasMoreElements())
                {
                    ZipEntry ze = (ZipEntry)zipEnum.nextElement();
                    // Queued names are skipped here and written in the second loop, so each name
                    // is written once; writing the same entry name twice would make putNextEntry
                    // throw a ZipException.
                    if (!m_putTable.containsKey(ze.getName()))
                    {
                        entryName = ze.getName();
                        zipIn = zip.getInputStream(ze);
                        // Reuses the original entry object so its name and metadata carry over
                        // into the new archive.
                        zipOut.putNextEntry(ze);
                        long total = 0;
                        try
                        {
                            byte[] data = new byte[8096];
                            int count = 0;
                            // read returns -1 at end of stream, which ends the copy.
                            while ((count = zipIn.read(data)) > 0)
                            {
                                total += (long)count;
                                zipOut.write(data, 0, count);
                            }
                        }
                        catch (EOFException eofE)
                        {
                            // An early end of stream is tolerated once at least the declared size
                            // has been copied; when the size is unknown, getSize returns -1, so
                            // the exception is always swallowed.
                            if (total < ze.getSize())
                            {
                                throw eofE;
                            }
                        }
                        zipOut.closeEntry();
                        // Cleared after a finished copy, so that the finally block only closes a
                        // stream that was left open by a failure part way through.
                        zipIn = null;
                    }
                }
                // Write out the new entries
                Enumeration enumeration = m_putTable.keys();
                while (enumeration.hasMoreElements())
                {
                    String name = (String)enumeration.nextElement();
                    byte[] data = (byte[])m_putTable.get(name);
                    // Hashtable order is unspecified, so new entries are appended in no fixed
                    // order.
                    ZipEntry ze = new ZipEntry(name);
                    zipOut.putNextEntry(ze);
                    zipOut.write(data);
                    zipOut.closeEntry();
                }
            }
            catch (IOException ioE)
            {
                // Any failure leaves the original jar untouched and sets result to false, so the
                // rename steps and the clearing of the queue below are skipped.
                System.out.println(ioE.toString() + " Entry name: " + entryName);
                ioE.printStackTrace(System.err);
                result = false;
            }
            finally
            {
                // Each close has its own try, so a stream that was never opened (null) or a close
                // that fails does not stop the others from closing.
                try {zipOut.close();} catch (Exception e){}
                try {zipIn.close();} catch (Exception e){}
                try {zip.close();} catch (Exception e) {}
            }
            if (result)
            {
                // Swap order: app.jar becomes app.jar.old, then app.jar.tmp becomes app.jar, then
                // app.jar.old is deleted; if the second rename fails, app.jar.old is renamed back.
                File zipOldFile = new File(zipFileName + ".old");
                zipOldFile.delete();
                result = m_jar.renameTo(zipOldFile);
                if (result)
                {
                    m_jar.delete();
                    File tmpFile = new File(tempZipFileName);
                    result = tmpFile.renameTo(new File(zipFileName));
                    if (result)
                    {
                        zipOldFile.delete();
                        // Go ahead and set the jar file to the new one
                        m_jar = new File(zipFileName);
                    }
                    else
                    {
                        // Put the original jar back in place
                        zipOldFile.renameTo(new File(zipFileName));
                    }
                }
                else
                {
                    System.err.println("CmpJarUtility.commitChanges(): Unable to rename original jar.");
                }
            }
           // The queue and the dirty flag are cleared only after a full success; on failure the
           // queued bytes stay, so the commit can be retried.
           if (result)
            {
                m_putTable.clear();
                setDirty(false);
            }
        }

        return result;
    }

    /**
     * Returns null when the descriptor is missing, blank or unparsable, or declares no
     * container-managed entity.
     */
    public static CmpJarUtility createCmpJarUtility(File jar)
    {
        CmpJarUtility util = new CmpJarUtility(jar);

        if (util.loadDeploymentDescriptor())
        {
            return util;
        }
        return null;
    }

    /**
     * Loads the working entity's ejb-class; the result is null if the class cannot be found.
     */
    public Class extractEntity()
    {
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "ejb-class");
        return loadClassFromJar(name);
    }

    public Class extractHome()
    {
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "home");
        return loadClassFromJar(name);
    }

    public Class extractObject(String className)
    {
        return loadClassFromJar(className);
    }

    public Class extractPrimaryKey()
    {
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "prim-key-class");
        return loadClassFromJar(name);
    }

    /**
     * The only lookup here that checks for a missing working entity, returning null instead of
     * passing null on.
     */
    public String extractPrimaryKeyField()
    {
        String name = null;
        Node entity = (Node)m_cmpTable.get(m_ejb);
        if (entity != null)
        {
            name = XMLUtils.getTextFromTagName(entity, "primkey-field");
        }
        return name;
    }

    public String getBeanDependencyXml()
    {
        return loadXmlFromJar(BEANDEPENDENCY_ENTRY);
    }
    public String getBeanName()
    {
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "ejb-name");
        return name;
    }

    public String getCmpFieldsXml()
    {
        return loadXmlFromJar(CMP_ENTRY);
    }

    public File getCmpJarFile()
    {
        return m_jar;
    }

    public String getDeploymentDescriptor()
    {
        return loadXmlFromJar(DD_ENTRY);
    }

    public boolean getDirty()
    {
        return m_dirty;
    }

    /**
     * Fills the cache lazily from m_dd, so the descriptor must already be loaded. A later entity
     * with the same ejb-name overwrites an earlier one, and an empty result makes every call
     * rescan.
     */
    public Enumeration getEntityNames()
    {
        if (m_cmpTable.size() == 0)
        {
            NodeList entities = m_dd.getElementsByTagName("entity");
            if (entities != null)
            {
                int len = entities.getLength();
                for (int i = 0 ; i < len ; i++)
                {
                    Element entity = (Element)entities.item(i);
                    String name = XMLUtils.getTextFromTagName(entity, "ejb-name");
                    String type = XMLUtils.getTextFromTagName(entity, "persistence-type");
                    if ((type != null) && (type.equals("Container")))
                    {
                        m_cmpTable.put(name, entity);
                    }
                }
            }
        }
        return m_cmpTable.keys();
    }

    /**
     * Created on first use, and the jar's absolute path is registered with the loader at that
     * time.
     */
    public SaEjbClassLoader getSaEjbClassLoader()
    {
        if (m_ejbClassLoader == null)
        {
            m_ejbClassLoader = new SaEjbClassLoader();
            SaEjbClassLoader.registerEjbJar(m_jar.getAbsolutePath());
        }
        return m_ejbClassLoader;
    }

    /**
     * Entry name is the prefix plus the bean name, so a bean named Account reads
     * META-INF/vxml.xmlAccount.
     */
    public String getVxmlBeanXml()
    {
        return loadXmlFromJar(VXML_ENTRY + m_ejb);
    }

    public String getVxmlMappingXml()
    {
        return loadXmlFromJar(MAP_ENTRY + m_ejb);
    }

    public String getWorkingEjb()
    {
        return m_ejb;
    }

    /**
     * Also marks the object dirty, which setWrapperClass relies on. Example: com.x.Account gives
     * com.x.Account_CmpWrapper.
     */
    public String getWrapperClassName()
    {
        setDirty(true);
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "ejb-class");

        return name + "_CmpWrapper";
    }

    /**
     * Prints the stack trace and returns null when the loader cannot find the class.
     */
    public Class loadClassFromJar(String className)
    {
        Class result = null;
        try
        {
            result = getSaEjbClassLoader().loadClass(className);
        }
        catch (ClassNotFoundException cnfE)
        {
            cnfE.printStackTrace();
        }
        return result;
    }

    /**
     *  loadDeploymentDescriptor
     *  Loads the deployment descriptor.
     *  @return boolean Value indicating success/failure.
     */
    protected boolean loadDeploymentDescriptor()
    {
        String ddXml = getDeploymentDescriptor();

        // A null or all-whitespace descriptor leaves m_dd null, so false is returned.
        if ( (ddXml != null) && (ddXml.trim().length() > 0))
        {
            Document document = XMLUtils.getDocFromXMLString("ejbjar", ddXml);

            if ( (document != null) && (document.hasChildNodes()))
            {
                m_dd = document;
                // Dependency data is read from the jar's own bean-dependency entry and is written
                // back by commitChanges.
                m_beanDependency = new BeanDependencies(getBeanDependencyXml());
                // Set the working entity to the first one in the list
                Enumeration keys = getEntityNames();
                if (keys.hasMoreElements())
                {
                    setWorkingEjb((String)keys.nextElement());
                }
                else // No cmp entities...
                {
                    // With no container-managed entity, m_dd is cleared so the load reports
                    // failure.
                    m_dd = null;
                }
            }
        }
        return m_dd != null;
    }

    public void setBeanDependencyXml(String xml)
    {
        if (xml != null)
        {
            setDirty(true);
            // getBytes uses the platform default charset.
            m_putTable.put(BEANDEPENDENCY_ENTRY, xml.getBytes());
        }
    }

    public void setCmpFieldsXml(String xml)
    {
        if (xml != null)
        {
            setDirty(true);
            m_putTable.put(CMP_ENTRY, xml.getBytes());
        }
    }

    /**
     * No null check, unlike the other setters. m_dd and m_cmpTable still reflect the descriptor
     * that was loaded first.
     */
    public void setDeploymentDescriptor(String xml)
    {
        setDirty(true);
        m_putTable.put(DD_ENTRY, xml.getBytes());
    }

    public void setDirty(boolean dirty)
    {
        m_dirty = dirty;
    }

    public void setVxmlBeanXml(String xml)
    {
        if (xml != null)
        {
            setDirty(true);
            m_putTable.put(VXML_ENTRY + m_ejb, xml.getBytes());
            // Records the new entry as a source of the working bean, so the dependency file
            // written at commit lists it.
            m_beanDependency.addSource(m_ejb, VXML_ENTRY + m_ejb);
        }
    }

    public void setVxmlMappingXml(String xml)
    {
        if (xml != null)
        {
            setDirty(true);
            m_putTable.put(MAP_ENTRY + m_ejb, xml.getBytes());
            m_beanDependency.addSource(m_ejb, MAP_ENTRY + m_ejb);
        }
    }

    /**
     * An unknown name leaves the working entity unchanged and returns false.
     */
    public boolean setWorkingEjb(String ejb)
    {
        boolean result = m_cmpTable.containsKey(ejb);
        if (result)
        {
            m_ejb = ejb;
        }
        return result;
    }

    public void setWrapperClass(byte[] byteCode)
    {
        if (byteCode != null)
        {
            // com.x.Account_CmpWrapper becomes the entry com/x/Account_CmpWrapper.class; the dirty
            // flag comes from getWrapperClassName.
            String name = getWrapperClassName();
            name = name.replace('.', '/');
            name = name + ".class";
            m_putTable.put(name, byteCode);
            m_beanDependency.addClass(m_ejb, name);
        }
    }

    public void setWrapperSource(String source)
    {
        if (source != null)
        {
            setDirty(true);
            String name = getWrapperClassName();
            name = name.replace('.', '/');
            // Same path as the class entry, but with a .java suffix.
            name = name + ".java";
            m_putTable.put(name, source.getBytes());
            m_beanDependency.addSource(m_ejb, name);
        }
    }

    public void storeEntity(byte[] entityBytes)
    {
        Node entity = (Node)m_cmpTable.get(m_ejb);
        String name = XMLUtils.getTextFromTagName(entity, "ejb-class");

        // A trailing .class is dropped first; without this, com.x.Account.class would become
        // com/x/Account/class.class instead of com/x/Account.class.
        if (name.endsWith(".class"))
        {
            name = name.substring(0, name.lastIndexOf(".class"));
        }
        name = name.replace('.', '/');
        name = name + ".class";
        m_putTable.put(name, entityBytes);
        setDirty(true);
    }
}
