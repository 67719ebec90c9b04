/*
 * Holds the fields that every node shares and implements tree editing on top of them. All
 * insertions go through insertBefore, and every edit also updates the moved node's parentNode, so
 * a node has at most one parent here. _checkCanHaveChildren guards insertions by node type, and
 * _delete tears a subtree down recursively. Subclasses set nodeType, nodeName and childNodes in
 * their constructors. The edit methods cast childNodes to DOMNodeList and children to DOMNode.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMErrors;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class of all nodes: holds the node fields and the W3C DOM tree methods.
 * The type constants (ELEMENT_NODE ... NOTATION_NODE) come from <tt>IDOMNode</tt>.
 */
public abstract class DOMNode implements IDOMNode
{
	/**
	 * Subclasses must set this before any tree method runs; the getters and edit methods read it
	 * without a null check.
	 */
	protected IDOMNodeList childNodes = null;
	protected String nodeName = null;
	protected String nodeValue = null;
	protected IDOMNamedNodeMap attributes = null;
	protected int nodeType = 0;
	protected IDOMDocument ownerDocument = null;
	protected IDOMNode parentNode = null;
	protected String nl = null;

	public String getNodeName()                 { return nodeName; }

	public int getNodeType()                    { return nodeType; }

	public IDOMNode getParentNode()             { return parentNode; }

	public IDOMNodeList getChildNodes()         { return childNodes; }

	public IDOMNode getFirstChild()             { return childNodes.item(0); }

	public IDOMNode getLastChild()              { return childNodes.item(childNodes.getLength() - 1); }

	public IDOMNamedNodeMap getAttributes()     { return attributes; }

	public IDOMDocument getOwnerDocument()      { return ownerDocument; }

	public boolean hasChildNodes()              { return childNodes.getLength() > 0; }

	public String getNodeValue()                { return nodeValue; }

	public void setNodeValue(String value)      { nodeValue = value; }

	public IDOMNode getPreviousSibling()        { return _sibling(-1); }

	public IDOMNode getNextSibling()            { return _sibling(1); }

	/**
	 * The node at the given distance from this one in the parent's child list; null without a
	 * parent or past either end.
	 */
	final IDOMNode _sibling(int step)
	{
		if (parentNode == null)
			return null;
		IDOMNodeList siblings = parentNode.getChildNodes();
		// If the parent's list no longer holds this node, the result is null rather than a wrong
		// neighbour.
		int i = siblings.indexOf(this);
		return (i == -1) ? null : siblings.item(i + step);
	}

	public IDOMNode appendChild(IDOMNode newChild)
	{
		// Through insertBefore, so the type checks of the subclasses apply to appends too.
		return insertBefore(newChild, null);
	}

	/**
	 * Inserts newChild before refChild, or at the end when refChild is null. A node that has a
	 * parent is first removed from it; the children of a fragment are moved one by one.
	 */
	public IDOMNode insertBefore(IDOMNode newChild, IDOMNode refChild)
	{
		if (newChild == null)
			throw new XMLDOMException(IXMLDOMErrors.cannotInsertNull);
		// The check runs before anything is moved, so a refused insertion leaves newChild where it
		// was.
		_checkCanHaveChildren();
		DOMNodeList list = (DOMNodeList) childNodes;
		if (refChild != null && list.indexOf(refChild) == -1)
			throw new NotMyChildException("The reference node is not a child of this node!");

		if (newChild.getNodeType() == DOCUMENT_FRAGMENT_NODE)
		{
			// The children are copied first because each insertion removes a child from the
			// fragment, which would disturb an enumeration over its live list. The fragment ends
			// up empty and is itself returned.
			Vector fragmentChildren = (Vector) newChild.getChildNodes().toVector().clone();
			for (Enumeration e = fragmentChildren.elements(); e.hasMoreElements();)
				insertBefore((IDOMNode) e.nextElement(), refChild);
			return newChild;
		}

		IDOMNode oldParent = newChild.getParentNode();
		// Removing first matters when newChild is already a child of this node: the target index
		// is taken after the removal, so it matches the shortened list.
		if (oldParent != null)
			oldParent.removeChild(newChild);

		// For example, with children [a, b, c] and refChild c, newChild goes to index 2 and c
		// moves to 3.
		list._insertElementAt(newChild, refChild == null ? list.getLength() : list.indexOf(refChild));
		((DOMNode) newChild).parentNode = this;
		return newChild;
	}

	public IDOMNode removeChild(IDOMNode oldChild)
	{
		DOMNodeList list = (DOMNodeList) childNodes;
		if (list.indexOf(oldChild) == -1)
			throw new NotMyChildException(IXMLDOMErrors.noSuchAChildTORemove);
		list._removeElement(oldChild);
		((DOMNode) oldChild).parentNode = null;
		return oldChild;
	}

	/**
	 * Puts newChild in the place of oldChild and returns oldChild. A null newChild only removes
	 * oldChild.
	 */
	public IDOMNode replaceChild(IDOMNode newChild, IDOMNode oldChild)
	{
		DOMNodeList list = (DOMNodeList) childNodes;
		if (list.indexOf(oldChild) == -1)
			throw new NotMyChildException(IXMLDOMErrors.noSuchAChildTOReplace);

		if (newChild != null && newChild.getNodeType() == DOCUMENT_FRAGMENT_NODE)
		{
			// The fragment's children are inserted before oldChild, which is then removed, so they
			// fill its place in order.
			insertBefore(newChild, oldChild);
			list._removeElement(oldChild);
		}
		else if (newChild != null)
		{
			IDOMNode oldParent = newChild.getParentNode();
			if (oldParent != null)
				oldParent.removeChild(newChild);
			_checkCanHaveChildren();
			// The index is looked up after newChild has left its old parent, so it stays correct
			// when newChild was a sibling of oldChild.
			list._setElementAt(newChild, list.indexOf(oldChild));
			((DOMNode) newChild).parentNode = this;
		}
		else
			list._removeElement(oldChild);

		((DOMNode) oldChild).parentNode = null;
		return oldChild;
	}

	/**
	 * Text, comment, CDATA, processing instruction and notation nodes take no children.
	 */
	final void _checkCanHaveChildren()
	{
		switch (nodeType)
		{
			case TEXT_NODE:                   throw new XMLDOMException(IXMLDOMErrors.textCannotHaveChildren);
			case COMMENT_NODE:                throw new XMLDOMException(IXMLDOMErrors.commentCannotHaveChildren);
			case CDATA_SECTION_NODE:          throw new XMLDOMException(IXMLDOMErrors.cdataCannotHaveChildren);
			case PROCESSING_INSTRUCTION_NODE: throw new XMLDOMException(IXMLDOMErrors.piCannotHaveChildren);
			case NOTATION_NODE:               throw new XMLDOMException(IXMLDOMErrors.notaitonCannotHaveChildren);
		}
	}

	/**
	 * Detaches this node and, below it, every child it owns; the node is left with an empty child
	 * list. Children shared from an entity definition keep their own parent and are left alone.
	 */
	public void _delete()
	{
		// Walks the old list and then swaps in a new one, rather than removing children one at a
		// time.
		for (Enumeration e = childNodes.toEnum(); e.hasMoreElements();)
		{
			DOMNode child = (DOMNode) e.nextElement();
			if (child.parentNode == this)
				child._delete();
		}
		// The new list is an XMLDOMNodeList whatever list class the node started with.
		childNodes = new XMLDOMNodeList();
		parentNode = null;
	}
}
