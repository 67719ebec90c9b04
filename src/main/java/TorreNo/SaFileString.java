package TorreNo;

/**
 * Helpers for strings used as file and class names.
 */
public class SaFileString {

	/**
	 * Replaces every character that is not a letter, a digit or '_' with the given character,
	 * e.g. "Sales Team" with '_' gives "Sales_Team".
	 */
	public static String escapeWithReplacement(String str, char replacement) {
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : replacement);
		}
		return sb.toString();
	}
}
