/*
 * Exercises SaBroadCastDriver and SaMessageHolder on loopback. Each driver test builds a listening
 * driver, registers subscribers that push text into blocking queues, sends from a second driver
 * and polls the queues with a ten-second limit. A subscriber registered under the empty subject
 * receives every subject. The last test feeds fragment strings to SaMessageHolder directly, with
 * no sockets.
 */
package TorreNo.messaging;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Subject-based publish and subscribe over UDP on loopback, fragments reassembled. */
public class MessagingTest
{
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	static int freeUdpPort() throws Exception
	{
		// Binding port 0 lets the system pick a free port, which is read and then released so the
		// drivers can bind it.
		try (DatagramSocket s = new DatagramSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** A subscriber that queues "subject=message" for each message it is notified of. */
	static SaIMessageListener subscriber(LinkedBlockingQueue<String> got)
	{
		// The subject is the message context text after its first colon, trimmed. A context ending
		// in ": orders" therefore queues "orders=" followed by the message.
		return (msg, ctx) -> got.add(ctx.getMsgCtx().substring(ctx.getMsgCtx().indexOf(':') + 1).trim() + "=" + msg);
	}

	static String big()
	{
		StringBuilder sb = new StringBuilder();
		// Lines are added until the text reaches at least 10000 characters, enough to need several
		// fragments.
		for (int i = 0; sb.length() < 10000; i++)
			sb.append("line ").append(i).append('\n');
		return sb.toString();
	}

	/** Multicast on the loopback interface: a message of three fragments, sent three times each, arrives once. */
	@Test
	public void multicastReassemblesFiltersSubjectsAndDropsResends() throws Exception
	{
		int port = freeUdpPort();
		SaBroadCastDriver subscriber = new SaBroadCastDriver();
		subscriber.setMultiPort(port);
		subscriber.setMultiInterface(LOOPBACK);
		LinkedBlockingQueue<String> orders = new LinkedBlockingQueue<>();
		LinkedBlockingQueue<String> all = new LinkedBlockingQueue<>();
		subscriber.SaAddMultiListener("orders", subscriber(orders));
		subscriber.SaAddMultiListener("", subscriber(all));
		assertTrue(subscriber.SaListenForMulti());
		try
		{
			SaBroadCastDriver publisher = new SaBroadCastDriver();
			publisher.setMultiPort(port);
			publisher.setMultiInterface(LOOPBACK);
			publisher.setWaitTime(0);
			publisher.SaInitServerData();
			String body = big();
			assertTrue(publisher.SaMultiCastMessage("news", "hello"));
			// The third argument is how many times each fragment is sent.
			assertTrue(publisher.SaMultiCastMessage("orders", body, 3));

			assertEquals("orders=" + body, orders.poll(10, TimeUnit.SECONDS));
			// The two messages may arrive in either order, so the catch-all queue is compared as a
			// set.
			java.util.Set<String> both = new java.util.HashSet<>();
			both.add(all.poll(10, TimeUnit.SECONDS));
			both.add(all.poll(10, TimeUnit.SECONDS));
			assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("news=hello", "orders=" + body)), both);
			// The pause gives late resent fragments time to arrive; both queues must still be
			// empty afterwards.
			Thread.sleep(300);
			assertTrue("resends were delivered again", orders.isEmpty() && all.isEmpty());
		}
		finally
		{
			subscriber.SaStopMulti();
		}
	}

	/** Broadcast sent to the loopback address as its subnet; a driver ignores its own messages. */
	@Test
	public void broadcastToLoopbackReachesOthersNotSelf() throws Exception
	{
		int port = freeUdpPort();
		SaBroadCastDriver subscriber = new SaBroadCastDriver();
		subscriber.setPort(port);
		subscriber.setBroadCastListenerAddress(LOOPBACK);
		subscriber.SaInitServerData();
		subscriber.SaAddSubnet(LOOPBACK);
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		subscriber.SaAddBroadcastListener("", subscriber(got));
		assertTrue(subscriber.SaListenForBroadCast());
		try
		{
			subscriber.setWaitTime(0);
			// The subscriber sends on its own port before the publisher does. The single "news"
			// entry and the empty queue afterwards show that its own message never reached its
			// listener.
			assertTrue(subscriber.SaBroadCastMessage("self", "mine"));
			SaBroadCastDriver publisher = new SaBroadCastDriver();
			publisher.setPort(port);
			publisher.setWaitTime(0);
			publisher.SaInitServerData();
			publisher.SaAddSubnet(LOOPBACK);
			assertTrue(publisher.SaBroadCastMessage("news", "hello"));
			assertEquals("news=hello", got.poll(10, TimeUnit.SECONDS));
			Thread.sleep(200);
			assertTrue(got.isEmpty());
		}
		finally
		{
			subscriber.SaStopBroadCast();
		}
	}

	/** Fragments are joined in number order whatever their arrival order, per sender and message number. */
	@Test
	public void fragmentsAreReassembledPerSenderAndMessage()
	{
		SaMessageHolder holder = new SaMessageHolder();
		long now = System.currentTimeMillis();
		// The text before the newline names the sender, the message number and fragment n of
		// count; the body follows the newline. Message 5 of the first sender gets fragments 2 and
		// 3 (3 twice) and yields null until fragment 1 arrives, which gives AABBCC.
		assertNull(holder.SaProcessFragment("1/10.0.0.1,7;5|2,3:s\nBB", now));
		assertNull(holder.SaProcessFragment("1/10.0.0.2,8;5|1,2:s\nyy", now));
		assertNull(holder.SaProcessFragment("1/10.0.0.1,7;5|3,3:s\nCC", now));
		assertNull(holder.SaProcessFragment("1/10.0.0.1,7;5|3,3:s\nCC", now));
		// A one-of-one fragment completes at once, and an empty body gives the empty string rather
		// than null.
		assertEquals("", holder.SaProcessFragment("1/10.0.0.1,7;6|1,1:s\n", now));
		assertEquals("AABBCC", holder.SaProcessFragment("1/10.0.0.1,7;5|1,3:s\nAA", now));
		assertNull("a completed message is not delivered again", holder.SaProcessFragment("1/10.0.0.1,7;5|1,3:s\nAA", now));
		// Fragment 4 of a three-fragment message completes nothing.
		assertNull(holder.SaProcessFragment("1/10.0.0.1,7;9|4,3:s\nXX", now));
		assertEquals("yyxx", holder.SaProcessFragment("1/10.0.0.2,8;5|2,2:s\nxx", now));
	}
}
