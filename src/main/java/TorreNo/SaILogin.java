package TorreNo;

/**
 * Checks credentials per application; after a false result, getLastError holds the message.
 */
public interface SaILogin
{
public abstract boolean isValidLogin(SaApp app, String user, // Can be used to check against an operating system
	String passWd);

public abstract String getLastError(); // In the case of an invalid login.  Display this string.
}
