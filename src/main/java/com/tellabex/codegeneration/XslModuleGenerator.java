/*
 * Runs an XSL transform of the XML given to setXml against the template passed to execute, where
 * each may be a DOM Document or a String. execute first clears the previous output and error. It
 * then records one of the message constants on failure and returns true only when the processor
 * returned non-null output. getOutput and getError describe the most recent execute.
 */
package com.tellabex.codegeneration;

import TorreNo.xml.xsl.SaIXSL;
import TorreNo.xml.xsl.SaLotusNotesXSL;

import org.w3c.dom.Document;

/**
 * This is an implementation of the minimum requirements for generating code using 
 * the Lotus Notes/Domino XSL Processor.
 */
public class XslModuleGenerator implements IModuleGenerator
{
	/**
	 * Messages returned by getError; execute chooses among them by which check failed.
	 */
	protected static String NO_VALID_PROCESSOR      = "No valid xsl processor available.";
	protected static String XSL_PROCESSOR_FAILED    = "XSL processor has encountered an error.";
	protected static String NULL_DOCUMENTS          = "Either the XML or XSL document supplied is null.";
	protected static String INVALID_DOCUMENT_TYPE   = "Either the XML or XSL was not specified as a document or string";
	
	protected String         m_error;
	protected String         m_output;
	protected SaIXSL         m_xslProcessor;
	protected Object         m_xml;

	public boolean execute(Object xslTemplate) {
		boolean	fSuccess	= false;
		reset();
		// A default processor is created on first use unless setXslProcessor supplied one.
		SaIXSL	processor	= getXslProcessor();
		if (processor	== null)	{
			m_error		= NO_VALID_PROCESSOR;
		}	else	{
			if (m_xml	== null	|| xslTemplate	== null)	{
				m_error	= NULL_DOCUMENTS;
			}	else	{
				if (m_xml	instanceof Document)	{
					if	( xslTemplate instanceof Document )	{
						m_output	= processor.SaProcessXSL	( (Document)m_xml, (Document)xslTemplate );
					}else if( xslTemplate instanceof String ){
						m_output	= processor.SaProcessXSL	( (Document)m_xml, (String)xslTemplate );
					}else{
						m_error	= INVALID_DOCUMENT_TYPE;
					}
				}	else if	(m_xml	instanceof String)	{
					if	( xslTemplate instanceof Document ){
						m_output = processor.SaProcessXSL	( (String)m_xml, (Document)xslTemplate );
					}else if( xslTemplate instanceof String ){
						m_output = processor.SaProcessXSL	( (String)m_xml, (String)xslTemplate );
					}else{
						m_error	= INVALID_DOCUMENT_TYPE;
					}
				}	else	{
					m_error	= INVALID_DOCUMENT_TYPE;
				}
				// A null result with no more specific error becomes XSL_PROCESSOR_FAILED. An
				// unsupported input type keeps INVALID_DOCUMENT_TYPE, because the output is then
				// null and the error is already set.
				if (m_output == null) {
					if (m_error	== null) {
						m_error	= XSL_PROCESSOR_FAILED;
					}
				}	else {
					fSuccess = true;
				}
			}
		}
		return fSuccess;
	}
	public String getError() {
		return m_error;
	}
	public String getOutput() {
		return m_output;
	}
	public SaIXSL getXslProcessor() {
		
		if ( m_xslProcessor == null ) {
			m_xslProcessor = new SaLotusNotesXSL();
		}
		return m_xslProcessor;
	}
	protected void reset() {
		// setXml also calls this, so changing the XML discards the output and error of the last
		// run.
		m_error	= m_output = null;
	}
	public void setXml(Object xml) {
		reset();
		m_xml	= xml;	
	}
	public void setXslProcessor(SaIXSL xslProcessor) {
		m_xslProcessor = xslProcessor;
	}

}
