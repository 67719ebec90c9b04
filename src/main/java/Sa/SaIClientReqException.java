/*
 * Exception thrown by SaIClientReq. Depending on the constructor, it can also carry a host string
 * and an IORref string.
 */
package Sa;

public class SaIClientReqException extends Exception {

	/**
	 * Set only by the two- and three-argument constructors, otherwise null.
	 */
	public String host;
	/**
	 * Set only by the three-argument constructor.
	 */
	public String IORref;

	public SaIClientReqException() {
		super();
	}

	public SaIClientReqException(String s) {
		super(s);
	}

	public SaIClientReqException(String err, String val) {
		super(err);
		host = val;
	}
	public SaIClientReqException(String err, String val, String val2) {
		super(err);
		host = val;
		IORref = val2;
	}
}
