package TorreNo.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import TorreNo.servlet.jsp.SaJspProcessor;
import TorreNo.servlet.jsp.SaJspTranslator;

/** The offline tools: SaJspProcessor, jspcompile (SaJspCompileServlet.main) and ZipFileUtils. */
public class JspToolsTest
{
	/** The compiler of the JDK running the tests, for [JSP] javaCompile. */
	public static final String JAVAC = Paths.get(System.getProperty("java.home"), "bin", "javac").toString();

	/** Runs a tool's main in a new JVM, as its command does, with extra class path and SAPPHIRE; returns its output. */
	static String runTool(String extraClassPath, String sapphire, String... args) throws Exception
	{
		String[] command = new String[args.length + 4];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-Djava.security.manager=disallow";
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path") + File.pathSeparator + extraClassPath;
		System.arraycopy(args, 0, command, 4, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("SAPPHIRE", sapphire);
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes(), "ISO-8859-1");
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	/** A folder with a page that uses a bean, a scriptlet and an expression, and a settings file. */
	static File pages() throws Exception
	{
		File dir = Files.createTempDirectory("jsptools").toFile();
		new File(dir, "pages/sub").mkdirs();
		Files.write(new File(dir, "pages/sub/total.jsp").toPath(),
			"<jsp:useBean id=\"cart\" class=\"TorreNo.testapps.CartBean\" />\n<% int n = 6; %>Total: <%= n * 7 %>".getBytes());
		Files.write(new File(dir, "pages/readme.txt").toPath(), "not a page".getBytes());
		new File(dir, "config").mkdirs();
		Files.write(new File(dir, "config/sajava.ini").toPath(),
			("[JSP]\ndontDelete=true\njavaCompile=" + JAVAC + "\njspCompilePath=" + new File(dir, "saclasses") + "\n").getBytes());
		return dir;
	}

	@Test
	public void jspProcessorTranslatesAndCompiles() throws Exception
	{
		File dir = pages();
		// folders relative to the working directory, as a user names them
		String pages = Paths.get("").toAbsolutePath().relativize(new File(dir, "pages").toPath()).toString();
		String ini = new File(dir, "config/sajava.ini").getPath();
		File out = new File(dir, "out");
		out.mkdirs();
		new SaJspProcessor(new String[] { "-level", "xml", "-config", ini, "-compilePath", out.getPath(), "-r", pages }).execute();
		String xml = new String(Files.readAllBytes(new File(dir, "pages/sub/total.xml").toPath()));
		assertTrue(xml, xml.contains("<jsp:useBean") && xml.contains("n * 7"));

		// a page in a sibling folder whose name starts with the context's is not relative to it
		File sibling = new File(dir, "pagesoff/calc.jsp");
		sibling.getParentFile().mkdirs();
		Files.write(sibling.toPath(), "<%= 6 * 7 %>".getBytes());
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			assertFalse(new SaJspProcessor(new String[0]).processFile(new File(dir, "pages"), sibling));
		} finally {
			System.setErr(err);
		}
		assertTrue(errors.toString(), errors.toString().contains("' is not relative to '"));

		// a page whose tag library only a web app can resolve is reported, and the others are still compiled
		File tagPage = new File(dir, "tagpages/tags.jsp");
		tagPage.getParentFile().mkdirs();
		Files.write(tagPage.toPath(), "<%@ taglib uri=\"/shoptags\" prefix=\"shop\" %><shop:upper>x</shop:upper>".getBytes());
		String output = runTool(out.getPath(), dir.getPath(), "TorreNo.servlet.jsp.SaJspProcessor",
			"-level", "class", "-config", ini, "-compilePath", out.getPath(), "-packageName", "offline", "-r", tagPage.getParent(), pages);
		assertTrue(output, output.contains("Error: XML translator exception: The tag library at '/shoptags' could not be opened"));
		assertTrue(output, new File(out, "offline/sub/total_sjsp.class").isFile());

		// a compile folder whose name holds a space
		File spaced = new File(dir, "out dir");
		spaced.mkdirs();
		new SaJspProcessor(new String[] { "-level", "class", "-config", ini, "-compilePath", spaced.getPath(), "-packageName", "spaced", "-r", pages }).execute();
		assertTrue(new File(spaced, "spaced/sub/total_sjsp.class").isFile());
	}

	/** JSP text given as a string keeps its last character, also a last '<'. */
	@Test
	public void translatorKeepsTheEndOfTextGivenAsAString() throws Exception
	{
		SaJspTranslator translator = new SaJspTranslator(new File("."));
		assertTrue(translator.translateJspToXml("<%= 6 * 7 %> items").contains("<![CDATA[ items]]>"));
		assertTrue(translator.translateJspToXml("a <").contains("<![CDATA[a <]]>"));
	}

	@Test
	public void jspCompilePrecompilesAnApplicationsPages() throws Exception
	{
		File dir = pages();
		File saclasses = new File(dir, "saclasses");
		saclasses.mkdirs();
		String output = runTool(saclasses.getPath(), dir.getPath(), "TorreNo.servlet.SaJspCompileServlet",
			"-app", "TorreNo.servlet.SaServletInvokerApp.class", "-config", new File(dir, "config/sajava.ini").getPath(),
			"-filePath", new File(dir, "pages").getPath());
		assertTrue(output, output.contains("JSP name: /sub/total.jsp"));
		assertFalse(output, output.contains("Exception"));
		assertTrue(output, new File(saclasses, "TorreNo/servlet/sub/total_sjsp.class").isFile());
	}

	@Test
	public void zipFileUtilsUnpacksAnArchive() throws Exception
	{
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = new File(dir, "app.war");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			out.write("<web-app/>".getBytes());
			out.putNextEntry(new ZipEntry("images/"));
			out.putNextEntry(new ZipEntry("empty.html"));
			out.putNextEntry(new ZipEntry("../escape.txt"));
			out.write("outside".getBytes());
		}
		ZipFileUtils.main(new String[] { zip.getPath(), new File(dir, "app").getPath() });
		assertEquals("<web-app/>", new String(Files.readAllBytes(new File(dir, "app/WEB-INF/web.xml").toPath())));
		assertTrue(new File(dir, "app/images").isDirectory());
		assertTrue("an empty file stays a file", new File(dir, "app/empty.html").isFile());
		assertFalse(new File(dir, "escape.txt").exists());
	}
}
