/*
 * Reads a relations XML document that describes a tree of table and view relations. For each
 * relation it builds a bean definition and a bean entity in one shared entity map, using column
 * metadata loaded from a meta XML file for each DSN. The traversal starts at the primary relation
 * and recurses depth-first into nested relations. Each definition is saved to the generator
 * repository and queued as a leaf or non-leaf, keyed by its DOM element. After the traversal the
 * queued definitions go one at a time to the bean generator, which writes the code, runs the
 * compile command and runs a generated DTD generator, and the entity map XML is then written to
 * the output directory. Callers set the state through the setters, then call initialize and then
 * generateBeansAndMaps, which is the sequence main follows.
 */
package com.alsalia.db.beangen;

import com.tellabex.beanWizard.BeanGenerator;
import com.tellabex.beanWizard.GeneratorConfig;
import com.tellabex.beanWizard.PropertyNameFormatter;
import com.tellabex.beanWizard.gui.BeanDefinition;
import com.tellabex.beanWizard.gui.BeanMethod;
import com.tellabex.beanWizard.gui.BeanProperty;
import com.tellabex.common.util.UbsCommandLine;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.XMLUtils;
import com.alsalia.db.entityMap.AMethodDescriptor;
import com.alsalia.db.entityMap.AParameterDescriptor;
import com.alsalia.db.entityMap.BeanEntity;
import com.alsalia.db.entityMap.BeanEntityMap;
import com.alsalia.db.entityMap.DBFilterMap;
import com.alsalia.db.entityMap.TableMap;
import com.alsalia.db.jdbc.DataSourceMetaXML;
import com.alsalia.db.jdbc.JDBCMetaXML;
import com.alsalia.db.jdbc.TableMetaXML;
import com.alsalia.db.jdbc.VendorMetaXML;
import com.alsalia.db.jdbc.ViewMetaXML;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance holds one relations document and the caches derived from it. The setters must run
 * before initialize, because initialize reads the document string, the DSN directory, the config
 * file name and the output directory.
 */
public class DbRelationsToBean 
{
    // meta XML file directory (contains vendor specific meta XML files)
    // meta XML files must be named <DSNName>.xml
    protected String             m_dsnMetaDir;

    // table relations document
    protected Document         m_document;
    /**
     * Raw relations XML, parsed into m_document on first use; changing it after parsing has no
     * effect unless initDocument(true) is called.
     */
    protected String           m_documentString;    

    // JDBCMetaXML keyed by DSN
    protected Hashtable        m_dsnMeta;               

    // DataSourceMetaXML keyed by DSN
    protected Hashtable        m_dsnList;                 

    // BeanEntity Map
	protected BeanEntityMap    m_map;

    // Package Name..
	protected String           m_package;

    // output directory (optional)
	protected String           m_outDir;

    // BeanWizard config file..
    protected GeneratorConfig  m_generatorConfig;    
    /**
     * Path of the generator config file; initialize loads it and also uses its parent directory as
     * the template directory.
     */
    protected String           m_generatorConfigFile;

    // class name for the primary bean. If unspecified, primary table name is used..
    String                     m_className=null;

    // primary node (the top most table relation node...)
    AbstractRelationXML        m_primary=null;

    /**
     * Bean definitions of leaf relations, keyed by their DOM Element; filled during the traversal
     * and emptied by generateBeanCode as each one is generated.
     */
    Hashtable m_leafObjects;
    /**
     * Bean definitions of relations that have nested relations, keyed the same way; when
     * generateBeanCode climbs to a parent element, it finds the parent's definition here.
     */
    Hashtable m_otherObjects;


    public DbRelationsToBean()
    {

    }

    
    /**
     * Runs the whole pipeline. The queues are created before the traversal so that each recursive
     * call can record its definition, code is generated only after every definition is saved, and
     * the map XML is written last. An empty map XML or a write failure ends the run with a
     * RuntimeException.
     */
    public void generateBeansAndMaps()
    {
        // main has already called initialize. On this second call the document and DSN steps
        // return early, but the generator config is rebuilt and reloaded.
        initialize();
 
        AbstractRelationXML primary = getPrimary();
        String beanClassName = getClassName();      
        if ((beanClassName == null) || (beanClassName.length() < 1))
            beanClassName = primary.getName();

        // This name is provisional: processing the primary relation renames the map to its
        // formatted element name plus _entityMap, and that final name becomes the output file
        // name, for example <formatted name>_entityMap.xml.
        BeanEntityMap beanMap = new BeanEntityMap(beanClassName + "_entityMap");
        m_leafObjects = new Hashtable();
        m_otherObjects = new Hashtable();
        generateBeansAndMaps(primary, beanMap, true);
        generateBeanCode();
    
        String xml = beanMap.getXML();
        if ((xml != null) && (xml.length() >= 1))
        {
            // With a null m_outDir, File resolves the name against the working directory.
            File mapFile = new File(m_outDir, beanMap.getName() + ".xml");
            try
            {
                 FileUtils.WriteStringToFile(mapFile, xml);
            }
            catch (Exception e)
            {
                 throw new RuntimeException( "generateBeansAndMaps: Error writing to " + 
                                             mapFile.getAbsolutePath() );
            }
        }
        else
        {
             throw new RuntimeException("generateBeansAndMaps: Entity map XML is null or emtpy!!");
        }           
    }

    /**
     * Drains both queues: each leaf is generated on its own, then each non-leaf is generated and
     * climbs through its ancestors. Throws if it is called before the public entry point has
     * created the queues.
     */
    protected void generateBeanCode()
    {
        if ( (m_leafObjects == null) || (m_otherObjects == null) )
            throw new RuntimeException("generateBeanCode: BeanDefinition collections are null...");
        
        Element elem;
        BeanDefinition beanDef;
        Enumeration leafElems = m_leafObjects.keys();
        while (leafElems.hasMoreElements())
        {
           elem = (Element) leafElems.nextElement();
           beanDef = (BeanDefinition) m_leafObjects.get(elem);
           // Leaves pass recursive=false, so generating a leaf never triggers its ancestors; the
           // ancestors are reached through the non-leaf queue instead.
           generateBeanCode(elem, beanDef, false);
        }
        Enumeration others = m_otherObjects.keys();
        while (others.hasMoreElements())
        {
           elem = (Element) others.nextElement();
           beanDef = (BeanDefinition) m_otherObjects.get(elem);
           generateBeanCode(elem, beanDef, true);
        }
    }

    /**
     * Generates one definition, removes it from its queue and, when recursive, moves to the
     * enclosing relation element and repeats with that element's queued definition. A null
     * definition, which is what an already generated and removed node yields, returns at once. The
     * climb therefore stops at the first ancestor already handled, and no bean is generated twice.
     */
    protected void generateBeanCode(Element ele, BeanDefinition beanDef, boolean recursive)
    {
        if ( (ele == null) || (beanDef == null) )
            return;

        Debug.showMessage("Generating code for ...." + beanDef.getName());
        // A code generation failure is fatal here, while compile and sample XML problems inside
        // generateCode are only logged.
        if (!generateCode(m_generatorConfig, beanDef))
        {
             throw new RuntimeException("genrateBeanCode: Error generating code for.." + 
                                         beanDef.getName());
        }
        // The same leaf test used when queuing selects the table to remove from, so the entry
        // comes out of the table it was put into.
        if (isLeafNode(ele))
            m_leafObjects.remove(ele);
        else
            m_otherObjects.remove(ele);

        if (recursive)
        {
            // The result is null at a top-level relation, whose parent is the DBRelations root,
            // and that ends the climb.
            Element parent = getParentNode(ele);
            if (parent != null)
            {
                generateBeanCode( parent, (BeanDefinition) m_otherObjects.get(parent), recursive );
            }
        }
    }


    /**
     * Builds one relation's bean definition and bean entity, links the entity under its parent's
     * entity in the shared map, saves and queues the definition, and then recurses into the nested
     * relations. When the walk starts at the primary, parents are processed before their children,
     * so the parent lookup below finds an entity.
     */
    public void generateBeansAndMaps(AbstractRelationXML dbObj, BeanEntityMap map, boolean recursive)
    {
        Debug.showMessage("Processing... " + dbObj.getName());

         String beanClassName = dbObj.getName();
         // The primary is remembered so that its children can compare their parent name with it. A
         // -className value replaces the primary's bean name.
         if (dbObj.isPrimary())
         {
             m_primary = dbObj;
             if ((getClassName()!=null) && (getClassName().length() > 0))
                 beanClassName = getClassName();
         }

         String superClass = "java.lang.Object";
         String beanFileName = beanClassName + "Data.xml";
         // This formatted name serves as the XML doc type and the entity's element name, and for
         // the primary it is also the stem of the map name.
         String xmlDocType   = PropertyNameFormatter.formatElementName(beanClassName);

         BeanDefinition beanDef = new BeanDefinition();
         beanDef.setName(beanClassName);
         beanDef.setPackage(m_package);
         beanDef.setSuperClass(superClass);
         beanDef.setXmlDocType(xmlDocType);
         beanDef.setFileName(beanFileName);
         beanDef.setPackage(getPackage());

         // The column properties are taken before the related-object properties are appended. The
         // entity therefore receives only column properties, while the bean receives both kinds.
         Vector propVec = getColumnProperties(dbObj);

         // create a bean entity...
         Debug.showMessage("Creating BeanEntity for ....." + xmlDocType);
         // The extract path locates this entity's element inside the bean XML; getXtractPath
         // describes its shape.
         BeanEntity entity = map.createBeanEntity(xmlDocType, getXtractPath(dbObj));
         Enumeration pList = propVec.elements();
         BeanProperty p;
         String pName;         
         while (pList.hasMoreElements()) 
         {
               p = (BeanProperty) pList.nextElement();
               pName = PropertyNameFormatter.formatElementName(p.getName());
               entity.addProperty(pName);
         }

         // add table maps to bean entity
         Hashtable tMaps = entity.getTableMaps();         
         Hashtable tMapXMLs = new Hashtable();    
                                  
         Vector colMaps  = getAllColumnMapObjects(dbObj);
         // The relation builds its own table map from the merged column maps, and the map is
         // stored in the entity's table maps under its own name.
         TableMap tMap = dbObj.getTableMap(entity, colMaps);
         tMaps.put(tMap.getName(), tMap);

         entity.setTableMaps(tMaps);
                                  
         if (dbObj.isPrimary())
         {
             map.setName(xmlDocType + "_entityMap");
             map.setPrimaryBeanEntity(entity);
             // Only the primary entity gets a default filter map; every other entity gets just the
             // finder and method filters added below.
             entity.createDefaultDBFilterMap();
         }
         else
         {
            String parentName = dbObj.getParentBeanElementName();         
            Debug.showInformation("Parent Name---> " + parentName);

            // Children of the primary carry the primary's element name, but when -className was
            // given, the primary's entity was created under the formatted class name. Swapping the
            // parent name here makes findBeanEntity match; without the swap the lookup misses and
            // the method throws.
            if ( parentName.equals(m_primary.getBeanElementName()) )
            {
              if ( (getClassName()!=null) && (getClassName().length() > 0) )
                   parentName = PropertyNameFormatter.formatElementName(getClassName());
            }
         
            BeanEntity pEn   = map.findBeanEntity(parentName); 
            if (pEn != null)
            {
                // add this bean entity as a relation...
                pEn.addBeanEntity(entity);
            }
            else           
               throw new RuntimeException("DbRelationsToBean.generateBeansAndMaps: Unable to find BeanEntity " +
                                     "for " + dbObj.getName() + " ( " + dbObj.getBeanElementName()  + 
                                     ", " + parentName + " )"); 
                
         }

         // Each nested relation becomes one property typed as its generated bean, appended after
         // all column properties.
         Vector allRelated = AbstractRelationXML.getAllRelationXMLObjects(dbObj);
         Vector relProps = getRelatedProperties(allRelated);
         propVec.addAll(relProps);

         BeanProperty[] propArray = new BeanProperty[propVec.size()];                  
         pList = propVec.elements();
         int i=0;
         // Key columns drive the findBy methods below, so a bean with several key columns gets one
         // single-parameter finder for each key.
         Vector keyProps = new Vector();
         while (pList.hasMoreElements())
         {
             propArray[i] = (BeanProperty) pList.nextElement();
             if (propArray[i].getIsKey())
                 keyProps.addElement(propArray[i]);
             i++;
         }
         beanDef.setProperties(propArray);

         // get the methods from the map...
         int k=0;
         // The method descriptors come from the whole relations document, so every bean in a run
         // receives the same mapped methods and filter maps.
         Hashtable methodList = getMethods();
         int mSize=0;
         if (methodList!=null)         
         {
             mSize = methodList.size();
         }
         int kSize = keyProps.size();

         int tSize = kSize + mSize;
         // Finders fill slots 0 to kSize-1 and mapped methods continue from index kSize, so the
         // array is filled exactly.
         BeanMethod[] methods = new BeanMethod[tSize];
         AMethodDescriptor mdesc;
         BeanMethod beanMethod;

         // add methods based on keys
         for (k=0; k<kSize; k++)
         {
              BeanProperty key = (BeanProperty) keyProps.elementAt(k);
              beanMethod = new BeanMethod();
              String mName = "findBy" +  key.getName();
              beanMethod.setName(mName);
              beanMethod.setParamList( getKeyParamList(key) );
              beanMethod.setIsFilterMethod(true);
              beanMethod.setIsWrapperMethod(true);
              beanMethod.setReturnType("void");
              beanMethod.setMethodBody(null);
              beanMethod.setExceptionList(null);              
              beanMethod.setModifiersCode(Modifier.PUBLIC);
              methods[k] = beanMethod;
              // Example: table map ORDERS with key OrderId gives ORDERS.OrderId = #OrderId,
              // java.sql.Types.VARCHAR#. The bind type is VARCHAR whatever the key's Java type is.
              String fClause = tMap.getName() + "." + key.getName() + " = ";
              fClause += "#" + key.getName() + ", java.sql.Types.VARCHAR#";
              DBFilterMap fMap = entity.addDBFilterMap(mName, fClause);
              fMap.setIsMethod(true);              
         }           

         // add methods based on method mappings 
         Enumeration mEnum = methodList.elements();
         while (mEnum.hasMoreElements())
         {
              mdesc = (AMethodDescriptor) mEnum.nextElement();
              beanMethod = new BeanMethod();
              String mName = mdesc.getName();
              beanMethod.setName(mName);
              beanMethod.setParamList(getMethodParamList(mdesc));
              beanMethod.setIsFilterMethod(true);
              beanMethod.setIsWrapperMethod(true);
              beanMethod.setReturnType("void");
              beanMethod.setMethodBody(null);
              beanMethod.setExceptionList(null);              
              beanMethod.setModifiersCode(Modifier.PUBLIC);
              methods[k++] = beanMethod;
              // A descriptor without a filter clause still gets a filter map, with an empty
              // clause.
              String fClause = mdesc.getFilterClause();
              if (fClause == null)
                  fClause = "";
              DBFilterMap fMap = entity.addDBFilterMap( mName, fClause );
              fMap.setIsMethod(true);              
         }           
         
         // With no keys and no mapped methods, the zero-length array is never set on the
         // definition.
         if (tSize > 0)
             beanDef.setBeanMethods(methods);

         try
         {
             // The definition is saved before it is recorded for code generation. If save throws,
             // the error is printed and the run fails, so no entity map is written without its
             // beans.
             beanDef.save( m_generatorConfig.getRepositoryDir(), true );

             // Queuing needs the two tables that only the public no-argument entry point creates.
             // A direct call without them saves the definition but queues nothing, so no code is
             // generated for it.
             if (isLeafNode(dbObj))
             {
                 if (m_leafObjects != null)
                 {
                    Debug.showMessage("Adding " + beanDef.getName() + " to leaf nodes collection....");
                    m_leafObjects.put(dbObj.getElement(), beanDef);
                 }
             }
             else
             {
                 if (m_otherObjects != null)
                 {
                    Debug.showMessage("Adding " + beanDef.getName() +
                                      " to 'other' nodes collection....");
                    m_otherObjects.put(dbObj.getElement(), beanDef);
                 }
             }                                                   
         }         
         catch (Exception e)
         {
             System.err.println("DbRelationsToBean.generateBeansAndMaps: Exception!!\n" + e.toString());
             throw new RuntimeException("DbRelationsToBean.generateBeansAndMaps: Unable to save " +
                                        beanDef.getFileName() + ": " + e);
         }

         // Depth-first: all of a child's descendants are processed before the next sibling.
         if (recursive)
         {
             Enumeration enumeration = allRelated.elements();
             while (enumeration.hasMoreElements()) 
             {
                    AbstractRelationXML relXML = (AbstractRelationXML) enumeration.nextElement();
                    generateBeansAndMaps(relXML, map, recursive);
             }                    
         }
    }    

    /**
     * Generates the code for one definition with a fresh BeanGenerator, then runs the compile
     * command and the sample XML generation. It returns false only when code generation throws;
     * compile and sample failures are reported, but the result is still true.
     */
    protected boolean generateCode(GeneratorConfig config, BeanDefinition bean)
    {
        BeanGenerator generator = null;
        boolean result;

        try
        {
            generator = new BeanGenerator();
            generator.setConfig(config);
            generator.clearBeanDefinitions();
            generator.addBeanDefinition(bean);
            generator.generateBeanCode();
        }
        catch(Exception ioEx)
        {
            ioEx.printStackTrace();
            return false;
        }

        result = false;
        // if "Compile" then we will attempt to compile the java, etc...
        config.setCompile(true);
        if( config.getCompile() )
        {
            // reset the outdir to one above the package...
            // The package containes the '.' separator.
            // The corresponding build directory has OS specific separator...
            String outdir = config.getClassOutputDir();
            // The class output dir is cut to the part before the last occurrence of the package
            // path. Example: package com.acme.beans becomes com/acme/beans where the separator is
            // '/', and an outdir of /build/com/acme/beans becomes /build/. The config is shared,
            // so later beans find the dir already trimmed, lastIndexOf returns -1 and nothing
            // changes.
            Debug.showInformation("CLASS OUTDIR IS ---> " + outdir);            
            if ( (outdir != null) && (outdir.length() > 0) )
            {
                  StringBuffer pkg = new StringBuffer(bean.getPackage());
                  int len = pkg.length();
                  char dot;
                  // File.separator is one character, so each replace keeps the length and the loop
                  // indices stay valid.
                  for (int i=0; i<len; i++)
                  {
                       dot = pkg.charAt(i);
                       if (dot == '.')
                          pkg.replace(i, i+1, File.separator);
                  }
                  Debug.showInformation("PACKAGE IS ---> " + pkg);            
                  if ( (pkg != null) && (pkg.length() > 0) )
                  {
                       int index = outdir.lastIndexOf(pkg.toString());
                       // Requiring index > 0 also leaves untouched an outdir that begins with the
                       // package path.
                       if (index > 0)
                       {
                           outdir = outdir.substring(0, index);
                           config.setClassOutputDir(outdir);
                       }
                  }
            }                

            Debug.showMessage("Compiling java classes ...");
            // The command text comes from the config, which is given the generator that has just
            // produced the sources.
            String compileCommand = config.getCompileCommand(generator, bean);
            result = runCommand(compileCommand);
            if ( !result )
                 Debug.showError("Compile ERROR: There was an error during the compile operation." );
        }

        // create sample xml files..
        Debug.showMessage("Generating sample XML files ...");
        // The sample step runs whether or not the compile succeeded, and its result is only
        // logged.
        result = generateSampleXML(config, bean);
        if ( !result )
            Debug.showMessage("There was an error generating the sample XML files." );

        return true;
    }


    /**
     * Loads the class named by the bean's fully qualified name plus DTDGenerator and calls its
     * main with the sample output dir as the only argument. Example: package com.acme and bean
     * Order load com.acme.OrderDTDGenerator. The class must be loadable by this JVM, so the
     * compiled output has to be on its class path; any failure is printed and gives false.
     */
    public boolean generateSampleXML(GeneratorConfig config, BeanDefinition bean)
    {
        boolean ret;
        String beanPkg  = bean.getPackage();
        String beanName = bean.getName();
        String beanClassName;
        // An empty package means the bean is in the default package and is loaded by its simple
        // name.
        if (beanPkg == null || beanPkg.length() ==0)
            beanClassName = beanName;
        else
            beanClassName = beanPkg + '.' + beanName;

        try
        {
            Debug.showMessage("Loading generator class [" + beanClassName + "]");
            Class beanClass = Class.forName(beanClassName + "DTDGenerator");
            Object beanObj = beanClass.newInstance();
            Class parameterClass;
            Object tmpObj;
            String outputDir = config.getSampleOutputDir();
            // A missing sample dir falls back to the current directory.
            if(outputDir == null || outputDir.length() == 0)
                outputDir = ".";
            Class parameterClasses[] = new Class[1];
            // A zero-length String array is created only for its class, String[], which is the
            // parameter type of main.
            tmpObj = Array.newInstance(Class.forName("java.lang.String"), 0);
            parameterClass = tmpObj.getClass();
            parameterClasses[0] = parameterClass;
            String parameters[] = new String[1];
            parameters[0] = outputDir;
            Object paramList[] = new Object[1];
            // Wrapping the String array as the single element makes invoke pass it as one argument
            // instead of spreading its elements as separate arguments.
            paramList[0] = ((Object) (parameters));
            Method mainMethod = beanClass.getMethod("main", parameterClasses);
            // main is static, so invoke ignores the instance passed here.
            mainMethod.invoke(beanObj, paramList);
            ret = true;
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the relation's explicit column maps. When there are none, or the relation asks for a
     * merge, it also appends the catalog column maps not already contained. A table or view that
     * cannot be found is reported on stderr, and then only the explicit maps are returned.
     */
    protected Vector getAllColumnMapObjects(AbstractRelationXML dbObj)
    {
         Vector cVector = dbObj.getColumnMapXMLVector();
         Enumeration cList = null;

         String dsn   = dbObj.getDSN();
         // Both vendor lookups throw if the DSN has no DataSource node in the relations document.
         String vName = getVendorName(dsn);
         
         VendorMetaXML vMeta = getVendorMetaXML(dsn);         
         JDBCMetaXML dsnMeta = getDSNMetaObject(dsn);                  

         // if no explicit column maps defined in relations file (or we need to merge meta data
         // columns with columns defined in relations file)...
         // get the table/view associated...
         if ( (cVector.size() < 1) || (dbObj.mergeMetaColumns()) )
         {
            if ( dbObj instanceof TableRelationXML )
            {
                 TableMetaXML tbl = getTable(dsnMeta, vMeta, dbObj);
                 if (tbl != null)
                 {
                     cList = tbl.getColumnMapXMLObjects();
                 }
                 else
                 {
                    System.err.println("DbRelationsToBean.dbObjectToBeanPropList: Unable to find table" +
                                       "->Vendor=" + vName + ", Table=" + dbObj.getName() );
                 }
            }
            else if ( dbObj instanceof ViewRelationXML )
            {
                 ViewMetaXML view = getView(dsnMeta, vMeta, dbObj);
                 if (view != null)
                 {
                     cList = view.getColumnMapXMLObjects();
                 }
                 else
                 {
                    System.err.println("DbRelationsToBean.dbObjectToBeanPropList: Unable to find view" +
                                       "->Vendor=" + vName + ", View=" + dbObj.getName() + ". Tried " +
                                       "catalog and schema associated with both ViewRelation and " +
                                       "Vendor nodes!!" );
                 }
            }
         }

         // add catalog defined column maps to those defined in the relations file...
         ColumnMapXML col;
         while (cList != null && cList.hasMoreElements()) 
         {
               col = (ColumnMapXML) cList.nextElement();
               // contains relies on ColumnMapXML equality: a metadata column equal to an explicit
               // one is skipped, so the explicit one keeps its settings and its position.
               if (!cVector.contains(col))
                  cVector.addElement(col);
         }

         return cVector;
    }

    public String getClassName()
    {
        return m_className;
    }


    /**
     * Turns column maps into bean properties: the explicit columns come first in document order,
     * then the metadata columns not among them. Each property takes its name and Java type from
     * the column, formats its member and element names from the property name, and copies the key
     * flag.
     */
    protected Vector getColumnProperties(AbstractRelationXML dbObj)
    {
         // merge file and meta data column maps and crete bean properties
         Vector cVector = dbObj.getColumnMapXMLVector();
         // The enumeration is taken before any metadata lookup, so the first loop walks only the
         // explicit columns the relation supplied.
         Enumeration origList = cVector.elements();
         Enumeration cList = null;

         String dsn   = dbObj.getDSN();
         String vName = getVendorName(dsn);
         
         VendorMetaXML vMeta = getVendorMetaXML(dsn);         
         JDBCMetaXML dsnMeta = getDSNMetaObject(dsn);                  

         // if no explicit column maps defined in relations file (or we need to merge meta data
         // columns with columns defined in relations file)...
         // get the table/view associated...
         if ( (cVector.size() < 1) || (dbObj.mergeMetaColumns()) )
         {
            if ( dbObj instanceof TableRelationXML )
            {
                 TableMetaXML tbl = getTable(dsnMeta, vMeta, dbObj);
                 if (tbl != null)
                 {
                     cList = tbl.getColumnMapXMLObjects();
                 }
                 else
                 {
                    System.err.println("DbRelationsToBean.dbObjectToBeanPropList: Unable to find table" +
                                       "->Vendor=" + vName + ", Table=" + dbObj.getName() );
                 }
            }
            else if ( dbObj instanceof ViewRelationXML )
            {
                 ViewMetaXML view = getView(dsnMeta, vMeta, dbObj);
                 if (view != null)
                 {
                     cList = view.getColumnMapXMLObjects();
                 }
                 else
                 {
                    System.err.println("DbRelationsToBean.dbObjectToBeanPropList: Unable to find view" +
                                       "->Vendor=" + vName + ", View=" + dbObj.getName() + ". Tried " +
                                       "catalog and schema associated with both ViewRelation and " +
                                       "Vendor nodes!!" );
                 }
            }
         }

         // transfer stuff from original list first to preserve field order (if any)....
         Vector beanProps = new Vector();
         ColumnMapXML col;
         BeanProperty prop;

         while (origList.hasMoreElements()) 
         {
               col = (ColumnMapXML) origList.nextElement();
               prop = new BeanProperty();
               prop.setName(col.getPropertyName());
               prop.setType(col.getPeopertyJavaType());
               prop.setMemberName(PropertyNameFormatter.formatMemberName(col.getPropertyName()));
               prop.setElementName(PropertyNameFormatter.formatElementName(col.getPropertyName()));
               prop.setIsKey(col.isKey());
               beanProps.addElement(prop);
         }         

         // transfer values from column map list to properties list (if not already in list)...
         while (cList != null && cList.hasMoreElements()) 
         {
               col = (ColumnMapXML) cList.nextElement();
               if (!cVector.contains(col))
               {
                     prop = new BeanProperty();
                     prop.setName(col.getPropertyName());
                     prop.setType(col.getPeopertyJavaType());
                     prop.setMemberName(PropertyNameFormatter.formatMemberName(col.getPropertyName()));
                     prop.setElementName(PropertyNameFormatter.formatElementName(col.getPropertyName()));
                     prop.setIsKey(col.isKey());
                     beanProps.addElement(prop);
               }
         }
         return beanProps;
    }


    public String getDSNMetaDir()
    {
        return m_dsnMetaDir;
    }

    /**
     * Returns the cached metadata for a DSN and loads <dsn>.xml from the meta directory on first
     * request. m_dsnMeta is created by initDataSourceMetaObjects, so that method must have run
     * first.
     */
    protected JDBCMetaXML getDSNMetaObject(String dsn)
    {
         JDBCMetaXML dsnMeta = (JDBCMetaXML) m_dsnMeta.get(dsn);         
         if (dsnMeta == null) // lazy init...
             initJDBCMetaXML(dsn);
             
         return (JDBCMetaXML) m_dsnMeta.get(dsn);
    }

    public Document getDocument()
    {
        return m_document;
    }

    public String getDocumentString()
    {
        return m_documentString;
    }

    public String getGeneratorConfig()
    {
        return m_generatorConfigFile;
    }
    
    /**
     * Builds the one-row parameter list {name, type} that a findBy method on a key property takes.
     */
    public String[][] getKeyParamList(BeanProperty key) 
    {
    	String[] param = new String[2];
    	param[0] = key.getName();
    	param[1] = key.getType();
    	
    	Vector params = new Vector();
    	params.addElement(param);

      int sz = params.size();
      String[][] ret = new String[sz][2];
      for (int i=0; i<sz; i++) 
      {
              ret[i] = (String[]) params.elementAt(i);
      }
      return ret;
    }        
    
    /**
     * Rebuilds the relation's column properties, including a fresh metadata lookup, and returns
     * the first one marked as a key, or null when none is.
     */
    protected BeanProperty getKeyProperty(AbstractRelationXML dbObj)
    {
          Vector beanProps = getColumnProperties(dbObj);
          Enumeration enumeration = beanProps.elements();
          BeanProperty prop;
          while (enumeration.hasMoreElements()) 
          {
                 prop = (BeanProperty) enumeration.nextElement();
                 if (prop.getIsKey())
                     return prop;
          }         
          return null; 
    }

    
    /**
     * Builds one {name, javaClass} row per parameter descriptor, in descriptor order; a method
     * without parameters gives a zero-length array.
     */
    public String[][] getMethodParamList(AMethodDescriptor desc) 
    {
    	Vector params = new Vector();
    	Vector mParams = desc.getParametersVector();
      Enumeration pEnum = mParams.elements();
      while (pEnum.hasMoreElements()) 
      {
            AParameterDescriptor pdesc = (AParameterDescriptor)pEnum.nextElement();
          	String[] param = new String[2];
          	param[0] = pdesc.getName();
          	param[1] = pdesc.getJavaClass();
          	params.addElement(param);
      }
      int sz = params.size();
      String[][] ret = new String[sz][2];
      for (int i=0; i<sz; i++) 
      {
              ret[i] = (String[]) params.elementAt(i);
      }
      return ret;
    }        

    /**
     * Parses the document if needed and collects the method descriptors under its root element,
     * building a new table on each call.
     */
    public Hashtable getMethods()
    {
        initDocument();
        Node docEle = m_document.getDocumentElement();
        Hashtable ht = AMethodDescriptor.getAMethodDescriptors((Element) docEle);
        return ht;
    }
    
    public String getOutputDir()
    {
        return m_outDir;
    }

    public String getPackage()
    {
        return m_package;
    }

    
    /**
     * Returns the enclosing TableRelation or ViewRelation element, or null for any other parent,
     * such as the DBRelations root. A parent that is not an element at all throws.
     */
    protected Element getParentNode(Element elem)
    {
          Node pNode = elem.getParentNode();
          if (pNode.getNodeType()!=Node.ELEMENT_NODE)
              throw new RuntimeException("getParentNode: Parent node is not an Element for " + 
                                          XMLUtils.getAttributeValue(elem, "name"));

          Element parent = (Element) pNode;
          if ( parent.getTagName().equals("TableRelation") ||
               parent.getTagName().equals("ViewRelation") ) 
          {
              return parent;
          }
          else
          {
              // at the top already...design structure follows...
              // DBRelations->{TableRelation,ViewRelation)+
              return null;
          }
    }

    /**
     * The primary is the first TableRelation under the root element; a ViewRelation is used only
     * when there is no TableRelation, and having neither throws.
     */
    public AbstractRelationXML getPrimary()
    {
        initDocument();
        Element docEle = m_document.getDocumentElement();
        if (docEle == null)
            throw new RuntimeException("DbRelationsToBean.getPrimary: Document element is NULL!!" +
                                       " Document not initialized?");
        Element ele = XMLUtils.getFirstChildElementByTagName(docEle, "TableRelation");
        if (ele != null)
            return new TableRelationXML(ele);
        
        ele = XMLUtils.getFirstChildElementByTagName(docEle, "ViewRelation");            
        if (ele != null)
            return new ViewRelationXML(ele);
            
        throw new RuntimeException("DbRelationsToBean.getPrimary: Failed to locate the primary " +
                                   "table/view!!");
    }


    /**
     * Makes one property per nested relation, typed as <package>.<formatted name>Bean and using
     * that same type as its access interface. Example: with package com.acme, a relation whose
     * formatted name is Item gets the type com.acme.ItemBean.
     */
    protected Vector getRelatedProperties(Vector related)
    {
         // create bean properties for the related objects
         Vector beanProps = new Vector();
            Debug.showMessage("size in getRelated...."+related.size());
         Enumeration rList = related.elements();
         
         AbstractRelationXML dbObj;
         Vector cProps;
         BeanProperty prop;
         String pName,pType;
         BeanProperty keyProp;
         while (rList.hasMoreElements()) 
         {
                dbObj = (AbstractRelationXML) rList.nextElement();
            Debug.showMessage("Found related...."+dbObj.getName());
                prop = new BeanProperty();
                pName = PropertyNameFormatter.formatPropertyName(dbObj.getName());
                pType = m_package + "." + pName + "Bean";
                prop.setName(pName);
                prop.setType(pType);
                prop.setAccessInterface(pType);
                // one-to-one and no-relation map to the cardinality one, and one-to-many and
                // many-to-many map to many; any other relation type leaves the cardinality unset.
                if (dbObj.m_relationType.equals("one-to-one") || 
                    dbObj.m_relationType.equals("no-relation")) 
                {
                       prop.setCardinality("one");
                }
                else if (dbObj.m_relationType.equals("one-to-many") || 
                         dbObj.m_relationType.equals("many-to-many")) 
                {
                       prop.setCardinality("many");
                }
                // The key name is the nested relation's first key column, or its first column when
                // it has no key column.
                prop.setKeyType("String");                   
                keyProp = getKeyProperty(dbObj);
                if (keyProp != null)
                {
                    prop.setKeyName(keyProp.getName());                
                }
                else
                {
                     cProps = getColumnProperties(dbObj);
                     if (cProps.size() > 0)
                         keyProp = (BeanProperty) cProps.elementAt(0);
                     prop.setKeyName(keyProp.getName());                                     
                }
                // These properties link to other beans, so they are never keys of this bean, and
                // the findBy loop skips them.
                prop.setIsKey(false); // for related objects...
                prop.setMemberName(PropertyNameFormatter.formatMemberName(pName));
                prop.setElementName(PropertyNameFormatter.formatElementName(pName));
                beanProps.addElement(prop);
         }
         return beanProps;
    }

    /**
     * Looks the table up by name, first with the relation's own catalog and schema, then with the
     * vendor node's catalog and schema, and last by vendor and name alone. Returns null when all
     * three miss.
     */
    protected TableMetaXML getTable(JDBCMetaXML dsnMeta, VendorMetaXML vMeta, AbstractRelationXML dbObj)
    {
         String vName = vMeta.getName();
         TableMetaXML tbl = dsnMeta.getTable(vName, dbObj.getName(), dbObj.m_catalog, dbObj.m_schema);
         if (tbl == null)
         {
             tbl = dsnMeta.getTable(vName, dbObj.getName(), vMeta.m_catalog, vMeta.m_schema);
             if (tbl == null)
             {
                 // one more option..
                 tbl = dsnMeta.getTable(vName, dbObj.getName());
             }
         }
         return tbl;
    }

    /**
     * Finds the child of the root whose name attribute equals the vendor and returns its
     * TableRelation objects; a missing vendor node throws.
     */
    public Enumeration getTableRelations(String vendor)
    {
        initDocument();    
        Node docEle = m_document.getDocumentElement();
        Element vNode = XMLUtils.findChildElementByAttribute(docEle, "name", vendor);
        if (vNode == null)
            throw new RuntimeException("DbRelationsToBean.getTableRelations: Document does not contain " +
                                       "a Vendor node with name=" + vendor);
        else
             Debug.showMessage("Vendor node found for " + vendor);

             Debug.showMessage("Child count = " + vNode.getChildNodes().getLength());                                       

        return TableRelationXML.getTableRelationXMLObjects(vNode);
    }

    /**
     * The same text is printed by printUsage and passed to each required-argument check.
     */
    protected static String getUsage()
    {
   			StringBuffer usage = new StringBuffer("java com.alsalia.db.beangen.DbRelationsToBean\n");
   			usage.append("-relfile\t[required]\n");
   			usage.append("-dsndir\t[required]\n");
   			usage.append("-package\t[required]\n");  
   			usage.append("-config\t[required]\n");  
   			usage.append("-outdir\t[optional]\n");  
   			usage.append("-debug\t\t[optional]\n");
   			return usage.toString();
    }
    
    /**
     * Both DSN helpers read m_dsnList, which initDataSourceMetaObjects fills from the DataSource
     * nodes, and both throw for an unknown DSN.
     */
    protected VendorMetaXML getVendorMetaXML(String dsn)
    {
         DataSourceMetaXML dsnMeta = (DataSourceMetaXML) m_dsnList.get(dsn);
         if (dsnMeta == null)
         {
             throw new RuntimeException("Error locating meta XML object for DSN : " + dsn);
         }
         return dsnMeta.getVendorMetaXML();         
    }

    protected String getVendorName(String dsn)
    {
         DataSourceMetaXML dsnMeta = (DataSourceMetaXML) m_dsnList.get(dsn);
         if (dsnMeta == null)
         {
             throw new RuntimeException("Error locating meta XML object for DSN : " + dsn);
         }
         return dsnMeta.getVendorName();
    }

    /**
     * The same three-step fallback as getTable, applied to views.
     */
    protected ViewMetaXML getView(JDBCMetaXML dsnMeta, VendorMetaXML vMeta, AbstractRelationXML dbObj)
    {
         String vName = vMeta.getName();
         ViewMetaXML view = dsnMeta.getView(vName, dbObj.getName(), dbObj.m_catalog, dbObj.m_schema);
         if (view == null)
         {
             view = dsnMeta.getView(vName, dbObj.getName(), vMeta.m_catalog, vMeta.m_schema);
             if (view == null)
             {
                 // one more option..
                 view = dsnMeta.getView(vName, dbObj.getName());
             }
         }
         return view;
    }

    /**
     * The same vendor lookup as getTableRelations, returning the ViewRelation objects instead.
     */
    public Enumeration getViewRelations(String vendor)
    {
        initDocument();    
        Node docEle = m_document.getDocumentElement();
        Element vNode = XMLUtils.findChildElementByAttribute(docEle, "name", vendor);
        if (vNode == null)
            throw new RuntimeException("DbRelationsToBean.getTableRelations: Document does not contain " +
                                       "a Vendor node with name=" + vendor);
        
        return ViewRelationXML.getViewRelationXMLObjects(vNode);
    }
    
    /**
     * For the primary, returns its formatted name. Otherwise it joins the formatted name
     * attributes of the relation and of each enclosing relation, outermost first, stopping below
     * the DBRelations root, with '/' after each name. Example: DBRelations > Order > Item gives
     * <Order>/<Item>/ for Item, with a trailing slash that the primary's path lacks.
     */
    protected String getXtractPath(AbstractRelationXML dbObj)
    {
          if (dbObj.isPrimary())
              return PropertyNameFormatter.formatElementName(dbObj.getName());

          StringBuffer path = new StringBuffer();
          Element elem = dbObj.getElement();
          Element pElem=null;
          String eName;
          
          while (elem != null)
          {
                 pElem = (Element) elem.getParentNode();               
                 if ( (pElem==null) || pElem.getTagName().equals("DBRelations"))
                    break;
                 eName = XMLUtils.getAttributeValue(elem, "name");
                 path.insert(0, PropertyNameFormatter.formatElementName(eName) + '/');
                 elem = (Element) elem.getParentNode();               
          }

          // The loop breaks while elem still points at the top-level relation, before that
          // relation's name is added, so its name is prepended here.
          if (elem != null)
          {
              eName = XMLUtils.getAttributeValue(elem, "name");
              path.insert(0, PropertyNameFormatter.formatElementName(eName) + '/');
          }
          
          Debug.showMessage("getXtractPath returning: " + path.toString());
          return path.toString();
    }

    protected void initDataSourceMetaObjects()
    {
          initDataSourceMetaObjects(false);
    }
    
    /**
     * Builds the DSN tables once unless forced. Every DataSource node is registered under its name
     * and its meta file is loaded right away. A later DataSource with the same name replaces the
     * earlier one.
     */
    protected void initDataSourceMetaObjects(boolean force)
    {
          if (!force && m_dsnList != null)
             return;

          // Both tables are replaced together, so a forced call also drops all cached metadata.
          m_dsnList = new Hashtable();
          m_dsnMeta = new Hashtable();
          
          DataSourceMetaXML dsnMetaXML;
          Enumeration dsns = DataSourceMetaXML.getDataSourceMetaXMLObjects(m_document.getDocumentElement());              
          if (!dsns.hasMoreElements())
          {
              new RuntimeException("DbRelationsToBean.initDataSourceMetaObjects: You must have atleast one " + 
                                   "'DataSource' node!!");
          }
          while (dsns.hasMoreElements())
          {
              dsnMetaXML = (DataSourceMetaXML) dsns.nextElement();
              m_dsnList.put(dsnMetaXML.getName(), dsnMetaXML);
              initJDBCMetaXML(dsnMetaXML.getName());
          }
    }

      

    protected void initDocument()
    {
          initDocument(false);
    }
          
    /**
     * Parses m_documentString once. A document supplied through setDocument is kept unless force
     * is true. An empty string or a parse failure throws.
     */
    protected void initDocument(boolean force)
    {
         if (!force && m_document != null)
             return;

         if ((m_documentString == null) || (m_documentString.length() < 1))
             throw new RuntimeException("DbRelationsToBean.initDocument: Illegal argument!!");

         m_document = XMLUtils.getDocFromXMLString("DbRelation",m_documentString);
         if (m_document == null)
             throw new RuntimeException("DbRelationsToBean.initDocument: Error parsing document!!");
    }


    /**
     * Reads <m_dsnMetaDir>/<dsn>.xml (dsn sales reads sales.xml), parses it into a JDBCMetaXML and
     * caches it under the DSN, replacing any earlier entry. A missing directory setting, a missing
     * file or an empty file throws.
     */
    protected JDBCMetaXML initJDBCMetaXML(String dsn)
    {
         if ((m_dsnMetaDir==null) || (m_dsnMetaDir.length() < 1))
             throw new RuntimeException("DbRelationsToBean.initJDBCMetaXML: Illegal argument!!");
             
         File mFile = new File(m_dsnMetaDir, dsn + ".xml");
         if (!mFile.exists())
             throw new RuntimeException("File does not exist!! " + m_dsnMetaDir + File.separator + dsn + ".xml");

         String dsnMetaXML = FileUtils.ReadFileToString(mFile);
         if ((dsnMetaXML == null) || (dsnMetaXML.length() < 1))
             throw new RuntimeException("Error reading " + m_dsnMetaDir + File.separator + dsn + ".xml");

         JDBCMetaXML dsnMeta = new JDBCMetaXML();
         dsnMeta.setDocumentString(dsnMetaXML);
         dsnMeta.initDocument();
         m_dsnMeta.put(dsn, dsnMeta);
         return dsnMeta;
    }

    /**
     * Parses the document, loads every DSN's metadata, then loads the generator config. A
     * non-empty output dir replaces the config's repository, source, class and sample dirs, and
     * the config file's directory becomes the template dir. A load failure is printed, skips those
     * overrides, and initialize still returns normally.
     */
    public void initialize() 
    {
           initDocument();    
           initDataSourceMetaObjects();

           m_generatorConfig = new GeneratorConfig();
           m_generatorConfig.setConfigFileName(m_generatorConfigFile);
           try
           {
              m_generatorConfig.load();
              if (m_outDir != null && m_outDir.length() > 0) 
              {
                  m_generatorConfig.setRepositoryDir(m_outDir);
                  m_generatorConfig.setOutputDir(m_outDir);
                  m_generatorConfig.setClassOutputDir(m_outDir);
                  m_generatorConfig.setSampleOutputDir(m_outDir);           
              }                      
              File cFile = new File(m_generatorConfigFile);             
              if ((cFile != null) && cFile.exists())
                  m_generatorConfig.setTemplateDir(cFile.getParent());
           }
           catch (Exception e)
           {
              System.err.println("DbRelationsToBean.initialize: Error loading " + m_generatorConfigFile);              
           }
    }
    

    /**
     * A relation without an element counts as a non-leaf.
     */
    protected boolean isLeafNode(AbstractRelationXML dbObj)
    {
          Element element = dbObj.getElement();
          if (element == null)
              return false;
          return isLeafNode(element);
    }
    
    /**
     * getElementsByTagName searches the whole subtree below the element, not just its direct
     * children, and each tag is counted separately.
     */
    protected boolean isLeafNode(Element element)
    {
           NodeList nList = element.getElementsByTagName("TableRelation");
           if ((nList != null) && (nList.getLength() > 1))
               return false;
           nList = element.getElementsByTagName("ViewRelation");
           if ((nList != null) && (nList.getLength() > 1))
               return false;
           return true;
    }

    /**
     * Checks the arguments, configures an instance and runs it; any invalid argument prints a
     * message and exits with status 1. -outdir defaults to the directory holding the relations
     * file, and the optional -className names the primary bean.
     */
    public static void main(String[] args)
    {
        // With fewer than four arguments, the usage text is printed before any parsing.
        if (args==null || args.length < 4) 
        {
                printUsage();
                System.exit(1);           
        }

        UbsCommandLine cmd = new UbsCommandLine(  args );
        if ( !cmd.parsedOK() )
        {
            printUsage();
            System.exit(1);           
        }

        String relfile = UbsCommandLine.getRequiredCommandArg(cmd, "relfile", getUsage());
        if (relfile == null || relfile.length()< 1)
        {
                System.err.println("Invalid value for -relfile");
                System.exit(1);
        }

        File rFile = new File(relfile);
        if (!rFile.exists())
        {
                System.err.println("File does not exist!! " + relfile);
                System.exit(1);
        }
        String relXML = FileUtils.ReadFileToString(rFile);
        if (relXML == null || relXML.length()< 1)
        {
                System.err.println("Error reading!! " + relfile);
                System.exit(1);
        }

        String outdir = cmd.argValueString("outdir");
        if (outdir == null || outdir.length()< 1)
        {
            // getAbsoluteFile makes a bare file name resolve to the working directory instead of
            // giving a null parent.
            outdir = rFile.getAbsoluteFile().getParent();
        }
        File oFile = new File(outdir);
        if (oFile==null || !oFile.isDirectory())
        {
                System.err.println("Invalid output dir!! " + outdir);
                System.exit(1);
        }

        String dsndir = UbsCommandLine.getRequiredCommandArg(cmd, "dsndir", getUsage());
        File mFile = new File(dsndir);
        if (!mFile.exists())
        {
                System.err.println("Directory does not exist!! " + dsndir);
                System.exit(1);
        }
        if (!mFile.isDirectory())
        {
                System.err.println(dsndir + " is not a directory!!" );
                System.exit(1);            
        }
        String pkg = UbsCommandLine.getRequiredCommandArg(cmd, "package", getUsage());
        String className = cmd.argValueString("className");

        String config = UbsCommandLine.getRequiredCommandArg(cmd, "config", getUsage());
        File cFile = new File(config);
        if (!cFile.exists())
        {
                System.err.println("File does not exist!! " + config);
                System.exit(1);
        }

        // -debug enables every debug level and sends the messages to standard output.
        boolean debug = cmd.argValueBoolean("debug");
        if (debug)
        {
              Debug.setDebugLevel(Debug.DEBUG_LEVEL_ALL);
              Debug.setDefaultDebugMessageHandler(System.out);
        }

        DbRelationsToBean relToBean = new DbRelationsToBean();
        relToBean.setDocumentString(relXML);
        relToBean.setDSNMetaDir(dsndir);
        relToBean.setPackage(pkg);
        relToBean.setGeneratorConfig(config);
        relToBean.setOutputDir(outdir);
        if ((className != null) && (className.length() > 0))
           relToBean.setClassName(className);
        relToBean.initialize();
        relToBean.generateBeansAndMaps();
    }    


    protected static void printUsage()
    {
        System.err.println(getUsage());
    }


    /**
     * Runs the command and polls every 50 ms until it exits, echoing at most one line from stdout
     * and one from stderr on each pass. Success is decided from the stderr text, not the process
     * exit code: a line whose text before the first colon is anything but Note or Warning marks
     * failure. Example: Order.java:12: error ... fails the run, while Note: some messages does
     * not.
     */
    protected boolean runCommand(String compileCommand)
    {
        boolean result;
        int exitValue = 0;

        Debug.showInformation("Compiling : " + compileCommand );
        try
        {
            boolean active = true;
            Process process = Runtime.getRuntime().exec(compileCommand);

            InputStream inputStream = process.getInputStream();
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));

            InputStream errorStream = process.getErrorStream();
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));

            do
            {
               try
               {
                  // exitValue throws IllegalThreadStateException while the process is still
                  // running; once it returns, the current pass is the last.
                  process.exitValue();
                  active = false;
               }
               catch(IllegalThreadStateException notExited) { }
               try
               {
                  // ready keeps a stream that has nothing to read from blocking the loop, so
                  // stdout and stderr are serviced in turn.
                  if(inputReader.ready())
                  {
                      String incoming = inputReader.readLine();
                      if(incoming != null)
                          Debug.showMessage(incoming);
                  }
                  if(errorReader.ready())
                  {
                      String incoming = errorReader.readLine();
                      if(incoming != null)
                      {
                          int colonIdx = incoming.indexOf(":");
                          // colonIdx > 0 ignores lines without a colon as well as lines that start
                          // with one.
                          if(colonIdx > 0)
                          {
                              String errLocator = incoming.substring(0, colonIdx);
                              if(!errLocator.equals("Note") && !errLocator.equals("Warning"))
                                  exitValue = -1;
                          }
                          Debug.showMessage(incoming);
                      }
                  }
               }
               catch(IOException ioExc) { }
               try
               {
                  Thread.sleep(50L);
               }
               catch(InterruptedException intExc) { }
            } while(active);
            process.waitFor();
        }
        catch(Throwable t)
        {
            System.err.println("Error: Could not launch compiler: " + t.toString());
        }
        result = exitValue == 0;

        return result;
    }


    public void setClassName(String name)
    {
        m_className = name;
    }    

    public void setDSNMetaDir(String dir)
    {
        m_dsnMetaDir = dir;
    }

    /**
     * Supplying a parsed document makes initDocument skip parsing the string.
     */
    public void setDocument(Document document)
    {
        m_document = document;
    }

    public void setDocumentString(String documentString)
    {
        m_documentString = documentString;
    }
   
    public void setGeneratorConfig(String generatorConfig)
    {
        m_generatorConfigFile = generatorConfig;
    }

    public void setOutputDir(String outDir) 
    {
         m_outDir = outDir;
    }

    public void setPackage(String pkg)
    {
        m_package = pkg;
    }
}
