/*
 * Runs a console test of turning an ejb-jar deployment descriptor into a DOM. It writes XML_DD to
 * XML_DD_FILE, binds that file under ejbjar:/tester, looks it up again, builds a DOM from the
 * resulting context, writes the DOM back out as text and reparses it. Each step prints a line, and
 * a failed step prints an error and returns instead of throwing. main may point the file at
 * another folder and must set the protocol-handler property before contextToDom runs.
 */
package com.tellabex.jndi.ejbjar;

import com.tellabex.xml.XMLDocumentWriterFactory;
import com.tellabex.xml.XMLIDocumentWriter;
import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;

import org.w3c.dom.Document;

public class UnitTest_ejbjarDomMaker {
	/**
	 * Public and mutable. Any existing file at this path is replaced on every run. dd.xml in the
	 * folder named by the first argument, else in the temporary folder.
	 */
	public static File XML_DD_FILE = new File(System.getProperty("java.io.tmpdir"), "dd.xml");
	/**
	 * Declares one stateful session bean, BeanB, with a single env entry, four security roles and
	 * two method permissions on BeanB. It begins with the same declaration-plus-DOCTYPE prefix
	 * that step 3 rebuilds. The tabs are literal text between elements, with no line breaks.
	 */
	public static String XML_DD =
		"<?xml version='1.0'?>" +
		ejbjarXmlWriter.DEFAULT_DOCTYPE +
		"<ejb-jar>" +
		"\t<description>This ejb-jar file contains the ejb status bean.</description>" +
		"\t<enterprise-beans>" +
		"\t\t<session>" +
		"\t\t\t<description>This is a sample session bean.  It's main purpose is to return the session context.</description>" +
		"\t\t\t<ejb-name>BeanB</ejb-name>" +
		"\t\t\t<home>com.tellabex.ejbtest.BeanBHome</home>" +
		"\t\t\t<remote>com.tellabex.ejbtest.BeanBRemote</remote>" +
		"\t\t\t<ejb-class>com.tellabex.ejbtest.BeanB</ejb-class>" +
		"\t\t\t<session-type>Stateful</session-type>" +
		"\t\t\t<transaction-type>Bean</transaction-type>" +
		"\t\t\t<env-entry><env-entry-name>envvar1</env-entry-name><env-entry-type>String</env-entry-type><env-entry-value>some value</env-entry-value></env-entry>" +
		"\t\t</session>" +
		"\t</enterprise-beans>" +
		"\t<assembly-descriptor>" +
		"\t\t<security-role><description>This role includes the employees of the enterprise who are allowed to access the employee self-service application. This role is allowed only to access his/her own information.</description><role-name>employee</role-name></security-role>" +
		"\t\t<security-role><description>This role includes the employees of the human resources department. The role is allowed to view and update all employee records.</description><role-name>hr-department</role-name></security-role>" +
		"\t\t<security-role><description>This role includes the employees of the payroll department. The role is allowed to view and update the payroll entry for any employee.</description><role-name>payroll-department</role-name></security-role>" +
		"\t\t<security-role><description>This role should be assigned to the personnel authorized to perform administrative functions for the employee self-service application. This role does not have direct access to sensitive employee and payroll information.</description><role-name>admin</role-name></security-role>" +
		"\t\t<method-permission><role-name>employee</role-name><method><ejb-name>BeanB</ejb-name><method-name>*</method-name></method></method-permission>" +
		"\t\t<method-permission><role-name>admin</role-name><method><ejb-name>BeanB</ejb-name><method-name>setBeanInfo</method-name></method></method-permission>" +
		"\t</assembly-descriptor>" +
		"</ejb-jar>";

	public UnitTest_ejbjarDomMaker() {
		super();
	}

	public void contextToDom() {
		// The file must exist before the bind below, which names it. writeFile hides its own
		// errors, so a failed write only shows up in a later step.
		writeFile(XML_DD_FILE, XML_DD);
		System.out.println("TEST: Convert a context representing an XML deployment descriptor into a VALID ejb11 DOM!");
		System.out.println("TEST: 1. (pre) Create the context for a valid dd xml.");
		System.out.println("TEST: 2. (unittest) Create a dom from the context.");
		System.out.println("TEST: 3. (validation) COnvert the dom to XML, prepending the XML with VALIDATION!");
		System.out.println("TEST: 4. (validation) Parse the results of step3. using a validating parser.");
		System.out.println("NOTE: Expected results are the output of the valid XML and successfull parsing.");

		Hashtable env = new Hashtable();
		// The package prefix lets the "ejbjar:" scheme resolve to a URL context factory under
		// com.tellabex.jndi.
		env.put("java.naming.factory.url.pkgs", "com.tellabex.jndi");
		try {
			Context ctx = new ejbjarContext(env);
			// Binds the File object itself, not the XML text.
			ctx.bind("ejbjar:/tester", XML_DD_FILE);
			System.out.println("EXECUTED: STEP 1.");

			ejbjarDomMaker domMaker = new ejbjarDomMaker();
			// The name is looked up again rather than reusing ctx, because the bound entry is what
			// holds the descriptor's contents.
			Object obj = ctx.lookup("ejbjar:/tester");
			// The lookup yields either a context or a vector whose first element is the context.
			if (obj instanceof Context) {
				ctx = (Context)obj;
			} else if (obj instanceof Vector) {
				ctx = (Context)((Vector)obj).elementAt(0);
			} else {
				System.out.println("ERROR: The context could not be properly retrieved from the intiial context!");
				return;
			}
			// A null result is the only failure signal checked here. Exceptions fall through to
			// the catch at the end.
			Document dom = domMaker.contextToDocument(ctx);
			System.out.println("EXECUTED: STEP 2.");
			if (dom == null) {
				System.out.println("ERROR: Failed to create DOM from context!");
				return;
			}

			XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter(dom);
			String xml = writer.getDocumentText();
			System.out.println("EXECUTED: STEP 3.");
			// Text that is empty or only whitespace counts as a failed conversion, the same as
			// null.
			if (xml == null || xml.trim().length() == 0) {
				System.out.println("ERROR: Failed to convert dom into an xml string.");
				return;
			}

			// The two prepends run in reverse, so the text starts with the XML declaration
			// followed by the DOCTYPE. That order lets the validating parse in step 4 check
			// against the DTD.
			// The writer may open with its own XML declaration; the one prepended below must be first.
			if (xml.startsWith("<?xml"))
				xml = xml.substring(xml.indexOf("?>") + 2);
			xml = new StringBuffer(ejbjarXmlWriter.DEFAULT_DOCTYPE).append(xml).toString();
			xml = new StringBuffer("<?xml version='1.0'?>").append(xml).toString();

			// A null DOM means the rebuilt text did not parse. The full text is printed so the
			// failing spot can be found.
			dom = XMLUtils.getDocFromXMLString("ejbjar", xml);
			System.out.println("EXECUTED: STEP 4.");
			if (dom == null) {
				System.out.println("ERROR: Failed to parse generated XML!");
				System.out.println("XML: -------------------------------");
				System.out.println(xml);
				System.out.println("XML: -------------------------------");
				return;
			}
			// Reaching this line only shows that every step returned something non-null. Whether
			// the content is right has to be judged from the printed XML.
			System.out.println("RESULT: Success, check the XML visual for confirmation!");
			System.out.println("XML: -------------------------------");
			System.out.println(xml);
			System.out.println("XML: -------------------------------");
		} catch(Exception ex) {
			// StringBuffer.append turns a null message into the text "null", so this line never
			// throws.
			System.out.println(new StringBuffer("EXCEPTION: ").append(ex.getMessage()).toString());
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// The DTD is named by a classpath: URL, read through the handler in com.tellabex.net.
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		// The static field is replaced before the instance is built. For example, the argument out
		// gives out/dd.xml.
		if (args.length > 0)
			XML_DD_FILE = new File(args[0], "dd.xml");
		UnitTest_ejbjarDomMaker um = new UnitTest_ejbjarDomMaker();
		um.contextToDom();
	}

	/**
	 * Any existing file is deleted first, and the result of delete is ignored. Every write error
	 * is swallowed, so callers get no sign of failure. The close in finally covers a write that
	 * throws before the first close. If the FileWriter could not be opened, fileWriter is still
	 * null and that close throws, which the empty catch absorbs.
	 */
	public void writeFile(File file, String contents) {
		file.delete();
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
			fileWriter.write(contents);
			fileWriter.close();
		} catch(Exception ex) {
		} finally {
			try {
				fileWriter.close();
			} catch(Exception ex) {}
		}
	}
}
