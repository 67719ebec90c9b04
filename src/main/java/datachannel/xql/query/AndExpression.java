/*
 * Evaluates a boolean AND of two operands against one context node. The result holds the context
 * node when both operands yield a non-empty value, and is empty otherwise.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

public class AndExpression
    extends Query
{
        protected IOperand  lOperand = null;
        protected IOperand  rOperand = null;

    protected AndExpression(IOperand lOperand, 
                            IOperand rOperand)
    {
        super();

        this.lOperand = lOperand;
        this.rOperand = rOperand;
        value = new XQLValueSet();
    }

    static public AndExpression newAndExpression(IOperand lOperand, 
                                                 IOperand rOperand)
    {
        return new AndExpression(lOperand, rOperand);
    }

    public int getOperandType() { return IOperand.BOOLEAN_EXPRESSION;}

    public void setContext(IDOMNode context)
    {
        this.reset();

        // Both query operands are evaluated before either is tested, so neither short-circuits. A
        // non-query operand keeps its own fixed value.
        if (lOperand.toQuery() != null)
            lOperand.toQuery().setContext(context);

        if (rOperand.toQuery() != null)
            rOperand.toQuery().setContext(context);

        if ( lOperand.getValue().size()>0 &&
             rOperand.getValue().size()>0)
            ((XQLValueSet)value).addElement(context);            
        ((XQLValueSet)value).setIsNodeType(true);
        size = value.size();
    }
}
