package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

import java.util.Enumeration;

/**
 * <code>DefaultAction</code> is a default implementation of <code>IAction</code>.
 * <code>DefaultAction</code> is used when the action tag is not a keyword in
 * XTL-E. For example, element nodes such as <code>&lt;a href = "foo"&gt;test&lt;/a&gt;</code>
 * is executed by <code>DefaultAction</code>, or a text node such as <code>some text</code>
 * is executed by <code>DefaultAction</code>. In other words, the <code>execute()</code>
 * method is used as a replacer. Other two methods, <code>getInnerActions()</code>
 * and <code>compile()</code>, provides ways to construct a superset of actions.
 */
public class DefaultAction extends Action implements IXTLKeywords {

  /**
   * The source node. compile also sets xtlElement from it when it is an element.
   */
  protected IXMLDOMNode xtlNode = null;

  /**
   * Executes the node contained by <code>this</code> node if <code>this</code>
   * node is not an element node or a substructure of the children nodes if
   * <code>this</code> is an element node.
   * @param xml an XML node as a context node.
   */
  public void execute(IXMLDOMNode xml) {
    // innerActions is null for non-element nodes and for elements without children. Such nodes are
    // copied verbatim through getXML.
    if(innerActions == null) {
      if(xtlElement != null) {
        xtl.append(xtlElement.getXML());
        xtl.append('\r');
        xtl.append('\n');
      }
      else {
        xtl.append(xtlNode.getXML());
        // A text node gets a line break only when its parent has the base name indexed 14 or the
        // text has siblings. Otherwise it is written inline.
        if(xtlNode.getNodeType() == IXMLDOMNode.TEXT) {
          String parentName = ((IXMLDOMNode)xtlNode.getParentNode()).getBaseName();
          int nSiblings = xtlNode.getParentNode().getChildNodes().getLength();
          if(parentName.equals(IXTLKeywords.xtlKeywords[14]) || nSiblings > 1) {
            xtl.append('\r');
            xtl.append('\n');
          }
        }
      }
      return;
    }

    // Copy the XTL source to the destination
    xtl.append('<');
    // The style-sheet element's own attributes are copied literally, not evaluated against the
    // context.
    xtl.append(xtlElement.getNodeName());
    IDOMNamedNodeMap attributes = xtlElement.getAttributes();
    Enumeration e = attributes.toEnum();
    while(e.hasMoreElements()) {
      try {
        IXMLDOMNode att = (IXMLDOMNode)e.nextElement();
        xtl.append(' ');
        xtl.append(att.getXML());
      }
      catch(ClassCastException ex) {
        throw new XTLProcessException("Nodes in the style sheet must be datachannel.xml.om.IXMLDOMNode object.");
      }
    }

    int nInnerActions = innerActions.getLength();
    int i;
    // Leading AttributeAction children write into the start tag before '>' is emitted.
    for(i = 0; i < nInnerActions; i++) {
      IAction action = innerActions.item(i);
      if(!(action instanceof AttributeAction))
        break;
      action.execute(xml);
    }

    // If only attribute children exist, the element is self-closed.
    if(i == nInnerActions) {
      xtl.append('/');
      xtl.append('>');
      xtl.append('\r');
      xtl.append('\n');
      return;
    }

    xtl.append('>');
    xtl.append('\r');
    xtl.append('\n');

    // The remaining children run in order, starting at the first non-attribute child.
    for(int j = i; j < nInnerActions; j++) {
      IAction action = innerActions.item(j);
      executeInner(action, xml);
    }

    xtl.append('\r');
    xtl.append('\n');
    xtl.append('<');
    xtl.append('/');
    xtl.append(xtlElement.getNodeName());
    xtl.append('>');
    xtl.append('\r');
    xtl.append('\n');
  }

  /**
   * Constructor of <code>DefaultAction</code>.
   */
  protected DefaultAction(IXTLProcessor xtl, IXMLDOMNode xtlNode) {
    this.xtlNode = xtlNode;
    this.xtl = xtl;
  }

  public void compile() { 
    // Only element nodes get children compiled. Other nodes keep innerActions null and are copied
    // verbatim.
    if(xtlNode.getNodeType() == IXMLDOMNode.ELEMENT) {
      xtlElement = (IXMLDOMElement)xtlNode;
    }
    if(xtlElement != null) {
      super.compile(); 
    }
  }

   public static DefaultAction newDefaultAction(IXTLProcessor xtl, IXMLDOMNode xtlNode) {
    // Null is rejected because compile and execute dereference xtlNode.
    if(xtlNode == null)
      throw new NullPointerException();
    return new DefaultAction(xtl, xtlNode);
  }
}
