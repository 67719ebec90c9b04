package com.tellabex.ejb11.cmp;

import com.tellabex.codegeneration.ICompiler;
import com.tellabex.codegeneration.InMemoryProjectWriter;
import com.tellabex.codegeneration.InMemoryTemplateLoader;
import com.tellabex.codegeneration.JavacCompiler;
import com.tellabex.codegeneration.LocalProjectWriter;
import com.tellabex.codegeneration.ProjectGenerator;
import com.tellabex.codegeneration.XslModuleGenerator;
import com.tellabex.ejb11.generation.EjbTemplateLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Container Managed Persistence Generation tool.
 */
public class CmpTool implements ICmpConstants {
    /**
     * Created on first use by getJavaCompiler and reused by every later generation.
     */
    protected JavacCompiler m_compiler;
    protected CmpJarUtility m_jar;
    /**
     * Used both as the input file for the put commands and as the output file for the get
     * commands.
     */
    protected File m_file;
    protected String m_beanName;
    /**
     * Receives the generated wrapper source and the compiled class, and is the compiler's build
     * directory.
     */
    protected File m_tempDir;
    protected boolean m_validation;

    /**
     * Checks to see if a bean has been set.
     */
    protected void checkBeanSet() throws CmpToolException {
        if (m_beanName == null)
            throw new CmpToolException("Error: Entity Bean not set!");
    }

    /**
     * Requires that the file is set.
     */
    protected void checkFileSet() throws CmpToolException {
        if (m_file == null)
            throw new CmpToolException("Error: File not set!");
    }

    /**
     * Ensures that the jar has been set up.
     */
    protected void checkJarSet() throws CmpToolException {
        if (m_jar == null)
            throw new CmpToolException("Error: Jar not set!");
    }

    /**
     * Checks to see if the temp dir has been set.
     */
    protected void checkTempDirSet() throws CmpToolException {
        if (m_tempDir == null)
            throw new CmpToolException("Error: Temporary directory not set!");
    }

    /**
     * Generates the wrapper within the jar for the given entity.
     * No reporting.
     */
    public void generateWrapper() throws CmpToolException {
        // A null listener is replaced by an adapter, so generation runs without reporting.
        generateWrapper(null);
    }

    /**
     * Generates the wrapper within the jar for the given entity.
     *
     * @param l listener to the output of generation.
     */
    public void generateWrapper(ICmpGenerationListener l) throws CmpToolException {
        // ensure everything is in place.
        checkJarSet();
        checkBeanSet();
        checkTempDirSet();

        // Replacing a null listener lets every later callback run without a null check.
        if (l == null)
            l = new CmpGenerationAdapter();

        // get the cmp xml they're using.
        String cmpXml = getCmpContents();
        // Fails before startGenerating, so the listener sees no callbacks when the jar yields no
        // cmp xml.
        if (cmpXml == null || cmpXml.trim().length() == 0)
            throw new CmpGenerationException("Error retrieving cmpfields xml from jar.");

        // start the generation process.
        l.startGenerating(1);

        // local project writer.
        LocalProjectWriter writer = new LocalProjectWriter(m_tempDir.getAbsolutePath());

        // module generator
        XslModuleGenerator mg = new XslModuleGenerator();

        // template loader
        EjbTemplateLoader loader = new EjbTemplateLoader();

        // project generator
        ProjectGenerator pg = new ProjectGenerator();
        // The writer is rooted at the temp directory, so the generated source lands on disk there
        // and can be compiled from it.
        pg.setProjectWriter(writer);
        pg.setModuleGenerator(mg);
        pg.setTemplateLoader(loader);
        pg.setXml(cmpXml);

        // run it.
        if (!pg.execute(false)) {
            // The listener is told generation finished unsuccessfully before the exception leaves
            // this method.
            l.completedGenerating(false);
            throw new CmpGenerationException("Project Generator could not properly run!");
        }

        // generator test.
        if (mg.getError() != null) {
            l.completedGenerating(false);
            throw new CmpGenerationException(mg.getError());
        }

        // get the source.
        String source = (String) writer.moduleNames().nextElement();
        File sourceFile = (File) writer.getModule(source);
        String moduleName = source;
        // Derives the class name from the relative source path, e.g. "com/x/FooWrapper.java"
        // becomes "com.x.FooWrapper".
        int dotIndex = moduleName.lastIndexOf(".");
        if (dotIndex != -1)
            moduleName = moduleName.substring(0, dotIndex);
        moduleName = moduleName.replace('/', '.');

        l.generatedSource(source);
        l.completedGenerating(true);

        // set up the compiler for the generated source.
        ICompiler compiler = getJavaCompiler();
        compiler.setBuildDir(m_tempDir.getAbsolutePath());
        // The cmp jar is on the classpath so the generated wrapper can resolve the bean and key
        // classes it refers to.
        compiler.addToClasspath(m_jar.getCmpJarFile().getAbsolutePath());
        compiler.add(moduleName, sourceFile);

        // The command line is passed to the listener before compiling, so it is reported even if
        // compilation fails.
        l.startCompiling(compiler.getCommandLine(), 1);

        // compile it.
        if (!compiler.compile()) {
            l.completedCompiling(false);
            throw new CmpGenerationException("Errors occured while compiling!");
        }

        // store the source and the class.
        String compiled = (String) compiler.classNames().nextElement();
        l.compiledClass(compiled);
        l.completedCompiling(true);

        // store the changes.
        m_jar.setWrapperSource(new String(CmpUtils.getBytesForFile(sourceFile)));
        m_jar.setWrapperClass(CmpUtils.getBytesForFile(compiler.getClassFile(compiled)));

        // apply them !
        if (!m_jar.commitChanges()) {
            l.commitChanges(false);
            throw new CmpGenerationException("Errors while commiting changes back into jar!");
        }
        l.commitChanges(true);
    }

    /**
     * Retrieves the cmpfields information for the entity bean and stores it in the file.
     */
    public void getCmp() throws CmpToolException {
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        writeFile(getCmpContents());
    }

    /**
     * Gets the contents of the CmpFields Xml.
     */
    public String getCmpContents() throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // get the CmpField information for this entity.
        Class entityClass = m_jar.extractEntity();
        String beanName = m_jar.getBeanName();
        CmpFieldsXml cmpfieldsxml = new CmpFieldsXml(m_jar.getCmpFieldsXml());
        cmpfieldsxml.setEjbJar(m_jar.getCmpJarFile().getPath());
        cmpfieldsxml.setEntity(beanName, entityClass, m_jar.extractPrimaryKey(), m_jar.extractPrimaryKeyField());

        // Renders only the section for the current bean.
        return cmpfieldsxml.toString(beanName);
    }

    /**
     * Get a java compiler instance.
     */
    public ICompiler getJavaCompiler() {
        // Lazily created; callers share one compiler instance per tool.
        if (m_compiler == null)
            m_compiler = new JavacCompiler();

        return m_compiler;
    }

    /**
     * Extracts the Visual Xml mapping information for this bean and place it into a file.
     */
    public void getMap() throws CmpToolException {
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        writeFile(getMapContents());
    }

    /**
     * Gets the contents of the seperate Visual Xml mapping information.
     */
    public String getMapContents() throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // Returns whatever mapping the jar holds; an absent mapping is rejected later by writeFile
        // as blank.
        return m_jar.getVxmlMappingXml();
    }

    /**
     * Extracts a vxml bean file for this entity and places it into a file.
     */
    public void getVxml() throws CmpToolException {
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        writeFile(getVxmlContents());
    }

    /**
     * Gets the contents of a seperate Visual Xml bean document.
     */
    public String getVxmlContents() throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // in memory template loader.
        InMemoryTemplateLoader loader = new InMemoryTemplateLoader();
        // The template name "vxml" is also the module name read back from the writer below.
        loader.addTemplateFromSystemResources("vxml", "com/tellabex/ejb11/templates/vxml.xsl");

        // module generator
        XslModuleGenerator mg = new XslModuleGenerator();

        // project writer
        InMemoryProjectWriter writer = new InMemoryProjectWriter();

        // project generator
        ProjectGenerator pg = new ProjectGenerator();
        pg.setProjectWriter(new InMemoryProjectWriter());
        pg.setTemplateLoader(loader);
        pg.setProjectWriter(writer);

        // set the xml that will provide the vxml information.
        String cmpXml = getCmpContents();
        pg.setXml(cmpXml);

        // set module generator
        pg.setModuleGenerator(mg);

        // generate the vxml.
        if (!pg.execute(false))
            return "";

        String xml = (String) writer.getModule("vxml");
        // Adds a prolog when the transform omits one, e.g. "<bean>" becomes "<?xml
        // version='1.0'?><bean>".
        if (!xml.startsWith("<?xml "))
            xml = new StringBuffer("<?xml version='1.0'?>").append(xml).toString();

        return xml;
    }

    /**
     * Lists the entity beans found within the specified JAR file.
     */
    public void list() throws CmpToolException {
        checkJarSet();

        // list the entities present.
        for (Enumeration entityNames = m_jar.getEntityNames(); entityNames.hasMoreElements();) {
            // Prints one entity name per line on standard output.
            System.out.println(entityNames.nextElement().toString());
        }
    }

    /**
     * Main runtime flow.
     */
    public static void main(String args[]) {
        // readArgs returns null for an empty argument file, and the recursive call for -useName
        // lands here and exits quietly.
        if (args == null)
            System.exit(0);

        Properties p = System.getProperties();
        // URL handlers are looked up in the listed package, so this must be set before any URL is
        // opened.
        p.put("java.protocol.handler.pkgs", "com.tellabex.net");
        System.setProperties(p);

        CmpTool tool = new CmpTool();
        try {
            // Arguments act in the order given: -jar must precede -bean, and the setters must
            // precede the commands that need them.
            for (int i = 0; i < args.length; i++) {
                // A flag that takes a value consumes the next argument; unrecognised arguments are
                // skipped without a message.
                if (args[i].equals("-jar"))
                    tool.setJar(args[++i]);
                else if (args[i].equals("-file"))
                    tool.setFile(args[++i]);
                else if (args[i].equals("-bean"))
                    tool.setBeanName(args[++i]);
                else if (args[i].equals("-validate"))
                    tool.setValidation();
                else if (args[i].equals("-temp"))
                    tool.setTempDir(args[++i]);
                else if (args[i].equals("-list"))
                    tool.list();
                else if (args[i].equals("-getCmp"))
                    tool.getCmp();
                else if (args[i].equals("-putCmp"))
                    tool.putCmp();
                else if (args[i].equals("-putVxml"))
                    tool.putVxml();
                else if (args[i].equals("-getVxml"))
                    tool.getVxml();
                else if (args[i].equals("-getMap"))
                    tool.getMap();
                else if (args[i].equals("-putMap"))
                    tool.putMap();
                else if (args[i].equals("-generate"))
                    tool.generateWrapper();
                else if (args[i].equals("-store"))
                    tool.updateEntity();
                else if (args[i].equals("-saveName"))
                    tool.writeArgs(args, args[++i]);
                else if (args[i].equals("-useName")) {
                    // The saved arguments replace the whole command line; the nested main ends the
                    // process through System.exit.
                    if (args.length != 2)
                        throw new CmpToolException("-useName [path/file] must be the only entry on the command line.");
                    else
                        main(tool.readArgs(args[++i]));
                } else if (args[i].equals("-help")) {
                    // The next argument is taken as a help topic only when it does not start with
                    // "-"; otherwise the full summary is printed.
                    if ((i + 1) < args.length) {
                        if (!args[i + 1].startsWith("-"))
                            usage(args[++i]);
                        else
                            usage("all");
                    } else
                        usage("all");
                } else if (args[i].equals("-h")) {
                    if ((i + 1) < args.length) {
                        if (!args[i + 1].startsWith("-"))
                            usage(args[++i]);
                        else
                            usage("all");
                    } else
                        usage("all");
                }
            }
        } catch (CmpToolException e) {
            // Tool errors stop processing of the remaining arguments; the exit status is still 0.
            e.printStackTrace();
        }

        // The exit status is 0 whether or not a command failed.
        System.exit(0);
    }

    /**
     * Imports information to make modifications to the entity bean's cmpfields.xml.
     */
    public void putCmp() throws CmpToolException {
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        // An unreadable or missing file raises an error rather than applying empty content.
        putCmp(readFile());
    }

    /**
     * Imports information into the bean cmp fields xml.
     */
    public void putCmp(CmpFieldsXml cmpFieldsXml) throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // Stores the document as given, without merging it with the entity's current fields.
        m_jar.setCmpFieldsXml(cmpFieldsXml.toString());
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Puts revised cmp xml information back into the entity bean.
     */
    public void putCmp(String xml) throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // get the CmpField information for this entity.
        Class entityClass = m_jar.extractEntity();
        // The entity is kept under its ejb-name, where getCmpContents and -generate read it.
        String beanName = m_jar.getBeanName();
        CmpFieldsXml cmpfieldsxml = new CmpFieldsXml(m_jar.getCmpFieldsXml());
        cmpfieldsxml.setEjbJar(m_jar.getCmpJarFile().getPath());
        cmpfieldsxml.setEntity(beanName, entityClass, m_jar.extractPrimaryKey(), m_jar.extractPrimaryKeyField());

        // supply the new xml.
        cmpfieldsxml.applyXml(xml);

        // store
        m_jar.setCmpFieldsXml(cmpfieldsxml.toString());
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Puts information provided as a mapping from vxml into the bean.
     */
    public void putMap() throws CmpToolException {
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        // The file's text is stored as read; a missing file raises an error.
        m_jar.setVxmlMappingXml(readFile());
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Stores a seperate mapping xml file into the bean.
     */
    public void putMap(String mapXml) throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        m_jar.setVxmlMappingXml(mapXml);
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Generates a vxml bean document and stores it into the current jar.
     */
    public void putVxml() throws CmpToolException {
        checkJarSet();
        checkBeanSet();

        // The document is generated from the jar itself; no file is needed.
        m_jar.setVxmlBeanXml(getVxmlContents());
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Reads command line arguments from a file.
     */
    public String[] readArgs(String file) throws CmpToolException {
        try {
            // create a properties for it.
            Properties p = new Properties();
            p.load(new FileInputStream(file));

            String[] args = null;
            // Keys are positional indices "0", "1", ...; each missing index yields an empty
            // argument, and an empty file gives null.
            if (p.size() > 0) {
                args = new String[p.size()];

                // fill in the args.
                for (int i = 0; i < p.size(); i++) {
                    args[i] = p.getProperty(String.valueOf(i), "");
                }
                return args;
            } else
                return args;

        } catch (IOException ioE) {
            throw new CmpToolException(ioE.getMessage());
        }
    }

    /**
     * Returns the contents of the current output file as a string.
     */
    public String readFile() throws CmpToolException {
        // A missing or unreadable file is reported as an error.
        StringBuffer buffer = new StringBuffer();
        try {
            FileInputStream stream = new FileInputStream(m_file);
            byte data[] = new byte[4096];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int count = 0;
            while ((count = stream.read(data)) > 0)
                bytes.write(data, 0, count);
            buffer.append(new String(bytes.toByteArray()));

        } catch (IOException ioE) {
            // no file or could not read it.
            throw new CmpToolException(ioE.getMessage());
        }
        return buffer.toString();
    }

    /**
     * Returns the contents of the current output file as a byte array.
     */
    public byte[] readFileBytes() {
        // reads the file into a byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileInputStream stream = new FileInputStream(m_file);
            byte data[] = new byte[4096];
            int count = 0;
            while ((count = stream.read(data)) > 0)
                out.write(data, 0, count);

        } catch (IOException ioE) {
            // no file or could not read it.
        }
        // Yields an empty array when the file is missing or unreadable.
        return out.toByteArray();
    }

    /**
     * Sets the entity bean that this tool will be working with.
     */
    public void setBeanName(String beanName) throws CmpToolException {
        // The jar is needed to look the bean up.
        checkJarSet();
        // The name is kept even when the lookup below fails and throws.
        m_beanName = beanName;

        // make sure it works
        if (!m_jar.setWorkingEjb(beanName))
            throw new CmpToolException("Error locating bean in jar file!");
    }

    /**
     * Specifies the ouput file.
     */
    public void setFile(String file) {
        m_file = new File(file);
    }

    /**
     * Sets the cmp jar file that will be used.
     */
    public void setJar(String jar) throws CmpToolException {
        File jarFile = new File(jar);
        // The jar must already exist and be writable because changes are committed back into the
        // same file.
        if (!jarFile.exists() || !jarFile.canWrite())
            throw new CmpToolException(new StringBuffer("Invalid Jar! (").append(jar).append(")").toString());

        // create the jar utility.
        m_jar = CmpJarUtility.createCmpJarUtility(jarFile);
        // A null utility means the file is not an EJB jar or holds no entity beans.
        if (m_jar == null)
            throw new CmpToolException(new StringBuffer("This is not a valid EJB Jar or it does not contain any entity beans! (").append(jar).append(")").toString());
    }

    /**
     * Specifies the temporary directory to use for such things as compilation.
     */
    public void setTempDir(String dir) throws CmpToolException {
        m_tempDir = new File(dir);
        if (!m_tempDir.exists()) {
            // The result of mkdirs is not relied on; existence is checked again instead.
            m_tempDir.mkdirs();
            if (!m_tempDir.exists())
                throw new CmpToolException("Error setting temp file, it could not be located or created!");
        }
    }

    /**
     * Turns on the validation flag.
     */
    public void setValidation() {
        m_validation = true;
    }

    /**
     * Stores the entity class read from the file back into the jar.
     */
    public void updateEntity() throws CmpToolException {
        // ensure everything is in place.
        checkJarSet();
        checkBeanSet();
        checkFileSet();

        byte[] data = readFileBytes();
        // Fewer than 100 bytes, including an empty or missing file, is rejected as not a class
        // file.
        if (data == null || data.length < 100)
            throw new CmpToolException("Class file read is incorrect.");

        // The stored class is committed into the jar together with any other staged changes.
        m_jar.storeEntity(data);

        // apply them !
        if (!m_jar.commitChanges())
            throw new CmpToolException("Error commiting your changes into the jar!");
    }

    /**
     * Prints help for the named topic, matched case-insensitively; an unknown topic prints only
     * the header line.
     */
    public static void usage(String usage) {
        System.out.println("java com.tellabex.ejb11.cmp.CmpTool");
        System.out.println();
        if (usage.equalsIgnoreCase("all")) {
            System.out.println("list    : java ... -jar 'path/file' -list ");
            System.out.println("getCmp  : java ... -jar 'path/file' -file 'path/file' -bean 'bean name' -getCmp");
            System.out.println("putCmp  : java ... -jar 'path/file' -file 'path/file' -bean 'bean name' -putCmp");
            System.out.println("getVxml : java ... -jar 'path/file' -file 'path/file' -bean 'bean name' -getVxml");
            System.out.println("putVxml : java ... -jar 'path/file' -bean 'bean name' -putVxml");
            System.out.println("putMap  : java ... -jar 'path/file' -file 'path/file' -bean 'bean name' -putMap");
            System.out.println("getMap  : java ... -jar 'path/file' -file 'path/file' -bean 'bean name' -getMap");
            System.out.println("generate: java ... -jar 'path/file' -temp 'path' -bean 'bean name' -generate");
            System.out.println();
            System.out.println("** Note: each line must be entered in order! ");
            System.out.println("For more details on a command use -h [command] ");
            System.out.println("For general details on how to use the tool use -h general ");
        } else if (usage.equalsIgnoreCase("general")) {
            System.out.println("This is a command line tool, for working with Container Managed Persistence Entity Beans.");
            System.out.println("The general flow of operations is as follows:");
            System.out.println();
            System.out.println("1. List the CMP Entity beans in a jar, this will ");
            System.out.println("\tlet you know which beans you can operate on within ");
            System.out.println("\ta jar.  This operation is -list.");
            System.out.println();
            System.out.println("2. The second operation is to modify the cmp xml document.");
            System.out.println("\tThis document helps drive the process and allows you to really");
            System.out.println("\tcustomize what is part of the CMP bean.  You can think of this as");
            System.out.println("\tthe advanced version of the deployment descriptor for CMP.");
            System.out.println("\tThere are two commands used here, -getCmp to get a base document to ");
            System.out.println("\twork on. Once you have modified that document to suite your needs, ");
            System.out.println("\tyou must store it back in the jar with the command -putCmp.");
            System.out.println();
            System.out.println("3. Third operation is generate the CmpWrapper within the jar. This will ");
            System.out.println("\t create a class that can actually do the CMP at runtime by communicating");
            System.out.println("\t with a Persistence Manager.  The operation is -generate and must be done");
            System.out.println("\t before you run your bean in the server.");
            System.out.println();
            System.out.println("4. Almost there, now you must get the VisualXml bean document.  This describes");
            System.out.println("\t your bean in a way that VisualXml can map it a datastore.  To get this file ");
            System.out.println("\t use the operation -getVxml.  If you want the vxml file to be created within the");
            System.out.println("\t jar only, use -putVxml");
            System.out.println();
            System.out.println("5. MAP IT.  Map the output from number 4 to a Database or Data store using the");
            System.out.println("\t Visual Xml tool.  The output of VXML is a mapping file.  Once you have that mapping");
            System.out.println("\t file store it back in the jar for safe keeping ( using -putMap ) and to ");
            System.out.println("\t later retrieve it use -getMap. ");
            System.out.println();

        } else if (usage.equalsIgnoreCase("list")) {
            System.out.println("OPERATION: List the beans available.");
            System.out.println("-jar 'path/file'");
            System.out.println("-list");
        } else if (usage.equalsIgnoreCase("getCmp")) {
            System.out.println("OPERATION: Get the CMP xml file to modify.");
            System.out.println("-jar 'path/file'");
            System.out.println("-file 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-getCmp");
        } else if (usage.equalsIgnoreCase("putCmp")) {
            System.out.println("OPERATION: Apply the modified CMP file back into the jar and on the bean.");
            System.out.println("-jar 'path/file'");
            System.out.println("-file 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-putCmp");
        } else if (usage.equalsIgnoreCase("getVxml")) {
            System.out.println("OPERATION: Get the Visual Xml Bean Document as a file.");
            System.out.println("-jar 'path/file'");
            System.out.println("-file 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-getVxml");
        } else if (usage.equalsIgnoreCase("putVxml")) {
            System.out.println("OPERATION: Get the Visual Xml Bean Document, and store it internally.");
            System.out.println("-jar 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-putVxml");
        } else if (usage.equalsIgnoreCase("putMap")) {
            System.out.println("OPERATION: Put the mapping file back into the jar.");
            System.out.println("-jar 'path/file'");
            System.out.println("-file 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-putMap");
        } else if (usage.equalsIgnoreCase("getMap")) {
            System.out.println("OPERATION: Get the mapping file for a jar.");
            System.out.println("-jar 'path/file'");
            System.out.println("-file 'path/file'");
            System.out.println("-bean 'bean name'");
            System.out.println("-getMap");
        } else if (usage.equalsIgnoreCase("generate")) {
            System.out.println("OPERATION: Generate the CMP Wrapper source and compile.");
            System.out.println("-jar 'path/file'");
            System.out.println("-temp 'path'");
            System.out.println("-bean 'bean name'");
            System.out.println("-generate");
        }

    }

    /**
     * Writes a command line to the specified file.
     */
    public void writeArgs(String args[], String file) throws CmpToolException {
        // properties
        Properties p = new Properties();
        // -saveName and its file name are left out, and the remaining arguments are numbered
        // in order from 0 as keys.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-saveName"))
                i++;
            else
                p.put(String.valueOf(p.size()), args[i].replace('\\', '/'));
        }

        try {
            // stored in the format read back by readArgs.
            PrintStream stream = new PrintStream(new FileOutputStream(file));
            p.store(stream, null);
            stream.close();
        } catch (IOException ioE) {
            throw new CmpToolException(ioE.getMessage());
        }
    }

    /**
     * Takes the output and writes it to the file, if provided.
     */
    public void writeFile(String text) throws CmpToolException {
        // Blank output is refused so a failed retrieval never overwrites the target file with
        // nothing.
        if (text == null || text.trim().length() == 0)
            throw new CmpToolException("Output file text is BLANK!");

        try {
            // Overwrites any existing file, using the platform default charset.
            FileWriter writer = new FileWriter(m_file);
            writer.write(text);
            writer.close();
        } catch (IOException ioE) {
            throw new CmpToolException(ioE.getMessage());
        }
    }
}
