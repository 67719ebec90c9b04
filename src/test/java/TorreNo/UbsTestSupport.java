/*
 * Starts a UBS server inside the test JVM on a free local port and talks to it over its wire
 * protocol. start writes a temporary settings file, initialises the process-wide runtime context,
 * runs SaUbs.execute on a daemon thread and polls ping, so a caller gets an instance only once the
 * server answers. request frames an environment block and a post body, and send opens one
 * connection per call and reads until the server closes it. shutdown stops the server thread. The
 * static helpers pick ports, wait for connections or files, and write LBB client settings for
 * servers run in other processes.
 */
package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Test harness: starts a UBS in this JVM on a free port, with a temporary SAPPHIRE folder, and
 * talks to it over the wire protocol. The runtime context (SaRuntimeContext) is one per process and
 * each start replaces it, so run one UBS at a time where settings matter.
 */
public class UbsTestSupport
{
	/**
	 * Temporary SAPPHIRE folder holding runtime/sajava.ini; nothing here deletes it.
	 */
	private final File   m_dir;
	private final int    m_port;
	private final Thread m_thread;

	private UbsTestSupport(File dir, int port, Thread thread)
	{
		m_dir = dir;
		m_port = port;
		m_thread = thread;
	}

	/**
	 * Writes <tmp>/runtime/sajava.ini (base settings plus extraIni), starts SaUbs on a thread as
	 * SaUbs.main does, and waits until it answers PING.
	 */
	public static UbsTestSupport start(String extraIni) throws Exception
	{
		int port = freePort();
		File dir = Files.createTempDirectory("sapphire").toFile();
		File runtime = new File(dir, "runtime");
		runtime.mkdirs();
		// [h2] as in the shipped sajava.ini: the UBS start (SaArjunaJTS.init) loads the caching
		// driver, which keeps the vendor drivers of the first UBS started in this JVM
		String ini = "[ubs]\nport=" + port + "\naddr=127.0.0.1\nfallout=200\n\n"
		           + (extraIni == null ? "" : extraIni) + "\n\n[h2]\ndriver=org.h2.Driver\n";
		try (OutputStream out = new FileOutputStream(new File(runtime, "sajava.ini")))
		{
			out.write(ini.getBytes("ISO-8859-1"));
		}
		final String[] args = { "-sapphire", dir.getPath() };
		// The context is set on the calling thread before the server thread starts, and it
		// replaces the one any earlier start left.
		SaRuntimeContext.initContext(args);
		final SaUbs ubs = new SaUbs();
		Thread thread = new Thread(() -> ubs.execute(args, null), "ubs-" + port);
		// A daemon thread, so a test that never calls shutdown does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		UbsTestSupport support = new UbsTestSupport(dir, port, thread);
		// The loop gives up after 30 s, or at once if the server thread has already ended, so a
		// failed start does not wait out the whole deadline.
		long end = System.currentTimeMillis() + 30000;
		while (!support.ping())
		{
			if (!thread.isAlive() || System.currentTimeMillis() > end)
				throw new IllegalStateException("UBS did not start on port " + port);
			Thread.sleep(100);
		}
		return support;
	}

	/** A port that is free at the time of the call. */
	public static int freePort() throws IOException
	{
		try (ServerSocket probe = new ServerSocket(0))
		{
			// Closing the probe frees the port again, so the caller can bind it.
			return probe.getLocalPort();
		}
	}

	/** Connects to a server on this machine that may still be starting, for up to 30 s. */
	public static Socket connect(int port) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			try
			{
				return new Socket("127.0.0.1", port);
			}
			catch (java.net.ConnectException notYet)
			{
				if (System.currentTimeMillis() > end)
					throw notYet;
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Waits up to 30 s until the file holds expected (it may appear, or be written, bit by bit) and
	 * returns its last text, or null if it never appeared.
	 */
	public static String awaitFile(File file, String expected) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		String text = null;
		while (true)
		{
			// text keeps the last content read, so a file that vanishes after one read still
			// yields that content.
			if (file.isFile())
				text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			// On timeout the last text is returned even if it differs from expected, or null if
			// the file never appeared, so the caller must compare it.
			if (expected.equals(text) || System.currentTimeMillis() > end)
				return text;
			Thread.sleep(50);
		}
	}

	/**
	 * Writes the LBB client settings of a SAPPHIRE folder: config/sajava.ini, and config/apserver.txt
	 * sending requests to the UBS on ubsPort, with serverSettings ("name=value\n" lines) before its
	 * host. Returns the sajava.ini file.
	 */
	public static File lbbClient(File sapphire, String serverSettings, int ubsPort) throws IOException
	{
		File config = new File(sapphire, "config");
		config.mkdirs();
		File ini = new File(config, "sajava.ini");
		Files.write(ini.toPath(), "[LBBServlet]\nautoStartDAL=false\n".getBytes("ISO-8859-1"));
		Files.write(new File(config, "apserver.txt").toPath(), ("[SapphireGenericAppServer]\n" + serverSettings
			+ "host=127.0.0.1:" + ubsPort + "\n[End Of Config]\n").getBytes("ISO-8859-1"));
		return ini;
	}

	public int port() { return m_port; }

	public File sapphireDir() { return m_dir; }

	/** Sends raw bytes on a new connection and returns everything the server sends back. */
	public String send(byte[] message) throws IOException
	{
		try (Socket socket = new Socket("127.0.0.1", m_port))
		{
			// A 20 s read timeout turns a server that never closes the connection into a
			// SocketTimeoutException instead of a hang.
			socket.setSoTimeout(20000);
			socket.getOutputStream().write(message);
			socket.getOutputStream().flush();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The reply carries no length here, so reading stops only when the server closes its
			// end.
			while ((n = in.read(buf)) > 0)
				reply.write(buf, 0, n);
			// ISO-8859-1 maps every byte to one char, so the reply text keeps each byte the server
			// sent.
			return reply.toString("ISO-8859-1");
		}
	}

	/**
	 * Sends one activator request (GET, or POST when post is not null) and returns the whole
	 * reply: protocol lines, headers, blank line and page. extraEnv entries are "NAME=value".
	 */
	public String request(String pathInfo, String query, String cookie, String post, String... extraEnv)
		throws IOException
	{
		StringBuilder env = new StringBuilder();
		// Entries are NAME=value pairs separated by the \004 byte.
		env.append("PATH_INFO=").append(pathInfo)
		   .append("\004REQUEST_METHOD=").append(post == null ? "GET" : "POST")
		   .append("\004SERVER_NAME=127.0.0.1\004SERVER_PORT=80\004SERVER_PROTOCOL=HTTP/1.0")
		   .append("\004SCRIPT_NAME=/cgi-bin/SaCGI.cgi\004REMOTE_ADDR=127.0.0.1");
		if (query != null)
			env.append("\004QUERY_STRING=").append(query);
		if (cookie != null)
			env.append("\004HTTP_COOKIE=").append(cookie);
		if (post != null)
			env.append("\004CONTENT_TYPE=application/x-www-form-urlencoded");
		for (String e : extraEnv)
			env.append('\004').append(e);
		// Env-Length counts the encoded bytes; for "PATH_INFO=/a" alone it would be 12.
		byte[] envBytes = env.toString().getBytes("ISO-8859-1");
		byte[] postBytes = (post == null ? "" : post).getBytes("ISO-8859-1");
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		// The header is two "Name = number" lines and a blank line, then exactly envBytes and
		// postBytes with no separator between them.
		msg.write(("Env-Length = " + envBytes.length + "\nPost-Length = " + postBytes.length + "\n\n")
			.getBytes("ISO-8859-1"));
		msg.write(envBytes);
		msg.write(postBytes);
		return send(msg.toByteArray());
	}

	/** True when the UBS answers PING with Hello. */
	public boolean ping()
	{
		try
		{
			// The command ends with blank lines; any reply containing "Hello" counts as up.
			return send("PING\n\n\n".getBytes("ISO-8859-1")).contains("Hello");
		}
		catch (IOException notUp)
		{
			// A refused connection while the server is still starting lands here and simply means
			// not up yet.
			return false;
		}
	}

	/** Sends SHUTDOWN and waits for the server thread to end. */
	public void shutdown() throws Exception
	{
		// Skipped when the thread has already ended, so a second shutdown call does nothing.
		if (m_thread.isAlive())
		{
			try
			{
				// An IOException is ignored, because the server may close the connection while it
				// stops.
				send("SHUTDOWN\n\n\n".getBytes("ISO-8859-1"));
			}
			catch (IOException gone)
			{
			}
			// Waits at most 30 s and does not report a thread that is still running after that.
			m_thread.join(30000);
		}
	}
}
