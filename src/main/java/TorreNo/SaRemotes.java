/*
 * Keeps a lazily created list of remote connection records and sends commands and transactions to
 * every record in it. Records are matched on three things: the seed must be equal, the class name
 * must be equal, and a null host matches any host. addRemote creates the list on first use.
 * getRemote, replaceRemote and removeRemote return null or false until the list exists.
 * cleanRemotes empties every record and resets the list to null, so the next addRemote starts a
 * new list. doCommand and doTransact use each record's stored handler, or load one by class name
 * through SaRequest.
 */
package TorreNo;

import java.util.Vector;

public class SaRemotes {

  /**
   * Null until the first addRemote and again after cleanRemotes; every loop skips null elements
   * and elements that are not SaRemoteRec.
   */
  protected Vector remotes;

//******************************************************************************
//*******                      Public Methods                         **********
//******************************************************************************

  public boolean addRemote(String cName, String hst, int seed, Object rhnd, Object rid, SaIRemoteReq remote) {
    // Returns false only when cName is null. If a matching record already exists, the call returns
    // true and keeps that record unchanged, ignoring the new handle, rid and remote, so no
    // duplicate key is ever added.
    SaRemoteRec rec, temp;
    int size, i;
    Object ob;
    rec = null;
    if (cName == null) { return false; }
    if (remotes == null) {
      remotes = new Vector();
    }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!(ob instanceof SaRemoteRec)) { continue; }
      temp = (SaRemoteRec) ob;
      // A null hst matches a record on any host, so adding ("X", null, 0) when ("X", "h1", 0)
      // exists adds nothing; a non-null hst needs equals, so a stored null host never matches it.
      if ((seed == temp.seed) &&
          (cName.equals(temp.remoteClassName)) &&
          (hst == null || hst.equals(temp.hostName))) { rec = temp; break; }
    }
    if (rec != null) { return true; }
    rec = new SaRemoteRec();
    rec.remoteClassName = cName;
    rec.hostName = hst;
    rec.seed = seed;
    rec.remoteHandle = rhnd;
    rec.remoteObject = remote;
    rec.rid = rid;
    remotes.addElement(rec);
    return true;
  }

  /**
   * Clears each record's handle, remote object and rid before dropping the list, so any caller
   * still holding a record sees those fields as null; always returns true.
   */
  public boolean cleanRemotes() {
    SaRemoteRec rec;
    int size, i;
    Object ob;
    rec = null;
    if (remotes == null) { return true; }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!((ob instanceof SaRemoteRec))) { continue; }
      rec = (SaRemoteRec) ob;
      rec.remoteHandle = null;
      rec.remoteObject = null;
      rec.rid = null;
    }
    remotes = null;
    return true;
  }

  /**
   * Returns an array in list order, where element i is the reply of record i. Returns null when
   * there is no list, the command is empty or the list is empty.
   */
  public String[] doCommand(String cmd) {
    SaRemoteRec rec;
    SaRemoteRec temp;
    int size, i;
    Object ob;
    boolean flag;
    String[] rets;
    String str;
    SaIRemoteReq remote;
    rec = null;
    flag = true;
    rets = null;
    if ((remotes == null) || (cmd == null) || (cmd.length() < 1)) { return null; }
    size = remotes.size();
    if (size < 1) { return null; }
    rets = new String[size];
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      // Keeps the array aligned: every skipped slot gets "" instead of staying null.
      if (ob == null) { rets[i] = ""; continue; }
      if (!((ob instanceof SaRemoteRec))) { rets[i] = ""; continue; }
      temp = (SaRemoteRec) ob;
      if (temp.remoteObject != null) {
        remote = temp.remoteObject;
      } else {
        // A handler loaded by class name serves this call only and is not stored back into the
        // record.
        remote = SaRequest.loadSaIRemoteReq(temp.remoteClassName);
      }
      str = "";
      if (remote != null) {
        try {
          str = remote.DoCommand(cmd, temp);
        } catch (Exception e) { str = ""; }
      }
      rets[i] = str;
    }
    return rets;
  }

  /**
   * Runs every record even after one fails and returns false if any handler returned false or
   * threw. A record whose handler cannot be loaded counts as success, and with no list or an empty
   * command nothing runs and the result is true.
   */
  public boolean doTransact(String cmd) {
    SaRemoteRec rec;
    SaRemoteRec temp;
    int size, i;
    Object ob;
    boolean flag;
    SaIRemoteReq remote;
    rec = null;
    flag = true;
    remote = null;
    if ((remotes == null) || (cmd == null) || (cmd.length() < 1)) { return true; }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!((ob instanceof SaRemoteRec))) { continue; }
      temp = (SaRemoteRec) ob;
      if (temp.remoteObject != null) {
        remote = temp.remoteObject;
      } else {
        remote = SaRequest.loadSaIRemoteReq(temp.remoteClassName);
      }
      if (remote != null) {
        try {
          flag = remote.DoTransact(cmd, temp);
        } catch (Exception e) { flag = false; }
      } else { flag = true; }
      // Only the last failing record is kept; the method reports whether any failed, not which
      // one.
      if (!flag) { rec = temp; }
    }
    return (rec == null);
  }

  /**
   * Returns the first record matching the shared rule, or null when none matches, cName is null or
   * no list exists.
   */
  public SaRemoteRec getRemote(String cName, String hst, int seed) {
    SaRemoteRec rec;
    SaRemoteRec temp;
    int size, i;
    Object ob;
    rec = null;
    if (cName == null) { return null; }
    if (remotes == null) { return null; }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!((ob instanceof SaRemoteRec))) { continue; }
      temp = (SaRemoteRec) ob;
      if ((seed == temp.seed) &&
          (cName.equals(temp.remoteClassName)) &&
          (hst == null || hst.equals(temp.hostName))) { return temp; }
    }
    if (rec == null) { return null; }
    return rec;
  }

  /**
   * Removes only the first match, after nulling its handle, remote object and rid; returns false
   * when nothing matched.
   */
  public boolean removeRemote(String cName, String hst, int seed) {
    SaRemoteRec rec;
    SaRemoteRec temp;
    int size, i;
    Object ob;
    rec = null;
    if (cName == null) { return false; }
    if (remotes == null) { return false; }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!((ob instanceof SaRemoteRec))) { continue; }
      temp = (SaRemoteRec) ob;
      if ((seed == temp.seed) &&
          (cName.equals(temp.remoteClassName)) &&
          (hst == null || hst.equals(temp.hostName))) { rec = temp; break; }
    }
    if (rec == null) { return false; }
    rec.remoteHandle = null;
    rec.remoteObject = null;
    rec.rid = null;
    remotes.removeElement(rec);
    return true;
  }

  /**
   * Overwrites the handle, rid and remote object of the first match but keeps its class name, host
   * and seed; it never adds a record, so a missing match returns false.
   */
  public boolean replaceRemote(String cName, String hst, int seed, Object rhnd, Object rid, SaIRemoteReq remote) {
    SaRemoteRec rec;
    SaRemoteRec temp;
    int size, i;
    Object ob;
    rec = null;
    if (cName == null) { return false; }
    if (remotes == null) { return false; }
    size = remotes.size();
    for (i = 0; i < size; i++) {
      ob = remotes.elementAt(i);
      if (ob == null) { continue; }
      if (!((ob instanceof SaRemoteRec))) { continue; }
      temp = (SaRemoteRec) ob;
      if ((seed == temp.seed) &&
          (cName.equals(temp.remoteClassName)) &&
          (hst == null || hst.equals(temp.hostName))) { rec = temp; break; }
    }
    if (rec == null) { return false; }
    rec.remoteHandle = rhnd;
    rec.remoteObject = remote;
    rec.rid = rid;
    return true;
  }

}
