/*
 * Checks that statistics reach a monitor. Two tests start a UBS whose [sam] section points at a
 * loopback port, one with FakeSam listening there and one with nothing listening. Two more drive
 * PMManager directly through RecordingCon. FakeSam's thread queues every message it reads and the
 * test thread takes them with next, so the queue is the only state the two sides share. Messages
 * to the UBS are built by setMsgState and sent as raw bytes.
 */
package TorreNo;

import static org.junit.Assert.*;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMMessage;
import com.tellabex.perfmon.PMManager;
import com.tellabex.perfmon.PMOSToolkit;
import com.tellabex.perfmon.PMSysStats;
import com.tellabex.perfmon.PMUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/** Performance data: the UBS reports to the monitor named by [sam] through PMSamCon. */
public class PerfMonTest
{
	/** The monitor's side: answers JavaFactConnect with Success and collects what the UBS sends. */
	static class FakeSam extends Thread
	{
		/**
		 * Port 0 takes any free port, which the test reads back with getLocalPort for the ini.
		 */
		final ServerSocket m_server;
		/**
		 * Filled by the reader thread and drained by next on the test thread.
		 */
		final LinkedBlockingQueue<SaGenMsg> m_msgs = new LinkedBlockingQueue<SaGenMsg>();

		FakeSam() throws Exception
		{
			m_server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
			// Daemon, so a thread still blocked in accept or read cannot keep the JVM alive after
			// the tests.
			setDaemon(true);
			start();
		}

		public void run()
		{
			try
			{
				// Accepts a single connection and reads only from it.
				SaSocket sock = new SaSocket(m_server.accept());
				for (;;)
				{
					SaGenMsg msg = new SaGenMsg();
					// read returns false when the stream ends or fails, which ends the loop; any
					// exception ends the thread silently.
					if (!msg.read(sock, true))
						break;
					m_msgs.add(msg);
					// Every message is queued, but only JavaFactConnect gets a reply.
					if (msg.getAction().equals("JavaFactConnect"))
						new SaGenMsg("Success").write(sock, false);
				}
				sock.close();
			}
			catch (Exception done)
			{
			}
		}

		/**
		 * Waits up to 10 seconds for each message and skips other actions. It returns null when a
		 * wait times out, so a missing message fails assertNotNull instead of hanging the test.
		 */
		SaGenMsg next(String action) throws InterruptedException
		{
			for (;;)
			{
				SaGenMsg msg = m_msgs.poll(10, TimeUnit.SECONDS);
				if (msg == null || msg.getAction().equals(action))
					return msg;
			}
		}
	}

	/**
	 * Encodes a SetMsgState for path SaUBS that enables the named statistic. ISO-8859-1 maps each
	 * character to one byte.
	 */
	private static byte[] setMsgState(String enabled) throws Exception
	{
		SaGenMsg msg = new SaGenMsg("SetMsgState");
		msg.addPair("PathInfo", "SaUBS");
		msg.addPair("Enabled", enabled);
		StringBuffer buf = new StringBuffer();
		msg.write(buf, false);
		return buf.toString().getBytes("ISO-8859-1");
	}

	/** The monitor enables FreeMemory; a PING then sends the JVM statistic to it. */
	@Test
	public void ubsSendsJvmStatsToMonitor() throws Exception
	{
		FakeSam sam = new FakeSam();
		UbsTestSupport ubs = UbsTestSupport.start("[sam]\nsamHost=127.0.0.1\nsamPort=" + sam.m_server.getLocalPort() + "\n");
		try
		{
			// The UBS connects to the monitor on start and reports its own serving port as
			// FactPort.
			SaGenMsg connect = sam.next("JavaFactConnect");
			assertNotNull(connect);
			assertEquals(String.valueOf(ubs.port()), connect.getStr("FactPort"));

			ubs.send(setMsgState("FreeMemory"));
			// The ping is what makes the UBS send the enabled FreeMemory statistic.
			assertTrue(ubs.ping());
			SaGenMsg stat = sam.next("Stat");
			assertNotNull(stat);
			assertEquals("FreeMemory", stat.getStr("Title"));
			assertEquals("SaUBS", stat.getStr("PathInfo"));
			assertTrue(Long.parseLong(stat.getStr("Value")) > 0);
			assertEquals(String.valueOf(ubs.port()), stat.getStr("PortNum"));
		}
		finally
		{
			ubs.shutdown();
			sam.m_server.close();
		}
		// Closing the listening socket leaves the accepted one open, so the reader still receives
		// the disconnect sent at shutdown.
		assertNotNull(sam.next("ObjectDisconnect"));
	}

	/** With no monitor listening the UBS logs it and serves on. */
	@Test
	public void ubsGoesOnWhenNoMonitorListens() throws Exception
	{
		// A free port with no listener, so the connection to the monitor fails.
		int port = UbsTestSupport.freePort();
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is swapped only while the UBS starts, to capture the failure line, and
		// restored in finally; autoflush sends each line to the buffer at once.
		System.setErr(new PrintStream(log, true));
		UbsTestSupport ubs;
		try
		{
			ubs = UbsTestSupport.start("[sam]\nsamHost=127.0.0.1\nsamPort=" + port + "\n");
		}
		finally
		{
			System.setErr(err);
		}
		try
		{
			assertTrue(log.toString().contains("Failed to open socket to SAM on 127.0.0.1:" + port));
			// After the failure the UBS still takes messages and answers PING.
			ubs.send(setMsgState("FreeMemory"));
			assertTrue(ubs.ping());
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** Records what a PMManager sends. */
	static class RecordingCon implements IPMCon
	{
		/**
		 * Set to false by the test to act as a dropped link; sendMsg records every message
		 * regardless.
		 */
		boolean m_connected = true;
		Vector<IPMMessage> m_sent = new Vector<IPMMessage>();

		public void init(Hashtable options) { }
		public boolean connect() { return m_connected; }
		public boolean isConnected() { return m_connected; }
		public boolean sendMsg(IPMMessage msg) { m_sent.add(msg); return true; }
		public void disconnect() { }
		public boolean reconnect() { return m_connected; }
	}

	/** The JVM statistics are made only when enabled, queued by end() and sent by processMsgs. */
	@Test
	public void jvmStatsAreQueuedUntilProcessed() throws Exception
	{
		RecordingCon con = new RecordingCon();
		PMManager mgr = new PMManager(con);
		// With nothing enabled, getJvmMsg returns the shared null message, so no statistics are
		// built.
		assertSame(PMUtils.getNullMsg(), PMUtils.getJvmMsg(mgr));

		mgr.setState("TotalMemory", true);
		mgr.setState("ThreadCount", true);
		IPMMessage jvm = PMUtils.getJvmMsg(mgr);
		jvm.setAttr("PathInfo", "/demo");
		// end() only queues the batch, and nothing is sent until processMsgs runs.
		jvm.end();
		assertEquals(0, con.m_sent.size());

		mgr.processMsgs();
		// One message per enabled statistic, TotalMemory and ThreadCount, each carrying the
		// PathInfo set on the batch.
		assertEquals(2, con.m_sent.size());
		for (IPMMessage m : con.m_sent)
		{
			assertEquals("/demo", m.getAttr("PathInfo"));
			assertTrue(Long.parseLong((String)m.getAttr("Value")) > 0);
		}

		// while the connection is down the batch is dropped
		con.m_connected = false;
		// A batch processed while isConnected is false is dropped, not kept. Processing again
		// after reconnecting still leaves only the two earlier messages.
		PMUtils.getJvmMsg(mgr).end();
		mgr.processMsgs();
		con.m_connected = true;
		mgr.processMsgs();
		assertEquals(2, con.m_sent.size());
	}

	/**
	 * On Linux the toolkit's collector averages vmstat's figures; the enabled statistics are
	 * queued and sent through the connection together.
	 */
	@Test
	public void linuxSysStatsSendTheMachinesFigures() throws Exception
	{
		// Skipped rather than failed on other systems; os.name must equal Linux exactly.
		Assume.assumeTrue("Linux".equals(System.getProperty("os.name")));
		RecordingCon con = new RecordingCon();
		PMManager mgr = new PMManager(con);
		PMSysStats stats = PMOSToolkit.getToolkit().createSysStats(mgr);
		assertEquals("PMLinuxSysStats", stats.getClass().getSimpleName());
		for (String name : new String[] { "AvailableSwap", "CpuUserTime", "CpuSysTime", "CpuIdleTime" })
			mgr.setState(name, true);
		// update sends on its own, since the messages are read from the connection without any
		// processMsgs call.
		stats.update();

		Hashtable<Object, Double> values = new Hashtable<Object, Double>();
		for (IPMMessage m : con.m_sent)
			values.put(m.getAttr("Title"), Double.valueOf((String) m.getAttr("Value")));
		// Four distinct titles, one per enabled statistic.
		assertEquals(4, values.size());
		// vmstat's free column, in kB, against the machine's memory
		String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("[^0-9]", "");
		assertTrue(values.toString(), values.get("AvailableSwap") > 0 && values.get("AvailableSwap") < Long.parseLong(total));
		double cpu = values.get("CpuUserTime") + values.get("CpuSysTime") + values.get("CpuIdleTime");
		// User, system and idle percentages come from averaged figures. vmstat's other CPU columns
		// can leave the sum below 100, and rounding can push it just past, hence the 100.5
		// ceiling.
		assertTrue(values.toString(), cpu > 0 && cpu <= 100.5);
	}
}
