package TorreNo.net;

/**
 * Hands out the socket factories to use and sets up the state they need.
 */
public interface SaISocketMgr
   {
   /**
    * @return the registered server factory
    */
   public SaServerSocketFactory getServerSocketFactory();
      
   /**
    * @return the registered socket factory
    */
   public SaSocketFactory getSocketFactory();

   /**
    * Initialize socket manager state
    */
   public void initialize();
   }
