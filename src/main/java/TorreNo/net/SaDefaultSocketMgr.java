/*
 * Hands out the process-wide client and server socket factories, fetching both lazily on first
 * request. Since each getDefault caches its instance, every manager returns the same two factory
 * objects.
 */
package TorreNo.net;

public class SaDefaultSocketMgr implements SaISocketMgr
   {
      // Default implementations
   SaSocketFactory m_socketFactory = null;
   SaServerSocketFactory m_serverSocketFactory = null;
      
   public SaDefaultSocketMgr()
      {
      }
      
   /**
    * @return the registered server factory
    */
   public SaServerSocketFactory getServerSocketFactory()
      {
      // A null field means initialize has not run yet, and initialize fills both fields at once.
      if (m_serverSocketFactory == null)
         {
         initialize();
         }
      return m_serverSocketFactory;
      }
      
   /**
    * @return the registered socket factory
    */
   public SaSocketFactory getSocketFactory()
      {
      if (m_socketFactory == null)
         {
         initialize();
         }
      return m_socketFactory;
      }
      
   public void initialize()
      {
      m_socketFactory = SaSocketFactory.getDefault();
      m_serverSocketFactory = SaServerSocketFactory.getDefault();
      }

   }
