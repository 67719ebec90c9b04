/*
 * Implements the client socket factory by constructing java.net.Socket directly, so each call
 * opens a connection at once.
 */
package TorreNo.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Creates plain (unencrypted) client sockets through java.net.
 **/
public class SaDefaultSocketFactory extends SaSocketFactory
   {
   public SaDefaultSocketFactory()
      {
      }

   public Socket createSocket(String host, int port) throws IOException, UnknownHostException
      {
      // The host name is resolved first, which throws UnknownHostException when it cannot be
      // found.
      return new Socket(host, port);
      }

   public Socket createSocket(InetAddress host, int port) throws IOException
      {
      return new Socket(host, port);
      }
   }
