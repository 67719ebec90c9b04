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
		operatorStrings.put ("=", new Integer (1));
		operatorStrings.put ("eq", new Integer (1));
		operatorStrings.put ("!=", new Integer (6));
		operatorStrings.put ("ne", new Integer (6));
		operatorStrings.put ("<", new Integer (5));
		operatorStrings.put ("lt", new Integer (5));
		operatorStrings.put ("<=", new Integer (4));
		operatorStrings.put ("le", new Integer (4));
		operatorStrings.put (">", new Integer (3));
		operatorStrings.put ("gt", new Integer (3));
		operatorStrings.put ("ge", new Integer (2)); 
		operatorStrings.put (">=", new Integer (2));
		// case-insensitive counterparts of eq, ne, lt, etc.
		operatorStrings.put ("ieq", new Integer (8));
		operatorStrings.put ("ine", new Integer (13));
		operatorStrings.put ("ilt", new Integer (12));
		operatorStrings.put ("ile", new Integer (11));
		operatorStrings.put ("igt", new Integer (10));
		operatorStrings.put ("ige", new Integer (9)); 
	
	}

	protected IXQLValue value = null;

	public abstract IXQLValue getValue ();

	public static boolean isValidOperator (int operator) {
			
		// Valid codes are 1 to 6 and 8 to 13; 0, 7 and anything above 13 are rejected.
		if ((operator > 0 && operator < 7) 
			|| (operator > 7 && operator < 14)) return true;
		return false;
	}
	public boolean isCaseInsensitive (int operator) {
			// Every code above 7 counts as case-insensitive, including invalid ones, so check
			// isValidOperator first.
			if (operator <= 7) return false;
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
		if (getOperandType () < 10) {
			XQLValueSet lValue = (XQLValueSet) getValue ();
			XQLValue rValue = (XQLValue) rOperand.getValue();
	
			return lValue.eq (rValue, isANY);
		} 
		return compare (rOperand);
	
	}

	public abstract int getOperandType();
	public  IQuery toQuery () { return null; }
}
