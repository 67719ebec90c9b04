/*
 * Wraps whatever the child actions append in a CDATA start and end marker, then writes a CRLF line
 * break.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

public class CDataAction extends Action implements IXTLKeywords {

  public void execute(IXMLDOMNode xml) {
    xtl.append("<![CDATA[");
    super.execute(xml);
    xtl.append("]]>");
    // The line break follows the closing marker, so it lands outside the CDATA section.
    xtl.append('\r');
    xtl.append('\n');
  }

  protected CDataAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtlElement = xtlElement;
    this.xtl = xtl;
  }

  public void compile() {
    super.compile(); 
  }

  public static CDataAction newCDataAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    if(xtlElement == null)
      throw new NullPointerException();
    return new CDataAction(xtl, xtlElement);
  }
}
