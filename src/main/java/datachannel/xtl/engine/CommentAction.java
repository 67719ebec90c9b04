/*
 * Wraps whatever the child actions append in comment start and end markers, then writes a CRLF
 * line break.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

public class CommentAction extends Action implements IXTLKeywords {

  public void execute(IXMLDOMNode xml) {
    xtl.append("<!--");
    super.execute(xml);
    xtl.append("-->");
    // The line break follows the closing marker, so it stays outside the comment.
    xtl.append('\r');
    xtl.append('\n');
  }

  protected CommentAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtlElement = xtlElement;
    this.xtl = xtl;
  }

  public void compile() {
    super.compile(); 
  }

  public static CommentAction newCommentAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    if(xtlElement == null)
      throw new NullPointerException();
    return new CommentAction(xtl, xtlElement);
  }
}
