/*
 * Answers HELO by echoing its argument, which Receive sends as a 250 reply; "HELO host" gets "250
 * Hello, host".
 */
package TorreNo.email.smtp;

/**
 * Hello command
 */
public class SMTPMailCommandHELO implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "HELO <SP> domain <CRLF>\nSay hello (and begin a session).";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		return new StringBuffer("Hello, ").append(command).toString();
	}
}
