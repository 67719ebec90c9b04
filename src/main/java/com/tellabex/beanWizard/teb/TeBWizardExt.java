package com.tellabex.beanWizard.teb;

import com.tellabex.beanWizard.BeanGenerator;
import com.tellabex.beanWizard.PropertyNameFormatter;
import com.tellabex.beanWizard.generator.AbstractScriptExtension;
import com.tellabex.xml.XMLUtils;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Template extensions written for TeBWizard
 */
public class TeBWizardExt extends AbstractScriptExtension {

  /**
   * Empty. getInitialCommandArray hands this back unchanged.
   */
  protected String[][] m_commandParams = {
    };

  /**
   * Row order matters. getTypeInfo returns the last row for any name it does not find, so
   * java.lang.Object must stay last.
   */
  protected String[][] m_typeAttributes = {
      /** type name            isNativeType    converter                        initializer */
      {"byte", "true", "StringConverter.getByteFromString", "0x00"},
      {"int", "true", "StringConverter.getIntFromString", "0"},
      {"long", "true", "StringConverter.getLongFromString", "0L"},
      {"short", "true", "StringConverter.getShortFromString", "0"},
      {"float", "true", "StringConverter.getFloatFromString", "(float)0.0"},
      {"double", "true", "StringConverter.getDoubleFromString", "0.0"},
      {"boolean", "true", "StringConverter.getBooleanFromString", "false"},
      {"char", "true", "StringConverter.getCharFromString", "' '"},
      {"char[]", "true", "StringConverter.getCharArrayFromString", "new char[0]"},
      {"java.util.Date", "true", "StringConverter.getDateFromString", "null"},
      {"java.lang.Object", "false", "StringConverter.getObjectFromString", "null"}
    };

  /**
   * Column indexes into each row of m_typeAttributes.
   */
  private static final int TYPE_NAME = 0;
  private static final int TYPE_ISNATIVE = 1;
  private static final int TYPE_CONVERTER = 2;
  private static final int TYPE_INITIALIZER = 3;

  /**
   *  Constructor for the TeBWizardExt object
   */
  public TeBWizardExt() {}

  /**
   *  Add listing of parameter types and names to the method decl
   *
   *@param  rootEle  root node of bean def
   */
  public void addDerivedMethodAttributes(Element rootEle) {
    Element method = null;
    Element child = null;
    NodeList methods = null;
    NodeList children = null;
    int n = 0;
    int m = 0;
    String paramList = "";
    String throwsClause = "";

    // process all methods declared
    methods = rootEle.getElementsByTagName("method");
    n = methods.getLength();
    for (int i = 0; i < n; i++) {
      paramList = "";
      method = (Element) methods.item(i);

      // print all the parameters
      children = method.getElementsByTagName("parameter");
      m = children.getLength();
      for (int j = 0; j < m; j++) {
        child = (Element) children.item(j);
        if (paramList.length() > 0) {
          paramList += ", ";
        }
        // Each parameter ends with a space. Example: (int a, String b) gives "int a , String b ".
        paramList += child.getAttribute("type") + " "
            + child.getAttribute("name") + " ";
      }

      // store off the parameter list
      if (paramList.trim().length() > 0) {
        method.setAttribute("paramList", paramList);
      } else {
        method.setAttribute("paramList", "");
      }

      // setup the throws clause
      throwsClause = "";
      children = method.getElementsByTagName("exception");
      m = children.getLength();
      for (int j = 0; j < m; j++) {
        child = (Element) children.item(j);
        if (throwsClause.length() == 0) {
          throwsClause += " throws ";
        }
        throwsClause += child.getAttribute("type") + " ";
      }

      // store off the throws clause
      if (children.getLength() > 0) {
        // The throwsClause attribute is always overwritten. It is "" when there are no exception
        // children.
        method.setAttribute("throwsClause", throwsClause);
      } else {
        method.setAttribute("throwsClause", "");
      }

      // the default value of the return type, returned by the generated method body
      method.setAttribute("defaultReturn",
          BeanGenerator.getTypeInfo(method.getAttribute("returnType"))[BeanGenerator.TYPE_INITIALIZER]);
    }
  }

  /**
   *  Insert the member name and element name for this property
   *
   *@param  rootEle  node containing root of bean def
   */
  private void addDerivedNames(Element rootEle) {
    PropertyNameFormatter eleFmt = new PropertyNameFormatter();
    PropertyNameFormatter mbrFmt = new PropertyNameFormatter();

    // configure property formatters...
    eleFmt.setWordSeparator("-");
    eleFmt.setSeparateAtCaps(true);
    eleFmt.setCompressSpaces(true);
    eleFmt.setAfterSpaceAction(-1);
    eleFmt.setFirstCharAction(-1);

    mbrFmt.setPrefix("m_");
    mbrFmt.setWordSeparator("");
    mbrFmt.setSeparateAtCaps(true);
    mbrFmt.setCompressSpaces(true);
    mbrFmt.setAfterSpaceAction(1);
    mbrFmt.setFirstCharAction(-1);

    // process bean name
    String beanName = rootEle.getAttribute("name");
    // setUnsetAttribute lets a docType, elementName or memberName given explicitly in the bean
    // definition win over the derived one.
    setUnsetAttribute(rootEle, "docType", eleFmt.formatString(beanName));

    // iterate the various properties defined, calc and store the memberName

    NodeList beans = rootEle.getElementsByTagName("property");
    String propName = null;
    Element beanEle = null;
    int len = beans.getLength();

    for (int x = 0; x < len; x++) {
      beanEle = (Element) beans.item(x);
      if (beanEle != null) {
        propName = beanEle.getAttribute("name");
        setUnsetAttribute(beanEle, "elementName", eleFmt.formatString(propName));
        setUnsetAttribute(beanEle, "memberName", mbrFmt.formatString(propName));
      }
    }
  }

  /**
   *  Add an "extends xxxx" clause
   *
   *@param  rootEle  root element for bean def
   */
  public void addExtendsClause(Element rootEle) {
    // Only descendants named "bean" are visited. rootEle itself is never matched by
    // getElementsByTagName.
    NodeList beans = rootEle.getElementsByTagName("bean");
    String superClass = null;
    Element beanEle = null;
    int len = beans.getLength();

    for (int x = 0; x < len; x++) {
      beanEle = (Element) beans.item(x);
      if (beanEle != null) {
        superClass = beanEle.getAttribute("extends");
        // DOM returns "" for a missing attribute, so beans without "extends" get no extendsClause
        // attribute.
        if (superClass.length() > 0) {
          setUnsetAttribute(beanEle, "extendsClause", "extends " + superClass);
        }
      }
    }
  }

  /**
   *  Does nothing.
   *
   *@param  rootEle  not used
   */
  public void addInterfaceMethods(Element rootEle) {
  }

  /**
   *  Adds a package statement to the bean
   *
   *@param  rootEle  root element for bean def
   */
  public void addPackageStatement(Element rootEle) {
    String statement = "";
    String packageName = rootEle.getAttribute("packageName");

    if (packageName != null && packageName.trim().length() > 0) {
      statement = "package " + packageName + ";";
    }

    // Always set, even to "", so templates can use packageStatement without checking whether it
    // exists.
    rootEle.setAttribute("packageStatement", statement);
  }

  /**
   *  Add information relative to common type support
   *
   *@param  rootEle  root node for a given bean
   */
  public void addPropertyTypeSupport(Element rootEle) {
    NodeList propertyList = rootEle.getElementsByTagName("property");
    int numProps = propertyList.getLength();
    Element prop = null;
    String propertyType = "";
    String[] typeAttrs = null;
    Attr attrNode = null;

    for (int i = 0; i < numProps; i++) {
      prop = (Element) propertyList.item(i);

      // insert native type
      propertyType = prop.getAttribute("type");
      typeAttrs = getTypeInfo(propertyType);
      if (typeAttrs != null) {
        // These attributes are only filled when absent, so values already in the definition are
        // kept.
        setUnsetAttribute(prop, "isNativeType", typeAttrs[TYPE_ISNATIVE]);
        setUnsetAttribute(prop, "typeConverter", typeAttrs[TYPE_CONVERTER]);
        setUnsetAttribute(prop, "defaultInitializer", typeAttrs[TYPE_INITIALIZER]);
      } else {
        System.err.println("WARNING: Type '" + propertyType + "' in template file not recognized!");
      }

      // determine initial value
      attrNode = prop.getAttributeNode("initialValue");
      // An explicit initialValue always replaces defaultInitializer, including one that was set
      // above.
      if (attrNode != null) {
        prop.setAttribute("defaultInitializer", attrNode.getValue());
      }

      // determine if the key is native or not
      propertyType = prop.getAttribute("keyType");
      // An empty or missing keyType matches no row and falls back to the last row.
      typeAttrs = getTypeInfo(propertyType);
      if (typeAttrs != null) {
        setUnsetAttribute(prop, "isKeyTypeNative", typeAttrs[TYPE_ISNATIVE]);
      }
    }
  }

  /**
   *  Gets the initial command array.
   *
   *@return    The initialCommandArray value
   */
  protected String[][] getInitialCommandArray() {
    return m_commandParams;
  }

  /**
   *  Given a type description, return description information for this type.
   *  An unknown type yields the last entry of the table.
   *
   *@param  typeName  name of type, eg {byte, int, short, etc}
   *@return          assorted attributes of this type...
   */
  protected String[] getTypeInfo(String typeName) {
    // Returns null only for a null name. The name is trimmed first, so "int " matches the int row.
    String[] typeInfo = null;
    if (typeName != null) {
      typeName = typeName.trim();
      for (int i = 0; i < m_typeAttributes.length; i++) {
        typeInfo = m_typeAttributes[i];
        if (typeName.equals(typeInfo[TYPE_NAME])) {
          break;
        }
      }
    }
    return typeInfo;
  }

  /**
   *  Adds the methods of an interface to the bean element unless they are
   *  already present.
   *
   *@param  beanElement   element to add under
   *@param  interfaceClass the interface whose methods are added
   */
  private void processInterface(Element beanElement, Class interfaceClass) {
    // for each method in the interface, add the same method to the bean element.
    MethodList methodList = new MethodList(beanElement);
    Method[] methods = interfaceClass.getMethods();
    for (int i = 0; i < methods.length; ++i) {
      if (methodList.contains(methods[i]) == false) {
        methodList.add(methods[i]);
      }
    }
  }

  /**
   *  Builds the "implements" clause of each bean from its interface nodes.
   *
   *@param  rootEle  root element for bean def
   */
  public void processInterfaceNodes(Element rootEle) {
    NodeList beans = rootEle.getElementsByTagName("bean");
    Element beanEle = null;
    int len = beans.getLength();
    String interfaceClassName = null;

    for (int x = 0; x < len; x++) {
      beanEle = (Element) beans.item(x);
      if (beanEle != null) {
        String implementsClause = "";
        Enumeration interfaces = XMLUtils.getChildrenWithTagName(beanEle, "interface");
        while (interfaces.hasMoreElements()) {
          Element interfaceEle = (Element) interfaces.nextElement();
          interfaceClassName = interfaceEle.getAttribute("type");
          if (interfaceClassName != null && interfaceClassName.length() != 0) {
            try {
              Class.forName(interfaceClassName);
            } catch (ClassNotFoundException cnf) {
              // unknown interfaces are still listed in the clause
            }

            // Example: interfaces a.B and c.D give " implements a.B, c.D".
            if (implementsClause.length() == 0) {
              implementsClause = implementsClause + " implements ";
            } else {
              implementsClause = implementsClause + ", ";
            }
            implementsClause = implementsClause + interfaceClassName;
          } else {
            System.err.println("Error: 'interface' node in tool environment has no 'type' attribute, skipping.");
          }
        }
        // An existing implementsClause attribute is kept, and the clause built here is then
        // dropped.
        setUnsetAttribute(beanEle, "implementsClause", implementsClause);
      }
    }
  }

  /**
   *  Set an attribute in an element ONLY if it does not already exist.
   *
   *@param  ele       the element to add to
   *@param  attName   name of attribute to add
   *@param  attValue  value to set attribute to
   */
  private void setUnsetAttribute(Element ele, String attName, String attValue) {
    // The test is for the attribute node, so an attribute that is present but empty counts as set.
    if (ele.getAttributeNode(attName) == null) {
      ele.setAttribute(attName, attValue);
    }
  }

  /**
   *  Update the initial context with the derived bean attributes
   */
  public void updateInitialContext() {
    Node initialCtx = (Node) getToolContext();

    // make sure we can handle this toolContext
    if (initialCtx instanceof Document) {
      // A Document is unwrapped to its root element, so every step below works on the same
      // Element.
      initialCtx = ((Document) initialCtx).getDocumentElement();
    } else if (initialCtx instanceof Element) {
      // O.K.
    } else {
      throw new IllegalArgumentException("ERROR: TeBWizardExt only works"
          + " with XMLScriptProcessor and/or XMLToolContext");
    }

    addPackageStatement((Element) initialCtx);
    addExtendsClause((Element) initialCtx);
    addDerivedNames((Element) initialCtx);
    addPropertyTypeSupport((Element) initialCtx);
    addDerivedMethodAttributes((Element) initialCtx);
    processInterfaceNodes((Element) initialCtx);
  }

  /**
   *  A helper class to keep track of existing methods and also to keep track of
   *  methods actually added. Use an instance of this class to add methods
   *  within a bean definition.
   */
  private static class MethodList {
    /**
     *  Existing methods
     */
    Vector m_methods = new Vector();
    /**
     *  New methods
     */
    Vector m_newMethods = new Vector();

    /**
     *  Constructor for the MethodList object
     *
     *@param  beanRoot  a reference to the root element for the bean
     */
    public MethodList(Element beanRoot) {
    }

    /**
     *  Adds the specified method.
     *
     *@param  returnType  return type of method
     *@param  methodName  name of method
     *@param  paramTypes  array of parameter types
     */
    public void add(Class returnType, String methodName, Class[] paramTypes) {
    }

    /**
     *  Adds the specified method.
     *
     *@param  method  method to add
     */
    public void add(Method method) {
    }

    /**
     *  Does this method present already?
     *
     *@param  method  method to look for
     *@return      true or false
     */
    public boolean contains(Method method) {
      boolean ret = false;
      return ret;
    }

    /**
     *  Gets the methods.
     *
     *@return    enumeration of modified methods
     */
    public Enumeration getMethods() {
      return null;
    }

    /**
     *  Gets the newMethods.
     *
     *@return    enumeration of newly added methods
     */
    public Enumeration getNewMethods() {
      return null;
    }
  }

}
