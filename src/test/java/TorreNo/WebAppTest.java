package TorreNo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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
		copyTree(Paths.get("src/test/resources/webapps/shop"), new File(s_html, "shop").toPath());
		s_ubs = UbsTestSupport.start("[TorreNo.servlet.SaServletInvokerApp.class]\nfile_path=" + s_html.getPath() + "\n");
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
		assertTrue(reply, reply.contains("\n\nWelcome Ann agent=tester basket=null visits=1 path=/shop|/list\nend"));
		reply = s_ubs.request(INVOKER + "shop/shop/list", null, UbsTest.cookies(reply) + "; basket=pears", "name=Ann");
		assertTrue(reply, reply.contains("Welcome Ann agent=null basket=pears visits=2 path=/shop|/list"));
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
	}

	@Test
	public void warIsUnpackedAndServed() throws Exception
	{
		Path root = Paths.get("src/test/resources/webapps/shop");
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
}
