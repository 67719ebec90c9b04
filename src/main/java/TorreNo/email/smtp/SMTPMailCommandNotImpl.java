/*
 * Shared by every command without support. Both methods throw 502, which Receive writes as it is,
 * without wrapping it in 250.
 */
package TorreNo.email.smtp;

/**
 * Not implememted command
 */
public class SMTPMailCommandNotImpl implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		throw new SMTPCommandReply(502, "Command not implemented");
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		throw new SMTPCommandReply(502, "Command not implemented");
	}
}
