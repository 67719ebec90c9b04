package TorreNo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/** The small tools of TorreNo, run through their mains as a user runs them. */
public class ToolsTest
{
	/** A bean, as a user packs one in a jar. */
	public static class Counter implements java.io.Serializable
	{
		private int m_count;
		public int getCount() { return m_count; }
		public void setCount(int count) { m_count = count; }
	}

	/** Runs a main in its own JVM; returns { stdout, stderr }. */
	private static String[] run(String cls, String... args) throws Exception
	{
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = cls;
		System.arraycopy(args, 0, cmd, 4, args.length);
		File err = File.createTempFile("tool", ".err");
		Process p = new ProcessBuilder(cmd).redirectError(err).start();
		String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
		assertEquals(0, p.waitFor());
		String errText = new String(Files.readAllBytes(err.toPath()), "ISO-8859-1");
		err.delete();
		return new String[] { out, errText };
	}

	private static File beanJar() throws Exception
	{
		File dir = Files.createTempDirectory("jars").toFile();
		File jar = new File(dir, "beans.jar");
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes bean = new Attributes();
		bean.putValue("Java-Bean", "True");
		mf.getEntries().put("TorreNo/ToolsTest$Counter.class", bean);
		Attributes notBean = new Attributes();
		notBean.putValue("Java-Bean", "False");
		mf.getEntries().put("TorreNo/ToolsTest.class", notBean);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf))
		{
			for (String name : new String[] { "TorreNo/ToolsTest$Counter.class", "TorreNo/ToolsTest.class" })
			{
				out.putNextEntry(new JarEntry(name));
				try (InputStream in = ToolsTest.class.getClassLoader().getResourceAsStream(name))
				{
					in.transferTo(out);
				}
			}
		}
		return jar;
	}

	/** SaJarUtils lists the beans of a jar. */
	@Test
	public void jarUtilsListsBeans() throws Exception
	{
		File jar = beanJar();
		assertEquals("TorreNo.ToolsTest$Counter", run("TorreNo.SaJarUtils", jar.getPath())[0].trim());
	}

	/** The entry check and the directory listing forms of SaJarUtils. */
	@Test
	public void jarUtilsFindsEntriesAndJars() throws Exception
	{
		File jar = beanJar();
		assertTrue(run("TorreNo.SaJarUtils", jar.getPath(), "TorreNo/ToolsTest.class")[1].startsWith("Found entry"));
		assertTrue(run("TorreNo.SaJarUtils", jar.getPath(), "TorreNo/None.class")[1].startsWith("Error: can't find entry"));
		assertEquals(jar.getAbsolutePath(), run("TorreNo.SaJarUtils", "-", "-", jar.getParent())[0].trim());
	}

	/** SaUnqueID hands out a new id on each call. */
	@Test
	public void uniqueIdsDiffer() throws Exception
	{
		String[] lines = run("TorreNo.SaUnqueID")[1].trim().split("\n");
		assertEquals(30, lines.length);
		Set<String> ids = new HashSet<String>();
		for (String line : lines)
		{
			assertTrue(line.startsWith("UID="));
			ids.add(line);
		}
		assertEquals(30, ids.size());
	}

	/** SaSerialUtils writes objects to strings and reads them back. */
	@Test
	public void serialUtilsRoundTrip() throws Exception
	{
		String[] res = run("TorreNo.SaSerialUtils");
		assertTrue(res[0].startsWith("store=rO0AB"));
		String[] err = res[1].trim().split("\n");
		assertEquals("[mark]", err[2]);
		assertEquals("hi", err[4]);
	}

	/** SaGenMsg prints its test message, with every value of a repeated name. */
	@Test
	public void genMsgMainPrintsMessage() throws Exception
	{
		String out = run("TorreNo.SaGenMsg")[0];
		assertTrue(out.startsWith("Msg=Test|48|clear\n"));
		assertTrue(out.contains("One|1|One|2|One|3|One|4|"));
		assertTrue(out.contains("Four|true|"));
	}

	/** A message with an object added goes over a socket serialized; a value of another class is refused. */
	@Test
	public void genMsgReadsSerializedMessages() throws Exception
	{
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			SaSocket out = new SaSocket("127.0.0.1", server.getLocalPort());
			SaSocket in = new SaSocket(server.accept());
			SaGenMsg msg = new SaGenMsg("Test");
			msg.addPair("count", (Object) Integer.valueOf(3));
			assertTrue(msg.write(out, true));
			SaGenMsg back = new SaGenMsg();
			assertTrue(back.read(in, true));
			assertEquals(Integer.valueOf(3), back.getObject("count"));
			msg.addPair("file", new File("x"));
			assertTrue(msg.write(out, true));
			assertFalse(new SaGenMsg().read(in, true));
			out.close();
			in.close();
		}
	}

	/** Separators, escapes and line feeds in values survive an encrypted write and read. */
	@Test
	public void genMsgKeepsSpecialCharacters() throws Exception
	{
		SaGenMsg msg = new SaGenMsg("Test");
		msg.addPair("a|b", "x|y^t\nz");
		SaGenMsg back = new SaGenMsg();
		assertTrue(back.read(msg.toMessage()));
		assertEquals("Test", back.getAction());
		assertEquals("x|y^t\nz", back.getStr("a|b"));
		// An encrypted message read after a clear one is decrypted too.
		StringBuffer clear = new StringBuffer();
		assertTrue(msg.write(clear, false));
		assertTrue(back.read(clear.toString()));
		assertTrue(back.read(msg.toMessage()));
		assertEquals("x|y^t\nz", back.getStr("a|b"));
	}

	/** Two SaStrings holding the same text are equal, and one finds the other in a hash set. */
	@Test
	public void saStringsWithTheSameTextAreEqual()
	{
		assertEquals(new SaString("abc"), new SaString("abc"));
		Set<SaString> set = new HashSet<SaString>();
		set.add(new SaString("abc"));
		assertTrue(set.contains(new SaString("abc")));
	}

	/** Replacing an empty string leaves the text as it is. */
	@Test(timeout = 10000)
	public void saStringReplaceOfEmptyStringReturns()
	{
		assertEquals("abc", new SaString("abc").replace("", "x").toString());
	}

	/** Without a text separator, the values are written between column separators as they are. */
	@Test
	public void writeFileFormattedWithoutTextSeparator()
	{
		java.util.Vector<String> v = new java.util.Vector<String>(java.util.Arrays.asList("a", "b\"c"));
		assertEquals("a,b\"c", SaLib.SaWriteFileFormatted(SaCApp.SutNewList(v), ",", null));
	}
}
