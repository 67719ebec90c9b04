package com.tellabex.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Represents a message identified by a localized string resource id and a list 
 * of 0 or more parameters. This object can be used as a 
 * {@link java.text.MessageFormat}-style resource string that can be 
 * inserted into a log file without causing the string resource lookup to occur 
 * until it is sent to an output channel (i.e. file, console) that requires a 
 * <code>String</code> object. This allows logging calls to occur with minimal 
 * performance impact - ignoring the initialization and registration of local 
 * copies of the <code>ResourceBundle</code>s instances that will be used to 
 * retrieve the string resources.
 */
public class ResourceMessage implements Serializable {

	/**
	 * Per-locale cache of formatted text, keyed by Locale. It is created on the first toString
	 * call and guarded by the lock on this object. It is serialized with the message, so cached
	 * strings travel with it.
	 */
	protected HashMap m_messageCache = null;

	protected String m_bundleName = null;

	protected String m_messageId = null;

	/**
	 * Stays null when a constructor without parameters is used. The null is handed to
	 * ResourceManager unchanged.
	 */
	protected Object[] m_paramArray = null;


	/**
	 * Constructor that associates a resource id in the resource bundle identified
	 * by <code>bundleName</code> with this object.
	 * 
	 * @param bundleName The fully qualified name of the bundle (i.e. class)
	 * @param messageId The id of the resource (in string resource file)
	 */
	public ResourceMessage(String bundleName, int messageId) {
		// The int id becomes its decimal text, so id 42 and the string "42" name the same
		// resource. Every int-id constructor below follows this rule.
		this(bundleName, Integer.toString(messageId));
	}


	/**
	 * Each int-id overload delegates to the String-id constructor with the same number of
	 * parameters. Ten parameters is the most any constructor takes.
	 */
	public ResourceMessage(String bundleName, int messageId, Object param) {
		this(bundleName, Integer.toString(messageId), param);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1) {
		this(bundleName, Integer.toString(messageId), param0, param1);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2) {
		this(bundleName, Integer.toString(messageId), param0, param1, param2);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3) {
		this(bundleName, Integer.toString(messageId), param0, param1, param2, param3);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4,
			param5);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4,
			param5,
			param6);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4,
			param5,
			param6,
			param7);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7,
		Object param8) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4,
			param5,
			param6,
			param7,
			param8);
	}


	public ResourceMessage(
		String bundleName,
		int messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7,
		Object param8,
		Object param9) {
		this(
			bundleName,
			Integer.toString(messageId),
			param0,
			param1,
			param2,
			param3,
			param4,
			param5,
			param6,
			param7,
			param8,
			param9);
	}


	/**
	 * Constructor that associates a resource id in the resource bundle identified
	 * by <code>bundleName</code> with this object.
	 * 
	 * @param bundleName The fully qualified name of the bundle (i.e. class)
	 * @param messageId The id of the resource (in string resource file)
	 */
	public ResourceMessage(String bundleName, String messageId) {

		m_bundleName = bundleName;
		m_messageId = messageId;

	}


	public ResourceMessage(String bundleName, String messageId, Object param) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		// Parameters are held by reference, not copied. They are formatted only when toString
		// first runs for a locale, so a mutable parameter shows whatever state it has at that
		// moment.
		m_paramArray = new Object[] { param };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray = new Object[] { param0, param1 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray = new Object[] { param0, param1, param2 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray = new Object[] { param0, param1, param2, param3 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray = new Object[] { param0, param1, param2, param3, param4 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray =
			new Object[] { param0, param1, param2, param3, param4, param5 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray =
			new Object[] {
				param0,
				param1,
				param2,
				param3,
				param4,
				param5,
				param6 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray =
			new Object[] {
				param0,
				param1,
				param2,
				param3,
				param4,
				param5,
				param6,
				param7 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7,
		Object param8) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray =
			new Object[] {
				param0,
				param1,
				param2,
				param3,
				param4,
				param5,
				param6,
				param7,
				param8 };

	}


	public ResourceMessage(
		String bundleName,
		String messageId,
		Object param0,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7,
		Object param8,
		Object param9) {

		m_bundleName = bundleName;
		m_messageId = messageId;
		m_paramArray =
			new Object[] {
				param0,
				param1,
				param2,
				param3,
				param4,
				param5,
				param6,
				param7,
				param8,
				param9 };

	}


	/**
	 * Uses the JVM default locale at call time. If the default changes later, the result is a
	 * separate cache entry, not the earlier text.
	 */
	public String toString() {
		return this.toString(Locale.getDefault());
	}


	public String toString(Locale locale) {

		String message = null;

		// The lock covers both the lazy map creation and the get-then-put, because a plain HashMap
		// must not be used from several threads at once.
		synchronized (this) {

			if (m_messageCache == null) {
				m_messageCache = new HashMap();
			}
			// Each locale is formatted at most once while its result is non-null. For example,
			// calls for French, then English, then French again do two lookups.
			message = (String) m_messageCache.get(locale);
			if (message == null) {
				// If formatting yields null, the missing-resource text is used instead.
				message = ResourceManager.formatString(m_bundleName, locale, m_messageId, m_paramArray);
				if (message == null) {
					message = ResourceManager.getMissingResourceString(m_bundleName, locale, m_messageId,	m_paramArray);
				}
				// A null result is not cached, so the lookup is retried on the next call, and this
				// method can return null.
				if (message != null) {
					m_messageCache.put(locale, message);
				}
			}
		}

		return message;
	}

}
