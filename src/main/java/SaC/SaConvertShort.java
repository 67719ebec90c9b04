package SaC;

import Sa.SaIConverter;

/**
 * Java Short converter
 */
public class SaConvertShort implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Short)
		return String.valueOf(((Short)o).shortValue());

	return null;
}
/**
 * Converts the string to a java Short
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	try {
		// Null or empty input yields 0; values outside -32768..32767, such as "40000", return null
		// rather than wrapping.
		if (s == null || s.length() < 1)
			s = "0";

		return new Short(s);
	} catch (Exception ex) {
		return null;
	}
}
}
