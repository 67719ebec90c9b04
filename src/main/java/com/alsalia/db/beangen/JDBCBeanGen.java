/*
 * Command-line tool that generates bean sources for a data source in two separate runs. With
 * -geninput it reads the data source's metadata file from the DSN directory and writes a starter
 * mapping file, dsn_Beans.xml, holding one DBRelation per table. With -genbeans it reads that
 * mapping file back and splits it into one small DBRelations document per DBRelation. It then
 * hands each document to DbRelationsToBean together with the package, the generator configuration
 * and the output directory. A -geninput run exits as soon as the file is written, so the mapping
 * file can be edited before a later -genbeans run.
 */
package com.alsalia.db.beangen;

import com.tellabex.common.util.UbsCommandLine;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.XMLDocumentWriterFactory;
import com.tellabex.xml.XMLIDocumentWriter;
import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.jdbc.JDBCMetaXML;
import com.alsalia.db.jdbc.TableMetaXML;
import com.alsalia.db.jdbc.VendorMetaXML;
import com.ibm.xml.parser.TXDocument;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JDBCBeanGen {
    protected static File generateInputXML(String dsn, String inputFileName, File metaFile) throws IOException {
        Debug.showInformation("Now in generateInputXML method");

        JDBCMetaXML dsnMeta = new JDBCMetaXML();

        String dsnMetaXML = FileUtils.ReadFileToString(metaFile);
        // A null or empty result from reading the metadata file ends the JVM with status -1
        // instead of throwing.
        if (dsnMetaXML == null || dsnMetaXML.length() < 1) {
            System.out.println("Error reading " + metaFile.getPath());
            System.exit(-1);
        }
        dsnMeta.setDocumentString(dsnMetaXML);
        dsnMeta.initDocument();

        // Tables are taken only from the vendor entry the metadata object reports as current.
        VendorMetaXML vendorMeta = dsnMeta.getCurrentVendorMetaXML();

        TXDocument document = null;
        document = new TXDocument();
        document.setVersion("1.0");
        // Resulting layout: DBRelations holds a DataSource wrapping the vendor descriptor,
        // followed by one DBRelation per table, each wrapping a single TableRelation.
        Element documentElement = document.createElement("DBRelations");
        document.appendChild(documentElement);

        Element dsnEle = document.createElement("DataSource");
        XMLUtils.setAttributeValue(dsnEle, "name", dsn);
        documentElement.appendChild(dsnEle);

        Element venEle = vendorMeta.createDescriptor(document);
        dsnEle.appendChild(venEle);

        Enumeration tableMetaXMLObjects = vendorMeta.getTableMetaXMLObjects();
        while (tableMetaXMLObjects.hasMoreElements()) {
            TableMetaXML tableMeta = (TableMetaXML) tableMetaXMLObjects.nextElement();
            String tableName = tableMeta.getName();
            Element dbRelEle = document.createElement("DBRelation");
            XMLUtils.setAttributeValue(dbRelEle, "name", tableName);
            // Every table starts with no relation, merge false, an empty join clause and outerJoin
            // false; these values can then be edited in the file before beans are generated.
            TableRelationXML tableRel = new TableRelationXML(tableName, dsn, vendorMeta.m_catalog, vendorMeta.m_schema, AbstractRelationXML.NO_RELATION, "false", "", "false");
            dbRelEle.appendChild(tableRel.createDescriptor(document));
            documentElement.appendChild(dbRelEle);
        }

        XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter(document);
        String docstring = writer.getDocumentText();
        Debug.showInformation("generateInputXML->" + docstring);
        File inputFile = new File(inputFileName);
        Debug.showInformation("Writing to " + inputFileName);
        FileUtils.WriteStringToFile(inputFile, docstring);
        return inputFile;
    }

    public static Document getInputXmlDocument(File file) throws Exception {
        try {
            FileReader fileReader = new FileReader(file);
            XMLIParser parser = XMLParserFactory.makeIParser();
            if( null == parser ){
                throw new Exception("No suitable XML parser could be loaded.");
            }
            Document document = parser.parse("DataSource", fileReader);

            // A null document and a nonzero parser error count produce the same exception message;
            // the catch below passes any exception up unchanged.
            if (document == null) {
                throw new Exception(file.toString() + " is not a valid XML file");
            }
            if (parser.getParserErrors() > 0) {
                throw new Exception(file.toString() + " is not a valid XML file");
            }
            return document;
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    protected static String getUsage() {
        StringBuffer usage = new StringBuffer(
                "java com.alsalia.db.beangen.JDBCBeanGen\n");
        usage.append("-dsn\t[required]\n");
        usage.append("-outdir\t[required]\n");
        usage.append("-dsndir\t[required]\n");

        usage.append("-geninput\t or ");
        usage.append("-genbeans\t[optional]\n");
        usage.append("-package\t[required if genbeans is specified]\n");
        usage.append("-config\t[required if genbeans is specified]\n");
        usage.append("-debug\t[optional]\n");

        return usage.toString();
    }

    public static void main(String[] args) {
        // Six tokens is the minimum needed for the three required flags and their values, for
        // example -dsn SALES -outdir out -dsndir meta.
        if (args == null || args.length < 6) {
            System.out.print(getUsage());
            System.exit(1);
        }

        UbsCommandLine cmd = new UbsCommandLine(args);
        if (!cmd.parsedOK()) {
            System.out.print(getUsage());
            System.exit(1);
        }

        String dsn = UbsCommandLine.getRequiredCommandArg(cmd, "dsn", getUsage());
        String outdir = UbsCommandLine.getRequiredCommandArg(cmd, "outdir", getUsage());
        String dsndir = UbsCommandLine.getRequiredCommandArg(cmd, "dsndir", getUsage());

        File mFile = new File(dsndir);
        if (!mFile.exists()) {
            System.err.println("Directory does not exist!! " + dsndir);
            System.exit(1);
        }
        if (!mFile.isDirectory()) {
            System.err.println(dsndir + " is not a directory!!");
            System.exit(1);
        }
        // make sure the DSN meta XML file exists in dsndir
        String metaFileName = dsn + ".xml";
        // With -dsn SALES and -dsndir meta, the tool looks for meta/SALES.xml.
        File metaFile = new File(dsndir, metaFileName);
        if (!metaFile.exists()) {
            System.err.println("DSN XML file does not exist!! "
                               + metaFile.getPath());
            System.exit(1);
        }
        //set the debug level if passed via the command line
        System.out.println("Looking for debug option......");
        // The Debug.level system property is read only when -debug is given; if the property is
        // unset, the level and the handler stay untouched, and an unrecognised value falls back to
        // the error level.
        boolean debug = cmd.argValueBoolean("debug");
        if (debug == true) {
            String dLevel = System.getProperty("Debug.level");
            if (dLevel != null) {
                if (dLevel.equalsIgnoreCase("all")) {
                    Debug.setDebugLevel(Debug.DEBUG_LEVEL_ALL);
                }
                else if (dLevel.equalsIgnoreCase("information")) {
                    Debug.setDebugLevel(Debug.DEBUG_LEVEL_INFORMATION);
                }
                else if (dLevel.equalsIgnoreCase("error")) {
                    Debug.setDebugLevel(Debug.DEBUG_LEVEL_ERROR);
                }
                else if (dLevel.equalsIgnoreCase("warning")) {
                    Debug.setDebugLevel(Debug.DEBUG_LEVEL_WARNING);
                }
                else {
                    Debug.setDebugLevel(Debug.DEBUG_LEVEL_ERROR);
                }
                Debug.setDefaultDebugMessageHandler(System.out);
            }
        }

        boolean geninput = cmd.argValueBoolean("geninput");
        // Both modes use dsndir/dsn_Beans.xml, so the file written by -geninput is the one
        // -genbeans later reads.
        String inputFileName = dsndir + File.separator + dsn + "_Beans.xml";
        File inputXmlFile = null;

        if (geninput == true) {
            try {
                inputXmlFile = generateInputXML(dsn, inputFileName, metaFile);
                // Exits with status 0 right after writing, so -genbeans given on the same command
                // line is never reached.
                System.exit(0);

            }
            catch (Exception ex) {
                ex.printStackTrace();
                System.exit(-1);
            }
        }

        boolean genbeans = cmd.argValueBoolean("genbeans");
        // Without -genbeans the tool exits with status 0 and does nothing more.
        if (genbeans == false) {
            System.out.println("genbeans not specified!!");
            System.exit(0);
        }


        inputXmlFile = new File(inputFileName);
        String pkg = UbsCommandLine.getRequiredCommandArg(cmd, "package", getUsage());
        String config = UbsCommandLine.getRequiredCommandArg(cmd, "config", getUsage());

        // Only the existence of the config path is checked; DbRelationsToBean receives it as a
        // path string.
        File cFile = new File(config);
        if (!cFile.exists()) {
            System.err.println("File does not exist!! " + config);
            System.exit(1);
        }

        try {
            Document inDoc = getInputXmlDocument(inputXmlFile);

            //Split the doc here: one document per DBRelation
            TXDocument document = null;
            // getElementsByTagName returns every DBRelation in the input file at any depth, in
            // document order.
            NodeList nl = inDoc.getElementsByTagName("DBRelation");

            Node dbRelNode = null;
            Element tEle = null;
            Element tableRelEle = null;

            int count = nl.getLength();

            for (int i = 0; i < count; i++) {
                // A fresh document per relation keeps each generator run separate, and the
                // TableRelation appended directly under DBRelations counts as primary under
                // AbstractRelationXML.isPrimary.
                document = new TXDocument();
                document.setVersion("1.0");
                Element documentElement = document.createElement("DBRelations");
                document.appendChild(documentElement);

                Element dsnEle = document.createElement("DataSource");
                XMLUtils.setAttributeValue(dsnEle, "name", dsn);
                documentElement.appendChild(dsnEle);

                // The first Vendor element is looked up again on every pass and is the same each
                // time; it is copied with false as the last cloneNode argument, unlike the true
                // used below for the relation and its methods.
                tEle = XMLUtils.getFirstElementByTagName(inDoc, "Vendor");
                Element venEle = (Element) XMLUtils.cloneNode(document, tEle, false);
                dsnEle.appendChild(venEle);


                dbRelNode = nl.item(i);
                // Only the first TableRelation child is copied; any further TableRelation children
                // of the same DBRelation are ignored.
                tEle = XMLUtils.getFirstChildElementByTagName(dbRelNode, "TableRelation");
                tableRelEle = (Element) XMLUtils.cloneNode(document, tEle, true);
                documentElement.appendChild(tableRelEle);

                // Method children are appended as siblings of the TableRelation, directly under
                // DBRelations.
                Enumeration methods = XMLUtils.getChildrenWithTagName(dbRelNode, "Method");
                Node n = null;
                while (methods.hasMoreElements()) {
                    n = (Node) methods.nextElement();
                    Element methodEle = (Element) XMLUtils.cloneNode(document, n, true);
                    documentElement.appendChild(methodEle);
                }

                XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter(document);

                String docstring = writer.getDocumentText();
                Debug.showMessage("XML->" + docstring);
                DbRelationsToBean relToBean = new DbRelationsToBean();
                relToBean.setDocument(document);
                relToBean.setDSNMetaDir(dsndir);
                relToBean.setPackage(pkg);
                relToBean.setGeneratorConfig(config);
                relToBean.setOutputDir(outdir);
                // A non-empty className attribute on the DBRelation overrides the generator's
                // class name; otherwise DbRelationsToBean keeps its own value.
                String className = XMLUtils.getAttributeValue(dbRelNode, "className");
                if (className != null && className.length() > 0) {
                    relToBean.setClassName(className);
                }
                // All setters run before initialize, and initialize runs before
                // generateBeansAndMaps.
                relToBean.initialize();
                relToBean.generateBeansAndMaps();
            }
        } catch (Exception ex) {
            // Any exception stops the loop and exits with status -1; relations handled on earlier
            // passes keep whatever output they already produced.
            ex.printStackTrace();
            System.exit(-1);
        }
        return;
    }

}
