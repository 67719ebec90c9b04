package TorreNo;

import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;

public class SaRmiReqClient implements SaIRemoteReq {

//******************************************************************************
//*******                      Protected Vars                         **********
//******************************************************************************

  protected boolean     m_autoStart = false;
  /**
   * One-shot flag: startNameService clears it before launching, so only one launch is attempted
   * until DoRemoteReq reloads it from the app.
   */
  protected boolean     m_startNameService = false;

//******************************************************************************
//*******                  Private Static Initializer                 **********
//******************************************************************************

  static {
    try {
      // Runs once at class load; a failure to install the manager, such as a SecurityException, is
      // swallowed and lookups continue under whatever manager is present.
      System.setSecurityManager(new RMISecurityManager());
    } catch (Exception e) { }
  }

//******************************************************************************
//*******                      Public Methods                         **********
//******************************************************************************

  public String DoCommand(String cmd, SaRemoteRec rec) {
    Object ob;
    int rid;
    Integer ridObj;
    SaRmiReq remote;
    String flag, hst;
    rid = 0; ridObj = null; remote = null; hst = null;
    // Returns the server's reply, or SaIRemoteReq.ERROR when cmd is null, no server can be reached
    // or the call throws.
    if (cmd == null) { return SaIRemoteReq.ERROR; }
    if (rec != null) {
      ob = rec.remoteHandle;
      if (ob instanceof SaRmiReq) { remote = (SaRmiReq) ob; }
      ob = rec.rid;
      if (ob instanceof Integer) {
        ridObj = (Integer) ob;
        if (ob != null) { rid = ridObj.intValue(); }
      }
    }
    if (remote == null) {
      if (rec != null) { hst = rec.hostName; }
      // Port -1 makes startNameService, if a lookup triggers it, fall back to its default port of
      // 12345.
      remote = getRmiReq(hst, -1);
    }
    if (remote == null) { return SaIRemoteReq.ERROR; }
    try {
      flag = remote.doCommand(cmd);
    } catch (Exception e) {
      flag = SaIRemoteReq.ERROR;
    }
    return flag;
  }

  public boolean DoRemoteReq(SaRequest req) {
    String host;
    int rid, port;
    Integer ridObj;
    SaRmiRequest theRequest, theReply;
    int tries;
    SaRmiReq remote;
    SaApp app;
    SaRemotes remotes;
    SaRemoteRec rec;
    boolean flag;
    Object ob;
    String str;
    host = null; rid = 0; ridObj = null; port = -1;
    if (req == null) { return false; }
    app = req.getApp();
    if (app != null) {
      port = app.SaGetAsmPort();
      str = app.SaGetOrbHost();
      m_autoStart = app.getAutoStart();
      m_startNameService = app.getStartNameService();
      // An empty host name is treated as null, which makes getRmiReq look up the bare local name
      // "SaRmiReq".
      if ((str != null) && (str.length() > 0)) { host = str; }
    }
    theRequest = new SaRmiRequest();
    theRequest.setupRmiReqFromReq(req);
    theReply = null;
    remote = null;
    remotes = null;
    rec = null;
    if (app != null) {
      remotes = app.getRemotes();
      if (remotes != null) {
        // Every record this client stores uses seed 0, so each host has at most one record.
        rec = remotes.getRemote(getClientName(), host, 0);
        if (rec != null) {
          ob = rec.remoteHandle;
          if (ob instanceof SaRmiReq) { remote = (SaRmiReq) ob; }
          ob = rec.rid;
          if (ob instanceof Integer) {
            ridObj = (Integer) ob;
            if (ob != null) { rid = ridObj.intValue(); }
          }
        }
      }
    }
    if (remote == null) {
      remote = getRmiReq(host, port);
      if (remote == null) {
        // After a launch, polls up to 10 times, one second apart, and stops at the first live
        // handle; at most about ten seconds.
        flag = startServer(host, port);
        if (flag) {
          tries = 0;
          do {
            if (remote != null) { break; }
            tries++;
            try { Thread.sleep(1000); } catch (Exception e) { }
            remote = getRmiReq(host, port);
          } while (tries < 10);
        }
      }
    }
    if (remote == null) { return false; }
    try {
      // A new rid is requested only when the record had none; this Integer is the one saved back
      // into the record below.
      if (ridObj == null) {
        rid = remote.getRid();
        ridObj = new Integer(rid);
      }
    } catch (Exception e) {
      // A failed getRid drops any cached record so the next call starts from a fresh lookup.
      if (rec != null) {
        remotes.removeRemote(getClientName(), host, 0);
      }
      return false;
    }
    try {
      theReply = remote.doReq(rid, theRequest);
    } catch (Exception e) {
      // Without a cached record the failure is printed and reported. With one, the cached handle
      // may be stale, so a fresh lookup is made and the request is sent once more below.
      if (rec == null) {
        System.out.println("Got Exception: " + e);
        e.printStackTrace();
        return false;
      }
      remote = getRmiReq(host, port);
      theReply = null;
    }
    // If the fresh lookup also fails, the stale record is removed so it is not reused.
    if ((remote == null) && (rec != null)) {
      remotes.removeRemote(getClientName(), host, 0);
      return false;
    }
    if (remote == null) { return false; }
    // Second and last send attempt; a failure returns false and leaves the record as it was.
    if (theReply == null) {
      try {
        theReply = remote.doReq(rid, theRequest);
      } catch (Exception e) {
        return false;
      }
    }
    // Stores the working handle and rid. This client itself is saved as the remote object, so
    // SaRemotes.doCommand and doTransact route back through DoCommand and DoTransact.
    if (rec != null) {
      remotes.replaceRemote(getClientName(), host, 0, remote, ridObj, this);
    } else if (remotes != null) {
      remotes.addRemote(getClientName(), host, 0, remote, ridObj, this);
    }
    // A null reply still counts as success, leaving the request unchanged.
    if (theReply != null) { theReply.setupReqFromRmiReply(req); }
    return true;
  }

  public boolean DoTransact(String cmd, SaRemoteRec rec) {
    Object ob;
    int rid;
    Integer ridObj;
    SaRmiReq remote;
    boolean flag;
    rid = 0; ridObj = null; remote = null;
    // Null rec, null cmd or a rid that is not an Integer mean no session to act on, so true is
    // returned without contacting the server.
    if (rec == null) { return true; }
    if (cmd == null) { return true; }
    ob = rec.remoteHandle;
    if (ob instanceof SaRmiReq) { remote = (SaRmiReq) ob; }
    ob = rec.rid;
    if (ob instanceof Integer) {
      ridObj = (Integer) ob;
      if (ob != null) { rid = ridObj.intValue(); }
    }
    if (ridObj == null) { return true; }
    if (remote == null) {
      remote = getRmiReq(rec.hostName, -1);
    }
    // No reachable server is a failure here, unlike the no-session cases above.
    if (remote == null) { return false; }
    try {
      flag = remote.doTransact(rid, cmd);
    } catch (Exception e) {
      flag = false;
    }
    return flag;
  }

  /**
   * Used as the class name key for this client's SaRemotes records.
   */
  public String getClientName() { return "SaRmiReqClient"; }

  public String getNameServiceName(String host) {
    StringBuffer command;
    command = new StringBuffer();
    command.append(SaIRemoteReq.SAVM);
    // Character code 4 separates the fields of the launch spec.
    command.append((char)4);
    command.append("TorreNo.SaStartRmiNameServer");
    return command.toString();
  }

  /**
   * Looks up the server and sends a PING so a stale registry entry is caught here. On
   * ConnectException with a handle already obtained, the server did not answer and null is
   * returned at once. Without a handle the registry itself was unreachable: the name service is
   * started and, when auto-start is on, the method waits two seconds and still returns null, so
   * the caller must look up again. Other exceptions are printed and give null.
   */
  public SaRmiReq getRmiReq(String host, int port) {
    SaRmiReq remote;
    remote = null;
    try {
      if (remote == null) {
        if (host == null) {
          remote = (SaRmiReq) Naming.lookup("SaRmiReq");
        } else {
          remote = (SaRmiReq) Naming.lookup("rmi://" + host + "/SaRmiReq");
        }
        remote.doCommand(SaIRemoteReq.PING);
      }
    } catch (ConnectException e) {
      if (remote != null) { return null; }
      startNameService(host, port);
      try { if (m_autoStart) { Thread.sleep(2000); } } catch (Exception e2) { }
      remote = null;
    } catch (Exception e) {
      remote = null;
      System.out.println("Got Exception: " + e);
      e.printStackTrace();
    }
    return remote;
  }

  public String getServerName(String host) {
    return "TorreNo.SaRmiReqServer";
  }

  /**
   * Requires both flags. The host defaults to the local host name and a port of 0 or less becomes
   * 12345. For example, host "h1" with port 0 builds "//h1//" + getNameServiceName + \4 + "-port"
   * + \4 + "12345".
   */
  public boolean startNameService(String host, int port) {
    boolean flag;
    StringBuffer command;
    if (!m_autoStart) { return false; }
    if (!m_startNameService) { return false; }
    m_startNameService = false;
    if ((host == null) || (host.length() < 1)) {
      try {
        host = java.net.InetAddress.getLocalHost().getHostName();
      } catch (Exception e) { host = null; }
    }
    if (host == null) { return false; }
    if (port <= 0) { port = 12345; }
    command = new StringBuffer();
    command.append('/');
    command.append('/');
    command.append(host);
    command.append('/');
    command.append('/');
    command.append(getNameServiceName(host));
    command.append((char)4);
    command.append("-port");
    command.append((char)4);
    command.append(port);
    flag = C.SaAppServMgrLaunch(command.toString(), port);
    return flag;
  }

  /**
   * Requires only m_autoStart, and gives up unless the host name resolves. It builds the same
   * "//host//" spec as startNameService, naming SAVM and getServerName, with the port defaulting
   * to 12345.
   */
  public boolean startServer(String host, int port) {
    boolean flag;
    StringBuffer command;
    if (!m_autoStart) { return false; }
    if ((host == null) || (host.length() < 1)) {
      try {
        host = java.net.InetAddress.getLocalHost().getHostName();
      } catch (Exception e) { host = null; }
    }
    if (host == null) { return false; }
    try {
      java.net.InetAddress.getByName(host);
    } catch (Exception e) { return false; }
    if (port <= 0) { port = 12345; }
    command = new StringBuffer();
    command.append('/');
    command.append('/');
    command.append(host);
    command.append('/');
    command.append('/');
    command.append(SaIRemoteReq.SAVM);
    command.append((char)4);
    command.append(getServerName(host));
    command.append((char)4);
    command.append("-port");
    command.append((char)4);
    command.append(port);
    flag = C.SaAppServMgrLaunch(command.toString(), port);
    return flag;
  }

}
