/*
 * Looks up each command-line name through an initial context that has the package prefix set, then
 * picks the call by type. A Greeter home greets Ann, and any other home is treated as a
 * CounterHome.
 */
package TorreNo.testapps.ejb;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * A client of the sample beans: bin/run TorreNo.testapps.ejb.EjbClient NAME... looks each home up
 * (rmi://HOST:PORT/NAME through the EJB server's registry, sapphire://NAME through the UBS),
 * creates the bean and calls it.
 */
public class EjbClient
{
	public static void main(String[] args) throws Exception
	{
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.URL_PKG_PREFIXES, "com.tellabex.jndi");
		Context ctx = new InitialContext(env);
		for (String name : args)
		{
			Object home = ctx.lookup(name);
			if (home instanceof GreeterHome)
			{
				System.out.println(name + ": " + ((GreeterHome) home).create().greet("Ann"));
			}
			else
			{
				// Created with 5, the two increments print "6 7".
				Counter counter = ((CounterHome) home).create(5);
				System.out.println(name + ": " + counter.increment() + " " + counter.increment());
			}
		}
	}
}
