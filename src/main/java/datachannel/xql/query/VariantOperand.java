/*
 * Holds a literal from the query text as a fixed XQLValue that does not depend on any context
 * node.
 */
package datachannel.xql.query;

import datachannel.xql.util.IXQLValue;
import datachannel.xql.util.XQLValue;

//
// This class defines a variant type  field,
// it keeps track of string or numeric values
//
public class VariantOperand extends Operand {

	public IXQLValue getValue () {
		return value; 
	} 
	protected VariantOperand (String variantString) {
		value = new XQLValue (variantString);
	}

	/**
	 * A non-string literal becomes a float if it contains a dot, otherwise an integer: "12" gives
	 * XML_INT, while "1.5" gives XML_FLOAT.
	 */
	protected VariantOperand (String variantString, boolean isString) {
		if (isString) value = new XQLValue (variantString);
		else if (variantString.indexOf ('.') == -1) 
			value = new XQLValue (XQLValue.XML_INT, variantString);
		else value = new XQLValue (XQLValue.XML_FLOAT, variantString);
	}
	public int getOperandType() {
		return IOperand.VARIANT;
	}
	/**
	 * A null literal is rejected here, before any value is built.
	 */
	public static VariantOperand newVariantOperand (String variantString) {
		if (variantString == null)
			throw new XQLQueryException ("Null parameter!");
		return new VariantOperand (variantString);
	}

	public static VariantOperand newVariantOperand (String variantString,
													boolean isString) {
		if (variantString == null)
			throw new XQLQueryException ("Null parameter!");
		return new VariantOperand (variantString, isString);
	}
}
