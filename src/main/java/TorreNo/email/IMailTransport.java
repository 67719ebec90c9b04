package TorreNo.email;

import java.net.Socket;

/**
 * Generalized interface for e-mail sending/receiving.
 */
public interface IMailTransport {

	/**
	 * returns the unique name for this transport instance
	 */
	public String getName();

	/**
	 * reads a message from the input stream
	 */
	public IMailConnector Receive(IMailConnector msg, Socket channel);

	/**
	 * sends a message using the output stream.
	 * returns the transport-specific 'success' or 'failure' code
	 */
	public int Send(IMailConnector msg, Socket channel);
}
