/*
 * Parses a recipient from "TO:<path>" and appends it to the connector. The reply echoes the
 * address and its domain, and any other form gets 501.
 */
package TorreNo.email.smtp;

import TorreNo.email.MessageReceivedEvent;

import java.util.StringTokenizer;

/**
 * Receipient (To:) command
 */
public class SMTPMailCommandRCPT implements ISMTPMailCommand {
	protected MessageReceivedEvent evtReceived = null;

	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "RCPT <SP> TO:<forward-path> <CRLF>\nList recipients for a message";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		// parse recipient address
		int state = 0;
		String address = null;

		StringTokenizer st = new StringTokenizer(command, ": <>", true);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if ( !tok.equals(" ") ) {
				switch (state) {
					case 0:
					{
						if (tok.toLowerCase().equals("to")) {
							state = 1;
						}
						break;
					}
					case 1:
					{
						if (tok.equals(":")) {
							state = 2;
						}
						break;
					}
					case 2:
					{
						if (tok.equals("<")) {
							state = 3;
						}
						break;
					}
					case 3:
					{
						// Unlike MAIL, any token here is taken as the address, including ">", so
						// "TO:<>" stops in state 4 and is rejected with 501.
						address = tok;
						state = 4;
						break;
					}
					case 4:
					{
						if (tok.equals(">")) {
							state = 5;
						}
						break;
					}
				}
			}
		}
		if (state != 5) {
			throw new SMTPCommandReply(501, "Syntax error in parameters or arguments");
		}

		SMTPAddress addr = new SMTPAddress(address);
		String location = addr.getLocation();

		mail.addToAddress(addr);
		
		return new StringBuffer("Mail to ").append(address)
			.append(" (my name is ").append(location).append(")").toString();
	}
}
