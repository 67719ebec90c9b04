package TorreNo.servlet;

/**
 * Loggable
 * The implementing Class must implement the setLoggingManager() method,
 * and its own getLoggingManager() method
 */
public interface Loggable {

/**
 * get the LoggingManager for this class
 * @return LoggingManager
 */
public LoggingManager getLoggingManager();

/**
 * set the LoggingManager for this class
 * @param mgr the LoggingManager
 */
public void setLoggingManager(LoggingManager mgr);

}
