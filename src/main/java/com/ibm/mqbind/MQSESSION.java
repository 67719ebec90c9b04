/*
 * Keeps a static table that maps each connection handle from a successful connect to the MQThread
 * object that made it, and sends every later call for that handle to that object. MQCONN and
 * MQCONNX create a new MQThread, connect through it, and register it under the handle it wrote
 * into hConn.x when the completion code is OK or WARNING. MQDISC stops the thread and unregisters
 * it only on OK. The other calls look up the handle, check their arguments, forward to the
 * MQThread and report through the cc and rs holders. A static initializer loads the native library
 * behind the declared native methods.
 */
package com.ibm.mqbind;

import com.ibm.mqservices.Trace;

import java.util.Hashtable;

class MQSESSION
{
	/**
	 * Backs out through the MQThread registered for hConn. When the handle is not in the table
	 * nothing is forwarded, and cc and rs keep whatever values the caller put in them. Every call
	 * below except the two connect methods has this lookup-then-forward shape.
	 */
	public static void MQBACK(int hConn, Pint cc, Pint rs)
	{
		Trace.entry(clsName, "MQBACK");
	
		Trace.trace(2,clsName,"Connection handle = "+hConn);
		
		MQThread obj = getConnection(hConn);
		
		if (obj != null)
			{
			obj.MQBACK(hConn,cc,rs);
			
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
		
		Trace.exit(clsName, "MQBACK");
	}
	
	
	public static void MQBEGIN(int hConn,Pint cc,Pint rs)
	{
		Trace.entry(clsName, "MQBEGIN");
		
		Trace.trace(2,clsName,"Conn Handle = "+hConn);
								
		// The method takes no begin options, so it passes 0. Unlike the other calls, it does not
		// trace the resulting completion and reason codes.
		int begOptsInt = 0;

		MQThread obj = getConnection(hConn);
		
		if (obj != null)
			{
			obj.MQBEGIN(hConn,begOptsInt,cc,rs);
			}
						
		Trace.exit(clsName, "MQBEGIN");
	}
	
	/**
	 * Connects through a fresh MQThread with caller-supplied options. A null name is passed on
	 * unchanged and traced as a connection to the default queue manager. Registration is keyed on
	 * the handle the MQThread wrote into hConn.x, so a FAILED connect leaves no entry and later
	 * calls with that handle do nothing.
	 */
	public static void MQCONNX(String name,
					           int	      Options,
					           Pint  	 hConn,
					           Pint      cc,
					           Pint      rs)
	{
		Trace.entry(clsName, "MQCONNX");
		
		Trace.trace(2,clsName,sccsid);
		
		if (name != null)
			Trace.trace(1,clsName,"Queue Manager = \'"+name+"\'");
		else
			Trace.trace(1,clsName,"Connecting to default queue manager");
			
		MQThread obj = new MQThread();
		
		if (obj != null)
			{
			obj.MQCONNX(name,Options,hConn,cc,rs);
			
						
			//Add the connection to the list only if successful
			if ((cc.x == MQException.MQCC_OK) || (cc.x == MQException.MQCC_WARNING))
				addConnection(hConn.x,obj);
			}
			
		Trace.exit(clsName, "MQCONNX");
	}	
		

	/**
	 * hObj is an in-out holder, so the MQThread can update the object handle. The trace line reads
	 * hObj.x before the lookup, so a null hObj throws NullPointerException before anything is
	 * forwarded.
	 */
	public static void MQCLOSE(int     hConn,
						 	   Pint    hObj,
						 	   int     options,
						 	   Pint    cc,
						 	   Pint    rs)
	{
		Trace.entry(clsName, "MQCLOSE");
	
		Trace.trace(2,clsName,"Conn Handle = "+hConn+" Object Handle = "+hObj.x);
		
		MQThread obj = getConnection(hConn);
		
		if (obj != null)
			{
			obj.MQCLOSE(hConn,hObj,options,cc,rs);
			
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
			
		Trace.exit(clsName, "MQCLOSE");
	}
	
	
	/**
	 * Commits through the registered MQThread. As in MQBACK, an unknown handle forwards nothing
	 * and leaves cc and rs as they were.
	 */
	public static void MQCMIT(int  hConn,
							  Pint cc,
							  Pint rs)
	{
		Trace.entry(clsName, "MQCMIT");
	
		Trace.trace(2,clsName,"Handle = "+hConn);
	  	
		MQThread obj = getConnection(hConn);
		
		if (obj != null)
			{
			obj.MQCMIT(hConn,cc,rs);
			
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
					
		Trace.exit(clsName, "MQCMIT");
	}
    
	/**
	 * Same flow as MQCONNX without an options argument. It also traces cc and rs after the call,
	 * whether or not a handle was registered.
	 */
	public static void MQCONN(String name,Pint hConn,Pint cc,Pint rs)
	{
		Trace.entry(clsName, "MQCONN");
		
		Trace.trace(2,clsName,sccsid);
		
		if (name != null)
			Trace.trace(1,clsName,"Queue Manager = \'"+name+"\'");
		else
			Trace.trace(1,clsName,"Connecting to default queue manager");
			
		MQThread obj = new MQThread();
		
		if (obj != null)
			{
			obj.MQCONN(name,hConn,cc,rs);
			
						
			//Add the connection to the list only if successful
			if ((cc.x == MQException.MQCC_OK) || (cc.x == MQException.MQCC_WARNING))
				addConnection(hConn.x,obj);
			}

		Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);	
			
		Trace.exit(clsName, "MQCONN");
	}
    
	/**
	 * Looks up the MQThread before disconnecting because hConn is an in-out holder that the
	 * disconnect may change. A WARNING or FAILED result leaves the MQThread registered, so the
	 * same handle still routes to it.
	 */
	public static void MQDISC(Pint hConn,Pint cc,Pint rs)
	{
		Trace.entry(clsName, "MQDISC");	
		Trace.trace(1,clsName,"Handle = "+hConn.x);

		MQThread obj = getConnection(hConn.x);
		
		if (obj != null)
			{
			int handle = hConn.x;

			obj.MQDISC(hConn,cc,rs);

			//turn off the thread and remove the connection from the list
			if (cc.x == MQException.MQCC_OK) {
			    obj.STOPTHREAD();
			    // Uses the handle saved before the disconnect call, so the key removed is the one
			    // the MQThread was registered under.
			    removeConnection(handle);
			} 
			
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
		
		Trace.exit(clsName, "MQDISC");
    }

	
    /**
     * Checks arguments in a fixed order, so the first failure decides the reason: null descriptor,
     * null get options, null or empty buffer, then buflen larger than the buffer. For example, a
     * 100-byte buffer with buflen 200 fails with MQRC_BUFFER_LENGTH_ERROR, while buflen 100 or
     * less passes. Each early return sets cc to MQCC_FAILED and leaves datalen untouched.
     */
    public static void MQGET(int hConn,
						     int hObj,
						     MQMD msgDesc,
						     MQGetMessageOptions getMsgOpts,
						     int buflen,
						     byte[] buffer,
						     Pint datalen,
						     Pint cc,
						     Pint rs
						     )
    {
		MQThread obj = getConnection(hConn);

		if (obj != null)
			{
			if (msgDesc == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_MD_ERROR;
				
				Trace.exit(clsName, "MQGET (null message descriptor)");
				
				return;
				}	
			
			if (getMsgOpts == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_GMO_ERROR;
				
				Trace.exit(clsName, "MQGET (null get message options)");
				
				return;
				}	
			
			// Unlike MQPUT, this rejects a zero-length buffer as well as a null one.
			if ((buffer == null) || (buffer.length == 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_ERROR;
				
				Trace.exit(clsName, "MQGET (null or zero length message buffer)");
				
				return;
				}	
			
			if (buflen > buffer.length)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQGET (buffer too small)");
				
				return;
				}	
														 
			obj.MQGET(hConn, 
					  hObj,
				      msgDesc,
					  getMsgOpts,
					  buflen,
					  buffer,
					  datalen,
					  cc,
					  rs);
			
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
		
		Trace.exit(clsName, "MQGET");
    }
    
	/**
	 * The checks only compare array lengths with the counts the caller passes, and the counts go
	 * unchanged to the MQThread. A count or length of 0 lets the matching array be null. For
	 * example, selectorCount 2 with cAttrCount 0 and charAttrLength 0 passes with iAttrs and
	 * cAttrs both null, as long as selectors holds at least 2 entries.
	 */
	public static void MQINQ(int hConn,
							 int hObj,
							 int selectorCount,
							 int[] selectors,
							 int cAttrCount,
							 int[] iAttrs,
							 int charAttrLength,
							 byte[] cAttrs,
							 Pint cc,
							 Pint rs
							 )
    {
		MQThread obj = getConnection(hConn);

		if (obj != null)
			{
			// selectors is required even when selectorCount is 0. An empty array passes here,
			// although MQSET rejects it.
			if (selectors == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_SELECTOR_ERROR;
				
				Trace.exit(clsName, "MQINQ (null selectors array)");
				
				return;
				}	
			
			if (selectors.length < selectorCount)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_SELECTOR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQINQ (selector array too small)");
				
				return;
				}	
			
			if ((iAttrs == null) && (cAttrCount != 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_INT_ATTR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQINQ (null integer attributes array)");
				
				return;
				}	
			
			if ((iAttrs != null) && (iAttrs.length < cAttrCount))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_INT_ATTR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQINQ (integer attributes array too small)");
				
				return;
				}	
			
			if ((cAttrs == null) && (charAttrLength != 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_CHAR_ATTR_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQINQ (null characters array)");
				
				return;
				}				
			
			if ((cAttrs != null) && (cAttrs.length < charAttrLength))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_CHAR_ATTR_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQINQ (characters array too small)");
				
				return;
				}				
			
			obj.MQINQ(hConn,
					  hObj,
					  selectorCount,
					  selectors,
					  cAttrCount,
					  iAttrs,
					  charAttrLength,
					  cAttrs,
					  cc,
					  rs);

			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
		
		Trace.exit(clsName, "MQINQ");
    }
    
	/**
	 * A null object descriptor sets hObj.x to -1 along with MQCC_FAILED and returns before the
	 * exit trace is written.
	 */
	public static void MQOPEN(int     hConn,
							  MQOD	  od,
							  int     options,
							  Pint    hObj,
							  Pint    cc,
							  Pint    rs
							  )
    {
		MQThread obj = getConnection(hConn);
	
		if (obj != null)
			{	
			if (od == null)
				{
				hObj.x = -1;
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_OD_ERROR;
				
				return;
				}	
			
			obj.MQOPEN(hConn,
					  od,
					  options,
					  hObj,
					  cc,
					  rs);
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			
			// Runs after every forwarded open, whatever the completion code; only the
			// null-descriptor return skips it.
			od.updateDistributionListItems();
			}

		Trace.exit(clsName, "MQOPEN");
    }


	/**
	 * Checks run in order: descriptor, put options, buffer, then length. A null buffer is rejected
	 * but an empty one is allowed, so new byte[0] with buflen 0 reaches the MQThread, while buflen
	 * 10 with that buffer fails with MQRC_BUFFER_LENGTH_ERROR.
	 */
	public static void MQPUT(int               hConn,
							 int     		   hObj,
							 MQMD     		   msgDesc,
							 MQPutMessageOptions putMessageOptions,
							 int               buflen,
							 byte[] 		   buffer,
							 Pint  			   cc,
							 Pint    		   rs
							 )
    {
		MQThread obj = getConnection(hConn);

		if (obj != null)
			{
			if (msgDesc == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_MD_ERROR;
				
				Trace.exit(clsName, "MQPUT (null message descriptor)");
				
				return;
				}	
			
			if (putMessageOptions == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_PMO_ERROR;
				
				Trace.exit(clsName, "MQPUT (null put message options)");
				
				return;
				}	
			
			if (buffer == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_ERROR;
				
				Trace.exit(clsName, "MQPUT (null message buffer)");
				
				return;
				}	
			
			if (buflen > buffer.length)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQPUT (buffer too small)");
				
				return;
				}	
			
			obj.MQPUT(hConn,
			          hObj,
			          msgDesc,
			          putMessageOptions,
			          buflen,
			          buffer,
			          cc,
			          rs);
							 
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			
			// Runs after every forwarded put, whatever the completion code; the early-return paths
			// above skip it.
			putMessageOptions.updateDistributionListItems();
			}

		Trace.exit(clsName, "MQPUT");
    }
    
	/**
	 * Takes an object descriptor instead of an object handle and checks it first. It then applies
	 * the same descriptor, options, buffer and length checks as MQPUT, again allowing an empty
	 * buffer with buflen 0.
	 */
	public static void MQPUT1(int               hConn,
		                      MQOD              od,
		                      MQMD              msgDesc,
		                      MQPutMessageOptions putMessageOptions,
		                      int               buflen,
		                      byte[]            buffer,
		                      Pint              cc,
		                      Pint              rs
		                      )
    {
		MQThread obj = getConnection(hConn);
		
		if (obj != null)
			{
			if (od == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_OD_ERROR;
				
				Trace.exit(clsName, "MQPUT1 (obj descriptor was null)");
				
				return;
				}	
			
			if (msgDesc == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_MD_ERROR;
				
				Trace.exit(clsName, "MQPUT1 (msg descriptor was null)");
				
				return;
				}	
			
			if (putMessageOptions == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_PMO_ERROR;
				
				Trace.exit(clsName, "MQPUT1 (put msg options was null)");
				
				return;
				}	
			
			if (buffer == null)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_ERROR;
				
				Trace.exit(clsName, "MQPUT1 (buffer was null)");
				
				return;
				}	
			
			if (buflen > buffer.length)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_BUFFER_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQPUT1 (buffer too small)");
				
				return;
				}	
			
			obj.MQPUT1(hConn,
					   od,
					   msgDesc,
					   putMessageOptions, 
					   buflen,
					   buffer,
					   cc,
					   rs);
							 
			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			
			putMessageOptions.updateDistributionListItems();
			}

		Trace.exit(clsName, "MQPUT1");
    }
    
	/**
	 * Same checks as MQINQ, except that an empty selectors array is rejected with
	 * MQRC_SELECTOR_ERROR even when selectorCount is 0.
	 */
	public static void MQSET(int     hConn,
							 int     hObj,
							 int     selectorCount,
							 int[]   selectors,
							 int     cAttrCount,
							 int[]   iAttrs,
							 int     charAttrLength,
							 byte[]  cAttrs,
							 Pint    cc,
							 Pint    rs
							 )
    {
		MQThread obj = getConnection(hConn);
				
		if (obj != null)
			{
			if ((selectors == null) || (selectors.length == 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_SELECTOR_ERROR;
				
				Trace.exit(clsName, "MQSET (null selectors array)");
				
				return;
				}	
			
			if (selectors.length < selectorCount)
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_SELECTOR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQSET (selectors array too small)");
				
				return;
				}	
			
			if ((iAttrs == null) && (cAttrCount != 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_INT_ATTR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQSET (null integer attributes array)");
				
				return;
				}	
			
			if ((iAttrs != null) && (iAttrs.length < cAttrCount))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_INT_ATTR_COUNT_ERROR;
				
				Trace.exit(clsName, "MQSET (integer attributes array too small)");
				
				return;
				}	
			
			if ((cAttrs == null) && (charAttrLength != 0))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_CHAR_ATTR_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQSET (null characters array)");
				
				return;
				}				
			
			if ((cAttrs != null) && (cAttrs.length < charAttrLength))
				{
				cc.x = MQException.MQCC_FAILED;
				rs.x = MQException.MQRC_CHAR_ATTR_LENGTH_ERROR;
				
				Trace.exit(clsName, "MQSET (character attributes array too small)");
				
				return;
				}				
			
			obj.MQSET(hConn,
					  hObj,
					  selectorCount,
					  selectors,
					  cAttrCount,
					  iAttrs,
					  charAttrLength,
					  cAttrs,
					  cc,
					  rs);

			Trace.trace(2,clsName,"CC,RC = "+cc.x+","+rs.x);
			}
		
		Trace.exit(clsName, "MQSET");
    }
	
	/**
	 * Prints to standard output and then ends the whole JVM with exit status -1. The return
	 * statement is never reached and the declared MQException is never thrown.
	 */
	protected static String setStringToLength(String sInput, int iLength) throws MQException
	{
		System.out.println("setStringToLength called in Bindings error !!!");
		System.exit(-1);
		return(sInput);
	}
    
	/**
	 * Synchronized on the MQSESSION class. That is the same monitor _MQCONN holds while it runs,
	 * because it is a synchronized static method. Putting a handle that is already present
	 * replaces the earlier MQThread stored for it.
	 */
	private static synchronized void addConnection(int handle,MQThread obj)
	{
		Trace.entry(clsName, "addConnection");
		
		Trace.trace(2,clsName,"Handle = "+handle);
					
		try
			{
			// Hashtable needs an object key and matches keys by Integer equality, not identity, so
			// the separate Integer built in getConnection finds this entry.
			Integer newHandle = new Integer(handle);
			
			connectionTable.put(newHandle,obj);
			}
		catch (NullPointerException e)
			{
			// Hashtable.put throws NullPointerException for a null key or value. That exception is
			// traced here and the table is left as it was.
			Trace.trace(1,clsName,"connection table error");
			}
		
		Trace.exit(clsName, "addConnection");
	}
	
	/**
	 * Removing a handle that is not present leaves the table unchanged and raises nothing.
	 */
	private static synchronized void removeConnection(int handle)
	{
		Trace.entry(clsName, "removeConnection");
		
		Trace.trace(2,clsName,"Handle = "+handle);
		
		Integer newHandle = new Integer(handle);
		
		if (connectionTable != null)
			connectionTable.remove(newHandle);
		
		Trace.exit(clsName, "removeConnection");
	}
	
	/**
	 * Not synchronized itself, but Hashtable.get is, so it sees completed puts and removes. It
	 * returns null for any handle never registered or already removed, and each caller then skips
	 * its call.
	 */
	private static MQThread getConnection(int connectionHandle)
	{
		Trace.entry(clsName, "getConnection");
		
		MQThread obj = null;
		
		Integer handle = new Integer(connectionHandle);
		
		obj = (MQThread) connectionTable.get(handle);	
		
		Trace.exit(clsName, "getConnection");
		
		return(obj);
	}
	
	/**
	 * These native entry points are implemented in the library loaded by the static initializer.
	 * Their parameter lists follow the public methods above, with cc and rs as output holders.
	 */
	protected static native void _MQBACK(int hConn,
							  		     Pint cc,
							  		     Pint rs);
	
	protected static native void _MQCLOSE(int     hConn,
							 	          Pint    hObj,
							 	          int     options,
							 	          Pint    cc,
							 	          Pint    rs);
	
	protected static native void _MQCMIT(int  hConn,
							  			 Pint cc,
							  			 Pint rs);
    
	protected static native void _MQDISC(Pint hConn,
							        	 Pint cc,
							             Pint rs);

    protected static native void _MQGET(int hConn,
						     			int hObj,
						     			MQMD msgDesc,
						     			MQGetMessageOptions getMsgOpts,
						     			int buflen,
						     			byte[] buffer,
						     			Pint datalen,
						     			Pint cc,
						     			Pint rs
						     			);
    
	protected static native void _MQINQ(int hConn,
							 			int hObj,
							 			int selectorCount,
							 			int[] selectors,
							 			int cAttrCount,
							 			int[] iAttrs,
							 			int charAttrLength,
							 			byte[] cAttrs,
							 			Pint cc,
							 			Pint rs
							 			);
	
    protected static native void _MQOPEN(int     hConn,
							  			 MQOD	 od,
							  			 int     options,
							  			 Pint    hObj,
							  			 Pint    cc,
							  			 Pint    rs
							  			 );
    
	protected static native void _MQPUT(int               hConn,
							 			int     		  hObj,
							 			MQMD     		  msgDesc,
							 			MQPutMessageOptions putMessageOptions,
							 			int               buflen,
							 			byte[] 		      buffer,
							 			Pint  			  cc,
							 			Pint    		  rs
							   			);
	
    protected static native void _MQPUT1(int               hConn,
		                      			 MQOD              od,
		                      			 MQMD              msgDesc,
		                      			 MQPutMessageOptions putMessageOptions,
		                      			 int               buflen,
		                      			 byte[]            buffer,
		                      			 Pint              cc,
		                      			 Pint              rs
							  			 );
    
	protected static native void _MQSET(int     hConn,
		 					             int     hObj,
		 					             int     selectorCount,
		 					             int[]   selectors,
		 					             int     cAttrCount,
		 					             int[]   iAttrs,
		 					             int     charAttrLength,
		 					             byte[]  cAttrs,
		 					             Pint    cc,
		 					             Pint    rs
					 					 );

	protected static native void _MQCONNX(String name,
		 	 		                       int    options,
		 	 		                       Pint   hConn,
		 	 		                       Pint   cc,
		 	 		                       Pint   rs
		 	 							  );
	
	protected static native void _MQBEGIN(int  hConn,
			                               int  options,
			                               Pint cc,
			                               Pint rs
			 					          );

	/**
	 * Being synchronized static, it serializes concurrent calls on the class monitor, which also
	 * blocks addConnection and removeConnection while a native connect runs.
	 */
	protected synchronized static native void _MQCONN(String qManager, 
		 				 			  	   			   Pint hConn, 
		 				 			  				   Pint cc, 
		 				 			  				   Pint rs
		 					                          );
	
	/**
	 * The mqverdl argument is not read, so the result does not depend on the level passed in.
	 */
	protected static boolean distributionListCapable(int mqverdl) {

    		Trace.entry("MQSESSION","distributionListCapable");

		// Always return true for distribution list support
	    	boolean ret = true;

        	Trace.exit("MQSESSION","distributionListCapable");

        	return ret;
	}
	
	/**
	 * The mqver argument is not read either.
	 */
	protected static boolean supportsV2Structures(int mqver) {

    		Trace.entry("MQSESSION","supportsV2Structures");

		// Always return true for V2 structures support
	    	boolean ret = true;

        	Trace.exit("MQSESSION","supportsV2Structures");

        	return ret;
	}

	/**
	 * Raw Hashtable keyed by Integer connection handle, with MQThread values. The capacity 5 only
	 * sets the starting size; the table grows as needed. Static initializers run in textual order,
	 * so this is set before the library-loading block below.
	 */
	private static Hashtable connectionTable = new Hashtable(5);
	
	private static final String sccsid="@(#) lib/wmq/java/com/ibm/mq/MQSESSION.java, wmq, p000  97/03/21 10:11:34";
    private static final String copyright_notice="Licensed Materials - Property of IBM 5639-C34 (c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Class name passed to each Trace call in this class except the two capability checks, which
	 * use the same text as a literal.
	 */
	private static final String clsName = "MQSESSION";
	
	/**
	 * Runs when the class is initialized, before any method here can be called. If the library
	 * cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class initialization
	 * fails.
	 */
	static
	{
		System.loadLibrary("wmqjbind");
	}
	

}
