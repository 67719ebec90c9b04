/*
 * Maps a request path to a servlet name, a servlet path and path info, using per-application
 * tables built from configuration, and finds static files under the application's document
 * directories. getServletInfo loads the cached tables through getServletMapping. Unless the path
 * starts with 'servlet/', it tries the path, directory and extension tables; then it tries the
 * logical table, and last of all it treats the path as a servlet name, a class name or a file for
 * the MIME servlet. The outcome is left in instance fields that are read back through the getters,
 * so each instance holds the result of its last call.
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaProfile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SaServletMappings
 */
public class SaServletMappings
{
  /**
   * Name of the global configuration section; the per-application section is the application name,
   * an underscore and this name, e.g. 'shop_SERVLET_MAPPINGS' for an application named 'shop'.
   */
  public final static String SERVLET_MAPPINGS = "SERVLET_MAPPINGS";
  /**
   * Reported as both servlet name and servlet path when getServletInfo falls back to a static file
   * found by getFile.
   */
  public final static String MIME_SERVLET = "TorreNo.servlet.SaMimeTypesServlet";

  /**
   * Rest of the request after the matched servlet path, starting with '/' when not empty; in the
   * file fallback it holds the whole path.
   */
  protected String m_pathInfo;
  protected String m_servletName;
  protected String m_servletPath;
  /**
   * Mapping tables per application name, shared by all instances; created lazily inside the
   * synchronized getServletMapping, the only place in this class that reads or writes it, and
   * nothing here removes or rebuilds an entry.
   */
  protected static Hashtable m_mappings;


  /**
   * Looks the path up under the application's HTML directory first; if it is missing there or
   * resolves outside it, the method tries the common document base, taken from the 'commonDocBase'
   * alias or else from the JSP section of the configuration. Returns null for a null app, an empty
   * path or no match. The common base is tried only when the HTML directory itself is set.
   */
  public static File getFile(SaApp p_app, String p_path)
  {
    String htmlDir;
    File file = null;

    if (p_path != null && p_path.length() > 0 && p_app != null)
    {
        htmlDir = p_app.SaGetHtmlDir();
        if (htmlDir != null && htmlDir.length() > 0)
        {
            // The path is resolved relative to the directory, so a value such as '../x' is caught
            // only by the isWithin test that follows.
            file = new File(new File(htmlDir), p_path);
            if (! file.exists() || ! isWithin(new File(htmlDir), file))
            {
                file = null;
                // The alias takes priority; the configuration value is read only when the alias is
                // missing or empty.
                htmlDir = p_app.getAliasOpt("commonDocBase");
                if (htmlDir == null || htmlDir.length() == 0)
                {
                    SaProfile profile = p_app.SaGetConfig();
                    htmlDir = profile.getString("JSP", "commonDocBase", null);
                }
                if (htmlDir != null && htmlDir.length() > 0)
                {
                    file = new File(new File(htmlDir), p_path);
                    if (! file.exists() || ! isWithin(new File(htmlDir), file))
                    {
                        file = null;
                    }
                }
            }
        }
    }

    try
    {
        // Rejecting this case keeps a request such as 'page.jsp.' from being answered with the
        // differently named file 'page.jsp'. Here file is non-null only if p_path was non-null, so
        // the endsWith call is reached only with a real path.
        if (file != null && p_path.endsWith(".") && ! file.getCanonicalPath().endsWith("."))
        {
            // the trailing '.' of the requested name was dropped from the canonical path
            file = null;
        }
    }
    catch(IOException e)
    {
        // If canonicalizing fails, the file is kept as found rather than rejected.
        e.printStackTrace();
    }


    return(file);
  }


  /**
   * Compares canonical paths, so '..' segments and symbolic links are resolved before the test.
   * The separator is appended to the base so that a sibling such as '/www-old/a' does not count as
   * inside '/www'; the base itself does count. Any IOException answers false.
   */
  private static boolean isWithin(File p_base, File p_file)
  {
    try
    {
        String base = p_base.getCanonicalPath();
        String path = p_file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return(path.equals(base) || path.startsWith(prefix));
    }
    catch(IOException e)
    {
        e.printStackTrace();
        return(false);
    }
  }


  public String getPathInfo()
  {
      return(m_pathInfo);
  }


  /**
   * Returns true once a mapping, a loadable class or a 'servlet/' name decides the servlet. It
   * returns false for a null app, a null or empty path, or the path '/', and in those cases the
   * three fields keep their previous values. Within each table the longest matching key wins; keys
   * are compared without regard to case and match only up to a segment boundary.
   */
  public boolean getServletInfo(SaApp p_app, String p_path)
  {
    boolean result = false;
    String lower;
    String fileServlet;
    File file;
    String servlet, match;
    Enumeration paths;
    ServletMapping mapping;
    int matchLength, len, pathLen;

    if (p_app != null)
    {
        if (p_path != null && p_path.length() > 0)
        {
            if (p_path.startsWith("/"))
            {
                // Only one leading slash is removed; path, directory and logical keys are stored
                // without it, so '/app/x' and 'app/x' match the same keys.
                p_path = p_path.substring(1);
            }

            if (p_path.length() > 0)
            {
                mapping = getServletMapping(p_app);
                // A null mapping arises only when the application name is null; the whole path
                // then becomes both servlet name and servlet path.
                if (mapping == null)
                {
                    m_pathInfo = "";
                    m_servletName = p_path;
                    m_servletPath = p_path;
                    result = true;
                }
                else
                {
                    lower = p_path.toLowerCase();
                    pathLen = p_path.length();

                    // check for servlet/servletName (as servlet/servletName/whatever)
                    boolean servletStyle = p_path.startsWith("servlet/");
                    // Paths starting with 'servlet/' (case-sensitive) skip the path, directory and
                    // extension tables and go straight to the logical table and then the name
                    // fallback.
                    if (! servletStyle)
                    {
                        // check path mappings
                        if (mapping.m_paths != null)
                        {
                            paths = mapping.m_paths.keys();
                            match = null;
                            matchLength = 0;
                            while (paths.hasMoreElements())
                            {
                                servlet = (String)paths.nextElement();
                                len = servlet.length();
                                // With >= a later key of equal length replaces an earlier one, so
                                // between two matching keys of the same length the hashtable's
                                // enumeration order decides.
                                if (len >= matchLength)
                                {
                                    // The boundary test keeps key 'app' from matching 'apple/x':
                                    // the path must end right after the key or go on with '/'.
                                    // Example: keys 'a' and 'a/b' on path 'a/b/c' give servlet
                                    // path 'a/b' and path info '/c', whatever order they are
                                    // enumerated in.
                                    if (lower.startsWith(servlet.toLowerCase()) &&
                                        (len == pathLen || p_path.charAt(len) == '/'))
                                    {
                                        match = servlet;
                                        matchLength = len;
                                    }
                                }
                            }
                            if (match != null)
                            {
                                servlet = (String)mapping.m_paths.get(match);
                                m_servletName = servlet;
                                // The servlet path takes the key's own case, not the request's.
                                m_servletPath = match;
                                if (p_path.length() > matchLength)
                                {
                                    m_pathInfo = p_path.substring(matchLength);
                                }
                                else
                                {
                                    m_pathInfo = "";
                                }
                                result = true;
                            }
                        }

                        // check directory mappings
                        if (! result)
                        {
                            if (mapping.m_directories != null)
                            {
                                paths = mapping.m_directories.keys();
                                match = null;
                                matchLength = 0;
                                while (paths.hasMoreElements())
                                {
                                    servlet = (String)paths.nextElement();
                                    len = servlet.length();
                                    if (len >= matchLength)
                                    {
                                        if (lower.startsWith(servlet.toLowerCase()) &&
                                            (len == pathLen || p_path.charAt(len) == '/'))
                                        {
                                            match = servlet;
                                            matchLength = len;
                                        }
                                    }
                                }
                                if (match != null)
                                {
                                    servlet = (String)mapping.m_directories.get(match);
                                    m_servletName = servlet;
                                    m_servletPath = match + "/";
                                    if (p_path.length() > matchLength)
                                    {
                                        m_pathInfo = p_path.substring(matchLength);
                                    }
                                    else
                                    {
                                        m_pathInfo = "";
                                    }
                                    result = true;
                                }
                            }
                        }

                        // check extension mappings
                        if (! result)
                        {
                            if (mapping.m_extensions != null)
                            {
                                paths = mapping.m_extensions.keys();
                                match = null;
                                matchLength = 0;
                                // The loop stops at the first key whose extension ends the path;
                                // such a match beats any embedded match found on an earlier key.
                                while (paths.hasMoreElements() && ! result)
                                {
                                    servlet = (String)paths.nextElement();

                                    // first check if ends-with
                                    if (lower.endsWith(servlet.substring(1).toLowerCase()))
                                    {
                                        fileServlet = (String)mapping.m_extensions.get(servlet);
                                        m_servletName = fileServlet;
                                        m_servletPath = p_path;
                                        m_pathInfo = "";
                                        result = true;
                                    }
                                    else
                                    {
                                    // " .jsp/"
                                        len = lower.indexOf(servlet.substring(1).toLowerCase());
                                        // A match at index 0 is ignored, so a path that begins
                                        // with the extension never counts.
                                        if (len > 0)
                                        {
                                            // Moves len to the character just after the extension:
                                            // for 'app/page.jsp/extra' indexOf gives 8, and adding
                                            // the key length 5 minus 1 gives 12, which must be
                                            // '/'. Only the first occurrence of the extension in
                                            // the path is tested.
                                            len = len + servlet.length() - 1;
                                            if (len >= matchLength && p_path.charAt(len) == '/')
                                            {
                                                match = servlet;
                                                matchLength = len;
                                            }
                                        }
                                    }
                                }
                                if (! result && match != null)
                                {
                                    fileServlet = (String)mapping.m_extensions.get(match);
                                    m_servletName = fileServlet;
                                    // In the example above the servlet path is 'app/page.jsp' and
                                    // the path info '/extra'.
                                    m_servletPath = p_path.substring(0, matchLength);
                                    m_pathInfo = p_path.substring(matchLength);
                                    result = true;
                                }
                            }
                        }
                    }

                    // Now check logicals
                    if (! result)
                    {
                        // check logical mappings
                        if (mapping.m_logicals != null)
                        {
                            // Logical keys all begin with 'servlet/', as getServletMapping stores
                            // them, and follow the same longest-prefix and boundary rules as the
                            // path table.
                            paths = mapping.m_logicals.keys();
                            match = null;
                            matchLength = 0;
                            while (paths.hasMoreElements())
                            {
                                servlet = (String)paths.nextElement();
                                len = servlet.length();
                                if (len >= matchLength)
                                {
                                    if (lower.startsWith(servlet.toLowerCase()) &&
                                        (len == pathLen || p_path.charAt(len) == '/'))
                                    {
                                        match = servlet;
                                        matchLength = len;
                                    }
                                }
                            }
                            if (match != null)
                            {
                                servlet = (String)mapping.m_logicals.get(match);
                                m_servletName = servlet;
                                m_servletPath = match;
                                if (p_path.length() > matchLength)
                                {
                                    m_pathInfo = p_path.substring(matchLength);
                                }
                                else
                                {
                                    m_pathInfo = "";
                                }
                                result = true;
                            }
                        }

                        if (! result)
                        {
                            // assume it is a servlet name
                            if (servletStyle)
                            {
                                // 'servlet/Name/rest' gives name 'Name', servlet path
                                // 'servlet/Name' and path info '/rest'; with no further slash the
                                // path info is empty.
                                if (p_path.length() > "servlet/".length())
                                {
                                    fileServlet = p_path.substring("servlet/".length());
                                    len = fileServlet.indexOf("/");
                                    if (len > 0)
                                    {
                                        servlet = fileServlet.substring(0, len);
                                        m_servletName = servlet;
                                        m_servletPath = "servlet/" + servlet;
                                        m_pathInfo = fileServlet.substring(len);
                                        result = true;
                                    }
                                    else
                                    {
                                        servlet = fileServlet;
                                        m_servletName = servlet;
                                        m_servletPath = "servlet/" + servlet;
                                        m_pathInfo = "";
                                        result = true;
                                    }
                                }
                                else
                                {
                                    // A bare 'servlet/' names the servlet '/', with path info '/'.
                                    servlet = "/";
                                    m_servletName = servlet;
                                    m_servletPath = p_path;
                                    m_pathInfo = servlet;
                                    result = true;
                                }
                            }
                            else
                            {
                                servlet = p_path;
                                len = p_path.indexOf("/");
                                // With no mapping, the first path segment is tried as a class
                                // name; Class.forName only checks that the class loads, and
                                // nothing is instantiated here.
                                if (len > 0)
                                {
                                    match = p_path.substring(0, len);
                                    try
                                    {
                                        Class.forName(match);
                                        m_servletName = p_path.substring(0, len);
                                        m_servletPath = m_servletName;
                                        m_pathInfo = p_path.substring(len);
                                        result = true;
                                    }
                                    catch(Throwable x)
                                    {
                                        // its not a servlet, so fall back to checking for a file and SaMimeTypesServlet
                                        file = SaServletMappings.getFile(p_app, p_path);
                                        // The file lookup uses the whole path, not just the first
                                        // segment. Neither branch of this catch sets result, so
                                        // the method returns false. The fields still name the MIME
                                        // servlet when a file is found, and hold empty names
                                        // otherwise.
                                        if (file != null)
                                        {
                                            m_servletName = SaServletMappings.MIME_SERVLET;
                                            m_servletPath = SaServletMappings.MIME_SERVLET;
                                            m_pathInfo = p_path;
                                        }
                                        else
                                        {
                                            m_servletName = "";
                                            m_servletPath = "";
                                            m_pathInfo = p_path;
                                        }
                                    }
                                }
                                else
                                {
                                    // A path with no slash, or one whose slash is at index 0
                                    // because it began with two slashes, is tried whole as a class
                                    // name.
                                    match = p_path;
                                    try
                                    {
                                        Class.forName(match);
                                        m_servletName = p_path;
                                        m_servletPath = m_servletName;
                                        m_pathInfo = "";
                                        result = true;
                                    }
                                    catch(Throwable x)
                                    {
                                        // its not a servlet, so fall back to checking for a file and SaMimeTypesServlet
                                        file = SaServletMappings.getFile(p_app, p_path);
                                        if (file != null)
                                        {
                                            m_servletName = SaServletMappings.MIME_SERVLET;
                                            m_servletPath = SaServletMappings.MIME_SERVLET;
                                            m_pathInfo = p_path;
                                        }
                                        else
                                        {
                                            m_servletName = "";
                                            m_servletPath = "";
                                            m_pathInfo = p_path;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    return(result);
  }


  /**
   * Returns the tables for the application's name, building them on the first request for that
   * name from the global section and then the application's own section. Because the application's
   * section is read second, its entries replace global ones with the same key. Returns null only
   * for a null app or app name; a missing configuration still caches an empty mapping.
   * Synchronization makes concurrent first requests share one instance.
   */
  protected static synchronized ServletMapping getServletMapping(SaApp p_app)
  {
     ServletMapping mapping = null;
     SaProfile profile;
     String appName;
     String key;
     String value;
     String entry;
     Object dl;

     if (p_app != null)
     {
         if (m_mappings == null)
         {
             m_mappings = new Hashtable();
         }
         appName = p_app.SaGetAppName();
         if (appName != null)
         {
             mapping = (ServletMapping)m_mappings.get(appName);
             if (mapping == null)
             {
                 // create new configuration
                 mapping = new ServletMapping();
                 profile = p_app.SaGetConfig();
                 if (profile != null)
                 {
                     Vector[] sections = new Vector[2];
                     // read extensions, paths and logical mappings from the order:
                     // global...
                     sections[0] = profile.getSection(SERVLET_MAPPINGS, null);
                     // then app-specific
                     sections[1] = profile.getSection(appName + '_' + SERVLET_MAPPINGS, null);

                     for (int i = 0; i < sections.length; i++)
                     {
                         if (sections[i] != null)
                         {
                             for (int s = 0; s < sections[i].size(); s++)
                             {
                                 dl = sections[i].elementAt(s);
                                 // Only string entries are parsed; other objects in a section are
                                 // skipped.
                                 if (dl instanceof String)
                                 {
                                     entry = (String)dl;
                                     entry = entry.trim();
                                     // Blank lines and lines starting with ';' are treated as
                                     // comments.
                                     if (entry.length() > 0 && ! entry.startsWith(";"))
                                     {
                                         int index = entry.indexOf('=');
                                         // A key needs at least one character before '='. Only the
                                         // first '=' splits the line, so the value may itself
                                         // contain '='.
                                         if (index > 0)
                                         {
                                             key = entry.substring(0, index).trim();
                                             value = entry.substring(index + 1).trim();

                                             if (key.startsWith("*."))
                                             {
                                                 if (mapping.m_extensions == null)
                                                 {
                                                     mapping.m_extensions = new Hashtable();
                                                 }
                                                 // Extension keys keep their leading '*', which
                                                 // getServletInfo strips when matching.
                                                 mapping.m_extensions.put(key, value);
                                             }
                                             else if (key.endsWith("/*"))
                                             {
                                                 if (key.startsWith("/"))
                                                 {
                                                     // strip leading slash and trailing "/*"
                                                     key = key.substring(1, key.length() - 2);
                                                     if (mapping.m_directories == null)
                                                     {
                                                         mapping.m_directories = new Hashtable();
                                                     }
                                                     mapping.m_directories.put(key, value);
                                                 }
                                             }
                                             else if (key.startsWith("servlet/"))
                                             {
                                                 if (mapping.m_logicals == null)
                                                 {
                                                     mapping.m_logicals = new Hashtable();
                                                 }
                                                 mapping.m_logicals.put(key, value);
                                             }
                                             else if (key.startsWith("/servlet/"))
                                             {
                                                 if (mapping.m_logicals == null)
                                                 {
                                                     mapping.m_logicals = new Hashtable();
                                                 }
                                                 // strip leading slash
                                                 mapping.m_logicals.put(key.substring(1), value);
                                             }
                                             else
                                             {
                                                 // Every other key is a path key, e.g.
                                                 // '/app=MyServlet' is stored as 'app';
                                                 // getServletInfo still matches it as a prefix at a
                                                 // '/' boundary.
                                                 if (key.startsWith("/"))
                                                 {
                                                     // strip leading slash
                                                     key = key.substring(1);
                                                 }
                                                 if (mapping.m_paths == null)
                                                 {
                                                     mapping.m_paths = new Hashtable();
                                                 }
                                                 mapping.m_paths.put(key, value);
                                             }
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
                 // Cached even when empty, so each application name's configuration is read once.
                 m_mappings.put(appName, mapping);
             }
         }
     }

     return(mapping);
  }


  public String getServletName()
  {
      return(m_servletName);
  }


  public String getServletPath()
  {
      return(m_servletPath);
  }


  //
  // nested classes
  //
  static class ServletMapping
  {
    /**
     * Extension keys such as '*.jsp' mapped to servlet names. Each of these tables stays null
     * until its first entry, which is why getServletInfo null-checks every one.
     */
    public Hashtable m_extensions;
    public Hashtable m_directories;
    /**
     * Keys starting with 'servlet/', with any leading slash removed.
     */
    public Hashtable m_logicals;
    /**
     * Path prefixes stored without a leading '/'.
     */
    public Hashtable m_paths;
  }
}
