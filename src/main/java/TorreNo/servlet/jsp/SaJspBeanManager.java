package TorreNo.servlet.jsp;

import TorreNo.SaAppLookup;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletRequest;

/**
 * Class for JSP-based BeanManager for Servlet Invoker.
 * <br>
 * Using reflection and introspection capabilities, the JSP-based BeanManager enables an 
 * instance of an arbitrary Java Bean to be created and accessed accordingly.
 * <br>
 */
public abstract class SaJspBeanManager {

    /**
     * Maps a Class to its SaBeanInfoDescriptor. Keys compare by Class identity, so one class name
     * loaded by two different loaders gets two entries. getBeanInfo only ever adds entries.
     */
    protected static Hashtable   m_cache;
    protected static int         m_cacheSize;
    /**
     * Holds exactly the classes getValueAsType converts, and isTypeSupported consults only this
     * list.
     */
    protected static Vector      m_supportedTypes;

    static { 
        m_cache = new Hashtable(256);
        SaJspBeanManager.setCacheSize(256);

        m_supportedTypes = new Vector();
        // The static fields are declared below this block, so they are read through the class name
        // here. A bare-name read would be an illegal forward reference. Those declarations have no
        // initializer, so the values stored here survive. Adding "= null" to them would clear them
        // once this block ends, and the lazy loads in getValueAsType would then fill them again.
        m_supportedTypes.addElement(SaJspBeanManager.stringClass != null ? SaJspBeanManager.stringClass : (stringClass = loadClass("java.lang.String")));
        m_supportedTypes.addElement(SaJspBeanManager.booleanClass != null ? SaJspBeanManager.booleanClass : (booleanClass = loadClass("java.lang.Boolean")));
        // Each type is listed both as wrapper and as primitive because a setter may take either,
        // and isTypeSupported matches by Class equality. Without Boolean.TYPE, setFlag(boolean)
        // could not be filled from a request string.
        m_supportedTypes.addElement(Boolean.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.byteClass != null ? SaJspBeanManager.byteClass : (byteClass = loadClass("java.lang.Byte")));
        m_supportedTypes.addElement(Byte.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.characterClass != null ? SaJspBeanManager.characterClass : (characterClass = loadClass("java.lang.Character")));
        m_supportedTypes.addElement(Character.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.doubleClass != null ? SaJspBeanManager.doubleClass : (doubleClass = loadClass("java.lang.Double")));
        m_supportedTypes.addElement(Double.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.floatClass != null ? SaJspBeanManager.floatClass : (floatClass = loadClass("java.lang.Float")));
        m_supportedTypes.addElement(Float.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.integerClass != null ? SaJspBeanManager.integerClass : (integerClass = loadClass("java.lang.Integer")));
        m_supportedTypes.addElement(Integer.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.longClass != null ? SaJspBeanManager.longClass : (longClass = loadClass("java.lang.Long")));
        m_supportedTypes.addElement(Long.TYPE);
        m_supportedTypes.addElement(SaJspBeanManager.shortClass != null ? SaJspBeanManager.shortClass : (shortClass = loadClass("java.lang.Short")));
        m_supportedTypes.addElement(Short.TYPE);

        // Array classes are loaded by their JVM binary names, the form Class.forName accepts for
        // arrays. getValueAsType has one branch for each type listed here. A type added here
        // without a matching branch there converts to null.
        m_supportedTypes.addElement(SaJspBeanManager.stringArrayClass != null ? SaJspBeanManager.stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")));
        m_supportedTypes.addElement(SaJspBeanManager.booleanWrapperArrayClass != null ? SaJspBeanManager.booleanWrapperArrayClass : (booleanWrapperArrayClass = loadClass("[Ljava.lang.Boolean;")));
        m_supportedTypes.addElement(SaJspBeanManager.booleanArrayClass != null ? SaJspBeanManager.booleanArrayClass : (booleanArrayClass = loadClass("[Z")));
        m_supportedTypes.addElement(SaJspBeanManager.byteWrapperArrayClass != null ? SaJspBeanManager.byteWrapperArrayClass : (byteWrapperArrayClass = loadClass("[Ljava.lang.Byte;")));
        m_supportedTypes.addElement(SaJspBeanManager.byteArrayClass != null ? SaJspBeanManager.byteArrayClass : (byteArrayClass = loadClass("[B")));
        m_supportedTypes.addElement(SaJspBeanManager.characterWrapperArrayClass != null ? SaJspBeanManager.characterWrapperArrayClass : (characterWrapperArrayClass = loadClass("[Ljava.lang.Character;")));
        m_supportedTypes.addElement(SaJspBeanManager.charArrayClass != null ? SaJspBeanManager.charArrayClass : (charArrayClass = loadClass("[C")));
        m_supportedTypes.addElement(SaJspBeanManager.doubleWrapperArrayClass != null ? SaJspBeanManager.doubleWrapperArrayClass : (doubleWrapperArrayClass = loadClass("[Ljava.lang.Double;")));
        m_supportedTypes.addElement(SaJspBeanManager.doubleArrayClass != null ? SaJspBeanManager.doubleArrayClass : (doubleArrayClass = loadClass("[D")));
        m_supportedTypes.addElement(SaJspBeanManager.floatWrapperArrayClass != null ? SaJspBeanManager.floatWrapperArrayClass : (floatWrapperArrayClass = loadClass("[Ljava.lang.Float;")));
        m_supportedTypes.addElement(SaJspBeanManager.floatArrayClass != null ? SaJspBeanManager.floatArrayClass : (floatArrayClass = loadClass("[F")));
        m_supportedTypes.addElement(SaJspBeanManager.integerWrapperArrayClass != null ? SaJspBeanManager.integerWrapperArrayClass : (integerWrapperArrayClass = loadClass("[Ljava.lang.Integer;")));
        m_supportedTypes.addElement(SaJspBeanManager.intArrayClass != null ? SaJspBeanManager.intArrayClass : (intArrayClass = loadClass("[I")));
        m_supportedTypes.addElement(SaJspBeanManager.longWrapperArrayClass != null ? SaJspBeanManager.longWrapperArrayClass : (longWrapperArrayClass = loadClass("[Ljava.lang.Long;")));
        m_supportedTypes.addElement(SaJspBeanManager.longArrayClass != null ? SaJspBeanManager.longArrayClass : (longArrayClass = loadClass("[J")));
        m_supportedTypes.addElement(SaJspBeanManager.shortWrapperArrayClass != null ? SaJspBeanManager.shortWrapperArrayClass : (shortWrapperArrayClass = loadClass("[Ljava.lang.Short;")));
        m_supportedTypes.addElement(SaJspBeanManager.shortArrayClass != null ? SaJspBeanManager.shortArrayClass : (shortArrayClass = loadClass("[S")));
    }

    // load class
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // string class
    static Class stringClass; 
    // boolean class
    static Class booleanClass;
    // byte class
    static Class byteClass;
    // character class
    static Class characterClass;
    // double class
    static Class doubleClass;
    // float class
    static Class floatClass;
    // integer class
    static Class integerClass;
    // long class
    static Class longClass;
    // short class
    static Class shortClass;

    // string array class
    static Class stringArrayClass;
    // wrapper boolean array class
    static Class booleanWrapperArrayClass;
    // boolean array class
    static Class booleanArrayClass;
    // wrapper byte array class
    static Class byteWrapperArrayClass;
    // byte array class
    static Class byteArrayClass;
    // wrapper character array class
    static Class characterWrapperArrayClass;
    // char array class
    static Class charArrayClass;
    // wrapper double array class
    static Class doubleWrapperArrayClass;
    // double array class
    static Class doubleArrayClass;
    // wrapper float array class
    static Class floatWrapperArrayClass;
    // float array class 
    static Class floatArrayClass;
    // wrapper integer array class 
    static Class integerWrapperArrayClass;
    // int array class
    static Class intArrayClass;
    // wrapper long array class 
    static Class longWrapperArrayClass;
    // long array class
    static Class longArrayClass;
    // wrapper short array class
    static Class shortWrapperArrayClass;
    // short array class
    static Class shortArrayClass;


  /**
   * Returns the <code>BeanInfo</code> object for the given <code>Class</code>.
   *
   * @param clazz   The <code>Class</code> object for which <code>BeanInfo</code> to
   *                retrieve.
   *
   * @return The <code>BeanInfo</code> object of the specified <code>clazz</code>.
   *
   * @exception IntrospectionException If an exception occurs during introspection.
   *
   */
   public static BeanInfo getBeanInfo(Class clazz) throws IntrospectionException {

      SaBeanInfoDescriptor bieanInfoDescriptor;

      BeanInfo beanInfo = null;
      // A null class returns null and leaves the cache untouched.
      if (clazz != null) {
          // Lookup, introspection and insertion share one lock on the table, so a class is
          // introspected at most once even under concurrent requests. The cost is that every other
          // lookup waits while a slow introspection runs. If Introspector throws, nothing is
          // cached, and the lock is released as the exception leaves.
          synchronized (m_cache) {
             bieanInfoDescriptor = (SaBeanInfoDescriptor)m_cache.get(clazz);
             if (bieanInfoDescriptor != null) {
                 beanInfo = bieanInfoDescriptor.getBeanInfo();
             }
             else {
                  // A null stop class makes the introspector walk every superclass up to Object.
                  // Inherited properties therefore appear in the descriptors, including the
                  // read-only "class" property from getClass.
                  beanInfo = Introspector.getBeanInfo(clazz,null);
                  bieanInfoDescriptor = new SaBeanInfoDescriptor(clazz,beanInfo);
                  m_cache.put(clazz,bieanInfoDescriptor);
             }
             // The timestamp is refreshed on hits and misses alike.
             bieanInfoDescriptor.setLastUsed(System.currentTimeMillis());
          }
      }
      return beanInfo;
   }


  /**
   * Returns the <code>BeanInfo</code> object for the given
   * <code>Object</code>.
   *
   * @param bean  The <code>Object</code> for which <code>BeanInfo</code> to
   *              retrieve.
   *
   * @return The <code>BeanInfo</code> object of the specified bean.
   *
   * @exception IntrospectionException If an exception occurs during introspection.
   *
   */
   public static BeanInfo getBeanInfo(Object bean) throws IntrospectionException {
       // A null bean throws NullPointerException here rather than returning null.
       return getBeanInfo(bean.getClass());
   }


  /**
   * Returns the cache of bean info descriptors, keyed by class.
   * 
   * @return The cache of bean info descriptors.
   */
   public static Hashtable getCache() {
       // This is the live table, not a copy. Code that iterates or changes it should lock on it as
       // getBeanInfo does, or it can interleave with a lookup.
       return m_cache;
   }


  /**
   * Convenience method for getting the value of an arbitrary bean's 
   * property using introspection capabilities.
   *
   * @param bean The instance of the bean.
   * @param property The name of a property of the instance obtained via introspection.
   * 
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or gettable.
   *
   * @return The value of the property.
   */
   public static Object getProperty(Object bean, String property)
                 throws InvocationTargetException,
                        IllegalAccessException,
                        IntrospectionException,
                        Exception
   {
      Method method;

      Object value = null;
      method = getReadMethod(bean,property);
      if (method != null) {
         // A null argument array invokes the no-argument getter. An exception thrown by the getter
         // arrives wrapped in InvocationTargetException.
         value = method.invoke(bean,(Object[])null);
      }
      else {
           // Thrown both when no descriptor matches and when the match has no getter.
           throw new Exception("The property '" + property + "' in bean '" + bean + 
                               "' is not found or not gettable");
      }
      return value;
   }


  /**
   * Returns the "read" method object of an arbitrary bean's property using
   * introspection capabilities.
   *
   * @param bean the instance of the bean
   * @param property the name of a property of the instance obtained via introspection.
   *
   * @exception IntrospectionException If an error occurs during introspection.
   *  
   * @return The read Method object of the property.
   */
   public static Method getReadMethod(Object bean, String property) throws IntrospectionException {

      PropertyDescriptor propertyDescriptor = null;
      PropertyDescriptor propertyDescriptors[];
      PropertyDescriptor alternatePropertyDescriptor = null;

      Method readMethod = null;
   
      BeanInfo beanInfo = SaJspBeanManager.getBeanInfo(bean);
      propertyDescriptors = beanInfo.getPropertyDescriptors();
      if (propertyDescriptors != null) {
          // An exact name match ends the scan at once. A case-insensitive match is kept only as a
          // fallback, and any later one overwrites it, so the last one scanned wins. A request for
          // "firstname" resolves to a descriptor named "firstName" when no exact match exists.
          for (int i=0; i<propertyDescriptors.length && propertyDescriptor == null; i++) {
               // A null property name matches nothing, so null comes back.
               if (propertyDescriptors[i].getName().equals(property)) {
                   propertyDescriptor = propertyDescriptors[i];
              }
               else if (propertyDescriptors[i].getName().equalsIgnoreCase(property)) {
                        alternatePropertyDescriptor = propertyDescriptors[i];
               }
          }
          if (propertyDescriptor == null && alternatePropertyDescriptor != null) {
              propertyDescriptor = alternatePropertyDescriptor;
          }
          if (propertyDescriptor != null) {
              // Still null when the matched property has no getter.
              readMethod = propertyDescriptor.getReadMethod();     
          }
      }
      return readMethod;
   }


  /**
   * Returns an instance of the given class according to the type described by the class.
   * The class must be one of the supported types listed below.
   *
   * @param value The string value of the object.
   * @param clazz The class of the desired type of the given value. The following 
   *              types are supported:                                                 
   *
   * <OL>
   * <LI><CODE>java.lang.String</CODE></LI>
   * <LI><CODE>boolean, java.lang.Boolean</CODE></LI>
   * <LI><CODE>byte, java.lang.Byte</CODE></LI>
   * <LI><CODE>char, java.lang.Character</CODE></LI>
   * <LI><CODE>double, java.lang.Double</CODE></LI>
   * <LI><CODE>float, java.lang.Float</CODE></LI>
   * <LI><CODE>int, java.lang.Integer</CODE></LI>
   * <LI><CODE>long, java.lang.Long</CODE></LI>
   * <LI><CODE>short, java.lang.Short</CODE></LI>
   *
   * <LI><CODE>java.lang.String[]</CODE></LI>
   * <LI><CODE>boolean[], java.lang.Boolean[]</CODE></LI>
   * <LI><CODE>byte[], java.lang.Byte[]</CODE></LI>
   * <LI><CODE>char[], java.lang.Character[]</CODE></LI>
   * <LI><CODE>double[], java.lang.Double[]</CODE></LI>
   * <LI><CODE>float[], java.lang.Float[]</CODE></LI>
   * <LI><CODE>int[], java.lang.Integer[]</CODE></LI>
   * <LI><CODE>long[], java.lang.Long[]</CODE></LI>
   * <LI><CODE>short[], java.lang.Short[]</CODE></LI>
   * </OL>
   *
   * @return An arbitrary object of the given class or <code>null</code> if no conversion 
   *         is possible.
   *
   * @see SaJspBeanManager#isTypeSupported
   */
   public static Object getValueAsType(String value, Class clazz) {
      // Conversion failures are not caught here. A malformed number throws NumberFormatException,
      // and an empty string for a char type throws StringIndexOutOfBoundsException. A null value
      // makes the numeric and char branches throw. String and String[] keep null, and the boolean
      // types map it to false. An unlisted class returns null.
      Object object = null;
      
      // Class equality is identity, so a same-named class from another loader does not match.
      if (clazz.equals(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))) {
          object = (Object)value;
      }
      else if (clazz.equals(Boolean.TYPE) ||
               clazz.equals(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) {
               // Boolean.valueOf never throws. Only "true" in any letter case gives true, while
               // "yes", "1" and null give false.
               object = Boolean.valueOf(value);
      }
      else if (clazz.equals(Byte.TYPE) ||
               clazz.equals(byteClass != null ? byteClass : (byteClass = loadClass("java.lang.Byte")))) {
               object = Byte.valueOf(value);
      }
      else if (clazz.equals(Character.TYPE) ||
               clazz.equals(characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")))) {
               // Only the first character is used: "xyz" gives 'x'.
               object = new Character(value.charAt(0));
      }
      else if (clazz.equals(Double.TYPE) ||
               clazz.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {
               object = Double.valueOf(value);
      }
      else if (clazz.equals(Float.TYPE) ||
               clazz.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) {
               object = Float.valueOf(value);
      }
      else if (clazz.equals(Integer.TYPE) ||
               clazz.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) {
               object = Integer.valueOf(value);
      }
      else if (clazz.equals(Long.TYPE) ||
               clazz.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {
               object = Long.valueOf(value);
      }
      else if (clazz.equals(Short.TYPE) ||
               clazz.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short")))) {
               object = Short.valueOf(value);
      }
      else if (clazz.equals(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")))) {
               // Every array branch builds a one-element array from the single string: "42" for
               // int[] gives {42}.
               object = new String[]{value};
      }
      else if (clazz.equals(booleanArrayClass != null ? booleanArrayClass : (booleanArrayClass = loadClass("[Z")))) {
               object = new boolean[]{Boolean.valueOf(value).booleanValue()};
      }
      else if (clazz.equals(booleanWrapperArrayClass != null ? booleanWrapperArrayClass : (booleanWrapperArrayClass = loadClass("[Ljava.lang.Boolean;")))) {
               object = new Boolean[]{Boolean.valueOf(value)};
      }
      else if (clazz.equals(byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B")))) {
               object = new byte[]{Byte.valueOf(value).byteValue()};
      }
      else if (clazz.equals(byteWrapperArrayClass != null ? byteWrapperArrayClass : (byteWrapperArrayClass = loadClass("[Ljava.lang.Byte;")))) {
               object = new Byte[]{Byte.valueOf(value)};
      }
      else if (clazz.equals(charArrayClass != null ? charArrayClass : (charArrayClass = loadClass("[C")))) {
               object = new char[]{value.charAt(0)};
      }
      else if (clazz.equals(characterWrapperArrayClass != null ? characterWrapperArrayClass : (characterWrapperArrayClass = loadClass("[Ljava.lang.Character;")))) {
               object = new Character[]{new Character(value.charAt(0))};
      }
      else if (clazz.equals(doubleArrayClass != null ? doubleArrayClass : (doubleArrayClass = loadClass("[D")))) {
               object = new double[]{Double.valueOf(value).doubleValue()};
      }
      else if (clazz.equals(doubleWrapperArrayClass != null ? doubleWrapperArrayClass : (doubleWrapperArrayClass = loadClass("[Ljava.lang.Double;")))) {
               object = new Double[]{Double.valueOf(value)};
      }
      else if (clazz.equals(floatArrayClass != null ? floatArrayClass : (floatArrayClass = loadClass("[F")))) {
               object = new float[]{Float.valueOf(value).floatValue()};
      }
      else if (clazz.equals(floatWrapperArrayClass != null ? floatWrapperArrayClass : (floatWrapperArrayClass = loadClass("[Ljava.lang.Float;")))) {
               object = new Float[]{Float.valueOf(value)};
      }
      else if (clazz.equals(intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I")))) {
               object = new int[]{Integer.valueOf(value).intValue()};
      }
      else if (clazz.equals(integerWrapperArrayClass != null ? integerWrapperArrayClass : (integerWrapperArrayClass = loadClass("[Ljava.lang.Integer;")))) {
               object = new Integer[]{Integer.valueOf(value)};
      }
      else if (clazz.equals(longArrayClass != null ? longArrayClass : (longArrayClass = loadClass("[J")))) {
               object = new long[]{Long.valueOf(value).longValue()};
      }
      else if (clazz.equals(longWrapperArrayClass != null ? longWrapperArrayClass : (longWrapperArrayClass = loadClass("[Ljava.lang.Long;")))) {
               object = new Long[]{Long.valueOf(value)};
      }
      else if (clazz.equals(shortArrayClass != null ? shortArrayClass : (shortArrayClass = loadClass("[S")))) {
               object = new short[]{Short.valueOf(value).shortValue()};
      }
      else if (clazz.equals(shortWrapperArrayClass != null ? shortWrapperArrayClass : (shortWrapperArrayClass = loadClass("[Ljava.lang.Short;")))) {
               object = new Short[]{Short.valueOf(value)};
      }
      return object;
   }


  /**
   * Returns an instance of the given class according to the type described by the class.
   * The class must be one of the supported types listed below.
   *
   * @param value The string value of the object.
   * @param className The fully qualified name of the desired type of the given value. 
   *                  The following types are supported:                                                 
   *
   * <OL>
   * <LI><CODE>java.lang.String</CODE></LI>
   * <LI><CODE>boolean, java.lang.Boolean</CODE></LI>
   * <LI><CODE>byte, java.lang.Byte</CODE></LI>
   * <LI><CODE>char, java.lang.Character</CODE></LI>
   * <LI><CODE>double, java.lang.Double</CODE></LI>
   * <LI><CODE>float, java.lang.Float</CODE></LI>
   * <LI><CODE>int, java.lang.Integer</CODE></LI>
   * <LI><CODE>long, java.lang.Long</CODE></LI>
   * <LI><CODE>short, java.lang.Short</CODE></LI>
   *
   * <LI><CODE>java.lang.String[]</CODE></LI>
   * <LI><CODE>boolean[], java.lang.Boolean[]</CODE></LI>
   * <LI><CODE>byte[], java.lang.Byte[]</CODE></LI>
   * <LI><CODE>char[], java.lang.Character[]</CODE></LI>
   * <LI><CODE>double[], java.lang.Double[]</CODE></LI>
   * <LI><CODE>float[], java.lang.Float[]</CODE></LI>
   * <LI><CODE>int[], java.lang.Integer[]</CODE></LI>
   * <LI><CODE>long[], java.lang.Long[]</CODE></LI>
   * <LI><CODE>short[], java.lang.Short[]</CODE></LI>
   * </OL>
   *
   * @return An arbitrary object of the given class or <code>null</code> if no conversion 
   *         is possible.
   *
   * @see SaJspBeanManager#isTypeSupported
   */
   public static Object getValueAsType(String value, String className) {
       Object object;

       SaServletInvokerApp servletInvokerApp;

       // The cast sits outside the try blocks, so a current app that is not a SaServletInvokerApp
       // throws ClassCastException rather than yielding null.
       servletInvokerApp = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
       // In a web app the name is resolved through that web app's class loader, so classes
       // deployed with it are visible. Otherwise Class.forName uses this class's own loader.
       // Primitive names such as "int" cannot be loaded by Class.forName, so they always give
       // null. Array types need binary names such as "[I".
       if (WebAppUtils.isWebApp()) {
           try {
               object = SaJspBeanManager.getValueAsType(value, Class.forName(className,
                        true,
                        servletInvokerApp.getWebAppClassLoaderFactory().getWebAppClassLoader(servletInvokerApp.getWebAppName())));
           }
           catch (Throwable e) { 
               object = null;
           }
       }
       else {
           try {
               object = SaJspBeanManager.getValueAsType(value, Class.forName(className));
           }
           catch (Throwable e) { 
               object = null;
           }
       }
       return object;
   }


  /**
   * Returns the "write" method object of an arbitrary bean's property using 
   * introspection capabilities.
   *
   * @param bean the instance of the bean.
   * @param property the name of a property of the instance obtained via introspection
   *
   * @exception IntrospectionException If an error occurs during introspection.
   *  
   * @return The write Method object of the property.
   */
   public static Method getWriteMethod(Object bean, String property) throws IntrospectionException {

      PropertyDescriptor propertyDescriptor = null;
      PropertyDescriptor propertyDescriptors[];
      PropertyDescriptor alternatePropertyDescriptor = null;

      Method writeMethod = null;
   
      BeanInfo beanInfo = SaJspBeanManager.getBeanInfo(bean);
      propertyDescriptors = beanInfo.getPropertyDescriptors();
      if (propertyDescriptors != null) {
          // Same matching as getReadMethod: an exact name first, else the last case-insensitive
          // match.
          for (int i=0; i<propertyDescriptors.length && propertyDescriptor == null; i++) {
               if (propertyDescriptors[i].getName().equals(property)) {
                   propertyDescriptor = propertyDescriptors[i];
              }
               else if (propertyDescriptors[i].getName().equalsIgnoreCase(property)) {
                        alternatePropertyDescriptor = propertyDescriptors[i];
               }
          }
          if (propertyDescriptor == null && alternatePropertyDescriptor != null) {
              propertyDescriptor = alternatePropertyDescriptor;
          }
          if (propertyDescriptor != null) {
              // Null for a read-only property.
              writeMethod = propertyDescriptor.getWriteMethod();     
          }
      }
      return writeMethod;
   }


  /**
   * Returns true or false according to the existence of a given property of a bean.
   *
   * @param bean The instance of the bean.
   * @param property The name of the bean property.
   *
   * @exception IntrospectionException If an error occurs during introspection.
   *
   * @return <code>true</code> if the bean has the property; otherwise, <code>false</code>.
   */
   public static boolean hasProperty(Object bean, String property) throws IntrospectionException {

      boolean result = false;

      PropertyDescriptor propertyDescriptors[];

      BeanInfo beanInfo = getBeanInfo(bean);
      propertyDescriptors = beanInfo.getPropertyDescriptors();
      if (propertyDescriptors != null) {
          // Only exact, case-sensitive names count here, unlike getReadMethod and getWriteMethod.
          // So hasProperty(bean, "firstname") can be false while isPropertySettable for the same
          // name is true.
          for (int i=0; i<propertyDescriptors.length && !result; i++) {
               result = propertyDescriptors[i].getName().equals(property);
          }
      }
      return result;
   }


  /**
   * Convenience method for Beans.instantiate() in order to instantiate a bean containing 
   * its serialization definition.
   * 
   * @param clazz The class object for which the instance is created.
   * 
   * @return A newly created object.
   *
   * @exception IOException If an I/O error occurs during instantiating the bean.
   * @exception ClassNotFoundException If the class for the saved bean is not found.
   *
   * @see java.beans.Beans#instantiate()
   */ 
   public static Object instantiate(Class clazz) throws IOException, ClassNotFoundException {
       // The class is looked up again by name, so with the null loader a class visible only to a
       // web-app loader raises ClassNotFoundException. The instance may also belong to a different
       // Class object than clazz.
       return instantiate(null, clazz.getName());
   }


  /**
   * Convenience method for Beans.instantiate() in order to instantiate a bean containing 
   * its serialization definition.
   * 
   * @param cl The class loader of the class for which an instance is to be created.
   * @param clazz The class object for which the bean to be instantiated.
   * 
   * @return A newly created object.
   *
   * @exception IOException If an I/O error occurs during instantiating the bean.
   * @exception ClassNotFoundException If the class for the saved bean is not found.
   *
   * @see java.beans.Beans#instantiate()
   */ 
   public static Object instantiate(ClassLoader cl, Class clazz) throws IOException, ClassNotFoundException {
       return instantiate(cl, clazz.getName());
   }


  /**
   * Instantiate a JavaBean containing its serialization definition.
   * 
   * @param cl The class loader of the class for which an instance is to be created.
   * @param className The class name of the class for which an instance is to be created.
   * 
   * @return A newly created object.
   *
   * @exception IOException If an I/O error occurs during instantiating the bean.
   * @exception ClassNotFoundException If the class for the saved bean is not found.
   *
   * @see java.beans.Beans#instantiate()
   */ 
   public static Object instantiate(ClassLoader cl, String className) throws IOException, ClassNotFoundException {
       // Beans.instantiate first looks for a serialized form of the bean and otherwise calls a
       // public no-argument constructor. A null loader means the system class loader.
       return Beans.instantiate(cl, className);
   }


  /**
   * Convenience method for Beans.instantiate() in order to instantiate a bean containing 
   * its serialization definition.
   * 
   * @param className The class name of the class for which an instance is to be created.
   * 
   * @return A newly created object.
   *
   * @exception IOException If an I/O error occurs during instantiating the bean.
   * @exception ClassNotFoundException If the class for the saved bean is not found.
   *
   * @see java.beans.Beans#instantiate()
   */ 
   public static Object instantiate(String className) throws IOException, ClassNotFoundException {
       return instantiate(null, className);
   }


  /**
   * Returns true if the property of a bean has a read method according to a given property of 
   * a bean; otherwise, false.
   *
   * @param bean The instance of the bean.
   * @param property The name of the bean property.
   * 
   * @exception IntrospectionException If an error occurs during introspection.
   *
   * @return <code>true</code> if the property has a read method; otherwise, <code>false</code>.
   */
   public static boolean isPropertyGettable(Object bean, String property) throws IntrospectionException {
       return (getReadMethod(bean, property) != null);
   }


  /**
   * Returns true if the property of a bean has a write method according to a given property of 
   * a bean; otherwise, false.
   *
   * @param bean The instance of the bean.
   * @param property The name of the bean property.
   * 
   * @exception IntrospectionException If an error occurs during introspection.
   *
   * @return <code>true</code> if the property has a write method; otherwise, <code>false</code>.
   */
   public static boolean isPropertySettable(Object bean, String property) throws IntrospectionException {
      // Inherits the case-insensitive fallback of getWriteMethod, which lets setProperties accept
      // parameter names in any case.
      return (getWriteMethod(bean, property) != null);
   }


  /**
   * Returns <code>true</code> or <code>false</code> according to the support of a given property of 
   * type in the BeanManager.
   *
   * @param clazz The custom object type.
   * 
   * @return <code>true</code> If the property type is supported; otherwise, false.
   *
   * @see SaJspBeanManager#getValueAsType
   */
   public static boolean isTypeSupported(Class clazz) {
       // Matching is by Class equality through Vector.contains, and null gives false.
       return m_supportedTypes.contains(clazz);
   }


  /**
   * Returns <code>true</code> or <code>false</code> according to the support of a given property of 
   * type in the BeanManager.
   *
   * @param className The fully qualified name of the custom object type.
   * 
   * @return <code>true</code> If the property type is supported; otherwise, false.
   *
   * @see SaJspBeanManager#getValueAsType
   */
   public static boolean isTypeSupported(String className) {

      SaServletInvokerApp servletInvokerApp;

      servletInvokerApp = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();

      if (WebAppUtils.isWebApp()) {
          try {
              // Any failure, including an unknown name, gives false. Class.forName never finds
              // primitive names such as "int", so they return false here even though the Class
              // overload accepts Integer.TYPE.
              return SaJspBeanManager.isTypeSupported(Class.forName(className,
                                       true,
                                       servletInvokerApp.getWebAppClassLoaderFactory().getWebAppClassLoader(servletInvokerApp.getWebAppName())));
          }
          catch (Throwable e) { }
      }
      else {
          try {
              return SaJspBeanManager.isTypeSupported(Class.forName(className));
          }
          catch (Throwable e) { }
      }
      return false;
   }


  /**
   * Set the cache size of the BeanManager.
   */
   public static void setCacheSize(int cacheSize) { 
       m_cacheSize = cacheSize;
   }


  /**
   * Convenience method to set every settable bean property from the parameters of the request
   * that carry at least one value. 
   * 
   * @param bean The bean to which the property values are applied.
   * @param servletRequest The request whose parameters are applied.
   * 
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception Exception If a property type is not supported for automatic conversion.
   */
   public static void setProperties(Object bean, ServletRequest servletRequest) 
                      throws IntrospectionException, InvocationTargetException, 
                             IllegalAccessException, Exception
   {

      String names[];
      String value[];

      // Parameters are applied in the order the request enumerates them. A parameter that names no
      // settable property, even case-insensitively, is skipped silently. Any other failure stops
      // the loop, leaving earlier properties already set.
      for (Enumeration e=servletRequest.getParameterNames(); e.hasMoreElements();) {
           names  = new String[1];
           names[0] = (String)e.nextElement();
           if (isPropertySettable(bean, names[0])) {
               // The whole value array is passed, so a String[] setter receives every value and
               // other setters get the first one. With ?age=42&age=7 and setAge(int), age becomes
               // 42.
               value = servletRequest.getParameterValues(names[0]);
               // A parameter present without values is skipped, leaving the property unchanged.
               if (value != null && value.length > 0) {
                   setProperty(bean,names[0], value);
               }
           }
      }
   }


  /**
   * Set byte-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, byte value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      // The primitive is boxed here. A setter that takes the primitive type never matches the
      // wrapper class, but the value is not a String either. So it is passed on unchanged and
      // Method.invoke unboxes it. The other primitive overloads work the same way.
      setProperty(bean, property, Byte.valueOf(value));
   }


   /**
    * Set character-wrapper property.
    *
    * @param bean The bean object to which the property will be set.
    * @param property The name of the property.
    * @param value The value of the property.
    *
    * @exception InvocationTargetException If an error occurrs trying to invoke the method
    *                                      of the property.
    * @exception IllegalAccessException If there is a problem with the permissions to 
    *                                   access the property/method.
    * @exception IntrospectionException If an error occurs during introspection.
    * @exception Exception If the property is not found or settable.
    */
    public static void setProperty(Object bean, String property, char value) throws InvocationTargetException,
                                    IllegalAccessException,
                                    IntrospectionException,
                                    Exception {
       setProperty(bean, property, Character.valueOf(value));
    }


  /**
   * Set double-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, double value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Double.valueOf(value));
   }


  /**
   * Set float-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, float value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Float.valueOf(value));
   }


  /**
   * Set int-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, int value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Integer.valueOf(value));
   }


  /**
   * Set long-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, long value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Long.valueOf(value));
   }


  /**
   * Set Object property. A string value, or the first element of an array value, is
   * converted to the property type when the types differ.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable, or its type is not
   *                      supported for automatic conversion.
   */
   public static void setProperty(Object bean, String property, Object value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      Class  parmtype;
      Class  parmtypes[];
      Method method;
   
      // A null value returns without any lookup, so a missing or unsettable property is not
      // reported in that case.
      if (value != null) {
          method = getWriteMethod(bean,property);
          if (method != null) {
              parmtypes = method.getParameterTypes();
              // A property write method takes exactly one parameter.
              parmtype = parmtypes[0];
              // Only an exact class match skips conversion. If the value is not a String, or is an
              // array whose first element is not a String, it goes to invoke unchanged. Invoke
              // accepts subclasses and boxed primitives and throws IllegalArgumentException for
              // anything else.
              if (!parmtype.equals(value.getClass())) {
                  if (value.getClass().isArray()) {
                      // An empty array is not unwrapped and goes to invoke as it is.
                      if (Array.getLength(value) > 0) {
                          // Only the first element is used, so {"3","9"} for setCount(int) sets 3.
                          value = Array.get(value, 0);
                          if (!parmtype.equals(value.getClass())) {
                              if (value instanceof String) {
                                  if (isTypeSupported(parmtype)) {
                                      // NumberFormatException and the other conversion failures of
                                      // getValueAsType propagate from here.
                                      value = SaJspBeanManager.getValueAsType((String)value, parmtype);
                                  }
                                  else {
                                      throw new Exception("The property '" + property + "' of type '" + parmtype + 
                                                          "' is not supported for automatic conversion");
                                  }
                              }
                          }
                     }
                  }
                  else {
                      if (value instanceof String) {
                          if (isTypeSupported(parmtype)) {
                              value = getValueAsType((String)value, parmtype);
                          }
                          else {
                              throw new Exception("The property '" + property + "' of type '" + parmtype + 
                                                  "' is not supported for automatic conversion");
                          }
                      }
                  }
              }
              // The explicit Object[] stops an array value from being spread into separate
              // arguments; the setter always receives the value as its one argument.
              method.invoke(bean,new Object[]{value});
          }
          else {
              throw new Exception("The property '" + property + "' in bean '" + bean +
                                  "' is not found or not settable");
          }
      }
   }


  /**
   * Set short-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, short value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Short.valueOf(value));
   }


  /**
   * Set boolean-wrapper property.
   *
   * @param bean The bean object to which the property will be set.
   * @param property The name of the property.
   * @param value The value of the property.
   *
   * @exception InvocationTargetException If an error occurrs trying to invoke the method
   *                                      of the property.
   * @exception IllegalAccessException If there is a problem with the permissions to 
   *                                   access the property/method.
   * @exception IntrospectionException If an error occurs during introspection.
   * @exception Exception If the property is not found or settable.
   */
   public static void setProperty(Object bean, String property, boolean value) throws InvocationTargetException,
                                   IllegalAccessException,
                                   IntrospectionException,
                                   Exception {
      setProperty(bean, property, Boolean.valueOf(value));
   }
}
