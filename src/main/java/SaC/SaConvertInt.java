package SaC;

import Sa.SaIConverter;

/**
 * Java int converter
 */
public class SaConvertInt implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Integer)
		return String.valueOf(((Integer)o).intValue());

	return null;
}
/**
 * Converts the string to a java Integer
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	try {
		// Null or empty input yields 0; "1.5" or anything above 2147483647 returns null instead of
		// throwing.
		if (s == null || s.length() < 1)
			s = "0";

		return new Integer(s);
	} catch (Exception ex) {
		return null;
	}
}
}
