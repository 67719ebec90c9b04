/*
 * Acts both as an SMTP receiver and as a sender. Receive reads command lines from a socket, looks
 * up the first word in a shared command table, and runs it. Every outcome is thrown as an
 * SMTPCommandReply and written by reply; plain return text becomes 250. DATA completion notifies
 * listeners and starts a fresh connector. Send drives the client side: greeting, HELO, MAIL, RCPT,
 * DATA, QUIT. run needs m_socket assigned first.
 */
package TorreNo.email.smtp;

import TorreNo.SaDebug;
import TorreNo.email.IAddress;
import TorreNo.email.IMailConnector;
import TorreNo.email.IMailTransport;
import TorreNo.email.MessageReceivedEvent;
import TorreNo.email.MessageReceivedListener;

import javax.swing.event.EventListenerList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Hashtable;

/**
 * SMTP mail protocol implementation
 */
public class SMTPMailTransport implements IMailTransport, Runnable {
	/**
	 * Set by run and handed to Receive; only the first message of a session ends up here, because
	 * Receive swaps its own reference after DATA.
	 */
	public SMTPMailConnector msg;
	/**
	 * Must be assigned before run starts, because run passes it straight to Receive.
	 */
	public Socket m_socket;
	/**
	 * Assigned by Receive; reply writes here, so replies only work once Receive has started.
	 */
	OutputStream reply_stream = null;	// output streams to be assigned to the recipient 
	/**
	 * Assigned by Receive; DATA reads the message body from this same stream.
	 */
	InputStream data_stream = null;		// input stream to be read by recipient (multithreading)

	// message received support
	protected EventListenerList listeners = new EventListenerList();

	/**
	 * One shared instance answers every unsupported command.
	 */
	protected static final SMTPMailCommandNotImpl NOT_IMPL = new SMTPMailCommandNotImpl();

	// commands list:
	static final Hashtable m_tabCommands = new Hashtable();
	static {
		m_tabCommands.put("HELO", new SMTPMailCommandHELO());
		m_tabCommands.put("MAIL", new SMTPMailCommandMAIL());
		m_tabCommands.put("RCPT", new SMTPMailCommandRCPT());
		m_tabCommands.put("DATA", new SMTPMailCommandDATA());
		m_tabCommands.put("RSET", NOT_IMPL);
		m_tabCommands.put("SEND", NOT_IMPL);
		m_tabCommands.put("SOML", NOT_IMPL);
		m_tabCommands.put("SAML", NOT_IMPL);
		m_tabCommands.put("VRFY", NOT_IMPL);
		m_tabCommands.put("EXPN", NOT_IMPL);
		m_tabCommands.put("HELP", NOT_IMPL);
		m_tabCommands.put("NOOP", new SMTPMailCommandNOOP());
		m_tabCommands.put("QUIT", new SMTPMailCommandQUIT());
		m_tabCommands.put("TURN", NOT_IMPL);
	}

	protected static final String m_name = "SMTP";

	/**
	 * Loops one command per line until QUIT (221) or end of stream. It returns null on every path,
	 * so received messages reach callers only through listeners.
	 */
	public IMailConnector Receive(IMailConnector message, Socket channel) {
		try {
			String directive = null;
			reply_stream = channel.getOutputStream();
			OutputStreamWriter sw = new OutputStreamWriter(reply_stream);
			data_stream = channel.getInputStream();
			BufferedReader buf = new BufferedReader(new InputStreamReader(data_stream));
			StringWriter writer = new StringWriter();

			while (true){
				// read command
				directive = null;
				directive = buf.readLine();
				if (directive != null) {
					// some commands are multiple; for example, DATA is a combination
					// of the DATA command directive and the body to send. We need to 
					// separate the keyword "data" from the data sent.

					String keyword = null;
					// The keyword is the text before the first space: "mail FROM:<x>" gives MAIL.
					// A line that starts with a space keeps the whole line, so the lookup fails
					// and the client gets 500.
					if (directive.indexOf(" ") > 0) {
						keyword = directive.substring(0, directive.indexOf(" "));
					}
					else {
						keyword = directive;
					}
					keyword = keyword.toUpperCase();
					ISMTPMailCommand mc = (ISMTPMailCommand)m_tabCommands.get(keyword);
					try {
						// process command
						if (mc != null) {
							// The argument is the text after the first space. With no space,
							// indexOf gives -1, so the whole line is passed; "NOOP" alone passes
							// "NOOP".
							throw new SMTPCommandReply(mc.processCommand(this, ((SMTPMailConnector)message), directive.substring(directive.indexOf(" ")+1)));
						}
						else {
							throw new SMTPCommandReply(500, "Syntax error, command unrecognized");
						}
					}
					catch (SMTPCommandReply cr) {
						reply(cr);
						// Runs even when DATA failed with 554. Sender and recipients are therefore
						// cleared only by DATA, and listeners keep the old connector.
						if (mc instanceof SMTPMailCommandDATA) {
							message = new SMTPMailConnector();	// DATA ends a mail: the next one gets its own
						}
						if (cr.m_code == 221) {
							// if the message is a 'terminate', return 'null'
							return null;
						}
					}
				}
				else {
					return null;	// end of stream!
				}
			}
		}
		catch (IOException e) {
			// TODO: handle exceptions on receive
		}
		// return resultant message
		return null;
	}

	/**
	 * Sends a message to the recipients.
	 * (Blocks in a repeatable request/response scenario until the transaction is complete.)
	 *
	 * @param target IMailConnector to send
	 * @param socket
	 * @return 554 on an I/O error, 0 otherwise
	 */
	public int Send(IMailConnector target, Socket socket) {
		int returncode = 0;
		// send on the socket and block until a response is recieved
		PrintWriter sw;	// for writing to the network
		BufferedReader buf;	// for receiving data from the network
		SMTPCommandReply reply = null;
		try {
			int state = 0;
			// Overrides println so every line ends in CRLF, as SMTP requires.
			sw = new PrintWriter(socket.getOutputStream()) {
				public void println() { print("\r\n"); }	// SMTP lines end in CRLF
			};
			buf = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			reply = readReply(buf);
			SaDebug.log(reply.toString() + "(" + reply.m_code + ")");

			// Anything other than a 220 greeting ends the call before any command is sent,
			// returning 0, the same value as the success path.
			if (reply.m_code != 220) {
				// oh, drat. something bad happened here
				return 0;
			}
			sw.println("HELO foo.com");
			sw.flush();
			reply = readReply(buf);
			SaDebug.log(reply.toString() + "(" + reply.m_code + ")");

			// Continues while the last reply is in 250-259. With several recipients, only the
			// final RCPT reply is tested, and with none the MAIL reply carries over.
			while (reply.m_code/10 == 25) {
				switch(state) {
					case 0: {
						// A sender must be set, because getFromAddress() is dereferenced directly.
						SaDebug.log("MAIL FROM: " + target.getFromAddress().getName() + "@" + target.getFromAddress().getLocation());
						sw.println("MAIL FROM:<" + target.getFromAddress().getName() + "@" + target.getFromAddress().getLocation() + ">");
						sw.flush();
						state++;
						reply = readReply(buf);
						SaDebug.log(reply.toString());
						break;
					}
					case 1: {
						// write the list of mailing addresses
						IAddress addresses[] = target.getToAddresses();
						for (int i = 0; i < addresses.length; i++) {
							SaDebug.log("RCPT TO: " + addresses[i].getName() + "@" + addresses[i].getLocation());
							sw.println("RCPT TO:<" + addresses[i].getName() + "@" + addresses[i].getLocation() + ">");
							sw.flush();
							reply = readReply(buf);
							SaDebug.log(reply.toString());
						}
						state++;
						break;
					}
					case 2: {
						SaDebug.log("DATA");
						sw.println("DATA");
						sw.flush();
						reply = readReply(buf);
						SaDebug.log(reply.toString());
						// Proceeds on 354, the usual DATA go-ahead, or on any 25x reply.
						if (reply.m_code == 354 || reply.m_code/10 == 25) {
							SaDebug.log("Sending message...");
							// Only the Subject header is sent. The embedded "\n" plus the CRLF and
							// the extra println separate it from the body.
							sw.println("Subject: " + target.getHeader("Subject") + "\n");
							sw.println();
							// send the message body
							sw.println(target.getBody());
							// A lone dot ends the message data.
							sw.println(".");
							sw.flush();
						}
						
						// receive reply
						if (reply.m_code == 354 || reply.m_code/10 == 25) {
							reply = readReply(buf);
							SaDebug.log(reply.toString());
						}
						// QUIT is sent without reading its reply.
						sw.println("QUIT");
						sw.flush();
						SaDebug.log("QUIT");
						// should end as a successful message - 
						// dispatched and waiting for pickup
						returncode = 0;
						// Returns 0 whatever code the final reply carried.
						return returncode;
					}

				}
			}
		}
		catch (IOException e) {
			// Any I/O failure on the socket yields 554.
			return 554;
		}
		return (returncode);
	}

	public void addMessageReceivedListener(MessageReceivedListener l) {
		// Listeners are registered under the MessageReceivedListener class object, loaded once by
		// name and cached.
		listeners.add((messageReceivedListenerClass != null ? messageReceivedListenerClass : (messageReceivedListenerClass = classForName ("TorreNo.email.MessageReceivedListener"))), l);
	}

	/**
	 * Returns the class object for the given class name, turning
	 * ClassNotFoundException into NoClassDefFoundError.
	 *
	 * @param name The name of requested class.
	 * @return A class object representing the class with given name.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException forName) {
			throw new NoClassDefFoundError(forName.getMessage());
		}
	}

	/**
	 * Cache for the listener interface's Class, filled on first use by addMessageReceivedListener
	 * or fireMessageReceived.
	 */
	private static Class messageReceivedListenerClass;

	/**
	 * Notify all listeners that have registered interest for
	 * notification on this event type.
	 * @see EventListenerList
	 */
	void fireMessageReceived(SMTPMailConnector data) throws SMTPCommandReply {
		// EventListenerList stores pairs of class and listener. Adding A then B gives [C, A, C,
		// B], so i = 2 calls B first and i = 0 calls A. A listener that throws stops the remaining
		// ones, and the reply passes up to DATA.
		MessageReceivedEvent evt = new MessageReceivedEvent(data);

		// Guaranteed to return a non-null array
		Object[] aryListeners = listeners.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = aryListeners.length - 2; i >= 0; i -= 2) {
			if (aryListeners[i] == (messageReceivedListenerClass != null ? messageReceivedListenerClass : (messageReceivedListenerClass = classForName("TorreNo.email.MessageReceivedListener")))) {
				((MessageReceivedListener) aryListeners[i + 1]).messageReceived(evt);
			}
		}
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Abstracted method for reading multi-line replies from a server.
	 * The code from the SMTP stream is returned in the m_code of the exception returned 
	 */
	SMTPCommandReply readReply(BufferedReader r) throws IOException {
		// Each line is a three-digit code, a separator, then text. A hyphen at index 3 means more
		// lines follow. "250-first" then "250 last" gives code 250 and message "first\nlast". The
		// codes on continuation lines are not checked.
		String line = new String();
		StringBuffer message = null;

		line = r.readLine();
		int code = Integer.parseInt(line.substring(0, 3));
		message = new StringBuffer(line.substring(4));
		while (line.charAt(3) == '-') {
			line = r.readLine();
			message.append("\n");
			message.append(line.substring(4));
		}
		return new SMTPCommandReply(code, new String(message));
	}

	public void reply(int code, String message) {
		reply(new SMTPCommandReply(code, message));
	}

	public void reply(SMTPCommandReply reply) {
		// The reply is formatted by SMTPCommandReply.toString, so multi-line text goes out with
		// hyphenated continuation lines.
		String str = reply.toString();
		try {
			if (reply_stream == null) {
				SaDebug.log("Reply stream is null!");
			}
			reply_stream.write(str.getBytes(),0,str.length());
			reply_stream.flush();
		}
		catch (IOException e) {
			SaDebug.log("IOException on reply write!");
			// TODO: handle output exception properly
		}
	}

	/**
	 * Default 'ok' reply.
	 */
	public void reply(String message) {
		// Sends code 250, the constructor's default.
		reply(new SMTPCommandReply(message));
	}

	public void run() {
		// A new connector per session, so each session starts with no sender, recipients, or
		// headers.
		msg = new SMTPMailConnector();
		Receive(msg, m_socket);
	}

	// states of command processing
	static final int STATE_INIT = 0;
	static final int STATE_USER = 1;
	static final int STATE_PASS = 2;
	static final int STATE_FROM = 3;
	static final int STATE_TO = 4;
	static final int STATE_DATA = 5;
	static final int STATE_HELO = 6;

	int m_state = STATE_INIT;	// current state of the machine
}
