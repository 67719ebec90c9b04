/*
 * Runs one request through a server bean. initialize must come first: it obtains the bean from
 * getFromPool, falling back to a new one, and setEnv, setArgs and setInputDoc do nothing until a
 * bean exists. executeRequest applies the lbb, passThrough, urlSpec, document type and action
 * settings, registers itself as the bean's listener and services the request. The bean's output
 * then arrives through contentAvailable and is read back with getOutputDoc and getHeaders.
 * doneRequest releases the bean via returnToPool and drops the per-request tables and document.
 */
package TorreNo.ulf;

import TorreNo.SaDebug;
import TorreNo.SaHashtable;
import TorreNo.SaServerBean;
import TorreNo.SaServerBeanEvent;
import TorreNo.SaServerBeanListener;
import TorreNo.SaXmlApp;

import java.util.Properties;

public class SaDefaultRequestExecutor 
	implements SaIRequestExecutor, SaServerBeanListener 
{
	/**
	 * Last content delivered by the bean through contentAvailable; reset to null by initialize.
	 */
	protected String m_outputDoc;
	protected boolean m_inRetryLoop;
	
	protected SaServerBean m_bean;
	
	protected Properties m_props;
	
	protected SaIRequestHandler m_reqHandler;
	
	protected SaHashtable m_args;
	protected SaHashtable m_env;
	protected String m_doc;
	
	/**
	 * Pass-through flag, set only in executeRequest and not reset by initialize or doneRequest.
	 */
	protected boolean m_noexec;
	
	public static final String SA_XML_TYPE = SaXmlApp.SA_XML_TYPE;
	public static final String SA_XML_ACTION = SaXmlApp.SA_XML_ACTION;
	
	public static final String LBB = new String("lbb");
	public static final String URL_SPEC=new String("urlSpec");
	public static final String PASS_THROUGH=new String("passThrough");
	
	/**
	 * handleOutput runs before the content is stored, so an override still sees the previous
	 * m_outputDoc.
	 */
	public void contentAvailable(SaServerBeanEvent ev)
	{
		if (ev == null)
		{
			SaDebug.log("ERROR: ServerBeanListener: null event recieved!"); 
			return;
		}
		
		String beanContent=ev.getContents();
		handleOutput(beanContent);
		m_outputDoc=beanContent;
		
	}
	
	public boolean doneRequest()
	{
		if (m_bean != null)
			returnToPool();
		
		m_args=null;
		m_env=null;
		m_doc=null;
		return true;
	}
	
	/**
	 * Returns false only when there is no bean; otherwise true. This holds even if reading the
	 * properties failed, because exceptions in that block are swallowed and servicing still
	 * proceeds.
	 */
	public boolean executeRequest()
	{
		if(m_bean==null)
			return false;
		
		if (m_props != null)
		{
			try
			{
				Object vl=null;
				
				String lbb = m_props.getProperty(LBB);
				if (lbb != null)
				{
					// Any value beginning with t or T counts as true, for example "True" or "tx".
					// Anything else, including "yes", sets false.
					if( lbb.startsWith("t") || lbb.startsWith("T"))
						m_bean.setLBB(true);
					else	
						m_bean.setLBB(false);
				}
				
				lbb=m_props.getProperty(PASS_THROUGH);
				if( (lbb!=null) && (lbb.startsWith("t") || lbb.startsWith("T")) )
					m_noexec=true;
					
				// In pass-through mode the bean is never serviced, and getOutputDoc returns the
				// input document instead.
				if(m_noexec)
					return true;
				
				// url spec: PATH_INFO from env first, else the urlSpec property
				
				vl=null;
				// PATH_INFO from the environment wins over the urlSpec property. A non-String
				// PATH_INFO is ignored and does not fall back to the property.
				if(m_env!=null)
					vl=m_env.get("PATH_INFO");
				
				if(vl==null)
				{
					String nvl=null;
					nvl=m_props.getProperty(URL_SPEC);
					if(nvl!=null)
						m_bean.setUrlSpec(nvl);
				}
				else if(vl instanceof String)
					m_bean.setUrlSpec((String)vl);
				
				
				vl=null;
				if(m_args!=null)
					vl=m_args.get(SaXmlApp.SA_XML_TYPE);
				
				// Type and action follow the same precedence: request args first, then properties.
				if(vl==null)
				{
					String nvl=null;
					nvl=m_props.getProperty(SaXmlApp.SA_XML_TYPE);
					if(nvl!=null)
						m_bean.SaSetDocType(nvl);
				}
				else if(vl instanceof String)
					m_bean.SaSetDocType((String)vl);
				
				
				vl=null;
				if(m_args!=null)
					vl=m_args.get(SaXmlApp.SA_XML_ACTION);
				
				if(vl==null)
				{
					String nvl=null;
					nvl=m_props.getProperty(SaXmlApp.SA_XML_ACTION);
					if(nvl!=null)
						m_bean.SaSetDocMethod(nvl);
				}
				else if(vl instanceof String)
					m_bean.SaSetDocMethod((String)vl);
				
			}
			catch(Exception e)
			{
			}
		}
		
		// Registering before serviceRequest is what lets contentAvailable receive the bean's
		// output.
		m_bean.addSaServerBeanListener(this);
		m_bean.setPost(true);
		
		m_bean.serviceRequest();
		return true;
	}
	
	/**
	 * Called to get a server bean object. Default implementation
	 * simply creates a new server bean each time. You may override
	 * this method to implement something smarter (like object pooling).
	 * 
	 * @return a server new/recycled server bean object
	 */
	
	protected SaServerBean getFromPool()
	{
		return new SaServerBean();
	}
	
	/**
	 * The headers returned by the server bean.
	 * @return headers returned, null if there is no bean or in pass-through mode.
	 */
	
	public String[] getHeaders()
	{
		if(m_bean == null)
			return null;
		
		if(m_noexec == true)
			return null;

		return m_bean.SaGetReturnedHeaders();
	}
	
	public String getOutputDoc()
	{
		String retDoc=null;
		
		if(m_noexec==true)
			retDoc=m_doc;
		else
			retDoc=m_outputDoc;
		
		return retDoc;
	}
	
	public Properties getProperties()
	{
		return m_props;
	}
	
	/**
	 * Each row holds the name, description, Java type, default, allowed values and a final null
	 * column.
	 */
	public String[][] getPropertyInfo()
	{
		String[][] info={
			{LBB,"Runs app server in process(false) or with an LBB(true)","java.lang.Boolean","false",SaUlfUtils.TRUE_FALSE,null},
			{URL_SPEC,"Specifies the app server that will process request(example entry-> /state.class )","java.lang.String",null,null,null},
			{PASS_THROUGH,"prevents request from being executed, input copied to output (true)","java.lang.Boolean","false",
				SaUlfUtils.TRUE_FALSE,null},
			{SA_XML_TYPE,"Specifies what document type to treat input as. If not, determined from doc","java.lang.String",null,null,null},
			{SA_XML_ACTION,"Specifies what action to perform on doc. If not, determined from doc or default action.",
				"java.lang.String",null,null,null},			
		};
		
		return info;
	}
	
	/**
	 * Called with the server bean's output content.
	 *
	 * @param output - output string
	 */
	
	public void handleOutput(String output)
	{
		// do nothing for now..
	}
	
	protected boolean initFromProps()
	{
		// default implementation does nothing 
		// subclasses are free to do whatever.
		return true;
	}
	
	/**
	 * Resets output and retry state and acquires a fresh bean. It must run before the setters,
	 * which return early while m_bean is null.
	 */
	public boolean initialize(Properties props)
	{
		m_props=props;
		m_outputDoc=null;
		m_inRetryLoop=false;
		
		m_bean = getFromPool();
		
		if(m_bean==null)
			m_bean=new SaServerBean();
		
		initFromProps();
		
		return true;
	}
	
	/**
	 * With m_bean cleared, getHeaders returns null, later setters are skipped, and executeRequest
	 * returns false until initialize runs again.
	 */
	protected boolean returnToPool()
	{
		m_bean=null; // subclasses may return the bean to a real pool
		return true;
	}
	
	public void setArgs(SaHashtable args)
	{
		if(m_bean==null)
			return;
		
		m_args=args;
		m_bean.setArgs(args);
	}
	
	public void setEnv(SaHashtable env)
	{
		if(m_bean==null)
			return;
		
		m_env=env;
		m_bean.setEnvs(env);
	}
	
	public void setInputDoc(String doc)
	{
		if(m_bean==null)
			return;
		
		m_doc=doc;
		m_bean.SaSetDocContents(doc);
	}
	
	public void setRequestHandler(SaIRequestHandler handler)
	{
		m_reqHandler=handler;
	}
	
}
