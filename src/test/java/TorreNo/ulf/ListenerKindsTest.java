package TorreNo.ulf;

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

/** Job 2: each listener kind takes a document, each output kind delivers the result, failing outputs are retried. */
public class ListenerKindsTest
{
	static final String EXEC = "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor' urlSpec='" + RECEIPT + "'/>";
	static final String RECEIPT_OF_MILK = "<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>";

	/** Waits until the file exists and returns its text. */
	static String await(File f) throws Exception
	{
		for (int i = 0; i < 200 && !f.isFile(); i++)
			Thread.sleep(50);
		Thread.sleep(50);
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	static File tempDir() throws Exception
	{
		return Files.createTempDirectory("ulf").toFile();
	}

	static String fileOutput(File dir, String name, String extra)
	{
		return "<OutputDevice className='TorreNo.ulf.SaFileOutputObject' synchronous='true' dirName='" + dir.getPath()
			+ "' fileName='" + name + "' " + extra + "/>";
	}

	/** Opens a connection to a listener that may still be starting. */
	static Socket connect(int port) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try
			{
				return new Socket("127.0.0.1", port);
			}
			catch (java.net.ConnectException notYet)
			{
				if (i > 100)
					throw notYet;
				Thread.sleep(100);
			}
		}
	}

	/** Socket listener: the result goes back on the same connection (socket output) and into a file. */
	@Test
	public void socketListenerAnswersOnTheConnectionAndWritesAFile() throws Exception
	{
		int port = freePort();
		File dir = tempDir();
		engine("<Listener className='TorreNo.ulf.SaSocketListener' synchronous='true' sendOutput='true' port='" + port + "'>"
			+ EXEC + fileOutput(dir, "socket.xml", "")
			+ "<OutputDevice className='TorreNo.ulf.SaSocketOutputObject'/></Listener>");
		try (Socket s = connect(port))
		{
			s.setSoTimeout(20000);
			s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
			s.shutdownOutput();
			assertEquals(RECEIPT_OF_MILK, read(s.getInputStream()));
		}
		assertEquals(RECEIPT_OF_MILK, await(new File(dir, "socket.xml")));
	}

	/** XML socket listener to a multicast output; a multicast listener on loopback takes it to a file. */
	@Test
	public void xmlSocketToMulticastToFile() throws Exception
	{
		int port = freePort();
		int udp;
		try (DatagramSocket s = new DatagramSocket(0))
		{
			udp = s.getLocalPort();
		}
		File dir = tempDir();
		engine("<Listener className='TorreNo.ulf.SaMulticastListener' synchronous='true' port='" + udp
			+ "' multiCastInterface='127.0.0.1' numSubjects='1' subject1='receipts'>"
			+ "<Executor className='TorreNo.ulf.SaDefaultRequestExecutor' passThrough='true'/>" + fileOutput(dir, "multi.xml", "")
			+ "</Listener>"
			+ "<Listener className='TorreNo.ulf.SaXmlSocketListener' synchronous='true' port='" + port + "'>" + EXEC
			+ "<OutputDevice className='TorreNo.ulf.SaMulticastOutputObject' port='" + udp
			+ "' multiCastInterface='127.0.0.1' subject='receipts' confidence='2'/></Listener>");
		Thread.sleep(300);
		try (Socket s = connect(port))
		{
			s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
		}
		assertEquals(RECEIPT_OF_MILK, await(new File(dir, "multi.xml")));
	}

	/** UBS output: with passThrough its application's result replaces the document for the next output. */
	@Test
	public void ubsOutputRunsTheResultThroughAnotherApplication() throws Exception
	{
		int port = freePort();
		engine("<Listener className='TorreNo.ulf.SaHttpListener' synchronous='true' httpPort='" + port + "'>" + EXEC
			+ "<OutputDevice className='TorreNo.ulf.SaUbsOutputObject' urlSpec='" + RECEIPT + "' passThrough='true'/>"
			+ "<OutputDevice className='TorreNo.ulf.SaHttpOutputObject'/></Listener>");
		assertEquals("<?xml version=\"1.0\"?>\n<receipt><receipt><order>milk</order></receipt></receipt>",
			post(port, RECEIPT, "text/xml", "<order>milk</order>"));
	}

	/** A file output into a folder that appears only later succeeds on a retry. */
	@Test
	public void failingOutputIsRetriedAsSet() throws Exception
	{
		int port = freePort();
		File dir = new File(tempDir(), "later");
		engine("<Listener className='TorreNo.ulf.SaXmlSocketListener' synchronous='true' port='" + port + "'>" + EXEC
			+ fileOutput(dir, "retried.xml", "ULF_forceRetry='true' ULF_retryCount='6' ULF_retryInterval='100'") + "</Listener>");
		try (Socket s = connect(port))
		{
			s.getOutputStream().write("<order>milk</order>".getBytes("ISO-8859-1"));
		}
		Thread.sleep(400);
		assertTrue(dir.mkdirs());
		assertEquals(RECEIPT_OF_MILK, await(new File(dir, "retried.xml")));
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
		engine("<Listener className='TorreNo.ulf.SaMQListener' synchronous='true' MQ_Qmanager='" + qmgr
			+ "' MQ_queueName='IN' MQ_timeout='200'>" + EXEC
			+ "<OutputDevice className='TorreNo.ulf.SaMQOutputObject' MQ_Qmanager='" + qmgr + "' MQ_queueName='OUT'/></Listener>");
		mqPut(qmgr, "IN", "<order>milk</order>");
		assertEquals("<?xml version=\"1.0\"?>\n<receipt><order>milk</order></receipt>", mqGet(qmgr, "OUT"));

		String lbbError = "<err><head><title>Sapphire LBB Servlet Error</title></head>"
			+ "<h3>The Sapphire LBB Servlet has encountered an error.</h3></err>";
		mqPut(qmgr, "IN", lbbError);
		File[] dropped = null;
		for (int i = 0; i < 200; i++)
		{
			dropped = new File(".").listFiles((d, n) -> n.startsWith("dropped-") && n.endsWith(".dat")
				&& Long.parseLong(n.replaceAll("\\D", "")) >= start);
			if (dropped.length == 2)
				break;
			Thread.sleep(50);
		}
		try
		{
			assertEquals(2, dropped.length);
			for (File f : dropped)
			{
				String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
				if (f.getName().startsWith("dropped-message-"))
					assertEquals(lbbError, text);
				else
					assertEquals("<?xml version=\"1.0\"?>\n<receipt>" + lbbError + "</receipt>", text);
			}
		}
		finally
		{
			for (File f : dropped)
				f.delete();
		}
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
		try
		{
			queues.start();
			topics.start();
			QueueSession qs = queues.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			TopicSession ts = topics.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			TopicSubscriber receipts = ts.createSubscriber(ts.createTopic("receipts"));
			QueueReceiver replies = qs.createReceiver(qs.createQueue("replies"));
			engine("<Listener className='TorreNo.ulf.SaJmsListener' synchronous='true'" + JNDI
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
			topics.close();
			queues.close();
		}
	}
}
