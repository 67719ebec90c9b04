/*
 * Serves static files over HTTP by turning the request's path info into a file, choosing a content
 * type, setting headers and writing the bytes through the current SaApp. WebAppUtils.isWebApp()
 * picks one of two paths. In web-app mode, files resolve under the app's HTML directory plus the
 * web-app name, and types come from the descriptor's mime mappings, then from a built-in table.
 * Otherwise, files resolve through SaServletMappings, directories may forward to an index page or
 * a listing servlet, and types come from a mime.properties file loaded once into a static
 * Properties. File bytes are cached per instance, keyed by absolute path, under settings read in
 * init().
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaSIMUtils;

import com.alsalia.ubs.container.servlet23.dd.MimeMapping;
import com.alsalia.ubs.container.servlet23.dd.MimeMappings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Base64;

public class SaMimeTypesServlet extends HttpServlet 
{
   /**
    * Filled lazily by getMimeType from mime.properties on the first non-web-app lookup. If that
    * load fails it stays null, so every later lookup tries the load again.
    */
   protected static Properties m_mimeTypes = null;
   /**
    * Files of at least this many bytes are written in chunks of this size by writeContent. It is
    * static, so init() on any instance resets it for all instances, and getMaxLength reads it
    * under the class lock.
    */
   protected static long m_maxLength       = 100000L;
   /**
    * Files longer than this many bytes are never stored in the cache. A negative value removes the
    * limit (see readContent).
    */
   protected static long m_maxCacheLength  = 100000L;    
   /**
    * When false, readContent neither reads from nor stores into m_contentCache.
    */
   protected boolean m_cache               = true;
   /**
    * Size of the array that readContent reads into on each read call.
    */
   protected int m_readBuffer              = 102400;
   /**
    * When true, a cached entry is read again once the file's last-modified time is newer than the
    * entry's. When false, stale entries keep being served.
    */
   protected boolean m_autoReload          = true; 
   /**
    * Maps an absolute file path to a CacheFile. It is created in init() and also serves as the
    * lock for every cache access in readContent.
    */
   protected HashMap m_contentCache;
   /**
    * MIME-style Base64 with 76-character lines ending in "\n", used only when binary bodies have
    * to be sent as text.
    */
   protected Base64.Encoder m_encoder      = Base64.getMimeEncoder(76, new byte[] {'\n'});
    
   /**
    * Built once at class load. Its keys include the leading dot, e.g. ".gif".
    */
   protected static MimeMappings defaultMimes = getDefaultMimes();
   protected static String mimeServlet        = "SaMimeTypesServlet";
   
   /**
    * Calls init() so the settings are in place as soon as the object exists. A container that
    * calls init(ServletConfig) runs init() again, and that swaps the cache for an empty map.
    */
   public SaMimeTypesServlet()
   {
      super();
      init();
   }
   
   /**
    * Both doGet and doPost just pass the request to service, which overrides HttpServlet's own
    * dispatch, so GET and POST are handled the same way.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
                                           throws IOException
   {
      service(request, response);
   }
   
   public void doPost(HttpServletRequest request, HttpServletResponse response)
                                           throws IOException 
   {
      service(request, response);
   }
   
   /**
    * Fallback table used by getMimeType in web-app mode when the descriptor has no mapping for an
    * extension. A fresh MimeMapping is created for each entry, and extensions are stored with
    * their dot to match that lookup.
    */
   protected static MimeMappings getDefaultMimes()
   {
     MimeMappings mimes = new MimeMappings(null);
     MimeMapping add    = new MimeMapping(null);
     
     add.setExtension(".gif");
     add.setType("image/gif");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".jpeg");
     add.setType("image/jpeg");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".jpe");
     add.setType("image/jpeg");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".jpg");
     add.setType("image/jpeg");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".txt");
     add.setType("text/plain");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".class");
     add.setType("application/java");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".html");
     add.setType("text/html");
     mimes.putMimeMapping(add);
     
     add = new MimeMapping(null);
     
     add.setExtension(".htm");
     add.setType("text/html");
     mimes.putMimeMapping(add);
     
     return(mimes);
   
   
   }


   
   /**
    * Returns the file for a request path under <html dir>/<web app name>. It returns null for a
    * null name, a path that resolves outside that directory, a failed Windows case test, a missing
    * file or a directory. Any exception, including a failed cast of app, also gives null. Example:
    * "/img/a.gif" on Unix becomes "img/a.gif" and then "<html dir>/<app>/img/a.gif".
    */
   protected File getFile(SaApp app,HttpServletRequest request,String fileName)
   {
      File file = null;
      
      try
      {        
         if(fileName != null)
         {
           // Converts URL separators to the platform's, so the Windows case test below compares
           // like with like.
           fileName = fileName.replace('/',File.separatorChar);
      
           if(fileName.startsWith(File.separator))
           {
              // Drops one leading separator so the name is appended relative to baseDir.
              fileName = fileName.substring(1);
           }
       
           // Requires app to be a SaServletInvokerApp. Any other type throws, and the catch
           // returns null.
           String baseDir = new StringBuffer(String.valueOf(app.SaGetHtmlDir()))
                                 .append(File.separator)
                                 .append(
                                          ((SaServletInvokerApp)app).
                                                getWebAppName())
                                 .toString();
           
           String filePath = new StringBuffer(baseDir)
                                 .append(File.separator)
                                 .append(fileName)
                                 .toString();
                                    
           file = new File(filePath);  
           
           // the requested file must stay inside the web app directory
           String basePath = new File(baseDir).getCanonicalPath();
           
           // Without the trailing separator, a sibling such as "/web/app2/x" would pass a prefix
           // test against the base "/web/app".
           if(!basePath.endsWith(File.separator))
           {
              basePath = basePath + File.separator;
           }
           
           // Canonical paths resolve ".." segments, so a name like "../other/x" that lands outside
           // the base is refused here.
           if(!file.getCanonicalPath().startsWith(basePath))
           {
              return(null);
           }
           
           
           //check for caps
           //check for windows
           String OS = System.getProperty("os.name");
           
           if(OS != null && 
              OS.toUpperCase().indexOf("WINDOWS") >= 0)
           {
             // on windows platform 
             // additional check required
             // to make sure certain files are accessible according to their
             // exact case match - caps included
             String canPath = file.getCanonicalPath();
                    
             
             
             // Keeps the file only when its canonical path ends with the requested relative name
             // exactly, case included. A request for "A.GIF" whose stored name differs in case is
             // therefore rejected.
             if(!canPath.endsWith(fileName))
             {
               file = null;
             }
           } 
           
           
           
           
           // If the case test already cleared file, this call throws and the catch below turns the
           // result into null.
           if(!file.exists() || file.isDirectory())
           {
               file = null;
           }  
       }
      }
      catch(Exception e)
      {
         // Every failure here reaches the caller as "not found".
         file = null;
      }
      
      return(file);
   }


   /**
    * Synchronized on the class, the same lock that getMimeType holds.
    */
   public static synchronized long getMaxLength()
   {
      return(m_maxLength);
   }
   
   /**
    * Returns the content type for a file name. In web-app mode it tries the descriptor's mappings,
    * then defaultMimes, and returns null when neither matches or the name has no dot. Otherwise it
    * defaults to "text/html" and returns the mime.properties entry when one exists. Class-level
    * synchronization serializes every lookup and the one-time properties load.
    */
   public static synchronized String getMimeType(String fileName)
   {
       int dotIndex = 0;
       boolean wellFormed = true;
       SaServletContext context = null;
       boolean isWebApp = false;
       
       SaApp app = SaAppLookup.SaGetCurrentApp();
       
       context = ((SaServletInvokerApp)app).
                           getServletContext();
                    
       isWebApp = WebAppUtils.isWebApp();
       
       String mimeType = null;
       
       if(isWebApp)
       {         
         if(fileName == null)
         {            
            return(null);
         }         
         
         if(fileName.equals(""))
         {
           wellFormed = false;
         }
         
         // The last dot decides the extension: "a.b.gif" gives ".gif". A name like "/dir.v1/file"
         // gives ".v1/file", which matches nothing, so the result is null.
         dotIndex = fileName.lastIndexOf(".");
         
         if(dotIndex <= -1)
         {
           wellFormed = false;
         }
         
         if(wellFormed)
         {
           String extension = fileName.substring(dotIndex,fileName.length());
           // web.xml names an extension without its dot ("txt"), the built-ins with it (".txt")
           MimeMapping mimeMatch = ((DescriptorAdapter)context).
                                      getMimeMappings().getMimeMapping(extension.substring(1));
           if(mimeMatch != null)
           {
             mimeType = mimeMatch.getType();
           }
           else
           {
             mimeMatch = defaultMimes.getMimeMapping(extension);
             
             if(mimeMatch != null)
             {
               mimeType  = mimeMatch.getType();
             }
             else
             {
               // A null type makes the web-app branch of service write no headers and no body.
               mimeType = null;
             }
           }
         }
         
         
         
         return(mimeType);
       }
       else
       {
       
        // Also the result for null or empty names in this branch.
        mimeType = "text/html";
         
         if(fileName != null && fileName.length() > 0)
         {
           String extension = "";
           int index = fileName.lastIndexOf(".");
           
           // Requires index > 0, so ".htaccess" and "a." both give an empty extension and fall
           // back to "text/html".
           if(index > 0)
           {
             extension = fileName.substring(index + 1);
           }
      
       
           if(m_mimeTypes == null)
           {
            // Builds the path <sapphire dir>/config/web/mime.properties. A null directory becomes
            // "", which leaves a path starting at the root separator.
            String sapphire = SaSIMUtils.SaGetSapphireDir();
            
            if(sapphire == null)
            {
              sapphire = "";
            }
            
            String propertiesFileName = 
                  new StringBuffer(sapphire).
                       append(File.separator).
                       append("config").
                       append(File.separator).
                       append("web").
                       append(File.separator).
                       append("mime.properties").toString();
                       
            File propertiesFile = new File(propertiesFileName);
            
            try
            {
              Properties properties = new Properties();
              
              properties.load(new FileInputStream(propertiesFile));
              m_mimeTypes = properties;
            }
            catch(Exception e)
            {
            
            }
          }
          
          if(m_mimeTypes != null)
          {
            // Keys are bare lowercase extensions, so "a.TXT" is looked up as "txt".
            mimeType = m_mimeTypes.getProperty(extension.toLowerCase());
            
            if(mimeType == null)
            {
              mimeType = "text/html";
            }
          }
         }

      return(mimeType);
     }
    
   }
   
   /**
    * Reads the MimeTypesServlet settings from the app profile, passing each current value as the
    * default so that a missing key leaves it unchanged. A number that does not parse goes back to
    * its built-in default. The flags change only on "true" or "false" in any case, so other text
    * keeps their current values. maxCacheLength and autoReload are read only when caching is on.
    */
   public void init()
   {
      // Replaces any existing cache, so all cached entries are dropped.
      m_contentCache = 
            new HashMap();
      
      String maxLengthString = null;
      String readBufferString   = null;
      String cacheString     = null;
      String maxCacheString  = null;
      String reloadString   = null;
      SaApp app              = SaAppLookup.SaGetCurrentApp();
      SaProfile profile      = app.SaGetConfig();
      
      try
      {
         maxLengthString = profile.getString("MimeTypesServlet","maxContentLength",
                                  new Long(m_maxLength).toString());
         
         m_maxLength = Long.parseLong(maxLengthString,10);
      }
      catch(NumberFormatException e)
      {
         m_maxLength = 100000L;
      }
      
      try
      {
         readBufferString        = profile.getString("MimeTypesServlet","readBuffer",
                                  new Integer(m_readBuffer).toString());
         
         m_readBuffer = Integer.parseInt(readBufferString,10);
      }
      catch(NumberFormatException e)
      {
         m_readBuffer = 102400;
      }
      
      cacheString = profile.getString("MimeTypesServlet","cache","true");
      
      if(cacheString.equalsIgnoreCase("true"))
      {
         m_cache = true;
      }
      else if(cacheString.equalsIgnoreCase("false"))
      {
         m_cache = false;
      }
      
      if(m_cache)
      {
         
         try
         {
            maxCacheString = profile.getString("MimeTypesServlet","maxCacheLength",
                                     new Long(m_maxCacheLength).toString());
            
            m_maxCacheLength = Long.parseLong(maxCacheString,10);
         }
         catch(NumberFormatException e)
         {
            m_maxCacheLength = 100000L;
         }
         
         reloadString = profile.getString("MimeTypesServlet","autoReload","true");
         
         if(reloadString.equalsIgnoreCase("true"))
         {
            m_autoReload = true;
         }
         else if(reloadString.equalsIgnoreCase("false"))
         {
            m_autoReload = false;
         }
         
      }
      
   }
   
   /**
    * Returns a file's bytes, from the cache when an entry exists and is not stale. Otherwise it
    * reads the file and may store the result. The cache is checked under the lock, the file is
    * read outside it, and the store takes the lock again. Example: entry time 1000, file time 2000
    * with autoReload on gives a fresh read that replaces the entry.
    */
   protected byte[] readContent(File file)
   {
      byte[] content = null;
      boolean newCacheContent = false;
      // The key and time are taken once, so the staleness test and the stored time both use the
      // same lastModified value.
      String key = file.getAbsolutePath();
      long lastModified = file.lastModified();
      
      synchronized(m_contentCache)
      {
      if(m_cache && m_contentCache.containsKey(key))
      {
         long cacheLastModified = 
                   ((CacheFile)m_contentCache.get(key)).getLastModified();
         
         if(m_autoReload && lastModified > cacheLastModified)
         {
            newCacheContent = true;
         }
         else
         {
            content = 
                    ((CacheFile)m_contentCache.get(key)).getContent();
         }
      }
      }
      
      if(content == null)
      {
         try
         {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // The array is reused with offset 0, so each read fills it from the start, and the
            // bytes are copied into baos before the next read.
            content = new byte[m_readBuffer];
            int count = 0;
            int offset = 0;
            
            while( (count = fis.read(content,offset,content.length)) != -1 )
            {
               baos.write(content,offset,count);
            }
            
            fis.close();
            content = baos.toByteArray();
         }
         catch(IOException e)
         {
         }
      }
      
      synchronized(m_contentCache)
      {
      
      // Stores only when caching is on, the file is within the size limit, and the entry is either
      // stale or missing.
      if(m_cache && 
         (m_maxCacheLength < 0L || file.length() <= m_maxCacheLength) &&
         (newCacheContent || !m_contentCache.containsKey(key)))
      {
         synchronized(m_contentCache)
         {
            // Creates the entry if it is missing. For a new entry, the time test below then
            // decides whether its content and time are refreshed.
            if(!m_contentCache.containsKey(key))
            {
               CacheFile newFile = new CacheFile(file);
               newFile.setContent(content);
               m_contentCache.put(key,newFile);
            }
            
            CacheFile cacheFile = 
                   (CacheFile)m_contentCache.get(key);
            
            // Updates an entry only when it is older than the time taken at the start, so a
            // concurrent store of newer data is not overwritten.
            if(cacheFile.getLastModified() < lastModified)
            {
               cacheFile.setContent(content);
               cacheFile.setLastModified(lastModified);
               m_contentCache.put(key,cacheFile);
            }
            
         }
      }
      
      }
      return(content);
   }
   
   /**
    * Entry point for every request. Top-level .war paths get no reply at all. Web-app mode serves
    * files found by getFile, or a 404 when getFile returns null. Otherwise internal dispatch goes
    * to serviceInternal, directories are checked against profile options, and plain files are
    * written with type and length headers.
    */
   public void service(HttpServletRequest request,HttpServletResponse response)
                                                         throws IOException 
   {
      String pathInfo = null;



      pathInfo = request.getPathInfo();
      
       // top-level .war archives are never served
       if(pathInfo != null && pathInfo.endsWith(".war"))
       {
          // 47 is the character code of '/'. "/app.war" gives 0 and is dropped, while
          // "/dir/app.war" gives 4 and is served as usual.
          if(pathInfo.lastIndexOf(47) <= 0)
          {
              return;
          }
       }

       boolean isWebApp = false;

      SaApp app = SaAppLookup.SaGetCurrentApp();
     
      SaProfile profile = app.SaGetConfig();
      
      isWebApp = WebAppUtils.isWebApp();
       
       if(isWebApp)
       {

        SaServletContext context = 
                 ((SaServletInvokerApp)app).
                         getServletContext();
       
         pathInfo = request.getPathInfo();
           
         File file = getFile(app,request,pathInfo);
         
         if(file == null)
         {
         
           // Logs at level 1 under mimeServlet before the 404 is sent.
           context.getLoggingManager().log(1,mimeServlet,
               "service","file not found: " + pathInfo);
            
           response.sendError(HttpServletResponse.SC_NOT_FOUND);
         }
         else
         {
         
           // Base64 encoding is considered only when SERVER_SOFTWARE equals this fixed value. It
           // is then narrowed to types that do not start with "text".
           boolean binary = "Bluestone_ULF/1.1".equals(
                                                app.SaGetenv("SERVER_SOFTWARE"));
                                
                                SaDebug.log("SaMimeTypesServlet.service:  " +
                                                   "encode binaries = " + binary);

           app.getOutputBuffer();
           
            // With the output buffer null, SaServletClientSenseWriter.flush leaves it alone, so
            // file bytes are not rewritten by its presentation step.
            app.setOutputBuffer(null);
            
            app.SaSetUsingHttp11(false);
            
            // Uses the request path for the type. When the extension is unknown, nothing is
            // written and no error status is set.
            String mimeType = getMimeType(pathInfo);
             
            if(mimeType != null)
            {
                binary = (binary && (mimeType != null && 
                            !mimeType.startsWith("text")));
                app.SaSetHeader("Content-type",mimeType);          
             
                long length = file.length();
             
                app.SaSetHeader("Content-Length",Long.toString(length));
                          
                byte[] content = readContent(file);                          
                          
                writeContent(app,content,binary,m_maxLength);
            }
         }
       }
       else
       {
                            
            // The internal flag is set by SaRequestDispatcherFactory.getRequestDispatcher before a
            // forward.
            boolean internal = app.getInternalServlet();
            
            if(internal)
            {
              serviceInternal(app,request,response);
            }
            else
            {
                boolean binary          = false;
                File file               = null;
                
                boolean server_security = false; 
                boolean doIndex         = false; 
               
                pathInfo = request.getPathInfo();

                /* handle the special case of empty root dir values */
                if((pathInfo == null) || (pathInfo.length() == 0))
                {
                  pathInfo = "/";
                }
              
                file = SaServletMappings.getFile(app,pathInfo);
                
                if(file == null)
                {
                    // The path is escaped before being echoed into the HTML reply.
                    app.SaPrint(new StringBuffer("File '").
                          append(SaServletUtils.escapeStringForHtml(pathInfo)).
                             append("' not found").toString());
                }
                else
                {
                  // Reads directory options from the alias first, then from the profile's JSP
                  // section. When jspAllowDirListing is not "true", the reply is Access Denied.
                  // Otherwise jspAllDirAccessAllowed "true" forwards to the listing servlet, and
                  // anything else forwards to the index page.
                  if(file.isDirectory())
                  {
                    String option = null;
                    
                    // default index page
                    String index_page = "index.jsp";
                    
                    if(!pathInfo.equals("/"))
                    {
                      // Adds the trailing slash so that the index name joins correctly: "/docs"
                      // becomes "/docs/index.jsp".
                      pathInfo += "/";
                    }
                  
                    
                    option =  app.getAliasOpt("jspAllDirAccessAllowed");
                    
                    if(option == null)
                    {
                      option = profile.getString("JSP", "jspAllDirAccessAllowed",
                                                                             null);  
                    }
        
                    if(option != null && option.length() > 0)
                    {
                      doIndex = 
                          (option.equalsIgnoreCase("true")) ? true : false;
                    }
                              
                    option         =  
                              app.getAliasOpt("jspAllowDirListing");
                    
                    if(option == null)
                    {
                      option = profile.getString("JSP", "jspAllowDirListing",
                                                                            null);
                    }
            
                    if(option != null && option.length() > 0)
                    {
                      server_security = 
                         (option.equalsIgnoreCase("true")) ? true : false;
                    }
            
                    if(!server_security)
                    {
                        app.SaPrint("<HTML>");
                        app.SaPrint("<HEAD><TITLE>Access Denied</TITLE></HEAD>");
                        app.SaPrint("<BODY><H1>Access Denied</H1></BODY>");
                        app.SaPrint("</HTML>");
                    }
                    else
                    {
                      ServletContext servletContext = getServletContext();
                      RequestDispatcher requestDispatcher = null;
            
                      if(!doIndex)
                      {
            
                       option =  app.getAliasOpt("jspIndexPageName");                       
                       
                       if(option == null)
                       {
                         option = profile.getString("JSP", "jspIndexPageName",
                                                                            null);
                       }
           
                       if(option != null && option.length() > 0)
                       {
                         index_page = option;
                       }
            
                       file = SaServletMappings.getFile(app,new StringBuffer(pathInfo)
                                             .append(index_page)
                                                .toString());
                       
        
                        if(file == null)
                        {
                          app.SaPrint("<HTML>");
                          app.SaPrint("<HEAD><TITLE>Access Denied</TITLE></HEAD>");
                          app.SaPrint("<BODY><H1>Access Denied</H1></BODY>");
                          app.SaPrint("</HTML>");
                        }
                        else
                        {
                          requestDispatcher  = 
                            servletContext.getRequestDispatcher(new StringBuffer("/")
                                  .append(pathInfo)
                                    .append(index_page)
                                      .toString());
            
                        }
           
                      }
                      else
                      {
                        requestDispatcher = servletContext.getRequestDispatcher("/servlet/TorreNo.servlet.SaDirListingServlet");
                      }
                       
                      // Both forward targets receive these attributes. Any exception from forward
                      // is swallowed, leaving the response as it stands.
                      request.setAttribute("SA__DIR_LIST","true");
                      request.setAttribute("SA__SERVLET_PATH",pathInfo);
                      
                     if(requestDispatcher != null)
                     {                     
                            try
                            {
                                requestDispatcher.forward(request,response);
                            }
                            catch(Exception e)
                            {
                            }
                     }
                    }
                        
                   }
                else
                {
                   binary =  "Bluestone_ULF/1.1".
                               equals(app.SaGetenv("SERVER_SOFTWARE"));
                                    
                  SaDebug.log("SaMimeTypesServlet.service:  " +
                                        "encode binaries = " + binary);

                   app.getOutputBuffer();
                   
                   app.setOutputBuffer(null);
                   
                   app.SaSetUsingHttp11(false);
                                   
                   // In this branch getMimeType never returns null, and unknown types fall back to
                   // "text/html".
                   String mimeType = getMimeType(file.getName());
                   
                   binary = (binary && (mimeType != null && 
                              !mimeType.startsWith("text")));
                   
                   app.SaSetHeader("Content-type",mimeType);
                    
                   long length = file.length();
                    
                   app.SaSetHeader("Content-Length",Long.toString(length));
                                    
                   byte[] content = readContent(file);                          
                                    
                   writeContent(app,content,binary,m_maxLength);
                }
                }
           }
           
            
       }
   }
   
   /**
    * Prints the mapped file as a string through the response writer, without setting any headers.
    * When no file maps to the path, nothing is written.
    */
   protected void serviceInternal(SaApp app,HttpServletRequest request,
                                                 HttpServletResponse response)
                                                     throws IOException
   {
     File file     = null;
     String page   = null;
     String pathInfo = request.getPathInfo();
     
     file   = SaServletMappings.getFile(app,pathInfo);
     
     if(file != null)
     {
       page = SaAppBase.SaReadFileToString(null,file.getAbsolutePath());
     
       response.getWriter().print(page);
     }
   }
   
   
   
   
   
   
   
   /**
    * Writes content either in one piece or, when it is not binary and has at least maxLength
    * bytes, in chunks of maxLength bytes. Example: 250000 bytes with maxLength 100000 are written
    * as 100000, 100000 and 50000. Binary content is Base64 text, and anything else is written raw.
    */
   protected void writeContent(SaApp app,byte[] content,boolean binary,long maxLength)
   {       
     if(!binary && content.length >= maxLength)
     {
        ByteArrayInputStream bais = 
                        new ByteArrayInputStream(content);
        
        byte[] data = new byte[(int)maxLength];
        
            
        int count = 0;
        int offset = 0;
            
        while( (count = bais.read(data,offset,(int)maxLength)) != -1 )
        {
          // the last chunk may be shorter than the buffer
          byte[] chunk = data;
          // Copies a short final chunk into an array of exactly count bytes, so stale bytes from
          // the previous read are not written.
          if(count < data.length)
          {
            chunk = new byte[count];
            System.arraycopy(data,0,chunk,0,count);
          }
          
          if(binary)
          {
            app.SaPrint(m_encoder.encodeToString(chunk));
          }
          else
          {
            app.SaPrintBinary(chunk);
          }
        }
     }
     else
     {
            
       if(binary)
       {
         app.SaPrint(m_encoder.encodeToString(content));
       }
       else
       {
         app.SaPrintBinary(content);
       }
     }
   }
}
