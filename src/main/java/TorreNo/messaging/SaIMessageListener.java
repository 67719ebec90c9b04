/*
 * Receives a delivered message and its SaMessageContext; SaMessageNotifier calls it.
 */
package TorreNo.messaging;

public interface SaIMessageListener
	{
	public boolean SaProcessMessage(String message,SaMessageContext msgCtx);
	}
