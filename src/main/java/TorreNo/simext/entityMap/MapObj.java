/*
 * Abstract base for mapped objects, holding a name, an isA string used as the XML tag name, an
 * owner and, when built from a DOM node, that node. getBeginTag and getEndTag write the tags that
 * subclasses wrap around their getXML content, and every constructor starts from resetMapObj's
 * empty values.
 */
package TorreNo.simext.entityMap;

import TorreNo.simext.XMLFormatUtils;
import TorreNo.simext.XtractException;

import com.tellabex.xml.XMLUtils;

import org.w3c.dom.Node;

public abstract class MapObj
{
  protected Node m_node = null;
  protected String m_name;
  protected String m_isA;
  protected Object m_owner;

  public MapObj()
  {
    resetMapObj();
  }

  public MapObj(MapObj srcObj) {
    this(srcObj.m_owner, srcObj);
  }

  /**
   * Requires srcObj's name and isA to be non-null, since new String throws NullPointerException on
   * null; the source node is not copied, so m_node stays null.
   */
  public MapObj(Object owner, MapObj srcObj)
  {
    resetMapObj();
    this.m_name = new String(srcObj.m_name);
    this.m_isA = new String(srcObj.m_isA);
    this.m_owner = owner;
  }

  public MapObj(Object owner, String isA, String name)
  {
    resetMapObj();
    this.m_owner = owner;
    this.m_name = name;
    this.m_isA = isA;
  }

  public MapObj(Object owner, Node node) throws XtractException
  {
    resetMapObj();
    initMapObjFromDescriptor(owner, node);
  }

  /**
   * Leaves the tag open after the name attribute: with indent 0, isA "AppObject" and name "x" the
   * text is a tab, then <AppObject name="x" and a space, ready for more attributes.
   */
  protected String getBeginTag(int indent)
  {
    StringBuffer xml = new StringBuffer();
    XMLFormatUtils.indent(xml, indent + 1);
    xml.append(new StringBuffer("<").append(this.m_isA).append(" ").toString());

    XMLFormatUtils.appendAttribute(xml, "name", this.m_name);
    return xml.toString();
  }

  protected String getEndTag(int indent)
  {
    StringBuffer xml = new StringBuffer();
    XMLFormatUtils.indent(xml, indent + 1);
    xml.append(new StringBuffer(String.valueOf(XMLFormatUtils.makeEndTag(this.m_isA))).append("\n").toString());

    return xml.toString();
  }

  public String getIsA() {
    return this.m_isA;
  }

  public String getName() {
    return this.m_name;
  }

  protected Node getNode() {
    return this.m_node;
  }

  public Object getOwner() {
    return this.m_owner;
  }

  public abstract String getXML(int paramInt);

  protected void initMapObjFromDescriptor(Object owner, Node node)
    throws XtractException
  {
    if (node == null) {
      throw new XtractException("Input: initFromDescriptor: Node is null!!");
    }
    this.m_owner = owner;
    this.m_node = node;

    // Only the name is read from the node; m_isA stays "" until setIsA is called.
    this.m_name = XMLUtils.getAttributeValue(node, "name");
  }

  protected void resetMapObj() {
    this.m_node = null;
    this.m_isA = "";
    this.m_name = "";
    this.m_owner = null;
  }

  public void setIsA(String isA) {
    this.m_isA = isA;
  }

  public void setName(String name) {
    this.m_name = name;
  }

  public void setOwner(Object owner)
  {
    this.m_owner = owner;
  }
}
