/*
 * Runs a blocking SMTP listener that greets each accepted connection and hands it to an
 * SMTPMailTransport on its own thread, with this object registered as the listener for received
 * messages. For each message, messageReceived posts the trimmed body to an SaServerBean once per
 * recipient, at a URL built from that recipient's name. It then mails the bean's output back to
 * the sender through the relay host. The config file and relay settings are fields fixed by the
 * constructor before the accept loop starts, and every later messageReceived call reads them from
 * the transport threads.
 */
package TorreNo.email.smtp;

import TorreNo.SaServerBean;
import TorreNo.email.IAddress;
import TorreNo.email.MessageReceivedEvent;
import TorreNo.email.MessageReceivedListener;

import java.beans.Beans;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server implements MessageReceivedListener {

  /**
   * Written straight to the socket before the transport thread starts, so these are the first
   * bytes the client receives.
   */
  static final String ident_string = "220 mail.server.example SMTP Server (Example XML Server 1.0a) ready\r\n";

  /** The settings file the LBB reads, and the relay that replies are mailed through (main's arguments). */
  String m_configFile = "c:\\sapphire\\config\\sajava.ini";
  String m_relayHost = "mailhost.example";
  int m_relayPort = 25;

  public Server() throws IOException {
    this(25, null, null, 25);
  }

  public Server(int port, String configFile, String relayHost, int relayPort) throws IOException {
    // Null arguments keep the field defaults, while relayPort is always taken as given.
    if (configFile != null) m_configFile = configFile;
    if (relayHost != null) m_relayHost = relayHost;
    m_relayPort = relayPort;
    // The constructor never returns normally: it binds the port and accepts forever, and only an
    // IOException from binding or accepting ends it.
    ServerSocket s = new ServerSocket(port);
    while (true) {
      Socket cs = s.accept();
      new SMTPMailConnector();
      cs.getOutputStream().write(ident_string.getBytes(), 0, ident_string.length());

      SMTPMailTransport tp = new SMTPMailTransport();
      Thread t = new Thread(tp);
      // The socket and the listener are both set before start(), so they are in place when the
      // transport's run begins.
      tp.m_socket = cs;
      System.out.println("Adding myself as listener");
      tp.addMessageReceivedListener(this);
      t.start();
    }
  }

  /** java TorreNo.email.smtp.Server [port [configFile [relayHost [relayPort]]]] */
  public static void main(String[] args) {
    try {
      // Arguments are positional, and a missing one falls back to port 25, the field defaults, or
      // relay port 25. A non-numeric port throws NumberFormatException, which is not caught here.
      new Server(args.length > 0 ? Integer.parseInt(args[0]) : 25, args.length > 1 ? args[1] : null,
        args.length > 2 ? args[2] : null, args.length > 3 ? Integer.parseInt(args[3]) : 25);
    }
    catch (IOException ioe) {
      System.err.println(ioe);
    }
  }

  /**
   * The event source must be an SMTPMailConnector, or the cast throws. Any failure while
   * dispatching becomes a 554 reply, but a failure while sending a reply is only logged.
   */
  public void messageReceived(MessageReceivedEvent evt) throws SMTPCommandReply {
    SMTPMailConnector msg = (SMTPMailConnector)evt.getSource();
    IAddress[] to_addrs = msg.getToAddresses();
    try {
      SaServerBean saBean = (SaServerBean)Beans.instantiate(null, "TorreNo.SaServerBean");
      
      saBean.setLBB(true);
      saBean.setConfigFileName(m_configFile);
      saBean.setPost(true);
      saBean.setSessionAffinity(false);
      
      // set up reply address
      saBean.SaAddArg("SaReplyAddress", msg.getFromAddress().toString());

      for (int i = 0; i < to_addrs.length; i++) {
        // Example: a recipient named "orders" is dispatched to "/orders.class".
        saBean.setUrlSpec(new StringBuffer("/").append(to_addrs[i].getName()).append(".class").toString());
        saBean.SaSetDocContents(new String(msg.getBody().trim()));
        saBean.serviceRequest();
        
        String result = saBean.getContents();
        System.out.println(new StringBuffer("Results from dispatch to /").append(to_addrs[i].getName()).append(".class:").toString());
        System.out.println(result);
        
        SMTPMailTransport tp = new SMTPMailTransport();
        SMTPMailConnector r_msg = new SMTPMailConnector();
        // Each reply goes from a fixed sender to the original sender, with a subject naming the
        // recipient and the bean output as its body.
        r_msg.setFromAddress(new SMTPAddress("/dev/null@localhost"));
        r_msg.addToAddress(msg.getFromAddress());
        System.out.println(new StringBuffer("Replying to ").append(msg.getFromAddress().toString()).toString());
        r_msg.addHeader("Subject", new StringBuffer("Reply from dispatch to ").append(to_addrs[i].getName()).toString());
        r_msg.setBody(result);
        
        try {
          // Opens a new relay connection for each recipient's reply, and its failure is caught so
          // the remaining recipients are still processed.
          Socket cs = new Socket(m_relayHost, m_relayPort);
          tp.Send(r_msg, cs);
        }
        catch(Exception e) {
        System.out.println(new StringBuffer("Exception throws when sending reply: ").append(e.toString()).toString());
      }
    }
    }
    catch (Exception ioe) {
      // An exception here stops the loop, so the recipients after the failing one get no dispatch.
      throw new SMTPCommandReply(554, new StringBuffer("Transaction failed: ").append(ioe.toString()).toString());
    }

  }
}
