/*
 * Serializable carrier that moves an SaRequest's fields across an RMI call, with four copy
 * methods. setupRmiReqFromReq and setupReqFromRmiReq move the input fields from and onto a
 * request. setupRmiReplyFromReq and setupReqFromRmiReply move the result fields from and onto a
 * request. Error entries are rebuilt between SgeError and SgeRmiError. Every other field is a
 * plain assignment, so Vectors and the options Hashtable are shared references until serialization
 * copies them.
 */
package TorreNo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class SaRmiRequest implements Serializable {

//******************************************************************************
//*******                      Public Vars                            **********
//******************************************************************************

  public String   tempName;
  public String   statement;
  public String   username;
  public String   passwd;
  public String   serv;
  public String   db;
  public String   sproc;
  public String   vendorName;
  public String   urlPiece;
  public String   impClass;
  public String   driver;
  /**
   * data, rowCounts, colCounts, errorMsgs, bigBuf, nGroups, errorCode, returnCode and
   * affectedRowCount travel in the reply methods; every other field travels in the request
   * methods.
   */
  public Vector   data;
  public Vector   rowCounts;
  public Vector   colCounts;
  public Vector   errorMsgs;
  public int      canceled;
  public int      called;
  public int      loginTries;
  public int      reqType;
  public int      max;
  public int      count;
  public int      cancel;
  public Vector   bigBuf;
  public String   oldserv;
  public int      TID;
  public int      object_type;
  public Hashtable options;
  public int      vendor;
  public int      nGroups;
  public int      errorCode;
  public int      returnCode;
  public int      uniqueClientTID;
  public int      affectedRowCount;

//******************************************************************************
//*******                      Public Methods                         **********
//******************************************************************************

  public boolean setupReqFromRmiReply(SaRequest req) {
    // A null errorMsgs leaves req.errorMsgs untouched. Otherwise it is replaced by a new Vector
    // that skips null and non-SgeRmiError entries, so three entries with one null give two
    // SgeError objects.
    Object ob;
    SgeError err;
    SgeRmiError rerr;
    int count, i;
    if (req == null) { return false; }
    req.bigBuf = bigBuf;
    req.data = data;
    req.rowCounts = rowCounts;
    req.colCounts = colCounts;
    if (errorMsgs == null)  {
    } else {
      count = errorMsgs.size();
      req.errorMsgs = new Vector();
      for (i = 0; i < count; i++) {
        ob = errorMsgs.elementAt(i);
        if (ob == null) { continue; }
        if (!(ob instanceof SgeRmiError)) { continue; }
        rerr = (SgeRmiError) ob;
        err = new SgeError();
        err.errorType = rerr.errorType;
        err.majCode = rerr.majCode;
        err.minCode = rerr.minCode;
        err.msg = rerr.msg;
        err.state = rerr.state;
        err.line = rerr.line;
        req.errorMsgs.addElement(err);
      }
    }
    req.nGroups = nGroups;
    req.errorCode = errorCode;
    req.returnCode = returnCode;
    req.affectedRowCount = affectedRowCount;
    return true;
  }

  /**
   * Copies only the input fields onto req; its data and result fields are left as they were.
   * Returns false only for a null req.
   */
  public boolean setupReqFromRmiReq(SaRequest req) {
    if (req == null) { return false; }
    req.tempName = tempName;
    req.statement = statement;
    req.username = username;
    req.passwd = passwd;
    req.serv = serv;
    req.db = db;
    req.sproc = sproc;
    req.vendorName = vendorName;
    req.urlPiece = urlPiece;
    req.impClass = impClass;
    req.driver = driver;
    req.max = max;
    req.count = count;
    req.cancel = cancel;
    req.canceled = canceled;
    req.called = called;
    req.loginTries = loginTries;
    req.reqType = reqType;
    req.oldserv = oldserv;
    req.TID = TID;
    req.object_type = object_type;
    req.options = options;
    req.vendor = vendor;
    req.uniqueClientTID = uniqueClientTID;
    return true;
  }

  /**
   * Mirror of setupReqFromRmiReply. When req.errorMsgs is null, this object's errorMsgs keeps
   * whatever it already held rather than being cleared.
   */
  public boolean setupRmiReplyFromReq(SaRequest req) {
    Object ob;
    SgeError err;
    SgeRmiError rerr;
    int count, i;
    if (req == null) { return false; }
    bigBuf = req.bigBuf;
    data = req.data;
    rowCounts = req.rowCounts;
    colCounts = req.colCounts;
    if (req.errorMsgs == null)  {
    } else {
      count = req.errorMsgs.size();
      errorMsgs = new Vector();
      for (i = 0; i < count; i++) {
        ob = req.errorMsgs.elementAt(i);
        if (ob == null) { continue; }
        if (!(ob instanceof SgeError)) { continue; }
        err = (SgeError) ob;
        rerr = new SgeRmiError();
        rerr.errorType = err.errorType;
        rerr.majCode = err.majCode;
        rerr.minCode = err.minCode;
        rerr.msg = err.msg;
        rerr.state = err.state;
        rerr.line = err.line;
        errorMsgs.addElement(rerr);
      }
    }
    nGroups = req.nGroups;
    errorCode = req.errorCode;
    returnCode = req.returnCode;
    affectedRowCount = req.affectedRowCount;
    return true;
  }

  /**
   * Called by the client before sending. For serialization to succeed, options must hold only
   * serializable values.
   */
  public boolean setupRmiReqFromReq(SaRequest req) {
    if (req == null) { return false; }
    tempName = req.tempName;
    statement = req.statement;
    username = req.username;
    passwd = req.passwd;
    serv = req.serv;
    db = req.db;
    sproc = req.sproc;
    vendorName = req.vendorName;
    urlPiece = req.urlPiece;
    impClass = req.impClass;
    driver = req.driver;
    max = req.max;
    count = req.count;
    cancel = req.cancel;
    canceled = req.canceled;
    called = req.called;
    loginTries = req.loginTries;
    reqType = req.reqType;
    oldserv = req.oldserv;
    TID = req.TID;
    object_type = req.object_type;
    options = req.options;
    vendor = req.vendor;
    uniqueClientTID = req.uniqueClientTID;
    return true;
  }

}
