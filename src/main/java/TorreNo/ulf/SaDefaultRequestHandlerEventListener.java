/*
 * Request-handler event listener that lets every request run to completion. Each stage callback
 * returns true, so processing never halts, and doneRequest ignores the final status. A subclass
 * can override one callback and return false to stop the request at that stage.
 */
package TorreNo.ulf;

import TorreNo.SaHashtable;

public class SaDefaultRequestHandlerEventListener 
	implements SaIRequestHandlerEventListener
{
	public boolean doneExec(SaIRequestHandler handler,
							boolean success,
							String results,
							String[] headers)
	{
		boolean ret=true;
		
		return ret;
	}
	
	public boolean doneInput(SaIRequestHandler handler,
							 String document,
							 SaHashtable args,
							 SaHashtable envs)							
	{
		boolean ret=true;
		
		return ret;
	}
	
	public boolean doneOutput(SaIRequestHandler handler,
							  int outputObjIndex,
							  boolean success,
							  String document,
							  String[] headers)
	{
		boolean ret=true;
		
		return ret;
	}
	
	public void doneRequest(boolean status,
							SaIRequestHandler handler)
	{
		return;
	}
		
	public boolean requestStarted(SaIRequestHandler handler,
								  String document,
								  SaHashtable args,
								  SaHashtable envs)
								  
	{
		boolean ret=true;
		
		return ret;
	}
	
}
