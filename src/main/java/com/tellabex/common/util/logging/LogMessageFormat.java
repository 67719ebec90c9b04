/*
 * Turns a LogMessage into text, in its own settable locale or one given per call.
 */
package com.tellabex.common.util.logging;

import java.util.Locale;

public interface LogMessageFormat
{
	public Locale getLocale();

	public void setLocale(Locale locale);
	public void setLocale(String language, String country);

	public abstract String format(LogMessage message);
	public abstract String format(LogMessage message, Locale locale);
}
