package TorreNo;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Assume;
import org.junit.Test;

/** The in-process request API, SaServerBean, the LBB and proxy, RMI requests. */
public class ClientTest
{
	static final String COUNTER = "/TorreNo.testapps.CounterApp.class";

	static File write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	/** An apserver file that lists the given instances for the .class applications. */
	static File apserver(String hosts) throws Exception
	{
		File f = File.createTempFile("apserver", ".txt");
		f.deleteOnExit();
		return write(f, "[SapphireGenericAppServer]\nsession_affinity=1\n" + hosts + "[End Of Config]\n");
	}

	/** LBB settings: no application manager to start stopped instances on this machine. */
	static File lbbIni() throws Exception
	{
		File f = File.createTempFile("lbb", ".ini");
		f.deleteOnExit();
		return write(f, "[LBBServlet]\nautoStartDAL=false\n");
	}

	static SaAppServerEntries lbb(String hosts) throws Exception
	{
		SaProxyLBB proxy = new SaProxyLBB();
		assertTrue(proxy.localInit(lbbIni().getPath(), apserver(hosts).getPath()));
		return proxy.getLbbLocal();
	}

	/** Sends one request through the LBB and returns headers and page. */
	static String lbbRequest(SaAppServerEntries lbb, String cookie)
	{
		SaHashtable env = new SaHashtable();
		env.put("REQUEST_METHOD", "GET");
		env.put("PATH_INFO", COUNTER);
		if (cookie != null)
			env.put("HTTP_COOKIE", cookie);
		SaIiopAppCFOut out = new SaIiopAppCFOut();
		assertEquals(SaAppServerEntries.AS_REQ_SUCCESS, lbb.SaProcessRequest(out, env, ""));
		return out.getHeaders() + "" + out.getOutput();
	}

	/** The decoded value of the SA_ session cookie that the reply sets. */
	static String sessionCookie(String reply)
	{
		String key = "Set-cookie: SA_TorreNo.testapps.CounterApp.class=";
		int pos = reply.indexOf(key);
		assertTrue(reply, pos >= 0);
		String value = reply.substring(pos + key.length(), reply.indexOf('\n', pos));
		return value + "|" + C.SaDefaultDecrypt(value);
	}

	/** doRequest/doRequest2/doRequestExt run an application inside a running UBS. */
	@Test
	public void inProcessRequestApiReturnsThePage() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		try
		{
			String page = SaIiopAppClassFactory.doRequest("POST", null,
				"/TorreNo.testapps.HelloApp.class", "name=Bob&city=Oslo");
			assertTrue(page, page.contains("Hello Bob from Oslo"));
			String full = SaIiopAppClassFactory.doRequest2("POST", null,
				"/TorreNo.testapps.HelloApp.class", "name=Ann&city=Rome", true);
			assertTrue(full, full.indexOf("Hello Ann from Rome") > full.indexOf("X-Hello: yes"));
			SaIiopAppCFOut out = new SaIiopAppCFOut();
			out.SaPrint("X-Hello: yes\n\n<p>Hi");
			assertEquals("X-Hello: yes\n|<p>Hi", out.getHeaders() + "|" + out.getOutput());
			// A cookie without a value before the session cookie, whose value is longer than 50 characters.
			assertEquals(42, SaIiopAppClassFactory.SaGetSessionId("flag; SA_X="
				+ C.SaDefaultEncrypt("pad=" + "x".repeat(60) + "~CLIENTID=42"), "X"));
			SaHashtable args = new SaHashtable();
			args.put("name", "Eve");
			args.put("city", "Bonn");
			String[] ret = SaIiopAppClassFactory.doRequestExt("GET", null,
				"/TorreNo.testapps.HelloApp.class", args);
			assertTrue(ret[0], ret[0].contains("Hello Eve from Bonn"));
			assertTrue(String.join("|", ret).contains("X-Hello: yes"));
			page = SaIiopAppClassFactory.doRequest("GET", null, "/NoSuchApp.class", "");
			assertTrue(page, page.contains("Can't find application class : /NoSuchApp.class<"));
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** SaServerBean runs a URL in-process; the listener hears it and the cookies bring the session back. */
	@Test
	public void serverBeanInProcessKeepsTheSession() throws Exception
	{
		File ini = File.createTempFile("sajava", ".ini");
		ini.deleteOnExit();
		write(ini, "[sapphire]\naffinity=true\n");
		SaServerBean bean = new SaServerBean();
		bean.setConfigFileName(ini.getPath());
		StringBuffer heard = new StringBuffer();
		bean.addSaServerBeanListener(e -> heard.append(((SaServerBean) e.getSource()).getContents().substring(0, 8)));
		bean.setUrlSpec(COUNTER);
		bean.serviceRequest();
		bean.setUrlSpec(COUNTER);
		bean.serviceRequest();
		assertEquals("count=1 count=2 ", heard.toString());
		assertTrue(String.join("|", bean.SaGetReturnedHeaders()).contains("Set-cookie: SA_USER_"));
	}

	/** SaServerBean sends URLs through the LBB to a running UBS, which keeps the session. */
	@Test
	public void serverBeanThroughLbbKeepsTheSession() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		try
		{
			SaServerBean bean = new SaServerBean();
			bean.setLBB(true);
			bean.setUseLocalLBB(true);
			bean.setConfigFileName(lbbIni().getPath());
			bean.setAppFile(apserver("host=127.0.0.1:" + ubs.port() + "\n").getPath());
			bean.setUrlSpec(COUNTER);
			bean.serviceRequest();
			assertEquals("count=1 hits=1\n", bean.getContents());
			bean.setUrlSpec(COUNTER);
			bean.serviceRequest();
			assertEquals("count=2 hits=2\n", bean.getContents());
			assertTrue(String.join("|", bean.SaGetReturnedHeaders()).contains("Set-cookie: SA_"));
			// A GET carries the values added with SaAddArg as its query string; without auto clear each request still carries its own.
			bean.setAutoClear(false);
			bean.setUrlSpec("/TorreNo.testapps.HelloApp.class");
			bean.SaAddArg("name", "Eve");
			bean.SaAddArg("city", "Pisa");
			bean.serviceRequest();
			assertTrue(bean.getContents(), bean.getContents().contains("Hello Eve from Pisa"));
			bean.SaClearArgs();
			bean.SaAddArg("name", "N2");
			bean.SaAddArg("city", "C2");
			bean.serviceRequest();
			assertTrue(bean.getContents(), bean.getContents().contains("Hello N2 from C2"));
			bean.setPost(true);
			bean.SaClearArgs();
			bean.SaAddArg("name", "Maximilian");
			bean.SaAddArg("city", "Wolfsburg");
			bean.serviceRequest();
			assertTrue(bean.getContents(), bean.getContents().contains("Hello Maximilian from Wolfsburg"));
			bean.setUrlSpec(COUNTER);
			bean.serviceRequest();
			assertEquals("count=3 hits=3\n", bean.getContents());
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** An unknown application is named in the in-process error page. */
	@Test
	public void inProcessErrorNamesTheUnknownApplication() throws Exception
	{
		SaServerBean bean = new SaServerBean();
		bean.setUrlSpec("/NoSuchApp.class");
		bean.serviceRequest();
		assertTrue(bean.getContents(), bean.getContents().contains("Can't find application class : /NoSuchApp.class<"));
	}

	/** Over HTTP (SaHttpClientRequestHandler) the bean keeps the cookies it is sent; the HTTP/1.0 request ends its lines with CR LF, so the server closes the connection. */
	@Test(timeout = 20000)
	public void serverBeanOverHttpKeepsCookies() throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			ex.getResponseHeaders().add("Set-Cookie", "visit=" + (cookie.isEmpty() ? "1" : "2"));
			byte[] body = ("seen " + cookie).getBytes("ISO-8859-1");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try
		{
			SaServerBean bean = new SaServerBean();
			bean.setUseHttp(true);
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/app";
			bean.setUrlSpec(url);
			bean.serviceRequest();
			assertEquals("seen \n", bean.getContents());
			bean.setUrlSpec(url);
			bean.serviceRequest();
			assertEquals("seen visit=1\n", bean.getContents());
			assertTrue(String.join("|", bean.SaGetReturnedHeaders()).contains("Set-cookie: visit=2"));
		}
		finally
		{
			http.stop(0);
		}
	}

	/** Over HTTP a body is decoded with the charset its Content-Type names. */
	@Test(timeout = 20000)
	public void httpReplyIsDecodedWithItsCharset() throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			byte[] body = "Gr\u00fc\u00dfe aus K\u00f6ln".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try
		{
			String[] reply = SaHttpClientRequestHandler.SaProcessHttpRequest("get", null, "http://127.0.0.1:" + http.getAddress().getPort() + "/app", null, null);
			assertEquals("Gr\u00fc\u00dfe aus K\u00f6ln\n", reply[0]);
		}
		finally
		{
			http.stop(0);
		}
	}

	/** The apserver rules: port lists, ranges and counts, affinity-only instances; the generic server needs no program, type 0 does. */
	@Test
	public void apserverFileIsParsed() throws Exception
	{
		SaAppServerEntries lbb = new SaAppServerEntries();
		assertTrue(lbb.init("; comment\n[SapphireGenericAppServer]\nsession_affinity=1\n"
			+ "host=127.0.0.1:20000-20002, 20010\nhost=localhost:21000 2\naffinityOnly=1\nhost=127.0.0.1:22000\n"
			+ "[NoProgram]\nhost=127.0.0.1:23000\n[End Of Config]\n", null));
		SaAppServerEntry server = lbb.getServerFromPathInfo("/any.Class.class");
		assertEquals("SapphireGenericAppServer", server.m_name);
		assertEquals(1, server.m_reuseInstance);
		StringBuffer ports = new StringBuffer();
		for (Object inst : server.m_inst)
			ports.append(((SaAppServerInstanceEntry) inst).m_hostName).append(':').append(((SaAppServerInstanceEntry) inst).m_port).append(' ');
		assertEquals("127.0.0.1:20000 127.0.0.1:20001 127.0.0.1:20002 127.0.0.1:20010 localhost:21000 localhost:21001 ", ports.toString());
		assertEquals(22000, ((SaAppServerInstanceEntry) server.m_affinityInst.elementAt(0)).m_port);
		assertNull(lbb.SaAppServGetByNameNoOther("NoProgram"));
	}

	/** A stopped instance is marked failed and moved back; the request goes to the next one. */
	@Test
	public void lbbFailsOverToTheNextInstance() throws Exception
	{
		UbsTestSupport stopped = UbsTestSupport.start("");
		stopped.shutdown();
		UbsTestSupport live = UbsTestSupport.start("");
		try
		{
			SaAppServerEntries lbb = lbb("host=localhost:" + stopped.port() + "\nhost=127.0.0.1:" + live.port() + "\n");
			SaAppServerInstanceEntry first = lbb.SaAppServGetInstanceByNameHostPort(
				"SapphireGenericAppServer", "localhost", stopped.port(), null);
			String reply = lbbRequest(lbb, null);
			assertTrue(reply, reply.contains("count=1 hits=1"));
			assertTrue(sessionCookie(reply).contains("port=" + live.port()));
			assertTrue(first.m_failed > 0);
			assertTrue(first.m_recheckFailTime > System.currentTimeMillis());
			assertSame(first, first.m_serv.m_inst.lastElement());
			// the failed instance is not tried again while its recheck time runs
			assertTrue(sessionCookie(lbbRequest(lbb, null)).contains("port=" + live.port()));
		}
		finally
		{
			live.shutdown();
		}
	}

	/** New sessions go round the instances; a session cookie brings the client back to its instance. */
	@Test
	public void lbbKeepsSessionAffinity() throws Exception
	{
		UbsTestSupport a = UbsTestSupport.start("");
		UbsTestSupport b = UbsTestSupport.start("");
		try
		{
			SaAppServerEntries lbb = lbb("host=localhost:" + a.port() + "\nhost=127.0.0.1:" + b.port() + "\n");
			String reply = lbbRequest(lbb, null);
			String first = sessionCookie(reply);
			assertTrue(first, first.contains("port=" + a.port()));
			assertTrue(sessionCookie(lbbRequest(lbb, null)).contains("port=" + b.port()));
			String cookie = "SA_TorreNo.testapps.CounterApp.class=" + first.substring(0, first.indexOf('|'))
				+ "; " + reply.substring(reply.indexOf("SA_USER_"), reply.indexOf('\n', reply.indexOf("SA_USER_")));
			String again = lbbRequest(lbb, cookie);
			assertTrue(again, again.contains("count=2 hits=2"));
			assertTrue(sessionCookie(again).contains("port=" + a.port()));
		}
		finally
		{
			a.shutdown();
			b.shutdown();
		}
	}

	/** The LBB pings an instance, pushes a profile to it (Config-Length) and shuts it down. */
	@Test
	public void lbbPingsPushesProfileAndShutsDown() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("");
		try
		{
			SaAppServerEntries lbb = lbb("host=127.0.0.1:" + ubs.port() + "\n");
			lbb.setDoSlowPing(true);
			SaAppServerInstanceEntry inst = lbb.SaAppServGetInstanceByNameHostPort(
				"SapphireGenericAppServer", "127.0.0.1", ubs.port(), null);
			assertTrue(lbb.SaAppServInstPing(inst));
			// the instance answers OK to the new profile
			assertTrue(lbb.SaAppServSendConfigMessage(inst, "[ubs]\nport=" + ubs.port() + "\n"));
			assertTrue(lbb.SaAppServInstShutdown(inst));
			for (int i = 0; i < 100 && ubs.ping(); i++)
				Thread.sleep(100);
			assertFalse(lbb.SaAppServInstPing(inst));
		}
		finally
		{
			ubs.shutdown();
		}
	}

	/** A UBS with isProxy=true forwards requests through the LBB of $SAPPHIRE/config. */
	@Test
	public void proxyUbsForwardsThroughTheLbb() throws Exception
	{
		Assume.assumeTrue(System.getenv("SAPPHIRE") == null);
		UbsTestSupport backend = UbsTestSupport.start("");
		UbsTestSupport proxy = UbsTestSupport.start("[sapphire]\nisProxy=true\n");
		try
		{
			UbsTestSupport.lbbClient(proxy.sapphireDir(), "session_affinity=1\n", backend.port());
			System.setProperty("SAPPHIRE", proxy.sapphireDir().getPath());
			String reply = proxy.request(COUNTER, null, null, null);
			assertTrue(reply, reply.contains("count=1 hits=1"));
			assertTrue(reply, sessionCookie(reply).contains("port=" + backend.port()));
		}
		finally
		{
			System.clearProperty("SAPPHIRE");
			proxy.shutdown();
			backend.shutdown();
		}
	}

	/**
	 * An application in the UBS sends its data requests to the RMI request server (registry name
	 * SaRmiReq) at [sapphire] orbHost.
	 * SaRmiReqClient installs an RMISecurityManager unless the JVM runs with
	 * -Djava.security.manager=disallow, and under it no socket may connect.
	 */
	@Test
	public void rmiRequestsRunOnTheServer() throws Exception
	{
		Assume.assumeTrue("disallow".equals(System.getProperty("java.security.manager")));
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
		RMIClientSocketFactory toLoopback = (RMIClientSocketFactory & Serializable)
			(h, p) -> new Socket(InetAddress.getLoopbackAddress(), p);
		int port = UbsTestSupport.freePort();
		Registry registry = LocateRegistry.createRegistry(port, toLoopback, loopback);
		SaRmiReqServer server = new SaRmiReqServer(new SaProfile());
		try
		{
			registry.bind("SaRmiReq", UnicastRemoteObject.exportObject(server, 0, toLoopback, loopback));
			UbsTestSupport ubs = UbsTestSupport.start("[sapphire]\nRemoteClass=TorreNo.SaRmiReqClient\norbHost=127.0.0.1:"
				+ port + "\n[sybase]\ndriver=org.h2.Driver\nurl=jdbc:h2:mem:rmitest;DB_CLOSE_DELAY=-1\n");
			try
			{
				String page = ubs.request("/TorreNo.testapps.NotesApp.class", null, null, "text=buy milk");
				assertTrue(page, page.contains(": buy milk<br>"));
			}
			finally
			{
				ubs.shutdown();
			}
			// one rid for the application, kept by the server between the requests
			assertEquals(1, server.m_clients.size());
			assertEquals(SaIRemoteReq.ALIVE, server.doCommand(SaIRemoteReq.PING));
		}
		finally
		{
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
