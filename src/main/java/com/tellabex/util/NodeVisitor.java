/*
 * Declares two callbacks, visitPre and visitPost, each receiving a DOM Node.
 */
package com.tellabex.util;

import org.w3c.dom.Node;

public interface NodeVisitor 
{
	public void visitPre(Node theNode);
	public void visitPost(Node theNode);
}
