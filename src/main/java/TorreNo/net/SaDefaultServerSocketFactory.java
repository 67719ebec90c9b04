/*
 * Implements the server socket factory by constructing java.net.ServerSocket directly, with one
 * overload for each ServerSocket constructor used.
 */
package TorreNo.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Creates plain (unencrypted) server sockets through java.net.
 **/
public class SaDefaultServerSocketFactory extends SaServerSocketFactory
   {
   public SaDefaultServerSocketFactory()
      {
      }

   public ServerSocket createServerSocket(int port) throws IOException
      {
      // Port 0 binds to any free port, and the default backlog applies.
      return new ServerSocket(port);
      }

   public ServerSocket createServerSocket(int port, int backlog) throws IOException
      {
      return new ServerSocket(port, backlog);
      }

   public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException
      {
      // A null bind address accepts connections on all local addresses.
      return new ServerSocket(port, backlog, bindAddr);
      }
   }
