package com.ibm.bsf;

import com.ibm.cs.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
*	Utilities used by BSF clients
*/
public class BSFUtils {
	
	/**
	* <p>Create an instance of a Java Bean.	Arguments should be objects - the method will convert them to 
	* parameters (and cast them if necessary) automatically. The class name must be an instantiable class (i.e. no interfaces).</p>
	*/
	public static Object createBean(String className, Object args[]) throws BSFException {

		try {
			return ReflectionUtils.createBean(null, className, args);
		} catch (Exception e)
		{
			throw new BSFException(BSFException.REASON_OTHER_ERROR, e.getMessage(), e);
		}
	}

	/**
	* <p>Invoke a method on a Java Bean.	Arguments should be objects - the method will convert them to 
	* parameters (and cast them if necessary) automatically.</p>
	*/
	public static Object callBeanMethod(Object bean, String methodName, Object args[]) throws BSFException {

		Class params[] = null;
		Object result = null;

		// first, determine the Class of each object in the args array. If any are null, insert null

		if (args != null) {
			params = new Class[args.length];

			// These are runtime classes, not declared parameter types. A null argument leaves a
			// null entry, and a null args array leaves params null.
			for (int i = 0; i < args.length; i++) {
				// this is only going to get the actual class
				params[i] = (args[i] == null) ? null : args[i].getClass();
			}
		}

		// now try to load the method by reflection
		Class beanClass = bean.getClass();
		boolean isStaticCall = false;

		// A Class passed as the bean selects a static method of that class. invoke then ignores
		// the receiver.
		if (bean instanceof Class) {
			// we're looking at a static call
			isStaticCall = true;
			beanClass = (Class) bean;
		}
		
		try {
			Method m = ReflectionUtils.getMethod(beanClass, methodName, params, isStaticCall);

			// if we're here, it means we've got a method that we can try to invoke
			result = m.invoke(bean, args);
		} catch (Exception e) {
			// Only a method that threw has its own exception kept as the cause. Lookup or access
			// failures give a null cause and just the message.
			Throwable targetException = (e instanceof InvocationTargetException) ? ((InvocationTargetException) e).getTargetException() : null;
			throw new BSFException(BSFException.REASON_OTHER_ERROR, "method invocation failed: " + e + (targetException == null ? "" : " target exception: " + targetException), targetException);
		}

		return result;
	}

}
