/*
 * Holds the settings for one generation run and saves them as a single XML element whose
 * attributes mirror the fields. These settings are the output, class, sample, repository and
 * template directories, the compile options and a default target. Loading runs load, then clear,
 * then fromDocument and fromNode, which calls the matching setter for each attribute present, so
 * the directory checks and property-change events apply to loaded values too. Saving goes through
 * getBeanFile and toXMLString. getCompileCommand builds a compiler command line from these fields,
 * the running JVM's class path and the generator's output files. m_configFileName must be set
 * before load or save, because both locate the file from it.
 */
package com.tellabex.beanWizard;

import com.tellabex.beanWizard.generator.GeneratorException;
import com.tellabex.beanWizard.gui.BeanDefinition;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.util.StringConverter;
import com.tellabex.xml.XMLUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GeneratorConfig extends AbstractXMLBean
{
    /**
     * Values for m_systemClassPathAction; getCompileCommand compares against them to put the JVM's
     * class path after or before the configured compile class path.
     */
    public static final String APPEND_CLASSPATH  = "append";
    public static final String PREPEND_CLASSPATH = "prepend";
    /**
     * System property that getCompileCommand reads for the running JVM's own class path.
     */
    public static final String PROP_CLASS_PATH   = "java.class.path"; 
    
    /**
     * Tag name of the root element that toXMLString writes; fromNode does not check it.
     */
    protected String m_docType                = "config";
    protected String m_name                   = "";
    protected String m_outputDir              = "";
    protected boolean m_usePackageNames       = true;
    protected boolean m_overwriteExisting     = false;
    protected boolean m_compile               = false;
    protected String m_repositoryDir          = "";
    protected String m_templateDir            = "";
    protected String m_configFileName         = "";
    protected String m_classOutputDir         = "";
    protected String m_sampleOutputDir        = "";
    protected boolean m_overrideTemplateConfig = false;
    /**
     * These three stay null until set: a null compiler name becomes "javac", and a null class path
     * leaves only the system class path, in getCompileCommand.
     */
    protected String m_targetName             = null;
    protected String m_compilerName           = null;
    protected String m_compileClassPath       = null;
    /**
     * With the default prepend, the JVM class path is placed in front of any configured compile
     * class path.
     */
    protected String m_systemClassPathAction  = PREPEND_CLASSPATH;
    
    /**
     * Setters that go through this skip the event when old and new values are equal and not null,
     * so only real changes reach listeners.
     */
    PropertyChangeSupport m_propChgSupport = new PropertyChangeSupport( this );
    
    /**
     * Creates a new instance of GeneratorConfig
     */
    public GeneratorConfig()
    {
    }
    
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        m_propChgSupport.addPropertyChangeListener( listener );
    }
    
    public void addPropertyChangeListener( String propertyName
            ,PropertyChangeListener listener )
    {
        m_propChgSupport.addPropertyChangeListener( propertyName, listener );
    }
    
    /**
     * Blanks only the name, output, repository and template directories, the config file name and
     * the two flags, and fires no events; the other fields keep their values. usePackageNames
     * becomes false here, while a new instance starts with true, so a loaded file without that
     * attribute reads false.
     */
    public void clear()
    {
        m_name           = "";
        m_outputDir      = "";
        m_usePackageNames    = false;
        m_compile        = false;
        m_repositoryDir  = "";
        m_templateDir    = "";
        m_configFileName = "";
    }
    
    public void fromDocument( Document document )
    {
        // Only the root element is read; its attributes carry every setting.
        fromNode( document.getDocumentElement() );
    }
    
    /**
     * Every attribute is optional and a missing one leaves the current value in place. Strings
     * pass through StringConverter with type "String" and flags through getBooleanFromString.
     * Directory setters throw GeneratorException when the path is not an existing directory, so a
     * load can stop partway with the earlier attributes already applied.
     */
    public void fromNode( Node node )
    {
        Element ele = null;
        
        if( node instanceof Element )
        {
            ele = (Element)node;
            
            // ---------- name
            
            Node val = ele.getAttributeNode( "name" );
            if( val != null )
            {
                setName( (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() ) );                
            }
            // ---------- outputDir
            
            val = ele.getAttributeNode( "outputDir" );
            if( val != null )
            {
                String typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );
                
                setOutputDir( typedValue );                
            }
            // ---------- classOutputDir
            
            val = ele.getAttributeNode( "classOutputDir" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setClassOutputDir( typedValue );
            }
            // ---------- compilerName
            
            val = ele.getAttributeNode( "compilerName" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setCompilerName( typedValue );
            }
            // ---------- compilerClassPath
            
            val = ele.getAttributeNode( "compilerClassPath" );
            // Read under the name "compilerClassPath"; toXMLString does not write this attribute,
            // nor "sysClassPathOption".
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setCompilerClassPath( typedValue );
            }
            // ---------- sysClassPathOption
            
            val = ele.getAttributeNode( "sysClassPathOption" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setSystemClassPathOption( typedValue );
            }
            // ---------- sampleOutputDir
            
            val = ele.getAttributeNode( "sampleOutputDir" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setSampleOutputDir( typedValue );
            }
            // ---------- usePackageNames
            
            val = ele.getAttributeNode( "usePackageNames" );
            if( val != null )
            {
                boolean typedValue = StringConverter.getBooleanFromString( val.getNodeValue() );
                setUsePackageNames( typedValue );
            }
            // ---------- overwriteExisting
            
            val = ele.getAttributeNode( "overwriteExisting" );
            if( val != null )
            {
                setOverwriteExisting( StringConverter.getBooleanFromString( val.getNodeValue() ) );
            }
            // ---------- compile
            
            val = ele.getAttributeNode( "compile" );
            if( val != null )
            {
                boolean typedValue = StringConverter.getBooleanFromString( val.getNodeValue() );
                setCompile( typedValue );
            }
            // ---------- repositoryDir
            
            val = ele.getAttributeNode( "repositoryDir" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setRepositoryDir( typedValue );
            }
            // ---------- templateDir
            
            val = ele.getAttributeNode( "templateDir" );
            if( val != null )
            {
                String  typedValue = (String)StringConverter.getObjectFromString( "String"
                        ,val.getNodeValue() );

                setTemplateDir( typedValue );
            }
            // ---------- overrideTemplateConfig
            
            val = ele.getAttributeNode( "overrideTemplateConfig" );
            if( val != null )
            {
                setOverrideTemplateConfig( StringConverter.getBooleanFromString( val.getNodeValue() ) );
            }
            // ---------- defaultTargetName
            
            val = ele.getAttributeNode( "defaultTargetName" );
            if( val != null )
            {
                setDefaultTargetName( (String)StringConverter.getObjectFromString( "String"
                    ,val.getNodeValue() ) );                
            }
            
            return;
        }
        
        // Reached only for non-element nodes, such as a text node; the element branch returns
        // above.
        throw new java.lang.RuntimeException( "Error: trying to read attributes from node... " );
    }
    
    public void fromXMLString( String xmlData )
    {
        // The class name serves only as the source label given to the parser.
        fromDocument( XMLUtils.getDocFromXMLString( this.getClass().toString(), xmlData ) );
    }
    
    /**
     * An absolute config file name ignores the repository. A relative one goes under the
     * repository when that directory exists and otherwise falls back to the working directory.
     * Example: with "a.xml" and an existing "/repo" the result is /repo/a.xml; with "/repo"
     * missing it is just a.xml. A null parent makes File use the name alone.
     */
    public File getBeanFile( String repository )
        throws java.io.IOException
    {
        File file = new File( getConfigFileName() );
        File directory;
        if (file.isAbsolute()) {  // if given an absolute reference to the config file, use it
            directory = null;
            repository = null;
        } else {
            directory = repository == null ? null : new File( repository );
        }
        if( directory != null && !directory.exists() )
        {
            Debug.showMessage( "Error: repository directory does not exist!" );
            repository = null;
        }
        
        return new File( repository, getConfigFileName() );
    }

    public String getClassOutputDir()
    {
        return m_classOutputDir;
    }
    
    public boolean getCompile()
    {
        return m_compile;
    }

    /**
     * Joins pieces with spaces into one string. Example: with no compiler name, class dir
     * "classes", outputDir "src", class path "lib/a.jar", action append, system path "app.jar" and
     * ':' as separator, the result is "javac -d classes  -sourcepath src  -classpath
     * lib/a.jar:app.jar " followed by each output file and a space.
     */
    public String getCompileCommand(BeanGenerator generator, BeanDefinition beanDef) {
        String compileCommand = getCompilerName();
        if (compileCommand == null || compileCommand.length() == 0)
            compileCommand = "javac";
        compileCommand += " -d ";
        compileCommand += getClassOutputDir();
        compileCommand += " ";

        // -sourcepath is added only when an output directory is set and non-empty.
        if (m_outputDir != null && m_outputDir.length() > 0) {
            compileCommand += " -sourcepath ";
            compileCommand += m_outputDir;
            compileCommand += " ";
        }

        // special processing of the class path arg to handle appending or prepending the system class path

        if (m_compileClassPath != null) {
            // A separator is added only when the side being joined does not already end with one,
            // so no empty entry appears between the paths.
            String classpath = m_compileClassPath.trim();
            if (APPEND_CLASSPATH.equals(m_systemClassPathAction)) {
                String sysClassPath = System.getProperty(PROP_CLASS_PATH);
                sysClassPath = sysClassPath.trim();
                if (!classpath.endsWith(File.pathSeparator)) {
                    classpath += File.pathSeparator;
                }
                classpath += sysClassPath;
            } else if (PREPEND_CLASSPATH.equals(m_systemClassPathAction)) {
                String sysClassPath = System.getProperty(PROP_CLASS_PATH);
                sysClassPath = sysClassPath.trim();
                if (!sysClassPath.endsWith(File.pathSeparator)) {
                    sysClassPath += File.pathSeparator;
                }
                classpath = sysClassPath + classpath;
            }
            compileCommand += " -classpath ";
            compileCommand += classpath;
            compileCommand += " ";
        } else if (PREPEND_CLASSPATH.equals(m_systemClassPathAction) || APPEND_CLASSPATH.equals(m_systemClassPathAction)) {
            // no class path set, will need to add the system's class path if prepending or appending is enabled
            String classpath = System.getProperty(PROP_CLASS_PATH);
            classpath = classpath.trim();
            if (classpath.length() > 0) {
                compileCommand += " -classpath ";
                compileCommand += classpath;
                compileCommand += " ";
            }
        }

        // Each element is cast to File; a null vector adds no source files.
        Vector outFiles = generator.getOutputFiles(beanDef);
        if (outFiles != null) {
            for (int i = 0, count = outFiles.size(); i < count; i++) {
                File outFile = (File) outFiles.elementAt(i);
                compileCommand += outFile.getPath();
                compileCommand += " ";
            }
        }

        Debug.showInformation("COMPILE_COMMAND: " + compileCommand);

        return compileCommand;
    }

    public String getCompilerClassPath() {
        return m_compileClassPath;
    }

    public String getCompilerName() {
        return m_compilerName;
    }

    public String getConfigFileName() {
        return m_configFileName;
    }
    
    public String getDefaultTargetName() {
        return m_targetName;
    }
    
    public String getDocType()
    {
        return m_docType;
    }
    
    public String getName()
    {
        return m_name;
    }
    
    public String getOutputDir()
    {
        return m_outputDir;
    }
    
    public String getRepositoryDir()
    {
        return m_repositoryDir;
    }
    
    public String getSampleOutputDir()
    {
        return m_sampleOutputDir;
    }

    public String getSystemClassPathOption() {
        return m_systemClassPathAction;
    }
    
    public String getTemplateDir()
    {
        return m_templateDir;
    }
    
    public boolean hasListeners( String propertyName )
    {
        return m_propChgSupport.hasListeners( propertyName );
    }
    
    public boolean load()
    {
        // A null directory makes File resolve m_configFileName on its own, relative to the working
        // directory unless absolute.
        return load( null );
    }
    
    /**
     * Throws GeneratorException when the file is missing, empty or not parseable; every other path
     * returns true. Unlike save, it uses dirName directly with no fallback for a missing
     * directory.
     */
    public boolean load( String dirName )
    {
        File beanDef = new File( dirName, m_configFileName );
        if( beanDef.exists() == false )
            throw new GeneratorException( "Error: File dir=[" + dirName + "] file=[" + m_configFileName + "] does not exist." );

        String fileContents = FileUtils.ReadFileToString( beanDef );
        if( fileContents == null || fileContents.length() == 0 )
            throw new GeneratorException( "Error: File " + beanDef + " is empty." );

        Document xmlDoc = XMLUtils.getDocFromXMLString( m_configFileName, fileContents );
        if( xmlDoc == null )
            throw new GeneratorException( "Error: File " + beanDef + " does not contain valid bean defintion." );
          
        Debug.showMessage( "Generator config loaded from : " + beanDef );
        // clear() blanks m_configFileName and the document has no attribute for it, so the name is
        // kept here and restored after parsing.
        String fileName = m_configFileName;
        clear();

        fromDocument( xmlDoc );
        
        setConfigFileName( fileName );
        
        return true;
    }
    
    /**
     * Round trip writes test-config.xml in the working directory. Arguments: repository, output
     * and template directories; the setters throw unless those paths exist as directories.
     */
    public static void main( String args[] )
      throws java.io.IOException
    {
        GeneratorConfig config = new GeneratorConfig();
        System.out.println( "INIT : " + config.toString() );
        System.out.println( config.toXMLString() );
        
        config.setCompile( true );
        // the three directories come from the arguments (default: the working directory)
        String dir = args.length > 0 ? args[0] : ".";
        config.setRepositoryDir( dir );
        config.setOutputDir( args.length > 1 ? args[1] : dir );
        config.setTemplateDir( args.length > 2 ? args[2] : dir );
        // written out as well, and an empty directory would not load back
        config.setClassOutputDir( dir );
        config.setSampleOutputDir( dir );
        config.setConfigFileName( "test-config.xml" );
        
        System.out.println( "Writing : " +config.toString() );
        System.out.println( config.toXMLString() );
        
        // save() uses m_overwriteExisting, false by default, so an existing test-config.xml is
        // left in place: save prints an error and returns false, and load then reads the old file.
        config.save();
        
        config = new GeneratorConfig();
        config.setConfigFileName( "test-config.xml" );
        config.load();
        
        System.out.println( "Retrieved : " +config.toString() );
        System.out.println( config.toXMLString() );
    }
    
    public boolean overrideTemplateConfig()
    {
        return m_overrideTemplateConfig;
    }
    
    public boolean overwriteExisting()
    {
        return m_overwriteExisting;
    }
    
    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        m_propChgSupport.removePropertyChangeListener( listener );
    }
    
    public void removePropertyChangeListener( String propertyName
            ,PropertyChangeListener listener )
    {
        m_propChgSupport.removePropertyChangeListener( propertyName, listener );
    }
    
    public boolean save()
      throws java.io.IOException
    {
        return save( null );
    }
    
    public boolean save( String repoDir )
        throws java.io.IOException
    {
        // The overwrite decision comes from the m_overwriteExisting field.
        return save( repoDir, m_overwriteExisting );
    }
    
    /**
     * Writes when the file is absent or overwriting is allowed and returns true; otherwise reports
     * on stderr and returns false.
     */
    public boolean save( String repoDir, boolean overwriteExisting )
      throws java.io.IOException
    {
        // The target path comes from getBeanFile, with the same absolute, relative and
        // missing-repository rules.
        File beanDef = getBeanFile( repoDir );
        if( beanDef.exists() == false || overwriteExisting )
        {
            FileUtils.WriteStringToFile( beanDef, toXMLString() );
            return true;
        }
        
        if( beanDef.exists() && overwriteExisting == false )
        {
            System.err.println( "Error: Will not overwrite existing bean definition: " + beanDef.toString() );        
        }
        
        return false;
    }
    
    /**
     * Null is accepted without a check. Any other value, "" included, must name an existing
     * directory, since File("").isDirectory() is false. The check runs before the event, so a
     * rejected value changes nothing and notifies nobody.
     */
    public void setClassOutputDir( String value )
    {
        if( value != null )
        {
            File test = new File( value );
            if( test.isDirectory() == false )
                throw new GeneratorException( "Error: Directory '" + value + "' does not exist!" );
        }
        m_propChgSupport.firePropertyChange( "ClassOutputDir", m_classOutputDir, value );
        m_classOutputDir = value;
    }
    
    public void setCompile(boolean value)
    {
        // The boolean overload of firePropertyChange fires only when the value actually changes.
        m_propChgSupport.firePropertyChange( "Compile", m_compile, value );
        m_compile = value;
    }

    /**
     * Stored without validation or event; getCompileCommand trims it before use.
     */
    public void setCompilerClassPath(String classPath) {
        m_compileClassPath = classPath;
    }

    public void setCompilerName(String compilerName) {
        m_compilerName = compilerName;
    }

    public void setConfigFileName(String value)
    {
        m_propChgSupport.firePropertyChange( "ConfigFileName", m_configFileName, value );
        m_configFileName = value;
    }
    
    public void setDefaultTargetName( String value )
    {
        m_propChgSupport.firePropertyChange( "DefaultTargetName", m_targetName, value );
        m_targetName = value;
    }
    
    public void setName(String value)
    {
        m_propChgSupport.firePropertyChange( "Name", m_name, value );
        m_name = value;
    }
    
    /**
     * Same null-or-existing-directory check as setClassOutputDir; getCompileCommand uses this
     * value for -sourcepath.
     */
    public void setOutputDir(String value)
    {
        if( value != null )
        {
            File test = new File( value );
            if( test.isDirectory() == false )
                throw new GeneratorException( "Error: Directory '" + value + "' does not exist!" );
        }
        m_propChgSupport.firePropertyChange( "OutputDir", m_outputDir, value );
        m_outputDir = value;
    }
    
    public void setOverrideTemplateConfig( boolean value )
    {
        m_propChgSupport.firePropertyChange( "OverrideTemplateConfig", m_overrideTemplateConfig, value );
        m_overrideTemplateConfig = value;
    }
    
    public void setOverwriteExisting(boolean value)
    {
        m_propChgSupport.firePropertyChange( "OverwriteExisting", m_overwriteExisting, value );
        m_overwriteExisting = value;
    }
    
    /**
     * Same directory check; getBeanFile does not read this field.
     */
    public void setRepositoryDir(String value)
    {
        if( value != null )
        {
            File test = new File( value );
            if( test.isDirectory() == false )
                throw new GeneratorException( "Error: Directory '" + value + "' does not exist!" );
        }
        m_propChgSupport.firePropertyChange( "RepositoryDir", m_repositoryDir, value );
        m_repositoryDir = value;
    }
    
    /**
     * Same directory check as the other directory setters.
     */
    public void setSampleOutputDir(String value)
    {
        if( value != null )
        {
            File test = new File( value );
            if( test.isDirectory() == false )
                throw new GeneratorException( "Error: Directory '" + value + "' does not exist!" );
        }
        m_propChgSupport.firePropertyChange( "SampleOutputDir", m_sampleOutputDir, value );
        m_sampleOutputDir = value;
    }
    
    /**
     * Any string is accepted without an event; a value other than the two constants makes
     * getCompileCommand leave out the JVM class path when a compile class path is set.
     */
    public void setSystemClassPathOption(String classPathOption) {
        m_systemClassPathAction = classPathOption;
    }

    /**
     * Same null-or-existing-directory check as the other directory setters.
     */
    public void setTemplateDir(String value)
    {
        if( value != null )
        {
            File test = new File( value );
            if( test.isDirectory() == false )
                throw new GeneratorException( "Error: Directory '" + value + "' does not exist!" );
        }
        m_propChgSupport.firePropertyChange( "TemplateDir", m_templateDir, value );
        m_templateDir = value;
    }
    
    public void setUsePackageNames( boolean value )
    {
        m_propChgSupport.firePropertyChange( "UsePackageNames", m_usePackageNames, value );
        m_usePackageNames = value;
    }
    
    /**
     * Writes one root element with an empty body: children stays empty, so the output is the
     * opening tag from getElementString followed at once by the closing tag. Values are quoted
     * through getXMLQuotedString, except compilerName, which is passed unchanged. The compile
     * class path and system class path option are not written, so after a save and a load they
     * return to null and prepend.
     */
    public String toXMLString()
    {
        StringBuffer xml      = new StringBuffer();
        StringBuffer children = new StringBuffer();
        
        HashMap properties = new HashMap();
        properties.put( "name",                 StringConverter.getXMLQuotedString( m_name ) );
        properties.put( "outputDir",            StringConverter.getXMLQuotedString( m_outputDir ) );
        properties.put( "usePackageNames",          StringConverter.getXMLQuotedString( m_usePackageNames ) );
        properties.put( "overrideTemplateConfig", StringConverter.getXMLQuotedString( m_overrideTemplateConfig ) );
        properties.put( "compile",              StringConverter.getXMLQuotedString( m_compile ) );
        properties.put( "repositoryDir",        StringConverter.getXMLQuotedString( m_repositoryDir ) );
        properties.put( "templateDir",          StringConverter.getXMLQuotedString( m_templateDir ) );
        properties.put( "overwriteExisting",    StringConverter.getXMLQuotedString( m_overwriteExisting ) );
        properties.put( "classOutputDir",       StringConverter.getXMLQuotedString( m_classOutputDir ) );
        properties.put( "sampleOutputDir",      StringConverter.getXMLQuotedString( m_sampleOutputDir ) );
        properties.put( "defaultTargetName",    StringConverter.getXMLQuotedString( m_targetName ) );
        properties.put( "compilerName",         m_compilerName );
        
        xml.append( getElementString( m_docType, properties, false ) );
        xml.append( children );
        xml.append( "</" + m_docType + ">" );
        
        return xml.toString();
    }
    
    public boolean usePackageNames()
    {
        return m_usePackageNames;
    }
}
