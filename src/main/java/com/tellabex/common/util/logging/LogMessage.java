/*
 * Describes one log entry: optional key and base name, named or positional values, optional
 * Throwable, level, format and channel, with log() to emit it.
 */
package com.tellabex.common.util.logging;

import java.util.Iterator;

public interface LogMessage
	extends LogConstants
{
	public boolean hasKey();
	public String getKey();
	/**
	 * The key can be set from an int or a String but is read back only as a String.
	 */
	public void setKey(int key);
	public void setKey(String key);
	
	public boolean hasBaseName();
	public String getBaseName();
	public void setBaseName(String baseName);
	
	public void addValue(Object value);
	public int getValueCount();
	public Object getValue(String name);
	public void setValue(String name, Object value);
	public void removeValue(String name);
	public boolean hasValue(String name);
	public Iterator getValueNames();
	public Object[] getArguments();
	
	public boolean hasThrowable();
	public void setThrowable(Throwable t);
	public Throwable getThrowable();
	public int getLevel();

	public String getFormat();
	public LogChannel getChannel();
	public void log();
}
