package TorreNo.ulf;

import TorreNo.SaDebug;
import TorreNo.SaHashtable;
import TorreNo.SaThreadPool;
import TorreNo.threads.SaThreadPoolManager;

import java.util.Properties;

/**
 * Drives one request. It builds the input, executor and output objects from the property sets,
 * then runs input, execution and each output in turn. The event listener is called between stages.
 */
public class SaDefaultRequestHandler 
		implements SaIRequestHandler
{
	protected Properties m_props;
	protected boolean m_synchronous;
	
	protected SaIListener m_listener;
	protected SaIRequestExecutor m_re;
	protected SaIInputObject m_input;
	protected SaIOutputObject[] m_outputs;
	protected boolean m_status;
	
	protected SaIRequestHandlerEventListener m_eventListener;
	protected SaIRequestHandlerEvent m_eventHandler;
	
	protected Object m_context;
	protected SaHashtable m_env;
	protected SaHashtable m_args;
	protected String m_doc;
	protected Properties[] m_allProps;
	
	protected SaIListenerEngine m_engine;
	
	/**
	 * Helper method to invoke output object's handle output
	 * method, with retry capability
	 * 
	 * Retry parameters are fetched (if available) from the output object and the 
	 * output object is called till it returns a true, or the retry count is exhausted
	 * 
	 * @param output The output object instance to invoke
	 * @param docStr The output document
	 * @param headers http response headers
	 * @return The success status of the doOutput
	 */

	protected boolean doOutput(SaIOutputObject output,String docStr,String[] headers)
	{
		// The default is one attempt with no pause. Retry settings come from the object if it is
		// retryable, otherwise from its properties when forceRetry is set.
		int attemptCount=1;
		long retryPause=0;
		
		if (output instanceof SaIRetryable)
		{
			SaDebug.log(this,"doOutput: found retryable... ");
			SaIRetryable retryable = (SaIRetryable) output;
			if(retryable.canRetry())
			{
				// getMaxRetryCount counts retries only; for example, 3 retries give 4 attempts.
				attemptCount=1+retryable.getMaxRetryCount(); 	// first attempt plus the retries
				retryPause=retryable.getInitialRetryPause();
			}
		}
		else
		{
			SaRetryPropertySupport retryable = new SaRetryPropertySupport();
			retryable.init(output.getProperties());
			if (retryable.forceRetry())
			{
				SaDebug.log(this,"doOutput: found forceRetry... ");
				attemptCount=1+retryable.getMaxRetryCount();
				retryPause=retryable.getInitialRetryPause();
			}
		}
		
		return doOutput(output,docStr,headers,attemptCount,retryPause);
		
	}
	
	/**
	 * Helper method to invoke output object's handle output
	 * method, with retry capability
	 * 
	 * The output object is called until its return status is a true or the attempt
	 * count is exhausted. initialPauseMillis affects the number of milliseconds
	 * of the pause that is inserted in-between two successive calls of handleOutput().
	 * 
	 * If the return status is a false, the thread pauses for the current pause
	 * length and then calls the output object's handleOutput method again.
	 * After each pause the pause length is doubled.
	 * 
	 * @param output The output object instance to invoke
	 * @param docStr The output document
	 * @param headers http response headers
	 * @param maxAttempts The maximum number of calls to handleOutput
	 * @param initialPauseMillis The initial pause
	 * @return The success status of the doOutput
	 */

	protected boolean doOutput(SaIOutputObject output,String docStr,String[] headers,int maxAttempts,long initialPauseMillis)
	{
		boolean outputStatus=false;
		int attemptCount=0;
		long pauseLength=initialPauseMillis;
		
		// Checked up front because the do-while would otherwise call handleOutput once even when
		// zero attempts are asked for.
		if (maxAttempts <= 0)		throw new IllegalArgumentException("doOutput: Maximum Retry Count is <= 0! Check your configuration.");
		if (initialPauseMillis < 0)	throw new IllegalArgumentException("doOutput: Initial retry pause < 0! Check your configuration.");
	
		do
		{
			outputStatus=output.handleOutput(docStr,headers);
			attemptCount++;
			// There is no sleep after the last attempt. With 4 attempts and a 100 ms initial
			// pause, the waits are 100, 200 and 400 ms.
			boolean doRetry = (attemptCount < maxAttempts && !outputStatus);
			if (doRetry)
			{
				try{ Thread.sleep(pauseLength); }
				catch (InterruptedException ie){ SaDebug.log(this,"doOutput",ie); }
				pauseLength+=pauseLength;
			}
		}
		while (attemptCount < maxAttempts && outputStatus==false);
		
		return outputStatus;
	}
	
	/**
	 * Entry point for the pool thread in asynchronous mode.
	 */
	public void execute(Thread t)
	{
		m_status=processExt();
		if (m_eventHandler != null)
			m_eventHandler.doneRequest(m_status,this);
	}
	
	public SaIInputObject getInputObject()
	{
		return m_input;
	}
	
	public SaIListener getListener()
	{
		return m_listener;
	}
	
	public SaIOutputObject[] getOutputObjects()
	{
		return m_outputs;
	}
	
	public Properties getProperties()
	{
		return m_props;
	}
	
	public String[][] getPropertyInfo()
	{
		return null;
	}
	
	public SaIRequestExecutor getRequestExecutor()
	{
		return m_re;
	}
	
	public SaIRequestHandlerEvent getRequestHandlerEventListener()
	{
		if (m_eventListener != null)
			return m_eventListener;
		return m_eventHandler;
	}
	
	public boolean initialize(Properties props)
	{
		return true;
	}
	
	public boolean process(String docString,
						   SaHashtable env,
						   SaHashtable args,
						   SaIListener listener,
						   SaIRequestHandlerEvent event,
						   Object context,
						   Properties[] allProps,
						   SaIListenerEngine listenerEngine)
	{
		m_allProps=allProps;
		m_args=args;
		m_context=context;
		m_env=env;
		m_listener=listener;
		m_doc=docString;
		
		m_eventHandler = event;
		if (event instanceof SaIRequestHandlerEventListener)
			m_eventListener = (SaIRequestHandlerEventListener) event;
		
		m_engine = listenerEngine;
		
		// Asynchronous mode returns true at once. The real status reaches only the event handler's
		// doneRequest.
		if(m_synchronous == false)
		{
			SaThreadPool pool = null;
			
			if (m_engine != null)
				pool = m_engine.getThreadPool();
			
			// Falls back to the global pool when the engine provides none.
			if(pool == null)
				pool = SaThreadPoolManager.getGlobalThreadPool();
			pool.execute(this);
			
			return true;
		}
		
		// synchronous processing -
		// we don't use executor thread in this case...
		
		m_status=processExt();
		if (m_eventHandler != null)
			m_eventHandler.doneRequest(m_status,this);
		return m_status;
	}
	
	public boolean processExt()
	{
		boolean eret=true;
		
		if (m_listener == null)
			return false;
		if (m_allProps == null)
			return false;
		
		Object ob=null;
		int len=m_allProps.length;
		// Index 1 holds the input object's properties, 3 the executor's, and 4 onward one set per
		// output object. Indexes 0 and 2 are not read here.
		if(len < 4)
			return false;
		
		// create and init input object
		
		m_input=null;
		ob=SaListenerEngine.getObjectFromProperties(m_allProps[1]);
		// A configured object of the wrong type fails the request. When none is configured, the
		// default class is used.
		if((ob != null) && (ob instanceof SaIInputObject)==false)
			return false;
		else if(ob==null)
			m_input=new SaDefaultInputObject();
		else
			m_input=(SaIInputObject)ob;
		
		// create and init executor
		
		m_re=null;
		ob=SaListenerEngine.getObjectFromProperties(m_allProps[3]);
		if((ob != null) && (ob instanceof SaIRequestExecutor)== false)
			return false;
		else if(ob==null)
			m_re=new SaDefaultRequestExecutor();
		else
			m_re=(SaIRequestExecutor)ob;
		
		// create and init output objects
		
		m_outputs=null;
		
		if(len > 4)
		{
			m_outputs=new SaIOutputObject[len-4];
			for(int i=0;i<len-4;i++)
			{
				ob=SaListenerEngine.getObjectFromProperties(m_allProps[i+4]);
				// Unlike the input and executor, a wrong-typed output object is replaced by the
				// default one instead of failing the request.
				if ((ob != null) && (ob instanceof SaIOutputObject))
					m_outputs[i]=(SaIOutputObject)ob;
				else
					m_outputs[i]=new SaDefaultOutputObject();
			}
		}
		
		// propagate request handler to all objects
		
		m_input.setRequestHandler(this);
		// Every object gets its handler reference before any initialize call.
		m_re.setRequestHandler(this);
		// With exactly four property sets m_outputs stays null, but these loops then run zero
		// times.
		for(int i=0;i<len-4;i++)
			m_outputs[i].setRequestHandler(this);
		
		// propagate props to all objects
		
		m_input.initialize(m_allProps[1]);
		m_re.initialize(m_allProps[3]);
		for(int i=0;i<len-4;i++)
			m_outputs[i].initialize(m_allProps[i+4]);
		
		//
		// beginning of real processing..
		//
		
		if (m_eventListener != null)
		{
			eret=m_eventListener.requestStarted(this,m_doc,m_args,m_env);
			if(eret == false)
			{
				SaDebug.log(this,"processRequestExt","Halting at request start.");
				return false;
			}
		}
		
		m_input.setEnv(m_env);
		m_input.setArgs(m_args);
		m_input.setInputDoc(m_doc);
		m_input.setContextObject(m_context);
		
		// Values are read back from the input object, so a subclass can change them before the
		// executor sees them.
		SaHashtable env=m_input.getEnv();
		SaHashtable args=m_input.getArgs();
		String docStr=m_input.getInputDoc();
		
		if (m_eventListener != null)
		{
			// The listener gets the original request values, not those returned by the input
			// object.
			eret=m_eventListener.doneInput(this,m_doc,m_args,m_env);
			if(eret==false)
			{
				SaDebug.log(this,"processRequestExt","Halting after input.");
				return false;
			}
		}
		
		m_re.setEnv(env);
		m_re.setArgs(args);
		m_re.setInputDoc(docStr);
		
		// This is the request's final status; output results do not change it.
		boolean ret=m_re.executeRequest();
		
		docStr=m_re.getOutputDoc();
		String[] headers=m_re.getHeaders();
		
		if (m_eventListener != null)
		{
			eret=m_eventListener.doneExec(this,ret,docStr,headers);
			if(eret == false)
			{
				SaDebug.log(this,"processRequestExt","Halting after exec.");
				return false;
			}
		}
		
		// output handling
		
		String modifiedDoc = null;
		
		// Outputs run in order as a chain. A non-null modified document replaces the document and
		// headers passed to the next output, and a failed output leaves them unchanged.
		for(int i=0;i<len-4;i++)
		{
			boolean success = doOutput(m_outputs[i],docStr,headers);
			if (success)
			{
				// Let's get the modified doc string and headers
				// out from the output object...
				modifiedDoc = m_outputs[i].getModifiedOutputDoc();
				if (modifiedDoc != null)
				{
					docStr = modifiedDoc;
					headers = m_outputs[i].getModifiedHeaders();
				}
			}
			
			if (m_eventListener != null)
			{
				eret = m_eventListener.doneOutput(this,i,success,docStr,headers);
				if (eret == false)
				{
					SaDebug.log(this,"processRequestExt","Halting output object processing due to failure in output #" + i);
					// Stops further outputs, but the doneRequest calls below still run. Halts at
					// earlier stages return before any object's doneRequest.
					break;
				}
			}
			
		}
		
		// let all objects release their per-request state
		
		m_input.doneRequest();
		m_re.doneRequest();
		for (int i=0;i<len-4;i++)
			m_outputs[i].doneRequest();
		
		// Extended listeners are told the request is finished and get the original context.
		if (m_listener instanceof SaIListenerExt)
			((SaIListenerExt)m_listener).doneRequest(this,m_context);
		
		return ret;
		
	}
	
	public void setInputObject(SaIInputObject input)
	{
		m_input=input;
	}
	
	public void setListener(SaIListener listener)
	{
		m_listener=listener;
	}
	
	public void setOutputObjects(SaIOutputObject[] outputs)
	{
		m_outputs=outputs;
	}
	
	public void setRequestExecutor(SaIRequestExecutor re)
	{
		m_re=re;
	}
	
	public void setRequestHandlerEventListener(SaIRequestHandlerEvent eventHandler)
	{
		m_eventHandler = eventHandler;
		if (eventHandler instanceof SaIRequestHandlerEventListener)
			m_eventListener = (SaIRequestHandlerEventListener) eventHandler;
	}
	
	public void setSynchronous(boolean synchronous)
	{
		m_synchronous=synchronous;
	}
	
}
