/*
 * Holds one bean description (class name, package, superclass, the root element of the XML the
 * generated bean writes, and arrays of imports, interfaces, properties and methods) and moves it
 * between an XML file and memory. load finds the file through getBeanFile, clears the scalar
 * fields and rebuilds everything in fromNode; save writes the output of toXMLString back. The
 * setters for the bean's own fields fire a PropertyChangeSupport event before storing, so
 * listeners see old and new values. The interface list is kept with java.io.Serializable in it,
 * and updateInterfaceMethods uses reflection to add stub methods for interface methods the
 * superclass does not already provide.
 */
package com.tellabex.beanWizard.gui;

import com.tellabex.beanWizard.AbstractXMLBean;
import com.tellabex.beanWizard.BeanGenerator;
import com.tellabex.debug.Debug;
import com.tellabex.util.FileUtils;
import com.tellabex.util.StringConverter;
import com.tellabex.xml.XMLUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BeanDefinition extends AbstractXMLBean {

	public static final String XML_HDR = "<?xml version='1.0'?>\n";

	/** m_docType is the root element for the bean descriptor file */
	protected String m_docType = "bean";

	/** name is the bean class name*/
	protected String m_name = "";

	/** package is the bean package, equivalent to the full path*/
	protected String m_package = "";

	/** superClass is the class that the bean must extend*/
	protected String m_superClass = "";

	/** xmlDocType is the root element for the xml file created by the bean*/
	protected String m_xmlDocType = "";
	
	/** m_fileName is the name of the file, usually relative to a repository*/
	protected String m_fileName = "";

	/** m_overwriteExisting... do just that*/
	protected boolean m_overwriteExisting = false;
	
	/** List of bean properties*/
	protected BeanProperty[] m_beanProperties;
	
	/** List of bean methods*/
	protected BeanMethod[] m_beanMethods;
	
	/** List of bean imports, additional imports which are required*/
	protected BeanImport[] m_beanImports;
	
	/** List of bean interfaces*/
	protected BeanInterface[] m_beanInterfaces = getMinimalInterfaceList(new BeanInterface[0]);
	
	protected Vector m_beanInterfaceMethods = new Vector();
	
	/** Simplifies property change listening functionality*/
	PropertyChangeSupport m_propChgSupport = new PropertyChangeSupport(this);

	/**
	 * Nullary constructor
	 */
	public BeanDefinition() {}

	/**
	 * Only records the file name; nothing is read until load is called.
	 */
	public BeanDefinition(String fileName) {
		m_fileName = fileName;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_propChgSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		m_propChgSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Nulls only the scalar fields and leaves the arrays alone, since fromNode replaces all four
	 * of them. load calls this first so that attributes missing from the file end up null rather
	 * than keeping values from an earlier load.
	 */
	public void clear(){
		m_name = null;
		m_package = null;
		m_superClass = null;
		m_xmlDocType = null;
		m_fileName = null;
	}
		
	public void fromDocument(Document document) {
		fromNode(document.getDocumentElement());
	}
	
	/**
	 * Attributes are applied through the setters, so listeners are notified during a load. Each of
	 * the four child kinds is first gathered into a Vector to size an exact array, then each
	 * element is parsed by a fresh bean of the matching type; a kind with no children yields an
	 * empty array, not null.
	 */
	public void fromNode(Node node) {
		Element ele = null;
		if (node instanceof Element) {
			ele = (Element) node;
			Node val;
			val = ele.getAttributeNode("name");
			if (val != null) {
				String typedValue = (String)StringConverter.getObjectFromString("String", val.getNodeValue());
				Debug.showInformation(new StringBuffer(" fromNode : name = ").append(typedValue).toString());
				setName(typedValue);
			}
			val = ele.getAttributeNode("packageName");
			if (val != null) {
				String typedValue = (String)StringConverter.getObjectFromString("String", val.getNodeValue());
				Debug.showInformation(new StringBuffer(" fromNode : packageName = ").append(typedValue).toString());
				setPackage(typedValue);
			}
			val = ele.getAttributeNode("extends");
			if (val != null) {
				String typedValue = (String)StringConverter.getObjectFromString("String", val.getNodeValue());
				Debug.showInformation(new StringBuffer(" fromNode : extends = ").append(typedValue).toString());
				setSuperClass(typedValue);
			}
			// docType wins, and elementName is read only when docType is absent; toXMLString
			// writes the same value under both names.
			val = ele.getAttributeNode("docType");
			if (val == null) {
				val = ele.getAttributeNode("elementName");
			}
			if (val != null) {
				String typedValue = (String)StringConverter.getObjectFromString("String", val.getNodeValue());
				setXmlDocType(typedValue);
			}

			Vector tempVec = new Vector();
			Enumeration children = XMLUtils.getChildrenWithTagName(ele, "import");
			while (children.hasMoreElements()) {
				tempVec.addElement(children.nextElement());
			}
			int numChildren = tempVec.size();
			// The array is created with the concrete element type, which is why the later
			// downcasts to BeanImport[] and the other array types succeed.
			AbstractXMLBean[] childList = new BeanImport[numChildren];
			for (int i = 0; i < numChildren; i++) {
				Element child = (Element) tempVec.elementAt(i);
				childList[i] = new BeanImport();
				childList[i].fromNode(child);
			}
			m_beanImports =  (BeanImport[])childList;
			tempVec = new Vector();
			children = XMLUtils.getChildrenWithTagName(ele, "interface");
			while (children.hasMoreElements()) {
				tempVec.addElement(children.nextElement());
			}
			numChildren = tempVec.size();
			childList = new BeanInterface[numChildren];
			for (int i = 0; i < numChildren; i++) {
				Element child = (Element) tempVec.elementAt(i);
				childList[i] = new BeanInterface();
				childList[i].fromNode(child);
			}
			// Interfaces pass through getMinimalInterfaceList, so the loaded list contains
			// Serializable even when the file omits it.
			m_beanInterfaces =  getMinimalInterfaceList((BeanInterface[])childList);
			tempVec = new Vector();
			children = XMLUtils.getChildrenWithTagName(ele, "property");
			while (children.hasMoreElements()) {
				tempVec.addElement(children.nextElement());
			}
			numChildren = tempVec.size();
			childList = new BeanProperty[numChildren];
			for (int i = 0; i < numChildren; i++) {
				Element child = (Element) tempVec.elementAt(i);
				childList[i] = new BeanProperty();
				childList[i].fromNode(child);
			}
			m_beanProperties =  (BeanProperty[])childList;
			tempVec = new Vector();
			children = XMLUtils.getChildrenWithTagName(ele, "method");
			while (children.hasMoreElements()) {
				tempVec.addElement(children.nextElement());
			}
			numChildren = tempVec.size();
			childList = new BeanMethod[numChildren];
			for (int i = 0; i < numChildren; i++) {
				Element child = (Element) tempVec.elementAt(i);
				childList[i] = new BeanMethod();
				childList[i].fromNode(child);
			}
			m_beanMethods =  (BeanMethod[])childList;
		}
		else{
			// Any node that is not an Element, null included, is rejected here.
			throw new RuntimeException("Error: trying to read attributes from node... ");
		}
	}

	public void fromXMLString(String xmlData) {
		fromDocument(XMLUtils.getDocFromXMLString(getClass().toString(), xmlData));
	}
	
	/**
	 * An absolute file name or a null repository ignores the repository, and a repository
	 * directory that does not exist is dropped with a warning. File(null, name) behaves like
	 * File(name), so in those cases the result is the bare file name, relative to the working
	 * directory. Example: an existing "repo" with file name "Foo.xml" gives repo/Foo.xml; with
	 * "repo" missing it gives Foo.xml.
	 */
	public File getBeanFile(String repository) throws IOException{
		File newBeanDef = new File(getFileName());
		File repositoryDir;
		if (newBeanDef.isAbsolute() || (repository == null)){
			repositoryDir = null;
			repository = null;
		}else{
			repositoryDir = new File(repository);
		}
		if ((repositoryDir != null) && (!repositoryDir.exists())){
			Debug.showMessage("Warning: repository directory does not exist, setting to null");
			repository = null;
		}
		return new File(repository, getFileName());
	}
	
	public BeanImport[] getBeanImports() {
		return m_beanImports;
	}

	public BeanInterface[] getBeanInterfaces() {
		return m_beanInterfaces;
	}

	public BeanMethod[] getBeanMethods() {
		return m_beanMethods;
	}

	public String getDocType() {
		return m_docType;
	}

	public String getFileName() {
		return m_fileName;
	}
	
	/**
	 * Linear search of the m_beanMethods field for the first entry with the same interface as the
	 * reflected method; returns null when the field is null or nothing matches.
	 */
	protected BeanMethod getMatchingBeanMethod(Method methodDef){
		if (m_beanMethods != null){
			for (int i=0; i<m_beanMethods.length; i++){
				BeanMethod testVal = m_beanMethods[i];
				Debug.showMessage("getMatchingBeanMethod: comparing ["+methodDef +"] vx. ["+testVal+"]");
				if (testVal.hasSameInterface(methodDef)){
					Debug.showMessage("getMatchingBeanMethod: returning true");
					return testVal;
				}
			}
		}
		Debug.showMessage("getMatchingBeanMethod: returning false");
		return null;
	}
	
	/**
	 * Same search over a Vector of BeanMethod. updateInterfaceMethods uses it for methods created
	 * earlier in the same run, so a method declared by two interfaces is added only once.
	 */
	protected BeanMethod getMatchingBeanMethod(Vector methodList, Method methodDef){
		if ((methodList != null) && (methodList.size()>0)){
			for (int i=0; i<methodList.size(); i++){
				BeanMethod testVal = (BeanMethod)methodList.elementAt(i);
				Debug.showMessage("getMatchingBeanMethod: comparing ["+methodDef +"] vx. ["+testVal+"]");
				if (testVal.hasSameInterface(methodDef)){
					Debug.showMessage("getMatchingBeanMethod: returning true");
					return testVal;
				}
			}
		}
		Debug.showMessage("getMatchingBeanMethod: returning false");
		return null;
	}
	
	/**
	 * If an entry is named java.io.Serializable or plain Serializable, each such entry is marked
	 * non-editable and the same array is returned. Otherwise a new array is built with a
	 * non-editable java.io.Serializable at index 0 and the inputs shifted up by one. Example:
	 * [Comparable] becomes [java.io.Serializable, Comparable], and null becomes a one-element
	 * array. The field initializer calls this with an empty array, so a fresh instance starts with
	 * Serializable alone.
	 */
	public BeanInterface[] getMinimalInterfaceList(BeanInterface[] inputList ){
		boolean serializable = false;
		BeanInterface[] outputList;
		if (inputList!= null){
			for (int i=0; i<inputList.length; i++){
				String interfaceName = inputList[i].getName();
			if(interfaceName.equals("java.io.Serializable") || interfaceName.equals("Serializable")){
				serializable = true;
				inputList[i].setEditable(false);
			}
			}
		}
		if (!serializable){
		int inputLength = (inputList != null) ? inputList.length : 0;
		BeanInterface newInterface= new BeanInterface();
		newInterface.setName("java.io.Serializable");
		newInterface.setEditable(false);
		outputList= new BeanInterface[inputLength+1];
		for (int i=0; i<inputLength; i++){
			outputList[i+1] = inputList[i];
		}
		outputList[0] = newInterface;
		}else{
		outputList = inputList;
		}
		return outputList;
	}

	public String getName() {
		return m_name;
	}

	public String getPackage() {
		return m_package;
	}
	
	/**
	 * Replaces each dot with File.separatorChar to form a relative directory path, e.g.
	 * "com.acme.beans" becomes com/acme/beans on Unix-like systems; null or empty gives "".
	 */
	public String getPackagePath(){
		if (m_package == null){
			return "";
		}else{
			if (m_package.length() == 0){
				return "";
			}else{
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<m_package.length(); i++){
					char nextChar = m_package.charAt(i);
					if( nextChar == '.'){
						nextChar = File.separatorChar;
					}
					buf.append(nextChar);
				}
				return buf.toString();
			}
		}
	}

	public BeanProperty[] getProperties() {
		return m_beanProperties;
	}

	public String getSuperClass() {
		return m_superClass;
	}

	public String getXmlDocType() {
		return m_xmlDocType;
	}

	public boolean hasListeners(String propertyName) {
		return m_propChgSupport.hasListeners(propertyName);
	}

	/**
	 * True when any non-null entry of m_beanMethods has the same interface as find; null entries
	 * are skipped, and a null array gives false.
	 */
	public boolean hasMethodWithInterface(BeanMethod find){
		if (m_beanMethods != null){
			for (int i=0; i<m_beanMethods.length; i++){
				if (m_beanMethods[i] != null){
					if (m_beanMethods[i].hasSameInterface(find)){
						return true;
					}
				}
			}
			return false;
		}else{
			return false;
		}
	}

	public boolean load(){
		return load(null);
	}
	
	/**
	 * Returns true after a successful parse. A missing, empty or unparsable file raises
	 * GuiException; an IOException from reading is printed and turned into false.
	 */
	public boolean load(String dirName){
		try{
			Debug.showInformation(new StringBuffer(" ******* loading bean ").append(m_fileName).append(" using repository ").append(dirName).toString());
			File beanDef = getBeanFile(dirName);
			if (!beanDef.exists()){
				throw new GuiException("Error:file '"+beanDef+"' does not exist.");
			}
			String fileContents = FileUtils.ReadFileToString(beanDef);
			if ((fileContents == null) || (fileContents.length() == 0)){
				throw new GuiException("Error: file '"+beanDef+"' is empty.");
			}else{
				Document xmlDoc =  XMLUtils.getDocFromXMLString(m_fileName, fileContents);
				if (xmlDoc == null){
					throw new GuiException("Error: file '"+beanDef+"' does not contain valid bean defintion.");
				}else{
					clear();
					fromDocument(xmlDoc);
					// Only the last path component is kept, so a later save resolves against
					// whatever repository it is given rather than the directory used here.
					setFileName(beanDef.getName());
					return true;
				}
				
			}
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Round-trip check: loads test-def.xml or the first argument, prints its XML, then changes the
	 * scalar fields and saves under the same name plus ".1".
	 */
	public static void main(String[] args) throws IOException {
		String defFile = "test-def.xml";
		if (args.length > 0) {
			defFile = args[0];
		}
		BeanDefinition config = new BeanDefinition();
		System.err.println(new StringBuffer(" READING : ").append(defFile).toString());
		config = new BeanDefinition();
		config.setFileName(defFile);
		config.load();
		System.err.println(" READ: ");
		System.out.println(config.toXMLString());
		System.err.println(new StringBuffer(" WRITING : ").append(defFile).append(".1.xml").toString());
		config.setFileName(defFile+".1");
		config.setName("test");
		config.setPackage("test.package");
		config.setSuperClass("testSuperclass");
		config.setXmlDocType("test-doctype");
		// save() uses m_overwriteExisting, which is false by default, so this reports failure when
		// the ".1" file already exists.
		if (config.save())
			{System.err.println(" ** saved successfully ** ");}
			else
			{System.err.println(" !! saved failed !! ");}
	}

	/**
	 * A match needs the same name and parameter types, whatever the declaring class, so
	 * matching names alone are not enough.
	 */
	protected boolean methodListContains(Method[] list, Method toFind){
		if ((list != null) && (toFind != null)){
			for (int k=0; k<list.length; k++){
				// Arrays.equals compares the Class arrays element by element in order, so
				// overloads with the same name but different parameter lists do not match.
				if (list[k].getName().equals(toFind.getName()) && Arrays.equals(list[k].getParameterTypes(), toFind.getParameterTypes())){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_propChgSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		m_propChgSupport.removePropertyChangeListener(propertyName, listener);
	}

	public boolean save() throws IOException{
		return save(null);
	}
	
	public boolean save(String repoDir) throws IOException{
		return save(repoDir, m_overwriteExisting);
	}

	/**
	 * Writes only when the file is absent or overwriteExisting is true; otherwise it prints an
	 * error and returns false without touching the file. Write errors propagate as IOException.
	 */
	public boolean save(String repoDir, boolean overwriteExisting) throws IOException{
		File beanDef = getBeanFile(repoDir);
		if ((!beanDef.exists())||((beanDef.exists()) && overwriteExisting)){
			FileUtils.WriteStringToFile(beanDef, toXMLString());
			return true;
		}else{
			if (beanDef.exists() && !overwriteExisting ){
				System.err.println("Error: Will not overwrite existing bean definition: "+beanDef.toString());
			}
			return false;
		}
	}

	public void setBeanImports(BeanImport[] imports) {
		m_propChgSupport.firePropertyChange("BeanImports", m_beanImports, imports);
		m_beanImports = imports;
	}
	
	public void setBeanInterfaces(BeanInterface[] interfaces) {
		// Normalized before the event fires, so listeners and the field both see the list with
		// Serializable included.
		interfaces = getMinimalInterfaceList(interfaces);
		m_propChgSupport.firePropertyChange("BeanInterfaces", m_beanInterfaces, interfaces);
		m_beanInterfaces = interfaces;
	}

	public void setBeanMethods(BeanMethod[] methods) {
		m_propChgSupport.firePropertyChange("BeanMethods", m_beanMethods, methods);
		m_beanMethods = methods;
	}
	
	public void setFileName(String value) {
		// PropertyChangeSupport skips the event when old and new values are equal and non-null, so
		// these setters notify only on real changes.
		m_propChgSupport.firePropertyChange("FileName", m_fileName, value);
		m_fileName = value;
	}

	public void setName(String value) {
		m_propChgSupport.firePropertyChange("Name", m_name, value);
		m_name = value;
	}

	public void setPackage(String value) {
		m_propChgSupport.firePropertyChange("Package", m_package, value);
		m_package = value;
	}

	public void setProperties(BeanProperty[] props) {
		m_propChgSupport.firePropertyChange("Properties", m_beanProperties, props);
		m_beanProperties = props;
	}

	/**
	 * Puts the pair only for a non-null, non-empty value, so toXMLString leaves out any attribute
	 * whose quoted value comes back empty.
	 */
	public void setProperty(Map props, String key, String value){
		if ((value != null) && (value.length()>0)){
			props.put(key, value);
		}
	}

	public void setSuperClass(String value) {
		m_propChgSupport.firePropertyChange("SuperClass", m_superClass, value);
		m_superClass = value;
	}

	public void setXmlDocType(String value) {
		m_propChgSupport.firePropertyChange("XmlDocType", m_xmlDocType, value);
		m_xmlDocType = value;
	}

	/**
	 * Builds a DOM by serializing to a string and parsing it again with the header prepended; each
	 * call produces a new Document.
	 */
	public org.w3c.dom.Document toDocument() {
		return XMLUtils.getDocFromXMLString(getName(), XML_HDR+toXMLString());
	}

	public org.w3c.dom.Element toNode() {
		return toDocument().getDocumentElement();
	}

	public String toXMLString() {
		StringBuffer xml = new StringBuffer();
		StringBuffer children = new StringBuffer();
		HashMap properties = new HashMap();
		setProperty(properties, "name",StringConverter.getXMLQuotedString(m_name));
		setProperty(properties, "packageName",StringConverter.getXMLQuotedString(m_package));
		setProperty(properties, "extends",StringConverter.getXMLQuotedString(m_superClass));
		setProperty(properties, "docType",StringConverter.getXMLQuotedString(m_xmlDocType));
		// The doc type is written twice, under docType and under elementName; fromNode prefers
		// docType when reading.
		setProperty(properties, "elementName",StringConverter.getXMLQuotedString(m_xmlDocType));
		xml.append(getElementString(m_docType, properties, false));
		// Children are written in the order imports, properties, interfaces, methods, whatever
		// order they were read in.
		addChildXml(children,m_beanImports);
		addChildXml(children,m_beanProperties);
		addChildXml(children,m_beanInterfaces);
		addChildXml(children,m_beanMethods);
		xml.append(children);
		xml.append(new StringBuffer().append("</").append(m_docType).append(">").toString());
		return xml.toString();
	}

  /**
   * Marks every method in the given array editable. Then, for each interface, it reflects over the
   * interface's public methods and skips those the superclass (or Object when none is set) already
   * exposes with the same name and parameters. For each remaining method it reuses a match from
   * the m_beanMethods field, then from methods created earlier in this run, or else creates a
   * stub; each matched or created method is set non-editable. New stubs go before the given
   * methods: two stubs and three given methods give [stub0, stub1, m0, m1, m2]. With no
   * interfaces, only the editable reset happens.
   */
  protected BeanMethod[] updateInterfaceMethods(BeanMethod[] beanMethodArray){
    BeanMethod beanMethod;
    for (int i=0; ((beanMethodArray != null) && (i<beanMethodArray.length)); i++){
      beanMethodArray[i].setEditable(true);
    }
    if ((m_beanInterfaces != null) && (m_beanInterfaces.length != 0)){
      Vector methodAdds = new Vector();
      Class beanSuperclass, interfaceClass;
	  Method[] inheritedMethods, interfaceMethods;
      for (int i=0; i<m_beanInterfaces.length; i++){
        BeanInterface beanInterface =  m_beanInterfaces[i];
        // A class that cannot be loaded, or any other exception, skips the rest of that interface
        // only; stubs already collected from it stay in methodAdds.
        try{
            // in order to avoid adding methods which are inherited
          if ((m_superClass != null) && (m_superClass.length()>0)){
            beanSuperclass=Class.forName(m_superClass);
          }else{
            beanSuperclass=Class.forName("java.lang.Object");
          }
  		  // getMethods returns public methods including inherited ones, so anything the superclass
  		  // chain already offers counts as inherited.
  		  inheritedMethods = beanSuperclass.getMethods();

          interfaceClass = Class.forName(beanInterface.getName());
          interfaceMethods = interfaceClass.getMethods();
          for (int j=0; ((interfaceMethods != null) && (j < interfaceMethods.length)); j++ ){
            if (!methodListContains(inheritedMethods, interfaceMethods[j])){
		      Debug.showMessage("updateInterfaceMethods: checking exisitng methods...");
              beanMethod = getMatchingBeanMethod(interfaceMethods[j]);
			  if (beanMethod == null){
				Debug.showMessage("updateInterfaceMethods: checking newly added methods...");
				beanMethod = getMatchingBeanMethod(methodAdds, interfaceMethods[j]);
  			  }
              if (beanMethod == null){
			    Debug.showMessage("updateInterfaceMethods: method not found, creating...");
                beanMethod = new BeanMethod(interfaceMethods[j]);
                // Clears the ABSTRACT bit copied from the interface method so the generated method
                // carries a body.
                beanMethod.setModifiersCode((beanMethod.getModifiersCode())&~Modifier.ABSTRACT);
                // set the method body
                String returnType = beanMethod.getReturnType();
                // Non-void stubs return BeanGenerator's initializer for the type when getTypeInfo
                // knows it, otherwise null; void stubs get no body here.
                if (!(returnType.equals("void"))){
                  String returnVal = "null";
                  String[] typeInfo = BeanGenerator.getTypeInfo(returnType);
                  if (typeInfo != null){
                    returnVal = typeInfo[BeanGenerator.TYPE_INITIALIZER];
                  }
                  beanMethod.setMethodBody(" return "+returnVal+";");
                }
                methodAdds.addElement(beanMethod);
              }
		      Debug.showMessage("updateInterfaceMethods: setting method [+beanMethod+] read-only...");
              beanMethod.setEditable(false);
            }
          }
        }catch(Exception e){
          Debug.showMessage("Error processing interface : "+beanInterface+". Unable to add methods");
        }
      }
	  int numAdds = methodAdds.size();
	  if (numAdds > 0 ){
	    BeanMethod[] newMethodList;
		if (beanMethodArray != null){
		  newMethodList = new BeanMethod[beanMethodArray.length + numAdds];
		  // copyInto fills indexes 0 to numAdds-1, and the loop then places the original methods
		  // starting at numAdds.
		  methodAdds.copyInto(newMethodList);
		  for (int l=0; l<beanMethodArray.length; l++){
		    newMethodList[l+numAdds] = beanMethodArray[l];
		  }		
		}else{
		  newMethodList = new BeanMethod[numAdds];
		  methodAdds.copyInto(newMethodList);
		}		
		beanMethodArray = newMethodList;
	  }
    }
    return beanMethodArray;
  }

	/**
	 * Keeps a reference to the owning definition and adds no behaviour of its own to ArrayList.
	 */
	protected static class InterfaceMethodList extends ArrayList
	{
		private final BeanDefinition definition;

		protected InterfaceMethodList(BeanDefinition definition)
		{
			this.definition = definition;
		}
	}

	/**
	 * Pairs an interface with one of its methods; the two constructors take the pair in either
	 * order and store it the same way.
	 */
	protected class InterfaceMethod{
		BeanInterface m_beanInterface;
		BeanMethod m_beanMethod;
		public InterfaceMethod(BeanInterface interFace, BeanMethod method){
			m_beanMethod = method;
			m_beanInterface = interFace;
		}
		public InterfaceMethod(BeanMethod method, BeanInterface interFace){
			m_beanMethod = method;
			m_beanInterface = interFace;
		}
	}
}
