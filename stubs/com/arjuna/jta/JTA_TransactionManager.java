// Stand-in for the old Arjuna JTA API class com.arjuna.jta.JTA_TransactionManager (not served by
// any registry). It hands on to the transaction manager of Narayana's JTA.
package com.arjuna.jta;

import javax.transaction.TransactionManager;

public class JTA_TransactionManager
{
	public static TransactionManager transactionManager()
	{
		return com.arjuna.ats.jta.TransactionManager.transactionManager();
	}
}
