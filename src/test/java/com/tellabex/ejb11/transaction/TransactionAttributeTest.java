/*
 * Parses small ejb-jar descriptors from strings and passes their beans, keyed by ejb-name, with
 * the assembly descriptor to SaEjbMethodTransactionManager.setMethodTransactions. It then asks
 * which attribute each reflected home or remote method got, comparing the simple class name of the
 * result. Reading back goes through static calls keyed only by ejb-name, so each test uses bean
 * names no other test uses.
 */
package com.tellabex.ejb11.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import TorreNo.testapps.ejb.Counter;
import TorreNo.testapps.ejb.Greeter;
import TorreNo.testapps.ejb.entity.Account;
import TorreNo.testapps.ejb.entity.AccountHome;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbJarDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;
import com.tellabex.util.SaResult;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The container-transaction rules of an ejb-jar descriptor as deployment reads them: which
 * SaTx_<kind>_<attr> each method of the home and remote interfaces gets.
 */
public class TransactionAttributeTest
{
	/**
	 * An entity template whose %s is the ejb-name. It declares bean-managed persistence over the
	 * Account interfaces, so its rules produce SaTx_Entity_ classes.
	 */
	private static final String ACCOUNT = "<entity><ejb-name>%s</ejb-name><home>TorreNo.testapps.ejb.entity.AccountHome</home>"
		+ "<remote>TorreNo.testapps.ejb.entity.Account</remote><ejb-class>TorreNo.testapps.ejb.entity.BmpAccountBean</ejb-class>"
		+ "<persistence-type>Bean</persistence-type><prim-key-class>java.lang.String</prim-key-class><reentrant>False</reentrant></entity>";

	/**
	 * Wraps bean and container-transaction fragments into a complete ejb-jar document and parses
	 * it from UTF-8 bytes.
	 */
	private static SaEjbJarDeploymentDescriptor read(String beans, String transactions) throws Exception
	{
		String xml = "<?xml version=\"1.0\"?><ejb-jar><enterprise-beans>" + beans + "</enterprise-beans><assembly-descriptor>"
			+ transactions + "</assembly-descriptor></ejb-jar>";
		return SaEjbJarDeploymentDescriptor.createDeploymentDescriptor(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * Builds the ejb-name to descriptor table that setMethodTransactions looks beans up in, and
	 * returns its result so tests can check the success or error level.
	 */
	private static SaResult map(SaEjbJarDeploymentDescriptor jar)
	{
		Hashtable dds = new Hashtable();
		for (Enumeration e = jar.getBeans().elements(); e.hasMoreElements();)
		{
			SaDeploymentDescriptor dd = (SaDeploymentDescriptor) e.nextElement();
			dds.put(dd.getEjbName(), dd);
		}
		return SaEjbMethodTransactionManager.setMethodTransactions(null, jar.getAssemblyDescriptor(), dds);
	}

	/**
	 * getMethod needs the exact parameter types, so create(String, String) must be passed both
	 * String classes. The result is a class name such as "SaTx_Entity_Mandatory".
	 */
	private static String attribute(String ejbName, Class type, String method, Class... params) throws Exception
	{
		Method m = type.getMethod(method, params);
		return SaEjbMethodTransactionManager.getMethodTransactionAttribute(ejbName, m, type.getName()).getClass().getSimpleName();
	}

	@Test
	public void interfacesAndOverloadsGetTheirOwnAttribute() throws Exception
	{
		// Three rules: every Home method RequiresNew, every method without method-intf Supports,
		// and deposit(int) Mandatory.
		SaEjbJarDeploymentDescriptor jar = read(String.format(ACCOUNT, "RulesAccount"),
			"<container-transaction><method><ejb-name>RulesAccount</ejb-name><method-intf>Home</method-intf><method-name>*</method-name></method>"
			+ "<trans-attribute>RequiresNew</trans-attribute></container-transaction>"
			+ "<container-transaction><method><ejb-name>RulesAccount</ejb-name><method-name>*</method-name></method>"
			+ "<trans-attribute>Supports</trans-attribute></container-transaction>"
			+ "<container-transaction><method><ejb-name>RulesAccount</ejb-name><method-name>deposit</method-name>"
			+ "<method-params><method-param>int</method-param></method-params></method><trans-attribute>Mandatory</trans-attribute></container-transaction>");
		SaEntityDescriptor dd = jar.getEntityBean("RulesAccount");
		// persistence-type Bean makes the descriptor bean-managed.
		assertTrue(dd.isBeanManaged());
		assertSame(SaResult.SuccessResult, map(jar));

		// Both home methods fall under the Home wildcard rule, whatever their names or parameters.
		assertEquals("SaTx_Entity_RequiresNew", attribute("RulesAccount", AccountHome.class, "create", String.class, String.class));
		assertEquals("SaTx_Entity_RequiresNew", attribute("RulesAccount", AccountHome.class, "findByOwner", String.class));
		// without method-intf the remote interface is meant; a later, named method wins over "*"
		assertEquals("SaTx_Entity_Supports", attribute("RulesAccount", Account.class, "getBalance"));
		// Both the Supports wildcard and the named deposit(int) rule cover this method; Mandatory
		// wins.
		assertEquals("SaTx_Entity_Mandatory", attribute("RulesAccount", Account.class, "deposit", int.class));
		// The attribute name turns into its object and back into the same string.
		assertEquals("Mandatory", SaEjbMethodTransactionManager.getMethodTransactionAttributeString(
			SaEjbMethodTransactionManager.getTransactionObject("Mandatory", false)));
	}

	@Test
	public void sessionBeansGetSessionRules() throws Exception
	{
		SaEjbJarDeploymentDescriptor jar = read("<session><ejb-name>RulesGreeter</ejb-name><home>TorreNo.testapps.ejb.GreeterHome</home>"
			+ "<remote>TorreNo.testapps.ejb.Greeter</remote><ejb-class>TorreNo.testapps.ejb.GreeterBean</ejb-class>"
			+ "<session-type>Stateless</session-type><transaction-type>Container</transaction-type></session>",
			"<container-transaction><method><ejb-name>RulesGreeter</ejb-name><method-name>greet</method-name></method>"
			+ "<trans-attribute>Never</trans-attribute></container-transaction>");
		// A Stateless session bean, so its rules produce SaTx_Session_ classes.
		assertSame(SaResult.SuccessResult, map(jar));
		// a method named without method-params maps each overload of that name
		assertEquals("SaTx_Session_Never", attribute("RulesGreeter", Greeter.class, "greet", String.class));
		// a method no container-transaction names has none
		assertSame(SaTransactionAttribute.NULL, SaEjbMethodTransactionManager.getMethodTransactionAttribute("RulesGreeter",
			Counter.class.getMethod("increment"), Counter.class.getName()));
	}

	@Test
	public void unknownMethodsAndAttributesAreRefused() throws Exception
	{
		// Account and AccountHome have no close method, so the rule names nothing that exists.
		SaEjbJarDeploymentDescriptor jar = read(String.format(ACCOUNT, "RulesBad"),
			"<container-transaction><method><ejb-name>RulesBad</ejb-name><method-name>close</method-name></method>"
			+ "<trans-attribute>Required</trans-attribute></container-transaction>");
		// The unknown method shows up as an ERROR-level result from setMethodTransactions, not as
		// an exception.
		assertEquals(SaResult.ERROR, map(jar).getLevel());
		// An unrecognised attribute name gives null rather than an object.
		assertNull(SaEjbMethodTransactionManager.getTransactionObject("Sometimes", true));
		// A rule with that unknown attribute also makes the whole mapping report ERROR.
		jar = read(String.format(ACCOUNT, "RulesBad2"),
			"<container-transaction><method><ejb-name>RulesBad2</ejb-name><method-name>*</method-name></method>"
			+ "<trans-attribute>Sometimes</trans-attribute></container-transaction>");
		assertEquals(SaResult.ERROR, map(jar).getLevel());
	}
}
