/*
 * Handles one request by multicasting a subject and message: it reads an optional port, a TTL, an
 * optional multicast address and a repeat count, configures one driver and sends through it. The
 * port, TTL and address go to the driver before SaInitServerData, then SaMultiCastMessage sends
 * the message. The boolean result decides the reply's error text, error and return codes and
 * affected row count, and is also returned.
 */
package TorreNo.sims;

import TorreNo.SaSimpleDs;
import TorreNo.messaging.SaBroadCastDriver;
import TorreNo.ulf.SaBroadcastListener;
import TorreNo.ulf.SaMulticastListener;

/**

  Request handler that multicasts a subject and message to the requested
  multicast address, port and TTL, sending the message as many times as the
  requested confidence level.

*/
public class SaMulticastSim extends SaSimpleDs
{

  /**
   * Shares request names with the broadcast and multicast listeners.
   */
  public final static String BROADCAST_PORT = SaBroadcastListener.BROADCAST_PORT;
  public final static String SUBJECT = SaBroadcastListener.SUBJECT;
  public final static String MSG = new String("msg");
  public final static String CONFIDENCE = new String("confidence");
  public final static String TTL = SaMulticastListener.TTL;
  public final static String MULTI_CAST_ADDRESS = SaMulticastListener.MULTI_CAST_ADDRESS;

  /***********************************************************************************************************************/

  public boolean doReq()
  {
    String s = null;
    SaBroadCastDriver dr = new SaBroadCastDriver();

    s = getRequestValue(BROADCAST_PORT);
    // The port is only set when it parses to a positive number; otherwise the driver keeps its own
    // setting.
    int num = -1;
    try
    {
      num = Integer.parseInt(s);
      if (num < 1)
      {
        num = -1;
      }
    }
    catch (Exception e)
    {
    }
    if (num > 0)
    {
      dr.setMultiPort(num);
    }
    
    s = getRequestValue(TTL);
    // Unlike the port, the TTL is always set: a missing or non-numeric value gives 10, values
    // below one become 1, so "abc" gives 10, "0" gives 1 and "32" gives 32.
    num = 10;
    try
    {
      num = Integer.parseInt(s);
      if (num < 1)
      {
        num = 1;
      }
    }
    catch (Exception e)
    {
    }
    dr.setMultiTTL(num);

    s = getRequestValue(MULTI_CAST_ADDRESS);
    // Without an address in the request the driver keeps its own setting.
    if (s != null)
    {
      dr.setMultiStrAddress(s);
    }

    // Runs after the port, TTL and address are set, so the driver is initialised with them.
    dr.SaInitServerData();

    String subject = SaReqGetArgByName(SUBJECT);
    if (subject == null)
    {
      subject = "";
    }
    String msg = SaReqGetArgByName(MSG);
    if (msg == null)
    {
      msg = "";
    }

    // Get confidence level for how many messages to send
    // out.
    //
    s = SaReqGetArgByName(CONFIDENCE);
    // Defaults to one send and never goes below one: "3" gives 3, while "0" or "abc" give 1.
    num = 1;
    try
    {
      num = Integer.parseInt(s);
      if (num < 1)
      {
        num = 1;
      }
    }
    catch (Exception e)
    {
    }

    boolean flag = dr.SaMultiCastMessage(subject, msg, num );
    if (flag == true)
    {
      // Success reports codes of zero and one affected row; failure below adds an error text,
      // codes of one and zero rows.
      SaReqSetErrorCode(0);
      SaReqSetReturnCode(0);
      SaReqSetAffectedRowCount(1);
    }
    else
    {
      SaReqAppendError(0, 0, 0, "Error multicasting message", 0, 0);
      SaReqSetErrorCode(1);
      SaReqSetReturnCode(1);
      SaReqSetAffectedRowCount(0);
    }
    return flag;
  }

  /***********************************************************************************************************************/
}


/***********************************************************************************************************************/
/***********************************************************************************************************************/
