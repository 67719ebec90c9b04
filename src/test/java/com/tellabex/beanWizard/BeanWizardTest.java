/*
 * Runs BeanGenerator from its command line on the sample Customer bean with the shipped templates.
 * It then compiles the generated bean and its DTD generator, and runs the generator to check the
 * sample XML and the DTD it writes. A second test drives XMLScriptProcessor directly. A small bean
 * document serves as tool context, and each script command's output is compared with the text it
 * should give.
 */
package com.tellabex.beanWizard;

import static org.junit.Assert.*;

import com.tellabex.beanWizard.generator.XMLScriptProcessor;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

/** The bean wizard: BeanGenerator with the shipped templates, and the script commands they use. */
public class BeanWizardTest
{
	static File tempDir() throws Exception
	{
		File dir = Files.createTempDirectory("beanwiz").toFile();
		dir.deleteOnExit();
		return dir;
	}

	@Test
	public void generatorWritesBeanThatCompilesAndWritesItsSample() throws Exception
	{
		File dir = tempDir();
		File config = new File(dir, "generator-config.xml");
		// The template folder and the sample bean are found relative to the working directory, so
		// the test must run from the project root.
		Files.writeString(config.toPath(), "<config templateDir='" + new File("sapphire/templates/bean").getAbsolutePath()
			+ "' outputDir='" + dir + "' usePackageNames='true'/>");
		BeanGenerator.main(new String[] { "-b", new File("samples/beanWizard/Customer.xml").getAbsolutePath(), "-c", config.getPath() });

		// With usePackageNames the bean is written under folders named after its package.
		File bean = new File(dir, "sample/beans/Customer.java");
		assertTrue(Files.readString(bean.toPath()).contains("public void setName(String value)"));
		File classes = new File(dir, "classes");
		classes.mkdir();
		// Both generated sources are compiled together; a return of 0 means javac reported no
		// errors.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
			bean.getPath(), new File(dir, "sample/beans/CustomerDTDGenerator.java").getPath()));
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() })) {
			// The generator's main takes the output folder as its only argument and writes
			// customer-sample.xml and customer.dtd there.
			loader.loadClass("sample.beans.CustomerDTDGenerator").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { dir.getPath() });
		}
		// The sample comes from a fresh bean, so the int field shows 0 and the object fields show
		// null.
		assertEquals("<customer><id>0</id><name>null</name><since>null</since></customer>",
			Files.readString(new File(dir, "customer-sample.xml").toPath()));
		assertTrue(Files.readString(new File(dir, "customer.dtd").toPath()).startsWith("<!ELEMENT customer (id, name, since)>"));
	}

	static String run(String data, String body)
	{
		XMLScriptProcessor p = new XMLScriptProcessor();
		// The data document becomes the context whose bean attributes and children the script
		// commands read.
		p.setToolContext(com.tellabex.xml.XMLUtils.getDocFromXMLString("data", data));
		return p.processScript("<template>" + body + "</template>");
	}

	@Test
	public void scriptCommands()
	{
		String data = "<bean name='A' kind='x' empty=''><property name='P'/><property name='Q'/><method name='m'><parameter name='i'/></method></bean>";
		assertEquals("A", run(data, "<script:param name='name'/>"));
		// An attribute with an empty value counts as absent: nexists on empty prints, exists on
		// the missing z does not.
		assertEquals("[x][no empty][no z]", run(data,
			"<script:exists param='kind'>[x]</script:exists><script:nexists param='empty'>[no empty]</script:nexists>"
			+ "<script:exists param='z'>[z]</script:exists><script:nexists param='z'>[no z]</script:nexists>"));
		assertEquals("eq,", run(data, "<script:ifeq param='kind' value='x'>eq</script:ifeq>,<script:ifeq param='kind' value='y'>no</script:ifeq>"));
		assertEquals("ne", run(data, "<script:ifneq param='kind' value='x'>no</script:ifneq><script:ifneq param='kind' value='y'>ne</script:ifneq>"));
		// a plural collection names the repeated child elements, each bound to the variable in turn
		assertEquals("P;Q;", run(data, "<script:foreach variable='p' collection='properties'><script:param name='p.name'/>;</script:foreach>"));
		// Foreach loops nest, and the inner collection is read from the element bound to the outer
		// variable.
		assertEquals("m(i)", run(data, "<script:foreach variable='x' collection='methods'><script:param name='x.name'/>(<script:foreach variable='a' collection='parameters'><script:param name='a.name'/></script:foreach>)</script:foreach>"));
		// The extension command loads the named class, which adds the echo command used right
		// after it; the order matters.
		assertEquals("ECHO: the sweet smell of success!", run(data,
			"<script:extension className='com.tellabex.beanWizard.generator.TestWizardExt'/><script:echo echoString='e'/>"));
	}
}
