package TorreNo;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * The RMI request server that SaRmiReqClient looks up as "SaRmiReq". Each rid handed out by
 * getRid has its own application object: doReq runs the client's data request through it, so the
 * rid keeps its pooled connections (and any transaction on them) until doTransact commits, rolls
 * back or runs them down.
 * <p>
 * Arguments: -port (the application server manager port the launcher passes, not used here),
 * -rmiPort (port of the RMI registry, default 1099), -config (a profile with the data source
 * sections the requests name).
 */
public class SaRmiReqServer implements SaRmiReq {

  /** rid to the SaApp that holds the connections of that rid */
  protected Hashtable m_clients = new Hashtable();
  protected int m_lastRid = 0;
  protected SaProfile m_config;

  public SaRmiReqServer(SaProfile config) {
    m_config = config;
  }

  public String doCommand(String cmd) {
    if (SaIRemoteReq.PING.equals(cmd)) { return SaIRemoteReq.ALIVE; }
    return SaIRemoteReq.ERROR;
  }

  public SaRmiRequest doReq(int rid, SaRmiRequest theReq) {
    SaApp app;
    SaRequest req;
    SaPage pg;
    SaRmiRequest theReply;
    if (theReq == null) { return null; }
    app = getClient(rid);
    req = new SaRequest();
    pg = new SaPage();
    pg.setApp(app);
    req.setPage(pg);
    theReq.setupReqFromRmiReq(req);
    synchronized (app) {
      req.DoWork(app);
    }
    theReply = new SaRmiRequest();
    theReply.setupRmiReplyFromReq(req);
    return theReply;
  }

  public boolean doTransact(int rid, String cmd) {
    Object app = m_clients.get(new Integer(rid));
    if ((app == null) || (cmd == null)) { return false; }
    if (SaIDataSource.COMMIT_TRANS.equals(cmd)) { return SaConnManager.commitConnections(app); }
    if (SaIDataSource.ROLLBACK_TRANS.equals(cmd)) { return SaConnManager.rollbackConnections(app); }
    if (SaIRemoteReq.RUNDOWN.equals(cmd)) { return SaConnManager.returnConnections(app); }
    return false;
  }

  public synchronized int getRid() {
    do {
      m_lastRid++;
    } while (m_clients.containsKey(new Integer(m_lastRid)));
    getClient(m_lastRid);
    return m_lastRid;
  }

  public boolean runDown(int rid) {
    Object app = m_clients.remove(new Integer(rid));
    if (app == null) { return false; }
    return SaConnManager.returnConnections(app);
  }

  /** The application object of a rid, made on first use (also for a rid from before a restart). */
  protected synchronized SaApp getClient(int rid) {
    Integer key = new Integer(rid);
    SaApp app = (SaApp) m_clients.get(key);
    if (app == null) {
      app = new SaApp();
      app.SaSetConfig(m_config);
      m_clients.put(key, app);
    }
    return app;
  }

  public static void main(String[] args) {
    SaCommandLine cmd = new SaCommandLine(args);
    String rmiPort = cmd.argValueString("rmiPort");
    String cfile = cmd.argValueString("config");
    SaProfile config = new SaProfile();
    if ((cfile != null) && !config.load(cfile)) {
      System.err.println("SaRmiReqServer: can't load " + cfile);
      System.exit(1);
    }
    try {
      SaRmiReqServer server = new SaRmiReqServer(config);
      SaRmiReq stub = (SaRmiReq) UnicastRemoteObject.exportObject(server, 0);
      String name = (rmiPort == null) ? "SaRmiReq" : "//localhost:" + rmiPort + "/SaRmiReq";
      Naming.rebind(name, stub);
      System.out.println("SaRmiReqServer bound as " + name);
    } catch (Exception e) {
      System.err.println("SaRmiReqServer: " + e);
      System.exit(1);
    }
  }
}
