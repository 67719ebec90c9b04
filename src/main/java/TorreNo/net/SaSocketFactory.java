package TorreNo.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class creates client sockets.
 *
 * The global instance is created by:
 * public static synchronized SaSocketFactory getDefault()
 *
 **/
public abstract class SaSocketFactory
   {
   /**
    * Registered factory instance
    */
   private static SaSocketFactory m_factory = null;

   /**
    * Protected so instances come only from subclasses; callers obtain the shared one through
    * getDefault.
    */
   protected SaSocketFactory()
      {
      }

   /**
    * Create a stream socket, connected to a host.
    * @param host The DNS address of the host you want to connect to.
    * @param port the port to connect to
    * @return Socket object connected to the host
    */
   public abstract Socket createSocket(String host, int port) throws IOException, UnknownHostException;
   
   /**
    * Create a stream socket, connected to a host.
    * @param host The InetAddress of the host you want to connect to.
    * @param port the port to connect to
    * @return Socket object connected to the host
    */
   public abstract Socket createSocket(InetAddress host, int port) throws IOException;

   /**
    * Returns the default Factory for all applications.
    * @return SaSocketFactory object
    */
   public static synchronized SaSocketFactory getDefault()
      {
      // Created on the first request and reused afterwards. Because the method is synchronized,
      // concurrent first calls still produce a single instance.
      if (m_factory == null)
         {
         m_factory = new SaDefaultSocketFactory();
         }
      return m_factory;
      }
   }
