// Stand-in for the old Arjuna class com.arjuna.ArjunaCommon.Common.DebugController (not served by
// any registry). The debug levels are handed on to the JDK logger of the "com.arjuna" names, which
// Narayana's logging writes to.
package com.arjuna.ArjunaCommon.Common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DebugController
{
	private static final DebugController m_controller = new DebugController();
	private static final Logger m_logger = Logger.getLogger("com.arjuna");

	private long m_debugLevel;
	/**
	 * Only stored; unlike Arjuna's controller, nothing here filters output by visibility or
	 * facility code.
	 */
	private long m_visibilityLevel;
	private long m_facilityCode;

	public static DebugController controller()
	{
		return m_controller;
	}

	public static boolean enabled()
	{
		return m_logger.isLoggable(Level.FINEST);
	}

	public void setDebugLevel(long level)
	{
		m_debugLevel = level;
		m_logger.setLevel((level == 0) ? Level.INFO : Level.FINEST);
	}

	public void setVisibilityLevel(long level)
	{
		m_visibilityLevel = level;
	}

	public void setFacilityCode(long code)
	{
		m_facilityCode = code;
	}
}
