package com.tellabex.beanWizard.generator;

import TorreNo.SaCommandLine;

import com.tellabex.util.FileUtils;
import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.w3c.dom.Document;

public class CodeGenerator
    implements ICodeGenEngine
{
    /** property keys
     */
    public static final String PROP_SOURCEDIR = "sourceDir";
    public static final String PROP_TEMPLATEDIR = "templateDir";

    private String            m_repositoryDir = null;
    private String            m_sourceDir = null;
    /**
     * System properties act as defaults. setProperty shadows them without changing the system
     * properties.
     */
    private Properties        m_properties = new Properties(System.getProperties());
    private Document          m_document = null;
    private IScriptProcessor  m_scriptProcessor = null;

    public CodeGenerator()
    {
    }

    public Properties getProperties()
    {
       return m_properties;
    }

    public String getProperty(String key)
    {
       return m_properties.getProperty(key);
    }

    public String getRepositoryDir()
    {
       return m_repositoryDir;
    }

    public IScriptProcessor getScriptProcessor()
    {
      if (m_scriptProcessor == null) {
        // Without a set processor, each call returns a new instance that is not stored.
        return new XMLScriptProcessor();
      }
      return m_scriptProcessor;
    }

    public String getSourceDir()
    {
       return m_sourceDir;
    }

    public Document getToolDocument()
    {
       return m_document;
    }


    public static void main(String[] args) throws Exception {
       CodeGenerator cg = new CodeGenerator();
       SaCommandLine commandLine = new SaCommandLine(args);
       String repositoryDir = commandLine.argValue("repositoryDir");
       String sourceDir = commandLine.argValue("sourceDir");
       String script = commandLine.argValue("scriptFile");
       String scriptContents = FileUtils.ReadFileToString(null, script);
       cg.setRepositoryDir(repositoryDir);
       cg.setSourceDir(sourceDir);
       // the tool document the script runs against
       String dataFile = commandLine.argValue("dataFile");
       cg.setToolDocument(XMLUtils.getDocFromXMLString(dataFile, FileUtils.ReadFileToString(null, dataFile)));
       // Output always goes to output.txt in the working directory.
       cg.processScript(scriptContents, new File("output.txt"));
    }

    /**
     * processScript - processes the script against the tool document and writes the results.
     * @param script
     * @param outputFile
     * @throws GeneratorException
     */
    public void processScript(String script, File outputFile)
       throws GeneratorException
    {

       // Null unless setToolDocument was called.
       Document toolCtx = getToolDocument();
       processScript(toolCtx, script, outputFile);
    }

    public void processScript(Document toolCtx, String script, File outputFile)
       throws GeneratorException
    {
        if (m_scriptProcessor == null) {
            // Created lazily once, then reused on later calls.
            m_scriptProcessor = getScriptProcessor();
        }
        // The tool context is replaced on every call, before the script runs.
        m_scriptProcessor.setToolContext(toolCtx);

        // process the script and save the results.
        String results = m_scriptProcessor.processScript(script);
        try {
           FileUtils.WriteStringToFile(outputFile, results);
        } catch(IOException ioe) {
           // Only the message is kept. The IOException itself is not attached.
           throw new GeneratorException(this, ioe.getMessage());
        }
    }

    /**
     * set a property
     *
     * @param key the property name
     * @param value the property value
     */

    public void setProperty (String key, String value)
    {
       // Properties extends Hashtable, so a null key or value throws NullPointerException.
       m_properties.put( key, value);
    }



    /** setRepositoryDir - sets the repository directory
     */
    public void setRepositoryDir(String repositoryDir)
    {
       m_repositoryDir = repositoryDir;
    }

    /** setScriptProcessor - sets the IScriptProcessor instance
     *  This instance will be used to process the script.
     */
    public void setScriptProcessor(IScriptProcessor processor)
    {
      m_scriptProcessor = processor;
    }

    /** setSourceDir - sets the root directory where source files for the tool are to be located
     * @param sourceDir The source directory.
     */
    public void setSourceDir(String sourceDir)
    {
      m_sourceDir = sourceDir;
   }

   public void setToolDocument(Document toolDoc)
   {
      m_document = toolDoc;
   }

}
