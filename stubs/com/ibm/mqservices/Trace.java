/*
 * Stand-in for IBM's MQ services class com.ibm.mqservices.Trace (not served by any
 * registry): the trace switches the bindings call, printing to the trace stream
 * (stderr by default) only when tracing is on.
 */
package com.ibm.mqservices;

import java.io.PrintWriter;

public class Trace
{
	private static boolean tracing = false;
	private static boolean methodTracing = false;
	private static int traceLevel = 0;
	private static PrintWriter traceStream = new PrintWriter(System.err, true);

	public static void setTraceLevel(int level)
	{
		traceLevel = level;
	}

	public static void setTraceStream(PrintWriter stream)
	{
		traceStream = stream;
	}

	public static void turnTracingOn()
	{
		tracing = true;
	}

	public static void turnTracingOff()
	{
		tracing = false;
	}

	public static void turnMethodTracingOn()
	{
		methodTracing = true;
	}

	public static void turnMethodTracingOff()
	{
		methodTracing = false;
	}

	/** Traces entry to method of source (an object or a class name). */
	public static void entry(Object source, String method)
	{
		if (tracing && methodTracing)
			print(source, "entry " + method);
	}

	public static void exit(Object source, String method)
	{
		if (tracing && methodTracing)
			print(source, "exit " + method);
	}

	/** Prints text when tracing is on and level is within the trace level. */
	public static void trace(int level, Object source, String text)
	{
		if (tracing && level <= traceLevel)
			print(source, text);
	}

	private static void print(Object source, String text)
	{
		String name = (source instanceof String) ? (String) source : source.getClass().getName();
		traceStream.println(name + ": " + text);
		traceStream.flush();
	}
}
