/*
 * Adapts a JOnAS transaction manager, reached through a Current object, to the
 * SaTransactionManager interface. init sets the install.root system property from the SAPPHIRE
 * directory, starts the manager with TMServer.init and reads a default timeout. Every transaction
 * call then delegates to current. Transactions started by begin are kept in a set until commit or
 * rollback removes them, and shutdown rolls back any still there. init must run first, because
 * current and m_hash stay null until it succeeds.
 */
package com.tellabex.jta;

import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import TorreNo.SaSIMUtils;

import com.tellabex.util.SaResult;
import com.bull.jta.Current;
import com.bull.jtm.TMServer;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

public class SaJonasJTM
   implements Serializable,
              SaTransactionManager
{
   // begin
   //-------
   //
   // START A NEW TRANSACTION on the initialized Jonas Transaction Manager
   //
   // -----------------------------------------------------------------------
   public synchronized void begin()
      throws NotSupportedException, SystemException
      {
      // Applies the profile timeout before each begin unless it is -1, replacing any value set
      // earlier.
      if(m_defaultTimeout != -1)
         setTransactionTimeout(m_defaultTimeout);

      current.begin();
      // Records the transaction now bound to the calling thread so that shutdown can roll it back
      // if it never completes.
      m_hash.add(current.getTransaction());
      }

   public synchronized void commit()
      throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
             SecurityException, IllegalStateException, SystemException
      {
      // The transaction is removed before commit, so a commit that throws leaves it untracked, and
      // shutdown will not roll it back.
      m_hash.remove(current.getTransaction());
      current.commit();
      }

   // getJndiCtx
   //------------
   //
   // Get a JNDI initial context object, possibly using properties in the profile
   // to build its hashtable
   //
   // --------------------------------------------------------------------------------
   private Context getJndiCtx (SaProfile profile)
      {
      Properties jndiEnv = new Properties();
      String str;
      int len;
      int pos;

      Vector v = profile.getSection ( "SaJNDI", null );
     
      if ( v != null )
         {
         Enumeration en = v.elements();
         while ( en.hasMoreElements ())
            {
            str = (String)en.nextElement();
            if ( str != null )
               {
               len = str.length ();
               pos = str.indexOf ( "=" ); 

               // Skips ';' comment lines, lines without '=', and lines with '=' first or last.
               // Otherwise the line splits at the first '=', so "k = v=w" gives "k" and "v=w".
               if ( str.startsWith ( ";" ) 
                    || len <= 0 
                    || pos == -1 
                    || (pos <= 0) 
                    || (pos >= (len - 1)) )
                  continue;
                  
               String name = str.substring ( 0, pos ).trim();
               String value = str.substring ( pos + 1 ).trim();
               if ( name != null && value != null )
                  jndiEnv.setProperty ( name, value );
               }
            }
         }

      if ( jndiEnv.size() == 0 )
            jndiEnv.setProperty ( Context.INITIAL_CONTEXT_FACTORY,
                                  "TorreNo.jndi.SaInitCtxFactory" );
      try {
         return new InitialContext ( jndiEnv);
         }
      catch ( NamingException nex )
         {
         SaDebug.log ( "SaJonasJTM.getJndiCtx:  unable to create initial context");
         // Callers get null rather than an exception when the context cannot be built.
         return null;
         }
      }

   public synchronized int getStatus()
      throws SystemException
      {
      return current.getStatus();
      }

   public synchronized Transaction getTransaction()
      throws SystemException
      {
      return current.getTransaction();
      }

   public synchronized UserTransaction getUserTransaction()
      {
      // A new wrapper around the shared current object is created on each call.
      return new SaUserTransaction( current );
      }

   public synchronized SaResult init ( SaProfile profile )
      {
      String tmpDir = null;

      // set the install root from the SAPPHIRE directory
      SaRuntimeContext context = SaRuntimeContext.getContext();
      // Without a runtime context, the SAPPHIRE environment variable is used. Otherwise the
      // context's SAPPHIRE value is used, defaulting to File.separator.
      if (context == null) {
         SaDebug.log("SaJonasJTM.init:  No Runtime Context created");
         tmpDir = SaSIMUtils.SaGetEnv("SAPPHIRE") ;
         }
      else
         {
         tmpDir = context.getString(null, "SAPPHIRE", File.separator);
         }

      if (tmpDir == null)
          {
          SaDebug.log( "SaJonasJTM.init:  could not obtain SAPPHIRE env variable value");
          return new SaResult ( "Could not obtain SAPPHIRE env variable", SaResult.ERROR );
          }

      System.setProperty("install.root", tmpDir + File.separator + "config");
      // An empty tmpDir makes install.root exactly File.separator + "config", which is rejected
      // before the manager is started.
      if ( (( File.separator + "config" )).equals(System.getProperty("install.root")) )
         return new SaResult ( "Failed to get server install directory", SaResult.ERROR );

      // this line starts JOnAS Transaction Manager
      current = new Current( TMServer.init() );
      // Every init replaces the set, dropping any transactions tracked earlier.
      m_hash = new HashSet();

      // The default of -1 makes begin leave the timeout unchanged.
      m_defaultTimeout = profile.getInt ( "ejb", "transactionManagerTimeout", -1 );
      return SaResult.SuccessResult;
      }

   public boolean isXAResourceProvided( Connection conn )
      {
      // Always false, whatever the connection.
      return false;
      }

   public void register( SaProfile profile )
      {
      }


   public synchronized void resume ( Transaction tobj )
      throws InvalidTransactionException, IllegalStateException, SystemException
      {
      // resume and suspend leave m_hash unchanged, so a suspended transaction stays tracked.
      current.resume( tobj );
      }

   public synchronized void rollback()
      throws IllegalStateException, SecurityException, SystemException
      {
      m_hash.remove(current.getTransaction());
      current.rollback();
      }

   public synchronized void setRollbackOnly()
      throws IllegalStateException, SystemException
      {
      current.setRollbackOnly();
      }

   public synchronized void setTransactionTimeout ( int seconds )
      throws SystemException
      {
      SaDebug.log( new StringBuffer("SaJonasJTM.setTransactionTimeout:  setting timeout to ")
					   .append(seconds).toString() );
      current.setTransactionTimeout( seconds );
      }

   public void shutdown()
      {
      // Iterates over a snapshot of the set. Each rollback failure is ignored so the rest are
      // still attempted, and the set is not cleared afterwards.
      Object[] objs = m_hash.toArray();
      for(int i = 0; i < objs.length; i++)
         {
         try
            {
            ((Transaction) objs[i]).rollback();
            }
         catch(Exception ex)
            {
            }
         }
      }

   public synchronized Transaction suspend()
      throws SystemException
      {
      return current.suspend();
      }

   private Current current = null;
   /**
    * Holds transactions begun but not yet committed or rolled back through this object.
    */
   private HashSet m_hash = null;
   private int m_defaultTimeout = -1;
}
