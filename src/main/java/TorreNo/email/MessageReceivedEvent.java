/*
 * Carries a received message to listeners; SMTPMailTransport sets the completed SMTPMailConnector
 * as its source.
 */
package TorreNo.email;

import java.util.EventObject;

/**
 * Defines a message received event.
 */
public class MessageReceivedEvent extends EventObject {

	public MessageReceivedEvent(Object source) {
		super(source);
	}
}
