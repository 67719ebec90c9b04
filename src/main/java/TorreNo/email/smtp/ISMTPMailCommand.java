package TorreNo.email.smtp;

/**
 * Interface for SMTP commands
 */
public interface ISMTPMailCommand {
	/**
	 * Returns the help for this topic.
	 */
	String getHelp(SMTPMailTransport transport) throws SMTPCommandReply;

	/**
	 * Process the command.
	 */
	String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply;
}
