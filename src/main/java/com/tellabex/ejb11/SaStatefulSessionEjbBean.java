package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaIiopAppClassFactory;
import TorreNo.servlet.SaServletInvokerApp;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;
import com.tellabex.jndi.client.SaEJBRemoteStub;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.SessionBean;
import javax.ejb.SessionSynchronization;
import javax.servlet.http.HttpSession;

/**
 * Wrapper for a stateful session bean. It rejects reentrant calls, removes the bean once its
 * session timeout has passed, activates a passivated instance before a call, and, when UBS stubs
 * are returned, removes the bean from the servlet session on discard.
 */
public abstract class SaStatefulSessionEjbBean extends SaSessionEjbBean {

  private java.lang.String m_servletSessionId = null;
  private java.lang.String m_objectSessionKey = null;
  /**
   * Set by checkForReentrance and cleared after each call. While it is true, any other call on
   * this bean is refused.
   */
  protected boolean m_inCall = false;
  private String m_activationKey = null;
  private PassivatedInstanceData m_passivatedInstanceData = null;
  /**
   * Once false, every call fails with NoSuchObjectException. It is set back to true only through
   * setAccessible(true).
   */
  protected boolean m_accessible = true;

  /**
   * -1 means the bean was never stamped. checkSessionTimeout treats any value of zero or less as
   * timed out, so a bean must be stamped before its first call.
   */
  private long m_lastAccess = -1;


  /**
   * Only the home name is passed, so the manager decides which instance of this home gets
   * passivated; it need not be this one.
   */
  private boolean attemptToPassivateInstance() {

    PassivationManager pm = PassivationManagerFactory.getPassivationManager();
    return pm.attemptToPassivateInstance(((SaEjbHome)m_home).getHomeName());

  }

  /**
   * The flag is cleared first, so calls arriving during the discard already fail. Then the bean is
   * dropped from its home and, if UBS stubs are returned, from the servlet session.
   */
  public synchronized void blsw_discardBean () {

    // This suspends access to the instance.
    m_accessible = false;

    SaSessionEjbHome sh = (SaSessionEjbHome)m_home;
    sh.removeEjbObject(this);
  
    if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs()) {

      if (null != m_servletSessionId && !m_servletSessionId.equals("")) {


        SaDebug.log("SaStatefulSessionEjbBean.processRemove: attempting to remove object from session");

        try {

          // The stored session id must parse as an int. A non-numeric id throws here and falls
          // into the catch below, so removal from the session is only attempted, never guaranteed.
          SaApp newApp = 
            SaIiopAppClassFactory.getAppInstanceFromId(Integer.parseInt(m_servletSessionId));
	
          SaServletInvokerApp si = (SaServletInvokerApp)newApp;

          HttpSession session = si.getSession();

          session.removeValue(m_objectSessionKey);
        }
        catch (Exception e) {
          SaDebug.log("SaStatefulSessionEjbBean.blsw_discardBean: " + 
                      "attempt to remove object " + this + " from session " +
		      "failed. Caught exception " + e);
        }
        
      }
      else {

          SaDebug.log("SaStatefulSessionEjbBean.discardBean: returnUbsStubs flag " +
                       "set to true, but no session ID available. " +
		       "Could not remove bean" + this);
      }
    }
  }

  public java.lang.String blsw_getHomeName () {
    return ((SaEjbHome)m_home).getHomeName();
  }

  public java.lang.String blsw_getObjectSessionKey () {

     return m_objectSessionKey;
  }

  public java.lang.String blsw_getServletSessionId () {
    return m_servletSessionId;
  }

  protected boolean blsw_isAccessible () {

    return m_accessible;

  }

  protected SaSessionEjbContext blsw_sessionContextFactory
    (EJBObject ejbObject, EJBHome home, SaEjbSessionSynchronization synch)
  {
    return new SaStatefulSessionEjbContext ((SaStatefulSessionEjbBean)ejbObject, 
                                             home, 
                                             synch);
  }

  protected void blsw_setObjectSessionKey (java.lang.String oskey) {
    m_objectSessionKey=oskey;
  }
  protected void blsw_setServletSessionId (java.lang.String id) {
    m_servletSessionId=id;
    }
  /**
   * A quick unlocked test is followed by a recheck under the lock, so two threads cannot both set
   * m_inCall. Every caller must clear m_inCall once its call completes.
   */
  private void checkForReentrance () throws java.rmi.RemoteException {
  
    if (!m_inCall)
    {
      synchronized (this) {
        // test if the object has been removed...
        if (!m_accessible) {
          throw new java.rmi.NoSuchObjectException ("Object Removed");
        }
        if (m_inCall) {
          throw new java.rmi.RemoteException ("Bean is not reentrant.");
        }
        m_inCall = true;
      }
    }
    else throw new java.rmi.RemoteException ("Bean is not reentrant.");
  }
  
/********************************************************************/
    /**
     * Checks whether the session bean has been idle longer than the
     * session timeout of its descriptor.
     * @return if bean has timed out
     */
  public boolean checkSessionTimeout ()  {

    SaSessionDescriptor sd = (SaSessionDescriptor)m_dd;

    long currentTime = System.currentTimeMillis();

    // A stamp of zero or less counts as timed out.
    if (m_lastAccess > 0) {

      long duration = currentTime - m_lastAccess;

      long timeout = ((SaSessionDescriptor)m_dd).getSessionTimeout();

      // The timeout is in seconds and the idle time is cut to whole seconds. With a 60 s timeout,
      // 60999 ms gives 60 and does not time out; 61000 ms gives 61 and does.
      if (duration / 1000 > timeout) {
      
        return true;

      }

      else
      {
        return false;
      }

    }

    else
    {

      return true;

    }


  }

  /**
   * When the bean implements SessionSynchronization, it is wrapped so the transaction callbacks
   * can reach it. Otherwise the synchronization has no bean attached.
   */
  protected SaEjbSessionSynchronization createSessionSynchronization() {

    SaEjbSessionSynchronization synch = null;

    if (m_eBean instanceof SessionSynchronization) {

     return new SaEjbSessionSynchronization((SessionSynchronization)m_eBean);

    }

    else return new SaEjbSessionSynchronization();

  }

  /**
   * Runs at garbage collection to keep the home's counters consistent. A passivated instance is
   * cleaned up through the manager instead of lowering the active count.
   */
  public void finalize ()
  {
  SaDebug.log ("SaStatefulSessionEjbBean.finalize called.");

  // This is needed regardless of whether we're passivating
  // because this keeps track of the number of home objects
  // and their associations.

  ((SaEjbHome)m_home).decrementRemoteCounter();

  if (PassivationManagerFactory.getPassivationManager().passivationEnabled()) {
 
  // We have to check and see if this instance was passivated.
  // If so, then we do not decrement the active instance counter 
  // in the context of the associated home.

    if (null == m_eBean) {

      SaDebug.log("SaStatefulSessionEjbBean.finalize: cleaning up passivated instance.");

      try {

        String homeName = ((SaEjbHome)this.m_home).getHomeName();
        // Failures are only logged; nothing escapes finalize.
        PassivationManagerFactory.getPassivationManager().cleanupPassivatedInstance(homeName, this);

      }
      catch (Exception e) {

        SaDebug.log("SaStatefulSessionEjbBean.finalize: " +
                    "unable to clean up passivated bean.");

      }

    } else ((SaStatefulSessionEjbHome)m_home).decrementActiveInstanceCount();

   }

  }

  public String getActivationKey () {

    return m_activationKey;

  }

  /**
   * This and the three methods below run the inherited call inside the reentrance guard, then
   * clear the flag before returning.
   */
  public EJBHome getEJBHome () throws java.rmi.RemoteException {

    checkForReentrance();
    
    try {
      return super.getEJBHome();
    } finally {
      m_inCall = false;
    }
  }

  public javax.ejb.Handle getHandle () throws java.rmi.RemoteException {

    checkForReentrance();
    
    try {
      return super.getHandle();
    } finally {
      m_inCall = false;
    }
  }

  public PassivatedInstanceData getPassivatedInstanceData () {

    return m_passivatedInstanceData;

  }

  public Object getPrimaryKey () throws java.rmi.RemoteException {

    checkForReentrance();
    
    try {
      return super.getPrimaryKey();
    } finally {
      m_inCall = false;
    }
  }


  /**
   * Does nothing unless an activation key is set and passivation is enabled. Once the home's
   * remote count reaches the threshold, one instance of the home is passivated first.
   */
  private void handlePassivation() 
    throws RemoteException 
    {

    boolean wasActivated = false;

    String homeName = null;

    if (null != m_activationKey) {


      if (PassivationManagerFactory.getPassivationManager().passivationEnabled()) {

        homeName = ((SaEjbHome)m_home).getHomeName();
        SaDebug.log("SaStatefulSessionEjbBean.handlePassivation: " +
                    "checking passivation conditions.");
  
        SaDebug.log("SaEjbBean.setupMethodCall: stateful session or entity.");
  
        if (((SaEjbHome)m_home).getRemoteCounter() >=
                PassivationManagerFactory.getPassivationManager().getPassivationThreshhold()) {
  
          if (attemptToPassivateInstance()) 
            ((SaStatefulSessionEjbHome)m_home).decrementActiveInstanceCount();
  
        }

        // Handle the scenario in which the bean was detected
        // to be null and has to be re-activated.
 
        if (null == m_eBean) {
 
          SaDebug.log("SaStatefulSessionEjbBean.handlePassivation: " +
                      "detected null instance.");

          // A passivation attempt is made only when the active limit is reached. The call fails
          // only if the limit is reached and nothing could be passivated.
          boolean limitReached = ((SaStatefulSessionEjbHome)m_home).maxActiveInstanceThresholdReached();
          if (limitReached &&
              !attemptToPassivateInstance()) {
 
            SaDebug.log("SaStatefulSessionEjbBean.handlePassivation: number of allowed " +
                        "active remotes exceeded.");
            throw new EjbContainerSystemException ("Allowed number of active remotes exceeded.");
          }
          else {
 
            // activate the bean.
            if (limitReached)
              ((SaStatefulSessionEjbHome)m_home).decrementActiveInstanceCount();
            PassivationManagerFactory.getPassivationManager().activateInstance(homeName, this);
            ((SaStatefulSessionEjbHome)m_home).incrementActiveInstanceCount();
            wasActivated = true;

          }
        }
      // update the MRU ordering if we have passivation enabled.
      PassivationManagerFactory.getPassivationManager().updateBeanOrdering(homeName, this);

      }
    }
  }


  public boolean inMethod () {

    return m_inCall;

  }

  public boolean isIdentical (EJBObject obj) 
    throws java.rmi.RemoteException 
  {
    checkForReentrance();
    try {
      return processIsIdentical (obj);
    } finally {
      m_inCall = false;
    }
  }
  /**
   * Clears the flag that onBeforeMethod set through checkForReentrance.
   */
  public boolean onAfterMethod (String methodName,
                                String[] methodParameters) 
  {
    boolean value = super.onAfterMethod (methodName,methodParameters);
    m_inCall = false;
    return value;
  }
/*************************************************************/
  public SessionBean onBeforeMethod (String methodName, 
                                     String[] args) 
    throws java.rmi.RemoteException
  {
    SaEjbJndiContextManager.setCurrentBean (m_dd.getEjbName().toString(), this);

    // Reject calls on instances that are no longer accessible, so the
    // error occurs close to the actual invocation.

    boolean timedOut = false;

    // The accessibility and timeout checks share one lock, so a concurrent discard cannot slip
    // between them. Java monitors are reentrant, so remove() can lock this bean again from inside
    // the block.
    synchronized (this) {

      if (!m_accessible) {
        throw new NoSuchObjectException("SaSessionEjbBean.onBeforeMethod: " +
                                        "object not accessible.");
      }

        timedOut = checkSessionTimeout();

        // The bean timed out. Remove the object and throw an exception.

        if (timedOut) {

          try {
              remove();
              // NoSuchObjectException is a RemoteException, not a RemoveException, so it passes
              // the catch below and reaches the caller.
              throw new NoSuchObjectException("SaSessionEjbBean.onBeforeMethod: " +
                                            "Session bean timed out.");
          }
          catch (javax.ejb.RemoveException e) {

            // A bean discarded despite the failure cannot serve the call. One that is still
            // accessible gets a fresh timeout and the call goes on.
            if (!m_accessible) {
              throw new EjbContainerSystemException ("SaSessionEjbBean.onBeforeMethod: " +
			"Unable to remove bean:" + e.getMessage());
            }

            else
            {
              resetTimeout();
            }
          }
        }

        else
        {
          resetTimeout();
        }
    }


    // Runs outside the lock; onAfterMethod clears the flag it sets.
    checkForReentrance();

    // Do the passivation shuttle dance here.  This will make sure
    // that instances are properly activated and moved in preparation
    // for the method invocation itself.


    handlePassivation();
    

    // Passivation has been handled by now, so the bean instance exists when the method runs.
    return super.onBeforeMethod (methodName, args);
  }

/********************************************************************/
    /**
     * This method checks the input EJB object derived from the client
     * against the delegator associated with this bean.
     * @return boolean based on the outcome of the comparison.
     * @param obj Remote object for which the test is being performed.
     * @see javax.ejb.EJBObject#isIdentical
     * @exception java.rmi.RemoteException in the case of either an access violation.
     */
  public boolean processIsIdentical (EJBObject obj) 
    throws java.rmi.RemoteException
  {
    SaDebug.log ("SaStatefulSessionEjbBean.isIdentical: EJBObject = " + obj);
    if (obj == null) return false;
    // A null result from checkAccess means access is refused.
    if (checkAccess("isIdentical", 
                    new String[]{
                                "javax.ejb.EJBObject"
                                }) != null)
    {

      if (SaEjbRuntimeContext.isAppContext ())
      {
        // make sure the EJBObject is an instance of the Sapphire
        // RMI controller for this bean (this is the local case).
        // otherwise, just return false.

        if (obj instanceof SessionRemoteSerializationController)
            //this comparison will compare the addresses of the
            //the delegators maintained by this class and the
            //obj parameter. It will avoid expensive calls to
            //readObject and writeObject through a stub

         {
            return obj.equals (m_delegator);
         }
         else if (obj instanceof SaEJBRemoteStub)
         {
            //see above
            return m_delegator.equals (((SaEJBRemoteStub)obj).getDelegator ());
         }
         else
         {
            return false;
         }
      }
      else
      {
        // here, we can just use the parent class RMI stub stuff.
        Object delegatorStub = RemoteObject.toStub (m_delegator);
        return delegatorStub.equals (obj);
      }
    }
    else throw new java.rmi.RemoteException ("AccessDenied");
  }
/********************************************************************/
    /**
     * Removes the session bean, re-activating a passivated instance
     * first so that ejbRemove can be invoked on it.
     * @exception javax.ejb.RemoveException Thrown when the bean takes part
     * in a transaction or when ejbRemove fails.
     * @exception java.rmi.RemoteException Thrown in the case of a remote access
     * violation.
     */
  protected void processRemove ()
    throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    onBeforeRemove ();
    if (super.m_sessionContext.getBeanTransaction() != null)
    {
      SaDebug.log ("SaSessionEjbBean.processRemove: it's an error to remove a " +
                 "session bean participating in a transaction");
      throw new javax.ejb.RemoveException ("Illegal to remove session bean participating in a transaction");
    }
    try 
    {
      // A passivated bean has no instance, so it is activated first to give ejbRemove an object to
      // run on.
      if (null == m_eBean) {

        SaDebug.log ("SaSessionEjbBean.processRemove: bean instance passivated.");

        PassivationManagerFactory.getPassivationManager().activateInstance
          (((SaEjbHome)m_home).getHomeName(),this);

      }

      ((SessionBean)m_eBean).ejbRemove ();
    }
    catch (java.rmi.RemoteException e)
    {

      SaDebug.log ("SaSessionEjbBean.processRemove:  ejbRemove raised exception " + e.toString());
      // The cause is only logged; the caller gets a RemoveException with no message.
      throw new javax.ejb.RemoveException ();

    }
    catch (RuntimeException e) 
    {
      SaDebug.log ("SaSessionEjbBean.processRemove:  ejbRemove raised exception " + e.toString());
      throw new javax.ejb.RemoveException (); 
    }
    finally
    {
      // Runs even when ejbRemove failed, so a bean that reached this point is always discarded.
      setAccessible (false);
      onAfterRemove ();
    }
  }
/********************************************************************/

  public void remove () 
    throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    // The security context comes from the access check; the reentrance guard follows.
    SaSetSapphireSecurityContext (checkAccess ("remove",new String[0]));
    checkForReentrance();
    try {
      super.remove();
    } finally {
      m_inCall = false;
    }
  }

  /**
   * Method to reset the lastTimeout variable.
   */
  protected void resetTimeout()
  {
    long currentTime = System.currentTimeMillis();
    m_lastAccess = currentTime;
  }

  /**
   * A value of zero or less makes the next call treat the bean as timed out.
   */
  public void setAccessTime (long at) {

    m_lastAccess = at;

  }

  /**
   * Passing false does more than clear the flag: it discards the bean from its home and the
   * servlet session.
   */
  public void setAccessible ( boolean accessible) {

    // don't currently have a case where we do this
    // that won't discard.
    if (!accessible)
    {
      blsw_discardBean ();
    }
    else
    {
      m_accessible = accessible;
    }
  }

  public void setActivationKey (String value) {

    m_activationKey = value;

  }

  public void setPassivatedInstanceData (PassivatedInstanceData value) {

    m_passivatedInstanceData = value;

  }
}
