/*
 * Runs an XSL stylesheet over an XML input and returns the transformed text, with each input given
 * either as a String or as a DOM Document. Every overload builds a fresh XSLProcessor with this
 * object as its parser liaison, writes output into a StringWriter and returns its contents. The
 * mixed String and Document overloads first serialize the Document to text through
 * XMLDocumentWriterFactory, while the two-Document overload hands both DOMs to the processor
 * directly. Any Throwable is printed to standard error and gives a null result.
 */
package com.tellabex.common.xsl;

import com.tellabex.xml.XMLDocumentWriterFactory;
import com.lotus.xml.XMLParserLiaison;
import com.lotus.xml.xml4j.ProcessXSL;
import com.lotus.xsl.XSLProcessor;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Document;

public class LotusNotesXSL extends ProcessXSL implements XMLParserLiaison
{
	/**
	 * Replaced on each call, so it holds only the processor from the most recent transform.
	 */
	protected XSLProcessor m_processor;
	protected boolean m_expandEntityReferences;
	
	public LotusNotesXSL()
	{
	}

	public String ProcessXSL(String XML, String XSL)
	{
		try
		{
			m_processor = new XSLProcessor(this);
			StringWriter w = new StringWriter();
			PrintWriter pw = new PrintWriter(w);
			m_processor.process(new StringReader(XML), new StringReader(XSL), null, pw);	
			String result = w.toString();
			return result;
		}
		catch (Throwable t)
		{
			// Only this overload also prints the stack trace; the others print just the message.
			System.err.println(t.getMessage());
			t.printStackTrace();
			return null;
		}
	}

	public String ProcessXSL(String XML, Document thisXSL)
	{
		try
		{
			m_processor = new XSLProcessor(this);
			String inputXSL = XMLDocumentWriterFactory.makeIDocumentWriter(thisXSL).getDocumentText();
			StringWriter w = new StringWriter();
			PrintWriter pw = new PrintWriter(w);
			m_processor.process(new StringReader(XML), new StringReader(inputXSL), null, pw);	
			String result = w.toString();
			return result;
		}
		catch (Throwable t)
		{
			System.err.println(t.getMessage());
			return null;
		}
	}

	public String ProcessXSL(Document thisXML, String XSL)
	{
		try
		{
			m_processor = new XSLProcessor(this);
			String inputDoc = XMLDocumentWriterFactory.makeIDocumentWriter(thisXML).getDocumentText();
			StringWriter w = new StringWriter();
			PrintWriter pw = new PrintWriter(w);
			m_processor.process(new StringReader(inputDoc), new StringReader(XSL), null, pw);	
			String result = w.toString();
			return result;
		}
		catch (Throwable t)
		{
			System.err.println(t.getMessage());
			return null;
		}
	}

	public String ProcessXSL(Document thisXML, Document thisXSL)
	{
		try
		{
			m_processor = new XSLProcessor(this);
			StringWriter w = new StringWriter();
			PrintWriter pw = new PrintWriter(w);
			m_processor.process(thisXML, thisXSL, null, pw);	
			String result = w.toString();
			return result;
		}
		catch (Throwable t)
		{
			System.err.println(t.getMessage());
			return null;
		}
	}
}
