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

/*
 * This class will wrap the javac compiler as a standalone process. This will
 * allow for the detection of errors so that we can provide error reporting to
 * the user.
 */
public class JavacCompiler implements ICompiler
{

	// settings that can be changed for whatever purposes
	String m_javac = "javac -verbose ";

	// internal variables that hold the current state of the compiler
	protected Vector m_objects = new Vector();
	/**
	 * Category of each accepted file, kept parallel to m_objects.
	 */
	protected Vector m_classes = new Vector();
	/**
	 * Class name to written class file, filled from "[wrote ...]" lines during compile.
	 */
	protected Hashtable m_classFiles = new Hashtable();
	protected OutputStream m_out = System.out;
	protected OutputStream m_err = System.err;
	protected boolean m_lastResult = false;
	protected Vector m_classpath = new Vector();
	protected String m_buildDir = null;
	protected boolean m_debug = false;
	protected boolean m_optimized = false;
	protected String m_encoding = null;
	protected String m_target = null;

	/**
	 * Created on the first addListener call. Null means there are no listeners.
	 */
	protected Vector m_listeners = null;

	/**
	 * adds a new java file to the compiling list
	 */
	public void add(String category, Object obj)
	{
		// Only objects whose text ends in ".java", ignoring case, are queued. Anything else is
		// dropped without notice.
		String fileName = obj.toString();

		if (fileName.toLowerCase().endsWith(".java"))
		{
			// need to remember the category as the class name
			m_classes.addElement(category);
			// add this new entry to the list of stuff we're compiling
			m_objects.addElement(obj);
		}
	}

	/**
	 * adds a listener to listen events generated during compilation
	 */
	public void addListener(ICompilerListener listener)
	{
		if (m_listeners == null)
			m_listeners = new Vector();

		m_listeners.addElement(listener);
	}

	/**
	 * adds a directory to the classpath for the compile of the current module
	 * supports zip and jar files also
	 */
	public void addToClasspath(String dir)
	{
		m_classpath.addElement(dir);
	}

	/**
	 * returns the enumeration of class names that exist in this build, good for
	 * jar'ing information later
	 */
	public Enumeration classNames()
	{
		return m_classFiles.keys();
	}

	/**
	 * Clears the classpath.
	 */
	public void clearClasspath()
	{
		m_classpath.removeAllElements();
	}

	/**
	 * Executes the compile with the configured system output and err
	 */
	public boolean compile()
	{
		return compile(m_out, m_err);
	}

	/**
	 * Executes the compile with the given system output and err
	 */
	public boolean compile(OutputStream out, OutputStream err)
	{
		m_lastResult = true;
		
		//do nothing if 0 classes need to be compiled
		if (m_objects.size() == 0)
		{
			// With nothing queued, no process is started, the result is false and listeners are
			// not notified.
			System.out.println("JavacCompiler: No Files to compile!");
			return false;
		}

		int d = 0;
		int done = -1;

		// Building the command line also rewrites ListJavacSource.txt, the file list javac reads.
		String cmdLine = getCommandLine();

		byte bLineEnd[] = System.getProperty("line.separator").getBytes();

		BufferedReader bin = null;
		BufferedReader berr = null;

		String line = null;

		Process p = null;

		try
		{
			// announce we're starting
			fireEventStarting(cmdLine, m_objects.size());

			// run javac in a separate process
			p = Runtime.getRuntime().exec(splitCommandLine(cmdLine));
			// Both streams are read while the process runs, since a full pipe can stall it.
			bin = new BufferedReader(new InputStreamReader(p.getInputStream()));
			berr = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			// setToDefault line
			line = null;

			// reset if we need to compile or not
			done = 0;
			// Polls every 250 ms. Exit is checked first and then whatever is ready on both streams
			// is drained, so output already waiting when the process ends is read in the pass that
			// ends the loop.
			while (done == 0)
			{

				// find out if the process has ended yet or not
				try
				{
					// exitValue throws until the process ends. That exception only means keep
					// polling.
					d = p.exitValue();
					done = 1;
				}
				catch (IllegalThreadStateException e)
				{
				}

				// read anything out of the input stream
				// and print it onto the current compiler output stream
				try
				{
					while (bin.ready())
					{
						line = bin.readLine();
						if (line != null && out != null)
						{
							out.write(line.getBytes());
							out.write(bLineEnd);
						}
					}
				}
				catch (IOException e)
				{
				}

				// read anything out of the error stream
				// and print it onto the current error stream
				// (compiler error information)
				try
				{
					while (berr.ready())
					{
						line = berr.readLine();
						if (line != null)
						{
							// Error-stream lines of the form "[wrote path]" name each class file
							// written. The text between the prefix and the last ']' is the path.
							if (line.startsWith("[wrote "))
							{
								int start = "[wrote ".length();
								int end = line.lastIndexOf("]");

								String wroteFile = line.substring(start, end);
								String className = getClassNameOfFile(wroteFile);
								File f = new File(wroteFile);

								m_classFiles.put(className, f);
								// Listeners get the file path, not the derived class name.
								fireEventCompiled(wroteFile);
							}
							else
							{
								// Other bracketed lines are dropped. Only the rest reach the error
								// output.
								if (!line.startsWith("["))
								{
									if (err != null)
									{
										err.write(line.getBytes());
										err.write(bLineEnd);
									}
								}
							}
						}

					}
				}
				catch (IOException e)
				{
				}

				// allow for other threads to do something!
				try
				{
					Thread.sleep(250);
				}
				catch (InterruptedException e)
				{
				}
			}
			// Only a zero exit code counts as success.
			m_lastResult = (d == 0);
		}
		catch (Throwable e)
		{
			m_lastResult = false;
			System.err.println("Error: Could not launch compiler...");
		}
		finally
		{
			// Listeners hear completion whether or not the launch succeeded.
			fireEventCompleted(m_lastResult);

			try
			{
				if (p != null)
				{
					p.waitFor();
				}
			}
			catch (InterruptedException e)
			{
			}
		}

		return m_lastResult;
	}

	/**
	 * Internal notification of compiled modules
	 */
	public void fireEventCompiled(String fileName)
	{
		if (m_listeners != null)
		{
			Enumeration eListeners = m_listeners.elements();
			while (eListeners.hasMoreElements())
			{
				ICompilerListener listener = (ICompilerListener) eListeners
						.nextElement();
				listener.compiled(fileName);
			}
		}
	}

	/**
	 * Internal notification of completed compile
	 */
	public void fireEventCompleted(boolean result)
	{
		if (m_listeners != null)
		{
			Enumeration eListeners = m_listeners.elements();
			while (eListeners.hasMoreElements())
			{
				ICompilerListener listener = (ICompilerListener) eListeners
						.nextElement();
				listener.completeCompile(result);
			}
		}
	}

	/**
	 * Internal notification of starting compile
	 */
	public void fireEventStarting(String commandLine, int moduleCount)
	{
		if (m_listeners != null)
		{
			Enumeration eListeners = m_listeners.elements();
			while (eListeners.hasMoreElements())
			{
				ICompilerListener listener = (ICompilerListener) eListeners
						.nextElement();
				listener.startCompile(commandLine, moduleCount);
			}
		}
	}

	/**
	 * Gets the class file as file object for the compiled class
	 */
	public File getClassFile(String className)
	{
		return (File) m_classFiles.get(className);
	}

	/**
	 * get the derived class name from a whole file name
	 */
	protected String getClassNameOfFile(String filename)
	{
		// Example: build dir "C:\out" and "C:\out\com\x\Y.class" give "com.x.Y". A file outside
		// the build dir comes back as its slash-normalized path without ".class".
		String className = null;

		filename = filename.replace('\\', '/');
		if (filename.endsWith(".class"))
			filename = filename.substring(0, filename.lastIndexOf(".class"));

		if (m_buildDir != null)
		{
			if (filename.startsWith(m_buildDir.replace('\\', '/')))
			{
				filename = filename.substring(m_buildDir.length());

				className = filename.replace('/', '.');

				// need to trim off the leading '.'
				// since it was at the beginning of
				// the build directory
				while (className.startsWith("."))
					className = className.substring(1);

				return className;
			}
		}

		// without a matching build dir the file name is used as is
		className = filename;

		return className;
	}

	/**
	 * Gets the active classpath being used for this project
	 */
	public String getClasspath()
	{
		// Order is added entries, then the build directory, then this VM's classpath, each but the
		// last followed by the path separator. On Unix, "a.jar" with build "out" gives
		// "a.jar:out:" followed by java.class.path.
		StringBuffer sb = new StringBuffer();
		Enumeration eNames = m_classpath.elements();

		// go through all the classpaths that are registered and add them to the
		// string buffer
		while (eNames.hasMoreElements())
		{
			sb.append((String) eNames.nextElement());
			sb.append(File.pathSeparator);
		}

		// now, append the build directory
		if (m_buildDir != null)
		{
			sb.append(m_buildDir);
			sb.append(File.pathSeparator);
		}

		// last add in the classpath of the current VM
		sb.append(System.getProperty("java.class.path", ""));

		return sb.toString();
	}

	/**
	 * retreive the compile commandline used to create the compile.
	 */
	public String getCommandLine()
	{
		// for each of the names of the files (the whole path), build a command
		// that
		// will get them all compiled
		StringBuffer sbfiles = new StringBuffer();

		Enumeration eFiles = m_objects.elements();
		while (eFiles.hasMoreElements())
		{
			Object f = eFiles.nextElement();
			// Names containing a space are quoted so javac reads each one as a single argument.
			if (f.toString().indexOf(" ") != -1)
			{
				sbfiles.append(" \"");
				sbfiles.append(f.toString());
				sbfiles.append("\" ");
			}
			else
			{
				sbfiles.append(" ");
				sbfiles.append(f.toString());
				sbfiles.append(" ");
			}
		}

		// this is the entire command that will be issued by the runtime to the
		// exec method.
		// build this using a big string buffer and then return the result
		StringBuffer sb = new StringBuffer(m_javac);

		// now, if we have a build directory, make sure we tack that on at the
		// end of that line
		if (m_buildDir != null)
		{
			// check for spaces in the path for the location and quote it if it
			// has any spaces
			sb.append(" -d ");
			if (m_buildDir.indexOf(" ") != -1)
			{
				sb.append("\"");
				sb.append(m_buildDir);
				sb.append("\"");
			}
			else
			{
				sb.append(m_buildDir);
			}
		}

		// Generate line number and local variables
		if (m_debug)
			sb.append(" -g");

		// Generate optimized code
		if (m_optimized)
			sb.append(" -O");

		if (m_encoding != null && m_encoding.trim().length() > 0)
		{
			sb.append(" -encoding ");
			sb.append(m_encoding);
		}

		if (m_target != null && m_target.trim().length() > 0)
		{
			sb.append(" -target ");
			sb.append(m_target);
		}

		// check for spaces in the class path
		String cp = getClasspath();
		// The whole classpath is quoted when any entry contains a space.
		if (cp.indexOf(" ") != -1)
		{
			sb.append(" -classpath \"");
			sb.append(getClasspath());
			sb.append("\" ");
		}
		else
		{
			sb.append(" -classpath ");
			sb.append(getClasspath());
			sb.append(" ");
		}

		// build a command file for javac to really compile
		try
		{
			// The file list goes into a file passed as an @ argument rather than onto the command
			// line itself. If writing that file fails, no @ argument is added.
			File fTemp;
			// there is a build Directory set, so put it into that
			if (m_buildDir != null)
				fTemp = new File(m_buildDir + File.separator
						+ "ListJavacSource.txt");
			// build dir not set
			else
				fTemp = new File("ListJavacSource.txt");

			BufferedWriter bw = new BufferedWriter(new FileWriter(fTemp));
			bw.write(sbfiles.toString());
			bw.close();

			// build the actual command line call
			// if there is a buildDir set, go to that directory
			if (m_buildDir != null)
				sb.append("@\"" + m_buildDir + File.separator
						+ "ListJavacSource.txt\"");
			else
				sb.append("@ListJavacSource.txt");
		}
		catch (IOException ioE)
		{
		}

		// Used for SaDebug purposes
		SaDebug.log("JavacCompiler.CommandLine = " + sb.toString());

		return sb.toString();
	}

	/**
	 * removes a directory to the classpath for the next compile of the
	 * currently added module supports zip and jar files also
	 */
	public void removeFromClasspath(String dir)
	{
		// Removes only the first equal entry.
		m_classpath.removeElement(dir);
	}

	/**
	 * sets the directory that will be used during the compile for output
	 */
	public void setBuildDir(String buildDir)
	{
		m_buildDir = buildDir;
	}

	/**
	 * Sets the default encoding to use during compilation
	 */
	public void setEncoding(String encoding)
	{
		m_encoding = encoding;
	}

	/**
	 * sets whether debug information is generated
	 */
	public void setGenerateDebug(boolean generate)
	{
		m_debug = generate;
	}

	/**
	 * sets whether optimized code is generated
	 */
	public void setGenerateOptimized(boolean generate)
	{
		m_optimized = generate;
	}

	/**
	 * sets the system err output for the execution of the compiler
	 */
	public void setSystemErr(OutputStream out)
	{
		m_err = out;
	}

	/**
	 * sets the system out output for the execution of the compiler
	 */
	public void setSystemOut(OutputStream out)
	{
		m_out = out;
	}

	/**
	 * sets the java target version for the output classes
	 */
	public void setTarget(String target)
	{
		m_target = target;
	}

	/**
	 * splits a command line into arguments on whitespace, keeping quoted
	 * parts together and dropping the quotes
	 */
	private static String[] splitCommandLine(String cmdLine)
	{
		Vector args = new Vector();
		StringBuffer cur = new StringBuffer();
		boolean inQuotes = false;
		boolean hasArg = false;
		for (int i = 0; i < cmdLine.length(); i++)
		{
			char c = cmdLine.charAt(i);
			if (c == '"')
			{
				inQuotes = !inQuotes;
				hasArg = true;
			}
			else if (!inQuotes && Character.isWhitespace(c))
			{
				if (hasArg)
				{
					args.addElement(cur.toString());
					cur.setLength(0);
					hasArg = false;
				}
			}
			else
			{
				cur.append(c);
				hasArg = true;
			}
		}
		if (hasArg)
			args.addElement(cur.toString());
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}

};
