package TorreNo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web-app security through SaServletInvokerApp: a web.xml security-constraint with BASIC (vault) and
 * FORM login through j_security_check (members), roles and role links checked by the ACL providers
 * (the class-based ones in TorreNo.security.acl by default), and the web app's java:comp/env.
 */
public class WebSecurityTest
{
	static final String INVOKER = WebAppTest.INVOKER;
	static final String BASE = "http://127.0.0.1:80/cgi-bin/SaCGI.cgi" + INVOKER;

	static UbsTestSupport s_ubs;

	@BeforeClass
	public static void startUbs() throws Exception
	{
		File html = Files.createTempDirectory("html").toFile();
		for (String app : new String[] { "vault", "members" })
			WebAppTest.copyTree(Paths.get("src/test/resources/webapps/" + app), new File(html, app).toPath());
		s_ubs = UbsTestSupport.start("[TorreNo.servlet.SaServletInvokerApp.class]\nfile_path=" + html.getPath() + "\n");
	}

	@AfterClass
	public static void stopUbs() throws Exception
	{
		s_ubs.shutdown();
	}

	static String basic(String user, String password) throws Exception
	{
		return s_ubs.request(INVOKER + "vault/vault/x", null, null, null, "REMOTE_USER=" + user,
			"HTTP_AUTHORIZATION=Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes()));
	}

	@Test
	public void basicLoginRolesAndEnvironment() throws Exception
	{
		String reply = basic("staff\\ann", "secret");
		assertTrue(reply, reply.contains("\n\nvault for staff\\ann manager=true\nenv Welcome Integer=5\n"));

		// no credentials: the browser is asked for them
		reply = s_ubs.request(INVOKER + "vault/vault/x", null, null, null);
		assertTrue(reply, reply.contains("www-authenticate: basic realm="));
		assertTrue(reply, reply.contains("BLUESTONE_STATUS: 401"));
		assertFalse(reply, reply.contains("vault for"));

		reply = basic("staff\\ann", "wrong");
		assertTrue(reply, reply.contains("BLUESTONE_STATUS: 401"));
		assertTrue(reply, reply.contains("Login Failure"));

		// logged in, but not in the role the constraint names
		reply = basic("guest\\bob", "secret");
		assertTrue(reply, reply.contains("BLUESTONE_STATUS: 401"));
		assertFalse(reply, reply.contains("Login Failure"));
		assertFalse(reply, reply.contains("vault for"));

		// the same servlet under a mapping no constraint covers
		reply = s_ubs.request(INVOKER + "vault/open", null, null, null);
		assertTrue(reply, reply.contains("\n\nvault for null manager=false\nenv Welcome Integer=5\n"));
	}

	@Test
	public void formLogin() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "members/vault/x", null, null, null);
		assertTrue(reply, reply.contains("Location: " + BASE + "members/login.html\n"));
		assertFalse(reply, reply.contains("vault for"));

		String cookies = UbsTest.cookies(reply);
		reply = s_ubs.request(INVOKER + "members/j_security_check", null, cookies, "j_username=staff%5Cann&j_password=secret");
		assertTrue(reply, reply.contains("Location: " + BASE + "members/vault/x\n"));
		reply = s_ubs.request(INVOKER + "members/vault/x", null, UbsTest.cookies(reply), null);
		assertTrue(reply, reply.contains("\n\nvault for staff\\ann "));

		reply = s_ubs.request(INVOKER + "members/j_security_check", null, null, "j_username=staff%5Cann&j_password=bad");
		assertTrue(reply, reply.contains("Location: " + BASE + "members/denied.html\n"));
	}
}
