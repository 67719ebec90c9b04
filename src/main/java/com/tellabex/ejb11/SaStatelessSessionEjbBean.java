package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.transaction.SaEjbSessionSynchronization;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;

/**
 * Wrapper for a stateless session bean. Its identity is the EJB name of its home.
 */
public abstract class SaStatelessSessionEjbBean extends SaSessionEjbBean 
  implements EjbNameProvider
{
  public void blsw_discardBean ()
  {
    // Only flags the bean; nothing is removed from the home here.
    m_discardedBean = true;
  }
  // needed for the EjbNameProvider interface
  public java.lang.String blsw_getEjbName ()
  {
    return ((SaEjbHome)m_home).getHomeName ();
  }
  protected SaSessionEjbContext blsw_sessionContextFactory
    (EJBObject ejbObject, EJBHome home, SaEjbSessionSynchronization synch)
  {
    return new SaStatelessSessionEjbContext ((SaStatelessSessionEjbBean)ejbObject, 
                                             home,
					     synch);
  }

  protected SaEjbSessionSynchronization createSessionSynchronization ()
  {
    return new SaEjbSessionSynchronization ();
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
  public boolean isIdentical (EJBObject obj) 
    throws java.rmi.RemoteException
  { 
    SaDebug.log ("SaStatelessSessionEjbBean.isIdentical: EJBObject = " + obj);
    if (obj == null) return false;
    // Two stateless beans count as identical when their EJB names match. An object that is not an
    // EjbNameProvider is never identical.
    if (checkAccess("isIdentical", 
                    new String[]{
                                "javax.ejb.EJBObject"
                                }) != null)
    {
      try
      {
        EjbNameProvider enp = (EjbNameProvider)obj;
        return enp.blsw_getEjbName().equals (blsw_getEjbName());
      }
      catch (ClassCastException e)
      {
        return false;
      }
    }
    else throw new java.rmi.RemoteException ("AccessDenied");
  }

  public SessionBean onBeforeMethod (String methodName, 
                                  String[] args) 
    throws java.rmi.RemoteException
  {
    com.tellabex.ejb11.jndi.SaEjbJndiContextManager.setCurrentBean (m_dd.getEjbName().toString(), this);
    return super.onBeforeMethod (methodName,args);
  }
/********************************************************************/
    /**
     * Invokes ejbRemove on the bean instance with this bean set as the
     * current bean of the JNDI context. Failures are only logged.
     */
  protected void processRemove ()
  {
    // make this bean the current one of the JNDI context
    com.tellabex.ejb11.jndi.SaEjbJndiContextManager.setCurrentBean (m_dd.getEjbName().toString(), this);
    // Failures are swallowed. unsetBean in the finally block always pairs with the setCurrentBean
    // above.
    try 
    {
      ((SessionBean)m_eBean).ejbRemove ();
    }
    catch (Exception e) 
    {
      // ejbRemove is not expected to throw; failures are only logged.
      SaDebug.log ("SaStatelessSessionEjbBean.processRemove: caught exception " + e +
             " during invoke of ejbRemove");
    }
    finally
    {
      com.tellabex.ejb11.jndi.SaEjbJndiContextManager.unsetBean ();
    }
  }
}
