/*
 * Starts a main class of this project in a separate JVM, with a fresh temporary SAPPHIRE folder
 * whose runtime/sajava.ini holds the given settings. Both the settings and the command pass
 * through expand, so %dir% and %rmiPort% hold the same folder and free port in both. The JVM's
 * combined output goes to server.log in that folder. lookup polls the JNDI registry on that port
 * until a name is bound, the deadline passes, or the process dies; stop ends the process together
 * with the processes it started.
 */
package com.tellabex.ejb11;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Test harness: starts a program of this project (the EJB server, or a UBS) in its own JVM as
 * bin/run does, with a temporary SAPPHIRE folder holding runtime/sajava.ini, and stops it.
 */
public class EjbServerProcess
{
	/**
	 * The started JVM; lookup checks that it is still alive, and waitFor and stop wait on it.
	 */
	private final Process m_process;
	private final File m_log;
	/**
	 * The temporary SAPPHIRE folder, public so tests can look at files the server writes there.
	 */
	public final File dir;
	/**
	 * The free port chosen for this process; it is substituted for %rmiPort% and used by context.
	 */
	public final int rmiPort;

	private EjbServerProcess(Process process, File log, File dir, int rmiPort)
	{
		m_process = process;
		m_log = log;
		this.dir = dir;
		this.rmiPort = rmiPort;
	}

	/**
	 * Writes the settings and starts java COMMAND (a main class and its arguments, JVM options
	 * first); in both, %dir% stands for the SAPPHIRE folder and %rmiPort% for a free port.
	 */
	public static EjbServerProcess start(String ini, String... command) throws Exception
	{
		File dir = Files.createTempDirectory("sapphire").toFile();
		new File(dir, "runtime").mkdirs();
		int rmiPort = TorreNo.UbsTestSupport.freePort();
		// The settings file is written in ISO-8859-1, the same charset log uses to read back the
		// output.
		Files.write(new File(dir, "runtime/sajava.ini").toPath(), expand(ini, dir, rmiPort).getBytes(StandardCharsets.ISO_8859_1));
		// Security manager off and the RMI internals exported to unnamed modules; the class path
		// is the test class path Surefire gives, or the JVM's own when run outside Surefire.
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.security.manager=disallow",
			"--add-exports", "java.rmi/sun.rmi.server=ALL-UNNAMED",
			"--add-exports", "java.rmi/sun.rmi.transport=ALL-UNNAMED",
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		for (String arg : command)
			cmd.add(expand(arg, dir, rmiPort));
		File log = new File(dir, "server.log");
		// Standard error is merged into standard output, and both go to server.log, which log and
		// waitFor read.
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		return new EjbServerProcess(process, log, dir, rmiPort);
	}

	/** The EJB server alone, with its RMI registry on the free port. */
	public static EjbServerProcess startEjbServer(String ini) throws Exception
	{
		return start(ini, "com.tellabex.ejb11.SaStartEjbServer", "-sapphire", "%dir%", "-rmiport", "%rmiPort%");
	}

	static String expand(String text, File dir, int rmiPort)
	{
		// Every occurrence is replaced; for example "-rmiport %rmiPort%" becomes "-rmiport 40123"
		// when that is the port chosen.
		return text.replace("%dir%", dir.getPath()).replace("%rmiPort%", String.valueOf(rmiPort));
	}

	/** The JNDI context a client uses: the server's RMI registry. */
	public Context context() throws NamingException
	{
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
		env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + rmiPort);
		return new InitialContext(env);
	}

	/** Looks the name up until the server has bound it. */
	public Object lookup(String name) throws Exception
	{
		// The deadline is 30 seconds from the first attempt.
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			try
			{
				return context().lookup(name);
			}
			catch (NamingException notYet)
			{
				// A dead process cannot bind the name, so the wait ends at once and the log goes
				// into the error.
				if (!m_process.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException(name + " not bound; server log:\n" + log(), notYet);
				// Waits 200 ms between attempts.
				Thread.sleep(200);
			}
		}
	}

	public String log() throws IOException
	{
		return new String(Files.readAllBytes(m_log.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Waits for the program to end by itself and returns its output. */
	public String waitFor() throws Exception
	{
		m_process.waitFor();
		return log();
	}

	/** Stops the program and the programs it started. */
	public void stop() throws InterruptedException
	{
		// The descendants are destroyed while the parent still runs, because they are found
		// through the parent.
		m_process.descendants().forEach(ProcessHandle::destroy);
		m_process.destroy();
		// Waiting for the process to end means its port and files are released before the next
		// test starts.
		m_process.waitFor();
	}
}
