/*
 * Drives one web request through an application object that is reused from request to request.
 * processRequest binds the output, environment, arguments, configuration and session data. Posted
 * data is parsed lazily, and only once, by readTheArgs. Access hooks may refuse the request.
 * Otherwise the activator path (SaProcessInputStreamRealApp, then processUrl) loads a page, runs
 * its activator, follows forwards and plays the queued templates through SaReadHtmlRuntime, which
 * expands site comments. SQL and SIM calls are built as SaRequest objects, run through DoWorkProc
 * and returned as SaCbs views. Static counters, idle handlers and the last configuration are
 * shared under class-level locks, and resetAll ends every request.
 */
package TorreNo;

import Sa.SaClientApp;
import Sa.SaConsole;
import Sa.SaConverters;
import Sa.SaICrypt;

import TorreNo.security.SaACLException;
import TorreNo.security.SaACLUtils;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaIACLProjectProvider;
import TorreNo.security.SaIACLRoleProvider;
import TorreNo.security.SaIACLSimProvider;
import TorreNo.security.SaUser;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.SaServletMappings;
import TorreNo.servlet.SaServletUtils;

import SaVj.SaVx;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaApp extends SaAppBase implements SaIOutPut {
	/**
	 * Key under which processRequest looks for a DataInputStream in the argument table. The entry
	 * is removed before arguments are parsed, so the stream is never seen as a form field.
	 */
	public static final String SA_SOCKET_ARGNAME = new String("SA_SOCKET_ARGNAME");
	public static final String SA_ARGLEN_ARGNAME = new String("SA_ARGLEN_ARGNAME");
	protected static final String SA_TEMPSTORE_CONVERTER = new String("SA_TEMP_STORE");
	protected static int m_maxDenials = 200;
	/**
	 * Ceiling that incNumRunning checks before it increments, so one request more than this value
	 * can be counted. With 20, a call made while 20 are running succeeds and gives 21, and only
	 * the next call is refused. setMaxReqs accepts positive values only.
	 */
	protected static int m_maxReqs = 20;
	/**
	 * Consecutive refusals counted by incDenials; any successful incNumRunning resets it to 0.
	 */
	protected static int m_denials = 0;
	/**
	 * Requests currently counted as running, shared by all instances. DoIdleHandlers does nothing
	 * while it is above 0, and decNumRunning never lets it go below 0.
	 */
	protected static int m_numRunning = 0;
	protected static int m_retries = 50;
	protected static int m_maxCreated = 100;
	protected static int m_numCreated = 0;
	/**
	 * Idle handlers shared by every instance and run in the order they were added. Duplicates are
	 * kept, so a handler added twice runs twice per idle pass.
	 */
	protected static Vector m_idleHandlers = new Vector();
	/**
	 * Configuration that SaProcessNewConfig has already loaded from. While it is non-null, later
	 * configurations do not reload converters, start handlers or idle handlers.
	 */
	protected static SaProfile m_lastConfig = null;
	/**
	 * Statistics object for the current request; processRequest takes the PM connection from it
	 * when one is given.
	 */
	public SaAppServStats m_stats = null;
	protected static final int m_majorVersion = 7;
	protected static final int m_minorVersion = 3;
	protected static final int m_subVersion = 0;
	/**
	 * The four ACL providers are resolved lazily from the SaACLUtils defaults on first get, unless
	 * one was set. resetAll clears them, so a custom provider must be set again for each request.
	 */
	private SaIACLRoleProvider m_ACLRoleProvider = null;
	private SaIACLGroupProvider m_ACLGroupProvider = null;
	private SaIACLProjectProvider m_ACLProjectProvider = null;
	private SaIACLSimProvider m_ACLSimProvider = null;
	/**
	 * Named handlers for IF_CUSTOM template sections. The table is created on the first add and
	 * dropped by resetAll, so registrations last only for the current request.
	 */
	private Hashtable m_customIfHandler = null;
	/**
	 * Pending work contexts, locked on the vector itself. The head is treated as the entry being
	 * worked on; see getNextRequestFromWorkQueue.
	 */
	private Vector m_workQueue = new Vector();
	protected SaCbs m_outCbs = null;
	protected int m_Status = 0;
	protected String m_currentServletName = null;
	protected String m_currentServletPathInfo = null;
	protected boolean m_internalServlet = false;
	/**
	 * Makes readTheArgs a once-per-request step; only resetAll clears it.
	 */
	protected boolean m_socketWasRead = false;
	/**
	 * Post-data stream for the current request. readTheArgs consumes it and getDataInputStream
	 * hands it out; both leave the field null.
	 */
	protected DataInputStream m_dataInputStream = null;
	/**
	 * Header-to-variable map shared by all instances, built once by getHeaderTranslations under
	 * m_headerTranslationLock.
	 */
	protected static Hashtable m_headerTranslationTable = null;
	protected static Object m_headerTranslationLock = new Object();

	public SaApp() {
		super();
	}

	/**
	 * Ignores null handlers, and recreates the shared vector if it is missing so that an add
	 * always lands.
	 */
	public static synchronized void AddIdleHandler(SaIIdleHandler handler) {
		if (handler == null) {
			return;
		}
		if (m_idleHandlers == null) {
			m_idleHandlers = new Vector();
		}
		m_idleHandlers.addElement(handler);
	}

	/**
	 * Runs every registered idle handler, but only when no request is counted as running. This
	 * method and incNumRunning both lock the class, so no request can start counting while the
	 * handlers run.
	 */
	public static synchronized void DoIdleHandlers() {
		if (m_idleHandlers == null) {
			return;
		}
		if (m_numRunning > 0) {
			return;
		}

		// The size is read once, so a handler added by a running handler is not run until the next
		// pass.
		int size = m_idleHandlers.size();

		for (int i = 0; i < size; i++) {
			Object ob = m_idleHandlers.elementAt(i);
			if (ob != null && ob instanceof SaIIdleHandler) {
				SaIIdleHandler idle = (SaIIdleHandler)ob;
				idle.doIdle();
			}
		}
	}

	/**
	 * Override this method to receive notifications of work procedure delivery of transaction results.
	 */
	public void DoWorkProc(SaRequest req, int kind) {
		// The default delivery hands the request back to itself with no callback object. The SQL
		// and SIM calls in this class call this method and then read their result with makeCbs.
		if (req != null) {
			req.DoWorkProc(null, kind);
		}
	}

	/**
	 * Override to run code just before the activator is processed.
	 * @return true
	 */
	public boolean OnAppReady() {
		return true;
	}

	/**
	 * Override to handle commands not known to the framework.
	 */
	public boolean OnUserCommand(String cmd) {
		return true;
	}

	/**
	 * Always reports 0; no status from SaRegisterHtmlAlias is passed back.
	 */
	public int SaAddAlias(String aliasName, String realOne) {
		SaRegisterHtmlAlias(aliasName, realOne);
		return 0;
	}

	public void SaAddConsoleErrHandler(SaIConsoleHandler handler) {
		m_console = handler;
	}

	/**
	 * Creates the login store on first use. Its boolean result maps to 0 for added and 1 for not
	 * added, and the overwrite flag is passed through unchanged.
	 */
	public int SaAddLoginRec(int vendor, String server, String altserver, String uname, String fpasswd, int overwrite) {
		boolean flag = false;

		if (m_loginRecs == null) {
			m_loginRecs = new SaLogins();
		}

		flag = m_loginRecs.addLoginRec(vendor, server, altserver, uname, fpasswd, overwrite);

		if (flag == true) {
			return 0;
		}

		return 1;
	}

	/**
	 * An installed console handler always receives the text, even while the console is disabled.
	 * The HTML error output is written only while m_useConsole is true. Only null text returns 1.
	 */
	public int SaAppendTheConsoleText(String txt) {
		if (txt == null) {
			return 1;
		}

		if (m_console != null) {
			m_console.displayErr(this, txt);
		}

		if (!m_useConsole) {
			return 0;
		}

		SaPrintHtmlError(txt);
		return 0;
	}

	/**
	 * Only marks the app as being in a transaction. SaCommitTrans and SaRollbackTrans are what act
	 * on the managed connections and remotes.
	 */
	public int SaBeginTrans() {
		m_inTrans = true;
		return 0;
	}

	/**
	 * Sends the begin-transaction statement through SaExecSQL and discards the result. 1 is
	 * returned only when SaGetErrorStatus reports LOGIN_FAILED, so any other error still returns
	 * 0.
	 */
	public int SaBeginTransaction(String serv, String db, int vendor) {
		SaCbs cbs = null;
		String statement = SaRequest.SABEGIN_TRANS;

		cbs = SaExecSQL(serv, db, vendor, statement);

		if (SaGetErrorStatus() == LOGIN_FAILED) {
			return 1;
		}

		return 0;
	}

	/**
	 * Runs the statement under the given credentials by swapping the default user and password,
	 * then restores the previous defaults before reading the status. It returns 0 when the login
	 * failed and 1 otherwise, which is the reverse of the transaction helpers' convention.
	 */
	public int SaCheckLogIn(String serv, String db, int vendor, String statement, String user, String pass) {
		SaCbs cbs = null;
		// These getters return an empty string while defaults are off, so in that case the restore
		// writes empty strings back.
		String ouser = SaGetDefaultUser();
		String opass = SaGetDefaultPass();

		SaSetDefaultUser(user);
		SaSetDefaultPass(pass);

		cbs = SaExecSQL(serv, db, vendor, statement);

		SaSetDefaultUser(ouser);
		SaSetDefaultPass(opass);

		if (SaGetErrorStatus() == LOGIN_FAILED) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Refuses with 1 while rollback-only is set, and leaves m_inTrans unchanged. Otherwise it
	 * commits every managed connection and then any remote data sources.
	 */
	public int SaCommitTrans() {
		if (m_rollbackOnly == true) {
			return 1;
		}
		m_inTrans = false;
		SaConnManager.commitConnections(this);

		if (remotes != null) {
			remotes.doTransact(SaIDataSource.COMMIT_TRANS);
		}

		return 0;
	}

	/**
	 * Same status convention as SaBeginTransaction, using the commit statement.
	 */
	public int SaCommitTransaction(String serv, String db, int vendor) {
		SaCbs cbs = null;
		String statement = SaRequest.SACOMMIT_TRANS;

		cbs = SaExecSQL(serv, db, vendor, statement);

		if (SaGetErrorStatus() == LOGIN_FAILED) {
			return 1;
		}

		return 0;
	}

	public int SaDisableConsole() {
		m_useConsole = false;
		return 0;
	}

	/**
	 * Requests that arrive with the method name COMMAND use the IIOP command set; every other
	 * method uses the HTTP one.
	 */
	public boolean SaDoCommand(String cmd) {
		String method = SaGetenv("REQUEST_METHOD");

		if ("COMMAND".equals(method)) {
			return SaDoIiopCommand(cmd);
		} else {
			return SaDoHttpCommand(cmd);
		}
	}

	/**
	 * Hands each uploaded part to the content handler registered for its content type. readTheArgs
	 * runs first so the post body is parsed. Without multipart data, upload content or arguments
	 * it returns false; with no form arguments at all it returns true.
	 */
	public boolean SaDoFileUploadHandlers() {
		readTheArgs();

		if (m_multiPart != true) {
			return false;
		}

		if (m_massiveData == null) {
			return false;
		}

		if (theArgs == null) {
			return false;
		}

		int numArgs = SaGetNumFormArgs();

		if (numArgs < 1) {
			return true;
		}

		int dataLen = -1;
		String fileName = null;
		String fieldName = null;
		String header = null;

		// Positions are flattened value positions, as counted by SaGetNumFormArgs. A position
		// without a content type is an ordinary field and is skipped.
		for (int i = 0; i < numArgs; i++) {
			String cType = SaSmallFileUploadRetCTypePos(i);

			if (cType == null) {
				continue;
			}
			fileName = SaSmallFileUploadRetFileNamePos(i);

			header = SaSmallFileUploadRetHeaderPos(i);

			fieldName = SaGetNthFormArgName(i);

			dataLen = SaSmallFileUploadRetLenPos(i);

			byte[] data = SaSmallFileUploadRetContentPos(i);

			// Parts without content, or without a registered handler for their type, are skipped
			// silently.
			if (data != null) {
				SaIContentTypeHandler handler = SaGetContentHandler(cType);
				if (handler != null) {
					handler.handleContent(this, dataLen, data, cType, fileName, fieldName, header, i);
				}
			}
		}

		return true;
	}

	public boolean SaDoHttpCommand(String cmd) {
		if (cmd == null) {
			return false;
		}

		// Writes records whose fields each end with valSep and whose records end with headSep. A
		// blank pair comes first, then CLIENTID with the session id, then IIOPNAME when a name is
		// registered.
		if (cmd.equals(SaClientApp.GetIiopInfo)) {
			SaPrint(" ");
			SaPrint(SaClientApp.valSep);
			SaPrint(" ");
			SaPrint(SaClientApp.valSep);
			SaPrint(SaClientApp.headSep);

			SaPrint("CLIENTID");
			SaPrint(SaClientApp.valSep);
			SaPrint(String.valueOf(m_sessId));
			SaPrint(SaClientApp.valSep);
			SaPrint(SaClientApp.headSep);

			if (SaIiopAppClassFactory.getIiopName() != null) {
				SaPrint("IIOPNAME");
				SaPrint(SaClientApp.valSep);
				SaPrint(SaIiopAppClassFactory.getIiopName());
				SaPrint(SaClientApp.valSep);
				SaPrint(SaClientApp.headSep);
			}

			return true;
		}

		// Commands this class does not know go to OnUserCommand, and its result is returned.
		return(OnUserCommand(cmd));
	}

	public boolean SaDoIiopCommand(String cmd) {
		if (cmd == null) {
			return false;
		}

		// Only the second info command is answered here. Any other non-null command is ignored and
		// still reports true, unlike the HTTP path, which defers to OnUserCommand.
		if (cmd.equals(SaClientApp.GetIiopInfo2)) {
			SaPrint(" ");
			SaPrint(SaClientApp.valSep);
			SaPrint(" ");
			SaPrint(SaClientApp.valSep);
			SaPrint(SaClientApp.headSep);

			SaPrint("CLIENTID");
			SaPrint(SaClientApp.valSep);
			SaPrint(String.valueOf(m_sessId));
			SaPrint(SaClientApp.valSep);
			SaPrint(SaClientApp.headSep);

			if (SaIiopAppClassFactory.getIiopName() != null) {
				SaPrint("IIOPNAME");
				SaPrint(SaClientApp.valSep);
				SaPrint(SaIiopAppClassFactory.getIiopName());
				SaPrint(SaClientApp.valSep);
				SaPrint(SaClientApp.headSep);
			}
		}
		return true;
	}

	public int SaEnableConsole() {
		m_useConsole = true;
		return 0;
	}

	/**
	 * Runs a parameterised statement. It builds a request, attaches an option list that marks it
	 * as a prepared execution and carries each parameter, runs it through DoWorkProc and returns
	 * the result view. A null server or database, a null or empty statement, or a vendor outside
	 * 0..SGELASTVEND gives null.
	 */
	public SaCbs SaExecPreparedSQL(String serv, String db, int vendor, String statement, Vector paramList) {
		SaCbs cbs = null;

		if (serv == null || db == null || statement == null || statement.length() < 1) {
			return null;
		}

		if (vendor > SaAppBase.SGELASTVEND || vendor < 0) {
			return null;
		}

		// For Oracle the server name is replaced by the fixed string ORACLE, whatever the caller
		// passed.
		if (vendor == SGEORACLE) {
			serv = "ORACLE";
		}

		// The database name is passed both as the database and as the procedure name, with usage 2
		// and no template.
		SaRequest pSgeWCD = getSgeWorkCallData(null, -1, serv, db, db, 2);

		if (pSgeWCD == null) {
			return null;
		}

		SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);

		pSgeWCD.statement = statement;

		Vector l_olist = new Vector();

		String ostr = SaMakeOptionString(SaRequest.SA_PREPAREDEXEC_OPT_STR, "true");

		l_olist.addElement(ostr);

		int psize = 0;
		int i = 0;

		// Options come in this order: the prepared flag, one option per SaJDBCParam, then the
		// count. The count is the loop index after the loop, which equals the list size. Entries
		// that are not SaJDBCParam, or that give no option string, emit no option but are still
		// counted.
		if (paramList != null && (psize = paramList.size()) > 0) {
			for (; i < psize; i++) {
				Object ob = paramList.elementAt(i);

				if (ob instanceof SaJDBCParam) {
					ostr = ((SaJDBCParam)ob).makeSaOptionString();
					if (ostr != null) {
						l_olist.addElement(ostr);
					}
				}
			}

			ostr = SaMakeOptionString(SaRequest.SA_PARAMCOUNT_OPT_STR, String.valueOf(i));
			l_olist.addElement(ostr);
		}

		pSgeWCD.setReqOpts(l_olist);

		// The work-procedure kind is the dynamic SQL base code plus the vendor number, so each
		// vendor selects its own kind.
		DoWorkProc(pSgeWCD, PROCESSBRSREQUEST_DSQL + vendor);

		// The result view is built from the request after DoWorkProc returns.
		cbs = pSgeWCD.makeCbs();

		if (cbs == null) {
			return null;
		}

		return cbs;
	}

	/**
	 * Construct and call a (synchronous) SIM request.
	 * argNames, argValues, colNames, and options should be vectors of
	 * Strings.
	 *
	 * @param simDefName the name, usually the class name
	 * @param simImpClsName the classname of the underlying implementation
	 * @param argNames names of arguments in order of expected call
	 * @param argValues values of arguments in same order as names
	 * @param colNames names of columns in order of returned results.
	 * @param options list of option strings
	 * @return the result SaCbs object from the sim.
	 */
	public SaCbs SaExecSIM(String simDefName, String simImpClsName, Vector argNames, Vector argValues, Vector colNames, Vector options) {
		// Converts each Vector of strings to an array and defers to the array overload.
		SaCbs cbs = null;

		if (simDefName == null || simImpClsName == null) {
			return null;
		}

		int numArgs = 0;
		int numCols = 0;

		String[] aNames = SaJarUtils.SaConvertStrVecToArray(argNames);
		String[] aVals = SaJarUtils.SaConvertStrVecToArray(argValues);

		String[] cNames = SaJarUtils.SaConvertStrVecToArray(colNames);

		String[] opts = SaJarUtils.SaConvertStrVecToArray(options);

		return SaExecSIM(simDefName, simImpClsName, aNames, aVals, cNames, opts);
	}

	/**
	 * Builds a SIM request with no server or database, the definition name as procedure and usage
	 * EXEC_FUNCTION. It binds one column per name and one argument per name/value pair, adds the
	 * options, runs the request through DoWorkProc and returns its result view. Null entries
	 * become empty strings.
	 */
	public SaCbs SaExecSIM(String simDefName, String simImpClsName, String[] argNames, String[] argValues, String[] colNames, String[] options) {
		SaCbs cbs = null;

		if (simDefName == null || simImpClsName == null) {
			return null;
		}

		int numArgs = 0;
		int numCols = 0;
		int numOpts = 0;

		if (argNames != null) {
			numArgs = argNames.length;
		}

		if (colNames != null) {
			numCols = colNames.length;
		}

		if (options != null) {
			numOpts = options.length;
		}

		SaRequest pSgeWCD = getSgeWorkCallData(null, -1, "", "", simDefName, EXEC_FUNCTION);

		SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);

		int i = 0;
		// Every column is bound to group 1 in name order and described with the type name Code.
		for (; i < numCols; i++) {
			String nm = colNames[i];

			if (nm == null) {
				nm = "";
			}

			SgeSetColBind(pSgeWCD,  null, 1, 0, -1, null, null);

			SgeSetColDetail(pSgeWCD, -1, 0, 0, 0, "Code", nm);
		}

		// Arguments pair by index, so argValues must have at least as many entries as argNames;
		// extra values are ignored.
		for (i = 0; i < numArgs; i++) {
			String nm = argNames[i];

			if (nm == null) {
				nm = "";
			}

			String val = argValues[i];
			if (val == null) {
				val = "";
			}

			SgeSetArgBnd2(pSgeWCD, -1, -1, nm, "", val);
		}

		Vector _saoptions = new Vector();

		SaVaSetReqOptions(pSgeWCD, _saoptions);

		// Caller options come first. They are followed by fixed entries naming the implementation
		// class and the ORB settings.
		for (i = 0; i < numOpts; i++) {
			String nm = options[i];

			if (nm == null) {
				nm = "";
			}
			_saoptions.addElement(nm);
		}

		_saoptions.addElement(new StringBuffer("FunctionName : ").append(simImpClsName).toString());
		_saoptions.addElement("SetWorkDir : ");
		_saoptions.addElement("RunGenericOnOrb : False");
		_saoptions.addElement("OrbDefaultVendor : SYBASE");

		// Unlike SaExecSQL, the kind here does not depend on a vendor.
		DoWorkProc(pSgeWCD, PROCESSBRSREQUEST_XSQL);

		cbs = pSgeWCD.makeCbs();

		return cbs;
	}

	/**
	 * Builds the request the same way as SaExecPreparedSQL, but with the statement alone and no
	 * option list. Invalid input gives the same null results.
	 */
	public SaCbs SaExecSQL(String serv, String db, int vendor, String statement) {
		SaCbs cbs = null;

		if (serv == null || db == null || statement == null || statement.length() < 1) {
			return null;
		}

		if (vendor > SaAppBase.SGELASTVEND || vendor < 0) {
			return null;
		}

		if (vendor == SGEORACLE) {
			serv = "ORACLE";
		}

		SaRequest pSgeWCD = getSgeWorkCallData(null, -1, serv, db, db, 2);

		if (pSgeWCD == null) {
			return null;
		}

		SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);

		pSgeWCD.statement = statement;

		DoWorkProc(pSgeWCD, PROCESSBRSREQUEST_DSQL + vendor);

		cbs = pSgeWCD.makeCbs();

		if (cbs == null) {
			return null;
		}

		return cbs;
	}

	/**
	 * The SaFprintf overloads pack their values into an array and default flush to false. All of
	 * them end in the array form or the format-only form.
	 */
	public static boolean SaFprintf(SaIOutPut out, String format) {
		return SaFprintf(out, format, false);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value) {
		return SaFprintf(out, format, value, false);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2) {
		return SaFprintf(out, format, value, value2, false);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2, String value3) {
		return SaFprintf(out, format, value, value2, value3, false);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2, String value3, String value4) {
		return SaFprintf(out, format, value, value2, value3, value4, false);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2, String value3, String value4, boolean flush) {
		String[] values = new String[4];
		values[0] = value;
		values[1] = value2;
		values[2] = value3;
		values[3] = value4;
		return SaFprintf(out, format, values, flush);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2, String value3, boolean flush) {
		String[] values = new String[3];
		values[0] = value;
		values[1] = value2;
		values[2] = value3;
		return SaFprintf(out, format, values, flush);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, String value2, boolean flush) {
		String[] values = new String[2];
		values[0] = value;
		values[1] = value2;
		return SaFprintf(out, format, values, flush);
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String value, boolean flush) {
		String[] values = new String[1];
		values[0] = value;
		return SaFprintf(out, format, values, flush);
	}

	/**
	 * With no values, the format is printed as it stands, %s markers included. Flush is honoured
	 * only for SaPrintStreamExt and SaAppBase outputs; any other SaIOutPut gets a plain SaPrint.
	 */
	public static boolean SaFprintf(SaIOutPut out, String format, boolean flush) {
		if (out == null || format == null) {
			return false;
		}

		if (out instanceof SaPrintStreamExt) {
			((SaPrintStreamExt)out).SaPrint(format, flush);
		} else if (out instanceof SaAppBase) {
			((SaAppBase)out).SaPrint(format, flush);
		} else {
			out.SaPrint(format);
		}

		return true;
	}

	public static boolean SaFprintf(SaIOutPut out, String format, String[] values) {
		return SaFprintf(out, format, values, false);
	}

	/**
	 * Replaces each %s with the next value, printing the text between markers as separate pieces.
	 * A null or missing value prints nothing for its marker, extra values are ignored, and a
	 * literal %s cannot be escaped. Example: a%sb%s with the single value X prints a, X, b and an
	 * empty tail.
	 */
	public static boolean SaFprintf(SaIOutPut out, String format, String[] values, boolean flush) {
		int length = 0;
		int i = 0;
		int pos = 0;
		int endpos = 0;

		if (format == null) {
			return false;
		}

		if (out == null) {
			return false;
		}

		if (values != null) {
			length = values.length;
		}

		int flength = format.length();

		while (pos >= 0) {
			pos = format.indexOf("%s", pos);
			if (pos < 0) {
				break;
			}

			if (out instanceof SaPrintStreamExt) {
				((SaPrintStreamExt)out).SaPrint(format.substring(endpos, pos), flush);
			} else if (out instanceof SaAppBase) {
				((SaAppBase)out).SaPrint(format.substring(endpos, pos), flush);
			} else {
				out.SaPrint(format.substring(endpos, pos));
			}

			// endpos always marks the first character after the last marker, so the next piece and
			// the tail start there.
			pos += 2;
			endpos = pos;

			if (i < length && values[i] != null) {
				if (out instanceof SaPrintStreamExt) {
					((SaPrintStreamExt)out).SaPrint(values[i], flush);
				} else if (out instanceof SaAppBase) {
					((SaAppBase)out).SaPrint(values[i], flush);
				} else {
					out.SaPrint(values[i]);
				}
			}

			i++;
			// After a match, pos is at most the format length, so this only guards the loop end.
			if (pos > flength) {
				break;
			}
		}

		// The tail after the last marker is always printed, even when it is empty.
		if (out instanceof SaPrintStreamExt) {
			((SaPrintStreamExt)out).SaPrint(format.substring(endpos, flength), flush);
		} else if (out instanceof SaAppBase) {
			((SaAppBase)out).SaPrint(format.substring(endpos, flength), flush);
		} else {
			out.SaPrint(format.substring(endpos, flength));
		}

		return true;
	}

	/**
	 * The status getters read the last request through getLastReq and return 0 when there is none.
	 */
	public int SaGetAffectedRowCount() {
		SaRequest req = getLastReq();
		return SaGetThisAffectedRowCount(req);
	}

	public int SaGetApiMaxNum() {
		return m_apiMaxNum;
	}

	/**
	 * Reads the application login name from the encrypted internal state.
	 */
	public String SaGetAppLogName() {
		String sLogin = SaGetEncInternalStateVar(SaAppBase.SAAPPLOGINCOOKIE);
		return sLogin;
	}

	public int SaGetAsmPort() {
		return theAsmPort;
	}

	public int SaGetCancelStatus() {
		SaRequest req = getLastReq();
		return SaGetThisCancelStatus(req);
	}

	public String SaGetDatabaseClass() {
		return m_databaseClass;
	}

	/**
	 * The server and database defaults go through SaAreDefaults, while the user and password read
	 * m_useDefaults directly. All four give an empty string while defaults are off.
	 */
	public String SaGetDefaultDb() {
		if (SaAreDefaults() == 0) {
			return "";
		}

		return m_defDb;
	}

	public String SaGetDefaultPass() {
		if (m_useDefaults == 0) {
			return "";
		}

		return m_defPasswd;
	}

	public String SaGetDefaultServer() {
		if (SaAreDefaults() == 0) {
			return "";
		}

		return m_defServer;
	}

	public String SaGetDefaultUser() {
		if (m_useDefaults == 0) {
			return "";
		}

		return m_defUser;
	}

	public SaHashtable SaGetEnvs() {
		return theEnvs;
	}

	public int SaGetErrorStatus() {
		SaRequest req = getLastReq();
		return SaGetThisErrorStatus(req);
	}

	public SaHashtable SaGetFormArgs() {
		readTheArgs();
		return theArgs;
	}

	public SaILogin SaGetLogFunc() {
		return m_logger;
	}

	public SaILoginHandler SaGetLoginHandler() {
		return m_loginHandler;
	}

	public static int SaGetMajorVersion() {
		return m_majorVersion;
	}

	public static int SaGetMinorVersion() {
		return m_minorVersion;
	}

	public SaMsgErrHandler SaGetMsgErrHandler() {
		return m_msgHandler;
	}

	/**
	 * Index 0 gives the plain SaMore value. Any other index reads the keyed argument SaMore
	 * followed by the number, for example SaMore3, and falls back to def when it is absent.
	 */
	public String SaGetNMore(String def, int i) {
		if (i == 0) {
			return(SaGetMore(def));
		}

		String buf = new StringBuffer("SaMore").append(i).toString();

		String value = SaGetKeyedArg(buf);

		if (value != null) {
			return value;
		}

		return def;
	}

	/**
	 * Treats the arguments as one flat list of values, in the Hashtable's key order rather than
	 * the form's order, and returns the name that owns the n-th value. Example: keys A with 2
	 * values then B with 1 give A for 0 and 1, and B for 2. Negative n, null arguments or n past
	 * the end give null.
	 */
	public String SaGetNthFormArgName(int n) {
		readTheArgs();

		int i = 0;
		String name = null;
		int total = 0;

		if (theArgs == null) {
			return null;
		}

		if (n < 0) {
			return null;
		}

		// Turns the zero-based position into a running-total threshold.
		n++;

		Enumeration enumeration = theArgs.keys();

		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			name = null;
			if (obj instanceof String) {
				name = (String)obj;
			}

			if (name != null) {
				int num = SaGetNumInputValues(name);
				total += num;
				if (total >= n) {
					return name;
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same flat walk as SaGetNthFormArgName but returns the value itself. Example: A with
	 * 2 values then B with 3, and n = 3. The threshold is 4; the total is 2 after A and 5 after B,
	 * then is brought back to 2, so B's value at index 1 is returned.
	 */
	public String SaGetNthFormArgVal(int n) {
		readTheArgs();

		int i = 0;
		String name = null;
		int total = 0;

		if (theArgs == null) {
			return null;
		}

		if (n < 0) {
			return null;
		}

		n++;

		Enumeration enumeration = theArgs.keys();

		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			name = null;
			if (obj instanceof String) {
				name = (String)obj;
			}

			if (name != null) {
				int num = SaGetNumInputValues(name);
				total += num;
				if (total >= n) {
					total -= num;
					return SaGetNInputValue(name, (n - 1 - total));
				}
			}

		}

		return null;
	}

	/**
	 * Counts values rather than names, so a field posted three times counts three. This count is
	 * the valid range for the positional getters.
	 */
	public int SaGetNumFormArgs() {
		readTheArgs();

		int i = 0;
		String name = null;
		int total = 0;

		if (theArgs == null) {
			return 0;
		}

		Enumeration enumeration = theArgs.keys();

		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			name = null;
			if (obj instanceof String) {
				name = (String)obj;
			}

			if (name != null) {
				int num = SaGetNumInputValues(name);
				total += num;
			}
		}

		return total;
	}

	public SaPreProc SaGetPreProc() {
		return preProc;
	}

	public String SaGetRemoteClass() {
		return m_remoteClass;
	}

	public int SaGetReturnStatus() {
		SaRequest req = getLastReq();
		return SaGetThisReturnStatus(req);
	}

	public boolean SaGetRollbackOnly() {
		return m_rollbackOnly;
	}

	public int SaGetSessTimeOut() {
		return m_sessTimeOut;
	}

	public int SaGetSessionId() {
		return m_sessId;
	}

	public String SaGetStateHost() {
		return m_stateHost;
	}

	public static int SaGetSubVersion() {
		return m_subVersion;
	}

	/**
	 * Obtain a template file by name, through the template source if one is set,
	 * otherwise from the html directory. This method handles the preprocessors as well.
	 * @param file the template file name
	 * @return the template contents
	 */
	public String SaGetTempFile(String file) {
		// A failed read is logged to the console, but the result still goes through the
		// preprocessors, so they may receive null or empty contents.
		String contents = null;

		if (tempSrc != null) {
			contents = tempSrc.getFile(this, file);
			if (contents == null || contents.length() < 1) {
				SaAppendTheConsoleText(new StringBuffer("ERROR : Template sourec can't get template file: ").append(file).toString());
				SaAppendTheConsoleText(new StringBuffer("The Html directory is: ").append(SaGetHtmlDir()).toString());
			}
		} else {
			// read a real file from disk into a String
			contents = SaReadFileToString(SaGetHtmlDir(), file);
			if (contents == null || contents.length() < 1) {
				SaAppendTheConsoleText(new StringBuffer("ERROR : can't get template file: ").append(file).toString());
				SaAppendTheConsoleText(new StringBuffer("The Html directory used was: ").append(SaGetHtmlDir()).toString());
			}
		}

		// The order is fixed: template source or disk first, then the custom preprocessor, then
		// the URL preprocessor when enabled.
		if (preProc != null) {
			contents = preProc.getContents(this, contents);
			if (contents == null || contents.length() < 1) {
				SaAppendTheConsoleText("ERROR : Template preprocessor returned null");
			}
		}

		// The URL preprocessor is built fresh on each call from the current secure and non-secure
		// URLs.
		if (getPreProcURL()) {
			Hashtable urls = new Hashtable();
			urls.put("secureUrl", SaGetSecureURL());
			urls.put("nonsecureUrl", SaGetNonSecureURL());
			SaUrlPreProc urlPreProc = new SaUrlPreProc(urls);
			contents = urlPreProc.getContents(this, contents);
		}

		return contents;
	}

	/**
	 * A shortcut for getting a temp file relative to the current servlet.
	 * Relative names are resolved against the directory of the servlet name,
	 * names starting with a slash are used as they are.
	 *
	 * @param fileName the template file name
	 * @return the file contents, or null if the file is not found
	 */
	public String SaGetTempFileRel(String fileName) {
		// fileName must be non-null. Example: servlet name app/pages/main.jsp with fileName
		// hdr.html gives app/pages, a separator and hdr.html. A servlet name without separators
		// gives ./hdr.html, and a leading slash or backslash keeps fileName as given.
		String path = getServletName();
		if (path == null || fileName.startsWith("\\") || fileName.startsWith("/")) {
			path = fileName;
		} else {
			int i = path.lastIndexOf("/");
			if (i == -1) {
				i = path.lastIndexOf("\\");
			}
			if (i != -1) {
				path = path.substring(0, i);
			} else {
				path = ".";
			}
			path = new StringBuffer(path).append(File.separator).append(fileName).toString();
		}

		// Both separator kinds become the platform separator before the mapping lookup.
		path = path.replace('/', File.separatorChar);
		path = path.replace('\\', File.separatorChar);

		File f = SaServletMappings.getFile(this, path);

		if (f == null) {
			return null;
		}
		String fname = f.getAbsolutePath();

		// The absolute path already includes the directory, so no base directory is passed.
		return SaReadFileToString(null, fname);
	}

	public SaTempSrc SaGetTempSrc() {
		return tempSrc;
	}

	public int SaGetThisAffectedRowCount(SaRequest req) {
		if (req == null) {
			return 0;
		}

		return req.SaReqGetAffectedRowCount();
	}

	public int SaGetThisCancelStatus(SaRequest req) {
		if (req == null) {
			return 0;
		}

		return req.canceled;
	}

	public int SaGetThisErrorStatus(SaRequest req) {
		if (req == null) {
			return 0;
		}

		return req.SaReqGetErrorCode();
	}

	public int SaGetThisReturnStatus(SaRequest req) {
		if (req == null) {
			return 0;
		}

		return req.SaReqGetReturnCode();
	}

	/**
	 * Seconds left in the session: the timeout minus the time since the last recorded access.
	 * Example: timeout 1800 with the last access 100 seconds ago gives 1700. The value goes
	 * negative after expiry.
	 */
	public int SaGetTimeToLive() {
		int now = (int)(System.currentTimeMillis() / 1000);
		int ttl = (m_sessTimeOut - (now - m_sessAccess));
		return ttl;
	}

	public boolean SaGetTransStatus() {
		return m_inTrans;
	}

	/**
	 * Joins the three version constants with dots, here 7.3.0.
	 */
	public static String SaGetVersion() {
		return new StringBuffer().append(m_majorVersion).append(".").append(m_minorVersion).append(".").append(m_subVersion).toString();
	}

	/**
	 * Parses major.minor as a float, here 7.3; the sub-version is left out.
	 */
	public static float SaGetVersionNumber() {
		String verNumString = new StringBuffer().append(m_majorVersion).append(".").append(m_minorVersion).toString();
		float verNum = ((Float.valueOf(verNumString)).floatValue());
		return verNum;
	}

	/**
	 * The cast is made only after the implementation check passes; otherwise false is returned and
	 * nothing is written.
	 */
	public boolean SaHandleFileUploadWrites() {
		if (SaSmallFileUploadCheckImplementation() != true) {
			return false;
		}

		SaSmallFileUpload upload = (SaSmallFileUpload)SaGetPostDataHandler();
		return upload.handleWrites();
	}

	/**
	 * The table is used as a set: extensions are keys and every value is an empty string.
	 */
	public void SaHttpAddParsedExtension(String ext) {
		if (ext == null) {
			return;
		}

		if (m_parsedExts == null) {
			m_parsedExts = new Hashtable();
		}

		m_parsedExts.put(ext, "");
	}

	/**
	 * Splits on commas and adds each piece exactly as SaLib.parseString returns it.
	 */
	public void SaHttpAddParsedExtensions(String exts) {
		if (exts == null) {
			return;
		}

		String[] strs = SaLib.parseString(exts, ",");
		if (strs == null) {
			return;
		}

		int len = strs.length;
		for (int i = 0; i < len; i++) {
			SaHttpAddParsedExtension(strs[i]);
		}
	}

	public Hashtable SaHttpGetParsedExtensions() {
		return m_parsedExts;
	}

	/**
	 * Clears every element of the array in place; only a null array returns false.
	 */
	public static boolean SaInitArgs(String[] args) {
		if (args == null) {
			return false;
		}

		int length = args.length;

		for (int i = 0; i < length; i++) {
			args[i] = null;
		}

		return true;
	}

	public String SaInvokeServer(String url) {
		return SaServerBeanUtil.SaInvokeServer(url, theEnvs, theArgs);
	}

	public String SaInvokeServer(String url, SaHashtable envs, SaHashtable args) {
		return SaServerBeanUtil.SaInvokeServer(url, envs, args);
	}

	/**
	 * Clones the current arguments so the form name can be replaced without changing this
	 * request's table, and adds FNC=formname to the URL. readTheArgs runs first, so posted values
	 * are included in the clone.
	 */
	public String SaInvokeServer(String url, String formname) {
		readTheArgs();

		if (formname == null) {
			return SaInvokeServer(url);
		}

		SaHashtable newargs = (SaHashtable)theArgs.clone();
		newargs.removeAll("SaFormName");
		newargs.put("SaFormName", formname);

		return SaServerBeanUtil.SaInvokeServer(new StringBuffer(String.valueOf(url)).append("?FNC=").append(formname).toString(), theEnvs, newargs);
	}

	/**
	 * Any exception from servlet processing is swallowed and reported as false.
	 */
	public boolean SaInvokeServlet(String servletName) {
		if (servletName == null || servletName.length() < 1) {
			return false;
		}

		try {
			return SaServletUtils.processServletRequest(this, SaGetAppName(), servletName);
		} catch (Exception e) {
		}

		return false;

	}

	/**
	 * With form true, a form name is built and sent through the form-name overload. Otherwise a
	 * full activator URL is built and the current arguments are sent unchanged.
	 */
	public String SaInvokeThisServer(String page, String act, boolean form) {
		String u = null;

		if (form) {
			u = SaLib.SaBuildUrlName(page, act, true);
			return SaInvokeServer(SaGetAppName(), u);
		} else {
			u = SaLib.SaBuildUrl(SaGetAppName(), page, act, false);
			return SaInvokeServer(u);
		}
	}

	/**
	 * Registers converters from name=class lines in SapphireConverters. Blank lines, lines
	 * starting with a semicolon, and lines whose = is first or last are skipped. So x= and =y are
	 * ignored, while a = b registers a with b.
	 */
	public void SaLoadConvertersFromConfig() {
		String nm = null;
		String className = null;

		if (theConfig == null) {
			return;
		}

		Vector section = theConfig.getSection("SapphireConverters", null);

		if (section == null) {
			return;
		}

		int size = section.size();

		for (int i = 0; i < size; i++) {
			Object ob = section.elementAt(i);
			if (ob != null && ob instanceof String) {
				String val = (String)ob;

				int len = val.length();

				if (len < 1) {
					continue;
				}

				if (val.charAt(0) == ';') {
					continue;
				}

				int pos = val.indexOf("=");

				if (pos <= 0 || pos >= (len - 1)) {
					continue;
				}

				nm = val.substring(0, pos).trim();
				className = val.substring(pos + 1).trim();
				if (nm != null && className != null) {
					SaConverters.registerConverter(nm, className);
				}
			}
		}
	}

	/**
	 * Runs these in order: the state-server idle handler, start handlers, configured idle
	 * handlers, the connection idle handler unless cleanConnections is false, configured jars, and
	 * every jar in the sajars directory. Each call adds the built-in handlers again, so
	 * SaProcessNewConfig limits it to the first configuration.
	 */
	public void SaLoadFromConfig() {
		if (theConfig == null) {
			return;
		}
		String nm = null;
		String className = null;
		Object ob = null;
		int pos = -1;
		int len = 0;
		int size = 0;
		boolean connHandler = true;

		AddIdleHandler(new SaIdleStateServerConnectionHandler());

		Vector section = theConfig.getSection("SapphireStartHandlers", null);

		if (section != null) {
			size = section.size();

			for (int i = 0; i < size; i++) {
				ob = section.elementAt(i);
				if (ob != null && ob instanceof String) {
					String val = (String)ob;

					len = val.length();

					if (len < 1) {
						continue;
					}

					if (val.charAt(0) == ';') {
						continue;
					}

					pos = val.indexOf("=");

					if (pos <= 0 || pos >= (len - 1)) {
						continue;
					}

					// The object is loaded by the text left of =; the text on the right only has
					// to be non-empty.
					nm = val.substring(0, pos).trim();
					className = val.substring(pos + 1).trim();
					if (nm != null && className != null) {
						ob = SaAppBase.loadObj(nm);
						// startServer is called at once, before any idle handler is read. Entries
						// that fail to load or do not implement SaIStartServer are skipped.
						if (ob != null && ob instanceof SaIStartServer) {
							SaIStartServer start = (SaIStartServer)ob;
							start.startServer();
						}
					}
				}
			}
		}

		section = theConfig.getSection("SapphireIdleHandlers", null);

		if (section != null) {
			size = section.size();

			for (int i = 0; i < size; i++) {
				ob = section.elementAt(i);
				if (ob != null && ob instanceof String) {
					String val = (String)ob;

					len = val.length();

					if (len < 1) {
						continue;
					}

					if (val.charAt(0) == ';') {
						continue;
					}

					pos = val.indexOf("=");

					if (pos <= 0 || pos >= (len - 1)) {
						continue;
					}

					nm = val.substring(0, pos).trim();
					className = val.substring(pos + 1).trim();
					if (nm != null && className != null) {
						ob = SaAppBase.loadObj(nm);
						if (ob != null && ob instanceof SaIIdleHandler) {
							SaIIdleHandler idle = (SaIIdleHandler)ob;

							AddIdleHandler(idle);
						}
					}
				}
			}
		}

		String s = theConfig.getString("sapphire", "cleanConnections", null);
		if (s != null && s.equalsIgnoreCase("false")) {
			connHandler = false;
		}

		if (connHandler) {
			AddIdleHandler(new SaIdleConnectionHandler());
		}

		// Each entry contributes the jar name left of =, and the names are added to the class path
		// in section order.
		Vector vec = theConfig.getSection("SaJars", null);

		if (vec != null) {
			size = vec.size();
			Vector jars = new Vector();
			int i = 0;

			for (; i < size; i++) {
				ob = vec.elementAt(i);
				if (ob != null && ob instanceof String) {
					String entry = (String)ob;
					len = entry.length();
					if (len < 1) {
						continue;
					}
					if (entry.charAt(0) == ';') {
						continue;
					}
					pos = entry.indexOf("=");
					if (pos <= 0 || pos >= (len - 1)) {
						continue;
					}

					nm = entry.substring(0, pos).trim();
					String val = entry.substring(pos + 1).trim();
					if (nm != null && val != null) {
						jars.addElement(nm);
					}
				}
			}
			String[] jarNames = SaJarUtils.SaConvertStrVecToArray(jars);
			SaSIMUtils.SaAddJarsToClassPath(jarNames);
		}

		// Every file ending in .jar under the sajars directory of the classes directory is added
		// as the relative path sajars plus the name. An unreadable directory adds nothing, and any
		// exception is ignored.
		String saclsDir = SaSIMUtils.SaGetSaClassesDir();
		try {
			String fileSep = System.getProperty("file.separator");
			String sajar = new StringBuffer(String.valueOf(saclsDir)).append(fileSep).append("sajars").toString();

			File sajarDir = new File(sajar);

			String[] fNames = sajarDir.list();

			size = 0;

			if (fNames != null) {
				size = fNames.length;
			}

			Vector jVec = new Vector();

			for (int i = 0; i < size; i++) {
				if (fNames[i].endsWith(".jar")) {
					jVec.addElement(new StringBuffer("sajars").append(fileSep).append(fNames[i]).toString());
				}
			}

			String[] jNames = SaJarUtils.SaConvertStrVecToArray(jVec);
			SaSIMUtils.SaAddJarsToClassPath(jNames);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Returns 1 when the application login succeeds or needs no check, and 0 otherwise. A check
	 * runs when a login or password field was posted, or when either stored value is missing. A
	 * session that already holds a login name and a non-empty password marker is accepted without
	 * asking the logger.
	 */
	public int SaLoginApp() {
		String sLogin = null;
		String sPassword = null;
		boolean stat = true;
		int doLogin = 0;

		if (SaGetNumInputValues(SaAppBase.SAAPPLOGININPUTFIELD) > 0) {
			doLogin = 1;
			sLogin = SaGetInputValue(SaAppBase.SAAPPLOGININPUTFIELD);
		}

		if (SaGetNumInputValues(SaAppBase.SAAPPPASSWORDINPUTFIELD) > 0) {
			doLogin = 1;
			sPassword = SaGetInputValue(SaAppBase.SAAPPPASSWORDINPUTFIELD);
		}

		if (sLogin == null) {
			// Stored values come from the encrypted internal state written by an earlier
			// successful login.
			sLogin = SaGetEncInternalStateVar(SaAppBase.SAAPPLOGINCOOKIE);
		}

		if (sPassword == null) {
			sPassword = SaGetEncInternalStateVar(SaAppBase.SAAPPPASSWORDCOOKIE);
		}

		if (sLogin == null || sPassword == null || sLogin.length() < 1 || sPassword.length() < 1) {
			doLogin = 1;
		}

		if (doLogin != 0) {
			if (m_logger != null) {
				// The installed login function takes priority over SaLogonUser. Either may receive
				// null values when nothing was posted or stored.
				stat = m_logger.isValidLogin(this, sLogin, sPassword);
			} else {
				stat = SaLogonUser(sLogin, sPassword);
			}

			if (stat == true) {
				// After success, the password state holds the marker validated rather than the
				// password, which lets later requests skip the check. The real password is stored
				// only for common login.
				SaSetEncInternalStateVar(SaAppBase.SAAPPLOGINCOOKIE, sLogin);
				SaSetEncInternalStateVar(SaAppBase.SAAPPPASSWORDCOOKIE, "validated");
				if (SaGetDoCommonLog() != 0) {
					SaSetEncInternalStateVar(SaAppBase.SALOGINCOOKIE, sLogin);
					SaSetEncInternalStateVar(SaAppBase.SAPASSWORDCOOKIE, sPassword);
				}
			} else {
				// On failure, the logger's last error is printed only when login errors are set to
				// be printed.
				if (m_logger != null) {
					String err = m_logger.getLastError();
					if (SaGetPrintLogError() != 0) {
						if (err != null) {
							SaFprintf(err);
						}
					}
				}
			}
		}

		if (stat) {
			return 1;
		}
		return 0;
	}

	/**
	 * Override this method to validate a login when no login function is set.
	 * Returning false results in failure of the login.
	 *
	 * @param nm the login name, may be null
	 * @param pass the password, may be null
	 * @return true if the login is valid
	 */
	public boolean SaLogonUser(String nm, String pass) {
		return true;
	}

	/**
	 * Wraps the column in a one-element list, so the same filtering as SaMakeCbsColList applies.
	 */
	public static SaCbs SaMakeCbsByCol(SaCbs cbs, int col) {
		if (cbs == null) {
			return null;
		}

		Vector vec = new Vector();
		vec.addElement(new Integer(col));

		return SaMakeCbsColList(cbs, vec);
	}

	/**
	 * Builds a one-group view of a single group. The new column counts hold the group's column
	 * count at its translated index and 0 for every other group, and the columns are the
	 * translated indices. Example: three request groups, where group 1 translates to 1 and has 4
	 * columns, give counts 0, 4, 0. Out-of-range groups, no columns or no request give null.
	 */
	public static SaCbs SaMakeCbsByGroup(SaCbs cbs, int group) {
		if (cbs == null) {
			return null;
		}

		int numGroups = cbs.getGroups();

		if (numGroups < 1) {
			return null;
		}

		if (group < 0) {
			return null;
		}

		if (group >= numGroups) {
			return null;
		}

		int ncols = cbs.SaGetNumCols(group);

		if (ncols < 1) {
			return null;
		}

		// Options, request, client data and current row are shared with the source view; only the
		// grouping and the columns differ.
		SaCbs ret = new SaCbs();
		ret.setOptions(cbs.getOptions());
		ret.setReq(cbs.getReq());
		ret.setGroups(1);
		ret.setClientData(cbs.getClientData());
		ret.setCurrentRow(cbs.getCurrentRow());

		cbs.getColCounts();
		cbs.getColumns();

		SaRequest req = cbs.getReq();
		if (req == null) {
			return null;
		}
		req.makeLookup();

		Vector rcolCounts = new Vector();
		Vector rcolumns = new Vector();

		int tgroup = cbs.transGroup(group);

		int NumGroups = req.SaGetNumGroups();

		int i = 0;
		for (; i < NumGroups; i++) {
			if (i != tgroup) {
				rcolCounts.addElement(new Integer(0));
			} else {
				rcolCounts.addElement(new Integer(ncols));
			}
		}

		ret.setColCounts(rcolCounts);

		for (i = 0; i < ncols; i++) {
			int col = cbs.transColumn(group, i);
			rcolumns.addElement(new Integer(col));
		}

		ret.setColumns(rcolumns);

		return ret;
	}

	/**
	 * Builds a one-group view of selected columns of group 0. Entries that are not Integers, fall
	 * outside group 0's column count, or repeat an earlier entry are dropped, and order is kept.
	 * So [2, 0, 2, 9] with 4 columns gives [2, 0]. An empty result gives null.
	 */
	public static SaCbs SaMakeCbsColList(SaCbs cbs, Vector colList) {
		if (cbs == null || colList == null) {
			return null;
		}

		if (colList == null) {
			return null;
		}

		int size = colList.size();

		if (size < 1) {
			return null;
		}

		int numGroups = cbs.getGroups();

		if (numGroups < 1) {
			return null;
		}

		int ncols = cbs.SaGetNumCols(0);

		if (ncols < 1) {
			return null;
		}

		Vector vec = new Vector();
		boolean flag = false;

		int i = 0;
		for (; i < size; i++) {
			Object ob = colList.elementAt(i);
			if (ob != null && ob instanceof Integer) {
				Integer I = (Integer)ob;
				int col = I.intValue();

				if (col < 0 || col >= ncols) {
					continue;
				}
				int size2 = vec.size();
				flag = false;

				for (int j = 0; j < size2; j++) {
					Object ob2 = vec.elementAt(j);
					if (ob2 != null && ob2 instanceof Integer) {
						Integer J = (Integer)ob2;
						int col2 = J.intValue();

						if (col == col2) {
							flag = true;
							break;
						}
					}
				}
				if (flag == false) {
					vec.addElement(I);
				}
			}
		}

		size = vec.size();

		if (size < 1) {
			return null;
		}

		SaCbs ret = new SaCbs();
		ret.setOptions(cbs.getOptions());
		ret.setReq(cbs.getReq());
		ret.setGroups(1);
		ret.setClientData(cbs.getClientData());
		ret.setCurrentRow(cbs.getCurrentRow());

		Vector colCounts = cbs.getColCounts();
		Vector columns = cbs.getColumns();

		SaRequest req = cbs.getReq();
		if (req == null) {
			return null;
		}

		req.makeLookup();

		Vector rcolCounts = new Vector();

		int NumGroups = req.SaGetNumGroups();

		// Without source counts, group 0 gets the new column count and the rest get 0. Otherwise
		// the first group with a positive count gets it, later groups keep their source counts,
		// and missing or non-Integer entries become 0. Source 0, 5, 3 with two picked columns
		// gives 0, 2, 3.
		if (colCounts == null) {
			rcolCounts.addElement(new Integer(size));
			for (i = 1; i < NumGroups; i++) {
				rcolCounts.addElement(new Integer(0));
			}
		} else {
			int size2 = colCounts.size();
			flag = true;
			for (i = 0; i < NumGroups; i++) {
				if (i < size2) {
					Object ob = colCounts.elementAt(i);
					if (ob == null) {
						rcolCounts.addElement(new Integer(0));
					} else if (!(ob instanceof Integer)) {
						rcolCounts.addElement(new Integer(0));
					} else {
						Integer J = (Integer)ob;
						int j = J.intValue();

						if (j > 0 && flag) {
							rcolCounts.addElement(new Integer(size));
							flag = false;
						} else {
							rcolCounts.addElement(new Integer(j));
						}
					}
				} else {
					rcolCounts.addElement(new Integer(0));
				}
			}
		}

		ret.setColCounts(rcolCounts);

		// When the source view has a column mapping, each picked index is translated through group
		// 0, so the new view points at the request's own columns. The list is rewritten in place.
		if (columns != null) {
			int size2 = vec.size();

			for (int j = 0; j < size2; j++) {
				Object ob2 = vec.elementAt(j);
				if (ob2 != null && ob2 instanceof Integer) {
					Integer J = (Integer)ob2;
					int col2 = J.intValue();
					int col = cbs.transColumn(0, col2);
					J = new Integer(col);
					vec.setElementAt(J, j);
				}
			}

			ret.setColumns(vec);

			return ret;
		} else {
			ret.setColumns(vec);
			return ret;
		}


	}

	/**
	 * Selects number consecutive columns from start, so start 2 and number 3 give 2, 3, 4. A zero
	 * or negative number gives an empty list and so null.
	 */
	public static SaCbs SaMakeCbsStartColRange(SaCbs cbs, int start, int number) {
		if (cbs == null) {
			return null;
		}

		Vector vec = new Vector();
		for (int i = 0; i < number; i++) {
			vec.addElement(new Integer(start + i));
		}

		return SaMakeCbsColList(cbs, vec);
	}

	/**
	 * Bounds are inclusive and are swapped when reversed, so 5 and 3 select 3, 4, 5.
	 */
	public static SaCbs SaMakeCbsStartStopCol(SaCbs cbs, int start, int stop) {
		if (cbs == null) {
			return null;
		}

		if (stop < start) {
			int temp = stop;
			stop = start;
			start = temp;
		}

		Vector vec = new Vector();
		for (int i = start; i <= stop; i++) {
			vec.addElement(new Integer(i));
		}

		return SaMakeCbsColList(cbs, vec);
	}

	/**
	 * Builds a name : value option string, so MaxRows and 10 give MaxRows : 10. Null arguments, a
	 * name that is empty after trimming, or a name containing : or | give null. The value is not
	 * checked.
	 */
	public static String SaMakeOptionString(String nm, String value) {
		if (nm == null || value == null) {
			return null;
		}

		if (nm.length() < 1) {
			return null;
		}

		nm = nm.trim();
		if (nm == null) {
			return null;
		}

		if (nm.length() < 1) {
			return null;
		}

		int pos = nm.indexOf(':');

		if (pos >= 0) {
			return null;
		}

		pos = nm.indexOf('|');
		if (pos >= 0) {
			return null;
		}

		return new StringBuffer(nm).append(" : ").append(value).toString();
	}

	public static boolean SaNewLine(SaIOutPut out) {
		if (out == null) {
			return false;
		}

		out.SaPrint(SA_NEWLINE);

		return true;
	}

	/**
	 * Plays queued templates in queue order and skips empty names. The size is read once, so
	 * templates queued while playing are not played in this pass.
	 */
	public void SaPlayHtmlList() {
		if (theHtmlFiles == null) {
			return; }

		int size = theHtmlFiles.size();

		for (int i = 0; i < size; i++) {
			Object ob = theHtmlFiles.elementAt(i);
			if (ob != null && ob instanceof String) {
				String str = (String)ob;

				if (str.length() > 0) {
					SaPlayTempFile(str);
				}
			}
		}
	}

	/**
	 * Null or empty names, and templates that cannot be read, return false. Otherwise the result
	 * of playing at depth 0 is returned.
	 */
	public boolean SaPlayTempFile(String file) {
		if (file == null) {
			return false;
		}

		if (file.length() < 1) {
			return false;
		}

		String contents = SaGetTempFile(file);

		if (contents == null) {
			return false;
		}

		// Substitute the URL placeholders for relocatable projects
		if (SaGetRelocatableProject() != 0) {
			// In relocatable projects the CGI, HTML and GIF URL markers are replaced, and a
			// missing URL becomes an empty string.
			Vector variables = new Vector();
			Vector values = new Vector();

			variables.addElement(SA_CGI_URL_PLACEHOLDER);
			String str = SaGetCgiURL();
			if (str == null) {
				str = "";
			}
			values.addElement(str);

			variables.addElement(SA_HTML_URL_PLACEHOLDER);
			str = SaGetHtmlURL();
			if (str == null) {
				str = "";
			}
			values.addElement(str);

			variables.addElement(SA_GIF_URL_PLACEHOLDER);
			str = SaGetGifURL();
			if (str == null) {
				str = "";
			}
			values.addElement(str);
			contents = SaStrSubsList(contents, variables, values, "$$SA_");
		}

		boolean flag = SaReadHtmlRuntime(file, contents, 0, null);

		return flag;
	}

	/**
	 * The populate methods below only name a population class; SaPopulateByName finds it and runs
	 * it.
	 */
	public void SaPopHorzHotList(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopHorzHotList");
	}

	public void SaPopHotListGraphic(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopHotListGraphic");
	}

	/**
	* Finds a population function by the name specified and calls it.
	* It first looks by just the name specified. If it does not
	* find it there, it tries again with the TorreNo package, the utility package and the derived class package
	* @param list
	* @param client_data
	* @param cbs
	* @param popName the name of the target population function
	* @return true if found and called, false otherwise
	*/
	public boolean SaPopulateByName(Object list, Object client_data, SaCbs cbs, String popName) {

		// The first lookup uses the name as given; the later ones prefix TorreNo., then the
		// configured utility package, then this class's package. The callers here already pass
		// TorreNo.-prefixed names, so their second attempt looks for TorreNo.TorreNo. plus the
		// name.
		SaIPopCall pop = SaCbs.loadSaIPopCall(popName);
		if (pop == null) {
			pop = SaCbs.loadSaIPopCall(new StringBuffer("TorreNo.").append(popName).toString());
		}
		if (pop == null && m_utilPackage != null) {
			pop = SaCbs.loadSaIPopCall(new StringBuffer(m_utilPackage).append(".").append(popName).toString());
		}
		if (pop == null) {
			pop = SaCbs.loadSaIPopCall(new StringBuffer(String.valueOf(getPackageName())).append(".").append(popName).toString());
		}
		if (pop == null) {
			return false;
		} else {
			pop.SaContent(list, client_data, cbs);
			return true;
		}
	}

	public void SaPopulateChars(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateChars");
	}

	public void SaPopulateForText(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateForText");
	}

	public void SaPopulateHotAlpha(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateHotAlpha");
	}

	public void SaPopulateHotList(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateHotList");
	}

	public void SaPopulateHtmlChars(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateHtmlChars");
	}

	public void SaPopulateImage(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateImage");
	}

	public void SaPopulateListItem(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateListItem");
	}

	public void SaPopulateMasDetHotList(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateMasDetHotList");
	}

	public void SaPopulateMasterDetail(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateMasterDetail");
	}

	public void SaPopulateMsgBox(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateMsgBox");
	}

	public void SaPopulateNumHotList(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateNumHotList");
	}

	public void SaPopulateOptions(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateOptions");
	}

	public void SaPopulateParagraph(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateParagraph");
	}

	/**
	 * Prints or calls the registered content for a site. Full sites, bound to both a template and
	 * a site, are searched first and win over site-only entries. Each list is searched newest
	 * first, and only the first match is used. Kind 1 calls the site function; any other kind
	 * prints the stored value. Returns true when an entry matched.
	 */
	protected boolean SaPopulateSiteLists(String file, String site) {
		if (site == null || file == null) {
			return false;
		}

		if (site.length() < 1 || file.length() < 1) {
			return false;
		}

		if (theFullSites != null) {
			Object ob;
			SaSiteStruct elem;

			int size = theFullSites.size();

			for (int i = (size - 1); i >= 0; i--) {
				ob = theFullSites.elementAt(i);
				if (ob instanceof SaSiteStruct && ob != null) {
					elem = (SaSiteStruct)ob;
					if (file.equals(elem.m_temp) && site.equals(elem.m_site)) {
						switch (elem.m_kind) {
							case 1:
								if (elem.m_func != null) {
									elem.m_func.callSite(this, file, site, elem.m_client);
								}
								break;
							default:
								if (elem.m_value != null) {
									SaPrint(elem.m_value);
								}
								break;
						}
						return true;
					}

				}
			}
		}

		if (theSites != null) {
			int size = theSites.size();
			Object ob;
			SaSiteStruct elem;

			for (int i = size - 1; i >= 0; i--) {
				ob = theSites.elementAt(i);
				if (ob instanceof SaSiteStruct && ob != null) {
					elem = (SaSiteStruct)ob;
					if (site.equals(elem.m_site)) {
						switch (elem.m_kind) {
							case 1:
								if (elem.m_func != null) {
									elem.m_func.callSite(this, file, site, elem.m_client);
								}
								break;
							default:
								if (elem.m_value != null) {
									SaPrint(elem.m_value);
								}
								break;
						}
						return true;
					}
				}
			}

			return false;
		} else {
			return false;
		}

	}

	public void SaPopulateStringVar(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateStringVar");
	}

	public void SaPopulateStringVarAlloc(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateStringVarAlloc");
	}

	public void SaPopulateTable(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateTable");
	}

	public void SaPopulateTableAll(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateTableAll");
	}

	public void SaPopulateTableMsgBox(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateTableMsgBox");
	}

	public void SaPopulateTextArea(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateTextArea");
	}

	public void SaPopulateWizardOnly(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateWizardOnly");
	}

	public void SaPrintOutCBS(Object list, Object client_data, SaCbs cbs) {
		SaPopulateByName(list, client_data, cbs, "TorreNo.SaPopulateCbsOut");
	}

	protected boolean SaProcessHook(String sitename) {
		// Without a hook no site is claimed, so processing continues normally.
		if (siteHook == null) {
			return false;
		}

		return siteHook.doSite(this, sitename);
	}

	/**
	 * Handles one site comment from a template. Special prefixes for SQL, file, variable,
	 * resource, role and custom conditions are handled here and return false. Conditional forms
	 * hide a section by moving the read pointer past its end marker. Any other name goes to the
	 * hook, this page's population and the registered site lists, and returns true.
	 */
	public boolean SaProcessHtmlComment(String filename, String name, int depth, SaLoopContext loopContext) {
		if (name == null) {
			return false;
		}

		// Build up constants for resources
		String SA_IF_RESOURCE = new String("IF_RESOURCE=");
		int SA_IF_RESOURCE_LEN = SA_IF_RESOURCE.length();

		// Build up constants for roles
		String SA_IF_ROLE = new String("IF_ROLE=");
		int SA_IF_ROLE_LEN = SA_IF_ROLE.length();

		// Build up constants for custom handlers
		String SA_IF_CUSTOM = new String("IF_CUSTOM=");
		int SA_IF_CUSTOM_LEN = SA_IF_CUSTOM.length();

		// Embedded SQL runs only when SQL is allowed, a default vendor is set and defaults are on.
		// The result is printed through the CBS output population, and errors are swallowed.
		if (name.regionMatches(0, SA_SQL, 0, SA_SQL_LEN)) {
			// special case of sql
			try {
				String sub = name.substring(SA_SQL_LEN, name.length());
				if (sub != null) {
					if (SaIsAllowSql() == 0) {
						return false;
					}

					int vend = SaGetDefaultVendor();

					if (vend == -1) {
						return false;
					}

					if (SaAreDefaults() == 0) {
						return false;
					}

					SaCbs cbs = SaExecSQL("dummy", "dummy", vend, sub);

					if (cbs != null) {
						SaPrintOutCBS(null, null, cbs);
					}
				}
			} catch (Exception e) {}

			return false;
		} else if (name.regionMatches(0, SA_FILE, 0, SA_FILE_LEN)) {
			// special case of $FILE
			try {
				// Copies the named file into the output; errors are swallowed.
				String sub = name.substring(SA_FILE_LEN, name.length());
				if (sub != null) {
					SaCatFile(sub);
				}
			} catch (Exception e) {}

			return false;
		} else if (name.regionMatches(0, SA_VAR, 0, SA_VAR_LEN)) {
			// special case of var
			try {
				String sub = name.substring(SA_VAR_LEN, name.length());

				if (sub == null) {
					return false;
				}

				// A zero from SaSiteGetVar hides the section; any other result leaves it in the
				// output.
				int flag = SaSiteGetVar(sub);

				if (flag != 0) {
					return false;
				} else {
					// The section ends at the end-variable marker followed by the same name and
					// the closing marker, searched from the current pointer. If that marker is not
					// found, nothing is skipped.
					int pos = SaGetCurrentPtr();

					String pattern = SA_ENDVAR;
					pattern = new StringBuffer(String.valueOf(pattern)).append(sub).toString();
					pattern = new StringBuffer(pattern).append(SA_UNCOMMENT).toString();

					String play = null;
					// Inside a loop body the search runs in the loop text; otherwise it runs in
					// the template text.
					if (m_depth == false) {
						play = m_play;
					} else {
						play = m_playDepth;
					}
					int npos = play.indexOf(pattern, pos);
					if (npos < 0) {
						return false;
					}

					npos += pattern.length();
					// Skip-over tells SaReadHtmlRuntime to resume at the pointer just set, which
					// is after the end marker.
					SaSetSkipOver();
					SaSetCurrentPtr(npos);

					return false;
				}

			} catch (Exception e) {
				return false;
			}

		} else if (name.regionMatches(0, SA_IF_RESOURCE, 0, SA_IF_RESOURCE_LEN)) {
			// Special section for resource based if
			try {
				// The section is shown when the resource has no ACL and such access is allowed,
				// when the user holds one of its roles, or when handleACLException returns true
				// for a failure. Otherwise it is skipped like a false variable.
				String sub = name.substring(SA_IF_RESOURCE_LEN, name.length());

				if (sub == null) {
					return false;
				}

				SaIACLProjectProvider pp = getProjectProvider();
				SaIACLRoleProvider rp = getRoleProvider();

				// Without both providers the section is shown.
				if (pp == null || rp == null) {
					return false;
				}

				// The user is fetched without allowing a login prompt.
				SaUser user = getCurrentUser(false);

				String[] roles = null;

				try {
					roles = pp.getCustomResourceACL(sub, this);
					if (roles == null && isAllowedAccessWithNoACLOnResource()) {
						return false;
					}
				} catch (SaACLException e) {
					SaDebug.log(new StringBuffer("Exception: ").append(e.toString()).toString());
					if (SaACLUtils.handleACLException(e, this)) {
						return false;
					}
				}

				try {
					if (rp.isUserInRoles(roles, user, this)) {
						return false;
					}
				} catch (SaACLException e) {
					SaDebug.log(new StringBuffer("Exception: ").append(e.toString()).toString());
					if (SaACLUtils.handleACLException(e, this)) {
						return false;
					}
				}

				int pos = SaGetCurrentPtr();

				String pattern = SA_ENDVAR;
				pattern = new StringBuffer(String.valueOf(pattern)).append(sub).toString();
				pattern = new StringBuffer(pattern).append(SA_UNCOMMENT).toString();

				String play = null;
				if (m_depth == false) {
					play = m_play;
				} else {
					play = m_playDepth;
				}
				int npos = play.indexOf(pattern, pos);
				if (npos < 0) {
					return false;
				}

				npos += pattern.length();
				SaSetSkipOver();
				SaSetCurrentPtr(npos);

				return false;

			} catch (Exception e) {
				return false;
			}

		} else if (name.regionMatches(0, SA_IF_ROLE, 0, SA_IF_ROLE_LEN)) {
			try {
				// Shown when the user is in the named role or an ACL failure is handled; otherwise
				// skipped. Without a role provider it is shown.
				String sub = name.substring(SA_IF_ROLE_LEN, name.length());

				if (sub == null) {
					return false;
				}

				SaIACLRoleProvider rp = getRoleProvider();

				if (rp == null) {
					return false;
				}

				SaUser user = getCurrentUser(false);

				try {
					if (rp.isUserInRole(sub, user, this)) {
						return false;
					}
				} catch (SaACLException e) {
					SaDebug.log(new StringBuffer("Exception: ").append(e.toString()).toString());
					if (SaACLUtils.handleACLException(e, this)) {
						return false;
					}
				}

				int pos = SaGetCurrentPtr();
				String pattern = SA_ENDVAR;

				pattern = new StringBuffer(String.valueOf(pattern)).append(sub).toString();
				pattern = new StringBuffer(pattern).append(SA_UNCOMMENT).toString();

				String play = null;
				if (m_depth == false) {
					play = m_play;
				} else {
					play = m_playDepth;
				}
				int npos = play.indexOf(pattern, pos);
				if (npos < 0) {
					return false;
				}

				npos += pattern.length();
				SaSetSkipOver();
				SaSetCurrentPtr(npos);

				return false;

			} catch (Exception e) {
				return false;
			}

		} else if (name.regionMatches(0, SA_IF_CUSTOM, 0, SA_IF_CUSTOM_LEN)) {
			boolean haveAccess = true;

			try {
				// The handler is looked up by the text after IF_CUSTOM= but receives the whole
				// comment name. A missing handler, a missing table or any exception shows the
				// section; displaySection returning false hides it.
				String sub = name.substring(SA_IF_CUSTOM_LEN, name.length());

				if (sub == null) {
					return false;
				}

				try {
					SaITemplateIfHandler ifHandler = (SaITemplateIfHandler)m_customIfHandler.get(sub);
					if (ifHandler == null) {
						return false;
					}

					haveAccess = ifHandler.displaySection(this, name);
				} catch (Exception e) {
					SaDebug.log(new StringBuffer("Exception trying to load custom if handler ").append(name).toString());
					return false;
				}

				if (haveAccess) {
					return false;
				}

				int pos = SaGetCurrentPtr();
				String pattern = SA_ENDVAR;

				pattern = new StringBuffer(String.valueOf(pattern)).append(sub).toString();
				pattern = new StringBuffer(pattern).append(SA_UNCOMMENT).toString();

				String play = null;
				if (m_depth == false) {
					play = m_play;
				} else {
					play = m_playDepth;
				}
				int npos = play.indexOf(pattern, pos);
				if (npos < 0) {
					return false;
				}

				npos += pattern.length();
				SaSetSkipOver();
				SaSetCurrentPtr(npos);

				return false;

			} catch (Exception e) {
				return false;
			}

		} else if (name.regionMatches(0, SA_NVAR, 0, SA_NVAR_LEN)) {
			// special case of if nvar defined
			try {
				// The reverse of VAR: a zero result shows the section, and any other result hides
				// it.
				String sub = name.substring(SA_NVAR_LEN, name.length());

				if (sub == null) {
					return false;
				}

				int flag = SaSiteGetVar(sub);

				if (flag == 0) {
					return false;
				} else {
					int pos = SaGetCurrentPtr();

					String pattern = SA_ENDVAR;
					pattern = new StringBuffer(String.valueOf(pattern)).append(sub).toString();
					pattern = new StringBuffer(pattern).append(SA_UNCOMMENT).toString();

					String play = null;
					if (m_depth == false) {
						play = m_play;
					} else {
						play = m_playDepth;
					}
					int npos = play.indexOf(pattern, pos);
					if (npos < 0) {
						return false;
					}

					npos += pattern.length();
					SaSetSkipOver();
					SaSetCurrentPtr(npos);

					return false;
				}

			} catch (Exception e) {
				return false;
			}

		} else if (name.regionMatches(0, SA_EVAR, 0, SA_EVAR_LEN)) {
			// special case of evar
			return false;
		}

		// A hook that returns true claims the site, and the default population below is skipped.
		if (SaDoSiteHook()) {
			boolean cont = SaProcessHook(name);
			if (cont) {
				return false;
			}
		}

		// Both this page's population and the registered site lists run, so one site may get
		// output from each.
		SaPopulateThisSite(filename, name, depth, loopContext);

		SaPopulateSiteLists(filename, name);

		return true;
	}

	public boolean SaProcessInputStream() {
		return SaProcessInputStreamRealApp();
	}

	/**
	 * Runs an activator-style request: an optional application login, then the choice of activator
	 * or command from ARGV1 or the SaFormName field, then upload handling and processUrl. FNC=x
	 * names activator x. CMD=x runs command x and plays the queue without an activator. Any other
	 * ARGV1 is the activator itself.
	 */
	public boolean SaProcessInputStreamRealApp() {
		String act = null;
		boolean flag = false;
		boolean processAct = true;
		String cmd = null;

		SaReadConfigFileExt();

		if (SaGetUseAppLogin() != 0) {
			// A failed login prints an error, plays the startup template when one is set, and ends
			// the request with false.
			int stat = SaLoginApp();

			if (stat == 0) {
				SaPrintHtmlError("Application Login Failed!");
				String startup = SaGetStartupHtml();
				if (startup != null) {
					SaAddHtmlTemp(startup);
					SaPlayHtmlList();
				}

				return false;
			}
		}

		SaGetHtmlDir();

		if (ARGV1 != null) {
			if (ARGV1.regionMatches(0, "FNC=", 0, "FNC=".length())) {
				act = ARGV1.substring("FNC=".length());
			} else if (ARGV1.regionMatches(0, "CMD=", 0, "CMD=".length())) {
				cmd = ARGV1.substring("CMD=".length());
				if (cmd != null) {
					SaDoCommand(cmd);
				}
				processAct = false;
				SaPlayHtmlList();
			} else {
				act = ARGV1;
			}
		} else {
			act = SaGetInputValue("SaFormName");
		}

		String startup = SaGetStartupHtml();

		// With neither an activator nor a command, the startup template is played, or a warning is
		// printed.
		if (act == null && cmd == null) {
			processAct = false;
			if (startup != null) {
				SaAddHtmlTemp(startup);
				SaPlayHtmlList();
			} else {
				SaPrintHtmlError("Warning : No activator registered.");
			}
		}

		// Upload handlers run before upload writes, and both run before OnAppReady, so the
		// activator sees parsed and stored uploads.
		if (processAct) {
			SaDoFileUploadHandlers();
			SaHandleFileUploadWrites();
			OnAppReady();
			flag = processUrl(act);
		}
		return flag;
	}

	/**
	 * With process 0, only SaSetupLogin(0) runs. Otherwise posted login fields are saved into
	 * encrypted state, and missing ones are read back from it. Non-empty values become the
	 * defaults, and SaSetupLogin(1) may then replace them with decrypted values from the request.
	 */
	public void SaProcessLogin(int process) {
		String sLogin = null;
		String sPassword = null;

		if (process == 0) {
			SaSetupLogin(0);
			return;
		}

		if (SaGetNumInputValues(SaAppBase.SALOGININPUTFIELD) > 0) {
			sLogin = SaGetInputValue(SaAppBase.SALOGININPUTFIELD);
			SaSetEncInternalStateVar(SaAppBase.SALOGINCOOKIE, sLogin);
		}

		if (SaGetNumInputValues(SaAppBase.SAPASSWORDINPUTFIELD) > 0) {
			sPassword = SaGetInputValue(SaAppBase.SAPASSWORDINPUTFIELD);
			SaSetEncInternalStateVar(SaAppBase.SAPASSWORDCOOKIE, sPassword);
		}

		if (sLogin == null) {
			sLogin = SaGetEncInternalStateVar(SaAppBase.SALOGINCOOKIE);
		}

		if (sPassword == null) {
			sPassword = SaGetEncInternalStateVar(SaAppBase.SAPASSWORDCOOKIE);
		}

		SaSetUseDefaultFlag();

		if (sLogin != null && sLogin.length() > 0) {
			SaSetDefaultUser(sLogin);
		}

		if (sPassword != null && sPassword.length() > 0) {
			SaSetDefaultPass(sPassword);
		}

		SaSetupLogin(1);
	}

	/**
	 * Loads converters and configured handlers only for the first configuration seen by any
	 * instance, and records that configuration before loading. Errors from SaLoadFromConfig are
	 * ignored, while converter loading sits outside the try.
	 */
	public synchronized boolean SaProcessNewConfig() {
		if (getLastConfig() == null) {
			setLastConfig(theConfig);
			SaLoadConvertersFromConfig();
			try {
				SaLoadFromConfig();
			} catch (Exception e) {

			}
			return true;
		} else {
			return false;
		}
	}

	public void SaProcessPassword(String user, String pass) {
		SaSetUseDefaultFlag();
		SaSetDefaultUser(user);
		SaSetDefaultPass(pass);
	}

	/**
	 * Reads up to size bytes into a buffer, stopping early at end of stream, and stores them
	 * through the byte-array form. Returns -1 for missing or invalid arguments, -2 on a read
	 * error, and otherwise that form's result.
	 */
	public int SaPutAllBlob(int vendor, String serv, String db, String table, String column, int coltype, String whereClause, InputStream data, int size) {
		if (serv == null || db == null || table == null || column == null || data == null || size <= 0 || whereClause == null || whereClause.length() < 1) {
			return -1;
		}

		byte[] dummy = new byte[size];
		try {
			int bytesRead = 0;
			while (bytesRead < size) {
				int n = data.read(dummy, bytesRead, size - bytesRead);
				if (n < 0) {
					break;
				}
				bytesRead += n;
			}
		} catch (IOException e) {
			return -2;
		}

		return SaPutAllBlob(vendor, serv, db, table, column, coltype, whereClause, dummy);
	}

	protected int SaPutAllBlob(int vendor, String serv, String db, String table, String column, int coltype, String whereClause, byte[] data) {
		if (serv == null || db == null || table == null || column == null || data == null || whereClause == null || whereClause.length() < 1) {
			return -1;
		}

		// The statement is UPDATE table SET column = ? followed by whereClause as given, so the
		// caller supplies the WHERE keyword. For example, docs, body and WHERE id=5 give UPDATE
		// docs SET body = ? WHERE id=5.
		String l_sql = new StringBuffer("UPDATE ").append(table).toString();
		l_sql = new StringBuffer(l_sql).append(" SET ").append(column).append(" = ?").toString();
		l_sql = new StringBuffer(l_sql).append(" ").append(whereClause).toString();

		// The bytes travel as a hex string in one parameter, typed as an ASCII blob for coltype 1
		// or a binary blob for coltype 0; any other coltype returns -1. A null result from the
		// prepared call gives -3, and success gives 0.
		String rStr = SaSerialHandler.ConvertByteArrayToHexStringReal(data);

		if (rStr == null) {
			return -1;
		}

		Vector pList = new Vector();

		SaJDBCParam pData = new SaJDBCParam();

		if (coltype == 1) {
			pData.setValues(1, "SAASCIIBLOB", rStr, null);
		} else if (coltype == 0) {
			pData.setValues(1, "SABINARYBLOB", rStr, null);
		} else {
			return -1;
		}
		pList.addElement(pData);

		if (SaExecPreparedSQL(serv, db, vendor, l_sql, pList) == null) {
			String aMsg = new StringBuffer("\nSaPutAllBlob: Error in SaExecPreparedSQL \nSQL USED: ").append(l_sql).toString();
			System.err.println(aMsg);
			return -3;
		}

		return 0;
	}

	/**
	 * Reads the whole file and stores it through the byte-array form. The length comes from
	 * available(), so an empty file returns -2, as do a missing file and a read error. An early
	 * end of file shortens the buffer to the bytes actually read.
	 */
	public int SaPutAllBlobFromFile(int vendor, String serv, String db, String table, String column, int coltype, String whereClause, String path) {
		if (serv == null || db == null || table == null || column == null || path == null || path.length() < 1 || whereClause == null || whereClause.length() < 1) {
			return -1;
		}

		long length = 0L;
		int ilen = 0;
		byte[] data = null;

		FileInputStream in = null;

		try {
			int bytes_read = 0;

			try {
				in = new FileInputStream(path);
			} catch (FileNotFoundException e) {
				return -2;
			}

			if (ilen == 0) {
				ilen = in.available();
			}
			if (ilen == 0) {
				return -2;
			}

			data = new byte[ilen];

			while (bytes_read < ilen) {
				int n = in.read(data, bytes_read, ilen - bytes_read);
				if (n < 0) { data = java.util.Arrays.copyOf(data, bytes_read); break; }
				bytes_read += n;
			}

			// The stream is closed on both the normal path and the error path.
			in.close();
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e1) {
				}
			}
			return -2;
		}

		if (data == null) {
			return -2;
		}

		return SaPutAllBlob(vendor, serv, db, table, column, coltype, whereClause, data);
	}

	/**
	 * Plays the contents of a template, printing the text and processing
	 * each site comment found. Depth 1 is used to play the contents of a loop.
	 *
	 * @param filename the template file name
	 * @param filecontents the template contents
	 * @param depth 0 for a template, 1 for loop contents
	 * @param loopContext the loop context, or null
	 * @return false if there are no contents, true otherwise
	 */
	public boolean SaReadHtmlRuntime(String filename, String filecontents, int depth, SaLoopContext loopContext) {
		// Depth 0 plays a template and resets the top-level position; depth 1 plays loop text and
		// resets the loop position. The text being played is kept in m_play or m_playDepth so
		// comment handlers can search it, and is cleared at the end. Depths outside 0 and 1 print
		// nothing and return true.
		if (filecontents == null) {
			return false;
		}

		if (depth < 0 || depth > 1) {
			return true;
		}

		if (depth == 0) {
			m_currentPos = 0;
			m_depth = false;
			m_play = filecontents;
		} else {
			m_currentDepthPos = 0;
			m_depth = true;
			m_playDepth = filecontents;
		}

		String subStr = null;
		String name = null;

		int currentPos = 0;
		if (depth == 0) {
			currentPos = m_currentPos;
		} else {
			currentPos = m_currentDepthPos;
		}

		int length = 0;
		int lastPos = 0;

		length = filecontents.length();
		lastPos = currentPos;

		// Each pass prints the text before the next comment start, reads the name up to the
		// closing marker, moves past that marker and then processes the name.
		while (currentPos < length) {
			currentPos = filecontents.indexOf(SA_COMMENT, currentPos);
			if (currentPos < 0) {
				break;// will print out at the end
			}
			// print out what's before the $_
			subStr = filecontents.substring(lastPos, currentPos);
			if (subStr != null) {
				SaPrint(subStr);
			}

			// If no closing marker follows, lastPos becomes -1, the loop ends, and the final print
			// is skipped.
			lastPos = filecontents.indexOf(SA_UNCOMMENT, currentPos + 1);

			currentPos += comment_len;

			if (lastPos >= 0) {
				name = filecontents.substring(currentPos, lastPos);
			}

			if (lastPos >= 0) {
				lastPos += uncomment_len;
			} // possible -1 return

			currentPos = lastPos;

			if (name != null && m_doDebug == true) {
				System.out.println(name);
			}

			if (currentPos < 0) {
				break;
			}

			// Loops are recognised only at depth 0, so they cannot nest. The body runs from after
			// the begin comment to the end-loop marker, and the position moves past the end marker
			// and its closing marker.
			if (depth == 0 && SA_BEGIN_LOOP.equals(name)) {
				// enter the loop - if can
				int end_loop = filecontents.indexOf(SA_END_LOOP, currentPos); // don't include $_
				if (end_loop >= 0) {
					// have the contents of this loop
					String loopContents = filecontents.substring(currentPos, end_loop); // don't pick up the name

					end_loop += end_loop_len + uncomment_len;

					if (loopContents == null || end_loop > length) {
						continue;
					}

					// A body rejected by SaVerifyLoopFrag is skipped without output.
					boolean stat = SaVerifyLoopFrag(filename, loopContents);

					if (stat == false) { // skip the loop fragment
						currentPos = end_loop;
						lastPos = currentPos;
						continue;
					}

					m_playDepth = loopContents;

					// The body plays once, then again while the context's continue flag stays set,
					// with the count raised before each replay. Once the count passes
					// SaGetMaxLoops an error is printed and looping stops, so with a maximum M at
					// most M + 2 passes run.
					SaLoopContext loopCtx = new SaLoopContext();
					loopCtx.setContinueFlag(true); // there MUST be at least one trip through
					// leave loop_count as 0 - user can make it what they want where appropriate
					SaReadHtmlRuntime(filename, loopContents, 1, loopCtx);

					// minimal support for generated loops - ie. keep looping
					while (loopCtx.getContinueFlag()) {
						int ct = loopCtx.getCount();
						ct++;

						loopCtx.setCount(ct);

						SaReadHtmlRuntime(filename, loopContents, 1, loopCtx);
						if (ct > SaGetMaxLoops()) {
							SaPrint(new StringBuffer("Error : Loops Maxed out at ").append(SaGetMaxLoops()).toString());

							break; // protect for possible error passing blanks, eg.
						}
					}

					// clean up the loop context
					loopCtx.resetAll();

					// Play resumes after the loop. The begin-loop name still goes through
					// SaProcessHtmlComment below.
					currentPos = end_loop;

					lastPos = currentPos;

					m_playDepth = null;
					m_depth = false;
				}
			} // else just call the piece

			// The pointer is shared with comment handlers so they can move it. Clearing
			// skip-anchor first means only the handler just called can set it.
			SaResetSkipAnch();

			SaSetCurrentPtr(currentPos); //may have changed

			SaProcessHtmlComment(filename, name, depth, loopContext);

			name = null;

			// Skip-anchor moves past the current anchor text from the pointer, clamped to the end
			// of the template.
			if (SaGetSkipAnch() != 0) {
				currentPos = SaGetCurrentPtr();
				String anch = SaGetCurrentAnchString();
				if (anch != null) {
					if (m_doDebug == true) {
						String[] pieces = SaAnchStringToPieceList(anch);
						if (pieces != null) {
							SaPrint("\n");
							SaPrint(new StringBuffer("piece0::").append(pieces[0]).append("::\n").toString());
							SaPrint(new StringBuffer("piece1::").append(pieces[1]).append("::\n").toString());
							SaPrint(new StringBuffer("piece2::").append(pieces[2]).append("::\n").toString());
							SaPrint(new StringBuffer("piece3::").append(pieces[3]).append("::\n").toString());
						}
					}

					currentPos += anch.length();

					lastPos = currentPos;
				}
				if (currentPos > length) {
					SaSetCurrentPtr(length);

					currentPos = length;
				}
			}

			// Skip-over takes the pointer a conditional handler set, then clears the flag; a
			// pointer of 0 is ignored.
			if (SaGetSkipOver() != 0) {
				if (SaGetCurrentPtr() > 0 ) {
					currentPos = SaGetCurrentPtr();
					lastPos = currentPos;
				}

				SaResetSkipOver();
			}

		} // end while loop

		// Prints whatever follows the last processed comment.
		if ( lastPos >= 0 ) {
			subStr = filecontents.substring(lastPos, length);
			if ( subStr != null ) SaPrint(subStr);
		}

		// for depth playing
		if ( depth == 0 ) m_play = null;
		else m_playDepth = null;

		return true;
	}

	/**
	 * Routes errors to a template site: the console is disabled, a storing handler collects the
	 * errors, and the site prints them all.
	 */
	public int SaRegErrSite(String filename, String site) {
		SaDisableConsole();
		SaAddConsoleErrHandler(new SaStoreErrorString());
		SaRegisterFuncSite(filename, site, new SaPrintAllErrors(), null);
		return 0;
	}

	public int SaRegStdErrSite() {
		SaRegErrSite(null, SA_ERRORS);
		return 0;
	}

	public void SaResetCancelStatus() {	}

	public void SaResetErrorStatus() { }

	public void SaResetReturnStatus() { }

	public void SaResetRollbackOnly() {
		m_rollbackOnly = false;
	}

	/**
	 * Clears both the transaction flag and rollback-only, then rolls back the managed connections
	 * and the remotes.
	 */
	public int SaRollbackTrans() {
		m_inTrans = false;
		m_rollbackOnly = false;

		SaConnManager.rollbackConnections(this);

		if (remotes != null) {
			remotes.doTransact(SaIDataSource.ROLLBACK_TRANS);
		}

		return 0;
	}

	/**
	 * Same status convention as SaBeginTransaction, using the rollback statement.
	 */
	public int SaRollbackTransaction(String serv, String db, int vendor) {
		SaCbs cbs = null;
		String statement = SaRequest.SAROLL_TRANS;

		cbs = SaExecSQL(serv, db, vendor, statement);

		if (SaGetErrorStatus() == LOGIN_FAILED) {
			return 1;
		}

		return 0;
	}

	public boolean SaSessionStateActivator(String stName, String pgName, String actName) {
		return SaSessionStateActivator(stName, pgName, actName, false);
	}

	/**
	 * Calls the activator only when the state variable exists but no object is stored for it. An
	 * absent state variable, or a found object, returns true without calling. The prefixes
	 * global::, appl::, session:: and temp:: choose the scope. A failed or unprefixed lookup falls
	 * back to the session under the full name, so session::cart tries session object cart, then
	 * session::cart.
	 */
	public boolean SaSessionStateActivator(String stName, String pgName, String actName, boolean form) {
		if (pgName == null || actName == null || stName == null) {
			return false;
		}

		String val = SaGetStateVar(stName);
		if (val == null) {
			return true;
		}
		Object ob = null;
		try {
			if (stName.startsWith("global::")) {
				ob = SaAppData.getGlobalObject(stName.substring("global::".length()));
			} else if (stName.startsWith("appl::")) {
				ob = getApplObject(stName.substring("appl::".length()));
			} else if (stName.startsWith("session::")) {
				ob = getSessionObject(stName.substring("session::".length()));
			} else if (stName.startsWith("temp::")) {
				ob = getTempObject(stName.substring("temp::".length()));
			}
		} catch (Exception e) {
		}

		if (ob == null) {
			ob = getSessionObject(stName);
		}

		if (ob != null) {
			return true;
		}

		return callActivator(pgName, actName, form);
	}

	public int SaSetApiMaxNum(int mx) {
		m_apiMaxNum = mx;
		return 0;
	}

	public boolean SaSetArgs(SaHashtable args) {
		theArgs = args;
		return true;
	}

	public boolean SaSetAsmPort(int asmPort) {
		theAsmPort = asmPort;
		return true;
	}

	public void SaSetCancelStatus() { }

	public int SaSetDatabaseClass(String cls) {
		m_databaseClass = cls;
		return 0;
	}

	public boolean SaSetDebug(SaIOutPut out) {
		m_debug = out;
		return true;
	}

	/**
	 * Keeps the Java remainder, so 300 becomes 44 and negative keys stay negative.
	 */
	public int SaSetEncryptKey(int key) {
		m_ekey = key % 256;
		return 0;
	}

	public int SaSetEncryptKeyString(String key) {
		m_keyStr = key;
		return 0;
	}

	public boolean SaSetEnvs(SaHashtable envs) {
		theEnvs = envs;
		return true;
	}

	public boolean SaSetLog(SaIOutPut out) {
		m_log = out;
		return true;
	}

	public int SaSetLogFunc(SaILogin hook) {
		m_logger = hook;
		return 0;
	}

	public void SaSetLoginHandler(SaILoginHandler handler) {
		m_loginHandler = handler;
	}

	/**
	 * Values below -1 become -1. getSgeWorkCallData applies this default only when it is 0 or
	 * more.
	 */
	public int SaSetMaxRows(int rows) {
		m_maxRows = rows;
		if (m_maxRows < -1) {
			m_maxRows = -1;
		}

		return 0;
	}

	public void SaSetMsgErrHandler(SaMsgErrHandler handler) {
		m_msgHandler = handler;
	}

	/**
	 * Refuses to use the app itself as its own output. The print cache is cleared on both
	 * branches, whatever the output type.
	 */
	public boolean SaSetOut(SaIOutPut out) {
		if (out.equals(this)) {
			return false;
		}
		m_out = out;

		if (m_out instanceof PrintStream) {
			m_Print = null;
		} else {
			m_Print = null;
		}

		return true;
	}

	/**
	* Sets the remote class name.
	*/
	public int SaSetRemoteClass(String cls) {
		m_remoteClass = cls;
		return 0;
	}

	public void SaSetRollbackOnly() {
		m_rollbackOnly = true;
	}

	/**
	 * -1 means take sessionTimeout from the application options, or 1800 seconds when it is absent
	 * or cannot be parsed. Any result below 10 becomes 10, so a configured 5 gives 10.
	 */
	public int SaSetSessTimeOut(int time_out) {
		if (time_out == -1) {
			if (theConfig != null) {
				String val = getAppOpt("sessionTimeout");
				if (val != null) {
					try {
						time_out = Integer.parseInt(val);
					} catch (Exception e) {
					}
				}
			}
			if (time_out == -1) {
				time_out = 1800;
			}
		}
		if (time_out < 10) {
			time_out = 10;
		}

		m_sessTimeOut = time_out;
		return 0;
	}

	public int SaSetSessionAccess() {
		m_sessAccess = (int)(System.currentTimeMillis() / 1000);
		return m_sessAccess;
	}

	public boolean SaSetSessionId(int sessionId) {
		m_sessId = sessionId;
		return true;
	}

	/**
	 * Null sets an empty host and stops. An empty string is filled from the stateHost application
	 * option, or else from the host entry of StateServer. A non-empty host is kept as given.
	 */
	public int SaSetStateHost(String host) {
		if (host == null) {
			m_stateHost = "";
			return 0;
		}

		m_stateHost = host;

		if ( m_stateHost.length() < 1 ) {
			if (theConfig != null) {
				String val = getAppOpt("stateHost");
				if (val != null) {
					m_stateHost = val;
					return 0;
				}
				val = theConfig.getString("StateServer", "host", null);
				if (val != null) {
					m_stateHost = val;
				}
			}
		}

		return 0;
	}

	public boolean SaSetStrEncrypt(SaICrypt crypt) {
		m_crypt = crypt;
		return true;
	}

	/**
	 * Unlike SaSetSessTimeOut, this applies no default and no minimum.
	 */
	public int SaSetTimeOut(int time_out) {
		m_sessTimeOut = time_out;
		return m_sessTimeOut;
	}

	public void SaSetTransStatus(boolean inTrans) {
		m_inTrans = inTrans;
	}

	public int SaSetUseAlias(boolean useAlias) {
		m_useAlias = useAlias;
		return 0;
	}

	/**
	 * Takes credentials from the USTR and PSTR fields when both are present, and otherwise from
	 * the KEYUSTR and KEYPSTR keyed arguments. With a nonzero flag both are decrypted and the
	 * decrypted pair is used; otherwise the raw pair goes to SaProcessPassword. Incomplete
	 * credentials make it return without changing the defaults.
	 */
	public void SaSetupLogin(int flag) {
		String user = null;
		String pass = null;
		String deuser = null;
		String depass = null;

		int num1 = SaGetNumInputValues(USTR);
		int num2 = SaGetNumInputValues(PSTR);

		if (num1 > 0 && num2 > 0) {
			user = SaGetInputValue(USTR);
			pass = SaGetInputValue(PSTR);

			if (pass == null) {
				return;
			} else if (pass.length() < 1 && user == null) {
				return;
			} else if (user.length() < 1) {
				return;
			}

			if (flag != 0) {
				deuser = SaDecrypt(user);
				depass = SaDecrypt(pass);

				if (depass == null || depass.length() < 1 && deuser == null || deuser.length() < 1) {
					return;
				}
			}
		} else {
			user = SaGetKeyedArg(KEYUSTR);
			pass = SaGetKeyedArg(KEYPSTR);

			if (user == null && pass == null) {
				return;
			} else {
				if (flag != 0) {
					deuser = SaDecrypt(user);
					depass = SaDecrypt(pass);

					if (depass == null || (depass.length() < 1 && deuser == null) || deuser.length() < 1) {
						return;
					}
				}
			}

		}

		if (flag != 0) {
			SaProcessPassword(deuser, depass);
		} else {
			SaProcessPassword(user, pass);
		}

		return;
	}

	/**
	 * Works like SaFprintf but builds a string: %s-%s with the single value a gives a-. A null
	 * format gives null.
	 */
	public static String SaSprintf(String format, String value) {
		String[] values = new String[1];
		values[0] = value;
		String ret = SaSprintf(format, values);
		return ret;
	}

	public static String SaSprintf(String format, String value, String value2) {
		String[] values = new String[2];
		values[0] = value;
		values[1] = value2;
		String ret = SaSprintf(format, values);
		return ret;
	}

	public static String SaSprintf(String format, String value, String value2, String value3) {
		String[] values = new String[3];
		values[0] = value;
		values[1] = value2;
		values[2] = value3;
		String ret = SaSprintf(format, values);
		return ret;
	}

	public static String SaSprintf(String format, String value, String value2, String value3, String value4) {
		String[] values = new String[4];
		values[0] = value;
		values[1] = value2;
		values[2] = value3;
		values[3] = value4;
		String ret = SaSprintf(format, values);
		return ret;
	}

	public static String SaSprintf(String format, String[] values) {
		int length = 0;
		int i = 0;
		int pos = 0;
		int endpos = 0;
		StringBuffer ret = new StringBuffer("");

		if (format == null) {
			return null;
		}

		if (values != null) {
			length = values.length;
		}

		int flength = format.length();

		while (pos >= 0) {
			pos = format.indexOf("%s", pos);
			if (pos < 0) {
				break;
			}

			ret.append(format.substring(endpos, pos));

			pos += 2;
			endpos = pos;

			if (i < length && values[i] != null) {
				ret.append(values[i]);
			}

			i++;
			if (pos > flength) {
				break;
			}
		}

		ret.append(format.substring(endpos, flength));

		return ret.toString();
	}

	public boolean SaUseAlias() {
		return m_useAlias;
	}

	/**
	 * A fresh table component bound to this app does the work and returns its status.
	 */
	public int SaVaHtmlTable(String server, String db, String table, int vendor, Vector opts) {
		SaHtmlTableComp comp = new SaHtmlTableComp();
		comp.setApp(this);
		return comp.SaProcessHtmlTable(server, db, table, vendor, opts);
	}

	public void SaVaSetArgOptions(SaRequest req, Vector options) {
		if (req != null) {
			req.SgeSetArgOpts(options);
		}
	}

	public void SaVaSetCallOptions(SaRequest req, Vector options) {
		if (req != null) {
			req.setCallOpts(options);
		}
	}

	public void SaVaSetColOptions(SaRequest req, Vector options) {
		if (req != null) {
			req.SgeSetColOpts(options);
		}
	}

	public void SaVaSetReqOptions(SaRequest req, Vector options) {
		if (req != null) {
			req.setReqOpts(options);
		}
	}

	/**
	 * Does nothing, even for a non-null request.
	 */
	public void SgeSetAdHocFlag(SaRequest req) {
		if (req == null) {
			return;
		}
		// no-op
	}

	public boolean SgeSetArgBind(SaRequest req, int type_id, String argname, String argval) {
		if (req == null) {
			return false;
		}

		return req.SgeSetArgBind(type_id, argname, argval);
	}

	/**
	 * The type size and type name are not passed on; the bind uses only the id, name and value.
	 */
	public boolean SgeSetArgBnd2(SaRequest req, int type_id, int type_size, String argname, String type_name, String argval) {
		return SgeSetArgBind(req, type_id, argname, argval);
	}

	public boolean SgeSetCallDetail(SaRequest req, int cache_flag, Object cache_key, int index_type, Object index_val, Object index_key, int queue_file_flag) {
		if (req == null) {
			return false;
		}

		return req.SgeSetCallDetail(cache_flag, cache_key, index_type, index_val, index_key, queue_file_flag);
	}

	public boolean SgeSetColBind(SaRequest req, String dest, int group, int order, int size, String cbfunc, Object client) {
		if (req == null) {
			return false;
		}

		return req.SgeSetColBind(dest, group, order, size, cbfunc, client);
	}

	public boolean SgeSetColDetail(SaRequest req, int type_id, int compute_id, int assoc_col, int format_code, String type_name, String column_name) {
		if (req == null) {
			return false;
		}

		return req.SgeSetColDetail(type_id, compute_id, assoc_col, format_code, type_name, column_name);
	}

	public void SgeVaSetFrags(SaRequest req, Vector options) {
		if (req != null) {
			req.setFragments(options);
		}
	}

	/**
	 * The browser table lives in SaAppData and is shared by all instances, but this method locks
	 * only this instance.
	 */
	public synchronized void addBrowserData(String agent, SaBrowserData info) {
		if (agent == null || info == null) {
			return;
		}

		if (SaAppData.m_browserInfos == null) {
			SaAppData.m_browserInfos = new Hashtable();
		}

		SaAppData.m_browserInfos.put(agent, info);
	}

	/**
	 * Replaces any handler already registered under the same name. The table is dropped by
	 * resetAll.
	 */
	public boolean addCustomIfHandler(String name, SaITemplateIfHandler handler) {
		if (name == null || handler == null) {
			return false;
		}
		if (m_customIfHandler == null) {
			m_customIfHandler = new Hashtable();
		}
		m_customIfHandler.put(name, handler);
		return true;
	}

	/**
	 * The class needs an accessible no-argument constructor. A missing class or a failed
	 * construction is logged and gives false.
	 */
	public boolean addCustomIfHandler(String name, String className) {
		if (name == null || className == null) {
			return false;
		}

		Class ifHandlerClass;
		try {
			ifHandlerClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			SaDebug.log(new StringBuffer("custom if handler class not foun d ").append(className).toString());
			return false;
		}

		SaITemplateIfHandler handler;
		try {
			handler = (SaITemplateIfHandler)ifHandlerClass.newInstance();
		} catch (Exception e) {
			SaDebug.log(new StringBuffer("custom if handler could not instantiated ").append(className).toString());
			return false;
		}

		return addCustomIfHandler(name, handler);
	}

	/**
	 * Returns true only when the queue was empty before this add, that is, when the new context is
	 * the head.
	 */
	public boolean addRequestToWorkQueue(SaSamUbsContext ctx) {
		boolean added = false;
		synchronized (m_workQueue) {
			m_workQueue.addElement(ctx);
			added = (m_workQueue.size() == 1);
		}
		return added;
	}

	public boolean callActivator(String pgName, String actName) {
		return callActivator(pgName, actName, false);
	}

	/**
	 * Loads the page through getPageByName, which counts toward the page-invoke limit. It then
	 * asks the page to handle the activator with a URL made of the activator, a separator and the
	 * page's simple name. Example: app.Orders_S and save give page name app.Orders and URL
	 * save__AOrders; form true uses __F instead.
	 */
	public boolean callActivator(String pgName, String actName, boolean form) {
		if (pgName == null || actName == null) {
			return false;
		}
		String url = null;
		SaPage pg = getPageByName(pgName);
		if (pg == null) {
			return false;
		}

		int pos = pgName.lastIndexOf("_S");
		if (pos >= 0 && pgName.endsWith("_S")) {
			pgName = pgName.substring(0, pos);
		}

		String sep = "__A";
		if (form) {
			sep = "__F";
		}

		String pName = pgName;
		pos = pName.lastIndexOf(".");
		if (pos >= 0) {
			pName = pName.substring(pos + 1);
		}
		url = new StringBuffer(actName).append(sep).append(pName).toString();

		return pg.handleAct(pgName, actName, url);
	}

	/**
	 * Applies per-request application options. processRequest calls this on every request because
	 * resetAll restores the defaults. The port is read only when none is set yet, and 12345 is
	 * used when nothing positive is found.
	 */
	public void configRequest() {
		if (theConfig != null) {
			if (theAsmPort <= 0) {
				String val = getAppOpt("asmPort");
				if (val != null) {
					try {
						int port = Integer.parseInt(val);
						if (port > 0) {
							theAsmPort = port;
							SaSetAsmPort(port);
						}
					} catch (Exception e) {
					}
				}
			}
			String val = getAppOpt("autoStart");
			if ("false".equalsIgnoreCase(val)) {
				m_autoStart = false;
			}

			val = getAppOpt("appdebug");
			if ("true".equalsIgnoreCase(val)) {
				m_useDebug = true;
			}

			val = getAppOpt("log");
			if ("true".equalsIgnoreCase(val)) {
				m_useLog = true;
			}

			val = getAppOpt("startNameService");
			if ("false".equalsIgnoreCase(val)) {
				m_startNameService = false;
			}

			// With class locking off, the main object named package.package is loaded once and
			// kept in the global holder under that name.
			val = getAppOpt("lockClasses");
			if ("false".equalsIgnoreCase(val)) {
				m_lockClasses = false;
				String pname = getPackageName();
				Object stored = SaGlobalHolder.getObject(new StringBuffer(String.valueOf(pname)).append(".").append(pname).toString());
				if (stored == null) {
					stored = SaAppBase.loadObj(new StringBuffer(String.valueOf(pname)).append(".").append(pname).toString());
					SaGlobalHolder.storeObject(new StringBuffer(String.valueOf(pname)).append(".").append(pname).toString(),stored);
				}
			}

			val = getAppOpt("utilPackage");
			if (val != null) {
				m_utilPackage = val;
			}

			// Only values of 0 or more are applied, and parse errors are ignored.
			val = getAppOpt("maxRows");
			if (val != null) {
				try {
					int max = Integer.parseInt(val);
					if (max > -1) {
						SaSetMaxRows(max);
					}
				} catch (Exception e) {
				}
			}
		}

		if (theAsmPort <= 0) {
			theAsmPort = 12345;
		}
	}

	/**
	 * Never goes below 0, so an extra decrement is harmless.
	 */
	public static synchronized int decNumRunning() {
		m_numRunning--;
		if (m_numRunning < 0) {
			m_numRunning = 0;
		}
		return m_numRunning;
	}

	/**
	* Records a page and activator to forward to once the current activator is done.
	*/
	public boolean forwardToActivator(String pgName, String actName, boolean form) {
		// Only records the target; handleForwards runs it after the current activator returns.
		m_forwardPage = pgName;
		m_forwardAct = actName;
		m_forwardForm = form;

		return true;
	}

	/**
	 * An exact key match wins. Otherwise an agent containing MSIE is cut to start there, and the
	 * first key, in table order, that the agent contains is used. Example: an agent holding MSIE
	 * 6.0; Windows is cut to MSIE 6.0; Windows, and a key MSIE 6 matches it.
	 */
	public synchronized SaBrowserData getBrowserData(String agent) {
		SaBrowserData data = null;

		if (agent == null || agent.length() < 1) {
			return null;
		}

		if (SaAppData.m_browserInfos == null) {
			return null;
		}

		Object ob = SaAppData.m_browserInfos.get(agent);
		if (ob != null && ob instanceof SaBrowserData) {
			data = (SaBrowserData)ob;
			return data;
		}

		Enumeration keys = SaAppData.m_browserInfos.keys();
		if (keys == null) {
			return null;
		}

		int pos = -1;

		if ((pos = agent.indexOf("MSIE")) >= 0) {
			agent = agent.substring(pos);
		}

		while (keys.hasMoreElements()) {
			ob = keys.nextElement();
			if (ob != null && ob instanceof String) {
				String nm = (String)ob;
				ob = SaAppData.m_browserInfos.get(ob);
				if (ob != null && ob instanceof SaBrowserData) {
					if (agent.indexOf(nm) >= 0) {
						return (SaBrowserData)ob;
					}
				}
			}
		}

		return data;
	}

	/**
	 * The user is cached for the request. A login handler decides when one is present; otherwise a
	 * user is built from the login name in encrypted state, or null is returned when there is
	 * none. allowLogin reaches only the login handler.
	 */
	public SaUser getCurrentUser(boolean allowLogin) {
		if (m_currentUser != null) {
			return m_currentUser;
		}

		if (m_loginHandler != null) {
			m_currentUser = m_loginHandler.getCurrentUser(this, allowLogin, isAlwaysValidateLogin());
			return m_currentUser;
		}

		String id = SaGetEncInternalStateVar(SAAPPLOGINCOOKIE);
		if (id == null) {
			return null;
		}
		m_currentUser = new SaUser(this);
		m_currentUser.set(SaUser.LOGINID, id);
		return m_currentUser;

	}


	/**
	 * Hands over the stream: the field is cleared, so a second call returns null.
	 */
	public DataInputStream getDataInputStream() {
		DataInputStream dis = m_dataInputStream;
		m_dataInputStream = null;
		return dis;
	}

	public SaIACLGroupProvider getGroupProvider() {
		if (m_ACLGroupProvider == null) {
			m_ACLGroupProvider = SaACLUtils.getDefaultGroupProvider();
		}
		return m_ACLGroupProvider;
	}

	/**
	 * Built once for all instances. Standard headers map to their CGI names, then lines Header=VAR
	 * from the HTTPHeaderTranslations section add or replace entries, and Header= maps to an empty
	 * name. The section comes from whichever instance builds the table first.
	 */
	public Hashtable getHeaderTranslations() {
		if (m_headerTranslationTable == null) {
			synchronized (m_headerTranslationLock) {
				if (m_headerTranslationTable == null) {
					m_headerTranslationTable = new Hashtable();

					m_headerTranslationTable.put("Host", "HTTP_HOST");
					m_headerTranslationTable.put("Ua-Color", "HTTP_UA_COLOR");
					m_headerTranslationTable.put("Ua-Pixels", "HTTP_UA_PIXELS");
					m_headerTranslationTable.put("Referer", "HTTP_REFERER");
					m_headerTranslationTable.put("Ua-Cpu", "HTTP_UA_CPU");
					m_headerTranslationTable.put("Pragma", "HTTP_PRAGMA");
					m_headerTranslationTable.put("Accept", "HTTP_ACCEPT");
					m_headerTranslationTable.put("Accept-Encoding", "HTTP_ACCEPT_ENCODING");
					m_headerTranslationTable.put("Ua-Os", "HTTP_UA_OS");
					m_headerTranslationTable.put("Cookie", "HTTP_COOKIE");
					m_headerTranslationTable.put("Connection", "HTTP_CONNECTION");
					m_headerTranslationTable.put("User-Agent", "HTTP_USER_AGENT");
					m_headerTranslationTable.put("Accept-Language", "HTTP_ACCEPT_LANGUAGE");

					SaProfile config = SaGetConfig();
					Vector section = config.getSection("HTTPHeaderTranslations", new Vector());
					String line = null;
					int index = 0;
					String header = null;
					String variable = null;
					Enumeration enumeration = section.elements();

					while (enumeration.hasMoreElements()) {
						line = (String)enumeration.nextElement();
						index = line.indexOf('=');
						if ((index > 0) && (index < line.length())) {
							header = line.substring(0, index).trim();
							if ((index + 1) < line.length()) {
								variable = line.substring(index + 1).trim();
							} else {
								variable = "";
							}
							m_headerTranslationTable.put(header, variable);
						}
					}
				}
			}
		}

		return m_headerTranslationTable;
	}

	public boolean getInternalServlet() {
		return m_internalServlet;
	}

	public static synchronized SaProfile getLastConfig() {
		return m_lastConfig;
	}

	public SaLogins getLogins() {
		return m_loginRecs;
	}

	public static synchronized int getMaxReqs() {
		return m_maxReqs;
	}

	/**
	 * The head is the entry being worked on: it is removed, and the next context, which stays at
	 * the head, is returned. Example: a queue of a and b returns b and leaves b in place. An empty
	 * queue, before or after the removal, gives null through the caught exception.
	 */
	public SaSamUbsContext getNextRequestFromWorkQueue() {
		try {
			Object o;
			synchronized (m_workQueue) {
				m_workQueue.removeElementAt(0);
				o = m_workQueue.firstElement();
			}
			SaSamUbsContext context = (SaSamUbsContext)o;
			return context;
		} catch (Exception e) {
			return null;
		}
	}

	public int getNumInWorkQueue() {
		int size = 0;
		synchronized (m_workQueue) {
			size = m_workQueue.size();
		}
		return size;
	}

	public static synchronized int getNumRunning() {
		return m_numRunning;
	}

	public SaCbs getOutCbs() {
		return m_outCbs;
	}

	/**
	 * Each call counts toward m_maxPgInvokes and is refused at the limit until resetAll clears the
	 * count. The name is cut at its last underscore and _S is added, so Orders_S loads Orders_S
	 * and my_page loads my_S.
	 */
	public SaPage getPageByName(String pagename) {
		if (pagename == null) {
			return null;
		}

		if (m_numPgInvokes >= m_maxPgInvokes) {
			return null;
		}

		m_numPgInvokes++;

		int pos = pagename.lastIndexOf("_");
		if (pos >= 0) {
			pagename = pagename.substring(0, pos);
		}

		SaPage page = loadPage(new StringBuffer(pagename).append("_S").toString());
		if (page == null) {
			return null;
		}

		page.setApp(this);
		return page;
	}

	public SaIACLProjectProvider getProjectProvider() {
		if (m_ACLProjectProvider == null) {
			m_ACLProjectProvider = SaACLUtils.getDefaultProjectProvider();
		}
		return m_ACLProjectProvider;
	}

	public SaRemotes getRemotes() {
		return remotes;
	}

	public SaIACLRoleProvider getRoleProvider() {
		if (m_ACLRoleProvider == null) {
			m_ACLRoleProvider = SaACLUtils.getDefaultRoleProvider();
		}
		return m_ACLRoleProvider;
	}

	public String getServletName() {
		return m_currentServletName;
	}

	public String getServletPathInfo() {
		return m_currentServletPathInfo;
	}

	/**
	 * Creates a request from the factory when one is set. It applies m_maxRows when max is
	 * negative and that default is 0 or more, attaches the app's page (creating it on first use),
	 * and records the request in theRequests.
	 */
	public SaRequest getSgeWorkCallData(String tempName, int max, String serv, String db, String sproc, int usage) {
		SaRequest req = null;

		if (m_reqCF != null) {
			req = m_reqCF.getRequest();
		} else {
			req = new SaRequest();
		}

		if ((max < 0) && (m_maxRows >= 0)) {
			max = m_maxRows;
		}

		if (m_page != null) {
			req.setPage(m_page);
		} else {
			SaPage pg = new SaPage();
			pg.setApp(this);
			m_page = pg;
			req.setPage(pg);
		}

		req.setSgeWorkCallData(max, serv, db, sproc, usage);

		req.setTempName(tempName);

		if (theRequests == null) {
			theRequests = new Vector();
		}
		theRequests.addElement(req);

		return req;
	}

	public SaIACLSimProvider getSimProvider() {
		if (m_ACLSimProvider == null) {
			m_ACLSimProvider = SaACLUtils.getDefaultSimProvider();
		}
		return m_ACLSimProvider;
	}

	public int getStatus() {
		return m_Status;
	}

	/**
	 * Runs recorded forwards until none is set or an activator returns false. The fields are
	 * cleared before each call, so that activator can forward again. Always returns true.
	 */
	public boolean handleForwards() {
		boolean done = true;

		while (done) {
			if ((m_forwardPage == null) || (m_forwardAct == null)) {
				done = false;
				continue;
			}
			String forwardPage = m_forwardPage;
			String forwardAct = m_forwardAct;
			boolean forwardForm = m_forwardForm;

			m_forwardPage = null;
			m_forwardAct = null;
			m_forwardForm = false;

			done = callActivator(forwardPage, forwardAct, forwardForm);
		}
		return true;
	}

	public static synchronized int incDenials() {
		m_denials++;
		return m_denials;
	}

	/**
	 * Refuses with -1 when the count is already above m_maxReqs; a success resets the denial
	 * count.
	 */
	public static synchronized int incNumRunning() {
		if (m_numRunning > m_maxReqs) {
			return -1;
		}
		m_numRunning++;
		m_denials = 0;
		return m_numRunning;
	}

	public boolean invokePageMethods(String pgName) {
		if (pgName == null) {
			return false;
		}

		SaPage pg = getPageByName(pgName);
		if (pg == null) {
			return false;
		}

		pg.invokeMethods();
		return true;
	}

	/**
	* Access to a resource that has no ACL: one setting for all four kinds
	* (application/page/activator, custom resource, SIM definition, SIM implementation).
	*/
	public boolean isAllowedAccessWithNoACL() {
		// All four no-ACL checks read this one setting.
		return m_allowAccessWithoutACL;
	}

	public boolean isAllowedAccessWithNoACLOnResource() {
		return m_allowAccessWithoutACL;
	}

	public boolean isAllowedAccessWithNoACLOnSimDef() {
		return m_allowAccessWithoutACL;
	}

	public boolean isAllowedAccessWithNoACLOnSimImp() {
		return m_allowAccessWithoutACL;
	}

	public boolean isAlwaysValidateLogin() {
		return m_alwaysValidateLogin;
	}

	/**
	 * Matches HTTP/1.1 anywhere in SERVER_PROTOCOL, ignoring case.
	 */
	public boolean isHttp11() {
		String sproto = SaGetenv("SERVER_PROTOCOL");
		if (sproto == null) {
			return false;
		}
		sproto = sproto.toUpperCase();

		int pos = sproto.indexOf("HTTP/1.1");
		if (pos >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only outputs that implement SaIOutPutExt get the completion call that processRequest makes
	 * for HTTP/1.1.
	 */
	public boolean isOutputDeviceHttp11() {
		if (m_out != null && (m_out instanceof SaIOutPutExt)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUsingActACL() {
		return m_checkActivatorACL;
	}

	public boolean isUsingAppACL() {
		return m_checkAppACL;
	}

	public boolean isUsingPageACL() {
		return m_checkPageACL;
	}

	public boolean isUsingSimDefinitionACL() {
		return m_checkSimDefinitionACL;
	}

	public boolean isUsingSimImplementationACL() {
		return m_checkSimImplementationACL;
	}

	public boolean loadReqOptsFronConfigSection(SaRequest req) {
		if (req == null) {
			return false;
		}
		// Applications must override and implement if
		// they want this functionality.
		return true;
	}

	public boolean onAppClose() {
		return true;
	}

	public boolean onAppOpen() {
		return true;
	}

	public boolean onCheckAccess() {
		return true;
	}

	public boolean onCheckUserAccess() {
		return true;
	}

	/**
	 * Reads the BrowserInfo section once for all instances. The flag is set before reading, so a
	 * missing configuration or section is never retried. Lines have the form name=v0,...,v7; lines
	 * with fewer than eight integers are skipped, and extra integers are ignored.
	 */
	public synchronized void onReadBrowserData() {
		if (SaAppData.m_browserSectionLoaded) {
			return;
		}
		SaAppData.m_browserSectionLoaded = true;
		String sectName = "BrowserInfo";

		SaProfile config = SaGetConfig();

		if (config == null) {
			return;
		}

		Vector section = config.getSection(sectName, null);

		if (section == null) {
			return;
		}

		if (SaAppData.m_browserInfos == null) {
			SaAppData.m_browserInfos = new Hashtable();
		}

		int size = section.size();

		for (int i = 0; i < size; i++) {
			Object ob = section.elementAt(i);
			if (ob != null && ob instanceof String) {
				String val = (String)ob;

				int len = val.length();

				if (len < 1) {
					continue;
				}

				if (val.charAt(0) == ';') {
					continue;
				}

				int pos = val.indexOf("=");

				if (pos <= 0 || pos >= (len - 1)) {
					continue;
				}

				String nm = val.substring(0, pos).trim();
				val = val.substring(pos + 1).trim();

				int[] values = SaLib.SaDelimtedStringToInts(val, ",");

				if (values == null || values.length < 8) {
					continue;
				}

				SaBrowserData data = new SaBrowserData(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
				if (nm != null && data != null) {
					SaAppData.m_browserInfos.put(nm, data);
				}
			}
		}
	}

	/**
	 * Copies the capabilities of the matched browser into this request. An absent or unknown agent
	 * gets the unknown defaults.
	 */
	public void onSetClientInfo() {
		String agent = SaGetenv("HTTP_USER_AGENT");

		if (agent == null || agent.length() < 1) {
			onSetUnknownClientInfo();
			return;
		}

		SaBrowserData data = getBrowserData(agent);

		if (data == null) {
			onSetUnknownClientInfo();
			return;
		} else {
			m_jsAble = data.m_jsAble;
			m_vbsAble = data.m_vbsAble;
			m_javaAble = data.m_javaAble;
			m_dynAble = data.m_dynAble;
			m_htmlAble = data.m_htmlAble;
			m_browserType = data.m_browserType;
			m_browserVersion = data.m_browserVersion;
			m_clientPlatform = data.m_clientPlatform;
		}
	}

	public void onSetDefaultZone() {
		m_zone = 2;
	}

	/**
	 * Browser type, version and platform are left unchanged.
	 */
	public void onSetUnknownClientInfo() {
		m_javaAble = 0;
		m_jsAble = 0;
		m_vbsAble = 0;
		m_htmlAble = 20;
		m_dynAble = 0;
	}

	/**
	 * INTERNET sets 0, HYBRID sets 1, and anything else, or nothing, sets the default 2.
	 */
	public void onSetZone() {
		String zn = getAppOpt("zone");
		if (zn == null || zn.length() < 1) {
			onSetDefaultZone();
		} else if (zn.equalsIgnoreCase("INTERNET")) {
			m_zone = 0;
		} else if (zn.equalsIgnoreCase("HYBRID")) {
			m_zone = 1;
		} else {
			onSetDefaultZone();
		}
	}

	/**
	 * onCheckUserAccess can veto the request before the page is bound to this app.
	 */
	public boolean processPage(SaPage page, String pagename, String act, String url) {
		if (page == null) {
			return false;
		}

		if (!onCheckUserAccess()) {
			return false;
		}

		page.setApp(this);

		return page.handleAct(pagename, act, url);
	}

	/**
	 * Short form without statistics or path info.
	 */
	public synchronized boolean processRequest(SaIOutPut output, SaHashtable env, SaHashtable args, SaProfile config, SaStateInformation state, int sessionId, int asmPort) {
		return processRequest(output, env, args, config, state, null, null, sessionId, asmPort);
	}

	/**
	 * Serves one request on this instance. It binds the output, environment, arguments and
	 * configuration, takes the post stream out of the arguments, merges the query string, applies
	 * configuration and client details, runs the access hooks and calls handleClient. It then
	 * returns connections and remotes and resets. Any Throwable is printed into the output and
	 * makes the result false. The method is synchronized, so an instance serves one request at a
	 * time.
	 */
	public synchronized boolean processRequest(SaIOutPut output, SaHashtable env, SaHashtable args, SaProfile config, SaStateInformation state,
											   SaAppServStats stats, String pathInfo, int sessionId, int asmPort) {
		SaSetConfig(config);
		boolean success = false;
		int tries = 0;
		boolean bHttp11 = false;

		m_pageName = null;
		m_actName = null;
		m_actType = null;

		long beginT = 0;
		long endT = 0;

		// Registers this app as the current one for the request; every exit path clears it again.
		SaAppLookup.SaSetCurrentApp(this);

		m_stats = stats;
		if (stats != null) {
			m_pmCon = stats.getPMCon();
		}

		m_pathInfo = pathInfo;

		try {
			SaGlobalHolder.storeObject("unknown", new Object());

			SaVx.useConsole = false;
			SaConsole.setDisable();

			SaSetOut(output);
			SaSetEnvs(env);
			SaSetArgs(args);

			DataInputStream dis = null;
			// The servlet invoker keeps the stream so its servlet can read it through
			// getDataInputStream. Other apps parse it now through readTheArgs and then drop it.
			if (args != null) {
				Object ob = args.get(SA_SOCKET_ARGNAME);
				args.removeAll(SA_SOCKET_ARGNAME);
				if (ob != null && ob instanceof DataInputStream) {
					dis = (DataInputStream)ob;
				}
				if ((this instanceof SaServletInvokerApp)) {
					m_dataInputStream = dis;
				} else {
					if (dis != null) {
						m_dataInputStream = dis;
						readTheArgs();
					}
					m_dataInputStream = null;
				}
			}
			dis = null;

			String q = SaGetenv("QUERY_STRING");

			// A query string that does not start with FNC= is added to the arguments already
			// parsed; FNC= strings are left out.
			if (q != null && q.length() > 0 && !q.startsWith("FNC=")) {
				args = theArgs; // holds the posted values readTheArgs added
				if (args == null) {
					args = new SaHashtable();
				}

				args.loadHtmlArgs(q);
				SaSetArgs(args);
			}

			SaProcessNewConfig();

			SaSetInProcState(state);

			SaSetAsmPort(asmPort);
			SaSetSessionAccess();
			SaSetSessionId(sessionId);

			m_usageCount++;

			// The default app name is the simple class name plus .class, for example MyApp.class.
			// The real app name is always set to it.
			String aname = getClass().getName();
			int pos = aname.lastIndexOf(".");
			if (pos >= 0) {
				aname = aname.substring(pos + 1);
			}
			aname = new StringBuffer(aname).append(".class").toString();

			if (SaGetAppName() == null) {
				SaSetAppName(aname);
			}

			SaSetRealAppName(aname);

			configRequest();

			if (m_useDebug) {
				beginT = System.currentTimeMillis();
			}

			SaDebug(0, new StringBuffer("session-").append(sessionId).append("-sa-").append(isSessionAffinity()).append("\n").toString());

			// HTTP/1.1 is used only when both the protocol and the output device support it.
			bHttp11 = isHttp11();

			if (bHttp11) {
				bHttp11 = isOutputDeviceHttp11();
			}

			if (bHttp11) {
				SaSetUsingHttp11(true);
			}

			onSetZone();

			onReadBrowserData();

			onSetClientInfo();

			// A refusal from onCheckAccess or onAppOpen prints Access Denied, decrements the
			// running count, returns connections and remotes, finishes the output and resets
			// before returning false.
			if (!onCheckAccess()) {
				SaPrint("Access Denied");
				decNumRunning();
				try {
					SaConnManager.returnConnections(this);
					if (remotes != null) {
						remotes.doTransact(SaIRemoteReq.RUNDOWN);
					}
				} catch (Exception e) {
				}

				SaAppLookup.SaSetCurrentApp(null);

				// User should override onCheckAccess to make
				// access control decisions based on input arguments,
				// ip address etc...
				bHttp11 = isOutputDeviceHttp11();
				if (bHttp11) {
					((SaIOutPutExt)m_out).setDone();
				}
				readTheArgs();
				resetAll();
				return false;
			}

			if (!onAppOpen()) {
				SaPrint("Access Denied");
				decNumRunning();
				try {
					SaConnManager.returnConnections(this);
					if (remotes != null) {
						remotes.doTransact(SaIRemoteReq.RUNDOWN);
					}
				} catch (Exception e) {
				}

				SaAppLookup.SaSetCurrentApp(null);

				// User should override onAppOpen to make
				// access control decisions based on input arguments,
				// ip address etc...
				bHttp11 = isOutputDeviceHttp11();
				if (bHttp11) {
					((SaIOutPutExt)m_out).setDone();
				}
				readTheArgs();
				resetAll();
				return false;
			}

			// handleClient's result becomes the return value.
			success = handleClient();

			SaPrint("");

			SaUpdateStateServerVarsExt();

			bHttp11 = isOutputDeviceHttp11();
			if (bHttp11) {
				((SaIOutPutExt)m_out).setDone();
			}

			onAppClose();

			// Session id 0 triggers OnSessionExpired; anything it throws is ignored.
			if (sessionId == 0) {
				try {
					OnSessionExpired();
				} catch (Throwable e) {
				}
			}

			if (m_useDebug) {
				endT = System.currentTimeMillis();
				SaDebug(0, new StringBuffer("Total Time=").append(endT - beginT).append("msec").toString());
			}

			SaConnManager.returnConnections(this);
			if (remotes != null) {
				remotes.doTransact(SaIRemoteReq.RUNDOWN);
			}
			try {
				readTheArgs();
			} catch (Exception e){
			}

			resetAll();
		} catch (Throwable exception) {
			// The stack trace goes into the page only for SaPrintStream outputs with an underlying
			// stream, and also to standard error in debug mode.
			SaPrint(exception.toString());
			PrintStream ps = null;
			if (output instanceof SaPrintStream) {
				ps = ((SaPrintStream)output).getOut();
			}
			if (ps != null) {
				SaPrint("<PRE>Exception trapped, print of stack trace:\n");
				SaPrint(SaLib.SaGetStackTarceAsString(exception));
				// also print to standard error in debug mode
				if (m_useDebug) {
					exception.printStackTrace();
				}
				SaPrint("</PRE>");
				bHttp11 = isOutputDeviceHttp11();
				if (bHttp11) {
					((SaIOutPutExt)m_out).setDone();
				}
			}
			try {
				SaConnManager.returnConnections(this);
				if (remotes != null) {
					remotes.doTransact(SaIRemoteReq.RUNDOWN);
				}
				readTheArgs();
				resetAll();
			} catch (Exception e) {
				try {
					readTheArgs();
				} catch (Exception e1) {
				}
				resetAll();
			}
			success = false;
		}

		// The normal and error paths both end here, with one decrement of the shared running count
		// and a final reset.
		decNumRunning();

		SaAppLookup.SaSetCurrentApp(null);
		try {
			readTheArgs();
		} catch (Exception e){
		}

		resetAll();
		return success;
	}

	/**
	* Splits the activator string into activator and page name, runs the
	* activator on its page, then handles forwards and plays the queued templates.
	*/
	public boolean processUrl(String actValue) {
		// Example: an activator string of act, a separator, then Orders_S gives activator act and
		// page Orders. A string with neither separator, or with fewer than two characters after
		// it, leaves the page name empty.
		int pos = -1;
		int length = 0;
		SaPage page = null;
		String pagename = null;
		String activator = null;
		String startup = null;

		if (actValue == null) { return false; }

		if (actValue.length() < 1) { return false; }

		// Aliases are resolved first, so the alias target is what gets split.
		String alias = SaRegGetActNameFromAlias(actValue);

		if (alias != null) {
			actValue = alias;
		}

		SaSetCurrentActivator(actValue);

		length = actValue.length();
		// The type is A for the anchor separator and F for the form separator.
		m_actType = new String("A");

		pos = actValue.indexOf(anchSep);

		if (pos < 0) {
			pos = actValue.indexOf(formSep);
			if (pos >= 0) {
				m_actType = new String("F");
				if (pos < (length - 1) - sepLen) {
					activator = actValue.substring(0, pos);
					pagename = actValue.substring(pos + sepLen);
				}
			}
		} else if (pos < ((length - 1) - sepLen)) {
			activator = actValue.substring(0, pos);
			pagename = actValue.substring(pos + sepLen);
		}

		if (pagename == null) {
			pagename = "";
		}

		// The page name is cut at its last underscore, so Orders_S becomes Orders, and _S is added
		// again for loading.
		pos = pagename.lastIndexOf('_');

		if (pos >= 0) {
			pagename = pagename.substring(0, pos);
		}

		m_pageName = pagename;
		m_actName = activator;

		page = loadPage(new StringBuffer(pagename).append("_S").toString());
		// Without a page, a .jsp startup is invoked as a servlet and any other startup template is
		// queued. With no startup, the servlet invoker may list the directory when
		// jspAllowDirListing is true, and other apps log errors.
		if (page == null) {
			startup = SaGetStartupHtml();
			if (startup != null) {
				if (startup.endsWith(".jsp")) {
					SaInvokeServlet(startup);
				} else {
					SaAddHtmlTemp(startup);
				}
			} else {
				boolean needError = true;

				if ((this instanceof SaServletInvokerApp)) {

					try {
						boolean allowDirListing = false;

						String s = getAppOpt("jspAllowDirListing");
						if (s == null) {
							s = SaGetConfig().getString("JSP", "jspAllowDirListing", null);
						}

						if (s != null && s.length() > 0) {
							if (s.equalsIgnoreCase("true")) {
								allowDirListing = true;
							}
						}

						if (allowDirListing) {
							setTempObject("SA__SERVLET_PATH", "/");

							needError = SaInvokeServlet("TorreNo.servlet.SaMimeTypesServlet");
						}
					} catch (Throwable e) {

					}
				} else {
					SaAppendTheConsoleText("Error : no start page registered");
					SaAppendTheConsoleText("Warning : No function registered for activator.");
				}
			}
		}

		m_page = page;
		// The page is processed, forwards handled and templates played even when no page loaded;
		// processPage returns false for a null page.
		boolean flag = processPage(page, pagename, activator, actValue);
		handleForwards();
		SaPlayHtmlList();
		SaCheckLicense();

		return flag;
	}

	/**
	 * Parses the post body into the argument table once per request. The flag is set first, so a
	 * request without arguments or a stream counts as read, and a stream set later is ignored
	 * until resetAll.
	 */
	public boolean readTheArgs() {
		if (m_socketWasRead) {
			return true;
		}

		m_socketWasRead = true;

		if (theArgs == null) {
			return true;
		}

		if (m_dataInputStream == null) {
			return true;
		}

		String oval = null;
		SaIPostDataHandler phandler = null;

		// The block size defaults to 20000 and is replaced only by a positive postDataBlockSize.
		// The temp directory defaults to File.separator.
		int blockSize = 20000;

		oval = getAppOpt("postDataBlockSize");

		if (oval != null && oval.length() > 0) {
			try {
				int size = Integer.parseInt(oval);

				if (size > 0) {
					blockSize = size;
				}
			} catch (Exception e) {
			}
		}

		String tempDir = File.separator;

		oval = getAppOpt("postDataTempDir");

		if (oval != null && oval.length() > 0) {
			tempDir = oval;
		}

		SaHashtable parsedArgs = null;
		int argLen = 0;
		String contentType = null;
		Object ob = null;

		if (theEnvs != null) {
			ob = theEnvs.get("CONTENT_TYPE");
			if (ob != null && ob instanceof String) {
				contentType = (String)ob;
			}
			ob = theEnvs.get("CONTENT_LENGTH");
			if (ob != null && ob instanceof String) {
				oval = (String)ob;
				try {
					argLen = Integer.parseInt(oval);
				} catch (Exception e) {
				}
			}
		}

		// The handler class comes from postDataHandler; any failure to load or cast it falls back
		// to SaSmallFileUpload.
		String postClassName = "TorreNo.SaSmallFileUpload";

		oval = getAppOpt("postDataHandler");
		if (oval != null && oval.length() > 0) {
			postClassName = oval;
		}

		try {
			Class c = Class.forName(postClassName);
			phandler = (SaIPostDataHandler)c.newInstance();
		} catch (Throwable e) {
		}

		if (phandler == null) {
			phandler = new SaSmallFileUpload();
		}
		phandler.setApp(this);
		phandler.setTempDir(tempDir);
		phandler.init(m_dataInputStream, contentType, argLen, blockSize);
		parsedArgs = phandler.getFormElements();
		SaSetPostDataHandler(phandler);

		// Existing arguments are added into the parsed table, which then replaces theArgs.
		if (parsedArgs != null) {
			parsedArgs.add(theArgs);

			SaSetArgs(parsedArgs);
		}

		m_dataInputStream = null;
		return true;
	}

	/**
	 * Removes the entry from the table shared by all instances.
	 */
	public synchronized void removeBrowserData(String agent) {
		if (agent == null) {
			return;
		}

		if (SaAppData.m_browserInfos == null) {
			return;
		}

		SaAppData.m_browserInfos.remove(agent);
	}

	public boolean removeCustomIfHandler(String name) {
		if (m_customIfHandler == null) {
			return false;
		}
		return (m_customIfHandler.remove(name) != null);
	}

	/**
	 * Returns the instance to its initial state so the next request starts clean. It ends the temp
	 * store session, closes the state server, cleans the remotes and creates new ones, detaches
	 * the page and replaces the request factory. It restores defaults such as maxLoops 1500, key
	 * 127 and port -1, then lets the base class reset.
	 */
	public void resetAll() {
		m_dataInputStream = null;
		m_socketWasRead = false;
		m_internalServlet = false;
		m_currentServletPathInfo = null;
		m_currentServletName = null;
		m_outCbs = null;
		m_Status = 0;
		m_massiveData = null;
		m_multiPart = false;
		m_typeHandlers = null;
		m_customIfHandler = null;
		m_usingHttp11 = false;
		m_cacheConfigFile = true;
		m_stateDeletedFlag = false;
		m_encStateDeletedFlag = false;
		m_stateHeader = null;
		m_internalStateHeader = null;
		m_encInternalStateHeader = null;
		m_stateServerErrorCode = 0;
		m_oldStateString = null;
		m_oldEncStateString = null;
		m_stateTimeout = -1L;
		m_stateTimedOut = false;
		m_useCachedState = true;
		m_forwardPage = null;
		m_forwardAct = null;
		m_forwardForm = false;
		m_numPgInvokes = 0;
		theVarList = null;

		m_preProcURL = false;
		m_checkAppACL = false;
		m_checkPageACL = false;
		m_checkActivatorACL = false;
		m_allowAccessWithoutACL = true;
		m_loginName = null;
		m_alwaysValidateLogin = false;
		m_allowShortLoginName = true;

		theRealAppName = null;
		theSecureURL = null;
		theNonSecureURL = null;

		m_postDataHandler = null;
		m_loginHandler = null;
		m_currentUser = null;
		// The temp store is told the session ended before it is dropped.
		if (m_tempStore != null) {
			m_tempStore.onSessionEnd(this);
			m_tempStore = null;
		}

		m_jsAble = 0;
		m_vbsAble = 0;
		m_javaAble = 0;
		m_dynAble = 0;
		m_htmlAble = 0;
		m_zone = 0;
		m_browserType = 3;
		m_browserVersion = 3;
		m_clientPlatform = 3;
		m_lockClasses = true;
		m_utilPackage = null;

		m_parsedExts = null;
		m_externalState = false;
		m_useDebug = false;
		m_useLog = false;
		m_debugLevels = null;
		m_useAbsoluteURL = false;
		m_protocolString = null;
		m_portString = null;
		m_clientContext = null;
		m_maxRows = -1;
		m_startState = true;

		if (m_page != null) {
			m_page.setApp(null);
			m_page = null;
		}

		// A fresh request factory replaces any factory set through setRequestCF.
		m_reqCF = new SaRequestCF();
		m_autoStart = true;
		m_startNameService = true;
		m_logger = null;

		m_msgHandler = null;
		m_useConsole = true;
		m_console = null;

		if (remotes != null) {
			remotes.cleanRemotes();
		}
		remotes = new SaRemotes();

		// Errors from closing the state server are ignored.
		if (m_stateServer != null) {
			try {
				m_stateServer.SaDoneCook();
			} catch (Exception e) { }
			m_stateServer = null;
		}

		m_crypt = null;
		m_ekey = 127;
		m_keyStr = null;
		m_inTrans = false;
		m_rollbackOnly = false;
		m_defUser = null;
		m_defPasswd = null;
		m_defServer = null;
		m_defDb = null;
		m_orbHost = null;
		theAlias = null;
		thePages = new Vector();
		theConfig = null;
		theEnvs = null;
		theArgs = null;
		theState = null;
		m_stateChange = false;
		theInternalState = null;
		theEncInternalState = null;
		m_encStateChange = false;
		theHeaders = null;
		theKeyedArgs = null;
		theAppName = null;
		theHtmlFiles = null;
		thisHtml = null;
		theHtmlPath = null;
		theHtmlURL = null;
		theCgiURL = null;
		theGifURL = null;
		theStartupHtml = null;
		theConfigFileName = null;
		theKeyList = null;
		ARGV1 = null;
		theAct = null;
		argList = null;
		currentPtr = null;
		theFullSites = null;
		theSites = null;
		theDebugFile = null;
		theEnvFile = null;
		theOptions = null;
		contentStr = null;
		m_remoteClass = null;
		m_databaseClass = null;

		siteHook = null;
		preProc = null;
		tempSrc = null;
		m_play = null;
		m_playDepth = null;
		m_Print = null;
		m_log = null;
		m_debug = null;
		m_out = null;
		theErrorStrings = null;
		m_stateHost = null;
		m_loginRecs = null;
		theRequests = null;
		// Null master flags
		m_defVendor = SGENODEFAULT;
		theStateServerCookie = -1;
		theEncStateServerCookie = -1;
		theStateServerCookieExt = -1;
		theEncStateServerCookieExt = -1;
		theServerSideState = STATE_CLIENT_COOKIE;
		theKey = 0;
		theAllowConfigFile = 0;
		skip_anch = 0;
		skip_over = 0;
		allowShut = 0;
		useAppLogin = 0;
		doCommonLogin = 0;
		printLoginError = 0;
		allowSQL = 0;
		relocatableProject = 0;
		theAsmPort = -1;
		thePrintArgs = 0;
		thePrintEnv = 0;

		moveAd = 0;
		maxLoops = 1500;

		m_doDebug = false;
		m_currentPos = 0;
		m_currentDepthPos = 0;
		m_depth = false;
		didPrint = false;
		m_ACLGroupProvider = null;
		m_ACLProjectProvider = null;
		m_ACLRoleProvider = null;
		m_ACLSimProvider = null;
		m_apiMaxNum = 0;
		m_useAlias = false;
		super.resetAll();
	}

	/**
	 * Runs a request: queues its template if it has one, otherwise
	 * invokes its population calls.
	 * @param req the request to run
	 * @return false if the request is null, true otherwise
	 */
	public boolean runReq(SaRequest req) {
		// A request with a template is queued for playing instead of running its population calls
		// now.
		if (req == null) {
			return false;
		}

		String tname = req.getTempName();
		if (tname != null) {
			SaAddHtmlTemp(tname);
			return true;
		}

		req.invokePopcalls();

		return true;
	}

	/**
	 * Associates a template with the request and queues the template.
	 *
	 * @param req the request to run
	 * @param tempName the template to associate
	 * @return false if the request is null, true otherwise
	 */
	public boolean runReqInTemplate(SaRequest req, String tempName) {
		// A null template clears the association without queueing anything.
		if (req == null) {
			return false;
		}

		req.setTempName(tempName);
		if (tempName != null) {
			SaAddHtmlTemp(req.getTempName());
		}

		return true;
	}

	public void setCurrentUser(SaUser user) {
		m_currentUser = user;
	}

	public void setGroupProvider(SaIACLGroupProvider provider) {
		m_ACLGroupProvider = provider;
	}

	public void setInternalServlet(boolean internalServlet) {
		m_internalServlet = internalServlet;
	}

	public static synchronized void setLastConfig(SaProfile config) {
		m_lastConfig = config;
	}

	/**
	 * Zero or negative values are ignored.
	 */
	public static synchronized void setMaxReqs(int num) {
		if (num > 0) {
			m_maxReqs = num;
		}
	}

	public void setOutCbs(SaCbs cbs) {
		m_outCbs = cbs;
	}

	public void setProjectProvider(SaIACLProjectProvider provider) {
		m_ACLProjectProvider = provider;
	}

	public boolean setRequestCF(SaRequestCF reqCF) {
		m_reqCF = reqCF;
		return true;
	}

	public void setRoleProvider(SaIACLRoleProvider provider) {
		m_ACLRoleProvider = provider;
	}

	/**
	 * Also records the servlet name as the page name.
	 */
	public void setServletName(String servletName) {
		m_pageName = servletName;
		m_currentServletName = servletName;
	}

	public void setServletPathInfo(String servletPathInfo) {
		m_currentServletPathInfo = servletPathInfo;
	}

	public void setUsingAppACL(boolean flag) {
		m_checkAppACL = flag;
	}

	public void setSimProvider(SaIACLSimProvider provider) {
		m_ACLSimProvider = provider;
	}

	public void setStatus(int status) {
		m_Status = status;
	}
}
