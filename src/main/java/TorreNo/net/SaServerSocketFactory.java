package TorreNo.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * This class creates server sockets.
 *
 * The global instance is created by:
 * public static synchronized SaServerSocketFactory getDefault()
 *
 **/
public abstract class SaServerSocketFactory
   {
   /**
    * Registered factory instance
    */
   private static SaServerSocketFactory m_factory = null;

   /**
    * Protected so instances come only from subclasses; callers obtain the shared one through
    * getDefault.
    */
   protected SaServerSocketFactory()
      {
      }
      
   /**
    * Creates the ServerSocket
    * @param port 0-65535
    * @return ServerSocket Object
    */
   public abstract ServerSocket createServerSocket(int port) throws IOException;
   
   /**
    * Creates the ServerSocket
    * @param port 0-65535
    * @param backlog Queue for incoming connections
    * @return ServerSocket Object
    */
   public abstract ServerSocket createServerSocket(int port, int backlog) throws IOException;
   
   /**
    * Creates the ServerSocket
    * @param port 0-65535
    * @param backlog Queue for incoming connections
    * @param bindAddr The local InetAddress the server will bind to
    * @return ServerSocket Object
    */
   public abstract ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException;

   /**
    * Returns the default Factory for all applications.
    * @return SaServerSocketFactory Object
    */
   public static synchronized SaServerSocketFactory getDefault()
      {
      // Created on the first request and reused afterwards. Because the method is synchronized,
      // concurrent first calls still produce a single instance.
      if (m_factory == null)
         {
         m_factory = new SaDefaultServerSocketFactory();
         }
      return m_factory;
      }
   }
