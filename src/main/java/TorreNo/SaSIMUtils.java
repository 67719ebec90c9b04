package TorreNo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SaSIMUtils {

  // Static singleton
  protected static String m_sapphireDir = null;     // static singleton for sapphire dir   
  protected static String m_dsqlDir = null;         // static singleton for dsql dir   
  protected static Hashtable m_envStrs = null;       // static singleton for getenv()
  protected static boolean m_didEnv = false;     // has getenv been executed?
  /**
   * The first prefix is tried first. The second is used only when the first gives nothing or an
   * empty value.
   */
  protected static String m_sapphireRegPrefix = new String("SOFTWARE\\Bluestone\\Sapphire/Web\\6.0");		// registry paths
  protected static String m_sapphireOldRegPrefix = new String("SOFTWARE\\Bluestone\\Sapphire/Web\\5.0");	// registry paths
  protected static String m_DSQLDirKey = new String("\\Config\\DSQLDIR");
  protected static String m_SapphirePropPrefix = new String("sapphire.env");	// property paths
  protected static boolean m_didDsql = false; // has DSQLDIR been executed?


// ___________________________________________
//    Constructors, Finalizers  
  
  static {
    // Runs once when the class loads. The environment is read first because SaGetDSQLDir looks up
    // DSQLDIR through SaGetEnv.
    SaSetupEnv(); // initialize env/registry cache
    SaGetDSQLDir();
  }

// ___________________________________________
//    Public Methods 

  public static synchronized String GetDsqlDir() {
    return m_dsqlDir;
  }

  public static synchronized String GetSapphireDir() {
    return m_sapphireDir;
  }

  public static synchronized boolean SaAddJarsToClassPath(String [] jarNames) {
 
    int size = 0;
    String classSep = null;
    String fileSep = null;
    String classPath = null;
    String sapDir;
    Properties props = null;
    File f;
 
    // A null or empty jar list leaves the class path unchanged and returns false.
    if (jarNames == null) return false;
    if (jarNames.length < 1) return false;
    size = jarNames.length;
    classSep = System.getProperty("path.separator");
    fileSep = System.getProperty("file.separator");
    props = System.getProperties();
    classPath = props.getProperty("java.class.path");
    if ((classSep == null) || (fileSep == null) || (classPath == null)) return false;
    sapDir = SaGetEnv("SAPPHIRE");
    // Without SAPPHIRE, the first class-path entry containing "saclasses" in any case is taken as
    // the directory.
    if ((sapDir == null) || (sapDir.length() < 1)) { // need to scan classpath for location of classes
      String strs[]= null;
      String ustr = null;
      int pos = 0;
      int ssize = 0;
      strs = SaLib.SaDelimtedStringToStringsEx(classPath, classSep);
      if (strs == null) return false;
      ssize = strs.length;
      for (int i=0; i < ssize; i++) {
        if (strs[i] == null) continue;
        ustr = strs[i].toUpperCase();
        pos = ustr.indexOf("SACLASSES");
        if (pos >= 0) {
          sapDir = strs[i];
          break;
        }
      }
    }
    else { // SAPPHIRE is set, just append saclasses to it
      // With SAPPHIRE=/opt/sa on Unix this gives /opt/sa/saclasses.
      sapDir = new StringBuffer(sapDir).append(fileSep).append("saclasses").toString(); 
    }
    if ((sapDir == null) || (sapDir.length() < 1)) return false;
    f = new File(sapDir);
    // A relative directory is resolved against the current working directory.
    sapDir = f.getAbsolutePath();
    // at this point, sapDir is the full path to the saclasses directory
    for (int i=0; i < size; i++) {
      // Each jar is appended in order. For "a.jar" the class path gains ":/opt/sa/saclasses/a.jar"
      // on Unix.
      classPath = new StringBuffer(classPath).append(classSep).append(sapDir).append(fileSep).append(jarNames[i]).toString();
    }
    // Only the java.class.path system property is rewritten.
    props.put("java.class.path", classPath);
    System.setProperties(props);

    return true;
  }


  public static String SaExecProcessToString(String commandLine) {
    // This returns null when the command cannot be run. Otherwise every output line ends with
    // "\n".
    String envStr = null;
    try {
      Process process = Runtime.getRuntime().exec(commandLine);
      InputStreamReader isr = new InputStreamReader(process.getInputStream());
      BufferedReader br = new BufferedReader(isr);
      String incoming;
      StringBuffer incomingBuffer = new StringBuffer();
      while ((incoming = br.readLine()) != null)
        incomingBuffer.append(new StringBuffer(incoming).append("\n").toString());
      envStr = incomingBuffer.toString();
    } catch (Exception e) {
      SaDebug.log ("Processing Command Line ["+commandLine+"] ", e);
    } catch (Throwable pe) {
      SaDebug.log ("Processing Command Line ["+commandLine+"] ", pe);
    } 
    return envStr;
  }

  /**
  * Obtain the DSQL Directory from NT Regsitry or Unix $DSQLDIR
  *
  * @return The String containing the DSQL directory on this machine
  */
  static  public String SaGetDSQLDir() {
    String str;
    // Once resolved, the cached value is returned without consulting the environment or registry
    // again.
    if (m_didDsql) {
      str = GetDsqlDir();
      if (str != null) return str;
      else return null;
    }
    // SaGetEnv also falls back to a DSQLDIR system property.
    str = SaGetEnv("DSQLDIR");
    if (str != null) {
      SetDsqlDir(str);
      m_didDsql = true;
      return str;
    }
    str = GetDsqlDir();
    if (str != null) {
      SetDsqlDir(str);
      m_didDsql = true;
      return str;
    }
    else { // try registry
	  str = SaGetDSQLDirFromRgistry();
      // The current directory is the last resort, so the first resolution never ends with null.
      if (str == null) str=".";
      SetDsqlDir(str);
      m_didDsql = true;
    }
    return str;
  }

 
  /**
  * Obtain the DSQL Directory from NT Regsitry
  *
  * @return The String containing the DSQL directory on this machine
  */
  static  public String SaGetDSQLDirFromRgistry() {
    String val;
    val = SaGetHKeyLocal(new StringBuffer(String.valueOf(m_sapphireRegPrefix)).append(m_DSQLDirKey).toString());
    // An empty registry answer counts as missing, so the older key is tried.
    if ((val == null) || (val.length() < 1)) 
      val = SaGetHKeyLocal(new StringBuffer(String.valueOf(m_sapphireOldRegPrefix)).append(m_DSQLDirKey).toString());
    return val;
  }


  
  

  /**
  * Obtain the String value of an environment variable, falling back to the system property of that name
  * @param nm - String name of environment variable
  * @return String containing value, or null if not set
  */
  public static synchronized String SaGetEnv(String nm) {
    if (nm == null) return null;
    else if (m_envStrs == null) {
      // The environment has already been captured and gave no table, so only system properties are
      // consulted.
      if (m_didEnv) return System.getProperty(nm);
      else SaSetupEnv();
    }
    Object ob = m_envStrs.get(nm);
    if (ob instanceof String) return (String) ob;
    // A name missing from the environment falls back to the system property of the same name.
    return System.getProperty(nm);
  }


  
  
  

  /**
  * Obtain the Vector of all function objects on this platform, from the DSQLDIR
  *@return the Vector of String function object file names
  **/

  public static Vector  SaGetFuncObjects() {
    return SaGetFuncObjects((String)null, (String)null, (String)null);
  }


  
  

 /**
  * Obtain the Vector of all function objects on this platform, from the DSQLDIR
  *@return the Vector of String function objects, with baseName in between production prefix and version tail
  **/
  public static Vector SaGetFuncObjects(String begins, String contains, String ends) {
    String str;
    String[] files;
    String begin="";
    String end="";
    int len;
    
    str = SaGetDSQLDir();
    // Matching is done on upper-cased names. For example, begins "ab" and ends "v1" accept
    // "func,func,ABxyzV1,u".
    begin = "FUNC,FUNC,";
    if (begins != null)
      begin = new StringBuffer(begin).append(begins.toUpperCase()).toString();
    end = ",U";
    if (ends != null)
      end = new StringBuffer(ends.toUpperCase()).append(end).toString();
    if (contains != null)
      contains = contains.toUpperCase();

    try {
      File d = new File( str );

      if (!d.isDirectory()) {
        // This returns null when the DSQL directory is missing or cannot be listed. It returns an
        // empty vector when nothing matches.
        return null;
      }
      files = d.list();
      if (files == null) return null;
      len = files.length;
      Vector vec = new Vector();
      for (int i=0;i<len; i++) {
        if (files[i] == null) continue;
        File f = new File ( str, files[i] );
        String fstr = files[i];
        files[i] = files[i].toUpperCase();
        if (f.isFile() && (files[i].startsWith(begin)) && (files[i].endsWith(end))) {
          if (contains != null) {
            int pos = files[i].indexOf(contains);
            // The first occurrence of contains must lie after the "FUNC,FUNC," prefix. An absent
            // match or a first match inside the prefix excludes the file.
            if (pos < ("FUNC,FUNC,".length())) continue;
          }
          // The name is added in its original case.
          vec.addElement(fstr);
        }
      }
      return vec;
    } catch (Exception e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
    return null;
     
  }


  
  
  /**
  * Obtain the PC registry entry, from Local Machine key. This function will actually launch
  *   SaGetHKEYLocal and return its output.
  *
  * @param subkey - the string reference to the path, such in SOFTWARE\Borland\Delphi.
  * @return String - null if not found, the value otherwise.
  */
  public static String SaGetHKeyLocal(String subkey) {
    String str, sys;

    sys = System.getProperty("os.name");
		if (sys != null)
      sys = sys.toUpperCase();
    if ((sys != null) && (sys.indexOf("WINDOWS") >= 0)) {
      // The subkey is appended to the command line unquoted.
      str = SaExecProcessToString(new StringBuffer("SaGetHKEYLocal ").append(subkey).toString());
      // remove "\r\n" from NT/95 return
      if ((str != null) && (str.length() > 0) && (str.charAt(str.length()-1) == '\n'))
        str = str.substring(0,str.length()-1);
      if ((str != null) && (str.length() > 0) && (str.charAt(str.length()-1) == '\r'))
        str = str.substring(0,str.length()-1);
      return str;
    }
    // Off Windows there is no registry, so this always returns null.
    return null;
  }


  
  
  

  /** public static SaGetSaClassesDir
   return String containing NULL or the dir to a Sapphire saclasses, by looking for variable  SAPPHIRE, or from CLASSPATH
  */
  public static synchronized String SaGetSaClassesDir() {
    String classSep = null;
    String fileSep = null;
    String classPath = null;
    String sapDir;
    Properties props = null;
 
    classSep = System.getProperty("path.separator");
    fileSep = System.getProperty("file.separator");
    props = System.getProperties();
    classPath = props.getProperty("java.class.path");
    if ((classSep == null) || (fileSep == null) || (classPath == null)) return null;
    sapDir = SaGetEnv("SAPPHIRE");
    // This is the same lookup as SaAddJarsToClassPath, but the path is returned as found, without
    // making it absolute.
    if ((sapDir == null) || (sapDir.length() < 1)) { // need to scan classpath for location of classes
      String strs[]= null;
      String ustr = null;
      int pos = 0;
      int ssize = 0;
      strs = SaLib.SaDelimtedStringToStringsEx(classPath, classSep);
      if (strs == null) return null;
      ssize = strs.length;
      for (int i=0; i < ssize; i++) {
        if (strs[i] == null) continue;
        ustr = strs[i].toUpperCase();
        pos = ustr.indexOf("SACLASSES");
        if (pos >= 0) {
          sapDir = strs[i];
          break;
        }
      }
    }
    else { // SAPPHIRE is set, just append saclasses to it
      sapDir = new StringBuffer(sapDir).append(fileSep).append("saclasses").toString(); 
    }
    if ((sapDir == null) || (sapDir.length() < 1)) return null;
    return sapDir;
  }


  
  

  /**
  * Obtain the Sapphire/Web Home Directory from $SAPPHIRE or the stored value
  *
  * @return The String containing the Sapphire Home directory on this machine
  */
  public static String SaGetSapphireDir() {
    String str;
    // The environment or SAPPHIRE system property takes precedence over a value stored with
    // SetSapphireDir.
    str = SaGetEnv("SAPPHIRE");
    if (str != null) return str;
    str = GetSapphireDir();
    if (str != null) return str;
    return null;
  }


////////////////
// Write a String to a file, one line per line break, replacing any existing file. Will handle \n and \r\n line ends
////////////////
 static public boolean SaPrintStringFile(String dir, String file, String contents) {
    FileOutputStream fout;
    PrintStream ps;
    File f;
    int len;
    int pos, epos;

    // Null arguments return false without creating or touching the file.
    if (file == null) return false;
    if (contents == null) return false;
    try {
      if (dir == null)
        f = new File(file);
      else
        f = new File(dir, file);
      // An existing file is replaced.
      fout = new FileOutputStream(f);
      ps = new PrintStream(fout);
      len = contents.length();
      boolean flag = false;
      epos = 0;
      // Each "\n" or "\r\n" ends one line, written with println. For example, "a\r\nb\n\nc" writes
      // "a", "b", an empty line and then "c" with no line end.
      for (pos = contents.indexOf('\n'); pos >= 0; pos = contents.indexOf('\n', pos)) {
        flag = true; // at least 1 line
        int spos = pos;
        if ((pos > 0) && (contents.charAt(pos-1) == '\r'))
          spos--;
        if (spos > epos) {
          String val = contents.substring(epos, spos);
          ps.println(val);
        } else ps.println("");
        pos++;
        epos=pos;
      }
      // Text after the last "\n" is written without a line end. A lone trailing "\r" there is
      // dropped.
      if (epos < len) {
        int spos = len;
        if ((spos > 0) && (contents.charAt(len-1) == '\r'))
          spos--;
        if (spos > epos) {
          String val = contents.substring(epos, spos);
          ps.print(val);
        }
      }
      ps.flush();
      ps.close();
      fout.flush();
      fout.close();
      return true;
    } catch (Exception e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
    return false;
  } // static boolean SaPrintStringFile(String dir, String file, String contents)



// ________________________________________
//    Setup Methods 


  /**
  * Initialize the cached process environment variables on NT/95 or Unix, by running
  * SaGetEnv.exe on Windows or env elsewhere and parsing its output.
  * 
  */
   public static synchronized boolean SaSetupEnv() {
    String envstr;
    String execname = "env";
    String sys;

    // The environment is captured at most once. A failed attempt is not retried.
    if (m_didEnv) return false; // already done
    if (m_envStrs == null)
      m_envStrs = new Hashtable();

    sys = System.getProperty("os.name");
    if (sys != null)
      sys = sys.toUpperCase();
    // A missing os.name falls back to running "env".
    if ((sys != null) && (sys.indexOf("WINDOWS") >= 0)) { // we're on NT/95
      execname="SaGetEnv.exe";
    }

    envstr = SaExecProcessToString(execname);
    if (envstr == null) {
      // The flag is set on failure too, so later SaGetEnv calls use system properties only.
      m_didEnv = true;
      return false;
    }
    
    m_envStrs = SaLib.SaNVPListFromString(envstr, "=", "\n");
    m_didEnv = true; // no point in looping
    return true;
  }
  

  /**
  * Set the DSQL Directory into the static singleton variable
  *
  * @param d - the DSQLDIR we want
  */
  public static synchronized void SetDsqlDir(String d) {
    m_dsqlDir = d;
    // Marks the value as resolved, so SaGetDSQLDir returns it without checking the environment or
    // registry.
    m_didDsql = true;
  }

  /**
  * Set the Sapphire Home Directory into the static singleton variable
  *
  * @param d - the SAPPHIREDIR we want
  */
  public static synchronized void SetSapphireDir(String d) {
    m_sapphireDir = d;
  }



// ________________________________________
//    main( for testing )

  public static void main( String[] args ) {
    String val;
    Vector vec;
  
    val = SaGetSapphireDir();
    System.err.println(val);
    val = SaGetDSQLDir();
    System.err.println(val);
    vec = SaGetFuncObjects();
    // Prints the resolved directories and the function object list for a manual check.
    SaJarUtils.SaPrintStrVec(vec);
  } // main()



}
