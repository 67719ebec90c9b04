/*
 * Keeps an element's name attribute on top of AbstractXMLBean: initFromDescriptor reads the name
 * and saveToDescriptor writes it back.
 */
package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;
import com.alsalia.xml.AbstractXMLBean;

import org.w3c.dom.Element;

public abstract class AbstractMetaXML extends AbstractXMLBean
{
  protected String m_name;

  public AbstractMetaXML () {
    super ();
  }

  public AbstractMetaXML (Element descriptor)
  {
     super (descriptor);
     initFromDescriptor (descriptor);
  }

  public String getName () {
    return m_name;
  }

  public void initFromDescriptor (Element anElement)
  {
     super.initFromDescriptor (anElement);
     m_name = XMLUtils.getAttributeValue (m_element, "name");
  }

  public void saveToDescriptor (Element anElement)
  {
    XMLUtils.setAttributeValue (anElement, "name", m_name);
  }

  public void setName (String name) {
    m_name = name;
  }

  /**
   * Returns the bare name, so this gives null when no name has been read or set.
   */
  public String toString ()
  {
     return m_name;
  }

}
