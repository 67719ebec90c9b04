package com.tellabex.xml;

import org.w3c.dom.Node;

/* ====================================================================
 *	Description:	
 * Simple interface for using a visitor pattern on a DOM
 * ====================================================================
 */
public interface NodeVisitor {
  /**
   * DOMWalker calls this before the node's children and visitPost after them.
   */
  void visitPre(Node node);

  void visitPost(Node node);
}
