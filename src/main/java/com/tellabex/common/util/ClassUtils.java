package com.tellabex.common.util;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/** Utility methods useful for classes. */
public abstract class ClassUtils {

    /**
     * CLASS holds this class's fully qualified name. classUtilsClass has no initializer of its
     * own, so the value cached while computing CLASS is kept. Giving it one would reset it
     * afterwards, since static initializers run in text order.
     */
    public final static String CLASS =
        (
            (ClassUtils.classUtilsClass != null)
                ? ClassUtils.classUtilsClass
                : (ClassUtils.classUtilsClass = classForName("com.tellabex.common.util.ClassUtils"))
        )
            .getName();

    static Class classUtilsClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so this can run inside a
     * static field initializer.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    /**
    * Gets all interfaces implemented by the specified class and its parent
    * classes as an array of <code>Class</code> objects.
    *
    * @param theClass The class.
    * @return Array of all unique interfaces as <code>Class</code> objects.
    */
    public static Class[] getAllInterfaces(Class theClass) {
        Class [] theInterfaces = null;
        Set classSet = new HashSet();
        // Walks the superclass chain; a null class yields an empty array. getInterfaces returns
        // only directly declared interfaces, so interfaces those interfaces extend are not
        // collected. The set keeps one copy of an interface declared at several levels, and the
        // array follows HashSet order.
        while (theClass != null)  {
            theInterfaces = theClass.getInterfaces();
            for (int i = 0; i < theInterfaces.length; ++i) {
                classSet.add(theInterfaces[i]);
            }
            theClass = theClass.getSuperclass();
        }
        // convert the set to an array
        theInterfaces = new Class[classSet.size()];
        Iterator classSetIter = classSet.iterator();
        for (int i = 0; i < theInterfaces.length; ++i) {
            theInterfaces[i] = (Class) classSetIter.next();
        }
        return theInterfaces;
    }

    /**
     * Get the call stack using the <code>Throwable</code> class and return
     * the methods in a list (most recent caller first). The element at
     * <code>0</code> will be the current method.
     */
    public static String [] getCallStack() {
        Throwable th = new Throwable();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);

        StringTokenizer stTokenizer = new StringTokenizer(sw.getBuffer().toString(), "\n");
        int i = 0;
        String str = null;
        ArrayList list = new ArrayList();
        while (stTokenizer.hasMoreTokens()) {
            str = stTokenizer.nextToken().trim();
            if (i > 1 && str.startsWith("at ")) {
                // Strips "at " and the source location, e.g. "at a.b.C.m(C.java:12)" becomes
                // "a.b.C.m".
                str = str.substring(3);
                int index = str.indexOf('(');
                if ( index > 0) {
                    str = str.substring(0, index);
                }
                list.add(str);
            }
            ++i;
        }
        String [] stack= new String[list.size()];
        for (i = 0; i < stack.length; ++i) {
            stack[i] = (String) list.get(i);
        }
        return stack;
    }

    /**
     * Get the fully qualified name of the calling class.
     */
    public static String getCallingClass() {
        String callingClass = "<unknown>";
        String[] stack = getCallStack();
        // stack[0] is this method and stack[1] the method that called it, so stack[2] is that
        // method's caller. With fewer than three frames the result stays "<unknown>".
        if (stack.length > 2) {
            callingClass = stack[2];
            // Cutting at the last dot removes the method name: "a.b.C.m" gives "a.b.C".
            int index = callingClass.lastIndexOf('.');
            if (index > 0) {
                callingClass = callingClass.substring(0, index);
            }
        }
        return callingClass;
    }

    /**
     * Get the fully qualified name of the calling method.
     * NOTE: The optimizer may make this inaccurate!
     */
    public static String getCallingMethod() {
        String callingClass = "<unknown>";
        String[] stack = getCallStack();
        if (stack.length > 2) {
            callingClass = stack[2];
        }
        return callingClass;
    }

    /**
     * Get the stack trace for a throwable in an array.
     * The throwable's own description line is not included.
     * @see Throwable#printStackTrace(PrintWriter)
     */
    public static String [] getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        StringTokenizer stTokenizer = new StringTokenizer(sw.getBuffer().toString(), "\n");
        int i = 0;
        String str = null;
        ArrayList list = new ArrayList();
        while (stTokenizer.hasMoreTokens()) {
            str = stTokenizer.nextToken().trim();
            if (i > 0) {
                list.add(str);
            }
            ++i;
        }
        String [] stack= new String[list.size()];
        for (i = 0; i < stack.length; ++i) {
            stack[i] = (String) list.get(i);
        }
        return stack;
    }

    /**
     * Whether the specified class name is valid, i.e. could be used for a class name.
     * @param className The class name.
     * @return True if valid.
     */
    public static boolean isValidClassName(String className) {
        boolean result = false;
        if (className != null) {
            if (className.length() > 0) {
                // No empty segment may sit between two dots. Each segment must start with a Java
                // identifier start character and continue with identifier part characters, so
                // "a.b1" passes and "a.1b" fails.
                if (className.indexOf("..") == -1) {
                    result = true;
                    StringTokenizer tokenizer = new StringTokenizer(className, ".");
                    while (tokenizer.hasMoreTokens() && result) {
                        String token = tokenizer.nextToken();
                        int i;
                        for (i = 0; i < token.length() && result; ++i) {
                            if (i == 0) {
                                result = Character.isJavaIdentifierStart(token.charAt(i));
                            } else {
                                result = Character.isJavaIdentifierPart(token.charAt(i));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the class from the system property by the specified name.
     * Throws an exception if the class is not found, or if the class is not
     * assignable to the specified generic class. Uses the current context class
     * loader, or the class loader that loaded the specified class.
     * @param target The class by which to find an instance of the specified class name.
     * @param defaultClassName The name of the class if no system property whose
     * name is equal to the target class name was found.
     * @throws ClassNotFoundException
     * @throws ClassCastException
     * @return The class.
     */
    public static Class loadClass(Class target, String defaultClassName)
        throws ClassNotFoundException, ClassCastException {
        return loadClass(target, defaultClassName, null);
    }

    /**
     * Get the class from the system property by the specified name.
     * Throws an exception if the class is not found, or if the class is not
     * assignable to the specified generic class. Uses the current context class
     * loader, or the class loader that loaded the specified class.
     * @param target The class by which to find an instance of the specified class name.
     * @param defaultClassName The name of the class if no system property whose
     * name is equal to the target class name was found.
     * @param classLoader The class loader to load the class with.
     * @throws ClassNotFoundException
     * @throws ClassCastException
     * @return The class.
     */
    public static Class loadClass(Class target, String defaultClassName, ClassLoader classLoader)
        throws ClassNotFoundException, ClassCastException {
        // A system property named after target's fully qualified name overrides defaultClassName.
        // A property set to an empty string is rejected even when a default is given.
        String className =
            System.getProperty(target.getName(), defaultClassName);
        if (className == null || className.length() == 0) {
            throw new LocalizedIllegalArgumentException(
                LocalizedIllegalArgumentException.CLASS,
                5,
                "defaultClassName"
                );
        }
        // Class loader order: the argument, then the thread's context loader, then the loader of
        // target.
        if (classLoader == null) {
            classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader == null) {
                // Otherwise, use the class loader of the target class.
                classLoader = target.getClassLoader();
            }
        }
        Class result = classLoader.loadClass(className);
        // The loaded class must be target itself or a subtype; otherwise a ClassCastException
        // without message is thrown.
        if (!target.isAssignableFrom(result)) {
            throw new ClassCastException();
        }
        return result;
    }
}
