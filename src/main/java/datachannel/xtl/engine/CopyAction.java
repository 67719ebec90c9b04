/*
 * Copies the context node into the output. For an element, execute writes the start tag, then any
 * attributes selected by queries that compile parsed from a comma-separated list on the copy
 * element. It then runs the leading AttributeAction children, and either closes the tag as empty
 * or writes the remaining children followed by an end tag. Attribute, text, CDATA,
 * entity-reference and comment nodes are written through getXML and followed by their child
 * actions; a processing instruction gets only its name. Any other node type writes nothing.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CopyAction extends Action implements IXTLKeywords {

  /**
   * One parsed query per non-blank list entry, kept in list order, so matched attributes appear in
   * that order.
   */
  Vector attributeQueries = new Vector();

  /**
   * Copies the current node to the result document.
   * @param xml a context node.
   */
  public void execute(IXMLDOMNode xml) {
    int xmlNodeType = xml.getNodeType();
    switch(xmlNodeType) {
      case IXMLDOMNode.ELEMENT:
        {
          // Declared outside the loop so that, once it ends, i marks the first child that is not
          // an AttributeAction.
          int i = 0;
          xtl.append('<');
          xtl.append(xml.getNodeName());
          if(attributeQueries != null) {
            Enumeration e = attributeQueries.elements();
            while(e.hasMoreElements()) {
              IXQLQuery query = (IXQLQuery)e.nextElement();
              // The context is set again on each call, so one compiled query serves every copied
              // element.
              query.setContext(xml);
              // Every node the query returns is written after a space, so two matches produce two
              // space-separated attribute texts.
              IXMLDOMNode att = (IXMLDOMNode)query.next();
              while(att != null) {
                xtl.append(' ');
                xtl.append(att.getXML());
                att = (IXMLDOMNode)query.next();
              }
            }
          }
          // An element with no children is closed at once as an empty tag.
          if(innerActions == null) {
            xtl.append("/>");
            xtl.append('\r');
            xtl.append('\n');
            break;
          }

          int nInnerActions = innerActions.getLength();
          for(i = 0; i < nInnerActions; i++) {
            IAction action = innerActions.item(i);
            // Attribute actions are run only while they lead the list, because they must write
            // before the '>' closes the start tag.
            if(!(action instanceof AttributeAction))
              break;
            action.execute(xml);
          }

          // If every child was an attribute action, for example two of two, i equals the count and
          // the tag is self-closed.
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

          // Starts at the first non-attribute child. Later attribute actions are skipped: with the
          // children [Attr, Text, Attr], the first writes in the start tag, the Text writes the
          // content, and the last is dropped.
          while(i < nInnerActions) {
            IAction action = innerActions.item(i++);
            if(!(action instanceof AttributeAction)) {
              // executeInner runs a conditional child only when it matches this node.
              executeInner(action, xml);
            }
          }
          xtl.append('<');
          xtl.append('/');
          xtl.append(xml.getNodeName());
          xtl.append(">");
          xtl.append('\r');
          xtl.append('\n');

          break;
        }

      case IXMLDOMNode.PROCESSING_INSTRUCTION:
        {
          xtl.append("<?");
          xtl.append(xml.getNodeName());
          // The instruction's data is not written; child output follows after the line break,
          // outside the instruction.
          xtl.append(" ?>");
          xtl.append('\r');
          xtl.append('\n');
          super.execute(xml);
          break;
        }
      case IXMLDOMNode.ATTRIBUTE:
      case IXMLDOMNode.TEXT:
      case IXMLDOMNode.CDATA_SECTION:
      case IXMLDOMNode.ENTITY_REFERENCE:
      case IXMLDOMNode.COMMENT:
        xtl.append(xml.getXML());
        xtl.append('\r');
        xtl.append('\n');
        super.execute(xml);
        break;
      // Document and other node types produce no output, and their child actions are not run.
      default:
        break;
    }
  }

  /**
   * Constructor of <code>CopyAction</code>.
   * @param xtlElement a <code>&lt;copy&gt;</code> element in the style sheet.
   */
  protected CopyAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    this.xtlElement = xtlElement;
    this.xtl = xtl;
  }

  /**
   * Sets queries of attributes.
   */
  public void compile() {
    String attributes = xtlElement.getAttribute(IXTLKeywords.xtlKeywords[31]);
    if(attributes != null && attributes.length() > 0) {
      StringTokenizer st = new StringTokenizer(attributes, ",");
      while(st.hasMoreTokens()) {
        String queryString = st.nextToken();
        if(queryString != null && queryString.length() > 0) {
          int i, j;
          // Only spaces are trimmed, so " x , y" gives "x" and "y", and an entry made only of
          // spaces is skipped.
          for(i = 0; i < queryString.length() && queryString.charAt(i) == ' ';i++);
          if(i == queryString.length())
            continue;
          // No bound check is needed, because the forward scan already found a non-space character
          // at or before j.
          for(j = queryString.length() - 1; queryString.charAt(j) == ' '; j--);
          queryString = queryString.substring(i, j + 1);
          IXQLParser xqlParser = XQLParser.createXQLParser();
          IXQLQuery query = null;
          try {
            query = xqlParser.getQuery(queryString);
          }
          catch(Exception e) {
            e.printStackTrace();
            // A query that fails to parse stops compilation and names the offending text.
            throw new XTLProcessException("Failed to parse the query string \'"+queryString+"\'.");
          }
          attributeQueries.addElement(query);
        }
      }
    }
    // Child actions are compiled only after the attribute queries have been parsed.
    super.compile();
  }

  public static CopyAction newCopyAction(IXTLProcessor xtl, IXMLDOMElement xtlElement) {
    if(xtlElement == null)
      throw new NullPointerException();
    return new CopyAction(xtl, xtlElement);
  }
}
