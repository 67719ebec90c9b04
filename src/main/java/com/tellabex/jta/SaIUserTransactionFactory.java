package com.tellabex.jta;

import javax.transaction.UserTransaction;

/**
 * Interface for classes that can provide a UserTransaction object
 * Read your transaction specific documentation carefully.
 */
public  interface SaIUserTransactionFactory
   {
   /**
    * Returns a UserTransaction object which can be used for user
    * demarcation of global transactions.
    * Read your transaction specific documentation carefully
    * in order to know what your UserTransactions may and may not
    * do.
    */
   public abstract UserTransaction SaGetUserTransaction();
   }
