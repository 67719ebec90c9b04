package SaC;

import Sa.SaIConverter;

/**
 * Java char converter
 */
public class SaConvertChar implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	// Anything that is not a Character, including null, gives null.
	if (o instanceof Character)
		return String.valueOf(((Character)o).charValue());

	return null;
}
/**
 * Converts the string to a java Character holding its first char
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	try {
		// Null or empty input becomes a space; longer input keeps only its first character, so
		// "ab" gives 'a'.
		if (s == null || s.length() < 1)
			s = " ";

		return new Character(s.charAt(0));
	} catch (Exception ex) {
		return null;
	}
}
}
