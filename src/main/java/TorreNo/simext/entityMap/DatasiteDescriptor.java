/*
 * Holds one named Datasite and its AppObjects in a table keyed by name, with names made unique on
 * insert by getUniqueAppObjName. Instances come from a parsed Datasite element, from
 * getDatasiteDescriptors for a whole tree, or from a name alone. The table is written back either
 * as DOM nodes by createDatasiteNode, which replaces an existing Datasite of the same name, or as
 * indented text by getXML. getRealName and getDisplayName convert between a bare name and its
 * "##Sa_...##" wrapped form.
 */
package TorreNo.simext.entityMap;

import TorreNo.simext.XMLFormatUtils;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatasiteDescriptor
{
  public static final String DATASITE_TAGNAME = "Datasite";
  protected String m_name;
  protected Hashtable m_appObjs = new Hashtable();
  protected boolean m_valid;
  protected String m_errorMessage;

  public DatasiteDescriptor(String name)
  {
    this.m_name = name;
  }

  public DatasiteDescriptor(Element element)
  {
    // Validity is set only when the tag is Datasite with a non-empty name; any other tag leaves
    // the descriptor invalid with no error message, and m_appObjs stays the empty table from its
    // initializer.
    this.m_valid = false;

    String tagName = element.getTagName();
    if (tagName == null) return;

    if (tagName.equals("Datasite")) {
      this.m_name = element.getAttribute("name");
      if ((this.m_name == null) || (this.m_name.length() == 0)) {
        this.m_errorMessage = "Datasite name not supplied";
      }
      else
      {
        // This descriptor becomes the owner of each parsed AppObject.
        this.m_appObjs = AppObject.getAppObjects(this, element);
        this.m_valid = true;
      }
    }
  }
 /**
  * Method:addAppObject()
  * Adds an <AppObject> Element to the Datasite object in memory returns a handle to that object
  */
  public AppObject addAppObject(AppObject srcObj) {
    // The copy gets this descriptor as owner and a unique name, so srcObj itself is neither
    // renamed nor stored.
    AppObject appObj = new AppObject(this, srcObj);

    appObj.setName(getUniqueAppObjName(srcObj.getName()));
    this.m_appObjs.put(appObj.getName(), appObj);
    return appObj;
  }
/**
 * Method:addAppObject()
 * Adds an new <AppObject> Element to the Datasite object in memory returns a handle to that object
 */
  public AppObject addAppObject(String name, String mappedTo, String objType, Hashtable metaData)
  {
    String oName = getUniqueAppObjName(name);
    AppObject appObj = new AppObject(this, oName, mappedTo, objType, metaData);
    this.m_appObjs.put(oName, appObj);
    return appObj;
  }

  public AppObject createAppObject(String name)
  {
    // The new object is returned without being added to m_appObjs.
    AppObject appObj = new AppObject();
    appObj.setName(name);
    appObj.setMapType("copyNodeHierarchy");
    return appObj;
  }
 /**
  * Replaces the <Datasite> element under the given parent with one holding all app objects
  */
  public void createDatasiteNode(Node parent)
  {
    // Removing first keeps a single Datasite element per name under parent.
    removeDatasiteNode(parent);
    Document d = parent.getOwnerDocument();
    Element e = d.createElement("Datasite");
    e.setAttribute("name", this.m_name);
    Enumeration appObjects = this.m_appObjs.elements();
    while (appObjects.hasMoreElements()) {
      AppObject appObject = (AppObject)appObjects.nextElement();
      appObject.createAppObjectNode(e);
    }
    parent.appendChild(e);
  }

  public Hashtable getAppObjects() {
    return this.m_appObjs;
  }

  protected String getBeginTag(int indent)
  {
    StringBuffer xml = new StringBuffer();
    XMLFormatUtils.indent(xml, indent + 1);
    xml.append("<Datasite ");

    XMLFormatUtils.appendAttribute(xml, "name", this.m_name);
    return xml.toString();
  }

  public static Hashtable getDatasiteDescriptors(Element element)
  {
    Hashtable descriptors = new Hashtable();
    NodeList datasiteNodeList = element.getElementsByTagName("Datasite");
    int datasiteCount = 0;
    if ((datasiteNodeList != null) && 
      ((datasiteCount = datasiteNodeList.getLength()) > 0)) {
      for (int i = 0; i < datasiteCount; i++) {
        // Each Datasite descendant is included whether or not it parsed as valid, and a later one
        // with the same name replaces an earlier one.
        DatasiteDescriptor desc = new DatasiteDescriptor((Element)datasiteNodeList.item(i));
        descriptors.put(desc.getName(), desc);
      }
    }
    return descriptors;
  }

  public String getDisplayName()
  {
    // Strips the five-character "##Sa_" prefix and two-character "##" suffix that getRealName
    // adds, so "##Sa_orders##" gives "orders"; a name shorter than seven characters makes
    // substring throw.
    return this.m_name.substring(5, this.m_name.length() - 2);
  }

  protected String getEndTag(int indent)
  {
    StringBuffer xml = new StringBuffer();
    XMLFormatUtils.indent(xml, indent + 1);
    xml.append(new StringBuffer(String.valueOf(XMLFormatUtils.makeEndTag("Datasite"))).append("\n").toString());

    return xml.toString();
  }

  public String getErrorMessage() {
    return this.m_errorMessage;
  }

  public String getName() {
    return this.m_name;
  }

  public static String getRealName(String displayName)
  {
    return new StringBuffer("##Sa_").append(displayName).append("##").toString();
  }

  /**
   * The suffix is always built from the original name: with "obj" and "obj_1" taken, "obj" yields
   * "obj_2", and a name not yet in use is returned unchanged.
   */
  public String getUniqueAppObjName(String objName) {
    int count = 1;
    String bStr = objName;

    Enumeration keys = this.m_appObjs.keys();
    Vector objs = new Vector();
    while (keys.hasMoreElements())
    {
      objs.addElement(keys.nextElement());
    }

    while (objs.indexOf(bStr) >= 0)
    {
      bStr = new StringBuffer(String.valueOf(objName)).append("_").append(count).toString();
      count++;
    }
    return bStr;
  }

  /**
   * AppObjects are rendered with the same indent as the Datasite, and the tag left open by
   * getBeginTag is closed here with " >".
   */
  public String getXML(int indent)
  {
    StringBuffer xml = new StringBuffer();
    xml.append(getBeginTag(indent));
    xml.append(" >\n");

    XMLFormatUtils.indent(xml, indent + 2);

    if (this.m_appObjs != null) {
      Enumeration e = this.m_appObjs.elements();
      while (e.hasMoreElements()) {
        xml.append(((AppObject)e.nextElement()).getXML(indent));
      }
    }

    xml.append(getEndTag(indent));
    return xml.toString();
  }

  public boolean isValid() {
    return this.m_valid;
  }

  public void removeAppObject(AppObject obj) {
    this.m_appObjs.remove(obj.getName());
  }

  public void removeAppObject(String name) {
    this.m_appObjs.remove(name);
  }
 /**
  * removeDatasiteNode()
  * Removes the <Datasite> XML Element from the in-memory document
  */
  public void removeDatasiteNode(Node parent)
  {
    Node old = XMLUtils.findChildElementByAttribute(parent, "name", this.m_name);
    if ((old != null) && 
      (old.getNodeName().equals("Datasite"))) {
      parent.removeChild(old);
    }
  }
}
