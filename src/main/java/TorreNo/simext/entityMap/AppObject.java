/*
 * Represents one named application object with an object type from a fixed set and a metadata
 * table whose mapType entry tells how it is mapped. It can be built from a parsed AppObject
 * element, from explicit values, or as a copy of another with a new owner. getAppObjects turns the
 * AppObject elements under a DOM element into instances keyed by name; createAppObjectNode and
 * removeAppObjectNode edit a DOM tree in place, and getXML renders the same data as indented text.
 */
package TorreNo.simext.entityMap;

import TorreNo.SaDebug;
import TorreNo.simext.XMLFormatUtils;
import TorreNo.simext.XtractException;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppObject extends Mappable
{
  public static final String IS_A = "AppObject";

  public static final String META_MAPTYPE = "mapType";
  public static final String MAPTYPE_COPY_NODEFRAG = "copyNodeHierarchy";
  public static final String MAPTYPE_COPY_NODEVAL = "copyNodeValue";
  public static final String MAPTYPE_COPY_NODECHILDREN = "copyNodeChildren";
  /**
   * Defaults to "Temp", the same fallback that resetAppObject and setObjectType use.
   */
  protected String m_objType = "Temp";

  public AppObject()
  {
    resetAppObject();
    setIsA("AppObject");
  }
  public AppObject(AppObject srcObj) {
    this(srcObj.m_owner, srcObj);
  }
  public AppObject(Object owner, AppObject srcObj) {
    super(owner, srcObj);
    setIsA("AppObject");
    setObjectType(srcObj.m_objType);
  }

  public AppObject(Object owner, String name, String mappedTo, String objType)
  {
    super(owner, "AppObject", name, false , mappedTo);
    setIsA("AppObject");
    this.resetAppObject();
    this.setObjectType(objType);
    // Of the constructors, only this one sets a mapType itself; the one taking metaData relies on
    // the table it is given.
    this.setMapType("copyNodeHierarchy");
  }

  public AppObject(Object owner, String name, String mappedTo, String objType, Hashtable metaData)
  {
    super(owner, "AppObject", name,false , mappedTo, metaData);
    setIsA("AppObject");
    this.resetAppObject();
    this.setObjectType(objType);
  }

  public AppObject(Object owner, Node node) throws XtractException {
    super(owner, node);
    setIsA("AppObject");
    this.resetAppObject();
    this.initAppObjectFromDescriptor(owner, node);
  }
 /**
  * Method:createAppObjectNode()
  *  creates an <AppObject> XML element under the given parent node, replacing an existing one with the same name
  */
  public void createAppObjectNode(Node parent)
  {
    // Only a child whose tag is AppObject is removed; another element sharing the name attribute
    // stays, and the new element is appended at the end of parent rather than in the old position.
    Node old = XMLUtils.findChildElementByAttribute(parent, "name", getName());
    if ((old != null) && 
      (old.getNodeName().equals("AppObject"))) {
      parent.removeChild(old);
    }

    Document d = parent.getOwnerDocument();
    Element e = d.createElement("AppObject");

    e.setAttribute("name", getName());
    e.setAttribute("type", getObjectType());
    e.setAttribute("mappedTo", getMappedTo());
    Hashtable mData = super.getMetaData();
    // With a null metadata table no MetaDataItems child is written; entries come out in Hashtable
    // enumeration order, not insertion order.
    if (mData != null) {
      Element mListEle = d.createElement("MetaDataItems");
      Enumeration keys = mData.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String val = (String)mData.get(key);
        Element mDataEle = d.createElement("MetaData");
        mDataEle.setAttribute("name", key);
        mDataEle.setAttribute("value", val);
        mListEle.appendChild(mDataEle);
      }
      e.appendChild(mListEle);
    }
    parent.appendChild(e);
  }

  public static Hashtable getAppObjects(Object owner, Element element)
  {
    SaDebug.log(new StringBuffer("getAppObjects called with Element->").append(element.getNodeName()).toString());

    SaDebug.log("LOOKING FOR APP OBJECTS....AppObject");
    Hashtable descriptors = new Hashtable();
    // getElementsByTagName matches all descendants, not only direct children; objects sharing a
    // name replace earlier ones in the table, and a failed parse becomes a RuntimeException
    // carrying its message.
    NodeList appobjNodeList = element.getElementsByTagName("AppObject");
    int appobjCount = 0;
    if ((appobjNodeList != null) && 
      ((appobjCount = appobjNodeList.getLength()) > 0))
    {
      SaDebug.log(new StringBuffer("FOUND-> ").append(appobjCount).toString());

      for (int i = 0; i < appobjCount; i++)
        try {
          AppObject appObj = new AppObject(owner, appobjNodeList.item(i));
          descriptors.put(appObj.getName(), appObj);
        }
        catch (XtractException e)
        {
          throw new RuntimeException(e.getMessage());
        }
    }
    return descriptors;
  }

  public String getMapType()
  {
    return super.getMetaData("mapType");
  }

  public String getObjectType() {
    return this.m_objType;
  }

  /**
   * Renders the start tag with type and mappedTo, a MetaDataItems block at indent+2 tabs holding
   * one MetaData line per entry at indent+3, then the end tag; with indent 0 that is two and three
   * tabs, and the block is written even when the table is null.
   */
  public String getXML(int indent)
  {
    StringBuffer xml = new StringBuffer();
    xml.append(super.getBeginTag(indent));
    XMLFormatUtils.appendAttribute(xml, "type", this.m_objType);
    XMLFormatUtils.appendAttribute(xml, "mappedTo", this.m_mappedTo);
    xml.append(" >\n");

    XMLFormatUtils.indent(xml, indent + 2);
    xml.append(new StringBuffer(String.valueOf(XMLFormatUtils.makeStartTag("MetaDataItems"))).append("\n").toString());

    if (this.m_metaData != null) {
      Enumeration e = this.m_metaData.keys();
      while (e.hasMoreElements()) {
        String meta = (String)e.nextElement();
        XMLFormatUtils.indent(xml, indent + 3);
        xml.append("<MetaData ");
        XMLFormatUtils.appendAttribute(xml, "name", meta);
        XMLFormatUtils.appendAttribute(xml, "value", (String)this.m_metaData.get(meta));
        xml.append("/>\n");
      }
    }

    XMLFormatUtils.indent(xml, indent + 2);
    xml.append(new StringBuffer(String.valueOf(XMLFormatUtils.makeEndTag("MetaDataItems"))).append("\n").toString());

    xml.append(super.getEndTag(indent));
    return xml.toString();
  }

  protected void initAppObjectFromDescriptor(Object owner, Node node)
    throws XtractException
  {
    // The attribute is stored as read, without the allowed-value check that setObjectType applies.
    this.m_objType = XMLUtils.getAttributeValue(node, "type");
  }

  public void removeAppObjectNode(Node parent)
  {
    Node old = XMLUtils.findChildElementByAttribute(parent, "name", getName());
    if ((old != null) && 
      (old.getNodeName().equals("AppObject"))) {
      parent.removeChild(old);
    }
  }

  protected void resetAppObject() {
    this.m_objType = "Temp";
  } 

  public void setMapType(String type) {
    // Any other value, null included, is stored as "copyNodeHierarchy", so after this call mapType
    // holds one of the three constants.
    if ((type != null) && ((type.equals("copyNodeValue")) || (type.equals("copyNodeChildren")) || (type.equals("copyNodeHierarchy")))) {
      super.addMetaData("mapType", type);
    }
    else
      super.addMetaData("mapType", "copyNodeHierarchy");
  }

  public void setObjectType(String type)
  {
    // Only App, Global, Temp, Session and None are kept; anything else, null included, becomes
    // "Temp".
    if ((type != null) && ((type.equals("App")) || (type.equals("Global")) || (type.equals("Temp")) || (type.equals("Session")) || (type.equals("None"))))
    {
      this.m_objType = type;
    }
    else
      this.m_objType = "Temp";
  }
}
