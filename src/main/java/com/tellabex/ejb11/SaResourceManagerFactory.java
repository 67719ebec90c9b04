/*
 * Builds resource managers from profile sections. getResourceManager reads the class named under
 * resourcemgrclass in the resource's section and instantiates it by reflection.
 * initResourceManager then calls a one-String setter for each other entry in that section. When
 * that step reports success, the manager is registered under the resource name with
 * SaEjbJndiContextManager and returned. A missing class entry or an instantiation failure returns
 * null.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class SaResourceManagerFactory
{
    public static final String TYPE = "type";
    public static final String RES_MGR_CLASS = "resourcemgrclass";
    
    /**
     * Wraps ClassNotFoundException as an unchecked NoClassDefFoundError with the same message, so
     * it can be called inside the conditional expression in initResourceManager.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    public static SaIResourceManager getResourceManager(String resName, SaProfile profile)
    {

        String resourceClass = null;

        SaIResourceManager mgr = null;
        // Reads the resourcemgrclass entry of the section named resName; when the entry is absent,
        // the method falls through to return null.
        resourceClass = profile.getString(resName, RES_MGR_CLASS, null);
        SaDebug.
            log(
                new StringBuffer(
                    "SaResourceManagerFactory.getResource:  attempting to instantiate ").
                    append(
                    resourceClass).toString());

        if (resourceClass != null)
        {
            try
            {
                Class mgrClass = Class.forName(resourceClass);
                // newInstance needs an accessible no-arg constructor. Any failure, including a
                // ClassCastException for a class that does not implement SaIResourceManager, is
                // logged and returns null with no registration.
                mgr = (SaIResourceManager) mgrClass.newInstance();
            }
            catch (Exception ex)
            {
                SaDebug.
                    log(
                        new StringBuffer(
                            "SaResourceManagerFactory.getResource:  error instantiating resource manager ").
                            append(
                            resourceClass).toString());
                return null;
            }

            boolean success = false;
            if (mgr != null)
            {
                // Passes every entry of the section, type and resourcemgrclass included;
                // initResourceManager skips those two.
                success =
                    initResourceManager(
                        mgr,
                        profile.getSectionNameValuePairs(resName, null));

            }

            if (success)
            {
                SaEjbJndiContextManager.registerResource(resName, mgr);
                return mgr;
            }
        }

        return null;
    }

    private static boolean initResourceManager(
        SaIResourceManager mgr,
        Hashtable resInfo)
    {
        boolean success = true;
        Enumeration keys = resInfo.keys();

        String key = null;
        String value = null;

        Method setter = null;
        Class resourceClass = mgr.getClass();
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();
            value = (String) resInfo.get(key);
            // type and resourcemgrclass are matched case-insensitively and are never turned into
            // setters.
            if (!(TYPE.equalsIgnoreCase(key)
                || RES_MGR_CLASS.equalsIgnoreCase(key)))
            {
                // setter name part: key in lower case with its first letter capitalized
                key = key.toLowerCase();
                StringBuffer keyBuf = new StringBuffer(key);
                // The key "UserName" becomes "username" and then "Username", so the method looked
                // up is setUsername(String), not setUserName. An empty key would throw
                // StringIndexOutOfBoundsException here, outside the try.
                key =
                    keyBuf.replace(
                        0,
                        1,
                        String.valueOf(Character.toUpperCase(key.charAt(0))))
                        .toString();
                try
                {
                    // Looks for a public method, inherited ones included, that takes exactly one
                    // String; stringClass keeps String's Class after the first lookup.
                    setter =
                        resourceClass.getMethod(
                            new StringBuffer("set").append(key).toString(),
                            (stringClass != null)
                                ? stringClass
                                : (stringClass =
                                    classForName("java.lang.String")));
                    // getMethod throws NoSuchMethodException rather than returning null, so a
                    // missing setter ends up in the catch below.
                    if (setter != null)
                    {
                        SaDebug.
                            log(
                                new StringBuffer(
                                    "SaResourceManagerFactory.initResourceManager:  setting ").
                                    append(
                                    key).append(
                                    " for resource").toString());
                        // The raw profile string is passed as is: an entry "password" calls
                        // setPassword(value) from SaIResourceManager.
                        setter.invoke(mgr, new Object[] { value });
                    }
                }
                catch (Exception ex)
                {
                    // A missing or failing setter is logged and skipped, and the remaining entries
                    // are still applied.
                    SaDebug.
                        log(
                            new StringBuffer(
                                "SaResourceManagerFactory.initResourceManager:  error setting ").
                                append(
                                key).append(
                                " for resource").toString());

                }
            }
        }
        // Returns true whatever happened to the individual setters, so every manager that was
        // instantiated gets registered.
        return true;
    }
    /**
     * Holds java.lang.String's Class object, filled on the first setter lookup.
     */
    static Class stringClass;
}
