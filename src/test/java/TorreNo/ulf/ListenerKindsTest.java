package TorreNo.ulf;

import static TorreNo.UbsTestSupport.*;
import static TorreNo.ulf.ListenerEngineTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

/** Each listener kind takes a document, each output kind delivers the result, failing outputs are retried. */
public class ListenerKindsTest
{
	static final String EXEC = "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor' urlSpec='" + RECEIPT + "'/>";
	static final String RECEIPT_OF_MILK = "<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>";

	static File tempDir() throws Exception
	{
		return Files.createTempDirectory("ulf").toFile();
	}

	static String fileOutput(File dir, String name, String extra)
	{
		return "<OutputDevice className='TorreNo.ulf.SaFileOutputObject' synchronous='true' dirName='" + dir.getPath()
			+ "' fileName='" + name + "' " + extra + "/>";
	}

	/** Socket listener: the result goes back on the same connection (socket output) and into a file. */
	@Test
	public void socketListenerAnswersOnTheConnectionAndWritesAFile() throws Exception
	{
		int port = freePort();
		File dir = tempDir();
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.SaSocketListener' synchronous='true' sendOutput='true' port='"
			+ port + "'>" + EXEC + fileOutput(dir, "socket.xml", "")
			+ "<OutputDevice className='TorreNo.ulf.SaSocketOutputObject'/></Listener>");
		try
		{
			try (Socket s = connect(port))
			{
				s.setSoTimeout(20000);
				s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
				s.shutdownOutput();
				assertEquals(RECEIPT_OF_MILK, read(s.getInputStream()));
			}
			assertEquals(RECEIPT_OF_MILK, awaitFile(new File(dir, "socket.xml"), RECEIPT_OF_MILK));
		}
		finally
		{
			stop(engine, port);
		}
	}

	static int freeUdpPort() throws Exception
	{
		try (DatagramSocket s = new DatagramSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * XML socket listener to a multicast and a broadcast output (both on loopback); a multicast
	 * and a broadcast listener take them to files.
	 */
	@Test
	public void xmlSocketToMulticastAndBroadcastToFiles() throws Exception
	{
		int port = freePort();
		int multi = freeUdpPort();
		int broad = freeUdpPort();
		File dir = tempDir();
		String passOn = "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor' passThrough='true'/>";
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.SaMulticastListener' synchronous='true' port='" + multi
			+ "' multiCastInterface='127.0.0.1' numSubjects='1' subject1='receipts'>" + passOn + fileOutput(dir, "multi.xml", "")
			+ "</Listener>"
			+ "<Listener className='TorreNo.ulf.SaBroadcastListener' synchronous='true' port='" + broad
			+ "' numSubjects='1' subject1='receipts'>" + passOn + fileOutput(dir, "broad.xml", "") + "</Listener>"
			+ "<Listener className='TorreNo.ulf.SaXmlSocketListener' synchronous='true' port='" + port + "'>" + EXEC
			+ "<OutputDevice className='TorreNo.ulf.SaMulticastOutputObject' port='" + multi
			+ "' multiCastInterface='127.0.0.1' subject='receipts' confidence='2'/>"
			+ "<OutputDevice className='TorreNo.ulf.SaBroadcastOutputObject' port='" + broad
			+ "' numSubnets='1' subnetAddress1='127.0.0.1' subject='receipts'/></Listener>");
		try
		{
			Thread.sleep(300);
			try (Socket s = connect(port))
			{
				s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
			}
			assertEquals(RECEIPT_OF_MILK, awaitFile(new File(dir, "multi.xml"), RECEIPT_OF_MILK));
			assertEquals(RECEIPT_OF_MILK, awaitFile(new File(dir, "broad.xml"), RECEIPT_OF_MILK));
		}
		finally
		{
			stop(engine, port);
		}
	}

	/** The multicast listener takes the TTL set in its properties. */
	@Test
	public void multicastListenerTakesItsTtl() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("port", String.valueOf(freeUdpPort()));
		props.setProperty("multiCastInterface", "127.0.0.1");
		props.setProperty("ttl", "5");
		SaMulticastListener listener = new SaMulticastListener();
		listener.initialize(props);
		assertTrue(listener.initFromProps());
		try
		{
			assertEquals(5, listener.m_dr.getMultiTTL());
		}
		finally
		{
			listener.cleanup();
		}
	}

	/** UBS output: with passThrough its application's result replaces the document for the next output. */
	@Test
	public void ubsOutputRunsTheResultThroughAnotherApplication() throws Exception
	{
		int port = freePort();
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.SaHttpListener' synchronous='true' httpPort='" + port + "'>"
			+ EXEC + "<OutputDevice className='TorreNo.ulf.SaUbsOutputObject' urlSpec='" + RECEIPT + "' passThrough='true'/>"
			+ "<OutputDevice className='TorreNo.ulf.SaHttpOutputObject'/></Listener>");
		try
		{
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><receipt><order>milk</order></receipt></receipt>",
				post(port, RECEIPT, "text/xml", "<order>milk</order>"));
		}
		finally
		{
			stop(engine, port);
		}
	}

	/** A file output into a folder that appears only later succeeds on a retry. */
	@Test
	public void failingOutputIsRetriedAsSet() throws Exception
	{
		int port = freePort();
		File dir = new File(tempDir(), "later");
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.SaXmlSocketListener' synchronous='true' port='" + port
			+ "'>" + EXEC + fileOutput(dir, "retried.xml", "ULF_forceRetry='true' ULF_retryCount='6' ULF_retryInterval='100'")
			+ "</Listener>");
		try
		{
			try (Socket s = connect(port))
			{
				s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
			}
			Thread.sleep(400);
			assertTrue(dir.mkdirs());
			assertEquals(RECEIPT_OF_MILK, awaitFile(new File(dir, "retried.xml"), RECEIPT_OF_MILK));
		}
		finally
		{
			stop(engine, port);
		}
	}

	/** An output that keeps failing: first call plus ULF_retryCount retries, pauses doubling from ULF_retryInterval. */
	@Test
	public void retriesAreCountedAndPausesDouble()
	{
		int[] calls = { 0 };
		SaDefaultOutputObject failing = new SaDefaultOutputObject()
		{
			public boolean handleOutput(String output, String[] headers)
			{
				calls[0]++;
				return false;
			}
		};
		Properties props = new Properties();
		props.setProperty("ULF_retryCount", "3");
		props.setProperty("ULF_retryInterval", "40");
		failing.initialize(props);
		SaDefaultRequestHandler handler = new SaDefaultRequestHandler();
		assertFalse(handler.doOutput(failing, "doc", null));
		assertEquals("without ULF_forceRetry there is one attempt", 1, calls[0]);

		props.setProperty("ULF_forceRetry", "true");
		long start = System.currentTimeMillis();
		assertFalse(handler.doOutput(failing, "doc", null));
		assertEquals(5, calls[0]);
		assertTrue(System.currentTimeMillis() - start >= 40 + 80 + 160);

		props.setProperty("ULF_retryCount", "-1");
		try
		{
			handler.doOutput(failing, "doc", null);
			fail("no attempt at all is refused");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	static void mqPut(String qmgr, String queue, String text) throws Exception
	{
		MQQueue q = new MQQueueManager(qmgr).accessQueue(queue, MQC.MQOO_OUTPUT, null, null, null);
		MQMessage m = new MQMessage();
		m.write(text.getBytes("ISO-8859-1"));
		q.put(m, new MQPutMessageOptions());
		q.close();
	}

	static String mqGet(String qmgr, String queue) throws Exception
	{
		MQQueue q = new MQQueueManager(qmgr).accessQueue(queue, MQC.MQOO_INPUT_AS_Q_DEF, null, null, null);
		MQMessage m = new MQMessage();
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQC.MQGMO_WAIT;
		gmo.waitInterval = 20000;
		q.get(m, gmo);
		byte[] b = new byte[m.getMessageLength()];
		m.readFully(b);
		q.close();
		return new String(b, "ISO-8859-1");
	}

	/**
	 * MQ listener and MQ output on the MQ stand-in; a message whose result is the LBB's error page
	 * is dropped by the MQ event listener into its two files.
	 */
	@Test
	public void mqQueueToMqQueueAndDroppedMessages() throws Exception
	{
		String qmgr = "QM" + System.nanoTime();
		long start = System.currentTimeMillis();
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.SaMQListener' synchronous='true' MQ_Qmanager='" + qmgr
			+ "' MQ_queueName='IN' MQ_timeout='1'>" + EXEC
			+ "<OutputDevice className='TorreNo.ulf.SaMQOutputObject' MQ_Qmanager='" + qmgr + "' MQ_queueName='OUT'/></Listener>");
		File[] dropped = {};
		try
		{
			mqPut(qmgr, "IN", "<order>milk</order>");
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>", mqGet(qmgr, "OUT"));

			String lbbError = "<err><head><title>Sapphire LBB Servlet Error</title></head>"
				+ "<h3>The Sapphire LBB Servlet has encountered an error.</h3></err>";
			mqPut(qmgr, "IN", lbbError);
			long end = System.currentTimeMillis() + 30000;
			while (dropped.length < 2 && System.currentTimeMillis() < end)
			{
				Thread.sleep(50);
				dropped = new File(".").listFiles((d, n) -> n.startsWith("dropped-") && n.endsWith(".dat")
					&& Long.parseLong(n.replaceAll("\\D", "")) >= start);
			}
			assertEquals(2, dropped.length);
			for (File f : dropped)
			{
				String expected = f.getName().startsWith("dropped-message-") ? lbbError
					: "<?xml version=\"1.0\"?>\n<receipt>" + lbbError + "</receipt>";
				assertEquals(expected, awaitFile(f, expected));
			}
		}
		finally
		{
			stop(engine);
			for (File f : dropped)
				f.delete();
		}
	}

	/** Replies to the reply queues that input messages name go over one connection to their queue manager. */
	@Test
	public void mqRepliesShareTheQueueManagerConnection() throws Exception
	{
		String qmgr = "QM" + System.nanoTime();
		SaDefaultInputObject input = new SaDefaultInputObject();
		SaDefaultRequestHandler handler = new SaDefaultRequestHandler();
		handler.setInputObject(input);
		handler.setListener(new SaMQListener());
		SaMQOutputObject output = new SaMQOutputObject();
		Properties props = new Properties();
		props.put("MQ_Qmanager", qmgr);
		props.put("MQ_queueName", "OUT");
		props.put("replyTo", "true");
		output.initialize(props);
		output.setRequestHandler(handler);
		MQQueueManager[] managers = new MQQueueManager[2];
		for (int i = 0; i < 2; i++)
		{
			MQMessage request = new MQMessage();
			request.replyToQueueName = "REPLY" + i;
			input.setContextObject(request);
			assertTrue(output.handleOutput("<receipt>" + i + "</receipt>", null));
			managers[i] = output.m_qMgr;
			assertEquals("<receipt>" + i + "</receipt>", mqGet(qmgr, "REPLY" + i));
		}
		assertSame(managers[0], managers[1]);
	}

	/** JNDI settings of ActiveMQ's own initial context factory, with an in-process broker. */
	static final String JNDI = " java.naming.factory.initial='org.apache.activemq.jndi.ActiveMQInitialContextFactory'"
		+ " java.naming.provider.url='vm://ulf?broker.persistent=false&amp;broker.useJmx=false' ";

	/** JMS queue listener to a JMS topic output, and JMS topic listener to a JMS queue output. */
	@Test
	public void jmsQueueAndTopic() throws Exception
	{
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://ulf?broker.persistent=false&broker.useJmx=false");
		QueueConnection queues = factory.createQueueConnection();
		TopicConnection topics = factory.createTopicConnection();
		SaListenerEngine engine = null;
		try
		{
			queues.start();
			topics.start();
			QueueSession qs = queues.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			TopicSession ts = topics.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			TopicSubscriber receipts = ts.createSubscriber(ts.createTopic("receipts"));
			QueueReceiver replies = qs.createReceiver(qs.createQueue("replies"));
			engine = engine("<Listener className='TorreNo.ulf.SaJmsListener' synchronous='true'" + JNDI
				+ "jms_queueName='dynamicQueues/orders'>" + EXEC + "<OutputDevice className='TorreNo.ulf.SaJmsOutputObject'" + JNDI
				+ "useTopic='true' jms_topicName='dynamicTopics/receipts'/></Listener>"
				+ "<Listener className='TorreNo.ulf.SaJmsListener' synchronous='true'" + JNDI
				+ "useTopic='true' jms_topicName='dynamicTopics/news'>" + EXEC + "<OutputDevice className='TorreNo.ulf.SaJmsOutputObject'"
				+ JNDI + "jms_queueName='dynamicQueues/replies'/></Listener>");

			qs.createSender(qs.createQueue("orders")).send(qs.createTextMessage("<order>milk</order>"));
			TextMessage receipt = (TextMessage) receipts.receive(20000);
			assertNotNull(receipt);
			assertEquals(RECEIPT_OF_MILK, receipt.getText());

			// a topic reaches only subscribers already there: publish until the listener has subscribed
			TextMessage reply = null;
			for (int i = 0; i < 100 && reply == null; i++)
			{
				ts.createPublisher(ts.createTopic("news")).publish(ts.createTextMessage("<order>tea</order>"));
				reply = (TextMessage) replies.receive(200);
			}
			assertNotNull(reply);
			assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>", reply.getText());
		}
		finally
		{
			if (engine != null)
				stop(engine);
			topics.close();
			queues.close();
		}
	}

	/** The schedule listener as configured, polling every 100 ms instead of every 30 s. */
	public static class PollingSchedule extends SaScheduleListener
	{
		public PollingSchedule()
		{
			m_timeout = 100;
		}
	}

	/** A file-change schedule from a scheduleFile runs the changed file; the file output takes the schedule's outputFile. */
	@Test
	public void scheduleFiresOnAFileChange() throws Exception
	{
		File dir = tempDir();
		File input = new File(dir, "order.xml");
		Files.write(input.toPath(), "<order>milk</order>".getBytes("ISO-8859-1"));
		File schedules = new File(dir, "schedules.xml");
		Files.write(schedules.toPath(), ("<Schedules><Schedule type='file-change' inputDir='" + dir.getPath()
			+ "' inputFile='order.xml' outputDir='" + dir.getPath() + "' outputFile='out.xml' synchronousWrite='true' urlSpec='"
			+ RECEIPT + "'/></Schedules>").getBytes("ISO-8859-1"));
		SaListenerEngine engine = engine("<Listener className='TorreNo.ulf.ListenerKindsTest$PollingSchedule' synchronous='true'"
			+ " scheduleFile='" + schedules.getPath() + "'><Executor className='TorreNo.ulf.SaDefaultRequestExecutor'/>"
			+ "<OutputDevice className='TorreNo.ulf.SaFileOutputObject'/></Listener>");
		try
		{
			Thread.sleep(500);
			Files.write(input.toPath(), "<order>tea</order>".getBytes("ISO-8859-1"));
			assertTrue(input.setLastModified(System.currentTimeMillis() + 2000));
			String expected = "<?xml version=\"1.0\"?>\n<receipt><order>tea</order></receipt>";
			assertEquals(expected, awaitFile(new File(dir, "out.xml"), expected));
		}
		finally
		{
			stop(engine);
		}
	}

	static long at(int year, int month, int day, int hour, int minute)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	/** Next run times: periods step once per run, daily skips weekends when asked, weekly adds 7 days, at-time expires. */
	@Test
	public void scheduleArithmetic()
	{
		SaScheduleElement period = new SaScheduleElement();
		period.m_kind = SaScheduleElement.PERIODICALLY;
		period.m_time = 1000;
		period.m_period = 500;
		assertEquals(1000, period.getNextTime(1000));
		assertEquals(1500, period.getNextTime(1001));
		assertEquals(1500, period.getNextTime(1200));

		SaScheduleElement daily = new SaScheduleElement();
		daily.m_kind = SaScheduleElement.DAILY;
		daily.m_weekDaysOnly = true;
		daily.m_time = at(2026, java.util.Calendar.DECEMBER, 11, 9, 0); // a Friday
		assertEquals(at(2026, java.util.Calendar.DECEMBER, 14, 9, 0), daily.getNextTime(daily.m_time + 1));
		daily.m_weekDaysOnly = false;
		daily.m_weekEndsOnly = true;
		assertEquals(at(2026, java.util.Calendar.DECEMBER, 19, 9, 0), daily.getNextTime(daily.m_time + 1));

		SaScheduleElement weekly = new SaScheduleElement();
		weekly.m_kind = SaScheduleElement.WEEKLY;
		weekly.m_time = at(2026, java.util.Calendar.MARCH, 25, 8, 30);
		assertEquals(at(2026, java.util.Calendar.APRIL, 1, 8, 30), weekly.getNextTime(weekly.m_time + 1));

		SaScheduleElement once = new SaScheduleElement();
		once.m_kind = SaScheduleElement.AT_TIME;
		once.m_time = 5000;
		assertEquals(5000, once.getNextTime(4000));
		assertEquals(-1, once.getNextTime(5001));
	}

	/** A monthly schedule on today's day of the month runs today if its time is still ahead, else next month. */
	@Test
	public void monthlyScheduleTakesItsDayOfTheMonth() throws Exception
	{
		SaScheduleListener listener = new SaScheduleListener();
		listener.initialize(new Properties());
		// the monthly kind reads the clock itself, not the time handed in: keep 11:59 pm ahead and
		// today's date unchanged by starting after midnight when it is less than two minutes away
		java.util.Calendar today = java.util.Calendar.getInstance();
		if (today.get(java.util.Calendar.HOUR_OF_DAY) == 23 && today.get(java.util.Calendar.MINUTE) >= 58)
		{
			Thread.sleep((60 - today.get(java.util.Calendar.MINUTE)) * 60000L - today.get(java.util.Calendar.SECOND) * 1000L + 1000);
			today = java.util.Calendar.getInstance();
		}
		Properties props = new Properties();
		props.setProperty("type", "monthly");
		props.setProperty("dayOfMonth", String.valueOf(today.get(java.util.Calendar.DAY_OF_MONTH)));
		props.setProperty("time", "11:59 pm");
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.setTimeInMillis(listener.getScheduleElementFromProperties(props, System.currentTimeMillis()).m_time);
		assertEquals(today.get(java.util.Calendar.MONTH), next.get(java.util.Calendar.MONTH));
		assertEquals(today.get(java.util.Calendar.DAY_OF_MONTH), next.get(java.util.Calendar.DAY_OF_MONTH));

		props.setProperty("time", "12:00 am");
		next.setTimeInMillis(listener.getScheduleElementFromProperties(props, System.currentTimeMillis()).m_time);
		assertEquals((today.get(java.util.Calendar.MONTH) + 1) % 12, next.get(java.util.Calendar.MONTH));
	}
}
