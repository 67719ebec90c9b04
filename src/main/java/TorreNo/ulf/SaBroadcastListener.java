/*
 * Receives broadcast messages and hands each one to the inherited engine. initFromProps builds a
 * SaBroadCastDriver from the properties, sets its port, registers this object for subject1 through
 * subjectN, or under the empty subject when none is configured, and starts it listening. listen
 * then blocks, waking every m_timeout milliseconds to check for a stop request or a missing engine
 * or driver, and releases the driver through cleanup whenever it exits.
 */
package TorreNo.ulf;

import TorreNo.messaging.SaBroadCastDriver;
import TorreNo.messaging.SaIMessageListener;
import TorreNo.messaging.SaMessageContext;

public class SaBroadcastListener extends SaDefaultListener implements SaIMessageListener
                                 
{
   protected SaBroadCastDriver      m_dr;
   /**
    * Set by stopListening and read by listen, both under this object's lock.
    */
   protected boolean                m_stop;
   /**
    * Poll interval of listen, so a stop request takes effect within up to 10000 ms.
    */
   protected long                   m_timeout = 10000;

   /**
    * Forwards each message to the engine together with this listener and msgCtx, turning a null
    * message into an empty string; returns false only when no engine is set.
    */
   public boolean SaProcessMessage(String msg, SaMessageContext msgCtx)
   {
      if(null == m_engine)
      {
         return false;
      }
      if(null == msg)
      {
         msg = "";
      }
      String subject = null;
      if(msgCtx != null)
      {
         subject = msgCtx.getSubject();
      }
      m_engine.process(msg, null, null, this, null, msgCtx);
      
      return true;
   }
   /**
    * Errors from stopping the driver are ignored and the driver is dropped, so a second call does
    * nothing.
    */
   public void cleanup()
   {
      try
      {
         if(m_dr != null) m_dr.SaStopBroadCast();
      }
      catch(Exception ex)
      {
      }
      m_dr = null;
   }
   protected void finalize()
   {
      cleanup();
   }
   public static final String BROADCAST_PORT = new String("port");
   public static final String NUMBER_OF_SUBJECTS = new String("numSubjects");
   public static final String SUBJECT        = new String("subject");
   public static final String SUBJECT1       = new String("subject1");
   
   public String[][] getPropertyInfo()
   {
      // Each row lists the key, description, type name, default and accepted range; subject1
      // stands for the numbered series subject1, subject2 and so on.
      String[][] info = {{BROADCAST_PORT, 
                          "The port number for the listener to listen on for broadcast traffic.", 
                          "java.lang.Integer", 
                          "5002",
                          "(1025,65536)",
                          null},
                         {SUBJECT1,
                          "The n-th subject that the listener will listen for.",
                          "java.lang.String",
                          null,
                          null,
                          null},
                         {NUMBER_OF_SUBJECTS,
                          "The number of subjects to listen for. If less than 1 the listener listens to all subjects.",
                          "java.lang.Integer",
                          "1",
                          ">0",
                          null}};
      return info;
   }
   public boolean initFromProps()
   {
      if(m_props == null) return false;
      m_dr = new SaBroadCastDriver();
      
      String s = m_props.getProperty(BROADCAST_PORT);
      int num = -1;
      try
      {
         // A missing, non-numeric or non-positive port leaves num at -1, so setPort is skipped and
         // the driver keeps its own port.
         num = Integer.parseInt(s);
         if(num < 1) num = -1;
      }
      catch(Exception ex)
      {
      }
      if(num > 0) m_dr.setPort(num);
      
      s = m_props.getProperty(NUMBER_OF_SUBJECTS);
      num = 0;
      try
      {
         num = Integer.parseInt(s);
         if(num < 1) num = 0;
      }
      catch(Exception ex)
      {
      }
      
      // With numSubjects 2, keys subject1 and subject2 are read; absent ones are skipped.
      for(int i = 1; i <= num; i++)
      {
         s = m_props.getProperty(new StringBuffer(String.valueOf(SUBJECT)).append(i).toString());
         if(s != null)
         {
            m_dr.SaAddBroadcastListener(s, this);
         }
      }
      
      // A zero, invalid or missing numSubjects registers under the empty subject instead.
      if(num < 1)
      {
         m_dr.SaAddBroadcastListener("", this);
      }

      m_dr.SaListenForBroadCast();
      
      return true;
   }
   public boolean listen()
   {
      boolean flag = initFromProps();
      if(!flag)
      {
         cleanup();
         return false;
      }
      
      try
      {
         for(;;)
         {
            if(m_engine == null) 
            {
               cleanup();
               return false;
            }
            if(m_dr == null)
            {
               cleanup();
               return false;
            }
            Thread.sleep(m_timeout);
            
            synchronized(this)
            {
               if(m_stop)
               {
                  cleanup();
                  return true;
               }
            }
         }
      }
      catch(Exception ex)
      {
         // Any exception, including an interrupt during the sleep, releases the driver and ends
         // listen with true.
         cleanup();
      }
      
      return true;
   }
   public boolean stopListening()
   {
      synchronized(this)
      {
         m_stop = true;
      }
      return true;
   }
}
