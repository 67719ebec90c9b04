package com.tellabex.ejb11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import TorreNo.SaSerialUtils;
import TorreNo.testapps.ejb.BeanJar;
import TorreNo.testapps.ejb.Counter;
import TorreNo.testapps.ejb.CounterHome;
import TorreNo.testapps.ejb.Greeter;
import TorreNo.testapps.ejb.GreeterHome;

import java.io.File;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import com.tellabex.jndi.client.IEjbRequestConstants;
import com.tellabex.jndi.client.SaEjbMethod;
import com.tellabex.jndi.client.SaEjbMethodRequest;
import com.tellabex.jndi.client.SaEjbMethodResult;
import com.tellabex.rmi.SaRmiClientLoginManager;
import com.tellabex.rmi.SaRmiUser;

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
			+ "[SaEjbJars]\nbeans=" + jar.getPath() + "\n\n[EjbJndiNames]\nCounter=Tally\n";
	}

	@BeforeClass
	public static void startServer() throws Exception
	{
		jar = BeanJar.build(Files.createTempFile("beans", ".jar").toFile());
		server = EjbServerProcess.startEjbServer(ini("remoteSecurityEnabled=false\nSessionTimeout=600\n"
			+ "passivationEnabled=true\npassivationThreshold=2\npassivationRoot=%dir%/passivated\n"));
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
		// bound as jndiPrefix + its [EjbJndiNames] name, and under its EJB name
		CounterHome home = (CounterHome) server.lookup("ejb.Tally");
		assertTrue(server.lookup("Counter") instanceof CounterHome);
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
		// a server of its own with a short timeout; each wait outlasts the timeout and a reaper sweep
		EjbServerProcess quick = EjbServerProcess.startEjbServer(ini("remoteSecurityEnabled=false\nSessionTimeout=1\nsessionReaperInterval=200\n"));
		try
		{
			Counter counter = ((CounterHome) quick.lookup("ejb.Tally")).create(0);
			assertEquals(1, counter.increment());
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;)
			{
				Thread.sleep(2000);
				try
				{
					counter.increment();
				}
				catch (NoSuchObjectException expected)
				{
					return;
				}
			}
			fail("a timed out bean answered");
		}
		finally
		{
			quick.stop();
		}
	}

	@Test
	public void descriptorOfTheSettingsIsDeployedFromTheClassPath() throws Exception
	{
		// [SaDeploymentDescriptors] names the sample descriptor, whose classes are on the class path
		EjbServerProcess alone = EjbServerProcess.startEjbServer("[SaJNDI]\njava.naming.factory.initial=com.sun.jndi.rmi.registry.RegistryContextFactory\n"
			+ "java.naming.provider.url=rmi://127.0.0.1:%rmiPort%\n\n[ejb]\njndiPrefix=ejb.\nremoteSecurityEnabled=false\n\n"
			+ "[SaDeploymentDescriptors]\nTorreNo/testapps/ejb/ejb-jar.xml\n");
		try
		{
			assertEquals("Hello Ann", ((GreeterHome) alone.lookup("ejb.Greeter")).create().greet("Ann"));
		}
		finally
		{
			alone.stop();
		}
	}

	/** A UBS that starts the EJB server from [SapphireStartHandlers] and returns UBS stubs. */
	static EjbServerProcess startUbs(String ejbSettings) throws Exception
	{
		EjbServerProcess ubs = EjbServerProcess.start("[ubs]\nport=%rmiPort%\naddr=127.0.0.1\n\n"
			+ "[SapphireStartHandlers]\ncom.tellabex.ejb11.SaEjbStartHandler=ejb\n\n[SaJNDI]\nreturnUbsStubs=true\n\n"
			+ "[ejb]\n" + ejbSettings + "\n[SaEjbJars]\nbeans=" + jar.getPath() + "\n",
			"TorreNo.SaUbs", "-sapphire", "%dir%");
		long end = System.currentTimeMillis() + 30000;
		while (!ping(ubs.rmiPort) && System.currentTimeMillis() < end)
			Thread.sleep(200);
		return ubs;
	}

	/** Runs EjbClient on the names; its $SAPPHIRE/config sends the requests to the UBS. */
	static String runClient(EjbServerProcess ubs, String... names) throws Exception
	{
		File client = Files.createTempDirectory("client").toFile();
		TorreNo.UbsTestSupport.lbbClient(client, "session_affinity=1\n", ubs.rmiPort);
		String[] command = new String[names.length + 2];
		command[0] = "-DSAPPHIRE=" + client;
		command[1] = "TorreNo.testapps.ejb.EjbClient";
		System.arraycopy(names, 0, command, 2, names.length);
		return EjbServerProcess.start("", command).waitFor();
	}

	@Test
	public void ubsStartsTheEjbServerAndServesBeansThroughTheSapphireScheme() throws Exception
	{
		EjbServerProcess ubs = startUbs("appSecurityEnabled=false\n");
		try
		{
			String out = runClient(ubs, "sapphire://Greeter", "sapphire://Counter", "sapphire://NoSuch");
			assertTrue(out, out.contains("sapphire://Greeter: Hello Ann") && out.contains("sapphire://Counter: 6 7"));
			assertTrue(out, out.contains("NameNotFoundException") && !out.contains("ClassCast"));
			// a request that carries a value of a class no request carries is not read
			Object reply = post(ubs.rmiPort, new SaEjbMethodRequest(new SaEjbMethod(javax.naming.InitialContext.class, "lookup",
				new Class[] { javax.naming.Name.class }), new Object[] { new File("x") }, Integer.valueOf(-1), "Greeter"));
			assertTrue(String.valueOf(reply), reply instanceof Exception);
		}
		finally
		{
			ubs.stop();
		}
	}

	@Test
	public void sapphireLookupWithNoUbsUpIsNotFound() throws Exception
	{
		File client = Files.createTempDirectory("client").toFile();
		TorreNo.UbsTestSupport.lbbClient(client, "session_affinity=1\n", TorreNo.UbsTestSupport.freePort());
		String out = EjbServerProcess.start("", "-DSAPPHIRE=" + client, "TorreNo.testapps.ejb.EjbClient", "sapphire://Greeter").waitFor();
		assertTrue(out, out.contains("NameNotFoundException") && !out.contains("ClassCast"));
	}

	/** Posts a lookup request to the UBS as SapphireContext does; returns the result of the reply. */
	static Object post(int port, SaEjbMethodRequest request) throws Exception
	{
		SaEjbSerialHandler handler = new SaEjbSerialHandler();
		String body = "SaFormName=ejb_bean_lookup&EjbRequest=" + SaSerialUtils.SaGetObjectToString(request, handler);
		String env = "PATH_INFO=" + IEjbRequestConstants.DEFAULT_URL + "\004REQUEST_METHOD=POST\004CONTENT_TYPE=application/x-www-form-urlencoded";
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port))
		{
			socket.getOutputStream().write(("Env-Length = " + env.length() + "\nPost-Length = " + body.length() + "\n\n" + env + body).getBytes("ISO-8859-1"));
			String reply = new String(socket.getInputStream().readAllBytes(), "ISO-8859-1").trim();
			return ((SaEjbMethodResult) SaSerialUtils.SaGetObjectFromString(reply.substring(reply.lastIndexOf('\n') + 1), handler)).getResult();
		}
	}

	@Test
	public void ubsDeniesASecuredMethodWithoutAnApplicationUser() throws Exception
	{
		// appSecurityEnabled (the default): greet needs the role clerk, Counter has no method-permission
		EjbServerProcess ubs = startUbs("");
		try
		{
			String out = runClient(ubs, "sapphire://Counter", "sapphire://Greeter");
			assertTrue(out, out.contains("sapphire://Counter: 6 7") && out.contains("Access Denied") && !out.contains("Hello"));
		}
		finally
		{
			ubs.stop();
		}
	}

	static boolean ping(int port)
	{
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port))
		{
			socket.getOutputStream().write("PING\n\n\n".getBytes());
			return new String(socket.getInputStream().readAllBytes()).contains("Hello");
		}
		catch (java.io.IOException notUp)
		{
			return false;
		}
	}

	@Test
	public void badSettingsFolderGivesTheServersMessage() throws Exception
	{
		EjbServerProcess bad = EjbServerProcess.start("", "com.tellabex.ejb11.SaStartEjbServer", "-sapphire", "/no/such/folder");
		assertTrue(bad.waitFor(), bad.waitFor().contains("Runtime Configuration Files Unable to Load"));
	}

	@Test
	public void securedMethodNeedsAValidRmiUserInItsRole() throws Exception
	{
		// remoteSecurityEnabled (the default): greet needs the role clerk, which the group staff
		// has (class ACLs of the test sources); the security service checks the RMI user
		EjbServerProcess secure = EjbServerProcess.startEjbServer(ini(""));
		try
		{
			Greeter greeter = ((GreeterHome) secure.lookup("ejb.Greeter")).create();
			assertDenied(greeter);
			SaRmiUser user = new SaRmiUser();
			user.setName("staff\\ann");
			user.setPassword("secret");
			SaRmiClientLoginManager.setContext(user);
			assertEquals("Hello Ann", greeter.greet("Ann"));
			user.setPassword("wrong");
			assertDenied(greeter);
			user.setName("guest\\bob");
			user.setPassword("secret");
			assertDenied(greeter);
		}
		finally
		{
			SaRmiClientLoginManager.setContext(null);
			secure.stop();
		}
	}

	static void assertDenied(Greeter greeter)
	{
		try
		{
			greeter.greet("Ann");
			fail("call was served");
		}
		catch (RemoteException expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("Access Denied"));
		}
	}
}
