/*
 * Evaluates an XQL method such as text(), value(), index() or attribute over a set of context
 * nodes. setContext picks the context (the owning document for root-level queries), runs the
 * parent query over it when there is one, and hands each resulting node to _setContext, or to
 * _setContextRecursive when isRecursive is set. _setContext appends to the shared value set
 * whatever the current methodType selects. The set is then marked as holding nodes or plain
 * values, and size is taken from it so the inherited cursor methods can iterate it.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNamedNodeMap;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IDOMNodeList;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.util.XQLValue;
import datachannel.xql.util.XQLValueSet;

import java.util.Vector;

//
// MethodQuery is used to evaluate data on the nodes such as
// nodeName, nodeValue, text(), value(), etc.
public class MethodQuery extends Query 
	                     implements IXQLMethodType {
	
	// c.f. IXQLMethodType interface
	public final static Vector methodNames = new Vector();

	static {
		methodNames.addElement ("value");
		methodNames.addElement ("text");
		methodNames.addElement ("nodeType");
		methodNames.addElement ("nodeName");
		methodNames.addElement ("index");
		methodNames.addElement ("end");
		methodNames.addElement ("count");
		methodNames.addElement ("nodeTypeString");
		methodNames.addElement ("namespace");
		methodNames.addElement ("prefix");
		methodNames.addElement ("basename");
		methodNames.addElement ("rawtext");
		methodNames.addElement ("textNode");
		methodNames.addElement ("comment");
		methodNames.addElement ("doctype");
		methodNames.addElement ("pi");
		methodNames.addElement ("cdata");
		methodNames.addElement ("entityref");
		methodNames.addElement ("element");
		methodNames.addElement ("attribute");
		methodNames.addElement ("node");
	}

	/**
	 * Appends to value the result of methodType for this single node; NONE and TEXT both fall back
	 * to the node's string form.
	 */
	final void _setContext (IDOMNode node) {
		switch (methodType) {
		case IXQLMethodType.VALUE:
				// If the node is not an IXMLDOMNode or its typed value cannot be read, the string
				// form is stored instead.
				try {
					IXMLDOMNode xmlNode = (IXMLDOMNode) node;
					((XQLValueSet)value).addElement 
					(new XQLValue (xmlNode.getNodeTypedValue ()));
				} catch (Exception exp) {
					((XQLValueSet)value).addElement  
					(new XQLValue (node.toString()));
				}
			break;
		case IXQLMethodType.NONE:
		case IXQLMethodType.TEXT:
				String text = node.toString ();
				((XQLValueSet)value).addElement (new XQLValue (text));
			break;
		case IXQLMethodType.NODETYPE:
				((XQLValueSet)value).addElement (new XQLValue 
				(node.getNodeType()));
			break;
		case IXQLMethodType.NODENAME:
				((XQLValueSet)value).addElement (new XQLValue 
				(node.getNodeName()));
			break;
		// Gives the node's zero-based position. With a grouped parent it is the node's index in
		// the parent's result set; otherwise only preceding siblings with the same name count, so
		// in children a, b, a the second a gets 1.
		case IXQLMethodType.INDEX: {
					// try ordinal position using parent query
					if (parentQuery != null && parentQuery.getIsGrouped ()) {
						((XQLValueSet)value).addElement 
						(new XQLValue (parentQuery.indexOf (node)));
						break;
					}
					// else check sibling to calculate ordinal position
					String nodeName = node.getNodeName ();
					IDOMNodeList siblings = node.getParentNode ().
					                            getChildNodes ();
					int nSiblings = siblings.getLength ();
					int index = -1;
					for (int i = 0; i < nSiblings; i ++) {
						IDOMNode sibling = siblings.item (i);
						if (nodeName.equals (sibling.getNodeName())) index++;
						if (node == sibling) {
							((XQLValueSet)value).addElement (new XQLValue
							(index));
							break;
						}
					}
				} break;
		// Adds true only for the last node of the parent's result; any other node adds nothing, so
		// an empty result reads as false.
		case IXQLMethodType.END: {
					if (parentQuery != null 
					     && parentQuery.indexOf (node) ==
					     (parentQuery.size() - 1))
					  ((XQLValueSet)value).addElement (new XQLValue(true)); 
				} break;
		// A parameter restricts the result to that one named attribute; without it every attribute
		// is added, and nodes with no attribute map add nothing.
		case IXQLMethodType.ATTRIBUTE: {
					IDOMNamedNodeMap attributes =
					node.getAttributes ();
					if (attributes == null) break;
					if (parameter != null) {
						IDOMNode att;
						att = attributes.
						      getNamedItem (parameter);
						if (att != null) 
							((XQLValueSet)value).addElement (att);
						break;
					}
					int nAttributes = attributes.getLength();
					for (int i = 0; i < nAttributes; i++) {
						((XQLValueSet)value).addElement 
						(attributes.item(i));
					}
				} break;
		case IXQLMethodType.NODE:
				((XQLValueSet)value).append 
				(node.getChildNodes().toVector());
			break;
		// Keeps only children of the type the method names, and for element() also the requested
		// name when a parameter is given; a method type not tested here adds nothing.
		default:
				// filter child nodes by the node type the method selects
				IDOMNodeList childNodes = node.getChildNodes();
				int nChildNodes = childNodes.getLength();
				for (int i = 0; i < nChildNodes; i++) {
					IDOMNode child = childNodes.item(i);
					int childType = child.getNodeType ();
					String childName = child.getNodeName();
					if (methodType == IXQLMethodType.TEXTNODE
						&& childType == IDOMNode.TEXT) {
						((XQLValueSet)value).addElement (child);
					} else if (methodType == IXQLMethodType.COMMENT
						&&  childType == IDOMNode.COMMENT) {
						((XQLValueSet)value).addElement (child);
					} else if (methodType == IXQLMethodType.CDATA
						&& childType == IDOMNode.CDATA_SECTION) {
						((XQLValueSet)value).addElement (child);
					} else if (methodType == IXQLMethodType.PI
						&& childType == IDOMNode.PROCESSING_INSTRUCTION){
						((XQLValueSet)value).addElement (child);
					} else if (methodType == IXQLMethodType.ELEMENT 
						&& childType == IDOMNode.ELEMENT) {
						if (parameter == null 
							|| parameter.equals (childName)) {
							((XQLValueSet)value).addElement (child); 
						}
					}
				}
		}
	}

	/**
	 * Evaluates the node itself, then descends depth first through element children only, so text
	 * and other child nodes are never used as starting points.
	 */
	final void _setContextRecursive (IDOMNode refNode) {
		_setContext (refNode);
		if (refNode.hasChildNodes ()) {
			IDOMNodeList childNodes = refNode.getChildNodes ();
			int nChildNodes = childNodes.getLength ();
			for (int i = 0; i < nChildNodes; i ++) {
				IDOMNode child = childNodes.item (i); 
				if (child.getNodeType () != IDOMNode.ELEMENT) continue;
				_setContextRecursive (child);
			}
		} 
	}

	/**
	 * Chooses the branch taken in _setContext.
	 */
	protected int methodType = 0;
	/**
	 * Optional name filter, used only by the attribute and element branches.
	 */
	protected String parameter= null;
	protected boolean isRecursive = false;
	protected boolean isRootLevel = false;

	protected MethodQuery (IQuery parentQuery, String param, 
	int methodType, boolean isRecursive, boolean isRootLevel) {
		this.parentQuery = parentQuery;
		this.methodType = methodType;
		this.isRecursive = isRecursive;
		this.isRootLevel = isRootLevel;

		if (param != null) this.parameter = param;
	}


	public int getOperandType() {
		return IOperand.METHOD_QUERY;
	}

    public static MethodQuery newMethodQuery (IQuery parentQuery,
             String param, int methodType, boolean isRecursive, 
	         boolean isRootLevel) { 
		
		return new MethodQuery (parentQuery, param, methodType, 
		isRecursive , isRootLevel);
	}

    /**
     * reset also clears the parent chain, so each evaluation starts from empty results and rewound
     * cursors.
     */
    public void setContext (IDOMNode queryNode) {
		reset ();
		// root level queries start from the document node
		if (isRootLevel) {
			context = (queryNode.getNodeType() == IDOMNode.DOCUMENT)
				? queryNode : queryNode.getOwnerDocument ();
		} else context = queryNode;

		if (parentQuery != null) {
			parentQuery.setContext (context);
			while (parentQuery.hasMoreElements ()) {
				IDOMNode refNode = (IDOMNode) 
								parentQuery.nextElement ();
				if (isRecursive)
					_setContextRecursive(refNode);  
				else
					_setContext(refNode);
			}
		} else {
			if (isRecursive) _setContextRecursive (context); else
			_setContext (context);
		}
		// Method types numbered below TEXTNODE are treated as producing values rather than nodes,
		// so consistsOfNodes reports false for them.
		if (methodType < IXQLMethodType.TEXTNODE)  
			((XQLValueSet)value).setIsNodeType(false);
		else ((XQLValueSet)value).setIsNodeType(true);
		size = value.size();
	}
	public int getMethodType () {
		return methodType;
	}

}
