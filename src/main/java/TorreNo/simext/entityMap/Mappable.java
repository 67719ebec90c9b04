/*
 * Holds a map object's key flag, mapping target and a table of named metadata strings, and
 * converts them to and from XML. The constructors start from defaults through resetMappable, copy
 * another instance, take values directly, or read an XML descriptor through
 * initMappableFromDescriptor. The descriptor's isKey and mappedTo attributes and its MetaDataItems
 * and MetaData children are exactly what getXML writes back. getIsKey is the only place that turns
 * the key flag on from metadata, and both the descriptor reader and getXML call it, so a flag
 * found only in metadata reaches the field and the output.
 */
package TorreNo.simext.entityMap;

import TorreNo.SaDebug;
import TorreNo.simext.XMLFormatUtils;
import TorreNo.simext.XtractException;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Map object with a key flag, a mapping target and named metadata items.
 */

public class Mappable extends MapObj
  {

  /**
   * Element names shared by initMappableFromDescriptor and getXML; changing one breaks the round
   * trip between writing and reading.
   */
  public static final String META_DATA_ITEMS = "MetaDataItems";
  public static final String META_DATA = "MetaData";

  /**
   * Once true it stays true for every later getIsKey call; only setIsKey can clear it, and
   * getIsKey may set it again from metadata.
   */
  protected boolean m_isKey;
  protected String m_mappedTo;
  /**
   * Maps metadata names to String values; getMetaData(String) and getXML both tolerate this being
   * null, which the six-argument constructor allows.
   */
  protected Hashtable m_metaData;

  /*************************************************************************************************************************/

  public Mappable()
    {
    // The superclass default constructor runs first; this then starts the fields as false, an
    // empty mapping target and an empty table.
    resetMappable();
    }

  /*************************************************************************************************************************/

  public Mappable(Mappable srcMappable)
    {
    // Copies into the same owner as the source.
    this(srcMappable.m_owner, srcMappable);
    }

  /*************************************************************************************************************************/

  public Mappable(Object owner, Mappable srcMappable)
    {
    super(owner, srcMappable);
    // Gives this copy its own empty table before the entries are copied into it.
    resetMappable();
    m_isKey = srcMappable.m_isKey;
    // A null source target stays null rather than being copied.
    m_mappedTo = (srcMappable.m_mappedTo == null) ? null : new String(srcMappable.m_mappedTo);
    // Each key and value is copied into a new String and put into this object's own table, so
    // later edits to either table do not affect the other; the casts assume every entry is a
    // String.
    Enumeration mKeys = srcMappable.m_metaData.keys();
    while (mKeys.hasMoreElements())
      {
      String mName = new String((String)mKeys.nextElement());
      String mVal = new String((String)(srcMappable.m_metaData.get(mName)));
      m_metaData.put(mName, mVal);
      }
    }

  /*************************************************************************************************************************/

  public Mappable(Object owner, String isA, String name, boolean isKey, String mappedTo)
    {
    // Passes a null table, so the reset below must replace it with a fresh empty Hashtable before
    // the object is usable.
    this(owner, isA, name, isKey, mappedTo, null);
    resetMappable();
    m_isKey = isKey;
    m_mappedTo = mappedTo;
    m_metaData = new Hashtable();
    }

  /*************************************************************************************************************************/

  public Mappable(Object owner, String isA, String name, boolean isKey, String mappedTo, Hashtable metaData)
    {
    super(owner, isA, name);
    m_isKey = isKey;
    m_mappedTo = mappedTo;
    // Keeps the caller's table itself, not a copy, so changes made through either reference are
    // seen by both.
    m_metaData = metaData;
    }

  /*************************************************************************************************************************/

  public Mappable(Object owner, Node node) throws XtractException
    {
    super(owner, node);
    // Clears the key flag, target and table before the descriptor is read, so only what the node
    // holds is kept.
    resetMappable();
    initMappableFromDescriptor(owner, node);
    }

  /*************************************************************************************************************************/

  protected void resetMappable()
    {
    m_isKey = false;
    m_mappedTo = "";
    m_metaData = new Hashtable();
    }

  /*************************************************************************************************************************/

  public void initMappableFromDescriptor(Object owner, Node node) throws XtractException
    {
    // Any isKey value other than "true" in any letter case, including a missing attribute, leaves
    // the flag false.
    m_isKey = false;
    String isKeyStr = XMLUtils.getAttributeValue(node, "isKey");
    if ((isKeyStr != null) && (isKeyStr.equalsIgnoreCase("true")))
      {
      m_isKey = true;
      }
    m_mappedTo = XMLUtils.getAttributeValue(node, "mappedTo");

    // Each MetaData child adds one name/value entry; a repeated name replaces the earlier value,
    // so the last one read wins. Hashtable.put throws NullPointerException on a null name or
    // value.
    Node mItemsNode = XMLUtils.getFirstChildElementByTagName(node, META_DATA_ITEMS);
    Enumeration nodes = XMLUtils.getChildrenWithTagName(mItemsNode, META_DATA);
    while (nodes.hasMoreElements())
      {
      Node aNode = (Node)nodes.nextElement();
      String mName = XMLUtils.getAttributeValue(aNode, "name");
      String mVal = XMLUtils.getAttributeValue(aNode, "value");
      m_metaData.put(mName, mVal);
      }

    // If info about whether object is a key is in metaData items,
    // push it up to the canonical m_isKey field.
    //
    getIsKey();
    }

  /*************************************************************************************************************************/

  public void addMetaData(String name, String val)
    {
    // Null is dropped because a Hashtable cannot hold it; an existing name gets its value
    // replaced.
    if ((name == null) || (val == null))
      {
      return;
      }
    m_metaData.put(name, val);
    }

  /*************************************************************************************************************************/

  public boolean getIsKey()
    {
    // Short-circuits once the flag is set, so the metadata is only searched while the flag is
    // false.
    if (m_isKey)
      {
      return m_isKey;
      }

    // Check metadata to see if it should be promoted to field
    // value.
    //
    String isKeyStr = getMetaData("IsPrimaryKey?");
    if ((isKeyStr != null) && (isKeyStr.equalsIgnoreCase("True")))
      {
      SaDebug.log("IsPrimaryKey?");
      m_isKey = true;
      }
    else
      {
      // 2nd choice for flagging primary
      // key data.
      //
      isKeyStr = getMetaData("Is Key?");
      if ((isKeyStr != null) && (isKeyStr.equalsIgnoreCase("True")))
        {
        SaDebug.log("FOUND Is Key?");
        m_isKey = true;
        }
      else
        {
        // Exported and imported key flags count as keys too.
        isKeyStr = getMetaData("IsExportedKey?");
        if ((isKeyStr != null) && (isKeyStr.equalsIgnoreCase("True")))
          {
          m_isKey = true;
          }
        else
          {
          isKeyStr = getMetaData("IsImportedKey?");
          if ((isKeyStr != null) && (isKeyStr.equalsIgnoreCase("True")))
            {
            m_isKey = true;
            }
          }
        }
      }

    return m_isKey;
    }

  /*************************************************************************************************************************/

  public String getMappedTo()
    {
    return m_mappedTo;
    }

  /*************************************************************************************************************************/

  public Hashtable getMetaData()
    {
    // Returns the live table, so a caller's edits change this object and what getXML writes.
    return m_metaData;
    }

  /*************************************************************************************************************************/

  public String getMetaData(String metaName)
    {
    // Returns null both for a missing name and for a null table.
    return (m_metaData == null) ? null : (String)m_metaData.get(metaName);
    }

  /*************************************************************************************************************************/

  public String getXML(int indent)
    {
    // Builds one element: the superclass begin tag is left open so the isKey and mappedTo
    // attributes land inside it, then a MetaDataItems block, then the superclass end tag.
    StringBuffer xml = new StringBuffer();
    xml.append(super.getBeginTag(indent));
    // This call may set m_isKey as a side effect while the XML is being written.
    if (getIsKey())  // make sure to use getIsKey() not m_isKey - to cover all bases here
      {
      XMLFormatUtils.appendAttribute(xml, "isKey", "True");
      }
    else
      {
      XMLFormatUtils.appendAttribute(xml, "isKey", "False");
      }

    // Written under the same attribute name that initMappableFromDescriptor reads.
    XMLFormatUtils.appendAttribute(xml, "mappedTo", m_mappedTo);
    xml.append(" >\n");
    XMLFormatUtils.indent(xml, indent + 2);
    xml.append(XMLFormatUtils.makeStartTag(META_DATA_ITEMS) + "\n");
    // With a null table the MetaDataItems element is still written, just empty.
    if (m_metaData != null)
      {
      // Entries come out in the Hashtable's enumeration order, not the order they were added.
      Enumeration e = m_metaData.keys();
      while (e.hasMoreElements())
        {
        String meta = (String)e.nextElement();
        // Each MetaData line sits one step deeper than the MetaDataItems tags around it.
        XMLFormatUtils.indent(xml, indent + 3);
        xml.append("<" + META_DATA + " ");
        XMLFormatUtils.appendAttribute(xml, "name", meta);
        XMLFormatUtils.appendAttribute(xml, "value", (String)m_metaData.get(meta));
        xml.append("/>\n");
        }
      }

    XMLFormatUtils.indent(xml, indent + 2);
    xml.append(XMLFormatUtils.makeEndTag(META_DATA_ITEMS) + "\n");
    xml.append(super.getEndTag(indent));

    return xml.toString();
    }

  /*************************************************************************************************************************/

  public void setIsKey(boolean isKey)
    {
    // Setting false does not stick if the metadata holds a key flag, because the next getIsKey
    // call sets it true again.
    m_isKey = isKey;
    }

  /*************************************************************************************************************************/

  public void setMappedTo(String mappedTo)
    {
    m_mappedTo = mappedTo;
    }

  /*************************************************************************************************************************/

  }


/*************************************************************************************************************************/
/*************************************************************************************************************************/
