/*
 * Abstract EJBObject that is also Serializable. All the EJBObject methods are left to subclasses,
 * and it adds protected access to the SaEjbBean wrapper that stands behind the reference.
 */
package com.tellabex.ejb11;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * Serializable EJBObject that controls access to the referenced bean.
 */
public abstract class RemoteSerializationController implements EJBObject,
     Serializable {
         
    public abstract EJBHome getEJBHome() throws RemoteException;
    
    public abstract Handle getHandle() throws RemoteException;
    
    public abstract Object getPrimaryKey() throws RemoteException;
    
    /**
     * Protected, so outside subclasses and this package it can be reached only through
     * RemoteSerializationControllerUtil.getRemote.
     */
    protected abstract SaEjbBean getRemote();
    
    public abstract boolean isIdentical(EJBObject obj)
        throws RemoteException;
        
    public abstract void remove()
        throws RemoteException, RemoveException;
    
    protected abstract void setRemote(SaEjbBean ejbRemote);
}
