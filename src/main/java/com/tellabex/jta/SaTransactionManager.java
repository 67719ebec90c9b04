package com.tellabex.jta;

import TorreNo.SaProfile;

import com.tellabex.util.SaResult;

import java.sql.Connection;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Implementations are created through Class.forName and newInstance, so they need a public
 * no-argument constructor.
 */
public interface SaTransactionManager extends TransactionManager
   {
   /**
    * Returns a UserTransaction object that can be used for user defined
    * global transactions.
    * Transaction specific documentation should give more information
    * about the appropriate use of UserTransaction objects
    */
   public UserTransaction getUserTransaction();

   /**
    * Called during startup initialization.
    */
   public SaResult init ( SaProfile profile);

   /**
    * Returns true if the connection provides an XAResource that can be
    * used with the transaction manager
    */
   public boolean isXAResourceProvided( Connection conn );

   /**
    * register any Objects with your transaction managers orb
    * implementation
    */
   public void register ( SaProfile profile );

   /**
    * to be called during server shutdown
    */
   public void shutdown();
   }
