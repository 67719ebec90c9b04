package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.xml.xsl.SaIXSL;
import TorreNo.xml.xsl.SaXSL;

import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * XSL transform of one document input (string, Document or file) by one xsl input (string,
 * Document or file). The output is cached until an input setter clears it.
 */
public class SaXslBean extends SaBaseBean implements Serializable
{
  // input - doc as string
  protected String m_docString;

  // output of xsl transformation
  protected Document m_outDoc;

  // input - doc as Document object
  protected Document m_doc;

  // input - xml file name - alternative to docString and doc
  protected String m_xmlFileName;

  // input - xsl as Document object
  protected Document m_xslDoc;

  // input - xsl as string
  protected String m_xsl;

  // input - xsl file name - alternative to xsl and xslDoc
  protected String m_xslFileName;

  // param - optional - class name of parser to use
  protected String m_parserClassName;

  // param - optional - class name of xsl processor to use
  protected String m_xslClassName;

  // result of transformation
  protected String m_xslOutput;

  /**
   * SaXslBean constructor
   */
  public SaXslBean()
  {
    super();
  }

  /**
   * Clear outputs - needed when inputs change.
   * 
   * @return true if outputs cleared
   */
  public boolean clearOutputs()
  {
    m_xslOutput = null;
    m_outDoc = null;

    return true;
  }

  /**
   * Get app and set it again on this bean.
   * 
   * @return app.
   */
  public SaApp getApp()
  {
    // Sets the app back on the bean on every call. getOutputDoc relies on this before parsing.
    SaApp app = super.getApp();
    setApp(app);

    return app;
  }

  /**
   * Do the xslt transformation and prepare output string
   * 
   * @return xsl output
   */
  public String getOutput()
  {
    // The cached result is returned as is, because only the setters clear it.
    if (m_xslOutput != null)
    {
      return m_xslOutput;
    }

    // Xsl inputs are tried in order: string, file, Document. Without a usable document input the
    // output stays null.
    if (m_xsl != null)
    {
      if (m_docString != null)
      {
        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_docString, m_xsl);
      }
      else
      if (m_xmlFileName != null)
      {
        SaIXSL xslProc = new SaXSL();
        // The file contents are kept in m_docString, so getXml returns them and later runs skip
        // the read.
        m_docString = SaReadFileToString(m_xmlFileName);
        m_xslOutput = xslProc.SaProcessXSL(m_docString, m_xsl);
      }
      else
      if (m_doc != null)
      {
        if (m_xslDoc == null)
        {
          // A Document input needs an xsl Document, so the string is parsed and kept.
          m_xslDoc = parseXml(m_xsl);
        }

        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_doc, m_xslDoc);
      }
    }
    else
    if (m_xslFileName != null)
    {
      // The file is read into m_xsl. A rerun after clearOutputs then takes the xsl string branch.
      m_xsl = SaReadFileToString(m_xslFileName);

      if (m_docString != null)
      {
        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_docString, m_xsl);
      }
      else
      if (m_xmlFileName != null)
      {
        SaIXSL xslProc = new SaXSL();
        m_docString = SaReadFileToString(m_xmlFileName);
        m_xslOutput = xslProc.SaProcessXSL(m_docString, m_xsl);
      }
      else
      if (m_doc != null)
      {
        if (m_xslDoc == null)
        {
          m_xslDoc = parseXml(m_xsl);
        }

        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_doc, m_xslDoc);
      }
    }
    else
    if (m_xslDoc != null)
    {
      if (m_doc != null)
      {
        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_doc, m_xslDoc);
      }
      else
      if (m_docString != null)
      {
        // Document xsl needs a Document input, so the string is parsed and kept in m_doc.
        m_doc = parseXml(m_docString);

        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_doc, m_xslDoc);
      }
      else
      if (m_xmlFileName != null)
      {
        m_docString = SaReadFileToString(m_xmlFileName);
        m_doc = parseXml(m_docString);

        SaIXSL xslProc = new SaXSL();
        m_xslOutput = xslProc.SaProcessXSL(m_doc, m_xslDoc);
      }
    }

    // Null when no xsl input, or no document input, is set.
    return m_xslOutput;
  }

  /**
   * Get the transformed document.
   * 
   * @return the document obtained after the transformation
   */
  public Document getOutputDoc()
  {
    // Makes sure the app is set before parseDoc runs.
    getApp();

    if (m_outDoc != null)
    {
      return m_outDoc;
    }

    String xml = getOutput();
    m_outDoc = parseDoc(xml);

    return m_outDoc;
  }

  /**
   * Retrieve xml for current doc
   * 
   * @return doc xml for current doc
   */
  public String getXml()
  {
    if ((m_docString == null) && (m_doc != null))
    {
      m_docString = DocToString(m_doc);
    }

    return m_docString;
  }

  /**
   * Retrieve xml doc for current doc
   * 
   * @return doc xml doc for current doc
   */
  public Document getXmlDoc()
  {
    if ((m_doc == null) && (m_docString != null))
    {
      m_doc = parseDoc(m_docString);
    }

    return m_doc;
  }

  /**
   * Retrieve xmlFileName for current doc
   * 
   * @return xmlFileName for current doc
   */
  public String getXmlFileName()
  {
    return m_xmlFileName;
  }

  /**
   * Retrieve xsl for xslt transformation
   * 
   * @return xsl for xslt transformation
   */
  public String getXsl()
  {
    if ((m_xsl == null) && (m_xslDoc != null))
    {
      m_xsl = DocToString(m_xslDoc);
    }

    return m_xsl;
  }

  /**
   * Retrieve xsl Document for xslt transformation
   * 
   * @return xsl Document for xslt transformation
   */
  public Document getXslDoc()
  {
    if ((m_xslDoc == null) && (m_xsl != null))
    {
      m_xslDoc = parseDoc(m_xsl);
    }

    return m_xslDoc;
  }

  /**
   * Retrieve xslFileName for xslt transformation
   * 
   * @return xslFileName for xslt transformation
   */
  public String getXslFileName()
  {
    return m_xslFileName;
  }

  /**
   * Parse the input string into a document
   * 
   * @param xml - string to parse
   * @return the parsed doc
   */
  public Document parseXml(String xml)
  {
    // A null input gives null without calling parseDoc.
    if (xml == null)
    {
      return null;
    }

    return parseDoc(xml);
  }

  /**
   * Set xml for current doc
   * 
   * @param xml - doc xml
   */
  public void setXml(String xml)
  {
    // Each document setter clears the other two forms, so only one document input is active and
    // the cached output is dropped.
    clearOutputs();
    m_doc = null;
    m_docString = xml;
    m_xmlFileName = null;
  }

  /**
   * Set xml doc for current doc
   * 
   * @param doc - doc xml doc
   */
  public void setXmlDoc(Document doc)
  {
    clearOutputs();
    m_doc = doc;
    m_docString = null;
    m_xmlFileName = null;
  }

  /**
   * Set xmlFileName for current doc
   * 
   * @param xmlFileName - xmlFileName
   */
  public void setXmlFileName(String xmlFileName)
  {
    clearOutputs();
    m_doc = null;
    m_docString = null;
    m_xmlFileName = xmlFileName;
  }

  /**
   * Set xsl for xslt transformation
   * 
   * @param xsl xsl for xslt transformation
   */
  public void setXsl(String xsl)
  {
    // Each xsl setter clears the other two forms, so only one xsl input drives getOutput.
    clearOutputs();
    m_xsl = xsl;
    m_xslDoc = null;
    m_xslFileName = null;
  }

  /**
   * Set xsl Document for xslt transformation
   * 
   * @param xslDoc xsl Document for xslt transformation
   */
  public void setXslDoc(Document xslDoc)
  {
    m_xslDoc = xslDoc;
    m_xsl = null;
    m_xslFileName = null;
    clearOutputs();
  }

  /**
   * Set xslFileName for xslt transformation
   * 
   * @param xslFileName for xslt transformation
   */
  public void setXslFileName(String xslFileName)
  {
    m_xslFileName = xslFileName;
    m_xslDoc = null;
    m_xsl = null;
    clearOutputs();
  }

  /**
   * Simple retrieval method for the transformation output
   * 
   * @return the transform output
   */
  public String toString()
  {
    return getOutput();
  }
}
