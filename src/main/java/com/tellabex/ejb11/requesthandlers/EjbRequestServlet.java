package com.tellabex.ejb11.requesthandlers;

import TorreNo.SaDebug;
import TorreNo.SaSerialUtils;

import com.tellabex.ejb11.SaEjbSerialHandler;
import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.jndi.client.IEjbRequestConstants;
import com.tellabex.jndi.client.SaEjbMethod;
import com.tellabex.jndi.client.SaEjbMethodRequest;
import com.tellabex.jndi.client.SaEjbMethodResult;

import java.io.ObjectInputFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.naming.NameNotFoundException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves the EJB requests the client side posts to IEjbRequestConstants.DEFAULT_URL (or
 * [ejb] ejbRequestUrl): SapphireContext's home lookups (activator ejb_bean_lookup) and the stubs'
 * method calls (ejb_method_request). The reply is the serialized SaEjbMethodResult: the value
 * returned, or the exception raised.
 */
public class EjbRequestServlet extends HttpServlet implements IEjbRequestConstants
{
	/**
	 * The classes a request carries: the request, its method, the stubs and handles of beans, a
	 * looked-up name, the values of java.lang, java.util and java.math, and the classes of the
	 * deployed ejb-jars (their beans' own arguments and keys).
	 */
	static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter("com.tellabex.jndi.client.*;"
		+ "com.tellabex.ejb11.SaEjbHandle;com.tellabex.ejb11.SaEjbHomeHandle;javax.naming.CompoundName;java.lang.*;java.util.*;java.math.*;!*");
	static final ObjectInputFilter REQUEST_FILTER = info -> {
		ClassLoader loader = (info.serialClass() == null) ? null : info.serialClass().getClassLoader();
		return (loader != null && loader == SaEjbServer.getEjbClassLoader()) ? ObjectInputFilter.Status.ALLOWED : REQUEST_CLASSES.checkInput(info);
	};

	protected void service(HttpServletRequest req, HttpServletResponse resp)
	{
		SaEjbSerialHandler handler = new SaEjbSerialHandler();
		handler.setObjectInputFilter(REQUEST_FILTER);
		Object result;
		try
		{
			SaEjbMethodRequest request = (SaEjbMethodRequest) SaSerialUtils.SaGetObjectFromString(req.getParameter(REQUEST_ARG), handler);
			if (LOOKUP_ACTIVATOR.equals(req.getParameter(FORM_NAME_ARG)))
				result = lookup(request.getEjbName());
			else
				result = invoke(req.getSession(true), request);
		}
		catch (InvocationTargetException e)
		{
			result = e.getTargetException();
		}
		catch (Exception e)
		{
			SaDebug.log("EjbRequestServlet.service: request failed", e);
			result = e;
		}
		Utilities.writeResponse(resp, SaSerialUtils.SaGetObjectToString(new SaEjbMethodResult(result), handler));
	}

	/**
	 * The stub of the home bound under the name: a UBS stub, or the RMI stub when the server
	 * returns RMI stubs.
	 */
	protected Object lookup(String name) throws Exception
	{
		EJBHome home = Utilities.getHome(name);
		if (home == null)
			throw new NameNotFoundException(name);
		return Utilities.getHomeStub(home);
	}

	/**
	 * Calls the method on its target: the home of a request that names an EJB, else the remote
	 * object of the id (a stateful session bean's id, or the EJB name of a stateless one).
	 */
	protected Object invoke(HttpSession session, SaEjbMethodRequest request) throws Exception
	{
		Object target = (request.getEjbName() != null) ? Utilities.getHome(request.getEjbName())
			: Utilities.getInvocationTargetObject(session, String.valueOf(request.getId()), request.getId());
		if (target == null)
			throw new java.rmi.NoSuchObjectException(String.valueOf(request.getId()));
		SaEjbMethod m = request.getMethod();
		String[] types = m.getParameterTypes();
		Class[] classes = new Class[types.length];
		for (int i = 0; i < types.length; i++)
			classes[i] = SaEjbServer.getEjbClassLoader().loadClass(types[i]);
		Method method = SaEjbServer.getEjbClassLoader().loadClass(m.getClassName()).getMethod(m.getMethodName(), classes);
		return method.invoke(target, request.getArgs());
	}
}
