/*
 * Adapts the Arjuna JTA transaction manager to the SaTransactionManager interface. init starts the
 * ORB and object adapter, stores the Arjuna manager in a static field shared by every instance,
 * loads JDBC driver classes and reads a default timeout from the profile. begin, commit, rollback
 * and the other transaction calls then delegate to that manager, so init must run first: m_tm is
 * null until then. shutdown stops the object adapter and ORB, and deserialization reruns init
 * against the runtime context's master profile.
 */
package com.tellabex.jta;

import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;

import com.arjuna.ArjunaCommon.Common.DebugController;
import com.arjuna.JDBC.OTS_JDBCConnection;
import com.arjuna.OrbCommon.ORBInterface;
import com.arjuna.jta.JTA_TransactionManager;
import com.arjuna.jta.JTA_UserTransaction;
import com.tellabex.util.SaResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Enumeration;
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
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class  SaArjunaJTS 
   implements Serializable,
              SaTransactionManager
{

   public void begin ()
      throws IllegalStateException, SystemException
      {
      try
         {
         // The profile timeout is applied before every begin, replacing any value set earlier
         // through setTransactionTimeout unless m_timeout is -1. A failure here is only logged,
         // and the transaction still starts.
         if ( m_timeout != -1 )
            setTransactionTimeout( m_timeout );
         }
      catch ( SystemException ex )
         {
         SaDebug.log("SaArjunaJTS.begin:  Unable to set transaction timeout");
         }
      try
         {
         m_tm.begin() ;
         }
      catch (NotSupportedException nse)
         {
         SaDebug.log( new StringBuffer("SaArjunaJTS.begin:  Exception raised ")
                                .append(nse).toString() );
         // JTA raises NotSupportedException when the thread already has a transaction; callers see
         // it as a SystemException instead.
         throw new SystemException("Error initiating Arjuna JTS Transaction");
         }
      }

   public synchronized void commit ()
      throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
             SecurityException, IllegalStateException, SystemException
      {
      m_tm.commit();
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

      // A null section leaves jndiEnv empty, so the default initial context factory below is used.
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

               // Skips ';' comment lines, lines without '=', and lines where '=' is the first or
               // last character. For example, "k=" is dropped because pos equals len - 1.
               if ( str.startsWith ( ";" ) 
                    || len <= 0 
                    || pos == -1 
                    || (pos <= 0) 
                    || (pos >= (len - 1)) )
                  continue;
                  
               // Splits at the first '=' only and trims both sides, so "a.b = c=d" gives name
               // "a.b" and value "c=d".
               String name = str.substring ( 0, pos ).trim();
               String value = str.substring ( pos + 1 ).trim();
               if ( name != null && value != null )
                  jndiEnv.setProperty ( name, value );
               }
            }
         }

      // Without any usable entry, the TorreNo initial context factory is used.
      if ( jndiEnv.size() == 0 )
            jndiEnv.setProperty ( Context.INITIAL_CONTEXT_FACTORY,
                                  "TorreNo.jndi.SaInitCtxFactory" );
      try {
         return new InitialContext ( jndiEnv);
         }
      catch ( NamingException nex )
         {
         SaDebug.log ( "SaArjunaJTS.getJndiCtx:  unable to create initial context");
         // Callers get null rather than an exception when the context cannot be built.
         return null;
         }
      }

   public int getStatus()
      throws SystemException
      {
      return m_tm.getStatus();
      }

   public Transaction getTransaction()
      throws SystemException
      {
      return m_tm.getTransaction();
      }

   public UserTransaction getUserTransaction()
      {
      // A new SaUserTransaction wrapper is created on each call.
      return new SaUserTransaction(JTA_UserTransaction.transactionManager());
      }

   /**
    * An error result is returned only when the Arjuna manager is null. Driver loading failures are
    * logged, and init still succeeds.
    */
   public synchronized SaResult init ( SaProfile profile )
      {
		m_profile = profile;

      // The ORB and object adapter are initialized before the transaction manager is requested.
      ORBInterface.initORB(new String[0], null);
      ORBInterface.initOA();

      m_tm = JTA_TransactionManager.transactionManager();

      if ( m_tm != null )
         {
        try
           {
           // All three loads share one try block, so if one class fails, the ones after it are not
           // loaded.
           Class.forName ( "com.arjuna.JDBC.OTS_JDBCDriver" );
           Class.forName ( "TorreNo.SaJDBCCacheDriver" );
           Class.forName ( "com.arjuna.JDBC2.ArjunaJDBC2Driver" );
           }
        catch ( Exception ex )
           {
           SaDebug.log ( "Error registering Arjuna OTS driver", ex );
           }


        // Arjuna debug levels are raised only while SaDebug logging is enabled.
        if ( SaDebug.getEnabled() )
           {
           DebugController dc = DebugController.controller ();

           dc.setDebugLevel ( 0xffffL );
           dc.setVisibilityLevel ( 0xffffL );
           dc.setFacilityCode( 0x0fffffffL );
           SaDebug.log( new StringBuffer("SaArjunaJTS.<init>:  Debug enabled = ")
                                .append( DebugController.enabled() ).toString() );
           }

        // Reads transactionManagerTimeout from the ejb section. The default of -1 makes begin
        // leave the timeout untouched.
        m_timeout = profile.getInt ( "ejb", "transactionManagerTimeout", -1 );
        return SaResult.SuccessResult;
        }

     return new SaResult ( "Could not initialize transaction manager",
                           SaResult.ERROR );
     }

	public boolean isXAResourceProvided ( Connection conn )
		{
		// A null connection is not an instance of OTS_JDBCConnection, so it yields false.
		if ( conn instanceof OTS_JDBCConnection )
			return true;
		else
			return false;
		}

	// readObject
	//------------
	//
	// Catch deserialization to reset the transient values from the master profile
	// of the runtime context.
	//
	//-----------------------------------------------------------------------------------------
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {

       SaDebug.log("SaArjunaJTS.readObject:  unserializing and setting transient values");

		// process the inputstream as normal
		ois.defaultReadObject();
	
		// now reconstruct the set of transients
		m_profile = SaRuntimeContext.getContext().getMasterProfile();
		// Reruns the full ORB setup and replaces the shared static m_tm. m_timeout, read from the
		// stream, is then overwritten with the profile value.
		this.init(m_profile);
    	}

   public void register( SaProfile profile )
      {
      }

   public void resume(Transaction tobj)
      throws InvalidTransactionException, IllegalStateException, SystemException
      {
      m_tm.resume(tobj);
      }

   public void rollback()
      throws IllegalStateException, SecurityException, SystemException
      {
      m_tm.rollback();
      }

   public void setRollbackOnly()
      throws IllegalStateException, SystemException
      {
      m_tm.setRollbackOnly();
      }

   public void setTransactionTimeout(int seconds)
      throws SystemException
      {
      SaDebug.log( new StringBuffer("SaArjunaJTS.setTransactionTimeout:  setting timeout to ")
                                    .append(seconds).toString() );
      m_tm.setTransactionTimeout (seconds);
      }

   public void shutdown()
      {
      // The object adapter is shut down before the ORB, the reverse of the order used in init.
      ORBInterface.shutdownOA() ;
      ORBInterface.shutdownORB() ;
      }

   public Transaction suspend()
      throws SystemException
      {
      return m_tm.suspend();
      }

   /**
    * Static fields are not serialized, and all instances share this one, so any instance's init
    * replaces the manager for every instance.
    */
   private static transient TransactionManager m_tm = null;
   private transient SaProfile m_profile = null;
	/**
	 * Serialized with the object. -1 means begin applies no timeout.
	 */
	private int m_timeout = -1;
}
