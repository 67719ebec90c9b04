/*
 * Writes one attribute into the output as a space, the name, an equals sign and a quoted value,
 * where the value is whatever the child actions append between the quotes. compile must run first,
 * since only it sets the name.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

public class AttributeAction extends Action implements IXTLKeywords {

  protected String name = null;

  public void execute(IXMLDOMNode xml) {
    // Without a name attribute, the name is taken from the current context node on each
    // execution.
    String attrName = name;
    if(attrName == null)
      attrName = xml.getNodeName();
    xtl.append(' ');
    xtl.append(attrName);
    xtl.append("=\"");
    // Children write into the same output as the surrounding text, so their output becomes the
    // attribute value.
    super.execute(xml);
    xtl.append('\"');
  }

  protected AttributeAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtlElement = xtlElement;
    this.xtl = xtl;
  }

  public void compile() {
    // Null when the element lacks this attribute, which makes execute fall back to the context
    // node's name.
    name = xtlElement.getAttribute(IXTLKeywords.xtlKeywords[32]);
    super.compile(); 
  }

  public static AttributeAction newAttributeAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    if(xtlElement == null)
      throw new NullPointerException();
    return new AttributeAction(xtl, xtlElement);
  }
}
