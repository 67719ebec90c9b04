package com.tellabex.ejb11;

import TorreNo.SaProfile;

import com.tellabex.jta.SaIUserTransactionFactory;
import com.tellabex.util.SaResult;

import java.util.Hashtable;

import javax.naming.Context;

/**
 Top level interface for a EJB Server.
 Interface that must be implemented to be an EJB Server.
 A class must completely implement this interface to be
 an EJB Server.
*/
public interface SaIEjbServer {

    /**
     Returns the hashtable of Deployment Descriptors 
     that this EJBserver has deployed.
    */
    public Hashtable SaGetDDs();

    /**
     Returns the hashtable of the other Deployment Descriptors
     known to this EJBserver.
    */
    public Hashtable SaGetOtherDDs();

    /**
     * Profile this server was initialized from; SaMessageEjbBean reads its run-as "user,password"
     * entries from the "ejbRunAs" section here.
     */
    public SaProfile getProfile();

    public void unbindEjb(String ejbName);

    /**
     * SaGetRegisteredJndiCtx below is a separate accessor, so callers must pick the context they
     * need.
     */
    Context SaGetJndiCtx();

    Context SaGetRegisteredJndiCtx();

    /**
     * Returns the SaIEjbUser that manages the current principal, not a factory type.
     */
    public SaIEjbUser getEjbUserFactory();

    /**
     Shuts down this EJB server.
    */
    public void shutdown();


    /**
     Obtain a UserTransaction factory implementation.
    */
    public SaIUserTransactionFactory getUserTransactionFactory();

    /** 
     Initializes this ejb server from the given profile.
    */
    public SaResult initServer(SaProfile profile, boolean withUlf);

    /**
     Returns true if this server uses ubs for stub return
     @return boolean if ubs is used for stub return
    */
    public boolean returnUbsStubs();

    /**
     Returns true if RMI is used for stub return
     @return boolean if rmi is used for stub return
     */
    public boolean returnRmiStubs();

    /**
     Returns the string prefix required to be bound into jndi
     @return String the jndi prefix string
    */
    public String SaGetJndiPrefix();

}
