/*
 * Holds a severity level with either a message or an exception, never both, since each
 * two-argument constructor sets only one and leaves the other null; there are no setters.
 */
package com.tellabex.util;

import java.io.Serializable;

public class SaResult	implements Serializable
{
	
	/** Shared successful result. */
	public static final SaResult SuccessResult = new SaResult();

	// Message levels
	public static final int SUCCESS = 0;
	/**
	 * Levels run from 0 to 3 in rising severity; the constructors store any int unchecked, and
	 * each is* test then returns false for values outside 0 to 3.
	 */
	public static final int INFORMATION = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;

	private Exception m_exception;
	private String m_message;
	private int m_result;
/**
 * Uses a null message.
 * Defaults to SUCCESS.
 */
public SaResult()
{
	// The cast selects the String constructor, since a bare null would be ambiguous.
	this((String) null);
}
public SaResult(Exception exception, int result)
{
	super();

	m_exception = exception;
	m_result = result;
}
/**
 * Defaults to SUCCESS.
 */
public SaResult(String message)
{
	this(message, SUCCESS);
}
public SaResult(String message, int result)
{
	super();

	m_message = message;
	m_result = result;
}
public Exception getException()
{
	return m_exception;
}
public int getLevel()
{
	return m_result;
}
public String getMessage()
{
	return m_message;
}
public boolean isError()
{
	return (m_result == ERROR);
}
public boolean isInformation()
{
	return (m_result == INFORMATION);
}
public boolean isSuccessful()
{
	return (m_result == SUCCESS);
}
public boolean isWarning()
{
	return (m_result == WARNING);
}
}
