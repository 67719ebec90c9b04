package com.tellabex.util;

import com.tellabex.xml.XMLUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts strings into Java types.  Also converts java types into strings that are safe for
 * use within XML documents.
 */
public class StringConverter
{
	/**
	 * date format taken from the com.tellabex.ejb11.cmp.SimpleDateFormat system
	 * property, or null if it is not set.
	 */
	public static SimpleDateFormat m_dateFormatter = null;
	static {
		String df = System.getProperty("com.tellabex.ejb11.cmp.SimpleDateFormat");
		if (df != null) {
			m_dateFormatter = new SimpleDateFormat(df);
		}
	}


/**
 * Whitespace can interfere with boolean conversion, so the string is trimmed.
 */
public static boolean getBooleanFromString(String s)
{
	boolean ret = false;

	try {
		if (s != null){
			s = s.trim();
		}
		ret = Boolean.valueOf(s).booleanValue();
	} catch (Exception e) { } // Boolean doesn't throw NumberFormatException
	return ret;
}
public static byte getByteFromString(String s)
{
	byte ret = 0;
	try {
		ret = Byte.parseByte(s);
	} catch (NumberFormatException e) { }
	return ret;
}
public static char[] getCharArrayFromString(String s)
{
	char[] ret = null;
	try {
		ret = s.toCharArray();
	} catch (Exception e) { }	// catch nullPointerExceptions, etc
	return ret;
}
public static char getCharFromString(String s)
{
	char ret = '\u0000';

	try {
		ret = s.charAt(0);
	} catch (Exception e) { }	// null or empty string
	return ret;
}
/**
 * Parses a timestamp or date string.
 */
public static Date getDateFromString(String s)
{
	Date ret = null;

	try {
		String buf = s.trim();
		try {
			// try to treat as a timestamp
			ret = new Date(Timestamp.valueOf(buf).getTime());
		} catch (Exception e) {
			// default back to a date
			ret = new Date(java.sql.Date.valueOf(buf).getTime());
		}
	} catch (Exception e) { }	// null or unparseable string
	return ret;
}
public static double getDoubleFromString(String s)
{
	double ret = 0.0D;
	try {
		ret = Double.valueOf(s).doubleValue();
	} catch (NumberFormatException e) { }
	return ret;
}
public static float getFloatFromString(String s)
{
	float ret = 0.0F;
	try {
		ret = Float.valueOf(s).floatValue();
	} catch (NumberFormatException e) { }
	return ret;
}
public static int getIntFromString(String s)
{
	int ret = 0;
	try {
		ret = Integer.parseInt(s);
	} catch (NumberFormatException e) { }
	return ret;
}
public static long getLongFromString(String s)
{
	long ret = 0L;
	try {
		ret = Long.parseLong(s);
	} catch (NumberFormatException e) { }
	return ret;
}
/**
 * Converts the string to an object of the named type, which must be String or BigDecimal.
 *
 * NOTE: This method will return "<UNIMPLEMENTED>" for any other type
 */
public static Object getObjectFromString(String name, String s)
{
	if (name.equals("java.lang.String") || name.equals("String")) {
		return XMLUtils.unescapeXMLCharacters(s);
    }
	if (name.equals("java.math.BigDecimal") || name.equals("BigDecimal")) {
		return new BigDecimal(s);
	}
    return "<UNIMPLEMENTED>";
}
public static short getShortFromString(String s)
{
	short ret = 0;
	try {
		ret = Short.parseShort(s);
	} catch (NumberFormatException e) { }
	return ret;
}
public static String getXMLQuotedString(byte obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(char obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(double obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(float obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(int obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(long obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(Object obj)
{
	if (obj == null) return "";
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(String obj)
{
	if (obj == null) return "";
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(StringBuffer obj)
{
	if (obj == null) return "";
	return XMLUtils.escapeXMLCharacters(obj.toString());
}
/**
 * Formats the date with m_dateFormatter if set, otherwise as a Timestamp string.
 */
public static String getXMLQuotedString(java.util.Date obj)
{
	if (obj == null) return "";

	String sDate;
	if (m_dateFormatter != null) {
		sDate = m_dateFormatter.format(obj);
	} else {
		java.sql.Timestamp date = new java.sql.Timestamp(obj.getTime());
		sDate = date.toString();
	}
	return XMLUtils.escapeXMLCharacters(sDate);
}
public static String getXMLQuotedString(boolean obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
public static String getXMLQuotedString(char[] obj)
{
	String ret = String.valueOf(obj);
	return XMLUtils.escapeXMLCharacters(ret);
}
}
