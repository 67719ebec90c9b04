package TorreNo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import TorreNo.testapps.ejb.GreeterHome;

/**
 * Web-app security through SaServletInvokerApp: a web.xml security-constraint with BASIC (vault) and
 * FORM login through j_security_check (members), roles and role links checked by the ACL providers
 * (the class-based ones in TorreNo.security.acl by default), and the web app's java:comp/env: its
 * env-entries, and the resource-refs jdbc/ShopDB and jdbc/UserDB, data sources that
 * SaDataSourceObjectFactory makes from the settings section of the name's last component; with
 * res-auth Application the connection is made as the logged-in user; and the ejb-refs, resolved to
 * the home the server's JNDI holds under the ejb-link, or else to the one of the referenced home type.
 */
public class WebSecurityTest
{
	static final String INVOKER = WebAppTest.INVOKER;
	static final String BASE = "http://127.0.0.1:80/cgi-bin/SaCGI.cgi" + INVOKER;

	static UbsTestSupport s_ubs;

	@BeforeClass
	public static void startUbs() throws Exception
	{
		// res-auth Application: the data source connects as the web app's user
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:shopdb;DB_CLOSE_DELAY=-1", "sa", ""))
		{
			c.createStatement().execute("create user if not exists \"STAFF\\ANN\" password 'secret'");
		}
		File html = Files.createTempDirectory("html").toFile();
		for (String app : new String[] { "vault", "members" })
			WebAppTest.copyTree(Paths.get("src/test/resources/webapps/" + app), new File(html, app).toPath());
		s_ubs = UbsTestSupport.start("[TorreNo.servlet.SaServletInvokerApp.class]\nfile_path=" + html.getPath() + "\n\n"
			+ "[TorreNo.testapps.AclInvokerApp.class]\nfile_path=" + html.getPath() + "\n\n"
			+ "[ShopDB]\ntype=javax.sql.DataSource\nvendorName=h2shop\ndriver=org.h2.Driver\nuser=sa\nserverName=local\n"
			+ "vendorUrl=jdbc:h2:mem:shopdb;DB_CLOSE_DELAY=-1\n\n"
			+ "[UserDB]\ntype=javax.sql.DataSource\nvendorName=h2user\ndriver=org.h2.Driver\nuser=sa\nserverName=local\n"
			+ "vendorUrl=jdbc:h2:mem:shopdb\n");
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
		Context server = new InitialContext(env);
		server.rebind("VaultGreeter", Proxy.newProxyInstance(GreeterHome.class.getClassLoader(),
			new Class[] { GreeterHome.class }, new Home()));
		// a server-wide name under jdbc/, as [DataSources] binds them, is no part of the web app's env
		server.rebind("jdbc/Orders", "orders");
	}

	/** The home the server's JNDI holds under the name the ejb-ref links to. */
	static class Home implements InvocationHandler, Serializable
	{
		public Object invoke(Object proxy, Method method, Object[] args)
		{
			return method.getName().equals("toString") ? "GreeterHome" : null;
		}
	}

	@AfterClass
	public static void stopUbs() throws Exception
	{
		s_ubs.shutdown();
		// the web-app class loaders are kept per process for the first UBS's html folder; a later
		// UBS of this test run (another html folder) makes its own
		SaAppData.removeGlobalObject("TorreNo.servlet.SaServletInvokerApp/WACLF");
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
		assertTrue(reply, reply.contains("\n\nvault for staff\\ann manager=true\nenv Welcome Integer=5\n"
			+ "ejb GreeterHome true\njdbc/ShopDB H2 as SA\njdbc/UserDB H2 as STAFF\\ANN\n"));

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

	/** A CONFIDENTIAL transport guarantee is met only by a request over SSL (HTTPS with a key size). */
	@Test
	public void transportGuarantee() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "vault/safe", null, null, null);
		assertTrue(reply, reply.contains("transport guarantee of: \"CONFIDENTIAL\" could not be satisfied"));
		assertFalse(reply, reply.contains("vault for"));
		reply = s_ubs.request(INVOKER + "vault/safe", null, null, null, "HTTPS=on", "HTTPS_SECRETKEYSIZE=128");
		assertTrue(reply, reply.contains("\n\nvault for null "));
	}

	/**
	 * JSP pages of an application with its ACL on (AclInvokerApp) pass the IServletSecurity
	 * (com.tellabex.security.basic.ServletSecurity): the project ACL AclInvokerApp_Pj_SaACL asks for
	 * a clerk, found in the session that a login left.
	 */
	@Test
	public void applicationAclOnPages() throws Exception
	{
		String invoker = "/TorreNo.testapps.AclInvokerApp.class/";
		String reply = s_ubs.request(invoker + "vault/page.jsp", null, null, null);
		assertTrue(reply, reply.contains("Security Error:<BR>\nuser not authenticated"));
		assertFalse(reply, reply.contains("page for"));

		String login = s_ubs.request(invoker + "vault/vault/x", null, null, null, "REMOTE_USER=staff\\ann",
			"HTTP_AUTHORIZATION=Basic " + Base64.getEncoder().encodeToString("staff\\ann:secret".getBytes()));
		reply = s_ubs.request(invoker + "vault/page.jsp", null, UbsTest.cookies(login), null);
		assertTrue(reply, reply.contains("\n\npage for staff\\ann"));

		login = s_ubs.request(invoker + "vault/vault/x", null, null, null, "REMOTE_USER=guest\\bob",
			"HTTP_AUTHORIZATION=Basic " + Base64.getEncoder().encodeToString("guest\\bob:secret".getBytes()));
		reply = s_ubs.request(invoker + "vault/page.jsp", null, UbsTest.cookies(login), null);
		assertTrue(reply, reply.contains("Security Error:<BR>\nUser not in roles"));
		assertFalse(reply, reply.contains("page for"));
	}

	/** An application whose ACL is on but that has no project ACL provider lets no page through. */
	@Test(expected = com.tellabex.security.AuthorizationFailedException.class)
	public void noProjectAclProviderRefusesAccess() throws Exception
	{
		SaApp app = new SaApp()
		{
			public TorreNo.security.SaIACLProjectProvider getProjectProvider()
			{
				return null;
			}
		};
		new com.tellabex.security.basic.ServletSecurity().processACL(new String[] { "AclInvokerApp" }, "AclInvokerApp", app);
	}

	/** The pages' own ACL check (SaDefaultACL) lets nothing through without a project ACL provider either. */
	@Test
	public void noProjectAclProviderRefusesPages() throws Exception
	{
		SaApp app = new SaApp()
		{
			public TorreNo.security.SaIACLProjectProvider getProjectProvider()
			{
				return null;
			}
		};
		assertFalse(new TorreNo.security.SaDefaultACL().processACL(new String[] { "AclInvokerApp" }, "AclInvokerApp", app));
	}

	@Test
	public void formLogin() throws Exception
	{
		String reply = s_ubs.request(INVOKER + "members/vault/x", null, null, null);
		assertTrue(reply, reply.contains("Location: " + BASE + "members/login.html\n"));
		assertFalse(reply, reply.contains("vault for"));

		// the constraint covers the whole app, but not its login page
		String cookies = UbsTest.cookies(reply);
		reply = s_ubs.request(INVOKER + "members/login.html", null, cookies, null);
		assertTrue(reply, reply.contains("action=\"j_security_check\""));
		reply = s_ubs.request(INVOKER + "members/j_security_check", null, cookies, "j_username=staff%5Cann&j_password=secret");
		assertTrue(reply, reply.contains("Location: " + BASE + "members/vault/x\n"));
		reply = s_ubs.request(INVOKER + "members/vault/x", null, UbsTest.cookies(reply), null);
		assertTrue(reply, reply.contains("\n\nvault for staff\\ann "));

		reply = s_ubs.request(INVOKER + "members/j_security_check", null, null, "j_username=staff%5Cann&j_password=bad");
		assertTrue(reply, reply.contains("Location: " + BASE + "members/denied.html\n"));
	}
}
