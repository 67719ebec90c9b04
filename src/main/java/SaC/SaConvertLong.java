package SaC;

import Sa.SaIConverter;

/**
 * Java long converter
 */
public class SaConvertLong implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	if (o instanceof Long)
		return String.valueOf(((Long)o).longValue());

	return null;
}
/**
 * Converts the string to a java Long
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	try {
		// Null or empty input yields 0; non-numeric text or text outside the long range returns
		// null.
		if (s == null || s.length() < 1)
			s = "0";

		return new Long(s);
	} catch (Exception ex) {
		return null;
	}
}
}
