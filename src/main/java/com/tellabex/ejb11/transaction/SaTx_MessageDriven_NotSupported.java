/*
 * Runs message-driven calls outside any transaction: setupOps suspends an incoming transaction,
 * and commitOps or rollbackOps resumes it, so setupOps must come first on each call.
 */
package com.tellabex.ejb11.transaction;

import com.tellabex.ejb11.SaMessageEjbBean;

public class SaTx_MessageDriven_NotSupported extends SaMessageTransactionAttribute
{
    public SaTx_MessageDriven_NotSupported ()
    {
        m_transAttribCode = 0;
    }

    public void commitOps (SaMessageEjbBean bean)
    {
        resumePropagatedTransaction();
        return;
    }
    
    public void rollbackOps 
    (
         SaMessageEjbBean bean
        ,Exception exception
    )
    {
        resumePropagatedTransaction();
    }
    
    public void setupOps (SaMessageEjbBean bean)
    {
        suspendPropagatedTransaction();
        return;
    }

  
}
