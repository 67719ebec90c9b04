package com.tellabex.ejb11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import TorreNo.testapps.ejb.BeanJar;
import TorreNo.testapps.ejb.Counter;
import TorreNo.testapps.ejb.CounterHome;
import TorreNo.testapps.ejb.Greeter;
import TorreNo.testapps.ejb.GreeterHome;

import java.io.File;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB server started alone (SaStartEjbServer -sapphire DIR -rmiport PORT), with the sample
 * bean jar deployed from [SaEjbJars]; the test is its RMI client, with the registry as JNDI.
 */
public class EjbServerTest
{
	static File jar;
	static EjbServerProcess server;

	static String ini(String ejbSettings) throws Exception
	{
		return "[SaJNDI]\njava.naming.factory.initial=com.sun.jndi.rmi.registry.RegistryContextFactory\n"
			+ "java.naming.provider.url=rmi://127.0.0.1:%rmiPort%\n\n"
			+ "[ejb]\njndiPrefix=ejb.\n" + ejbSettings + "\n"
			+ "[SaEjbJars]\nbeans=" + jar.getPath() + "\n";
	}

	@BeforeClass
	public static void startServer() throws Exception
	{
		jar = BeanJar.build(Files.createTempFile("beans", ".jar").toFile());
		server = EjbServerProcess.start(ini("remoteSecurityEnabled=false\nSessionTimeout=2\nsessionReaperInterval=500\n"
			+ "passivationEnabled=true\npassivationThreshold=2\npassivationRoot=%dir%/passivated\n"),
			"com.tellabex.ejb11.SaStartEjbServer");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	@Test
	public void clientCallsStatelessBeanThroughJndiAndRmi() throws Exception
	{
		GreeterHome home = (GreeterHome) server.lookup("ejb.Greeter");
		Greeter greeter = home.create();
		assertEquals("Hello Ann", greeter.greet("Ann"));
		assertEquals("Hello Bob", home.create().greet("Bob"));
		assertTrue(server.lookup("Greeter") instanceof GreeterHome);
		assertEquals("TorreNo.testapps.ejb.Greeter", home.getEJBMetaData().getRemoteInterfaceClass().getName());
	}

	@Test
	public void statefulBeanKeepsStateIsPassivatedAndActivated() throws Exception
	{
		CounterHome home = (CounterHome) server.lookup("ejb.Counter");
		Counter first = home.create(5);
		assertEquals(6, first.increment());
		assertEquals(7, first.increment());
		Counter second = home.create(100);
		home.create(200);
		String[] stored = new File(server.dir, "passivated").list((d, n) -> !n.startsWith("temp"));
		assertTrue("passivated instances under passivationRoot", stored != null && stored.length > 0);
		assertEquals(8, first.increment());
		assertEquals(101, second.increment());
		assertTrue(first.getActivations() > 0);
	}

	@Test
	public void statefulBeanTimesOut() throws Exception
	{
		Counter counter = ((CounterHome) server.lookup("ejb.Counter")).create(0);
		assertEquals(1, counter.increment());
		Thread.sleep(3500);
		try
		{
			counter.increment();
			fail("a timed out bean answered");
		}
		catch (NoSuchObjectException expected)
		{
		}
	}

	@Test
	public void badSettingsFolderGivesTheServersMessage() throws Exception
	{
		EjbServerProcess bad = EjbServerProcess.start("", "com.tellabex.ejb11.SaStartEjbServer", "-sapphire", "/no/such/folder");
		assertTrue(bad.waitFor(), bad.waitFor().contains("Runtime Configuration Files Unable to Load"));
	}

	@Test
	public void callWithoutUserIsDenied() throws Exception
	{
		EjbServerProcess secure = EjbServerProcess.start(ini(""), "com.tellabex.ejb11.SaStartEjbServer");
		try
		{
			GreeterHome home = (GreeterHome) secure.lookup("ejb.Greeter");
			home.create().greet("Ann");
			fail("call without a user was served");
		}
		catch (RemoteException expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("Access Denied"));
		}
		finally
		{
			secure.stop();
		}
	}
}
