package TorreNo;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Starts the RMI registry in which SaRmiReqServer binds "SaRmiReq"; SaRmiReqClient launches it
 * when no registry answers. Arguments: -port (the application server manager port the launcher
 * passes, not used here), -rmiPort (port of the registry, default 1099).
 */
public class SaStartRmiNameServer {

  /** the registry, exported while the program runs */
  protected static Registry m_registry;

  public static void main(String[] args) {
    SaCommandLine cmd = new SaCommandLine(args);
    String val = cmd.argValueString("rmiPort");
    int port = Registry.REGISTRY_PORT;
    try {
      if (val != null) { port = Integer.parseInt(val); }
      m_registry = LocateRegistry.createRegistry(port);
      System.out.println("RMI registry started on port " + port);
      // the registry's own threads do not keep the program running
      Thread.currentThread().join();
    } catch (Exception e) {
      System.err.println("SaStartRmiNameServer: " + e);
      System.exit(1);
    }
  }
}
