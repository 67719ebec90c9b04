package TorreNo.servlet.jsp.tagext;

/**
 * Exception class to wrap any errors processing information in a taglib <code>.tld</code>
 * file when instantiating a {@link SaTagLibraryInfo}.
 *
 */
public class SaTagLibraryException extends java.lang.Exception {

	/**
	 * Create a <code>SaTagLibraryException</code>.
	 */
	public SaTagLibraryException() {
		// Leaves the detail message null, so getMessage() returns null.
		this(null);
	}

	/**
	 * Create a <code>SaTagLibraryException</code> with a detail message.
	 */
	public SaTagLibraryException(String s) {
		// The message is the only detail kept; no cause is attached.
		super(s);
	}

}
