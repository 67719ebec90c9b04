/*
 * Holds one request's input document, argument and environment tables, and an opaque context
 * object, handing each back unchanged through its getter. doneRequest clears all of it, including
 * properties and handler, so one instance can serve the next request.
 */
package TorreNo.ulf;

import TorreNo.SaHashtable;

import java.util.Properties;

public class SaDefaultInputObject 
	implements SaIInputObject
{
	protected Properties m_props;
	protected SaIRequestHandler m_reqHandler;
	
	protected String m_doc;
	protected SaHashtable m_args;
	protected SaHashtable m_env;
	protected Object m_context;
	
	/**
	 * Nulls every field and always returns true. After this, every getter returns null until
	 * initialize and the setters run again.
	 */
	public boolean doneRequest()
	{
		m_doc=null;
		m_env=null;
		m_args=null;
		m_reqHandler=null;
		m_props=null;
		m_context=null;
		
		return true;
	}
	
	public SaHashtable getArgs()
	{
		return m_args;
	}
	
	public Object getContextObject()
	{
		return m_context;
	}
	
	public SaHashtable getEnv()
	{
		return m_env;
	}
	
	public String getInputDoc()
	{
		return m_doc;
	}
	
	public Properties getProperties()
	{
		return m_props;
	}
	
	/**
	 * No configurable properties are described, so the answer is null.
	 */
	public String[][] getPropertyInfo()
	{
		return null;
	}
	
	public boolean initialize(Properties props)
	{
		m_props=props;
		return true;
	}
	
	public void setArgs(SaHashtable args)
	{
		m_args=args;
	}
	
	public void setContextObject(Object context)
	{
		m_context=context;
	}
	
	public void setEnv(SaHashtable env)
	{
		m_env=env;
	}
	
	public void setInputDoc(String doc)
	{
		m_doc=doc;
	}
	
	public void setRequestHandler(SaIRequestHandler handler)
	{
		m_reqHandler=handler;
	}
	
}
