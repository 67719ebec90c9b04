/*
 * Static helpers that look up the app serving the current call through SaAppLookup and read from
 * it only when it is an SaServletInvokerApp: its servlet context, its web-app name, or whether
 * that context has a descriptor; for any other app they return null or false.
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;

/**
Utilities class to store convenience methods for servlets running on the
Searchlite Advantage XML Server.
<p>
*/
public class WebAppUtils
{
	public static SaServletContext getCurrentServletContext()
	{
		SaServletContext context = null;

		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app instanceof SaServletInvokerApp)
		{
			context = ((SaServletInvokerApp)app).getServletContext();
		}

		return context;
	}

	public static String getCurrentWebAppName()
	{
		String webAppName = null;

		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app instanceof SaServletInvokerApp)
		{
			webAppName = ((SaServletInvokerApp)app).getWebAppName();
		}

		return webAppName;
	}

	public static boolean isWebApp()
	{
                boolean result = false;

		SaApp app = SaAppLookup.SaGetCurrentApp();
		if (app instanceof SaServletInvokerApp)
		{
			SaServletContext context = ((SaServletInvokerApp)app).getServletContext();

			// True only when the context carries a descriptor, so an invoker app without one does
			// not count as a web app.
			if (context.getDescriptor()!=null)
                        {
                                result = true;
                        }
                }

                return result;
	}
}
