package TorreNo.servlet.jsp;

import TorreNo.SaAppLookup;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;
import TorreNo.servlet.jsp.tagext.SaTagLibraryException;
import TorreNo.servlet.jsp.tagext.SaTagLibraryUtils;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaXmlTranslator
{
	// Name: SaXmlTranslator
	// Desc: Sapphire XML document to Java code translator
	
	//#########################################################################
	//# Constants
	//#########################################################################
	
	public static final int AFTER_DO_START_TAG	= 0;
	/**
	 * Lifecycle points passed to generateTagHandlerVariableSynchronizationCode; only their
	 * distinctness matters.
	 */
	public static final int AFTER_DO_INIT_BODY	= 1;
	public static final int AFTER_DO_AFTER_BODY	= 2;
	public static final int AFTER_DO_END_TAG	= 3;
	
	
	//#########################################################################
	//# Variables
	//#########################################################################

	// Servlet context path
	protected File m_contextPath;

	// Page path
	protected File m_pagePath;

	// Package name
	protected String m_packageName;

	// Class name
	protected String m_className;
	
	// Language
	protected String m_language;
	// Only "java" is supported

	// Extends
	protected String m_extends;
	// DEFAULT: "SaJspServlet"

	// Imports list
	protected Vector m_imports;

	// Scopes map
	protected static Hashtable m_scopes = new Hashtable();
	
	/**
	 * Maps a useBean scope name to the source text of the PageContext constant written into
	 * generated code.
	 */
	static
	{
		m_scopes.put("page",		"PageContext.PAGE_SCOPE");
		m_scopes.put("request",		"PageContext.REQUEST_SCOPE");
		m_scopes.put("session",		"PageContext.SESSION_SCOPE");
		m_scopes.put("application",	"PageContext.APPLICATION_SCOPE");
	}
	
	// Session
	protected String m_session;
	// DEFAULT: "true"
	
	// Buffer
	protected String m_buffer;
	// DEFAULT: "JspWriter.DEFAULT_BUFFER"

	// Auto flush
	protected String m_autoFlush;
	// DEFAULT: "true"
	
	// Is thread safe
	protected String m_isThreadSafe;
	// DEFAULT: "true"
	
	// Info
	protected String m_info;
	// DEFAULT: Sapphire generated JSP - "string"

	// Error page
	protected String m_errorPage;
	// DEFAULT: "null" - "string"

	// Is error page
	protected String m_isErrorPage;
	// DEFAULT: "false"

	// Content type
	protected String m_contentType;
	// DEFAULT: "text/html; charset=ISO-8859-1"
	
	// Includes count
	protected int m_pages;
	// Internal use
	
	// Encoding
	protected String m_encoding;
	// DEFAULT: "iso-8859-1"
	
	// Tag libraries
	protected Hashtable m_tagLibraries;
	
	// Hex digits for converting a value to its hex representation
	private static char[] m_hexValues;
	
	static
	{
		m_hexValues = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	}
	
	
	//#########################################################################
	//# Constructor
	//#########################################################################

	public SaXmlTranslator(File contextPath, File pagePath)
	{
		setContextPath(contextPath);
		setPagePath(pagePath);
		
		m_encoding		= "iso-8859-1";
		
		m_language		= null;
		m_extends		= null;
		
		// Fill the imports vector with the default imports
		m_imports = new Vector();
		// The defaults cover names the generated code uses unqualified, such as Beans, JspFactory,
		// PageContext, JspWriter, BodyContent and SingleThreadModel; SaServletInvokerApp is needed
		// for the app2 local.
		m_imports.addElement("java.beans.*");
		m_imports.addElement("java.io.*");
		m_imports.addElement("javax.servlet.*");
		m_imports.addElement("javax.servlet.http.*");
		m_imports.addElement("javax.servlet.jsp.*");
		m_imports.addElement("javax.servlet.jsp.tagext.*");
		m_imports.addElement("TorreNo.servlet.jsp.*");
		m_imports.addElement("TorreNo.*");
		m_imports.addElement("TorreNo.servlet.SaServletInvokerApp");
		
		m_session		= null;
		m_buffer		= null;
		m_autoFlush		= null;
		m_isThreadSafe	= null;
		m_info			= null;
		m_errorPage		= null;
		m_isErrorPage	= null;
		m_contentType	= null;
		
		m_pages		= 0;
		
		m_tagLibraries	= new Hashtable();
		
		// Handler and action counters and maps are shared by the declaration and main passes and
		// are reset between them in generateServiceCode.
		m_tagHandlers	= new Hashtable();
		m_tags			= 0;
		m_tagActions	= new Hashtable();
		m_actions		= 0;
	}


	//#########################################################################
	//# Implementation
	//#########################################################################

	static Class classForName(String clsName)
	{
		// Turns ClassNotFoundException into an unchecked error so the Tag and BodyTag classes can
		// be cached inside an expression.
		try
		{
			return Class.forName(clsName);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
	/**
	 * Order matters. Includes are merged into the DOM first so their page directives and
	 * declarations are seen. Page directives then set the fields, and the defaults below apply
	 * only to fields still null. These fields are never reset, so one instance serves one
	 * translation.
	 */
	protected void generateClassCode(StringBuffer java, Element root) throws SaXmlTranslatorException
	{
		// Process includes
		processIncludeDirectives(root);
		
		// Process the <jsp:directive.page> directives
		processPageDirectives(root);

		// Get the current time and date
		Date now = new Date();
		
		// Create a time/date formatter
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		// Prepare the extends string
		if (m_extends == null) m_extends = "SaJspServlet";
		
		// Prepare the session string
		if (m_session == null) m_session = "true";
		
		// Prepare the buffer string
		if (m_buffer == null) m_buffer = "JspWriter.DEFAULT_BUFFER";
		else if (m_buffer.equals("none")) m_buffer = "JspWriter.NO_BUFFER";
		else if (m_buffer.endsWith("kb"))
		{
			try
			{
				// "8kb" becomes "8192" and "12kb" becomes "12288"; a non-numeric prefix such as
				// "xkb", or "kb" alone, falls back to "8192".
				m_buffer = Integer.toString(Integer.parseInt(m_buffer.substring(0, m_buffer.indexOf("kb"))) * 1024);
			}
			catch(NumberFormatException e)
			{
				m_buffer = "8192";
			}
		}
		
		// Prepare the auto flush string
		if (m_autoFlush == null) m_autoFlush = "true";
		
		// Prepare the is thread safe string
		if (m_isThreadSafe == null) m_isThreadSafe = "true";
		
		// Prepare the info string
		if (m_info == null) m_info = "Sapphire generated JSP";
		
		// Prepare the error page string
		if (m_errorPage == null) m_errorPage = "null";
		
		// Prepare the is error page string
		if (m_isErrorPage == null) m_isErrorPage = "false";
		
		// Prepare the content type
		if (m_contentType == null) m_contentType = "text/html; charset=ISO-8859-1";

		// Generate the output
		java.append("/*=============================================================================*/\n");
		java.append("/* Sapphire auto generated JSP - do not modify!                                */\n");
		java.append("/* Generated on " + dateFormatter.format(now) + "                                            */\n");
		java.append("/*=============================================================================*/\n");
		java.append("\n\n");
		
		// Continue generating the code
		if (m_packageName != null) java.append("package " + m_packageName + ";\n\n");
		
		// Generate the imports
		generateImportCode(java);

		// Generate the class
		java.append("//\n");
		java.append("// Implementation class " + m_className + "\n");
		java.append("//\n\n");
		// isThreadSafe="false" adds SingleThreadModel to the generated class.
		java.append("public class " + m_className + " extends " + m_extends + ((m_isThreadSafe.equals("false")) ? " implements SingleThreadModel" : "") + "\n");
		java.append("{\n");
		
		// Generate declaration code
		generateDeclarationCode(java, root);

		// Generate the constructor
		java.append("\t//\n");
		java.append("\t// Constructor\n");
		java.append("\t//\n\n");
		java.append("\tpublic " + m_className + "()\n");
		java.append("\t{\n");
		java.append("\t\tsuper();\n");
		java.append("\t}\n");
		java.append("\n");

		// Generate the info method
		generateInfoCode(java);
		java.append("\n");

		// Generate code for jspService
		generateServiceCode(java, root);
		
		// End the class
		java.append("}\n");
	}

	/**
	 * Collects jsp:declaration elements anywhere in the tree, in document order, into class-level
	 * code. A declaration with no CDATA text is an error. Blank lines are dropped because
	 * StringTokenizer skips empty tokens.
	 */
	protected void generateDeclarationCode(StringBuffer java, Element node) throws SaXmlTranslatorException
	{
		// If the node is jsp:declaration then generate this sections code first
		String elementName = node.getTagName();

		if (elementName.equals("jsp:declaration"))
		{
			// Create a string to collect the code in
			StringBuffer text = new StringBuffer();

			// Get the node child nodes
			NodeList childNodes = node.getChildNodes();

			// Check for child nodes
			if (childNodes != null && childNodes.getLength() > 0)
			{
				// Process all child nodes
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					// Get the child node
					Node child = childNodes.item(i);

					// Check if it is a CDATA section
					if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						// Get the section text
						CDATASection cdataSection = (CDATASection)child;

						// Append the text to the text string
						text.append(cdataSection.getData());
					}
				}
			}

			// Check if we have some text
			if (text.length() > 0)
			{
				// Declare the text
				java.append("\t//\n");
				java.append("\t// <jsp:declation>\n");
				java.append("\t//\n\n");
				
				// Tokenize the lines
				StringTokenizer tokenizer = new StringTokenizer(text.toString(), "\n");

				// Process all the tokens
				while (tokenizer.hasMoreTokens())
				{
					// Get the token
					String token = tokenizer.nextToken();

					// Add the token to the string
					java.append("\t" + token + "\n");
				}

				// Complete the text code section
				java.append("\n");
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element '" + elementName + "' which produced no code");
			}
		}
		
		// Get the node child nodes
		NodeList childNodes = node.getChildNodes();

		// Check for child nodes
		if (childNodes != null && childNodes.getLength() > 0)
		{
			// Process all child nodes
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				// Get the child node
				Node child = childNodes.item(i);

				// Check if it is an element
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// Recurse with this node
					generateDeclarationCode(java, (Element)child);
				}
			}
		}
	}
	
	protected void generateDestroyCode(StringBuffer java, Element node) throws SaXmlTranslatorException
	{
		// Declare the jspDestroy section
		java.append("\t//\n");
		java.append("\t// jspDestroy\n");
		java.append("\t//\n\n");
		java.append("\tpublic void jspDestroy()\n");
		java.append("\t{\n");
		java.append("\t\tsuper.jspDestroy();\n");

		// Close the destroy section
		java.append("\t}\n");
	}

	/**
	 * The CDATA children are joined and placed inside out.print(...), so together they must form
	 * exactly one Java expression; text outside CDATA is ignored.
	 */
	protected void generateExpressionCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Declare the expression section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:expression>\n");
		java.append(prefix + "//\n\n");

		// Generate the output statement
		{
			// Get the node child nodes
			NodeList childNodes = node.getChildNodes();

			// Create a string to collect the code in
			StringBuffer text = new StringBuffer();

			// Check for child nodes
			if (childNodes != null && childNodes.getLength() > 0)
			{
				// Process all child nodes
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					// Get the child node
					Node child = childNodes.item(i);

					// Check if it is a CDATA section
					if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						// Get the section text
						CDATASection cdataSection = (CDATASection)child;

						// Append the text to the text string
						text.append(cdataSection.getData());
					}
				}
			}

			// Check if we have some text
			if (text.length() > 0)
			{
				// Write the expression statement
				java.append(prefix + "out.print(" + text.toString() + ");\n");
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:expression' which produced no code");
			}
		}
	}

	protected void generateForwardCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Generate the forward code
		generateIncludeForwardCode(java, prefix, node, false);
	}

	/**
	 * name is written into the code as a variable name, such as one declared by jsp:useBean, and
	 * property as a string literal; neither may be request-time.
	 */
	protected void generateGetPropertyCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Declare the getProperty section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:getProperty>\n");
		java.append(prefix + "//\n\n");

		// Get the name attribute
		String name = node.getAttribute("name").trim();

		// Check the result
		if (name.length() > 0)
		{
			// Check for request time attribute value
			if (!isRequestTime(name))
			{
				// Get the property attribute
				String property = node.getAttribute("property").trim();

				// Check the result
				if (property.length() > 0)
				{
					// Check for request time attribute value
					if (!isRequestTime(property))
					{
						// Write the property statement
						java.append(prefix + "out.print(SaJspBeanManager.getProperty(" + name + ", \"" + property + "\"));\n");
					}
					else
					{
						// This is an error condition
						throw new SaXmlTranslatorException("Encountered element 'jsp:getProperty' with request-time 'property' attribute");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("Encountered element 'jsp:getProperty ' without 'property' attribute");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:getProperty' with request-time 'name' attribute");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:getProperty ' without 'name' attribute");
		}
	}
	
	/**
	 * Imports are written in insertion order: the constructor defaults first, then page directive
	 * imports.
	 */
	protected void generateImportCode(StringBuffer java) throws SaXmlTranslatorException
	{
		// Get the imports from the vector
		for (int i = 0; i < m_imports.size(); i++)
		{
			// Write the import statement
			java.append("import " + m_imports.elementAt(i) + ";\n");
		}

		// Complete imports
		java.append("\n\n");
	}
	
	protected void generateIncludeCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Generate the include code
		generateIncludeForwardCode(java, prefix, node, true);
	}

	/**
	 * Shared by jsp:include and jsp:forward. Include requires flush="true" and forward ignores
	 * flush. Parameters are taken from all descendant jsp:param elements. If neither the page nor
	 * any parameter value is request-time, one string literal is built here; otherwise a _jspPageN
	 * variable is assembled at run time.
	 */
	protected void generateIncludeForwardCode(StringBuffer java, String prefix, Element node, boolean include) throws SaXmlTranslatorException
	{
		// Declare the include/forward section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:" + ((include) ? "include" : "forward") + ">\n");
		java.append(prefix + "//\n\n");

		// Get the page attribute
		String page = node.getAttribute("page").trim();
		
		// Check the result
		if (page.length() > 0)
		{
			// Get the flush attribute for include
			String flush = node.getAttribute("flush").trim();
			
			// Check the result
			if (flush.length() > 0 || !include)
			{
				// Check if this is an include
				if (!include || flush.equals("true"))
				{
					// Get the jsp:param list
					NodeList paramList = node.getElementsByTagName("jsp:param");
					
					// Check the result
					boolean requestTime = false;
					
					// This loop only validates parameters and notes whether any value is
					// request-time; parameter names may never be request-time.
					if (paramList != null && paramList.getLength() > 0)
					{
						// Check each parameter
						for (int i = 0; i < paramList.getLength(); i++)
						{
							// Get the parameter
							node = (Element)paramList.item(i);
							
							// Get the name attribute
							String name = node.getAttribute("name").trim();
							
							// Check the result
							if (name.length() > 0)
							{
								// Check for request time attribute value
								if (!isRequestTime(name))
								{
									// Get the value attribute
									String value = node.getAttribute("value").trim();
									
									// Check the result
									if (value.length() > 0)
									{
										// Check for request-time value
										if (!requestTime)
										{
											// Check for request time attribute value
											requestTime = isRequestTime(value);
										}
									}
									else
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:param' without 'value' attribute");
									}
								}
								else
								{
									// This is an error condition
									throw new SaXmlTranslatorException("Encountered element 'jsp:param' with request-time 'name' attribute");
								}
							}
							else
							{
								// This is an error condition
								throw new SaXmlTranslatorException("Encountered element 'jsp:param' without 'name' attribute");
							}
						}
					}

					// Static example: page "a.jsp" with x=1 and y=2 gives "a.jsp?x=1&y=2", and
					// page "a.jsp?z=0" gives "a.jsp?z=0&x=1&y=2". A '?' at index 0 counts as
					// absent.
					StringBuffer pageAttribute = new StringBuffer();
					
					// Check for request-time flag
					if (!requestTime) requestTime = isRequestTime(page);
					
					// Check for request time code
					if (requestTime)
					{
						// Bump the pages count
						m_pages++;

						// Write the jspPage variable
						java.append(prefix + "String _jspPage" + m_pages + ";\n");
						
						// Prepare the page attribute
						if (isRequestTime(page))
						{
							// Write the page attribute
							java.append(prefix + "_jspPage" + m_pages + " = " + getAttributeValueCode(page) + ";\n");
							
							// Start the address
							if (paramList != null && paramList.getLength() > 0)
							{
								// Search for question mark
								java.append(prefix + "if (_jspPage" + m_pages + ".indexOf('?') > 0)\n");
								// With a request-time page the '?' test is made in the generated
								// code, since the page value is known only then. m_pages keeps
								// each _jspPage variable name unique within _jspService.
								java.append(prefix + "{\n");
								java.append(prefix + "\t_jspPage" + m_pages + " += '&';\n");
								java.append(prefix + "}\n");
								java.append(prefix + "else\n");
								java.append(prefix + "{\n");
								java.append(prefix + "\t_jspPage" + m_pages + " += '?';\n");
								java.append(prefix + "}\n");
							}
						}
						else
						{
							// Write the page
							java.append(prefix + "_jspPage" + m_pages + " = \"" + page + "\"");
							
							// Start the address
							if (paramList != null && paramList.getLength() > 0)
							{
								// Search for question mark
								int posQuestionMark = page.indexOf('?');
								
								// Check the result
								if (posQuestionMark > 0)
								{
									// This page already contains a question mark
									java.append(" + '&'");
								}
								else
								{
									// This page does not contain a question mark
									java.append(" + '?'");
								}
							}
							
							// Terminate the page
							java.append(";\n");
						}

						// Check if we must process the parameters
						if (paramList != null && paramList.getLength() > 0)
						{
							// Check each parameter
							for (int i = 0; i < paramList.getLength(); i++)
							{
								// Get the parameter
								node = (Element)paramList.item(i);
								
								// Get the name attribute
								String name = node.getAttribute("name").trim();
								
								// Get the value attribute
								String value = node.getAttribute("value").trim();
								
								// Write the parameter
								java.append(prefix + "_jspPage" + m_pages + " += ");

								// Add ampersand if not the first parameter
								if (i > 0) java.append("'&' + ");

								// Check for request-time value
								if (isRequestTime(value))
								{
									// Write the parameter value
									java.append("\"" + name + "=\" + " + getAttributeValueCode(value) + ";\n");
								}
								else
								{
									// Write the parameter value
									java.append("\"" + name + "=" + value + "\";\n");
								}
							}
						}
						
						// Finish the page attribute
						pageAttribute.append("_jspPage" + m_pages);
					}
					else
					{
						// Prepare the page attribute
						pageAttribute.append("\"" + page);
						
						// Check if we must process the parameters
						if (paramList != null && paramList.getLength() > 0)
						{
							// Check each parameter
							for (int i = 0; i < paramList.getLength(); i++)
							{
								// Get the parameter
								node = (Element)paramList.item(i);
								
								// Get the name attribute
								String name = node.getAttribute("name").trim();
								
								// Get the value attribute
								String value = node.getAttribute("value").trim();
								
								// Check for first parameter
								if (i == 0)
								{
									// Search for question mark
									int posQuestionMark = page.indexOf('?');
									
									// Check the result
									if (posQuestionMark > 0)
									{
										// This page already contains a question mark
										pageAttribute.append('&');
									}
									else
									{
										// This page does not contain a question mark
										pageAttribute.append('?');
									}
								}
								else
								{
									// Not the first parameter
									pageAttribute.append('&');
								}

								// Write the parameter
								pageAttribute.append(name + "=" + value);
							}
						}
						
						// Finish the page attribute
						pageAttribute.append("\"");
					}
					
					// Generate the call to include
					java.append(prefix + "pageContext." + ((include) ? "include" : "forward") + "(" + pageAttribute.toString() + ");\n");
					
					// Complete the include/forward section if not include
					if (!include)
					{
						// Check for return
						java.append(prefix + "if (true)\n");
						// The return is wrapped in if (true) because Java rejects statements after
						// a bare return as unreachable, and more generated code may follow the
						// forward.
						java.append(prefix + "{\n");
						java.append(prefix + "\treturn;\n");
						java.append(prefix + "}\n");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("Encountered element 'jsp:include' without 'flush' attribute that is not true");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:include' without 'flush' attribute");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:" + ((include) ? "include" : "forward") + "' without 'page' attribute");
		}
	}

	protected void generateInfoCode(StringBuffer java) throws SaXmlTranslatorException
	{
		// Declare the getServletInfo section
		java.append("\t//\n");
		java.append("\t// getServletInfo\n");
		java.append("\t//\n\n");
		java.append("\tpublic String getServletInfo()\n");
		java.append("\t{\n");
		java.append("\t\treturn \"" + m_info + "\";\n");
		java.append("\t}\n");
	}
	
	protected void generateInitCode(StringBuffer java, Element node) throws SaXmlTranslatorException
	{
		// Declare the jspInit section
		java.append("\t//\n");
		java.append("\t// jspInit\n");
		java.append("\t//\n\n");
		java.append("\tpublic void jspInit()\n");
		java.append("\t{\n");
		java.append("\t\tsuper.jspInit();\n");

		// Complete the jspInit method
		java.append("\t}\n");
	}
	
	/**
	 * Writes code for the children of node at the current indent. Directives, declarations and
	 * jsp:root are skipped because earlier passes handled them. Only CDATA and element children
	 * produce output. Elements without the jsp: prefix are custom tags and need a declared prefix.
	 */
	protected void generateMainSectionCode(StringBuffer java, String prefix, Element node, String parentHandler)  throws SaXmlTranslatorException
	{
		// Get the node child nodes
		NodeList childNodes = node.getChildNodes();

		// Check for child nodes
		if (childNodes != null && childNodes.getLength() > 0)
		{
			// Process all child nodes
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				// Get the child node
				Node child = childNodes.item(i);

				// Check if it is a CDATA section
				if (child.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					// Get the section text
					CDATASection cdataSection = (CDATASection)child;

					// Generate the template data code
					generateTemplateDataCode(java, prefix, cdataSection.getData());
				}
				else if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// Get the element
					Element element = (Element)child;

					// Get the tag name
					String tagName = element.getTagName();
					
					// Check the name space
					if (tagName.startsWith("jsp:"))
					{
						if (tagName.equals("jsp:root"))
						{
							// Not part of the main section - continue
							continue;
						}
						else if (tagName.equals("jsp:directive.page")) 
						{
							// Processed separately - continue
							continue;
						}
						else if (tagName.equals("jsp:directive.include"))
						{
							// Processed separately - continue
							continue;
						}
						else if (tagName.equals("jsp:directive.taglib"))
						{
							// Processed separately - continue
							continue;
						}
						else if (tagName.equals("jsp:scriptlet"))
						{
							// Generate jsp:scriptlet
							generateScriptletCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:declaration"))
						{
							// Processed separately - continue
							continue;
						}
						else if (tagName.equals("jsp:expression"))
						{
							// Generate jsp:expression
							generateExpressionCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:include")) 
						{
							// Generate jsp:include
							generateIncludeCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:forward"))
						{
							// Generate jsp:forward
							generateForwardCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:useBean"))
						{
							// Generate jsp:useBean
							generateUseBeanCode(java, prefix, element, parentHandler);
						}
						else if (tagName.equals("jsp:setProperty"))
						{
							// Generate jsp:setProperty
							generateSetPropertyCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:getProperty"))
						{
							// Generate jsp:getProperty
							generateGetPropertyCode(java, prefix, element);
						}
						else if (tagName.equals("jsp:plugin"))
						{
							// Generate jsp:plugin
							generatePlugInCode(java, prefix, element);
						}
						else
						{
							// This is an invalid node
							throw new SaXmlTranslatorException("The element '" + tagName + "' is invalid");
						}
					}
					else
					{
						// Get the tag prefix and name from the tag name
						String tagPrefix = tagName.substring(0, tagName.indexOf(':'));
						
						// Check for tag library
						TagLibraryInfo tagLibraryInfo = (TagLibraryInfo)m_tagLibraries.get(tagPrefix);
						
						// Check the result
						if (tagLibraryInfo != null)
						{
							// Get the name part of the name
							tagName = tagName.substring(tagName.indexOf(':') + 1);
							
							// Generate the tag library tag
							generateTagLibraryTagCode(java, prefix, element, tagPrefix, tagName, tagLibraryInfo, parentHandler);
						}
						else
						{
							// This is an invalid tag prefix
							throw new SaXmlTranslatorException("The tag library with prefix '" + tagPrefix + "' for tag '" + tagName + "' has not been declared");
						}
					}
				}
			}
			
			// Release any remaining tag handlers created for this level
			Enumeration enumeration = m_tagHandlers.keys();
			
			// After all children of this level, release and null every handler created under this
			// parent, then drop the parent's action entry. Identical sibling tags before this
			// point share one handler. The '#' suffix means parent "_jspTag1" never matches keys
			// under "_jspTag10".
			while (enumeration.hasMoreElements())
			{
				// Get the key
				String key = (String)enumeration.nextElement();
				
				// Check for same parent
				if (key.startsWith(parentHandler + "#"))
				{
					// Get the names
					String tagHandler = (String)m_tagHandlers.get(key);
					
					// Generate the release code
					java.append(prefix + "if (" + tagHandler + " != null)\n");
					java.append(prefix + "{\n");
					java.append(prefix + "\t" + tagHandler + ".release();\n");
					java.append(prefix + "\t" + tagHandler + " = null;\n");
					java.append(prefix + "}\n");
					
					// Remove the key from the hash
					m_tagHandlers.remove(key);
				}
			}
			
			// Drop any parent actions for this parent
			m_tagActions.remove(parentHandler);
		}
	}

	/**
	 * Writes an APPLET element for type applet or bean. code and codebase are required, and like
	 * the optional attributes they may not be request-time; only param values may be. At most one
	 * jsp:params is allowed among the descendants, and it must contain a jsp:param.
	 */
	protected void generatePlugInCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Declare the plugin section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:plugin>\n");
		java.append(prefix + "//\n\n");

		// Get the type attribute
		String type = node.getAttribute("type").trim();
		
		// Check the result
		if (type.length() > 0)
		{
			// Check the type
			if (type.equals("applet") || type.equals("bean"))
			{
				// Get the code attribute
				String code = node.getAttribute("code").trim();
				
				// Check the result
				if (code.length() > 0)
				{
					// Check for request time attribute value
					if (!isRequestTime(code))
					{
						// Get the codebase attribute
						String codebase = node.getAttribute("codebase").trim();
						
						// Check the result
						if (codebase.length() > 0)
						{
							// Check for request time attribute value
							if (!isRequestTime(codebase))
							{
								// Get the align attribute
								String align = node.getAttribute("align").trim();
								
								// Check the result
								if (align.length() == 0) align = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(align))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'align' attribute");
									}
								}
								
								// Get the archive attribute
								String archive = node.getAttribute("archive").trim();
								
								// Check the result
								if (archive.length() == 0) archive = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(archive))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'archive' attribute");
									}
								}
								
								// Get the height attribute
								String height = node.getAttribute("height").trim();
								
								// Check the result
								if (height.length() == 0) height = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(height))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'height' attribute");
									}
								}
								
								// Get the hspace attribute
								String hspace = node.getAttribute("hspace").trim();
								
								// Check the result
								if (hspace.length() == 0) hspace = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(hspace))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'hspace' attribute");
									}
								}
								
								// Get the jreversion attribute
								String jreversion = node.getAttribute("jreversion").trim();
								
								// Check the result
								if (jreversion.length() == 0) jreversion = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(jreversion))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'jreversion' attribute");
									}
								}
								
								// Get the name attribute
								String name = node.getAttribute("name").trim();
								
								// Check the result
								if (name.length() == 0) name = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(name))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'name' attribute");
									}
								}
								
								// Get the vspace attribute
								String vspace = node.getAttribute("vspace").trim();
								
								// Check the result
								if (vspace.length() == 0) vspace = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(vspace))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'vspace' attribute");
									}
								}
								
								// Get the width attribute
								String width = node.getAttribute("width").trim();
								
								// Check the result
								if (width.length() == 0) width = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(width))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'width' attribute");
									}
								}
								
								// Get the nspluginurl attribute
								String nspluginurl = node.getAttribute("nspluginurl").trim();
								
								// Check the result
								if (nspluginurl.length() == 0) nspluginurl = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(nspluginurl))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'nspluginurl' attribute");
									}
								}
								
								// Get the iepluginurl attribute
								String iepluginurl = node.getAttribute("iepluginurl").trim();
								
								// Check the result
								if (iepluginurl.length() == 0) iepluginurl = null;
								else
								{
									// Check for request time attribute value
									if (isRequestTime(iepluginurl))
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'iepluginurl' attribute");
									}
								}
								
								// Write the plugin code
								java.append(prefix + "out.println(\"<APPLET code=\\\"" + code + "\\\" codebase=\\\"" + codebase + "\\\"");
								
								// Optional attributes are written in this fixed order and only
								// when given.
								if (align != null) java.append(" align=\\\"" + align + "\\\"");
								if (archive != null) java.append(" archive=\\\"" + archive + "\\\"");
								if (height != null) java.append(" height=\\\"" + height + "\\\"");
								if (hspace != null) java.append(" hspace=\\\"" + hspace + "\\\"");
								if (vspace != null) java.append(" vspace=\\\"" + vspace + "\\\"");
								if (width != null) java.append(" width=\\\"" + width + "\\\"");
								if (name != null) java.append(" name=\\\"" + name + "\\\"");
								
								java.append(">\");\n");
								
								// Get the jsp:params list
								NodeList paramList = node.getElementsByTagName("jsp:params");
								
								// Check the result
								if (paramList != null && paramList.getLength() > 0)
								{
									// Check the length
									if (paramList.getLength() == 1)
									{
										// Get the first node
										node = (Element)paramList.item(0);
										
										// Get the jsp:param list
										paramList = node.getElementsByTagName("jsp:param");
										
										// Check the result
										if (paramList != null && paramList.getLength() > 0)
										{
											// Write each parameter
											for (int i = 0; i < paramList.getLength(); i++)
											{
												// Get the node
												node = (Element)paramList.item(i);
												
												// Get the name attribute
												name = node.getAttribute("name").trim();
												
												// Check the result
												if (name.length() > 0)
												{
													// Check for request time attribute value
													if (!isRequestTime(name))
													{
														// Get the value attribute
														String value = node.getAttribute("value").trim();
														
														// Check the result
														if (value.length() > 0)
														{
															// Write the parameter code
															java.append(prefix + "out.println(\"   <PARAM name=\\\"" + name + "\\\" value=");
															
															// Check for request time attribute value
															if (isRequestTime(value))
															{
																// Write the request time attribute code
																java.append("\\\"\" + " + getAttributeValueCode(value) + " + \"\\\"");
															}
															else
															{
																// Write the attribute value code
																java.append("\\\"" + value + "\\\"");
															}
															
															// A request-time param value is concatenated into
															// the printed text at run time; a static one is
															// written directly.
															java.append(">\");\n");
														}
														else
														{
															// This is an error condition
															throw new SaXmlTranslatorException("Encountered element 'jsp:param ' without 'value' attribute");
														}
													}
													else
													{
														// This is an error condition
														throw new SaXmlTranslatorException("Encountered element 'jsp:param' with request-time 'name' attribute");
													}
												}
												else
												{
													// This is an error condition
													throw new SaXmlTranslatorException("Encountered element 'jsp:param ' without 'name' attribute");
												}
											}
										}
										else
										{
											// This is an error condition
											throw new SaXmlTranslatorException("Encountered element 'jsp:params' with no 'jsp:param' child nodes");
										}
									}
									else
									{
										// This is an error condition
										throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with multiple 'jsp:params' child nodes");
									}
								}
								
								// End of the plugin code
								java.append(prefix + "out.println(\"</APPLET>\");\n");
							}
							else
							{
								// This is an error condition
								throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'codebase' attribute");
							}
						}
						else
						{
							// This is an error condition
							throw new SaXmlTranslatorException("Encountered element 'jsp:plugin ' without 'codebase' attribute");
						}
					}
					else
					{
						// This is an error condition
						throw new SaXmlTranslatorException("Encountered element 'jsp:plugin' with request-time 'code' attribute");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("Encountered element 'jsp:plugin ' without 'code' attribute");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:plugin ' with invalid 'type' attribute value (not 'applet' or 'bean')");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:plugin ' without 'type' attribute");
		}
	}

	/**
	 * Scriptlet text is copied line by line at the current indent. Text outside CDATA is ignored
	 * and blank lines are dropped, as for declarations.
	 */
	protected void generateScriptletCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Declare the scriptlet section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:scriptlet>\n");
		java.append(prefix + "//\n\n");

		// Generate the text
		{
			// Get the node child nodes
			NodeList childNodes = node.getChildNodes();

			// Create a string to collect the code in
			StringBuffer text = new StringBuffer();

			// Check for child nodes
			if (childNodes != null && childNodes.getLength() > 0)
			{
				// Process all child nodes
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					// Get the child node
					Node child = childNodes.item(i);

					// Check if it is a CDATA section
					if (child.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						// Get the section text
						CDATASection cdataSection = (CDATASection)child;

						// Append the text to the text string
						text.append(cdataSection.getData());
					}
				}
			}

			// Check if we have some text
			if (text.length() > 0)
			{
				// Tokenize the lines
				StringTokenizer tokenizer = new StringTokenizer(text.toString(), "\n");

				// Process all the tokens
				while (tokenizer.hasMoreTokens())
				{
					// Get the token
					String token = tokenizer.nextToken();

					// Add the token to the string
					java.append(prefix + token + "\n");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:scriptlet' which produced no code");
			}
		}
	}
	
	/**
	 * Writes _jspService: the locals, the page context setup, the saved-exception check and main
	 * section inside try, and a finally that flushes and releases the page context.
	 */
	protected void generateServiceCode(StringBuffer java, Element node) throws SaXmlTranslatorException
	{
		// Declare the jspService section
		java.append("\t//\n");
		java.append("\t// _jspService\n");
		java.append("\t//\n\n");
		java.append("\tpublic void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException\n");
		java.append("\t{\n");
		
		// Write variable declarations
		java.append("\t\tJspFactory              factory;\n");
		java.append("\t\tPageContext             pageContext;\n");
		
		// m_session and m_isErrorPage are non-null only after generateClassCode has filled in
		// defaults; with them null this method throws NullPointerException. The session and
		// exception locals exist only when enabled, so page code naming them otherwise does not
		// compile.
		if (m_session.equals("true"))
		{
			java.append("\t\tHttpSession             session;\n");
		}
		
		java.append("\t\tObject                  page;\n");
		java.append("\t\tServletConfig           config;\n");
		java.append("\t\tServletContext          application;\n");
		java.append("\t\tJspWriter               out;\n");
		
		if (m_isErrorPage.equals("true"))
		{
			java.append("\t\tThrowable               exception;\n");
		}
		// app2 is the name the generated web-app instantiation code for jsp:useBean and custom
		// tags refers to.
		java.append("\t\tSaServletInvokerApp app2 = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();\n");
		
		// Declare the tag handlers as local variables
		generateTagLibraryTagDeclarations(java, node, "null");
		// Reset the handler and action counters and maps after the declaration pass. The main
		// section pass below walks the tree in the same order and hands out the same names again,
		// so _jspTag1 and _jspTagAction1 there refer to the locals declared here. A change to how
		// one pass walks or numbers tags must be made in the other as well, or the generated code
		// names undeclared or mismatched variables.
		if(m_tags > 0) {m_tags = 0;m_tagHandlers.clear();}
		if(m_actions > 0) {m_actions = 0;m_tagActions.clear();}
		java.append("\n\n");
		
		// Create the PageContext, the HttpSession, ... and assign the values
		java.append("\t\tfactory = JspFactory.getDefaultFactory();\n");
		// Arguments follow JspFactory.getPageContext: servlet, request, response, error page URL,
		// needs session, buffer size, autoflush. m_errorPage is a quoted string or the literal
		// null, and m_buffer is a number or a JspWriter constant name. These fields must already
		// hold the defaults set in generateClassCode.
		java.append("\t\tpageContext = factory.getPageContext(this, request, response, " + m_errorPage + ", " + m_session + ", " + m_buffer + ", " + m_autoFlush + ");\n");
		
		// Double the backslashes in the page path
		char[] x = getPagePath().getAbsolutePath().toCharArray();
		StringBuffer sb = new StringBuffer();
		// Double every backslash so the absolute page path survives as a Java string literal;
		// C:\web\a.jsp is written as C:\\web\\a.jsp.
		for(int i=0; i<x.length;++i)
		{
			sb.append(x[i]);
			if(x[i] == '\\')
				sb.append('\\');
		}
		
		// Pass the page path to the pageContext object
		java.append("\t\t((SaPageContext)pageContext).setPageString(\"" + sb.toString() + "\");\n");

		if (m_session.equals("true"))
		{
			java.append("\t\tsession = pageContext.getSession();\n");
		}
		java.append("\t\tpage = pageContext.getPage();\n");
		java.append("\t\tconfig = pageContext.getServletConfig();\n");
		java.append("\t\tapplication = pageContext.getServletContext();\n");
		java.append("\t\tout = pageContext.getOut();\n"); 
		
		if (m_isErrorPage.equals("true"))
		{
			java.append("\t\texception = (Throwable)pageContext.getAttribute(PageContext.EXCEPTION, PageContext.REQUEST_SCOPE);\n");
		}
		
		// Write the try keyword and the left brace
		java.append("\t\ttry\n");
		// Everything from setContentType through the main section runs inside this try, so errors
		// there reach the page's error handling.
		java.append("\t\t{\n");
		
		// Set the content type
		java.append("\t\t\tresponse.setContentType(\"" + m_contentType + "\");\n");
		
		// Insert Sapphire security code
		java.append("\n\t\t\t//\n");
		java.append("\t\t\t// Sapphire UBS specific security code\n");
		java.append("\t\t\t//\n\n");
		// If request scope holds an exception under "SaSavedException" and the request has an app,
		// the page removes that temporary object and rethrows the exception, which lands in the
		// catch below and goes to handlePageException. Without an app the saved exception is left
		// alone.
		java.append("\t\t\t{\n");
		java.append("\t\t\t\tException e = (Exception)pageContext.getAttribute(\"SaSavedException\", PageContext.REQUEST_SCOPE);\n");
		java.append("\t\t\t\tif (e != null)\n");
		java.append("\t\t\t\t{\n");
		java.append("\t\t\t\t\tTorreNo.servlet.SaServletRequest sapphireRequest = (TorreNo.servlet.SaServletRequest)request;\n");
		java.append("\t\t\t\t\tTorreNo.SaApp app = sapphireRequest.getApp();\n");
		java.append("\t\t\t\t\tif (app != null)\n");
		java.append("\t\t\t\t\t{\n");
		java.append("\t\t\t\t\t\tapp.removeTempObject(\"SaSavedException\");\n");
		java.append("\t\t\t\t\t\tthrow e;\n");
		java.append("\t\t\t\t\t}\n");
		java.append("\t\t\t\t}\n");
		java.append("\t\t\t}\n");

		// Generate the main section
		java.append("\n\t\t\t//\n");
		java.append("\t\t\t// JSP main section code\n");
		java.append("\t\t\t//\n\n");
		generateMainSectionCode(java, "\t\t\t", node, "null");
		
		// End the try block
		java.append("\t\t}\n");
		
		// Add the catch blocks
		java.append("\t\tcatch (Exception e)\n");
		java.append("\t\t{\n");
		java.append("\t\t\tpageContext.handlePageException(e);\n");
		java.append("\t\t}\n");
		// A Throwable that is not an Exception is passed on as a new Exception that carries only
		// its message.
		java.append("\t\tcatch (Throwable t)\n");
		java.append("\t\t{\n");
		java.append("\t\t\tpageContext.handlePageException(new Exception(t.getMessage()));\n");
		java.append("\t\t}\n");
		
		// Add the finally block
		java.append("\t\tfinally\n");
		java.append("\t\t{\n");
		// A failing flush is ignored so that releasePageContext always runs.
		java.append("\t\t\ttry\n");
		java.append("\t\t\t{\n");
		java.append("\t\t\t\tout.flush();\n");
		java.append("\t\t\t}\n");
		java.append("\t\t\tcatch (Exception e)\n");
		java.append("\t\t\t{\n");
		java.append("\t\t\t}\n");
		java.append("\t\t\tfactory.releasePageContext(pageContext);\n");
		java.append("\t\t}\n");
		
		// End the method
		java.append("\t}\n");
	}

	/**
	 * jsp:setProperty. property "*" is checked first and passes the whole request to
	 * setProperties. Otherwise a value, literal or request-time, is set. Without a value, the
	 * request parameter named by param, or by property when param is absent, is used. Giving both
	 * param and value is an error.
	 */
	protected void generateSetPropertyCode(StringBuffer java, String prefix, Element node) throws SaXmlTranslatorException
	{
		// Declare the setProperty section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:setProperty>\n");
		java.append(prefix + "//\n\n");

		// Get the name attribute
		String name = node.getAttribute("name").trim();
		
		// Check the result
		if (name.length() > 0)
		{
			// Check for request time attribute value
			if (!isRequestTime(name))
			{
				// Get the property attribute
				String property = node.getAttribute("property").trim();
				
				// Check the result
				if (property.length() > 0)
				{
					// Check for request time attribute value
					if (!isRequestTime(property))
					{
						// Get the param attribute
						String param = node.getAttribute("param").trim();
						
						// Check the result
						if (param.length() == 0) param = null;
						
						// Get the value attribute
						String value = node.getAttribute("value").trim();
						
						// Check the result
						if (value.length() == 0) value = null;
						
						// Check that not both param and value are present
						if (param == null || value == null)
						{
							// Check for '*' property
							if (property.equals("*"))
							{
								// Generate the class code
								java.append(prefix + "SaJspBeanManager.setProperties(" + name + ", request);\n");
							}
							else if (value != null)
							{
								// Generate the class code
								java.append(prefix + "SaJspBeanManager.setProperty(" + name + ", \"" + property + "\", " + getAttributeValueCode(value) + ");\n");
							}
							else
							{
								// Generate the class code
								java.append(prefix + "SaJspBeanManager.setProperty(" + name + ", \"" + property + "\", request.getParameterValues(\"");
								
								if (param != null) java.append(param);
								else java.append(property);
								
								java.append("\"));\n");
							}
						}
						else
						{
							// This is an error condition
							throw new SaXmlTranslatorException("Encountered element 'jsp:setProperty ' with invalid 'param'/'value' configuration");
						}
					}
					else
					{
						// This is an error condition
						throw new SaXmlTranslatorException("Encountered element 'jsp:setProperty' with request-time 'property' attribute");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("Encountered element 'jsp:setProperty ' without 'property' attribute");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:setProperty' with request-time 'name' attribute");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:setProperty ' without 'name' attribute");
		}
	}

	/**
	 * Writes template text line by line. Each piece before a '\n' becomes out.println and the
	 * remainder out.print. "a\nb" gives println("a") and print("b"), and "a\n" gives only
	 * println("a"). Empty text still gives one print("") because the loop is a do-while.
	 */
	protected void generateTemplateDataCode(StringBuffer java, String prefix, String data)
	{
		// Declare the template text section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <![CDATA[ ... ]]>\n");
		java.append(prefix + "//\n\n");

		// Process all lines
		int startPos = 0;
		int endPos = -1;

		do
		{
			// Get the line
			endPos = data.indexOf('\n', startPos);

			if (endPos >= 0)
			{
				// Print the line with a println command
				java.append(prefix + "out.println(\"" + escapeTemplateData(data.substring(startPos, endPos)) + "\");\n");
			}
			else
			{
				// Get the last line
				endPos = data.length();
				
				// Print the line with a print command
				java.append(prefix + "out.print(\"" + escapeTemplateData(data.substring(startPos, endPos)) + "\");\n");
			}

			// Move to the next position
			startPos = endPos + 1;
		}
		while (startPos < data.length());

		// Close the template text section
		java.append("\n");
	}
	
	protected String escapeTemplateData(String data)
	{
		StringBuffer code = new StringBuffer();
		
		for (int i = 0; i < data.length(); i++)
		{
			// Get the next character
			char ch = data.charAt(i);
			
			switch (ch)
			{
			case '\\':
				code.append("\\\\");
				break;
			case '\"':
				code.append("\\\"");
				break;
			default:
				{
					int n = (int)ch;
					
					code.append("\\u");
					code.append(m_hexValues[(n >> 12) & 0x0f]);
					code.append(m_hexValues[(n >> 8)  & 0x0f]);
					code.append(m_hexValues[(n >> 4)  & 0x0f]);
					code.append(m_hexValues[(n)       & 0x0f]);
				}
				break;
			}
		}
		
		return code.toString();
	}
	
	/**
	 * jsp:useBean accepts class alone, class with type, type with beanName, or type alone. The
	 * bean is looked up in the mapped scope. If it is absent, type alone throws
	 * InstantiationException at run time; otherwise the bean is created and stored. Children are
	 * generated inside the creation block, so they run only when the bean was created.
	 */
	protected void generateUseBeanCode(StringBuffer java, String prefix, Element node, String parentHandler) throws SaXmlTranslatorException
	{
		// Declare the useBean section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <jsp:useBean>\n");
		java.append(prefix + "//\n\n");

		// Get the id attribute
		String id = node.getAttribute("id").trim();

		// Check the result
		if (id.length() > 0)
		{
			// Check for request time attribute value
			if (!isRequestTime(id))
			{
				// Get the scope attribute
				String scope = node.getAttribute("scope").trim();
				
				// Check the result
				if (scope.length() == 0) scope = "page";
				
				// Check the scope
				if (!isRequestTime(scope))
				{
					// Check for valid scope attribute value
					if (scope.equals("page") || scope.equals("request") || scope.equals("session") || scope.equals("application"))
					{
						// Initialize scope mapped string
						scope = (String)m_scopes.get(scope);
						
						// Get the class attribute
						String clazz = node.getAttribute("class").trim();
						
						// Check the result
						if (clazz.length() == 0) clazz = null;
						else
						{
							// Check for request time attribute value
							if (isRequestTime(clazz))
							{
								// This is an error condition
								throw new SaXmlTranslatorException("Encountered element 'jsp:useBean' with request-time 'class' attribute");
							}
						}
						
						// Get the type attribute
						String type = node.getAttribute("type").trim();
						
						// Check the result
						if (type.length() == 0) type = null;
						else
						{
							// Check for request time attribute value
							if (isRequestTime(type))
							{
								// This is an error condition
								throw new SaXmlTranslatorException("Encountered element 'jsp:useBean' with request-time 'type' attribute");
							}
						}
						
						// Get the beanName attribute
						String beanName = node.getAttribute("beanName").trim();
						
						// Check the result
						if (beanName.length() == 0) beanName = null;
						
						// Validate class/type/beanName relationship
						if ((clazz != null && type == null && beanName == null) ||
							(clazz != null && type != null && beanName == null) ||
							(clazz == null && type != null && beanName != null) ||
							(clazz == null && type != null && beanName == null))
						{
							// Generate the declaration
							java.append(prefix);
							
							// The local is declared with type when given, else with class, and the
							// looked-up value is cast to the same.
							if (type != null) java.append(type);
							else              java.append(clazz);
							
							java.append(" " + id + ";\n");
							
							// Generate the fetch code
							java.append(prefix + id + " = (");
							
							if (type != null) java.append(type);
							else              java.append(clazz);
							
							java.append(")pageContext.getAttribute(\"" + id + "\", " + scope + ");\n");
								
							// Generate the notNull code
							java.append(prefix + "if (" + id + " == null)\n");
							java.append(prefix + "{\n");

							// Check for null
							if (clazz == null && beanName == null)
							{
								// Throw the exception
								java.append(prefix + "\tthrow new InstantiationException(\"The bean named '" + id + "' not found with the requested scope\");\n");
							}
							else
							{
								// Check for class
								if (clazz != null)
								{
									// Write the instantiation code
									java.append(prefix + "\t" + id + " = ");

									if (type != null) java.append("(" + type + ")");
									
									java.append("new " + clazz + "();\n");
								}
								else
								{
									SaServletInvokerApp app = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
									
									// Beans.instantiate gets the web application class loader when
									// running as a web app, otherwise null, which makes it use the
									// system class loader. beanName goes through
									// getAttributeValueCode, so it may be a request-time
									// expression.
									if (WebAppUtils.isWebApp())
										java.append(prefix + "\t" + id + " = (" + type + ")Beans.instantiate(app2.getWebAppClassLoaderFactory().getWebAppClassLoader(app2.getWebAppName()), " + getAttributeValueCode(beanName) + ");\n");
									else
										java.append(prefix + "\t" + id + " = (" + type + ")Beans.instantiate(null, " + getAttributeValueCode(beanName) + ");\n");
								}
									
								// Store the new bean before its body runs, so body code finds it
								// through pageContext. Children keep the current parentHandler, as
								// the declaration pass does for useBean children.
								java.append(prefix + "\tpageContext.setAttribute(\"" + id + "\", " + id + ", " + scope + ");\n");
								
								// Generate the main section
								generateMainSectionCode(java, prefix + "\t", node, parentHandler);
							}
							
							// Close the null block
							java.append(prefix + "}\n");
						}
						else
						{
							// This is an error condition
							throw new SaXmlTranslatorException("Encountered element 'jsp:useBean ' with invalid 'class'/'type'/'beanName' configuration");
						}
					}
					else
					{
						// This is an error condition
						throw new SaXmlTranslatorException("Encountered element 'jsp:useBean ' with invalid 'scope' attribute (" + scope + ")");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("Encountered element 'jsp:useBean' with request-time 'scope' attribute");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:useBean' with request-time 'id' attribute");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:useBean ' without 'id' attribute");
		}
	}

	/**
	 * Turns an attribute value into Java source. "%= user.getName() %" gives " user.getName() ";
	 * any other value is wrapped in quotes, so abc gives "abc"; null gives an empty literal. The
	 * test must match isRequestTime.
	 */
	protected String getAttributeValueCode(String text)
	{
		// Get the attribute value
		String code;
		
		// Check if we have a request time attribute
		if (text != null)
		{
			// If this is a request time attribute get the expression, if not then create a string version of the text
			if (text.startsWith("%=") && text.endsWith("%"))
			{
				// We have a request time attribute
				code = text.substring(2, text.length() - 1);
			}
			else
			{
				// We create a string
				code = "\"" + text + "\"";
			}
		}
		else
		{
			code = "\"\"";
		}
		
		return code;
	}

	public String getClassName()
	{
		return m_className;
	}
	
	public File getContextPath()
	{
		return m_contextPath;
	}
	
	public String getEncoding()
	{
		return m_encoding;
	}
	
	public String getPackageName()
	{
		return m_packageName;
	}
	
	public File getPagePath()
	{
		return m_pagePath;
	}
	
	/**
	 * Request-time values have the form "%=...%"; getAttributeValueCode uses the same test and
	 * both must agree.
	 */
	protected boolean isRequestTime(String attributeText)
	{
		// Asume FALSE
		boolean result = false;
		
		// Check if text is present
		if (attributeText != null)
		{
			// Check for request time
			if (attributeText.startsWith("%=") && attributeText.endsWith("%"))
			{
				// We have a request time attribute
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces each jsp:directive.include with the children of the included file's jsp:root,
	 * before the other passes. Included page directives, declarations, taglibs and tags then take
	 * part as if written in place.
	 */
	protected void processIncludeDirectives(Element node) throws SaXmlTranslatorException
	{
		// Check if we have a jsp:directive.include node
		if (node.getTagName().equals("jsp:directive.include"))
		{
			// Get the file attribute
			String file = node.getAttribute("file").trim();
			
			// Check the result
			if (file.length() > 0)
			{
				// A leading '/' makes the servlet context the translator's base, otherwise the
				// page path is; the included file is read with this page's encoding.
				SaJspTranslator translator;
				
				// Check the first character of the file for '/' and set the base path accordingly
				if (file.startsWith("/"))
				{
					// Base path is servlet context
					translator = new SaJspTranslator(getContextPath());
				}
				else
				{
					// Base path is page
					translator = new SaJspTranslator(getPagePath());
				}
				
				// Set the translators encoding
				translator.setEncoding(m_encoding);
				// Nested includes starting with '/' resolve against the servlet context
				translator.m_rootContextPath = getContextPath();
				
				// Translate the include file
				String xml;
				
				try
				{
					// Translate the file
					xml = translator.translateJspToXml(new File(file));
				}
				catch(FileNotFoundException e)
				{
					// This is an error condition
					throw new SaXmlTranslatorException("The include file '" + file + "' was not found: " + e.getMessage());
				}
				catch(IOException e)
				{
					// This is an error condition
					throw new SaXmlTranslatorException("I/O exception during include of '" + file + "': " + e.getMessage());
				}
				catch(SaJspTranslatorException e)
				{
					// This is an error condition
					throw new SaXmlTranslatorException("JSP translator exception during include of '" + file + "': " + e.getMessage());
				}
				
				// Create the parser
				XMLIParser parser = XMLParserFactory.makeIParser();
				
				// Check for parser
				if (parser != null)
				{
					// Create the parser listener
					SaXmlParserListener listener = new SaXmlParserListener();
					
					// Add the parser listener
					parser.addParserListener(listener);
					
					// Get the included DOM
					Document document = parser.parse("document.include", xml);
					
					// Remove the parser listener
					parser.removeParserListener(listener);
					
					// Check for good parse
					if (document == null || parser.getParserErrors() != 0)
					{
						// This is an error condition
						throw new SaXmlTranslatorException("The XML document is not valid\nErrors:\n" + listener.getParserErrors());
					}
					
					// Get the root node
					Element rootNode = document.getDocumentElement();
					
					// Check if this is in fact the root node
					if (rootNode != null && rootNode.getTagName().equals("jsp:root"))
					{	
						// Get the root child nodes
						NodeList childNodes = rootNode.getChildNodes();
						
						// Check for child nodes
						if (childNodes != null && childNodes.getLength() > 0)
						{
							// Process all child nodes
							for (int i = 0; i < childNodes.getLength(); i++)
							{
								// Get the child node
								Node child = childNodes.item(i);

								// Add the child before the include directive
								node.getParentNode().insertBefore(node.getOwnerDocument().importNode(child, true), node);
							}
						}
						
						// Remove the include directive from the XML document
						node.getParentNode().removeChild(node);
					}
					else
					{
						// This is an error condition
						throw new SaXmlTranslatorException("DOM type is not the required 'jsp:root'");
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("No suitable XML parser could be created");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:directive.include' without 'file' attribute");
			}
		}
		
		// Get the node child nodes
		NodeList childNodes = node.getChildNodes();

		// Check for child nodes
		if (childNodes != null && childNodes.getLength() > 0)
		{
			// Process all child nodes
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				// Get the child node
				Node child = childNodes.item(i);

				// Check if it is an element
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// Recurse with this node
					processIncludeDirectives((Element)child);
				}
			}
		}
	}
	
	/**
	 * Reads every jsp:directive.page in the tree. Each attribute except import may be given once
	 * across all of them, included files too. import is comma separated and merged. Unknown
	 * attributes are errors. Values are only checked here; defaults are applied later in
	 * generateClassCode.
	 */
	protected void processPageDirectives(Element node) throws SaXmlTranslatorException
	{
		// If the node is jsp:directive.page then extract this information
		String elementName = node.getTagName();

		if (elementName.equals("jsp:directive.page"))
		{
			// Get the attributes from the node
			NamedNodeMap attribs = node.getAttributes();

			if (attribs != null && attribs.getLength() > 0)
			{
				// Process each attribute
				for (int i = 0; i < attribs.getLength(); i++)
				{
					// Get the attribute
					Attr attrib = (Attr)attribs.item(i);

					String attribName = attrib.getName();
					String attribval = attrib.getValue();

					if (attribName.equals("language"))
					{
						// Only "java"
						if (!attribval.equals("java"))
						{
							throw new SaXmlTranslatorException("The 'language' value '" + attribval + "' is not supported by this JSP engine");
						}
						if (m_language != null)
						{
							// This error condition
							throw new SaXmlTranslatorException("The 'language' attribute has already been specified");
						}
						m_language = attribval;
					}
					else if (attribName.equals("extends"))
					{
						// Super class name
						if (m_extends != null)
						{
							// This error condition
							throw new SaXmlTranslatorException("The 'extends' attribute has already been specified");
						}
						m_extends = attribval;
					}
					else if (attribName.equals("import"))
					{
						// Comma separated list
						StringTokenizer tokenizer = new StringTokenizer(attribval, ",");

						// "java.util.*, java.sql.*" adds two entries; a name already present, a
						// default included, is not added again.
						while(tokenizer.hasMoreTokens())
						{
							String packageName = tokenizer.nextToken().trim();
							if(!m_imports.contains(packageName))
							{
								m_imports.addElement(packageName);
							}
						}
					}
					else if (attribName.equals("session"))
					{
						// true false
						if (!attribval.equals("true") && !attribval.equals("false"))
						{
							throw new SaXmlTranslatorException("The 'session' value '" + attribval + "' is not valid");
						}
						if (m_session != null)
						{
							// This error condition
							throw new SaXmlTranslatorException("The 'session' attribute has already been specified");
						}
						m_session = attribval;
					}
					else if (attribName.equals("buffer"))
					{
						// n kb or none
						if (!attribval.equals("none") && !attribval.endsWith("kb"))
						{
							// Accepts "none" or any value ending in "kb"; the number itself is
							// parsed in generateClassCode.
							throw new SaXmlTranslatorException("The 'buffer' value '" + attribval + "' is not valid");
						}
						if (m_buffer != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'buffer' attribute has already been specified");
						}
						m_buffer = attribval;
					}
					else if (attribName.equals("autoFlush"))
					{
						// true false
						if (!attribval.equals("true") && !attribval.equals("false"))
						{
							throw new SaXmlTranslatorException("The 'autoFlush' value '" + attribval + "' is not valid");
						}
						if (m_autoFlush != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'autoFlush' attribute has already been specified");
						}
						m_autoFlush = attribval;
					}
					else if (attribName.equals("isThreadSafe"))
					{
						// true false
						if (!attribval.equals("true") && !attribval.equals("false"))
						{
							throw new SaXmlTranslatorException("The 'isThreadSafe' value '" + attribval + "' is not valid");
						}
						if (m_isThreadSafe != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'isThreadSafe' attribute has already been specified");
						}
						m_isThreadSafe = attribval;
					}
					else if (attribName.equals("info"))
					{
						// "string"
						if (m_info != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'info' attribute has already been specified");
						}
						m_info = attribval;
					}
					else if (attribName.equals("errorPage"))
					{
						// "relativeURLspec"
						if (m_errorPage != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'errorPage' attribute has already been specified");
						}
						// Stored with quotes so it is emitted as a string argument; the default is
						// the bare literal null.
						m_errorPage = "\"" + attribval + "\"";
					}
					else if (attribName.equals("isErrorPage"))
					{
						// true false
						if (!attribval.equals("true") && !attribval.equals("false"))
						{
							throw new SaXmlTranslatorException("The 'isErrorPage' value '" + attribval + "' is not valid");
						}
						if (m_isErrorPage != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'isErrorPage' attribute has already been specified");
						}
						m_isErrorPage = attribval;
					}
					else if (attribName.equals("contentType"))
					{
						// Content type
						if (m_contentType != null)
						{
							// This is an error condition
							throw new SaXmlTranslatorException("The 'contentType' attribute has already been specified");
						}
						m_contentType = attribval;
					}
					else
					{
						throw new SaXmlTranslatorException("The attribute '" + attribName + "' is not valud for a 'jsp:directive.page' node");
					}
				}
			}
		}

		// Get the node child nodes
		NodeList childNodes = node.getChildNodes();

		// Check for child nodes
		if (childNodes != null && childNodes.getLength() > 0)
		{
			// Process all child nodes
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				// Get the child node
				Node child = childNodes.item(i);

				// Check if it is an element
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// Recurse with this node
					processPageDirectives((Element)child);
				}
			}
		}
	}
	
	/**
	 * Registers a tag library under its prefix, which must be unique. It is called only from the
	 * declaration pass and passes the page path along with the uri.
	 */
	protected void processTagLibraryDirective(Element node) throws SaXmlTranslatorException
	{
		// Get the uri attribute
		String uri = node.getAttribute("uri").trim();
		
		// Check the result
		if (uri.length() > 0)
		{
			// Get the prefix attribute
			String prefix = node.getAttribute("prefix").trim();
			
			// Check the result
			if (prefix.length() > 0)
			{
				// Check for multiple use
				if (!m_tagLibraries.containsKey(prefix))
				{
					// Declare the tag library
					try
					{
						// Create the tag library info
						TagLibraryInfo tagLibraryInfo = SaTagLibraryUtils.getTagLibraryInfo(prefix, uri, m_pagePath);
						
						// Add the tag library info to the internal hash
						m_tagLibraries.put(prefix, tagLibraryInfo);
					}
					catch(SaTagLibraryException e)
					{
						// This is an error condition
						throw new SaXmlTranslatorException("The tag library at '" + uri + "' could not be opened: " + e.getMessage());
					}
				}
				else
				{
					// This is an error condition
					throw new SaXmlTranslatorException("A tag library with prefix '" + prefix + "' has already been declared");
				}
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("Encountered element 'jsp:directive.taglib' without 'prefix' attribute");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("Encountered element 'jsp:directive.taglib' without 'uri' attribute");
		}
	}
	
	public void setClassName(String className)
	{
		m_className = className;
	}
	
	public void setContextPath(File contextPath)
	{
		m_contextPath = contextPath;
	}
	
	public void setEncoding(String encoding)
	{
		m_encoding = encoding;
	}
	
	public void setPackageName(String packageName)
	{
		m_packageName = packageName;
	}
	
	public void setPagePath(File pagePath)
	{
		m_pagePath = pagePath;
	}
	
	/**
	 * The stream opened here is closed by the overload below once fully read.
	 */
	public String translateXmlToJava(String packageName, String className, File xmlFile) throws SaXmlTranslatorException, FileNotFoundException, IOException
	{
		// Return the translated Java
		return translateXmlToJava(packageName, className, new FileInputStream(xmlFile));
	}

	/**
	 * readLine drops the terminator, whether "\n", "\r" or "\r\n", and a '\n' is put back. The
	 * parsed text therefore uses '\n' only and always ends with one, which template data splitting
	 * depends on.
	 */
	public String translateXmlToJava(String packageName, String className, InputStream xmlStream) throws SaXmlTranslatorException, IOException
	{
		// Create a string buffer
		StringBuffer xml = new StringBuffer(8192);

		// Create a buffered reader for the input stream
		BufferedReader reader = new BufferedReader(new InputStreamReader(xmlStream, m_encoding));

		// Read all lines from the stream
		String line;

		do
		{
			// Read a line from the stream
			line = reader.readLine();

			// Check the result
			if (line != null)
			{
				// Add the line to the string buffer
				xml.append(line);
				xml.append('\n');
			}
		}
		while (line != null);

		// Close the reader
		reader.close();
		
		// Return the translated Java
		return translateXmlToJava(packageName, className, xml.toString());
	}

	/**
	 * Parser errors and warnings gathered by the listener go into the exception text.
	 */
	public String translateXmlToJava(String packageName, String className, String xml) throws SaXmlTranslatorException
	{
		// Create the parser
		XMLIParser parser = XMLParserFactory.makeIParser();
		
		// Check for a parser
		if (parser != null)
		{
			// Create the parser listener
			SaXmlParserListener listener = new SaXmlParserListener();
			
			// Add the parser listener
			parser.addParserListener(listener);
			
			// Parser the XML into a DOM
			Document xmlDocument = parser.parse("document", xml);
			
			// Remove the parser listener
			parser.removeParserListener(listener);
		
			// Check the result
			if (xmlDocument != null && parser.getParserErrors() == 0)
			{
				// Return the translated Java
				return translateXmlToJava(packageName, className, xmlDocument);
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("The XML document is not valid\nErrors:\n" + listener.getParserErrors() + "\nWarnings:\n" + listener.getParserWarnings());
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("No suitable XML parser could be created");
		}
	}

	/**
	 * The document is changed in place, since include directives are replaced by the included
	 * nodes; the root must be jsp:root.
	 */
	public String translateXmlToJava(String packageName, String className, Document xmlDocument) throws SaXmlTranslatorException
	{
		// Set the internal data
		setPackageName(packageName);
		setClassName(className);
		
		// Declare the Java string buffer
		StringBuffer java = new StringBuffer();
		
		// Continue
		if (xmlDocument != null)
		{
			// Get the root node
			Element rootNode = xmlDocument.getDocumentElement();
			
			// Check if this is in fact the root node
			if (rootNode != null && rootNode.getTagName().equals("jsp:root"))
			{				
				// Generate the JSP class code
				generateClassCode(java, rootNode);
			}
			else
			{
				// This is an error condition
				throw new SaXmlTranslatorException("DOM type is not the required 'jsp:root'");
			}
		}
		else
		{
			// This is an error condition
			throw new SaXmlTranslatorException("No DOM provided");
		}
		
		return java.toString();
	}


	//#########################################################################
	//# Variables
	//#########################################################################
	
	// Tag handler vars
    protected Hashtable m_tagHandlers;
    protected int m_tags;
    
    // Tag actions vars
    protected Hashtable m_tagActions;
    protected int m_actions;
	

	//#########################################################################
	//# Implementation
	//#########################################################################
	
	protected String buildTagAttrNameId(TagAttributeInfo [] attrs, TagData data) {
		// Builds the attribute part of the handler key from the declared attributes that are
		// present, in declaration order. With declared [name, value, scope] and name and scope
		// given, the result is "#name#scope"; with none present it is "".
		String nameId = "";
		Object attr = "";
		String attrName = "";
		if(attrs != null) {
	 		for(int i = 0; i < attrs.length; i++) {
	 			attrName = attrs[i].getName();
	 			attr = data.getAttribute(attrName);
	 			if(attr != null)
	 				nameId += "#" + attrName;	
		 	}
		 	return nameId;
		}else
			return nameId;

	}
	
	/**
	 * Declares the scripting variables of one scope at the current position. Variables whose
	 * getDeclare() is false are only synchronized, never declared. The name "id" means the value
	 * of the tag's id attribute; without that attribute no declaration is written.
	 */
	protected void generateTagHandlerVariableDeclarationCode(StringBuffer java, String prefix, VariableInfo[] vinfos, TagData attrs, int scope) throws SaXmlTranslatorException
	{
		if(vinfos == null)
			return;
		for(int i = 0; i < vinfos.length; i++) {
			VariableInfo vinfo = vinfos[i]; 
			if(vinfo.getDeclare() && vinfo.getScope() == scope) {
				String varname = vinfo.getVarName();
				if(varname.equals("id"))
					varname = attrs.getAttributeString("id");
				if(varname != null)
					java.append(prefix + vinfo.getClassName() + " " + varname + ";\n");
			}
		}
	}

	/**
	 * Decides per variable, from its scope and the lifecycle point, whether to copy the value into
	 * the page's local. NESTED is copied after doInitBody and doAfterBody for body tags and after
	 * doStartTag for plain tags. AT_BEGIN is copied at those same points and also after doEndTag.
	 * AT_END is copied only after doEndTag. Any other scope throws.
	 */
	protected void generateTagHandlerVariableSynchronizationCode(StringBuffer java, String prefix, String sid, VariableInfo[] vinfos, TagData attrs, boolean isBodyTag, int state) throws SaXmlTranslatorException
	{
		if(vinfos == null)
			return;
		
		for(int i = 0; i < vinfos.length; i++) {
			VariableInfo vinfo = vinfos[i]; 
			boolean sync = false;
			
			switch(vinfo.getScope()) {
				case VariableInfo.NESTED:
					if(isBodyTag) {
						if(state == SaXmlTranslator.AFTER_DO_INIT_BODY ||
						   state == SaXmlTranslator.AFTER_DO_AFTER_BODY)
						   sync = true;
					} else {
						if(state == SaXmlTranslator.AFTER_DO_START_TAG)
							sync = true;
					}
					break;
				case VariableInfo.AT_BEGIN:
					if(isBodyTag) {
						if(state == SaXmlTranslator.AFTER_DO_INIT_BODY ||
						   state == SaXmlTranslator.AFTER_DO_AFTER_BODY ||
						   state == SaXmlTranslator.AFTER_DO_END_TAG)
						   sync = true;
					} else {
						if(state == SaXmlTranslator.AFTER_DO_START_TAG ||
						   state == SaXmlTranslator.AFTER_DO_END_TAG)
						   sync = true;
					}
					break;
				case VariableInfo.AT_END:
					if(state == SaXmlTranslator.AFTER_DO_END_TAG)
						sync = true;
					break;
				default:
					throw new SaXmlTranslatorException("Invalid VariableInfo scope encountered");
			}
			
			if(sync) {
				// First we determine the name of the variable to sync
				String varname = vinfo.getVarName();
				String clsname = vinfo.getClassName();
				// A variable named "id" stands for the tag's id attribute and receives the handler
				// itself; without an id attribute nothing is assigned. Other variables are read
				// from page scope by name.
				if(varname.equals("id")) {
					varname = attrs.getAttributeString("id");
					if(varname != null)
						java.append(prefix + varname + " = ("+clsname+")" + sid + ";\n"); 
				}
				else
					java.append(prefix + varname + " = ("+clsname+")pageContext.getAttribute(\"" + varname + "\");\n");
			}
		}
	}

	/**
	 * Emits the whole lifecycle of one custom tag. That means loading and checking the class,
	 * validating attributes, getting or creating the handler and setting its attributes. Then come
	 * doStartTag with its switch, the body, doEndTag and the SKIP_PAGE return. Handler and action
	 * names must match those declared by generateTagLibraryTagDeclarations for the same position
	 * in the tree.
	 */
	protected void generateTagLibraryTagCode(StringBuffer java, String prefix, Element node, String tagPrefix, String tagName, TagLibraryInfo tagLibraryInfo, String parentHandler) throws SaXmlTranslatorException
	{
		// Declare the tag section
		java.append("\n" + prefix + "//\n");
		java.append(prefix + "// <" + tagPrefix + ":" + tagName + ">\n");
		java.append(prefix + "//\n\n");
		
		// Find information about the tag
		TagInfo tagInfo = tagLibraryInfo.getTag(tagName);
		if(tagInfo != null)
		 {
	 	 	// First get the attributes for this tag, we need it for building 
	 	 	// the unique ID for this tag
	 	 	TagAttributeInfo [] attrs = tagInfo.getAttributes();

		 	// Now we 'create' the tag support class
		 	Class clazz;
		 	String className = tagInfo.getTagClassName();
		 	// The class is loaded at translation time, through the web application class loader
		 	// when running as a web app, so the tag class must be reachable by the translator. Any
		 	// Throwable, linkage errors included, is reported as "could not be loaded".
		 	try {
		 		SaServletInvokerApp app = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
		 		if (WebAppUtils.isWebApp())
					clazz = Class.forName(className, true, app.getWebAppClassLoaderFactory().getWebAppClassLoader(app.getWebAppName()));
				else
					clazz = Class.forName(className);
		 	} catch(Throwable  e) {
		 		throw new SaXmlTranslatorException("The class '" + className + "' for tag '" + tagName + "' could not be loaded");
		 	}
		 	
			// Check that we can actually cast this class into a Tag
			if((tagType != null ? tagType
    			                : (tagType = SaXmlTranslator.classForName("javax.servlet.jsp.tagext.Tag"))).isAssignableFrom(clazz))
			{
				// Remember if this is a body tag or a 'normal' tag
            	boolean isBodyTag = (bodyTagType != null ? bodyTagType
            	                                         : (bodyTagType = SaXmlTranslator.classForName("javax.servlet.jsp.tagext.BodyTag"))).isAssignableFrom(clazz);

				// Now comes the biggie, we need to get all the tag data to generate the JSP code for this tag
			 	// First check if the tag body content is correct; empty means empty
			 	String bodycontent = tagInfo.getBodyContent();
			 	// Any child node, text included, counts as a body for a tag whose body content is
			 	// "empty".
			 	if(bodycontent.equals("empty") && node.hasChildNodes())
			 		throw new SaXmlTranslatorException("The tag'" + tagName + "' must be empty but it has a body");
		
				// Start getting the tag data
			 	attrs = tagInfo.getAttributes();
			 	// Translation-time view: request-time values become TagData.REQUEST_TIME_VALUE,
			 	// which TagExtraInfo and validateTagData expect.
			 	TagData attrData = getTagData(node, true);
			 	
        		// Check if we can also get variable info for this tag
            	VariableInfo vinfos[];
        		TagExtraInfo teInfo = tagInfo.getTagExtraInfo();
        		// Without TagExtraInfo there are no scripting variables; vinfos stays null and the
        		// declaration and synchronization helpers write nothing.
        		if (teInfo != null)
        		{
            		// Get the variable info(s)
            		vinfos = teInfo.getVariableInfo(attrData);
            		
            		// Check if the attributes are correct
            		if(!teInfo.isValid(attrData))
            			throw new SaXmlTranslatorException("The attributes supplied for tag '" + tagName + "' are not valid according to the TagExtraInfo class '" + teInfo + "'");
        		}
        		else
        			vinfos = null;
        		
        		// Check if everything is properly specified
        		validateTagData(tagName, attrData, attrs, teInfo, vinfos);
        		
				// First determine the unique string that identifies this tag handler
				// A tag handler is used to create an instance of the tag supporting
				// class. It is uniquly identified by it's class name and it's
				// attributes, as these determine how a class is 'configured'
				// Because any class can be nested inside any other class, we also
				// need the unique identifier of each nested tag level.
				if(parentHandler == null)
					parentHandler = "";
				 
				// Build the attributes string
				String attrsId = buildTagAttrNameId(attrs, attrData);
				
				// Get the appropriate tag handler variable, if it doesn't exist
				// we'll create it
				String tagHandler = (String)m_tagHandlers.get(parentHandler + "#" + className + attrsId);
		 		// If it doesn't exist, we declare a new variable
		 		if (tagHandler == null)
            	{
                	// Set the new variable id for this tag handler
                	m_tags++;
                	// The key is parent, '#', class name and the names of the present attributes,
                	// such as "null#pkg.LoopTag#count". Values take no part, so sibling tags that
                	// differ only in values share one handler.
                	tagHandler = "_jspTag" + m_tags;

                	// Register the tag handler
                	m_tagHandlers.put(parentHandler + "#" + className + attrsId, tagHandler);

                	// Now we get to instantiate the tag handler
			 		SaServletInvokerApp app = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
            	
		 			// The generated null guard runs the creation once per variable, even when this
		 			// code sits inside a body loop. setParent receives the parent handler's
		 			// variable name; at top level that is the string "null", which becomes a
		 			// literal null.
		 			java.append(prefix + "if (" + tagHandler + " == null)\n");
		 			java.append(prefix + "{\n");
		 		
		 			// app2 is the local declared at the start of the generated _jspService.
		 			if (WebAppUtils.isWebApp())
		 				java.append(prefix + tagHandler + " = (" + className + ")Beans.instantiate(app2.getWebAppClassLoaderFactory().getWebAppClassLoader(app2.getWebAppName()), \"" + className + "\");\n");
		 			else
		 				java.append(prefix + tagHandler + " = (" + className + ")Beans.instantiate(null, \"" + className + "\");\n");
		 			
		 			// the page context
		 			java.append(prefix + tagHandler + ".setPageContext(pageContext);\n");
		 		
		 			// last but not least set his parent
		 			java.append(prefix + tagHandler + ".setParent(" + parentHandler + ");\n");
		 		
		 			// close the block
		 			java.append(prefix + "}\n");

			 		// If the IDAttribute is present, this is a scripting thing
            	    if(attrData.getId() != null)
            	    	java.append(prefix + "pageContext.setAttribute(\"" + attrData.getId() + "\", " + tagHandler + ", PageContext.PAGE_SCOPE);\n");
	 			}

        		// Next determine the action ID
        		String tagAction = (String)m_tagActions.get(parentHandler);
        		// Children of a tag use the action variable keyed by that tag, so they never
        		// overwrite the variable the tag's own doAfterBody loop tests.
        		if (tagAction == null)
        		{
                	// Bump the future action number, if it is the first occurence
                	m_actions++;
                	tagAction = "_jspTagAction" + m_actions;
                	m_tagActions.put(parentHandler, tagAction);
        		}

                // Before doing anything we need to declare the 'vars' for this tag
                generateTagHandlerVariableDeclarationCode(java, prefix, vinfos, attrData, VariableInfo.AT_BEGIN);

                // Set its properties before any call to a tag handlers method can take place
                // but after the associated vars have been declared
                if (attrs != null)
                {
                	// Get all the attribute values from the tagdata
                	TagData attrCode = getTagData(node, false);
                			
                	// Now set the attributes
                	for (int i = 0; i < attrs.length; i++)
                	{
                		// Attributes are set again on every use, because a reused handler keeps
                		// values from an earlier sibling. Since the handler key includes the
                		// attribute names, a reused handler always receives the same names again.
                		// The values come from getTagData(node, false) and are Java expressions,
                		// either quoted literals or request-time code.
                		TagAttributeInfo attr = attrs[i];
                	
                		// Get the name
                		String cAttrName = attr.getName();
                	
                		// Now set the value
                		String cAttrValue = attrCode.getAttributeString(cAttrName);
                	
                		// and go ahead
                		if (cAttrValue != null)
                			java.append(prefix + "SaJspBeanManager.setProperty(" + tagHandler + ", \"" + cAttrName + "\", " + cAttrValue + ");\n");
                	}
                }
                			
				// Execute the StartTag
				java.append(prefix + tagAction + " = " + tagHandler + ".doStartTag();\n");
				
				// Synchronize the tag's variables; a plain tag does this inside its body case
                if (isBodyTag)
                	generateTagHandlerVariableSynchronizationCode(java, prefix, tagHandler, vinfos, attrData, isBodyTag, SaXmlTranslator.AFTER_DO_START_TAG);
            	
                // Go ahead and check the StartTag() response
                java.append(prefix + "switch (" + tagAction + ")\n");
                // Dispatch on the result of doStartTag; any value not listed below fails at run
                // time with JspException.
                java.append(prefix + "{\n");
            
                // SKIP_BODY?
               	{
            		java.append(prefix + "\tcase Tag.SKIP_BODY:\n");
            		java.append(prefix + "\t\tbreak;\n\n");
            	}
            
                // EVAL_BODY_INCLUDE?
               	{
                	// A BodyTag must not answer EVAL_BODY_INCLUDE. For a plain Tag the body is
                	// generated inline once, with NESTED variables declared inside the case.
                	java.append(prefix + "\tcase Tag.EVAL_BODY_INCLUDE:\n");
                    
                	// Should never be the case
                	if (isBodyTag)
                	    java.append(prefix + "\t\tthrow new JspException(\"The 'EVAL_BODY_INCLUDE' response is not valid for a BodyTag implementor\");\n\n");
                	else
                	{
                		// Process the nodes for this tag
                		if (node.hasChildNodes()) 
                		{
                			generateTagHandlerVariableDeclarationCode(java, prefix + "\t\t", vinfos, attrData, VariableInfo.NESTED);
                			generateTagHandlerVariableSynchronizationCode(java, prefix + "\t\t", tagHandler, vinfos, attrData, isBodyTag, SaXmlTranslator.AFTER_DO_START_TAG);
                			generateMainSectionCode(java, prefix + "\t\t", node, tagHandler);
                		}
                		else
                			java.append(prefix + "\t\t// No body to include\n");
                    		
                		java.append(prefix + "\t\tbreak;\n\n");
                	}
            	}
            
                // EVAL_BODY_TAG?
            	if (isBodyTag)
            	{
            		// Only BodyTag implementors get this case, so a plain Tag that answers
            		// EVAL_BODY_TAG falls into default and throws.
            		java.append(prefix + "\tcase BodyTag.EVAL_BODY_TAG:\n");
            		generateTagHandlerVariableDeclarationCode(java, prefix + "\t\t", vinfos, attrData, VariableInfo.NESTED);
   
					// Process the nodes for this tag inside a pushed body
            		if (node.hasChildNodes())
            		{
            			// out is replaced by the pushed BodyContent so the body writes into the
            			// tag's buffer; popBody below restores it. setBodyContent and doInitBody
            			// are only called when the element has children.
            			java.append(prefix + "\t\tout = pageContext.pushBody();\n");
            			java.append(prefix + "\t\t" + tagHandler + ".setBodyContent((BodyContent)out);\n");
            			java.append(prefix + "\t\t" + tagHandler + ".doInitBody();\n");
            			generateTagHandlerVariableSynchronizationCode(java, prefix + "\t\t", tagHandler, vinfos, attrData, isBodyTag, SaXmlTranslator.AFTER_DO_INIT_BODY);
            			java.append(prefix + "\t\tdo\n");
            			java.append(prefix + "\t\t{\n");
            			generateMainSectionCode(java, prefix + "\t\t\t", node, tagHandler);
            			java.append(prefix + "\t\t\t" + tagAction + " = " + tagHandler + ".doAfterBody();\n");
            			generateTagHandlerVariableSynchronizationCode(java, prefix + "\t\t\t", tagHandler, vinfos, attrData, isBodyTag, SaXmlTranslator.AFTER_DO_AFTER_BODY);
            			// The body appears once in the source but runs again while doAfterBody
            			// answers EVAL_BODY_TAG; variables are synchronized after each
            			// doAfterBody.
            			java.append(prefix + "\t\t} while (" + tagAction + " == BodyTag.EVAL_BODY_TAG);\n");
            			java.append(prefix + "\t\tout = pageContext.popBody();\n");
            		}
            		else
            			java.append(prefix + "\t\t// No body tags to process\n");
            		java.append(prefix + "\t\tbreak;\n\n");
                }

  				// Some other response
            	java.append(prefix + "\tdefault:\n");
            	java.append(prefix + "\t\tthrow new JspException(\"Invalid response from doStartTag()\");\n");
            	java.append(prefix + "}\n");

            	// Execute the tags EndTag() method
            	java.append(prefix + tagAction + " = " + tagHandler + ".doEndTag();\n");
                // AT_END variables are declared only after doEndTag, so code after the tag sees
                // them but its body does not.
                generateTagHandlerVariableDeclarationCode(java, prefix, vinfos, attrData, VariableInfo.AT_END);
            	generateTagHandlerVariableSynchronizationCode(java, prefix, tagHandler, vinfos, attrData, isBodyTag, SaXmlTranslator.AFTER_DO_END_TAG);
                
                // Should we return?
            	java.append(prefix + "if (" + tagAction + " == Tag.SKIP_PAGE)\n");
            	// SKIP_PAGE ends _jspService here; the generated finally block still flushes out
            	// and releases the page context.
            	java.append(prefix + "{\n");
            	java.append(prefix + "\treturn;\n");
            	java.append(prefix + "}\n");
			}	
			else
				throw new SaXmlTranslatorException("The class '" + className + "' for tag '" + tagName + "' does not implement Tag");
		}
		else
			throw new SaXmlTranslatorException("The tag library '" + tagLibraryInfo.getURI() + "' does not declare the tag '" + tagName + "'");	
	}
	
	/**
	 * Declaration pass over the tree. It registers tag libraries and declares locals at the top of
	 * _jspService: one handler variable per distinct parent, class and attribute name set, and one
	 * int action variable per parent. It numbers them exactly as generateTagLibraryTagCode will
	 * later, which relies on the maps and counters being cleared in between.
	 */
	protected void generateTagLibraryTagDeclarations(StringBuffer java, Element node, String parentHandler) throws SaXmlTranslatorException
	{
		// Get the node child nodes
		NodeList childNodes = node.getChildNodes();

		// Check for child nodes
		if (childNodes != null && childNodes.getLength() > 0)
		{
			// Process all child nodes
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				// Get the child node
				Node child = childNodes.item(i);

				// Check if it is an element
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// Get the element
					Element element = (Element)child;
					
					// Check if we have a taglib tag
					String elementName = element.getTagName();
					
					// Among jsp: elements only jsp:directive.taglib and jsp:useBean are looked at.
					// Tag libraries are registered only here, in document order, so a custom tag
					// that comes before its taglib directive fails with "has not been declared".
					if (elementName.startsWith("jsp:"))
					{
						if (elementName.equals("jsp:directive.taglib"))
						{
							// We need to process all taglib tags
							processTagLibraryDirective(element);
						}
						else if (elementName.equals("jsp:useBean"))
						{
							// We need to process all child nodes from the useBean
							generateTagLibraryTagDeclarations(java, element, parentHandler);
						}
					}
					else
					{
						// Get the tag prefix and name from the tag name
						String tagPrefix = elementName.substring(0, elementName.indexOf(':'));
						
						// Check for tag library
						TagLibraryInfo tagLibraryInfo = (TagLibraryInfo)m_tagLibraries.get(tagPrefix);
						
						// Check the result
						if (tagLibraryInfo == null)
							throw new SaXmlTranslatorException("The tag library with prefix '" + tagPrefix + "' for tag '" + elementName + "' has not been declared");
						
						// Get the name part of the name
						String tagName = elementName.substring(elementName.indexOf(':') + 1);
						
				 	 	// Find information about the tag
				 	 	TagInfo tagInfo = tagLibraryInfo.getTag(tagName);
					 	if (tagInfo == null)
							throw new SaXmlTranslatorException("The tag library '" + tagLibraryInfo.getURI() + "' does not declare the tag '" + tagName + "'");
						
						// Now we get the class of the tag
						String className = tagInfo.getTagClassName();
        
						// First, we need to get the tag element
						TagData attrData = getTagData(element, true);

						// Get the attributes for this tag, we need it for building 
						// the unique ID for this tag
						TagAttributeInfo [] attrs = tagInfo.getAttributes();
						
						// Determine the handler ID
						String attrsId = buildTagAttrNameId(attrs, attrData);
						
						// Get the appropriate tag handler variable, if it doesn't exist
						// we'll create it
			        	String tagHandler = (String)m_tagHandlers.get(parentHandler + "#" + className + attrsId);
			        	
						// if it doesn't exist, create a new variable and register
			        	// it with the handler map
	                	if (tagHandler == null)
	                	{
	                    	// Set the new variable id for this tag handler; we'll pick
	                		// the next available number
	                    	m_tags++;
	                    	// Same numbering as generateTagLibraryTagCode: the n-th new handler in
	                    	// walk order becomes _jspTagn in both passes.
	                    	tagHandler = "_jspTag" + m_tags;

	                    	// Register the tag handler
	                    	m_tagHandlers.put(parentHandler + "#" + className + attrsId, tagHandler);
	                    	java.append("\t\t" + className);
	                    	// Pad the type to 24 columns with at least one space, to line up with
	                    	// the other declarations; a 10 character class name gets 14 spaces.
	                    	if(className.length() < 24)
	                    	{
	                    		for(int j = 0; j < (24-className.length()); j++)
	                    			java.append(' ');
	                    	}
	                    	else
	                    		java.append(' ');
	                    	// Start at null so the generated "if (handler == null)" guard creates
	                    	// the handler on first use only.
	                    	java.append(tagHandler + " = null;\n");
	                	}
	                    
						// Determine the action variable for this parent
			        	String tagAction = (String)m_tagActions.get(parentHandler);
	                	
						// if it doesn't exist, create a new variable
	                	if (tagAction == null)
	                	{
	                    	// Set the new variable id for this tag action; we'll pick
	                		// the next available number
	                    	m_actions++;
	                    	tagAction = "_jspTagAction" + m_actions;
	                    	m_tagActions.put(parentHandler, tagAction);
	                    	// One action int per parent level, shared by all tags directly under
	                    	// that parent. Each result is read before the next sibling tag assigns
	                    	// it.
	                    	java.append("\t\tint                     " + tagAction + " = 0;\n");
	                	}
	                	
	                	// Process the child nodes with this tag handler as parent
	        			if (element.hasChildNodes())
	                    	generateTagLibraryTagDeclarations(java, element, tagHandler);
					}
				}
			}	

			// Drop the tag handlers created for this level
			Enumeration enumeration = m_tagHandlers.keys();
			
			// Forget the handlers and the action declared for this parent once its children are
			// done, matching the release step in generateMainSectionCode. The '#' after the parent
			// name keeps "_jspTag1" from matching keys under "_jspTag10". Removing keys during the
			// enumeration is allowed here because a Hashtable key Enumeration does not fail fast.
			while (enumeration.hasMoreElements())
			{
				// Get the key
				String key = (String)enumeration.nextElement();
				
				// Check for same parent
				if (key.startsWith(parentHandler + "#"))
				{
					// Remove the key from the hash
					m_tagHandlers.remove(key);
				}
			}
			
            // Drop any parent actions for this parent
			m_tagActions.remove(parentHandler);
		}
	}
	
	/**
	 * With translationTime true, request-time values become TagData.REQUEST_TIME_VALUE for
	 * validation and TagExtraInfo. With false, each value becomes the Java code from
	 * getAttributeValueCode, ready for a setter.
	 */
	protected TagData getTagData(Element node, boolean translationTime)
	{
		Hashtable attrVals = new Hashtable();
		TagData hashWrapper = new TagData(attrVals);
		
		// Get the attributes from the node
		NamedNodeMap attribs = node.getAttributes();

		if (attribs != null && attribs.getLength() > 0)
		{
			// Process each attribute
			String attrName;
			String attrValue;
			
			for (int i = 0; i < attribs.getLength(); i++)
			{
				// Get the attribute
				Attr attrib = (Attr)attribs.item(i);

				attrName = attrib.getName();
				attrValue = attrib.getValue();
				if(translationTime)
				{
					// Check if it is a request time value or not
					if(isRequestTime(attrValue))
						hashWrapper.setAttribute(attrName, TagData.REQUEST_TIME_VALUE);
					else
						hashWrapper.setAttribute(attrName, attrValue);
				}
				else
				{
					// Get the proper code for the value
					attrValue = getAttributeValueCode(attrValue);
					hashWrapper.setAttribute(attrName, attrValue);
				}
			}
		}
		return hashWrapper;
	}

	/**
	 * Checks that required attributes are present and that request-time values appear only where
	 * canBeRequestTime allows. Undeclared attributes are rejected, and every VariableInfo must
	 * have a name, a class name and a known scope. Expects the translation-time TagData.
	 */
	protected void validateTagData(String tagName, TagData tagData, TagAttributeInfo[] tagAttributes, TagExtraInfo tagExtraInfo, VariableInfo[] vinfos) throws SaXmlTranslatorException
	{
		Object o;
    	String name;
    	
		// Check that all required attributes are provided
    	// We also check the type, if it is request time or not
		if(tagAttributes != null)
		{
	    	for (int i = 0; i < tagAttributes.length; i++)
	    	{
	    		// First we need to get the attribute info block
	    		TagAttributeInfo tagAttributeInfo = tagAttributes[i];
	    		if (tagAttributeInfo == null)
	    			throw new SaXmlTranslatorException("TagAttributeInfo[" + i + "] for tag '" + tagName + "' is null");
	    	
	    		// First we check if we find the attribute is the tagdata
	    		name = tagAttributeInfo.getName();
	    		if (name == null)
	    			throw new SaXmlTranslatorException("Encountered attribute for tag '" + tagName + "' with no name");
	    	
	    		if(tagData != null)
	    			o = tagData.getAttribute(name);
	    		else
	    			o = null;
	    		
		    	// Now we check for two conditions, first required stuff
	    		if (o != null)
	    		{
	    			// So the attribute is both specified and present
	    			// We only need to check for request at translation time
	    			if (o == TagData.REQUEST_TIME_VALUE && tagAttributeInfo.canBeRequestTime() == false)
	    				throw new SaXmlTranslatorException("The attribute '" + name + "' for tag '" + tagName + "' is request-time but not declared as such in the tag library");
	    		}
	    		else
	    		{
	    			if (tagAttributeInfo.isRequired())
	    				throw new SaXmlTranslatorException("The attribute '" + name + "' for tag '" + tagName + "' is required but not present");
	    		}
		    }
		}
		
		// You cannot specify attributes that aren't declared
	    // So we iterate through all tagdata attributes once more and
	    // check that we find the attributes in the tag library info
	    // structure
	    if(tagData != null) {
	    	TagAttributeInfo tagAttributeInfo;
	    	// Every attribute on the element, an id included, must be declared by the tag library.
	    	for (Enumeration e = tagData.getAttributes(); e.hasMoreElements(); )
	    	{
	    		// Get the attribute name
	        	name = (String)e.nextElement();
	        
	        	// Next we try to lookup the attribute from the list
	        	tagAttributeInfo = null;
	    	
	        	if (tagAttributes != null)
	        	{
	        		for (int i = 0; i < tagAttributes.length && tagAttributeInfo == null; i++)
	    			if (name.equals(tagAttributes[i].getName()))
	    				tagAttributeInfo = tagAttributes[i];
	    		}
	        	
	        	// if we don't find it, it is a problem!
	        	if (tagAttributeInfo == null)
	        		throw new SaXmlTranslatorException("The attribute '" + name + "' for tag '" + tagName + "' is not declared in the tag library");
	    	}
	    }
	    
	    if(vinfos != null) {
	    	// We also check if there are any syntax errors in the variable block
	    	for(int i = 0; i < vinfos.length; i++) {
	    		VariableInfo vInfo = vinfos[i];
	    		if (vInfo == null)
	    			throw new SaXmlTranslatorException("VariableInfo[" + i + "] for tag '" + tagName + "' is null");
	    	
	    		// check that there is a variable name
	    		String varname = vInfo.getVarName();
	    		if(varname == null)
	    			throw new SaXmlTranslatorException("The variable name for VariableInfo[" + i + "] for tag '" + tagName + "' is null");
	    	
	    		// check that there is a class name associated with this variable
	    		String clsname = vInfo.getClassName();
	    		if(clsname == null)
	    			throw new SaXmlTranslatorException("The class name for VariableInfo[" + i + "] for tag '" + tagName + "' is null");
	    	
	    		// and that it is an acceptable scope value that was set
	    		int scope = vInfo.getScope();
	    		// Only AT_BEGIN, NESTED and AT_END pass, the same set
	    		// generateTagHandlerVariableSynchronizationCode handles.
	    		if(scope != VariableInfo.AT_BEGIN && scope != VariableInfo.NESTED && scope != VariableInfo.AT_END)
	    			throw new SaXmlTranslatorException("The scope value for VariableInfo[" + i + "] for tag '" + tagName + "' is not a valid scope");
	    	}
	    }
	}

    // Cached Tag and BodyTag classes
    static Class tagType, bodyTagType;

}
