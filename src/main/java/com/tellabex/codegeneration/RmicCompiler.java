package com.tellabex.codegeneration;

import TorreNo.SaDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the default implementation for the RMIC Compiler program.  This
 * implementation utilizes the <i>RMIC</i> compile program to compile the java stubs,
 * skels, and tie for the remotes.
 */
public class RmicCompiler implements IRmicCompiler 
{
	/**
	 * -verbose produces the "[wrote ...]" lines that compile() parses, and -keep keeps the
	 * generated .java sources so that they are reported as well.
	 */
	String m_rmic = "rmic -verbose -keep ";
	
	protected Vector                 m_objects      = new Vector();		//list of class names to compile.
	/**
	 * Keys are dotted class names. The table is filled only from "[wrote" lines seen during
	 * compile().
	 */
	protected Hashtable              m_classFiles   = new Hashtable();	//resulting compiled classes after compiling - (File) hashed by classname.(String)
	protected Hashtable              m_sourceFiles  = new Hashtable();    //resulting source files from rmi files(key = classname)
	protected OutputStream           m_out          = System.out;			
	protected OutputStream           m_err          = System.err;
	protected boolean                m_lastResult   = false;
	protected Vector                 m_classpath    = new Vector();	    //classpaths to seach for compiling objects.
	protected String                 m_buildDir     = null;             //directory for output classfiles.
	protected Vector                 m_listeners    = null;			    //listeners to recieve progress events from compiler... 
	protected String                 m_stub         = null;				//version of stub to create.
	protected boolean                m_debug        = false;            //generate debug information?

	public void add(String sourceFile) {
		m_objects.addElement( sourceFile );
	}
	/**
	 * Add a listener from the compilation process.
	 * @param listener a RMICListener
	 * @see com.tellabex.codegeneration.IRmicListener
	 */
	public void addListener(IRmicListener listener) {
		if ( m_listeners == null ) {
			m_listeners = new Vector();
		}
		m_listeners.addElement( listener );
	}
	/**
	 * Add a classpath that will be searched for the created objects
	 * @param classpath a new entry for the classpath
	 */
	public void addToClasspath(String classpath){
		m_classpath.addElement( classpath );
	}
	/**
	 * Get the name of all the classes from the compilation
	 * @return an Enumeration of Strings representing classnames.
	 */
	public Enumeration classNames() {
		return m_classFiles.keys();
	}
	/**
	 * clears the link to their classpath without removing the build directory.
	 * This will remove all entries added through addToClasspath().
	 */
	public void clearClasspath(){
		m_classpath.removeAllElements();
	}
	/**
	 * Calls the RMIC compiler and compiles the added object files.
	 * @return true if success, false if error.
	 */
	public boolean compile() {
		return compile(m_out,m_err);
	}
	/**
	 * Calls the RMIC compiler and compiles the added object files.
	 * @param out the piped output for diagnostic messages coming out
	 * @param err the piped output for any error messages coming out
	 * @return true if success, false if error.
	 */
	public boolean compile(OutputStream out, OutputStream err) {
		m_lastResult = true;
		// With nothing added, the process is never launched and no listener event fires.
		if ( m_objects.size() == 0 ) {
			System.out.println("RmicCompiler: No Files to compile!");
			return false;
		}
		String cL = getCommandLine();
		byte[] newline = System.getProperty("line.separator").getBytes();
		BufferedReader out_br,err_br;
		out_br = err_br = null;
		int exitVal = 0;
		Process pr = null;
		try {
			// Listeners are told to expect twice the object count, e.g. 3 classes gives 6 files.
			fireEventStarting( cL, m_objects.size()*2 ); //account for stub plus classes
			pr  = Runtime.getRuntime().exec(splitCommandLine(cL));
			out_br = new BufferedReader(new InputStreamReader(pr.getInputStream()));
			err_br = new BufferedReader(new InputStreamReader(pr.getErrorStream()));
			String line;
			boolean cont = true;
			// This polls instead of blocking. exitValue() throws IllegalThreadStateException until
			// the process ends, and both pipes are drained on every pass, including the pass that
			// sees the exit, so the child is not left blocked on a full pipe.
			while (cont) {
				//check to see if the process has completed yet.
				try {
					exitVal = pr.exitValue();
					cont = false;	
				}catch (IllegalThreadStateException eiots) {
					//process not done yet...
				}
				try {	
					//take out anything on OUT stream...
					while (out_br.ready()) {         	
						line = out_br.readLine();
						if (line != null) {
							if (line.startsWith("[wrote ")) {
								// The text between the prefix and the last ']' is the file path,
								// e.g. "[wrote out/pkg/Foo_Stub.class]" gives
								// "out/pkg/Foo_Stub.class". The file is recorded under the class
								// name from getClassNameOfFile, and a later line for the same
								// class replaces it.
								String fName = line.substring("[wrote ".length(),line.lastIndexOf("]")).trim();
								String className = getClassNameOfFile(fName);
								if (fName.endsWith(".java")) {
									m_sourceFiles.put(className, new File(fName));
									fireEventGenerated(fName);
								}else if (fName.endsWith(".class")) {
									m_classFiles.put(className, new File(fName));
									fireEventCompiled(fName);
								}
							}else if (!line.startsWith("[")) {  //The "[" means its verbose output... dont write it out if out is null.
								if (out != null) {
									out.write( line.getBytes() ); 
									out.write(newline);
								}
							}
						}
					}
				}catch (IOException ioe) {}
				try {	
					//take out anything on ERR stream...
					while (err_br.ready()) {
						line = err_br.readLine();
						if (line != null) {
							// The error stream gets the same parsing, so "[wrote" lines are
							// recognised whichever stream they come on.
							if (line.startsWith("[wrote ")) {
								String fName = line.substring("[wrote ".length(),line.lastIndexOf("]")).trim();
								String className = getClassNameOfFile(fName);
								if (fName.endsWith(".java")) {
									m_sourceFiles.put(className, new File(fName));
									fireEventGenerated(fName);
								}else if (fName.endsWith(".class")) {
									m_classFiles.put(className, new File(fName));
									fireEventCompiled(fName);
								}						
							}else if (!line.startsWith("[")) {  //The "[" means its verbose output... dont write it out if err is null.
								if (err != null) {
									err.write( line.getBytes() ); 
									err.write(newline);
								}
							}
						}						
					}
				}catch (IOException ioe) {}
				//wait, to give a chance of process to complete...
				try {
					Thread.sleep(250);
				}catch (InterruptedException ie) {
					//ingore interruption.
				}
			}
			// Only exit code 0 counts as success.
			m_lastResult = ((exitVal==0)?true:false);
		}catch (Throwable t) {
			m_lastResult = false;
			t.printStackTrace();
			System.err.println("Error: Could not launch rmic-compiler...");
		}finally {
			// Completion fires on every path, including a failed launch. The process is then
			// waited for.
			fireEventCompleted( m_lastResult );
			try {
				if (pr!= null) pr.waitFor();
			}catch (InterruptedException e) {
				//ignore fall through anyways
			}
		}
		return m_lastResult;

	}
	/**
	 * Fire an event indicating that a class file has been compiled.
	 * @param fileName the name of the file just generated.
	 */
	public void fireEventCompiled(String fileName) {
		if (m_listeners != null) {
			Enumeration ev = m_listeners.elements();
			while (ev.hasMoreElements()) {
				( (IRmicListener)ev.nextElement() ).compiled(fileName);
			}			
		}
	}
	/**
	 * Fire an event indicating that the entire RMIC compilation is completed
	 * @param result boolean success of compilation... true for success, false otherwise.
	 */
	public void fireEventCompleted(boolean result) {
		if (m_listeners != null) {
			Enumeration ev = m_listeners.elements();
			while (ev.hasMoreElements()) {
				( (IRmicListener)ev.nextElement() ).completeCompile(result);
			}			
		}		
	}
	/**
	 * Fire an event indicating that a source file has been generated by the compilation.
	 * @param fileName the name of the file just generated.
	 */
	public void fireEventGenerated(String fileName) {
		if (m_listeners != null) {
			Enumeration ev = m_listeners.elements();
			while (ev.hasMoreElements()) {
				( (IRmicListener)ev.nextElement() ).generated(fileName);
			}			
		}		
	}
	/**
	 * Fire an event indicating that this compiler has started its run.
	 * @param cL The commandline being used for compilation
	 * @param numberOfFiles The number of final files that will be generated.
	 */
	public void fireEventStarting(String cL, int numberOfFiles) {
		if (m_listeners != null) {
			Enumeration ev = m_listeners.elements();
			while (ev.hasMoreElements()) {
				( (IRmicListener)ev.nextElement() ).startCompile(cL,numberOfFiles);
			}			
		}
	}
	/**
	 * Get the File representing a classfile result of the compilation
	 * @param className the name of the class to retrieve
	 * @return the File representing the generated class file.
	 */
	public File getClassFile(String className) {
		return (File)m_classFiles.get( className );
	}	
	/**
	 * Example with m_buildDir "C:\build": "C:\build\pkg\Foo_Stub.class" becomes "/pkg/Foo_Stub",
	 * then "pkg/Foo_Stub", then "pkg.Foo_Stub". The build directory is removed by a plain string
	 * prefix match.
	 */
	protected String getClassNameOfFile(String clzFname) {
		String className = null;
		//this removes any extra dir info and strips the extensions (.class or .java)
		//needs to handle both (/) and (\) file separators
		clzFname         = clzFname.replace('\\','/');
		//remove buildDirectory from front (if found)
		if ( m_buildDir != null ) {
			String bDir = m_buildDir.replace('\\','/');
			if ( clzFname.startsWith(bDir) ) {
				clzFname = clzFname.substring(bDir.length());
			}
		}
		//handle class files
		if      (clzFname.endsWith(".class")) clzFname = clzFname.substring(0,clzFname.lastIndexOf(".class"));
		else if (clzFname.endsWith(".java"))  clzFname = clzFname.substring(0,clzFname.lastIndexOf(".java"));
		//take out period (on some systems) if it starts with one.
		if (clzFname.startsWith(".")) clzFname=clzFname.substring(1);
		//take out slashes at the beginning... if there are any
		if (clzFname.startsWith("/")) clzFname=clzFname.substring(1);  //NOTE: we already converted (\) to (/)
		clzFname = clzFname.replace('/','.'); //solve package issues...
		return clzFname;		
	}
	/**
	 * returns the full classpath that is used by the class generation for compiling.
	 */
	public String getClasspath() {
		// The order is added entries, then the build directory, then this JVM's java.class.path.
		// Each of the first two kinds is followed by the separator, e.g. "a", "b" and build "out"
		// on Unix give "a:b:out:" plus the JVM path.
		StringBuffer cp  = new StringBuffer();
		Enumeration  es  = m_classpath.elements();
		while (es.hasMoreElements()) {
			cp.append( (String)es.nextElement() );
			cp.append(File.pathSeparator);
		}	
		if (m_buildDir != null) {
			cp.append(m_buildDir);
			cp.append(File.pathSeparator);
		}
		cp.append( System.getProperty("java.class.path", "") );
		return cp.toString();
	}
	/**
	 * returns the full command line that is used by the class generation for compiling.
	 */
	public String getCommandLine() {
		// Each name is space-padded, and names containing a space are quoted.
		StringBuffer files = new StringBuffer();
		Enumeration eFiles = m_objects.elements();
		while(eFiles.hasMoreElements()) {
			String tval=(String) eFiles.nextElement();
			if (tval.indexOf(" ")!=-1) {
				files.append(" \"");
				files.append(tval);
				files.append("\" ");
			}else{
				files.append(" ");
				files.append(tval);
				files.append(" ");
			}
		}
		StringBuffer commandLine = new StringBuffer(m_rmic);
		//build directory
		if (m_buildDir != null) {
			commandLine.append(" -d ");
			if (m_buildDir.indexOf(" ")!=-1) {	
				commandLine.append("\"");
				commandLine.append(m_buildDir);
				commandLine.append("\"");
			}else{
				commandLine.append(m_buildDir);
			}
		}
		//stub version... 
		if ( m_stub != null ) {
			commandLine.append(" ");
			commandLine.append(m_stub);
		}
		//other flags
		if ( m_debug ) {
			commandLine.append(" -g");
		}
		//classpath
		String classpath = getClasspath();
		if (classpath.indexOf(" ")!=-1) {
			commandLine.append(" -classpath \"");	
			commandLine.append( classpath );
			commandLine.append("\" ");
		}else{
			commandLine.append(" -classpath ");	
			commandLine.append( classpath );
			commandLine.append(" ");
		}
		//java files have to go at the end...
		try {
			File fileTemp;
			if(m_buildDir != null)
				fileTemp = new File(m_buildDir + File.separator + "ListRmicSource.txt");
			else
				fileTemp = new File("ListRmicSource.txt");
			
			BufferedWriter fileWriter = new BufferedWriter(new FileWriter(fileTemp));
			fileWriter.write(files.toString());
			fileWriter.close();
			
			if(m_buildDir != null)
				commandLine.append("\"@" + m_buildDir + File.separator + "ListRmicSource.txt\"");
			else
				commandLine.append("@ListRmicSource.txt");
		}
		catch (IOException ex)
		{
		}
		SaDebug.log("RmicCompiler.CommandLine = " + commandLine.toString());
		return commandLine.toString();		
	}
	/**
	 * Splits a command line on spaces, keeping text inside double quotes as one argument.
	 */
	private static String[] splitCommandLine(String cL) {
		Vector args = new Vector();
		StringBuffer cur = new StringBuffer();
		boolean inQuote = false, hasArg = false;
		for (int i = 0; i < cL.length(); i++) {
			char c = cL.charAt(i);
			if (c == '"') {
				inQuote = !inQuote;
				hasArg = true;
			}else if (Character.isWhitespace(c) && !inQuote) {
				if (hasArg) {
					args.addElement(cur.toString());
					cur.setLength(0);
					hasArg = false;
				}
			}else {
				cur.append(c);
				hasArg = true;
			}
		}
		if (hasArg) args.addElement(cur.toString());
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}
	/**
	 * Get the File representing a source file result of the compilation (i.e. .java file)
	 * @param className the name of the class to retrieve
	 * @return the File representing the generated source file.
	 */
	public File getSourceFile(String className) {
		return (File)m_sourceFiles.get(className);
	}
	/**
	 * remove an entry for the classpath
	 * @param classpath the classpath entry to remove
	 */
	public void removeFromClasspath(String classpath){
		m_classpath.removeElement(classpath);
	}
	/**
	 * Set the build directory for the created objects. This will affect
	 * the getCommandLine() and getClasspath()... both of which will
	 * add the build directory to their output.
	 * @param buildDir the build directory for the created objects
	 */
	public void setBuildDir(String buildDir){
		m_buildDir = buildDir;
	}
	/**
	 * set if deugging information will be generated ... same as the -g flag
	 * @param debug boolean, true if flag should be set, false otherwise
	 */
	public void setGenerateDebug(boolean debug) {
		m_debug = debug;
	}
	/**
	 * Set the stub version number.
	 * @param version the version of the stub to be created... null, empty String or invalid values means to use the defaults 
	 */
	public void setStubProtocolVersion(String version) {
		// Matching is exact and untrimmed, so " 1.2" or "1.3" means no version flag at all.
		if ((version==null) || (version.trim().length()==0)) m_stub = null;
		else if (version.equals("1.1")) m_stub = "-v1.1";
		else if (version.equals("compat")) m_stub = "-vcompat";
		else if (version.equals("1.2")) m_stub = "-v1.2";
		else m_stub = null; //invalid
	}
	/**
	 * sets the OutputStream that error messages will be piped to during compilation.
	 */
	public void setSystemErr(OutputStream err) {
		m_err = err;
	}
	/**
	 * sets the OutputStream that diagnostic messages will be piped to during compilation.
	 */
	public void setSystemOut(OutputStream out) {
		m_out = out;
	}
	/**
	 * Get the name of all the classes from the compilation
	 * @return an Enumeration of Strings representing classnames.
	 */
	public Enumeration sourceNames() {
		return m_sourceFiles.keys();
	}
}
