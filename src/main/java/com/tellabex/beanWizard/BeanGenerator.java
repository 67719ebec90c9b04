package com.tellabex.beanWizard;

import TorreNo.SaCommandLine;

import com.tellabex.beanWizard.generator.GeneratorException;
import com.tellabex.beanWizard.generator.IScriptProcessor;
import com.tellabex.beanWizard.generator.XMLScriptProcessor;
import com.tellabex.beanWizard.gui.BeanDefinition;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The BeanGenerator class manages the generation of target code based on a
 * bean definition. Bean definitions are either added programmatically to this
 * class or read from the command line.
 * <p>
 * The target code generated depends on the imported templates. The structure of
 * the generated target code (which template produces which file type) is also
 * determined by the template configuration file.
 * </p>
 */
public class BeanGenerator
{
    /**
     * Template config file name used unless setTemplateConfigName supplies another.
     */
    public static final String DEFAULT_TEMPLATE_CONFIG = "config.xml";

    //index positions for m_typeAttributes
    public static final int TYPE_NAME = 0;
    public static final int TYPE_ISNATIVE = 1;
    public static final int TYPE_CONVERTER = 2;
    public static final int TYPE_INITIALIZER = 3;

  public static final int SCRIPT_NAME = 0;

  public static final int PREFIX_NAME = 1;

  public static final int SUFFIX_NAME = 2;

  public static final int EXTENSION_NAME = 3;

    //---[ member data ]---------------------------------------------------
    protected String                            m_targetName             = "default";
    protected Vector                            m_beanDefinitions      = new Vector();
    protected IScriptProcessor                  m_scriptProcessor        = null;
    protected String                            m_templateConfigName = DEFAULT_TEMPLATE_CONFIG;
    protected TemplateConfig                    m_templateConfig         = null;
    protected GeneratorConfig                   m_generatorConfig        = null;
    protected Vector                            m_outputFiles            = new Vector();

    //---[ type attributes ]-----------------------------------------------------

    public static String[][] m_typeAttributes = new String[][]
    {
        {"int", "true", "StringConverter.getIntFromString", "0"},
        {"long", "true", "StringConverter.getLongFromString", "0L"},
        {"float", "true", "StringConverter.getFloatFromString",
            "(float)0.0"},
        {"double", "true", "StringConverter.getDoubleFromString", "0.0"},
        {"short", "true", "StringConverter.getShortFromString", "0"},
        {"boolean", "true", "StringConverter.getBooleanFromString", "false"},
        {"char", "true", "StringConverter.getCharFromString", "' '"},
        {"byte", "true", "StringConverter.getByteFromString", "0x00"},
        {"char[]", "true", "StringConverter.getCharArrayFromString", "new char[0]"},
        {"String", "true", "StringConverter.getObjectFromString", "\"\""},
        {"java.util.Date", "true", "StringConverter.getDateFromString", "null"},
        {"java.lang.Object", "false", "StringConverter.getObjectFromString", "null"},
    };

    //---[ accessors ]-----------------------------------------------------

    /**
     * Adds a bean definition to the list.
     * @param beanDef the bean definition to add.
     */
    public void addBeanDefinition(BeanDefinition beanDef)
    {
        m_beanDefinitions.addElement(beanDef);
    }

    /**
     * Reads a bean definition from the given file and adds it
     * to the list.
     * @param beanDefFile String
     */
    public void addBeanDefinition(String beanDefFile)
    {
        BeanDefinition beanDef = new BeanDefinition(beanDefFile);
        // m_generatorConfig must already be set, because its repository directory is read here. A
        // definition that fails to load is only reported and left out.
        if (beanDef.load(m_generatorConfig.getRepositoryDir()))
          addBeanDefinition(beanDef);
        else
          Debug.showMessage("Error: unable to load bean definition: " + beanDefFile);
    }

    /**
     * Returns an Enumeration of the bean definitions which will be processed.
     * @return the list of bean definitions.
     */
    public Enumeration beanDefinitions()
    {
        return m_beanDefinitions.elements();
    }

    /**
     * Clears the bean definition list.
     */
    public void clearBeanDefinitions()
    {
        m_beanDefinitions.clear();
    }

    /**
     * Displays usage options to the console.
     */
    public static void displayUsage()
    {
        System.out.println("BeanGenerator");
        System.out.println("  Options: ");
        System.out.println("    {-b|-beanFile} <fileName>   - the name of the bean data xml file.");
        System.out.println("    [-t|-templateDir <dirName>] - the directory where templates are located (optional)");
        System.out.println("    [-o|-outputDir <dirName>]   - the directory where output files will be placed (optional)");
        System.out.println("    [-s|-sourceDir <dirName>]   - the directory which is the root of the " );
        System.out.println("    [-c|-configFile <fileName>] - the configuration file determines which templates get played");
        System.out.println("    [-h|-help]\t\t\t\t\t - display option help");
    }

    /**
     * Runs every enabled template of the default target against each bean
     * definition and writes the resulting output files.
     */
    public void generateBeanCode() throws Exception
    {
        if ( m_generatorConfig == null ) {
            throw new RuntimeException("Error: no configuration set!");
        }

        // The template config is loaded only on the first run and kept afterwards. Once it is
        // loaded, later calls to setTemplateConfigName or setTemplateDirectory no longer affect
        // it.
        if  (m_templateConfig == null ) {
            m_templateConfig = new TemplateConfig();
            m_templateConfig.setTemplateDir(m_generatorConfig.getTemplateDir());
            m_templateConfig.setConfigFile( new File( m_templateConfigName ));
            if ( !m_templateConfig.load()) {
                throw new RuntimeException("Error: unable to load template config!");
            }
        }

        // This call guarantees m_scriptProcessor is non-null, which the direct field use inside
        // the loop relies on.
        IScriptProcessor scriptProcessor = getScriptProcessor();
        scriptProcessor.setGenerationContext(m_templateConfig.getConfigElement());

        TemplateConfig.Target target = m_templateConfig.getDefaultTarget();

        // Only files written by this run are listed afterwards.
        m_outputFiles.clear();
        Enumeration beans = beanDefinitions();
        while ( beans.hasMoreElements())
        {
            BeanDefinition bean = (BeanDefinition) beans.nextElement();
            Element beanEle = bean.toNode();
            // Each bean's element becomes the tool context before its templates run, so every
            // template sees only that bean.
            scriptProcessor.setToolContext( beanEle );

            System.out.println("Processing bean '" + bean.getName() + "'...");
            Enumeration templates = target.templates();
            while ( templates.hasMoreElements())
            {
                TemplateConfig.Template template= (TemplateConfig.Template) templates.nextElement();

                if ( !template.enabled )
                {
                    System.out.println("Skipping disabled template '" + template.fileName + "'");
                    continue;
                }

                try
                {
                    String output = m_scriptProcessor.processScript(template.contents);

                    //Depending on the generator config, write out a file in the appropriate place.
                    String sourceFileName = getOutputFileName(bean.getName(), template);
                    String outputDir      = m_generatorConfig.getOutputDir();

                    // With package names on, files go into the bean's package path below the
                    // output directory, which is created if missing.
                    if ( m_generatorConfig.usePackageNames()) {
                        String sourcePackage = bean.getPackagePath();
                        File   outDir        = new File(m_generatorConfig.getOutputDir(), sourcePackage);
                        if ( !outDir.exists()) {
                            outDir.mkdirs();
                        }
                        outputDir = outDir.toString();
                    }

                    File outputFile = new File(outputDir, sourceFileName);
                    System.out.println("   ... writing output file '" + outputFile + "'");
                    FileUtils.WriteStringToFile(outputFile, output);
                    m_outputFiles.addElement(outputFile);
                }
                catch ( GeneratorException e )
                {
                    System.out.println("  Error writing output file !! '");
                    System.err.println("");
                    System.err.println(e.getMessage());
                }
            }
        }
    }

    public String getOutputDirectory()
    {
        if ( m_generatorConfig == null )
        {
            return null;
        }
        return m_generatorConfig.getOutputDir();
    }

    /**
     * Returns the output file name built from the prefix, base name, suffix and
     * extension given by the script processor or the template.
     * @param baseName base name of the class to create.
     * @param template template for which to create the file name.
     * @return the output file name.
     */
    protected String getOutputFileName(String baseName,
        TemplateConfig.Template template)
    {
        StringBuffer outputFile = new StringBuffer();

        boolean overrideTemplateConfig = m_generatorConfig.overrideTemplateConfig();
        // The processor must be an XMLScriptProcessor for these casts. Its prefix, suffix and
        // extension win unless they are null or the config overrides them. For example, prefix
        // "Abstract", base "Foo", suffix "Base" and extension ".java" give "AbstractFooBase.java".
        String outPrefix = ((com.tellabex.beanWizard.generator.XMLScriptProcessor)m_scriptProcessor).getOutputPrefix();
        if ( ( outPrefix == null ) || overrideTemplateConfig )
        {
            outPrefix = template.prefix;
        }
        String outSuffix = ((com.tellabex.beanWizard.generator.XMLScriptProcessor)m_scriptProcessor).getOutputSuffix();
        if ( ( outSuffix == null ) || overrideTemplateConfig)
        {
            outSuffix = template.suffix;
        }
        String outExtension = ((com.tellabex.beanWizard.generator.XMLScriptProcessor)m_scriptProcessor).getOutputExtension();
        if ( ( outExtension == null ) || overrideTemplateConfig)
        {
            outExtension = template.extension;
        }
        if ( outPrefix  != null ) outputFile.append(outPrefix);
        outputFile.append(baseName);
        if ( outSuffix  != null ) outputFile.append(outSuffix);
        // The extension is appended verbatim, so any dot must be part of it.
        if ( outExtension  != null ) outputFile.append(outExtension);

        return outputFile.toString();
    }

    /**
     * Holds the files written for every bean in the last generateBeanCode run.
     */
    public Vector getOutputFiles(BeanDefinition bean)
    {
        return m_outputFiles;
    }

    public String getRepositoryDirectory()
    {
        if ( m_generatorConfig == null )
        {
            return null;
        }
        return m_generatorConfig.getRepositoryDir();
    }

    /**
     * Gets the bean script processor.
     * @return the script processor instance for this generator.
     */
    protected IScriptProcessor getScriptProcessor()
    {
        if (m_scriptProcessor == null)
        {
            m_scriptProcessor = new XMLScriptProcessor();
        }
        return m_scriptProcessor;
    }

    /**
     * Source and output directory share one setting; they differ only in the package-name flag.
     */
    public String getSourceDirectory()
    {
        if ( m_generatorConfig == null )
        {
            return null;
        }
        return m_generatorConfig.getOutputDir();
    }

    public String getTargetName()
    {
        return m_targetName;
    }

    public String getTemplateConfigName()
    {
        return m_templateConfigName;
    }

    public String getTemplateDirectory()
    {
        if ( m_generatorConfig == null )
        {
            return null;
        }

        return m_generatorConfig.getTemplateDir();
    }

    /**
     * Returns information (attributes) about the given type name. If the type is not
     * found then the last entry of the table is returned. The returned value is an
     * array, so you can index to the required value.
     * @param typeName the name of the type for which to retrieve information.
     * @return an array of Strings containing attributes about the type.
     */
    public static String[] getTypeInfo(String typeName)
    {
        String[] retval = null;
        if ( typeName != null )
        {
            // Surrounding blanks are ignored, but the match is exact and case-sensitive.
            typeName = typeName.trim();
            for (int i = 0; i < m_typeAttributes.length; i++)
            {
                // If no row matches, retval is left on the last row, so "java.lang.Object" acts as
                // the default and must stay last in the table.
                retval = m_typeAttributes[i];
                if (typeName.equals(retval[TYPE_NAME]))
                {
                    break;
                }
            }
        }
        return retval;
    }

    //---[ utility methods (statics) ]-------------------------------------

    /**
     * Returns true if the given type name is marked as native in the type table.
     * @param typeName the name of the type.
     * @return true if the type is native.
     */
    public static boolean isTypeNative(String typeName)
    {
        // typeName must be non-null, because getTypeInfo returns null for it. Unknown names read
        // the last row and count as non-native.
        String[] typeInfo = getTypeInfo(typeName);
        return typeInfo[TYPE_ISNATIVE].equals("true");
    }

    /**
     * Checks for valid xml tag name strings.
     * @param name the string to check.
     * @return true if the name is valid.
     */
    public static boolean isValidXmlName( String name )
    {
        boolean isValid = true;

        if ( name == null )
            return false;

        char chr;
        // The loop stops at the first invalid character. An empty name passes, since no character
        // is checked.
        for (int i = 0; isValid && ( i < name.length()); i++)
        {
            chr = name.charAt(i);

            //the first character of an XML name must be a letter or an
            //underscore(_), but the other characters can be letters,
            //digits, hypen chars('-'), underscores, periods('.'),
            //colons(':'), combining chars, or extenders

            if (i == 0)
            {
                isValid = isValidXmlNameStart(chr);
            }
            else
            {
                isValid = isValidXmlNamePart(chr);
            }
        }

        // The length test keeps substring in range. Names beginning with "xml" in any case are
        // reserved and rejected.
        if ( name.length() > 2 )
        {
            String tagPrefix = name.substring(0,3);
            if ( tagPrefix.equalsIgnoreCase("xml") )
            {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Checks for a valid xml name part.
     * @param chr the character to check.
     * @return true if chr is a valid xml char.
     */
    public static boolean isValidXmlNamePart(char chr)
    {
        boolean retval = false;

        //the first character of an XML name must be a letter or an
        //underscore(_), but the other characters can be letters,
        //digits, hypen chars('-'), underscores, periods('.'),
        //colons(':'), combining chars, or extenders

        retval = Character.isJavaIdentifierPart(chr);
        if ( !retval )
        {
            // Beyond Java identifier characters, an XML name may also contain ':', '-' and '.'.
            retval =    (chr == ':')
                     || (chr == '-')
                     || (chr == '.');
        }
        return retval;
    }

    /**
     * Checks for a valid xml name start character.
     * @param chr character to check.
     * @return true if the given character is a valid xml name start.
     */
    public static boolean isValidXmlNameStart(char chr)
    {
        boolean retval = false;

        //the first character of an XML name must be a letter or an
        //underscore(_), but the other characters can be letters,
        //digits, hypen chars('-'), underscores, periods('.'),
        //colons(':'), combining chars, or extenders

        retval = Character.isJavaIdentifierStart(chr);
        if ( !retval )
        {
            // ':' is accepted as a first character in addition to Java identifier starts.
            retval =    (chr == ':');
        }
        return retval;
    }

    /**
     * Main routine for running the bean generator from the command line.
     * @param args arguments for the run.
     */
    public static void main(String[] args) throws Exception
    {
        Debug.setDefaultDebugMessageHandler();
        try
        {
            BeanGenerator       generator   = new BeanGenerator();

            generator.processCommandLine(args);
            generator.generateBeanCode();
        }
        catch (IllegalArgumentException illegalArgument)
        {
            illegalArgument.printStackTrace();
            displayUsage();
        }
        catch (IllegalStateException illegalState)
        {
            System.err.println("ERROR: " + illegalState.toString());
            displayUsage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Processes command line flags and configures this tool accordingly.
     * @param args String[]
     */
    public void processCommandLine(String[] args)
    {
        SaCommandLine cmdLine = new SaCommandLine(args);

        //check for a configuration file
        if ( cmdLine.argExists("configFile"))
        {
            setConfigFile(cmdLine.argValue("configFile"));
        }
        else if ( cmdLine.argExists("c"))
        {
            setConfigFile(cmdLine.argValue("c"));
        }


        GeneratorConfig config = m_generatorConfig;
        if ( config == null )
        {
            config = new GeneratorConfig();
        }

        String[] argNames = cmdLine.argList();
        for (int i = 0; i < argNames.length; i++)
        {
            String argName  = argNames[i];
            String argValue = cmdLine.argValue(argName);

            if ( argName.equals("repositoryDir") || argName.equals("r")) {
                config.setRepositoryDir(argValue);
            }
            else if ( argName.equals("templateDir") || argName.equals("t")) {
                config.setTemplateDir(argValue);
            }
            else if ( argName.equals("outputDir") || argName.equals("o")) {
                // The output and source flags both set the same directory; whichever comes last
                // also decides the package-name flag.
                config.setOutputDir(argValue);
                config.setUsePackageNames(false);
            }
            else if ( argName.equals("sourceDir") || argName.equals("s")) {
                config.setOutputDir(argValue);
                config.setUsePackageNames(true);
            }
            else if ( argName.equals("targetType") || argName.equals("g"))
            {
                setTargetName(argValue);
            }
            else if ( argName.equals("debug") || argName.equals("d"))
            {
                Debug.setDebugLevel(Debug.DEBUG_LEVEL_ALL);
            }
            else if ( argName.equals("beanFile") || argName.equals("b")
                      || argName.equals("configFile") || argName.equals("c"))
            {
                // Handled below (the bean file) and above (the config file)
            }
            else
            {
                throw new IllegalArgumentException( "ERROR: Unknown option : " + argName );
            }
        }
        this.setConfig( config );
        // The bean files are read only after setConfig, because loading them needs the repository
        // directory. The long name takes precedence over "b".
        String beanFile = cmdLine.argValue("beanFile");
        if ( beanFile == null )
        {
            beanFile = cmdLine.argValue("b");
        }
        if ( beanFile == null )
        {
            throw new IllegalArgumentException("Error: no bean file specified!");
        }
        setBeanFileName( beanFile );
    }

    /**
     * Determines whether the BeanGenerator should append the package names of each
     * bean to the source directory just before writing output files to disk.
     * @param onOff
     */
    public void setAppendPackageNames(boolean onOff)
    {
        if ( m_generatorConfig == null )
        {
            m_generatorConfig = new GeneratorConfig();
        }
        m_generatorConfig.setUsePackageNames(onOff);
    }

    /**
     * Sets the bean definition files, replacing any previously added definitions.
     * @param fileName the name of the bean definition file. If more than one file, then
     *                 separate by ",".
     */
    public void setBeanFileName(String fileName)
    {
        // Any previously added definitions are dropped. Empty tokens between commas are skipped,
        // but blanks around names are kept as part of the file name.
        clearBeanDefinitions();

        // If the fileName contains one or more commas, parse the
        // names of the input definition files and add to the generator
        StringTokenizer tok = new StringTokenizer( fileName, "," );
        while ( tok.hasMoreTokens() ) {
            String fName = tok.nextToken();
            addBeanDefinition( fName );
        }
    }


    /**
     * This method sets a full generator configuration instance.
     */
    public void setConfig(GeneratorConfig config)
    {
        m_generatorConfig = config;
    }

    /**
     * Configures the bean generator from a configuration file.
     * @param fileName the name of the file containing the bean generator
     * 				   configuration information.
     */
    public void setConfigFile(String fileName)
    {
        //load the config file
        GeneratorConfig config = new GeneratorConfig();
        config.setConfigFileName(fileName);
        config.load();
        // Replaces the whole configuration, discarding directories set by earlier setter calls.
        setConfig(config);
    }

    public void setOutputDirectory(String fileName)
    {
        if ( m_generatorConfig == null )
        {
            m_generatorConfig = new GeneratorConfig();
        }
        m_generatorConfig.setOutputDir(fileName);
        // An output directory gets files written directly into it, without package subdirectories.
        m_generatorConfig.setUsePackageNames(false);
    }

    public void setRepositoryDirectory(String fileName)
    {
        if ( m_generatorConfig == null )
        {
            m_generatorConfig = new GeneratorConfig();
        }
        m_generatorConfig.setRepositoryDir(fileName);
    }

    /**
     * Sets the bean script processor used to create target files from the bean definition.
     * @param proc the new bean script processeor
     * @throws NullPointerException this exception gets thrown if the parameter is null.
     */
    protected void setScriptProcessor(IScriptProcessor proc)
    {
        // Rejecting null keeps getScriptProcessor from silently replacing the processor with a
        // default XMLScriptProcessor.
        if (proc == null)
        {
            throw new NullPointerException();
        }
        m_scriptProcessor = proc;
        return;
    }

    public void setSourceDirectory(String fileName)
    {
        if ( m_generatorConfig == null )
        {
            m_generatorConfig = new GeneratorConfig();
        }
        m_generatorConfig.setOutputDir(fileName);
        // A source directory gets each bean's package path appended before files are written.
        m_generatorConfig.setUsePackageNames(true);
    }

    public void setTargetName(String tgt)
    {
        m_targetName = tgt;
    }

    public void setTemplateConfigName(String fileName)
    {
        m_templateConfigName = fileName;
    }

    public void setTemplateDirectory(String fileName)
    {
        if ( m_generatorConfig == null )
        {
            m_generatorConfig = new GeneratorConfig();
        }
        m_generatorConfig.setTemplateDir(fileName);
    }

    public boolean willAppendPackageNames()
    {
        if ( m_generatorConfig == null )
        {
            return false;
        }
        return m_generatorConfig.usePackageNames();
    }
}
