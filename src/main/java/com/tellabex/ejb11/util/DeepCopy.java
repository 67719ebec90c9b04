/*
 * Makes a deep copy of an object by serializing it into a marshalled form and reading it back. If
 * that fails, it returns the original reference. The static flag picks which marshalling class is
 * used, once per class load.
 */
package com.tellabex.ejb11.util;

import TorreNo.SaDebug;

import com.tellabex.util.Jdk11MarshalledObject;

import java.io.Serializable;
import java.rmi.MarshalledObject;

public class DeepCopy implements Serializable
{
    public static boolean isJdk12;

    static
    {
        String javaVer = System.getProperty("java.version");
        // Only version strings starting with "1.2" use java.rmi.MarshalledObject. For example,
        // "1.2.2" sets true, while "1.3.1" sets false and takes the Jdk11MarshalledObject path.
        isJdk12 = javaVer.startsWith("1.2");
    }

    public static Object get(Object obj)
    {
        Object m_obj = null;

        try
        {
            // convert the obj to its MarshalledObject analog
            // and then use that object's get()
            if (isJdk12)
            {
                MarshalledObject mo = new MarshalledObject(obj);
                m_obj = mo.get();
            }
            else
            {
                Jdk11MarshalledObject mo = new Jdk11MarshalledObject(obj);
                m_obj = mo.get();
            }
        
            SaDebug.log("DeepCopy.get: ...obj " + ((m_obj == obj) ? "not " : "") + " marshalled");
        }
        catch (Exception e)
        {
            // On any exception from either path, the caller gets back its own object, so it may
            // hold a shared reference rather than a copy.
            m_obj = obj;
            SaDebug.log("DeepCopy.get: Error marshalling object " + obj.getClass().getName(), e);
        }

        return m_obj;
    }
}
