package TorreNo.perfmon;

import TorreNo.SaApp;
import TorreNo.SgeError;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;
import com.tellabex.perfmon.PMMsgNull;

public class PMSaUtils implements IPMConstants
   {
   /**
    * One shared message is returned whenever monitoring is off, so callers always get a non-null
    * message.
    */
   private static final PMMsgNull m_nullMsg = new PMMsgNull();


   /**
    * Creates an app server msg if monitoring for this
    * type of message is enabled.
    *
    * @param mgr the configured PMManager
    * @param msgName description for this message
    * @param msgType type of message to create
    * @param app reference to the currently executing application
    * @return IPMMessage for new message
    */
   public static IPMMessage getAppServerMsg(IPMManager mgr, String msgName, int msgType, SaApp app)
      {
      // A null manager, or a name whose state is false, yields the shared null message and nothing
      // new is created.
      if (mgr != null && mgr.getState(msgName))
         {
         return new PMMsgAppServer(mgr, msgName, msgType, app);
         }
      return m_nullMsg;

      }


   /**
    * Creates an app server dead connect msg if monitoring for this
    * type of message is enabled.
    *
    * @param mgr the configured PMManager
    * @param app reference to the currently executing application
    * @param db name of database
    * @param server name of the SQL server
    * @param vendor name of db vendor
    * @return IPMMessage for new message
    */
   public static IPMMessage getDeadCon(IPMManager mgr, SaApp app, String db, String server, String vendor)
      {
      // Checked under the same fixed name that PMMsgDeadCon reports as.
      if (mgr != null && mgr.getState("DeadConn"))
         {
         return new PMMsgDeadCon(mgr, app, db, server, vendor);
         }
      return m_nullMsg;
      }


   /**
    * Creates a duration msg if monitoring for this
    * type of message is enabled.
    *
    * @param mgr the configured PMManager
    * @param msgName description for this message
    * @param app reference to the currently executing application
    * @return IPMMessage for new message
    */
   public static IPMMessage getDurMsg(IPMManager mgr, String msgName, SaApp app)
      {
      // Whether a duration is recorded depends on the caller's message name.
      if (mgr != null && mgr.getState(msgName))
         {
         return new PMMsgDuration(mgr, msgName, app);
         }
      return m_nullMsg;
      }

   /**
    * Creates a data source error msg if monitoring for this
    * type of message is enabled.
    *
    * @param mgr the configured PMManager
    * @param app reference to the currently executing application
    * @param err the data source error that triggered this msg
    * @return IPMMessage for new message
    */
   public static IPMMessage getLogDSErrMsg(IPMManager mgr, SaApp app, SgeError err)
      {
      // Checked under the same fixed name that PMMsgLogDSErr reports as.
      if (mgr != null && mgr.getState("LogDSErr"))
         {
         return new PMMsgLogDSErr(mgr, app, err);
         }
      return m_nullMsg;
      }
   }
