package com.tellabex.ejb11;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.RemoveException;

/**
 * Container-managed persistence hooks; the two-argument cmpLoad also receives the bean's
 * EJBObject. cmpCreate inserts a created bean (DuplicateKeyException when its key exists).
 */
public interface SaIEntityCmpWrapper
{
    public void cmpLoad(EntityBean eb) throws RemoteException;

    public void cmpLoad(EntityBean eb, EJBObject o) throws RemoteException;

    public void cmpRemove(EntityBean eb) throws RemoteException, RemoveException;

    public void cmpStore(EntityBean eb) throws RemoteException;

    public void cmpCreate(EntityBean eb) throws RemoteException, CreateException;

}
