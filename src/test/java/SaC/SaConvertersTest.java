/*
 * Checks the named converters by parsing text into values with setAsString and formatting values
 * back with getAsString. Both Java primitive names and wrapper names are used. The tests also
 * cover the lenient cases, where bad input yields null and empty or null input yields a default.
 */
package SaC;

import static org.junit.Assert.*;

import Sa.SaConverters;
import Sa.SaIConverter;
import org.junit.Test;

public class SaConvertersTest {

	/**
	 * Fails with the type name as the message when no converter is registered for it.
	 */
	private static SaIConverter converter(String type) {
		SaIConverter c = SaConverters.getConverter(type);
		assertNotNull(type, c);
		return c;
	}

	@Test
	public void eachTypeRoundTrips() {
		assertEquals(Boolean.TRUE, converter("boolean").setAsString("TRUE"));
		assertEquals("false", converter("boolean").getAsString(Boolean.FALSE));
		assertEquals("true", converter("java.lang.Boolean").getAsString(converter("Boolean").setAsString("true")));
		assertEquals(Integer.valueOf(42), converter("int").setAsString("42"));
		assertEquals("42", converter("java.lang.Integer").getAsString(Integer.valueOf(42)));
		assertEquals(Long.valueOf(7), converter("long").setAsString("7"));
		assertEquals(Double.valueOf(1.5), converter("double").setAsString("1.5"));
		// Only the first character of the input is kept, so "ab" gives 'a'.
		assertEquals(Character.valueOf('a'), converter("char").setAsString("ab"));
		assertEquals("x", converter("String").getAsString("x"));
	}

	@Test
	public void unparsableAndEmptyInput() {
		// "yes" is not a boolean and gives null, while an empty string gives FALSE.
		assertNull(converter("boolean").setAsString("yes"));
		assertEquals(Boolean.FALSE, converter("boolean").setAsString(""));
		// Formatting a String with the boolean converter yields null, not its text.
		assertNull(converter("boolean").getAsString("true"));
		assertNull(converter("int").setAsString("1.5"));
		// A null input to the int converter yields 0, whereas "1.5" yields null.
		assertEquals(Integer.valueOf(0), converter("int").setAsString(null));
	}
}
