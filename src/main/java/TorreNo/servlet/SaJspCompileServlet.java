package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppBase;
import TorreNo.SaAppLookup;
import TorreNo.SaAppServerEntries;
import TorreNo.SaAppServerEntry;
import TorreNo.SaAppServerInstanceEntry;
import TorreNo.SaCommandLine;
import TorreNo.SaIiopAppClassFactory;
import TorreNo.SaProfile;
import TorreNo.SaServerBean;
import TorreNo.SaServerBeanUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Java Servlet which takes an application and compiles all JSP pages
* in its override directory
*/
public class SaJspCompileServlet extends HttpServlet {

	/**
	* Array of command line arguments
	*/
	protected static String[] m_args;

	/**
	* Converts a jsp filename to a consistent format (a leading "/",
	* and forward slashes)
	*
	* @param jspName JSP file name
	*
	* @return jspName normalized
	*/
	public static String cleanJspName(String jspName) {

		// Special case, if the name is not null and is nonempty,
		// do more processing
		if ((jspName != null) && (jspName.length() > 0)) {
			// Replace all back slashes with forward slashes
			jspName = jspName.replace('\\', '/');

			// Add a leading forward slash, if not there already
			if (jspName.charAt(0) != '/') {
				// Backslashes become forward slashes and a leading "/" is added, so "a\b.jsp"
				// becomes "/a/b.jsp". Null or empty names are returned unchanged.
				jspName = "/" + jspName;
			}
		}

		// Return the cleaned-up value
		return jspName;
	}

	/**
	* Handles a get request
	*
	* @param request Servlet request
	* @param response Servlet response
	*
	* @exception IOException I/O error
	*/
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// GET and POST share one path through service.
		service(request, response);
	}

	/**
	* Handles a post request
	*
	* @param request Servlet request
	* @param response Servlet response
	*
	* @exception IOException I/O error
	*/
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		service(request, response);
	}

	/**
	* Returns the SaAppServerEntry for an app
	*
	* @param app App instance
	*
	* @returns SaAppServerEntry for app or null if not found
	*/
	public SaAppServerEntry getEntry(SaApp app) {
		// The app file is taken from -appFile, then from the local app file name. The result is
		// null if the app is null, neither source gives a name, or no entry matches "/" plus the
		// app name.
		SaAppServerEntry appServerEntry = null;

		// If the app is not null
		if (app != null) {
			// Initialize
			String appServerFileName = null;

			// If the command line arguments are not null
			if (m_args != null) {
				// Create a command line object
				SaCommandLine commandLine = new SaCommandLine(m_args);

				// Get the value of the appFile argument
				appServerFileName = commandLine.argValueString("appFile");
			}

			// If the app file is not found yet
			if (appServerFileName == null) {
				// Try to get the local app file name
				appServerFileName = SaServerBeanUtils.SaGetLocalAppFileName();
			}

			// If the app file name is not null
			if (appServerFileName != null) {
				// Read the file into a string
				String appServerFileString = SaAppBase.SaReadFileToString(null, appServerFileName);

				// Create an appserver entries object
				SaAppServerEntries appServerEntries = new SaAppServerEntries();

				// Initialize the appserver entries from the app server file string
				appServerEntries.init(appServerFileString, appServerFileName);

				// Get the app class name
				String appClassName = app.getClass().getName();

				// App name will start with "/",
				String appName = "/" + SaIiopAppClassFactory.getAppNameFromClassName(appClassName);

				// Get the corresponding app server entry
				appServerEntry = appServerEntries.SaAppServGetByNameNoOther(appName);
			}
		}

		// Return the app server entry
		return appServerEntry;
	}

	/**
	* Returns the filePath argument, if specified
	*
	* @return filePath argument, if found
	*/
	public String getFilePathFromCommandLine() {
		// Create a command line object
		SaCommandLine commandLine = new SaCommandLine(m_args);

		// Get the value of the filePath argument
		String filePath = commandLine.argValueString("filePath");

		// Return the file path
		return filePath;
	}

	/**
	* Returns the SaAppServerInstanceEntry of the preferred instance for an app
	*
	* @param app App instance
	* @param appServerEntry App server entry
	*
	* @returns SaAppServerInstanceEntry of the preferred instance for an app
	*/
	public SaAppServerInstanceEntry getInstanceEntry(SaApp app, SaAppServerEntry appServerEntry) {
		// Selection order: the first instance that has a file path and whose host is "localhost"
		// or matches the local host name ignoring case. If none matches, the first instance with a
		// file path on any host is used. The result is null if no instance has a file path.
		SaAppServerInstanceEntry appServerInstanceEntry = null;

		// If (1) the app is not null and (2) the app server
		// entry is not null
		if ((app != null) && (appServerEntry != null)) {
			// Get the vector of appserver instance entries
			Vector<?> instances = appServerEntry.m_inst;

			// If there are appserver instance entries
			if (instances != null) {
				// Get the host name of the local host
				String localHostName;
				// If the local host name cannot be resolved, only entries named "localhost" can
				// match.
				try {
					localHostName = InetAddress.getLocalHost().getHostName();
				} catch (Throwable t) {
					localHostName = "localhost";
				}

				// Initialize
				SaAppServerInstanceEntry firstAppServerInstanceEntry = null;

				// Loop through the vector of appserver instance objects
				for (int i = 0; ((i < instances.size()) && (appServerInstanceEntry == null)); i++) {
					// Get the next instance entry as an object
					Object tmp = instances.elementAt(i);

					// If the object is an app server instance entry
					if (tmp instanceof SaAppServerInstanceEntry) {
						// The object is an app server instance entry
						appServerInstanceEntry = (SaAppServerInstanceEntry)tmp;

						// If the instance has a file specification
						if (appServerInstanceEntry.m_filePath != null) {
							// Remembered as a fallback before the host check, so a host mismatch
							// still leaves it available.
							if (firstAppServerInstanceEntry == null) {
								firstAppServerInstanceEntry = appServerInstanceEntry;
							}

							// If the host name is not null and
							// it is either "localhost" or it ignore-case
							// matches the local host name
							if ((appServerInstanceEntry.m_hostName != null)
								&& ((appServerInstanceEntry.m_hostName.equals("localhost"))
								|| (appServerInstanceEntry.m_hostName.equalsIgnoreCase(localHostName)))) {
								// Keep this instance
							} else {
								// This instance does not match
								appServerInstanceEntry = null;
							}
						} else {
							// This instance does not match
							appServerInstanceEntry = null;
						}
					}
				}

				// If the app server instance entry was not found
				if (appServerInstanceEntry == null) {
					// Specify the first in the list
					appServerInstanceEntry = firstAppServerInstanceEntry;
				}
			}
		}

		// Return the preferred app server instance entry
		return appServerInstanceEntry;
	}

	/**
	* Collects JSP and static HTML file names that are in the app override directory
	*
	* @param rootDir All relative file names are relative to this directory
	* @param currDir Recurse files starting with this directory
	* @param fileList Vector into which file names (always starting with a leading "/") are inserted
	* @param isRecursive Whether to return all files in the specified directory and below
	* @param jspsOnly Whether to return JSP files only (if not, this will return static files as well)
	*
	* @returns true if successful, false if not
	*/
	public static boolean getJspFiles(File rootDir, File currDir, Vector<Object> fileList, boolean isRecursive, boolean jspsOnly) {
		boolean success;

		// If the the root dir is not null,
		// the file list is not null, and
		// the current dir is not null and
		// the current dir exists
		if ((rootDir != null) && (fileList != null) && (currDir != null) && (currDir.exists())) {
			// Get a list of files in the current directory
			String[] files = currDir.list();

			// If the list of files is not null and
			// A list of files was returned
			if ((files != null) && (files.length > 0)) {
				// Get the root dir name as a string
				String rootDirName = rootDir.getAbsolutePath();
				// Each path below is cut by this length, which assumes it begins with the root's
				// absolute path. With root "/app/html", "/app/html/sub/x.jsp" becomes
				// "/sub/x.jsp".
				int rootDirNameLength = rootDirName.length();

				// Loop through the list of files
				for (int i = 0; i < files.length; i++) {
					// Create a file
					File currFile = new File(currDir, files[i]);

					// Get the absolute path of the file
					String currFileName = currFile.getAbsolutePath();

					// If the file is a directory
					if (currFile.isDirectory()) {
						// If recursing
						if (isRecursive) {
							// Recurse
							getJspFiles(rootDir, currFile, fileList, true, jspsOnly);
						}

						// If not returning only JSP files
						if (!jspsOnly) {
							String tmp = currFileName.substring(rootDirNameLength);

							// Directory entries end in "/" so they can be told apart from files.
							// They are added after the recursion, so a directory's children come
							// before it in the list.
							fileList.addElement(cleanJspName(tmp + "/"));
						}
					} else if (jspsOnly) {
						// Otherwise, if the file name ends with JSP
						if (currFileName.toLowerCase().endsWith(".jsp")) {
							fileList.addElement(cleanJspName(currFileName.substring(rootDirNameLength)));
						}
					} else {
						fileList.addElement(cleanJspName(currFileName.substring(rootDirNameLength)));
					}
				}
			}

			// This is still true when the directory is empty or not a directory (list() returns
			// null), and results of recursive calls are ignored, so true does not mean any file
			// was found.
			success = true;
		} else {
			// Returned when an argument is null or currDir does not exist; nothing is added to
			// fileList.
			success = false;
		}

		return success;
	}

	/**
	* Main method
	*
	* @param args Command line arguments
	*/
	public static void main(String[] args) {
		// Store arguments
		setArgs(args);

		// Create a command line object
		SaCommandLine commandLine = new SaCommandLine(args);

		// Get the application class name
		String appClassName = commandLine.argValueString("app");

		// Get the configuration file name
		String configFileName = commandLine.argValueString("config");

		// Get the app file name
		String appServerFileName = commandLine.argValueString("appFile");

		// If the application class name is valid
		if ((appClassName != null) && (appClassName.length() > 0)) {
			// Coerce all JSP pages to be compiled
			SaServletUtils.setCompileAll();

			// See if the "compile newer only" argument was specified
			boolean compileNewer = commandLine.argValueBoolean("newer");

			// Recorded before the request is serviced so the compile calls can see it.
			if (compileNewer) {
				// Set compile newer
				SaServletUtils.setCompileNewer();
			}

			// Create a server bean object
			SaServerBean serverBean = new SaServerBean();

			// Set the URL
			serverBean.setUrlSpec(appClassName + "/servlet/TorreNo.servlet.SaJspCompileServlet");

			// If the configuration file name is valid
			if ((configFileName != null) && (configFileName.length() > 0)) {
				// Set the configuration file name
				serverBean.setConfigFileName(configFileName);
			}

			// Copy anything written to standard error to standard out
			System.setErr(System.out);

			// Service the request
			serverBean.serviceRequest();

			// Get the contents
			String contents = serverBean.getContents();

			// Print the contents
			System.out.println(contents);
		} else {
			// The usage was incomplete
			printUsage();
		}

		// Exit the program
		System.exit(0);
	}

	/**
	* Prints command line arguments
	*/
	public static void printUsage() {
		System.out.println("Usage: jspcompile -app appClassName [-newer] [-config configFileName] [-appFile appServerTextFileName] [-filePath jspRootDir]");
		return;
	}

	/**
	* Services a request
	*
	* @param request Servlet request
	* @param response Servlet response
	*
	* @exception IOException I/O error
	*/
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		//
		// If the command line argument strings are not null
		//
		if (m_args != null) {
			//
			// Find the app
			//
			SaApp app = SaAppLookup.SaGetCurrentApp();

			//
			// If the app was found
			//
			if (app != null) {
				//
				// Get the app server entry
				//
				SaAppServerEntry appServerEntry = getEntry(app);

				//
				// Initialize
				//
				SaAppServerInstanceEntry appServerInstanceEntry = null;

				//
				// Get the config file
				//
				SaProfile config = app.SaGetConfig();

				//
				// Initialize
				//
				String jspRootDir = app.SaGetHtmlDir();

				//
				// See if the file path argument was specified
				//
				String filePath = getFilePathFromCommandLine();

				//
				// If (1) the appServerEntry is not null and (2) file_path was not specfied
				//
				if ((appServerEntry != null) && (filePath == null)) {
					//
					// Look for "file_path" argument at the server entry level
					//
					filePath = appServerEntry.m_filePath;

					//
					// If not set at the server entry level
					//
					if (filePath == null) {
						//
						// Get the preferred app server instance entry
						//
						appServerInstanceEntry = getInstanceEntry(app, appServerEntry);

						//
						// Look for "file_path" argument
						//
						if (appServerInstanceEntry != null) {
							filePath = appServerInstanceEntry.m_filePath;
						}
					}
				}

				//
				// If there is a config file and
				// there was no file path
				//
				if ((config != null) && (filePath == null)) {
					//
					// Get the app file name
					//
					String appName = app.SaGetAppNameFromClassName();

					//
					// Get the file path
					//
					filePath = config.getString(appName, "file_path", null);
				}

				//
				// If file_path argument was set
				//
				if ((filePath != null) && (filePath.length() > 0)) {
					// Precedence for the root: -filePath, the server entry's file_path, the
					// preferred instance's file_path, then the config file_path in the app's
					// section. If none is set, or the value is empty, the app's HTML directory is
					// kept.
					jspRootDir = filePath;
				}

				//
				// Creates a file object that points to the JSP root directory
				//
				File rootDir = new File(jspRootDir);

				//
				// Makes the app find the JSP files
				//
				app.SaSetHtmlDir(jspRootDir);

				//
				// Store already compiled JSPs
				//
				Hashtable<String, Object> compiledHash = new Hashtable<String, Object>();
				// The hashtable is used only as a set of names. Hashtable rejects null values, so
				// one shared non-null marker stands in for every entry.
				Object value = new Object();

				//
				// Builds a list of static and JSP files in the override directory
				//
				Vector<Object> fileList = new Vector<Object>();
				// Returns only .jsp files, named relative to the root with a leading "/". The
				// result is ignored; a missing directory just gives an empty list.
				getJspFiles(rootDir, rootDir, fileList, true, true);

				//
				// Compile JSPs in the override directory
				//
				for (int i = 0; i < fileList.size(); i++) {
					//
					// Get the next JSP file name
					//
					String jspName = (String)fileList.elementAt(i);

					//
					// Add the file name to the hashtable
					//
					compiledHash.put(jspName, value);

					//
					// Prints the JSP name
					//
					System.out.println("JSP name: " + jspName);

					//
					// Sets the name of the servlet
					//
					app.setServletName(jspName);

					//
					// Makes the call to get the servlet for the JSP page
					//
					try {
						// A failure on one page is printed and the loop continues, so the
						// remaining pages are still compiled.
						SaServletUtils.getServletForJSP(app, jspName, "application");
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				//
				// Get the common doc base
				//
				String commonDocBase = app.getAliasOpt("commonDocBase");

				//
				// If the common doc base not set
				//
				if ((commonDocBase == null) || (commonDocBase.length() == 0)) {
					//
					// See if it is set in the config file
					//
					if (config != null) {
						// The app alias takes precedence; the "JSP" section of the config file is
						// consulted only when the alias is null or empty.
						commonDocBase = config.getString("JSP", "commonDocBase", null);
					}
				}

				//
				// If there is no common doc base,
				// set it to the null string
				//
				if (commonDocBase == null) {
					// This keeps null away from the File constructor below, which throws
					// NullPointerException on a null path.
					commonDocBase = "";
				}

				//
				// Make a file object for it
				//
				rootDir = new File(commonDocBase);

				//
				// Builds a list of JSP files in the common doc base
				//
				fileList = new Vector<Object>();
				// Names here are relative to the common doc base, so a page that has the same
				// relative name as one in the override directory is skipped, and the override copy
				// is the one compiled.
				getJspFiles(rootDir, rootDir, fileList, true, true);

				//
				// Compile JSPs in the common doc base
				//
				for (int i = 0; i < fileList.size(); i++) {
					//
					// Get the next JSP file name
					//
					String jspName = (String)fileList.elementAt(i);

					//
					// Compile it if it was not already compiled
					//
					if (!(compiledHash.containsKey(jspName))) {
						//
						// Prints the JSP name
						//
						System.out.println("JSP name: " + jspName);
	
						//
						// Sets the name of the servlet
						//
						app.setServletName(jspName);
	
						//
						// Makes the call to get the servlet for the JSP page
						//
						try {
							SaServletUtils.getServletForJSP(app, jspName, "application");
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			} else {
				//
				// Get the output stream
				//
				ServletOutputStream writer = response.getOutputStream();

				//
				// Print page title
				//
				writer.println("<HTML>");
				writer.println("<HEAD><TITLE>App not found</TITLE></HEAD>");
				writer.println("<BODY>");
				writer.println("<H2>The Sapphire App could not be found</H2>");

				//
				// Print the page end
				//
				writer.println("</BODY>");
				writer.println("</HTML>");
			}
		} else {
			//
			// Get the output stream
			//
			ServletOutputStream writer = response.getOutputStream();

			//
			// Print page title
			//
			writer.println("<HTML>");
			// Returned when service runs before setArgs has stored any arguments.
			writer.println("<HEAD><TITLE>Arguments not set</TITLE></HEAD>");
			writer.println("<BODY>");
			writer.println("<H2>The command line arguments were not set</H2>");

			//
			// Print the page end
			//
			writer.println("</BODY>");
			writer.println("</HTML>");
		}

		//
		// Return to the client
		//
		return;
	}

	/**
	 * service reads these arguments, and it returns the "Arguments not set" page until they are
	 * stored. main stores them before it issues its request.
	 */
	static void setArgs(String[] args) {
		m_args = args;
	}
}
