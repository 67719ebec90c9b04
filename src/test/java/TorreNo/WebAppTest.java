package TorreNo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import TorreNo.servlet.JspToolsTest;

/** Web applications in the UBS through SaServletInvokerApp: servlets, JSP, tag libraries, static files. */
public class WebAppTest
{
	static final String INVOKER = "/TorreNo.servlet.SaServletInvokerApp.class/";

	static UbsTestSupport s_ubs;
	static File s_html;

	@BeforeClass
	public static void startUbs() throws Exception
	{
		s_html = Files.createTempDirectory("html").toFile();
		copyTree(Paths.get("sapphire/html/shop"), new File(s_html, "shop").toPath());
		// a file_path relative to the working directory, as the shipped settings have it
		String filePath = Paths.get("").toAbsolutePath().relativize(s_html.toPath()).toString();
		s_ubs = UbsTestSupport.start("[TorreNo.servlet.SaServletInvokerApp.class]\nfile_path=" + filePath + "\n[JSP]\nautoreload=true\njavaCompile=" + JspToolsTest.JAVAC + "\njspAllowDirListing=true\njspAllDirAccessAllowed=true\n"
			+ "[SERVLET_MAPPINGS]\n/greet=TorreNo.testapps.ShopServlet\n"
			+ "[TorreNo.servlet.SaServletInvokerApp.class:TorreNo.testapps.ShopServlet.class]\ngreeting=Hi\n");
	}

	@AfterClass
	public static void stopUbs() throws Exception
	{
		s_ubs.shutdown();
	}

	static void copyTree(Path from, Path to) throws Exception
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) files::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Test
	public void servletByMapping() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/shop/list", "name=Ann", null, null, "HTTP_USER_AGENT=tester");
		assertTrue(reply, reply.contains("Set-cookie: basket=apples; expires="));
		assertTrue(reply, reply.contains("\n\nWelcome Ann to Corner Shop agent=tester basket=null visits=1 path=/shop|/list\nend"));
		reply = s_ubs.request(INVOKER + "shop/shop/list", null, UbsTest.cookies(reply) + "; basket=pears", "name=Ann");
		assertTrue(reply, reply.contains("Welcome Ann to Corner Shop agent=null basket=pears visits=2 path=/shop|/list"));
	}

	@Test
	public void includeForwardAndErrorPage() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/shop", "name=Bo&do=include", null, null);
		assertTrue(reply, reply.contains("visits=1 path=/shop|null\npart for Bo\nend"));
		reply = s_ubs.request(INVOKER + "shop/shop", "name=Bo&do=forward", null, null);
		assertTrue(reply, reply.endsWith("\n\npart for Bo\n"));
		reply = s_ubs.request(INVOKER + "shop/shop", "do=fail", null, null);
		assertTrue(reply, reply.contains("Location: http://127.0.0.1:80/cgi-bin/SaCGI.cgi" + INVOKER + "shop/oops.html\n"));
		assertTrue(reply, reply.contains("BLUESTONE_STATUS: 302"));
		// the error page of a superclass, from a servlet and from a page
		reply = s_ubs.request(INVOKER + "shop/shop", "do=cancel", null, null);
		assertTrue(reply, reply.contains(INVOKER + "shop/oops.html\n"));
		Files.write(new File(s_html, "shop/cancel.jsp").toPath(), "<% if (true) throw new java.util.concurrent.CancellationException(); %>".getBytes());
		reply = s_ubs.request(INVOKER + "shop/cancel.jsp", null, null, null);
		assertTrue(reply, reply.contains("Sorry, that went wrong."));
		reply = s_ubs.request(INVOKER + "shop/none.gif", null, null, null);
		assertTrue("error-code page: " + reply, reply.contains("BLUESTONE_STATUS: 404") && reply.contains("\n\n<html><body>No such page here."));
	}

	@Test
	public void warIsUnpackedAndServed() throws Exception
	{
		Path root = Paths.get("sapphire/html/shop");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(s_html, "shopwar.war")));
		     Stream<Path> files = Files.walk(root))
		{
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				zip.putNextEntry(new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
				zip.write(Files.readAllBytes(p));
			}
		}
		String reply = s_ubs.request(INVOKER + "shopwar/shop", "name=Cy", null, null);
		assertTrue(reply, reply.contains("Welcome Cy "));
		assertTrue(new File(s_html, "shopwar/WEB-INF/web.xml").isFile());
	}

	@Test
	public void jspPage() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/cart.jsp", "item=pears&name=Di", null, null);
		assertTrue(reply, reply.contains("<h1>Shop</h1>\n[1][2][3]\nItem: pears PEARS\n\npart for Di\n\n</body></html>"));
		reply = s_ubs.request(INVOKER + "shop/cart.jsp", null, UbsTest.cookies(reply), null);
		assertTrue(reply, reply.contains("Item: pears"));
		reply = s_ubs.request(INVOKER + "shop/cart.jsp", "item=figs&fail=1", null, null);
		assertTrue(reply, reply.endsWith("\nBroken: no such item") && !reply.contains("Item:"));

		// template text holding a CDATA end marker, and a page in XML syntax with an include directive
		Files.write(new File(s_html, "shop/script.jsp").toPath(), "<script>//<![CDATA[\nn = 1;\n//]]></script>".getBytes());
		reply = s_ubs.request(INVOKER + "shop/script.jsp", null, null, null);
		assertTrue(reply, reply.contains("\n\n<script>//<![CDATA[\nn = 1;\n//]]></script>"));
		Files.write(new File(s_html, "shop/page.jsp").toPath(), ("<?xml version=\"1.0\"?>\n<jsp:root xmlns:jsp=\"http://java.sun.com/products/jsp/dtd/jsp_1_0.dtd\">"
			+ "<jsp:directive.include file=\"inc/header.html\"/><![CDATA[end]]></jsp:root>").getBytes());
		reply = s_ubs.request(INVOKER + "shop/page.jsp", null, null, null);
		assertTrue(reply, reply.contains("\n\n<h1>Shop</h1>end"));
	}

	/** With [JSP] autoreload a page changed on disk is compiled again; a compile error is shown (showerrors). */
	@Test
	public void changedPageIsRecompiled() throws Exception
	{
		File page = new File(s_html, "shop/note.jsp");
		Files.write(page.toPath(), "<%= 6 * 7 %>".getBytes());
		String reply = s_ubs.request(INVOKER + "shop/note.jsp", null, null, null);
		assertTrue(reply, reply.endsWith("\n\n42") && reply.contains("Content-type: text/html; charset=ISO-8859-1\n"));
		Files.write(page.toPath(), "<%= 6 * 8 %>".getBytes());
		page.setLastModified(page.lastModified() + 5000);
		reply = s_ubs.request(INVOKER + "shop/note.jsp", null, null, null);
		assertTrue(reply, reply.endsWith("\n\n48"));
		Files.write(page.toPath(), "<%= sixTimesNine %>".getBytes());
		page.setLastModified(page.lastModified() + 5000);
		reply = s_ubs.request(INVOKER + "shop/note.jsp", null, null, null);
		assertTrue("showerrors: " + reply, reply.contains("Compile failed:") && reply.contains("error: cannot find symbol"));
	}

	@Test
	public void staticFilesAndDirectoryListing() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/prices.csv", null, null, null);
		assertTrue("web.xml mime-mapping: " + reply, reply.contains("Content-type: text/csv\n") && reply.endsWith("\n\na,b\n1,2\n"));
		reply = s_ubs.request(INVOKER + "shop/oops.html", null, null, null);
		assertTrue("built-in type: " + reply, reply.contains("Content-type: text/html\n") && reply.contains("\n\n<html><body>Sorry"));
		// a binary file longer than maxContentLength, base64 encoded for a ULF client
		byte[] image = new byte[100001];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) i;
		Files.write(new File(s_html, "shop/big.gif").toPath(), image);
		reply = s_ubs.request(INVOKER + "shop/big.gif", null, null, null, "SERVER_SOFTWARE=Bluestone_ULF/1.1");
		assertTrue(Arrays.equals(image, Base64.getMimeDecoder().decode(reply.substring(reply.indexOf("\n\n", reply.indexOf("Content-type")) + 2))));

		// outside a web app: mime.properties of the settings folder, and the directory listing
		new File(s_html, "docs/sub").mkdirs();
		Files.write(new File(s_html, "docs/readme.txt").toPath(), "read me".getBytes());
		System.setProperty("SAPPHIRE", "sapphire");
		try
		{
			reply = s_ubs.request(INVOKER + "docs/readme.txt", null, null, null);
			assertTrue(reply, reply.contains("Content-type: text/plain\n") && reply.endsWith("\n\nread me"));
		}
		finally
		{
			System.clearProperty("SAPPHIRE");
		}
		reply = s_ubs.request(INVOKER + "docs/", null, null, null);
		assertTrue(reply, reply.contains("<TITLE>Listing for /docs/</TITLE>"));
		assertTrue(reply, reply.contains("/docs/readme.txt\">readme.txt</A>"));
		assertTrue(reply, reply.contains("/docs/sub/\">sub/</A>"));
	}

	@Test
	public void tagLibrary() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/tags.jsp", "name=Ann", null, null);
		assertTrue(reply, reply.contains("\n\nHELLO ANN!"));
	}

	@Test
	public void pathResolution() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "shop/WEB-INF/web.xml", null, null, null);
		assertTrue(reply, reply.contains("Access to 'WEB-INF/web.xml' denied") && !reply.contains("<web-app>"));
		reply = s_ubs.request(INVOKER + "shop/servlet/part", "name=Ed", null, null);
		assertTrue("a servlet by its name: " + reply, reply.endsWith("\n\npart for Ed\n"));
		reply = s_ubs.request(INVOKER + "shop", null, null, null);
		assertTrue("the first welcome file that exists: " + reply, reply.contains("Location: shop/cart.jsp\n"));
		reply = s_ubs.request(INVOKER + "shop/", null, null, null);
		assertTrue(reply, reply.contains("Location: cart.jsp\n"));
		reply = s_ubs.request(INVOKER + "shop/nothing", null, null, null);
		assertTrue(reply, reply.contains("No servlet mapping or class for 'nothing'"));
	}

	/** Outside a web app: [SERVLET_MAPPINGS], init parameters from [<app>:<servlet>.class], servlet/<class>. */
	@Test
	public void singleContextServlet() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "greet/x", "name=Zed", null, null);
		assertTrue(reply, reply.contains("\n\nHi Zed to null agent=null basket=null visits=1 path=/greet|/x\n"));
		reply = s_ubs.request(INVOKER + "servlet/TorreNo.testapps.PartServlet", "name=Zed", null, null);
		assertTrue(reply, reply.endsWith("\n\npart for Zed\n"));
	}
}
