package com.tellabex.beanWizard.gui;

import com.tellabex.beanWizard.AbstractXMLBean;
import com.tellabex.util.StringConverter;
import com.tellabex.xml.XMLUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Property definition within a bean definition
 */
public class BeanProperty extends AbstractXMLBean {

  public static final String CARDINALITY_ONE = "one";
  public static final String CARDINALITY_MANY = "many";

  /**
   * Used as the tag name of the element written by toXMLString. clear() and fromNode() never
   * change it.
   */
  protected String m_docType = "property";
  protected String m_name = "";
  protected String m_type = "";
  protected String m_memberName = "";
  protected String m_elementName = "";
  /**
   * Unlike the other strings this defaults to null, not "". toXMLString omits it when null or
   * empty.
   */
  protected String m_initialValue = null;
  protected boolean m_isKey = false;
  protected String m_keyDefault = "";
  protected String m_keyName = "";
  protected String m_keyOrder = "";
  protected String m_keyType = "";
  protected String m_accessInterface = "";
  protected String m_cardinality = CARDINALITY_ONE;
  /**
   * Events name this bean as their source. Each setter fires through it before storing the new
   * value.
   */
  PropertyChangeSupport m_propChgSupport = new PropertyChangeSupport(this);

  /**
   *  Constructor for the BeanProperty object
   */
  public BeanProperty() {
    super();
  }

  /**
   *  Adds a listener for all property changes.
   *
   *@param  listener  listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    m_propChgSupport.addPropertyChangeListener(listener);
  }

  /**
   *  Adds a listener for changes of the named property.
   *
   *@param  propertyName  name of the property to listen to
   *@param  listener      listener to add
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    m_propChgSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   *  Resets the properties to their default values.
   */
  public void clear() {
    // Fields are assigned directly rather than through the setters, so no listener is notified of
    // the reset.
    m_name = "";
    m_type = "";
    m_memberName = "";
    m_elementName = "";
    m_initialValue = null;
    m_isKey = false;
    m_keyDefault = "";
    m_keyName = "";
    m_keyOrder = "";
    m_keyType = "";
    m_accessInterface = "";
    m_cardinality = CARDINALITY_ONE;
  }

  /**
   *  Initialize this object from an XMLDocument.
   *
   *@param  document  document to import
   */
  public void fromDocument(Document document) {
    fromNode(document.getDocumentElement());
  }

  /**
   *  Initialize this object from an XML Node.
   *
   *@param  node  node to import
   */
  public void fromNode(Node node) {
    // Any node that is not an Element, such as a text node or a Document, is rejected with a
    // RuntimeException.
    Element ele = null;
    Object typedValue = null;
    Node val = null;

    // insure we are dealing with an element
    if (node instanceof Element) {
      ele = (Element) node;
    } else {
      throw new RuntimeException("Error: trying to read attributes from node... ");
    }

    // A missing attribute resets its property to the default through the setter, so listeners see
    // the change.
    val = ele.getAttributeNode("name");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setName((String) typedValue);
    } else {
      setName("");
    }

    val = ele.getAttributeNode("type");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setType((String) typedValue);
    } else {
      setType("");
    }

    val = ele.getAttributeNode("memberName");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setMemberName((String) typedValue);
    } else {
      setMemberName("");
    }

    val = ele.getAttributeNode("elementName");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setElementName((String) typedValue);
    } else {
      setElementName("");
    }

    // Unlike the other attributes, a missing initialValue leaves the current value as it is.
    val = ele.getAttributeNode("initialValue");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setInitialValue((String) typedValue);
    }

    val = ele.getAttributeNode("accessInterface");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setAccessInterface((String) typedValue);
    } else {
      setAccessInterface("");
    }

    val = ele.getAttributeNode("isKey");
    if (val != null) {
      // isKey is parsed as a boolean. A missing attribute means false.
      boolean bwizTypedValue = StringConverter.getBooleanFromString(val.getNodeValue());
      setIsKey(bwizTypedValue);
    } else {
      setIsKey(false);
    }

    val = ele.getAttributeNode("keyDefault");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setKeyDefault((String) typedValue);
    } else {
      setKeyDefault("");
    }

    val = ele.getAttributeNode("keyName");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setKeyName((String) typedValue);
    } else {
      setKeyName("");
    }

    val = ele.getAttributeNode("keyOrder");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setKeyOrder((String) typedValue);
    } else {
      setKeyOrder("");
    }

    val = ele.getAttributeNode("keyType");
    if (val != null) {
      typedValue = StringConverter.getObjectFromString("String", val.getNodeValue());
      setKeyType((String) typedValue);
    } else {
      setKeyType("");
    }

    val = ele.getAttributeNode("cardinality");
    if (val != null) {
      // The value is stored as read. It is not checked against CARDINALITY_ONE or
      // CARDINALITY_MANY.
      setCardinality(val.getNodeValue());
    } else {
      setCardinality(CARDINALITY_ONE);
    }
  }

  /**
   *  Initialize this object from an XML string.
   *
   *@param  xmlData  XML string to use to fill the object
   */
  public void fromXMLString(String xmlData) {
    fromDocument(
        XMLUtils.getDocFromXMLString(getClass().toString(), xmlData));
  }

  /**
   *  Gets the accessInterface.
   *
   *@return    The accessInterface
   */
  public String getAccessInterface() {
    return m_accessInterface;
  }

  /**
   *  Gets the cardinality.
   *
   *@return    The cardinality
   */
  public String getCardinality() {
    return m_cardinality;
  }

  /**
   *  Gets the docType.
   *
   *@return    The docType
   */
  public String getDocType() {
    return m_docType;
  }

  /**
   *  Gets the elementName.
   *
   *@return    The elementName
   */
  public String getElementName() {
    return m_elementName;
  }

  /**
   *  Gets the initialValue.
   *
   *@return    The initialValue
   */
  public String getInitialValue() {
    return m_initialValue;
  }

  /**
   *  Gets the isKey.
   *
   *@return    The isKey
   */
  public boolean getIsKey() {
    return m_isKey;
  }

  /**
   *  Gets the keyDefault.
   *
   *@return    The keyDefault
   */
  public String getKeyDefault() {
    return m_keyDefault;
  }

  /**
   *  Gets the keyName.
   *
   *@return    The keyName
   */
  public String getKeyName() {
    return m_keyName;
  }

  /**
   *  Gets the keyOrder.
   *
   *@return    The keyOrder
   */
  public String getKeyOrder() {
    return m_keyOrder;
  }

  /**
   *  Gets the keyType.
   *
   *@return    The keyType
   */
  public String getKeyType() {
    return m_keyType;
  }

  /**
   *  Gets the memberName.
   *
   *@return    The memberName
   */
  public String getMemberName() {
    return m_memberName;
  }

  /**
   *  Gets the name.
   *
   *@return    The name
   */
  public String getName() {
    return m_name;
  }

  /**
   *  Gets the type.
   *
   *@return    The type
   */
  public String getType() {
    return m_type;
  }

  /**
   *  Checks whether there are listeners for the named property.
   *
   *@param  propertyName  name of the property
   *@return               true if listeners are registered
   */
  public boolean hasListeners(String propertyName) {
    return m_propChgSupport.hasListeners(propertyName);
  }

  /**
   *  Removes a listener for all property changes.
   *
   *@param  listener  listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    m_propChgSupport.removePropertyChangeListener(listener);
  }

  /**
   *  Removes a listener for changes of the named property.
   *
   *@param  propertyName  name of the property
   *@param  listener      listener to remove
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    m_propChgSupport.removePropertyChangeListener(propertyName, listener);
  }

  /**
   *  Sets the accessInterface.
   *
   *@param  value  The new accessInterface value
   */
  public void setAccessInterface(String value) {
    // Property names in events are capitalised ("AccessInterface", "Name", ...). Listeners
    // registered for a named property must use these spellings.
    m_propChgSupport.firePropertyChange("AccessInterface", m_accessInterface, value);
    m_accessInterface = value;
  }

  /**
   *  Sets the cardinality.
   *
   *@param  value  The new cardinality value
   */
  public void setCardinality(String value) {
    // Firing happens before assignment, so a listener that reads the getter still gets the old
    // value. PropertyChangeSupport sends nothing when the old and new values are equal and
    // non-null.
    m_propChgSupport.firePropertyChange("Cardinality", m_cardinality, value);
    m_cardinality = value;
  }

  /**
   *  Sets the elementName.
   *
   *@param  value  The new elementName value
   */
  public void setElementName(String value) {
    m_propChgSupport.firePropertyChange("ElementName", m_elementName, value);
    m_elementName = value;
  }

  /**
   *  Sets the initialValue.
   *
   *@param  value  The new initialValue value
   */
  public void setInitialValue(String value) {
    m_propChgSupport.firePropertyChange("InitialValue", m_initialValue, value);
    m_initialValue = value;
  }

  /**
   *  Sets the isKey.
   *
   *@param  value  The new isKey value
   */
  public void setIsKey(boolean value) {
    // The boolean overload fires only when the value actually flips.
    m_propChgSupport.firePropertyChange("IsKey", m_isKey, value);
    m_isKey = value;
  }

  /**
   *  Sets the keyDefault.
   *
   *@param  value  The new keyDefault value
   */
  public void setKeyDefault(String value) {
    m_propChgSupport.firePropertyChange("KeyDefault", m_keyDefault, value);
    m_keyDefault = value;
  }

  /**
   *  Sets the keyName.
   *
   *@param  value  The new keyName value
   */
  public void setKeyName(String value) {
    m_propChgSupport.firePropertyChange("KeyName", m_keyName, value);
    m_keyName = value;
  }

  /**
   *  Sets the keyOrder.
   *
   *@param  value  The new keyOrder value
   */
  public void setKeyOrder(String value) {
    m_propChgSupport.firePropertyChange("KeyOrder", m_keyOrder, value);
    m_keyOrder = value;
  }

  /**
   *  Sets the keyType.
   *
   *@param  value  The new keyType value
   */
  public void setKeyType(String value) {
    m_propChgSupport.firePropertyChange("KeyType", m_keyType, value);
    m_keyType = value;
  }

  /**
   *  Sets the memberName.
   *
   *@param  value  The new memberName value
   */
  public void setMemberName(String value) {
    m_propChgSupport.firePropertyChange("MemberName", m_memberName, value);
    m_memberName = value;
  }

  /**
   *  Sets the name.
   *
   *@param  value  The new name value
   */
  public void setName(String value) {
    m_propChgSupport.firePropertyChange("Name", m_name, value);
    m_name = value;
  }

  /**
   *  Sets the type.
   *
   *@param  value  The new type value
   */
  public void setType(String value) {
    m_propChgSupport.firePropertyChange("Type", m_type, value);
    m_type = value;
  }

  /**
   *  Returns a string representation of the object.
   *
   *@return    the name of the property
   */
  public String toString() {
    // Only the name is shown, so two properties with the same name print alike.
    StringBuffer buf = new StringBuffer();
    buf.append(m_name);
    return buf.toString();
  }

  /**
   *  Produce an XML string representing this object.
   *
   *@return    string containing XML formatted text.
   */
  public String toXMLString() {
    StringBuffer xml = new StringBuffer();
    // Nothing is ever appended here, so the element always has an empty body.
    StringBuffer children = new StringBuffer();

    // HashMap gives no fixed order, so the order of attributes in the output may vary.
    HashMap properties = new HashMap();
    String propVal = null;

    // create map of properties to output to the XML...
    propVal = this.m_name;
    // Empty or null strings are left out. fromNode reads a missing attribute back as "", so the
    // round trip keeps "".
    if (propVal != null && propVal.length() > 0) {
      properties.put("name", propVal);
    }

    propVal = this.m_type;
    if (propVal != null && propVal.length() > 0) {
      properties.put("type", propVal);
    }

    propVal = this.m_memberName;
    if (propVal != null && propVal.length() > 0) {
      properties.put("memberName", propVal);
    }

    propVal = this.m_elementName;
    if (propVal != null && propVal.length() > 0) {
      properties.put("elementName", propVal);
    }

    propVal = this.m_initialValue;
    if (propVal != null && propVal.length() > 0) {
      properties.put("initialValue", propVal);
    }

    // String.valueOf on a boolean always gives "true" or "false", so isKey is always written.
    propVal = String.valueOf(this.m_isKey);
    if (propVal != null && propVal.length() > 0) {
      properties.put("isKey", propVal);
    }

    propVal = this.m_keyDefault;
    if (propVal != null && propVal.length() > 0) {
      properties.put("keyDefault", propVal);
    }

    propVal = this.m_keyName;
    if (propVal != null && propVal.length() > 0) {
      properties.put("keyName", propVal);
    }

    propVal = this.m_keyOrder;
    if (propVal != null && propVal.length() > 0) {
      properties.put("keyOrder", propVal);
    }

    propVal = this.m_keyType;
    if (propVal != null && propVal.length() > 0) {
      properties.put("keyType", propVal);
    }

    // Cardinality is always written. An empty or null value becomes "one". Example: name "count",
    // type "int" gives attributes name, type, isKey="false" and cardinality="one".
    propVal = this.m_cardinality;
    if (propVal == null || propVal.length() == 0) {
      propVal = CARDINALITY_ONE;
    }

    properties.put("cardinality", propVal);

    propVal = this.m_accessInterface;
    if (propVal != null && propVal.length() > 0) {
      properties.put("accessInterface", propVal);
    }

    // place this document in enclosing property tag
    xml.append(getElementString(m_docType, properties, false));
    xml.append(children);
    // The closing tag is appended here because the opening tag comes from getElementString
    // separately.
    xml.append(new StringBuffer("</").append(m_docType).append(">").toString());
    return xml.toString();
  }

}
