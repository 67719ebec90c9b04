/*
 * Links a stateful session bean's context to the bean's delegator, kept in the inherited
 * m_ejbObject. The constructor or SaSetEjbObject sets it, and getBeanInstance and getEJBObject
 * both reach the bean through it.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;

public class SaStatefulSessionEjbContext extends SaSessionEjbContext
{
  
  
  public SaStatefulSessionEjbContext (SaStatefulSessionEjbBean ejbObj,
                                      EJBHome h, SaEjbSessionSynchronization synch)
  {
    super (h);
    // A null bean leaves no delegator, so getEJBObject later throws IllegalStateException.
    if (null != ejbObj) m_ejbObject = ejbObj.blsw_getDelegator();
    else m_ejbObject = null;
    m_synchro = synch;
  }

  public void SaSetEjbObject (SaEjbBean ejbObj)
  {
    SaDebug.log ("SaStatefulSessionEjbContext.SaSetEjbObject:  ejbObject = " +
               ejbObj);
    if (null != ejbObj) m_ejbObject = ejbObj.blsw_getDelegator();
    else m_ejbObject = null;
  }
  public SessionBean getBeanInstance ()
  {
    // The delegator is treated as a RemoteSerializationController to reach the live bean instance.
    return (SessionBean)
      ((RemoteSerializationController)m_ejbObject)
        .getRemote().getBeanInstance(); 
  }
  
  /**
   * Returns the client-facing remote object of the bean associated
   * with this context.
   */
  public EJBObject getEJBObject ()
    throws IllegalStateException
  {
    if (null == m_ejbObject) throw new IllegalStateException ("Cannot " +
      "access EJBObject");
  // Maps the delegator back to its owning bean, which supplies the remote handed to clients.
  SaStatefulSessionEjbBean ssbean = (SaStatefulSessionEjbBean)
      SaEjbBaseClassAcquisition.getSaEjbBaseClass (m_ejbObject);
  
    return ssbean.blsw_getRemoteForClient();
  }
}
