/*
 * Handles DATA. It sends 354 and reads lines until a lone dot. Leading "Name: value" lines become
 * headers, and body lines are kept only from an XML declaration with version 1.0 onward. It then
 * sets the body, notifies listeners through the transport, and returns text that Receive sends as
 * a 250 reply. Any exception becomes a 554 reply.
 */
package TorreNo.email.smtp;

import TorreNo.SaDebug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * DATA command
 */
public class SMTPMailCommandDATA implements ISMTPMailCommand {
	public String getHelp(SMTPMailTransport transport) throws SMTPCommandReply {
		return "DATA <CRLF>\nBegin the body of your message";
	}

	public String processCommand(SMTPMailTransport transport, SMTPMailConnector mail, String command) throws SMTPCommandReply {
		// get the data from the message stream
		BufferedReader rdr = new BufferedReader(new InputStreamReader(transport.data_stream));
		StringBuffer msgdata = new StringBuffer();
		StringBuffer header = new StringBuffer();
		String line = "";

		transport.reply(354, "Ready to receive mail data. Send a line containing only <CRLF>.<CRLF> to finish.");

		// read data 
		try {
			line = rdr.readLine();
			// If the stream ends at once, or the first line is a lone dot, no body is set, but
			// listeners are still notified.
			if (line != null && !line.equals(".")) {
				boolean shouldappend = false;
				boolean isHeaderData = true;
				String hdrName = "";
				String hdrValue = "";
				while (!line.equals(".")) {
					SaDebug.log("Line= " + line);
					// A line of exactly two dots is unstuffed to a single dot.
					if (line.equals("..")) {
						line = ".";
					}
					if (isHeaderData) {
						// see if it's a header
						if (line.indexOf(":") != -1) {
							hdrName = line.substring(0, line.indexOf(":"));
							hdrValue = line.substring(line.indexOf(":") + 1).trim();
							mail.addHeader(hdrName, hdrValue);
						}
						else {
							// The first line without a colon, usually the blank separator, ends
							// the headers. That same line is then checked as body text below.
							isHeaderData = false;
						}
					}
					if (!isHeaderData) {
						// see if this is a rotten messsage, e.g.: it's gotta begin with <? ?>
						if (line.indexOf("<?") >= 0 && line.indexOf("?>") > 0) {
							int startidx = line.indexOf("<?") + 2;
							int endidx = line.indexOf("?>");
							// parse tag elements 
							int state = 0;
							String pistring = line.substring(startidx, endidx);
							StringTokenizer st = new StringTokenizer(pistring);
							while (st.hasMoreTokens()) {
								String tok = st.nextToken();
								if (state == 0) {
									if (tok.equalsIgnoreCase("xml")) {
										state = 1;
									}
								}
								else if (state == 1) {
									if (tok.equalsIgnoreCase("version")) {
										state = 2;
									}
									else if (tok.equalsIgnoreCase("version=\"1.0\"") || tok.equalsIgnoreCase("version='1.0'")) {
										shouldappend = true;
									}
								}
								else if (state == 2) {
									if (tok.equals("=")) {
										state = 3;
									}
								}
								else if (state == 3) {
									if (tok.equals("'1.0'")) {
										shouldappend = true;
									}
									else if (tok.equals("\"1.0\"")) {
										shouldappend = true;
									}
								}
							}
						}
						SaDebug.log("Appending: " + shouldappend);
						// shouldappend is never reset, so the declaration line and every line
						// after it are kept.
						if (shouldappend) {
							msgdata.append(line + "\n");
						}
					}
					line = rdr.readLine();
				}
				if (line.equals(".")) {
					mail.setBody(new String(msgdata));	// read until we hit a dot
				}
			}
			SaDebug.log("Firing MessageReceivedEvent");
			transport.fireMessageReceived(mail);
			return "Message accepted for delivery.";
		}
		catch (Exception e) {
			throw new SMTPCommandReply(554, "Transaction failed: " + e.toString());
		}
	}
}
