/*
 * Runs each message-driven call inside a transaction, joining one already on the thread or else
 * beginning one, and ends the JMS session to match. setupOps records in m_txPropagated whether the
 * transaction came from the caller, and commitOps and rollbackOps read that flag, so setupOps must
 * run first on each call. For a transaction begun here, both the transaction and the session are
 * ended; for a propagated one only the session is ended and the transaction is left to its owner.
 * Exceptions from the manager are logged and turned into a session commit or rollback, never
 * rethrown.
 */
package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaMessageEjbBean;

import javax.ejb.EJBException;
import javax.jms.JMSException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

public class SaTx_MessageDriven_Required extends SaMessageTransactionAttribute
{
    /**
     * True when setupOps found a transaction already active on the thread; it is reset at the
     * start of every setupOps, so it describes only the latest call.
     */
    private boolean m_txPropagated = false;

    public SaTx_MessageDriven_Required ()
    {
        m_transAttribCode = 2;
    }

    public void commitOps (SaMessageEjbBean bean)
    {    
        try{
            // The transaction was begun by setupOps, so this instance must end it. One already
            // marked rollback-only is rolled back instead, since JTA commit on it would end in a
            // RollbackException.
            if(!m_txPropagated)
            {
                SaDebug.log("SaTx_MessageDriven_Required.commitOps: dealing with transaction initiated by container.");
                //check whether or not the transaction was set to rollback only
                if(m_tm.getStatus() == Status.STATUS_MARKED_ROLLBACK)
                {
                    SaDebug.log("SaTx_MessageDriven_Required.commitOps: transaction marked for rollback, rolling back.");
                    m_tm.rollback();
                    // The session follows the transaction's outcome; a session failure is only
                    // logged, so the outcome already reached by the transaction stands.
                    try{m_session.rollback();}
                    catch (JMSException e)
                    {
                        SaDebug.log("SaTx_MessageDriven_Required.commitOps: unable to rollback JMS session.");
                    }
                }
                else
                {
                    SaDebug.log("SaTx_MessageDriven_Required.commitOps:  committing transaction");
                    m_tm.commit();
                    try{m_session.commit();}
                    catch (JMSException e)
                    {
                        SaDebug.log("SaTx_MessageDriven_Required.commitOps: unable to commit to JMS session.");
                    }
                }
            }
            else
            {
            // The owner of a propagated transaction commits it. Here only the session is ended:
            // committed unless the shared transaction is already marked rollback-only.
            SaDebug.log("SaTx_MessageDriven_Required.commitOps: transaction was propagated.");
            //allow propagated transaction to control if it needs to
                try
                {
                    if(m_tm.getStatus() != Status.STATUS_MARKED_ROLLBACK)
                        m_session.commit();
                    else
                    {
                        SaDebug.log("SaTx_MessageDriven_Required.commitOps: transaction marked for rollback, rolling back session.");
                        m_session.rollback();
                    }
                }
                catch (JMSException e)
                {
                    SaDebug.log("SaTx_MessageDriven_Required.commitOps: unable to end transaction with JMS session.");
                }
            }
        }
        catch (SystemException e)
        {
            // Reached when getStatus, commit or rollback on the manager fails; the session is
            // rolled back so its work is not kept.
            SaDebug.log("SaTx_MessageDriven_Required.commitOps:  transaction manager raised exception " + e);
            SaDebug.log("SaTx_MessageDriven_Required.commitOps: Rolling back jms session.");
            try{m_session.rollback();}
            catch(JMSException je) { SaDebug.log("SaTx_MessageDriven_Required.commitOps: JMS session rollback raised exception " + je);}
        }
        
        catch (HeuristicMixedException e)
        {
            // A mixed heuristic outcome means some resources committed, so the session is
            // committed too rather than rolled back.
            SaDebug.log("WARNING: SaTx_MessageDriven_Required.commitOps call to transaction manager " +
                        "raised HeuristicMixedException");
            SaDebug.log("SaTx_MessageDriven_Required.commitOps: Committing jms session.");
            try{m_session.commit();}
            catch(JMSException je) { SaDebug.log("SaTx_MessageDriven_Required.commitOps: JMS session commit raised exception " + je);}
        }

        catch (HeuristicRollbackException e)
        {
            // Resources were rolled back heuristically, so the session is rolled back to match.
            SaDebug.log("WARNING: SaTx_MessageDriven_Required.commitOps call to transaction manager " +
                        "raised HeuristicRollbackException");
            SaDebug.log("SaTx_MessageDriven_Required.commitOps: Rolling back jms session.");
            try{m_session.rollback();}
            catch(JMSException je) { SaDebug.log("SaTx_MessageDriven_Required.commitOps: JMS session rollback raised exception " + je);}
        }
        catch (RollbackException e)
        {
            // The commit turned into a rollback, so the session is rolled back to match.
            SaDebug.log("WARNING: SaTx_MessageDriven_Required.commitOps call to transaction manager " +
                        "raised RollbackException");
            SaDebug.log("SaTx_MessageDriven_Required.commitOps: Rolling back jms session.");
            try{m_session.rollback();}
            catch(JMSException je) { SaDebug.log("SaTx_MessageDriven_Required.commitOps: JMS session rollback raised exception " + je);}
        }
        return;
    }
    
    public void rollbackOps 
    (
         SaMessageEjbBean bean
        ,Exception exception
    )
    {
        try 
        {
            // A propagated transaction is only marked rollback-only, leaving its owner to end it;
            // a container-begun one is rolled back here directly.
            if(m_txPropagated)
            {
                SaDebug.log("SaTx_MessageDriven_Required.rollbackOps: transaction was propagated.");
                //allow transaction that initialized this method to roll itself back
                SaDebug.log("SaTx_MessageDriven_Required.rollbackOps: marking for rollback only.");
                m_tm.setRollbackOnly();
            }
            else
            {
                SaDebug.log("SaTx_MessageDriven_Required.rollbackOps: rolling back container " +
                            "initiated transaction.");
                m_tm.rollback();
            }    
        }
        catch (SystemException e)
        {
            SaDebug.log("SaTx_Session_Required.rollbackOps:  rollback raised exception " + e);
        }
        finally
        {
            // Runs even when the manager call throws, so the session is rolled back in both
            // branches.
            try
            {
                m_session.rollback();
            }
            catch(JMSException e)
            {
                SaDebug.log("SaTx_MessageDriven_Required.rollbackOps: unable to issue rollback " +
                            "to JMS session.");
            }
        }
    }
    
    public void setupOps (SaMessageEjbBean bean)
    {
        // Cleared first so that a value left from an earlier call on this instance cannot steer
        // this call's commitOps or rollbackOps.
        m_txPropagated = false;
        
        Transaction clientTx = null;
        try
        {
            clientTx = m_tm.getTransaction();
            // With no transaction on the thread, one is begun and owned by this instance.
            // Otherwise the caller's transaction is joined and the flag is set.
            if (clientTx == null)
            {
                SaDebug.log ("SaTx_MessageDriven_Required.setupOps: beginning transaction");
    
                // no body - start a transaction
                m_tm.begin();
            }
            else
            {
                //since there is already an existing transaction, it should be used.
                m_txPropagated = true;
            }
        } 
        catch(NotSupportedException e)
        {
            SaDebug.log("SaTx_MessageDriven_Required.setupOps:  Attempt to create nested transaction, " + e);
            // begin throws this when a transaction is already tied to the thread; it reaches the
            // caller as an EJBException.
            throw new EJBException ("Nested Transactions not supported.");
        }
        catch(SystemException e)
        {
            // Only logged: setupOps returns normally with m_txPropagated false, so commitOps will
            // treat the call as container-begun.
            SaDebug.log("SaTx_MessageDriven_Required.setupOps:  Unable to initiate transaction, " + e);
        }
    }    
}
