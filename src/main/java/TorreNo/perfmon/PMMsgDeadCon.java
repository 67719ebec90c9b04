/*
 * Reports a dead database connection as message type 1, carrying the database, server and vendor
 * given at construction.
 */
package TorreNo.perfmon;

import TorreNo.SaApp;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;

public class PMMsgDeadCon extends PMMsgAppServer implements IPMConstants
   {
   private String m_db = "";
   private String m_server = "";
   private String m_vendor = "";

   public PMMsgDeadCon(IPMManager mgr, SaApp app, String db, String server, String vendor)
      {
      super(mgr, "DeadConn", 1, app);
      m_db = db;
      m_server = server;
      m_vendor = vendor;
      }
   public boolean end()
      {
      // put app specific attributes in message
      setAttr("Db", m_db);
      setAttr("Server", m_server);
      setAttr("Vendor", m_vendor);
      // The database fields are set first; then PMMsgAppServer.end adds the app fields and ends
      // the message.
      return super.end();
      }

   public boolean start()
      {
      return super.start();
      }

   }
