package com.tellabex.ejb11.cmp;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps one XML document rooted at generatedFiles; each bean element holds a Name child and any
 * number of EJBClasses or EJBSources children, each holding one text value.
 */
public class BeanDependencies
{
  final static public String NODE_GENERATEDFILES = "generatedFiles";
  final static public String NODE_BEAN = "bean";
  final static public String NODE_NAME = "Name";
  final static public String NODE_EJBCLASSES = "EJBClasses";
  final static public String NODE_EJBSOURCES = "EJBSources";
  final static protected String XML_VERSION = "<?xml version='1.0'?>";
  final static protected String DEFAULT_XML = XML_VERSION + "<" + NODE_GENERATEDFILES + "></" + NODE_GENERATEDFILES + ">";

  protected Document m_beanDoc = null;

  public BeanDependencies()
  {
    super();
    initXml(null);
  }

  public BeanDependencies(String xml)
  {
    super();
    initXml(xml);
  }

/**
 * @param bean java.lang.String
 * @param dependency java.lang.String
 */
  public void addClass(String bean, String dependency)
  {
    createDependency(bean, NODE_EJBCLASSES, dependency);
  }

/**
 * @param bean java.lang.String
 * @param dependency java.lang.String
 */
  public void addSource(String bean, String dependency)
  {
    createDependency(bean, NODE_EJBSOURCES, dependency);
  }

/**
 * @return boolean
 * @param bean java.lang.String
 */
  public boolean containsBean(String bean)
  {
  	return (getBean(bean) != null);
  }

/**
 * @return boolean
 * @param bean java.lang.String
 * @param dependency java.lang.String
 */
  public boolean containsDependency(String bean, String dependency)
  {
  	// Matches the dependency under any type; false when the bean is absent.
  	return (getDependency(getBean(bean), dependency) != null);
  }

/**
 * @return org.w3c.dom.Node
 * @param bean java.lang.String
 */
  protected Node createBean(String bean)
  {
    Node beanNode = m_beanDoc.createElement(NODE_BEAN);
    Node nameNode = m_beanDoc.createElement(NODE_NAME);
    nameNode.appendChild(m_beanDoc.createTextNode(bean));
    beanNode.appendChild(nameNode);
    m_beanDoc.getDocumentElement().appendChild(beanNode);
    return beanNode;
  }

/**
 * @return org.w3c.dom.Node
 * @param bean java.lang.String
 * @param type java.lang.String
 * @param dependency java.lang.String
 */
  protected Node createDependency(String bean, String type, String dependency)
  {
    Node beanNode = getBean(bean);
    if (beanNode == null)
      beanNode = createBean(bean);
    // Duplicates are checked per type, so one value can appear under both EJBClasses and
    // EJBSources but only once under each.
    Node depNode = getDependency(beanNode, type, dependency);
    if (depNode == null)
    {
      depNode = m_beanDoc.createElement(type);
      depNode.appendChild(m_beanDoc.createTextNode(dependency));
      beanNode.appendChild(depNode);
    }
    return depNode;
  }

/**
 * @return org.w3c.dom.Node
 * @param bean java.lang.String
 */
  protected Node getBean(String bean)
  {
    // Returns the first bean whose Name text equals bean; a null bean throws NullPointerException
    // once any bean element exists.
    Node result = null;
    Enumeration eBeans = XMLUtils.getChildrenWithTagName(m_beanDoc.getDocumentElement(), NODE_BEAN);
    while (eBeans.hasMoreElements() && (result == null))
    {
      Node node = (Node)eBeans.nextElement();
      String value = XMLUtils.getTextFromTagName(node, NODE_NAME);
      if ((value != null) && (bean.equals(value)))
        result = node;
    }
    return result;
  }

/**
 * @return org.w3c.dom.Node
 * @param bean org.w3c.dom.Node
 * @param dependency java.lang.String
 */
  protected Node getDependency(Node bean, String dependency)
  {
    // Looks at every child element of the bean, whatever its tag, and returns the first whose text
    // equals the dependency.
    Node result = null;
    if (bean != null)
    {
      Enumeration eDepends = XMLUtils.getChildElements(bean).elements();
      while (eDepends.hasMoreElements() && (result == null))
      {
        Node node = (Node)eDepends.nextElement();
        // An element has no value of its own; compare the text of its children
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
          String value = children.item(i).getNodeValue();
          if ((value != null) && (value.equals(dependency)))
            result = node;
        }
      }
    }
    return result;
  }

/**
 * @return org.w3c.dom.Node
 * @param bean org.w3c.dom.Node
 * @param type java.lang.String
 * @param dependency java.lang.String
 */
  protected Node getDependency(Node bean, String type, String dependency)
  {
    // Same as the two-argument form but only among children tagged with type.
    Node result = null;
    if (bean != null)
    {
      Enumeration eDepends = XMLUtils.getChildrenWithTagName(bean, type);
      while (eDepends.hasMoreElements() && (result == null))
      {
        Node node = (Node)eDepends.nextElement();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
          Node childNode = children.item(i);
          String value = childNode.getNodeValue();
          if ((value != null) && (value.equals(dependency)))
            result = node;
        }
      }
    }
    return result;
  }

/**
 * @param xml java.lang.String
 */
  protected void initXml(String xml)
  {
    try
    {
      if ((xml != null) && (xml.trim().length() > 0))
      {
        // Input without a declaration gets one prepended before parsing.
        if (!xml.startsWith("<?xml"))
          xml = XML_VERSION + xml;
        m_beanDoc = XMLUtils.getDocFromXMLString("bean-dependencies", xml);
        if (m_beanDoc != null)
        {
          Node root = m_beanDoc.getDocumentElement();
          if (root == null)
            m_beanDoc = null;
          else
          {
            String rootName = root.getNodeName();
            // A parsed document is kept only if its root is generatedFiles.
            if (!rootName.equals(NODE_GENERATEDFILES))
              m_beanDoc = null;
          }
        }
      }
    }
    finally
    {
      // Falls back to an empty generatedFiles document whenever the input is null, blank, fails to
      // parse or has a different root, so m_beanDoc is never left null on a normal return.
      if (m_beanDoc == null)
        m_beanDoc = XMLUtils.getDocFromXMLString("bean-dependencies", DEFAULT_XML);
    }
  }

/**
 * @param bean java.lang.String
 */
  public void remove(String bean)
  {
    Node node = getBean(bean);
    if (node != null)
      node.getParentNode().removeChild(node);
  }

/**
 * @param bean java.lang.String
 * @param dependency java.lang.String
 */
  public void remove(String bean, String dependency)
  {
    // Removes only the first matching dependency; the bean itself is dropped once it has no child
    // nodes left.
    Node beanNode = getBean(bean);
    if (beanNode != null)
    {
      Node node = getDependency(beanNode, dependency);
      if (node != null)
      {
        beanNode.removeChild(node);
        // See if there are any other nodes in the bean and if not, remove the bean
        if (!beanNode.hasChildNodes())
          beanNode.getParentNode().removeChild(beanNode);
      }
    }
  }

/**
 * Returns a String that represents the value of this object.
 * @return a string representation of the receiver
 */
  public String toString()
  {
    return CmpUtils.buildXmlString(true, m_beanDoc.getDocumentElement());
  }
}
