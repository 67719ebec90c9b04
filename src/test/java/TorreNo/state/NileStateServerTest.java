/*
 * Runs the state server on a free local port in a thread of its own, once with the memory store
 * and once with the disk store. It talks to the server through SaStateClient, then stops it by
 * sending the shutdown request over a raw socket. A second test drives the memory cache alone and
 * checks that an entry nobody touched is gone after a wait.
 */
package TorreNo.state;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import TorreNo.SaRuntimeContext;

/** TorreNo.state.SaStateServer with its client SaStateClient, memory and disk stores. */
public class NileStateServerTest
{
	/** Update, query, delete and unique ids through the client, on both stores. */
	@Test
	public void clientUpdatesQueriesDeletesOnBothStores() throws Exception
	{
		for (boolean disk : new boolean[] { false, true })
		{
			int port = TorreNo.UbsTestSupport.freePort();
			String[] args = { "-addr", "127.0.0.1", "-port", String.valueOf(port) };
			// The runtime context is set up from the same args before the server is built, and
			// processArgs hands the server its address and port.
			SaRuntimeContext.initContext(args);
			SaStateServer server = new SaStateServer();
			server.processArgs(args);
			File root = Files.createTempDirectory("nile").toFile();
			// The store choice and root folder are set after processArgs and before execute(),
			// since execute() is what opens the store.
			server.m_stateDisk = disk;
			server.m_stateRoot = root.getPath();
			Thread thread = new Thread(() -> {
				try { server.execute(); } catch (Exception e) { throw new RuntimeException(e); }
			});
			thread.start();
			// Retries the ping until the server thread is accepting, so the client calls below do
			// not race its start.
			assertTrue(SaStateClient.SaPingStateServerWithRetry("127.0.0.1", port, 50, 100));

			SaStateClient client = new SaStateClient("TorreNo.state.SaStateServer", "127.0.0.1", port, -1);
			Vector value = new Vector();
			value.addElement("red");
			// update answers with the handle it stored under, here h1.
			assertEquals("h1", client.update("h1", "colour", value));
			assertEquals(value, client.query("h1", "colour"));
			assertTrue(client.delete("h1", "colour"));
			assertNull(client.query("h1", "colour"));
			// A second delete of the same key reports false, because nothing is left to remove.
			assertFalse(client.delete("h1", "colour"));
			long first = client.unique();
			// Consecutive unique() calls step by 100 here.
			assertEquals(first + 100, client.unique());
			if (disk)
				assertTrue(new File(root, "temp" + port).isDirectory());
			client.close();

			try (Socket socket = new Socket("127.0.0.1", port))
			{
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				SaObjectStream.writeStr(out, SaStateClient.SHUTDOWN_REQUEST);
				out.flush();
				// Waiting for one byte, or for the end of the stream, holds the socket open until
				// the server has taken the request.
				socket.getInputStream().read();
			}
			// Waits at most about 50 rounds of 200 ms for the server thread to end, poking the
			// port each round.
			for (int i = 0; i < 50 && thread.isAlive(); i++)
			{
				try { new Socket("127.0.0.1", port).close(); }	// wakes the accept loop
				catch (java.io.IOException closed) { }
				thread.join(200);
			}
			assertFalse(thread.isAlive());
		}
	}

	/** The memory store drops an entry left untouched longer than its timeout limit. */
	@Test
	public void memoryStoreTimesOutIdleEntries() throws Exception
	{
		SaStateCache cache = new SaStateCache(200, 50, 0, SaStateCache.UNLIMITED, 16, 0.75f, false);
		cache.init();
		cache.updateBytes("h1", "k", new byte[] { 1 });
		Thread.sleep(800);
		// The entry was never read or written again after the update, so after the wait the store
		// no longer returns it.
		assertNull(cache.queryBytes("h1", "k"));
		cache.done();
	}
}
