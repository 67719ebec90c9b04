package SaC;

import Sa.SaIConverter;

/**
 * Java String converter
 */
public class SaConvertString implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	// Only String input is passed through; other types, including null, give null.
	if (o instanceof String)
		return (String)o;

	return null;
}
/**
 * Returns the string unchanged
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	return s;
}
}
