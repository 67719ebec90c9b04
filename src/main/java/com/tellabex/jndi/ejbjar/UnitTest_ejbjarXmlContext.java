/*
 * Binds the file named by the first argument under ejbjar:/tester in an initial context.
 */
package com.tellabex.jndi.ejbjar;

import java.io.File;

import javax.naming.Context;
import javax.naming.InitialContext;

public class UnitTest_ejbjarXmlContext {
	public static void main(String args[]) throws Exception {
		// Both prefixes are set before the InitialContext is built so that it sees them.
		System.setProperty("java.naming.factory.url.pkgs", "com.tellabex.jndi");
		System.setProperty("java.protocol.handler.pkgs", "com.tellabex.net");
		Context ctx = new InitialContext();
		ctx.bind("ejbjar:/tester", new File(args[0]));
	}
}
