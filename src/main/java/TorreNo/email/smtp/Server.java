package TorreNo.email.smtp;

import TorreNo.SaServerBean;
import TorreNo.email.IAddress;
import TorreNo.email.MessageReceivedEvent;
import TorreNo.email.MessageReceivedListener;

import java.beans.Beans;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class Server implements MessageReceivedListener {

  static final String ident_string = "220 mail.server.example SMTP Server (Example XML Server 1.0a) ready\r\n";

  public Server() throws IOException {
    ServerSocket s = new ServerSocket(25);
    while (true) {
      Socket cs = s.accept();
      new SMTPMailConnector();
      cs.getOutputStream().write(ident_string.getBytes(), 0, ident_string.length());

      SMTPMailTransport tp = new SMTPMailTransport();
      Thread t = new Thread(tp);
      tp.m_socket = cs;
      System.out.println("Adding myself as listener");
      tp.addMessageReceivedListener(this);
      t.start();
    }
  }

  public static void main(String[] args) {
    new Hashtable();
    for (int i = 0; i < args.length; i++) {
    }

    try {
      new Server();
    }
    catch (IOException ioe) {
    }
  }

  public void messageReceived(MessageReceivedEvent evt) throws SMTPCommandReply {
    SMTPMailConnector msg = (SMTPMailConnector)evt.getSource();
    IAddress[] to_addrs = msg.getToAddresses();
    try {
      SaServerBean saBean = (SaServerBean)Beans.instantiate(null, "TorreNo.SaServerBean");
      
      saBean.setLBB(true);
      saBean.setConfigFileName("c:\\sapphire\\config\\sajava.ini");
      saBean.setPost(true);
      saBean.setSessionAffinity(false);
      
      // set up reply address
      saBean.SaAddArg("SaReplyAddress", msg.getFromAddress().toString());

      for (int i = 0; i < to_addrs.length; i++) {
        saBean.setUrlSpec(new StringBuffer("/").append(to_addrs[i].getName()).append(".class").toString());
        saBean.SaSetDocContents(new String(msg.getBody().trim()));
        saBean.serviceRequest();
        
        String result = saBean.getContents();
        System.out.println(new StringBuffer("Results from dispatch to /").append(to_addrs[i].getName()).append(".class:").toString());
        System.out.println(result);
        
        SMTPMailTransport tp = new SMTPMailTransport();
        SMTPMailConnector r_msg = new SMTPMailConnector();
        r_msg.setFromAddress(new SMTPAddress("/dev/null@localhost"));
        r_msg.addToAddress(msg.getFromAddress());
        System.out.println(new StringBuffer("Replying to ").append(msg.getFromAddress().toString()).toString());
        r_msg.addHeader("Subject", new StringBuffer("Reply from dispatch to ").append(to_addrs[i].getName()).toString());
        r_msg.setBody(result);
        
        try {
          Socket cs = new Socket("mailhost.example", 25);
          tp.Send(r_msg, cs);
        }
        catch(Exception e) {
        System.out.println(new StringBuffer("Exception throws when sending reply: ").append(e.toString()).toString());
      }
    }
    }
    catch (Exception ioe) {
      throw new SMTPCommandReply(554, new StringBuffer("Transaction failed: ").append(ioe.toString()).toString());
    }

  }
}
