/*
 * Console driver that binds the file named by the first argument under ejbjar:/sample through
 * JNDI, then works through lookup, context search, unbind, rebind, repeated bind, subcontext
 * creation and whole-context unbind. It finishes by writing the tree out to two files with
 * ejbjarXmlWriter. Each step acts on the tree left by the steps before it, so their order matters.
 * Free memory and parse time are printed along the way.
 */
package com.tellabex.ejb11.deployment;

import com.tellabex.jndi.ejbjar.ejbjarContextUtils;
import com.tellabex.jndi.ejbjar.ejbjarXmlWriter;
import com.tellabex.util.SaResult;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;

public class EjbContextTest {
	/**
	 * -1 means no reading has been taken yet; memoryCheck treats it as the cue to record a
	 * baseline.
	 */
	public static long lastFreeMem = -1;
	public static void main(String [] args) {
		memoryCheck();
		Context ctx;
		try {
			
			// Must be set before the InitialContext is created, so "ejbjar:" names resolve to a
			// URL context factory under the com.tellabex.jndi prefix.
			System.setProperty("java.naming.factory.url.pkgs","com.tellabex.jndi");
			ctx = new InitialContext();
			String name;

			long startTime, stopTime;
			
			memoryCheck();
			startTime = new Date().getTime();
			// Only this bind is timed, in milliseconds. With no argument, args[0] throws, and the
			// outer catch ends the run.
			ctx.bind("ejbjar:/sample", new File(args[0]));
			stopTime = new Date().getTime();
			memoryCheck();
			System.out.println("Time to parse!" + (stopTime - startTime));

			name = "ejbjar:/sample/ejb-jar/assembly-descriptor/method-permission";
			
			Object obj = ctx.lookup(name);
			System.out.println("example:Lookup (" + name + ") = (" + obj.getClass().getName() + ") ");
			
			
			//
			// Test the context utility to search for a specific context!
			//
			
			String contextPath = "ejbjar:/sample/ejb-jar/enterprise-beans/session";
			String key = "ejb-name";
			String value = "sample";
			
			System.out.println("example: ejbjarContextUtils to search for context (" + contextPath + ") binding(" + key + ") value(" + value + ")");
			// A null result is reported as not found; the second search uses the same path and key
			// with a different value.
			Context ctObject = ejbjarContextUtils.searchContextForFirstBinding(contextPath,key,value);
			System.out.println("Session context has " + (ctObject == null ? "NOT" : "") + " been found ");

			value = "EmployeeService";
			System.out.println("example: ejbjarContextUtils to search for context (" + contextPath + ") binding(" + key + ") value(" + value + ")");
			ctObject = ejbjarContextUtils.searchContextForFirstBinding(contextPath,key,value);
			System.out.println("Session context has " + (ctObject == null ? "NOT" : "") + " been found ");
			
			//
			// Now we unbind. The unbind and lookup unit test!
			//

			ctx.unbind(name);
			System.out.println("example:unbind (" + name + ")");

			name = "ejbjar:/sample/ejb-jar/enterprise-beans/entity";
			System.out.println("example:Lookup entity bean names.(" + name + ") = () ");
			// The entity path is cast to a Vector of Context, one per entity bean, and each bean's
			// ejb-name binding is printed.
			Vector vBeans = (Vector)ctx.lookup(name);
			Enumeration eBeans = vBeans.elements();
			while (eBeans.hasMoreElements()) {
				Context _ctx = (Context)eBeans.nextElement();
				System.out.println("example:\tentity name --> " + _ctx.lookup("ejb-name"));
			}

			
			//
			// Rebinding an existing context!
			//
			
			name = "ejbjar:/sample/ejb-jar/assembly-descriptor/container-transaction/1/method/ejb-name";
			// The lookup inside the message prints the old value before rebind replaces it.
			System.out.println("example:Rebind.(" + name + ") from (" + ctx.lookup(name) + ") to (The Sample Record) ");
			ctx.rebind(name,"The Sample Record");


			//
			//A single Value to Many!
			//
			name = "ejbjar:/sample/ejb-jar/assembly-descriptor/container-transaction/1/method/method-name";
			System.out.println("example: adding a new method name (The Example Method)");
			ctx.bind(name,"The Example Method!");
			
			System.out.println("example: adding a new method name (The Mispelled Method)");
			ctx.bind(name,"The Mispelled Method!");

			// Appending one bound value as a path segment addresses that single value among
			// several, so only it is rebound.
			name += "/The Mispelled Method!";
			System.out.println("Rebinding The Mispelled Method! to The Misled Method!");
			ctx.rebind(name,"The Misled Method");
			
			//
			// Rebinding to a non existent context.
			//
			name = "ejbjar:/sample/ejb-jar/custom/thing";
			System.out.println("example: rebind on non existent branch! (" + name + ") (The House)");
			ctx.rebind(name,"The House");
			
			try {
				name = "ejbjar:/sample/ejb-jar/custom/thing/timestwo";
				System.out.println("example: rebind further down on an existent branch! (" + name + ") (This won't work!)");
				// This rebind is expected to throw; the local catch lets the remaining steps run.
				ctx.rebind(name,"This won't work!");
			} catch (Exception e) {
				System.out.println("TOld you so! Caught Exception (" + e.toString() + ")");
			}


			//
			// Bind to a non existent context!
			//
			name = "ejbjar:/sample/ejb-jar/custom/abind/for/you";
			System.out.println("example: bind on non existent branch! (" + name + ") (theory)");
			ctx.bind(name,"theory");
			System.out.println("example: rebind on the branch just created! (" + name + ") (practice)");
			// A second bind on the same name that was just created under the new branch.
			ctx.bind(name,"practice");
			
			//
			// Create a bean!  
			//


			System.out.println("Creating multiple beans");
			String beanPath	 = "ejbjar:/sample/ejb-jar/enterprise-beans/life";
			// Names bound on beanCtx and methodCtx are relative to those contexts, so ref/methods
			// is created beneath life.
			Context beanCtx = ctx.createSubcontext(beanPath);
			beanCtx.bind("name","HelloWorld");
			
			Context methodCtx = beanCtx.createSubcontext("ref/methods");
			methodCtx.bind("method-name","*");
			// A second bind to method-name in the same context, as with the earlier method-name
			// binds.
			methodCtx.bind("method-name","findByYouKnow");
			
			//
			// Unbinding an entire context including sub contexts
			//
			
			System.out.println("example: Unbinding a context with no help!");
			name = "ejbjar:/sample/ejb-jar/enterprise-beans/entity";
			
			Vector vContext = (Vector)ctx.lookup(name);
			System.out.println("Entity Vector contains " + vContext.size() + " elements ");
			// elementAt(0) throws if no entity is left. The cast to Name on null picks the Name
			// overload of unbind over the String one, which a bare null would leave ambiguous.
			Context entityCtx = (Context)vContext.elementAt(0);
			entityCtx.unbind((Name)null);
			
			//
			// Testing the EjbjarXmlWriter
			//
			
			SaResult rc = ejbjarXmlWriter.writeXML(new InitialContext(),"sample",new File("c:\\temp\\test.xml"));						
			// Each write uses a fresh InitialContext and the sample name bound at the start; a
			// failed result prints its message and the run goes on.
			if (rc.isSuccessful() == false)
				System.out.println("Error Writing xml File!" + rc.getMessage());

			rc = ejbjarXmlWriter.writeXML(new InitialContext(),"sample",new File("c:\\temp\\test.jar"));						
			if (rc.isSuccessful() == false)
				System.out.println("Error Writing jar File!" + rc.getMessage());

				
		} catch (Exception e) {
			// Any exception thrown by an earlier step skips all the steps after it.
			e.printStackTrace();
		}
	}
	
	public static void memoryCheck() {
		// The first call stores a baseline and returns. Later calls print the signed difference:
		// 1000 then 800 prints -200 as a decrease. Garbage collection between calls can also make
		// free memory rise.
		long memory = Runtime.getRuntime().freeMemory();
		if (lastFreeMem == -1) {
			System.out.println ("Starting memory.. " + memory);
			lastFreeMem = memory;
			return;
		}
		String change = "descreased";
		if (memory > lastFreeMem) {
			change = "increased";
		}
		System.out.println ("Memory Change " + change + "!" + (memory - lastFreeMem));
		lastFreeMem = memory;
	}
}
