package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaProfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Java servlet Compiler
 */
public class SaJspServletCompiler {

  /*
   * Members
   */
  protected static String m_compiler;     // Default compiler
  protected String m_servletName;         // Name of the servlet
  protected String m_sourceCode;          // Source code
  protected String m_applicationName;     // Name of the application that created the servlet
  protected String m_codeBase;            // Directory holding Java and class files to compile
  protected StringBuffer m_compilerOutput;// Captured compiler output
  protected SaApp m_app;
  
  
  /**
   * Sets the default compiler statically so that all Compiler objects that don't set it
   * themselves will use the same default.
   *
   * @param compiler Path of the compile executable
   */
  public static void setDefaultCompiler(String compiler) {
    // Static, so it applies to every instance without its own config value, including ones already
    // built.
    m_compiler = compiler;
  }

  
  /**
   * Constructor.
   */
  public SaJspServletCompiler(String servletName, String applicationName, String codeBase, String sourceCode) {
      
    m_compilerOutput = new StringBuffer();
    m_servletName = servletName;
    m_applicationName = applicationName;
    m_codeBase = codeBase;
    m_sourceCode = sourceCode;
  }

  
  /**
   * Saves the java source file and compiles it.
   *
   * @return Success of the compile operation
   */
  public boolean compile() throws SaJspCompilerException {
    
    String path = saveFile();
    
    // Failed to save file, return.
    if (path == null) {
      return false;
    }
      
    return executeCompileCommand(path);
  }

  /**
   * Compiles the Java file.
   *
   * @param path Path of the Java file to compile
   * @return Success of the compile operation
   */
  protected boolean executeCompileCommand(String path) throws SaJspCompilerException {

    // Uses the current app's config, not m_app.
    SaProfile config = SaAppLookup.SaGetCurrentApp().SaGetConfig();
    
    // use the default compiler.
    String javacCommand = m_compiler;
    
    // override javac command with config compiler command, if set.
    String confValue = config.getString("JSP", "javaCompile", null);
    
    // The config value wins over the static default. If both are missing, String.valueOf makes the
    // command start with "null".
    if (confValue != null && confValue.length() > 0) {
      javacCommand = confValue;
    }
    String compilerCommand = String.valueOf(javacCommand);
    // add the file to be compiled.
    javacCommand = new StringBuffer(compilerCommand)
                        .append(" ")
                        .append(path)
                        .toString();

    System.err.println(new StringBuffer("Compiling ")
			.append(path)
			.toString());

    try {
	int code = -1;

    	System.out.println(javacCommand);
        try{	
            boolean isReady = true;
	    // Polls every 250 ms, reading at most one ready line from each stream per pass.
	    StringTokenizer cmdTokens = new StringTokenizer(compilerCommand);
	    String[] cmdArray = new String[cmdTokens.countTokens() + 1];
	    for (int i = 0; cmdTokens.hasMoreTokens(); i++) {
	        cmdArray[i] = cmdTokens.nextToken();
	    }
	    cmdArray[cmdArray.length - 1] = path;
	    Process p = Runtime.getRuntime().exec(cmdArray);
            InputStream pReader = p.getInputStream();
	    BufferedReader pInput = new BufferedReader(new InputStreamReader(pReader));

	    InputStream pErrReader = p.getErrorStream();
            BufferedReader pErrInput = new BufferedReader(new InputStreamReader(pErrReader));
            do {
	       try {
			// exitValue throws IllegalThreadStateException while the compiler runs; the first
			// value it returns ends the loop.
			code = p.exitValue();
			isReady = false;

			System.out.println(new StringBuffer("Compiler returned ")
				.append(code)
				.toString());
	       } catch (IllegalThreadStateException i)
	       {
	       }
	       try
	       {
		 if (pInput.ready())
	       	 {
	    		String buff = pInput.readLine();
			if(buff != null)
			{
	    			System.out.println(buff);
	    			// Lines are appended without separators.
	    			m_compilerOutput.append(buff);
			}
	       	 }
	       	 if(pErrInput.ready())
	       	 {
		       String buff = pErrInput.readLine();
		       if(buff != null)
		       {
		        	System.err.println(buff);
				m_compilerOutput.append(buff);
		       }
	       	 }
	       } catch (IOException eIO)
	       {
	       }
	       try
	       {
	   	 Thread.sleep(250);
	       } catch (InterruptedException e)
	       {
	       }
	    }while(isReady);
	    try
	    {
	        String rest;
	        while ((rest = pInput.readLine()) != null) {
	            System.out.println(rest);
	            m_compilerOutput.append(rest);
	        }
	        while ((rest = pErrInput.readLine()) != null) {
	            System.err.println(rest);
	            m_compilerOutput.append(rest);
	        }
	    } catch (IOException eIO)
	    {
	    }
        }catch (Throwable t)
        {
    	   // Launch failures return false instead of throwing.
    	   System.err.println("Error: Could not launch compiler...");
    	   return false;
        }
	// Check the exit code of the compiler
        System.err.println("DONE");
        String buff = m_compilerOutput.toString();
        System.err.println(buff);
	// Throws only when there is captured output and a non-zero code; a non-zero exit with no
	// output falls through to true.
	if (m_compilerOutput.length() != 0 && code != 0)
        {
    	   System.err.println("ERROR COMPILING");
    	   throw new SaJspCompilerException(new String(m_compilerOutput));
        }
    } catch (SaJspCompilerException ce) 
    {
      // Rethrown so the generic handler below does not turn it into false.
      throw ce;
    }catch (Exception e) {
      System.err.println(e.getMessage());
      System.err.println("Failed to launch Compiler with ");
      System.err.println(javacCommand);
      return false;
    }

    return true;
  }

  
  /**
   * Returns captured compiler output.
   *
   * @return Compiler output
   */
  public String getCompilerOutput() {
    
    synchronized(m_compilerOutput) {
      return new String(m_compilerOutput);
    }
  }


  /**
   * Saves the source code to a java file in the code base directory.
   *
   * @return Path of the saved file, or null if the directory could not be created or the file could not be written
   */
  protected String saveFile() {
    
    String path = null;
    
    try {
      // The directory path ends in a separator and another is added below, so "/code" and "Foo"
      // give "/code//Foo.java". A null code base becomes "null/".
      String directoryPath = new StringBuffer(String.valueOf(m_codeBase))
        .append(File.separatorChar)
        .toString();

      // Create appropriate folders
      File directory = new File(directoryPath);
      if(directory.exists() == false && directory.mkdirs() == false) {
        // null tells compile() to return false without compiling.
        return null;
      }
        
	  // Whole seconds, to match the second-resolution file time checked below.
	  long unixTime = System.currentTimeMillis() / 1000L;
        
      // Write source file
      path = new StringBuffer(directoryPath)
        .append(File.separatorChar)
        .append(m_servletName)
        .append(".java")
        .toString();

      // FileWriter uses the platform default encoding.
      PrintWriter wout = new PrintWriter(new BufferedWriter(new FileWriter(path)));
      wout.print(m_sourceCode);
      wout.flush();
      wout.close();
      if (wout.checkError()) {
        return null;
      }
      wout = null;

      File newFile = null;
      int times = 0;
      boolean runCheck = false;
      String checkOpt = null;

      // Without setApp, m_app is null and the check never runs. The alias option is tried first,
      // then JSP/jspCheckFile in the config.
      if(m_app != null) {
            checkOpt = m_app.getAliasOpt("jspCheckFile");
	    if(checkOpt == null ||checkOpt.length() < 1) {
      	       SaProfile conf = m_app.SaGetConfig();
      	       if(conf != null) {
           	    checkOpt = conf.getString("JSP", "jspCheckFile", null);
                }
	    }
      }
      
      // Only "true", in any case, turns the check on.
      if(checkOpt != null && checkOpt.equalsIgnoreCase("true"))
      {
	     runCheck = true;
      }                
      // Up to 10 tries 500 ms apart (about 5 s). It stops early once the file time in seconds is
      // at or after the write start, and it gives up after the last try without reporting
      // anything.
      do
      {

	    if(runCheck == false)
	    {
    		break;
	    }
	    // Check if the file timestamp changed (wait at most 5 seconds).
        newFile = new File(path);
	    long newFileTime = newFile.lastModified() / 1000L;
	    if(newFileTime >= unixTime)
		break;

	    times++;

            try	{
	        Thread.sleep(500);
            } catch (Exception e) {}

      }while(times < 10);

    } catch (Exception e) {
        // Errors are printed and null is returned so the caller does not compile.
        e.printStackTrace();
        return null;
    }

    return path;
  }
  
  public void setApp(SaApp app) {
    m_app = app;
  }
}
