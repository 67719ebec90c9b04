/*
 * A default SaIDataSource that forwards each SaReq* call to the SaRequest given to setReq,
 * returning false, -1, 0 or null when none is set. Connection, transaction and pool methods do
 * nothing beyond returning fixed values, and doReq only records a fixed failure on the request.
 * Column helpers map between bind names and indexes through the request's column binds. The value
 * lookups search request arguments, then the request's option list, then the app's options. setReq
 * must be called first, or every method returns its empty default.
 */
package TorreNo;

import java.util.Hashtable;

public class SaSimpleDs implements SaIDataSource {

    /**
     * Set only by setReq; every delegate checks it for null before forwarding.
     */
    protected SaRequest theReq;

    public boolean SaReqAppendColCount(int count) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqAppendColCount(count));
    }

    public boolean SaReqAppendColName(String el) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqAppendColName(el));
    }

    public boolean SaReqAppendError(int stype, int smajor, int sminor,
				    String msg, int state, int line) {
	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqAppendError(stype, smajor, sminor,
				    msg, state, line));
    }

    public boolean SaReqAppendRowCount(int count) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqAppendRowCount(count));
    }

    public boolean SaReqAppendString(String el) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqAppendString(el));
    }

    public int SaReqGetAffectedRowCount() {

	if (theReq == null) {
	    // Count and code getters return -1 with no request, so callers can tell that apart from a
	    // value of zero.
	    return -1;
	}
	return (theReq.SaReqGetAffectedRowCount());
    }

    public String SaReqGetArgByName(String name) {

	if (theReq == null) {
	    return null;
	}
	return (theReq.SaReqGetArgByName(name));
    }

    public int SaReqGetErrorCode() {

	if (theReq == null) {
	    return -1;
	}
	return (theReq.SaReqGetErrorCode());
    }

    public int SaReqGetGroupCount() {

	if (theReq == null) {
	    return 0;
	}
	return (theReq.SaReqGetGroupCount());
    }

    public String SaReqGetNArg(int num) {

	if (theReq == null) {
	    return null;
	}
	return (theReq.SaReqGetNArg(num));
    }

    public String SaReqGetNArgName(int num) {

	if (theReq == null) {
	    return null;
	}
	return (theReq.SaReqGetNArgName(num));
    }

    public int SaReqGetNumArgs() {

	if (theReq == null) {
	    return 0;
	}
	return (theReq.SaReqGetNumArgs());
    }

    public Hashtable SaReqGetOptionList() {

	if (theReq == null) {
	    return null;
	}
	return (theReq.SaReqGetOptionList());
    }

    public int SaReqGetReturnCode() {

	if (theReq == null) {
	    return -1;
	}
	return (theReq.SaReqGetReturnCode());
    }

    public boolean SaReqSetAffectedRowCount(int count) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqSetAffectedRowCount(count));
    }

    public boolean SaReqSetErrorCode(int code) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqSetErrorCode(code));
    }

    public boolean SaReqSetGroupCount(int num) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqSetGroupCount(num));
    }

    public boolean SaReqSetReturnCode(int code) {

	if (theReq == null) {
	    return false;
	}
	return (theReq.SaReqSetReturnCode(code));
    }

    public boolean closeConnection(Object conn) {
	return true;
    }

    public boolean doReq() {
	// Marks the request failed and appends the fixed error message; it returns true regardless, so
	// callers must read the error code, and with no request every setter quietly returns false.
	SaReqSetErrorCode(1);
	SaReqSetReturnCode(1);
	SaReqSetAffectedRowCount(0);
	SaReqAppendError(6, 0, 0, 
				"Cannot find/execute FUNC object", 0, 0);
	return true;
    }

    public String getColNameFromNum(int i) {
	String name;

	if (i < 0) {
	    return null;
	}

	if (getRequest() == null) {
	    return null;
	}

	SaRequest req = getRequest();
	// Only an empty bind list is rejected here; i is not compared with size, and a null bind from
	// getNColBind maps to null.
	int size = req.getNumColBinds();
	if (size  < 1) {
	    return null;
	}
	SgeColBind col = req.getNColBind(i);
	if (col == null) {
	    return null;
	}
	name = col.getColName();
	return name;
    }

    public int getColNumFromName(String nm) {
	int size;
	String name;
	int i;

	if (nm == null) {
	    return -1;
	}

	if (getRequest() == null) {
	    return -1;
	}

	SaRequest req = getRequest();
	size = req.getNumColBinds();
	if (size  < 1) {
	    return -1;
	}
	// Linear scan returning the first index whose bind name equals nm, skipping null binds; e.g.
	// binds [id, name] with nm "name" give 1, and no match gives -1.
	for (i = 0; i < size; i++) {
	    SgeColBind col = req.getNColBind(i);
	    if (col != null) {
		name = col.getColName();
		if (nm.equals(name)) {
		    return i;
		}
	    }
	}
	return -1;
    }

    public Object getConnection(String user, String passwd, String serv,
			String db, String vendor,
			Hashtable options) {
	return null;
    }

    public String getEncArgName(String prefix) {
	String name;
	String match = null;
	int numArgs;
	int minlen;
	int len;

	if (getRequest() == null) {
	    return null;
	}

	if (prefix == null) {
	    return null;
	}

	if (prefix.length() < 1) {
	    return null;
	}

	// Return the rest of the first argument name that starts
	// with the prefix and is longer than it.

	numArgs = SaReqGetNumArgs();
	// Names equal in length to the prefix are passed over, e.g. prefix "enc_" with args "enc_" and
	// "enc_key" returns "key".
	minlen = prefix.length();

	for (int i = 0; i < numArgs; i++) {
	    name = SaReqGetNArgName(i);
	    if (name != null && name.length() >= 1) {
		if (name.startsWith(prefix)) {
		    len = name.length();
		    if (len > minlen) {
			match = name.substring(minlen);
			break;
		    }
		}
	    }
	}
	return match;
    }

    public int getNumColBinds() {

	if (getRequest() == null) {
	    // -1 here means no request, unlike a request with zero binds, which returns 0.
	    return -1;
	}

	SaRequest req = getRequest();	
	int size = req.getNumColBinds();
	return size;
    }

    public SaRequest getRequest() {

	return theReq;
    }

    public String getRequestValue(String nm) {
	String val;
	SaRequest rq;

	if (nm == null) {
	    return null;
	}
	if((rq = getRequest()) == null) {
	    return null;
	}
	// Look into the request arguments, then the option pairs
	// given for this specific connection, then the app config.

	Hashtable options = SaReqGetOptionList();

	// A non-empty argument wins; an empty one falls through to the option list.
	val = SaReqGetArgByName(nm);
	if (val != null && val.length() >= 1) {
	    return val;
	}
	Object ob = options.get(nm);
	if (ob != null && ob instanceof String) {
	    val = (String)ob;
	}
	// An empty or non-String option also falls through; app options are consulted only when the
	// request has an app whose config is non-null.
	if (val == null || val.length() < 1) {
	    SaApp app = rq.getApp();
	    if (app != null) {
		SaProfile config = app.SaGetConfig();
		if (config != null) {
		    val = app.getAppOpt(nm);
		}
	    }
	}
	return val;
    }

    public String getRequestValueEmpty(String nm) {
	String val;
	SaRequest rq;

	if (nm == null) {
	    return null;
	}
	if ((rq = getRequest()) == null) {
	    return null;
	}
	// Look into the request arguments, then the option pairs
	// given for this specific connection, then the app config.

	Hashtable options = SaReqGetOptionList();

	// Unlike getRequestValue, an argument that is present but empty is returned as is; only a
	// missing (null) argument falls through, e.g. x="" yields "" here but the option or app value
	// there.
	val = SaReqGetArgByName(nm);
	if (val == null) {
	    Object ob = options.get(nm);
	    if (ob != null && ob instanceof String) {
		val = (String)ob;
	    }
	    if (val == null || val.length() < 1) {
		SaApp app = rq.getApp();
		if (app != null) {
		    SaProfile config = app.SaGetConfig();
		    if (config != null) {
			val = app.getAppOpt(nm);
		    }
		}
	    }
	}
	return val;
    }

    public void recordError(Exception e, SaRequest req) {

	if (e != null && req != null) {
	    // The message goes to the req passed in, while the error code is set on this source's own
	    // request through SaReqSetErrorCode, so the two may differ.
	    req.SaReqAppendError(0, 0, 0, 
					e.getMessage(), 0, 0);
	    SaReqSetErrorCode(1);
	} else {
	    return;
	}
    }

    public void recordStringError(String str, SaRequest req) {

	// Same split as recordError: the text goes to req, and the error code goes to this source's
	// own request.
	if (str != null && req != null) {
	    req.SaReqAppendError(0, 0, 0, 
					str, 0, 0);
	    SaReqSetErrorCode(1);
	} else {
	    return;
	}
    }

    public void recordThrowable(Throwable e, SaRequest req) {

	// Mirrors recordError for any Throwable, using its message as the error text.
	if (e != null && req != null) {
	    req.SaReqAppendError(0, 0, 0, 
					e.getMessage(), 0, 0);
	    SaReqSetErrorCode(1);
	} else {
	    return;
	}
    }

    public boolean setConnect(Object conn) {
	return true;
    }

    public boolean setReq(SaRequest req) {

	// Replaces any earlier request; null is accepted and makes every delegate return its empty
	// default again.
	theReq = req;
	return true;
    }

    public boolean transact(String command) {
	return true;
    }

    public boolean usePool() {
	return false;
    }
}
