/*
 * Recursively walks a DOM subtree depth-first, calling visitPre on each node before its children
 * and visitPost after all of them.
 */
package com.tellabex.xml;

import org.w3c.dom.Node;

/* ====================================================================
 *	Description:
 * Simple helper class for walking a DOM
 * ====================================================================
 */
public class DOMWalker {
  public static void walk(
    Node node,
    NodeVisitor visitor)
  {
    visitor.visitPre(node);
    // Children are visited in sibling order, and recursion depth grows with tree depth.
    Node child = node.getFirstChild();
    while (child != null) {
      walk(child, visitor);
      child = child.getNextSibling();
    }
    visitor.visitPost(node);
  }
}
