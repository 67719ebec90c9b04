package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;
import datachannel.xql.parser.XQLParser;
import datachannel.xql.util.IXQLValue;
import datachannel.xql.util.IXQLValueSet;
import datachannel.xql.util.XQLValueSet;

import java.util.StringTokenizer;

//
// Query is the base of all query objects in the IXQL system.
// A query holds the result set evaluated against a context node
// and a cursor to iterate through that result, in the manner
// of an Enumeration.
//
// Other operands used within the query structure are described
// by the IOperand interface, which gives access to the operand's
// value.
//
public abstract class Query extends Operand
							implements IQuery,
							IOperand,
							Cloneable {

	protected IDOMNode context = null;
	protected IQuery parentQuery = null;
	protected String nodeName = null;
	/**
	 * cursor is the position of the next element to return; size is the number of elements in
	 * value.
	 */
	protected int cursor = 0,
					size = 0;
	protected boolean isGrouped = false;
	public abstract void setContext (IDOMNode context);
	public boolean consistsOfNodes() {
		return ((IXQLValueSet)value).getIsNodeType();
	}
	/**
	 * Also resets the whole parent chain and replaces value with a new empty set, so an earlier
	 * result is discarded.
	 */
	public void reset() {
		cursor = 0;
		size = 0;
		value = new XQLValueSet ();
		if (parentQuery != null) 
			parentQuery.reset();
	}
	public Object nextElement() {
		if (cursor < size) {
			return ((XQLValueSet)value).elementAt(cursor++);
		}
		return null;
	}
	public IXQLValue getValue () {
		return value;
	}
	public Object peek() {
		if (cursor < size) {
			return ((XQLValueSet)value).elementAt(cursor);
		}
		return null;
	}
	public boolean getIsGrouped() {
		return isGrouped;
	}
	public void setIsGrouped (boolean isGrouped) {
		this.isGrouped = isGrouped;
	}
	public IDOMNode peekNode() {
		if (consistsOfNodes()) {
			Object node = peek ();
			return (IDOMNode) node;
		}
		return null;
	}
	public IDOMNode nextNode() {
		if (consistsOfNodes()) {
    		Object node = next();
    	    return (IDOMNode) node;
		}
		return null;
	}
	// sort by the field specified in the parameter,
	// parameter's format : title;-date;author
	// quicksort is used with the middle element as pivot
	public void sort (String orderCriterion) {
		if (orderCriterion == null || orderCriterion.length() == 0)
			return;
		if (size <= 1) return;

		StringTokenizer st = new StringTokenizer (orderCriterion, ";");
			// we care only the first token as a sort preference
			// and ignore the rest.
		String orderBy = st.nextToken ();
		int i = 0;
		while (Character.isWhitespace(orderBy.charAt(i))) i++;
		char leadingChar = orderBy.charAt (i);
		if (!Character.isLetter (leadingChar) 
			&& leadingChar != '-' && leadingChar != '+') 
			throw new XQLQueryException ("Invalid order-by string.");
		// No sign, or '+', means ascending; '-' means descending.
		boolean isAscending = (leadingChar == '-') ? false : true;
		if (leadingChar == '-' || leadingChar == '+') i++; 
		while (Character.isWhitespace(orderBy.charAt(i))) i++;
		// For example, "-date" becomes "(date!text())[0]": the first text value of that field
		// under each node.
		orderBy = "(" + orderBy.substring (i) + "!text())[0]";
		IXQLQuery orderQuery = null;
		IXQLParser parser = XQLParser.createXQLParser();
		try {
			orderQuery = parser.getQuery (orderBy);
		} catch (Exception e) {
			throw new XQLQueryException ("Failed to parse the orderBy string: "
			   + e.getMessage());
		}
		XQLValueSet buffer = new XQLValueSet ();
		// Collection reads through the cursor. Buffer entries line up with value positions only
		// when the cursor starts at 0.
		moveTo (0);
		IDOMNode node = nextNode ();
		// extract order by field values and make them an operand
		while (node != null) {
			orderQuery.setContext (node);
			// Only first one is considered for sorting
			buffer.addElement (orderQuery.next ());
			node = nextNode ();
		}
		// sort the nodes using the order criterion
		qsort ((XQLValueSet) value, buffer, 
				0, size - 1, isAscending);
		// Collecting the keys moved the cursor to the end, so it is rewound.
		moveTo (0);
	}
	public boolean hasMoreElements() {
		if (cursor >= size)
			return false;
		return true;
	}
	public boolean contains (IDOMNode target) {
		if (consistsOfNodes())
			return ((XQLValueSet)value).contains (target);
		return false;
	}
	public int size () {
		return size;
	}
	public int indexOf (Object obj) {
		return ((XQLValueSet)value).indexOf (obj);
	}
	public Object elementAt (int index) {
		return ((XQLValueSet)value).elementAt (index);
	}
	public IOperand toOperand () { return this; }
	final void swap (XQLValueSet set1, 
					  XQLValueSet set2, int i, int j) {

		// swap i and j elements in ordinal nodes
		Object temp1 = set1.elementAt (i);
		// Nodes and their sort keys are swapped together so the two sets stay parallel.
		set1.setElementAt (set1.elementAt (j), i);
		set1.setElementAt (temp1, j);
		// swap i and j elements in (sort) values
		IXQLValue temp2 = (IXQLValue)set2.elementAt (i);
		set2.setElementAt ((IXQLValue) set2.elementAt (j), i);
		set2.setElementAt (temp2, j);
	}
	// Returns the parent query, rewound to its first result as IXQLQuery states.
	public IXQLQuery getParentQuery() {
		if (parentQuery != null) parentQuery.moveTo(0);
		return parentQuery;
	}
	public Object next() {
		if (cursor < size) {
			return ((XQLValueSet)value).elementAt(cursor++);
		}
		return null;
	}
	// quicksort of set1, ordered by the values in set2
	final void qsort (XQLValueSet set1, XQLValueSet set2, 
		int loBound, int hiBound, boolean isAscending) {

		if (loBound >= hiBound)
			return;

		// place the middle element as pivot at loBound
		swap (set1, set2, loBound, (loBound + hiBound) / 2);

		int last = loBound;

		// Only keys strictly less (ascending) or greater (descending) than the pivot move left.
		// Equal keys stay right, and the sort is not stable.
		for (int i = loBound + 1; i <= hiBound; i ++) {
			IXQLValue v_i = (IXQLValue) set2.elementAt (i);
			IXQLValue v_loBound = (IXQLValue) set2.elementAt (loBound); 	
			if (isAscending && v_i != null && (v_loBound == null || v_i.lt (v_loBound))) {
				swap (set1, set2, ++last, i);
			}
			if (!isAscending && v_i != null && (v_loBound == null || v_i.gt (v_loBound))) {
				swap (set1, set2, ++last, i);
			}
		}
		// move the pivot back
		// between the two partitions.
		swap (set1, set2, loBound, last);

		qsort (set1, set2, loBound, last - 1, isAscending);
		qsort (set1, set2, last + 1, hiBound, isAscending);
	}
	public void moveTo (int index) {
		cursor = index;
	}
	public IQuery toQuery () { return this; }
	public IDOMNode getContext() {
		// A query without its own context takes its parent's. This recursion ends only at a query
		// with a context.
		if (context == null) return parentQuery.getContext();
		return context;
	}
	public String getNodeName() { return nodeName; }
}
