/*
 * Defines the Java source template for a generated JSP page servlet and the placeholder tokens
 * inside it. Each ##Sa_...## token marks where generated text such as the package, class header,
 * constants, declarations and translated body goes. Once every token is filled, the template
 * yields a class whose _jspService obtains a PageContext from the default JspFactory, declares the
 * implicit variables and runs the page body inside a try. Failures go to the page context's
 * exception handler, and the finally block flushes output and releases the context.
 */
package TorreNo.servlet.jsp;

import TorreNo.SaString;

/**
 * Has only constants, so implementing classes can use the token names unqualified.
 */
public interface SaJspServletTemplate
{
  //
  // Generated code names and default base class
  //
  public static final String CONST_CHAR_ARRAY_VAR = "_constCharArray";
  /**
   * The generated class calls setJspInfo and getServletConfig without qualification, so whatever
   * class fills EXTENDS, this one by default, must supply both and accept a
   * _jspService(HttpServletRequest, HttpServletResponse) method.
   */
  public static final String DEF_BASE_CLASS = "TorreNo.servlet.jsp.SaJspHttpServletBase";
  public static final String CLASS_NAME_BASE = "SapphireJSPServlet_";

  //
  // Template tokens
  //
  public static final String CLASSNAME = "##Sa_ClassName##";
  /**
   * Appears on its own line after the three javax wildcard imports, so its replacement must be
   * complete import statements or nothing.
   */
  public static final String IMPORTS = "##Sa_Imports##";
  /**
   * Follows the literal "extends" directly, so its replacement must be a single class name.
   */
  public static final String EXTENDS = "##Sa_Extends##";
  /**
   * Follows the base class name with only a space, so its replacement must carry the "implements"
   * keyword itself, or be empty when no interfaces are added.
   */
  public static final String IMPLEMENTS = "##Sa_Implements##";
  /**
   * Fills the needsSession argument of JspFactory.getPageContext, so its replacement must be a
   * boolean expression such as "true".
   */
  public static final String SESSION = "##Sa_NeedsSession##";
  /**
   * Fills the int buffer-size argument of getPageContext and must be an integer expression.
   */
  public static final String BUFFER_SIZE = "##Sa_BufferSize##";
  /**
   * Fills the boolean autoflush argument, the last argument of getPageContext.
   */
  public static final String AUTO_FLUSH = "##Sa_AutoFlush##";
  /**
   * Becomes the sole argument to setJspInfo, the first statement of _jspService, so it must be a
   * single Java expression.
   */
  public static final String JSP_INFO = "##Sa_JspInfo##";
  /**
   * Fills the error-page URL argument of getPageContext, so its replacement must be a String
   * expression or null.
   */
  public static final String ERROR_PAGE = "##Sa_ErrorPage##";
  public static final String IS_ERROR_PAGE = "##Sa_IsErrorPage##";
  /**
   * Placed inside the try after the saved-exception check, so any Exception or other Throwable
   * from the page body reaches handlePageException, and the finally block still runs.
   */
  public static final String BODY = "##Sa_Body##";
  /**
   * Sits at class-body level after the static initializer, so its replacement may hold fields and
   * methods available to the body.
   */
  public static final String DECLARATIONS = "##Sa_Declarations##";
  /**
   * Sits at class-body level before the static block, so static fields declared here can be
   * assigned by STATIC_INIT_CODE.
   */
  public static final String CONSTANTS = "##Sa_Constants##";
  /**
   * Follows the literal "package" and precedes ';', so its replacement must be a dotted package
   * name.
   */
  public static final String PACKAGE = "##Sa_Package##";
  /**
   * The first statement inside the try, so it runs before the saved-exception check; an exception
   * it throws goes to handlePageException.
   */
  public static final String CONTENT_TYPE = "##Sa_ContentType##";

  /**
   * Filled after pageContext exists and before page, config, application and out are declared, so
   * its statement may use pageContext but not those variables.
   */
  public static final String DECLARE_SESSION = "##Sa_DeclareSession##";
  /**
   * Filled after out is declared and before the try block opens, so it may use every implicit
   * variable declared above it.
   */
  public static final String DECLARE_EXCEPTION = "##Sa_DeclareException##";
  /**
   * Placed inside "static { }", so its replacement must be statements; an empty replacement leaves
   * an empty initializer, which still compiles.
   */
  public static final String STATIC_INIT_CODE  = "##Sa_StaticInitializer##";


  /**
   * Inside the try, after the content type is set, a request attribute "SaSavedException" is
   * rethrown before the page body runs, after the app's temp object of that name is removed. With
   * no app, the attribute is ignored. The request must be an TorreNo.servlet.SaServletRequest there,
   * or the cast fails and is handled as a page exception. A Throwable that is not an Exception is
   * rewrapped, keeping only its toString text. The finally block flushes out, ignoring errors, and
   * releases the page context even when handlePageException throws.
   */
  public static final SaString JSP_CLASS_TEMPLATE =
      new SaString(
          "package ##Sa_Package##;                                                \n" +
          "                                                                       \n" +
          "import javax.servlet.*;                                                \n" +
          "import javax.servlet.http.*;                                           \n" +
          "import javax.servlet.jsp.*;                                            \n" +
          IMPORTS + "                                                             \n" +
          "                                                                       \n" +
          "/**                                                                    \n" +
          " * Sapphire/Web Generated JSP servlet source file.                     \n" +
          " * Modify at your own risk                                             \n" +
          " */                                                                    \n" +
          "                                                                       \n" +
          "public class " + CLASSNAME + " extends " + EXTENDS + " " + IMPLEMENTS + "\n" +
          "{                                                                      \n" +
          "    // Generated contants                                              \n" +
          CONSTANTS + "                                                           \n" +
          "                                                                       \n" +
          "    static                                                             \n" +
          "    {                                                                  \n" +
          STATIC_INIT_CODE + "                                                    \n" +
          "    }                                                                  \n" +
          "    // Generated declarations                                          \n" +
          DECLARATIONS + "                                                        \n" +
          "                                                                       \n" +
          "    public void _jspService(                                           \n" +
          "        HttpServletRequest request,                                    \n" +
          "        HttpServletResponse response)                                  \n" +
          "        throws ServletException, java.io.IOException                           \n" +
          "    {                                                                  \n" +
          "        // Set jsp info                                                \n" +
          "        setJspInfo(" + JSP_INFO + ");                                \n" +
          "                                                                       \n" +
          "        // Initialization of implicit variables                        \n" +
          "        JspFactory factory = JspFactory.getDefaultFactory();           \n" +
          "        PageContext pageContext = factory.getPageContext(      \n" +
          "            this,                                                      \n" +
          "            request,                                                   \n" +
          "            response,                                                  \n" +
          "            " + ERROR_PAGE + ",                                        \n" +
          "            " + SESSION + ",                                           \n" +
          "            " + BUFFER_SIZE + ",                                       \n" +
          "            " + AUTO_FLUSH + ");                                       \n" +
          "                                                                       \n" +
          "        // Implicit variables \n" +
          "        " + DECLARE_SESSION + "\n" +
          "        Object page = this;                                            \n" +
          "        ServletConfig config = getServletConfig();                     \n" +
          "        ServletContext application = config.getServletContext();       \n" +
          "        JspWriter out = pageContext.getOut();                          \n" +
          "                                                                       \n" +
          "        // For error pages, exception will be set                      \n" +
          "        // to the exception that caused the error page to be invoked   \n" +
          "        " + DECLARE_EXCEPTION + "\n" +
          "                                                                       \n" +
          "        // Main body                                                   \n" +
          "        try                                                            \n" +
          "        {                                                              \n" +
          "           " + CONTENT_TYPE + "                                       \n" +
          "           //UBS specific security code                              \n" +
          "           { \n" +
            "               Exception saSavedException = (Exception)pageContext.getAttributeWithScope(\"SaSavedException\",PageContext.REQUEST_SCOPE);\n" +
            "               if (saSavedException != null)                                          \n" +
            "               {                                                       \n" +
            "                 TorreNo.servlet.SaServletRequest sareq = (TorreNo.servlet.SaServletRequest)request;    \n" +
            "                 TorreNo.SaApp app = sareq.getApp();                          \n" +
            "                 if (app != null)                                           \n" +
            "                 {                                                          \n" +
            "                    app.removeTempObject(\"SaSavedException\");\n" +
            "                    throw saSavedException;                                             \n" +
            "                 }                                                       \n" +
            "               }                                                       \n" +
            "          }                                                            \n" +
            "            //                                                          \n" +
          "            // Translated code                                          \n" +
          "            //                                                          \n" +
          BODY + "                                                                \n" +
          "                                                                       \n" +
          "        }                                                              \n" +
          "        catch (Exception saCaughtException)                                            \n" +
          "        {                                                              \n" +
          "            pageContext.handlePageException(saCaughtException);\n" +
          "        }                                                              \n" +
          "        catch (Throwable saT)                                            \n" +
          "        {                                                              \n" +
          "                   Exception seT = new Exception(saT.toString()); \n" +
          "            pageContext.handlePageException(seT);      \n" +
          "        }                                                              \n" +
          "        finally                                                        \n" +
          "        {                                                              \n" +
          "            try{out.flush(); } catch (Exception fe){}                    \n" +
          "            factory.releasePageContext(pageContext);                    \n" +
          "        }                                                              \n" +
          "    }                                                                  \n" +
          "}                                                                      \n" +
          "                                                                       \n" +
          "");
}
