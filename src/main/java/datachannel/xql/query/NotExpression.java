/*
 * Implements logical not over one operand: the result holds the context node only when the
 * operand's value is empty, and is empty otherwise.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

public class NotExpression extends Query {
	protected IOperand rOperand= null;

	protected NotExpression (IOperand rOperand) {
		this.rOperand = rOperand;
	}
	public static NotExpression newNotExpression (IOperand rOperand) {
		return new NotExpression (rOperand);
	}
	public int getOperandType () {
		return IOperand.BOOLEAN_EXPRESSION;
	}

	public void setContext (IDOMNode context) {
		reset ();

		// Only query operands need a context before their value can be read.
		if (rOperand.toQuery () != null)
		     rOperand.toQuery ().setContext (context);

		if (rOperand.getValue ().size() == 0)
			((XQLValueSet)value).addElement (context);
		
		((XQLValueSet)value).setIsNodeType(true);
		size = value.size ();
	}
}
