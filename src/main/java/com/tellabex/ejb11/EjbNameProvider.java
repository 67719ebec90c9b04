package com.tellabex.ejb11;

import java.rmi.RemoteException;

/** An interface which can be implemented on a bean to provide its EJB name.  */
public interface EjbNameProvider {
    /**
     * Declared with RemoteException, so callers must handle it.
     */
    String blsw_getEjbName() throws RemoteException;
}
