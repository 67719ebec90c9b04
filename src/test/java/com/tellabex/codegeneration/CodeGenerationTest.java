package com.tellabex.codegeneration;

import static org.junit.Assert.*;

import com.tellabex.util.CodeGeneratorUtil;
import com.tellabex.util.ICodeGenDataProvider;
import com.tellabex.util.template.Param;
import com.tellabex.util.template.ParamList;
import com.tellabex.util.template.XMLTemplate;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The code-generation pipeline: templates from memory, XSL modules, project writers, javac. */
public class CodeGenerationTest
{
	static final String GREETER = "<?xml version='1.0'?><xsl:stylesheet xmlns:xsl='http://www.w3.org/XSL/Transform/1.0'><xsl:output method='text'/>"
		+ "<xsl:template match='/'>package gen; public class Greeter { public String toString() { return \"Hello <xsl:value-of select='bean/@who'/>\"; } }"
		+ "</xsl:template></xsl:stylesheet>";

	/** Records the progress events in order. */
	static class Progress implements IProgressListener
	{
		StringBuffer events = new StringBuffer();
		public void moduleGenerationCompleted(String name, boolean ok, String error) { events.append("generated " + name + " " + ok + ";"); }
		public void moduleGenerationStarting(String name) {}
		public void moduleWritingCompleted(String name, boolean ok, String error) { events.append("written " + ok + ";"); }
		public void moduleWritingStarting(String name) {}
		public void projectCompilingComplete(boolean ok) { events.append("compiled " + ok + ";"); }
		public void projectCompilingStarting() {}
		public void projectCompleted(boolean ok, boolean cancelled) { events.append("done " + ok + ";"); }
		public void projectStarting(int count) { events.append(count + " modules;"); }
	}

	static ProjectGenerator generator(IProjectWriter writer, Progress progress, String... nameAndTemplate)
	{
		InMemoryTemplateLoader loader = new InMemoryTemplateLoader();
		for (int i = 0; i < nameAndTemplate.length; i += 2)
			loader.addTemplate(nameAndTemplate[i], nameAndTemplate[i + 1]);
		ProjectGenerator generator = new ProjectGenerator();
		generator.setXml("<bean who='Ann'/>");
		generator.setTemplateLoader(loader);
		generator.setModuleGenerator(new XslModuleGenerator());
		generator.setProjectWriter(writer);
		generator.addProjectListener(progress);
		return generator;
	}

	@Test
	public void templatesBecomeCompiledClasses() throws Exception
	{
		File dir = Files.createTempDirectory("codegen").toFile();
		Progress progress = new Progress();
		ProjectGenerator generator = generator(new JavaLocalProjectWriter(dir.getPath()), progress, "gen.Greeter", GREETER);
		JavacCompiler javac = new JavacCompiler();
		javac.setBuildDir(dir.getPath());
		generator.setCompiler(javac);
		assertTrue(generator.execute(false));

		assertEquals("1 modules;generated gen.Greeter true;written true;compiled true;done true;", progress.events.toString());
		assertEquals(new File(dir, "gen/Greeter.class"), javac.getClassFile("gen.Greeter"));
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() })) {
			assertEquals("Hello Ann", loader.loadClass("gen.Greeter").getDeclaredConstructor().newInstance().toString());
		}
	}

	@Test
	public void aBuildDirWithASpaceCompilesAndAMissingCompilerFails() throws Exception
	{
		File dir = Files.createTempDirectory("code gen").toFile();
		JavacCompiler javac = new JavacCompiler();
		javac.setBuildDir(dir.getPath());
		ProjectGenerator generator = generator(new JavaLocalProjectWriter(dir.getPath()), new Progress(), "gen.Greeter", GREETER);
		generator.setCompiler(javac);
		assertTrue(generator.execute(false));
		assertTrue(new File(dir, "gen/Greeter.class").exists());
		javac.m_javac = "no-such-javac ";
		assertFalse(javac.compile());
	}

	@Test
	public void aFailingTemplateStopsTheProjectBeforeWriting()
	{
		Progress progress = new Progress();
		InMemoryProjectWriter writer = new InMemoryProjectWriter();
		generator(writer, progress, "a.A", GREETER, "b.B", "<not-xsl/>", "c.C", GREETER).execute(false);
		assertEquals("3 modules;generated a.A true;written true;generated b.B false;done false;", progress.events.toString());
		assertEquals(1, writer.getModuleCount());
		assertTrue(((String) writer.getModule("a.A")).contains("return \"Hello Ann\""));
	}

	/** CodeGeneratorUtil asks its data provider for a param-list's rows once per output element the list's parent names. */
	@Test
	public void paramListRowsAreAskedForEachMatchedParent() throws Exception
	{
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document out = db.parse(new InputSource(new StringReader("<out><cls/><cls/></out>")));
		CodeGeneratorUtil gen = new CodeGeneratorUtil();
		gen.setOutputElement(out.getDocumentElement());
		gen.setTemplateDocument(db.parse(new InputSource(new StringReader("<t/>"))));
		gen.setParamDocument(db.parse(new InputSource(new StringReader(
			"<params><param-list parent='cls'><param-set top-node='t'/><param name='x'/></param-list></params>"))));
		List<Node> asked = new ArrayList<>();
		gen.setDataProvider(new ICodeGenDataProvider() {
			public void getParamListRows(Node definitionNode, ParamList pl) { asked.add(definitionNode); }
			public void getParamValue(Param p) {}
		});
		gen.generateXMLCodeDoc();
		NodeList parents = out.getElementsByTagName("cls");
		assertEquals(Arrays.asList(parents.item(0), parents.item(1)), asked);
	}

	/** XMLTemplate fills an empty attribute from its param; the value is kept as given. */
	@Test
	public void anAttributeParamKeepsItsAmpersand() throws Exception
	{
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		XMLTemplate template = new XMLTemplate(db.parse(new InputSource(new StringReader("<t a=''/>"))));
		ParamList params = new ParamList();
		params.addParam("t", "a");
		params.addRow(new Vector(Arrays.asList("Tom & Jerry")));
		Node out = template.generate(db.newDocument(), "t", params);
		assertEquals("Tom & Jerry", ((Element) out.getFirstChild()).getAttribute("a"));
	}

	/** A param for any node ("*") sorts after the params tied to a template node. */
	@Test
	public void aWildcardParamIsFilledBesideANamedOne() throws Exception
	{
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		XMLTemplate template = new XMLTemplate(db.parse(new InputSource(new StringReader("<t a='' b=''/>"))));
		ParamList params = new ParamList();
		params.addParam("*", "a");
		params.addParam("t", "b");
		params.addRow(new Vector(Arrays.asList("1", "2")));
		Element t = (Element) template.generate(db.newDocument(), "t", params).getFirstChild();
		assertEquals("1 2", t.getAttribute("a") + " " + t.getAttribute("b"));
	}
}
