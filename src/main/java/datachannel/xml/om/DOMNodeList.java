/*
 * Wraps a Vector of nodes as an indexed list with a cursor; the package-level edit methods change
 * the vector and shift or reset the cursor so it keeps tracking its node.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <u><tt>DOMNodeList</tt></u> implements <tt>IDOMNodeList</tt>. In addition, 
 * <tt>DOMNodeList</tt> implements the clone() method.
 *
 * @see IDOMNodeList 
*/
public class DOMNodeList implements IDOMNodeList, Cloneable {
  protected Vector nodes = null;
  /**
   * -1 means no current node.
   */
  protected int currentPosition = -1;
  
  /**
   * DOMNodeList constructor.
  */
  public DOMNodeList() {
    nodes=new Vector();
  }
  
  /**
   * DOMNodeList constructor.
   *
   * @param tnodes <tt>Vector</tt>.
  */
  public DOMNodeList(Vector tnodes) {
    nodes = tnodes==null?new Vector():tnodes;
  }
  
  void _insertElementAt(IDOMNode node, int i) {
    nodes.insertElementAt(node,i);
    // Inserting at or before the cursor pushes its node one place right, e.g. cursor 2, insert at
    // 1 gives cursor 3.
    if (i<=currentPosition && nodes.size()>1) currentPosition++;
  }
  
  void _removeElement(IDOMNode node) {
    // A node not in the list yields index -1, which removeElementAt rejects with an exception.
    _removeElementAt(nodes.indexOf(node));
  }
  
  public int indexOf(IDOMNode node) {
    return nodes.indexOf(node);
  }
  
  void _setElementAt(IDOMNode node, int i) {
    nodes.setElementAt(node,i);
    if (i==currentPosition) currentPosition=-1;
  }
  
  /**
   * Needed for implementing the <b>Clone</b> method.
  */
  public Object clone() {
    // The copy gets its own vector but shares the node objects.
    Object copyOfNodes=nodes.clone();
    DOMNodeList list=new DOMNodeList((Vector) copyOfNodes);
    list.currentPosition=currentPosition;
    return list;
  }
  
  void _removeElementAt(int i) {
    nodes.removeElementAt(i);
    if (i==currentPosition) currentPosition=-1;
  }
  
  public IDOMNode item(int i) {
    IDOMNode node=null;
    
    if (i<nodes.size() && i>=0) {
      node=(IDOMNode) nodes.elementAt(i);
    }
    else {
      node=null;
    }
    
    return node;
  }
  
  public int getLength() {
    return nodes.size();
  }
  
  public Enumeration toEnum() {
    return nodes.elements();
  }
  
  public Vector toVector() {
    // Returns the backing vector itself, so edits through it skip the cursor updates.
    return nodes;
  }
}
