package TorreNo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
* This class is the interface to all application configuration and
* initialization data.  Creation of a SaRuntimeContext requires execution
* of certain system commands.  To minimize the work done by system calls
* and disk IO, a single static instance of this class can be created.
* <br>
* For example:
* <code><pre>
*		SaRuntimeContext context = null;
*		context = SaRuntimeContext.initContext(args);
* </pre></code>
* <br>
* Once a runtime context is initialized, the singleton can be access
* with a simple getContext method.
* <br>
* For example:<code><pre>
*		SaRuntimeContext context = SaRuntimeContext.getContext();
* </pre></code>
* <br>
* There are many configuration and initialization files that can hold
* configuration parameters for Sapphire/Web.  The implementation of this
* class resolves parameters in a hierarchical manner.  Default
* configuration files are overridden with application specific
* configuration files.
* <br>
*/
public class SaRuntimeContext implements SaIRuntimeConfigConstants {

	/**
	* The name of the command line executable for a windows environment  
	*/
	private static String		GETENV_WINDOWS = "SaGetEnv.exe";

	/**
	* The name of the command line executable for any other environnment
	*/
	private static String		GETENV_NON_WINDOWS = "env";

	/**
	* Prefix of Java system properties that designate a property as a
	* Bluestone property
	*/
	private static String		PROPERTY_OF_BLUESTONE = "com.tellabex.";

	/**
	* The name of the section in the configuration file that lists the
	* application specific configuration files
	*/
	private static String		SECTION_APPLICATIONS = "applications";

	/**
	* The "sapphire" keyword
	*/
	public static String		SAPPHIRE = "sapphire";

	/**
	* The "config" keyword
	*/
	public static String		CONFIG = "config";


	/**
	* The "port" keyword
	*/
	public static String		PORT = "port";

	/**
	* The "-" prefix to denote a command line argument
	*/
	public static String		FLAG = "-";

	/**
	* The name of the directory where Sapphire/Web configuartion files
	* are stored
	*/
	public static String		RUNTIME_CONFIG_DIR = "runtime";

	/**
	* The default configuration file
	*/
	private static String		CONFIG_DEFAULT = "sajava.ini";

	/**
	* The site configuration file
	*/
	private static String		CONFIG_SITE = "sasite.ini";

	/**
	* The host configuration file
	*/
	private static String		CONFIG_HOST = "sahost.ini";

	/**
	* The prefix of the port configuration file
	*/
	private static String		CONFIG_PORT_PRE = "saport_";

	/**
	* The postfix of the port configuration file
	*/
	private static String		CONFIG_PORT_POST = ".ini";

	/**
	* The prefix of the application configuration file
	*/
	private static String		CONFIG_APPLICATION_PRE = "saapp_";

	/**
	* The postfix of the application configuration file
	*/
	private static String		CONFIG_APPLICATION_POST = ".ini";

	/**
	* The name of the default layer of settings
	*/
	public static String		LAYER_DEFAULT = "Default";

	/**
	* The name of the site layer of settings
	*/
	public static String		LAYER_SITE = "Site";

	/**
	* The name of the host layer of settings
	*/
	public static String		LAYER_HOST = "Host";

	/**
	* The name of the port layer of settings
	*/
	public static String		LAYER_PORT = "Port";

	/**
	* The name of the application layer of settings
	*/
	public static String		LAYER_APPLICATION = "Application";

	/**
	* The name of the configured layer of settings
	*/
	public static String		LAYER_CONFIGURED = "Configured";


	/**
	* The environment variables of this instance
	*/
	private Hashtable		m_environmentVariables = null;

	/**
	* The Bluestone properties of this instance
	*/
	private Properties		m_bluestoneProperties = null;

	/**
	* The original command line arguments to the runtime
	*/
	private String[]		m_commandLine = null;

	/**
	* The list of lower cased command line arguments to the runtime
	*/
	private Vector			m_commandLineArguments = null;

	/**
	* The layered version of the profile, masters application overrides
	*/
	private SaLayeredProfile	m_masterProfile = null;

	/**
	* The flattened version of the profile, masters application overrides
	*/
	private SaProfile		m_masterFlatProfile = null;

	/**
	* The application specific versions of the above where the masters
	* settings have application specfic overrides
	*/
	private Hashtable		m_applicationProfiles = null;

	/**
	* Private properties kept apart from the configuration files;
	* these take precedence over all other settings
	*/
	private Hashtable		m_privateProperties = new Hashtable();

	/**
	* The directory where the Sapphire/Web files dwell
	*/
	private String			m_sapphireDir;

	/**
	* The port where this Sapphire/Web runtime engine was started
	*/
	private int	m_port;

	/**
	* The singleton instance of the runtime context
	*/
	public static SaRuntimeContext	m_context = null;

	/**
	* Constructor for the <code>SaRuntimeContext</code> object.  This
	* class is only instantiated by the static factory initContext
	* method.  It initializes a runtime context based on system
	* properties, environment variables, command line arguments and
	* configuration files.
	*
	* @param	cmdLine		The command line arguments
	*/
	private SaRuntimeContext(String[] cmdLine) {
		// Order matters: getString reads system properties, environment variables and command-line
		// arguments, so those must be loaded before the Sapphire directory and port are resolved.
		initSystemProperties();
		initEnvironmentVariables();
		initCommandLine(cmdLine);
		// The configuration profile is still null here, so the directory and port can come only
		// from the environment, the command line, com.tellabex.* properties or private
		// properties, never from the .ini files.
		initSapphireDir();
		initPort();
		// Runs last because the file paths are built from the Sapphire directory and the port.
		initConfigurationFiles();
	}

	/**
	* Writes this <code>SaRuntimeContext</code> to the standard
	* output stream, most likely useful for debug purposes.
	*/
	public void debugConfiguration() {
		System.out.println("Bluestone Properties");
		System.out.println("Props : " + getBluestoneProperties());
		System.out.println("Environment variables");
		System.out.println("vars : " + getEnvironmentVariables());
		System.out.println("Command Line arguments");
		System.out.println("args : " + getCommandLineTokens());
		System.out.println("Layered configuration");
		System.out.println("master layer : " + getProfile().getFlatProfile().toString());
	}

	/**
	* This method encapsulates the logic needed to issue a command to the
	* system and return its result in a string.
	*
	* @param	commandLine		The command line sytax to execute
	* @return	The result of the process execution
	*/
	String exec(String commandLine) {
		// Reads the command's standard output to end of stream and returns it with every line
		// ended by "\n". It returns null if the command cannot be run or reading fails.
		String envStr = null;
		try {
			Process process = Runtime.getRuntime().exec(commandLine);
			InputStreamReader isr = new InputStreamReader(process.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String incoming;
			StringBuffer incomingBuffer = new StringBuffer();
			while ((incoming = br.readLine()) != null) {
				incomingBuffer.append(incoming + "\n");
			}
			envStr = incomingBuffer.toString();
		} catch (Exception E) {
			System.err.println("Processing Command Line [" + commandLine + "] ");
			E.printStackTrace(System.err);
		} catch (Throwable T) {
			System.err.println("Processing Command Line [" + commandLine + "] ");
			T.printStackTrace(System.err);
		}
		return envStr;
	}

	/**
	* Returns the Bluestone properties.  These are system properties
	* that start with the prefix <code>com.tellabex.</code>
	*
	* @return	The Bluestone proprties from the runtime environment
	*/
	public Properties getBluestoneProperties() {
		// Callers get a copy, so changing it never changes this context.
		if (m_bluestoneProperties == null) return new Properties();
		return (Properties)m_bluestoneProperties.clone();
	}

	/**
	* Returns the value of an particular Bluestone property
	*
	* @param	property		The property to lookup
	* @return	The value of the property
	*/
	public String getBluestoneProperty(String property) {
		return getBluestoneProperty(property,null);
	}

	/**
	* Returns the value of an particular Bluestone property or it's
	* defaultValue if the Bluestone property does not exist
	*
	* @param	property		The property to lookup
	* @param	defaultValue		The value to be used if the property does not exist
	* @return	The value of the property
	*/
	public String getBluestoneProperty(String property, String defaultValue) {
		if (m_bluestoneProperties == null) return defaultValue;
		return m_bluestoneProperties.getProperty(property, defaultValue);
	}

	/**
	* Returns the value of the named section and variable from the
	* entire runtime context as a boolean or returns the
	* <code>defaultValue</code> if that variable does not exist
	*
	* @param	group			The section name to lookup
	* @param	name			The variable name to lookup
	* @param	defaultValue		The default value
	* @return	The value of the variable
	*/
	public boolean getBoolean(String group, String name, boolean defaultValue) {
		// The looked-up value is a String, as getString returns; null means no source supplied it.
		String value = getString(group, name, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Only "true", in any case, yields true. Any other present value, such as "yes" or
			// "1", yields false rather than the default.
			return (Boolean.valueOf(value)).booleanValue();
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	* Returns the command line arguments passed into the runtime,
	* in lower case
	*
	* @return	The runtime command line arguments
	*/
	public String[]	getCommandLine() {
		// Holds the lower-cased tokens, not the original spelling kept in m_commandLine.
		if (m_commandLineArguments == null) return null;
		String commandLine[] = new String[m_commandLineArguments.size()];
		int argCntr=0;
		Enumeration eArgs = m_commandLineArguments.elements();
		while (eArgs.hasMoreElements()) {
			commandLine[argCntr++] = (String)eArgs.nextElement();
		}
		return commandLine;
	}

	/**
	* Returns the value of a particular command line argument.  For
	* example, <code>java main -host accounts -port 80</code>
	* will make getCommandLineArg("-host") return "accounts"
	*
	* @param	argument		The argument to search for
	* @return	The value of the argument
	*/
	public String getCommandLineArg(String argument) {
		return getCommandLineArg(argument,null);
	}

	/**
	* Returns the value of a particular command line argument.  For
	* example, <code>java main -host accounts -port 80</code>
	* will make getCommandLineArg("-host") return "accounts"
	*
	* @param	argument		The argument to search for
	* @param	defaultValue		The default value
	* @return	The value of the argument
	*/
	public String getCommandLineArg(String argument, String defaultValue) {
		if (m_commandLineArguments == null) return defaultValue;
		// The flag is matched case-insensitively. The value is read from m_commandLine at the same
		// index, so its case is kept. For example, "-Host Accounts" with a lookup of "-HOST" gives
		// "Accounts".
		argument = argument.toLowerCase();
		// When a flag is repeated, the first occurrence wins.
		int valueIndex = m_commandLineArguments.indexOf(argument);
		if (valueIndex == -1) return defaultValue;
		// A flag given as the last token has no value, so the default is returned.
		if (valueIndex+1 >= m_commandLineArguments.size()) return defaultValue;
		return m_commandLine[valueIndex+1];
	}

	/**
	* Returns the list of tokens used to initialize the runtime
	*
	* @return	The list of command line tokens
	*/
	public Vector getCommandLineTokens() {
		if (m_commandLineArguments == null) return new Vector();
		// Returns a copy of the lower-cased tokens.
		return (Vector)m_commandLineArguments.clone();
	}

	/**
	* Returns the singleton instance of this class
	*
	* @return	The singleton instance
	*/
	public static SaRuntimeContext getContext() {
		// This is null until initContext has run.
		return m_context;
	}

	/**
	* Returns the value of a particular environment variable
	*
	* @param	environmentVariable	The environmentVariable to search for
	* @return	The value of this environment variable
	*/
	public String getEnv(String environmentVariable) {
		return getEnv(environmentVariable, null);
	}

	/**
	* Returns the value of a particular environment variable
	*
	* @param	environmentVariable	The environmentVariable to search for
	* @param	defaultValue		The default value
	* @return	The value of this environment variable
	*/
	public String getEnv(String environmentVariable, String defaultValue) {
		if (m_environmentVariables == null) return defaultValue;
		// Keys are matched exactly as the environment listing supplied them. getString upper-cases
		// the name before calling this.
		Object	value = m_environmentVariables.get(environmentVariable);
		if (value == null) return defaultValue;
		return (String)value;
	}

	/**
	* Returns the environment variables.
	*
	* @return	The environment variables
	*/
	public Hashtable getEnvironmentVariables() {
		if (m_environmentVariables == null) return new Hashtable();
		return (Hashtable)m_environmentVariables.clone();
	}

	/**
	* Returns the value of the named section and variable from the
	* entire runtime context as an integer or returns the
	* <code>defaultValue</code> if that variable does not exist
	*
	* @param	group			The section name to lookup
	* @param	name			The variable name to lookup
	* @param	defaultValue		The default value
	* @return	The value of the variable
	*/
	public int getInt(String group, String name, int defaultValue) {
		String value = getString(group, name, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			// The default is also returned for text that is not a decimal int or is outside the
			// int range, such as "80a" or "99999999999".
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	* Returns the flat runtime settings that resolve the layered settings
	*
	* @return	The flat runtime settings
	*/
	public SaProfile getMasterProfile() {
		return m_masterFlatProfile;
	}

	/**
	* Returns the port that this <code>SaRuntimeContext</code> is
	* configured to use
	*
	* @return The runtime port
	*/
	public String getPort() {
		// An unset port gives "-1".
		return String.valueOf( m_port );
	}


	/**
	* Returns the integer value of the port for this
	* <code>SaRuntimeContext</code>
	*
	* @return		The runtime port
	*/
	public int getPortValue() {
		return m_port;
	}


	/**
	* Returns the value of the named variable (created with
	* setPrivateProperty()) from the entire runtime context
	* or returns the <code>defaultValue</code> if that variable
	* does not exist
	*
	* @param	name			The variable name to lookup
	* @param	defaultValue		The default value
	* @return	The value of the variable
	*/
	public String getPrivateProperty(String name, String defaultValue) {
		String value = (String)m_privateProperties.get(name);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}


	/**
	* Returns the initial layered profile
	*
	* @return		The layered profile
	*/
	public SaLayeredProfile getProfile() {
		return m_masterProfile;
	}

	/**
	* Returns the profile for the given application
	*
	* @param	application		The application to look up
	* @return		The profile for this application
	*/
	public SaLayeredProfile getProfile(String application) {
		// Returns null before the configuration files are loaded, even when the application is
		// null.
		if (m_applicationProfiles == null) return null;
		if (application == null) return m_masterProfile;
		// The lookup is lower-cased to match the keys stored by initConfigurationFiles. Unknown
		// applications, and those whose file did not load, fall back to the master profile.
		SaLayeredProfile profile = (SaLayeredProfile)m_applicationProfiles.get(application.toLowerCase());
		if (profile == null) return m_masterProfile;
		return profile;
	}

	/**
	* Returns the value of the named section and variable from the
	* entire runtime context or returns the <code>defaultValue</code>
	* if that variable does not exist
	*
	* @param	section			The section name to lookup
	* @param	name			The variable name to lookup
	* @param	defaultValue		The default value
	* @return	The value of the variable
	*/
	public String getProfileString(String section, String name, String defaultValue) {
		// This is null while the constructor is still resolving the directory, the port and the
		// config file name.
		if (m_masterFlatProfile == null) return defaultValue;
		return m_masterFlatProfile.getString(section, name, defaultValue);
	}

	/**
	* Returns path to runtime directory.
	*
	* @param	endingSeparator		Whether to append a file separator
	* @return	The string of the path to the Sapphire/Web directory.
	*/
	public String getSapphireDir(boolean endingSeparator) {
		// With m_sapphireDir "/opt/sa" on Unix this gives "/opt/sa/". With the default "" it gives
		// just the separator.
		if (endingSeparator)
			return new StringBuffer(String.valueOf(m_sapphireDir)).append(File.separator).toString();
		return m_sapphireDir;
	}

	/**
	* Returns the value of the named section and variable from the
	* entire runtime context or returns the <code>defaultValue</code>
	* if that variable does not exist
	*
	* @param	group			The section name to lookup
	* @param	name			The variable name to lookup
	* @param	defaultValue		The default value
	* @return	The value of the variable
	*/
	public String getString(String group, String name, String defaultValue) {
		// Each later source overrides the earlier ones: the environment variable NAME, then the
		// profile entry [group] name, then the argument -name, then com.tellabex.name, then
		// com.tellabex.group.name, then a private property name. Only the profile and the
		// com.tellabex.group.name lookups use the group.
		String value = getEnv( name.toUpperCase(), defaultValue);
		value = getProfileString(group, name, value);
		value = getCommandLineArg( new StringBuffer(String.valueOf(FLAG)).append(name).toString(), value);
		value = getBluestoneProperty( name, value);
		value = getBluestoneProperty( new StringBuffer(String.valueOf(group)).append(".").append(name).toString(), value);
		value = getPrivateProperty( name, value);
		return value;
	}

	/**
	* Internal method to initialize the command line arguments.
	*
	* @param	cmdLine			The command line arguments passed into the <code>main</code> method
	*/
	private void initCommandLine(String[] cmdLine) {
		// The vector is always created, even for a null command line, so the lookups can rely on
		// it. m_commandLine stays null in that case.
		m_commandLineArguments = new Vector();
		if (cmdLine == null) return;
		m_commandLine = new String[cmdLine.length];
		m_commandLineArguments.ensureCapacity(cmdLine.length);
		int len = cmdLine.length;
		for (int i=0;i<len;i++) {
			m_commandLine[i] = cmdLine[i];
			// Both lists are filled in step, so an index into one is valid in the other.
			m_commandLineArguments.addElement(cmdLine[i].toLowerCase());
		}
	}

	/**
	* Internal method to load the many configuration files into a layered
	* profile, one layer for each file
	*/
	private void initConfigurationFiles() {
		// m_masterFlatProfile is not yet built, so the extra config file can only be named outside
		// the .ini files, for example with -config.
		String configurationFile=getString( SAPPHIRE, CONFIG, null);
		String configpath = getSapphireDir(false);
		configpath = new StringBuffer(String.valueOf(configpath)).append(File.separator).toString();
		configpath = new StringBuffer(configpath).append(RUNTIME_CONFIG_DIR).toString();
		configpath = new StringBuffer(configpath).append(File.separator).toString();

		// This is built the same way as configpath, so both point at <sapphireDir>/runtime/.
		String runtimepath = getSapphireDir(false);
		runtimepath = new StringBuffer(String.valueOf(runtimepath)).append(File.separator).toString();
		runtimepath = new StringBuffer(runtimepath).append(RUNTIME_CONFIG_DIR).toString();
		runtimepath = new StringBuffer(runtimepath).append(File.separator).toString();

		m_masterProfile = new SaLayeredProfile();
		// Layers are added from lowest to highest precedence: default, site, host, port and then
		// the configured file.
		m_masterProfile.addLayer(LAYER_DEFAULT, new StringBuffer(configpath).append(CONFIG_DEFAULT).toString());
		m_masterProfile.addLayer(LAYER_SITE, new StringBuffer(runtimepath).append(CONFIG_SITE).toString());
		m_masterProfile.addLayer(LAYER_HOST, new StringBuffer(runtimepath).append(CONFIG_HOST).toString());
		// With port 4000 this is <sapphireDir>/runtime/saport_4000.ini. With no port it is
		// saport_-1.ini.
		m_masterProfile.addLayer(LAYER_PORT, new StringBuffer(runtimepath).append(CONFIG_PORT_PRE).append(getPort()).append(CONFIG_PORT_POST).toString());
		if (configurationFile != null) {
			// The configured path is used as given, not placed under the runtime directory.
			m_masterProfile.addLayer(LAYER_CONFIGURED, configurationFile);
		}

		m_masterFlatProfile = m_masterProfile.getFlatProfile();

		m_applicationProfiles = new Hashtable();
		// Each key in the [applications] section names an application. Its value is not used here.
		Hashtable htApps = m_masterFlatProfile.getSectionNameValuePairs(SECTION_APPLICATIONS, new Hashtable());
		Enumeration eApps = htApps.keys();
		while (eApps.hasMoreElements()) {
			String application = (String)eApps.nextElement();
			SaLayeredProfile appProfile = new SaLayeredProfile();
			// The application file is stacked on top of the whole master profile, so its entries
			// override the master settings for that application only.
			appProfile.addLayer(m_masterProfile);
			if (appProfile.addLayer(application, new StringBuffer(runtimepath).append(CONFIG_APPLICATION_PRE).append(application).append(CONFIG_APPLICATION_POST).toString())) {
				// The profile is stored only when addLayer reports success for saapp_<name>.ini.
				m_applicationProfiles.put(application.toLowerCase(),appProfile);
			}
		}
	}

	/**
	* Initializes the runtime context for this Sapphire/Web machine.
	* This must only be done once.
	*
	* @param	cmdLine			The command line arguments passed into the <code>main</code> method
	* @return	The newly initialized runtime context.
	*/
	public static SaRuntimeContext initContext(String[] cmdLine) {
		// Each call builds a new context and replaces the singleton that getContext returns.
		m_context = new SaRuntimeContext(cmdLine);
		return m_context;
	}

	/**
	* Internal method to initialize the environment variables.
	*/
	private void initEnvironmentVariables() {
		m_environmentVariables = new Hashtable();
		String envExec = null;
		String envBuff = null;
		try {
			String OS = System.getProperty("os.name");
			// A missing os.name is treated as non-Windows.
			if ((OS == null) || (OS.toUpperCase().indexOf("WINDOWS") < 0)) {
				envExec = GETENV_NON_WINDOWS;
			} else {
				envExec = GETENV_WINDOWS;
			}
		
			envBuff = exec(envExec);
			// If the command fails, exec returns null. getEnv and getEnvironmentVariables both
			// handle a null table.
			m_environmentVariables = SaLib.SaNVPListFromString(envBuff, "=", "\n");
		} catch (Throwable T) {
			System.out.println("processEnv");
			T.printStackTrace(System.err);
		}
	}

	/**
	* Internal method to initialize the port that the runtime is
	* running on
	*/
	private void initPort() {
		// -1 means no port was given or the value was not an integer.
		m_port = getInt(SAPPHIRE,PORT,-1);
		return;
	}

	/**
	* Internal method to initialize the Sapphire/Web directory
	*/
	private void initSapphireDir() {
		// The name "sapphire" is looked up as the environment variable SAPPHIRE, the argument
		// -sapphire or com.tellabex.sapphire. An empty string is used if none is set.
		m_sapphireDir = getString(SAPPHIRE, SAPPHIRE,"");
	}

	/**
	* Internal method to initialize the Bluestone system properties
	*/
	private void initSystemProperties() {
		m_bluestoneProperties = new Properties();
		Enumeration eProps = System.getProperties().propertyNames();
		while (eProps.hasMoreElements()) {
			String property = (String)eProps.nextElement();
			if (property.startsWith(PROPERTY_OF_BLUESTONE)) {
				// The prefix is stripped, so com.tellabex.sapphire.port is stored under
				// "sapphire.port".
				m_bluestoneProperties.put(property.substring(PROPERTY_OF_BLUESTONE.length()),System.getProperty(property));
			}
		}
	}

	/**
	* loadPortProfile - Loads another Port profile file
	* 
	* @param	port	The port whose profile file to load (i.e. 4000)
	* @return	The loaded profile, or null if it could not be loaded
	**/

	public SaProfile loadPortProfile (String port)
	{
		StringBuffer portfile = new StringBuffer();
		// For port "4000" this builds <sapphireDir>/runtime/saport_4000.ini. The result is not
		// added to the layered profile.
		portfile.append(getSapphireDir(true));
		portfile.append(RUNTIME_CONFIG_DIR);
		portfile.append(File.separator);
		portfile.append(CONFIG_PORT_PRE);
		portfile.append( port );
		portfile.append(CONFIG_PORT_POST);
		SaProfile	profile = new SaProfile();
		if (!profile.load(portfile.toString())) profile = null;
		return profile;
	}


	/**
	* Sets a property in the private property hashtable
	*
	* @param	name			The name to use
	* @param	value			The property value
	*/
	void setPrivateProperty(String name, String value) {
		// This has the highest precedence in getString. Hashtable rejects a null name or value
		// with a NullPointerException.
		m_privateProperties.put(name, value);
	}
}
