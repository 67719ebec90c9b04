/*
 * Sends performance-monitoring messages for the current application: click logs through
 * PMMsgLogClick, and named events or statistics through PMMsgAppServer. Each send first looks up
 * the current app and its manager, and silently skips sending when either is missing. The bean
 * properties are used only by the no-argument sendLogClick; the other overloads take their values
 * as arguments.
 */
package com.tellabex.beans;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.perfmon.PMMsgAppServer;
import TorreNo.perfmon.PMMsgLogClick;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InstrumentationBean
	implements Serializable, IPMConstants
{
	// data members
	protected transient SaApp m_app = null;
	/**
	 * Both transient references are refreshed by resetAppAndManager before every use, so their
	 * state after deserialization never matters.
	 */
	protected transient IPMManager m_manager = null;

	protected String m_user = null;
	protected String m_actName = null;
	protected String m_actType = null;
	protected String m_pageName = null;
	protected String m_msgDesc = null;

	// accessors
	public String getActivatorName()
	{
		return m_actName;
	}

	public String getActivatorType()
	{
		return m_actType;
	}

	/**
	 * Returns null when there is no app or manager, or when the "ClickEvent" state is off; callers
	 * report null as false.
	 */
	protected synchronized PMMsgLogClick getLogClickMsg(String messageDesc)
	{
		PMMsgLogClick msg = null;

		resetAppAndManager();

		// if monitoring is on and click events are enabled
		if ((m_app != null) && (m_manager != null))
		{
			if (m_manager.getState("ClickEvent"))
			{
				msg = new PMMsgLogClick(m_manager, m_app, messageDesc);
			}
		}

		return msg;
	}

	public String getMessageDesc()
	{
		return m_msgDesc;
	}

	public String getPageName()
	{
		return m_pageName;
	}

	public String getUser()
	{
		return m_user;
	}

	private void resetAppAndManager()
	{
		// Clearing first keeps a failed lookup from leaving a manager from an earlier call.
		m_app = null;
		m_manager = null;

		m_app = SaAppLookup.SaGetCurrentApp();

		if (m_app != null)
			m_manager = m_app.getPMManager();
	}

	// public methods
	public void sendEvent(String name, String detail)
	{
		resetAppAndManager();

		// short circuit if monitoring turned off
		if (m_manager == null)
			return;

		// Events are created with 1 where sendStat uses 0, and they are not gated by any manager
		// state.
		PMMsgAppServer msg =
			new PMMsgAppServer(m_manager, name, 1, m_app);

		msg.setAttr("Details", detail); 

		msg.start();
		msg.end();
	}

	public boolean sendLogClick()
	{
		boolean rc = false;

		// A null description is stored back as an empty string, so it stays non-null for later
		// calls.
		if (m_msgDesc == null)
			m_msgDesc = "";

		rc = sendLogClick(m_user,
						  m_actName,
						  m_actType,
						  m_pageName,
						  m_msgDesc);

		return rc;
	}

	public boolean sendLogClick(String messageDesc)
	{
		boolean rc = false;
		PMMsgLogClick msg = getLogClickMsg(messageDesc);
		if (msg != null)
		{
			msg.start();
			msg.end();
			rc = true;
		}

		return rc;
	}

	public boolean sendLogClick(String user,
							    String actName,
							    String actType,
							    String pageName,
							    String messageDesc)
	{
		boolean rc = false;
		PMMsgLogClick msg = getLogClickMsg(messageDesc);
		if (msg != null)
		{
			msg.setUser(user);
			msg.setActivatorName(actName);
			msg.setActivatorType(actType);
			msg.setPageName(pageName);

			msg.start();
			msg.end();
			rc = true;
		}

		return rc;
	}

	public void sendStat(String name, double value)
	{
		resetAppAndManager();

		// short circuit if monitoring turned off
		if (m_manager == null)
			return;

		// Each statistic is sent only while the manager's state for its own name is on.
		if (!m_manager.getState(name))
			return;

		PMMsgAppServer msg =
			new PMMsgAppServer(m_manager, name, 0, m_app);

		// The double is sent as text, e.g. 2.5 becomes "2.5".
		msg.setAttr("Value", Double.toString(value)); 

		msg.start();
		msg.end();
	}

	// property setters
	public void setActivatorName(String actName)
	{
		m_actName = actName;
	}

	public void setActivatorType(String actType)
	{
		m_actType = actType;
	}

	public void setMessageDesc(String msgDesc)
	{
		m_msgDesc = msgDesc;
	}

	public void setPageName(String pageName)
	{
		m_pageName = pageName;
	}

	public void setUser(String user)
	{
		m_user = user;
	}
}
