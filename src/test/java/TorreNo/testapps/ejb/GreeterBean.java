/*
 * Stateless bean whose only business method builds a greeting; all its lifecycle callbacks are
 * empty.
 */
package TorreNo.testapps.ejb;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/** The sample stateless session bean, as a user writes it. */
public class GreeterBean implements SessionBean
{
	public void ejbCreate() {}

	public String greet(String name)
	{
		// A null name throws IllegalArgumentException; otherwise greet("Ann") returns "Hello Ann".
		if (name == null)
			throw new IllegalArgumentException("no name");
		return "Hello " + name;
	}

	public void ejbActivate() {}
	public void ejbPassivate() {}
	public void ejbRemove() {}
	public void setSessionContext(SessionContext context) {}
}
