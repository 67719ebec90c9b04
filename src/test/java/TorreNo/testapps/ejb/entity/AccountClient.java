/*
 * Touches only the remote AccountHome and Account interfaces and a JMS queue connection. The same
 * run therefore works against whichever account home the name points to, and the second print
 * shows whether the listener's table update is seen through the entity.
 */
package TorreNo.testapps.ejb.entity;

import javax.ejb.ObjectNotFoundException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * A client of the Account beans: bin/run TorreNo.testapps.ejb.entity.AccountClient HOME ID OWNER
 * AMOUNT [BROKER] finds or creates the account ID through HOME (rmi://HOST:PORT/NAME), deposits
 * AMOUNT and prints the balance; with BROKER (tcp://HOST:PORT) it also sends "ID:AMOUNT" to the
 * queue "deposits" of the message-driven DepositListener and prints the balance again.
 */
public class AccountClient
{
	public static void main(String[] args) throws Exception
	{
		AccountHome home = (AccountHome) new InitialContext().lookup(args[0]);
		Account account;
		try
		{
			account = home.findByPrimaryKey(args[1]);
		}
		catch (ObjectNotFoundException e)
		{
			// Only ObjectNotFoundException falls back to create; any other finder failure ends the
			// run.
			account = home.create(args[1], args[2]);
		}
		int amount = Integer.parseInt(args[3]);
		account.deposit(amount);
		System.out.println(args[1] + " " + account.getOwner() + " " + account.getBalance());
		if (args.length > 4)
		{
			QueueConnection c = new ActiveMQConnectionFactory(args[4]).createQueueConnection();
			try
			{
				QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				// The message text is id:amount, the format that DepositListenerBean splits on the
				// colon.
				s.createSender(s.createQueue("deposits")).send(s.createTextMessage(args[1] + ":" + amount));
			}
			finally
			{
				c.close();
			}
			// A fixed one-second pause gives the listener time to apply the update before the
			// balance is read again; nothing confirms that it ran.
			Thread.sleep(1000);
			System.out.println(args[1] + " " + account.getOwner() + " " + account.getBalance());
		}
	}
}
