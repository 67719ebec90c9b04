/*
 * Ends the session by throwing 221. Receive writes that reply and then returns null, stopping its
 * read loop.
 */
package TorreNo.email.smtp;

/**
 * QUIT command
 */
public class SMTPMailCommandQUIT implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "QUIT<CRLF>\nClose command connection.";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		// pass a message on top for a 221 reply message
		throw new SMTPCommandReply(221, "mail.example Service closing transmission channel");
	}
}
