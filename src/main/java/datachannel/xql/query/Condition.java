/*
 * Evaluates a comparison between two operands for one context node and keeps the context node when
 * it holds. setContext evaluates any operand that is a query and stops with no match when one is
 * empty. It then makes the multi-valued side lValue and the single side rValue before applying the
 * operator. isANY is passed to the XQLValueSet comparison as its any/all switch.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValue;
import datachannel.xql.util.XQLValueSet;

public class Condition 
	extends Query 
{
	protected	int			operator = -1;
	protected	IOperand	operand1 = null;
	protected	IOperand	operand2 = null;

	protected	boolean		isANY = true;

	/**
	 * Sides chosen by the last setContext call; they are overwritten on each full evaluation and
	 * kept between calls.
	 */
	private XQLValueSet lValue = null;
	private XQLValue rValue = null;
	
	static public Condition newCondition(IOperand operand1,
							 IOperand operand2,
							 int      operator,
							 boolean   isANY)
	{
		if (!Operand.isValidOperator(operator))
			throw new XQLQueryException("Invalid operator parameter!");
		
		return (new Condition(operand1, operand2, operator, isANY));
	}

	protected Condition(IOperand operand1,
						IOperand operand2,
						int      operator,
						boolean   isANY)
	{
		this.operand1 = operand1;
		this.operand2 = operand2;
		this.operator = operator;
		this.isANY = isANY;
		this.value = new XQLValueSet();
	}

	public int getOperandType() { return IOperand.CONDITION_QUERY;}

	/**
	 * A non-query operand supplies its XQLValue directly. A query operand supplies one value: the
	 * node its nextElement returns when its set holds nodes, otherwise the string at index 0. Any
	 * failure on that string path becomes a query exception.
	 */
	final void _setRValue(IOperand op)
	{
		IQuery q = op.toQuery();
		if (q == null){
			rValue = (XQLValue)op.getValue();
			return;
		}
        XQLValueSet singlValueSet = (XQLValueSet)op.getValue();

		if (singlValueSet.getIsNodeType())
			rValue = new XQLValue((IDOMNode)q.nextElement());
		else
        {
            try { rValue = new XQLValue((String)q.elementAt(0)); }
            catch (Exception e) { throw new XQLQueryException("Not implemented.");}
        }
	}

	public void setContext(IDOMNode contextNode)
	{
		this.reset();

		context = contextNode;

		// A non-query operand counts as one value, so literals pass the emptiness checks.
		int size1, size2;
		size1 = 1;
		IQuery q1 = operand1.toQuery();
		if (q1 != null){
			q1.setContext(context);
			size1 = q1.size();
			// An empty query side leaves nothing to compare, so the context is not added.
			if (size1 == 0)
				return;
		}

		size2 = 1;
		IQuery q2 = operand2.toQuery();
		if (q2 != null){
			q2.setContext(context);
			size2 = q2.size();
			if (size2 == 0)
				return;
		}

		// Example: a query with 3 nodes compared to a literal gives size1 3 and size2 1, so
		// operand1 becomes lValue and the literal rValue. With both sides single, whichever side
		// is a query is treated as the set; two literals are refused.
		if (size1 == 1 && size1 == size2){
			if (q1 == null && q2 == null)
				throw new XQLQueryException("Invalid condition in the query.");
			else{
				if (q1 != null){
					lValue = (XQLValueSet)operand1.getValue();
					_setRValue(operand2);
                }else{
					lValue = (XQLValueSet)operand2.getValue();
					_setRValue(operand1);
                }
            }
        }
		else if (size1 > 1){
			if (size2 > 1)
				throw new XQLQueryException("Cannot compare two sets.");
			lValue = (XQLValueSet)operand1.getValue();
			_setRValue(operand2);
        }else{
			lValue = (XQLValueSet)operand2.getValue();
			_setRValue(operand1);
        }
		

		// NE and INE negate eq and ieq with the opposite isANY flag, so with ANY they hold when
		// some value differs and with ALL when every value differs.
		switch (operator)
		{
			case IXQLOperator.EQ:
			{
				if (lValue.eq(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.GE:
			{
				if (lValue.ge(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.GT:
			{
				if (lValue.gt(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.LE:
			{
				if (lValue.le(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.LT:
			{
				if (lValue.lt(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.NE:
			{
				if (!lValue.eq(rValue, !isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.IEQ:
			{
				if (lValue.ieq(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}  
			case IXQLOperator.IGE:
			{
				if (lValue.ige(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.IGT:
			{
				if (lValue.igt(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.ILE:
			{
				if (lValue.ile(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.ILT:
			{
				if (lValue.ilt(rValue, isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			case IXQLOperator.INE:
			{
				if (!lValue.ieq(rValue, !isANY))
					((XQLValueSet)value).addElement(context);
				break;
			}
			// An operator code not listed leaves the result empty.
			default:
				break;
		}
			
		((XQLValueSet)value).setIsNodeType(true);
		size = value.size();
	}
}
