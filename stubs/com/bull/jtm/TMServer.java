// Stand-in for the JOnAS class com.bull.jtm.TMServer (not served by any registry). Starting the
// transaction manager hands on to Narayana's JTA.
package com.bull.jtm;

import javax.transaction.TransactionManager;

public class TMServer
{
	public static TransactionManager init()
	{
		return com.arjuna.ats.jta.TransactionManager.transactionManager();
	}
}
