/*
 * Output sink that prints the document to standard error and reports success. Document and headers
 * are left unmodified, since both getModified getters return null.
 */
package TorreNo.ulf;

import java.util.Properties;

public class SaDefaultOutputObject 
	implements SaIOutputObject
{
	protected Properties m_props;
	protected SaIRequestHandler m_reqHandler;
	
	public boolean doneRequest()
	{
		m_props=null;
		m_reqHandler=null;
		return true;
	}
	
	public String[] getModifiedHeaders()
	{
		return null;
	}
	
	public String getModifiedOutputDoc()
	{
		return null;
	}
	
	public Properties getProperties()
	{
		return m_props;
	}
	
	public String[][] getPropertyInfo()
	{
		return null;
	}
	
	/**
	 * Headers are ignored. Because this always returns true, a caller that retries on false calls
	 * it only once.
	 */
	public boolean handleOutput(String output,String[] headers)
	{
		System.err.println(output);
		return true;
	}
	
	public boolean initialize(Properties props)
	{
		m_props=props;
		return true;
	}
	
	public void setRequestHandler(SaIRequestHandler handler)
	{
		m_reqHandler=handler;
	}
	
}
