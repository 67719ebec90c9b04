/*
 * A named, locale-aware output target with init and destroy steps that writes LogMessages.
 */
package com.tellabex.common.util.logging;

import java.util.Locale;

public interface LogWriter
{
	void setLocale(Locale locale);
	void setLocale(String language, String country);

	void init() throws LogException;
	void destroy() throws LogException;

	String getName();
	Locale getLocale();

	boolean write(LogMessage message);
}
