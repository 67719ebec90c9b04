/*
 * Home of the greeter bean: create takes no arguments and returns a Greeter.
 */
package TorreNo.testapps.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home interface of the sample stateless session bean. */
public interface GreeterHome extends EJBHome
{
	Greeter create() throws CreateException, RemoteException;
}
