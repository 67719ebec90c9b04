package TorreNo.servlet.jsp;

/**
 *  The JSP translator exception class. These are generated on translation failure.
 */
public class SaJspTranslatorException extends Exception {

	/** 0-argument constructor */
	public SaJspTranslatorException() {
		// This passes a null message, so getMessage returns null for exceptions built this way.
		this(null);
	}
	
	
	/** Constructor setting the message string */
	public SaJspTranslatorException(String message) {
		super(message);
	}
}
