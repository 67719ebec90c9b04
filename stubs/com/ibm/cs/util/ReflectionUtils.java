/*
 * Stand-in for IBM's Bean Scripting Framework utilities (com.ibm.cs.util.ReflectionUtils):
 * creates beans and finds methods by name and the runtime classes of the
 * arguments (a null class matches any non-primitive parameter; a primitive
 * parameter takes its wrapper class).
 */
package com.ibm.cs.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionUtils
{
	public static Object createBean(ClassLoader loader, String className, Object[] args) throws Exception
	{
		Class cls = (loader == null) ? Class.forName(className) : loader.loadClass(className);
		Class[] types = new Class[args == null ? 0 : args.length];
		for (int i = 0; i < types.length; i++)
			types[i] = (args[i] == null) ? null : args[i].getClass();
		Constructor[] ctors = cls.getConstructors();
		for (int i = 0; i < ctors.length; i++)
			if (accepts(ctors[i].getParameterTypes(), types))
				return ctors[i].newInstance(args == null ? new Object[0] : args);
		throw new NoSuchMethodException("no constructor of " + className + " takes the given arguments");
	}

	public static Method getMethod(Class cls, String name, Class[] argTypes, boolean isStatic) throws NoSuchMethodException
	{
		Class[] types = (argTypes == null) ? new Class[0] : argTypes;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method m = methods[i];
			if (m.getName().equals(name) && (!isStatic || Modifier.isStatic(m.getModifiers()))
				&& accepts(m.getParameterTypes(), types))
				return m;
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	private static boolean accepts(Class[] params, Class[] types)
	{
		if (params.length != types.length)
			return false;
		for (int i = 0; i < params.length; i++)
		{
			Class p = params[i].isPrimitive() ? wrapper(params[i]) : params[i];
			if (types[i] == null ? params[i].isPrimitive() : !p.isAssignableFrom(types[i]))
				return false;
		}
		return true;
	}

	private static Class wrapper(Class primitive)
	{
		if (primitive == Integer.TYPE) return Integer.class;
		if (primitive == Long.TYPE) return Long.class;
		if (primitive == Boolean.TYPE) return Boolean.class;
		if (primitive == Double.TYPE) return Double.class;
		if (primitive == Float.TYPE) return Float.class;
		if (primitive == Short.TYPE) return Short.class;
		if (primitive == Byte.TYPE) return Byte.class;
		if (primitive == Character.TYPE) return Character.class;
		return Void.class;
	}
}
