/*
 * Holds the argument names, activator names and default URL in one place so that the client stubs
 * and the request servlet agree. The servlet compares the FORM_NAME_ARG value with
 * LOOKUP_ACTIVATOR and treats every other value as a method call.
 */
package com.tellabex.jndi.client;

/**
 * Names shared by the client stubs and the server for EJB requests sent through the server bean.
 */
public interface IEjbRequestConstants {

	/**
	 * Argument that names the activator handling a request.
	 */
	public static final String FORM_NAME_ARG = "SaFormName";

	/**
	 * Argument that carries the serialized SaEjbMethodRequest.
	 */
	public static final String REQUEST_ARG = "EjbRequest";

	/**
	 * Activator of home lookups (SapphireContext).
	 */
	public static final String LOOKUP_ACTIVATOR = "ejb_bean_lookup";
	/**
	 * Activator of EJB method calls.
	 */
	public static final String METHOD_ACTIVATOR = "ejb_method_request";

	/**
	 * Profile section and entry naming the url of the application serving EJB requests, and the
	 * url used when none is set.
	 */
	public static final String URL_SECTION = "ejb";
	public static final String URL_ENTRY = "ejbRequestUrl";
	public static final String DEFAULT_URL =
		"/TorreNo.servlet.SaServletInvokerApp.class/com.tellabex.ejb11.requesthandlers.EjbRequestServlet";
}
