package TorreNo.perfmon;

import TorreNo.SaAddr;
import TorreNo.SaDebug;
import TorreNo.SaGenMsg;
import TorreNo.SaSocket;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMMessage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends performance messages to SAM over one socket. A non-null m_samSock is the connected state,
 * and any failed connect or write closes and clears it.
 */
public class PMSamCon implements IPMCon,IPMConstants
   {
   public static final String SEAM_DEFAULT_HOST = "localhost";
   private String m_samHost  = SEAM_DEFAULT_HOST; // host of SAM
   private int    m_samPort  = 19999; // port on SAM
   private String m_ubsHost  = ""; // host UBS resides on
   /**
    * -1 means no UbsPort option was given, and it is sent as is.
    */
   private int    m_ubsPort  = -1; // port for UBS

   private SaSocket m_samSock = null; // UBS<->SAM socket


   /**
    * Helper method to close the socket and clear it.
    * A failure to close is ignored.
    */
   protected synchronized void closeCon()
      {
      if (m_samSock != null)
         {
         try
            {
            m_samSock.close();
            }
         catch (IOException e)
            {
            // Ignore, m_samSock is cleared below
            }
         // Cleared even when close fails, so isConnected reports false afterwards.
         m_samSock = null;
         }
      }



   /**
    * Setup all aspects of the con to send data
    * @return true if successful else false
    */
   public synchronized boolean connect()
      {
      boolean   success = false;
      SaGenMsg  msg = null;

      try
         {
         // If opening fails, the field is left null and false is returned, so the instance stays
         // disconnected.
         m_samSock = new SaSocket(m_samHost, m_samPort);
         }
      catch (IOException e)
         {
         System.err.println(new StringBuffer("Failed to open socket to SAM on ").append(m_samHost).append(":").append(m_samPort).toString());
         System.err.println("Okay to proceed if not using SAM management.");
         m_samSock = null;
         return false;
         }

      // send connection request to remote Seam
      msg = new SaGenMsg("JavaFactConnect");
      // Handshake: send this host and port, then expect a reply whose action is Success.
      msg.addPair("FactHost", m_ubsHost);
      msg.addPair("FactPort", m_ubsPort);
      success = msg.write(m_samSock, false);
      if (!success)
         {
         closeCon();
         SaDebug.log(this, "connect: Failed to send connect request.");
         } // end if not able to send request
      else
         {
         // wait for reply from Seam
         msg.clear();
         success = msg.read(m_samSock, true);
         if (!success)
            {
            SaDebug.log(this, "connect: Failed to read connect reply.");
            }
         else
            {
            // Any reply action other than Success, compared ignoring case, counts as refused.
            success = msg.getAction().equalsIgnoreCase("Success");
            if (!success)
               {
               SaDebug.log(this, new StringBuffer("connect: Failed to connect ").append(msg.toString()).toString());
               }
            }
         } // end of else connect sent ok
      if (!success)
         {
         System.err.println("UBS: Failed to connect to SAM.");
         closeCon();
         }
      return success;
      }


   /**
    * End all aspects of the con communication to end message stream.
    */
   public synchronized void disconnect()
      {
      if (m_samSock != null)
         {
         // SAM is told before the socket closes. The write result is ignored because the socket is
         // closed either way.
         SaGenMsg msg =  new SaGenMsg("ObjectDisconnect");
         msg.write(m_samSock, false);
         closeCon();
         }
      }


   /**
    * Initialize the con
    * @param options hashtable - Should be parsed from options.
    * 	SamHost=(Sam host address) - Default localhost
    * 	SamPort=(Sam port if other than default) - Default 19999
    * 	UbsPort=(Ubs port) - Default -1
    */
   public void init(Hashtable options)
      {
      // Missing, non-numeric, zero or negative ports keep the current values, e.g. SamPort=abc
      // keeps 19999.
      SaAddr localhost = null;
      String samHost  = (String)options.get("SamHost");
      String samPort  = (String)options.get("SamPort");
      String ubsPort  = (String)options.get("UbsPort");

      if (samHost != null)
         {
         m_samHost = samHost;
         }
      if (samPort != null)
         {
         int port = -1;
         try
            {
            port = (new Integer(samPort)).intValue();
            }
         catch (NumberFormatException e)
            {
            // Ignore so port will be -1 from above
            }
         if (port>0)
            {
            m_samPort = port;
            }
         }
      // The UBS host comes from this lookup and stays empty if the lookup returns null.
      localhost = SaAddr.lookup("localhost");
      if (localhost != null)
         {
         m_ubsHost = localhost.getHost();
         }
     if (ubsPort != null)
         {
         int port = -1;
         try
            {
            port = (new Integer(ubsPort)).intValue();
            }
         catch (NumberFormatException e)
           {
           // Ignore so port will be -1 from above
           }
         if (port>0)
            {
            m_ubsPort = port;
            }
         }
      }


   /**
    * Return the connect state of the con
    * @return true if conncted else false
    */
   public synchronized boolean isConnected()
      {
      return (m_samSock != null);
      }


   /**
    * Reset the connection in event of failure
    * @return true if reconnected else false
    */
   public synchronized boolean reconnect()
      {
      // Disconnect first, so the old socket sends its disconnect message and is closed before a
      // new one opens.
      if (isConnected())
         {
         disconnect();
         }
      return connect();
      }


   /**
    * Sends message
    * @param pmMsg the message to send
    * @return true if successful else false
    */
   public boolean sendMsg(IPMMessage pmMsg)
      {
      // Without a socket this returns false and makes no attempt to reconnect.
      if  (m_samSock != null && pmMsg != null)
         {
         int msgType = pmMsg.getMsgType();
         SaGenMsg genMsg = new SaGenMsg();
         Hashtable attrs = null;
         // Type 0 is sent as Stat, type 2 as Text, and every other type as Event.
         if (msgType == 0)
            {
         	genMsg.setAction("Stat");
            }
         else if (msgType == 2)
            {
            genMsg.setAction("Text");
            }
         else
            {
            genMsg.setAction("Event");
            }
         attrs = pmMsg.getAllAttr();
         Enumeration keys = attrs.keys();
         while(keys.hasMoreElements())
            {
            String curKey = (String)keys.nextElement();
            Object val = attrs.get(curKey);
            // Only string attribute values are sent; other values are dropped.
            if (val instanceof String)
               {
               genMsg.addPair(curKey, (String)val);
               }
            }
         
         // add the host and port
         genMsg.addPair("HostTitle", m_ubsHost);
         // Every message also carries the UBS port and the send time in milliseconds.
         genMsg.addPair("PortNum", m_ubsPort);
         genMsg.addPair("Time", System.currentTimeMillis());
         
         boolean res;
         // Locking the connection object keeps concurrent sends from interleaving their writes
         // and from racing a connect, disconnect or reconnect.
         synchronized(this)
            {
            res = (m_samSock != null) && genMsg.write(m_samSock, false);
            // A failed write drops the connection, so isConnected turns false until reconnect
            // succeeds.
            if (!res)
               {
               closeCon();
               }
            }
         return res;
         }
      return false;
      }
   }
