package SaC;

import Sa.SaIConverter;

/**
 * Java Double converter
 */
public class SaConvertDouble implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Double)
		return String.valueOf(((Double)o).doubleValue());

	return null;
}
/**
 * Converts the string to a java Double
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

		return new Double(s);
	} catch (Exception ex) {
		return null;
	}
}
}
