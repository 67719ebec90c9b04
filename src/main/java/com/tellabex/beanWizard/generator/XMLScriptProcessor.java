/*
 * Runs an XML template against a tool-data DOM and returns the generated text. processScript
 * checks the root element, derives the command prefix, clones the tool context, loads the
 * extensions named by extension elements, and then walks the template. visitPre and visitPost send
 * text to the output buffer and hand prefixed elements to processScriptElement. Commands read
 * values through the script context at the top of a stack: condition commands set their own
 * element as a skip target so its subtree is passed over, and foreach pushes a child context for
 * each collection item and walks its body again. setToolContext must be called before
 * processScript.
 */
package com.tellabex.beanWizard.generator;

import com.tellabex.util.FileUtils;
import com.tellabex.xml.DOMWalker;
import com.tellabex.xml.NodeVisitor;
import com.tellabex.xml.XMLDOMFactory;
import com.tellabex.xml.XMLUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import java.io.File;
import java.util.Enumeration;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLScriptProcessor implements NodeVisitor, IScriptProcessor
{                                   
	// constants
	private static final boolean START = true;
	/**
	 * START and END are the values of the start flag passed to node2XML and to the process
	 * methods: true on entering a node, false on leaving it.
	 */
	private static final boolean END   = false;
	/**
	 * When m_checkTemplateDocType is set, the template root must have this name; an element with
	 * this name also triggers the file binding in visitPre and finish in visitPostReal.
	 */
	private static final String TEMPLATE_DOCTYPE = "template";

	// various script keywords within the script namespace
	private static final String CMD_PARAM    = "param";
	/**
	 * Command names are matched after the namespace prefix is stripped, so with the default prefix
	 * the element script:exists yields exists.
	 */
	private static final String CMD_EXISTS 	 = "exists";
	private static final String CMD_NEXISTS  = "nexists";
	private static final String CMD_EQUALS   = "ifeq";
	private static final String CMD_NOTEQUALS= "ifneq";
	private static final String CMD_FOREACH  = "foreach";
	/**
	 * Elements with this command are read only by loadScriptExtensions, from the root's children,
	 * and are never dispatched to extensions.
	 */
	private static final String CMD_EXTENSION= "extension"; // extension block

	// members, beware...
	private Element            m_toolContext; 		// tool context (to be cloned)
	/**
	 * Set by setToolContext; each processScript passes it through XMLUtils.cloneNode into a fresh
	 * document, and the result becomes m_toolContext.
	 */
	private Element            m_initialToolContext;// set by interface...
	private Element            m_generationContext;
	private Document           m_scriptDocument;	// script document
	/**
	 * The last entry is the current context; the root context is first, and foreach pushes and
	 * pops one entry per item.
	 */
	private LinkedList         m_contextStack;		// stack of element contexts
	private List               m_extensionList;     // set of loaded extensions
	private ScriptOutputManager m_outputMgr;		// manages output
	/**
	 * Set by setScriptNamespace and always ends in a colon.
	 */
	private String             m_scriptNSPref;		// prefix for script commands
	private ICodeGenEngine     m_codeGenEngine;     // link to generation engine
	/**
	 * These three are reset to null at the start of each processScript and filled from the
	 * template root's attributes in visitPre.
	 */
	private String			   m_prefix;
	private String 			   m_suffix;
	private String 			   m_extension;
	
	// miscellaneous options, may be set by simple code
	public boolean m_checkTemplateDocType = true; 	// interrogate template docType
	public boolean m_printXML = false;      		// print xml elements
	public boolean m_allowExtensions = true;      	// allow extensions

	
	// inline output method
	public void addOutputText(String text)
	{
		// Works only once processScript has created the output manager.
		m_outputMgr.addText(text);
	}
	
	/**
	 * Called when the walk leaves the template root; it does nothing here, so a subclass can
	 * override it.
	 */
	protected void finish()
	{
		
	}
	
	/**
	 * return the file extension for the previously generated set of files.
	 */
	public String getOutputExtension()
	{
		return m_extension;
	}

	/**
	 * return the file prefix for the previously generated set of files.
	 */
	public String getOutputPrefix()
	{
		return m_prefix;
	}

	/**
	 * return the file suffix for the previously generated set of files.
	 */
	public String getOutputSuffix()
	{
		return m_suffix;
	}
	
	private String getScriptCommand(Element cmdNode)
	{
		// Strips the prefix by length only; callers check startsWith first, so with prefix script:
		// the element script:foreach yields foreach.
		String scriptCommand = cmdNode.getNodeName().substring(m_scriptNSPref.length());
		return scriptCommand;
	}
	
	// get current context
	public IScriptContext getScriptContext()
	{
		// On an empty stack, LinkedList.getLast throws NoSuchElementException.
		return (IScriptContext)m_contextStack.getLast();
	}
	
	// load an extension, obtain an instance, set up its bindings
	// add it to the extensionList
	protected boolean loadScriptExtension(String className) 
	{
		boolean ret = true;
		
		try {
			Class c = Class.forName(className);
			if (IScriptExtension.class.isAssignableFrom(c)) {
				// newInstance needs a public no-argument constructor; load receives the cloned
				// tool context.
				IScriptExtension ext = (IScriptExtension)c.newInstance();
				ext.load(this, m_toolContext);
				m_extensionList.add(ext);				
			} else {
				System.err.println("ERROR: extension class "+className+" is not of type IScriptExtension ");
				ret = false;
			}
			
		} catch (Exception e) {
			// A class that cannot be found, built or loaded is reported and yields false, and it
			// is not added to the list.
			System.err.println("ERROR: loading script extension : " + className);
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	// load any extensions, and setup extension context
	protected boolean loadScriptExtensions()
	{
		boolean ret = true;
		
		if (m_initialToolContext == null) {
			System.err.println("ERROR: loadScriptExtensions: no tool context available.");
			ret = false;
		} else {
			// Extensions and the root context work on this clone, so each run starts from the
			// context given to setToolContext.
			m_toolContext = (Element)XMLUtils.cloneNode(XMLDOMFactory.makeDocument(),m_initialToolContext);
			if (m_toolContext == null) {
				System.err.println("ERROR: loadScriptExtensions: context duplication failed.");
				ret = false;
			} else {
				m_extensionList = new ArrayList();
				// The return value of each load is ignored, so one bad class neither stops the
				// others nor makes this method fail.
				Enumeration extensionNodes = XMLUtils.getChildrenWithTagName(m_scriptDocument.getDocumentElement(), m_scriptNSPref+CMD_EXTENSION);
				while (extensionNodes.hasMoreElements()) {
					Element e = (Element)extensionNodes.nextElement();
					String className = e.getAttribute("className");
					if (className != null) {
						loadScriptExtension(className);
					}
				}
			}
		}
		
		return ret;
	}


	public static void main(String[] args) {
		// The first argument is the tool-data XML file and the second is the template file.
		if (args.length < 2) {
			System.out.println("test usage: <data_file> <script_file>");
			return;
		}

		String toolData = FileUtils.ReadFileToString(new File(args[0]));
		String template = FileUtils.ReadFileToString(new File(args[1]));
		
		if (toolData == null) return;
		if (template == null) return;
		
		Document doc = XMLUtils.getDocFromXMLString("doc", toolData);
		if (doc == null) {
			System.err.println("null tool document");
			return;
		}
		Element rootEle = doc.getDocumentElement();
		if (rootEle == null) {
			System.err.println("null tool root element");
			return;
		}
		
		IScriptProcessor p = new XMLScriptProcessor();
		// The tool context must be set before processScript, or loading extensions fails and the
		// output is empty.
		p.setToolContext(rootEle);
		
		String output = p.processScript(template);
		System.out.println(output);
	}
	
	// pop a script context
	public IScriptContext popScriptContext() {
		// Removes the context pushed most recently; foreach pairs each push with one pop.
		return (IScriptContext)m_contextStack.removeLast();
	}

	protected void processElement(boolean start, Element anElement)
	{
		// Ordinary elements contribute output only when m_printXML is set; otherwise only their
		// text reaches the output.
		if (m_printXML)
		{
			if (start)
				m_outputMgr.addText(XMLUtils.node2XML(START, anElement));
			else
				m_outputMgr.addText(XMLUtils.node2XML(END, anElement));
		}	
	}
	
	protected void processNode(boolean start, Node aNode)
	{
		int nodeType = aNode.getNodeType();
		if (start)
		{
			// Text and CDATA values are emitted once, on entering the node; other node types are
			// echoed only when m_printXML is set.
			if (nodeType == Node.TEXT_NODE) {
				// print a text node
				String text = aNode.getNodeValue();
				m_outputMgr.addText(text);
			}
			else if (nodeType == Node.CDATA_SECTION_NODE) {
				// print a CDATA node
				String text = aNode.getNodeValue();
				m_outputMgr.addText(text);
			}
			else if (m_printXML)
			{
				if (start)
					m_outputMgr.addText(XMLUtils.node2XML(START, aNode));
				else
					m_outputMgr.addText(XMLUtils.node2XML(END, aNode));
			}
		}
		else // !start
		{
			// Text and CDATA nodes are excluded on leaving, so their content is not emitted twice.
			if (m_printXML && nodeType != Node.TEXT_NODE && nodeType != Node.CDATA_SECTION_NODE) {
				if (start)
					m_outputMgr.addText(XMLUtils.node2XML(START, aNode));
				else
					m_outputMgr.addText(XMLUtils.node2XML(END, aNode));				
			}	
		}
	}
	
	
	// process a script from a string
	public String processScript(String script) {
		Document scriptDoc = XMLUtils.getDocFromXMLString("script", script);
		// If the string does not parse to a document, the overload below throws
		// GeneratorException.
		return processScript(scriptDoc);
	}
	
	// process a script.
	public String processScript(Document scriptDocument)
	{
		if (scriptDocument == null) {
			throw new GeneratorException("Error: null template document.");
		}
		
		Element scriptDocElement = scriptDocument.getDocumentElement();
		if (scriptDocElement == null) {
			throw new GeneratorException("Error: Invalid template document.");
		}
		
		// if we need to check for valid doctype, check now
		String scriptDocType = scriptDocElement.getNodeName();
	
		// A wrong root name returns an empty string rather than throwing.
		if (m_checkTemplateDocType && !scriptDocType.equals(TEMPLATE_DOCTYPE)) {
			System.err.println("ERROR: Invalid script docType : "+scriptDocument.getDocumentElement().getNodeName());
			return "";
		}

		// Both must be set before loadScriptExtensions, which reads the extension children of this
		// document by prefixed tag name.
		m_scriptDocument = scriptDocument; 
		setScriptNamespace(scriptDocElement);
		
		if (!loadScriptExtensions()) {
			System.err.println("ERROR: script processor initialization failed.");
			return "";
		}

		// init the new context and output manager
		
		m_prefix = null;
		m_suffix = null;
		m_extension = null;
		
		// A new output manager and context stack for each run mean nothing carries over from the
		// previous script.
		m_outputMgr = new ScriptOutputManager();
		m_contextStack = new LinkedList();
		// The root context is built on the cloned tool context.
		m_contextStack.addLast(new DOMScriptContext(m_toolContext)); // root context built on the tool context
		
		// The walker calls visitPre and visitPost for each node; commands may start further walks
		// of subtrees.
		DOMWalker.walk(m_scriptDocument, this);		

		// Any queued chunks are appended after the direct text before the result is returned.
		m_outputMgr.flushQueue();
		
		return m_outputMgr.getOutputText();
	}
	
	// process a script element
	protected void processScriptElement(boolean start, Element cmdElement) throws GeneratorException
	{
		String command = getScriptCommand(cmdElement);
		IScriptContext ctx = getScriptContext();
		
		// Only entry into a command element does anything; leaving one has no effect.
		if (start) // a new context?
		{
			// process script commands here
			if (command.equals(CMD_PARAM))	 // output a parameter value
			{
				String pName = cmdElement.getAttribute("name");
				if (pName == null || pName.length() == 0) {
					throw new GeneratorException("no 'name' parameter in 'param' command. ["+XMLUtils.node2XML(cmdElement)+"]");
				}
				String pValue = ctx.getParamValue(pName);
				m_outputMgr.addText(pValue);
			}
			else if (command.equals(CMD_EXISTS) || command.equals(CMD_NEXISTS)) // if param is (not) there
			{
				String pName = cmdElement.getAttribute("param");
				if (pName == null || pName.length() == 0) {
					throw new GeneratorException(command + " requires 'param' attribute!");
				}
				// a bound node or attribute, or a parameter with a value, exists
				boolean found = ctx.isBound(pName) || ctx.getParamValue(pName).length() > 0;
				// The body is skipped when the result differs from the command: for exists a
				// missing name skips it, and for nexists a found name gives true != false, so it
				// is skipped too.
				if (found != command.equals(CMD_EXISTS))
					ctx.setSkipTo(cmdElement);
			}
			else if (command.equals(CMD_EQUALS)) // if param = value
			{
				// Presence is checked with getAttributeNode, so ifeq accepts value="" while ifneq
				// below rejects an empty value.
				Attr attr = cmdElement.getAttributeNode("param");
				String pName = "";
				if (attr == null) {
					throw new GeneratorException("ifeq requires 'param' attribute!");
				} else {
					pName = attr.getNodeValue();
				}
				attr = cmdElement.getAttributeNode("value");
				String compareTo = "";
				if (attr == null) {
					throw new GeneratorException("ifeq requires 'value' attribute!");
				} else {
					compareTo = attr.getNodeValue();
				}
				String pValue = ctx.getParamValue(pName);
				// Only the parameter value is trimmed: a value of " a " matches value="a", but
				// value=" a" never matches.
				if (!pValue.trim().equals(compareTo)) {
					ctx.setSkipTo(cmdElement);
				}
			}
			else if (command.equals(CMD_NOTEQUALS)) // if param != value
			{
				String pName = cmdElement.getAttribute("param");
				if (pName == null || pName.length() == 0) {
					throw new GeneratorException("ifneq requires 'param' attribute!");
				}
				String compareTo = cmdElement.getAttribute("value");
				if (compareTo == null || compareTo.length() == 0) {
					throw new GeneratorException("ifneq requires 'value' attribute!");
				}
				String pValue = ctx.getParamValue(pName);
				// Both sides are trimmed here, so " a " and "a" count as equal and the body is
				// skipped.
				if (pValue.trim().equals(compareTo.trim()))
					ctx.setSkipTo(cmdElement);
			}
			else if (command.equals(CMD_FOREACH))
			{
				// The nested walk below starts at cmdElement itself, in a context whose loop node
				// is this element, so that visit only echoes the element instead of starting the
				// loop again.
				if (ctx.getLoopNode() == cmdElement) processElement(start, cmdElement);
				else {
					String varName = cmdElement.getAttribute("variable");
					if (varName == null || varName.length() == 0) {
						throw new GeneratorException("no 'variable' parameter in 'foreach' command!");
					}
					String collName = cmdElement.getAttribute("collection");
					if (collName == null || collName.length() == 0) {
						throw new GeneratorException("no 'collection' parameter in 'foreach' command!");
					}
					
					Enumeration collectionIter = ctx.createCollection(collName);
					while (collectionIter.hasMoreElements()) {
						Node loopRoot = (Node) collectionIter.nextElement();
						IScriptContext loopCtx = ctx.getChildContext(loopRoot);
						pushScriptContext(loopCtx);
						// The loop node must be set before the walk so the check above recognises
						// re-entry into this element.
						loopCtx.setLoopNode(cmdElement);
						loopCtx.bind(varName, loopRoot);
						DOMWalker.walk(cmdElement, this);
						popScriptContext();
					}					
					// The items have already been processed through nested walks, so the outer
					// walk must skip the body to avoid emitting it again.
					ctx.setSkipTo(cmdElement); // our foreach loop is done now, skip its body
				}
			}
			else if (!command.equals(CMD_EXTENSION) && m_allowExtensions ) // not extension, and extensions are ok...
			{
				// dispatch the command to each extension whose arguments are all present
				
				Iterator iter = m_extensionList.iterator();
				// Every non-null extension is offered the command, so several extensions can
				// handle the same name.
				while (iter.hasNext()) {
					IScriptExtension ext = (IScriptExtension)iter.next();
					if (ext != null) {
						boolean allFound = true;
						String[] attributes = ext.getArgNames(command);
						// If getArgNames returns null, values is empty and allFound stays true, so
						// processCommand is called with no arguments.
						String[] values = new String[attributes==null?0:attributes.length];
						if (attributes != null) {
							for (int i = 0; i < attributes.length && allFound; i++) {
								String val = cmdElement.getAttribute(attributes[i]);
								// An attribute counts only if present; hasAttribute separates a
								// missing attribute from one set to an empty string. Values follow
								// the order of getArgNames.
								if (val == null || !cmdElement.hasAttribute(attributes[i])) {
									allFound = false;
								} else {
									values[i] = val;
								}
							}
						}
						if (allFound) {
							ext.processCommand(command, values);
						}
					}
				}
	
			}
		}
		
	}
	
	// push a new script context
	public void pushScriptContext(IScriptContext newCtx) {
		m_contextStack.addLast(newCtx);
	}

	//
	// set the generation context
	//
	public void setGenerationContext(Object context)
	{
		// A Document is reduced to its root element; any other type is rejected.
		if (context instanceof Document) {
			m_generationContext = ((Document)context).getDocumentElement();
		} else if (context instanceof Element) {
			m_generationContext = ((Element)context);
		} else {
			throw new IllegalArgumentException("context must be Document or Element");
		}
	}

	// set namespace scriptNamespace attribute from root/template node
	private void setScriptNamespace(Element rootNode)
	{
		// The xmlns value on the template root names the command prefix: xmlns="gen" gives gen:,
		// and a missing or empty value gives script:.
		m_scriptNSPref = rootNode.getAttribute("xmlns");
		if (m_scriptNSPref == null || m_scriptNSPref.length() == 0) {
			m_scriptNSPref = "script:";
		} else {
			m_scriptNSPref += ":";
		}
	}
	
	//
	// set the tool context node as the context href
	//
	public void setToolContext(Object context)
	{
		// A Document is reduced to its root element; any other type is rejected.
		if (context instanceof Document) {
			m_initialToolContext = ((Document)context).getDocumentElement();
		} else if (context instanceof Element) {
			m_initialToolContext = ((Element)context);
		} else {
			throw new IllegalArgumentException("context must be Document or Element");
		}
	}
	
	//
	// NodeVisitor visitPost() method
	//
	// ends skipping once the skip target is left
	public void visitPost(Node aNode)
	{
		IScriptContext ctx = getScriptContext();
		
		// While skipping, post-visits are ignored until the walk leaves the skip target.
		if (ctx.isSkipping()) {
			if (aNode != ctx.getSkipTo()) return;
			// Clearing the target here lets the skipped command element itself still reach
			// visitPostReal.
			ctx.setSkipTo(null);
		}
		visitPostReal(aNode);
	}
	
	protected void visitPostReal(Node aNode) 
	{
		m_outputMgr.leaveNode(aNode);
		if (aNode.getNodeType() == Node.ELEMENT_NODE)
		{
			String nodeName = aNode.getNodeName();
			if (nodeName.equals(TEMPLATE_DOCTYPE)) {
				//
				// final processing?
				//
				finish();

			} else {
				// Prefixed elements go to processScriptElement with END; others are echoed only
				// when m_printXML is set.
				if (nodeName.startsWith(m_scriptNSPref))
					processScriptElement(END, (Element)aNode);
				else 
					processNode(END, aNode);
			}
		}
	}
	
	//
	// NodeVisitor visitPre() method
	//
	public void visitPre(Node aNode)
	{
		IScriptContext ctx = getScriptContext();
		
		// While a skip target is set, nodes inside it get no enter call and no processing.
		if (ctx.isSkipping()) return;
		m_outputMgr.enterNode(aNode);
		if (aNode.getNodeType() == Node.ELEMENT_NODE)
		{
			String nodeName = aNode.getNodeName();
			if (nodeName.equals(TEMPLATE_DOCTYPE)) 
			{
				// bind "file" to the template element
				ctx.bind("file", aNode);
				Attr attNode;
				Element nodeEle = (Element) aNode;
	            
				attNode = nodeEle.getAttributeNode("filePrefix"); 
				if ( attNode != null ) {
					m_prefix = attNode.getValue();
				}
				attNode = nodeEle.getAttributeNode("fileSuffix");
				if ( attNode != null ) {
					m_suffix = attNode.getValue();
				}
				attNode = nodeEle.getAttributeNode("fileExtension");
				if ( attNode != null ) {
					m_extension = attNode.getValue();
				}
			} else {
				// Prefixed elements are commands; other elements are echoed only when m_printXML
				// is set.
				if (nodeName.startsWith(m_scriptNSPref)) {
					processScriptElement(START, (Element)aNode);
				} else {
					processElement(START, (Element)aNode);
				}
			}
		} else {
			processNode(START, aNode);
		}
	}
	

	//
	// inner class: ScriptOutputManager
	//
	public static class ScriptOutputManager
	{
		// queued output text chunks
		private LinkedList m_outputQueue;
		 
		// output string from processed nodes
		private StringBuffer m_outputBuffer;
		
		// last used nodeType
		private int m_lastNodeType;
		
		public ScriptOutputManager()
		{
			m_outputQueue = new LinkedList();
			m_outputBuffer = new StringBuffer();
		}
		
		public void addText(String text)
		{
			// Text goes straight into the buffer and bypasses the queue.
			m_outputBuffer.append(text);
		}
		
		public void clearQueue() {
			m_outputQueue.clear();
		}
		
		public void enterNode(Node aNode) 
		{	
		}

		public void flushQueue() {
			// Chunks are appended in the order they were queued, and the queue is left empty.
			while (m_outputQueue.size() > 0) {
				String chunk = (String)m_outputQueue.removeFirst();
				m_outputBuffer.append(chunk);
			}
		}
		
		public String getOutputText() {
			return m_outputBuffer.toString();
		}
		
		public void leaveNode(Node aNode) 
		{	
		}
	} // end of inner class

} // end of class
