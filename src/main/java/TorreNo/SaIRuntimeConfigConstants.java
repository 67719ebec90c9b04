package TorreNo;

public interface SaIRuntimeConfigConstants
{
/**
 * SaIUbsConstants declares the same name; a class implementing both must qualify it, or the bare
 * name fails to compile as ambiguous.
 */
public static final String ENV_CLASSPATH = "CLASSPATH";

public static final String SECTION_PROCESSLIST = "process list"; // A comma delimited list of processes to start
public static final String SECTION_AUTOSTART = "AutoStart";
public static final String SECTION_APPLICATIONS = "applications";   // section describing the applications
public static final String SECTION_JVM = "java virtual machine";    // Describes JVM behavior
public static final String SECTION_ENVIRONMENT = "environment";    // Describes environment variables
public static final String SECTION_SAM = "sam";    // Describes sam behavior
public static final String SECTION_UBS = "ubs";    // Describes ubs behavior
public static final String SECTION_DAL = "dal";    // Describes dal behavior
public static final String SECTION_SAPPHIRE = "sapphire";    // Describes sapphire behavior - shared by all components
public static final String SECTION_VERSIONS = "versions";    // Describes component versions

/**
 * Read once when this interface is initialised; later changes to these system properties are not
 * seen.
 */
public static final String JAVA_PROPERTY_PATHSEPARATOR = System.getProperty("path.separator");
public static final String JAVA_PROPERTY_CLASSPATH = System.getProperty("java.class.path");

}
