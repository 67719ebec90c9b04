/*
 * Provides static helpers for an EJB container: adding jars to the class path through SaSIMUtils,
 * finding a jar's entry in java.class.path, turning Class names into Java declaration syntax,
 * testing classes against the javax.ejb interfaces, and storing primitive or object values into
 * Object arrays. The interface tests share the static Class fields below, each loaded on first use
 * by classForName and reused by later calls of the same test. The primitive setObjectArrayItem
 * overloads box their value and pass it on to the Object overload, which does the store. The class
 * path methods are synchronized on the class, so calls to them run one at a time.
 */
package com.tellabex.ejb11;

import TorreNo.SaLib;
import TorreNo.SaSIMUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

//-----------------------------------------------------
// SaEjbUtils class - EJB Container Utility Class
//-----------------------------------------------------
public class SaEjbUtils
{
//-----------------------------------------------------
// static fields
//-----------------------------------------------------
   static Class entityBeanClass = null;
   /**
    * These start as null. The first isSessionEJB, isEntityEJB, isEJBHomeInterface,
    * isEJBRemoteInterface or isEJBSessionSyncInterface call loads the matching javax.ejb type into
    * its field, entityBeanClass above included, and later calls reuse it.
    */
   static Class sessionBeanClass = null;
   static Class ejbHomeClass = null;
   static Class ejbObjectClass = null;
   static Class sessionSynchronizationClass = null;

//-----------------------------------------------------
// SaAddJarsToClassPath(Vector) method
//-----------------------------------------------------
   public static synchronized boolean SaAddJarsToClassPath(Vector jarNames)
   {
      boolean stat = false;

      // Convert to String Array
      String jars[] = SaLib.SaConvertStrVecToArray(jarNames);      

      // The Vector is first turned into a String array so both overloads end in the same call, and
      // the SaSIMUtils result is returned unchanged.
      stat = SaSIMUtils.SaAddJarsToClassPath(jars);

      return stat;
   }

//-----------------------------------------------------
// SaAddJarsToClassPath(String[]) method
//-----------------------------------------------------
   public static synchronized boolean SaAddJarsToClassPath(String jars[])
   {
      boolean stat = false;

      // Passes the array straight through, so the String[] and Vector forms both return whatever
      // SaSIMUtils reports.
      stat = SaSIMUtils.SaAddJarsToClassPath(jars);

      return stat;
   }

//-----------------------------------------------------
// SaGetJarPathFromClassPath method
//-----------------------------------------------------
   public static synchronized String SaGetJarPathFromClassPath
      (String jarName)
   {
      // A null or empty name returns null before any class path lookup, since an empty name would
      // match every entry at the indexOf below.
      if (jarName == null)
      {
         return null;
      }
      if (jarName.length() < 1)
      {
         return null;
      }

      String classSep = null;
      classSep = System.getProperty("path.separator");
      String fileSep = null;
      fileSep = System.getProperty("file.separator");
      String classPath = null;
      classPath = System.getProperty("java.class.path");

      // If any of the three system properties is missing, there is nothing to search and the
      // method returns null.
      if (classSep == null || fileSep == null || classPath == null)
      {
         return null;
      }

      // Splits the class path on the platform separator, so "lib/a.jar:lib/foo.jar" with ":" gives
      // two entries, searched in class path order.
      String strs[] = SaLib.SaDelimtedStringToStringsEx(classPath,
         classSep);

      if (strs == null)
      {
         return null;
      }

      String jarPath = null;
      int ssize = strs.length;

      for (int i = 0; i < ssize; i++)
      {
         if (strs[i] != null)
         {
            // A plain substring test: jarName "foo.jar" matches "lib/foo.jar" but also
            // "lib/myfoo.jar", and the first matching entry wins.
            int pos = strs[i].indexOf(jarName);
            if (pos >= 0)
            {
               jarPath = strs[i];
               break;
            }
         }
      }
      if (jarPath == null || jarPath.length() < 1)
      {
         return null;
      }
      File f = new File(jarPath);
      // A relative entry such as "lib/foo.jar" is resolved against the current working directory,
      // so the returned path is absolute.
      jarPath = f.getAbsolutePath();

      return jarPath;
   }

//-----------------------------------------------------
// SaGetJavaDeclType method
//-----------------------------------------------------
   public static String SaGetJavaDeclType(Class cls)
   {
      if (cls == null) return null;

      int i;
      boolean isArr = cls.isArray();
      // Non-array classes keep their getName form, such as "java.lang.String", and only array
      // names need decoding.
      if (!isArr)
      {
         return cls.getName();
      }
      int dimen = 0;
      String clsName = cls.getName();
      int len = clsName.length();
      // Counts the leading '[' characters, one per dimension, so "[[I" gives dimen 2.
      for (i = 0; i < len; i++)
      {
         char c = clsName.charAt(i);
         if (c == '[')
         {
            dimen++;
         }
         else
         {
            break;
         }
      }
      String baseTypeName = "";
      boolean isPrim = false;
      char c = clsName.charAt(len - 1);
      // An element class name ends with ';', as in "[Ljava.lang.String;", while a primitive
      // element is a single descriptor letter, as in "[[I".
      if (c != ';') isPrim = true;
      if (isPrim)
      {
         // The letter right after the brackets names the primitive, so for "[[I" charAt(2) is 'I'
         // and the base becomes "int".
         c = clsName.charAt(dimen);
         switch (c)
         {
            case 'I':
               baseTypeName = "int";
               break;
            case 'Z':
               baseTypeName = "boolean";
               break;
            case 'B':
               baseTypeName = "byte";
               break;
            case 'C':
               baseTypeName = "char";
               break;
            case 'S':
               baseTypeName = "short";
               break;
            case 'D':
               baseTypeName = "double";
               break;
            case 'J':
               baseTypeName = "long";
               break;
            case 'F':
               baseTypeName = "float";
               break;
         }
      }
      else
      {
         // Drops the brackets, the 'L' and the trailing ';', so "[Ljava.lang.String;" yields
         // "java.lang.String".
         baseTypeName = clsName.substring(dimen + 1, len - 1);
      }

      String nm = baseTypeName;
      // Appends one "[]" per dimension, so "[[I" ends as "int[][]".
      for (i = 0; i < dimen; i++)
      {
         nm = nm + "[]";
      }
      return nm;
   }

//-----------------------------------------------------
// classForName(String) method
//-----------------------------------------------------
   static Class classForName(String className)
   {
      try
      {
         // Class.forName with one argument loads through the class loader that defined SaEjbUtils.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // The checked exception becomes a NoClassDefFoundError, so the isXxx callers need no
         // throws clause and a missing javax.ejb type surfaces as an Error.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

//-----------------------------------------------------
// isEJBHomeInterface(Class) method
//-----------------------------------------------------
   public static boolean isEJBHomeInterface(Class cls)
   {
      // The cache is assigned inside the conditional, so only the first call loads
      // javax.ejb.EJBHome. The remote, session sync, entity and session tests follow the same
      // pattern.
      return isInterface(cls,
         (ejbHomeClass != null) ? ejbHomeClass
         : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
   }

//-----------------------------------------------------
// isEJBRemoteInterface(Class) method
//-----------------------------------------------------
   public static boolean isEJBRemoteInterface(Class cls)
   {
      return isInterface(cls,
         (ejbObjectClass != null) ? ejbObjectClass
         : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
   }

//-----------------------------------------------------
// isEJBSessionSyncInterface(Class) method
//-----------------------------------------------------
   public static boolean isEJBSessionSyncInterface(Class cls)
   {
      return isInterface(cls,
         (sessionSynchronizationClass != null) ?
         sessionSynchronizationClass :
         (sessionSynchronizationClass = classForName(
         "javax.ejb.SessionSynchronization")));
   }

//-----------------------------------------------------
// isEntityEJB(Class) method
//-----------------------------------------------------
   public static boolean isEntityEJB(Class cls)
   {
      // Tests a bean class rather than an interface: true when the class implements
      // javax.ejb.EntityBean directly or through a superclass.
      return isInterface(cls,
         (entityBeanClass != null) ? entityBeanClass
         : (entityBeanClass = classForName("javax.ejb.EntityBean")));
   }

//-----------------------------------------------------
// isInterface(Class, Class) method
//-----------------------------------------------------
   public static boolean isInterface(Class cls, Class iface)
   {
      // This matches cls itself or any class or interface that implements or extends iface,
      // including through a superclass or a superinterface.
      if (cls != null && iface != null)
      {
         if (cls == iface || iface.isAssignableFrom(cls))
         {  
            return true;
         }
         // getInterfaces lists only the interfaces cls declares directly. For a class declaring
         // none it is an empty array, so the loop is skipped and false is returned.
         Class ifaces[] = cls.getInterfaces();
         if (ifaces == null)
         {
            return false;
         }
         int size = ifaces.length;
         for (int i = 0;i < size;i++)
         {
            if (iface == ifaces[i])
            {
               return true;
            }
         }
         return false;
      }
      // A null class or interface argument yields false rather than an exception.
      return false;
   }

//-----------------------------------------------------
// isPrimitive(Class) method
//-----------------------------------------------------
   public static boolean isPrimitive(Class cls)
   {
      // Unlike the tests above, a null cls is not checked here and raises a NullPointerException.
      return cls.isPrimitive();
   }

//-----------------------------------------------------
// isSessionEJB(Class) method
//-----------------------------------------------------
   public static boolean isSessionEJB(Class cls)
   {
      return isInterface(cls,
         (sessionBeanClass != null) ? sessionBeanClass
         : (sessionBeanClass = classForName("javax.ejb.SessionBean")));
   }

//-----------------------------------------------------
// setDefault(byte) method
//-----------------------------------------------------
   public static void setDefault(byte value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(char) method
//-----------------------------------------------------
   public static void setDefault(char value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(double) method
//-----------------------------------------------------
   public static void setDefault(double value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(float) method
//-----------------------------------------------------
   public static void setDefault(float value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(int) method
//-----------------------------------------------------
   public static void setDefault(int value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(long) method
//-----------------------------------------------------
   public static void setDefault(long value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(Object) method
//-----------------------------------------------------
   public static void setDefault(Object value)
   {
      value = null;
   }

//-----------------------------------------------------
// setDefault(short) method
//-----------------------------------------------------
   public static void setDefault(short value)
   {
      value = 0;
   }

//-----------------------------------------------------
// setDefault(boolean) method
//-----------------------------------------------------
   public static void setDefault(boolean value)
   {
      value = false;
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, byte) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      byte value)
   {
      // Boxes the byte so overload resolution picks the Object form. The other primitive overloads
      // wrap their value the same way before the shared store.
      setObjectArrayItem(array, index, new Byte(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, char) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      char value)
   {
      setObjectArrayItem(array, index, new Character(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, double) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      double value)
   {
      setObjectArrayItem(array, index, new Double(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, float) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      float value)
   {
      setObjectArrayItem(array, index, new Float(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, int) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      int value)
   {
      setObjectArrayItem(array, index, new Integer(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, long) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      long value)
   {
      setObjectArrayItem(array, index, new Long(value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, Object) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      Object value)
   {
      // Array.set checks the value against the runtime component type, so storing a Byte into an
      // Integer[] passed as Object[] throws IllegalArgumentException. An index outside the array
      // throws ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
      Array.set(array, index, value);
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, short) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      short value)
   {
      setObjectArrayItem(array, index, new Short (value));
   }

//-----------------------------------------------------
// setObjectArrayItem(Object[], int, boolean) method
//-----------------------------------------------------
   public static void setObjectArrayItem(Object[] array, int index,
      boolean value)
   {
      // A boolean becomes a Boolean, so it can only be stored into an array whose runtime
      // component type accepts Boolean, such as Object[] itself.
      setObjectArrayItem(array, index, new Boolean(value));
   }
}
