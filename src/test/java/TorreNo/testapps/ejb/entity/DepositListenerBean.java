/*
 * Applies a deposit message to the table with one relative update. It goes through neither the
 * entity beans nor their check against a negative balance.
 */
package TorreNo.testapps.ejb.entity;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/** Message-driven bean: a text message "id:amount" adds the amount to that row of the Account table. */
public class DepositListenerBean implements MessageDrivenBean, MessageListener
{
	public void onMessage(Message message)
	{
		try
		{
			// The text is split on colons: "A7:25" gives id A7 and amount 25. A non-text message,
			// a missing colon or a non-numeric amount each raise an exception here.
			String[] deposit = ((TextMessage) message).getText().split(":");
			DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/Account");
			try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement("update Account set balance = balance + ? where id = ?"))
			{
				ps.setInt(1, Integer.parseInt(deposit[1]));
				ps.setString(2, deposit[0]);
				ps.executeUpdate();
			}
		}
		catch (Exception e)
		{
			// Every failure, checked or not, is rethrown as EJBException.
			throw new EJBException(e);
		}
	}

	public void ejbCreate() {}
	public void ejbRemove() {}
	public void setMessageDrivenContext(MessageDrivenContext ctx) {}
}
