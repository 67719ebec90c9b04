/*
 * Storage scope names as String constants; they are compared as text, so exact spelling and case
 * matter.
 */
package TorreNo.simext;

/**
 * Storage scope names.
 */
public interface IBindConstants {
	final static String		NO_STORAGE = "None";
	final static String		TEMP_STORAGE = "Temp";
	final static String		APP_STORAGE = "App";
	final static String		SESSION_STORAGE = "Session";
	final static String		GLOBAL_STORAGE = "Global";
}
