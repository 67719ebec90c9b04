package com.tellabex.perfmon;

/**
 * A Toolkit for creating platform-specific objects for the
 * performance monitor.  The toolkit class is chosen from the
 * os.name system property; PMDefaultToolkit is used when no
 * platform-specific toolkit exists.
 *
 */
public abstract class PMOSToolkit implements IPMConstants
{
  /**
   * Issue this when we need a new SysStats object.  The
   * specific subclasses will do OS-specific stuff.
   *
   * @param mgr for the system statistics object
   * @return the system statistics object
   */
  public abstract PMSysStats createSysStats(IPMManager mgr);

  private static PMOSToolkit m_toolkit = null;

  /**
   * Built once. Non-alphanumeric characters in os.name become underscores, so "Windows NT" looks
   * up PMWindows_NTToolkit. That class needs a public no-argument constructor. An unknown name
   * falls back to PMDefaultToolkit. A class that cannot be instantiated leaves null, so later
   * calls retry and callers must handle null.
   */
  public static PMOSToolkit getToolkit()
  {
    if (m_toolkit == null) 
    { 
      synchronized (PMOSToolkit.class) 
      { 
	if (m_toolkit == null) 
	{
	  StringBuffer osName = new StringBuffer(System.getProperty("os.name"));

	  for (int i=0,len=osName.length();i<len;++i)
	  {
	    if (!Character.isLetterOrDigit(osName.charAt(i)))
	      osName.setCharAt(i,'_');
	  }

	    try
	    {
	      Class fact = Class.forName("com.tellabex.perfmon.PM"+osName.toString()+"Toolkit");
	      m_toolkit = (PMOSToolkit)fact.newInstance();
	    }
	    catch (ClassNotFoundException e)
	    {
	      m_toolkit = new PMDefaultToolkit();
	    }
	    catch (InstantiationException e)
	    {
	      m_toolkit = null;
	    }
	    catch (IllegalAccessException e)
	    {
	      m_toolkit = null;
	    }
	}
      }
    }
    return m_toolkit;
  }
}
