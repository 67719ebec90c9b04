package TorreNo;

import java.io.DataInputStream;
import java.io.File;

/**
 * Requests go to the instance's own SaAppServerEntries when localInit or setLbbLocal set one, else
 * to the one made by setConfig; the configuration and that shared LBB are static, so there is one
 * of each per class loader.
 */
public class SaProxyLBB
{
    // reads the config files
    protected static SaProfile m_config;

    /** time that config files are read */
    protected static long m_whenRead;

    /** time stamp of the last config file check */
    protected static long m_lastTime;

    /** time config files were last checked */
    protected static long m_lastChecked;

    /** set if local host is to be used as if it were a remote host */
    protected static boolean m_remoteHost = false;

    /** transaction server*/
    protected static SaAppServerEntries m_lbb;

    /** transaction server counter class */
    protected static SaTransCounter m_trCounter;

    /** name of config file base (without file type suffix) */
    public static String CONFIG = new String("saconfig");

    /** time in milliseconds to check for changes in config files */
    public static int m_checkTime = 120000; // 120 seconds (two minute)

    /** access control flag */
    public static boolean m_accessControl = false;

    /** if true cookie substitution is enabled **/
    public static boolean m_fixCookies = true;

    /** initialized flag */
    public static boolean m_inited = false;

    /** static pointer to proxy lbb static class instance */
    protected static SaProxyLBB m_plbb;

    /** The localized lbb configuration object */
    protected SaAppServerEntries m_lbbLocal;

    /**
     * Set only by the first SaGetLBB(cFile, aFile) call.
     */
    static protected String m_cFile;
    static protected String m_aFile;


    /** constructor */
    public SaProxyLBB()
    {
    }

    /** creates the lbb handler only once */
    public synchronized static SaProxyLBB SaGetLBB()
    {
        // The first caller fixes the instance; later calls get it back whatever their arguments.
        if (m_plbb != null)
            return ( m_plbb );

        // init's result is not checked; if it fails the instance is still kept and requests answer
        // with the error page.
        SaProxyLBB ret = new SaProxyLBB();
        // do general initialization
        ret.init();

        m_plbb = ret;
        return ( m_plbb );
    }

    public synchronized static SaProxyLBB SaGetLBB(String cFile,
                                    String aFile)
    {
        if (m_plbb != null)
            return ( m_plbb );

        SaProxyLBB ret = new SaProxyLBB();
        // do general initialization
        m_cFile = cFile;
        m_aFile = aFile;
        ret.init(cFile, aFile);

        m_plbb = ret;
        return ( m_plbb );
    }

    public synchronized static SaProxyLBB SaGetLBBFromStrings(String cContents,
                                    String aContents)
    {
        if (m_plbb != null)
            return ( m_plbb );

        SaProxyLBB ret = new SaProxyLBB();
        ret.initStrings(cContents, aContents);

        m_plbb = ret;
        return ( m_plbb );
    }

   /**   Method to process post request **/
   public int SaProcessRequest(SaIOutPut sout,
                            SaHashtable requestHt,
                            int postLen,
                            DataInputStream in)
   {
      int retStat = 0;

      // Only takes and releases the instance lock.
      getInited();

      // The local LBB takes precedence over the static one.
      SaAppServerEntries plbb = getLbbLocal();
      if (plbb == null)
          plbb = getLBB();
      if (plbb == null)
      {
          sout.SaPrint("text/html\n\n");
          sout.SaPrint("<HTML><HEAD>\n");
          sout.SaPrint("<TITLE>Error : Not Found</TITLE>\n");
          sout.SaPrint("</HEAD><BODY>\n");
          sout.SaPrint("<H3>ERROR : Can't Load Configuration files\n");
          sout.SaPrint("</H3></BODY></HTML>\n");
          // A missing configuration returns 0 after writing the error page.
          return ( 0 );
      }
      retStat = plbb.SaProcessRequest(sout, requestHt, null, in, postLen);
      SaDebug.log("Proxy SaPRocessRequest returned " + retStat);
      // Clears only the local parameter; the caller's reference is untouched.
      sout = null;
      return ( retStat );
   }


   /**   Method to process get request **/
   /**   This method takes three arguments,   **/
   /**   an output stack object, an hashtable containing      **/
   /**   all requests header. The third object is the get    **/
   /**   query being requested by the browser      **/
   public int SaProcessRequest(SaIOutPut sout, SaHashtable hnvPairs,
                                             String queryString)
   {
      int retStat = 0;

      getInited();

      SaAppServerEntries plbb = getLbbLocal();
      if (plbb == null)
          plbb = getLBB();
      if (plbb == null)
      {
          sout.SaPrint("text/html\n\n");
          sout.SaPrint("<HTML><HEAD>\n");
          sout.SaPrint("<TITLE>Error : Not Found</TITLE>\n");
          sout.SaPrint("</HEAD><BODY>\n");
          sout.SaPrint("<H3>ERROR : Can't Load Configuration Files\n");
          sout.SaPrint("</H3></BODY></HTML>\n");
          return ( 0 );
      }

      retStat = plbb.SaProcessRequest(sout, hnvPairs, queryString);
      sout = null;
      return ( retStat );
   }


   // does nothing
   public synchronized void getInited()
   {
   }

    /**
      Retrieves the currently configured LBB for applications and pages.
    */
    public static synchronized SaAppServerEntries getLBB()
    {
        return ( m_lbb );
    }

    /**
      Returns this objects localized LBB.
    */
    public synchronized SaAppServerEntries getLbbLocal()
    {
        return ( m_lbbLocal );
    }

    /** General config for static proxy (may be system wide) */
    public static synchronized void globalInit(String cf)
    {
        // Once set, every later globalInit returns at once; it is set even when setConfig fails,
        // so a failed load is not retried through here.
        if (m_inited)
            return;

        setConfig(cf);
        m_inited = true;
    }

    public static synchronized void globalInit(String cFile,
                                    String aFile)
    {
        if (m_inited)
            return;

        setConfig(cFile, aFile);
        m_inited = true;
    }

    public static synchronized void globalInitStrings(String cContents,
                                    String aContents)
    {
        if (m_inited)
            return;

        setConfigStrings(cContents, aContents);
        m_inited = true;
    }


   /** default initialization for a local statically configured proxy */
   /** This method loads the contents of the sajava.ini file            */
   /** Note :: The SAPPHIRE must be resolved ofcourse                   */
   public synchronized boolean init()
   {
        String cfile = "";
        // With SAPPHIRE "/opt/sa" and separator "/", the file is "/opt/sa/config/sajava.ini".
        String sappDir = SaSIMUtils.SaGetEnv("SAPPHIRE");
        if (sappDir == null)
            return ( false );

        String fileSep = System.getProperty("file.separator");
        if (fileSep == null)
            return ( false );

        cfile = (new StringBuffer(sappDir)).append(fileSep).append(
               "config").append(fileSep).append("sajava.ini").toString();


        // Returns true even when globalInit could not load the file.
        globalInit(cfile);
        return ( true );
   }

   public synchronized boolean init(String cFile, // config file
                                    String aFile) // app server entries
   {
        globalInit(cFile, aFile);
        return ( true );
   }

   public synchronized boolean initStrings(String cContents,
                                            String aContents)
   {
        globalInitStrings(cContents, aContents);
        return ( true );
   }

    /** localized initialization for a statically configured thread */
    public synchronized boolean localInit(String cFile, String aFile)
    {
        // Once a local LBB exists, later calls return true without reading the given files.
        if (m_lbbLocal != null)
            return ( true );

        if (cFile == null)
            return ( false );
        if (aFile == null)
            return ( false );

        SaAppServerEntries lbbLocal = null;

        SaProfile prof = new SaProfile();
        boolean flag = prof.load(cFile);
        // On failure m_lbbLocal stays null, so requests keep using the static LBB.
        if (!flag)
        {
            prof = null;
            return ( false );
        }

        // is an lbb class being defined in configuration files??
        // if so, load it

        String lbbClassName = prof.getString("LBBServlet",
                                    "lbbClass", null);
        if (lbbClassName != null)
        {
            try
            {
                Object ob = null;
                // Throwable is caught so a missing or failing class falls back to the standard
                // LBB.
                ob = SaAppBase.loadObj(lbbClassName);

                // An object of any other type is discarded.
                if ( ob instanceof SaAppServerEntries )
                    lbbLocal = (SaAppServerEntries) ob;

                if (lbbLocal == null)
                {
                    System.err.println("Can't load LBB class: " +
                                        lbbClassName);
                }
            }
            catch (Throwable e)
            {
                // ignored, the standard LBB is used below
            }
        }

        // if no lbb set - assume standard
        if (lbbLocal == null)
            lbbLocal = new SaAppServerEntries();

        // enable debugging if configured do it here, since init
        // could trigger debug messages!
        String sval = prof.getString("LBBServlet", "debug", null);
        if (sval != null)
        {
            // "true" in any case enables debugging, any other value disables it, and an absent key
            // leaves the setting as it was.
            if (sval.equalsIgnoreCase("true"))
            {
                SaDebug.enable(true);
                SaDebug.log("Debugging enabled");
            }
            else
            {
                SaDebug.enable(false);
            }
        }

        sval = System.getProperty("user.dir");
        if (sval != null)
            SaDebug.log("user.dir is " + sval);

        // A null directory means aFile is read as given.
        String appStr = SaAppBase.SaReadFileToString(null, aFile);

        File f = new File(aFile);
        String afile = f.getAbsolutePath();

        // Order matters: init with the entries, install the profile, start servers, and only then
        // publish.
        lbbLocal.init(appStr, afile);

        lbbLocal.InstallJavaIniFile(prof, cFile);

        lbbLocal.SaAppServAutoStartAll();
        // Assigned last, so getLbbLocal, which takes the same lock, never returns a half-set-up
        // LBB.
        m_lbbLocal = lbbLocal;

        return ( true );
    }


    public synchronized boolean localInitStrings(String cContents,
                                        String aContents)
    {
        if (m_lbbLocal != null)
            return ( true );

        if (cContents == null)
            return ( false );
        if (aContents == null)
            return ( false );

        SaAppServerEntries lbbLocal = null;

        SaProfile prof = new SaProfile();
        // The contents are parsed exactly as a file would be.
        boolean flag = prof.load((new StringBuffer(cContents)));
        if (!flag)
        {
            prof = null;
            return ( false );
        }

        // is an lbb class being defined in configuration files??
        // if so, load it

        String lbbClassName = prof.getString("LBBServlet",
                                    "lbbClass", null);
        if (lbbClassName != null)
        {
            try
            {
                Object ob = null;
                ob = SaAppBase.loadObj(lbbClassName);

                if ( ob instanceof SaAppServerEntries )
                    lbbLocal = (SaAppServerEntries) ob;

                if (lbbLocal == null)
                {
                    System.err.println("Can't load LBB class: " +
                                        lbbClassName);
                }
            }
            catch (Throwable e)
            {
                // ignored, the standard LBB is used below
            }
        }

        // if no lbb set - assume standard
        if (lbbLocal == null)
            lbbLocal = new SaAppServerEntries();

        // enable debugging if configured do it here, since init
        // could trigger debug messages!
        String sval = prof.getString("LBBServlet", "debug", null);
        if (sval != null)
        {
            if (sval.equalsIgnoreCase("true"))
            {
                SaDebug.enable(true);
                SaDebug.log("Debugging enabled");
            }
            else
            {
                SaDebug.enable(false);
            }
        }

        sval = System.getProperty("user.dir");
        if (sval != null)
            SaDebug.log("user.dir is " + sval);

        // With no file behind the entries, null is passed for the path.
        lbbLocal.init(aContents, null);

        lbbLocal.InstallJavaIniFile(prof, null);

        lbbLocal.SaAppServAutoStartAll();
        m_lbbLocal = lbbLocal;

        return ( true );
    }

    /** static lbb setup/initialization - does nothing if inited already */
   /** This method loads the contents of the given config file          */
   public static synchronized boolean setConfig(String filename)
   {
      if ( filename == null )
         return false;

      // The first configuration wins; later calls return true without reading filename.
      SaProfile prof = m_config;
      if ( prof != null )
         return true;

      prof = new SaProfile();
      boolean flag = prof.load( filename );
      if ( !flag )
      {
         // cleanup 
         prof = null;
         // m_config stays null, so a later call may try again.
         return false;
      }

      // had success, then assign member var
      m_config = prof;

      // for a new configuration setup... init time and time configs were read
      m_whenRead = System.currentTimeMillis();
      // All three times start equal at the moment of the read.
      m_lastChecked = m_whenRead;
      m_lastTime = m_whenRead;

      String appStr = null;
      String appFile = null;
      // The entries file is expected beside the configuration file.
      appFile = "apserver.txt";

      // derive directory from the configuration
      File f = new File(filename);
      String dir = f.getParent();
      // A bare name has no parent and resolves to the working directory; "/etc/sa/sajava.ini"
      // gives "/etc/sa/apserver.txt".
      File d = new File(dir != null ? dir : ".");
      String appDir = d.getAbsolutePath();

      // is an lbb class being defined in configuration files??
      // if so, load it 
      String lbbClassName = prof.getString("LBBServlet", "lbbClass", null);
      if ( lbbClassName != null )
          {
           try
           {
              Object ob = null;
              ob = SaAppBase.loadObj(lbbClassName);
              // An object of any other type leaves m_lbb null and the message is printed.
              if ( ob instanceof SaAppServerEntries ) 
                 m_lbb = (SaAppServerEntries) ob;
              if ( m_lbb == null )
                 System.err.println("Can't load LBB class: " + lbbClassName );
           }
            catch (Throwable e)
            {
                // ignored, the standard LBB is used below
            }
        }

        // if no lbb set - assume standard
        if ( m_lbb == null )
            m_lbb = new SaAppServerEntries();

        // enable debugging if configured do it here, since init
        // could trigger debug messages!
        String sval = prof.getString("LBBServlet", "debug", null);
        if ( sval != null )
        {
            if ( sval.equalsIgnoreCase("true") )
            {
                SaDebug.enable(true);
                SaDebug.log("Debugging enabled");
            }
            else
            {
                SaDebug.enable(false);
            }
        }

        sval = System.getProperty("user.dir");
        if ( sval != null )
            SaDebug.log("user.dir is " + sval);

        appStr = SaAppBase.SaReadFileToString(appDir, appFile);

        f = new File(appDir, appFile);
        String afile = f.getAbsolutePath();

        m_lbb.init( appStr, afile );

        // The counter is created only once and fed the same profile and path.
        if ( m_trCounter == null )
        {
            m_trCounter = new SaTransCounter();
            m_trCounter.init( prof, filename );
        }

        // The profile is installed after init, and servers start last.
        m_lbb.InstallJavaIniFile( prof, filename );
        m_lbb.SaAppServAutoStartAll();
        return true;

   }


    /** static lbb setup/initialization - does nothing if inited already */
    /** This method loads the contents of the given config file          */
    public static synchronized boolean setConfig(String cFile, // config file
                                    String aFile) // app server entries
    {
        if (cFile == null)
            return ( false );

        SaProfile prof = m_config;
        if (prof != null)
            return ( true );

        prof = new SaProfile();
        boolean flag = prof.load(cFile);
        if (!flag)
        {
            // cleanup
            prof = null;
            return ( false );
        }

        // had success, then assign member var
        m_config = prof;

        // for a new configuration setup... init time and time configs were read
        m_whenRead = System.currentTimeMillis();
        m_lastChecked = m_whenRead;
        m_lastTime = m_whenRead;

        String appStr = null;

   // is an lbb class being defined in configuration files??
   // if so, load it 
        String lbbClassName = prof.getString("LBBServlet",
                                    "lbbClass", null);
        if (lbbClassName != null)
        {
            try
            {
                Object ob = null;
                ob = SaAppBase.loadObj(lbbClassName);
                if ( ob instanceof SaAppServerEntries )
                    m_lbb = (SaAppServerEntries) ob;
                if (m_lbb == null)
                {
                    System.err.println("Can't load LBB class: " +
                                    lbbClassName);
                }
            }
            catch (Throwable e)
            {
                // ignored, the standard LBB is used below
            }
        }

        // if no lbb set - assume standard
        if (m_lbb == null)
            m_lbb = new SaAppServerEntries();

        // enable debugging if configured do it here, since init
        // could trigger debug messages!
        String sval = prof.getString("LBBServlet", "debug", null);
        if (sval != null)
        {
            if (sval.equalsIgnoreCase("true"))
            {
                SaDebug.enable(true);
                SaDebug.log("Debugging enabled");
            }
            else
            {
                SaDebug.enable(false);
            }
        }

        sval = System.getProperty("user.dir");
        if (sval != null)
            SaDebug.log("user.dir is " + sval);

        // aFile is read as given and passed on unchanged, not made absolute as in the one-argument
        // form.
        appStr = SaAppBase.SaReadFileToString(null, aFile);

        String afile = aFile;

        m_lbb.init( appStr, afile );

        if (m_trCounter == null)
        {
            m_trCounter = new SaTransCounter();
            m_trCounter.init(prof, cFile);
        }

        m_lbb.InstallJavaIniFile( prof, cFile );
        m_lbb.SaAppServAutoStartAll();
        return ( true );
    }

    /** static lbb setup/initialization - does nothing if inited already */
    /** The configuration is taken from the given contents               */
    public static synchronized boolean setConfigStrings(String cContents,
                                    String aContents)
    {
        if (cContents == null)
            return ( false );

        SaProfile prof = m_config;
        if (prof != null)
            return ( true );

        prof = new SaProfile();
        boolean flag = prof.load((new StringBuffer(cContents)));
        if (!flag)
        {
            prof = null;
            return ( false );
        }

        m_config = prof;

        // for a new configuration setup... init time and time configs were read
        m_whenRead = System.currentTimeMillis();
        m_lastChecked = m_whenRead;
        m_lastTime = m_whenRead;

   // is an lbb class being defined in configuration files??
   // if so, load it 
        String lbbClassName = prof.getString("LBBServlet",
                                    "lbbClass", null);
        if (lbbClassName != null)
        {
            try
            {
                Object ob = null;
                ob = SaAppBase.loadObj(lbbClassName);
                if ( ob instanceof SaAppServerEntries )
                    m_lbb = (SaAppServerEntries) ob;
                if (m_lbb == null)
                {
                    System.err.println("Can't load LBB class: " +
                                    lbbClassName);
                }
            }
            catch (Throwable e)
            {
                // ignored, the standard LBB is used below
            }
        }

        // if no lbb set - assume standard
        if (m_lbb == null)
            m_lbb = new SaAppServerEntries();

        // enable debugging if configured do it here, since init
        // could trigger debug messages!
        String sval = prof.getString("LBBServlet", "debug", null);
        if (sval != null)
        {
            if (sval.equalsIgnoreCase("true"))
            {
                SaDebug.enable(true);
                SaDebug.log("Debugging enabled");
            }
            else
            {
                SaDebug.enable(false);
            }
        }

        sval = System.getProperty("user.dir");
        if (sval != null)
            SaDebug.log("user.dir is " + sval);

        // With no file behind the entries, null is passed for the path.
        m_lbb.init(aContents, null);

        if (m_trCounter == null)
        {
            m_trCounter = new SaTransCounter();
            // No configuration path exists for string contents.
            m_trCounter.init(prof, null);
        }

        m_lbb.InstallJavaIniFile(prof, null);
        m_lbb.SaAppServAutoStartAll();
        return ( true );
    }

    /**
      Assigns this proxy object's localized AppServer LBB.
    */
    public synchronized void setLbbLocal(SaAppServerEntries LBB)
    {
        // Null sends requests back to the static LBB and lets localInit run again.
        m_lbbLocal = LBB;
    }


}   /*** Class End ***/
