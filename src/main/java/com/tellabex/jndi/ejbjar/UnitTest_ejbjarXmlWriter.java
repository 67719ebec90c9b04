package com.tellabex.jndi.ejbjar;

import com.tellabex.util.SaResult;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Tests the ejbjarXmlWriter against a sample ejb-jar deployment descriptor
 * that contains one session bean and an assembly descriptor.
 *
 * @see ejbjarXmlWriter 
 */
public class UnitTest_ejbjarXmlWriter 
{
// --top-level deployment descriptor
	// dd.xml in the folder named by the first argument, else in the temporary folder
	public static File XML_DD_FILE 	= new File(System.getProperty("java.io.tmpdir"), "dd.xml");
	/**
	 * Both tests rewrite XML_DD_FILE from this string before binding it, so edits here take effect
	 * on the next run. It holds one stateful session bean (BeanB) with one env-entry, four
	 * security roles and two method permissions on BeanB.
	 */
	public static String XML_DD	= "<?xml version='1.0'?>" + ejbjarXmlWriter.DEFAULT_DOCTYPE
											+ "<ejb-jar>"
												+ "\t<description>" 
									 				+ "This ejb-jar file contains the ejb status bean."
												+ "</description>"
												+ "\t<enterprise-beans>"
													+ "\t\t<session>"
														+ "\t\t\t<description>" 
															+ "This is a sample session bean.  It's main purpose is to return the "
															+ "session context."	
														+ "</description>"
														+ "\t\t\t<ejb-name>BeanB</ejb-name>"
														+ "\t\t\t<home>com.tellabex.ejbtest.BeanBHome</home>"
														+ "\t\t\t<remote>com.tellabex.ejbtest.BeanBRemote</remote>"
														+ "\t\t\t<ejb-class>com.tellabex.ejbtest.BeanB</ejb-class>"
														+ "\t\t\t<session-type>Stateful</session-type>"
														+ "\t\t\t<transaction-type>Bean</transaction-type>"

														+ "\t\t\t<env-entry>"
															+ "<env-entry-name>envvar1</env-entry-name>"
															+ "<env-entry-type>String</env-entry-type>"
															+ "<env-entry-value>some value</env-entry-value>"
														+ "</env-entry>"

													+ "\t\t</session>"
												+ "\t</enterprise-beans>"

		+ "\t<assembly-descriptor>"
	+ "\t\t<security-role><description>This role includes the employees of the enterprise who are allowed to access the employee self-service application. This role is allowed only to access his/her own information.</description><role-name>employee</role-name></security-role>"
	+ "\t\t<security-role><description>This role includes the employees of the human resources department. The role is allowed to view and update all employee records.</description><role-name>hr-department</role-name></security-role>"
	+ "\t\t<security-role><description>This role includes the employees of the payroll department. The role is allowed to view and update the payroll entry for any employee.</description><role-name>payroll-department</role-name></security-role>"
	+ "\t\t<security-role><description>This role should be assigned to the personnel authorized to perform administrative functions for the employee self-service application. This role does not have direct access to sensitive employee and payroll information.</description><role-name>admin</role-name></security-role>"
	+ "\t\t<method-permission><role-name>employee</role-name><method><ejb-name>BeanB</ejb-name><method-name>*</method-name></method></method-permission>"
	+ "\t\t<method-permission><role-name>admin</role-name><method><ejb-name>BeanB</ejb-name><method-name>setBeanInfo</method-name></method></method-permission>"
+ "\t</assembly-descriptor>"
 		+ "</ejb-jar>";

	/**
	 * Execute the unit tests with the classes in the CLASSPATH.
	 *
	 * @param args the folder to write dd.xml in (optional)
	 */	
	public static void main(String args[]) 
	{
		// The DTD is named by a classpath: URL, read through the handler in com.tellabex.net.
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		if (args.length > 0)
			XML_DD_FILE = new File(args[0], "dd.xml");
		// Both tests write the same file but bind it under different names ("rich" and "joey"), so
		// the second bind never meets the first name.
		UnitTest_ejbjarXmlWriter test = new UnitTest_ejbjarXmlWriter();
		System.out.println("--------------------------------------------");
		test.writeBeanToOutputStream();
		System.out.println("--------------------------------------------");
		test.writeDDToOutputStream();
		System.out.println("--------------------------------------------");

	}

	/**
	 * Write the xml of the first session bean in the descriptor to standard output.
	 */
	public void writeBeanToOutputStream() 
	{

		// --write the descriptor file to read from
		writeFile(XML_DD_FILE, XML_DD);

		System.out.println("TEST: Using a context and XML writer just write out the results of writing a bean to an output stream.");
		System.out.println("TEST: 1. Create context from file.");
		System.out.println("TEST: 2. Select bean to xml.");
		System.out.println("TEST: 3. Convert the bean context to xml");
		System.out.println("NOTE: Result should be the xml for a given bean at the session/entity level!");

		Hashtable environment = new Hashtable();
		// --naming environment for the ejbjar provider
		environment.put("java.naming.factory.url.pkgs", "com.tellabex.jndi");
		// The first test hands this environment straight to ejbjarContext. The second goes through
		// InitialContext, which uses these keys to choose the initial factory and to resolve the
		// "ejbjar:" URL prefix under com.tellabex.jndi.
		environment.put("java.naming.factory.initial"
							, "com.tellabex.jndi.ejbjar.ejbjarInitialContextFactory");
		
		try 
		{
			// --create the context directly
			Context 	ctx = new ejbjarContext(environment);

			// --bind the descriptor file under a URL name
			ctx.bind("ejbjar:/rich", XML_DD_FILE);
			System.out.println("EXECUTED: STEP 1.");

			// --select the session node
			Vector v = (Vector) ctx.lookup("ejbjar:/rich/ejb-jar/enterprise-beans/session");

			// The lookup yields a Vector of matching session nodes. Null or empty means the
			// descriptor had no session element, and the test stops with nothing written.
			if(v == null || v.size() == 0)
			{
				System.out.println("ERROR: Could not select session bean! ");
				return;
			}
			else
			{
				// Only the first match is written. The cast requires each element to be a Context.
				ctx = (Context) v.elementAt(0);

				System.out.println("EXECUTED: Step 2.");

				ejbjarXmlWriter writer = new ejbjarXmlWriter();
				writer.writeXML(ctx, (OutputStream) System.out);

				System.out.println("\nEXECUTED: Step 3.");
			}

		}
		catch(Exception e) 
		{ 
			System.out.println("EXCEPTION: " + e.getMessage()); 
			e.printStackTrace();
		}

		
	}


	/**
	 * Write the xml of the whole descriptor to standard output.
	 */
	public void writeDDToOutputStream() 
	{

		// --write the descriptor file to read from
		writeFile(XML_DD_FILE, XML_DD);

		System.out.println("TEST: Using a context and XML writer just write out the results of writing a bean to an output stream.");
		System.out.println("TEST: 1. Create context from file.");
		System.out.println("TEST: 2. Select bean to xml.");
		System.out.println("TEST: 3. Convert the bean context to xml");
		System.out.println("NOTE: Result should be the xml for a given bean at the session/entity level!");

		Hashtable environment = new Hashtable();

		// --naming environment for the ejbjar provider
		environment.put("java.naming.factory.url.pkgs"
							, "com.tellabex.jndi");

		environment.put("java.naming.factory.initial"
							, "com.tellabex.jndi.ejbjar.ejbjarInitialContextFactory");
		
		Context ctx = null;

		try 
		{
			// Unlike the first test, this path checks that the factory settings above resolve
			// through standard JNDI.
			ctx = new InitialContext(environment);

			// --bind the descriptor file under a URL name
			ctx.bind("ejbjar:/joey", XML_DD_FILE);
			System.out.println("EXECUTED: STEP 1.");

			// Looking up the bound root name gives the context for the whole descriptor, so the
			// writer emits everything from ejb-jar down.
			ctx = (Context) ctx.lookup("ejbjar:/joey");

			System.out.println("EXECUTED: Step 2.");

			ejbjarXmlWriter writer = new ejbjarXmlWriter();
			SaResult result = writer.writeXML(ctx, System.out, true);

			System.out.println("\nEXECUTED: Step 3.");

			System.out.println("RESULT: " + result.getMessage());

		}
		catch(Exception e) 
		{ 
			System.out.println("EXCEPTION: " + e.getMessage()); 
			e.printStackTrace();
		}

		
	}

	/**
	 * Write a string out to a text file on the file system.
	 */
	public void writeFile(File file, String in)
	{

		// --remove contents previously there
		file.delete();


		// The writer stays null if the FileWriter constructor throws. The close in finally then
		// fails, and that failure is swallowed.
		FileWriter writer 		= null;

		// Any write failure is ignored, so the tests go on to bind whatever file is left on disk.
		try
		{
			writer 	= new FileWriter(file);
			
			writer.write(in);

			writer.close();

		}
		catch(Exception e) {}
		finally
		{
			try { writer.close(); } 	catch(Exception e) { ; }

		}

	}

}
