package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.servlet.SaServletInvokerApp;

import com.tellabex.ejb11.deployment.sapphire.runtime.BlswStatefulSessionDeploymentDescriptor;
import com.tellabex.ejb11.requesthandlers.Utilities;
import com.tellabex.rmi.SaIRmiUser;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.servlet.http.HttpSession;

/**
 * Home for stateful session beans. It enforces the remote and active-instance limits, drives
 * passivation and registers new beans with the servlet session and the session holder.
 */
public abstract class SaStatefulSessionEjbHome extends SaSessionEjbHome {
  public SaStatefulSessionEjbHome() {
    super();
    m_blswDeploymentDescriptor = new BlswStatefulSessionDeploymentDescriptor ();

  }

  public SaEjbBean SaCreateEJBObject (String beanCls,
                                      String contCls)
    throws java.rmi.RemoteException, javax.ejb.CreateException
  {
    SaEjbBean ejb = super.SaCreateEJBObject(beanCls, contCls);
    ((SaSessionEjbBean)ejb).createContext ();
    return ejb;
  }

  /**
   * Synchronized together with the increment and the threshold check, so counts seen across
   * threads stay consistent.
   */
  public synchronized void decrementActiveInstanceCount () {

    m_numberOfActiveInstances--;

  }

/****************************************************************************/
  /**
   * Explicitly invoke ejbCreate on the bean.
   * @param context Security context to set on the bean.
   * @param methodParamTypes Parameter types of the create method.
   * @param methodParams Array of arguments for the create.
   * @param ejbObject Bean on which ejbCreate is invoked.
   */		    
  protected void doSessionEjbCreate (SaIRmiUser context,
                                     String[] methodParamTypes, 
                                     Object [] methodParams,
				     SaEjbBean ejbObject)
    throws javax.ejb.CreateException
  {
    ejbObject.SaSetSapphireSecurityContext (context);
    try
    {
      invokeEjbCreate ((SessionBean)ejbObject.getBeanInstance(),
                     methodParamTypes,
                     methodParams);
    }
    catch (Exception e) {

      SaDebug.log("SaStatefulSessionEjbBean.doSessionEjbCreate: " + 
                  "caught exception " + e);
      // Any failure becomes a CreateException carrying only the message.
      throw new CreateException (e.getMessage());

    }
  }

  public synchronized void incrementActiveInstanceCount () {

    m_numberOfActiveInstances++;

  }


  /**
   * Assigns an object session key to the bean when UBS stubs are returned.
   */
  protected void managePostEJBObjectCreationEvents (SaEjbBean SE) {

    if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs()) {

      // The key is later used to store the delegator in the servlet session and to remove it again
      // on discard.
      String oskey = Utilities.createStatefulSessionId();
      ((SaStatefulSessionEjbBean)SE).blsw_setObjectSessionKey(oskey);

    }
  }

  // Handles the checks necessary before creating an EJBObject instance:
  // the remote limit, the active instance limit and passivation of an
  // instance once the passivation threshold is reached.
  public void managePreEJBObjectCreationEvents () 
    throws CreateException { 

    // Need to check and see if an active remote limit has been set.

    if (0 < m_maxRemotes) {

      SaDebug.log("SaEjbHome.SaCreateEJBObject: remote limit enabled. " +
                  "Max remotes: " + m_maxRemotes);

      if (m_ejbObjectCounter >= m_maxRemotes) {

        SaDebug.log("SaEjbHome.SaCreateEjbObject: Number of remotes " +
                    "associated with home " +
                    "exceeds maximum. Cannot create.");
        throw new CreateException ("Number of remotes associated with " +
                                   "home exceeds maximum specified.");
        

      }
    }

    PassivationManager pm = PassivationManagerFactory.getPassivationManager();

    // test if there is room in here for the creation of the bean.
    // we don't want to allow creation of beans when the number
    // of active instances exceeds the maxActiveInstances value.
    // This can only be done, as far as we can see, by disallowing
    // the creation of the instance prior to instantiating a bean.
    if (pm.passivationEnabled() && maxActiveInstanceThresholdReached()) {

      SaDebug.log("SaStatefulSessionEjbHome.SaCreateEjbObject: " +
                  "Number of active remotes associated with " +
                  "home exceeds maximum. Cannot create.");
      throw new CreateException ("Number of active instances exceeds maximum.");

    }

    // Try to passivate an instance once the passivation
    // threshold is reached.

    if (pm.passivationEnabled()) {

      if (m_ejbObjectCounter >= pm.getPassivationThreshhold()) {
  
        SaDebug.log("SaStatefulSessionEjbHome.SaCreateEjbObject: " +
                    "attempt to passivate instance.");
        if (!pm.attemptToPassivateInstance(m_homeName)) 
          m_numberOfActiveInstances++; 

      }

    }
  }

  public synchronized boolean maxActiveInstanceThresholdReached () {

    // A negative maximum means no limit. A maximum of 0 is reached at once, so every create is
    // refused while passivation is enabled.
    if (0 > m_maxActiveInstances) {
  
      return false;

    } 
  else {
  
    return m_numberOfActiveInstances >= m_maxActiveInstances;
    }

  }


  /**
   * Stamps the access time so the new bean does not count as timed out on its first call. It then
   * registers the bean for passivation, with the servlet session and with the session holder.
   */
  public boolean onAfterCreate (String mthSig,
                                String[] methodParameters,
				SaEjbBean SE)
    throws java.rmi.RemoteException, javax.ejb.CreateException
  {
    super.onAfterCreate (mthSig,methodParameters,SE);
 
    SaDebug.log("SaStatefulSessionEjbHome.onAfterCreate: adding remote to passivation pool.");
    
    // Need to do this because we just went through the trouble of 
    // creating the object.
    
    ((SaStatefulSessionEjbBean)SE).resetTimeout();
    
    PassivationManager passivationManager = 
    PassivationManagerFactory.getPassivationManager();

    if (passivationManager.passivationEnabled()) {

      passivationManager.addNewBean(m_homeName, (SaStatefulSessionEjbBean)SE);

    }

    if (SaStartEjbServer.SaGetEjbServer().returnUbsStubs()) {

      SaApp app = SaAppLookup.SaGetCurrentApp();

      if (app != null) {

        // The client id becomes the servlet session id that blsw_discardBean later parses as an
        // int.
        String clientid = app.SaGetInternalStateVar("CLIENTID");
        // push the client ID into the bean
        ((SaStatefulSessionEjbBean)SE).blsw_setServletSessionId(clientid);
        // The current app must be a SaServletInvokerApp here.
        SaServletInvokerApp si = (SaServletInvokerApp) app;
        HttpSession session = si.getSession();
        session.putValue(((SaStatefulSessionEjbBean)SE).blsw_getObjectSessionKey(),
                                         SE.blsw_getDelegator());
      }

    }
    SessionEjbHolder holder = SessionEjbHolder.instance();
    holder.addSessionBean((SaStatefulSessionEjbBean)SE);

    return true;
  }


// Registers the home with the passivation manager and records its name.

 protected void processDeploymentDescriptor () {

   PassivationManager pm = PassivationManagerFactory.getPassivationManager();

   // Registers the home only while m_homeName is still null, so processing the descriptor again
   // does not register it twice. The check must come before the assignment below.
   if (pm.passivationEnabled() && null == m_homeName) {

     PassivationManagerFactory.getPassivationManager().addHome(m_dd.getEjbName());

   } 

   m_homeName = m_dd.getEjbName();


  }


  /**
   * Undoes the holder registration made in onAfterCreate.
   */
  public void removeEjbObject (SaEjbBean SE) {

    SaDebug.log("SaStatefulSessionEjbHome.removeEjbObject:  removing session bean.");
    SessionEjbHolder sessionEjbHolder = SessionEjbHolder.instance();
    sessionEjbHolder.removeSessionBean((SaSessionEjbBean)SE);

  }


}
