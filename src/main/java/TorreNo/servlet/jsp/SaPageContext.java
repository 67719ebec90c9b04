package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.servlet.SaServletUtils;
import TorreNo.servlet.WebAppUtils;
import TorreNo.servlet.jsp.tagext.SaBodyContent;

import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Page context that keeps page-scope attributes in a Hashtable and nested body writers on a Stack.
 * It is meant to go through initialize() and release() repeatedly, reusing both collections.
 */
public class SaPageContext
    extends PageContext
{
  //===========================================================================
  //== Protected variables ====================================================
  //===========================================================================

  /**
   * The JSP factory.
   */
  protected JspFactory m_factory;
  
  /**
   * This page's (servlet) instance.
   */  
  protected Servlet m_servlet;
  
  /**
   * This page's servlet configuration.
   */  
  protected ServletConfig m_config;
  
  /**
   * This page's servlet context.
   */  
  protected ServletContext m_context;
  
  /**
   * The servlet request for this page context.
   */
  protected ServletRequest m_request;
  
  /**
   * The servlet response for this page context.
   */  
  protected ServletResponse m_response;
  
  /**
   * The error page specified for this page.
   */  
  protected String m_errorPage;
  
  /**
   * Whether we need a session to execute this page.
   */  
  protected boolean m_needsSession;
  
  /**
   * The buffer size for the output of this page.
   */  
  protected int m_bufferSize;
  
  /**
   * True if the output buffer should be automatically flushed.
   */  
  protected boolean m_autoFlush;
  
  /**
   * The session (if any) associated to this page call.
   */  
  protected HttpSession m_session;
  
  /**
   * The writer where the page output is redirected.
   */  
  protected JspWriter m_out;
  
  /**
   * The attributes associated to the page context.
   */  
  protected Hashtable m_attributes;
  
  /**
   * The stack used when nesting body content.
   */  
  protected Stack m_bodyStack;

  /**
   * The page of this page context (String version).
   */  
  protected String m_stringPage;
  
  /**
   * The page of this page context (File version).
   */  
  protected File m_filePage;


  //===========================================================================
  //== Public functions =======================================================
  //===========================================================================
  
  /**
   * Creates a new page context.
   *
   * @param factory JSP factory to use for the page context.
   */
  protected SaPageContext(JspFactory factory) {
    // Created once per instance. release() empties the page attributes; initialize()
    // empties the body stack and sets the standard jsp* attributes.
    m_factory = factory;
    m_attributes = new Hashtable();
    m_bodyStack = new Stack();
  }
  
  /**
   * Creates the JspWriter instance for the page.
   *
   * @param bufferSize the application buffer size.
   * @param autoFlush whether the buffer should be automatically flushed or not
   * @return the new writer instance.
   */
  protected JspWriter _createOut(int bufferSize, boolean autoFlush)
      throws IOException, IllegalArgumentException {
    // Depends on m_response, so it may only be called after initialize() has stored the response.
    return new SaJspWriter(m_response.getWriter(), bufferSize, autoFlush);
  }    

  /**
   * Finds an attribute along all valid scopes.
   *
   * @param name the attribute name
   */
  public Object findAttribute(String name) {
    // Scopes are searched page, request, session, application, and the first non-null value wins.
    // Session is skipped when absent, so no IllegalArgumentException arises here. A null name
    // throws NullPointerException.
    Object value;

    // Looks into the page context
    value = getAttribute(name, PAGE_SCOPE);

    if (value == null) {
      // Looks into the request context
      value = getAttribute(name, REQUEST_SCOPE);

      if (value == null) {
        // Looks into the session context (if available)
        if (m_session != null) {
          value = getAttribute(name, SESSION_SCOPE);
        }
        
        if (value == null) {
          // Looks into the application context
          value = getAttribute(name, APPLICATION_SCOPE);
        }
      }
    }

    return value;
  }

  /**
   * Passes control to another web component (servlet, JSP page or static
   * HTML resource) using a <code>RequestDispatcher</code>.
   *
   * @param relativeUrlPath the relative path of a resource.
   * @throws ServletException if a servlet error occurs
   * @throws IOException if an I/O error occurs
   */
  public void forward(String relativeUrlPath)
      throws ServletException, IOException {
    // Preprocesses the path
    relativeUrlPath = relativeUrlPath.trim();

    // Web application environment
    if (WebAppUtils.isWebApp()) {
      // Clears the output channel
      m_out.clear();
      
      // Relative path
      if (!relativeUrlPath.startsWith("/")) {
        // Translates the specified file into a servlet relative path
        String parentDir = getPageFile().getAbsolutePath();

        // The separator is added so the relative path is appended after a directory boundary.
        if (!parentDir.endsWith(File.separator)) {
          parentDir += File.separator;
        }

        // Only the length of the web-app root is used, so the page path must begin with that same
        // root. Trimming stops trailing spaces in the real path from shifting the cut.
        String webAppRoot = m_context.getRealPath("/").trim();

        // The page path, less the root prefix, becomes the context-relative part, and a leading
        // '/' is added for getRequestDispatcher.
        relativeUrlPath
         = '/' + parentDir.substring(webAppRoot.length()) + relativeUrlPath;
      }

      // Performs the forward call
      m_context.getRequestDispatcher(relativeUrlPath)
          .forward(m_request, m_response);
    }
    // Non Web application environment
    else {
      // Clears the output channel
      m_out.clear();
      
      // Performs the forward call
      m_context.getRequestDispatcher(relativeUrlPath)
          .forward(m_request, m_response);
    }
  }

  /**
   * Returns the object associated with the name in the page scope or null.
   *
   * @param name the name associated with the requested object.
   * @return the object associated with the name in the page scope or null.
   */
  public Object getAttribute(String name) {
    return getAttribute(name, PAGE_SCOPE);
  }

  /**
   * Returns the object associated with the name in the specified scope
   * or null.
   *
   * @param name the name associated with the requested object.
   * @param scope the scope where to look for the object associated with name.
   * @return the object associated with the name in the specified scope or
   * null.
   */
  public Object getAttribute(String name, int scope) {
    // Checks preconditions
    if (name == null) {
      // Checked before the scope, so a null name throws NullPointerException even for an invalid
      // scope.
      throw new NullPointerException("The supplied name is null");
    }

    Object value;
    
    // Scans in the specified scope
    switch (scope) {
      // Page scope
      case PageContext.PAGE_SCOPE:
        value = m_attributes.get(name);
        break;

      // Request scope
      case PageContext.REQUEST_SCOPE:
        value = m_request.getAttribute(name);
        break;

      // Session scope
      case PageContext.SESSION_SCOPE:
        if (m_session != null) {
          value = m_session.getAttribute(name);
        }
        else {
          // Session scope without a session is an error, not a null result.
          throw new IllegalArgumentException("Cannot access "
           + "SESSION_SCOPE without a session");
        }

        break;

      // Application scope
      case PageContext.APPLICATION_SCOPE:
        value = m_context.getAttribute(name);
        break;

      // Bad scope
      default:
        throw new IllegalArgumentException("The supplied scope is invalid");
   }    
  
   return value;
  }

  /**
   * Enumerates all the attributes within the specified scope.
   *
   * @param scope the scope where the search is made.
   * @return an <code>Enumeration</code> of <code>String</code> keys.
   */
  public Enumeration getAttributeNamesInScope(int scope) {
    Enumeration names;

    switch (scope) {
      // Page scope
      case PageContext.PAGE_SCOPE:
        names = m_attributes.keys();
        break;      

      // Request scope
      case PageContext.REQUEST_SCOPE:
        names = m_request.getAttributeNames();
        break;

      // Session scope
      case PageContext.SESSION_SCOPE:
        if (m_session != null) {
          names = m_session.getAttributeNames();
        }
        else {
          throw new IllegalArgumentException("Cannot access "
           + "SESSION_SCOPE without a session");
        }
        break;

      // Application scope
      case PageContext.APPLICATION_SCOPE:
        names = m_context.getAttributeNames();
        break;

      // Bad scope
      default:
        throw new IllegalArgumentException("The supplied scope is invalid");
    }

    return names;
  }

  /**
   * Allows searching for an attribute along all valid scopes.
   *
   * @param name the attribute name
   * @return the scope in which the attribute has been found, or 0
   */
  public int getAttributesScope(String name) {
    // Looks into the page context
    if (getAttribute(name, PAGE_SCOPE) != null) {
      // Uses the same search order as findAttribute.
      return PAGE_SCOPE;
    }
    // Looks into the request context
    else if (getAttribute(name, REQUEST_SCOPE) != null) {
      return REQUEST_SCOPE;
    }
    // Looks into the session context (if available)
    else if (m_session != null && getAttribute(name, SESSION_SCOPE) != null) {
      // The session check comes first, so a missing session never throws here.
      return SESSION_SCOPE;
    }
    // Looks into the application context
    else if (getAttribute(name, APPLICATION_SCOPE) != null) {
      return APPLICATION_SCOPE;
    }
    // Not found
    else {
      // 0 is not one of the scope constants and means "not found".
      return 0;
    }
  }

  /**
   * Returns the exception stored as an attribute under the name
   * "javax.servlet.jsp.jspException".
   *
   * @return The exception or null if no exception was stored.
   */
  public Exception getException() {
    // Searches page scope first, then request, session and application scope.
    return (Exception)findAttribute("javax.servlet.jsp.jspException");
  }

  /**
   * Returns the current output channel as a <code>JspWriter</code> instance.
   *
   * @return The current <code>JspWriter</code>.
   */
  public JspWriter getOut() {
    return m_out;
  }    

  /**
   * Returns the page associated with this context.
   *
   * @return The page's servlet instance.  
   */
  public Object getPage() {
    return m_servlet;
  }

  /**
   * Returns the page associated with this context, as <code>File</code>.
   *
   * @return The page as that file's name, or null if no file.  
   */
  protected File getPageFile() {
    // Null until setPageString() is called. Relative forward() and include() calls call
    // getAbsolutePath() on it.
    return m_filePage;
  }

  /**
   * Returns the page associated with this context, as <code>String</code>.
   *
   * @return The page as that file's name.  
   */
  public String getPageString() {
    return m_stringPage;
  }
  
  /**
   * Returns the current request as a <code>ServletRequest</code> instance.
   *
   * @return The current <code>ServletRequest</code>.
   */
  public ServletRequest getRequest() {
    return m_request;
  }    

  /**
   * Returns the current response as a <code>ServletResponse</code> instance.
   *
   * @return The current <code>ServletResponse</code>.
   */
  public ServletResponse getResponse() {
    return m_response;
  }    

  /**
   * Returns the servlet config of the current page.
   *
   * @return The servlet config of the current page or null.  
   */
  public ServletConfig getServletConfig() {
    return m_config;
  }

  /**
   * Returns the servlet context of the current page.
   *
   * @return The servlet context of the current page or null.  
   */
  public ServletContext getServletContext() {
    return m_context;
  }

  /**
   * Returns the current session as a <code>HttpSession</code> instance.
   *
   * @return The current <code>HttpSession</code>, or null if none.
   */
  public HttpSession getSession() {
    return m_session;
  }    

  /**
   * Handles the specified exception.
   *
   * @param exception the exception to handle.  
   */
  public void handlePageException(Exception exception) {
    // Error page precedence: the page directive errorPage, then the web-app descriptor for the
    // exception class, then the application alias "defaultErrorPage", then the profile entry
    // JSP/defaultErrorPage. If none is found, the message is written to m_out.
    String errorPage;
    errorPage = null;

    // DEBUG : Displays the exception
    if (exception != null) {
      if (SaDebug.getEnabled()) {
        SaDebug.log("Exception : ", exception);
      }
      
      exception.printStackTrace();
    }
    
    // Saves the exception for the error page
    setAttribute("javax.servlet.jsp.jspException", exception, REQUEST_SCOPE);

    // Gets the associated application
    SaApp app;
    app = SaAppLookup.SaGetCurrentApp();
    
    // Get the applications configutation
    SaProfile profile;
    if (null != app) {
      profile = app.SaGetConfig();
    } else {
      profile = null;
    }
    
    // 1) Dynamic error page
    if (m_errorPage != null) {
      // Retains the error page
      errorPage = m_errorPage;
    }
    // 2) Web application declarative error page
    else if (WebAppUtils.isWebApp()) {
      ErrorPageDescriptor errorPageDescriptor;
      errorPageDescriptor = null;

      if (WebAppUtils.getCurrentServletContext() != null) {
        // Looks up the exception error page descriptor in the current context: the one of the
        // exception's class, else of its nearest superclass that has one.
        for (Class exceptionClass = exception.getClass();
             errorPageDescriptor == null && exceptionClass != null;
             exceptionClass = exceptionClass.getSuperclass()) {
          errorPageDescriptor
           = WebAppUtils.getCurrentServletContext()
              .getErrorPageDescriptors().getErrorPageDescriptor(exceptionClass.getName());
        }

        // Retains the error page location if any
        if (errorPageDescriptor != null) {
          errorPage = errorPageDescriptor.getLocation();
        }
      }
    }
    
    // 3) Application alias error page
    if (errorPage == null && app != null) {
      // Retains the application default error page
      errorPage = app.getAliasOpt("defaultErrorPage");
      
      // 4) Application configuration error page
      if (errorPage == null || errorPage.length() == 0) {
        // An empty alias counts the same as a missing one. The profile is consulted only when an
        // application was found.
        if (null != profile) {
          errorPage = profile.getString("JSP", "defaultErrorPage", null);
        } else {
          errorPage = null;
        }
      }
    }

    // Dispatches to the error page if any ...
    if (errorPage != null) {
      try {
        // forward() clears m_out first and fails if output was already flushed. Every Throwable is
        // caught and only printed, so a failed dispatch ends the page with no error text.
        forward(errorPage);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    // ... otherwise, displays the exception on screen
    else { 
      if (profile != null) {
        // Errors are shown unless the setting is something other than "true", ignoring case.
        // Without a profile they are always shown.
        String showerrors = profile.getString("JSP", "showerrors", "true");
    
        if (!showerrors.equalsIgnoreCase("true")) {
          return;
        }
      }

      try {
        // Drops the buffered page output so the error text is not mixed into a half-rendered page.
        m_out.clear();
      }
      catch (IOException ioe) {
        // Intentionnaly ignored
      }

      try {
        String msg = exception.getMessage();
        // Some exceptions carry no message, so the class name gives the user something to read.
        if (msg == null || msg.length() == 0) {
          msg = "The exception does not contain any message; the exception is "
                + "of type '" + exception.getClass().getName() + "'";
        }

        m_out.println("<H3>Error: JSP run-time exception.</H3>");
        // The message is HTML-escaped because exception text may contain markup characters.
        m_out.println("<P>" + SaServletUtils.escapeStringForHtml(msg));
      }
      catch (IOException ioe) {
        // Intentionnaly ignored
      }
    }
  }

  /**
   * Passes control to another web component (servlet, JSP page or static
   * HTML resource) using a <code>RequestDispatcher</code> and includes the
   * results of the execution in the current output stream.
   *
   * @param relativeUrlPath The relative servlet path of a page.  
   */
  public void include(String relativeUrlPath)
      throws ServletException, IOException {
    // Web application environment
    if (WebAppUtils.isWebApp()) {
      // Validates the input state
      if (!m_bodyStack.empty()) {
        // An include writes to the response directly, which would bypass the body content
        // currently collecting output.
        throw new IllegalStateException("A jsp:include cannot be performed "
         + "while a body content is the current out");
      }

      // Flushes the output before performing the include ...
      m_out.flush();

      // Relative path
      if (!relativeUrlPath.startsWith("/")) {
        // Translates the specified file into a servlet relative path
        String parentDir = getPageFile().getAbsolutePath();

        // The separator is added so the relative path is appended after a directory boundary.
        if (!parentDir.endsWith(File.separator)) {
          parentDir += File.separator;
        }

        String webAppRoot = m_context.getRealPath("/");
        // The web-app root prefix is stripped from the page path, and the result becomes a
        // context-relative path with a leading '/'.
        relativeUrlPath
         = '/' + parentDir.substring(webAppRoot.length()) + relativeUrlPath;
      }

      // ... performs the include
      m_context.getRequestDispatcher(relativeUrlPath)
          .include(m_request, m_response);
    }
    // Non Web Applications environment
    else {
      // Validates the input state
      if (!m_bodyStack.empty()) {
        // Same rule as the web-app branch: no include while a body content is active.
        throw new IllegalStateException("A jsp:include cannot be performed "
         + "while a body content is the current out");
      }
      
      // Flushes the output before performing the include ...
      m_out.flush();
      
      // ... performs the include
      m_context.getRequestDispatcher(relativeUrlPath)
          .include(m_request, m_response);
    }
  }

  /**
   * Initializes an uninitialized <code>SaPageContext</code> so that it can be
   * used by a JSP Implementation Class. 
   *
   * @param servlet The Servlet that is associated with this PageContext.  
   * @param request The ServletRequest that is associated with this PageContext.  
   * @param response The ServletResponse that is associated with this PageContext.  
   * @param errorPage The value of the errorPage attribute of the page directive or null.  
   * @param needsSession The value of the session attribute of the page directive.  
   * @param bufferSize The value of the buffer attribute of the page directive.  
   * @param autoFlush The value of the autoFlush attribute of the page directive.  
   *
   * @throws IOException if errors occur during initialization.  
   * @throws IllegalArgumentException  
   * @throws IllegalStateException if a needed session or the writer is missing.
   */
  public void initialize(
      Servlet servlet, ServletRequest request, ServletResponse response, String errorPage,
      boolean needsSession, int bufferSize, boolean autoFlush)
      throws IOException, IllegalStateException, IllegalArgumentException {
    // Initializes all the needed instance variables
    m_servlet = servlet;
    // servlet must be non-null, and its config must return a context.
    m_config = servlet.getServletConfig();
    m_context = m_config.getServletContext();
    m_request = request;
    m_response = response;
    m_errorPage = errorPage;
    m_needsSession = needsSession;
    m_bufferSize = bufferSize;
    m_autoFlush = autoFlush;
    if (m_request instanceof HttpServletRequest) {
      // getSession() with no argument creates a session when none exists. For HTTP requests
      // m_session is therefore never null, and the check below matters only for other request
      // types.
      m_session = ((HttpServletRequest)request).getSession();
    }

    // Checks preconditions
    if (m_needsSession && m_session == null) {
      throw new IllegalStateException("Page needs a session and none is available");
    }
      
    // Sets the JspWriter
    m_out = _createOut(m_bufferSize, m_autoFlush);
    // Guards subclasses whose _createOut() may return null.
    if (m_out == null) {
      throw new IllegalStateException("Failed to initialize JspWriter instance");
    }

    // Saves the mandatory JSP objects into the page context
    setAttribute("javax.servlet.jsp.jspPage", m_servlet);
    setAttribute("javax.servlet.jsp.jspConfig", m_config);
    setAttribute("javax.servlet.jsp.jspApplication", m_context);
    setAttribute("javax.servlet.jsp.jspRequest", m_request);
    setAttribute("javax.servlet.jsp.jspResponse", m_response);
    // Added only when present, because setAttribute rejects null values with NullPointerException.
    if (m_session != null) {
      setAttribute("javax.servlet.jsp.jspSession", m_session);
    }
    // pushBody() and popBody() update this attribute so it always names the current m_out.
    setAttribute("javax.servlet.jsp.jspOut", m_out);

    // Clears the body stack
    if (m_bodyStack.size() > 0) {
      // Discards body writers left from a previous use of this context.
      m_bodyStack.removeAllElements();
    }
  }

  /**
   * Causes the <code>JspWriter</code> instance that was active prior to the
   * call to <code>pushBody</code> to be restored.
   *
   * @throws IllegalStateException if there is no body to pop
   * @return The <code>JspWriter</code> apriorly pushed.  
   * @see javax.servlet.jsp.PageContext#pushBody()
   */
  public JspWriter popBody() throws IllegalStateException {
    // Validates the stack
    if (!m_bodyStack.empty()) {
      // Pops the body content from the stack
      m_out = (JspWriter)m_bodyStack.pop();
      // Keeps the jspOut attribute in step with the restored writer.
      setAttribute("javax.servlet.jsp.jspOut", m_out);

      // Returns the popped body content ...
      return m_out;
    }
    // Throws an exception
    else {
      throw new IllegalStateException("There is no body available to pop");
    }
  }

  /**
   * Temporarilly redirects the current active <code>JspWriter</code> to return
   * a new <code>BodyContent</code>.
   *
   * @return The value of setting a new <code>BodyContent</code> as the value
   * of out.
   */
  public BodyContent pushBody() {
    // Saves the current JspWriter
    m_bodyStack.push(m_out);

    // Creates a new container
    BodyContent bodyContent = new SaBodyContent(m_out);
    
    // Saved the new JspWriter as the output stream
    m_out = (javax.servlet.jsp.JspWriter)bodyContent;
    // The previous writer was pushed first, so popBody() can restore it. The new body content
    // wraps that writer as its enclosing output.
    setAttribute("javax.servlet.jsp.jspOut", m_out);

    // Returns the newly allocated container
    return bodyContent;
  }

  /**
   * Releases all allocated internal resources.  
   */
  public void release() {
    // Frees up all internal object references
    m_servlet = null;
    m_config = null;
    m_context = null;
    m_request = null;
    m_response = null;
    m_errorPage = null;
    // Restores directive defaults. Page attributes are cleared; the body stack is not touched here.
    m_needsSession = true;
    m_bufferSize = SaJspWriter.DEFAULT_BUFFER_SIZE;
    m_autoFlush = true;
    m_session = null;
    m_out = null;
    m_stringPage = null;
    m_filePage = null;
    m_attributes.clear();
  }

  /**
   * Removes the object reference associated with the given name in the page
   * scope.
   *
   * @param name the name of the attribute to remove.  
   */  
  public void removeAttribute(String name) {
    removeAttribute(name, PAGE_SCOPE);
  }

  /**
   * Removes the object reference associated with the specified name in the
   * given scope.
   *
   * @param name the name of the attribute to remove.  
   * @param scope the scope where the attribute should be removed.  
   */
  public void removeAttribute(String name, int scope) {
    // Checks preconditions
    if (name == null) {
      throw new NullPointerException("The supplied name is null");
    }

    // Scans in the specified scope
    switch (scope) {
      // Page scope
      case PageContext.PAGE_SCOPE:
        m_attributes.remove(name);
        break;

      // Request scope
      case PageContext.REQUEST_SCOPE:
        // Request attributes can be read and set here but not removed.
        throw new IllegalArgumentException("Cannot remove attribute from request");

      // Session scope
      case PageContext.SESSION_SCOPE:
        if (m_session != null) {
          m_session.removeAttribute(name);
        }
        else {
          throw new IllegalArgumentException("Cannot access "
           + "SESSION_SCOPE without a session");
        }

        break;

      // Application scope
      case PageContext.APPLICATION_SCOPE:
        m_context.removeAttribute(name);
        break;

      // Bad scope
      default:
        throw new IllegalArgumentException("The supplied scope is invalid");
    }
  }

  /**
   * Registers the name and value specified with page scope semantics.  
   *
   * @param name the name to associate the value with.  
   * @param value the value to be associated with the name.  
   */  
  public void setAttribute(String name, Object value) {
    setAttribute(name, value, PAGE_SCOPE);
  }

  /**
   * Registers the name and value specified with appropriate scope semantics.  
   *
   * @param name the name to associate the value with.  
   * @param value the value to be associated with the name.  
   * @param scope the scope where the attribute should be registered.  
   */  
  public void setAttribute(String name, Object value, int scope) {
    // Checks preconditions
    if (name == null) {
      throw new NullPointerException("The supplied name is null");
    }
      
    // A null value is rejected with NullPointerException, not treated as removal; use
    // removeAttribute() for that.
    if (value != null) {
      // Scans in the specified scope
      switch (scope) {
        // Page scope
        case PageContext.PAGE_SCOPE:
          m_attributes.put(name, value);
          break;

        // Request scope
        case PageContext.REQUEST_SCOPE:
          m_request.setAttribute(name, value);
          break;

        // Session scope
        case PageContext.SESSION_SCOPE:
          if (m_session != null) {
            m_session.setAttribute(name, value);
          }
          else {
            throw new IllegalArgumentException("Cannot access "
             + "SESSION_SCOPE without a session");
          }

          break;

        // Application scope
        case PageContext.APPLICATION_SCOPE:
          m_context.setAttribute(name, value);
          break;

        // Bad scope
        default:
          throw new IllegalArgumentException("The supplied scope is invalid");
     }
    }
    else {
      throw new NullPointerException("The supplied value is null");
    }
  }

  /**
   * Sets this page's file name from a string.  
   *
   * @param page The page as that file's name.
   */  
  public void setPageString(String page) {
    m_stringPage = page;
    // A null page throws NullPointerException from the File constructor, leaving m_stringPage
    // already set to null.
    m_filePage = new File(page);
  }

  
}
