/*
 * Hands out message-driven bean instances, reusing returned ones before it creates new ones. Both
 * methods are synchronized on the pool, so handouts and returns from different threads never work
 * on the list at the same time. Instances are returned to the end of the list and taken from the
 * front, so the one returned earliest is reused first, and the shown code puts no limit on the
 * list's size.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;

public class MessageDrivenBeanPool {
	private int m_initialSize = 0;
	private int m_maxSize = -1;
	private LinkedList m_pool = new LinkedList();
	
	/**
	 * A new instance gets the given context and an ejbCreate call. A pooled instance is returned
	 * unchanged and keeps the context it was created with, so the context argument is ignored in
	 * that case.
	 */
	protected synchronized MessageDrivenBean getBeanInstance (String typeName, SaMessageDrivenContext context) {
		MessageDrivenBean bean = null;
		if (m_pool.isEmpty() == true) {
			// nothing in pool, so instantiate new bean instance and return it.
			SaDebug.log("MessageDrivenBeanPool.getBeanInstance(): pool is empty.");

			Class beanInstanceClass = null;
			try {
				// typeName is resolved through the server's EJB class loader; if the class is
				// missing, the result is an EJBException.
				beanInstanceClass = SaEjbServer.getEjbClassLoader().loadClass(typeName);
			}
			catch(ClassNotFoundException ce) {
				SaDebug.log("MessageDrivenBeanPool: unable to create bean instance Class object.");
				throw new EJBException("Caught exception " + ce + " attempting to create bean instance Class object.");
			}
			
			try {
				// newInstance needs an accessible no-argument constructor; either failure becomes
				// an EJBException.
				bean = (MessageDrivenBean) beanInstanceClass.newInstance();
			} 
			catch(IllegalAccessException iae) {
				SaDebug.log("MessageDrivenBeanPool: unable to create a new instance of bean instance.");
				throw new EJBException("Caught exception " + iae + " attempting to create new instance of bean instance from Class object.");	
			}
			catch(InstantiationException ie) {
				SaDebug.log("MessageDrivenBeanPool: unable to create a new instance of bean instance.");
				throw new EJBException("Caught exception " + ie + " attempting to create new instance of bean instance from Class object.");					
			}
			
			// set the Message Driven Context into the instance.
			bean.setMessageDrivenContext(context);
			
			// invoke the ejbCreate method on the bean instance to allow any
			// creation events to occur
			
			Class [] noParamSig = new Class[0];
			Method createMeth = null;
			try { 
				// getMethod finds only a public ejbCreate with no parameters; if there is none, an
				// EJBException is thrown and the new instance is dropped.
				createMeth = beanInstanceClass.getMethod("ejbCreate", noParamSig);
			} catch (NoSuchMethodException nsme) {
				SaDebug.log("MessageDrivenBeanPool: unable to invoke ejbCreate on bean instance; method is undefined.");
				SaDebug.log("MessageDrivenBeanPool: ejbCreate with no arguments is required for message driven beans.");
				throw new EJBException("ejbCreate with no arguments missing in bean instance class definition.");
			}
					
			Object [] argArray = new Object[0];
			
			try {
				// An exception thrown by ejbCreate itself comes back wrapped in
				// InvocationTargetException and is reported as an EJBException without the cause's
				// text.
				createMeth.invoke(bean, argArray);		
			} catch (InvocationTargetException ite) {
				SaDebug.log("MessageDrivenBeanPool: Unable to invoke ejbCreate method on bean instance.");
				throw new EJBException("MessageDrivenBeanPool: Unable to invoke ejbCreate method on bean instance.");	
			} catch (IllegalAccessException iae) {
				SaDebug.log("MessageDrivenBeanPool: Unable to invoke ejbCreate method on bean instance.");
				throw new EJBException("MessageDrivenBeanPool: Unable to invoke ejbCreate method on bean instance.");		
			}
		}
		else {
			// retrieve instance from pool.
			bean = (MessageDrivenBean) m_pool.removeFirst();
		}
		return bean;
	}

	protected synchronized void returnBeanInstance (MessageDrivenBean bean) {
		SaDebug.log("MessageDrivenBeanPool.returnBeanInstance called.");
		// Nothing checks for null or duplicates, so an instance returned twice would be handed out
		// twice.
		m_pool.add(bean);
	}
}
