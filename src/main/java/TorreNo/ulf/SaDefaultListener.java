/*
 * Minimal listener that only stores its properties and engine. listen and stopListening return
 * true at once, and SaEmailListener overrides them to do real work.
 */
package TorreNo.ulf;

import java.util.Properties;

public class SaDefaultListener 
	implements SaIListener
{
	protected Properties m_props;
	protected SaIListenerEngine m_engine;
	
	public Properties getProperties()
	{
		return m_props;
	}
	
	public String[][] getPropertyInfo()
	{
		return null;
	}
	
	public boolean initialize(Properties props)
	{
		m_props=props;
		return true;
	}
	
	/**
	 * Returns immediately with true, so there is no loop for stopListening to end.
	 */
	public boolean listen()
	{
		return true;
	}
	
	public void setListenerEngine(SaIListenerEngine engine)
	{
		m_engine=engine;
	}
	
	/**
	 * Misspelled alias of setListenerEngine.
	 */
	public void setListernerEngine(SaIListenerEngine engine)
	{
		setListenerEngine(engine);
	}
	
	public boolean stopListening()
	{
		return true;
	}
	
}
