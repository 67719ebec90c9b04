/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.SAXDriver), which no registry serves: a SAX 1
 * parser, handing every call to the SAX 1 parser that JAXP provides.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SAXDriver implements org.xml.sax.Parser {

	protected org.xml.sax.Parser m_parser;

	public SAXDriver() throws Exception {
		m_parser = SAXParserFactory.newInstance().newSAXParser().getParser();
	}

	public void setLocale(Locale locale) throws SAXException { m_parser.setLocale(locale); }
	public void setEntityResolver(EntityResolver resolver) { m_parser.setEntityResolver(resolver); }
	public void setDTDHandler(DTDHandler handler) { m_parser.setDTDHandler(handler); }
	public void setDocumentHandler(DocumentHandler handler) { m_parser.setDocumentHandler(handler); }
	public void setErrorHandler(ErrorHandler handler) { m_parser.setErrorHandler(handler); }
	public void parse(InputSource source) throws SAXException, IOException { m_parser.parse(source); }
	public void parse(String systemId) throws SAXException, IOException { m_parser.parse(systemId); }
}
