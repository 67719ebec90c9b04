/*
 * Home of the counter bean: create makes a new counter seeded with the given start value.
 */
package TorreNo.testapps.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home interface of the sample stateful session bean. */
public interface CounterHome extends EJBHome
{
	Counter create(int start) throws CreateException, RemoteException;
}
