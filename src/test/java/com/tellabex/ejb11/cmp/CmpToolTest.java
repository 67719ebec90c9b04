/*
 * Runs CmpTool in a child JVM with this test's classpath, the way a user would, against an entity
 * jar built once in a temp directory. The child's working directory is that temp directory, so
 * relative -file and -temp paths resolve there and read() finds them. listGetPutAndGenerate is one
 * sequence in which each step relies on what the previous step stored in the jar.
 */
package com.tellabex.ejb11.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import TorreNo.testapps.ejb.entity.EntityJar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * java com.tellabex.ejb11.cmp.CmpTool on the entity bean jar, as a user runs it: list the CMP
 * beans, get the cmp xml, put an edited one back, get the Visual XML bean document, and generate
 * and compile the CMP wrapper into the jar.
 */
public class CmpToolTest
{
	/**
	 * Working directory of every CmpTool run and home of the files it reads and writes.
	 */
	private static File s_dir;
	/**
	 * Shared by both tests and changed in place by -putCmp, -putMap and -generate.
	 */
	private static File s_jar;

	@BeforeClass
	public static void buildJar() throws Exception
	{
		s_dir = Files.createTempDirectory("cmptool").toFile();
		s_jar = EntityJar.build(new File(s_dir, "account.jar"));
	}

	/**
	 * Builds "java -cp <classpath> CmpTool -jar <jar>" followed by args, with stderr merged into
	 * stdout. All output is read before waitFor so a full pipe cannot stall the child. A non-zero
	 * exit fails the test with that output as its message.
	 */
	private static String cmpTool(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), CmpTool.class.getName(), "-jar", s_jar.getPath()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(s_dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(s_dir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void listGetPutAndGenerate() throws Exception
	{
		// The jar holds one CMP bean, so -list prints only "Account".
		assertEquals("Account", cmpTool("-list").trim());

		cmpTool("-file", "cmp.xml", "-bean", "Account", "-getCmp");
		String cmp = read("cmp.xml");
		String owner = "cmp='true' fieldName='owner'";
		assertTrue(cmp, cmp.contains(owner));

		// the owner is taken out of container-managed persistence
		Files.write(new File(s_dir, "cmp.xml").toPath(),
			cmp.replace(owner, "cmp='false' fieldName='owner'").getBytes(StandardCharsets.UTF_8));
		// Stores the edited mapping in the jar. The second -getCmp, into a fresh file, proves it
		// was stored and not just left on disk.
		cmpTool("-file", "cmp.xml", "-bean", "Account", "-putCmp");
		cmpTool("-file", "cmp2.xml", "-bean", "Account", "-getCmp");
		assertTrue(read("cmp2.xml").contains("cmp='false' fieldName='owner'"));

		cmpTool("-file", "vxml.xml", "-bean", "Account", "-getVxml");
		String vxml = read("vxml.xml");
		// With owner no longer CMP, the Visual XML document lists balance but has no "owner"
		// property.
		assertTrue(vxml, vxml.contains("<property name=\"balance\" type=\"int\" mapName=\"balance\"/>"));
		assertTrue(vxml, !vxml.contains("\"owner\""));

		// Generates the wrapper source under build/ and compiles it into the jar. Its select names
		// only id and balance, because owner was taken out of CMP above.
		cmpTool("-temp", "build", "-bean", "Account", "-generate");
		String source = read("build/TorreNo/testapps/ejb/entity/AccountBean_CmpWrapper.java");
		assertTrue(source, source.contains("select id, balance from Account where "));
		try (ZipFile zip = new ZipFile(s_jar))
		{
			// The compiled wrapper and the cmp.xml mapping must both be stored as entries in the
			// jar.
			assertNotNull(zip.getEntry("TorreNo/testapps/ejb/entity/AccountBean_CmpWrapper.class"));
			assertNotNull(zip.getEntry("META-INF/cmp.xml"));
		}
	}

	@Test
	public void putMapWithAMissingFileKeepsTheStoredMapping() throws Exception
	{
		Files.write(new File(s_dir, "map.xml").toPath(), "<mapping/>".getBytes(StandardCharsets.UTF_8));
		// Stores "<mapping/>" as the bean's mapping.
		cmpTool("-file", "map.xml", "-bean", "Account", "-putMap");
		// Still exits 0, and the check below shows the stored mapping is left as it was.
		cmpTool("-file", "missing.xml", "-bean", "Account", "-putMap");
		cmpTool("-file", "map2.xml", "-bean", "Account", "-getMap");
		assertEquals("<mapping/>", read("map2.xml"));
	}
}
