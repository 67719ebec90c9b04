package TorreNo;

/**
  * Interface used to start a server
  */
public interface SaIStartServer
{
public abstract boolean startServer();


           
}
