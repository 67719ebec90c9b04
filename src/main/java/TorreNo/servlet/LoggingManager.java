package TorreNo.servlet;

import TorreNo.SaDebug;

/**
 * LoggingManager
 * This class provides a method for level based and custom logging
 * in servlet/web applications
 */
public class LoggingManager {

  /**
   * Messages with a level at or below this value are logged, so a higher number logs more.
   */
  protected int m_level;

  /**
   * Integer.MAX_VALUE lets every message level through.
   */
  protected int DEFAULT_LEVEL = Integer.MAX_VALUE;

/**
 * default constructor, will set level to Integer.MAX_VALUE, log everything
 */
public LoggingManager() {
  this(Integer.MAX_VALUE);
}

/**
 * constructor
 * @param lvl level of logging, valid values are positive integers
 */
public LoggingManager(int lvl) {
  // Negative levels fall back to the default. Zero is kept, and then only messages at level zero
  // or below are logged.
  if (lvl > -1) {
    m_level = lvl;
  } else {
    m_level = DEFAULT_LEVEL;
  }
}

/**
 * Generates an exception-less log entry
 * @param lvl the level of this message, used to determine if there should be a log entry
 * @param clazz the caller
 * @param method the caller method
 * @param msg the log message
 */
    protected void _log(int lvl, Object clazz, String method, String msg) {
      // With m_level 3, levels 0 to 3 are logged and level 4 is dropped.
      if (lvl <= m_level) SaDebug.log(clazz, method, msg);
    }

/**
 * Generates an log entry with a Throwable
 * @param lvl the level of this message, used to determine if there should be a log entry
 * @param clazz the caller 
 * @param method the caller method 
 * @param msg the log message
 * @param t the exception to log
 */
    protected void _log(int lvl, Object clazz, String method, String msg, Throwable t) {
      if (lvl <= m_level) SaDebug.log(clazz, method, msg, t);
    }


/**
 * Gets this LoggingManager's log level
 * @return the log level
 */
      public int getLevel() {return m_level;}

/**
 * Generates an exception-less log entry
 * @param lvl the level of this message, used to determine if there should be a log entry
 * @param classname the caller
 * @param method the caller method
 * @param msg the log message
 */
      public void log(int lvl, String classname, String method, String msg) {
        // Class and method are joined into one string, so no caller object is passed on.
        _log(lvl, null, (classname+": "+method), msg);
      }


/**
 * Generates a log entry with an exception
 * @param lvl the level of this message, used to determine if there should be a log entry
 * @param classname the caller
 * @param method the caller method
 * @param msg the log message
 * @param t exception to log
 */
      public void log(int lvl, String classname, String method, String msg, Throwable t) {
        // A null Throwable falls back to the plain entry.
        if (t != null) {
          _log(lvl, null, (classname+": "+method), msg, t);
        } else {
          _log(lvl, null, (classname+": "+method), msg);
        }
      }


/**
 * Generates an exception-less log entry
 * @param classname the caller
 * @param method the caller method
 * @param msg the log message
 */
public void log(Object classname, String method, String msg) {
  // Logs at the manager's own level, so these overloads always pass the check.
  _log(m_level, classname, method, msg);
}


/**
 * Generates a log entry with an exception
 * @param classname the caller
 * @param method the caller method
 * @param msg the log message
 * @param t exception to log
 */
      public void log(Object classname, String method, String msg, Throwable t) {
        if (t != null) {
          _log(m_level, classname, method, msg, t);
        } else {
          _log(m_level, classname, method, msg);
        }
      }


/**
 * Sets this LoggingManager's log level
 * @param lvl the new log level
 */
public void setLevel(int lvl) {if (lvl > -1) { m_level = lvl;}}

}
