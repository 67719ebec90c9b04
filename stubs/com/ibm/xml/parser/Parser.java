/*
 * Stand-in for IBM XML4J (com.ibm.xml.parser.Parser), which no registry serves: reads a document
 * into a TXDocument with the Xerces DOM parser (not validating, no namespaces, entity references
 * replaced by their text), passing each problem to the ErrorListener, or to System.err when there
 * is none. A DTD named by an http(s) address (web.xml, TLD) is read as empty: no network is used.
 */
package com.ibm.xml.parser;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class Parser {

	protected String m_name;
	protected ErrorListener m_errorListener;

	/**
	 * @param name the name given in error reports
	 */
	public Parser(String name) {
		this(name, null, null);
	}

	/**
	 * @param producer not used (its only caller passes null)
	 */
	public Parser(String name, ErrorListener errorListener, Object producer) {
		m_name = name;
		m_errorListener = errorListener;
	}

	public TXDocument readStream(Reader reader) {
		return read(new InputSource(reader));
	}

	public TXDocument readStream(InputStream stream) {
		return read(new InputSource(stream));
	}

	/**
	 * Returns the document as far as it was built: after a fatal error it holds what came before
	 * the error (null when the error came before the document started).
	 */
	protected TXDocument read(InputSource source) {
		DOMParser parser = new DOMParser();
		try {
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
			parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", TXDocument.class.getName());
			parser.setEntityResolver((publicId, systemId) ->
				systemId != null && systemId.startsWith("http") ? new InputSource(new StringReader("")) : null);
			parser.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) { report("warning", e); }
				public void error(SAXParseException e) { report("error", e); }
				public void fatalError(SAXParseException e) throws SAXParseException { report("fatal", e); throw e; }
			});
			parser.parse(source);
		} catch (SAXParseException e) {
			// already reported
		} catch (Exception e) {
			report("fatal", new SAXParseException(e.toString(), null));
		}
		return (TXDocument) parser.getDocument();
	}

	protected void report(String key, SAXParseException e) {
		if (m_errorListener != null)
			m_errorListener.error(m_name, e.getLineNumber(), e.getColumnNumber(), key, e.getMessage());
		else
			System.err.println(m_name + ": " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + key + ": " + e.getMessage());
	}
}
