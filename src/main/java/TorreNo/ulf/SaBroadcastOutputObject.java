/*
 * Sends each output value as one broadcast message. handleOutput builds a fresh SaBroadCastDriver
 * on every call and adds the configured subnet addresses and port. It calls SaInitServerData once
 * these are set, then broadcasts the value under the configured subject with the configured
 * confidence and returns the driver's result.
 */
package TorreNo.ulf;

import TorreNo.messaging.SaBroadCastDriver;

public class SaBroadcastOutputObject extends SaDefaultOutputObject
{
   /**
    * Same property key names as SaBroadcastListener uses.
    */
   public static final String BROADCAST_PORT      = SaBroadcastListener.BROADCAST_PORT;
   public static final String SUBJECT             = SaBroadcastListener.SUBJECT;
   public static final String NUMBER_OF_SUBNETS   = new String("numSubnets");
   public static final String SUBNET              = new String("subnetAddress");
   public static final String SUBNET1             = new String("subnetAddress1");
   public static final String CONFIDENCE          = new String("confidence");
   
   /**
    * Runs the inherited completion step and always reports success.
    */
   public boolean doneRequest() {super.doneRequest(); return true;}
   public String[][] getPropertyInfo()
   {
      // Rows follow the same layout as SaBroadcastListener's; subnetAddress1 stands for the
      // numbered series.
      String[][] info = {{BROADCAST_PORT,
                          "The port to send broadcast messages to.",
                          "java.lang.Integer",
                          "5002",
                          "(1025,65536)",
                          null},
                         {CONFIDENCE,
                          "The level of confidence to use with the broadcast. Higher means more network traffic but a higher success rate.",
                          "java.lang.Integer",
                          "1",
                          ">0",
                          null},
                         {SUBJECT,
                          "The subject to use for broadcase messages.",
                          "java.lang.String",
                          null,
                          null,
                          null},
                         {SUBNET1,
                          "The n-th subnet address to send to in the broadcast.",
                          "java.lang.String",
                          null,
                          null,
                          null},
                         {NUMBER_OF_SUBNETS,
                          "The number of subnet addresses to send to in the broadcast.",
                          "java.lang.Integer",
                          "1",
                          ">0",
                          null}};
      return info;
   }
   public boolean handleOutput(String value, String[] headers)
   {
      SaBroadCastDriver dr = new SaBroadCastDriver();
      
      // A null value is sent as an empty message.
      if(value == null) value = "";
      
      String s = m_props.getProperty(NUMBER_OF_SUBNETS);
      int num = 0;
      try
      {
         num = Integer.parseInt(s);
         if(num < 1) num = 0;
      }
      catch(Exception ex)
      {
      }
      // With numSubnets 2, subnetAddress1 and subnetAddress2 are read and each is converted with
      // SaGetAddressFromString; missing entries are skipped, and an absent or non-positive count
      // adds none.
      for(int i = 1; i <= num;  i++)
      {
         s = m_props.getProperty(new StringBuffer(String.valueOf(SUBNET)).append(i).toString());
         if(s != null)
         {
            dr.SaAddSubnet(SaBroadCastDriver.SaGetAddressFromString(s));
         }
      }
      s = m_props.getProperty(BROADCAST_PORT);
      num = -1;
      try
      {
         num = Integer.parseInt(s);
         if(num < 1) num = -1;
      }
      catch(Exception ex)
      {
      }
      // Only a positive parsed port overrides the driver's own.
      if(num > 0) dr.setPort(num);
      
      // Called after the subnets and port are configured, before sending.
      dr.SaInitServerData();
      
      String subject = m_props.getProperty(SUBJECT);
      if(subject == null) subject = "";
      s = m_props.getProperty(CONFIDENCE);
      num = 1;
      try
      {
         num = Integer.parseInt(s);
         // Confidence defaults to 1 and is never below 1: a missing or non-numeric value, 0 or -3
         // all become 1.
         if(num < 1) num = 1;
      }
      catch(Exception ex)
      {
      }
      return dr.SaBroadCastMessage(subject, value, num);
   }
}
