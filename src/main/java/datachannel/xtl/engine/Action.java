package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a class which is inherited by all other action classes.
 * It provides some commonly needed methods by those classes such as
 * <code>getInnerActions()</code>, <code>execute(IXMLDOMNode)</code>, and
 * <code>compile()</code>.
 */
public class Action implements IAction , IXTLKeywords {

  /**
   * The keyword table is copied into a Vector so that indexOf maps a base name to its table
   * position. _compileBody switches on that position, so reordering xtlKeywords changes which
   * action each tag builds.
   */
  public static final Vector keywords = new Vector(); 
  static {
    for(int i = 0; i < IXTLKeywords.xtlKeywords.length; i++)
      keywords.addElement(IXTLKeywords.xtlKeywords[i]);
  }

  protected int actionType = -1;
  protected IActionList innerActions = null;
  protected IXMLDOMElement xtlElement = null;
  protected IXTLProcessor xtl = null;
  protected String scriptLanguage = null;

  /**
   * Returns the <code>ActionList</code> object containing
   * the children action of this action.
   */
  public IActionList getInnerActions() {
    return innerActions;
  }

  /**
   * Executes the action specified by this action element.
   * In this class, what really is done here is to execute
   * the children actions.
   * @param xmlNode an XML node as a context node.
   */
  public void execute(IXMLDOMNode xmlNode) {
    if(innerActions != null) {
      int nInnerActions = innerActions.getLength();
      for(int i = 0; i < nInnerActions; i++) {
        IAction action = innerActions.item(i);
        executeInner(action, xmlNode);
      }
    }
  }

  /**
   * Executes an inner action; a conditional one only when it matches the context node, its
   * pattern tried from the node's parent (from the node itself when it has none).
   */
  protected void executeInner(IAction action, IXMLDOMNode xmlNode) {
    if(action instanceof IConditionalAction) {
      IXQLQuery query = XQLParser.createXQLParser().getQuery("*");
      IDOMNode parent = xmlNode.getParentNode();
      query.setContext(parent != null ? parent : xmlNode);
      if(!((IConditionalAction)action).matches(xmlNode, query))
        return;
    }
    action.execute(xmlNode);
  }

  /**
   * Default <code>compile()</code> method.
   */
  public void compile() { 
    IAction action = null;

    // An element with no children leaves innerActions null, and execute then produces nothing for
    // it.
    if(xtlElement.hasChildNodes()) {
      innerActions = new ActionList();
      IDOMNodeList children = xtlElement.getChildNodes();
      int nChildren = children.getLength();
      for(int i = 0; i < nChildren; i++) {
        try {
          IXMLDOMNode child = (IXMLDOMNode)children.item(i);
          int type = child.getNodeType();
          // Type 1 is a DOM element node. Only elements can be XTL keywords; text, comments and
          // other nodes become DefaultActions that are copied to the output.
          if(type == IXMLDOMNode.ELEMENT) {
            action = _compileBody((IXMLDOMElement)child);
          }
          else {
            action = DefaultAction.newDefaultAction(xtl, child);
          }
        }
        catch (Exception e) {
          // Any failure while building a child, including a failed cast to IXMLDOMNode, aborts
          // compilation. The exception's class and message are kept, not the exception itself.
          throw new XTLProcessException(e.getClass() + "\n\t" + e.getMessage());
        }
        if(action != null) {
          // Each child is compiled before it is added, so compilation recurses depth-first through
          // the style sheet and keeps document order.
          action.compile();
          innerActions.addAction(action);
        }
      } 
    }
  }

  /**
   * A helper function to <code>compile()</code>.
   */
  private IAction _compileBody(IXMLDOMElement xtlChildElement) {
    IAction action = null;
    String baseName = xtlChildElement.getBaseName(); 

    // Dispatch on the index of the base name in the XTL keyword table
    int key = keywords.indexOf(baseName);
    // A base name that is not in the table gives -1, and that or any index without a case falls to
    // default, which is emitted through DefaultAction.
    switch(key) {
      case 2:
        action = TemplateAction.newTemplateAction(xtl, xtlChildElement);
        break;
      case 3:
        // This case builds no action. Each child carrying the keyword that case 2 maps to
        // TemplateAction is registered with the processor, and null is returned. Non-element
        // children fail the cast and are skipped.
        Enumeration xtlTemplates = xtlChildElement.getChildNodes().toEnum();
        while(xtlTemplates.hasMoreElements()) {
          try {
            IXMLDOMElement templateElement = (IXMLDOMElement)xtlTemplates.nextElement();
            String test = templateElement.getBaseName();
            if(test.equals(IXTLKeywords.xtlKeywords[2])) {
              xtl.buildTemplate(templateElement);
            }
          }
          catch(Exception e) { 
          }
        }
        break;
      case 4:
        action = ApplyTemplatesAction.newApplyTemplatesAction(xtl, xtlChildElement);
        break;
      case 5:
        action = ForEachAction.newForEachAction(xtl, xtlChildElement);
        break;
      case 6:
        action = ValueOfAction.newValueOfAction(xtl, xtlChildElement);
        break;
      case 7:
        action = WhenAction.newWhenAction(xtl, xtlChildElement);
        break;
      case 8:
        action = ChooseAction.newChooseAction(xtl, xtlChildElement);
        break;
      case 9:
        action = IfAction.newIfAction(xtl, xtlChildElement);
        break;
      case 10:
        action = CopyAction.newCopyAction(xtl, xtlChildElement);
        break;
      case 11:
        action = NodeNameAction.newNodeNameAction(xtl, xtlChildElement);
        break;
      case 12:
        // Only script actions receive this action's scriptLanguage.
        action = ScriptAction.newScriptAction(xtl, xtlChildElement, scriptLanguage);
        break;
      case 14:
        action = ElementAction.newElementAction(xtl, xtlChildElement);
        break;
      case 15:
        action = AttributeAction.newAttributeAction(xtl, xtlChildElement);
        break;
      case 16:
        action = TextAction.newTextAction(xtl, xtlChildElement);
        break;
      case 17:
        action = CDataAction.newCDataAction(xtl, xtlChildElement);
        break;
      case 18:
        action = EntityRefAction.newEntityRefAction(xtl, xtlChildElement);
        break;
      case 19:
        action = PIAction.newPIAction(xtl, xtlChildElement);
        break;
      case 20:
        action = CommentAction.newCommentAction(xtl, xtlChildElement);
        break;
      case 21:
        action = DocTypeAction.newDocTypeAction(xtl, xtlChildElement);
        break;
      default:
        action = DefaultAction.newDefaultAction(xtl, (IXMLDOMNode)xtlChildElement);
        break;
    }
    return action;
  }
}
