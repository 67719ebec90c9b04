package TorreNo.security;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import TorreNo.UbsTestSupport;

/**
 * Login and roles through the ACL providers that [Security] securityProviders names: the class-based
 * ACLs (TorreNo.security.acl.*_SaACL), the BLSW_* tables of sapphire/sql/acl.sql in H2, and a
 * directory server (an in-process LDAP server here) through SaACLADGroupRoleProvider, and through
 * SaACLJNDILDAPGroupProvider for the groups of class-based roles.
 */
public class AclProvidersTest
{
	static final String DB = "jdbc:h2:mem:acl;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'sapphire/sql/acl.sql'";
	static InMemoryDirectoryServer directory;
	static UbsTestSupport ubs;

	@BeforeClass
	public static void start() throws Exception
	{
		try (Connection c = DriverManager.getConnection(DB, "", ""); Statement s = c.createStatement())
		{
			s.execute("delete from BLSW_GROUP; delete from BLSW_USER; delete from BLSW_ROLE; delete from BLSW_ROLE_USER;"
				+ " delete from BLSW_ROLE_GROUP; delete from BLSW_RESOURCE; delete from BLSW_ROLE_RESOURCE");
			s.execute("insert into BLSW_GROUP values (1, null, 'staff')");
			s.execute("insert into BLSW_USER values (7, 1, 'ann', 'secret', 'ann@example.com')");
			s.execute("insert into BLSW_ROLE values (1, 'clerk'), (2, 'boss'), (3, 'auditor')");
			s.execute("insert into BLSW_ROLE_GROUP values (1, 1)");
			s.execute("insert into BLSW_ROLE_USER values (3, 7)");
			s.execute("insert into BLSW_RESOURCE values (1, 'shop', 'cart', null)");
			s.execute("insert into BLSW_ROLE_RESOURCE values (1, 1), (2, 1)");
			s.execute("delete from BLSW_CUST_RESOURCE; delete from BLSW_ROLE_CUST_RESOURCE");
			s.execute("insert into BLSW_CUST_RESOURCE values (1, 'reports', 'AclApp')");
			s.execute("insert into BLSW_ROLE_CUST_RESOURCE values (3, 1)");
		}

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "adminpw");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann", "cn: Ann",
			"sn: Ann", "userPassword: secret");
		directory.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
		directory.add("dn: cn=clerk,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: clerk",
			"member: uid=ann,ou=people,dc=example,dc=com");
		directory.add("dn: cn=staff,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: staff",
			"member: uid=ann,ou=people,dc=example,dc=com");
		directory.add("dn: uid=cy,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: cy", "cn: Cy", "sn: Cy",
			"userPassword: secret");
		directory.add("dn: ou=managers,ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: managers");
		directory.add("dn: cn=boss,ou=managers,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: boss",
			"member: uid=cy,ou=people,dc=example,dc=com");
		directory.startListening();

		String db = "vendor=ODBC\nserver=local\ndatabase=acl\n";
		// the providers are read from the settings once per process, at the first request
		SaACLUtils.m_profileLoaded = false;
		ubs = UbsTestSupport.start("[Security]\nsecurityProviders=cls,db,ldap,ldapGroups\n\n"
			+ "[cls]\nalias=cls\ngroup=clsGroup\nrole=clsRole\n\n"
			+ "[clsGroup]\nprovider=TorreNo.security.SaACLClassGroupProvider\n\n"
			+ "[clsRole]\nprovider=TorreNo.security.SaACLClassRoleProvider\n\n"
			+ "[db]\nalias=db\ngroup=aclDb\nrole=aclDb\nproject=aclDbProject\n\n"
			+ "[aclDb]\nprovider=TorreNo.security.SaACLDBGroupRoleProvider\n" + db + "\n"
			+ "[aclDbProject]\nprovider=TorreNo.security.SaACLDBProjectProvider\n" + db + "\n"
			+ "[odbc]\ndriver=org.h2.Driver\nurl=" + DB.replace("mem:acl", "mem:%db%") + "\n\n"
			+ "[ldap]\nalias=ldap\ngroup=dir\nrole=dir\n\n"
			+ "[dir]\nprovider=TorreNo.security.SaACLADGroupRoleProvider\n"
			+ "providerURL=ldap://127.0.0.1:" + directory.getListenPort() + "\nuser=cn=admin\npassword=adminpw\n"
			+ "userRoot=ou=people,dc=example,dc=com\nrootGroups=ou=groups,dc=example,dc=com\n"
			+ "rolesForUserFilter=(&(objectClass=groupOfNames)(member={0}))\nroleNamePrefix=cn=\n\n"
			+ "[ldapGroups]\nalias=ldapGroups\ngroup=dirGroups\nrole=clsRole\n\n"
			+ "[dirGroups]\nprovider=TorreNo.security.SaACLJNDILDAPGroupProvider\n"
			+ "providerURL=ldap://127.0.0.1:" + directory.getListenPort() + "\nuser=cn=admin\npassword=adminpw\n"
			+ "userRoot=ou=people,dc=example,dc=com\nrootGroups=ou=groups,dc=example,dc=com\n"
			+ "groupFilter=(&(cn={0})(member={1}))\n");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (ubs != null)
			ubs.shutdown();
		if (directory != null)
			directory.shutDown(true);
	}

	static String login(String alias, String user, String password, String extra) throws Exception
	{
		return ubs.request("/TorreNo.testapps.AclApp.class", "alias=" + alias + "&user=" + user + "&password="
			+ password + "&roles=clerk,boss,auditor" + extra, null, null);
	}

	@Test
	public void classAcls() throws Exception
	{
		String reply = login("cls", "staff%5Cann", "secret", "");
		assertTrue(reply, reply.contains("login=true\nclerk=true\nboss=false\nauditor=false\npage=[clerk][reports]\n"));
		// nobody logged in: the section for clerks is left out; the resource without an ACL is shown
		reply = login("cls", "staff%5Cann", "Secret", "");
		assertTrue(reply, reply.contains("login=false\n"));
		assertTrue(reply, reply.contains("page=[reports]\n"));
		// a user with no ACL class
		reply = login("cls", "staff%5Cbob", "secret", "");
		assertTrue(reply, reply.contains("login=false\n"));
	}

	@Test
	public void databaseTables() throws Exception
	{
		// clerk through the group, auditor given to the user herself; the resource asks for clerk or boss
		// the custom resource reports is for auditors
		String reply = login("db", "ann", "secret", "&resource=shop,cart");
		assertTrue(reply, reply.contains("login=true\nclerk=true\nboss=false\nauditor=true\npage=[clerk][reports]\n"
			+ "resource=boss,clerk\n"));
		reply = login("db", "ann", "secret", "&resource=shop");
		assertTrue(reply, reply.contains("resource=none\n"));
		reply = login("db", "ann", "x", "");
		assertTrue(reply, reply.contains("login=false\n"));
		assertTrue(reply, reply.contains("page=\n"));
		// the values stay inside the SQL string literals
		reply = login("db", "ann", "x%27+or+%271%27%3D%271", "");
		assertTrue(reply, reply.contains("login=false\n"));
	}

	@Test(timeout = 10000)
	public void substitutionGoesOnPastNameWithoutStringValue()
	{
		Vector names = new Vector();
		names.addElement("##Sa_id##");
		Vector values = new Vector();
		values.addElement(null);
		assertEquals("ID= and 1", new SaACLDBSimProvider().SaStrSubsList("ID=##Sa_id## and 1", names, values, "##Sa_"));
		assertEquals("ID= and 1", TorreNo.SaAppBase.SaStrSubsList("ID=##Sa_id## and 1", names, values, "##Sa_"));
	}

	@Test
	public void directory() throws Exception
	{
		String reply = login("ldap", "ann", "secret", "");
		assertTrue(reply, reply.contains("login=true\nclerk=true\nboss=false\nauditor=false\n"));
		reply = login("ldap", "ann", "wrong", "");
		assertTrue(reply, reply.contains("login=false\n"));
		// an empty password would be an anonymous bind
		reply = login("ldap", "ann", "", "");
		assertTrue(reply, reply.contains("login=false\n"));
		// a group in a unit below the group root
		reply = login("ldap", "cy", "secret", "");
		assertTrue(reply, reply.contains("login=true\nclerk=false\nboss=true\n"));
		reply = login("ldap", "nobody", "secret", "");
		assertTrue(reply, reply.contains("login=false\n"));
		// the class-based role clerk names the group staff, which the directory holds
		reply = login("ldapGroups", "ann", "secret", "");
		assertTrue(reply, reply.contains("login=true\nclerk=true\nboss=false\nauditor=false\n"));
	}
}
