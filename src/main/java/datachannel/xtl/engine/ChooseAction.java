/*
 * Holds the when children of a choose element and runs at most one of them. compile keeps only
 * child elements whose base name is the keyword that _compileBody maps to WhenAction and compiles
 * each one. execute tests them against the node and query that matches captured in the inherited
 * fields, so matches must be called on this choose before execute, as Action.executeInner does for
 * conditional children.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

public class ChooseAction extends ConditionalAction implements IXTLKeywords {

  protected ChooseAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtlElement = xtlElement;
    this.xtl = xtl;
  }

  /**
   * Runs the first when branch that matches the node the enclosing action matched (taken by
   * matches, which a choose without a pattern always passes).
   */
  public void execute(IXMLDOMNode xmlContext) {
    if(innerActions != null) {
      for(int i = 0; i < innerActions.getLength(); i++) {
        IConditionalAction when = (IConditionalAction)innerActions.item(i);
        // nodeToMatch and queryToMatch stay null until matches has run on this choose.
        if(when.matches(nodeToMatch, queryToMatch)) {
          when.execute(xmlContext);
          // Only the first matching branch runs, even if later ones would match too; with none
          // matching, nothing is written.
          return;
        }
      }
    }
  }

  /**
   * Runs all compiled children against the context.
   */
  public void executeQuery(IXMLDOMNode xmlContext) {
    // Unlike execute, this runs every child through executeInner, so each when is tested against
    // the context node itself.
    super.execute(xmlContext);
  }

  public void compile() {
    IAction action = null;

    if(xtlElement.hasChildNodes()) {
      innerActions = new ActionList();
      IDOMNodeList children = xtlElement.getChildNodes();
      int nChildren = children.getLength();
      for(int i = 0; i < nChildren; i++) {
        // Reset for each child so that a skipped child does not add the previous action a second
        // time.
        action = null;
        try {
          IXMLDOMNode child = (IXMLDOMNode)children.item(i);
          int type = child.getNodeType();
          if(type == IXMLDOMNode.ELEMENT) {
            // This local shadows the field, so the when action gets the child element and not the
            // choose element.
            IXMLDOMElement xtlElement = (IXMLDOMElement)child;
            String baseName = xtlElement.getBaseName();
            // Text nodes and any other element are dropped without notice.
            if(baseName.equals(IXTLKeywords.xtlKeywords[7])) {
              action = WhenAction.newWhenAction(xtl, xtlElement);
            }
          }
        }
        catch (Exception e) {
          // A child that is not an IXMLDOMNode stops compilation; any other exception is printed
          // and that child is skipped.
          if(e instanceof ClassCastException)
            throw new XTLProcessException("The style sheet contains non-datachannel.xml.om.xmldom.IXMLDOMNode objects.");
          e.printStackTrace();
        }
        if(action != null) {
          action.compile();
          innerActions.addAction(action);
        }
      }
    }
  }

  public static ChooseAction newChooseAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    if(xtlElement == null)
      throw new XTLProcessException("Null pointer.");
    return new ChooseAction(xtl, xtlElement);
  }
}
