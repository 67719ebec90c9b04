package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaHashtable;
import TorreNo.servlet.jsp.SaJspCompilerException;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This class implements the RequestDispatcher interface.
 */

public class SaServletRequestDispatcher implements RequestDispatcher
{
    //
    // RequestDispatcher methods
    //

    /**
    * Constructor methhod
    *
    * This method constructs an SaServletRequestDispatcher object for a
    * servlet with the specified name.
    *
    * @param servlet_name  The name the servlet is known by in an
    *                      SaServletContext.
    * @param application   The name of the current application.
    */

    public SaServletRequestDispatcher(String servlet_name, String application)
    {
        // If there's an argument list, parse it into a hash table.
        int pos = servlet_name.indexOf('?');
        // pos > 0 means a leading '?' stays part of the servlet name. Example: "Report?id=7&full"
        // gives name "Report" with id="7" and full="".
        if (pos > 0)
        {
            m_servletName = servlet_name.substring(0, pos);

            m_servletParameters = new SaHashtable();

            // The following code extracts zero or more name=value expressions from the argument list String
            StringTokenizer tokens = new StringTokenizer(servlet_name.substring(pos + 1), "&");
            while (tokens.hasMoreTokens())
            {
                String token = tokens.nextToken().trim();
                // Tokens are trimmed but not URL-decoded. Only the first '=' splits, so "a=b=c"
                // gives a="b=c". A token "=x" becomes the name "=x" with an empty value.
                pos = token.indexOf('=');

                String name;
                String value;
                if (pos > 0)
                {
                    // This expression was of the form name=value, so set name and value to the parts extracted from the token.
                    name  = token.substring(0, pos);
                    value = token.substring(pos+1);
                }
                else
                {
                    // This expression was of the form name only
                    name = token;
                    value = "";
                }

                // Store the name=value pair in the hash table
                m_servletParameters.add(name, value);
            }
        }
        else
        {
            m_servletName = servlet_name;
            // Null means no own arguments; forward and include then leave the caller's arguments
            // as they are.
            m_servletParameters = null;
        }

        m_application = application;
    }


    /**
    * Forward method
    *
    * This method forwards a request from a servlet to another resource
    * (servlet, JSP file, or HTML file) on the server.
    *
    * @param request       The SaServletRequest object for this servlet.
    * @param response      The SaServletResponse object for this servlet.
    * @exception IOException If an I/O error occurs.
    * @exception ServletException If the target servlet raises an
    *                             exception.
    */

    public void forward(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
    {
        // Forwarding is refused with IllegalStateException once any response output has been
        // committed or flushed.
        if (!response.isCommitted())
        {
            SaServletRequest  servletRequest  = (SaServletRequest)request;
            SaServletResponse servletResponse = (SaServletResponse)response;
            SaApp app               = servletRequest.getApp();
            SaServletDescriptor servletDescriptor;
            ServletContext   servletContext;

            // Abort any output that's been buffered
            app.setOutputBuffer(null);

            // Set up for buffered output
            app.bufferOutput();

            // The caller's name, path info and arguments are saved here and restored in finally.
            // The dispatching servlet gets its own state back even when the target throws.
            String servlet_name = app.getServletName();
            String servlet_path_info = app.getServletPathInfo();
            SaHashtable servlet_parameters = app.SaGetFormArgs();

            try
            {
                if (m_servletParameters != null)
                {
                    // This dispatcher's own arguments and the caller's are combined in a new
                    // table, which then becomes the argument set the target sees.
                    SaHashtable target_parameters = new SaHashtable();
                    target_parameters.add(m_servletParameters);
                    target_parameters.add(servlet_parameters);
                    app.SaSetArgs(target_parameters);
                }

                // The context pushed here is popped in finally.
                servletContext = SaServletUtils.getServletContext(app, m_application);
                ((SaServletInvokerApp)app).pushServletContext((SaServletContext)servletContext);

                // Get a SaServletDescriptor object for the servlet specified in the constructor of this object.
                servletDescriptor = SaServletUtils.getServletInstance (app, servletContext, m_servletName);

                // Indicate that this request was created from a RequestDispatcher
                servletRequest.setFromDispatcher(true);

                // Update the servlet invocation state of the servlet to match that of the dispatching servlet.
                if (WebAppUtils.isWebApp())
                {
                    app.setServletName(servlet_name);
                }

                // Call the service method of the servlet specified in servlet_name.

                SaServletUtils.serviceRequest(servletDescriptor, servletRequest, servletResponse);
            }
            catch (SaJspCompilerException e)
            {
                // Compiler failures are rethrown as ServletException carrying the message text.
                // Other exceptions pass through after the finally block.
                throw new ServletException("JSP compiler error: " + e);
            }
            finally
            {
                // Pop the servlet context
                ((SaServletInvokerApp)app).popServletContext();

                // Restore the servlet context information for the dispatching servlet.
                app.setServletName(servlet_name);
                app.setServletPathInfo(servlet_path_info);
                app.SaSetArgs(servlet_parameters);

                // Indicate that this was not a request created from a RequestDispatcher
                servletRequest.setFromDispatcher(false);
            }
        }
        else
            throw new IllegalStateException("Output channel already in use.");
    }


    /**
    * Include method
    *
    * This method includes the content of a resource (servlet, JSP file, or
    * HTML file) in the response.
    *
    * @param request       The SaServletRequest object for this servlet.
    * @param response      The SaServletResponse object for this servlet.
    * @exception IOException If an I/O error occurs.
    * @exception ServletException If the target servlet raises an
    *                             exception.
    */

    public void include(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
    {
        // Unlike forward, include checks no commit state and keeps the caller's buffered output,
        // so the target's output follows it. Both arguments must be the Sa request and response
        // types.
        SaServletRequest  servletRequest  = (SaServletRequest)request;
        SaServletResponse servletResponse = (SaServletResponse)response;
        SaApp app               = servletRequest.getApp();
        SaServletDescriptor servletDescriptor;
        ServletContext   servletContext;

        String servlet_name = app.getServletName();
        String servlet_path_info = app.getServletPathInfo();
        SaHashtable servlet_parameters = app.SaGetFormArgs();

        try
        {
            if (m_servletParameters != null)
            {
                SaHashtable target_parameters = new SaHashtable();
                target_parameters.add(m_servletParameters);
                target_parameters.add(servlet_parameters);
                app.SaSetArgs(target_parameters);
            }

            servletContext = SaServletUtils.getServletContext(app, m_application);
            ((SaServletInvokerApp)app).pushServletContext((SaServletContext)servletContext);

            // Get a SaServletDescriptor object for the servlet specified in the
            // constructor of this object.
            servletDescriptor = SaServletUtils.getServletInstance (app, servletContext, m_servletName);

            // Indicate that this request was created from a RequestDispatcher
            servletRequest.setFromDispatcher(true);

            // Update the servlet invocation state of the servlet to match that of the including servlet.
            if (WebAppUtils.isWebApp())
            {
                app.setServletName(servlet_name);
            }

            // Call the service method of the servlet specified in servlet_name.
            SaServletUtils.serviceRequest(servletDescriptor, servletRequest, servletResponse);

        }
        catch (SaJspCompilerException e)
        {
            throw new ServletException("JSP compiler error: " + e);
        }
        finally
        {
            // Pop the servlet context
            ((SaServletInvokerApp)app).popServletContext();

            // Restore the servlet context information for the including servlet.
            app.setServletName(servlet_name);
            app.setServletPathInfo(servlet_path_info);
            app.SaSetArgs(servlet_parameters);

            // Indicate that this was not a request created from a RequestDispatcher
            servletRequest.setFromDispatcher(false);
        }
    }


    //
    // Member variables
    //

    protected String m_servletName;
    protected String m_application;
    protected SaHashtable m_servletParameters;
}
