package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.servlet.http.SaHttpServletRequest;
import TorreNo.servlet.http.SaHttpServletResponse;

/**
 * Title:        SaServletRequestResponseFactory
 * Description:
 */

public abstract class SaServletRequestResponseFactory
{
    /**
    * Get request object method
    *
    * This method returns an SaServletRequest object. If a session
    * is required, then a server-side session is created.
    *
    * @param app The application object for this request.
    * @param servletDescriptor The servlet descriptor for the servlet
    *                          that requires this session.
    * @param application The name of the current application.
    * @return The SaServletRequest object for the servlet.
    */

    public static SaServletRequest getRequestObject(SaApp app, SaServletDescriptor servletDescriptor, String application)
    {
        SaServletRequest retVal;

        // HTTP servlets get the HTTP request type and always a session, created here if none
        // exists. A null descriptor or a non-HTTP servlet gets the plain request with no session.
        if (servletDescriptor != null && servletDescriptor.isHttpServlet()) {
            retVal = new SaHttpServletRequest(app, application);

            // make sure that a session is created

            ((SaHttpServletRequest)retVal).getSession (true);
        }
        else retVal = new SaServletRequest(app, application);

        return (retVal);
    }


    /**
    * Get response object method
    *
    * This method returns an SaServletResponse object. If a session
    * is required, then a server-side session is created.
    *
    * @param app The application object for this request.
    * @param servletDescriptor The servlet descriptor for the servlet
    *                          that requires this session.
    * @param application The name of the current application.
    * @return The SaServletResponse object for the servlet.
    */

    public static SaServletResponse getResponseObject (SaApp app, SaServletDescriptor servletDescriptor, String application)
    {
        SaServletResponse retVal;

        // This uses the same HTTP test as getRequestObject, so one descriptor always yields
        // matching request and response types.
        if (servletDescriptor != null && servletDescriptor.isHttpServlet())
        {
            retVal = new SaHttpServletResponse(app, application);
        }
        else
        {
            retVal = new SaServletResponse(app, application);
        }

        return (retVal);
    }

}
