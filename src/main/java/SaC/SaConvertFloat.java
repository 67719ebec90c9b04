package SaC;

import Sa.SaIConverter;

/**
 * Java Float converter
 */
public class SaConvertFloat implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Float)
		return String.valueOf(((Float)o).floatValue());

	return null;
}
/**
 * Converts the string to a java Float
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	try {
		// Null or empty input yields 0.0; unparsable text such as "abc" returns null instead of
		// throwing.
		if (s == null || s.length() < 1)
			s = "0.0";

		return new Float(s);
	} catch (Exception ex) {
		return null;
	}
}
}
