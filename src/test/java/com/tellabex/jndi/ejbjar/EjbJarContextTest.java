/*
 * Exercises the ejbjar: naming provider, which parses a bound ejb-jar.xml into nested contexts and
 * Vectors of repeated elements. It also covers the provider's writer, which turns such a context
 * back into XML, its UnitTest mains, and the SaEJBJarUtils and SaExceptionUtil helpers. setUp runs
 * once and sets a system property plus a temp directory that every test writes into under its own
 * file names.
 */
package com.tellabex.jndi.ejbjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import TorreNo.testapps.ejb.BeanJar;

import com.tellabex.ejb11.SaEJBJarUtils;
import com.tellabex.ejb11.SaExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ejbjar: context over an ejb-jar.xml, its UnitTest mains, SaEJBJarUtils and SaExceptionUtil. */
public class EjbJarContextTest
{
	/**
	 * Shared temp directory; each test uses file names no other test writes.
	 */
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Set before any descriptor is parsed. As EntityBeanTest notes, these handlers resolve the
		// descriptor's DTD.
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		dir = Files.createTempDirectory("ejbjar").toFile();
	}

	@Test
	public void descriptorIsBoundLookedUpAndWrittenBack() throws Exception
	{
		// Copies the sample descriptor out of the test classpath into a real file, since what gets
		// bound is a File.
		File dd = new File(dir, "ejb-jar.xml");
		try (java.io.InputStream in = BeanJar.class.getResourceAsStream("ejb-jar.xml"))
		{
			Files.copy(in, dd.toPath());
		}
		Hashtable env = new Hashtable();
		env.put(Context.URL_PKG_PREFIXES, "com.tellabex.jndi");
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.tellabex.jndi.ejbjar.ejbjarInitialContextFactory");
		Context ctx = new InitialContext(env);
		// Binding the File parses it into the tree under ejbjar:/beans.
		ctx.bind("ejbjar:/beans", dd);
		// A repeated element comes back as a Vector of contexts. This descriptor has two session
		// beans.
		Vector sessions = (Vector) ctx.lookup("ejbjar:/beans/ejb-jar/enterprise-beans/session");
		assertEquals(2, sessions.size());
		// Vector positions start at 0, so this is the second session, Counter.
		Context counter = (Context) sessions.elementAt(1);
		assertEquals("Counter", counter.lookup("ejb-name"));
		Vector entries = new Vector();
		for (NamingEnumeration e = ctx.list("ejbjar:/beans/ejb-jar/enterprise-beans/session/2"); e.hasMore();)
			entries.add(((NameClassPair) e.next()).getName());
		assertTrue(entries.toString(), entries.contains("ejb-name"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Serialises the whole bound tree back to XML; both a nested bean name and a
		// trans-attribute must appear in the output.
		assertTrue(new ejbjarXmlWriter().writeXML((Context) ctx.lookup("ejbjar:/beans"), out, true).isSuccessful());
		String xml = out.toString("UTF-8");
		assertTrue(xml, xml.contains("<ejb-name>Counter</ejb-name>") && xml.contains("<trans-attribute>Supports</trans-attribute>"));
	}

	@Test
	public void textWithAnAmpersandIsWrittenBackEscaped() throws Exception
	{
		File dd = new File(dir, "notes-ejb-jar.xml");
		// The file holds &amp;, so the parsed text holds a bare ampersand that the writer must
		// escape again.
		Files.writeString(dd.toPath(), "<ejb-jar><enterprise-beans><session><description>Notes &amp; tags</description>"
			+ "<ejb-name>Notes</ejb-name></session></enterprise-beans></ejb-jar>");
		Hashtable env = new Hashtable();
		env.put(Context.URL_PKG_PREFIXES, "com.tellabex.jndi");
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.tellabex.jndi.ejbjar.ejbjarInitialContextFactory");
		Context ctx = new InitialContext(env);
		ctx.bind("ejbjar:/notes", dd);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ejbjarXmlWriter.writeXML((Context) ctx.lookup("ejbjar:/notes"), out, true).isSuccessful());
		String xml = out.toString("UTF-8");
		assertTrue(xml, xml.contains("<description>Notes &amp; tags</description>"));
	}

	@Test
	public void unitTestMainsWriteToTheGivenFolder() throws Exception
	{
		// System.out is swapped because the mains print their results there; finally restores it
		// even if a main throws.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			// Each main gets the temp directory as its folder, and dd.xml must appear there
			// afterwards.
			UnitTest_ejbjarDomMaker.main(new String[] { dir.getPath() });
			UnitTest_ejbjarXmlWriter.main(new String[] { dir.getPath() });
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(new File(dir, "dd.xml").isFile());
		String text = out.toString();
		// The output must report success and show BeanB, and must not print EXCEPTION.
		assertTrue(text, text.contains("RESULT: Success") && text.contains("<ejb-name>BeanB</ejb-name>") && !text.contains("EXCEPTION"));
	}

	@Test
	public void jarUtilsListJarsBeansAndEntries() throws Exception
	{
		// Builds a small jar holding two bean classes and a META-INF/ejb-jar.xml.
		File jar = BeanJar.build(new File(dir, "beans.jar"));
		Vector beans = SaEJBJarUtils.SaGetBeanNamesInJar(jar.getPath());
		// Bean names are returned as class entry paths, GreeterBean first.
		assertEquals("TorreNo/testapps/ejb/GreeterBean.class", beans.elementAt(0));
		assertEquals(2, beans.size());
		// The scan of dir must find beans.jar among its jar files.
		assertTrue(SaEJBJarUtils.SaGetJarFilesInDir(dir.getPath()).contains(jar.getPath()));
		assertTrue(SaEJBJarUtils.SaIsJarEntry(jar.getPath(), "META-INF/ejb-jar.xml"));
		assertFalse(SaEJBJarUtils.SaIsJarEntry(jar.getPath(), "META-INF/none.xml"));
	}

	@Test
	public void exceptionUtilRethrowsOnlyListedTypes()
	{
		// NullPointerException is a RuntimeException, so it matches the second list only through
		// that superclass entry.
		Exception e = new NullPointerException();
		assertTrue(SaExceptionUtil.SaShouldRethrow(e, new Class[] { CreateException.class, RuntimeException.class }));
		assertFalse(SaExceptionUtil.SaShouldRethrow(e, new Class[] { CreateException.class }));
	}
}
