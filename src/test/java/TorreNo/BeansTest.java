package TorreNo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The application beans and SIMs used from an application in the UBS
 * (TorreNo.testapps.BeansApp): H2 for SQL, an in-process ActiveMQ broker for JMS, an SMTP server
 * on 127.0.0.1 for mail, datagrams to 127.0.0.1 for broadcast and multicast.
 */
public class BeansTest
{
	static UbsTestSupport ubs;
	static SMTPServer smtp;
	static PerfMonTest.FakeSam sam;
	static final List<String> mails = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception
	{
		System.setProperty("SAPPHIRE", new File("sapphire").getAbsolutePath());
		smtp = SMTPServer.port(0).bindAddress(InetAddress.getByName("127.0.0.1")).simpleMessageListener(
			new org.subethamail.smtp.helper.SimpleMessageListener()
			{
				public boolean accept(String from, String to) { return true; }

				public void deliver(String from, String to, java.io.InputStream data) throws java.io.IOException
				{
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					data.transferTo(b);
					mails.add(to + "\n" + b.toString("UTF-8"));
				}
			}).build();
		smtp.start();
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getPortAllocated()));
		sam = new PerfMonTest.FakeSam();
		ubs = UbsTestSupport.start("[sam]\nsamHost=127.0.0.1\nsamPort=" + sam.m_server.getLocalPort() + "\n\n[sybase]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:%db%;DB_CLOSE_DELAY=-1\n\n"
			+ "[JmsSim]\njava_naming_factory_initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory\n"
			+ "java_naming_provider_url=vm://beans?broker.useJmx=false&broker.dataDirectory=" + java.nio.file.Files.createTempDirectory("jms").toUri().getPath() + "\n"
			+ "jms_queueName=dynamicQueues/orders\n\n[MailSim]\nmailhost=127.0.0.1\n");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		ubs.shutdown();
		smtp.stop();
		sam.m_server.close();
		System.clearProperty("SAPPHIRE");
		System.clearProperty("mail.smtp.port");
	}

	static String run(String query, String... env) throws Exception
	{
		String reply = ubs.request("/TorreNo.testapps.BeansApp.class", query, null, null, env);
		return reply.substring(reply.indexOf("\r\n\r\n") < 0 ? 0 : reply.indexOf("\r\n\r\n"));
	}

	@Test
	public void sqlBeanFillsResults() throws Exception
	{
		String page = run("job=sql");
		assertTrue(page, page.contains("db beans SQL;apple=3;pear=5;"));
	}

	/** A results bean read back from its serialized form, without its source, holds no groups. */
	@Test
	public void deserializedResultsHoldNoGroups() throws Exception
	{
		SaCbs cbs = new SaCbs();
		cbs.setGroups(1);
		TorreNo.beans.SaResults results = new TorreNo.beans.SaResults();
		results.setCbs(cbs);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(results);
		results = (TorreNo.beans.SaResults) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(0, results.getNumGroups());
		assertNull(results.getValue());
	}

	@Test
	public void handlerBeanRunsActivator() throws Exception
	{
		String page = run("job=handler&who=Ann");
		assertTrue(page, page.contains("handler[Hello Ann]"));
	}

	@Test
	public void jmsSimAndBeanSendAndReceive() throws Exception
	{
		String page = run("job=jms&text=hello");
		assertTrue(page, page.contains("put true"));
		assertTrue(page, page.contains("got[hello]"));
		assertTrue(page, page.contains("bean[bean hello]"));
	}

	@Test
	public void mailBeanAndSimSend() throws Exception
	{
		mails.clear();
		String page = run("job=mail&to=bob@localhost&text=see+you");
		assertTrue(page, page.contains("bean true null") && page.contains("sim true"));
		assertEquals(2, mails.size());
		assertTrue(mails.get(0), mails.get(0).startsWith("bob@localhost") && mails.get(0).contains("Subject: bean mail") && mails.get(0).contains("see you"));
		assertTrue(mails.get(1), mails.get(1).contains("Subject: sim mail"));
	}

	@Test
	public void simAttachesFilesOfTheWorkingFolderOnly() throws Exception
	{
		File outside = File.createTempFile("outside", ".txt");
		outside.deleteOnExit();
		mails.clear();
		run("job=mail&to=bob@localhost&text=files&attachment=" + URLEncoder.encode("pom.xml;" + outside.getPath(), "UTF-8"));
		assertEquals(2, mails.size());
		assertTrue(mails.get(1), mails.get(1).contains("filename=pom.xml"));
		assertFalse(mails.get(1), mails.get(1).contains(outside.getName()));
	}

	@Test
	public void clearedAttachmentsAreNotSent() throws Exception
	{
		mails.clear();
		TorreNo.beans.SaEmail mail = new TorreNo.beans.SaEmail();
		mail.setMailServ("127.0.0.1");
		mail.setMailFrom("app@localhost");
		mail.setMailTo("bob@localhost");
		mail.setMessage("no files");
		mail.setFileAttachment("pom.xml");
		mail.clearAttachments();
		assertTrue(mail.getErrorMsgs(), mail.sendMail());
		assertEquals(1, mails.size());
		assertFalse(mails.get(0), mails.get(0).contains("pom.xml"));
	}

	@Test
	public void broadcastAndMulticastSimsSendDatagrams() throws Exception
	{
		for (String job : new String[] { "broadcast", "multicast" })
		{
			try (DatagramSocket in = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
			{
				in.setSoTimeout(10000);
				String page = run("job=" + job + "&port=" + in.getLocalPort() + "&text=" + job + "+news");
				assertTrue(page, page.contains(job + " true 1"));
				DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
				in.receive(p);
				String data = new String(p.getData(), 0, p.getLength(), "ISO-8859-1");
				assertTrue(data, data.contains("news\n") && data.endsWith(job + " news"));
			}
		}
	}

	@Test
	public void xslAndXqlBeans() throws Exception
	{
		String page = run("job=xml&xml=" + URLEncoder.encode("<r><name>a</name><name>b</name></r>", "UTF-8"));
		assertTrue(page, page.contains("xsl[names:ab] xql 2"));
	}

	@Test
	public void devicesFromSettings() throws Exception
	{
		String page = run("job=device", "HTTP_USER_AGENT=UP.Browser/4.0");
		assertTrue(page, page.contains("device wap-phone wml html= xml=1.0"));
		page = run("job=device", "HTTP_USER_AGENT=Mozilla/5.0");
		assertTrue(page, page.contains("device browser html html=4.0 xml=1.0"));
		assertTrue(page, page.matches("(?s).*page\\[(<\\?xml[^>]*>)?\\s*<note>hi</note>\\s*\\] qos 2.*"));
	}

	@Test
	public void instrumentationBeanReportsToMonitor() throws Exception
	{
		run("job=none");
		SaGenMsg enable = new SaGenMsg("SetMsgState");
		enable.addPair("PathInfo", "/TorreNo.testapps.BeansApp.class");
		enable.addPair("Enabled", "BeanStat");
		enable.addPair("Enabled", "ClickEvent");
		StringBuffer buf = new StringBuffer();
		enable.write(buf, false);
		ubs.send(buf.toString().getBytes("ISO-8859-1"));
		String page = run("job=instrument");
		assertTrue(page, page.contains("click true"));
		assertTrue(ubs.ping());
		SaGenMsg stat = null, click = null;
		while (stat == null || click == null)
		{
			SaGenMsg m = sam.m_msgs.poll(10, java.util.concurrent.TimeUnit.SECONDS);
			assertNotNull("stat " + stat + " click " + click, m);
			if (m.getAction().equals("Stat"))
				stat = m;
			else if (m.getAction().equals("Event"))
				click = m;
		}
		assertEquals("BeanStat", stat.getStr("Title"));
		assertEquals("42.0", stat.getStr("Value"));
		assertEquals("/TorreNo.testapps.BeansApp.class", stat.getStr("PathInfo"));
		assertEquals("ClickEvent", click.getStr("Title"));
		assertEquals("ann", click.getStr("User"));
		assertEquals("bought", click.getStr("Details"));
	}
}
