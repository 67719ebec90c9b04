package TorreNo.email;

/**
 * Generalized interface for e-mail access.
 */
public interface IMailConnector {

	/**
	 * Gets the value of a given header from the message.
	 */
	public String getHeader(String headerName);

	/**
	 * Adds a custom header as a key/value pair. Not all
	 * mail transports will support custom headers.
	 */
	public void addHeader(String headerName, String headerValue);

	/**
	 * Sets the address of the sender.
	 */
	public void setFromAddress(IAddress a);

	/**
	 * Gets the address of the sender.
	 */
	public IAddress getFromAddress();

	/**
	 *  Adds a recipient address.
	 */
	public void addToAddress(IAddress a);

	/**
	 * Returns an array of the recipient addressees.
	 */
	public IAddress[] getToAddresses();

	/**
	 * Gets the body of the message. If message attachments
	 * exist, this body might be formatted as a multi-part
	 * message of some type (as in MIME).
	 */
	public String getBody();
	
	/**
	 * Sets the body of the message. Note that if message attachments
	 * exist, this call might modify them as well to provide a formatted
	 * output as in a multi-part MIME message.
	 */
	public void setBody(String body);

	/**
	 * Adds an attachment to the message. Not all transports
	 * might support this.
	 */
	public void addAttachment(IAttachment a);

	/**
	 * Retrieves an array of attachments. Null if no attachments exist
	 * and no transport is applicable.
	 */
	public IAttachment[] getAttachments();

}
