/*
 * Converts between Java Boolean objects and their text form for the SaIConverter interface.
 * getAsString accepts only Boolean input, and setAsString parses the text without regard to case.
 */
package SaC;

import Sa.SaIConverter;

/**
 * Java boolean converter
 */
public class SaConvertBoolean implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Boolean)
		return String.valueOf(((Boolean)o).booleanValue());

	// Any non-Boolean input, null included, gives null rather than a text.
	return null;
}
/**
 * Converts the string to a java Boolean
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	// Null or empty input yields false; anything but "true" or "false" (any case) returns null.
	if (s == null || s.length() < 1)
		s = "false";

	if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
		return Boolean.valueOf(s);

	return null;
}
}
