package TorreNo.perfmon;

import TorreNo.SaApp;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;

/**
 * This class is a performance management message for a duration message.
 *
 * @see PMMsgBase
 */
public class PMMsgDuration extends PMMsgAppServer implements IPMConstants
   {
   private long m_begTime = 0;
   private long m_endTime = 0;

   /**
    * Creates a PMMessage for a particular duration
    *
    * @param mgr the configured PMManager
    * @param msgName description for this message
    * @param app reference to the currently executing application
    */
   public PMMsgDuration(IPMManager mgr, String msgName, SaApp app)
      {
      // Type 0 maps to the Stat action in PMSamCon.sendMsg.
      super(mgr, msgName, 0, app);
      }

   /**
    * Records the end time and the duration, then ends the message.
    */
   public boolean end()
      {
      m_endTime = System.currentTimeMillis();
      // Elapsed wall-clock milliseconds, e.g. start at 1000 and end at 1250 gives "250". Without a
      // start call, m_begTime stays 0 and the value is the full current time.
      String duration = String.valueOf(m_endTime - m_begTime);
      setAttr("Value", duration);
      return super.end();
      }

   /**
    * returns the start time in milliseconds
    *
    * @return the start time in milliseconds
    *
    * @see #getEndTime
    */
   public long getBegTime()
      {
      return m_begTime;
      }

   /**
    * returns the end time in milliseconds
    *
    * @return the end time in milliseconds
    *
    * @see #getBegTime
    */
   public long getEndTime()
      {
      return m_endTime;
      }

   /**
    * Records the start time, then starts the message.
    */
   public boolean start()
      {
      m_begTime = System.currentTimeMillis();
      return super.start();
      }
   }
