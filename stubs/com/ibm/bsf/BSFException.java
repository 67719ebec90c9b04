/*
 * Stand-in for IBM's Bean Scripting Framework (com.ibm.bsf.BSFException): the
 * exception the engines and utilities throw, with a reason code and the cause.
 */
package com.ibm.bsf;

public class BSFException extends Exception
{
	public static final int REASON_OTHER_ERROR = 500;

	private int reason;
	private Throwable targetThrowable;

	public BSFException(int reason, String message, Throwable targetThrowable)
	{
		super(message, targetThrowable);
		this.reason = reason;
		this.targetThrowable = targetThrowable;
	}

	public int getReason()
	{
		return reason;
	}

	public Throwable getTargetException()
	{
		return targetThrowable;
	}
}
