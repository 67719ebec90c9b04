/*
 * Wraps one cmp-field XML element and reads its description and field name from that element on
 * each call rather than caching them.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class SaCmpField implements SaIDDConstants, Serializable {

  Element m_cmpField;

  /**
   * The no-argument form leaves the element null.
   */
  public SaCmpField() {}

  SaCmpField(Element cmpField) {
     m_cmpField = cmpField;
  }

  public String getDescription() {
     return XMLUtils.getTextFromTagName(m_cmpField, "description");
  }

  public String getFieldName() {
     return XMLUtils.getTextFromTagName(m_cmpField, "field-name");
  }

}
