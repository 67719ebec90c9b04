package com.tellabex.beanWizard;

import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TemplateConfig
 */
public class TemplateConfig {
   //--------------------------------------------------------------
   // Properties
   //--------------------------------------------------------------
   protected Hashtable m_targets = new Hashtable();
   /**
    * When set, load() parses this element instead of reading m_configFile. setConfigFile resets it
    * to null so the file is read again.
    */
   protected Element m_configElement = null;
   protected File m_configFile = null;
   /**
    * getDefaultTarget returns null unless a loaded target carries exactly this name.
    */
   protected String m_defaultTarget = "default";
   /**
    * Base directory for both the config file and the template files. A null value leaves paths to
    * resolve as given.
    */
   protected String m_templateDir = null;

   //--------------------------------------------------------------
   // Methods
   //--------------------------------------------------------------

   /** Add a Target
    */
   public void addTarget(Target newTarget) {
      // Targets are keyed by name, so a later target with the same name replaces the earlier one.
      m_targets.put(newTarget.getName(), newTarget);
   }

   /** Clears all Targets
    */
   public void clear() {
      m_targets.clear();
   }

   /** getConfigElement - accessor
    */
   public Element getConfigElement() {
      return m_configElement;
   }

   /** getConfigFile - accessor
   */
  public File getConfigFile() {
     return m_configFile;
  }

   /** getDefaultTarget
    */
   public Target getDefaultTarget() {
      // Null when no target named m_defaultTarget has been loaded.
      return getTarget(m_defaultTarget);
   }

   /** getDefaultTargetName - accessor
    */
   public String getDefaultTargetName() {
      return m_defaultTarget;
   }

   /**
    * getTarget - returns the Target object with the name passed in targetName.
    * @param  targetName identifies the name of the Target to return.
    * @return The target named by targetName parameter, or null if not found.
    */
   public Target getTarget(String targetName) {
      return (Target)m_targets.get(targetName);
   }

   /**
    * load - loads the template configuration.
    * Note: loads configuration either from the internally set m_configElement element, if not null, or
    * reads the config from a file specified in m_configFile
    * @return true if the configuration was successfully loaded.
    */
   public boolean load() {
      // A preset element takes priority over the file, so no file access happens while one is set.
      Element configEle = m_configElement;
      if (configEle == null) {
         // read the config file
         String configStr = readConfigFile(m_configFile);
         if (configStr == null) {
            throw new RuntimeException("Error: Unable to load configuration.");
         }
         // parse config
         Document doc = XMLUtils.getDocFromXMLString("config", configStr);
         if (doc == null) {
            throw new RuntimeException("Error: Invalid config file: " + m_configFile);
         }
         configEle = doc.getDocumentElement();
      }

      // Both sources end here, so every load rebuilds the target table from scratch.
      return load(configEle);
   }

   /**
    * load - loads the template configuration.
    * @param configEle the root element of the configuration XML file
    * @return true if the configuration was successfully loaded.
    */
   protected boolean load(Element configEle) {
      // clear any previous version
      clear();

      // clear() has already run, so a null element leaves this config with no targets before the
      // exception propagates.
      if (configEle == null) {
         throw new RuntimeException("Error: beanGenerator: Invalid or corrupt config file: " + m_configFile);
      }

      // save the config element:
      m_configElement = configEle;

      // get the targets
      NodeList targetsList = configEle.getElementsByTagName("target");
      // getElementsByTagName matches all descendants in document order, not only direct children.
      int numTargets = targetsList.getLength();

      // for each target, store the name and set of templates and settings
      for (int i = 0; i < numTargets; ++i) {
         Target currTarget = new Target();
         Element currTargetEle = (Element)targetsList.item(i);
         // DOM getAttribute returns an empty string for a missing attribute, so a nameless target
         // is stored under "".
         currTarget.setName(currTargetEle.getAttribute("name"));

         // get the template(s) for this target
         NodeList templatesList = currTargetEle.getElementsByTagName("template");
         // This also collects nested templates at any depth below the target element.
         int numTemplates = templatesList.getLength();

         // for each template for this target, store the settings and the template contents
         for (int j = 0; j < numTemplates; ++j) {
            Element templateEle = (Element)templatesList.item(j);
            Template templateInfo = new Template();
            // Missing attributes become empty strings, never null.
            templateInfo.fileName = templateEle.getAttribute("template-name");
            templateInfo.prefix = templateEle.getAttribute("name-prefix");
            templateInfo.suffix = templateEle.getAttribute("name-suffix");
            templateInfo.extension = templateEle.getAttribute("output-extension");
            templateInfo.baseNameLocator = templateEle.getAttribute("base-name-locator");
            // grab the contents of the template file
            File templateFile = new File(m_templateDir, templateInfo.fileName);
            // A missing template file still yields a Template, with null contents, added to the
            // target.
            if (templateFile.exists()) {
               templateInfo.contents = FileUtils.ReadFileToString(templateFile);
            } else {
               System.err.println("Error: BeanGenerator: could not read template file " + templateFile + ". Check configuration.");
            }
            currTarget.addTemplate(templateInfo);
         }
         addTarget(currTarget);
      }
      // Always true. Failures surface as RuntimeException from load() or from FileUtils.
      return true;
   }

   /**
    * readConfigFile - reads and returns the config file information.
    * @param file the configuration file
    * @return The contents of the config file, or null if an error was encountered.
    */
   protected String readConfigFile(File file) {
      String fileContents = null;

      // resolve a relative file against the template directory
      File readFile = file.isAbsolute() ? file : new File(m_templateDir, file.toString());
      // Directories and unreadable files give null, which load() turns into a RuntimeException.
      if (readFile.canRead() && !readFile.isDirectory()) {
         Debug.showMessage("Template configuration loaded from " + readFile);
         fileContents = FileUtils.ReadFileToString(readFile);
      } else {
         Debug.showError("Could not read config file " + readFile);
      }
      return fileContents;
   }

   /** setConfigElement - setter
    */
   public void setConfigElement( Element element) {
      m_configElement = element;
   }

   /** setConfigFile - setter
   */
  public void setConfigFile( File filename) {
     // Only an absolute file moves m_templateDir to its parent. A relative or null file leaves the
     // template directory as it was.
     m_configFile = filename;
     if (m_configFile != null) {
       if (m_configFile.isAbsolute()) {
         m_templateDir = m_configFile.getParent() ;
       }
     }
     // Force this to null so that configElement is null
     // when the config.xml file is loaded.
     m_configElement = null;
  }
  /** setConfigFile - setter
   */
  public void setConfigFile( String filename) {
     this.setConfigFile(new File(filename));
  }

   /** setDefaultTargetName - setter
    */
   public void setDefaultTargetName(String targetName) {
      // Only the name is stored. The lookup happens on each getDefaultTarget call, so the order
      // relative to load() does not matter.
      m_defaultTarget = targetName;
   }

   /** setTemplateDir - setter
    * @param templateDir directory name
    */
   public void setTemplateDir(String templateDir) {
      m_templateDir = templateDir;
   }

   /** targets - get the Enumeration of Targets
    */
   public Enumeration targets() {
      // Hashtable enumeration order is unspecified, so it need not match the order of targets in
      // the config.
      return m_targets.elements();
   }

   //**************************************************************
   // Static Inner Classes
   //**************************************************************
   /**
    * Target - represents template files and settings for a particular purpose.
    * <p>Properties:</p>
    * <ul>
    * <li>m_name - the name of the target.</li>
    * <li>m_templates - the set of template files and settings for the target.
    * </ul>
    */
   public static class Target {
      //--------------------------------------------------------------
      // Properties
      //--------------------------------------------------------------
      /** m_name - the name of this target.
       */
      public String m_name = null;
      /** m_templates - the list of template files and settings for this target.
       */
      public Vector m_templates = new Vector();

      //--------------------------------------------------------------
      // Methods
      //--------------------------------------------------------------
      /** Add a Template
       */
      public void addTemplate(Template newTemplate) {
         // Templates keep the order in which they appear in the configuration.
         m_templates.add(newTemplate);
      }

      /** Clear all Templates
       */
      public void clearTemplates() {
         m_templates.clear();
      }

      /** getName - accessor
       */
      public String getName() {
         return m_name;
      }

      /** setName - setter
       */
      public void setName(String name) {
         m_name = name;
      }

      /** templates - access enumerator
       */
      public Enumeration templates() {
         return m_templates.elements();
      }
   }

   /** Template - represents a template file and its associated info.
    * <p>Properties:</p>
    * <ul>
    * <li>fileName   - the name of the template file.
    * <li>prefix     - the file prefix for files created from this template.
    * <li>suffix     - the file suffix for files created from this template.
    * <li>extension  - the file extension for files created from this template.
    * <li>baseNameLocator - the node selector to locate the node to substitute for __BaseName__ in the output file name
    * <li>contents   - the file contents of the template.
    * <li>enabled    - whether this template is enabled or not.
    * </ul>
    */
   public static class Template {
      //--------------------------------------------------------------
      // Properties
      //--------------------------------------------------------------
      /** fileName - the name of the template file
       */
      public String fileName = null;
      /** prefix - the file prefix to use for files created from this template.
       */
      public String prefix = null;
      /** suffix - the file suffix to use for files created from this template.
       */
      public String suffix = null;
      /** extension - the file extension to use for files created from this template.
       */
      public String extension = null;
      /** contents - the the contents of the template.
       */
      public String contents = null;
      /** baseNameLocator - the node selector to locate the node to substitute for __BaseName__ in the output file name
       */
      public String baseNameLocator = null;
      /** enabled - whether this template is enabled or not.
       */
      public boolean enabled = true;
      //--------------------------------------------------------------
      // Constructors
      //--------------------------------------------------------------
      /** Default constructor
       */
      public Template() {
      }

      /** constructor
       * @param name   the name of the template file.
       * @param prefix the filename prefix to use for files created from this template.
       * @param suffix the filename suffix to use for files created from this template.
       * @param extension the filename extension to use for files created from this template.
       * @param contents the contents of the template file.
       */
      public Template(String name, String prefix, String suffix, String extension, String contents) {
         // baseNameLocator stays null and enabled stays true with this constructor.
         this.fileName = name;
         this.prefix = prefix;
         this.suffix = suffix;
         this.extension = extension;
         this.contents = contents;
      }
   }
}
