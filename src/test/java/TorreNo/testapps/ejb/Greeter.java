/*
 * Remote view of the greeter bean: greet returns a greeting for the given name.
 */
package TorreNo.testapps.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the sample stateless session bean. */
public interface Greeter extends EJBObject
{
	String greet(String name) throws RemoteException;
}
