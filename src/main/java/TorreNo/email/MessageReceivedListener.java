/*
 * Called once for each message that DATA completes. A reply thrown here is reported to the client
 * as a 554 failure by the DATA command.
 */
package TorreNo.email;

import TorreNo.email.smtp.SMTPCommandReply;

import java.util.EventListener;

/**
 * Message received listener.
 */
public interface MessageReceivedListener extends EventListener {

	public void messageReceived(MessageReceivedEvent e) throws SMTPCommandReply;
}
