/*
 * Maps a JSP path to the fully qualified name of the servlet class that serves it, translating and
 * compiling the page when the reload settings call for it. createJspServlet looks the page up
 * under the app's HTML directory and then under a common document base. It tracks each page in the
 * static descriptor table, keyed by module and path, and builds the class name with getPackageName
 * and getClassName. It then loads an existing class, or runs SaJspTranslator, SaXmlTranslator and
 * SaJspCompiler in that order. getFile applies the existence checks that decide which lookup path
 * is taken.
 */
package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.SaAppData;
import TorreNo.SaIiopAppClassFactory;
import TorreNo.SaProfile;
import TorreNo.SaSIMUtils;
import TorreNo.servlet.DescriptorAdapter;
import TorreNo.servlet.SaServletContext;
import TorreNo.servlet.SaServletDescriptor;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.SaServletUtils;
import TorreNo.servlet.WebAppUtils;

import com.alsalia.ubs.container.servlet23.dd.ServletDescriptor;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds only static members, so callers use it through the class and never need an instance.
 */
public abstract class SaJspServletFactory
{

  /**
   * JSP encoding key. If the profile key 'jspEncoding' has no value then the default encoding
   * of ISO-8859-1 is used.
   */
  public static final String JSP_ENCODING_KEY = "jspEncoding";

  /**
  * JSP descriptors, keyed by application name and JSP name
  */
  protected static Hashtable m_jspDescriptors = new Hashtable();

  /**
  * Create the Java source code for the .jsp file, then
  * compile it if needed. Returns the name of the servlet
  * class for the .jsp file.
  */
  public synchronized static String createJspServlet(SaApp app, String jsp) throws FileNotFoundException, SaJspCompilerException
  {
    boolean jspExists = true;
    String jspClassName = null;
    String className = null;
    String packageName = null;
    File htmlRoot = null;
    File jspFile = null;

    // The method is synchronized on the class, so lookups, version bumps and compiles for all
    // pages run one at a time and the shared descriptor table is not updated concurrently.
    SaProfile profile = app.SaGetConfig();
    String htmlDir = app.SaGetHtmlDir();
    // This default is replaced by the profile's jspEncoding value only just before translation.
    String jspEncoding = "iso-8859-1";
    String xmlEncoding = "iso-8859-1";

    // In web app mode each web app has its own subdirectory under the HTML directory, for example
    // "<htmlDir>/shop".
    if (WebAppUtils.isWebApp())
      htmlDir += File.separator + WebAppUtils.getCurrentWebAppName();

    //
    // Search the current HTML directory
    //
    if (htmlDir != null)
    {
      htmlRoot = new File(htmlDir);
      if (htmlRoot.isDirectory())
      {
        // The request path always uses '/', so it is converted to the platform separator before
        // getFile builds the file under the root.
        jspFile = getFile(htmlRoot, jsp.replace('/', File.separatorChar));
        if (jspFile != null)
        {
          // A package configured in the app's own profile section wins; the app's default package
          // is used only when that entry is missing or empty.
          packageName = profile.getString(app.SaGetAppName(), "appPackage", null);
          if (packageName == null || packageName.length() == 0)
            packageName = app.getPackageName();
        }
        else
        {
          File f = new File(htmlRoot, jsp.replace('/', File.separatorChar));
          // jspExists becomes false only when the file is truly absent. If getFile rejected a file
          // that does exist, for example on a Windows case mismatch, jspExists stays true, the
          // common location is skipped and the method returns null.
          jspExists = f.exists();
        }
      }
    }

    //
    // If JSP is not found look in common JSP location
    //
    if (jspFile == null && !jspExists)
    {
      // An app alias takes precedence over the global "JSP" profile entry, and an empty alias
      // counts as unset.
      htmlDir = app.getAliasOpt("commonDocBase");
      if (htmlDir == null || htmlDir.length() == 0)
        htmlDir = profile.getString("JSP", "commonDocBase", null);
      if (htmlDir != null)
      {
        htmlRoot = new File(htmlDir);
        if (htmlRoot.isDirectory())
        {
          jspFile = getFile(htmlRoot, jsp.replace('/', File.separatorChar));
          if (jspFile != null)
          {
            // Pages found in the common location get their own package chain: the commonPackage
            // alias, then the profile entry, then the app's package.
            packageName = app.getAliasOpt("commonPackage");
            if (packageName == null || packageName.length() == 0)
            {
              packageName = profile.getString("JSP", "commonPackage", null);
              if (packageName == null || packageName.length() == 0)
                packageName = app.getPackageName();
            }
          }
          else
          {
            File f = new File(htmlRoot, jsp.replace('/', File.separatorChar));
            jspExists = f.exists();
          }
        }
      }
    }

    //
    // Read the reload options from the profile
    //
    boolean doReload = SaServletUtils.getCompileAll();
    // The profile entry overrides the compile-all default; any value other than "true", ignoring
    // case, turns reload off.
    String sVal = profile.getString("JSP", "reload", null);
    if (sVal != null)
      doReload = sVal.equalsIgnoreCase("true");

    boolean doAutoReload = SaServletUtils.getCompileNewer();
    sVal = profile.getString("JSP", "autoreload", null);
    if (sVal != null)
      doAutoReload = sVal.equalsIgnoreCase("true");

    sVal = profile.getString("JSP", "dontDelete", null);
    boolean dontDelete = false;
    if (sVal != null)
      dontDelete = sVal.equalsIgnoreCase("true");

    // Logging is on unless the entry is exactly "false", ignoring case, so a missing entry logs
    // rebuilds.
    sVal = profile.getString("JSP", "jspLogRebuilds", "true");
    boolean jspLogRebuilds = !sVal.equalsIgnoreCase("false");

    // With autoreload the page must exist on disk, because its modification time drives the
    // version number.
    if (jspFile == null && doAutoReload)
      throw new FileNotFoundException("autoReload is 'true' and the file '" + jsp + "' could not be found");

    String modName = app.SaGetAppName();
    if (WebAppUtils.isWebApp())
      modName += "/" + WebAppUtils.getCurrentWebAppName();

    // The same key is used for lookup and insert, so every later call for this page in this module
    // shares one descriptor.
    SaJspDescriptor jspDescriptor = (SaJspDescriptor) m_jspDescriptors.get(modName + "#" + jsp);
    if (jspDescriptor == null)
    {
      jspDescriptor = new SaJspDescriptor(jsp, jspFile);
      m_jspDescriptors.put(modName + "#" + jsp, jspDescriptor);
    }

    if (jspFile != null && doAutoReload)
    {
      // The version rises before the class name is built. A page that is unloaded or reported
      // changed therefore gets a new class name, which a class loader has not seen yet.
      if (!jspDescriptor.isLoaded() || jspDescriptor.hasChanged(jspFile))
        jspDescriptor.setVersion(jspDescriptor.getVersion() + 1);
    }

    //
    // Initialize package and class name. The class name is derived from
    // the JSP path. If autoReload is true, the class name is
    // differentiated by version number.
    //
    className = jsp.substring(0, jsp.lastIndexOf(".")).replace('.', '_').replace('-', '_').replace('/', '.').replace('\\', '.').toLowerCase() + "_sjsp";

    // The line above turns "dir/my-page.jsp" into "dir.my_page_sjsp". The jsp must contain a '.',
    // or substring throws StringIndexOutOfBoundsException. perAppInstance then appends the
    // host/port string with ':' replaced by '_'.
    String perAppInst = app.getAliasOpt("perAppInstance");
    if (perAppInst == null || perAppInst.length() == 0)
      perAppInst = profile.getString("JSP", "perAppInstance", null);
    if (perAppInst != null && perAppInst.equalsIgnoreCase("true"))
    {
      String hostPortString = SaIiopAppClassFactory.SaGetHostPortString();
      if (hostPortString != null)
        className += '_' + hostPortString.replace(':', '_');
    }
    if (doAutoReload == true)
    {
      // At version 3 the example becomes "dir.my_page_sjsp_VERSION3".
      className += ("_VERSION" + String.valueOf(jspDescriptor.getVersion()));
    }

    if (packageName == null)
      packageName = app.getPackageName();
    // With package "com.app" the directory part of the class name is appended, giving
    // "com.app.dir"; hyphens in the result are then replaced because they are illegal in Java
    // package names.
    packageName = getPackageName(packageName, className);
    packageName = packageName.replace('-', '_');

    // Keeps only the last segment, "my_page_sjsp_VERSION3", which joins the package to form
    // "com.app.dir.my_page_sjsp_VERSION3".
    className = getClassName(className);
    jspClassName = (packageName != null ? packageName + "." : "") + className;

    if (jspFile != null)
    {
      Class jspClazz = null;

      // The autoreload branch only logs and retires the old cache entry; translation and
      // compilation happen in the shared block below.
      if (doAutoReload && (jspDescriptor.hasChanged(jspFile) || !jspDescriptor.isLoaded()))
      {
        if (!jspDescriptor.isLoaded())
        {
          if (jspLogRebuilds)
            System.out.println("Rebuilding servlet for '" + jsp + "' because autoReload is 'true' and '" + jspFile + "' has not been loaded yet");
        }
        else
        {
          if (jspLogRebuilds)
            System.out.println("Rebuilding servlet for '" + jsp + "' because autoReload is 'true' and '" + jspFile + "' has changed");

          //
          // Look up the cached servlet for the previous class and
          // set its lastUsed field to zero (0).
          //
          if (jspDescriptor.getServletClassName() != null)
          {
            // The servlet cache is looked up through a global object name, so this branch does
            // nothing when no cache has been registered.
            Hashtable servletCache = (Hashtable) SaAppData.getGlobalObject("TorreNo.servlet.SaServletUtils.SERVLET_CACHE");
            SaServletDescriptor servletDesc = null;

            if (servletCache != null)
            {

              if (WebAppUtils.isWebApp())
              {

                                                                // map the class to its corresponding servlet name
                String sName = "";
                String sModName = WebAppUtils.getCurrentWebAppName();
                SaServletContext scont = WebAppUtils.getCurrentServletContext();
                ServletDescriptor sDesc = null;
                // Assumes the current servlet context is a DescriptorAdapter; the cast fails
                // otherwise.
                ServletDescriptors sDescs = ((DescriptorAdapter) scont).getServletDescriptors();
                Enumeration e = sDescs.getservletDescriptors();
                // The servlet name comes from the first servlet whose jsp-file is "/" plus jsp.
                // Without a match, the jsp path itself is used.
                while (e.hasMoreElements() && sName.equals("")) {
                    sDesc = (ServletDescriptor) e.nextElement();
                    String jf = sDesc.getJspFile();
                    if (jf != null && jf.equals("/"+jsp))
                      sName = sDesc.getName();
                }
                if (sName.equals(""))
                  sName = jsp;

                // Web app cache keys have the form
                // "<webApp>/<servletName>/<oldClassName>::<realAppName>", so the servlet name has
                // to be resolved first.
                servletDesc =  (SaServletDescriptor) servletCache.get(sModName +
                    "/" + sName + "/" + jspDescriptor.getServletClassName()
                    + "::" + app.SaGetRealAppName());
              }
              else
              {
                // Outside a web app the key is just "<oldClassName>::<realAppName>".
                servletDesc =  (SaServletDescriptor) servletCache.get(jspDescriptor.getServletClassName()
                    + "::" + app.SaGetRealAppName());
              }

              if (servletDesc != null)
              {
                servletDesc.setLastUsed(0);
              }
            }
          }
        }

        // Recorded before compilation, so the descriptor names the new versioned class even when
        // the old one was never loaded.
        jspDescriptor.setServletClassName(jspClassName);
      }
      else
        if (doReload && !jspDescriptor.isLoaded())
        {
          // Only logs; jspClazz stays null, which forces compilation below.
          if (jspLogRebuilds)
            System.out.println("Rebuilding servlet for '" + jsp + "' because reload is 'true' and '" + jspFile + "' has not been loaded yet");
        }
        else if (!jspDescriptor.isLoaded())
        {
          // Tries a previously compiled class first. Any failure, including a ClassCastException
          // on app, leaves jspClazz null so the page is compiled.
          try
          {
            SaServletInvokerApp iapp = (SaServletInvokerApp)app;
            if (WebAppUtils.isWebApp())
              jspClazz = Class.forName(jspClassName, true, iapp.getWebAppClassLoaderFactory().
                  getWebAppClassLoader(iapp.getWebAppName()));
            else
              jspClazz = Class.forName(jspClassName);
          }
          catch (ClassNotFoundException e)
          {
            if (jspLogRebuilds)
              System.out.println("Rebuilding servlet for '" + jsp + "' because the class '" + jspClassName + "' is not found");
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }

      // Compiles when autoreload sees a change, or when the page is not loaded yet and either
      // reload is on or no existing class was found. A loaded page with autoreload off is never
      // recompiled here.
      if ((doAutoReload && jspDescriptor.hasChanged(jspFile)) ||
          ((doReload || jspClazz == null) && !jspDescriptor.isLoaded()))
      {
        try
        {
          // Translation runs in two stages: the JSP becomes XML relative to htmlRoot, then the XML
          // becomes Java source for packageName and className.
          SaJspTranslator jTrans = new SaJspTranslator(htmlRoot);
          jspEncoding = profile.getString("JSP", JSP_ENCODING_KEY, jspEncoding);
          jTrans.setEncoding(jspEncoding);
          // The path is passed relative, so the translator resolves it against the htmlRoot given
          // to its constructor.
          String jspXml = jTrans.translateJspToXml(new File(jsp));
          SaXmlTranslator xTrans;
          if (WebAppUtils.isWebApp())
            xTrans = new SaXmlTranslator(jTrans.getContextPath(), jTrans.getPagePath());
          else
            xTrans = new SaXmlTranslator(jTrans.getPagePath(), jTrans.getPagePath());
          xTrans.setEncoding(jspEncoding);
          String jspClassCode = xTrans.translateXmlToJava(packageName, className, jspXml);

          SaServletInvokerApp iapp = (SaServletInvokerApp)app;
          File compilePathFile = null;

          String compilePath = null;

          // Web apps compile into "<htmlDir>/<webApp>/compiledJsps", which is created if missing.
          // Otherwise the alias, the profile and then the classes directory are tried in that
          // order.
          if (WebAppUtils.isWebApp())
          {
            compilePath = iapp.SaGetHtmlDir() + File.separator + iapp.getWebAppName()
                + File.separator + "compiledJsps";
            try
            {
              compilePathFile = new File(compilePath);
              if (!compilePathFile.exists())
                compilePathFile.mkdirs();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            compilePath = app.getAliasOpt("jspCompilePath");
            if (compilePath == null || compilePath.length() == 0)
              compilePath = profile.getString("JSP", "jspCompilePath", null);
            if (compilePath == null || compilePath.length() == 0)
              compilePath = SaSIMUtils.SaGetSaClassesDir();
          }
          // The first argument is the inverse of dontDelete, so generated files are deleted unless
          // dontDelete is "true".
          SaJspCompiler jspComp = new SaJspCompiler(!dontDelete, packageName, className,
              new File(compilePath));

          String javaCompilerName = profile.getString("JSP", "javaCompile", null);
          if (javaCompilerName != null && javaCompilerName.length() > 0)
          {
            jspComp.setCompiler(javaCompilerName);
          }


          jspClazz = jspComp.compileJsp(jspClassCode);
          // Modification time and loaded flag are set only after a successful compile, so a failed
          // compile leaves the page unloaded and the next call tries again.
          jspDescriptor.setModified(jspFile.lastModified());
          jspDescriptor.setLoaded(true);
        }
        catch (FileNotFoundException fe)
        {
          // Checked failures are rewrapped with a prefix naming their stage; unchecked exceptions
          // pass through unchanged.
          throw new SaJspCompilerException("File not found: " + fe.getMessage());
        }
        catch (IOException ioe)
        {
          throw new SaJspCompilerException("I/O error: " + ioe.getMessage());
        }
        catch (SaJspTranslatorException jte)
        {
          throw new SaJspCompilerException("JSP translator error: " + jte.getMessage());
        }
        catch (SaXmlTranslatorException xte)
        {
          throw new SaJspCompilerException("XML translator error: " + xte.getMessage());
        }
      }
    }
    else if (doReload && !jspDescriptor.isLoaded())
    {
      // A missing page is fatal only with reload on. Otherwise a precompiled class name is
      // returned without checking that the class exists.
      throw new FileNotFoundException("reload is 'true' and the file '" + jsp + "' could not be found");
    }

    //
    // If the JSP file exists but was not accepted,
    // no class name is returned.
    //
    if (jspFile == null && jspExists == true)
    {
      // An existing but rejected file yields null. An absent file with neither reload flag set
      // still yields the computed class name.
      jspClassName = null;
    }

    return jspClassName;
  }


  /**
   * Returns the text after the last '.', so "a.b.c" gives "c"; a name without a dot comes back
   * unchanged and null stays null.
   */
  public static String getClassName(String packageWithClass)
  {
    String className = packageWithClass;

    if (className != null)
    {
      int dotIndex = className.lastIndexOf('.');
      if (dotIndex >= 0)
        className = className.substring(dotIndex + 1);
    }

    return className;
  }


  /**
  *  find a jsp file
  */
  protected static File getFile(File root, String jspPath)
  {
    File jspFile = null;

    try
    {
      // A root that does not exist, or any exception, including from getCanonicalPath, results in
      // null.
      jspFile = new File(root, jspPath);
      // On Windows, reject the file if its canonical path does not end with the requested path
      String osName = System.getProperty("os.name");
      if (osName != null)
      {
        osName = osName.toUpperCase();
        if (osName.indexOf("WINDOWS") >= 0)
        {
          // getCanonicalPath returns the on-disk case and resolves ".." segments. A request for
          // "Page.jsp" when the file is "page.jsp", or "a\..\b.jsp", therefore no longer matches
          // and is rejected.
          String x = jspFile.getCanonicalPath();
          if (!x.endsWith(jspPath))
            jspFile = null;
        }
      }
      // Directories are rejected too, so only an existing regular file is returned.
      if (!jspFile.exists() || jspFile.isDirectory())
        jspFile = null;
    }
    catch (Exception ex)
    {
      jspFile = null;
    }

    return jspFile;
  }


  /**
   * Appends the directory part of packageWithClass to appPackageName: ("com.app", "dir.page_sjsp")
   * gives "com.app.dir". A null app package yields just "dir", or null when there is no dot.
   */
  public static String getPackageName(String appPackageName, String packageWithClass)
  {
    String pkgName = appPackageName;

    if (pkgName == null)
    {
      if (packageWithClass != null)
      {
        int dotIndex = packageWithClass.lastIndexOf('.');
        if (dotIndex >= 0)
          pkgName = packageWithClass.substring(0, dotIndex);
      }
    }
    else
    {
      if (packageWithClass != null)
      {
        int dotIndex = packageWithClass.lastIndexOf('.');
        if (dotIndex >= 0)
          pkgName += ("." + packageWithClass.substring(0, dotIndex));
      }
    }

    // In web app mode the lower-cased web app name is inserted after the first package segment.
    // For web app "Shop", "com.app.dir" becomes "com.shop.app.dir", "app" becomes "app.shop", and
    // an empty or null package becomes "Shop" without lower-casing.
    if (WebAppUtils.isWebApp())
    {
      if (pkgName==null)
        pkgName = new String("");

      if (pkgName.equals(""))
        pkgName=WebAppUtils.getCurrentWebAppName();
      else
      {
        long jspDot = -1;
        jspDot = pkgName.indexOf('.');

        if (jspDot < 0)
          jspDot = pkgName.length();

        pkgName = pkgName.substring(0, (int) jspDot) + "." + WebAppUtils.getCurrentWebAppName().
            toLowerCase() + pkgName.substring((int) jspDot);
      }
    }

    return pkgName;
  }


}
