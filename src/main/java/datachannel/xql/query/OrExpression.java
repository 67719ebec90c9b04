package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

//
// This class calculates an or expression.
// If either lOperand or rOperand has a result
// then the context node is the answer, otherwise
// it is empty.
//
public class OrExpression extends Query {

	protected IOperand lOperand = null; 
	protected IOperand rOperand = null; 
	
	protected OrExpression (IOperand lOperand, IOperand rOperand) {
		this.lOperand = lOperand; 
		this.rOperand = rOperand;
	}
    public static OrExpression newOrExpression
	(IOperand lOperand, IOperand rOperand) {
		return new OrExpression (lOperand, rOperand);
	}
	 public int getOperandType() {
		return IOperand.BOOLEAN_EXPRESSION;
	}

	public void setContext (IDOMNode context) {
		reset ();
	    // Both operands are evaluated against the same context before testing; neither side is
	    // skipped.
	    if (lOperand.toQuery () != null) 
			lOperand.toQuery ().setContext (context);
		if (rOperand.toQuery () != null) 
			rOperand.toQuery ().setContext (context);

		// The result is the context node alone, not the union of the operand results.
		if (lOperand.getValue().size() > 0 || 
			rOperand.getValue ().size() > 0) 
				((XQLValueSet)value).addElement (context);
		((XQLValueSet)value).setIsNodeType(true);
		size = value.size ();
	}
}
