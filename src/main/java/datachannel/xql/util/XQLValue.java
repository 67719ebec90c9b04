/*
 * Wraps one typed XML value and compares it with another XQLValue. The ordered and equality
 * comparisons switch on the target's type and convert this value to it, so the target decides
 * whether numbers, characters, bytes or text are compared. Types outside the listed cases fall
 * back to text. The i-prefixed comparisons check both types with validateConversion against
 * XML_PCDATA and then compare text ignoring case. Each comparison first casts its argument,
 * turning a wrong type into XQLValueException.
 */
package datachannel.xql.util;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.util.IXMLDataType;
import datachannel.xml.util.XMLDataType;

public class XQLValue extends XMLDataType implements IXQLValue,IXMLDataType
{
	public XQLValue(int dataType,String valueString){super(dataType,valueString);}
	
	public XQLValue(IDOMNode node){super(node);}
	/**
	 * Rebuilds the value from the type code and value string of an existing data value, through
	 * the two-argument constructor.
	 */
	public XQLValue(XMLDataType data){super(data.dt,data.getValueString());}

	/**
	 * Tests this value <= target in the target's type. A null target passes the cast and then
	 * fails with NullPointerException on t.dt. The text fallback compares upper-cased strings, so
	 * "apple" le "Banana" is true because "APPLE" sorts before "BANANA".
	 */
	public boolean le(IXQLValue target) 
	{
		XQLValue t = null;
		// A cast failure, such as a ClassCastException for another IXQLValue implementation, is
		// rethrown as XQLValueException.
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		switch(t.dt)
		{
			case XML_INT:
				if(intValue() > t.intValue()) return false;return true;
			case XML_SHORT:
				if(shortValue() > t.shortValue()) return false; return true;
			case XML_LONG:
				if(longValue() > t.longValue()) return false; return true;
			case XML_BOOLEAN:
				// Booleans have no order, so le, ge, lt and gt each reject them, while eq compares
				// them.
				throw new XQLValueException("Invalid operation!");
			case XML_FLOAT:
				// Written as !(a <= b) so that a NaN on either side makes the test false.
				if(!(floatValue() <= t.floatValue())) return false; return true;
			case XML_DOUBLE:
				if(!(doubleValue() <= t.doubleValue())) return false;return true;
			case XML_CHAR:
				if(charValue() > t.charValue()) return false; return true;
			case XML_BYTE:
				if(byteValue() > t.byteValue()) return false; return true;
			default:
			{
				String s1 = toString().toUpperCase(),
				s2 = t.toString().toUpperCase();
				if(s1.compareTo(s2) > 0) return false;
				return true;
			}
		}
	}
	public boolean ile(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		// Each side's type is checked with validateConversion against XML_PCDATA before its text
		// is used.
		validateConversion(dt,XML_PCDATA);
		validateConversion(t.dt,XML_PCDATA);
		String s1 = toString().toUpperCase(),
		s2 = t.toString().toUpperCase();
		if(s1.compareTo(s2) > 0) return false;
		return true;
	}

	/**
	 * Negation of ieq, so any exception from ieq passes through unchanged.
	 */
	public boolean ine(IXQLValue target) {return (!ieq(target));}

	/**
	 * Mirror of le: tests this value >= target in the target's type, with the same boolean
	 * rejection and upper-cased text fallback. Example: for an int target of 5 and this value's
	 * intValue() of 7, the test 7 < 5 is false, so the result is true.
	 */
	public boolean ge(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		switch(t.dt)
		{
			case XML_INT:
				if(intValue() < t.intValue()) return false;return true;
			case XML_SHORT:
				if(shortValue() < t.shortValue()) return false; return true;
			case XML_LONG:
				if(longValue() < t.longValue()) return false; return true;
			case XML_BOOLEAN:
				throw new XQLValueException("Invalid operation!");
			case XML_FLOAT:
				if(!(floatValue() >= t.floatValue())) return false; return true;
			case XML_DOUBLE:
				if(!(doubleValue() >= t.doubleValue())) return false;return true;
			case XML_CHAR:
				if(charValue() < t.charValue()) return false; return true;
			case XML_BYTE:
				if(byteValue() < t.byteValue()) return false; return true;
			default:
			{
				String s1 = toString().toUpperCase(),
				s2 = t.toString().toUpperCase();
				if(s1.compareTo(s2) < 0) return false;
				return true;
			}
		}
	}	

	/**
	 * Strictly greater after upper-casing both texts, so equal texts such as "abc" and "ABC" give
	 * false.
	 */
	public boolean igt(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		validateConversion(dt,XML_PCDATA);
		validateConversion(t.dt,XML_PCDATA);
		String s1 = toString().toUpperCase(),
		s2 = t.toString().toUpperCase();
		if(s1.compareTo(s2) <= 0) return false;
		return true;
	}

	/**
	 * True when the upper-cased text of this value does not sort before the target's, so "abc" ige
	 * "ABC" is true.
	 */
	public boolean ige(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		validateConversion(dt,XML_PCDATA);
		validateConversion(t.dt,XML_PCDATA);
		String s1 = toString().toUpperCase(),
		s2 = t.toString().toUpperCase();
		if(s1.compareTo(s2) < 0) return false;
		return true;
	}	


	/**
	 * Strict form of le: equal values return false in every numeric case and in the text fallback.
	 */
	public boolean lt(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		switch(t.dt)
		{
			case XML_INT:
				if(intValue() >= t.intValue()) return false;return true;
			case XML_SHORT:
				if(shortValue() >= t.shortValue()) return false; return true;
			case XML_LONG:
				if(longValue() >= t.longValue()) return false; return true;
			case XML_BOOLEAN:
				throw new XQLValueException("Invalid operation!");
			case XML_FLOAT:
				if(!(floatValue() < t.floatValue())) return false; return true;
			case XML_DOUBLE:
				if(!(doubleValue() < t.doubleValue())) return false;return true;
			case XML_CHAR:
				if(charValue() >= t.charValue()) return false; return true;
			case XML_BYTE:
				if(byteValue() >= t.byteValue()) return false; return true;
			default:
			{
				String s1 = toString().toUpperCase(),
				s2 = t.toString().toUpperCase();
				if(s1.compareTo(s2) >= 0) return false;
				return true;
			}
		}
	}
	/**
	 * Strict case-insensitive less-than: "a" ilt "B" is true because "A" sorts before "B".
	 */
	public boolean ilt(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		validateConversion(dt,XML_PCDATA);
		validateConversion(t.dt,XML_PCDATA);
		String s1 = toString().toUpperCase(),
		s2 = t.toString().toUpperCase();
		if(s1.compareTo(s2) >= 0) return false;
		return true;
	}

	/**
	 * Equality in the target's type, where booleans are accepted. The text fallback uses equals,
	 * so it is case-sensitive, unlike the text fallback of the ordered comparisons.
	 */
	public boolean eq(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		switch(t.dt)
		{
			case XML_INT:
				if(intValue() != t.intValue()) return false;return true;
			case XML_SHORT:
				if(shortValue() != t.shortValue()) return false; return true;
			case XML_LONG:
				if(longValue() != t.longValue()) return false; return true;
			case XML_BOOLEAN:
				if(booleanValue() != t.booleanValue()) return false; return true;
			case XML_FLOAT:
				// Float and double use !=, so NaN never equals anything, itself included.
				if(floatValue() != t.floatValue()) return false; return true;
			case XML_DOUBLE:
				if(doubleValue() != t.doubleValue()) return false;return true;
			case XML_CHAR:
				if(charValue() != t.charValue()) return false; return true;
			case XML_BYTE:
				if(byteValue() != t.byteValue()) return false; return true;
			default:
			{
				String s1 = toString(),s2 = t.toString();
				return (s1.equals(s2));
			}
		}
	}
	/**
	 * Text equality ignoring case via equalsIgnoreCase, after both types pass validateConversion
	 * to XML_PCDATA.
	 */
	public boolean ieq(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		validateConversion(dt,XML_PCDATA);
		validateConversion(t.dt,XML_PCDATA);
		return (toString().equalsIgnoreCase(t.toString()));
	}
	/**
	 * A single value always counts as one member.
	 */
	public int size(){return 1;}
	/**
	 * Negation of eq, so exceptions from eq propagate.
	 */
	public boolean ne(IXQLValue target) {return (!eq(target));}
	/**
	 * Strict form of ge: for text, "b" gt "A" holds because "B" follows "A" after upper-casing.
	 */
	public boolean gt(IXQLValue target) 
	{
		XQLValue t = null;
		try{t = (XQLValue)target;}
		catch(Exception e){throw new XQLValueException("Expected an XQLValue target!");}
		switch(t.dt)
		{
			case XML_INT:
				if(intValue() <= t.intValue()) return false;return true;
			case XML_SHORT:
				if(shortValue() <= t.shortValue()) return false; return true;
			case XML_LONG:
				if(longValue() <= t.longValue()) return false; return true;
			case XML_BOOLEAN:
				throw new XQLValueException("Invalid operation!");
			case XML_FLOAT:
				if(!(floatValue() > t.floatValue())) return false; return true;
			case XML_DOUBLE:
				if(!(doubleValue() > t.doubleValue())) return false;return true;
			case XML_CHAR:
				if(charValue() <= t.charValue()) return false; return true;
			case XML_BYTE:
				if(byteValue() <= t.byteValue()) return false; return true;
			default:
			{
				String s1 = toString().toUpperCase(),
				s2 = t.toString().toUpperCase();
				if(s1.compareTo(s2) <= 0) return false;
				return true;
			}
		}
	}
	/**
	 * The typed constructors set the type code, the matching typed field and valueString in one
	 * step. The String form is typed XML_PCDATA, and the boolean form stores "true" or "false".
	 */
	public XQLValue(int value){dt = XML_INT;xml_int = value;valueString = Integer.toString(xml_int);}	
	public XQLValue(float value){dt = XML_FLOAT;xml_float = value;valueString = Float.toString(xml_float);}
	public XQLValue(boolean value){dt = XML_BOOLEAN;xml_boolean = value;valueString = (xml_boolean)?"true":"false";}
	public XQLValue(String value){dt = XML_PCDATA;xml_string = value;valueString = xml_string;}
}
