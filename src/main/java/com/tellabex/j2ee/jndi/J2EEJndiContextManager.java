package com.tellabex.j2ee.jndi;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbBeanMarker;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;
import com.tellabex.ejb11.jndi.java.JavaContext;
import com.tellabex.ejb11.resources.SaIResourceAuthentication;
import com.tellabex.ejb11.util.DeepCopy;
import com.tellabex.j2ee.jndi.servlet.java.ServletJavaContext;
import com.tellabex.util.SaResult;
import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;

import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Static registry of three tables: environment contexts by component name, a stack of current
 * components for each thread keyed by thread name, and named resources.
 */
public class J2EEJndiContextManager
{
	private static Hashtable m_jndiCtxs;
	private static Hashtable m_threadComponentContexts;
	private static Hashtable m_resources;
	
	static
	{
		m_jndiCtxs = new Hashtable();
		m_threadComponentContexts = new Hashtable();
		m_resources = new Hashtable();
	}
	
	private static void dumpStack(Stack stack)
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("\tContents of context stack (bottom to top):\n");
		// Index 0 is the bottom, the first component pushed on this thread.
		for (int i = 0; i < stack.size(); i++)
		{
			buf.append("\t\t").append(i).append(" : env context for ");
			buf.append(((ComponentEntry)stack.elementAt(i)).getName()).append("\n");
		}
		
		SaDebug.log("J2EEJndiContextManager.dumpStack");
		SaDebug.log(buf.toString());
	}

	/**
	 * This method assumes that there has been a matching
	 * setCurrentComponent called before being called.
	 * It gets the current component name off the top of the
	 * current thread's component stack and then returns
	 * the context for the component.
	 */
	public static Context getComponentEnvironmentContext()
	{
		Context compContext = null;
		String threadName = Thread.currentThread().getName();
		Stack compStack = null;
		
		synchronized (m_threadComponentContexts)
		{
			// A thread that never pushed has no stack, so peek throws NullPointerException; a
			// stack that was pushed and fully popped throws EmptyStackException. Both yield null.
			compStack = (Stack)m_threadComponentContexts.get(threadName);
	
			try
			{
				String name = ((ComponentEntry)compStack.peek()).getName();
				SaDebug.log("J2EEJndiContextManager.getComponentEnvironmentContext:  name = " + name);
				compContext = (Context)m_jndiCtxs.get(name);
				SaDebug.log("J2EEJndiContextManager.getComponentEnvironmentContext:  compContext = " + compContext);
			}
			catch (NullPointerException e)
			{
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmentContext:  no component set.");
				return null;
			}
			catch (EmptyStackException e)
			{
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmentContext:  no component set.");
				return null;
			}
	
			return compContext;
		}
	}

	/**
	 * This method assumes that there has been a matching
	 * setCurrentBean called before being called.
	 * It gets the current bean name off the top of the
	 * current thread's component stack and then returns
	 * the context for the component.
	 */
	public static Context getEjbBeanEnvironmentContext()
	{
		String threadName = Thread.currentThread().getName();
		// Takes the context for the top entry first; that entry must be a BeanEntry, or the
		// ClassCastException below makes this return null.
		Context ejbContext = getComponentEnvironmentContext();
		Stack beanStack = null;
		
		synchronized (m_threadComponentContexts)
		{
			beanStack = (Stack)m_threadComponentContexts.get(threadName);

			try
			{
				// The EJB object is set on the context shared under this name, not on a copy. A
				// null context also ends in the NullPointerException branch.
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmentcontext:  ejbObject = " + ((BeanEntry)beanStack.peek()).getEjbObject());
				((JavaContext)ejbContext).setEjbObject(((BeanEntry)beanStack.peek()).getEjbObject());
			}
			catch (NullPointerException e)
			{
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmentContext:  no bean set.");
				return null;
			}
			catch (EmptyStackException e)
			{
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmentContext:  no bean set.");
				return null;
			}
			catch (ClassCastException e)
			{
				SaDebug.log("J2EEJndiContextManager.getEjbBeanEnvironmnetContext:  stack entry not for bean");
				return null;
			}
	
			return ejbContext;
		}
	}
	
	public synchronized static Object getResource(String name)
	{
		Object resource = m_resources.get(name);

		// Only resources implementing SaIResourceAuthentication are passed through DeepCopy.get;
		// all others are returned as registered.
		if (resource instanceof SaIResourceAuthentication)
		{
			Object newResource = DeepCopy.get(resource);
		
			if (newResource == null)
			{
				SaDebug.log("J2EEJndiContextManager.getResource:  resource " + name + " could not be copied.");
				// If the copy fails, the registered instance is returned rather than null.
				newResource = resource;
			}
			
			SaDebug.log("J2EEJndiContextManager.getResource:  returning " + 
							(resource == newResource ? " existing " : " new ") + "resource");

			return newResource;
		}
		
		return resource;
	}
	
	/**
	 * A second registration under the same name replaces the first.
	 */
	public synchronized static void registerResource(String name, Object resource)
	{
		m_resources.put(name, resource);
	}

	/**
	 * Sets the current java Context for the ejb bean
	 * passed in.
	 */
	public static void setCurrentBean(String ejbName)
	{
		// Pushes a BeanEntry with no EJB object, so getEjbBeanEnvironmentContext
		// returns the bean's context with a null EJB object while it is on top.
		setCurrentBean(ejbName, null);
	}

	/**
	 * Sets the current java Context for the ejb bean
	 * passed in.
	 */
	public static void setCurrentBean(String ejbName, SaEjbBeanMarker ejbObject)
	{
		String threadName = Thread.currentThread().getName();
		SaDebug.log("J2EEJndiContextManager.setCurrentBean: " + 
		    threadName + " mapped to ejb " + ejbName);
		Stack compStack = null;

		synchronized (m_threadComponentContexts)
		{
			compStack = (Stack)m_threadComponentContexts.get(threadName);
        
    	if (compStack == null)
    	{
    		compStack = new Stack();
    		m_threadComponentContexts.put(threadName, compStack);
    	}
    		
    	// Nested calls stack up. Each push must be matched by one unsetBean or unsetComponent on
    	// the same thread, or later lookups see the wrong component.
    	compStack.push(new BeanEntry(ejbName, ejbObject));
    	
    	if (SaDebug.getEnabled())
    	{
    		dumpStack(compStack);
    	}
		}
	}
	
	/**
	 * Sets the current java Context for the component
	 * passed in.
	 */
	public static void setCurrentComponent(String name)
	{
		String threadName = Thread.currentThread().getName();
		SaDebug.log("J2EEJndiContextManager.setCurrentComponent: " + 
			threadName + " mapped to component " + name);

		Stack compStack= null;

		synchronized (m_threadComponentContexts)
		{
			compStack = (Stack)m_threadComponentContexts.get(threadName);
        
    	if (compStack == null)
    	{
    		compStack = new Stack();
    		m_threadComponentContexts.put(threadName, compStack);
    	}
    		
    	compStack.push(new ComponentEntry(name));
    	
    	if (SaDebug.getEnabled())
    	{
    		dumpStack(compStack);
    	}
		}
	}
	
	/**
	 * Sets the java Context for the ejb component
	 * passed in.
	 */
	public static SaResult setEjbBeanEnvironmentContext(SaDeploymentDescriptor dd)
	{
		if (dd == null)
		{
			return new SaResult("J2EEJndiContextManager.setEjbBeanEnvironment:  no deployment descriptor found.", SaResult.ERROR);
		}

		try
		{
			JavaContext javaCtx = new JavaContext(dd);
			
			if (javaCtx != null)
			{
				SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  adding context for " + dd.getEjbName());
				// Any context already held under this EJB name is replaced, with no existing-entry
				// check as in setWebAppEnvironmentContext.
				m_jndiCtxs.put(dd.getEjbName(), javaCtx);
			}
			else
			{
				SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  java context for " + dd.getEjbName() + " is null");
			}
		}
		catch (NamingException e)
		{
			SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  error creating JavaContext");
			return new SaResult("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  error creating JavaContext", SaResult.ERROR);
		}
		
		return SaResult.SuccessResult;
	}
	
	/**
	 * Sets the java Context for the ejb component
	 * passed in.
	 */
	public static SaResult setEjbBeanEnvironmentContext(SaMessageDrivenEjbDeploymentDescriptor dd)
	{
		if (dd == null)
		{
			return new SaResult("J2EEJndiContextManager.setEjbBeanEnvironment:  no deployment descriptor found.", SaResult.ERROR);
		}

		try
		{
			JavaContext javaCtx = new JavaContext(dd);
			
			if (javaCtx != null)
			{
				SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  adding context for " + dd.getEjbName());
				m_jndiCtxs.put(dd.getEjbName(), javaCtx);
			}
			else
			{
				SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  java context for " + dd.getEjbName() + " is null");
			}
		}
		catch (NamingException e)
		{
			SaDebug.log("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  error creating JavaContext");
			return new SaResult("J2EEJndiContextManager.setEjbBeanEnvironmentContext:  error creating JavaContext", SaResult.ERROR);
		}
		
		return SaResult.SuccessResult;
	}

	/**
	 * Sets the java Context for the web application
	 * passed in.
	 */
	public static SaResult setWebAppEnvironmentContext(String name, DeploymentDescriptor dd)
	{
		if (dd == null)
		{
			return new SaResult("J2EEJndiContextManager.setWebAppEnvironmentContext:  no deployment descriptor found.", SaResult.ERROR);
		}
		
		// Fast path without the lock. The check is repeated under the m_jndiCtxs lock so that only
		// one ServletJavaContext is stored per name.
		if (m_jndiCtxs.get(name) != null)
		{
			return SaResult.SuccessResult;
		}
		
		try
		{
			// create a java URL Context, checking again under the lock.
			synchronized (m_jndiCtxs)
			{
				if (m_jndiCtxs.get(name) == null)
				{
					// If the constructor throws NamingException, no entry is stored, so a later
					// call tries again.
					ServletJavaContext javaCtx = new ServletJavaContext(dd);
				
					if (javaCtx != null)
					{
						SaDebug.log("J2EEJndiContextManager.setWebAppEnvironmentContext:  adding context for " + name);
						m_jndiCtxs.put(name, javaCtx);
					}
					else
					{
						SaDebug.log("J2EEJndiContextManager.setWebAppEnvironmentContext:  java context for " + name + " is null");
					}
				}
				else
				{
					return SaResult.SuccessResult;
				}
			}
		}
		catch (NamingException e)
		{
			SaDebug.log("J2EEJndiContextManager.setWebAppEnvironmentContext:  error creating JavaContext");
			return new SaResult("J2EEJndiContextManager.setWebAppEnvironmentContext:  error creating JavaContext", SaResult.ERROR);
		}
		
		return SaResult.SuccessResult;
	}

	/**
	 * This method assumes that there has been a matching
	 * setCurrentComponent called before being called.
	 * It removes the current bean name off the top of the
	 * current thread's component stack.
	 */
	public static synchronized String unsetBean()
	{
		String ejbName = unsetComponent();
		if (ejbName != null)
		{
			// Expects a JavaContext registered under the popped name. The EJB object is cleared on
			// that shared context.
			Context ejbContext = (Context)m_jndiCtxs.get(ejbName);

			((JavaContext)ejbContext).setEjbObject(null);
			SaDebug.log("J2EEJndiContextManager.unsetBean:  jndi Context removed for bean " + ejbName);
			
			return ejbName;
		}
		return null;
	}

	/**
	 * This method assumes that there has been a matching
	 * setCurrentComponent called before being called.
	 * It removes the current component name off the top of the
	 * current thread's component stack.
	 */
	public static synchronized String unsetComponent()
	{
		String threadName = Thread.currentThread().getName();
		Stack compStack = (Stack)m_threadComponentContexts.get(threadName);
		
		if (compStack != null)
		{
			ComponentEntry entry = null;
			try
			{
				// BeanEntry extends ComponentEntry, so this cast holds for both kinds. The stack
				// stays in the map even once it is empty.
				entry = (ComponentEntry)compStack.pop();
				if (SaDebug.getEnabled()) dumpStack(compStack);
			}
			catch (EmptyStackException e)
			{
			}
			
			if (entry != null)
			{
				String name = entry.getName();
				return name;
			}
		}
		return null;
	}

	/**
	 * Extends ComponentEntry to carry the EJB object
	 * of a bean.
	 */
	static class BeanEntry extends ComponentEntry
	{
		private SaEjbBeanMarker m_ejbObject;
		
		public BeanEntry(String name)
		{
			super(name);
		}
		
		public BeanEntry(String name, SaEjbBeanMarker bean)
		{
			super(name);
			m_ejbObject = bean;
		}
		
		public SaEjbBeanMarker getEjbObject()
		{
			return m_ejbObject;
		}
	}
	
	/**
	 * Used in a stack to match environment
	 * contexts to components.
	 */
	static class ComponentEntry
	{
		protected String m_name;
		
		public ComponentEntry(String name)
		{
			m_name = name;
		}
		
		public String getName()
		{
			return m_name;
		}
	}
}
