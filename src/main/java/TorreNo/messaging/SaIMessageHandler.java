/*
 * Receives the text of each datagram, plus whether its socket was multicast.
 */
package TorreNo.messaging;

public interface SaIMessageHandler
	{
	public boolean SaProcessMessage(String message,boolean multi);
	}
