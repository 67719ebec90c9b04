package com.tellabex.jta;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaIEjbServerConstants;
import com.tellabex.util.SaResult;

/**
 * Provides a default transaction manager factory
 */
public class SaTransactionManagerFactory implements SaIEjbServerConstants
   {
   // constants
   //-----------
   private static final String ERROR_TM_INTIALIZATION =
      "Unable to Initialize Transaction Manager";
   private static final String WARNING_TM_STARTED =
      "Warning: Transaction Manager Started Already!";
   private static final String ERROR_CREATION_EXCEPTION =
      "Error creating transaction manager Class";

   /**
    * Set only after a successful init and never cleared. A failed start can therefore be tried
    * again.
    */
   private static SaTransactionManager m_transMgr = null;

/*****************************************************************************/
   /**
	 * Returns an implementation of the com.tellabex.jta.SaTransactionManager
	 * interface or null if the Transaction Manager hasn't been initialized.
    */
   // **************************************************************************
   public static synchronized SaTransactionManager SaGetTransactionManager()
      {
      return m_transMgr;
      }

/*****************************************************************************/
	/**
	 * Start (i.e., initialize) an implementation of a com.tellabex.jta.SaTransactionManager
    * interface. The transaction manager's implementation is determined by the
    * <code>transactionManager</code> value in the ejb section of the
    * SaUniForm configuration file.
    *
    * @param profile
    * @see com.tellabex.jta.SaTransactionManager
    */
   // **************************************************************************
   public static synchronized SaResult SaStartTransactionManager ( SaProfile profile )
      {
      SaResult result = SaResult.SuccessResult;
      // Only the first successful start creates a manager. Later calls get a warning result with
      // code 1.
      if ( m_transMgr == null )
         {
         try
            {
            // Arjuna is used when the ejb section names no transactionManager.
            String tmName = profile.getString("ejb",
                                              "transactionManager",
                                              "com.tellabex.jta.SaArjunaJTS" );
            Class tmClass = Class.forName( tmName );

            SaTransactionManager txMgr = (SaTransactionManager) tmClass.newInstance();
            // A failed init is replaced by a generic code 3 result. register is still called on
            // that manager.
            result = txMgr.init( profile );
            if ( result.isSuccessful() )
               m_transMgr = txMgr;
            else
               {
               result = new SaResult( ERROR_TM_INTIALIZATION, 
											   SaResult.ERROR );
               SaDebug.log( ERROR_TM_INTIALIZATION );
					SaDebug.log( tmName );
               }

            // register() is called after the static variable has been set
            // to the current transaction manager.
            txMgr.register( profile );
            }
         catch ( Throwable thr )
            {
            // Any Throwable, including class loading errors and a failed cast, gives a code 3
            // result and leaves m_transMgr null.
            result = new SaResult( ERROR_CREATION_EXCEPTION, 
											SaResult.ERROR );
            SaDebug.log( ERROR_CREATION_EXCEPTION, thr );
				SaDebug.log( "This exception is expected under JDK 1.1" );
            }
         }
      else
         {
         result = new SaResult( WARNING_TM_STARTED, 
										  SaResult.INFORMATION );
         SaDebug.log( WARNING_TM_STARTED );
         }

      return result;
      }
   }
