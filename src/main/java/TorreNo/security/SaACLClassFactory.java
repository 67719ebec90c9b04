package TorreNo.security;

import TorreNo.SaSIMUtils;

import java.io.File;
import java.util.Hashtable;

/**
 * This class provides access to the ACL classes. If ACL classes are not
 * cached in memory, it is responsible for instantiating them.
 */
public class SaACLClassFactory
{

    /**
     * Every ACL class name must end with this suffix. The ACL loader defines only such names and
     * delegates all others to the system loader.
     */
    public static final String CLASS_SUFFIX = new String("_SaACL");

    /**
     * ACL package
     */
    public static final String ACL_PACKAGE = new String("TorreNo.security.acl");
    /**
     * Prefix for fully qualified ACL class names, e.g. "TorreNo.security.acl." followed by a
     * generated ACL name.
     */
    public static final String ACL_PACKAGE_PREFIX = new StringBuffer(ACL_PACKAGE).append(".").toString();

    /**************************************************
        SAPPHIRE_HOME/saclasses/TorreNo/security/acl
    **************************************************/
    public static final String ACL_DIR = new StringBuffer(String.valueOf(SaSIMUtils.SaGetSapphireDir())).append(File.separator).append("saclasses").append(File.separator).append("TorreNo").append(File.separator).append("security").append(File.separator).append("acl").toString();
    
    /**************************************************
        SAPPHIRE_HOME/saclasses 
    **************************************************/
    public final static String DEFAULT_ACL_CLASS_DIR = new StringBuffer(String.valueOf(SaSIMUtils.SaGetSapphireDir())).append(File.separator).append("saclasses").toString();

    private static SaACLClassLoader m_ClassLoader = new SaACLClassLoader();

    /**
     * Both tables are keyed by the fully qualified class name. One holds the file's lastModified
     * as a Long, the other the instance built from that file.
     */
    private static Hashtable m_ClassTimeStamps = new Hashtable();
    private static Hashtable m_objects = new Hashtable();

    /**
     * Gets the ACL class and instantiate a SaACLBase object. The caller can
     * be sure that, if this call throws no exception then the object returned
     * is the most recent one. ACL updates can be fully reflected with this
     * method.
     * @param className The name of the ACL class. 
     * @param classDir The directory where the class file is located.
     * @return SaACLBase object
     * @exception ClassNotFoundException If class is not found
     * @exception InstantiationException If an object can not be instantiated
     * @exception IllegalAccessException If class or default constructor is not accessable.
     * @exception ClassFormatError.
     * @see SaACLBase
     */  
    public static synchronized SaACLBase SaGetACLClassObject(String className, String classDir) 
        throws
                ClassNotFoundException, 
                InstantiationException, 
                IllegalAccessException,
                ClassFormatError
    {
        // Synchronized on the class, so the loader swap and both caches change together. Names
        // without CLASS_SUFFIX are refused before any file lookup.
        if (!className.endsWith(CLASS_SUFFIX))
            throw new ClassNotFoundException("SaACLClassObjectGenerator should be used only for loading ACL classes");
        

        // Package dots become path separators, e.g. TorreNo.security.acl.X_SaACL is looked for as
        // TorreNo/security/acl/X_SaACL.class under classDir.
        String fileName = className.replace('.', File.separatorChar);
        
        File file = new File(new StringBuffer(String.valueOf(classDir)).append(File.separator).append(fileName).append(".class").toString());
        
        if (file != null && file.exists())
        {
            SaACLBase resultObject = null;
            long    currentTimeStamp = file.lastModified();
            // Null means this name was never loaded through this method. Only a strictly newer
            // lastModified triggers a reload, so a file whose timestamp goes backwards keeps the
            // cached object.
            Long    previousTimeStamp = (Long)m_ClassTimeStamps.get(className);

            // Are we seeing this class for the first time or has it been modified ?
            if (previousTimeStamp != null)
            {
                // If yes, reconstruct the Object.
                if (((long)previousTimeStamp) < currentTimeStamp)
                {
                    // A fresh loader is needed because a loader cannot define the same class name
                    // twice. Objects handed out earlier keep their old class.
                    m_ClassLoader = new SaACLClassLoader();

                    // Set the implementation file
                    // !!! Notice this...
                    m_ClassLoader.setClassImplFile(file);

                    // Instantiate a class
                    resultObject = (SaACLBase)m_ClassLoader.loadClass(className).newInstance();
                        
                    if (resultObject != null)
                    {
                        // Update all the caches
                        m_ClassTimeStamps.put(className, new Long(currentTimeStamp));
                        m_objects.put(className, resultObject);
                        
                        // Return the newly built and updated object
                        return resultObject;
                    }
                    else
                        throw new ClassNotFoundException();
                }
                // Give 'em already created one
                else
                {
                    // The file hasn't been changed so, get the cached
                    // stuff
                    resultObject = (SaACLBase)m_objects.get(className);
                    // Until the file's timestamp advances, every caller gets this same shared
                    // instance.
                    if (resultObject != null)
                        return resultObject;
                    else
                        throw new ClassNotFoundException();
                }
            }
            // If no, construct the Object.
            else
            {
                // Set the implementation file
                // !!! Notice this...
                m_ClassLoader.setClassImplFile(file);

                // Instantiate a class
                resultObject = (SaACLBase)m_ClassLoader.loadClass(className).newInstance();
                    
                if (resultObject != null)
                {
                    // Update all the caches
                    m_ClassTimeStamps.put(className, new Long(currentTimeStamp));
                    m_objects.put(className, resultObject);
                    
                    // Return the newly built and updated object
                    return resultObject;
                }
                else
                    throw new ClassNotFoundException();
            }
        }
        else
        {
            // A missing class file is reported the same way as a name without the suffix.
            throw new ClassNotFoundException();
        }
    }

    /**
     * With dynamic loading off, the class comes from the normal class path. A new instance is
     * built on every call, nothing is cached, and the suffix is not checked.
     */
    public static SaACLBase SaGetACLClassObject(String className, boolean dynamicClassLoading) 
        throws
                ClassNotFoundException, 
                InstantiationException, 
                IllegalAccessException,
                ClassFormatError
    {
        if (dynamicClassLoading)
            return SaGetACLClassObject(className, DEFAULT_ACL_CLASS_DIR);
        else
            return (SaACLBase)Class.forName(className).newInstance();
    }

}
