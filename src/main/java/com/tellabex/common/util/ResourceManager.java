/*
 * Static helpers that read values from locale-specific resource bundles and return them as
 * strings, string arrays, primitives or MessageFormat-formatted messages. Every typed getter and
 * every formatString overload ends in getValuesImpl, either directly or through getValueImpl,
 * which packs up to ten loose arguments into an array. getValuesImpl gets the bundle from
 * getBundle, which caches bundles in the shared s_bundles map keyed by base name and locale
 * language. When the bundle or the key is missing, getValuesImpl falls back to the caller's
 * default. MessageFormat is applied only when an argument array exists. The missing-resource and
 * invalid-resource helpers build their diagnostic text from this class's own bundle, named by
 * CLASS, along the same path.
 */
package com.tellabex.common.util;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
* This class retrevies messages and like that from
* ResourceBundle's.
*/

public abstract class ResourceManager {

    /**
     * Fully qualified name of this class, used as the base name of the bundle that holds this
     * class's own diagnostic messages under keys "1" and "2".
     */
    public static final String	CLASS				=
        ResourceManager.class.getName();

    // bundles cached by base name and language; access is synchronized
    // on the map itself.
    protected static HashMap		s_bundles			=
        new HashMap ();


    /**
     * get a string from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the string.
     *
     * @return	The string.
     */
    public static String getString (String baseName, String key) {
        // Both the locale and the default are null, so the lookup resolves against
        // Locale.getDefault() and returns null when the key or bundle is missing rather than
        // throwing MissingResourceException.
        return getString (baseName, null, key, null);
    }

    /**
     * get a string from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the string.
     * @param	defaultValue		The default value if the string cannot
     *					be found.
     *
     * @return	The string.
     */
    public static String getString (String baseName, String key,
            String defaultValue) {
        // This overload uses the default locale. When the key is absent, defaultValue comes back
        // unchanged, and neither the stored text nor the default passes through MessageFormat.
        return getString (baseName, null, key, defaultValue);
    }

    /**
     * get a string from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the string.
     *
     * @return	The string.
     */
    public static String getString (String baseName, Locale locale, String key) {
        // The locale is explicit but there is no fallback, so a missing key yields null and
        // callers must check for it.
        return getString (baseName, locale, key, null);
    }

    /**
     * get a string from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the string.
     * @param	defaultValue		The default value if the string cannot
     *					be found.
     *
     * @return	The string.
     */
    public static String getString (String baseName, Locale locale,
                                    String key, String defaultValue) {
        // A count of 0 makes getValueImpl pass a null argument array, which is what makes
        // getValuesImpl skip MessageFormat. A stored value such as "It's {0}" therefore comes back
        // verbatim, with the apostrophe and braces intact.
        return
            getValueImpl (baseName, locale, key, defaultValue, 0,
                          null, null, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by ",".
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the string.
     *
     * @return	The string array.
     */
    public static String [] getStringArray (String baseName, String key) {
        // Splits on commas with a null default, so a missing key returns null rather than an empty
        // array.
        return getStringArray (baseName, null, key, ",", null);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by a specified delimiter.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the string.
     * @param	delimiters		The delimiters to use.
     *
     * @return	The string array.
     */
    public static String [] getStringArray (String baseName, String key,
                                            String delimiters) {
        // The delimiters string is treated as a set of single characters, not as one separator
        // sequence: ",;" splits on either character.
        return getStringArray (baseName, null, key, delimiters, null);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by a specified delimiter.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the string.
     * @param	delimiters		The delimiters to use.
     * @param	defaultValue		The default if the string is not
     *					found.
     *
     * @return	The string array.
     */
    public static String [] getStringArray (String baseName, String key,
                                            String delimiters,
                                            String[] defaultValue) {
        // When the key is missing, the caller's defaultValue array reference itself is returned,
        // not a fresh array.
        return
            getStringArray (baseName, null, key, delimiters, defaultValue);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by ",".
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the string.
     *
     * @return	The string array.
     */
    public static String [] getStringArray (String baseName, Locale locale,
                                            String key) {
        // This overload uses an explicit locale with the comma delimiter and a null default.
        return getStringArray (baseName, locale, key, ",", null);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by a specified delimiter.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the string.
     * @param	delimiters		The delimiters to use.
     *
     * @return	The string array.
     */
    public static String [] getStringArray (String baseName, Locale locale,
                                            String key, String delimiters) {
        // No default is given, so a missing key gives null, while a present but empty value gives
        // a zero-length array.
        return getStringArray (baseName, locale, key, delimiters, null);
    }

    /**
     * get an array of strings from a resource bundle.  strings are
     * separated by a specified delimiter.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the string.
     * @param	delimiters		The delimiters to use.
     * @param	defaultValue		The default if the string is not
     *					found.
     *
     * @return	The string array.
     */
    public static String [] getStringArray
    (String baseName, Locale locale, String key,
     String delimiters, String[] defaultValue) {
        // The three-argument getString returns raw text that is never MessageFormat-processed, and
        // it returns null when the key or bundle is missing.
        String s = getString (baseName, locale, key);
        // Only an absent key reaches defaultValue. A present value always produces an array, even
        // an empty one.
        if (s != null) {
            // StringTokenizer treats runs of delimiter characters as one break and drops empty
            // fields. So "a,,b" yields two tokens, and a value that is empty or made only of
            // delimiters yields zero tokens.
            StringTokenizer st = new StringTokenizer (s, delimiters);
            // countTokens does not advance the tokenizer, so the array is sized exactly before the
            // tokens are read from the start.
            String[] sa = new String[st.countTokens()];
            // Trimming happens after splitting. So " red , green" gives {"red","green"}, while "a,
            // ,b" gives {"a","","b"} because the lone space is its own token.
            for (int i = 0; i < sa.length; i++)
                sa[i] = st.nextToken().trim();
            return sa;
        }
        return defaultValue;
    }


    /**
     * get a byte value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static byte getByte (String baseName, String key)
    throws NumberFormatException {
        // The default here is 0, so a missing key returns the same value as a stored "0". Use the
        // overload that takes a default if the two cases must be told apart.
        return getByte (baseName, null, key, (byte)0);
    }

    /**
     * get a byte value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the byte is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static byte getByte (String baseName, String key,
                                byte defaultValue)
    throws NumberFormatException {
        // This overload uses the default locale with the caller's fallback; the fallback applies
        // only when the key is missing, not when the value is malformed.
        return getByte (baseName, null, key, defaultValue);
    }

    /**
     * get a byte value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static byte getByte (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale and falls back to 0 when the key is missing.
        return getByte (baseName, locale, key, (byte)0);
    }

    /**
     * get a byte value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the byte is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static byte getByte (String baseName, Locale locale,
                                String key, byte defaultValue)
    throws NumberFormatException {
        byte b;
        // The default passed here is null so that a missing key can be detected. The caller's
        // primitive default is applied below.
        String s = getString (baseName, locale, key, null);
        // A present value is always parsed, even when it is malformed. It is never replaced by
        // defaultValue.
        if (s != null)
            b = Byte.parseByte (s);
        else
            b = defaultValue;
        return b;
    }


    /**
     * get a char value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     */
    public static char getChar (String baseName, String key) {
        // Falls back to the NUL character (char)0 when the key is missing or the value is empty.
        return getChar (baseName, null, key, (char)0);
    }

    /**
     * get a char value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the char is not
     *					found.
     *
     * @return	The value.
     */
    public static char getChar (String baseName, String key,
                                char defaultValue) {
        // This overload uses the default locale with the caller's fallback character.
        return getChar (baseName, null, key, defaultValue);
    }

    /**
     * get a char value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     */
    public static char getChar (String baseName, Locale locale, String key) {
        // This overload uses an explicit locale with NUL as the fallback.
        return getChar (baseName, locale, key, (char)0);
    }

    /**
     * get a char value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the char is not
     *					found.
     *
     * @return	The value.
     */
    public static char getChar (String baseName, Locale locale,
                                String key, char defaultValue) {
        char c;
        // This is a raw lookup with no formatting; a null result means the key or bundle was not
        // found.
        String s = getString (baseName, locale, key, null);
        if (s != null) {
            // An empty stored value is treated like a missing one and yields defaultValue.
            if (s.length() > 0)
                c = s.charAt (0);
            else
                c = defaultValue;
        }
        else
            c = defaultValue;
        return c;
    }


    /**
     * get a double value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static double getDouble (String baseName, String key)
    throws NumberFormatException {
        // The default is 0.0, so a missing key and a stored "0" are indistinguishable.
        return getDouble (baseName, null, key, 0.0);
    }

    /**
     * get a double value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the double is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static double getDouble (String baseName, String key,
                                    double defaultValue)
    throws NumberFormatException {
        // This overload uses the default locale; the fallback covers only a missing key, while
        // unparsable text still throws.
        return getDouble (baseName, null, key, defaultValue);
    }

    /**
     * get a double value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static double getDouble (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale with 0.0 as the fallback.
        return getDouble (baseName, locale, key, 0.0);
    }

    /**
     * get a double value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the double is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static double getDouble (String baseName, Locale locale,
                                    String key, double defaultValue)
    throws NumberFormatException {
        double d;
        // The locale only selects the bundle. Parsing below is locale-independent, so "1,5" throws
        // even for a locale whose decimal separator is a comma.
        String s = getString (baseName, locale, key, null);
        // A present value is always parsed and never replaced by the default.
        if (s != null)
            d = Double.parseDouble (s);
        else
            d = defaultValue;
        return d;
    }


    /**
     * get a float value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static float getFloat (String baseName, String key)
    throws NumberFormatException {
        // The default is 0.0f, so a missing key returns 0.0f.
        return getFloat (baseName, null, key, (float)0.0);
    }

    /**
     * get a float value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the float is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static float getFloat (String baseName, String key,
    float defaultValue)
        throws NumberFormatException {
        // This overload uses the default locale with the caller's fallback.
        return getFloat (baseName, null, key, defaultValue);
    }

    /**
     * get a float value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static float getFloat (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale with 0.0f as the fallback.
        return getFloat (baseName, locale, key, (float)0.0);
    }

    /**
     * get a float value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the float is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static float getFloat (String baseName, Locale locale,
                                  String key, float defaultValue)
    throws NumberFormatException {
        float f;
        // The value is read raw; null signals that the key or bundle is missing.
        String s = getString (baseName, locale, key, null);
        // A stored value always wins over the default, even if it cannot be parsed.
        if (s != null)
            f = Float.parseFloat (s);
        else
            f = defaultValue;
        return f;
    }


    /**
     * get a int value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static int getInteger (String baseName, String key)
    throws NumberFormatException {
        // The default is 0, so a missing key and a stored "0" look the same to the caller.
        return getInteger (baseName, null, key, 0);
    }

    /**
     * get a int value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the int is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static int getInteger (String baseName, String key,
                                  int defaultValue)
    throws NumberFormatException {
        // This overload uses the default locale; the fallback is used only when the key is absent.
        return getInteger (baseName, null, key, defaultValue);
    }

    /**
     * get a int value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static int getInteger (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale with 0 as the fallback.
        return getInteger (baseName, locale, key, 0);
    }

    /**
     * get a int value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the int is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static int getInteger (String baseName, Locale locale,
                                  String key, int defaultValue)
    throws NumberFormatException {
        int i;
        // This is a raw lookup through getString with a null default, so absence is visible as
        // null.
        String s = getString (baseName, locale, key, null);
        // Only a missing key reaches defaultValue. A present but malformed value throws instead.
        if (s != null)
            i = Integer.parseInt (s);
        else
            i = defaultValue;
        return i;
    }


    /**
     * get a short value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static short getShort (String baseName, String key)
    throws NumberFormatException {
        // The default is (short)0, so a missing key returns 0.
        return getShort (baseName, null, key, (short)0);
    }

    /**
     * get a short value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the short is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static short getShort (String baseName, String key,
                                  short defaultValue)
    throws NumberFormatException {
        // This overload uses the default locale with the caller's fallback.
        return getShort (baseName, null, key, defaultValue);
    }

    /**
     * get a short value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static short getShort (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale with 0 as the fallback.
        return getShort (baseName, locale, key, (short)0);
    }

    /**
     * get a short value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the short is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static short getShort (String baseName, Locale locale,
                                  String key, short defaultValue)
    throws NumberFormatException {
        short s;
        // A null result means the key or bundle was not found, not that the value was empty.
        String t = getString (baseName, locale, key, null);
        // A present value is always parsed; an empty string therefore throws rather than falling
        // back.
        if (t != null)
            s = Short.parseShort (t);
        else
            s = defaultValue;
        return s;
    }


    /**
     * get a long value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static long getLong (String baseName, String key)
    throws NumberFormatException {
        // The default is 0L, so a missing key returns 0.
        return getLong (baseName, null, key, (long)0);
    }

    /**
     * get a long value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the long is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static long getLong (String baseName, String key,
                                long defaultValue)
    throws NumberFormatException {
        // This overload uses the default locale with the caller's fallback.
        return getLong (baseName, null, key, defaultValue);
    }

    /**
     * get a long value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static long getLong (String baseName, Locale locale, String key)
    throws NumberFormatException {
        // This overload uses an explicit locale with 0 as the fallback.
        return getLong (baseName, locale, key, (long)0);
    }

    /**
     * get a long value from a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the long is not
     *					found.
     *
     * @return	The value.
     * @throws	NumberFormatException	thrown if the value cannot be
     *					converted.
     */
    public static long getLong (String baseName, Locale locale,
                                String key, long defaultValue)
    throws NumberFormatException {
        long l;
        // The value is raw text from the bundle; null means it was not found.
        String t = getString (baseName, locale, key, null);
        // The fallback applies only to absence. Malformed text is not replaced by the default.
        if (t != null)
            l = Long.parseLong (t);
        else
            l = defaultValue;
        return l;
    }


    /**
     * get a boolean value from a resource bundle.  any string other
     * than the "true" value to indicate a true returns false.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     */
    public static boolean getBoolean (String baseName, String key) {
        // The default is false, so a missing key and any non-"true" value both give false.
        return getBoolean (baseName, null, key, false);
    }

    /**
     * get a boolean value from a resource bundle.  any string other
     * than the "true" value to indicate a true returns false.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the boolean is not
     *					found.
     *
     * @return	The value.
     */
    public static boolean getBoolean (String baseName, String key,
                                      boolean defaultValue) {
        // This overload uses the default locale with the caller's fallback for a missing key.
        return getBoolean (baseName, null, key, defaultValue);
    }

    /**
     * get a boolean value from a resource bundle.  any string other
     * than the "true" value to indicate a true returns false.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The value.
     */
    public static boolean getBoolean (String baseName, Locale locale,
                                      String key) {
        // This overload uses an explicit locale with false as the fallback.
        return getBoolean (baseName, locale, key, false);
    }

    /**
     * get a boolean value from a resource bundle.  any string other
     * than the "true" value to indicate a true returns false.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the boolean is not
     *					found.
     *
     * @return	The value.
     */
    public static boolean getBoolean (String baseName, Locale locale,
                                      String key, boolean defaultValue) {
        boolean b;
        // Null here means only that the key or bundle is absent. An empty value is present and
        // therefore yields false.
        String s = getString (baseName, locale, key, null);
        // The default applies only when nothing is stored. A stored "no" yields false even if the
        // caller's default is true.
        if (s != null)
            b = s.equalsIgnoreCase ("true");
        else
            b = defaultValue;
        return b;
    }


    /**
     * format a string with one argument.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0) {
        // A count of 1 copies only a0 into the argument array, and the trailing nulls are ignored.
        // Because the array is non-null, a found value always goes through MessageFormat, so
        // single quotes in it must be doubled, as in "can''t open {0}".
        return
            getValueImpl (baseName, null, key, null, 1, a0,
                          null, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with two arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1) {
        // a0 fills {0} and a1 fills {1} wherever they appear. For example, a stored "{1} of {0}"
        // with arguments 3 and 7 gives "7 of 3".
        return
            getValueImpl (baseName, null, key, null, 2, a0, a1,
                          null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with three arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2) {
        // Placeholders past the supplied count are left as literal text: with three arguments,
        // "{3}" stays "{3}" in the output.
        return
            getValueImpl (baseName, null, key, null, 3, a0, a1,
                          a2, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with four arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3) {
        // Arguments the pattern never references are dropped without error, so a pattern using
        // only {0} still accepts four values.
        return
            getValueImpl (baseName, null, key, null, 4, a0, a1,
                          a2, a3, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with five arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4) {
        // A null argument is rendered by MessageFormat as the text "null". The key being missing
        // with no default returns null before any formatting.
        return
            getValueImpl (baseName, null, key, null, 5, a0, a1,
                          a2, a3, a4,
                          null, null, null, null, null);
    }

    /**
     * format a string with six arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5) {
        // Numbers and dates among the arguments are formatted by the static MessageFormat.format,
        // which uses the JVM default locale for their display.
        return
            getValueImpl (baseName, null, key, null, 6, a0, a1,
                          a2, a3, a4,
                          a5, null, null, null, null);
    }

    /**
     * format a string with seven arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6) {
        // Seven arguments fill slots 0..6, and the three remaining parameters passed as null are
        // never copied.
        return
            getValueImpl (baseName, null, key, null, 7, a0, a1,
                          a2, a3, a4,
                          a5, a6, null, null, null);
    }

    /**
     * format a string with eight arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7) {
        // Eight arguments fill slots 0..7. Both the bundle text and, when the key is absent, a
        // null default are handled by getValuesImpl.
        return
            getValueImpl (baseName, null, key, null, 8, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, null, null);
    }

    /**
     * format a string with nine arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7, Object a8) {
        // Nine arguments fill slots 0..8; the tenth parameter is null and ignored because count is
        // 9.
        return
            getValueImpl (baseName, null, key, null, 9, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, a8, null);
    }

    /**
     * format a string with ten arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     * @param	a9			The tenth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7, Object a8,
                                       Object a9) {
        // Ten is the most that getValueImpl can place; more values need the Object[] overload.
        return
            getValueImpl (baseName, null, key, null, 10, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, a8, a9);
    }

    /**
     * format a string with (n) arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       Object[] arguments) {
        // The array goes straight to getValuesImpl. A null array skips formatting and returns raw
        // text, while an empty array still formats, so doubled quotes collapse to one.
        return getValuesImpl (baseName, null, key, null, arguments);
    }

    /**
     * format a string with (n) arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	arguments		An array of the arguments.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue,
                                       Object[] arguments) {
        // When the key is missing, defaultValue is formatted with the same arguments. A default
        // such as "Missing {0}" is therefore filled in like a bundle value.
        return getValuesImpl (baseName, null, key, defaultValue, arguments);
    }

    /**
     * format a string with one argument.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0) {
        // If the bundle exists but lacks the key, defaultValue is formatted with a0 exactly as a
        // bundle value would be, so its quotes follow MessageFormat rules too.
        return
            getValueImpl (baseName, null, key, defaultValue, 1, a0,
                          null, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with two arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1) {
        // If the default is returned, it receives a0 and a1 as well. For example, a default of
        // "{0}/{1}" with 2 and 5 gives "2/5".
        return
            getValueImpl (baseName, null, key, defaultValue, 2, a0,
                          a1, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with three arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2) {
        // A null defaultValue with a missing key returns null; formatting is skipped in that case
        // rather than failing.
        return
            getValueImpl (baseName, null, key, defaultValue, 3, a0,
                          a1, a2, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with four arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3) {
        // Four arguments are packed before lookup, so they are evaluated and copied even when the
        // result ends up null.
        return
            getValueImpl (baseName, null, key, defaultValue, 4, a0,
                          a1, a2, a3, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with five arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4) {
        // The bundle is resolved for the default locale. The default text is used both when the
        // whole bundle is missing and when only the key is missing.
        return
            getValueImpl (baseName, null, key, defaultValue, 5, a0,
                          a1, a2, a3, a4,
                          null, null, null, null, null);
    }

    /**
     * format a string with six arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4, Object a5) {
        // Six arguments fill slots 0..5; the default text may reference any of {0}..{5}.
        return
            getValueImpl (baseName, null, key, defaultValue, 6, a0,
                          a1, a2, a3, a4,
                          a5, null, null, null, null);
    }

    /**
     * format a string with seven arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4, Object a5, Object a6) {
        // A malformed pattern in the stored value or in the default makes MessageFormat throw
        // IllegalArgumentException, which is not caught anywhere on this path.
        return
            getValueImpl (baseName, null, key, defaultValue, 7, a0,
                          a1, a2, a3, a4,
                          a5, a6, null, null, null);
    }

    /**
     * format a string with eight arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4, Object a5, Object a6,
                                       Object a7) {
        // Eight arguments fill slots 0..7, and the two trailing nulls are left out of the array.
        return
            getValueImpl (baseName, null, key, defaultValue, 8, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, null, null);
    }

    /**
     * format a string with nine arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4, Object a5, Object a6,
                                       Object a7, Object a8) {
        // Nine arguments fill slots 0..8; placeholders such as {9} remain literal in the result.
        return
            getValueImpl (baseName, null, key, defaultValue, 9, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, a8, null);
    }

    /**
     * format a string with ten arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     * @param	a9			The tenth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, String key,
                                       String defaultValue, Object a0,
                                       Object a1, Object a2, Object a3,
                                       Object a4, Object a5, Object a6,
                                       Object a7, Object a8, Object a9) {
        // This is the largest fixed-argument form with a default. It passes all ten values through
        // getValueImpl with a count of 10.
        return
            getValueImpl (baseName, null, key, defaultValue, 10, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, a8, a9);
    }

    /**
     * format a string with one argument.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0) {
        // The locale picks the bundle, cached by language only, but number and date arguments are
        // still displayed with the JVM default locale because static MessageFormat.format is used.
        return
            getValueImpl (baseName, locale, key, null, 1, a0,
                          null, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with two arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1) {
        // There is no default, so a missing key or bundle for this locale returns null instead of
        // a formatted string.
        return
            getValueImpl (baseName, locale, key, null, 2, a0,
                          a1, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with three arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2) {
        // The locale is used as given. A null locale is allowed and falls back to
        // Locale.getDefault() inside getBundle.
        return
            getValueImpl (baseName, locale, key, null, 3, a0,
                          a1, a2, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with four arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3) {
        // Four values fill slots 0..3 of an array sized to exactly four.
        return
            getValueImpl (baseName, locale, key, null, 4, a0, a1,
                          a2, a3, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with five arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4) {
        // Five values are packed. The bundle is fetched per call, but it comes from the s_bundles
        // cache after the first call for the same base name and language.
        return
            getValueImpl (baseName, locale, key, null, 5, a0, a1,
                          a2, a3, a4,
                          null, null, null, null, null);
    }

    /**
     * format a string with six arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4,
                                       Object a5) {
        // Six values fill slots 0..5. Locales sharing a language, such as en_US and en_GB, resolve
        // to the same cached bundle.
        return
            getValueImpl (baseName, locale, key, null, 6, a0, a1,
                          a2, a3, a4,
                          a5, null, null, null, null);
    }

    /**
     * format a string with seven arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4,
                                       Object a5, Object a6) {
        // Seven values fill slots 0..6; a null result signals that the key or bundle was not
        // found.
        return
            getValueImpl (baseName, locale, key, null, 7, a0, a1,
                          a2, a3, a4,
                          a5, a6, null, null, null);
    }

    /**
     * format a string with eight arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4,
                                       Object a5, Object a6, Object a7) {
        // Eight values fill slots 0..7. Unused pattern placeholders above {7} stay literal.
        return
            getValueImpl (baseName, locale, key, null, 8, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, null, null);
    }

    /**
     * format a string with nine arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4,
                                       Object a5, Object a6, Object a7,
                                       Object a8) {
        // Nine values fill slots 0..8; the last parameter to getValueImpl is null and ignored.
        return
            getValueImpl (baseName, locale, key, null, 9, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, a8, null);
    }

    /**
     * format a string with ten arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     * @param	a9			The tenth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object a0, Object a1,
                                       Object a2, Object a3, Object a4,
                                       Object a5, Object a6, Object a7,
                                       Object a8, Object a9) {
        // Ten values fill every slot getValueImpl supports.
        return
            getValueImpl (baseName, locale, key, null, 10, a0, a1,
                          a2, a3, a4,
                          a5, a6, a7, a8, a9);
    }

    /**
     * format a string with one argument.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0) {
        // With an explicit locale and a default, the default covers both a missing bundle and a
        // missing key for that locale's language.
        return
            getValueImpl (baseName, locale, key, defaultValue, 1, a0,
                          null, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with two arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1) {
        // The default is formatted with a0 and a1 when it is used, so callers can supply a fully
        // patterned fallback.
        return
            getValueImpl (baseName, locale, key, defaultValue, 2, a0,
                          a1, null, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with three arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2) {
        // Three values are packed; a null default combined with a missing key returns null without
        // formatting.
        return
            getValueImpl (baseName, locale, key, defaultValue, 3, a0,
                          a1, a2, null, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with four arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3) {
        // Four values fill slots 0..3; the same arguments are applied whichever text, the stored
        // value or the default, is chosen.
        return
            getValueImpl (baseName, locale, key, defaultValue, 4, a0,
                          a1, a2, a3, null,
                          null, null, null, null, null);
    }

    /**
     * format a string with five arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4) {
        // Five values fill slots 0..4. A malformed pattern in either text throws
        // IllegalArgumentException from MessageFormat.
        return
            getValueImpl (baseName, locale, key, defaultValue, 5, a0,
                          a1, a2, a3, a4,
                          null, null, null, null, null);
    }

    /**
     * format a string with six arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5) {
        // Six values fill slots 0..5, and the rest of the parameters passed as null are not
        // copied.
        return
            getValueImpl (baseName, locale, key, defaultValue, 6, a0,
                          a1, a2, a3, a4,
                          a5, null, null, null, null);
    }

    /**
     * format a string with seven arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6) {
        // Seven values fill slots 0..6; number formatting still follows the JVM default locale,
        // not the locale argument.
        return
            getValueImpl (baseName, locale, key, defaultValue, 7, a0,
                          a1, a2, a3, a4,
                          a5, a6, null, null, null);
    }

    /**
     * format a string with eight arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7) {
        // Eight values fill slots 0..7, and the array length of eight limits which placeholders
        // are filled.
        return
            getValueImpl (baseName, locale, key, defaultValue, 8, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, null, null);
    }

    /**
     * format a string with nine arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7, Object a8) {
        // Nine values fill slots 0..8; a {9} in the text is left as is.
        return
            getValueImpl (baseName, locale, key, defaultValue, 9, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, a8, null);
    }

    /**
     * format a string with ten arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	a0			The first argument.
     * @param	a1			The second argument.
     * @param	a2			The third argument.
     * @param	a3			The fourth argument.
     * @param	a4			The fifth argument.
     * @param	a5			The sixth argument.
     * @param	a6			The seventh argument.
     * @param	a7			The eighth argument.
     * @param	a8			The ninth argument.
     * @param	a9			The tenth argument.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object a0, Object a1, Object a2,
                                       Object a3, Object a4, Object a5,
                                       Object a6, Object a7, Object a8,
                                       Object a9) {
        // This is the full ten-argument form with both a locale and a default.
        return
            getValueImpl (baseName, locale, key, defaultValue, 10, a0,
                          a1, a2, a3, a4,
                          a5, a6, a7, a8, a9);
    }

    /**
     * format a string with (n) arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	arguments		An array of the arguments.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, String defaultValue,
                                       Object[] arguments) {
        // Arguments go straight to getValuesImpl without packing, so any number of them is
        // supported, and a null array returns unformatted text.
        return
            getValuesImpl (baseName, locale, key, defaultValue, arguments);
    }

    /**
     * format a string with (n) arguments.
     * (@see <link>java.text.MessageFormat</link>).
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The formatted string.
     */
    public static String formatString (String baseName, Locale locale,
                                       String key, Object[] arguments) {
        // There is no default, so null comes back when the key or bundle is missing. An empty
        // array still triggers MessageFormat processing of the found text.
        return
            getValuesImpl (baseName, locale, key, null, arguments);
    }

    /**
     * get a keys of values in a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @returns	All of the keys.
     * @throws	MissingResourceException	thrown then the resource
     *						is not found.
     */
    public static Enumeration getKeys (String baseName)
    throws MissingResourceException {
        // A null locale is resolved to the JVM default inside getBundle.
        return getKeys (baseName, null);
    }

    /**
     * get a keys of values in a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @returns	All of the keys.
     * @throws	MissingResourceException	thrown then the resource
     *						is not found.
     */
    public static Enumeration getKeys (String baseName, Locale locale)
    throws MissingResourceException {
        // The keys come from the cached bundle instance, so repeated calls enumerate the same
        // object for a given base name and language.
        return getBundle (baseName, locale).getKeys();
    }

    /**
     * get a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @returns	The bundle for the default locale.
     * @throws	MissingResourceException	thrown then the resource
     *						is not found.
     */
    public static ResourceBundle getBundle (String baseName)
    throws MissingResourceException {
        // A null locale means the JVM default at the time of the call, which also decides the
        // cache key.
        return getBundle (baseName, null);
    }

    /**
     * get a resource bundle.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @returns	The bundle for the locale.
     * @throws	MissingResourceException	thrown then the resource
     *						is not found.
     */
    public static ResourceBundle getBundle (String baseName, Locale locale)
    throws MissingResourceException {
        ResourceBundle rb = null;
        // A null base name is rejected before the cache is touched. The exception carries the
        // parameter name and its null value as arguments.
        if (baseName != null) {
            // The default is read on each call. If the JVM default locale changes later, a
            // different cache entry, and possibly a new bundle, is used.
            if (locale == null)
                locale = Locale.getDefault();
            // Holding the map's lock across the get and the put keeps two threads from both
            // creating the same uncached bundle. Any other code touching s_bundles must lock the
            // same object.
            synchronized (s_bundles) {
                // The key is base name plus language only. For example, "msgs" with en_US and with
                // en_GB both map to "msgs.en", so whichever loads first serves both, and country
                // and variant are ignored.
                rb = (ResourceBundle)
                     s_bundles.get (baseName + "." + locale.getLanguage ());
                // Entries are never removed, so a bundle loaded once is reused for every later
                // lookup with the same key.
                if (rb == null) {
                    // Loading happens while the lock is held, so lookups for other base names wait
                    // for it. If it throws, nothing is stored, and the next call tries again.
                    rb = MutableResourceBundle.getMutableBundle (baseName, locale);
                    // The cache key here must be built exactly as in the get above; otherwise each
                    // call would miss and reload.
                    s_bundles.put (baseName + "." + locale.getLanguage (), rb);
                }
            }
        }
        else
            throw new LocalizedIllegalArgumentException
            (LocalizedIllegalArgumentException.CLASS, 3, "baseName", "null");
        return rb;
    }

    /**
     * gets a String identifying an invalid resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The resource string.
     */
    public static String getInvalidResourceString (String baseName,
            String key) {
        // With no locale and no arguments, the message uses the default locale and ends without a
        // bracketed list.
        return getInvalidResourceString (baseName, null, key, null);
    }

    /**
     * gets a String identifying an invalid resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The resource string.
     */
    public static String getInvalidResourceString (String baseName,
            String key,
            Object[] arguments) {
        // The arguments are only listed after the message; they are not substituted into it.
        return getInvalidResourceString (baseName, null, key, arguments);
    }

    /**
     * gets a String identifying an invalid resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The resource string.
     */
    public static String getInvalidResourceString (String baseName,
            Locale locale,
            String key) {
        // The locale selects the language of this class's own diagnostic bundle, not of the bundle
        // named by baseName.
        return getInvalidResourceString (baseName, locale, key, null);
    }

    /**
     * gets a String identifying an invalid resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The resource string.
     */
    public static String getInvalidResourceString (String baseName,
            Locale locale,
            String key,
            Object[] arguments) {
        StringBuffer sb = new StringBuffer ();
        // The text comes from this class's bundle under key "2", falling back to the inline
        // English pattern. For key "title" and base name "app", the result is: String "title" in
        // bundle "app" is an invalid format string.
        sb.append (formatString (CLASS, locale, "2",
                                 "String \"{0}\" in bundle \"{1}\" is an invalid format string.",
                                 key, baseName));
        // A null or empty array appends nothing; otherwise the elements follow in brackets,
        // separated by commas with no spaces. For example, {5,"x"} appends " [5,x]".
        if (arguments != null && arguments.length > 0) {
            sb.append (" [");
            for (int i = 0; i < arguments.length; i++) {
                // The separator goes before every element except the first, so no trailing comma
                // is left.
                if (i > 0)
                    sb.append (',');
                // StringBuffer.append(Object) uses String.valueOf, so a null element prints as
                // "null" and others print via toString.
                sb.append (arguments[i]);
            }
            sb.append (']');
        }
        return sb.toString ();
    }


    /**
     * gets a String identifying a missing resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     *
     * @return	The resource string.
     */
    public static String getMissingResourceString (String baseName,
            String key) {
        // With no locale and no arguments, the plain not-found message is produced in the default
        // locale.
        return getMissingResourceString (baseName, null, key, null);
    }

    /**
     * gets a String identifying a missing resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The resource string.
     */
    public static String getMissingResourceString (String baseName,
            String key,
            Object[] arguments) {
        // The extra arguments are appended in brackets after the message, not substituted into it.
        return getMissingResourceString (baseName, null, key, arguments);
    }

    /**
     * gets a String identifying a missing resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     *
     * @return	The resource string.
     */
    public static String getMissingResourceString (String baseName,
            Locale locale,
            String key) {
        // The locale picks the language of the diagnostic message itself.
        return getMissingResourceString (baseName, locale, key, null);
    }

    /**
     * gets a String identifying a missing resource string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	arguments		An array of the arguments.
     *
     * @return	The resource string.
     */
    public static String getMissingResourceString (String baseName,
            Locale locale,
            String key,
            Object[] arguments) {
        StringBuffer sb = new StringBuffer ();
        // The text comes from this class's bundle under key "1", with the inline English pattern
        // as fallback. For key "title" and base name "app", the result is: String "title" not
        // found in bundle "app".
        sb.append (formatString (CLASS, locale, "1",
                                 "String \"{0}\" not found in bundle \"{1}\".",
                                 key, baseName));
        // A null or empty array adds nothing; otherwise something like {"a",null} becomes "
        // [a,null]".
        if (arguments != null && arguments.length > 0) {
            sb.append (" [");
            for (int i = 0; i < arguments.length; i++) {
                // The comma is written only between elements, so a single argument gives " [a]".
                if (i > 0)
                    sb.append (',');
                // Each element is appended by its string form, with null rendered as "null".
                sb.append (arguments[i]);
            }
            sb.append (']');
        }
        return sb.toString ();
    }


    /**
     * internal method to format a list of objects into a string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the message is not
     *					found.
     * @param	count			The number of objects.
     * @param	a0			The first value.
     * @param	a1			The second value.
     * @param	a2			The third value.
     * @param	a3			The fourth value.
     * @param	a4			The fifth value.
     * @param	a5			The sixth value.
     * @param	a6			The seventh value.
     * @param	a7			The eight value.
     * @param	a8			The ninth value.
     * @param	a9			The tenth value.
     *
     * @return	The resource string.
     */
    protected static String getValueImpl (String baseName, Locale locale,
                                          String key, String defaultValue,
                                          int count, Object a0, Object a1,
                                          Object a2, Object a3, Object a4,
                                          Object a5, Object a6, Object a7,
                                          Object a8, Object a9) {
        // The array stays null when count is 0 or negative. That null is what tells getValuesImpl
        // to return the text without MessageFormat processing.
        Object[]	arguments = null;
        if (count > 0) {
            // The array is sized to exactly count, so MessageFormat sees only the first count
            // values. A count above 10 leaves the extra slots null.
            arguments = new Object[count];
            // The nested checks copy a0..a(count-1) in order. For example, a count of 3 gives
            // {a0,a1,a2}, and a3..a9 are ignored even if they are non-null.
            arguments[0] = a0;
            if (count > 1) {
                arguments[1] = a1;
                if (count > 2) {
                    arguments[2] = a2;
                    if (count > 3) {
                        arguments[3] = a3;
                        if (count > 4) {
                            arguments[4] = a4;
                            if (count > 5) {
                                arguments[5] = a5;
                                if (count > 6) {
                                    arguments[6] = a6;
                                    if (count > 7) {
                                        arguments[7] = a7;
                                        if (count > 8) {
                                            arguments[8] = a8;
                                            if (count > 9)
                                                arguments[9] = a9;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Lookup, fallback and formatting are all delegated, so fixed-argument calls behave the
        // same as the Object[] overloads with an array of the same contents.
        return getValuesImpl (baseName, locale, key, defaultValue,
                              arguments);
    }

    /**
     * internal method to format an array of objects into a string.
     *
     * @param	baseName		The base name of the bundle.
     * @param	locale			The locale desired.
     * @param	key			The key of the value value.
     * @param	defaultValue		The default if the string is not
     *					found.
     * @param	arguments		An array of the arguments.
     *
     * @return	The resource string.
     */
    protected static String getValuesImpl (String baseName, Locale locale,
                                           String key, String defaultValue,
                                           Object[] arguments) {
        // The text stays null only when both the bundle lookup and defaultValue give nothing.
        String	text = null;
        try {
            // A failure to find the bundle as a MissingResourceException lands in the outer catch
            // and yields defaultValue.
            ResourceBundle rb = getBundle (baseName, locale);
            try {
                // ResourceBundle.getString throws ClassCastException if the stored object is not a
                // String. That exception is not caught here and reaches the caller.
                text = rb.getString (key);
            }
            catch (MissingResourceException mre) {
                // This handles a key absent from an existing bundle; both catches give the same
                // fallback, so callers cannot tell which lookup failed.
                text = defaultValue;
            }
        }
        catch (MissingResourceException mre) {
            // This handles a bundle that could not be found for this base name and locale.
            text = defaultValue;
        }
        // Formatting applies to whichever text was chosen, including the default. It is skipped
        // when the argument array is null, as in plain getString, or when no text was found.
        if (arguments != null && text != null)
            text = MessageFormat.format (text, arguments);
        return text;
    }
}
