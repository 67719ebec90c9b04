/*
 * Base for conditional actions. The constructor reads the match pattern from one of two
 * attributes. matches tests a node against that pattern and records the node and query in fields
 * that subclasses such as ChooseAction read later. A null pattern, the node's exact name, "*" or
 * "node()" always match. A pattern containing '[' is parsed as an XQL query and tested for
 * containing the node, and any other pattern fails.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;

/**
 * <code>ConditionalAction</code> is a super class for all conditional classes.
 */
public class ConditionalAction extends Action implements IConditionalAction {

  protected String matchPattern = null;
  protected IDOMNode nodeToMatch = null;
  protected IXQLQuery queryToMatch = null;

  public boolean matches(IDOMNode nodeToMatch, IXQLQuery queryToMatch) {
    // Stored before any test, so subclasses see the last node offered even when the match fails.
    this.nodeToMatch = nodeToMatch;
    this.queryToMatch = queryToMatch;
    String nameToMatch = nodeToMatch.getNodeName();
    if(matchPattern == null || matchPattern.equals(nameToMatch) ||
      matchPattern.equals("*") || matchPattern.equals("node()")) {
      return true;
    }

    int indexOfLBracket;
    // For "item[...]" the name "item" must equal the node's name before the full pattern is
    // evaluated; "*[...]" skips this name check.
    if( (indexOfLBracket = matchPattern.indexOf('[')) != -1) {
      String test = matchPattern.substring(0, indexOfLBracket);
      if(!test.equals("*")) { 
        if(!test.equals(nameToMatch)) 
          return false;
      }
      IXQLParser xqlParser = XQLParser.createXQLParser();
      IXQLQuery conditioinalQuery = xqlParser.getQuery(matchPattern);
 
      // nodeToMatch must be among the results from one of the parent query's nodes, or, without a
      // parent query, from the query's context.
      IXQLQuery parentQuery = queryToMatch.getParentQuery(); 
      if(parentQuery != null) {
        for(IDOMNode refNode = parentQuery.nextNode(); 
          refNode != null; refNode = parentQuery.nextNode()) {
          conditioinalQuery.setContext(refNode);
          if(conditioinalQuery.contains(nodeToMatch))
            return true;
        }
        return false;
      }
      else {
        IDOMNode refNode = queryToMatch.getContext();
        conditioinalQuery.setContext(refNode);
        // With no parent query, the node must be among the results of the pattern run from the
        // query's own context.
        if(conditioinalQuery.size() > 0) {
          if(conditioinalQuery.contains(nodeToMatch))
            return true;
        }
        return false;
      }
    }
    // A pattern without a bracket that is not the node's name, such as "a/b", never matches here.
    return false;
  }

  public void execute(IXMLDOMNode xml) {
    super.execute(xml);
  }

  public ConditionalAction() {}

  public ConditionalAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtl = xtl;
    this.xtlElement = xtlElement;
    matchPattern = xtlElement.getAttribute(IXTLKeywords.xtlKeywords[23]);
    // A null result from both attributes leaves matchPattern null, and matches then accepts every
    // node.
    if(matchPattern == null) {
      matchPattern = xtlElement.getAttribute(IXTLKeywords.xtlKeywords[22]);
    }
  }

  public void compile() {
    super.compile();
  }

  public IXQLQuery getQueryToMatch() { 
    return queryToMatch;
  }
}
