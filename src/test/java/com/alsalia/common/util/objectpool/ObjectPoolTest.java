/*
 * Runs one pool through its life. With a limit of two, objects are acquired until a third is
 * refused, a released object is handed out again, and once both are back the reaper destroys them
 * after the idle timeout. The pool's log lines are captured through a writer added to the pool's
 * own channel.
 */
package com.alsalia.common.util.objectpool;

import static org.junit.Assert.*;

import com.alsalia.common.util.logging.LogManagerImpl;
import com.alsalia.common.util.logging.LogWriterImpl;
import com.tellabex.common.util.logging.AbstractLogChannel;
import com.tellabex.common.util.logging.LogChannelFactory;
import com.tellabex.common.util.logging.LogConstants;
import com.tellabex.common.util.logging.LogManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ObjectPoolTest {

	@Test
	public void objectsAreMadeHandedOutReturnedAndReaped() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		LogManagerFactory.getManager().registerWriter("pooltest", new LogWriterImpl("pooltest", new PrintStream(log, true)));
		// The pool logs on the channel named by ObjectPool.CLASS; lowering it to INFO lets those
		// messages reach the captured stream.
		AbstractLogChannel channel = (AbstractLogChannel)LogChannelFactory.getChannel(ObjectPool.CLASS);
		channel.addWriter("pooltest");
		channel.setLevel(LogConstants.LOG_LEVEL_INFO);

		ObjectPool pool = new ObjectPool(new DefaultObjectManager());
		pool.setName("p");
		pool.setMaximumLimit(2);
		pool.setIdleTimeout(50);
		pool.setReaperFrequency(20);
		pool.start();
		try {
			Object a = pool.acquire(this, null, null, 100);
			Object b = pool.acquire(this, null, null, 100);
			assertNotEquals(a, b);
			assertEquals(2, pool.getActiveCount());
			try {
				// With both objects out, this waits up to 50 ms and then throws
				// ObjectPoolException.
				pool.acquire(this, null, null, 50);
				fail("a third object passes the maximum limit");
			} catch (ObjectPoolException expected) {
			}
			pool.release(a);
			// The released object comes back rather than a new one, so a free pooled object is
			// reused first.
			assertEquals(a, pool.acquire(this, null, null, 100));
			pool.release(a);
			pool.release(b);
			// Polls for up to five seconds while the reaper, running every 20 ms, destroys objects
			// idle for more than 50 ms.
			long end = System.currentTimeMillis() + 5000;
			while (pool.getPooledCount() > 0 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals(0, pool.getPooledCount());
			assertEquals(2, pool.getDestroyedCount());
		} finally {
			pool.stop();
			channel.removeWriter("pooltest");
		}
		assertTrue(log.toString(), log.toString().contains("[" + ObjectPool.CLASS + "]"));
	}
}
