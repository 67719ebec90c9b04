package com.tellabex.beanWizard.generator;

import TorreNo.SaDebug;

import com.tellabex.xml.XMLUtils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <code>StringConverter</code> contains a set of utility routines for
 * parsing string representations for common data types, and for generating 
 * XML representations (including XML escaping.)
 */
public class StringConverter 
{
	/**
	 * return an XML-escaped string representation of the value.
	 * For object arguments an empty string is returned if <code>obj == null</code>
	 *
	 * @param obj the value to print.
	 * @return formatted string.
	 */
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
	
	public static String getXMLQuotedString(float obj)
	{
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	public static String getXMLQuotedString(double obj)
	{
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	public static String getXMLQuotedString(char obj)
	{
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	public static String getXMLQuotedString(char[] obj)
	{
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	public static String getXMLQuotedString(boolean obj)
	{
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	public static String getXMLQuotedString(String obj)
	{
		if (obj == null) {
			return "";
		}
		
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}
	
	public static String getXMLQuotedString(StringBuffer obj) 
	{
		if (obj == null) {
			return "";
		}
		
		return XMLUtils.escapeXMLCharacters(obj.toString());
	}
	
	public static String getXMLQuotedString(Object obj)
	{
		if (obj == null) {
			return "";
		}
		
		String ret = String.valueOf(obj);
		return XMLUtils.escapeXMLCharacters(ret);
	}

	/**
	 * Timestamp.toString gives the "yyyy-mm-dd hh:mm:ss.f" form that getDateFromString reads back
	 * with Timestamp.valueOf. A Date whose static type is Object takes the Object overload and
	 * prints Date.toString instead.
	 */
	public static String getXMLQuotedString(Date obj)
	{
		if (obj == null) {
			return "";
		}

		Timestamp date = new Timestamp(obj.getTime());
		String ret = date.toString();
		return XMLUtils.escapeXMLCharacters(ret);
	}

	/**
	 * Converts an int represented as a String to an int. 
	 * Returns 0 if there are any heart-burns...
	 * @param s the string
	 * @return 0 or a valid number.
	 */
	public static int getIntFromString(String s) 
	{
		// Null or unparsable input yields 0, so a literal "0" and bad text give the same result.
		int ret = 0;
		
		try {
			ret = Integer.parseInt(s);
		}
		catch (NumberFormatException e) {}
		
		return ret;
	}
	
	public static long getLongFromString(String s) 
	{
		long ret = 0;
		
		try {
			ret = Long.parseLong(s);
		}
		catch (NumberFormatException e) {}
		
		return ret;
	}
	
	public static boolean getBooleanFromString(String s) 
	{
		// Boolean.valueOf is true only for "true" in any letter case; null and any other text give
		// false.
		boolean ret = false;
		
		try {
			ret = Boolean.valueOf(s).booleanValue();
		}
		catch (Exception e) {}
		
		return ret;
	}
	
	public static float getFloatFromString(String s) 
	{
		float ret = 0.0f;
		
		try {
			ret = Float.valueOf(s).floatValue();
		}
		catch (NumberFormatException e) { }
		
		return ret;
	}
	
	
	public static double getDoubleFromString(String s) 
	{
		double ret = 0.0;
		
		try {
			ret = Double.valueOf(s).doubleValue();
		}
		catch (NumberFormatException e) { }
		
		return ret;
	}
	
	
	public static char getCharFromString(String s) 
	{
		// Null or empty input yields the char 0.
		char ret = (char) 0;
		
		try {
			ret = s.charAt(0);
		}
		catch (Exception e) {}
		
		return ret;
	}
	
	
	public static char[] getCharArrayFromString(String s) 
	{
		char[] ret = null;
		
		try {
			ret = s.toCharArray();
		}
		catch (Exception e) { }
		
		return ret;
	}
	
	/* utility method to parse a string into a valid date
	 *
	 */
	public static Date getDateFromString(String s) 
	{
		Date ret = null;
		
		// Leading and trailing blanks are trimmed. The full timestamp form is tried first; if it
		// fails, the failure is logged and the text is read as a plain "yyyy-mm-dd" date.
		try {
			String buf = s.trim();
			try {
				ret = new Date(Timestamp.valueOf(buf).getTime());
			} 
			catch (Exception e) {
				SaDebug.log("invalid date format s = '" + buf + "'", e );
				ret = new Date(java.sql.Date.valueOf(buf).getTime());
			}
		}
		catch (Exception e) { }
		
		return ret;
	}
	
	/* utility method to convert a string into an object
	 *
	 */
	public static Object getObjectFromString(
		String objectType,
		String objectString) 
	{
	
		// Both the qualified and the short type name are accepted.
		if (objectType.equals("java.lang.String") || objectType.equals("String")) {
			return objectString;
		}
		
		return "<UNIMPLEMENTED>";
	}
	
}    // end of class
