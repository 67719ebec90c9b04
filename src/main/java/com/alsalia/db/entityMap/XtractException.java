package com.alsalia.db.entityMap;

/**
 * Exception carrying a severity code and an action code alongside the message. Severity uses
 * ERROR/WARNING (0, 1) and action uses OK_TO_CONTINUE/ABORT_PROCESSING (2, 3). The two sets do not
 * overlap, so a code shows which group it belongs to.
 */
public class XtractException extends Exception {

	//
	// Public Constants
	//
	/**
	 * Use when the exception was caused by a fatal error.  This type of error is
	 * something that should never happen... this exception was intended to catch
	 * the exception and sound alarms designed to let humans know something major
	 * is wrong with the system.
	 */
	public static int ERROR = 0;
	/**
	 * Use when the exception was caused by a potentially recoverable error.  This
	 * type of error was something that a caller just witnessed that might not be
	 * worthy of a full alarm, but at least should be logged and possibly responded
	 * to by a second look... good for warnings in a compiler.
	 */
	public static int WARNING = 1;
	/**
	 * Use when the action taken by a catcher is to basically log the error, then
	 * continue on to the next unit of work.  This is the "safety valve" event that
	 * should only be rarely needed.
	 */
	public static int OK_TO_CONTINUE = 2;
	/**
	 * Use when the action taken by a catcher is to basically log the error, stop
	 * this entire processing unit and release all of its resources.
	 */
	public static int ABORT_PROCESSING = 3;

	//
	// Protected Instance Properties (Class Members)
	//
	/**
	 * A variable to track the severity of this exception.
	 */
	protected int m_severity = ERROR;
	/**
	 * The action that the exception takes should be passed to the catcher by setting
	 * this variable
	 */
	protected int m_action = ABORT_PROCESSING;

	public XtractException(String msg) {

		// A message alone means the most severe case: ERROR severity and ABORT_PROCESSING action.
		this(msg, ERROR, ABORT_PROCESSING);
	}

	/**
	 * Constructor for an XtractException instance.
	 *
	 * @param	msg	(in) The exception message
	 * @param	severity	(in) The severity code
	 */
	public XtractException(String msg, int severity) {

		this(msg, severity, ABORT_PROCESSING);
	}

	/**
	 * Constructor for an XtractException instance.
	 *
	 * @param	msg	(in) The exception message
	 * @param	severity	(in) The severity code
	 * @param	action	(in) The action code
	 */
	public XtractException(String msg, int severity, int action) {

		// The field initializers are overwritten here. Any int is accepted for either code, with
		// no range check.
		super(msg);

		// Assign instance variables.
		m_severity = severity;
		m_action = action;

	}

	// End Constructor XtractException

	/**
	 * Returns a value that should be passed to a catching entity to trigger the
	 * action taken on the exception.
	 *
	 * @return	The numeric code for the action.
	 */
	public int getAction() {
		return m_action;
	}

	/**
	 * Returns a numeric indication of the severity of this exception.
	 *
	 * @return	The numeric code for the severity.
	 */
	public int getSeverity() {
		return m_severity;
	}

	/**
	 * Assign a new value to the "action" value.
	 */
	public void setAction(int level) {
		// Callers may change the action after construction, e.g. to downgrade to OK_TO_CONTINUE
		// before rethrowing.
		m_action = level;
	}

	// End method setAction

	/**
	 * Assign a new value to the "severity" value.
	 */
	public void setSeverity(int level) {
		m_severity = level;
	}

	// End method setSeverity

} // End class XtractException
