/*
 * Keeps those nodes from the parent query whose namespace equals the given one and, when a prefix
 * was supplied, whose prefix matches as well. Any failure while reading a node is reported as an
 * XQLQueryException.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.util.XQLValueSet;

public class NSMethodQuery extends Query implements IXQLMethodType {
	protected String namespace = ""; //$NON-NLS-1$
	/**
	 * A null prefix means any prefix is accepted.
	 */
	protected String prefix= null;
	protected NSMethodQuery (IQuery parentQuery, String namespace) {
		this.parentQuery = parentQuery;
		this.namespace = namespace;
	}
	protected NSMethodQuery (IQuery parentQuery, String namespace, String prefix) {
		this.parentQuery = parentQuery;
		this.namespace = namespace;
		this.prefix = prefix;
	}
    
    public static NSMethodQuery newNSMethodQuery (IQuery parentQuery,
             String namespace) { 
		
		return new NSMethodQuery(parentQuery, namespace);
	} 
	public static NSMethodQuery newNSMethodQuery (IQuery parentQuery,
             String namespace, String prefix) { 
		
		return new NSMethodQuery(parentQuery, namespace, prefix);
	} 
	public int getOperandType() {
		return IOperand.METHOD_QUERY;
	}
	public void setContext(IDOMNode context) {
		reset ();
		parentQuery.setContext(context);
		while (parentQuery.hasMoreElements()) {
		try {
			IXMLDOMNode node = (IXMLDOMNode) parentQuery.nextElement();

			// without a prefix only the namespace has to match
			if ( namespace.equals (node.getNamespace()))
			if ( prefix==null||prefix.equals(node.getPrefix()))
			{
       			((XQLValueSet)value).addElement (node);
			}
		} catch (Exception e) {
			// A cast or getter failure on any node ends the whole evaluation, not just that node.
			throw new XQLQueryException("The node does not supported namespace!");
		}
		}

		((XQLValueSet)value).setIsNodeType(true);
		size = value.size ();
	}
}
