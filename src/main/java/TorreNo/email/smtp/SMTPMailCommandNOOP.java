/*
 * Replies with fixed text that Receive sends as 250, and changes no state.
 */
package TorreNo.email.smtp;

/**
 * NOOP command
 */
public class SMTPMailCommandNOOP implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "NOOP<CRLF>\nDo nothing.";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		return "Okay...I'll just sit here.";
	}
}
