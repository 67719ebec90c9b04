package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

//
// This implements the [n] index operator, it
// selects the n-th node among the nodes sharing the same parent
public class IndexQuery extends Query {
	
	protected int index = 0; 

	protected IndexQuery (IQuery parentQuery, int index) {
		this.parentQuery = parentQuery;
		this.index = index; 
	}
	
	 public int getOperandType() {
		  return IOperand.INDEX_QUERY;
	 }

	 public static IndexQuery newIndexQuery (IQuery parentQuery, int index) {
		if (parentQuery == null) {
			throw new XQLQueryException ("The parentQuery of an" 
			+ " IndexQuery object cannot be null!");
		}
		return new IndexQuery (parentQuery, index);
	}

	public void setContext (IDOMNode context) {
		reset ();
		parentQuery.setContext (context);
		// A grouped parent result is indexed as one list, not per parent. An index outside that
		// list lands in the catch and leaves the result empty.
		if (parentQuery.getIsGrouped ()) {
			try {
				((XQLValueSet) value).addElement (parentQuery.elementAt(index));
				size = 1; 
			} catch (ArrayIndexOutOfBoundsException e) {
				size = 0;
			}
			((XQLValueSet)value).setIsNodeType (true);
			return;
		}

		// while within node sets, check to see if currentParent and parentNode are the same.
		// if they are, just increment position index if not 
		// reset position to 0 and proceed.

		IDOMNode currentParent = null;
		IDOMNode parentNode = null;
		IDOMNode node = null;
		
		// Starts at -1 so that a first node with a null parent, which equals the initial null
		// currentParent, still counts as position 0.
		int position = -1; 

		while (parentQuery.hasMoreElements ()) {  
			node = (IDOMNode) parentQuery.nextElement (); 
			parentNode = node.getParentNode ();
			// Only consecutive nodes with the same parent share a count. For parents A, A, B, A
			// and index 1, only the second A node is kept, because the last A restarts at 0.
			if (currentParent == parentNode) position++; else {
				currentParent = parentNode;
				position = 0; 
			}
			if (position == index) ((XQLValueSet)value).addElement (node);
		}

		((XQLValueSet)value).setIsNodeType(true);
		size = value.size ();

	}
}
