/*
 * Handles one request by broadcasting a subject and message: it reads the subnet count and
 * numbered subnet addresses, an optional port and a repeat count from the request, configures one
 * driver and sends through it. The driver is given its subnets and port before SaInitServerData,
 * then SaBroadCastMessage sends the message. The boolean result decides the reply's error text,
 * error and return codes and affected row count, and is also returned.
 */
package TorreNo.sims;

import TorreNo.SaSimpleDs;
import TorreNo.messaging.SaBroadCastDriver;
import TorreNo.ulf.SaBroadcastListener;

/**

  Request handler that broadcasts a subject and message on the requested
  subnets and port, sending the message as many times as the requested
  confidence level.

  */
public class SaBroadcastSim extends SaSimpleDs
  {

  /**
   * Shares the request names used by the broadcast listener.
   */
  public final static String BROADCAST_PORT = SaBroadcastListener.BROADCAST_PORT;
  public final static String SUBJECT = SaBroadcastListener.SUBJECT;
  public final static String MSG = new String("msg");
  public final static String NUMBER_OF_SUBNETS = new String("numSubnets");
  /**
   * Prefix for numbered subnet names; with numSubnets of 2, subnetAddress1 and subnetAddress2 are
   * read.
   */
  public final static String SUBNET = new String("subnetAddress");
  public final static String SUBNET1 = new String("subnetAddress1");
  /**
   * Number of times the message is sent.
   */
  public final static String CONFIDENCE = new String("confidence");

  /***********************************************************************************************************************/

  public boolean doReq()
    {
    String s = null;
    SaBroadCastDriver dr = new SaBroadCastDriver();

    // Get the subnets on which to broadcast
    //
    s = getRequestValue(NUMBER_OF_SUBNETS);
    // A missing, non-numeric or non-positive count leaves zero, so no subnet is added;
    // Integer.parseInt throws NumberFormatException on null, which the empty catch absorbs.
    int num = 0;
    try
      {
      num = Integer.parseInt(s);
      if (num < 1)
        {
        num = 0;
        }
      }
    catch (Exception e)
      {
      }
    for (int i = 1; i <= num; i++)
      {
      s = getRequestValue(SUBNET + i);
      // A numbered subnet missing from the request is skipped and the others are still added.
      if (s != null)
        {
        dr.SaAddSubnet(SaBroadCastDriver.SaGetAddressFromString(s));
        }
      }

    // Get the port number on which to broadcast
    //
    s = getRequestValue(BROADCAST_PORT);
    // The port is only set when it parses to a positive number; otherwise the driver keeps its own
    // setting.
    num = -1;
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
      dr.setPort(num);
      }

    // Runs after the subnets and port are set, so the driver is initialised with them in place.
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

    boolean flag = dr.SaBroadCastMessage(subject, msg, num);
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
      SaReqAppendError(0, 0, 0, "Error broadcasting message", 0, 0);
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
