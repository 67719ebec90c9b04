package SaC;

import Sa.SaIConverter;

/**
 * Java StringBuffer converter
 */
public class SaConvertStringBuffer implements SaIConverter {

/**
 * @return the object as a string
 */
public String getAsString(Object o) {
	// Gives the buffer's current contents; anything that is not a StringBuffer gives null.
	if (o instanceof StringBuffer)
		return ((StringBuffer)o).toString();

	return null;
}
/**
 * Converts the string to a java StringBuffer
 *
 * @param s string to convert to a class
 *
 * @return then converted object
 */
public Object setAsString(String s) {
	return new StringBuffer(s);
}
}
