package TorreNo.servlet.jsp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *  Translates a JSP page written in standard JSP syntax into a JSP XML document.
 *
 *  For each section found:
 *  <ul>
 *  <li>&lt;%-- comment --%&gt; is dropped</li>
 *  <li>&lt;%@ directive %&gt; becomes jsp:directive; an include directive is translated and expanded in place</li>
 *  <li>&lt;%! declaration %&gt; becomes jsp:declaration</li>
 *  <li>&lt;%= expression %&gt; becomes jsp:expression</li>
 *  <li>&lt;% scriptlet %&gt; becomes jsp:scriptlet</li>
 *  <li>&lt;prefix:name ... &gt; is copied as an element</li>
 *  <li>all other text becomes CDATA template data</li>
 *  </ul>
 *
 *  Text that already starts with an XML declaration is returned unchanged.
 */
public class SaJspTranslator {
	
	/** States that the text scanner can be in. */
	public static final int STATE_NONE = 0;
	/**
	 * These values are only compared with each other and with STATE_NONE. The include scanner's
	 * STATE_INCLUDE to STATE_DONE reuse the same numbers 1 to 5, which is harmless because each
	 * scanner runs on its own TokenManager.
	 */
	public static final int STATE_TEMPLATE = 1;
	public static final int STATE_COMMENT = 2;
	public static final int STATE_DIRECTIVE = 3;
	public static final int STATE_DECLARATION = 4;
	public static final int STATE_EXPRESSION = 5;
	public static final int STATE_SCRIPTLET = 6;
	public static final int STATE_ELEMENT = 7;
	
	/** States that the include directive text scanner can be in. */
	public static final int STATE_INCLUDE = 1;
	public static final int STATE_FILE = 2;
	public static final int STATE_EQUAL = 3;
	public static final int STATE_FILENAME = 4;
	public static final int STATE_DONE = 5;
	

	/** Context path that page paths are resolved against */
	protected File m_contextPath;
	
	/** True when translating an included page */
	protected boolean m_include;
	
	/** Context path of the root page, used for include paths starting with '/' */
	File m_rootContextPath;

	/** Current JSP file */
	protected File m_file;
	
	/** Character encoding */
	protected String m_encoding = null;
	
	
	/** 
	 * Constructor method.
	 * 
	 * The context path of this JSP is passed in, which must be set.
	 * The JSP file is set by the calling public method.
	 * You end up (for a file) with m_file = <m_contextPath>/<page>
	 *
	 * @param contextPath is the context path
	 */
	public SaJspTranslator(File contextPath) {
		this(contextPath,false);
	}
	
	
	/** 
	 * Constructor method.
	 *
	 * @param contextPath is the context path
	 * @param include is true when translating an included page
	 */
	public SaJspTranslator(File contextPath,boolean include) {
		setContextPath(contextPath);
		setInclude(include);
	}
	
	
	/** 
	 * Constructor method.
	 * @param contextPath is the current context path
	 */
	public SaJspTranslator(String contextPath) {
		this(new File(contextPath));
	}
	
	
	/** 
	 * Constructor method.
	 * @param contextPath is the current context path
	 * @param include is true when translating an included page
	 */
	public SaJspTranslator(String contextPath,boolean include) {
		this(new File(contextPath),include);
	}
	
	
	/**
	 * Returns the current context path.
	 *
	 * @return the context path of this document
	 */
	public File getContextPath() {
		return m_contextPath;
	}
	
	
	/**
	 * Returns the character encoding.
	 *
	 * @return the character encoding
	 */
	public String getEncoding() {
		return m_encoding;
	}
	
	
	/**
	 * Returns the current file.
	 *
	 * @return the file of this document
	 */
	public File getFile() {
		return m_file;
	}
	

	/**
	 * Returns the current file path.
	 *
	 * @return the directory of the current file, or the context path if there is no file
	 */
	public File getPagePath() {
		File pagePath;
		if (m_file !=null) {
			// Included pages resolve relative include paths against this directory, not against
			// the context path.
			pagePath=new File(m_file.getParent());
		} else {
			pagePath=m_contextPath;
		}
		return pagePath;
	}
	
	
	/**
	 * Returns the include directive status.
	 *
	 * @return true for processing include page, false for root page
	 */
	public boolean isInclude() {
		return m_include;
	}
	
	
	/**
	 * Process a JSP declaration.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param declaration the declaration text
	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	protected void processDeclaration(StringBuffer xml,String declaration) throws SaJspTranslatorException {
		xml.append("<jsp:declaration><![CDATA[");
		xml.append(declaration.trim().replace("]]>","]]]]><![CDATA[>"));
		xml.append("]]></jsp:declaration>\n");
	}
	
	
	/**
	 * Process a JSP directive. The include directive expands the page
	 * instead of emitting  the xml tag.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param directive the directive text
	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	protected void processDirective(StringBuffer xml,String directive) throws SaJspTranslatorException {
		//form is
		/*
		<%@ directive%>
		
		<%@ include file="urlspec" %>
		<%@ directive attr="value" %>
		
		if starts with the string "include ", it's the include directive. parse it and do it.
		*/
		
		directive=directive.trim();
		// Only "include" followed by a space, after trimming, is expanded. Forms such as
		// "include\tfile=..." fall through to the generic jsp:directive element below.
		if (directive.startsWith("include ")) {
			String file=null;
			TokenManager tokenManager=new TokenManager(directive);
			// '=' is a delimiter so that "file=" yields the token "file". '\0' must stay in the
			// set because getToken stops past the end of the text only on the '\0' that getChar
			// returns there.
			tokenManager.setDelimiters("\0\r\n\t =");
			while (tokenManager.isActive()) {
				switch (tokenManager.getState()) {
				case STATE_NONE:
					// This consumes no character; it only moves into the keyword check.
					tokenManager.setState(STATE_INCLUDE);
					break;
					
				case STATE_INCLUDE:
					String token=tokenManager.getToken();
					if (token.equals("include")) {
						tokenManager.setState(STATE_FILE);
						// 7 is the length of "include".
						tokenManager.adjustIndex(7);
					} else {
						throw new SaJspTranslatorException("Expected 'include' keyword not found in include directive: "+directive);
					}
					break;
					
				case STATE_FILE:
					token=tokenManager.getToken();
					if (token.equals("file")) {
						tokenManager.setState(STATE_EQUAL);
						// 4 is the length of "file". Whitespace before and after '=' is skipped in
						// STATE_FILE and STATE_EQUAL.
						tokenManager.adjustIndex(4);
					} else {
						if (tokenManager.isWhiteSpace()) {
							tokenManager.adjustIndex(1);
						} else {
							throw new SaJspTranslatorException("Unexpected character '"+tokenManager.getChar()+"' found in include directive: "+directive);
						}
					}
					break;
					
				case STATE_EQUAL:
					if (tokenManager.getChar()=='=') {
						tokenManager.setState(STATE_FILENAME);
						tokenManager.adjustIndex(1);
					} else {
						if (tokenManager.isWhiteSpace()) {
							tokenManager.adjustIndex(1);
						} else {
							throw new SaJspTranslatorException("Unexpected character '"+tokenManager.getChar()+"' found in include directive: "+directive);
						}
					}
					break;
					
				case STATE_FILENAME:
					// Only a double-quoted name is accepted; a single quote or an unquoted name is
					// rejected as an unexpected character.
					if (tokenManager.isInLiteral()) {
						if (tokenManager.getChar()=='"') {
							if (tokenManager.getBufferLength() > 0) {
								// Characters between the quotes are taken raw, with no escape
								// handling, and then trimmed, so " a.jsp " gives "a.jsp".
								file=tokenManager.getBuffer().trim();
								tokenManager.setState(STATE_DONE);
								tokenManager.adjustIndex(1);
							} else {
								throw new SaJspTranslatorException("Zero-length file name found in include directive: "+directive);
							}
						} else {
							tokenManager.append(tokenManager.getChar());
							tokenManager.adjustIndex(1);
						}
					} else {
						if (tokenManager.getChar()=='"') {
							tokenManager.setInLiteral(true,'"');
							tokenManager.adjustIndex(1);
						} else {
							if (tokenManager.isWhiteSpace()) {
								tokenManager.adjustIndex(1);
							} else {
								throw new SaJspTranslatorException("Unexpected character '"+tokenManager.getChar()+"' found in include directive: "+directive);
							}
						}
					}
					break;
					
				case STATE_DONE:
					// After the closing quote, only whitespace (any char <= ' ') may follow.
					if (tokenManager.isWhiteSpace()) {
						tokenManager.adjustIndex(1);
					} else {
						throw new SaJspTranslatorException("Extraneous character(s) found in include directive: "+directive);
					}
					break;
					
				default:
					throw new SaJspTranslatorException("Internal token/state management error in include directive: "+directive);
				}
			}
			
			//resolve the file name and translate the included page
			File contextPath;
			File rootContextPath=(m_rootContextPath != null) ? m_rootContextPath : getContextPath();
			// A leading '/' resolves against the context path; anything else resolves against the
			// current page's directory. For a page /web/x/p.jsp, "h.jsp" gives /web/x/h.jsp and
			// "/inc/h.jsp" gives /web/inc/h.jsp.
			if (file.startsWith("/")) {
				contextPath=rootContextPath;
			} else {
				contextPath=getPagePath();
			}
			// include=true suppresses the XML header and jsp:root in the nested output so it can
			// be spliced into this page's root. The encoding is passed on because the nested file
			// is read with it.
			SaJspTranslator translator=new SaJspTranslator(contextPath,true);
			translator.m_rootContextPath=rootContextPath;
			translator.setEncoding(m_encoding);
			try {
				xml.append(translator.translateJspToXml(new File(file)));
			} catch (FileNotFoundException e) {
				throw new SaJspTranslatorException("The include file '"+file+"' was not found");
			} catch (IOException e) {
				throw new SaJspTranslatorException("I/O exception during include of '"+file+"'");
			}
		} else {
			// Example: "page import=\"java.util.*\"" becomes <jsp:directive.page
			// import="java.util.*"/>. Quoted values were already XML-escaped by the scanner.
			xml.append("<jsp:directive."+directive.trim()+"/>\n");
		}
	}
	
	
	/**
	 * Process a JSP element.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param element the element text
	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	protected void processElement(StringBuffer xml,String element) throws SaJspTranslatorException {
		
		// 12 is the length of "<jsp:include", so flush="true" becomes the first attribute. For
		// example, <jsp:include page="a.jsp"/> becomes <jsp:include flush="true" page="a.jsp"/>.
		// Any "flush" anywhere in the element text, even inside a value, prevents the insertion.
		if (element.startsWith("<jsp:") && element.startsWith("<jsp:include") && (element.indexOf("flush") < 0)) {
			//add flush as the first attribute
			element="<jsp:include flush=\"true\""+element.substring(12);
		}
		// The element text already ends with ">\n", appended by the scanner.
		xml.append(element);
	}
	
	
	/**
	 * Process a JSP expression.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param expression the expression text
	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	protected void processExpression(StringBuffer xml,String expression) throws SaJspTranslatorException {
		xml.append("<jsp:expression><![CDATA[");
		xml.append(expression.trim().replace("]]>","]]]]><![CDATA[>"));
		xml.append("]]></jsp:expression>\n");
	}
	
	
	/**
	 * Process a JSP scriptlet.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param scriptlet the scriptlet text
	 */
	protected void processScriptlet(StringBuffer xml,String scriptlet) {
		xml.append("<jsp:scriptlet><![CDATA[");
		xml.append(scriptlet.trim().replace("]]>","]]]]><![CDATA[>"));
		xml.append("]]></jsp:scriptlet>\n");
	}
	
	
	/**
	 * Process JSP template data.
	 *
 	 * @param xml the buffer to append XML characters
	 * @param templateData the template text
	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	protected void processTemplateData(StringBuffer xml,String templateData) throws SaJspTranslatorException {
		// Template text is kept untrimmed so whitespace and newlines in the page survive.
		xml.append("<![CDATA[");
		xml.append(templateData.replace("]]>","]]]]><![CDATA[>"));
		xml.append("]]>\n");
	}
	
	
	/**
	 * Sets the context path.
	 *
	 * @param contextPath the context path
	 */
	public void setContextPath(File contextPath) {
		m_contextPath=contextPath;
	}
	
	
	/**
	 * Sets the character encoding.
	 *
	 * @param encoding the encoding
	 */
	public void setEncoding(String encoding) {
		m_encoding=encoding;
	}
	
	
	/**
	 * Sets the file context.
	 *
	 * @param file the file of this document
	 */
	public void setFile(File file) {
		m_file=file;
	}
	

	/**
	 * Sets the include directive status.
	 *
	 * @param include is true to process an include JSP, false for a root page
	 */
	public void setInclude(boolean include) {
		m_include=include;
	}
	
	
	/**
	 * Translate a JSP file to XML.
	 *
	 * @param file the file name, relative to the context path
	 *
	 * @return an XML string appropriate for an XML parser
 	 *
 	 * @throws IOException if there is any I/O exception.
 	 * @throws FileNotFoundException if the page is not found
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	public String translateJspToXml(File file) throws SaJspTranslatorException,FileNotFoundException,IOException {
		// '/' is mapped to the platform separator, and the path is always joined to the context
		// path. Context /web and "a/b.jsp" give /web/a/b.jsp.
		setFile( new File(m_contextPath,file.getPath().replace('/',File.separatorChar)));
		
		// This is a translation; pull the entire file into memory
		StringBuffer jsp = new StringBuffer(8192);
		String line;
		// InputStreamReader rejects a null charset name, so setEncoding must be called before
		// translating a file.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m_file),m_encoding));
		do {
			line=reader.readLine();
			if (line != null) {
				// readLine strips line terminators, so every line, including the last, ends with
				// exactly one '\n'. CRLF input therefore becomes LF.
				jsp.append(line);
				jsp.append('\n');
			}
		} while (line != null);
		reader.close();
		
		return translateJspToXml(jsp.toString());
	}
	
	
	/**
	 * Translate JSP text to XML.
	 *
	 * @param jsp the JSP text
	 *
	 * @return a String of the jsp as xml
 	 *
	 * @throws SaJspTranslatorException for JSP formatting errors
	 */
	public String translateJspToXml(String jsp) throws SaJspTranslatorException {
		
		//Header and root handling
		StringBuffer xml=new StringBuffer(8192);
		
		// XML input is returned as is, without a header or jsp:root even for a root page.
		if (jsp.startsWith("<?xml")) {
			xml.append(jsp); //already xml
		} else {
			// Included pages get no header or root because their output is inserted inside the
			// including page's jsp:root.
			if (!isInclude()) {
				xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
				xml.append("<!-- JSP XML Document generated by Sapphire JSP translator -->\n\n");
				xml.append("<jsp:root xmlns:jsp=\"http://java.sun.com/products/jsp/dtd/jsp_1_0.dtd\">\n");
			}
			
			TokenManager tokenManager=new TokenManager(jsp);
			
			while (tokenManager.isActive()) {
				int tokenState=tokenManager.getState();
				switch (tokenState) {
				
				
				case STATE_NONE: // Never is inside a directive, decl, express, scriptlet, etc. Always outside!
					//initialize
					tokenManager.setState(STATE_TEMPLATE);
					tokenManager.setBufferLength(0);
					break;
				case STATE_TEMPLATE:
					//Just collect chars in the template data state.
					//Collect chars so long as there isn't a special character: <
					char ch=tokenManager.getChar();
					switch (ch) {
					case '<':
						//process <%...%> and <%--...--%>
						if (tokenManager.isNextChar('%')) {
							//flush data if present
							if (tokenManager.getBufferLength() > 0) {
								processTemplateData(xml,tokenManager.getBuffer());
								// STATE_NONE also empties the buffer, so the flushed text is not
								// emitted twice. The state is overwritten just below.
								tokenManager.setState(STATE_NONE);
							}
							//output processing
							if (tokenManager.getString(4).equals("<%--")) {
								// "<%--" must be tested before the three-character forms;
								// otherwise a comment would be read as a scriptlet starting with
								// "--".
								tokenManager.adjustIndex(4);
								tokenManager.setState(STATE_COMMENT);
							} else {
								if (tokenManager.getString(3).equals("<%@")) {
									tokenManager.adjustIndex(3);
									tokenManager.setState(STATE_DIRECTIVE);
								} else {
									if (tokenManager.getString(3).equals("<%!")) {
										tokenManager.adjustIndex(3);
										tokenManager.setState(STATE_DECLARATION);
									} else {
										if (tokenManager.getString(3).equals("<%=")) {
											tokenManager.adjustIndex(3);
											tokenManager.setState(STATE_EXPRESSION);
										} else {
											// A plain "<%" is a scriptlet. Only the two opening
											// characters are skipped.
											tokenManager.adjustIndex(2);
											tokenManager.setState(STATE_SCRIPTLET);
										}
									}
								}
							}
							tokenManager.setBufferLength(0);
						} else {
							//if <\%, accept it as literal <% template text
							if (tokenManager.getString(3).equals("<\\%")) {
								// "<\%" in template text yields a literal "<%" and does not open a
								// section.
								tokenManager.append("<%");
								tokenManager.adjustIndex(3);
							} else {
								// This reads the tag name with the default delimiters, e.g.
								// "c:out" from <c:out value="x">. Closing tags such as
								// </jsp:include> give "/jsp:include", which also contains a colon.
								// A colon at position 0 does not count.
								String element=tokenManager.getToken(tokenManager.getIndex()+1);
								//if the tag name has a prefix (e.g. <jsp:include>),
								//flush data if present and start an element
								if (element.indexOf(":")>0) {
									//flush data if present
									if (tokenManager.getBufferLength() > 0) {
										processTemplateData(xml,tokenManager.getBuffer());
										// Clearing the buffer here makes the element text start
										// with the '<' appended just below.
										tokenManager.setState(STATE_NONE);
									}
									tokenManager.setState(STATE_ELEMENT);
								}
								tokenManager.append(tokenManager.getChar());
								tokenManager.adjustIndex(1);
							}
						}
						break;
					default:
						// The last character of the text ends template data. It is copied into it
						// unless it is a '\n', such as the one the reader loop adds to file input.
						if (tokenManager.isAtEnd()) {
							if (tokenManager.getChar() != '\n') {
								tokenManager.append(tokenManager.getChar());
							}
							if (tokenManager.getBufferLength() > 0) {
								processTemplateData(xml,tokenManager.getBuffer());
							}
							tokenManager.setState(STATE_NONE);
						} else {
							tokenManager.append(tokenManager.getChar());
						}
						tokenManager.adjustIndex(1);
						break;
					}
					break;
				case STATE_COMMENT:
					//Just look for --%>
					if (tokenManager.getString(4).equals("--%>")) {
						tokenManager.adjustIndex(4);
						tokenManager.setState(STATE_NONE);
					} else {
						tokenManager.adjustIndex(1);
					}
					break;
				case STATE_DIRECTIVE:
				case STATE_ELEMENT:
					//A ' or " outside a literal starts a literal, which ends at the same quote.
					//Inside literals escapes are translated and < and & are escaped.
					//if state = STATE_DIRECTIVE, terminate with %>
					//if state = STATE_ELEMENT , terminate on first > found outside a literal.
					
					//handle directive end
					if (tokenManager.getState()==STATE_DIRECTIVE && tokenManager.getString(2).equals("%>")) {
						
						processDirective(xml,tokenManager.getBuffer());
						tokenManager.adjustIndex(2);
						tokenManager.setState(STATE_NONE);
						
					//handle element	
					} else if (tokenManager.getState()==STATE_ELEMENT && 
						!tokenManager.isInLiteral() && tokenManager.getChar()=='>') {
						
						// This closes the element on the first '>' outside quotes, so '>' inside
						// an attribute value does not end it.
						tokenManager.append(">\n");
						processElement(xml,tokenManager.getBuffer());
						tokenManager.adjustIndex(1);
						tokenManager.setState(STATE_NONE);
						
					} else {
						
						
						//if inside literal, process end, \', \", then all others
						if (tokenManager.isInLiteral()) {
							// \' inside "..." becomes a plain ', and inside '...' becomes &apos;.
							// \" is handled symmetrically with &quot;.
							if (tokenManager.getString(2).equals("\\\'")) {
								//\' in "" and \" in '' are appended as is;
								//else ' is replaced with &apos; and " with &quot;
								if (tokenManager.getDelimiter()=='"') {
									tokenManager.append('\'');
								} else {
									tokenManager.append("&apos;");
								}
								tokenManager.adjustIndex(2);
							} else if (tokenManager.getString(2).equals("\\\"")) {
								if (tokenManager.getDelimiter()=='\'') {
									tokenManager.append('"');
								} else {
									tokenManager.append("&quot;");
								}
								tokenManager.adjustIndex(2);
								
							//a request-time value filling the literal becomes %= ... % as in the XML syntax
							} else if (tokenManager.getString(3).equals("<%=")	&&
									tokenManager.isChar(tokenManager.getDelimiter(),tokenManager.getIndex()-1)) {
								
								tokenManager.append("%=");
								tokenManager.adjustIndex(3);
								
							} else if (tokenManager.getString(2).equals("%>")
									&& tokenManager.isChar(tokenManager.getDelimiter(),tokenManager.getIndex()+2)) {
											
								tokenManager.append("%");
								tokenManager.adjustIndex(2);
								
							//handle other escapes
							} else if (tokenManager.getString(2).equals("\\\\")) {
								tokenManager.append('\\');
								tokenManager.adjustIndex(2);
							} else if (tokenManager.getString(3).equals("%\\>")) {
								//always remove \ but don't act like a tag
								tokenManager.append("%&gt;");
								tokenManager.adjustIndex(3);
							} else if (tokenManager.getString(3).equals("<\\%")) {
								tokenManager.append("&lt;%");
								tokenManager.adjustIndex(3);
								
							//Handle in-literal chars not already taken care of.
							} else if (tokenManager.getChar()=='<') {
								//put out &lt; and &amp; for an ampersand. All others just go out raw.
								tokenManager.append("&lt;");
								tokenManager.adjustIndex(1);
							} else if (tokenManager.getChar()=='&') {
								tokenManager.append("&amp;");
								tokenManager.adjustIndex(1);
								
							} else if (tokenManager.getChar()=='\'') {	
								// A quote of the other kind inside a literal is plain text; only
								// the opening kind closes the literal.
								tokenManager.append('\'');
								//If the delimiter is a ', turn off literal
								if (tokenManager.getDelimiter()=='\'') {
									tokenManager.setInLiteral(false,'\0');
								}
								tokenManager.adjustIndex(1);
							} else if (tokenManager.getChar()=='"') {	
								tokenManager.append('"');
								//If the delimiter is a ", turn off literal
								if (tokenManager.getDelimiter()=='"') {
									tokenManager.setInLiteral(false,'\0');
								}
								tokenManager.adjustIndex(1);
							} else {
								//any other character can be directly output
								tokenManager.append(tokenManager.getChar());
								tokenManager.adjustIndex(1);
							}
							
						} else { //not inside literal
							//'', "", start in-literal.
							//" and ' allowed only as start of in-literal
							if (tokenManager.getChar()=='\'') {
								tokenManager.append('\'');
								tokenManager.setInLiteral(true,'\'');
								tokenManager.adjustIndex(1);
							} else if (tokenManager.getChar()=='"') {
								tokenManager.append('"');
								tokenManager.setInLiteral(true,'"');
								tokenManager.adjustIndex(1);
							} else {
								//all others prior to the end are valid
								tokenManager.append(tokenManager.getChar());
								tokenManager.adjustIndex(1);
							}
						}
					}
					
					break;
				case STATE_DECLARATION:
				case STATE_EXPRESSION:
				case STATE_SCRIPTLET:
					//Just collect chars for CDATA in these states.
					//Collect chars so long as there isn't a %> 
					if (tokenManager.getString(2).equals("%>")) {
						//process text; X is the token character
						//<%X...%>
						switch (tokenManager.getState()) {
						case STATE_DECLARATION:
							processDeclaration(xml,tokenManager.getBuffer());
							break;
						case STATE_EXPRESSION:
							processExpression(xml,tokenManager.getBuffer());
							break;
						case STATE_SCRIPTLET:
							processScriptlet(xml,tokenManager.getBuffer());
							break;
						default:
							//not possible
							break;
						}
						tokenManager.adjustIndex(2);
						tokenManager.setState(STATE_NONE);
					} else {
						// Inside code, "%\>" stands for a literal "%>" that does not close the
						// section.
						if (tokenManager.getString(3).equals("%\\>")) {
							//always remove \
							tokenManager.append("%>");
							tokenManager.adjustIndex(3);
						} else {
							tokenManager.append(tokenManager.getChar());
							tokenManager.adjustIndex(1);
						}
					}
					break;
				default:
					throw new SaJspTranslatorException("Internal token/state management error");
				}
			}
			
			//template text that runs to the end, such as a last '<', is flushed
			if (tokenManager.getState() == STATE_TEMPLATE) {
				processTemplateData(xml,tokenManager.getBuffer());
				tokenManager.setState(STATE_NONE);
			}
			//any other incomplete state is an error
			if (tokenManager.getState() != STATE_NONE) {
				throw new SaJspTranslatorException("Unexpected end of JSP text");
			}
			if (!isInclude()) {
				xml.append("</jsp:root>\n");
			}
		}
		return xml.toString();
	}
	
	
	/**
	 * Internal class to support the tokenization process
	 *
	 */
	class TokenManager {
		/** Current text */
		protected String m_text;
		
		/** Current text length */
		protected int m_length;
		
		/** Current index */
		protected int m_index;
		
		/** Current state */
		protected int m_state;
		
		/** Current delimiter */
		protected char m_delimiter;
		
		/** Current delimiters */
		protected String m_delimiters;
		
		/** String buffer */
		protected StringBuffer m_stringBuffer;
		
		
		/**
		 * Constructor 1 for 0-length string
		 */
		public TokenManager() {
			this(null);
		}
		
		
		/**
		 * Constructor 2 supplying text to manage
		 * 
 		 * @param text the text to manage
		 */
		public TokenManager(String text) {
			setText(text);
			m_delimiter='\0';
			m_delimiters=null;
			m_stringBuffer=new StringBuffer(1024);
			// setState(STATE_NONE) also empties the buffer and clears the literal flag.
			setState(STATE_NONE);
		}
		
		
		/**
		 * Adjust index += to support parsing.
		 *
		 * @param offset is the amount  by which to change the index
		 */
		public void adjustIndex(int offset) {
			m_index+=offset;
		}
		
		
		/**
		 * Appends char to the string buffer.
		 *
		 * @param c the char to append
		 */
		public void append(char c) {
			m_stringBuffer.append(c);
		}
		
		
		/**
		 * Appends String to the string buffer.
		 *
		 * @param string the String to append
		 */
		public void append(String string) {
			m_stringBuffer.append(string);
		}
		
		
		/**
		 * Gets the current buffer / token; used while processing states
		 *
		 * @return the string buffered/cumulated while processing states
		 */
		public String getBuffer() {
			return m_stringBuffer.toString();
		}
		
		
		/**
		 * Gets the current buffer / token length; used while processing states
		 *
		 * @return the length of the string buffered/cumulated while processing states
		 */
		public int getBufferLength() {
			return m_stringBuffer.length();
		}
		
		
		/**
		 * Gets the character at the current index.
		 *
		 * @return the character at the current index, or \0 if outside 0 to m_length - 1
 		 *
 		 * @see #getChar(int)
 		 * @see #getNextChar()
 		 * @see #getPreviousChar()
		 */
		public char getChar() {
			return getChar(m_index);
		}

		
		/**
		 * Gets the character at index.
		 *
		 * @return the character at the specified index, or \0 if outside 0 to m_length - 1
 		 *
 		 * @see #getChar()
 		 * @see #getNextChar(int)
 		 * @see #getPreviousChar(int)
		 */
		public char getChar(int index) {
			char c;
			// Out-of-range reads return '\0' rather than throwing. Scanners rely on this when
			// looking ahead past the end.
			if (index >= 0 && index < m_length) {
				c=m_text.charAt(index);
			} else {
				c='\0';
			}
			return c;
		}
		
		
		/**
		 * Gets the current delimiter.
		 *
		 * @return the current delimiter
		 */
		public char getDelimiter() {
			return m_delimiter;
		}
		
		
		/**
		 * Gets the current delimiters.
		 *
		 * @return the current delimiters
		 */
		public String getDelimiters() {
			String delimiters;
			if (m_delimiters != null) {
				delimiters=m_delimiters;
			} else {
				// '\0' is in the default set so that getToken stops at the end of the text.
				delimiters="\0\r\n\t <>";
			}
			return delimiters;
		}
		
		
		/**
		 * Gets the current index.
		 *
		 * @return is the current index
		 */
		public int getIndex() {
			return m_index;
		}
		
		
		/**
		 * Gets the current length.
		 *
		 * @return is m_length
		 */
		public int getLength() {
			return m_length;
		}
		
		
		/**
		 * Gets the character at the next index.
		 *
		 * @return the character at the next index
 		 *
 		 * @see #getChar()
 		 * @see #getNextChar(int)
 		 * @see #getPreviousChar()
		 */
		public char getNextChar() {
			return getNextChar(m_index);
		}
		
		
		/**
		 * Gets the character following the specified index.
		 *
		 * @param index is the index before the character
		 *
		 * @return the character at the next index
 		 *
 		 * @see #getChar()
 		 * @see #getChar(int)
 		 * @see #getNextChar()
 		 * @see #getPreviousChar(int)
		 */
		public char getNextChar(int index) {
			return getChar(index+1);
		}
		
		
		/**
		 * Gets the character at the previous index.
		 *
		 * @return the character at the previous index
 		 *
 		 * @see #getChar()
 		 * @see #getNextChar()
 		 * @see #getPreviousChar(int)
		 */
		public char getPreviousChar() {
			return getPreviousChar(m_index);
		}
		
		
		/**
		 * Gets the character preceding the specified index.
		 *
		 * @param index is the index after the character
		 *
		 * @return the character at the previous index
 		 *
 		 * @see #getChar()
 		 * @see #getChar(int)
 		 * @see #getNextChar()
 		 * @see #getNextChar(int)
 		 * @see #getPreviousChar()
		 */
		public char getPreviousChar(int index) {
			return getChar(index-1);
		}
		
		
		/**
		 * Gets the number of characters left from the current position.
		 *
		 * @return the characters remaining in the string
		 */
		public int getRemaining() {
			int remaining;
			if (m_length >= m_index) {
				remaining=m_length-m_index;
			} else {
				remaining=0;
			}
			return remaining;
		}
	
	
		/**
		 * Gets the current state.
		 *
		 * @return the current state
		 *
 		 * @see #setState(int)
		 */
		public int getState() {
			return m_state;
		}
		
		
		/**
		 * Gets a section of the current string - starting at the index and returning the specifed length.
		 *
		 * @param length the length of the string to return
		 *
		 * @return the string from the index and for the length specified
 		 *
 		 * @see #getString(int,int)
		 */
		public String getString(int length) {
			return getString(m_index,length);
		}
		
		
		/**
		 * Gets a section of the current string, starting at index, with length.
		 *
		 * @param index is the start index of the string to return
		 * @param length the length of the string to return
		 *
		 * @return the string from the index and for the length specified
		 * If outside the range if indicies, a 0-length string will be returned rather than null.
 		 *
 		 * @see #getString(int)
		 */
		public String getString(int index, int length) {
			String string;
			if (index >= 0 && length >= 0 && index < m_length) {
				// The length is clamped to what remains. With length 10, index 8 and a request for
				// 4, the last 2 chars are returned. Comparisons near the end then fail quietly
				// instead of throwing.
				if (index + length >= m_length) {
					length=m_length - index;
				}
				string=m_text.substring(index,index+length);
			} else {
				string="";
			}
			return string;
		}
		
		
		/**
		 * Gets the current full text.
		 *
		 * @return the text to tokenize
		 *
		 * @see #setText(String)
		 */
		public String getText() {
			return m_text;
		}
		
		
		/**
		 * Gets the next token from the text string at the current index.
		 * Will return an empty string if not active
		 *
		 * @return the next token in the text string
 		 *
 		 * @see #getToken(int,String)
 		 * @see #getToken(int)
 		 * @see #getToken(String)
		 */
		public String getToken() {
			return getToken(m_index);
		}
		
		
		/**
		 * Gets the next token from the text string at specified index, ending before a character in the current delimiters.
		 *
		 * @return the next token in the text string starting at index
 		 *
 		 * @see #getToken()
 		 * @see #getToken(int,String)
 		 * @see #getToken(String)
		 */
		public String getToken(int index) {
			return getToken(index,getDelimiters());
		}
		
		
		/**
		 * Gets the next token from the text string at specified index, ending before a character in delimiters.
		 * Will return an empty string if not active
		 *
		 * @return the next token in the text string starting at index
		 *
		 * @param delimiters are the characters that designate the ends of a token.
 		 *
 		 * @see #getToken()
 		 * @see #getToken(int)
 		 * @see #getToken(String)
		 */
		public String getToken(int index,String delimiters) {
			StringBuffer token=new StringBuffer();
			int jndex=index;
			// isActive tests the cursor, not jndex, so the loop ends past the text only when the
			// delimiters contain '\0'.
			while (isActive() && delimiters.indexOf(getChar(jndex)) < 0) {
				token.append(getChar(jndex));
				jndex++;
			}
			return token.toString();
		}
		
		
		/**
		 * Gets the next token from the text string at current index, ending before a character in delimiters.
		 * Will return an empty string if not active
		 *
		 * @return the next token in the text string starting at index
		 *
		 * @param delimiters are the characters that designate the ends of a token.
 		 *
 		 * @see #getToken()
 		 * @see #getToken(int)
 		 * @see #getToken(int,String)
		 */
		public String getToken(String delimiters) {
			return getToken(m_index,delimiters);
		}
		
		
		/**
		 * Determines if the current scan is active
		 *
		 * @return true if current character is in range, false if not
		 */
		public boolean isActive() {
			return m_index >= 0 && m_index < m_length;
		}
		
		
		/**
		 * Determines if the current index is at the beginning.
		 *
		 * @return true if the current index is at the beginning
 		 *
 		 * @see #isAtEnd()
		 */
		public boolean isAtBeginning() {
			return m_index == 0;
		}
		
		
		/**
		 * Determines if the current index is at the last character.
		 *
		 * @return true if the current index is at the last character
 		 *
 		 * @see #isAtBeginning()
		 */
		public boolean isAtEnd() {
			// True only on the last index, not past it. For empty text it is never true.
			return m_index == (m_length - 1);
		}
		

		/**
		 * Determines if the character at the current index is the specified character
		 *
		 * @param c the character to compare to
 		 *
		 * @return true if the char is at the current index
 		 * 
 		 * @see #isChar(char,int)
 		 * @see #isNextChar(char)
 		 * @see #isPreviousChar(char)
		 */
		public boolean isChar(char c) {
			return isChar(c,m_index);
		}
		

		/**
		 * Determines if the character at the specified index is the specified character
		 *
		 * @param c the character to compare to
 		 *
 		 * @param index the index to use when retrieving the character to compare to
		 *
		 * @return true if the char is at the specified index
 		 * 
 		 * @see #isChar(char)
 		 * @see #isNextChar(char)
 		 * @see #isNextChar(char,int)
 		 * @see #isPreviousChar(char)
 		 * @see #isPreviousChar(char,int)
		 */
		public boolean isChar(char c, int index) {
			return c==getChar(index);
		}

		
		/**
		 * Determines if the current scan is complete
		 *
		 * @return true if current character is out of range, false if not
 		 *
 		 * @see #isActive()
		 */
		public boolean isDone() {
			return !isActive();
		}

		
		/**
		 * Determines if the current scan is in a literal
		 *
		 * @return true if the scan is in a literal
 		 * 
 		 * @see #isInLiteral(char)
		 */
		public boolean isInLiteral() {
			return m_delimiter != '\0';
		}
		
		
		/**
		 * Determines if the current scan is in a literal with the specified delimiter
		 *
 		 * @param delimiter the delimiter to look for
		 *
		 * @return true if the scan is in the literal
 		 * 
 		 * @see #isInLiteral()
		 */
		public boolean isInLiteral(char delimiter) {
			return m_delimiter == delimiter;
		}
		

		/**
		 * Determines if the character at the index following the current index is the specified character
		 *
		 * @param c the character to compare to
 		 * 
 		 * @see #isChar(char)
 		 * @see #isChar(char,int)
 		 * @see #isNextChar(char,int)
 		 * @see #isPreviousChar(char)
		 */
		public boolean isNextChar(char c) {
			return isNextChar(c,m_index);
		}
		
		
		/**
		 * Determines if the character at the index following the specified index is the specified character
		 *
		 * @param c the character to compare to
 		 * 
 		 * @see #isChar(char)
 		 * @see #isChar(char,int)
 		 * @see #isNextChar(char)
 		 * @see #isPreviousChar(char,int)
		 */
		public boolean isNextChar(char c,int index) {
			return isChar(c,index+1);
		}
		

		/**
		 * Determines if the character at the index preceding the current index is the specified character
		 *
		 * @param c the character to compare to
 		 *
 		 * @see #isChar(char)
 		 * @see #isChar(char,int)
 		 * @see #isNextChar(char)
 		 * @see #isNextChar(char,int)
		 */
		public boolean isPreviousChar(char c) {
			return isPreviousChar(c,m_index);
		}
		
		
		/**
		 * Determines if the character at the index preceding the specified index is the specified character
		 *
		 * @param c the character to compare to
 		 * 
 		 * @see #isChar(char)
 		 * @see #isChar(char,int)
 		 * @see #isNextChar(char)
 		 * @see #isNextChar(char,int)
		 */
		public boolean isPreviousChar(char c,int index) {
			return isChar(c,index-1);
		}
		

		/**
		 * Determines if the specified state is the current state
		 *
		 * @param state the state to compare to the current state
 		 *
 		 * @return true if the current state is the specified state, otherwise false
 		 *
 		 * @see #getState()
 		 * @see #setState(int)
		 */
		public boolean isState(int state) {
			return m_state == state;
		}

		
		/**
		 * Determines if the current character is a whitespace.
		 * 
		 * @return true if the current character is a whitespace (control chars or space), otherwise false
		 *
		 * @see #isWhiteSpace(int)
		 */
		public boolean isWhiteSpace() {
			return isWhiteSpace(m_index);
		}
		
		
		/**
		 * Determines if the character at the specified index is a whitespace.
		 * 
		 * @param index is the index to check
		 *
		 * @return true if the specified character is a whitespace (control chars or space), otherwise false
		 *
		 * @see #isWhiteSpace()
		 */
		public boolean isWhiteSpace(int index) {
			// This counts every control char and '\0' as whitespace, so out-of-range reads also
			// count as whitespace.
			return getChar(index) <= ' ';
		}

		
		/**
		 * Sets the size of the current buffer.
		 *
		 * @param length the length to set the string buffer to
		 */
		public void setBufferLength(int length) {
			m_stringBuffer.setLength(length);
		}
		
		
		/**
		 * Sets the current delimiters.
		 *
		 * @param delimiters is the string of characters to check for
		 *
 		 * @see #getDelimiters()
		 */
		public void setDelimiters(String delimiters) {
			m_delimiters=delimiters;
		}
		
		
		/**
		 * Resets the text length to the length of the current text.
 		 *
 		 * @see #isDone()
 		 * @see #isActive()
		 */
		public void setDone() {
			m_length=m_text.length();
		}
		

		/**
		 * Sets the current in-literal.
		 *
 		 * @param inLiteral is true or false, determines if we're inside a literal
 		 *
 		 * @param delimiter is the delimiter that marks the start/end of the literal.
		 *
 		 * @see #isInLiteral()
		 */
		public void setInLiteral(boolean inLiteral,char delimiter) {
			if (inLiteral) {
				m_delimiter=delimiter;
			} else {
				m_delimiter='\0';
			}
		}
		
		
		/**
		 * Sets the current index.
		 *
 		 * @param index is the current index of this manager's handling.
		 *
 		 * @see #getIndex()
 		 * @see #setText(String)
		 */
		public void setIndex(int index) {
			m_index=index;
		}
	
	
		/**
		 * Set the state to the specified state and sets in-literal false.
		 * For STATE_NONE the buffer is also set to 0-length.
		 *
		 * @param state the state for the token manager
		 *
 		 * @see #getState()
 		 * @see #isState(int)
		 */
		public void setState(int state) {
			m_state=state;
			// Every state change closes any open literal. Only STATE_NONE also empties the buffer.
			setInLiteral(false,'\0');
			if (m_state==STATE_NONE) {
				setBufferLength(0);
			}
		}

	
		/**
		 * Sets the current full text and resets the index.
		 *
 		 * @param text is the full text to store
 		 *
		 * @see #getText()
		 */
		public void setText(String text) {
			// Null text is treated as empty, so the scan is never active.
			if (text ==null) {
				text="";
			}
			m_text=text;
			m_length=m_text.length();
			m_index=0;
		}
	}
}
