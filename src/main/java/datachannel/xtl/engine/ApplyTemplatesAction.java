package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;

import java.util.Vector;

/**
 * This class is an implementation of <code>IAction</code> in XTL-E.
 * It provides method to execute <code>&lt;apply-templates&gt;</code> and to
 * apply templates in a style sheet. To compile this action object, <code>compile()</code>
 * is used. The pattern specified in <code>&lt;apply-templates&gt;</code>
 * select="pattern" is used as the property of this object. Child actions
 * are an ordered list of <code>&lt;template&gt;</code> actions.
 */
public class ApplyTemplatesAction extends GetItemsAction implements IXTLKeywords {

  /**
   * Applies the inner templates to each node selected by the query. Nodes that
   * no inner template matches are passed to
   * <code>xtl.executeTemplates(xml, query, nodes)</code>. Without inner templates,
   * <code>xtl.executeTemplates(xml, query)</code> is called.
   * @param xml a context node.
   */
  public void execute(IXMLDOMNode xml) {
    // A null or empty query after buildQuery produces no output at all.
    super.buildQuery(xml); 
    if(query == null || query.size() == 0)
      return;

    Vector notMatched = new Vector();
    if(innerActions != null && innerActions.getLength() != 0) {
      int nTemplates = innerActions.getLength();
      IDOMNode nodeToMatch = query.nextNode();
      for(; nodeToMatch != null; nodeToMatch = query.nextNode()) { 
        int i;
        // Templates are tried from last to first, so a later inner template takes precedence over
        // an earlier one that also matches. Only one template runs per node.
        for(i = nTemplates; --i >= 0;) {
          ITemplateAction template = (ITemplateAction)innerActions.item(i);
          boolean _matches = template.matches(nodeToMatch, query);
          if(_matches) {
            template.execute((IXMLDOMNode)nodeToMatch);
            break;
          }
        }
        // The loop ends with i at -1 only when no inner template matched.
        if(i < 0) { // Not matched
          notMatched.addElement(nodeToMatch);
        }
        i = nTemplates;
      }

      // Unmatched nodes are handed to the processor in one call after the whole query has been
      // walked. They are not interleaved with the matched ones.
      if(notMatched.size() > 0) {
        xtl.executeTemplates(xml, query, notMatched.elements());
      }
      notMatched.removeAllElements();
      notMatched = null;
    }
    else {
      // Without inner templates, every selected node is left to the processor's templates.
      xtl.executeTemplates(xml, query);
    }
  }

  /**
   * Constructor of <code>ApplyTemplatesAction</code>.
   * @param xtl a reference to an XTL processor.
   * @param xtlElement an element specifying an <code>&lt;apply-templates&gt;</code>.
   */
  protected ApplyTemplatesAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtl = xtl;
    this.xtlElement = xtlElement;
  }

  /**
   * Compiles an <code>&lt;apply-templates&gt;</code> element specified in the style sheet.
   * Children of this action are an ordered list for <code>&lt;template&gt;</code> tags.
   */
  public void compile() {
    if(xtlElement.hasChildNodes()) {
      innerActions = new ActionList();
      IDOMNodeList children = xtlElement.getChildNodes();
      int nChildren = children.getLength();
      for(int i = 0; i < nChildren; i++) {
        // Only element children with the template keyword become inner actions. Text, comments and
        // other elements inside apply-templates are ignored. Document order is kept, which the
        // reverse search relies on.
        if(children.item(i).getNodeType() == IDOMNode.ELEMENT) {
          IXMLDOMElement child = (IXMLDOMElement)children.item(i);
          if(child.getBaseName().equals(IXTLKeywords.xtlKeywords[2])) {
            ITemplateAction template = TemplateAction.newTemplateAction(xtl, child);
            template.compile();
            innerActions.addAction(template);
          }
        }
      }
    }
  }

  /**
   * Creates a new <code>ApplyTemplatesAction</code> object which executes <code>&lt;apply-templates&gt;</code>
   * represented by <code>xtlElement</code>.
   * @param xtl a reference to an XTL-E processor to apply this templates action.
   * @param xtlElement specifies <code>&lt;apply-templates&gt;</code> to be executed.
   * @return a new <code>ApplyTemplatesAction</code>.
   */
  public static ApplyTemplatesAction newApplyTemplatesAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    // Null is rejected here because compile dereferences xtlElement unconditionally.
    if(xtlElement == null)
      throw new XTLProcessException("Null pointer.");
    return new ApplyTemplatesAction(xtl, xtlElement);
  }

}
