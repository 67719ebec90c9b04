/*
 * Walks a DOM subtree depth-first, calling the visitor's visitPre before a node's children and
 * visitPost after them.
 */
package com.tellabex.util;

import org.w3c.dom.Node;

public class DOMWalker {

    public static void walk(Node root, NodeVisitor visitor)
    {
        visitor.visitPre(root);

        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
        {
            walk(child, visitor);
        }

        visitor.visitPost(root);
    }
}
