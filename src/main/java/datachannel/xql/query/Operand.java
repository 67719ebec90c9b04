package datachannel.xql.query;

import datachannel.xql.util.IXQLValue;
import datachannel.xql.util.XQLValue;
import datachannel.xql.util.XQLValueSet;

import java.util.Hashtable;

//
//  Operand object of IXQL system, all method and relation queries
//  and operators are inherited from this, other types of operand
//  contstitute object types that comply with aforementioned scheme.
//
//  Operand keeps track of variant  values as received via parser
//  and operators are hidden auxilary within the object.
//
public abstract class Operand implements IOperand, IXQLOperator,
									 Cloneable {

	/**
	 * Maps operator spellings to codes. Symbol and word forms share a code, case-insensitive forms
	 * use 8 to 13, and 7 is never assigned.
	 */
	public final static Hashtable operatorStrings;

	static {
		operatorStrings = new Hashtable ();
		operatorStrings.put ("=", new Integer (IXQLOperator.EQ));
		operatorStrings.put ("eq", new Integer (IXQLOperator.EQ));
		operatorStrings.put ("!=", new Integer (IXQLOperator.NE));
		operatorStrings.put ("ne", new Integer (IXQLOperator.NE));
		operatorStrings.put ("<", new Integer (IXQLOperator.LT));
		operatorStrings.put ("lt", new Integer (IXQLOperator.LT));
		operatorStrings.put ("<=", new Integer (IXQLOperator.LE));
		operatorStrings.put ("le", new Integer (IXQLOperator.LE));
		operatorStrings.put (">", new Integer (IXQLOperator.GT));
		operatorStrings.put ("gt", new Integer (IXQLOperator.GT));
		operatorStrings.put ("ge", new Integer (IXQLOperator.GE)); 
		operatorStrings.put (">=", new Integer (IXQLOperator.GE));
		// case-insensitive counterparts of eq, ne, lt, etc.
		operatorStrings.put ("ieq", new Integer (IXQLOperator.IEQ));
		operatorStrings.put ("ine", new Integer (IXQLOperator.INE));
		operatorStrings.put ("ilt", new Integer (IXQLOperator.ILT));
		operatorStrings.put ("ile", new Integer (IXQLOperator.ILE));
		operatorStrings.put ("igt", new Integer (IXQLOperator.IGT));
		operatorStrings.put ("ige", new Integer (IXQLOperator.IGE)); 
	
	}

	protected IXQLValue value = null;

	public abstract IXQLValue getValue ();

	public static boolean isValidOperator (int operator) {
			
		// Valid codes are 1 to 6 and 8 to 13; 0, 7 and anything above 13 are rejected.
		if ((operator > 0 && operator < IXQLOperator.CASE_INSENSITIVE) 
			|| (operator > IXQLOperator.CASE_INSENSITIVE && operator < 14)) return true;
		return false;
	}
	public boolean isCaseInsensitive (int operator) {
			// Every code above 7 counts as case-insensitive, including invalid ones, so check
			// isValidOperator first.
			if (operator <= IXQLOperator.CASE_INSENSITIVE) return false;
		return true;
	}
	public boolean compare (IOperand rOperand) {

		IXQLValue lValue = getValue ();
		IXQLValue rValue = rOperand.getValue ();
		return lValue.eq (rValue);
	}
	public boolean compare (IOperand rOperand, boolean isANY) {

		// Types below 10 are queries holding a value set. The right operand must then hold a
		// single XQLValue, or the cast throws; isANY is passed on to the set comparison.
		if (getOperandType () < IOperand.VARIANT) {
			XQLValueSet lValue = (XQLValueSet) getValue ();
			XQLValue rValue = (XQLValue) rOperand.getValue();
	
			return lValue.eq (rValue, isANY);
		} 
		return compare (rOperand);
	
	}

	public abstract int getOperandType();
	public  IQuery toQuery () { return null; }
}
