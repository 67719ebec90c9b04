/*
 * Parses the sender from "FROM:<path>" and sets it on the connector. The returned text becomes a
 * 250 reply, and any other form gets 501.
 */
package TorreNo.email.smtp;

import java.util.StringTokenizer;

/**
 * Mail command
 */
public class SMTPMailCommandMAIL implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "MAIL <SP> FROM:<reverse-path> <CRLF>\nBegin a mail message";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		// parse from address
		int state = 0;
		String address = null;

		StringTokenizer st = new StringTokenizer(command, ": <>", true);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if ( !tok.equals(" ") ) {
				switch (state) {
					case 0:
					{
						if (tok.toLowerCase().equals("from")) {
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
						// An empty path "<>" jumps straight to state 5 with an empty address,
						// which gives an SMTPAddress whose name is empty.
						if (tok.equals(">")) {
							address = "";
							state = 5;
							break;
						}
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
		mail.setFromAddress(addr);

		return new StringBuffer("Mail from ").append(address).toString();
	}
}
