package TorreNo.ulf;

import TorreNo.SaHashtable;
import TorreNo.email.smtp.SMTPAddress;
import TorreNo.email.smtp.SMTPMailConnector;
import TorreNo.email.smtp.SMTPMailTransport;

import java.net.Socket;
import java.util.Properties;

/****************************************************************************
 * Output object that will mail a reply back when a request is processed.  If
 * the context of the input object is an SMTPMailConnector the reply goes back
 * to its sender.
 */
public class SaEmailOutputObject extends SaDefaultOutputObject
{
  /**************************************************************************
   * The host to use for replies.
   */
  public static final String  SA_REPLY_MAIL_HOST = new String( "ReplyMailHost" );
  /**************************************************************************
   * Property name for a reply address.  It is not read by this object.
   */
  public static final String  SA_REPLY_MAIL_ADDRESS = new String( "SaReplyAddress" );
  /**************************************************************************
   * The port to use on the mail host.
   */
  public static final String  SA_REPLY_MAIL_PORT = new String( "ReplyMailPort" );
  /**************************************************************************
   * The subject line for the reply.
   */
  public static final String  SA_MAIL_SUBJECT = new String( "SaMailSubject" );
  /**************************************************************************
   * Address to use in the to: field.  This will override anything on from
   * the incoming request.
   */
  public static final String  SA_MAIL_TO_ADDRESS = new String( "SaMailToAddress" );
  /**************************************************************************
   * Address to use in the from: field.
   */
  public static final String  SA_MAIL_FROM_ADDRESS = new String( "SaMailFromAddress" );

  /**************************************************************************
   * Cleans up the object.
   */
  public void cleanup( )
  {
  }

  /**************************************************************************
   * The handler has completed processing.  All output has been handled.
   */
  public boolean doneRequest( )
  {
    // The base class finishes its own request work before cleanup runs. This method always reports
    // success.
    super.doneRequest();

    cleanup( );

    return( true );
  }

  /**************************************************************************
   * Cleans up this object.
   */
  protected void finalize()
  {
    // Runs the same cleanup as doneRequest. Here cleanup does nothing.
    cleanup();
  }

  /**************************************************************************
   * Returns information about the properties of this object.
   */
  public String[][] getPropertyInfo( )
  {
    // Each row holds the property name, description, value type, default, valid range and a
    // trailing null. The port default matches nReplyPort, and the from default matches the
    // fallback used when building the reply.
    String aInfo[][] =
    {
      { SA_REPLY_MAIL_PORT,
        "The port that the mail server is listening on.",
        "java.lang.Integer",
        "25",
        "(1,65536)",
        null },
      { SA_MAIL_SUBJECT,
        "The subject to use in the subject field of the mail message.",
        "java.lang.String",
        null,
        null,
        null },
      { SA_MAIL_TO_ADDRESS,
        "The address to mail the message to.",
        "java.lang.String",
        null,
        null,
        null },
      { SA_MAIL_FROM_ADDRESS,
        "The address to use in the from field of the mail message.",
        "java.lang.String",
        "/dev/null@localhost",
        null,
        null },
      { SA_REPLY_MAIL_HOST,
        "The host name of the mail server.",
        "java.lang.String",
        null,
        null,
        null }
    };

    return( aInfo );
  }

  /**************************************************************************
   * Handles the output of the processing of a request.  Sends an email
   * reply with the document as its body.
   */
  public boolean handleOutput( String strDoc, String[] aHeaders )
  {
    Properties         propsReply   = null;
    Object             oContext     = null;
    SMTPMailConnector    msgReply     = null;
    String             strHost      = null;
    // Used when no port property is configured.
    int    nReplyPort   = 25;

    // Make sure there are properties to read from.
    if ( m_props == null )
    {
      // The new table is stored on m_props, so later lookups here and in later calls never see
      // null.
      m_props = new Properties();
    }

    // Get the host name to relay mail to from the properties. This is
    // specifically for when replying back to the originator.
    strHost = m_props.getProperty( SaEmailOutputObject.SA_REPLY_MAIL_HOST );
    // Without a mail host no connection can be opened, so the output fails before anything is
    // built.
    if ( strHost == null )
    {
      return( false );
    }

    // Get the port number to relay mail to from the properties.  This is
    // specifically for when replying back to the originator.
    String strTemp = m_props.getProperty( SA_REPLY_MAIL_PORT );
    if ( strTemp != null )
    {
      try
      {
        // A port that is set but not numeric fails the output instead of falling back to 25. The
        // range is not checked here.
        nReplyPort = Integer.parseInt( strTemp );
      }
      catch( Exception ex )
      {
        return( false );
      }
    }


    SaIInputObject  inputObject   = null;
    SaIListener     listenerObject = null;
    String          strSubject = "";

    // This is null when no subject is configured. A null subject selects a fallback subject
    // further down.
    strSubject = m_props.getProperty( SA_MAIL_SUBJECT );


    // Get the message from the input object.
    if ( m_reqHandler != null )
    {
      inputObject   = m_reqHandler.getInputObject();
      listenerObject = m_reqHandler.getListener();
      propsReply    = listenerObject.getProperties();
    }

    // Get the context out of the input object.
    if ( inputObject != null )
    {
      oContext = inputObject.getContextObject();
      if ( oContext != null )
      {
        // Only a mail context gives a sender to reply to. Any other context leaves msgReply null.
        if ( oContext instanceof SMTPMailConnector  )
        {
          msgReply = (SMTPMailConnector ) oContext;
        }
      }

      // Get the args from the input object.
      SaHashtable aArgs = inputObject.getArgs();
      if ( aArgs != null )
      {
        // If the subject was passed as an argument then use that.
        oContext = aArgs.get( SA_MAIL_SUBJECT );
        if ( oContext != null )
        {
          // A subject passed as an argument replaces the configured one only when a configured
          // subject exists. If no subject property is set, the argument is ignored and a fallback
          // subject is used.
          if ( ( (oContext instanceof String) ) && ( strSubject != null ) )
          {
            strSubject = (String) oContext;
          }
        }
      }
    }

    // Just get us some properties to work with.
    if ( propsReply == null )
    {
      propsReply = new Properties();
    }

    // Just get sure we have a string to output.
    if ( strDoc == null )
    {
      // A missing document is sent as an empty body.
      strDoc = "";
    }

    // Catch the exceptions.
    try
    {
      // Get us an SMTP transport for sending the reply.
      SMTPMailTransport  transSMTP   = new SMTPMailTransport();
      SMTPMailConnector    msgResponse = new SMTPMailConnector();
      String           strFrom     = m_props.getProperty( SA_MAIL_FROM_ADDRESS );

      // If no from address was found then use this as the from. This is the
      // standard 'don't care about response' address.
      if ( strFrom == null )
      {
        strFrom = "/dev/null@localhost";
      }

      // Set the from address.
      msgResponse.setFromAddress( new SMTPAddress(strFrom) );

      // Add the to address. First look at config if not found then use the
      // sender of the request.
      String strToAddress = m_props.getProperty( SA_MAIL_TO_ADDRESS );
      // An empty configured address counts as unset, so the reply goes to the sender of the
      // request.
      if ( ( strToAddress != null ) && ( strToAddress.length() > 0 ) )
      {
        msgResponse.addToAddress( new SMTPAddress(strToAddress) );
      }
      else
      {
        // With no configured address and no mail context, the message gets no recipient.
        if ( msgReply != null )
        {
          msgResponse.addToAddress( msgReply.getFromAddress() );
        }
      }

      // Set the subject.
      if ( strSubject == null )
      {
        if ( msgReply != null )
        {
          // With no configured subject, a reply to mail uses the sender's address as its subject.
          strSubject = msgReply.getFromAddress().toString();
        }
        else
        {
          strSubject = "Reply From Sapphire";
        }
      }

      msgResponse.addHeader( "Subject",  strSubject );

      // Set the body to the output document.
      msgResponse.setBody( strDoc );

      // Send the reply.
      try
      {
        // A new connection is opened for every reply.
        Socket sockSMTP = new Socket( strHost, nReplyPort );

        transSMTP.Send( msgResponse, sockSMTP );
        sockSMTP.close();
        sockSMTP = null;
      }
      catch ( Exception ex )
      {
        // A failed send is only printed, and the method still returns true.
        System.out.println( "Exception throws when sending reply: " + ex.toString() );
      }
    }
    catch( Exception exReply )
    {
      // Only failures while building the message, before the send, return false.
      return(false);
    }

    return( true );
  }
}
