/*
 * A sample script extension with two commands: echo prints the echoString value that
 * updateInitialContext places into the tool context, and helloTest prints a fixed greeting.
 */
package com.tellabex.beanWizard.generator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestWizardExt extends AbstractScriptExtension
{
	/**
	 * Each row gives a command name, the nested class that runs it (binary name with $), and then
	 * the attribute names the command needs; echo needs echoString, helloTest needs none.
	 */
	protected String[][] m_commandParams = { 
		{ "echo", "com.tellabex.beanWizard.generator.TestWizardExt$EchoCommand", "echoString"},
		{ "helloTest", "com.tellabex.beanWizard.generator.TestWizardExt$HelloCommand" },
	};

	protected String[][] getInitialCommandArray() { return m_commandParams; }
	
	public void updateInitialContext()
	{
		// The TEST element and attribute added here are what EchoCommand reads back as
		// TEST.echoString.
		Element context = (Element)getToolContext();
		Document ownerDoc = context.getOwnerDocument();
		Element childEle = ownerDoc.createElement("TEST");
		childEle.setAttribute("echoString", "the sweet smell of success!"); 
		context.appendChild(childEle);
	}

	// inner static class: EchoCommand
	public static class EchoCommand extends AbstractScriptCommand
	{
		public void execute()
		{
			String paramVal = getScriptContext().getParamValue("TEST.echoString");
			addOutputText("ECHO: " + paramVal);
		}
	} // end of class
	
	// inner static class: HelloCommand
	public static class HelloCommand extends AbstractScriptCommand
	{
		public void execute()
		{
			addOutputText("HELLO, WORLD!");
		}
	} // end of class
	
}
