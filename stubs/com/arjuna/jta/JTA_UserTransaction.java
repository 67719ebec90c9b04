// Stand-in for the old Arjuna JTA API class com.arjuna.jta.JTA_UserTransaction (not served by any
// registry). It hands on to the user transaction of Narayana's JTA.
package com.arjuna.jta;

import javax.transaction.UserTransaction;

public class JTA_UserTransaction
{
	public static UserTransaction transactionManager()
	{
		return com.arjuna.ats.jta.UserTransaction.userTransaction();
	}
}
