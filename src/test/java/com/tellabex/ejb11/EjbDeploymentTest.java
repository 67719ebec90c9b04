/*
 * Reads the deployment descriptors from a bean jar that BeanJar builds once for the class. It
 * checks the standard descriptor's session beans, and reads the vendor descriptor extracted from
 * the same jar. The jar-building tests write small jars by hand: one with a long multibyte
 * descriptor to test decoding across reads, and one with no descriptor, which must be refused. The
 * protocol handler property is set before the first descriptor is parsed, because parsing resolves
 * the DTD through that URL scheme.
 */
package com.tellabex.ejb11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import TorreNo.testapps.ejb.BeanJar;

import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorExtractor;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorFile;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswStatefulSessionDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswStatelessSessionDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaCannotCreateDescriptorException;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbJarDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The deployment rules: descriptors read from a bean jar (their transaction attributes: TransactionAttributeTest). */
public class EjbDeploymentTest
{
	static File jar;
	static SaEjbJarDeploymentDescriptor descriptor;

	@BeforeClass
	public static void readJar() throws Exception
	{
		// as SaEjbServer.initServer does: the descriptor's DTD is a classpath: URL
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		jar = BeanJar.build(Files.createTempFile("beans", ".jar").toFile());
		// Parsed once for the class and shared by the tests that only read it.
		descriptor = SaEjbJarDeploymentDescriptor.createDeploymentDescriptor(jar);
	}

	@Test
	public void descriptorsOfTheJarAreRead() throws Exception
	{
		Vector beans = descriptor.getBeans();
		// The sample jar holds exactly two beans, the stateless Greeter and the stateful Counter.
		assertEquals(2, beans.size());
		SaSessionDescriptor greeter = descriptor.getSessionBean("Greeter");
		assertFalse(greeter.isStateful());
		assertTrue(greeter.isContainerManagedTransaction());
		assertEquals("TorreNo.testapps.ejb.GreeterHome", greeter.getHome());
		assertEquals("Greeter", greeter.getJndiName());
		assertTrue(descriptor.getSessionBean("Counter").isStateful());

		// The vendor file joins the parsed standard descriptor with the vendor XML text extracted
		// from the jar, so beans are found by their EJB names.
		BlswDeploymentDescriptorFile vendor = new BlswDeploymentDescriptorFile(descriptor,
			new BlswDeploymentDescriptorExtractor(jar).getDeploymentDescriptor());
		assertEquals(1, ((BlswStatelessSessionDeploymentDescriptor) vendor.getBeanDescriptor("Greeter")).getInitialPoolSize());
		assertTrue(((BlswStatefulSessionDeploymentDescriptor) vendor.getBeanDescriptor("Counter")).getPassivationEnabledFlag());
	}

	@Test
	public void longDescriptorKeepsItsTwoByteLetters() throws Exception
	{
		// more than one 4 KB read, the letters starting at an odd byte: a read ends inside one
		String xml = "<blsw-ejb-jar><description>" + "\u00e9".repeat(3000) + "</description></blsw-ejb-jar>";
		File accented = Files.createTempFile("accented", ".jar").toFile();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(accented)))
		{
			out.putNextEntry(new java.util.zip.ZipEntry("META-INF/blsw-ejb-jar.xml"));
			// Each of the 3000 letters takes two bytes in UTF-8, 6000 bytes in all.
			out.write(xml.getBytes("UTF-8"));
		}
		// The text must come back equal, so the extractor has to decode the letter split across
		// the read boundary.
		assertEquals(xml, new BlswDeploymentDescriptorExtractor(accented).getDeploymentDescriptor());
	}

	@Test
	public void jarWithoutDescriptorIsRefused() throws Exception
	{
		File empty = Files.createTempFile("empty", ".jar").toFile();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(empty)))
		{
			// The jar holds one empty entry and no META-INF/ejb-jar.xml.
			out.putNextEntry(new java.util.zip.ZipEntry("README"));
		}
		try
		{
			// Reading such a jar must raise SaCannotCreateDescriptorException; any other outcome
			// fails the test.
			SaEjbJarDeploymentDescriptor.createDeploymentDescriptor(empty);
			fail("a jar without META-INF/ejb-jar.xml was read");
		}
		catch (SaCannotCreateDescriptorException expected)
		{
		}
	}
}
