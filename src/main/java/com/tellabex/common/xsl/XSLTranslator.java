package com.tellabex.common.xsl;

import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.IOutTranslator;
import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLIParserListener;
import com.tellabex.xml.XMLParserFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * This class is used to transform Bluestone documents to Lotus Notes documents using the
 * specified xsl file set from the context file.
 */

public class XSLTranslator implements IOutTranslator
{
	/** This sets a transform property that specifies what xsl file to use to translate Bluestone
	 * XML to Lotus Notes XML.
	 */
	public static String XSL_FILENAME_PROP	= "OutputTransformProp.XSLFileName";	// To specify the name of the xsl file

	/** This sets a transform property that specifies if the xsl file should be looked up in the document directory.
	 */
	public static String LOOK_IN_DOCDIR		= "OutputTransformProp.LookInDocDir";	// Boolean flag

	/** This is the xsl document. The current bluestone document is set as the input for this transform. */
	private Document	m_xslDoc;			// The parsed xsl doc
	/**
	 * Raw stylesheet text; getXSLDoc parses it on demand while m_xslDoc is still null.
	 */
	private String		m_xslDocString;		// The string of the xsl doc
	
	private XMLIParser	m_parser;			// The parser we will use to parse two docs when we need them
	
	public boolean 		m_showErrors;

	/**
	 * Constructor: It creates the parser and registers a listener for its errors.
	 */
	public XSLTranslator()
	{
		m_showErrors = true;
		
		m_xslDoc = null;	// Delay parsing until we actually need it.
		m_xslDocString = null;
		m_parser = XMLParserFactory.makeIParser();
		m_parser.addParserListener(new SimpleParserListener());
	}

    protected Document getXSLDoc()
    {
        // A failed parse leaves m_xslDoc null, so parsing is retried on every call until it
        // succeeds.
        if (m_xslDoc == null)
        {
			m_xslDoc = parse(m_xslDocString);
			if (m_xslDoc == null)
				Debug.showMessage("Error: unable to parse transformation document!! \n");
		}
		return m_xslDoc;
	}
	
	/** Allows you to load a XML document (first argument) and transform it (with the stylesheet, second argument)
	 * from the command line
	 */
	public static void main(String args[]) throws Exception
	{
		// The translator is loaded by name and used through IOutTranslator; args[1] is passed as a
		// String context.
		if (args.length >= 2)
		{
			String translatorClassName = "com.tellabex.common.xsl.XSLTranslator";
			Class translatorClass = Class.forName(translatorClassName);

			IOutTranslator translator = (IOutTranslator)translatorClass.newInstance();

			File f = new File(args[0]);
			String docString = FileUtils.ReadFileToString(f);
			
			translator.setTranslationContext( args[1] );
			String outString = translator.transform(docString);
			System.out.print(outString);
			System.err.println("");
		}
		else {
			System.err.println("USAGE: com.tellabex.XSLTranslator document stylesheet");
		}
	}

	/** Parses the given document, if the parser encounters any errors, it returns null.
 	 * @param docString - The string buffer to parse
	 * @returns A document parsed from the docString, or null if there are parser errors.
	 */
	private Document parse(String docString)
	{
        Document retDoc = docString == null ? null : m_parser.parse("this.xml", docString);
        // A tree is discarded if the parser reported any errors, even though one was built.
        if (retDoc != null && m_parser.getParserErrors() > 0)
        { retDoc = null; }
        return retDoc;
	}
	
    /** Reads the entire contents of the file at the given path, into a string. If the file is too big to be read
     * into a buffer then we show an error.
     * @param fileName - The path to the file to be read.
     * @returns A string containing the file contents.
     */
	public String readFile(String fileName)
	{
		String retString = null;
		File xslFile = new File(fileName);

		// A missing or unreadable file returns null without a message; callers report it.
		if (xslFile.canRead() == true)
		{
			try
			{
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(xslFile));
				// Files over Integer.MAX_VALUE bytes cannot fit in one array, so they are rejected
				// instead of being truncated by the cast.
				long fSz = xslFile.length();
				if (fSz <= Integer.MAX_VALUE)
				{
					byte[]	fileContents = new byte[(int)fSz];
					is.read(fileContents, 0, (int)fSz);
					// new String(byte[]) decodes with the platform default charset.
					retString = new String(fileContents);
				}
				else
				{
					Debug.showMessage("Error: file <" + fileName + "> too large.");
				}
				is.close();
			}
			catch(Exception e)
			{
				Debug.showMessage("XSLTranslator: Exception reading XSL file <" + fileName + ">" + e.toString());
			}
		}
		return retString;
	}
	
	/** Sets the translation context for this translator. The context may be a Hashtable of properties naming the
	 * xsl file, a path to the xsl file or the xsl text itself, or an xsl Document.
	 * @param context - The context for this translator
	 */
	public void setTranslationContext(Object context)
	{
		if (context == null)
		{
			Debug.showMessage("Error: null translation context set.");
		}
		else if (context instanceof Hashtable)	// From the app properties hashtable.
		{
			// Get the fileName of the xsl file.
			String fileName = (String)((Hashtable)context).get(XSL_FILENAME_PROP);
			if (fileName == null)
			{
				Debug.showMessage("Error: Cannot get file name from translation context.");
			}
			else
			{
				// Do we need to get the dir from the prop doc??
				Boolean needDocDir = (Boolean)((Hashtable)context).get(LOOK_IN_DOCDIR);
				// The directory prefix is applied only when the flag is a Boolean true and the
				// DocumentDir system property is set; otherwise the name is used as given.
				if (needDocDir != null && needDocDir.booleanValue())
				{
					String fileDir = System.getProperty("DocumentDir");	// To get the current doc dir set in System
					if (fileDir != null)
						fileName = fileDir + File.separator + fileName;
				}				
				// Now we have the full path name, (if available) do what you were told to do!
				m_xslDocString = readFile(fileName);
				if (m_xslDocString == null)
				{
					Debug.showMessage("Error: unable to read xsl file '" + fileName + "'");
				}
			}
		}
		else if (context instanceof String)	// The actual path, the string, actual xml itself??
		{
			// The string is tried as a file path first and only then used as the XSL text itself.
			m_xslDocString = readFile((String)context);
			if (m_xslDocString == null)
			{
				Debug.showMessage("Warning: unable to read context string as file. Trying as xml.");
				m_xslDocString = (String)context;
			}

			// Parse the xml right away.
			m_xslDoc = parse(m_xslDocString);
			if (m_xslDoc == null)
				Debug.showMessage("Error: unable to parse transformation document!! \n");
		}
		else if (context instanceof Document)	// Ok, ok ! set the document!
		{
			// m_xslDocString keeps its old value here, so transform(String) still uses the
			// previous text or reports none.
			m_xslDoc = (Document)context;
		}
		else
			Debug.showMessage("Error: Unknown translation context object type set: " + context.getClass().getName());
	}

	/**
	 * Transforms the given string, using the provided stylesheet. All the hard work is handed over to the LotusNotesXSL class
	 * @param String inputXML The input xml doc to be transformed
	 */
	public String transform(String inputXML)
	{
		if (inputXML == null)
		{
			Debug.showMessage("Warning: null string!");
			return inputXML; 	// Return as is.
		}
		
		// This overload works from the stylesheet text only and never consults m_xslDoc.
		if (m_xslDocString == null)
		{
			Debug.showMessage("Warning: no xsl document set!");
			return inputXML;
		}

		Debug.showMessage("XSLTranslator: Processing...");

		LotusNotesXSL xslProcessor = new LotusNotesXSL();
		// Returns null when the transform fails, not the input.
		return xslProcessor.ProcessXSL(inputXML, m_xslDocString);
	}

	/**
	 * Transforms the given document, using the provided stylesheet. All the hard work is handed over to the LotusNotesXSL class
	 * and the result is parsed again into a document.
	 * @returns Document - The transformed document, or null if the result cannot be parsed.
	 */
	public Document transform(Document inputDOM)
	{
	    // The stylesheet is checked before the input; in both cases the input comes back
	    // unchanged.
	    Document xslDoc = getXSLDoc();
	    if (xslDoc == null)
		{
			Debug.showMessage("Warning: no xsl document set!");
			return inputDOM;
		}

        if (inputDOM == null)
        {
			Debug.showMessage("Warning: null document !");
			return inputDOM;
		}

		Debug.showMessage("XSLTranslator: Processing...");

		LotusNotesXSL xslProcessor = new LotusNotesXSL();
		String outputString = xslProcessor.ProcessXSL(inputDOM, xslDoc);

		// A failed transform gives null, which parse returns as null without calling the parser.
		return parse(outputString);
	}
	
   	/** Internal Class used to listen for errors in the parsing of the xsl document string into an xml dom */
	public class SimpleParserListener implements XMLIParserListener
	{
		/** Something went horribly wrong in parsing!!!
		 */
		public void parserError(String str)
		{
			System.err.println("Parser Error: " + str);
			Debug.showMessage("Parser Error: " + str);
		}

		/** Just a warning to bug you with!!
		 */
		public void parserWarning(String str)
		{
			Debug.showMessage("Parser Warning: " + str);
		}
	}
}
