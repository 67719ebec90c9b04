/*
 * RMI interface the request server exports. It has a command call that takes no session, and
 * request and transaction calls that take an int id. The id comes from getRid, and runDown also
 * takes one. Every call can throw RemoteException.
 */
package TorreNo;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SaRmiReq extends Remote {

  public String   doCommand(String cmd)
                                           throws RemoteException;

  public SaRmiRequest doReq(int rid, SaRmiRequest theReq)
                                           throws RemoteException;

  public boolean  doTransact(int rid, String  cmd)
                                           throws RemoteException;

  public int      getRid()                 throws RemoteException;

  public boolean  runDown(int rid)         throws RemoteException;

}
