package TorreNo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/*
 * SaJDBCParam: This class represents a statement parameter as carried in
 * SqlAny request/response option strings.
 * Note that the SaJDBCParam class does not tie itself to a specific
 * statement; it only holds the index, type, value and options.
 */

public class SaJDBCParam
{
	/**
	 * -1 marks an index not yet set; makeSaOptionString returns null for it, and setValueOnStmt
	 * returns false for it.
	 */
	protected int m_index = -1;
	protected String m_javaTypeName = "";
	protected Object m_value;
	protected Vector m_options;

	// Consts for our option strings
	public final static String SA_PARAM     = new String("Param");
	/**
	 * Separates tokens in both the option name and the value string. It is a mutable static, so
	 * changing it affects every instance and all parsing.
	 */
	public static char         PSEP         = '_';
	
	/**
	 * Token names inside the value string, e.g. "Type=Integer_Val=42". They are found with
	 * indexOf, so the first occurrence wins.
	 */
	protected final static String SA_PARAMTYPE  = new String("Type");
	protected final static String SA_PARAMVAL   = new String("Val");
	protected final static String SA_PARAMOPT   = new String("Option");

	// Common Java type name constants
	public static final String STRING_TYPE = 			new String("String");
	public static final String INTEGER_TYPE = 			new String("Integer");
	public static final String LONG_TYPE = 				new String("Long");
	public static final String DATE_TYPE = 				new String("Date");
	public static final String TIME_TYPE =				new String("Time");
	public static final String TIMESTAMP_TYPE =			new String("Timestamp");
	public static final String BOOLEAN_TYPE = 			new String("boolean");
	public static final String BYTE_TYPE = 				new String("byte");
	public static final String BYTES_TYPE = 			new String("byte[]");
	public static final String DOUBLE_TYPE = 			new String("Double");
	public static final String FLOAT_TYPE = 			new String("Float");
	/**
	 * NULL_TYPE and OBJECT_TYPE are not accepted by isSupportedType and have no branch in the
	 * parsers.
	 */
	public static final String NULL_TYPE = 				new String("Null");
	public static final String NUMERIC_TYPE = 			new String("Numeric");
	public static final String OBJECT_TYPE =			new String("Object");
	public static final String SHORT_TYPE = 			new String("Short");
	public static final String INPUTSTREAM_TYPE =		new String("InputStream");
	public static final String SA_ASCII_BLOB_TYPE =	new String("SAASCIIBLOB");
	public static final String SA_BINARY_BLOB_TYPE =	new String("SABINARYBLOB");

	/*
	 * fromOptionString(optionName, valString)
	 *
	 * Compile a parameter object from a passed in SqlAny Option String.
	 * The option name carries the parameter index after the first PSEP,
	 * the value string carries the type, value and options.
	 *
	 * If successful, an instance of this class is returned. Otherwise, null
	 * is returned.
	 */
	protected static SaJDBCParam fromOptionString(String optionName, String valueStr)
	{
		if (optionName == null)
			return null;

		SaJDBCParam nParam = new SaJDBCParam();

		// First, validate that this is actually a parameter
		// We look for a numeric index in the name
		int uscore = optionName.indexOf(SaJDBCParam.PSEP);
		if (uscore < 0)
			return null;

		// The index is whatever follows the first PSEP, e.g. "Param_3" gives 3. The text before
		// PSEP is not checked.
		int paramCount = SaCApp.atoi(optionName.substring(uscore + 1));
		nParam.m_index = paramCount;		

		// Only the presence of a Type token is checked here. An unsupported name is caught when
		// objFromOptionString returns null.
		nParam.m_javaTypeName = typeNameFromOptionString(valueStr);
		if (nParam.m_javaTypeName == null)
			return null;

		// A null value rejects the whole parameter, so an empty Val token cannot be carried
		// through this path.
		nParam.m_value = objFromOptionString(valueStr);
		if (nParam.m_value == null)
			return null;

		// Options always succeed here, and m_options stays null.
		if (!optVectorFromOptionString(valueStr, nParam))
			return null;


		return nParam;
	}

	/*     getIndex()
	 */
	public int getIndex()
	{
		return m_index;
	}

	/*     getJavaTypeName()
	 */
	public String getJavaTypeName()
	{
		return m_javaTypeName;
	}

	/*     getOptions()
	 */
	public Vector getOptions()
	{
		return m_options;
	}

	/*     getValue()
	 */
	public Object getValue()
	{
		return m_value;
	}

	/**
	 * Matching ignores case. A null name throws NullPointerException.
	 */
	public boolean isSupportedType(String jTypeName)
	{
		boolean rVal = false;

		// Verify the type
		if (jTypeName.equalsIgnoreCase(STRING_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(INTEGER_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(LONG_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(DATE_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(TIME_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(TIMESTAMP_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(SA_ASCII_BLOB_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(SA_BINARY_BLOB_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(BOOLEAN_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(BYTE_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(DOUBLE_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(FLOAT_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(NUMERIC_TYPE))
			rVal = true;
		else if (jTypeName.equalsIgnoreCase(SHORT_TYPE))
			rVal = true;

		return rVal;
	}

	/*
	 * makeSaOptionString()
	 *
	 * Based on the object's current settings, will build the option token that will
	 * represent itself in a request/response packet
	 *
	 * Return null for failure
	 */
	protected String makeSaOptionString()
	{
		// A negative index is the only case that fails before SaMakeOptionString is called.
		if (m_index < 0)
			return null;

		// Create the option name, which is the parameter identifier
		String name = SA_PARAM + SaJDBCParam.PSEP + String.valueOf(m_index);

		// Start the return string with the type name
		String val = SA_PARAMTYPE + "=" + m_javaTypeName + SaJDBCParam.PSEP;
		
		// Add the value string
		val = val + SA_PARAMVAL + "=" + valueToString();

		// If there are standard options, add those next followed by a prefixed PSEP
		String optstr = optionsToString();
		// For index 3 holding Integer 42, val is now "Type=Integer_Val=42". When m_options is set,
		// PSEP and the option text follow.
		if (optstr != null)
		{
			val = val + SaJDBCParam.PSEP + optstr;
		}

		// Use the SaApp function to reformat our strings into a delimited pair
		return SaApp.SaMakeOptionString(name, val);
	}

	/*
	 * objFromOptionString(optstr)
	 *
	 * Wrapper function that builds an object instance to match the
	 * java type name inside the passed option string, then assigns the
	 * option string's value to the newly created object.
	 *
	 * Return null for failure
	 */
	protected static Object objFromOptionString(String optstr)
	{
		// Since we're a static, we need to find our own data type
		String jTypeName = typeNameFromOptionString(optstr);
		// The Type lookup is repeated because this method is static. An unsupported type falls
		// through to the final null.
		if (jTypeName == null)
			return null;

		// Take the appropriate step based on the java type represented by the value
		if (jTypeName.equalsIgnoreCase(STRING_TYPE))
		{
			// Val is read to the end of optstr, so a string value may itself contain PSEP.
			return (parseOptStrAtEnd(optstr, SA_PARAMVAL));
		}
		else if (jTypeName.equalsIgnoreCase(INTEGER_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Integer.valueOf throws NumberFormatException on non-numeric text rather than
			// returning null; the same holds for the other numeric branches.
			return Integer.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(LONG_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			return Long.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(DATE_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Parses the text form produced by Date.toString()
			return new Date(rVal);			
		}
		else if (jTypeName.equalsIgnoreCase(TIME_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Time.valueOf expects hh:mm:ss. Other text throws IllegalArgumentException.
			return Time.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(TIMESTAMP_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fraction. Other text
			// throws IllegalArgumentException.
			return Timestamp.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(SA_ASCII_BLOB_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// The blob data is kept as a string; the stream is built when set on a statement
			return rVal;
		}
		else if (jTypeName.equalsIgnoreCase(SA_BINARY_BLOB_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// The hexadecimal string is kept; the stream is built when set on a statement
			return rVal;
		}
		else if (jTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// The value is a hexadecimal string of the stream's bytes
			byte[] bVal = SaSerialHandler.ConvertHexStringToByteArray(rVal);
			if (bVal == null)
				return null;
			return new ByteArrayInputStream(bVal);
		}
		else if (jTypeName.equalsIgnoreCase(BOOLEAN_TYPE))
		{			
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Any text other than "true", in any case, yields false, so this branch never fails.
			return Boolean.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(BYTE_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// The value is kept as a String; setValueOnStmt uses its first character.
			return rVal;
		}
		else if (jTypeName.equalsIgnoreCase(DOUBLE_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			return Double.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(FLOAT_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			return Float.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(NUMERIC_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Numeric is held as an Integer, matching validateValue and setValueOnStmt.
			return Integer.valueOf(rVal);
		}
		else if (jTypeName.equalsIgnoreCase(SHORT_TYPE))
		{
			String rVal = parseOptStrAtEnd(optstr, SA_PARAMVAL);
			if (rVal == null)
				return null;
			// Short is held as an Integer too; setValueOnStmt narrows it to short.
			return Integer.valueOf(rVal);
		}
		
		// If we reach here, we have found a type we don't yet support
		return null;
	}

	/*
	 * optVectorFromOptionString(optstr, target)
	 *
	 * Based on the passed option string, attempts to put all the options into the passed target parameter object
	 *
	 * Return true for success
	 */
	protected static boolean optVectorFromOptionString(String optstr, SaJDBCParam target)
	{
		// No additional option tokens are supported, so just return success
		return true;
	}

	/*       optionsToString()
	 *
	 * Translates all additional options to a SqlAny request/response option format.
	 *
	 * Return null if there are no options
	 */
	public String optionsToString()
	{
		String rStr = "";

		// Any non-null options vector yields an empty string, so makeSaOptionString then ends val
		// with a bare PSEP.
		if (m_options == null)		// no further options
			return null;

		return rStr;
	}

	/*
	 * parseOptStr(optstr, sType)
	 *
	 * Locate the substring that follows the passed type and return it
	 * Return null for failure
	 */
	protected static String parseOptStr(String optstr, String sType)
	{
		// For "Type=Integer_Val=42" and "Type": beg = 0 + 4 + 1 = 5 and end = 12, giving
		// "Integer". The match may be anywhere in optstr, and a null optstr throws
		// NullPointerException.
		int beg = optstr.indexOf(sType);
		if (beg == -1)
			return null;

		// Adjust the beginning index to point just past param's type string and equals sign
		beg = beg + sType.length() + 1;

		// Make sure we didn't go past the end of the string
		if (beg >= optstr.length())
			return null;

		// Locate the end of the value token
		int end = optstr.indexOf(PSEP, beg);
		if (end == -1)
		{
			// Allow an option value token to be terminal without a PSep
			return optstr.substring(beg);
		}

		return optstr.substring(beg, end);
	}
	
	/*
	 * parseOptStrAtEnd(optstr, sType)
	 *
	 * Locate the substring that follows the passed type and return it
	 * For cases where the sType substring must be located at the end of the Option String
	 * Return null for failure
	 */
	protected static String parseOptStrAtEnd(String optstr, String sType)
	{
		// For "Type=Integer_Val=42" and "Val": beg = 13 + 3 + 1 = 17, giving "42". "Val=" with
		// nothing after it yields null, so an empty value never parses.
		int beg = optstr.indexOf(sType);
		if (beg == -1)
			return null;

		// Adjust the beginning index to point just past param's type string and equals sign
		beg = beg + sType.length() + 1;

		// Make sure we didn't go past the end of the string
		if (beg >= optstr.length())
			return null;

		return optstr.substring(beg);
	}

	/*
	 * setIndex(index)
	 *
	 * Set the index property. The index must be positive.
	 * Return true for success
	 */
	public boolean setIndex(int index)
	{
		// 0 is refused as well as negatives; JDBC parameter indexes start at 1.
		if (index <= 0)
			return false;
		
		m_index = index;
		boolean rVal = true;

		// Refresh our option string member
		String rStr = makeSaOptionString();
		// The built string is not stored; only whether it could be built is returned. The other
		// setters do the same.
		if (rStr == null)
			rVal = false;

		return rVal;
	}

	/*
	 * setJavaTypeName(javaTypeName)
	 *
	 * Set the javaTypeName property if the type is supported.
	 * Returns true for success
	 */
	public boolean setJavaTypeName(String javaTypeName)
	{
		// Perform quick validation
		if (!isSupportedType(javaTypeName))
			return false;

		// The held value is not rechecked against the new type, so validateValue may now fail for
		// it.
		m_javaTypeName = javaTypeName;
		boolean rVal = true;

		// Refresh our option string member
		String rStr = makeSaOptionString();
		if (rStr == null)
			rVal = false;

		return rVal;
	}

	/*
	 * setOptions(options)
	 *
	 * Set the options vector property.
	 * Returns true for success
	 */
	public boolean setOptions(Vector options)
	{
		// The vector is kept by reference and only checked for null later.
		m_options = options;
		boolean rVal = true;

		// Refresh our option string member
		String rStr = makeSaOptionString();
		if (rStr == null)
			rVal = false;

		return rVal;
	}

	/*     setValue(value)
	 *
	 * Set the option value property.
	 * Returns true for success
	 */
	public boolean setValue(Object value)
	{
		Object oldval = m_value;

		m_value = value;
		// On a type mismatch the previous value is restored. A null value always fails, since
		// instanceof is false for null.
		if (!validateValue())
		{
			m_value = oldval;
			return false;
		}

		boolean rVal = true;

		// Refresh our option string member
		String rStr = makeSaOptionString();
		if (rStr == null)
			rVal = false;

		return rVal;
	}
	
	/**
	 * Returns false without touching stmt when the value's class does not match the type. Failures
	 * from the JDBC setters surface as SQLException.
	 */
	public boolean setValueOnStmt(PreparedStatement stmt) throws SQLException
	{
		// Attempt to set this param's value on the passed statement
		if ((stmt == null) || (m_index < 0))
			return false;
			
		String jTypeName = getJavaTypeName();
		// Uppercasing does not change the outcome, since every comparison below ignores case.
		jTypeName = jTypeName.toUpperCase();
			
		if (jTypeName.equalsIgnoreCase(STRING_TYPE))
		{
			if (!(m_value instanceof String))
				return false;
			stmt.setString(m_index, (String) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(INTEGER_TYPE))
		{
			if (!(m_value instanceof Integer))
				return false;
			stmt.setInt(m_index, (Integer) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(DATE_TYPE))
		{
			if (!(m_value instanceof Date))
				return false;
			// java.util.Date is converted to java.sql.Date through its millisecond time.
			stmt.setDate(m_index, new java.sql.Date(((Date) m_value).getTime()));
		}
		else if (jTypeName.equalsIgnoreCase(TIME_TYPE))
		{
			if (!(m_value instanceof Time))
				return false;
			stmt.setTime(m_index, (Time) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(TIMESTAMP_TYPE))
		{
			if (!(m_value instanceof Timestamp))
				return false;
			stmt.setTimestamp(m_index, (Timestamp) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(SA_ASCII_BLOB_TYPE))
		{
			if (!(m_value instanceof String))
				return false;
			StringBufferInputStream sData = new StringBufferInputStream((String) m_value);
			// StringBufferInputStream yields one byte per char, so the char count is the byte
			// length.
			stmt.setAsciiStream(m_index, sData, ((String) m_value).length());
		}
		else if (jTypeName.equalsIgnoreCase(SA_BINARY_BLOB_TYPE))
		{
			if (!(m_value instanceof String))
				return false;
			byte[] bArray = SaSerialHandler.ConvertHexStringToByteArrayReal((String) m_value);
			if (bArray == null)
				return false;
			ByteArrayInputStream sData = new ByteArrayInputStream(bArray);
			// The length is half the hex text, e.g. "0A1B" has 4 chars and gives 2 bytes.
			stmt.setBinaryStream(m_index, sData, ((String) m_value).length() / 2);
		}
		else if (jTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE) && (m_value instanceof InputStream))
		{
			int sLen;
			try
			{
				sLen = ((InputStream) m_value).available();
			} catch (IOException e)
			{
				return false;
			}
			stmt.setBinaryStream(m_index, (InputStream) m_value, sLen);
		}
		else if (jTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE))
		{
			if (!(m_value instanceof String))
				return false;
			String bStr = C.SaHexToAscii((String) m_value, false);
			StringBufferInputStream sData = new StringBufferInputStream(bStr);
			// The length is that of the converted string, at one byte per char.
			stmt.setBinaryStream(m_index, sData, bStr.length());
		}
		else if (jTypeName.equalsIgnoreCase(BOOLEAN_TYPE))
		{
			if (!(m_value instanceof Boolean))
				return false;
			stmt.setBoolean(m_index, (Boolean) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(BYTE_TYPE))
		{
			if (!(m_value instanceof String))
				return false;
			// Only the first char is sent, cut to its low 8 bits. An empty string throws
			// StringIndexOutOfBoundsException.
			stmt.setByte(m_index, (byte) ((String) m_value).charAt(0));
		}
		else if (jTypeName.equalsIgnoreCase(DOUBLE_TYPE))
		{
			if (!(m_value instanceof Double))
				return false;
			stmt.setDouble(m_index, (Double) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(FLOAT_TYPE))
		{
			if (!(m_value instanceof Float))
				return false;
			stmt.setFloat(m_index, (Float) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(NUMERIC_TYPE))
		{
			if (!(m_value instanceof Integer))
				return false;
			stmt.setInt(m_index, (Integer) m_value);
		}
		else if (jTypeName.equalsIgnoreCase(SHORT_TYPE))
		{
			if (!(m_value instanceof Integer))
				return false;
			// The Integer is narrowed to short, so out-of-range values wrap: 70000 becomes 4464.
			stmt.setShort(m_index, (short) ((Integer) m_value).intValue());
		}
		else if (jTypeName.equalsIgnoreCase(LONG_TYPE))
		{
			if (!(m_value instanceof Long))
				return false;
			stmt.setLong(m_index, (Long) m_value);
		}
		
		return true;
	}
	
	/*
	 *      setValues(index, javaTypeName, value, options)
	 *
	 * Sets the index, java type name, value and options in one call.
	 * Useful mainly for the creation of an object or a full replacement
	 *
	 * Returns true for success
	 */
	public boolean setValues(int index, String javaTypeName, Object value, Vector options)
	{
		boolean rVal = true;

		// Index, value and options are assigned even when a check fails, so a false return still
		// leaves them in place. Neither the index nor the value is validated here.
		m_index = index;

		// Perform quick validation
		if (isSupportedType(javaTypeName))
			m_javaTypeName = javaTypeName;
		else
			rVal = false;

		m_value = value;
		
		m_options = options;
		if (m_options != null)
		{
			if (!validateOptions())
				rVal = false;
		}

		// The option string is built only when every check passed.
		if (rVal)
		{
			// Refresh our option string member
			String rStr = makeSaOptionString();
			if (rStr == null)
				rVal = false;
		}

		return rVal;
	}
	
	/*
	 *      typeNameFromOptionString(optstr)
	 *
	 * Locate the Java Type name in the passed option string.
	 * No filtering of the type name is performed.
	 *
	 * If a type is found, it will simply be returned
	 * Return null for failure
	 */
	protected static String typeNameFromOptionString(String optstr)
	{
		// Returns the raw text after "Type=" with its case kept; callers compare it ignoring case.
		String jTypeName = parseOptStr(optstr, SA_PARAMTYPE);
		if (jTypeName == null)
			return null;
		
		return jTypeName;
	}

	/*     validateOptions()
	 *
	 * Minimal, since currently no options have been implemented
	 *
	 * Returns true for success
	 */
	public boolean validateOptions()
	{
		return true;
	}

	/*     validateValue()
	 *
	 * Checks to see if the type of the object we're holding matches our own Java type string
	 *
	 * Returns true for success
	 */
	protected boolean validateValue()
	{
		// Fails for a null value and for any unlisted type name. Date also accepts Time and
		// Timestamp, since both extend java.util.Date.
		boolean rVal = false;

		if (m_javaTypeName.equalsIgnoreCase(STRING_TYPE))
		{
			if (m_value instanceof String)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(INTEGER_TYPE))
		{
			if (m_value instanceof Integer)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(LONG_TYPE))
		{
			if (m_value instanceof Long)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(DATE_TYPE))
		{
			if (m_value instanceof Date)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(TIME_TYPE))
		{
			if (m_value instanceof Time)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(TIMESTAMP_TYPE))
		{
			if (m_value instanceof Timestamp)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(SA_ASCII_BLOB_TYPE))
		{
			if (m_value instanceof String)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(SA_BINARY_BLOB_TYPE))
		{
			if (m_value instanceof String)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE))
		{
			if (m_value instanceof String)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(BOOLEAN_TYPE))
		{
			if (m_value instanceof Boolean)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(BYTE_TYPE))
		{
			if (m_value instanceof String)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(DOUBLE_TYPE))
		{
			if (m_value instanceof Double)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(FLOAT_TYPE))
		{
			if (m_value instanceof Float)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(NUMERIC_TYPE))
		{
			if (m_value instanceof Integer)
				rVal = true;
		}
		else if (m_javaTypeName.equalsIgnoreCase(SHORT_TYPE))
		{
			// Short values are held as Integer.
			if (m_value instanceof Integer)
				rVal = true;
		}
		
		return rVal;
	}

	/*
	 * valueToString()
	 *
	 * Translates the value to a SqlAny request or response string based on
	 * its found type.
	 *
	 * Return an empty string for failure
	 */
	public String valueToString()
	{
		String rStr = "";

		// A null value gives an empty string whatever the type.
		if (m_value == null)		// empty string
			return rStr;

		// The casts assume the value matches the type name; a mismatch throws ClassCastException.
		if (m_javaTypeName.equalsIgnoreCase(STRING_TYPE))
		{
			rStr =(String)m_value;
			return rStr;
		}
		else if (m_javaTypeName.equalsIgnoreCase(INTEGER_TYPE))
		{
			return ((Integer)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(LONG_TYPE))
		{
			return ((Long)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(DATE_TYPE))
		{
			return ((Date)m_value).toString();
		}		
		else if (m_javaTypeName.equalsIgnoreCase(TIME_TYPE))
		{
			return ((Time)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(TIMESTAMP_TYPE))
		{
			return ((Timestamp)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(SA_ASCII_BLOB_TYPE))
		{
			rStr = (String)m_value;
			return rStr;
		}
		else if (m_javaTypeName.equalsIgnoreCase(SA_BINARY_BLOB_TYPE))
		{
			rStr = (String)m_value;
			return rStr;
		}
		else if (m_javaTypeName.equalsIgnoreCase(INPUTSTREAM_TYPE))
		{
			// A String value is already the hexadecimal form
			if (m_value instanceof String)
				return (String) m_value;
			// Reads the available bytes and converts them to a hexadecimal string
			InputStream bIn = (InputStream) m_value;
			int len = 0;
			
			if (len == 0)
			{
				try 
				{
					// available() may be less than the full stream length, and only that many
					// bytes are encoded.
					len = bIn.available();
				} catch (IOException e) 
				{
					return rStr;
				}
			}
			
			if (len <= 0)
				return rStr;
				
			byte[] dummy = new byte[len];
				
			try 
			{
				// Reading consumes the stream, so a later call sees only the bytes left.
				bIn.read(dummy);
			} catch (IOException e) 
			{
				return rStr;
			}
			
			rStr = SaSerialHandler.ConvertByteArrayToHexString(dummy);
		}
		else if (m_javaTypeName.equalsIgnoreCase(BOOLEAN_TYPE))
		{
			return ((Boolean)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(BYTE_TYPE))
		{
			rStr = (String)m_value;
			return rStr;
		}
		else if (m_javaTypeName.equalsIgnoreCase(DOUBLE_TYPE))
		{
			return ((Double)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(FLOAT_TYPE))
		{
			return ((Float)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(NUMERIC_TYPE))
		{
			return ((Integer)m_value).toString();
		}
		else if (m_javaTypeName.equalsIgnoreCase(SHORT_TYPE))
		{
			return ((Integer)m_value).toString();
		}

		// Unlisted types yield an empty string.
		return rStr;
	}

}
