/*
 * Stand-in for the old Arjuna OTS entry class com.arjuna.CosTransactions.OTS (not served by any
 * registry): the transaction Current is the ORB's "TransactionCurrent" initial reference.
 */
package com.arjuna.CosTransactions;

import com.arjuna.OrbCommon.ORBInterface;

import org.omg.CORBA.ORB;
import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.CurrentHelper;

public class OTS
{
	/**
	 * The transaction Current of the ORB, null when there is no ORB or it has none.
	 */
	public static Current get_current()
	{
		ORB orb = ORBInterface.orb();
		if (orb == null)
			return null;
		try
		{
			return CurrentHelper.narrow(orb.resolve_initial_references("TransactionCurrent"));
		}
		catch (org.omg.CORBA.ORBPackage.InvalidName e)
		{
			return null;
		}
	}
}
