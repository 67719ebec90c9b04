/*
 * Starts one EJB server process for the whole class and drives its entity beans and its
 * message-driven bean through remote homes. startServer builds the entity jar and writes the CMP
 * wrapper into it. It then starts the server with a config naming that jar, the read-only bean,
 * the listener's queue, the JMS provider and the H2 data source, and polls until the Account home
 * answers. Every bean keeps its rows in one in-memory table that lives as long as the server, so
 * each test uses keys no other test uses (c, b, r1, t1, m1).
 */
package com.tellabex.ejb11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import TorreNo.testapps.ejb.entity.Account;
import TorreNo.testapps.ejb.entity.AccountHome;
import TorreNo.testapps.ejb.entity.EntityJar;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.DuplicateKeyException;
import javax.ejb.ObjectNotFoundException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Entity beans in the EJB server started alone: the CMP Account (its CMP wrapper made by
 * CmpTool -generate), the BMP Account and a read-only BMP Account, all on the H2 data source of
 * [jdbc/Account] that the bean's java:comp/env/jdbc/Account resource-ref finds; and the
 * message-driven DepositListener on a queue of the ActiveMQ broker the server runs in-process
 * (vm:), which also listens on TCP for this test's client.
 */
public class EntityBeanTest
{
	/**
	 * Shared by every test and stopped once in stopServer.
	 */
	static EjbServerProcess server;
	/**
	 * Picked before the server starts so that the broker's TCP listener in the config and the JMS
	 * client in the message-driven test use the same port.
	 */
	static int jmsPort;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The jar is built first because generateWrapper writes the wrapper into this file and the
		// server config then names the same path.
		File jar = EntityJar.build(Files.createTempFile("accounts", ".jar").toFile());
		// as CmpTool.main does, for the classpath: DTD of the descriptor
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		com.tellabex.ejb11.cmp.CmpTool tool = new com.tellabex.ejb11.cmp.CmpTool();
		tool.setJar(jar.getPath());
		tool.setBeanName("Account");
		tool.setTempDir(Files.createTempDirectory("cmp").toString());
		// Runs before startEjbServer, so the server loads a jar that already holds the CMP
		// wrapper.
		tool.generateWrapper();
		jmsPort = TorreNo.UbsTestSupport.freePort();
		// H2 runs INIT on each new connection, and "if not exists" makes that harmless after the
		// first. DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the server JVM runs,
		// even after its last connection closes.
		server = EjbServerProcess.startEjbServer("[SaJNDI]\njava.naming.factory.initial=com.sun.jndi.rmi.registry.RegistryContextFactory\n"
			+ "java.naming.provider.url=rmi://127.0.0.1:%rmiPort%\n\n"
			+ "[ejb]\njndiPrefix=ejb.\nremoteSecurityEnabled=false\n\n"
			+ "[SaEjbJars]\naccounts=" + jar.getPath() + "\n\n"
			+ "[ReadOnlyEntityEjb]\nReadOnlyAccount=true\n\n"
			+ "[DepositListener]\ndestination=dynamicQueues/deposits\n\n"
			+ "[default_pluggable_jms]\nclass=com.tellabex.ejb11.mdb.SaJndiPluggableJMS\n"
			+ "jmsProviderContext=org.apache.activemq.jndi.ActiveMQInitialContextFactory\n"
			+ "jmsProviderUrl=vm:(broker:(tcp://127.0.0.1:" + jmsPort + ")?persistent=false&useJmx=false)\n\n"
			+ "[jdbc/Account]\ntype=javax.sql.DataSource\nvendorName=h2\ndriver=org.h2.Driver\nserverName=local\nuser=sa\n"
			+ "vendorUrl=jdbc:h2:mem:accounts;DB_CLOSE_DELAY=-1;INIT=create table if not exists Account"
			+ "(id varchar(20) primary key, owner varchar(40), balance int)\n");
		// the homes are bound before the server sets its resource factories at the end of its start
		AccountHome home = (AccountHome) server.lookup("ejb.Account");
		// Polls every 200 ms for up to 20 s. An ObjectNotFoundException for key "none" means the
		// finder reached the data source, so start-up is complete. A RemoteException means not yet
		// ready: it is retried until the deadline, and one caught after 20 s is rethrown and fails
		// the whole class.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(200))
		{
			try
			{
				home.findByPrimaryKey("none");
			}
			catch (ObjectNotFoundException started)
			{
				break;
			}
			catch (RemoteException notYet)
			{
				if (System.currentTimeMillis() > end)
					throw notYet;
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		// Ends the server process, and with it the in-process broker and the in-memory database.
		server.stop();
	}

	/**
	 * Runs the same create, find, deposit and remove sequence against the bean named by bean.
	 * Every key and the shared owner carry the prefix, so the CMP run ("c") and the BMP run ("b")
	 * never see each other's rows. With prefix "c", c1 and c2 belong to "cann" and c3 to "bob", so
	 * findByOwner("cann") must yield exactly 2.
	 */
	private static void createFindDepositRemove(String bean, String prefix) throws Exception
	{
		AccountHome home = (AccountHome) server.lookup("ejb." + bean);
		// both beans keep their rows in one table
		String ann = prefix + "ann";
		Account a = home.create(prefix + "1", ann);
		home.create(prefix + "2", ann);
		home.create(prefix + "3", "bob");
		// A new account starts at balance 0, so after this deposit the stored balance must be 30.
		a.deposit(30);
		assertEquals(30, home.findByPrimaryKey(prefix + "1").getBalance());
		assertEquals(ann, home.findByPrimaryKey(prefix + "1").getOwner());
		int found = 0;
		// Counts the enumerated accounts and checks each owner as it goes; the count is compared
		// after the loop.
		for (Enumeration e = home.findByOwner(ann); e.hasMoreElements(); found++)
			assertEquals(ann, ((Account) e.nextElement()).getOwner());
		assertEquals(2, found);
		try
		{
			home.findByPrimaryKey(prefix + "9");
			fail("found a missing account");
		}
		catch (ObjectNotFoundException expected)
		{
		}
		// Removes the row through the remote object, after which a lookup of c3 or b3 must throw
		// ObjectNotFoundException.
		home.findByPrimaryKey(prefix + "3").remove();
		try
		{
			home.findByPrimaryKey(prefix + "3");
			fail("found a removed account");
		}
		catch (ObjectNotFoundException expected)
		{
		}
	}

	@Test
	public void cmpAccountPersistsThroughItsWrapper() throws Exception
	{
		// Leaves c1 with owner "cann" and balance 30, which the checks below rely on.
		createFindDepositRemove("Account", "c");
		// a create must insert: an existing key is refused and its row kept
		AccountHome home = (AccountHome) server.lookup("ejb.Account");
		try
		{
			home.create("c1", "dup");
			fail("created a second c1");
		}
		catch (DuplicateKeyException expected)
		{
		}
		// Both values must survive the refused create: a create that overwrote c1 would give owner
		// "dup" and balance 0.
		assertEquals("cann", home.findByPrimaryKey("c1").getOwner());
		assertEquals(30, home.findByPrimaryKey("c1").getBalance());
	}

	@Test
	public void bmpAccountPersistsItself() throws Exception
	{
		createFindDepositRemove("BmpAccount", "b");
	}

	@Test
	public void readOnlyAccountIsNeverStored() throws Exception
	{
		AccountHome home = (AccountHome) server.lookup("ejb.ReadOnlyAccount");
		// Create still inserts a row for r1, since the later findByPrimaryKey succeeds.
		Account a = home.create("r1", "cy");
		a.deposit(30);
		// Balance 0 rather than 30 shows the deposit changed only the bean instance and was never
		// written to the row.
		assertEquals(0, home.findByPrimaryKey("r1").getBalance());
	}

	@Test
	public void requiredMethodRollsBackOnException() throws Exception
	{
		AccountHome home = (AccountHome) server.lookup("ejb.BmpAccount");
		// Balance is 10 before the overdraft attempt.
		Account a = home.create("t1", "dan");
		a.deposit(10);
		try
		{
			// Withdrawing 20 from 10 must fail. The exception reaches the client as a
			// RemoteException.
			a.withdraw(20);
			fail("overdraft accepted");
		}
		catch (RemoteException expected)
		{
		}
		// a write left uncommitted would hold the row's lock, a committed one the overdraft
		a.deposit(5);
		// 10 plus 5 gives 15 only if the failed withdraw left no committed change; had it
		// committed, the balance would be -10 + 5 = -5.
		assertEquals(15, home.findByPrimaryKey("t1").getBalance());
	}

	@Test
	public void messageDrivenBeanReceivesFromTheInProcessBroker() throws Exception
	{
		AccountHome home = (AccountHome) server.lookup("ejb.Account");
		home.create("m1", "eve");
		// Connects over TCP to the broker that the server started inside its own JVM.
		QueueConnection c = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + jmsPort).createQueueConnection();
		try
		{
			QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// The text body carries the key m1 and the amount 25. The listener's deposit should
			// raise m1 from 0 to 25.
			s.createSender(s.createQueue("deposits")).send(s.createTextMessage("m1:25"));
		}
		finally
		{
			// Closed in finally so the connection is released even if sending fails.
			c.close();
		}
		// read through the read-only bean: a call on a writable one stores its state at commit and
		// would write back the balance it loaded before the message
		Account reader = ((AccountHome) server.lookup("ejb.ReadOnlyAccount")).findByPrimaryKey("m1");
		// Delivery is asynchronous, so the balance is polled every 100 ms for up to 10 s before
		// the final assertion.
		long end = System.currentTimeMillis() + 10000;
		while (reader.getBalance() != 25 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(25, reader.getBalance());
	}
}
