/*
 * Keeps those results of a parent query that pass a filter operand. setFilter must be called
 * before setContext, which first evaluates the parent. For most filters it tests each parent node
 * by running the filter with that node as context. For an end() method filter it keeps only the
 * last node of each group.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

public class FilterQuery
	extends Query
	implements IFilterQuery
{
		protected IOperand   filter = null;
	
	protected FilterQuery(IQuery parentQuery){
		super();
		this.parentQuery = parentQuery;
		value = new XQLValueSet();
	}

	public void setFilter(IOperand filter)
	{
		// Operand types above FILTER_QUERY (7), namely the namespace-method, index and variant
		// types, are refused.
		if (filter.getOperandType() > IOperand.FILTER_QUERY)
			throw new XQLQueryException("Invalid filter type!");

		this.filter = filter;

	    return;
	}

	public int getOperandType() { return IOperand.FILTER_QUERY;}

	static public FilterQuery newFilterQuery(IQuery parentQuery)
	{
		if (parentQuery == null)
			throw new XQLQueryException("parentQuery of a FilterQuery cannot be null!");

		return new FilterQuery(parentQuery);
	}

	public void setContext(IDOMNode context)
	{
		if (filter == null)
			throw new XQLQueryException("Must set the filter object first!");

		this.reset();

		parentQuery.setContext(context);

		int filterType = filter.getOperandType();
		int methodType = IXQLMethodType.NONE;

		if (filterType == IOperand.METHOD_QUERY)
		{
			MethodQuery mQuery = (MethodQuery)(filter.toQuery());
			methodType = mQuery.getMethodType();
		}

		if (methodType != IXQLMethodType.END) {
			while(parentQuery.hasMoreElements())
			{
				// test if this node pass the filter?
				IDOMNode node = (IDOMNode)parentQuery.nextElement();

				filter.toQuery().setContext(node);
				if (filter.toQuery().size() > 0)
					((XQLValueSet)value).addElement(node); // if the filter returns at least one node.
			}
		}
		else
		{
			// end(): keep the last node of each parent
			if (!parentQuery.getIsGrouped()){
				IDOMNode lastNode = parentQuery.nextNode();
				if (lastNode != null) {
					IDOMNode currentParent = lastNode.getParentNode();
					IDOMNode parent = currentParent;

					IDOMNode node = lastNode;
					while (node != null) {
						parent = node.getParentNode();
						if (currentParent != parent) {
							((XQLValueSet)value).addElement(lastNode);
							currentParent = parent;
							lastNode = node;
						}else
							lastNode = node;
						node = parentQuery.nextNode();
					}
					((XQLValueSet)value).addElement(lastNode);
				}
			}else{
				// A grouped parent forms a single group, so only its final element is kept; an
				// empty parent adds nothing.
				int last = parentQuery.size()-1;
				if (last >= 0)
					((XQLValueSet)value).addElement(parentQuery.elementAt(last));		// take the last one in the group
			}
		}

		((XQLValueSet)value).setIsNodeType(true);
		size = value.size();
	}
}
