/*
 * Unchecked exception used for errors while building or evaluating queries.
 */
package datachannel.xql.query;

public class XQLQueryException extends RuntimeException {
	public XQLQueryException() {
		super();
	}
	public XQLQueryException(String s) {
		super(s);
	}
}
