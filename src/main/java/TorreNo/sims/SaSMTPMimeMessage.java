/*
 * Builds and sends one MIME mail through an SMTP host, either from a request's named arguments via
 * doReq or by calling the setters and then sendMail directly. The to, cc, bcc and attachment
 * strings are split on ";" into lazily created lists of addresses and file parts, which only ever
 * grow across calls. sendMail first creates the message with the host, sender, subject and date,
 * then sets the recipients, then builds a multipart body of the text followed by the attachments,
 * and sends it. Errors go through writeError, which puts them into the request reply in request
 * mode and prints stack traces otherwise.
 */
package TorreNo.sims;

import TorreNo.SaSimpleDs;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**

  Sends a MIME mail message through an SMTP host, with ";"-separated
  recipient, CC, BCC and file attachment lists.

*/

public class SaSMTPMimeMessage extends SaSimpleDs
  {

  /**
   * String settings default to empty and are only replaced by non-empty values, because every
   * setter ignores null or empty input.
   */
  protected String mailFrom = "";
  protected String mailServ = "";
  protected String message = "";
  protected String subject = "";

  /**
   * Each list stays null until its first entry is added, so the address getters return null for a
   * kind that was never set.
   */
  protected Vector recipHolder, ccHolder, bccHolder, attachmentHolder;
  protected MimeMessage msg;

  /**
   * Selectors passed through parseString to addToHolder and getAddressHolder to choose which list
   * is used.
   */
  static final int RECIPIENT = 0;
  static final int CC = 1;
  static final int BCC = 2;
  static final int ATTACHMENT = 3;

  // True when run as a request handler; errors then go into the reply
  protected boolean isSIM = false;

  /*************************************************************************************************************************/
  // Adds the recipient into the proper vector.

  private void addToHolder(String to, int desc)
    {

    // A malformed address makes the InternetAddress constructor throw, which the outer catch
    // reports; only that token is dropped, and parseString goes on with the rest.
    try
      {

      switch (desc)
        {

        case RECIPIENT:
          if (recipHolder == null)
            {
            recipHolder = new Vector(4);
            }
          recipHolder.addElement(new InternetAddress(to));
          break;

        case CC:
          if (ccHolder == null)
            {
            ccHolder = new Vector(4);
            }
          ccHolder.addElement(new InternetAddress(to));
          break;

        case BCC:
          if (bccHolder == null)
            {
            bccHolder = new Vector(4);
            }
          bccHolder.addElement(new InternetAddress(to));
          break;

        case ATTACHMENT:
          if (attachmentHolder == null)
            {
            // The list is created before the folder check, so a rejected file still leaves an
            // empty, non-null list.
            attachmentHolder = new Vector(5);
            }
          // A file named by a request is attached only from inside the working folder.
          if (isSIM && !new File(to).getAbsoluteFile().toPath().normalize().startsWith(new File("").getAbsoluteFile().toPath()))
            {
            // Example: "../x.txt" normalizes to the parent of the working folder, fails the prefix
            // test, is reported and is not attached.
            writeError(new MessagingException("The attachment " + to + " is outside the working folder"));
            return;
            }
          MimeBodyPart mbp = null;
          try
            {
            mbp = new MimeBodyPart();
            FileDataSource fds = new FileDataSource(to);
            mbp.setDataHandler(new DataHandler(fds));
            // The file name is used as given, so a name with folders carries that path into the
            // part's file name.
            mbp.setFileName(to);
            }
          catch (MessagingException mex)
            {
            // A failure here is printed to the console, not sent through writeError, even in
            // request mode, and the file is skipped.
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
              {
              ex.printStackTrace();
              }
            return;
            }
          attachmentHolder.addElement(mbp);
          break;

        default:
          break;

        }

      }
    catch (MessagingException mex)
      {
      writeError(mex);
      }

    }

  /*************************************************************************************************************************/

  public boolean doReq()
    {
    // Set first so that the setter calls below already apply the attachment folder check and
    // report errors into the reply.
    isSIM = true;
    setMailServ(SaReqGetArgByName("mailhost"));
    setMessage(SaReqGetArgByName("message"));
    setMailTo(SaReqGetArgByName("to"));
    setMailFrom(SaReqGetArgByName("from"));
    setSubject(SaReqGetArgByName("subject"));
    setCCTo(SaReqGetArgByName("cc"));
    setBCCTo(SaReqGetArgByName("bcc"));
    setFileAttachment(SaReqGetArgByName("attachment"));
    // Reply counters and codes are zeroed before sending, so an error code of 3 set later by
    // writeError is the only sign of failure, since this method returns true either way.
    SaReqSetGroupCount(0);
    SaReqAppendRowCount(0);
    SaReqAppendColCount(0);
    SaReqSetErrorCode(0);
    SaReqSetReturnCode(0);
    SaReqSetAffectedRowCount(0);
    sendMail();
    return true;
    }

  /*************************************************************************************************************************/
  // Returns an array containing all the Internet Addresses of the type given by
  // the passed in integer.

  private InternetAddress[] getAddressHolder(int desc)
    {

    // Copies the chosen list into an array in insertion order; callers check the list for null
    // before calling.
    Vector temp = null;

    switch (desc)
      {

      case RECIPIENT:
        temp = recipHolder;
        break;

      case CC:
        temp = ccHolder;
        break;

      case BCC:
        temp = bccHolder;
        break;

      default:
        break;

      }
    int size = temp.size();
    InternetAddress ia[] = new InternetAddress[size];
    for (int i = 0; i < size; i++)
      {
      ia[i] = (InternetAddress)temp.elementAt(i);
      }
    return ia;
    }

  /*************************************************************************************************************************/

  public InternetAddress[] getBCCTo()
    {
    if (bccHolder == null)
      {
      return null;
      }
    return getAddressHolder(BCC);
    }

  /*************************************************************************************************************************/

  public InternetAddress[] getCCTo()
    {
    if (ccHolder == null)
      {
      return null;
      }
    return getAddressHolder(CC);
    }

  /*************************************************************************************************************************/

  public Vector getFileAttachment()
    {
    return attachmentHolder;
    }

  /*************************************************************************************************************************/

  public String getMailFrom()
    {
    return mailFrom;
    }

  /*************************************************************************************************************************/

  public String getMailServ()
    {
    return mailServ;
    }

  /*************************************************************************************************************************/

  public InternetAddress[] getMailTo()
    {
    if (recipHolder == null)
      {
      return null;
      }
    return getAddressHolder(RECIPIENT);
    }

  /*************************************************************************************************************************/

  public String getMessage()
    {
    return message;
    }

  /*************************************************************************************************************************/
  // Combines the message and message attachments together, and sets it as the content
  // of the MimeMessage

  private boolean getMessageAndAttachments()
    {

    // Depends on initMessage having created msg earlier in the same send.
    if (msg == null)
      {
      return false;
      }

    try
      {
      MimeBodyPart mbp = new MimeBodyPart();
      // The text part always comes first, even when the message is empty, and attachments follow
      // in the order they were added.
      mbp.setText(message);

      Multipart mp = new MimeMultipart();
      mp.addBodyPart(mbp);

      Vector holder = getFileAttachment();
      if (holder != null)
        {
        int size = holder.size();
        for (int i = 0; i < size; i++)
          {
          mp.addBodyPart((MimeBodyPart)holder.elementAt(i));
          }

        }

      msg.setContent(mp);
      }
    catch (MessagingException mex)
      {
      writeError(mex);
      return false;
      }

    return true;
    }

  /*************************************************************************************************************************/

  public String getSubject()
    {
    return subject;
    }

  /*************************************************************************************************************************/
  // Sets up everthing for the MIME message. Even though some attributes may be set to ""
  // that is ok, because they can be re-set before sending the message. All Atribute will
  // have set values until they are changed to run the process again.

  private boolean initMessage()
    {

    // Set up the mail object

    Properties props = System.getProperties();
    // The host is written into the JVM-wide system properties that the default session is built
    // from.
    props.put("mail.smtp.host", mailServ);

    // Get a Session object with the default properties.
    Session session = Session.getDefaultInstance(props, null);

    try
      {
      // Instantiate a message
      msg = new MimeMessage(session);

      //Set message attributes
      msg.setFrom(new InternetAddress(mailFrom));
      msg.setSubject(subject);
      // The sent date is taken at build time, so every send gets a fresh date.
      msg.setSentDate(new Date());
      }
    catch (MessagingException mex)
      {
      writeError(mex);
      return false;
      }

    return true;
    }

  /*************************************************************************************************************************/
  // Parses the string based on the ";" delimiter. To allow for multiple recipient addresses

  private void parseString(String addr, int delim)
    {

    // StringTokenizer skips empty pieces and does not trim them, so "a@x;;b@y" yields two tokens,
    // and " b@y" is passed on with its leading space.
    StringTokenizer st = new StringTokenizer(addr, ";");
    while (st.hasMoreTokens())
      {
      addToHolder(st.nextToken(), delim);
      }

    }

  /*************************************************************************************************************************/

  public boolean sendMail()
    {

    try
      {
      // The steps must run in this order: initMessage creates msg, which setRecipients and
      // getMessageAndAttachments check for null before use.
      boolean messageBuilt = initMessage();
      if (!messageBuilt)
        {
        return messageBuilt;
        }
      // Failures in this call and the next are reported through writeError, and the message is
      // still sent.
      setRecipients();
      getMessageAndAttachments();
      Transport.send(msg);
      return true;
      }
    catch (MessagingException mex)
      {
      writeError(mex);
      return false;
      }

    }

  /*************************************************************************************************************************/

  public void setBCCTo(String to)
    {

    // Each call adds to the existing list instead of replacing it, so calling a setter twice sends
    // to both sets of addresses.
    if ((to == null) || (to.length() < 1))
      {
      return;
      }
    parseString(to, BCC);

    }

  /*************************************************************************************************************************/

  public void setCCTo(String to)
    {

    if ((to == null) || (to.length() < 1))
      {
      return;
      }
    parseString(to, CC);

    }

  /*************************************************************************************************************************/

  public void setFileAttachment(String name)
    {

    // Names are split on ";" like addresses, so a file name itself cannot contain ";".
    if ((name == null) || (name.length() < 1))
      {
      return;
      }
    parseString(name, ATTACHMENT);

    }

  /*************************************************************************************************************************/

  public void setMailFrom(String from)
    {

    if ((from == null) || (from.length() < 1))
      {
      return;
      }
    // Unlike the list setters, these plain setters replace the old value.
    mailFrom = from;

    }

  /*************************************************************************************************************************/

  public void setMailServ(String serv)
    {

    if ((serv == null) || (serv.length() < 1))
      {
      return;
      }
    mailServ = serv;

    }

  /*************************************************************************************************************************/

  public void setMailTo(String to)
    {

    if ((to == null) || (to.length() < 1))
      {
      return;
      }
    parseString(to, RECIPIENT);

    }

  /*************************************************************************************************************************/

  public void setMessage(String text)
    {

    if ((text == null) || (text.length() < 1))
      {
      return;
      }
    message = text;

    }

  /*************************************************************************************************************************/
  // Sets the recipent attributes of the MimeMessage

  private void setRecipients()
    {

    if (msg == null)
      {
      return;
      }

    try
      {
      // Each getter returns null when its list was never created.
      msg.setRecipients(Message.RecipientType.TO, getMailTo());
      msg.setRecipients(Message.RecipientType.CC, getCCTo());
      msg.setRecipients(Message.RecipientType.BCC, getBCCTo());
      }
    catch (MessagingException mex)
      {
      writeError(mex);
      }

    }

  /*************************************************************************************************************************/

  public void setSubject(String text)
    {

    if ((text == null) || (text.length() < 1))
      {
      return;
      }
    subject = text;

    }

  /*************************************************************************************************************************/

  protected void writeError(MessagingException mex)
    {

    // In request mode the message and any chained exception's message are appended to the reply as
    // errors, and the error code is set to 3.
    if (isSIM)
      {
      SaReqAppendError(0, 0, 0, mex.getMessage(), 0, 0);
      SaReqSetErrorCode(3);
      Exception ex = null;
      if ((ex = mex.getNextException()) != null)
        {
        SaReqAppendError(0, 0, 0, ex.getMessage(), 0, 0);
        SaReqSetErrorCode(3);
        }

      }
    else
      {
      // Outside request mode nothing is reported back, and the caller only learns of a failure
      // from a false return where the method gives one.
      mex.printStackTrace();
      Exception ex = null;
      if ((ex = mex.getNextException()) != null)
        {
        ex.printStackTrace();
        }
      }

    }

  /*************************************************************************************************************************/

  }


/*************************************************************************************************************************/
/*************************************************************************************************************************/
