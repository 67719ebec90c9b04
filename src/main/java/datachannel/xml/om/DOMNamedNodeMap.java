/*
 * Keeps nodes in a Vector in insertion order and finds them by a linear scan on node name. Names
 * stay unique only because setNamedItem replaces a match in place rather than adding a second
 * entry. currentPosition is a cursor index into that vector, -1 when unset, and removeNamedItem is
 * the only method here that changes it. clone copies the vector but shares the nodes.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <u><tt>DOMNamedNodeMap</tt></u> implements <tt>IDOMNamedNodeMap</tt>: nodes kept in insertion
 * order and found by node name. In addition, it implements the clone() method.
 *
 * @see IDOMNamedNodeMap
*/
public class DOMNamedNodeMap implements IDOMNamedNodeMap, Cloneable {
  protected Vector nodes = null;
  /**
   * -1 means no current node.
   */
  protected int currentPosition = -1;

  public DOMNamedNodeMap() {
    nodes = new Vector();
  }

  public IDOMNode getNamedItem(String name) {
    int i = _indexOfName(name);
    return i == -1 ? null : (IDOMNode) nodes.elementAt(i);
  }

  /**
   * A node with the same name is replaced in its place and returned; otherwise the node is added
   * at the end and null is returned.
   */
  public IDOMNode setNamedItem(IDOMNode arg) {
    // A null arg throws NullPointerException when its name is read.
    int i = _indexOfName(arg.getNodeName());
    if (i == -1) {
      nodes.addElement(arg);
      return null;
    }
    IDOMNode old = (IDOMNode) nodes.elementAt(i);
    nodes.setElementAt(arg, i);
    return old;
  }

  public IDOMNode removeNamedItem(String name) {
    int i = _indexOfName(name);
    if (i == -1) return null;
    IDOMNode old = (IDOMNode) nodes.elementAt(i);
    // removeElementAt shifts every later node down one place, so indexes held elsewhere move.
    nodes.removeElementAt(i);
    // As in DOMNodeList, removing the node under the cursor clears the cursor to -1.
    if (i == currentPosition) currentPosition = -1;
    return old;
  }

  final int _indexOfName(String name) {
    for (int i = 0; i < nodes.size(); i++) {
      // Names are compared with equals, so matching is case-sensitive, the first match wins, and a
      // null name never matches and yields -1.
      if (((IDOMNode) nodes.elementAt(i)).getNodeName().equals(name)) return i;
    }
    return -1;
  }

  public IDOMNode item(int i) {
    // Indexes outside 0..size-1 give null rather than an exception.
    return (i < nodes.size() && i >= 0) ? (IDOMNode) nodes.elementAt(i) : null;
  }

  public int getLength() {
    return nodes.size();
  }

  public int indexOf(IDOMNode node) {
    return nodes.indexOf(node);
  }

  public Enumeration toEnum() {
    return nodes.elements();
  }

  public Vector toVector() {
    // This is the live backing vector, so changes made through it change this map.
    return nodes;
  }

  /**
   * The copy keeps the class of this map and its cursor; the nodes themselves are shared.
   */
  public Object clone() {
    try {
      DOMNamedNodeMap map = (DOMNamedNodeMap) super.clone();
      // Without this line both maps would share one vector, because super.clone copies only the
      // field reference.
      map.nodes = (Vector) nodes.clone();
      return map;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
