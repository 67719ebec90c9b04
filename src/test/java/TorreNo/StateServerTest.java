package TorreNo;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** TorreNo.SaStateServer (state mode 1) over the SaStateMessage protocol, through C and SaState. */
public class StateServerTest
{
	private SaStateServer m_server;
	private Thread m_thread;
	private int m_port;

	@Before
	public void start() throws Exception
	{
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		m_port = socket.getLocalPort();
		m_server = new SaStateServer(socket);
		m_thread = new Thread(m_server);
		m_thread.start();
	}

	@After
	public void stop() throws Exception
	{
		m_server.shutdown(0);
		m_thread.join(5000);
	}

	private SaState connect()
	{
		SaState state = new SaState();
		assertTrue(state.init("TorreNo.SaStateServer", "127.0.0.1", m_port, -1));
		return state;
	}

	/** The cookie store of C (as SaAppBase uses it) keeps a string under a handle. */
	@Test
	public void storesCookieStringsAndStops() throws Exception
	{
		assertTrue(C.SaPingSocketServer("127.0.0.1", m_port));
		C c = new C();
		c.SaInitCook();
		assertEquals(1, c.SaSetStateHost("TorreNo.SaStateServer", "127.0.0.1", m_port, -1));
		int cook = c.SaInternString("a=1");
		assertTrue(cook != C.SA_BAD_COOKIE);
		assertEquals("a=1", c.SaGetCookie(cook));
		String odd = "x:y\r\nz\\w";
		assertEquals(0, c.SaUpdateCookie(odd, cook));
		assertEquals(odd, c.SaGetCookie(cook));
		assertEquals(0, c.SaUpdateCookie("caf\u00e9", cook));
		assertEquals("caf\u00e9", c.SaGetCookie(cook));
		assertEquals(cook, c.SaDeleteCookie(cook));
		assertEquals("", c.SaGetCookie(cook));
		c.SaDoneCook();

		SaState state = connect();
		assertTrue(state.createState("*", 60));
		assertTrue(state.pingServer());
		assertTrue(state.shutdownServer());
		m_thread.join(5000);
		assertFalse(m_thread.isAlive());
	}

	/** Validate tells an unknown handle from a wrong key; other actions refuse both. */
	@Test
	public void validateRepliesByHandleAndKey() throws Exception
	{
		SaState state = connect();
		assertTrue(state.createState("*", 60));
		int handle = state.getHandle();
		SaBoolean validHandle = new SaBoolean(false);
		SaBoolean validKey = new SaBoolean(false);
		assertTrue(state.valid(validHandle, validKey));

		state.attachState(handle, "other");
		assertFalse(state.valid(validHandle, validKey));
		assertTrue(validHandle.get());
		assertFalse(validKey.get());
		assertFalse(state.updateVariable("*", "v"));

		assertTrue(state.attachState(handle, "*"));
		assertTrue(state.destroyState());
		state.done();
	}

	/** A group outlives its time to live only when touched; Timeout drops the stale ones. */
	@Test
	public void staleGroupsTimeOut() throws Exception
	{
		SaState state = connect();
		assertTrue(state.createState("*", 1));
		int stale = state.getHandle();
		assertTrue(state.updateVariable("*", "old"));
		assertTrue(state.createState("*", 1));
		int touched = state.getHandle();
		assertTrue(state.updateVariable("*", "kept"));
		assertTrue(state.setTimeToLive(60));
		Thread.sleep(1200);
		assertTrue(state.destroyStaleState());

		StringBuffer value = new StringBuffer();
		assertTrue(state.attachState(touched, "*"));
		assertTrue(state.queryVariable("*", value));
		assertEquals("kept", value.toString());
		// the stale handle is gone: attaching creates a new, empty group under it
		assertTrue(state.attachState(stale, "*"));
		assertTrue(state.queryVariable("*", value));
		assertEquals("", value.toString());
		state.done();
	}

	/** The header and body of a message as SaStateMessage reads them. */
	@Test
	public void parsesHeaderAndBody()
	{
		SaStateMessage msg = new SaStateMessage();
		assertTrue(msg.parseHeader("Query:42:*:6"));
		assertEquals("Query", msg.getAction());
		assertEquals(42, msg.getHandle());
		assertEquals("*", msg.getKey());
		assertEquals(6, msg.getLength());
		assertTrue(msg.parseBody("n:v:m:"));
		assertEquals("v", msg.getPairs().get("n"));
		assertEquals(3, msg.getList().size());

		assertTrue(msg.parseHeader("PING"));
		assertEquals("PING", msg.getAction());
		assertEquals(0, msg.getHandle());
	}

	/** A skip range that ends at a reserved id (0 or Integer.MAX_VALUE) never hands that id out. */
	@Test
	public void skippedIdsNeverLandOnAReservedOne()
	{
		SaCountId ids = new SaCountId();
		int id = ids.getNextId();
		ids.setSkipValues(id, id < 0 ? 0 : Integer.MAX_VALUE);
		id = ids.getNextId();
		assertTrue(String.valueOf(id), id != 0 && id != -1 && id != Integer.MAX_VALUE);
	}
}
