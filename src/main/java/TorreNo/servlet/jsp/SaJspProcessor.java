/*
 * Command-line tool that translates JSP pages into XML, Java source or compiled classes, going as
 * far as the chosen level. main builds the processor from the arguments and calls execute. execute
 * first runs handleArguments, which parses the switches and fills the settings still unset from
 * the sajava.ini profile. It then sends each file argument to processFile and each directory
 * argument to processDirectory. processFile makes the page path relative to a context path,
 * translates JSP to XML with SaJspTranslator and, past the XML level, XML to Java with
 * SaXmlTranslator, then saves or compiles the result. Each step returns a boolean, and together
 * with m_stop these results decide whether the loops go on after a failure.
 */
package TorreNo.servlet.jsp;

import TorreNo.SaProfile;
import TorreNo.SaSIMUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds one run's settings, filled by handleArguments and then read by processFile,
 * processDirectory and the save methods; an instance is built per command line and used once
 * through execute.
 */
public class SaJspProcessor {
     public static final int PROCESS_LEVEL_NONE = 0;
     /**
      * Levels name how far processFile goes: XML stops after JSP-to-XML and writes a .xml file,
      * JAVA stops after XML-to-Java and writes a .java file, and any other value, CLASS by
      * default, compiles the source.
      */
     public static final int PROCESS_LEVEL_XML = 1;
     public static final int PROCESS_LEVEL_JAVA = 2;
     public static final int PROCESS_LEVEL_CLASS = 3;

     // Note the default encoding usage for .java files.
     // It is NOT based on the system.
     public static final String JAVA_FILE_ENCODING = "iso-8859-1";

     /**
      * Raw command-line words, read only by handleArguments; the result depends on their order
      * because a switch's value is the word after it.
      */
     protected String[] m_args;
     protected boolean m_verbose;
     protected boolean m_recurse;
     /**
      * Set by -stopOnError. While false, the loops in execute and processDirectory keep going
      * after a failed file; when true, they end at the first false result.
      */
     protected boolean m_stop;
     protected int m_processLevel;
     /**
      * Root under which .java files are saved and passed to the compiler. Once handleArguments
      * succeeds it names an existing directory, taken from the switch or from the profile.
      */
     protected File m_compilePath;
     /**
      * Base package handed to SaJspServletFactory.getPackageName together with the dotted name
      * derived from each page path.
      */
     protected String m_packageName;
     /**
      * Profile file to load; when no -config is given, it defaults to config/sajava.ini under the
      * directory returned by SaSIMUtils.SaGetSapphireDir.
      */
     protected File m_config;
     protected String m_compiler;
     /**
      * Application name ending in ".class". It is the profile section searched first for
      * jspCompilePath and appPackage, and the package fallback when neither is set.
      */
     protected String m_app;
     /**
      * Command-line paths in the order given, each either a directory or an existing file whose
      * name ends in .jsp in any letter case.
      */
     protected Vector m_files;
     /**
      * Paths from exclude list files, matched with Vector.contains (File.equals) against new
      * File(directory, name). An entry is skipped only when spelled the same way as that join:
      * with directory argument "pages", the line "pages/a.jsp" matches, an absolute spelling does
      * not.
      */
     protected Vector m_excludes;
     /**
      * Loaded in handleArguments before any default is looked up; null until then.
      */
     protected SaProfile m_profile;
     protected JspFilenameFilter m_jspFilenameFilter;
     protected DirectoryFilenameFilter m_directoryFilenameFilter;
     /**
      * Applies to reading the page, the XML output file and the XML-to-Java translation. Saved .java files always
      * use JAVA_FILE_ENCODING.
      */
     protected String m_encoding = JAVA_FILE_ENCODING;

     static {
          // Prepends "TorreNo" to the URL protocol handler package list, keeping any existing
          // entries after a '|'. This lets the JDK find <package>.<protocol>.Handler classes in
          // TorreNo. It runs once, at class load, before any of the processing below.
          String _imp = System.getProperty("java.protocol.handler.pkgs");
          Properties _props = System.getProperties();

          if(_imp == null || _imp.length() == 0)
               _props.put("java.protocol.handler.pkgs", "TorreNo");
          else
               _props.put("java.protocol.handler.pkgs", "TorreNo|" + _imp);

          // getProperties returns the live properties object, so put has already changed it;
          // setProperties installs that same object again.
          System.setProperties(_props);
     }

     /**
      * Sets defaults only. The nulls for compile path, package, config, compiler and app are
      * replaced in handleArguments, either from switches or from the profile, before any file is
      * processed.
      */
     public SaJspProcessor(String[] args) {
          m_args = args;
          m_verbose = false;
          m_recurse = false;
          m_stop = false;
          m_processLevel = PROCESS_LEVEL_CLASS;
          m_compilePath = null;
          m_packageName = null;
          m_config = null;
          m_compiler = null;
          m_app = null;
          m_files = new Vector();
          m_excludes = new Vector();
          m_jspFilenameFilter = new JspFilenameFilter();
          m_directoryFilenameFilter = new DirectoryFilenameFilter();
     }

     /**
      * Runs the whole job. File arguments use the working directory as context path, so a page
      * "shop/a.jsp" keeps "shop/" in its class name. A directory argument is its own context path,
      * so its pages are named from inside it. The result of each item overwrites _result and is
      * not returned.
      */
     public void execute() {
          boolean _result = handleArguments();

          if(_result) {
               File _contextPath = new File(System.getProperty("user.dir"));

               // Goes on while the last item succeeded or stopOnError is off; with m_stop set, the
               // first failed file or directory ends the run.
               for(int _i = 0; _i < m_files.size() && (_result || !m_stop); _i++) {
                    File _file = (File)m_files.elementAt(_i);

                    if(_file.isFile())
                         _result = processFile(_contextPath, _file);
                    else
                         _result = processDirectory(_file, _file);
               }
          }

          return;
     }

     /**
      * Parses switches by prefix: a word matches a switch if it is a leading part of the full
      * name, so "-v" and "-verb" both mean -verbose. Checks run in a fixed order and the first
      * match wins. "-c" and "-co" match nothing because -config and -compilePath need four
      * characters, "-con" selects config and "-com" compilePath. "-e" selects -excludeFiles, being
      * tested first, while "-en" reaches -encoding. Returns true only when the arguments and the
      * profile defaults give a usable setup; on false, usage is printed.
      */
     protected boolean handleArguments() {
          boolean _result;
          // Becomes true only when -help is followed by a prefix of "extended"; the word after
          // -help is consumed either way.
          boolean _extended = false;
          // Counts directory arguments so the recurse and exclude warnings can tell that all
          // arguments are plain files.
          int _directories = 0;
          int _files = 0;

          if(m_args != null && m_args.length > 0) {
               _result = true;

               // Parsing ends at the first error, because every error branch sets _result to
               // false.
               for(int _i = 0; _i < m_args.length && _result; _i++) {
                    if(m_args[_i].length() > 0) {
                         if(m_args[_i].charAt(0) == '-') {
                              if(m_args[_i].length() > 1) {
                                   if("-help".startsWith(m_args[_i])) {
                                        // -help always ends with false, so nothing is processed
                                        // and the usage text is printed at the end.
                                        _result = false;

                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             _extended = "extended".startsWith(m_args[_i]);
                                        }
                                   }
                                   else if("-verbose".startsWith(m_args[_i])) {
                                        m_verbose = true;
                                   }
                                   else if("-recurse".startsWith(m_args[_i])) {
                                        m_recurse = true;
                                   }
                                   else if("-stopOnError".startsWith(m_args[_i])) {
                                        m_stop = true;
                                   }
                                   else if("-level".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;

                                             // Each level is chosen by prefix too, e.g. "j" gives
                                             // JAVA and "c" gives CLASS.
                                             if("xml".startsWith(m_args[_i]))
                                                  m_processLevel = PROCESS_LEVEL_XML;
                                             else if("java".startsWith(m_args[_i]))
                                                  m_processLevel = PROCESS_LEVEL_JAVA;
                                             else if("class".startsWith(m_args[_i]))
                                                  m_processLevel = PROCESS_LEVEL_CLASS;
                                             else {
                                                  System.err.println(new StringBuffer().append("Error: The level '").append(m_args[_i]).append("' is not valid.").toString());
                                                  _result = false;
                                             }
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-packageName".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             m_packageName = m_args[_i];
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-config".startsWith(m_args[_i]) && m_args[_i].length() >= 4) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             // The file is checked to exist here; it is read
                                             // later, after all arguments are parsed.
                                             m_config = new File(m_args[_i]);

                                             if(!m_config.isFile()) {
                                                  System.err.println(new StringBuffer().append("Error: The config file '").append(m_config).append("' does not exist.").toString());
                                                  _result = false;
                                             }
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-compilePath".startsWith(m_args[_i]) && m_args[_i].length() >= 4) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             m_compilePath = new File(m_args[_i]);

                                             // Only an existing directory is accepted here;
                                             // profile values for the same setting are checked
                                             // later in the same way, but with warnings.
                                             if(!m_compilePath.isDirectory()) {
                                                  System.err.println(new StringBuffer().append("Error: The compile path '").append(m_compilePath).append("' is not a directory.").toString());
                                                  _result = false;
                                             }
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-javaCompile".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             m_compiler = m_args[_i];
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-app".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             if(m_args[_i].endsWith(".class"))
                                                  m_app = m_args[_i];
                                             else
                                                  System.err.println(new StringBuffer().append("Error: The app '").append(m_args[_i]).append("' is not valid.").toString());
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-excludeFiles".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;

                                             // Each trimmed line that is not empty and does not
                                             // start with '#' becomes one exclusion. Several
                                             // -excludeFiles switches add to the same list.
                                             File _file = new File(m_args[_i]);
                                             if(_file.isFile()) {
                                                  try {
                                                       BufferedReader _in = new BufferedReader(new FileReader(_file));
                                                       String _line;
                                                       do {
                                                            _line = _in.readLine();
                                                            if(_line != null) {
                                                                 _line = _line.trim();
                                                                 if(_line.length() > 0 && !_line.startsWith("#")) {
                                                                      _file = new File(_line);
                                                                      m_excludes.addElement(_file);
                                                                 }
                                                            }
                                                       } while(_line != null);
                                                       _in.close();
                                                  }
                                                  catch(IOException _ioe) {
                                                       System.err.println(new StringBuffer().append("Error: I/O exception: ").append(_ioe.getMessage()).append(".").toString());
                                                       _result = false;
                                                  }
                                             }
                                             else {
                                                  System.err.println(new StringBuffer().append("Error: The exclude file '").append(_file).append("' does not exist.").toString());
                                                  _result = false;
                                             }
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Error: No argument specified for '").append(m_args[_i]).append("'.").toString());
                                             _result = false;
                                        }
                                   }
                                   else if("-encoding".startsWith(m_args[_i])) {
                                        if(_i + 1 < m_args.length) {
                                             _i++;
                                             m_encoding = m_args[_i];
                                        }
                                   }
                                   else {
                                        System.err.println(new StringBuffer().append("Error: The switch '").append(m_args[_i]).append("' is not understood.").toString());
                                        _result = false;
                                   }
                              }
                              else {
                                   System.err.println("Error: The switch '-' is not understood.");
                                   _result = false;
                              }
                         }
                         else {
                              // A word without a leading '-' is a path: a directory is kept as is,
                              // and a file must end in .jsp in any letter case. The filter ignores
                              // its directory argument, so null is passed.
                              File _file = new File(m_args[_i]);

                              if(_file.isDirectory()) {
                                   m_files.addElement(_file);
                                   _directories++;
                              }
                              else if(_file.isFile()) {
                                   if(m_jspFilenameFilter.accept(null, _file.getName())) {
                                        m_files.addElement(_file);
                                        _files++;
                                   }
                                   else {
                                        System.err.println(new StringBuffer().append("Error: The file '").append(_file).append("' is not a .jsp file.").toString());
                                        _result = false;
                                   }
                              }
                              else {
                                   System.err.println(new StringBuffer().append("Error: The file/directory '").append(_file).append("' does not exist.").toString());
                                   _result = false;
                              }
                         }
                    }
               }
          }
          else {
               System.err.println("Error: No arguments specified.");
               _result = false;
          }

          // Check everything is OK.
          if(_result) {
               // Defaults are filled only when at least one path was given; each later step runs
               // only while _result is still true.
               if(m_files.size() > 0) {
                    if(m_recurse && _directories == 0)
                         System.err.println("Warning: No directories are specified but recurse is requested.  This option is ignored.");

                    if(m_excludes.size() > 0 && _directories == 0)
                         System.err.println("Warning: No directories are specified but exclude file(s) is/are specified.  Exclusion(s) will be ignored.");

                    // The .ini file.
                    if(m_config == null) {
                         // Built as <dir>/config/sajava.ini with the platform separator, dir being
                         // the value from SaSIMUtils.SaGetSapphireDir.
                         m_config = new File(new StringBuffer().append(SaSIMUtils.SaGetSapphireDir()).append(File.separator).append("config").append(File.separator).append("sajava.ini").toString());

                         if(m_config.isFile()) {
                              if(m_verbose)
                                   System.out.println(new StringBuffer().append("Info: Using default config file '").append(m_config).append("'...").toString());
                         }
                         else {
                              System.err.println("Error: No config file specified and unable to obtain/find the default one.");
                              _result = false;
                         }
                    }

                    if(_result) {
                         // Now read the sajava.ini to get some default settings.
                         m_profile = new SaProfile();
                         // The profile must load for any default to be found; a false result here
                         // stops all further setup.
                         _result = m_profile.load(m_config.getAbsolutePath());

                         if(!_result)
                              System.err.println(new StringBuffer().append("Error: Could not load profile from '").append(m_config).append("'.").toString());
                    }

                    if(_result) {
                         if(m_app == null) {
                              m_app = "SaServletEngine.class";

                              if(m_verbose)
                                   System.out.println("Info: No app specified. Defaulting to 'SaServletEngine.class'.");
                         }

                         // The output dir.
                         if(m_compilePath == null) {
                              // Compile path order: the -compilePath switch, then jspCompilePath
                              // in the app's own section (e.g. "SaServletEngine.class"), then
                              // jspCompilePath in the JSP section. A profile value that is not a
                              // directory gives a warning and the next source is tried.
                              String _option = m_profile.getString(m_app, "jspCompilePath", null);

                              if(_option != null && _option.length() > 0) {
                                   m_compilePath = new File(_option);
                                   if(m_compilePath.isDirectory()) {
                                        if(m_verbose)
                                             System.out.println(new StringBuffer().append("Info: Using compile path '").append(m_compilePath).append("' for app '").append(m_app).append("'...").toString());
                                   }
                                   else {
                                        System.err.println(new StringBuffer().append("Warning: The compile path '").append(m_compilePath).append("' for app '").append(m_app).append("' is not a valid directory.").toString());
                                        m_compilePath = null;
                                   }
                              }

                              if(m_compilePath == null) {
                                   _option = m_profile.getString("JSP", "jspCompilePath", null);

                                   if(_option != null && _option.length() > 0) {
                                        m_compilePath = new File(_option);
                                        if(m_compilePath.isDirectory()) {
                                             if(m_verbose)
                                                  System.out.println(new StringBuffer().append("Info: Using default JSP compile path '").append(m_compilePath).append("'...").toString());
                                        }
                                        else {
                                             System.err.println(new StringBuffer().append("Warning: The deafult JSP compile path '").append(m_compilePath).append("' is not a valid directory.").toString());
                                             m_compilePath = null;
                                        }
                                   }
                              }

                              // With neither source giving a directory, processing cannot save or
                              // compile, so setup fails.
                              if(m_compilePath == null) {
                                   System.err.println("Error: No compile path specified and unable to find/use default one.");
                                   _result = false;
                              }
                         }

                         // Check the package name.
                         if(_result && m_packageName == null) {
                              // Package order: the -packageName switch, then appPackage in the app
                              // section, then commonPackage in the JSP section, then the app name
                              // cut before ".class", e.g. "SaServletEngine.class" gives
                              // "SaServletEngine".
                              m_packageName = m_profile.getString(m_app, "appPackage", null);

                              if(m_packageName == null || m_packageName.length() <= 0) {
                                   m_packageName = m_profile.getString("JSP", "commonPackage", null);

                                   if(m_packageName == null || m_packageName.length() <= 0) {
                                        m_packageName = m_app.substring(0, m_app.indexOf(".class"));

                                        if(m_verbose)
                                             System.out.println(new StringBuffer().append("Info: Using package '").append(m_packageName).append("' derived from app '").append(m_app).append("'...").toString());
                                   }
                                   else if(m_verbose)
                                        System.out.println(new StringBuffer().append("Info: Using the default JSP application package '").append(m_packageName).append("'...").toString());
                              }
                              else if(m_verbose)
                                   System.out.println(new StringBuffer().append("Info: Using the application package '").append(m_packageName).append("' for app '").append(m_app).append("'...").toString());
                         }

                         if(_result) {
                              // Check the compile option.
                              if(m_processLevel == PROCESS_LEVEL_CLASS) {
                                   if(m_compiler == null) {
                                        m_compiler = m_profile.getString("JSP", "javaCompile", null);

                                        if(m_compiler == null || m_compiler.length() <= 0) {
                                             m_compiler = "javac";

                                             if(m_verbose)
                                                  System.out.println(new StringBuffer().append("Info: Using the default compiler '").append(m_compiler).append("'...").toString());
                                        }
                                        else if(m_verbose)
                                             System.out.println(new StringBuffer().append("Info: Using the default JSP compiler '").append(m_compiler).append("'...").toString());
                                   }
                              }
                              else if(m_compiler != null)
                                   System.out.println(new StringBuffer().append("Warning: process level is not 'class' but 'javaCompile' is specified as '").append(m_compiler).append("'. This option is ignored.").toString());
                         }
                    }
               }
               else {
                    System.err.println("Error: No files/directories specified.");
                    _result = false;
               }
          }

          // Printed on every failure, including -help; the switch table follows only for "-help
          // extended".
          if(!_result) {
               System.out.println("Usage: SaJspProcessor [-h[elp] [e[xtended]] [-v[erbose]] [-r[ecurse]] [-s[topOnError]] " +
                                  "[-l[evel] {xml|java|class}] [-com[pilePath] <path>] [-p[ackageName] <package>] " +
                                  "[-con[fig] <config-file>] [-j[avaCompile] <compiler>] [-a[pp] <app>.class] " +
                                  "[-e[xcludeFiles] <exclude-list-file>] {< file>|<directory>} [{< file>|<directory>} [...]]");
               if(_extended) {
                    System.out.println("\nSwitches:\n");
                    System.out.println("   Switch:       Description:                            Option(s):          Description:          Default:");
                    System.out.println("   ------------- --------------------------------------- ------------------  --------------------- ----------");
                    System.out.println("   -help         Show usage.                             extended            Show extended help.   N/A");
                    System.out.println("   -verbose      Provide verbose output.                 N/A                                       N/A");
                    System.out.println("   -recurse      Recurse through sub directories.        N/A                                       N/A");
                    System.out.println("   -stopOnError  Stop when an error is encountered.      N/A                                       N/A");
                    System.out.println("   -level        Set processing level.                   xml                 Generate XML source.  class");
                    System.out.println("                                                         java                Generate Java source.");
                    System.out.println("                                                         class               Generate class.");
                    System.out.println("   -compilePath  Set the Java compile path.              <path>              The compile path.     compilePath from sajava.ini [JSP] section");
                    System.out.println("   -packageName  Set the Java package name to use.       <package>           The Java package.     appPackage from sajava.ini");
                    System.out.println("   -config       The sajava.ini file to use.             <config-file>       The sajava.ini file.  {SAPPHIRE}/config/sajava.ini");
                    System.out.println("   -javaCompile  The Java compiler to use.               <compiler>          The Java compiler.    javaCompile from sajava.ini or javac");
                    System.out.println("   -app          The Application to use.                 <application>       The application.      SaServletEngine.class");
                    System.out.println("   -excludeFiles Set list of files to exclude.           <exclude-list-file> Exclude list file.    N/A");
                    System.out.println("   < file>        A .jsp file to compile.                 N/A                                       N/A");
                    System.out.println("   <directory>   A directory with .jsp files to compile. N/A                                       N/A");
                    System.out.println("\nUsage Notes:\n");
                    System.out.println("   All switches have suitable defaults.  At least one file or one directory must be specified.");
                    System.out.println("   The default behavior is to continue processing even if a translation error is encountered; to force");
                    System.out.println("   a stop specify the -stopOnError switch.  The default behavior is to generate .class files, without");
                    System.out.println("   generating any intermediate files.  If - e.g. for debugging purposes - you need the XML, use the");
                    System.out.println("   -level xml switch and option.  This setting produces .xml files, located in the same director(y/ies) as");
                    System.out.println("   as the .jsp file(s).");
                    System.out.println("   When processing director(y/ies) list(s) of files to exclude from the processing can be supplied,");
                    System.out.println("   using the -excludeFiles switch.  An exclude list file is a text file containing file names to exclude");
                    System.out.println("   from the process.  Each non-empty line, not starting with a '#' is assumed to be a [usually] fully");
                    System.out.println("   qualified file name, that - if encountered during directory processing - should *not* be processed.");
                    System.out.println("   If no -config <config-file> is specified, the default sajava.ini in {SAPPHIRE}/config/sajava.ini is used;");
                    System.out.println("   however, this required the SAPPHIRE environment variable to be set.");
               }
          }

          return _result;
     }

     /**
      * Exits with status 0 whatever the outcome; failures are reported only as messages.
      */
     public static void main(String[] args) {
          new SaJspProcessor(args).execute();
          System.exit(0);
     }

     /**
      * Processes the .jsp files directly in directory, then, with -recurse, each subdirectory,
      * passing the same contextPath down. Class names are therefore built from the path below the
      * top directory argument. Returns the result of the last processed file, or of the last
      * subdirectory tried.
      */
     public boolean processDirectory(File contextPath, File directory) {
          if(m_verbose)
               System.out.println(new StringBuffer().append("Info: Processing directory '").append(directory).append("'...").toString());

          // File.list returns null when the path cannot be listed; like an empty list, that only
          // prints an info line and counts as success.
          String[] _files = directory.list(m_jspFilenameFilter);
          boolean _result;
          if(_files != null && _files.length > 0) {
               _result = true;
               for(int _i = 0; _i < _files.length && (_result || !m_stop); _i++) {
                    File _file = new File(directory, _files[_i]);

                    // Excluded files leave _result unchanged, so they neither fail nor stop the
                    // loop.
                    if(!m_excludes.contains(_file))
                         _result = processFile(contextPath, _file);
                    else if(m_verbose)
                         System.out.println(new StringBuffer().append("Info: Excluding file '").append(_file).append("'...").toString());
               }
          }
          else {
               System.out.println(new StringBuffer().append("Info: No .jsp files found in '").append(directory).append("'.").toString());
               _result = true;
          }

          // Recursion runs only when _result is true after the file loop, that is, when the last
          // processed file succeeded. The subdirectory loop ends at the first one that returns
          // false, whatever m_stop is.
          if(_result && m_recurse) {
               _files = directory.list(m_directoryFilenameFilter);
               if(_files != null && _files.length > 0) {
                    for(int _i = 0; _i < _files.length && _result; _i++)
                         _result = processDirectory(contextPath, new File(directory, _files[_i]));
               }
          }

          return _result;
     }

     /**
      * Translates one page and returns false if any step fails, after printing the reason. The
      * page path, made relative to contextPath, both locates the page and gives the class name.
      * Every exception from the steps is caught here, so callers only see the boolean.
      */
     public boolean processFile(File contextPath, File file) {
          boolean _result;

          // A relative file is relative to the working directory, also when it was found in a
          // relative directory argument, so both are made absolute before the file is made
          // relative to the context path.
          file = file.getAbsoluteFile();
          contextPath = contextPath.getAbsoluteFile();

          // Check if we need to make the file relative.
          if(file.isAbsolute()) {
               // Lower-casing makes the prefix test ignore letter case. The added separator keeps
               // "/srv/web" from matching "/srv/website/a.jsp". With context "/srv/web", the file
               // "/srv/web/shop/a.jsp" becomes "shop/a.jsp".
               String _contextPath = contextPath.getAbsolutePath().toLowerCase();
               String _filePath = file.getAbsolutePath().toLowerCase();

               if(!_contextPath.endsWith("/") && !_contextPath.endsWith("\\"))
                    _contextPath = new StringBuffer().append(_contextPath).append(File.separator).toString();

               if(_filePath.startsWith(_contextPath)) {
                    // The cut is taken from the path in its own letter case, so the relative name
                    // keeps its capitals; the length comes from the lowered context path.
                    file = new File(file.getAbsolutePath().substring(_contextPath.length()));
                    _result = true;
               }
               else {
                    System.err.println(new StringBuffer().append("Error: The file '").append(file).append("' is not relative to '").append(contextPath).append("'.").toString());
                    _result = false;
               }
          }
          else
               _result = true;

          if(_result) {
               if(m_verbose)
                    System.out.println(new StringBuffer().append("Info: Processing file '").append(file).append("' in '").append(contextPath).append("'...").toString());

               try {
                    // Backslashes become '/' so a Windows path gives the same class name as a Unix
                    // path.
                    String _uri = file.getPath().replace('\\', '/');
                    SaJspTranslator _jspTranslator = new SaJspTranslator(contextPath);
                    // The page is read in the same encoding, as the server's factory does.
                    _jspTranslator.setEncoding(m_encoding);
                    // This step is always done; at every level the later steps start from this XML
                    // text.
                    String _source = _jspTranslator.translateJspToXml(file);

                    if(m_processLevel == PROCESS_LEVEL_XML) {
                         // The last four characters are the ".jsp" suffix the filter required, so
                         // "shop/a.jsp" is saved as "shop/a.xml" next to the page under
                         // contextPath.
                         _uri = file.getPath();
                         _uri = new StringBuffer().append(_uri.substring(0, _uri.length() - 4)).append(".xml").toString();

                         saveXMLFile(_source, new File(contextPath, _uri));
                    }
                    else {
                         // Builds a dotted name from the relative path: cut the extension, turn
                         // '.' and '-' into '_', then separators into '.', lower-case, append
                         // "_sjsp". For "Shop/cart-view.jsp" this gives "shop.cart_view_sjsp".
                         // Dots are replaced before the separators, so a dot in a directory name
                         // adds no package level.
                         String _className = new StringBuffer().append(_uri.substring(0, _uri.lastIndexOf(".")).replace('.', '_').replace('-', '_').replace('/', '.').replace('\\', '.').toLowerCase()).append("_sjsp").toString();

                         String _packageName = m_packageName;
                         // The SaJspServletFactory helpers turn the base package and the dotted
                         // name into the package and simple class name. The same pair is used both
                         // for the generated source and for saving or compiling it.
                         _packageName = SaJspServletFactory.getPackageName(_packageName, _className);
                         _className = SaJspServletFactory.getClassName(_className);

                         if(m_verbose)
                              System.out.println(new StringBuffer().append("Info: Generating '").append(_packageName).append(".").append(_className).append("'...").toString());

                         // The XML translator is given the context and page paths the JSP
                         // translator worked out for this page.
                         SaXmlTranslator _xmlTranslator = new SaXmlTranslator(_jspTranslator.getContextPath(), _jspTranslator.getPagePath());
                         _xmlTranslator.setEncoding(m_encoding);
                         _source = _xmlTranslator.translateXmlToJava(_packageName, _className, _source);

                         if(m_processLevel == PROCESS_LEVEL_JAVA) {
                              _uri = file.getPath();
                              _uri = new StringBuffer().append(_uri.substring(0, _uri.length() - 4)).append(".java").toString();

                              // The .java file goes under m_compilePath in the package's
                              // directories, not next to the page.
                              saveJavaFile(_packageName, _className, _source);
                         }
                         else {
                              System.out.println(new StringBuffer().append("Info: Compiling '").append(_packageName).append(".").append(_className).append("'...").toString());

                              // Compiles the generated source as the given package and class into
                              // m_compilePath with the chosen compiler command.
                              SaJspCompiler _jspCompiler = new SaJspCompiler(m_compiler, false, _packageName, _className, m_compilePath);
                              _jspCompiler.compileJsp(_source);
                         }
                    }
               }
               catch(FileNotFoundException _fnfe) {
                    System.err.println(new StringBuffer().append("Error: File not found exception: ").append(_fnfe.getMessage()).append(".").toString());
                    _result = false;
               }
               catch(IOException _ioe) {
                    System.err.println(new StringBuffer().append("Error: I/O exception: ").append(_ioe.getMessage()).append(".").toString());
                    _result = false;
               }
               catch(SaJspTranslatorException _jte) {
                    System.err.println(new StringBuffer().append("Error: JSP translator exception: ").append(_jte.getMessage()).append(".").toString());
                    _result = false;
               }
               catch(SaXmlTranslatorException _xte) {
                    System.err.println(new StringBuffer().append("Error: XML translator exception: ").append(_xte.getMessage()).append(".").toString());
                    _result = false;
               }
               catch(SaJspCompilerException _jce) {
                    System.err.println(new StringBuffer().append("Error: Compiler exception: ").append(_jce.getMessage()).append(".").toString());
                    _result = false;
               }
          }

          return _result;
     }

     /**
      * Writes the source to <compilePath>/<package dirs>/<className>.java, e.g. package "a.b" and
      * class "x_sjsp" give compilePath/a/b/x_sjsp.java. Missing directories are created first, and
      * the text is always encoded as JAVA_FILE_ENCODING, whatever -encoding says. Every failure is
      * thrown as IOException, which processFile reports.
      */
     protected void saveJavaFile(String packageName, String className, String source) throws IOException {
          File _directory = m_compilePath;
          if(packageName != null)
               _directory = new File(_directory, packageName.replace('.', File.separatorChar));

          File _file = new File(_directory, new StringBuffer().append(className).append(".java").toString());
          if(!_directory.exists()) {
               if(m_verbose)
                    System.out.println(new StringBuffer().append("Info: Making directories '").append(_directory).append("' for package '").append(packageName).append("'...").toString());

               // mkdirs returning false means the package directories are missing, so the write
               // would fail; it is reported as an IOException with the package name.
               if(!_directory.mkdirs())
                    throw new IOException(new StringBuffer().append("The director(y/ies) for the package '").append(packageName).append("' could not be created.").toString());
          }

          if(m_verbose)
               System.out.println(new StringBuffer().append("Info: Writing file '").append(_file).append("'...").toString());

          try {
               Writer _out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(_file), JAVA_FILE_ENCODING));
               _out.write(source);
               _out.close();
          }
          catch(UnsupportedEncodingException uee) {
               // Wrapped so the message names the encoding; processFile reports it through its
               // IOException branch.
               throw new IOException(new StringBuffer().append("UnsupportedEncodingException for encoding '").append(JAVA_FILE_ENCODING).append("' while writing .java file: ").append(uee.getMessage()).toString());
          }
     }

     /**
      * Writes the XML text to the given file in m_encoding. An unknown encoding name is turned
      * into an IOException naming that encoding.
      */
     protected void saveXMLFile(String source, File file) throws IOException {
          if(m_verbose)
               System.out.println(new StringBuffer().append("Info: Writing file '").append(file).append("'...").toString());

          try {
               Writer _out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), m_encoding));
               _out.write(source);
               _out.close();
          }
          catch(UnsupportedEncodingException uee) {
               throw new IOException(new StringBuffer().append("UnsupportedEncodingException for encoding '").append(m_encoding).append("' while writing JSP->XML file: ").append(uee.getMessage()).toString());
          }
     }

     /**
      * Accepts names ending in ".jsp" in any letter case, e.g. "Index.JSP"; the directory is
      * ignored, which is why handleArguments can pass null.
      */
     class JspFilenameFilter implements FilenameFilter {
          public JspFilenameFilter() {
          }

          public boolean accept(File dir, String name) {
               boolean _result;

               if(name.toLowerCase().endsWith(".jsp"))
                    _result = true;
               else
                    _result = false;

               return _result;
          }
     }

     /**
      * Accepts names that are directories inside dir, skipping any name starting with '.'. The
      * skipped names include the '.' and '..' entries, so recursion cannot loop on them.
      */
     class DirectoryFilenameFilter implements FilenameFilter {
          public DirectoryFilenameFilter() {
          }

          public boolean accept(File dir, String name) {
               boolean _result;

               if(!name.startsWith(".")) {
                    // The parameter is reused for the child path; the check must be on dir joined
                    // with name, because name alone would resolve against the working directory.
                    dir = new File(dir, name);
                    _result = dir.isDirectory();
               }
               else
                    _result = false;

               return _result;
          }
     }
}
