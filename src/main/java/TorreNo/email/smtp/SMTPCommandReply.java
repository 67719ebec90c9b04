/*
 * An exception that carries an SMTP reply code and its text. Command handlers throw it for both
 * errors and successes, and toString formats it for the wire.
 */
package TorreNo.email.smtp;

import java.util.StringTokenizer;

/**
 * Represents an exception happening while processing an SMTP command
 */
public class SMTPCommandReply extends Exception {
	int m_code;
	String m_message;

	public SMTPCommandReply(int code, String message) {
		m_code = code;
		m_message = message;
	}
	public SMTPCommandReply(String message) {
		// 250 is the plain success code.
		m_code = 250;
		m_message = message;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Each newline-separated part becomes one line, with a hyphen after the code on every line
		// but the last. For example, 250 with "a\nb" gives "250-a\r\n250 b\r\n".
		StringTokenizer st = new StringTokenizer(m_message, "\n");
		while (st.hasMoreTokens()) {
			String msgPart = st.nextToken();
			buf.append(Integer.toString(m_code));
			if (st.hasMoreTokens()) {
				buf.append("-");
			}
			else {
				buf.append(" ");
			}
			buf.append(msgPart);
			buf.append("\r\n");
		}
		return new String(buf);
	}
}
