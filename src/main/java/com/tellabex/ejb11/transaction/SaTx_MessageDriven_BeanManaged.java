package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaMessageEjbBean;

import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * Message-driven strategy where the bean runs its own transactions. Any incoming transaction is
 * suspended for the call and is resumed when the call ends.
 */
public class SaTx_MessageDriven_BeanManaged extends SaMessageTransactionAttribute
{
    private Transaction  m_propagatedTx = null;

    public SaTx_MessageDriven_BeanManaged ()
    {
        m_transAttribCode = 6;
    }

    public void commitOps (SaMessageEjbBean bean)
    {
        // Nothing is committed here; the bean ends its own transactions.
        rollbackBeanTransaction();
        resumePropagatedTransaction();
        return;
    }
    
    // roll back a bean-managed transaction that was left open
    private void rollbackBeanTransaction
    ()
    {
        try 
        {
            // A transaction still on the thread at this point was begun by the bean and never
            // ended. It is rolled back so it does not stay attached to the thread.
            Transaction tx = m_tm.getTransaction();
            if(tx != null)
            {
                SaDebug.log("SaTx_MessageDriven_BeanManaged.handleBeanTranscation: bean managed " +
                            "transaction not ended, rolling back.");
                m_tm.rollback();
            }
        }
        catch (SystemException e)
        {
                SaDebug.log("SaTx_MessageDriven_BeanManaged.handleBeanTransaction: unable to rollback " +
                            "bean initiated transaction due to exception " + e);
        }
    }    

    public void rollbackOps 
    (
         SaMessageEjbBean bean
        ,Exception exception
    )
    {
        // The bean's transaction is rolled back first, because the thread can hold only one
        // transaction before the incoming one is resumed.
        rollbackBeanTransaction();
        resumePropagatedTransaction();
    }
    
    public void setupOps (SaMessageEjbBean bean)
    {
        //make sure that if there is an incoming transaction it is suspended.
        suspendPropagatedTransaction();
        return;
    }

  
}
