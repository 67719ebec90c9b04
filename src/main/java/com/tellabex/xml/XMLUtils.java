/*
 * Static DOM helpers for attribute access, child element searches, text extraction, writing nodes
 * as XML text and parsing through the factory parser. The child searches all go through
 * getChildElements, which looks one level down only, while getFirstElementByTagName searches the
 * whole subtree. getNodeText and node2XML form a recursive writer that puts each element's tags
 * around its content.
 */
package com.tellabex.xml;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* ====================================================================
 *	Description:	
 * Static helpers for reading, building and writing DOM trees
 * ====================================================================
 */
public class XMLUtils {

  /**
   * The attribute's value, or null if the node is no element or has no such attribute.
   */
  public static String getAttributeValue(Node node, String name){
    // hasAttribute is checked first because DOM getAttribute returns "" for a missing attribute,
    // which would look like an empty value.
    if ( node instanceof Element && ((Element)node).hasAttribute(name) ) {
      return ((Element)node).getAttribute(name);
    }
    return null;
  }

  public static String getAttributeValue(Node node, String name, String defaultValue){
    String value = getAttributeValue(node, name);
    return value == null ? defaultValue : value;
  }

  /**
   * node must be an Element, or this throws ClassCastException.
   */
  public static void setAttributeValue(Node node, String name, String value){
    ((Element)node).setAttribute(name, value);
  }

  /**
   * The direct child elements, in order.
   */
  public static Vector getChildElements(Node node){
    Vector v = new Vector();
    for ( Node n = node.getFirstChild(); n != null; n = n.getNextSibling() ) {
      if ( n.getNodeType() == Node.ELEMENT_NODE ) {
        v.addElement(n);
      }
    }
    return v;
  }

  /**
   * The direct child elements named tag ("*" for all of them).
   */
  public static Enumeration getChildrenWithTagName(Node node, String tag){
    Vector v = new Vector();
    Enumeration e = getChildElements(node).elements();
    while ( e.hasMoreElements() ) {
      Element el = (Element)e.nextElement();
      // tag must be non-null; getTagName gives the qualified name, prefix included, so "x:item"
      // does not match "item".
      if ( tag.equals("*") || tag.equals(el.getTagName()) ) {
        v.addElement(el);
      }
    }
    return v.elements();
  }

  public static Element getFirstChildElementByTagName(Node node, String tag){
    Enumeration e = getChildrenWithTagName(node, tag);
    // The whole filtered list is built even though only its first element is used.
    return e.hasMoreElements() ? (Element)e.nextElement() : null;
  }

  public static Node getFirstChildElementNode(Node node){
    Vector v = getChildElements(node);
    return v.size() > 0 ? (Node)v.elementAt(0) : null;
  }

  /**
   * The first direct child element whose attribute attr has the value value.
   */
  public static Element findChildElementByAttribute(Node parent, String attr, String value){
    Enumeration e = getChildElements(parent).elements();
    while ( e.hasMoreElements() ) {
      Element el = (Element)e.nextElement();
      String v = getAttributeValue(el, attr);
      // An element without the attribute never matches, even when value is null.
      if ( v != null && v.equals(value) ) {
        return el;
      }
    }
    return null;
  }

  /**
   * The first element named tag at any depth below the node.
   */
  public static Element getFirstElementByTagName(Element element, String tag){
    // item(0) on an empty NodeList returns null, so no match gives null.
    return (Element)element.getElementsByTagName(tag).item(0);
  }

  public static Element getFirstElementByTagName(Document doc, String tag){
    return (Element)doc.getElementsByTagName(tag).item(0);
  }

  /**
   * The text and CDATA children of the node joined, "" if it has none.
   */
  public static String getTextFromTextNodes(Node node){
    StringBuffer sb = new StringBuffer();
    for ( Node n = node.getFirstChild(); n != null; n = n.getNextSibling() ) {
      if ( n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE ) {
        // Comments, processing instructions and child elements are skipped, so <a>x<b>y</b>z</a>
        // gives "xz".
        sb.append(n.getNodeValue());
      }
    }
    return sb.toString();
  }

  /**
   * The text of the first direct child element named tag, or null if there is none.
   */
  public static String getTextFromTagName(Node node, String tag){
    Element el = getFirstChildElementByTagName(node, tag);
    return el == null ? null : getTextFromTextNodes(el);
  }

  /**
   * The content of the node written as XML (text escaped); for a Document, its elements.
   */
  public static String getNodeText(Node node){
    StringBuffer sb = new StringBuffer();
    for ( Node n = node.getFirstChild(); n != null; n = n.getNextSibling() ) {
      switch ( n.getNodeType() ) {
        case Node.TEXT_NODE:
          // Only text nodes are escaped; CDATA content is written as is inside its markers.
          sb.append(escapeXMLCharacters(n.getNodeValue()));
          break;
        case Node.CDATA_SECTION_NODE:
          sb.append("<![CDATA[").append(n.getNodeValue()).append("]]>");
          break;
        default:
          // Every other child recurses: its start tag, its own content, then its end tag; comments
          // and processing instructions have no children, so they come out whole from the start
          // call.
          sb.append(node2XML(true, n)).append(getNodeText(n)).append(node2XML(false, n));
      }
    }
    return sb.toString();
  }

  /**
   * The start tag (start true) or the end tag of an element; a comment or processing
   * instruction is written whole as its start, other nodes give "".
   */
  public static String node2XML(boolean start, Node node){
    switch ( node.getNodeType() ) {
      case Node.ELEMENT_NODE:
        if ( !start ) {
          return "</" + node.getNodeName() + ">";
        }
        StringBuffer sb = new StringBuffer("<").append(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();
        // Attribute values are escaped and always put in double quotes; example: a with value x<y
        // becomes a="x&lt;y".
        for ( int i = 0; i < attrs.getLength(); i++ ) {
          sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"")
            .append(escapeXMLCharacters(attrs.item(i).getNodeValue())).append('"');
        }
        return sb.append('>').toString();
      case Node.COMMENT_NODE:
        // Comment text is written unescaped.
        return start ? "<!--" + node.getNodeValue() + "-->" : "";
      case Node.PROCESSING_INSTRUCTION_NODE:
        return start ? "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>" : "";
      default:
        return "";
    }
  }

  /**
   * The node and its content written as XML.
   */
  public static String node2XML(Node node){
    // Unlike getNodeText, this includes the node's own tags; for a Document node both tag calls
    // give "", so only its content appears.
    return node2XML(true, node) + getNodeText(node) + node2XML(false, node);
  }

  public static String escapeXMLCharacters(String s){
    if ( s == null ) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for ( int i = 0; i < s.length(); i++ ) {
      char c = s.charAt(i);
      // Example: Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
      switch ( c ) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String unescapeXMLCharacters(String s){
    if ( s == null ) {
      return null;
    }
    // &amp; is replaced last so that the text &amp;lt; turns into &lt; and not into <.
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
      .replace("&apos;", "'").replace("&amp;", "&");
  }

  /**
   * A copy of the node that belongs to the target document (not yet placed in it).
   */
  public static Node cloneNode(Document target, Node node, boolean deep){
    // With deep false only the node itself is copied, with an element's attributes but none of its
    // children.
    return target.importNode(node, deep);
  }

  public static Node cloneNode(Document target, Node node){
    return cloneNode(target, node, true);
  }

  public static Document getDocFromXMLString(String label, String xml){
    // This form prints no errors.
    return getDocFromXMLString(label, xml, false);
  }

  /**
   * Parses xml with the default parser; null if it has errors.
   *
   * @param label the name the parser gives the text
   * @param showErrors print the parser's errors and warnings to System.err
   */
  public static Document getDocFromXMLString(String label, String xml, boolean showErrors){
    XMLIParser parser = XMLParserFactory.makeIParser();
    if ( showErrors ) {
      parser.addParserListener(new XMLIParserListener() {
        public void parserError(String message) {
          System.err.println("Parser Error: " + message);
        }
        public void parserWarning(String message) {
          System.err.println("Parser Warning: " + message);
        }
      });
    }
    Document doc = parser.parse(label, xml);
    // Warnings alone do not reject the document; any error does, even when the parser returned a
    // tree.
    return parser.getParserErrors() > 0 ? null : doc;
  }

  /**
   * The document written out by its document writer.
   */
  public static String getOwnerDocumentText(Document doc){
    // Delegates entirely to the writer the factory picks for doc.
    return XMLDocumentWriterFactory.makeIDocumentWriter(doc).getDocumentText();
  }
}
