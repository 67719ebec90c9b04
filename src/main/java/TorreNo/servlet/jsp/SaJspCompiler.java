package TorreNo.servlet.jsp;

import TorreNo.SaAppLookup;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;

/**
 *
 * SaJspCompiler handles JSP to Java compiling and reflective loading of JSP java classes.
 */
public class SaJspCompiler {

  protected String m_compiler;
  protected boolean m_deleteFiles;
  protected String m_packageName;
  protected String m_className;
  protected File m_directory;

  public final static String JAVA_FILE_ENCODING = "iso-8859-1";

  
  /**
   * Constructor. The default compiler is javac and compilation artifacts are deleted.
   */
  public SaJspCompiler(String pkg, String className, File directory) {

    // Passes deleteFiles true and goes through the constructor that gives a null compiler, which
    // setCompiler turns into "javac".
    this(true,
         pkg,
         className,
         directory);
  }
  
  
  /**
   * Constructor.
   *
   * @param compiler  Java compiler to use (e.g., javac, jikes,...)
   * @param deleteFiles Whether to delete compilation artifacts (e.g., java, class files)
   * @param pkg     Package name
   * @param className Class name
   */
  
  public SaJspCompiler(String compiler, boolean deleteFiles, String pkg, String className, File directory) {
    // setCompiler maps a null or empty compiler to "javac", so m_compiler is never null after
    // construction.
    setCompiler(compiler);
    setDeleteFiles(deleteFiles);
    setPackageName(pkg);
    setClassName(className);
    setDirectory(directory);
  }
  

 /**
   * Constructor.
   *
   * @param deleteFiles Whether to delete compilation artifacts (e.g., java, class files)
   * @param pkg     Package name
   */
  public SaJspCompiler(boolean deleteFiles, String pkg, String className, File directory) {
    // A null compiler here always ends up as "javac" through setCompiler.
    this(null,
         deleteFiles,
         pkg,
         className,
         directory);
  }


  /**
   * Attempts to compile the specified Java JSP servlet source code. If successful,
   * a <code>Class</code> object is returned, which then you can instantiate to become
   * a servlet.
   *
   * @param source servlet java source code
   * @return Servlet java class.
   * @throws SaJspCompilerException if the compile fails
   */
  public Class compileJsp(String source) throws SaJspCompilerException {

    String command;
    java.util.Vector args = new java.util.Vector();
    File classFile;
    Class servletClass = null;


    // Build java file name
    classFile = getJavaFile(m_directory,
                             m_packageName,
                             m_className);


    // Save file
    saveFile(source,
             classFile);

    // The cast runs before the web-app check, so the current app must be a SaServletInvokerApp (or
    // null) even outside a web app.
    SaServletInvokerApp servletInvokerApp = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();

    if(WebAppUtils.isWebApp())  {
      String classpath = "";

      // If the class loader lookup fails, the trace is printed and the compile still runs with an
      // empty classpath string.
      try {
        classpath = getClasspath(servletInvokerApp.getWebAppClassLoaderFactory().getWebAppClassLoader(servletInvokerApp.getWebAppName()));
      } catch(Exception ex) {
        ex.printStackTrace();
      }

      // The compiler command is split on whitespace; the classpath and the file path are passed
      // as single arguments, so they may contain spaces.
      command = String.valueOf(m_compiler);
      args.addElement("-classpath");
      args.addElement(classpath);
      args.addElement(classFile.getAbsolutePath());

    } else {
      // e.g. "javac -classpath a.jar:b.jar /dir/pkg/Foo.java", or just "javac /dir/pkg/Foo.java"
      // when the property is unset or empty.
      String cp;

      // Any failure reading the property leaves out the classpath.
      try {
        cp = System.getProperty("java.class.path");
        if(cp != null && cp.length() > 0) {
          args.addElement("-classpath");
          args.addElement(cp);
        }
      } catch(Exception ex) {
      }

      // Build command
      command = String.valueOf(m_compiler);
      args.addElement(classFile.getAbsolutePath());
    }

    
    try {
      
      // Compile
      java.util.StringTokenizer tokens = new java.util.StringTokenizer(command);
      for (int i = 0; tokens.hasMoreTokens(); i++) {
        args.insertElementAt(tokens.nextToken(), i);
      }
      String[] cmdArray = new String[args.size()];
      args.copyInto(cmdArray);
      Process process = Runtime.getRuntime().exec(cmdArray);

      // Both streams are drained on their own threads while the compiler runs, so it cannot block
      // on a full pipe before waitFor returns.
      ProcessReader stdoutReader = new ProcessReader(this, process.getInputStream());
      stdoutReader.start();
      
      ProcessReader stderrReader = new ProcessReader(this, process.getErrorStream());
      stderrReader.start();
      
      process.waitFor();

      // Joining after waitFor makes sure each reader has hit end of stream before its output is
      // read.
      stdoutReader.join();
      stderrReader.join();

      int result = process.exitValue();
      // Any non-zero exit becomes an exception carrying stdout, then stderr.
      if (result != 0) {
        throw new SaJspCompilerException(new StringBuffer("Compile failed:\n")
                                         .append(stdoutReader.getOutput())
                                         .append("\n")
                                         .append(stderrReader.getOutput())
                                         .toString());
      }

      // Builds the qualified name: package "a.b" and class "Foo" give "a.b.Foo"; a null package
      // gives "Foo".
      String className = new StringBuffer(m_packageName != null ? new StringBuffer().append(m_packageName).append(".").toString(): "")
        .append(m_className)
        .toString();

      try {
        if(WebAppUtils.isWebApp()) {
          // Loads through the same web-app loader whose URLs formed the compile classpath.
          servletClass = Class.forName(className, true, servletInvokerApp.getWebAppClassLoaderFactory().getWebAppClassLoader(servletInvokerApp.getWebAppName()));
        } else {
          // Uses the loader of this class, so the compiled class must be reachable from it.
          servletClass = Class.forName(className);
        }

      } catch (Throwable e) {
        e.printStackTrace();
        throw new SaJspCompilerException(new StringBuffer("The class '")
                                         .append(className)
                                         .append("' could not be loaded")
                                         .toString());
      }

    } catch (SaJspCompilerException e) {
      // Rethrown as is, so its own messages are not rewrapped by the generic handler below.
      throw e;
    } catch (Exception e) {

      // Covers exec and waitFor failures; only the message of the cause is kept.
      throw new SaJspCompilerException(new StringBuffer("Compile process failed: ")
                                       .append(e.getMessage())
                                       .toString());
    } finally {

      // Runs on every exit, so with deleteFiles set the source and class files go away even after
      // a failed compile. The results of delete are not checked.
      if (m_deleteFiles) {

        if (classFile.exists()) {
          classFile.delete();
        }

        // Delete class
        classFile = getClassFile(m_directory,
                                 m_packageName,
                                 m_className);
        if (classFile.exists()) {
          classFile.delete();
        }
      }
    }

    return servletClass;
  }

  
  /**
   * Returns the class file corresponding to the java source file.
   */
  public static File getClassFile(File directory, String pkg, String className) {

    // Directory "/tmp/jsp", package "a.b" and class "Foo" give "/tmp/jsp/a/b/Foo.class".
    if (pkg != null) {
      directory = new File(directory,
                           pkg.replace('.',
                                       File.separatorChar));
    }

    // String.valueOf turns a null class name into "null.class".
    File classFile =  new File(directory,
                               new StringBuffer(String.valueOf(className))
                               .append(".class")
                               .toString());

    return classFile;
  }

  
  /**
   * Returns the class name of the class being compiled.
   *
   * @return Class name
   * @see #setClassName
   */
  public String getClassName() {
    return m_className;
  }



  /**
   * Returns the classpath of the provided class loader followed by the
   * classpath at the time the current JVM was launched.
   *
   * @param cl Dynamic class loader containing the desired classpath.
   * @return Classpath
   */
  protected String getClasspath(URLClassLoader cl) {
  

    String classpath = "";
    String tempClasspath = "";

    // Entries keep the loader's URL order and come before the JVM class path.
    URL[] urls = cl.getURLs();

    for(int i = 0; i < urls.length; i++) {
      tempClasspath = urls[i].getFile();

      // Drops the leading slash of drive-letter file URLs: "/C:/lib/a.jar" becomes "C:/lib/a.jar".
      // Any colon in the path triggers it.
      if(tempClasspath.indexOf(':') > -1) {
        tempClasspath = tempClasspath.substring(1);
      }

      // Every entry ends with a separator, so the JVM class path can be appended directly: two
      // URLs give "a.jar:b.jar:" followed by it.
      tempClasspath = new StringBuffer(tempClasspath)
        .append(File.pathSeparator)
        .toString();

      tempClasspath = tempClasspath.replace('/', File.separatorChar);

      classpath = new StringBuffer(classpath)
        .append(tempClasspath)
        .toString();
    }

    try {
      classpath = new StringBuffer(classpath)
        .append(System.getProperty("java.class.path", "."))
        .toString();
    } catch(Exception ex) {
      // On failure, only the loader entries are returned, still ending in a separator.
      ex.printStackTrace();
    }


    return classpath;
  }


  
  /**
   * Returns the compiler command.
   *
   * @return compiler command
   * @see #setCompiler
   */
  public String getCompiler() {
    return m_compiler;
  }


  
  /**
   * Returns whether auxillary files should be deleted after compilation.
   *
   * @return Whether to delete files
   * @see #setDeleteFiles
   */
  public boolean getDeleteFiles() {
    return m_deleteFiles;
  }


  /**
   * Returns the directory used for compilation.
   *
   * @return Compilation directory
   * @see #setDirectory
   */
  public File getDirectory() {
    return m_directory;
  }

  
  /**
   * Returns the java file corresponding to the class file.
   */
  public static File getJavaFile(File dir, String pkg, String className) {

    if (pkg != null) {
      dir = new File(dir,
                     pkg.replace('.',
                                 File.separatorChar));
    }
    File javaFile = new File(dir,
                             new StringBuffer(String.valueOf(className))
                             .append(".java")
                             .toString());

    return javaFile;
  }

  
  /**
   * Returns the package name of the class being compiled.
   *
   * @return Package name
   * @see #setPackageName
   */
  public String getPackageName() {
    return m_packageName;
  }



  /**
   * Saves the source to file
   *
   * @throws SaJspCompilerException if the file cannot be written
   */
  protected void saveFile(String source, File javaFile) throws SaJspCompilerException {


    // Get parent
    File parentDir = new File(javaFile.getParent());
    
    // Create folder
    if (parentDir.exists() == false && parentDir.mkdirs() == false) {
      // mkdirs is only tried when the directory is missing; a false result aborts before any
      // write.
      throw new SaJspCompilerException(new StringBuffer("The director(y/ies) for the package '")
                                       .append(m_packageName)
                                       .append("' could not be created")
                                       .toString());
    }

    // Save to file
    try {
      // The encoder writes characters outside ISO-8859-1 as '?', so non-Latin-1 text in the source
      // does not survive.
      Writer out = new OutputStreamWriter(new FileOutputStream(javaFile), JAVA_FILE_ENCODING);
      out.write(source);
      out.close();
    } catch (IOException e) {
      // The cause of the IOException is not kept in the message.
      throw new SaJspCompilerException(new StringBuffer("The file '")
                                       .append(javaFile)
                                       .append("' could not be written")
                                       .toString());
    }
  }



  /**
   * Sets the class name of the class to compile.
   *
   * @param className Class name
   * @see #getClassName
   */
  public void setClassName(String className) {
    m_className = className;
  }

  /**
   * Sets the Java compiler command. A null or empty compiler defaults to javac.
   *
   * @param compiler Java compiler command.
   * @see #getCompiler
   */
  public void setCompiler(String compiler) {

    // Null and empty both fall back to javac.
    if (compiler == null || compiler.length() == 0) {
      compiler = "javac";
    }
    m_compiler = compiler;
  }


  /**
   * Sets whether compilation artifacts will be deleted.
   *
   * @param deleteFiles True if java and class files will be deleted
   * @see #getDeleteFiles
   */
  public void setDeleteFiles(boolean deleteFiles) {
    m_deleteFiles = deleteFiles;
  }



  /**
   * Sets the directory that will be used for compilation.
   *
   * @param directory compilation directory.
   * @see #getDirectory
   */
  public void setDirectory(File directory) {
    m_directory = directory;
  }

  
  /**
   * Sets the package name of the class to compile.
   *
   * @param pkg Package name
   * @see #getPackageName
   */
  public void setPackageName(String pkg) {
    m_packageName = pkg;
  }




  /**
   * Reader for a process's stdout and stderr.
   */
  static class ProcessReader extends Thread {

    // Members
    protected InputStream m_inputStream;
    /**
     * Written by the reader thread. The compiler reads it only after join.
     */
    protected StringBuffer m_output;
    private final SaJspCompiler jspCompiler;

    /**
     * Constructor.
     *
     * @param inputStream Stream that will be read (stdout or stderr)
     */
    public ProcessReader(SaJspCompiler jspCompiler, InputStream inputStream) {
        this.jspCompiler = jspCompiler;
        m_inputStream = inputStream;
        m_output = new StringBuffer();
    }


    /**
     * Returns captured stream output.
     */
    public String getOutput() {
      return m_output.toString();
    }


    public void run() {

      try {

        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(m_inputStream));
        String line;

        do {
          line = reader.readLine();
          if (line != null) {
            m_output.append(line);
            // Every line ends with '\n', whatever terminator the process used.
            m_output.append('\n');
          }
        } while (line != null);

        // A read error ends the thread silently; any lines read so far stay in m_output.
        reader.close();
      } catch (Exception e) {
      }
    }
  }
}
