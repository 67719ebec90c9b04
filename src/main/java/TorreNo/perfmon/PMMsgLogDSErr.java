/*
 * Reports a data source error as message type 2, copying the error's type, codes, message, state
 * and line into attributes on end.
 */
package TorreNo.perfmon;

import TorreNo.SaApp;
import TorreNo.SgeError;

import com.tellabex.perfmon.IPMConstants;
import com.tellabex.perfmon.IPMManager;

public class PMMsgLogDSErr extends PMMsgAppServer implements IPMConstants
   {
   private SgeError m_err;

   public PMMsgLogDSErr(IPMManager mgr, SaApp app, SgeError err)
      {
      super(mgr, "LogDSErr", 2, app);
      m_err = err;
      }

   public boolean end()
      {
      // Numeric fields are passed as strings because PMSamCon.sendMsg forwards only String-valued
      // attributes.
      setAttr("Type", new Integer(m_err.errorType).toString());
      setAttr("MajCode", new Integer(m_err.majCode).toString());
      setAttr("MinCode", new Integer(m_err.minCode).toString());
      setAttr("Msg", m_err.msg);
      setAttr("State", new Integer(m_err.state).toString());
      setAttr("Line", new Integer(m_err.line).toString());
      return super.end();
      }

   public boolean start()
      {
      return super.start();
      }

   }
