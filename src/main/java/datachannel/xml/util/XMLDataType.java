/*
 * Holds one XML node value as a declared data type plus its raw text, and turns that text into a
 * Java primitive on demand. A type name goes through dataTypesEx to an integer code, which both
 * validates the name and selects a row of dtConversion, and every typed getter checks that table
 * before it parses anything. Construction or init stores the text and then calls _init, which
 * parses it once into the one field that matches the code. Getters for that same code return the
 * stored field, while getters for other codes parse valueString again on each call. The domnode
 * kind skips parsing and keeps the node itself.
 */
package datachannel.xml.util;

import datachannel.xml.om.xmldom.IDOMNode;

import java.util.Hashtable;

/**************************************************************************************************
XMLDataType class.

Holds a typed value for an XML node. Data type names are mapped to numeric type codes, and a
conversion table tells which codes may be read as which other codes.

String-based data type names (all stored as plain strings):
datetime
datetime.tz
datetime.iso8601
datetime.iso8601.tz
date.iso8601
time.iso8601
time.iso8601.tz
time.tz
uri
uuid
string.ansi
bin.hex

Numeric data type names:
number
int, i4, ui4							Java int
short, i2, ui2							Java short
long, i8, ui8							Java long
float, r4, fixed.14.4, float.ieee.754.32	Java float
double, r8, float.ieee.754.64			Java double
byte, i1, ui1							Java byte

boolean maps to Java boolean, char maps to Java char.

The "domnode" type holds an IDOMNode; its value string is the node's toString() output.
**************************************************************************************************/
public class XMLDataType implements IXMLDataType, Cloneable
{
	/**
	 * The String constructor and init store the name as the caller wrote it, so an alias and its
	 * case survive ("I4" stays "I4"); the int paths store the canonical name from dataTypes
	 * instead.
	 */
	public String dataType = "string";
	/**
	 * Every constructor and init keeps this in step with dataType; it indexes both dimensions of
	 * dtConversion and picks the switch branch in _init.
	 */
	public int dt = 0;		// datatype code (0 = string)

    /**
     * _init fills this only for codes with no branch of their own, such as string, the ID and
     * entity kinds, number, date and time.
     */
    public String xml_string;
	/**
	 * Each xml_* primitive field holds a meaningful value only when dt matches its type; the
	 * others keep Java defaults or earlier values.
	 */
	public boolean xml_boolean;		// java mapping
	public int xml_int;
	public short xml_short;
	public long xml_long;
	public float xml_float;
	public double xml_double;
	public byte xml_byte;
	public char xml_char;

    /**
     * Only the IDOMNode constructor sets this; it stays null for every other kind.
     */
    public IDOMNode xml_domnode;


    /**
     * Raw text that the typed fields are parsed from; getters for another type parse this again
     * instead of converting the stored primitive.
     */
    protected String valueString = null;


	//hash table of datatypes
    public final static Hashtable dataTypesEx = new Hashtable();

	/**
	 * Keys are lowercase, and dataType2dt depends on that because it lowercases the name before
	 * lookup. Several aliases share one code, so "int", "i4" and "ui4" all give the int code and
	 * dt cannot tell them apart afterwards.
	 */
	static
    {
	    dataTypesEx.put("string", new Integer(XML_PCDATA));
	    dataTypesEx.put("datetime", new Integer(XML_PCDATA));
	    dataTypesEx.put("datetime.tz", new Integer(XML_PCDATA));
	    dataTypesEx.put("datetime.iso8601", new Integer(XML_PCDATA));
	    dataTypesEx.put("datetime.iso8601.tz", new Integer(XML_PCDATA));
	    dataTypesEx.put("date.iso8601", new Integer(XML_PCDATA));
	    dataTypesEx.put("time.tz", new Integer(XML_PCDATA));
	    dataTypesEx.put("time.iso8601", new Integer(XML_PCDATA));
	    dataTypesEx.put("time.iso8601.tz", new Integer(XML_PCDATA));
	    dataTypesEx.put("uri", new Integer(XML_PCDATA));
	    dataTypesEx.put("uuid", new Integer(XML_PCDATA));
	    dataTypesEx.put("string.ansi", new Integer(XML_PCDATA));
	    dataTypesEx.put("bin.hex", new Integer(XML_PCDATA));

	    dataTypesEx.put("id", new Integer(XML_ID));
	    dataTypesEx.put("idref", new Integer(XML_IDREF));
	    dataTypesEx.put("idrefs", new Integer(XML_IDREFS));

	    dataTypesEx.put("entity", new Integer(XML_ENTITY));
	    dataTypesEx.put("entities", new Integer(XML_ENTITIES));

	    dataTypesEx.put("nmtoken", new Integer(XML_NMTOKEN));
	    dataTypesEx.put("nmtokens", new Integer(XML_NMTOKENS));

	    dataTypesEx.put("enumeration", new Integer(XML_ENUMERATION));
	    dataTypesEx.put("notation", new Integer(XML_NOTATION));

	    // Names from number onward count as element types; isAttributeType accepts only the codes
	    // below it.
	    dataTypesEx.put("number", new Integer(XML_NUMBER));
	    dataTypesEx.put("int", new Integer(XML_INT));
	    dataTypesEx.put("i4", new Integer(XML_INT));
	    dataTypesEx.put("ui4", new Integer(XML_INT));
	    dataTypesEx.put("short", new Integer(XML_SHORT));
	    dataTypesEx.put("i2", new Integer(XML_SHORT));
	    dataTypesEx.put("ui2", new Integer(XML_SHORT));
	    dataTypesEx.put("long", new Integer(XML_LONG));
	    dataTypesEx.put("i8", new Integer(XML_LONG));
	    dataTypesEx.put("ui8", new Integer(XML_LONG));

	    dataTypesEx.put("boolean", new Integer(XML_BOOLEAN));

	    dataTypesEx.put("float", new Integer(XML_FLOAT));
	    dataTypesEx.put("fixed.14.4", new Integer(XML_FLOAT));
	    dataTypesEx.put("r4", new Integer(XML_FLOAT));
	    dataTypesEx.put("float.ieee.754.32", new Integer(XML_FLOAT));

	    dataTypesEx.put("double", new Integer(XML_DOUBLE));
	    dataTypesEx.put("r8", new Integer(XML_DOUBLE));
	    dataTypesEx.put("float.ieee.754.64", new Integer(XML_DOUBLE));

	    dataTypesEx.put("char", new Integer(XML_CHAR));
	    dataTypesEx.put("byte", new Integer(XML_BYTE));
	    dataTypesEx.put("i1", new Integer(XML_BYTE));
	    dataTypesEx.put("ui1", new Integer(XML_BYTE));

	    dataTypesEx.put("date", new Integer(XML_DATE));
	    dataTypesEx.put("time", new Integer(XML_TIME));

        // domnode can be named here, but _init rejects it, so only the IDOMNode constructor
        // produces a usable value of this kind.
        dataTypesEx.put("domnode", new Integer(XML_DOMNODE));

	}



	//data conversions allowed for "dt" of this class, indexed [old dt][new dt]
    public final static boolean [][] dtConversion =
	{
	        //ST,   ID,    IR,    IRS,   EN,    ES,    NT,    NTS,   ENUM,  NO,    NU,    IN,    I2,    I8,    BO,    FL,    DO,    CH,    BY,    DA,    TI,    DN
	/*ST*/ {true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  true,  false},
	/*ID*/ {true,  true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*IR*/ {true,  false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*IS*/ {true,  false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*EN*/ {true,  false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*ES*/ {true,  false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*NT*/ {true,  false, false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*NS*/ {true,  false, false, false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*EU*/ {true,  false, false, false, false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false, false},
	/*NO*/ {true,  false, false, false, false, false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false, false},

	/*NU*/ {true,  false, false, false, false, false, false, false, false, false, true,  false, false, false, false, false, false, false, false, false, false, false},
	/*IN*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*I2*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*I8*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*BO*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*FL*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*DO*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true,  true,  true,  false, false, false},
	/*CH*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  false, false, true,  true,  false, false, false},
	/*BY*/ {true,  false, false, false, false, false, false, false, false, false, true,  true,  true,  true,  true,  false, false, true,  true,  false, false, false},

	/*DA*/ {true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true,  false, false},
	/*TI*/ {true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true,  false},

	/*DN*/ {true,  false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true},
		//ST,   ID,    IR,    IRS,   EN,    ES,    NT,    NTS,   ENUM,  NO,    NU,    IN,    I2,    I8,    BO,    FL,    DO,    CH,    BY,    DA,    TI,    DN
	};



	//answers true for the string type and the types below "number"
	static public boolean isAttributeType(int dt)
	{
		// Called only for its check: a code outside 0..21 throws INVALID_DATA_TYPE, and the
		// returned name is ignored.
		XMLDataType.validateDataType(dt);
	    // Depends on the codes following the order of the dtConversion header, where string and
	    // the ID, entity, token, enumeration and notation kinds all sit below number.
	    if (dt >= 0 && dt < XML_NUMBER) return true;
	    else return false;
    }

	static public boolean isAttributeType(String dataType)
	{
		// An unknown name maps to -1 and throws here instead of returning false.
		int dt = XMLDataType.validateDataType(dataType);
	    if (dt >= 0 && dt < XML_NUMBER) return true;
	    else return false;
    }


	//answers true for:  dt string, dt numeric and the other types from "number" on, except domnode
	static public boolean isElementType(int dt)
	{
		XMLDataType.validateDataType(dt);
	    // String is the one low code that also counts as an element, so it is tested before the
	    // range cut-off.
	    if (dt == XML_PCDATA) return true;
	    if (dt < XML_NUMBER) return false;
	    // domnode lies above number but is excluded by name; every other code from number up, date
	    // and time included, passes.
	    if (dt == XML_DOMNODE) return false;
	    return true;

    }

	static public boolean isElementType(String dataType)
	{
		int dt = XMLDataType.validateDataType(dataType);
	    if (dt == XML_PCDATA) return true;
	    if (dt < XML_NUMBER) return false;
	    if (dt == XML_DOMNODE) return false;
	    return true;
    }






	/**
	 * Returns the parsed xml_int when dt is int; otherwise it checks the conversion and parses
	 * valueString, first strictly and then through the double fallback below.
	 */
	public int intValue()
	{
	    int result = xml_int;

		if (dt != XML_INT)
        {
			// Throws TYPE_MISMATCH before any parsing, for example for a date or ID value.
			XMLDataType.validateConversion(dt, XML_INT);

            try
            {
                // A strict parse: "42" gives 42, while "42.0", "$5" and "" all drop to the
                // fallback.
                result = Integer.parseInt(valueString);
            }
            catch(Exception e)
            {
                try
                {
                    // A number with a fraction that parseInt rejects is read as a Double and
                    // truncated toward zero: "3.9" gives 3 and "-2.7" gives -2. A leading '$' is
                    // dropped first, so "$12.50" gives 12. Values outside the int range throw code 2.
                    double d;
                    if (valueString.charAt(0) == '$') d = new Double(valueString.substring(1)).doubleValue();
                    else d = new Double(valueString).doubleValue();
                    // Each bound sits one past the end of the int range, so any value whose
                    // truncation still fits passes: 2147483647.9 gives 2147483647, while
                    // 2147483648.0 throws.
                    if (d >= Integer.MAX_VALUE + 1.0 || d <= Integer.MIN_VALUE - 1.0) throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                    result = (int)d;
                }
                catch(Exception ee)
                {
				    // Any failure in the fallback, including charAt on empty text and the range
				    // throw above, is reported as the same parsing error.
				    throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
            }
		}

        return result;
    }

	/**
	 * Unlike intValue and floatValue, no leading '$' is removed, so "$1.5" fails; Double.valueOf
	 * accepts forms such as "1e3", "NaN" and text with surrounding whitespace.
	 */
	public double doubleValue()
	{
	    double result = xml_double;

		if (dt != XML_DOUBLE)
	    {
			XMLDataType.validateConversion(dt, XML_DOUBLE);
            try
		    {
	            result = Double.valueOf(valueString).doubleValue();
	        }
	        catch(Exception e)
		    {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}
        return result;

	}

	public char charValue()
	{
	    char result = xml_char;

		if (dt != XML_CHAR)
	    {
			XMLDataType.validateConversion(dt, XML_CHAR);
            try
		    {
		        // Reads the text only as a numeric character code: "65" gives 'A', and a single
		        // letter such as "A" throws, unlike _init, which accepts one literal character.
		        // The cast wraps values above 65535, so "65601" also gives 'A'.
		        result = (char)Integer.parseInt(valueString);
			}
	        catch(Exception e)
		    {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}
	    return result;
	}



    //XMLDataType toString() method
	public String toString()
	{
		// Returns the node's current toString() instead of the valueString captured at
		// construction.
		if (this.dt == XML_DOMNODE)
		//DOMNode
		{
		    //for DOMNodes, it returns the toString() of the node
			return xml_domnode.toString();
		}
		//ends DOMNode
        else
        //rest of types are strings
        {
            // Booleans print in normalised form, so a value built from "1" or "TRUE" prints
            // "true"; every other type returns its text as given, so "007" stays "007".
            if (dt == XML_BOOLEAN)
            {
                if (xml_boolean) return "true";
                else return "false";
            }
            else return valueString;
        }
	}






	/*
	===============CONSTRUCTORS===============
	*/
	public XMLDataType()
	{
	    // Leaves dt at 0 and dataType as "string" and skips _init, so xml_string stays null while
	    // toString() gives the empty text.
	    valueString = "";
    }

	public XMLDataType(int dt, String valueString)
	{
		// The code is validated before anything is stored, so an out-of-range code throws before
		// any field is set; dataType becomes the canonical name for the code.
		dataType = XMLDataType.validateDataType(dt);

        // Empty text is refused for every type, string included, so only the no-argument
        // constructor produces an empty value.
        if (valueString == null || valueString.length() == 0)
			throw new XMLDataTypeException(XMLDataTypeException.NULL_PARAMETER);

		this.dt = dt;
		this.valueString = valueString;

    	// Must come after the field assignments because _init switches on dt and parses
    	// valueString; a parse failure propagates out of the constructor.
    	_init();
	}


	public XMLDataType(String dataType, String valueString)
	{
		// The lookup ignores case, but the name itself is stored below exactly as written, e.g.
		// "I4" gives the int code with dataType "I4".
		dt = XMLDataType.validateDataType(dataType);

		if (valueString == null || valueString.length() == 0)
			throw new XMLDataTypeException(XMLDataTypeException.NULL_PARAMETER);

		this.dataType = dataType;
		this.valueString = valueString;

    	_init();

	}




	public XMLDataType(IDOMNode node)
	{
	    this.dt = XML_DOMNODE;
	    this.dataType = "domnode";

		// A snapshot that getValueString returns; toString() asks the node again.
		valueString = node.toString();

		xml_domnode = node;
        //the rest of the data is unset (nulls)
	}





	/**
	 * For a boolean this is the original text, such as "1", whereas toString() gives "true".
	 */
	public String getValueString()
	{
		return valueString;
	}



	public int getDT()
	{
		return dt;
	}







	public static String validateDataType(int dt)
	{
		// Accepts exactly the 22 codes that dtConversion covers and returns the matching entry of
		// dataTypes.
		if (dt < 0 || dt > 21) throw new XMLDataTypeException(XMLDataTypeException.INVALID_DATA_TYPE);
		else return dataTypes[dt];
	}



	public static int validateDataType(String dataType)
	{
		// The -1 that dataType2dt returns for an unknown name falls below the lower bound and
		// throws INVALID_DATA_TYPE.
		int dt = dataType2dt(dataType);
		if (dt < 0 || dt > 21) throw new XMLDataTypeException(XMLDataTypeException.INVALID_DATA_TYPE);
		else return dt;
	}



	public static void validateConversion(int old_dt, int new_dt)
	{
		// The row is the current code and the column the requested one. A string value may become
		// any type except domnode, and number only string or number. Int through double may become
		// any kind from number to byte, and char and byte the same except float and double; the
		// rest convert only to string and themselves.
		if (dtConversion[old_dt][new_dt] == false) throw new XMLDataTypeException(XMLDataTypeException.TYPE_MISMATCH);
	}





	public static void validateConversion(String oldDataType, String newDataType)
	{
		int old_dt, new_dt;
		// Both names are resolved through the same case-insensitive lookup that validateDataType
		// uses.
		old_dt = dataType2dt(oldDataType); new_dt = dataType2dt(newDataType);
		if (dtConversion[old_dt][new_dt] == false) throw new XMLDataTypeException(XMLDataTypeException.TYPE_MISMATCH);

	}



	/**
	 * Strips one leading '$' as intValue does, so "$3.50" gives 3.5f; a parse failure returns 0
	 * instead of throwing, but a forbidden conversion still throws TYPE_MISMATCH.
	 */
	public float floatValue()
	{

		float result = xml_float;
		if (dt != XML_FLOAT)
		{
			XMLDataType.validateConversion(dt, XML_FLOAT);

            try
		    {
                //returns $n.nn as float
                if (valueString.charAt(0) == '$') result = new Float(valueString.substring(1)).floatValue();
                else result = new Float(valueString).floatValue();
            }
            catch(Exception e)
            {
		        // Also reached for empty text, where charAt(0) fails, so both "abc" and "" give 0.
		        result = 0;
			}
		}

        return result;
	}



	public long longValue()
	{
		long result = xml_long;

		if (dt != XML_LONG)
        {
			XMLDataType.validateConversion(dt, XML_LONG);

            try
            {
                // There is no fraction or '$' fallback here: "3.0" throws, unlike in intValue.
                result = Long.parseLong(valueString);
            }
            catch(Exception e)
            {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}
		return result;

	}



	public static int dataType2dt(String dataType)
	{
		Object o;
		// Lowercasing lets "INT" and "Int" match the lowercase keys.
		o = dataTypesEx.get(dataType.toLowerCase());
		//unknown names give -1, which callers reject as an unknown datatype
		if (o == null) return -1;
		return ((Integer)o).intValue();
	}



	/**
	 * Re-types an existing object with the same checks as the String constructor. Only the field
	 * for the new dt is parsed; typed fields from an earlier type are not cleared.
	 */
	public void init(String dataType, String valueString)
	{
		dt = XMLDataType.validateDataType(dataType);
		if (valueString == null || valueString.length() == 0)
			throw new XMLDataTypeException(XMLDataTypeException.NULL_PARAMETER);

		this.dataType = dataType;
		this.valueString = valueString;

		_init();

	}



	/**
	 * Int counterpart of init; dataType is taken from the code first, so it becomes the canonical
	 * name.
	 */
	public void init(int dt, String valueString)
	{
		dataType = XMLDataType.validateDataType(dt);
		if (valueString == null || valueString.length() == 0)
			throw new XMLDataTypeException(XMLDataTypeException.NULL_PARAMETER);

		this.dt = dt;
		this.valueString = valueString;

		_init();

	}



	/**
	 * Same text as toString(): normalised for booleans and the node's own text for domnode.
	 */
	public String stringValue()
	{
		return toString();
	}





	public short shortValue()
	{
	    short result = xml_short;

		if (dt != XML_SHORT)
        {
			XMLDataType.validateConversion(dt, XML_SHORT);

            try
		    {
                // Strict Short.parseShort: "40000" and "1.5" both throw DATA_PARSING_ERROR.
                result = Short.parseShort(valueString);
            }
            catch(Exception e)
		    {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}

        return result;
	}




	public boolean booleanValue()
	{
	    boolean result = xml_boolean;

		if (dt != XML_BOOLEAN)
        {
			XMLDataType.validateConversion(dt, XML_BOOLEAN);

            try
		    {
                // Boolean.valueOf gives true only for "true" in any case and does not throw, so a
                // numeric value "1" converts to false here, unlike _init's rule for boolean
                // values.
                result = Boolean.valueOf(valueString).booleanValue();
            }
            catch(Exception e)
		    {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}

        return result;
	}




	public byte byteValue()
	{
		byte result = xml_byte;

		if (dt != XML_BYTE)
        {
			XMLDataType.validateConversion(dt, XML_BYTE);

            try
		    {
                // Byte.valueOf accepts -128..127 only, so "200" throws DATA_PARSING_ERROR.
                result = Byte.valueOf(valueString).byteValue();
			}
	        catch(Exception e)
		    {
				throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
			}
		}
		return result;
	}



	/**
	 * The domnode copy refers to the same IDOMNode object, so a change to that node shows in both.
	 */
	public Object clone()
	{
		// A node copy is rebuilt from the node and an empty default as a new default. Otherwise the
		// copy is rebuilt from dt and valueString, so every typed field is parsed again rather
		// than copied.
		if (dt == XML_DOMNODE) return new XMLDataType(xml_domnode);
		// Empty text cannot pass the two-argument constructor, so the copy falls back to dt 0 and
		// dataType "string" whatever this object's type was.
		if (valueString == null || valueString.length() == 0) return new XMLDataType();
		// Going through the int constructor gives the copy the canonical name for dt, so a source
		// typed "i4" clones with the dataTypes name and not "i4".
		XMLDataType xmldtObj = new XMLDataType(dt, valueString);
		return xmldtObj;
	}



	//parses valueString into the java mapping field for the current dt
	final void _init()
	{
		// Writes only the field for dt; a failed parse throws DATA_PARSING_ERROR and leaves that
		// field with its previous value.
		switch(dt)
        {
            case XML_INT:	// int
		        try
                {
                    this.xml_int = Integer.parseInt(valueString);
                }
                catch(NumberFormatException e)
                {
  				  throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
                break;


            case XML_SHORT:	// short
                try
                {
                    this.xml_short = Short.parseShort(valueString);
                }
                catch(NumberFormatException e)
                {
       			   throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
                break;


            case XML_LONG:	// long
                try
                {
                    this.xml_long = Long.parseLong(valueString);
                }
                catch(NumberFormatException e)
                {
 				   throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
                break;

            case XML_BOOLEAN:	// boolean
				// A value is true if it reads "true" in any case or parses as a positive int: "1"
				// and "42" give true, "0", "-3" and "yes" give false, and boolean text never
				// throws.
				this.xml_boolean = Boolean.valueOf(valueString).booleanValue();
                if (xml_boolean == false)
                {
                    try
                    {
                        int number = Integer.parseInt(valueString);
                        if (number > 0) xml_boolean = true;
                    }
                    catch(NumberFormatException e)
                    {
                    }
                }
                break;

          case XML_FLOAT:	// float
                try
                {
                    // charAt(0) always has a character here because every caller refuses empty
                    // text first; "$2.25" gives 2.25f.
                    if (valueString.charAt(0) == '$') this.xml_float = Float.valueOf(valueString.substring(1)).floatValue();
					else this.xml_float = Float.valueOf(valueString).floatValue();
				}
                catch(NumberFormatException e)
                {
       			   throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
				break;

           case XML_DOUBLE:	// double
                try
                {
					this.xml_double = Double.valueOf(valueString).doubleValue();
				}
                catch(NumberFormatException e)
                {
       			   throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
				break;

            case XML_CHAR:	// char
                try
                {
                    // A single character is taken literally, so "7" gives '7'; longer text is read
                    // as a character code, so "65" gives 'A'.
                    if (valueString.length() == 1) this.xml_char = valueString.charAt(0);
                    else
                    {
                        int charValue = Integer.parseInt(valueString);
                        this.xml_char = (char)charValue;
                    }
                }
                catch(Exception e)
                {
       			   throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
                }
				break;

            case XML_BYTE:	// byte
            try
            {
                this.xml_byte = Byte.valueOf(valueString).byteValue();
            }
            catch(NumberFormatException e)
            {
			    throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);
            }
            break;


        case XML_DOMNODE:	// domnode
			// A node value cannot be built from text, so the string constructors and init reject
			// the domnode code.
			throw new XMLDataTypeException(XMLDataTypeException.DATA_PARSING_ERROR);


         default:
				// Reached by the string-like kinds and by codes with no branch, such as number,
				// date and time, which stay as unparsed text.
				this.xml_string = valueString;
                break;

     }

 }



	/**
	 * The name as stored: the caller's spelling on String paths, the canonical name on int paths,
	 * and "domnode" for a node.
	 */
	public String getDataType()
	{
		return dataType;
	}

}
