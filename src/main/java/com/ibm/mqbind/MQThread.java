/*
 * Runs each MQ call on one dedicated worker thread. Each MQxxx method stores its arguments in
 * shared fields, posts an operation code, and spins until the worker has run the matching
 * MQSESSION call with those fields. Callers are serialized on MQAccess, so only one request's
 * arguments occupy the fields at a time. The constructor starts the worker and spins until run has
 * set threadReady. The worker holds its own monitor except while inside wait(), so a posted
 * request is picked up only when the worker is idle. After each call the worker resets the code to
 * NO_OP and sets callCompleted, which releases the waiting caller; STOPTHREAD ends the loop.
 */
package com.ibm.mqbind;

class MQThread extends Thread {

  // internal representation of operations
  private static final int NO_OP     = 0;
  /**
   * Operation codes are written into operation.x by requestOperation and switched on in run; NO_OP
   * is the idle value restored after every request.
   */
  private static final int MQBACK    = 1;
  private static final int MQCLOSE   = 2;
  private static final int MQCMIT    = 3;
  private static final int MQCONN    = 4;
  private static final int MQDISC    = 5;
  private static final int MQGET     = 6;
  private static final int MQINQ     = 7;
  private static final int MQOPEN    = 8;
  private static final int MQPUT     = 9;
  private static final int MQPUT1    =10;
  private static final int MQSET     =11;
  private static final int MQCONNX   =12;
  private static final int MQBEGIN   =13;
  private static final int STOPTHREAD=99;
  /**
   * The pending code is shared between caller and worker; the worker holds this object's monitor
   * while dispatching and resetting it.
   */
  private Pint operation;
  /**
   * The caller's result holders are stored by reference, so the caller reads whatever the
   * dispatched call leaves in them.
   */
  private Pint compCode;
  private Pint reason;

  // connection handles
  private int hConn;
  /**
   * A handle holder rather than a plain int, used by MQCONN, MQCONNX and MQDISC so the handle
   * travels by reference.
   */
  private Pint pConn;

  // object handles and options
  private int hObj;
  /**
   * A holder used by MQOPEN and MQCLOSE, where the object handle is passed by reference; MQGET,
   * MQPUT, MQINQ and MQSET use the plain hObj.
   */
  private Pint pObj;
  /**
   * Shared by MQCLOSE, MQCONNX, MQBEGIN and MQOPEN; each of these sets it before posting, so none
   * reads a value left by another call.
   */
  private int options;

  // for the MQCONN and MQCONNX calls
  private String pName;

  // for the MQGET and MQPUT calls
  private MQMD msgDesc;
  private MQGetMessageOptions getMsgOpts;
  private int bufferLength;
  private byte[] pBuffer;
  /**
   * Only MQGET sets this, and only the MQGET branch reads it.
   */
  private Pint dataLength;



  // for the MQPUT and MQPUT1 calls
  private MQPutMessageOptions putMsgOpts;


  // for the MQINQ and MQSET calls
  private int   selectorCount;
  private int[] pSelectors;
  private int   intAttrCount;
  private int[] pIntAttrs;
  private int   charAttrLength;
  private byte[] pCharAttrs;

  // for the MQOPEN and MQPUT1 calls
  private MQOD  objDesc;



  // other control variables
  private volatile boolean threadReady = false;
  /**
   * Every request method and STOPTHREAD synchronize on this object for the whole store, post and
   * wait sequence, so two callers never interleave their argument fields.
   */
  private Integer MQAccess = new Integer(0);
  /**
   * Volatile so the spinning caller sees the worker's write; each request sets it false before
   * posting and the worker sets it true when done.
   */
  private volatile boolean callCompleted = true;

  /**
   * The worker must be running and marked ready before the constructor returns, so no request can
   * be posted earlier.
   */
  MQThread() {
    super();

    operation = new Pint(NO_OP);

    start();
    waitForThread();
  }

// MQBACK started  -------------------------------------------------------
  protected void MQBACK (int hConn, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      // This must be cleared before posting; if it were cleared afterwards, the worker could
      // finish and set it true first, and the caller would then spin forever.
      callCompleted = false;
      this.hConn = hConn;
      compCode = pcc;
      reason = prc;

      // All argument fields are stored before the request, because the worker reads them as soon
      // as it wakes.
      requestOperation(MQBACK);
      waitForCompletion();
      }
  }
// MQBACK ended ---------------------------------------------------------

// MQCMIT started -------------------------------------------------------
  protected void MQCMIT (int hConn, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      compCode = pcc;
      reason = prc;

      requestOperation(MQCMIT);
      waitForCompletion();
      }
  }
// MQCMIT ended ---------------------------------------------------------

// MQCLOSE started ------------------------------------------------------
  protected void MQCLOSE (int hConn, Pint hObj, int options,
			  Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      // The caller's holder goes into pObj, not hObj, because the MQCLOSE branch passes pObj.
      pObj = hObj;
      this.options = options;
      compCode = pcc;
      reason = prc;

      requestOperation(MQCLOSE);
      waitForCompletion();
      }
  }
// MQCLOSE ended --------------------------------------------------------

// MQCONN started -------------------------------------------------------
  protected void MQCONN (String pName, Pint phConn, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.pName = pName;
      // The new connection handle comes back through the caller's Pint held here.
      pConn = phConn;
      compCode = pcc;
      reason = prc;

      requestOperation(MQCONN);
      waitForCompletion();
      }

  }
// MQCONN ended ---------------------------------------------------------

// MQCONNX started ------------------------------------------------------
  protected void MQCONNX (String pName, int options, Pint phConn,
				     Pint pcc, Pint reason) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.pName = pName;
      this.options = options;
      pConn = phConn;
      compCode = pcc;
      // The parameter shadows the field, so "this." is required; without it the worker would use
      // the previous call's reason holder.
      this.reason = reason;

      requestOperation(MQCONNX);
      waitForCompletion();
      }
  }
// MQCONNX ended --------------------------------------------------------

// MQBegin started -------------------------------------------------------
  protected void MQBEGIN (int hConn, int options, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      this.options = options;
      compCode = pcc;
      reason = prc;

      requestOperation(MQBEGIN);
      waitForCompletion();
      }
  }
// MQBEGIN ended ---------------------------------------------------------

// MQDISC started -------------------------------------------------------
  protected void MQDISC (Pint phConn, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      // Only the holder is stored; hConn is not touched by MQDISC.
      pConn = phConn;
      compCode = pcc;
      reason = prc;

      requestOperation(MQDISC);
      waitForCompletion();
      }
  }
// MQDISC ended ---------------------------------------------------------

// MQGET started --------------------------------------------------------
  protected void MQGET(int hConn, int hObj, MQMD msgDesc,
			    MQGetMessageOptions GMO, int BufferLength,
			    byte[] pBuffer, Pint pDataLength,
			    Pint pCompCode, Pint pReason) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      this.hObj = hObj;
      this.msgDesc = msgDesc;
      getMsgOpts = GMO;
      bufferLength = BufferLength;
      this.pBuffer = pBuffer;
      // This is the holder for the received data length; buffer and length are kept exactly as
      // given.
      dataLength = pDataLength;
      compCode = pCompCode;
      reason = pReason;

      requestOperation(MQGET);
      waitForCompletion();
      }
  }
// MQGET ended ----------------------------------------------------------

// MQINQ started --------------------------------------------------------
protected void MQINQ (int hConn, int hObj, int selectorCount,
		      int[] pSelectors, int intAttrCount, int[] pIntAttrs,
		      int charAttrLength, byte[] pCharAttrs,
		      Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      this.hObj = hObj;
      // The counts and arrays are stored as given, and the worker passes them on unchanged.
      this.selectorCount = selectorCount;
      this.pSelectors    = pSelectors;
      this.intAttrCount  = intAttrCount;
      this.pIntAttrs     = pIntAttrs;
      this.charAttrLength = charAttrLength;
      this.pCharAttrs    = pCharAttrs;
      compCode = pcc;
      reason = prc;
      requestOperation(MQINQ);
      waitForCompletion();
      }
  }
// MQINQ ended ----------------------------------------------------------

// MQOPEN started -------------------------------------------------------
  protected void MQOPEN (int hConn, MQOD objDesc, int options,
			 Pint phObj, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn    = hConn;
      this.objDesc  = objDesc;
      this.options  = options;
      // The opened object handle comes back through this holder.
      pObj          = phObj;
      compCode      = pcc;
      reason        = prc;

      requestOperation(MQOPEN);
      waitForCompletion();
      }
  }
// MQOPEN ended ---------------------------------------------------------

// MQPUT started --------------------------------------------------------
  protected void MQPUT(int hConn, int hObj, MQMD msgDesc,
			    MQPutMessageOptions PMO, int BufferLength,
			    byte[] pBuffer, Pint pCompCode, Pint pReason) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      this.hObj = hObj;
      this.msgDesc = msgDesc;
      putMsgOpts = PMO;
      // MQPUT leaves dataLength untouched; only MQGET uses it.
      bufferLength = BufferLength;
      this.pBuffer = pBuffer;
      compCode = pCompCode;
      reason = pReason;

      requestOperation(MQPUT);
      waitForCompletion();
      }
  }
// MQPUT ended ----------------------------------------------------------


// MQPUT1 started -------------------------------------------------------
 protected void MQPUT1 (int hConn, MQOD objDesc, MQMD messageDescriptorStructure,
		      MQPutMessageOptions  putMessageOptionsStructure,
		      int bufferLength, byte[] pBuffer,
		      Pint pcc, Pint pReason) {
      synchronized (MQAccess) {
      callCompleted           = false;
      this.hConn              = hConn;
      this.objDesc            = objDesc;
      // MQPUT1 names its target by objDesc instead of an object handle.
      msgDesc                 = messageDescriptorStructure;
      putMsgOpts              = putMessageOptionsStructure;
      this.bufferLength       = bufferLength;
      this.pBuffer            = pBuffer;
      compCode                = pcc;
      reason                  = pReason;

      requestOperation(MQPUT1);
      waitForCompletion();
      }
  }
// MQPUT1 ended ---------------------------------------------------------

// MQSET started --------------------------------------------------------
   protected void MQSET (int hConn, int hObj, int selectorCount,
			 int[] pSelectors, int intAttrCount,
			 int[] pIntAttrs, int charAttrLength,
			 byte[] pCharAttrs, Pint pcc, Pint prc) {
      synchronized (MQAccess) {
      callCompleted = false;
      this.hConn = hConn;
      this.hObj = hObj;
      this.selectorCount = selectorCount;
      this.pSelectors    = pSelectors;
      this.intAttrCount  = intAttrCount;
      this.pIntAttrs     = pIntAttrs;
      this.charAttrLength = charAttrLength;
      this.pCharAttrs    = pCharAttrs;
      compCode = pcc;
      reason = prc;
      // MQSET shares every argument field with MQINQ and differs only in the code posted.
      requestOperation(MQSET);
      waitForCompletion();
      }
  }
// MQSET ended ----------------------------------------------------------

  private void requestOperation(int x) {
    // The code is written before taking the monitor, so the worker sees it once it reacquires the
    // monitor on leaving wait().
    operation.x = x;

    // This blocks until the worker is inside wait(), since run holds the monitor at all other
    // times, so the notify always reaches a waiting worker.
    synchronized(this) {
      notify();
    }
  }

// STOPTHREAD started ---------------------------------------------------
  // wait for operation to be performed and
  // reset control variables
  protected void STOPTHREAD() {
      // This takes no arguments; the worker sets callCompleted before run returns, so the caller
      // is released.
      synchronized (MQAccess) {
      callCompleted = false;
      requestOperation(STOPTHREAD);
      waitForCompletion();
      }
  }
// STOPTHREAD ended -----------------------------------------------------

  private void waitForCompletion() {
    // Drops to minimum priority and yields in a loop on the volatile flag, then restores the
    // caller's original priority.
    int oldPriority = Thread.currentThread().getPriority();

    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    while (callCompleted == false) {
      Thread.yield();
    }

    Thread.currentThread().setPriority(oldPriority);
  }

  /**
   * This spins in the same way as waitForCompletion, but on threadReady, which run sets once.
   */
  private void waitForThread() {
    // wait for thread to have been started
    int oldPriority = Thread.currentThread().getPriority();
    
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    while(threadReady == false) {
      Thread.yield();
    }
    Thread.currentThread().setPriority(oldPriority);
  }

  /**
   * Synchronized, so the worker owns its monitor for its whole life and releases it only inside
   * wait().
   */
  public synchronized void run() {
    boolean terminated = false;

    setPriority(Thread.MAX_PRIORITY);
    // This is set before the first wait; a caller released by it still blocks in requestOperation
    // until that wait gives up the monitor.
    threadReady = true;
    while (terminated == false) {
      try {
	wait();
      } catch (InterruptedException e) {
	// an interrupt still services the pending request
      }
      
      // Always perform operation that has been
      // requested; DO NOT block a call
      // while waiting for a mutex or otherwise
      // block waiting for a previous call to complete first

      synchronized (operation) {
	// Each branch hands the fields stored by the matching request method to MQSESSION.
	switch (operation.x) {
	case MQBACK:
	  MQSESSION._MQBACK(hConn, compCode, reason);
	  break;
	case MQCLOSE:
	  MQSESSION._MQCLOSE(hConn, pObj, options, compCode, reason);
	  break;
	case MQCMIT:
	  MQSESSION._MQCMIT(hConn, compCode, reason);
	  break;
	case MQCONN:
	  MQSESSION._MQCONN(pName, pConn, compCode, reason);
	  break;
	case MQDISC:
	  MQSESSION._MQDISC(pConn, compCode, reason);
	  break;
	case MQGET:
	  MQSESSION._MQGET(hConn, hObj, msgDesc, getMsgOpts, bufferLength,
				pBuffer, dataLength, compCode, reason);
		break;
	case MQINQ:
	  MQSESSION._MQINQ(hConn, hObj, selectorCount,
			    pSelectors, intAttrCount, pIntAttrs,
			    charAttrLength, pCharAttrs, compCode,
			    reason);
	  break;
	case MQOPEN:
	  MQSESSION._MQOPEN(hConn, objDesc, options, pObj, compCode, reason);
	  break;
	case MQPUT:
	  MQSESSION._MQPUT(hConn,hObj,msgDesc, putMsgOpts,bufferLength,
			       pBuffer,compCode,reason);
	  break;
	case MQPUT1:
         MQSESSION._MQPUT1 (hConn, objDesc, msgDesc,
						   putMsgOpts,
						  bufferLength, pBuffer,
						  compCode, reason);
	  break;
	case MQSET:
	  MQSESSION._MQSET(hConn, hObj, selectorCount, pSelectors,
                                intAttrCount, pIntAttrs, charAttrLength,
                          pCharAttrs, compCode, reason);
	  break;
     case MQCONNX:
      MQSESSION._MQCONNX(pName,options,pConn,compCode,reason);
        break;
     case MQBEGIN:
      MQSESSION._MQBEGIN(hConn,options,compCode,reason);
        break;
	// Only the loop flag changes; the reset below still runs, so the stopping caller is released.
	case STOPTHREAD:
	  terminated = true;
	  break;
	// NO_OP or any unknown code performs no call but still falls through to the reset.
	default:
	  break;
	}
	// Resetting here means a later wakeup without a new request makes no call.
	operation.x = NO_OP;
	// This is set last, after the call has returned and the code is reset, so the caller never
	// reads its result holders early.
	callCompleted = true;
      }
    }
  }

}
