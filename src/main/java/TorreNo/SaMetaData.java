package TorreNo;

import TorreNo.simext.BindAdapterFactory;
import TorreNo.simext.DataObjArgs;
import TorreNo.simext.DataObjResultCols;
import TorreNo.simext.DataObjReturnVal;
import TorreNo.simext.IBindAdapter;
import TorreNo.simext.IDataObjArg;
import TorreNo.simext.IDataObjInOut;
import TorreNo.simext.IDataObjMethod;
import TorreNo.simext.IDataObjResultCol;

import java.util.Vector;

/**
 * 
 * Interface to TorreNo
 * @overview 
 * SaMetaData can be used in two ways:<pre>
 * 1.  For data access and data modification using direct
 *     SQL statements
 * 2.  For data access with meta data functions that take
 *     arguments</pre>
 * <p>
 * In both instances:<br>
 * - your data access class creates SaMetaData<br>
 * - sets up data access parameters<br>
 * - then calls either SaMetaData.SaExecSQL or
 *   SaExecMetaFunc (as appropriate)<br>
 * - the Get methods can then be used to read the result
 *   data and errors<br>
 * 
 * @end
 **/

public class SaMetaData {
	
	protected SaApp m_app;
	protected SaPage m_page;
	protected SaCbs m_cbs;
	protected String m_orbHost;
	protected int m_maxRows;
	protected String m_configFileName;
	protected String m_userName;
	protected String m_passWord;
	protected SaProfile m_profile;
	protected boolean m_useTrans;
	protected String m_metaFuncName;
	protected Vector m_metaFuncArgs;
	protected SaPrintStream m_out;
	
	/**
	 * Constructor for SaMetaData creates an instance of the
	 * class
	 * 
	 **/
	public SaMetaData () {
		// -1 is the default that getMaxRows reports; it is handed to SaSetMaxRows on every run.
		m_maxRows = -1;
		SaPrintStream out = new SaPrintStream();
		out.setOut(System.out);
	}

	/**
	 * when a data access class has finished with snake it
	 * should call the SaMetaData.Done method; an open
	 * transaction is rolled back and the SaApp is reset
	 * 
	 * this method can throw exceptions depending on the form
	 * of snake being accessed
	 *
	 * @returns  <b>true</b>
	 * 
	 **/
	public boolean Done() {
		// nothing to release if no SaApp is in use
		if (m_app == null) {
			return true;
		}
		// deal with transaction(s)
		if (m_useTrans) {
			// Rollback runs before resetAll because it still uses the SaApp and its connections.
			SaRollbackTrans();
			m_useTrans = false;
		}
		// m_app itself is kept, so later calls reuse it and setApp keeps returning false.
		m_app.resetAll();
		return true;
	}		// end Done
	
	
	/**
	 * Returns the number of rows affected by the last SQL
	 * statement
	 * 
	 * @return    number of affected rows
	 *            -1 if no SQL statement was executed 
	 * 
	 **/
	public int GetAffectedRowCount() {
		if (m_cbs == null) {
			return -1;
		}
		// m_cbs is only set after m_app exists, so a non-null m_cbs means m_app can be read here.
		return m_app.SaGetAffectedRowCount();
	}		// end GetAffectedRowCount
	
	
	/**
	 * Returns the title for a result column
	 * 
	 * this method can throw exceptions depending on the form
	 * of snake being accessed
	 * 
	 * @param nGroup      the results group with the column
	 * @param nCol        the column in the given results
	 *                    group
	 * @return            the title of the column
	 * 
	 **/
	public String GetColumnTitle(int nGroup, int nCol) {
		// Call only after a statement has run; unlike the other getters this does not check m_cbs
		// for null.
		return m_cbs.SaGetRtColNameByGroup(nGroup, nCol);
	}		// end GetColumnTitle
	
	
	/**
	 * Returns a specific result data item
	 * 
	 * this method can throw exceptions depending on the form
	 * of snake being accessed
	 * 
	 * @param nGroup      the group within the results
	 * @param nRow        the row specification being
	 *                    requested
	 * @param nCol        the column being requested
	 * @return            a specific data element or
	 *                    <b>null</b> if no statement has
	 *                    been executed
	 * 
	 **/
	public String GetDataItem(int nGroup, int nRow, int nCol) {
		if (m_cbs == null) {
			return null;
		}
		// The result set takes the column before the row, the reverse of this method's parameter
		// order.
		return m_cbs.SaGetValueByGroupSafe(nGroup, nCol, nRow);
	}		// end GetDataItem
	
	
	
	/**
	 * get one the Error messages
	 * 
	 * @param nErr        the error number
	 * @return            the error text or
	 *                    <b>null</b> if no statement has
	 *                    been executed
	 * 
	 **/
	public String GetError(int nErr) {
		if (m_cbs == null) {
			return null;
		}
		return m_cbs.GetError(nErr);
	}		// end GetError
	
	
	/**
	 * get the Snake Error Code
	 * 
	 * @return            SA error code
	 * 
	 **/
	public int GetErrorCode() {
		if (m_cbs == null) {
			return -1;
		}
		return m_app.SaGetErrorStatus();
	}		// end GetErrorCode
	
	public Vector GetErrorMsgs() {
		if (m_cbs == null) {
			return null;
		}
		// The request's own Vector is returned, so changes by the caller reach it.
		SaRequest request = m_cbs.getReq();
		if (request.errorMsgs == null) {
			return null;
		}
		return request.errorMsgs;
	}
	
	/**
	 * Returns the number of Columns in the results group
	 * 
	 * @param nGroup      the requested group
	 * @return            number of columns or
	 *                    -1 if no statement has been
	 *                    executed
	 * 
	 **/
	public int GetNumCols(int nGroup) {
		if (m_cbs == null) {
			return -1;
		}
		return m_cbs.SaGetNumCols(nGroup);
	}		// end GetNumCols
	
	
	/**
	 * Return the number of errors which have been detected
	 * 
	 * @return            number of errors or
	 *                    -1 if no statement has been
	 *                    executed
	 * 
	 **/
	public int GetNumErrors() {
		if (m_cbs == null) {
			return -1;
		}
		return m_cbs.GetNumErrors();
	}		// end GetNumErrors
	
	
	/**
	 * Returns the number of results groups in the data
	 * Table
	 * 
	 * @return            number of result groups
	 *                    or -1 if no statement has been
	 *                    executed
	 * 
	 **/
	public int GetNumGroups() {
		if (m_cbs == null) {
			// Logged because PrintOut and callers treat -1 as "nothing to list".
			System.err.println("GetNumGroups: m_cbs is NULL");
			return -1;
		}
		return m_cbs.getGroups();
	}		// end GetNumGroups
	
	
	/**
	 * Returns the number of Rows in the specified result
	 * group
	 * 
	 * @param nGroup      the requested group
	 * @return            number of Rows or
	 *                    -1 if no statement has been
	 *                    executed
	 * 
	 **/
	public int GetNumRows(int nGroup) {
		if (m_cbs == null) {
			return -1;
		}
		return m_cbs.SaGetNumRows(nGroup);
	}		// end GetNumRows
	
	
	/**
	 * Returns the Snake execute return Code
	 * 
	 * @return            SA return code
	 * 
	 **/
	public int GetReturnCode() {
		if (m_cbs == null) {
			return -1;
		}
		return m_app.SaGetReturnStatus();
	}		// end GetReturnCode
	
	
	/**
	 * Print all the information out about all the requested
	 * result data
	 * 
	 * 
	 **/
	public void PrintOut() {
		int nLoop;
		int nMax_Loop;
		int nRows;
		int nCols;
		String strCol;
		String strRow;
		
		if 	(isLoginFailed())    	System.err.println("LOGIN FAILED");
		if 	(isNoMetaSource())     	System.err.println("Data access class does not implement TorreNo.SaIMetaDataSource");
		System.err.println("ErrorCode-" + GetErrorCode());
		System.err.println("ReturnCode-" + GetReturnCode());
		System.err.println("AffectedRowCount-" + GetAffectedRowCount());
		System.err.println("Groups-" + GetNumGroups());
		// A -1 count before any statement makes the loops below run zero times.
		nMax_Loop=GetNumGroups();		
		for (nLoop=0;nLoop < nMax_Loop;nLoop++)
		{
			nCols=GetNumCols(nLoop);
			nRows=GetNumRows(nLoop);
			for (int i=0;i < nCols;i++)
			{
				strCol=GetColumnTitle(nLoop,i);
				System.err.println(strCol);
			}
			for (int i=0;i < nRows;i++)
				for (int j=0;j < nCols;j++)
				{
					strRow=GetDataItem(nLoop,i,j);
					System.err.print(nLoop + "," + i + "," + j +"=");
					System.err.println(strRow);
				}
		}
		// nMax_Loop is reused here to hold the error count.
		if ((nMax_Loop=GetNumErrors()) > 0)
		{
			System.err.println("Number of Errors :" + nMax_Loop);
			for (int i=0;i<nMax_Loop;i++)
				System.err.println(GetError(i));
			return;
		}
	}		// end PrintOut
	
	/**
	 * Starts a transaction; the following statements run
	 * inside it until SaCommitTrans or SaRollbackTrans
	 * is called.
	 */
	public boolean SaBeginTrans() {
		// Only sets the flag; the transaction is begun on the SaApp by the next SaExecSQL or
		// SaExecPreparedSQL.
		m_useTrans = true;
		return true;
	}		// end SaBeginTrans
	
	/**
	 * Commits the open transaction and returns
	 * the associated connections.
	 */
	public boolean SaCommitTrans() {
		// With no SaApp or no open transaction this does nothing and still returns true.
		if (m_app == null || !m_useTrans)
			return true;
		try {
			// Commit comes before the connections are returned to SaConnManager, then the remote
			// side is run down.
			m_app.SaCommitTrans();
			// disconnect for next pooled connection use
			SaConnManager.returnConnections(m_app);
			if (m_app.getRemotes() != null) 
				m_app.getRemotes().doTransact(SaIRemoteReq.RUNDOWN);
		} catch(Throwable t) {
			System.err
				.println(t.getMessage());
			t.printStackTrace();
			m_useTrans = false;
			return false;
		}
		m_useTrans = false;
		return true;
	}		// end SaCommitTrans

	/** Uses snake's invoke data object method capability
	 */
	public Object SaExecDataObjMethod(String strSrvType, String strSvrName, 
			int nSvrPort, String impClass, String methodName, String methodId,
			DataObjArgs args, DataObjResultCols cols) {
		Object retVal = null;
		try {
			if (m_app == null) {
				// init new instances
				m_app = new SaApp();
				m_page = new SaPage();
				m_app.setPage(m_page);
				m_page.setApp(m_app);
			}
			if (m_profile != null)
				m_app.SaSetConfig(m_profile);
			m_app.SaSetOrbHost(m_orbHost);
			m_app.SaSetMaxRows(m_maxRows);
			m_app.SaSetUseDefaultFlag();
			m_app.SaSetDefaultUser(m_userName);
			m_app.SaSetDefaultPass(m_passWord);
			m_app.configRequest();
			SaIOutPut theOutput = null;
			String actName = "SaMetaDataActivator";
			String bindName = "SaMetaDataBind";
			String dataObjImpClass = impClass;
			String l_methodName = methodName;
			String l_methodId = methodId;
			
			IBindAdapter bindAdapter = BindAdapterFactory
					.createAdapter("TorreNo.simext.BindAdapter");

			bindAdapter.setActivatorName(actName);
			bindAdapter.setBindName(bindName);

			bindAdapter.setAppSource(m_app, m_page);

			// methodName and methodId are passed as the last two arguments.
			bindAdapter.setDataSource(dataObjImpClass, methodName, methodId);

			if (bindAdapter.init()) {
				theOutput = bindAdapter.getOutputDevice();
				
				String argName = null;
				if (args != null && args.size() > 0) {
					int aSize = args.size();
					for (int i = 0; i < aSize; i++) {
						IDataObjArg arg = args.getArg(i);
						argName = arg.getName();
						bindAdapter.setMethodArg(argName, arg.getJavaClass(),
								arg.getValue());
					}
				}
				String colName = null;
				int group = 0;
				if (cols != null && cols.size() > 0) {
					int aSize = cols.size();
					for (int i = 0; i < aSize; i++) {
						IDataObjResultCol col = cols.getResultCol(i);
						colName = col.getName();
						// The loop index is passed as the column's position in the result.
						bindAdapter.setMethodResultCol(colName,
								col.getJavaClass(), col
										.getBindDestination(), col.getGroup(),
								i, col.getContentGen(), col.getClientData());
					}
				}

				bindAdapter.processRequest();

				IDataObjMethod dataObjMethod = bindAdapter.getDataObjMethod();
				
				if (dataObjMethod == null) {
					TorreNo.SaDebug.log("dataObjMethod is NULLLLLLLLLLLLLLLLLLLL");
				} else {
					TorreNo.SaDebug.log(dataObjMethod.getName());

					DataObjReturnVal returnVal = dataObjMethod.getReturnVal();
					if (returnVal != null) {
						// retVal stays null when init fails, no method is found, or it has no
						// return value.
						retVal = ((IDataObjInOut) returnVal).getValue();
						
						TorreNo.SaDebug
								.log("rVal->Name ="
										+ ((IDataObjInOut) returnVal).getName());
						TorreNo.SaDebug
								.log("rVal->JavaClass ="
										+ ((IDataObjInOut) returnVal).getJavaClass());
						
						if (SaDbUtils.isJavaType(((IDataObjInOut) returnVal)
								.getJavaClass())) {
							TorreNo.SaDebug
							.log(
									SaDbUtils
											.getStringValFromJavaType(
													((IDataObjInOut) returnVal).getValue(), 
													((IDataObjInOut) returnVal).getJavaClass() ));
						}
					}
				}
			}
		} catch (Throwable t) {
			System.err.println(t.getMessage());
			t.printStackTrace();
			try {
				if (m_useTrans) {
					SaRollbackTrans();
				}
			} catch (Throwable t1) {
				System.err.println(t1.getMessage());
				t1.printStackTrace();
			}
		}

		return retVal;
	}
	
	/**
	 * For Snake access classes that provide
	 * meta functionality.
	 * 
	 */
	public boolean SaExecMetaFunc(String strSrvType, String strSvrName, int nSvrPort) {
		if (strSvrName == null) {
			strSvrName = "";
		}
		// the function name and its arguments are serialized
		// into a single statement, each argument followed by
		// the meta data separator
		if (m_metaFuncName == null) {
			// Nothing runs and the queued arguments are kept when no function name is set.
			return false;
		}
		if (m_metaFuncArgs == null) {
			m_metaFuncArgs = new Vector();
		}
		// For name "f" and arguments "a", "b" this builds SAMETA + "f a" + SEP + "b" + SEP; each
		// argument, the last included, is followed by the separator.
		StringBuffer sb = new StringBuffer(100);
		sb.append(SaRequest.SAMETA);
		sb.append(m_metaFuncName);
		String[] args = SaLib.SaConvertStrVecToArray(m_metaFuncArgs);
		if (args != null) {
			int len = args.length;
			if (len > 0) {
				sb.append(" ");
			}
			for (int ii = 0; ii < len; ii++) {
				if (args[ii] != null) {
					sb.append(args[ii]);
				}
				sb.append(SaRequest.SAMETAARGSEP);
			}
		}
		// run the meta data statement
		boolean flag = SaExecSQL(strSrvType, strSvrName, nSvrPort, sb.toString());
		// reset variables for any further meta data sessions
		m_metaFuncName = null;
		m_metaFuncArgs.removeAllElements();
		return flag;
	}		// end SaExecMetaFunc
	
	/**
	 * For Snake access classes that allow the
	 * executing of prepared SQL statements.
	 * 
	 */
	public boolean SaExecPreparedSQL(String strSrvType, String strSvrName, int nSvrPort, 
			String stmt, Vector varList) {
		try {
			if (m_app == null) {
				// init new instances
				m_app = new SaApp();
				m_page = new SaPage();
				m_app.setPage(m_page);
				m_page.setApp(m_app);
			}
			m_cbs = null;
			if (m_profile != null)
				m_app.SaSetConfig(m_profile);
			m_app.SaSetOrbHost(m_orbHost);
			m_app.SaSetMaxRows(m_maxRows);
			m_app.SaSetUseDefaultFlag();
			m_app.SaSetDefaultUser(m_userName);
			m_app.SaSetDefaultPass(m_passWord);
			m_app.configRequest();
			if (m_useTrans) {
				m_app.SaBeginTrans();
			}
			m_cbs = m_app.SaExecPreparedSQL(strSrvType, strSvrName, 
									nSvrPort, stmt, varList);
			if (m_cbs.GetNumErrors() != 0) {
				return false;
			}
		} catch (Throwable t) {
			System.err.println(t.getMessage());
			t.printStackTrace();
			try {
				if (m_useTrans) {
					SaRollbackTrans();
				}
			} catch (Throwable t1) {
				System.err.println(t1.getMessage());
				t1.printStackTrace();
			}
			return false;
		}
		return true;
	}		// end SaExecPreparedSQL
	
	
	/**
	 * For Snake access classes that allow the
	 * running of dynamic SQL statements.
	 * 
	 */
	public boolean SaExecSQL(String strSrvType, String strSvrName, int nSvrPort, 
			String stmt) {
		try {
			if (m_app == null) {
				// init new instances
				m_app = new SaApp();
				m_page = new SaPage();
				m_app.setPage(m_page);
				m_page.setApp(m_app);
			}
			// Cleared first so that if the run throws before m_cbs is set again, the getters
			// report -1 or null rather than the previous statement's results.
			m_cbs = null;
			if (m_profile != null)
				m_app.SaSetConfig(m_profile);
			// The same SaApp is reused, so settings are pushed again on every run; a changed host,
			// user, password or row limit takes effect at the next statement.
			m_app.SaSetOrbHost(m_orbHost);
			m_app.SaSetMaxRows(m_maxRows);
			m_app.SaSetUseDefaultFlag();
			m_app.SaSetDefaultUser(m_userName);
			m_app.SaSetDefaultPass(m_passWord);
			m_app.configRequest();
			// Every statement run while the flag is set calls SaBeginTrans on the same SaApp, not
			// only the first.
			if (m_useTrans) {
				m_app.SaBeginTrans();
			}
			m_cbs = m_app.SaExecSQL(strSrvType, strSvrName, 
									nSvrPort, stmt);
			// Errors recorded in the result set give false; a thrown exception is logged, an
			// open transaction rolled back, and false returned.
			if (m_cbs.GetNumErrors() != 0) {
				return false;
			}
		} catch (Throwable t) {
			System.err.println(t.getMessage());
			t.printStackTrace();
			try {
				if (m_useTrans) {
					SaRollbackTrans();
				}
			} catch (Throwable t1) {
				System.err.println(t1.getMessage());
				t1.printStackTrace();
			}
			return false;
		}
		return true;
	}		// end SaExecSQL
	
	
	/**
	 * For Snake access classes that allow the
	 * getting of database names.
	 * 
	 * @return				always <b>null</b>
	 */
	public String[] SaGetDatabases() {
		return null;
	}		// end SaGetDatabases

	/**
	 * For Snake access classes that allow the
	 * getting of server names.
	 * 
	 * @return				always <b>null</b>
	 */
	public String[] SaGetServers() {
		return null;
	}		// end SaGetServers

	/**
	 * Rolls back the open transaction and returns
	 * the associated connections.
	 */
	public boolean SaRollbackTrans() {
		// Same order as commit: roll back, return connections, then run down remotes; errors are
		// logged and the flag is cleared either way.
		if ((m_app != null) && m_useTrans) {
			try {
				m_app.SaRollbackTrans();
				// disconnect for next pooled connection use
				SaConnManager.returnConnections(m_app);
				if (m_app.getRemotes() != null) 
					m_app.getRemotes().doTransact(SaIRemoteReq.RUNDOWN);
			} catch(Throwable t) {
				System.err
					.println(t.getMessage());
				t.printStackTrace();
			}
			m_useTrans = false;
		}
		return true;
	}		// end SaRollbackTrans
	
	
	/** 
	 * Add a meta function argument 
	 * @param arg				function argument
	 */
	public void addMetaFuncArg(String arg) {
		// A null argument is stored as an empty string so the positions of later arguments do not
		// shift.
		if (m_metaFuncArgs == null) {
			m_metaFuncArgs = new Vector();
		}
		if (arg == null) {
			arg = "";
		}
		m_metaFuncArgs.addElement(arg);
	}		// end addMetaFuncArg
		
	
	public String getConfigFileName () {
		return m_configFileName;
	}		// end getConfigFileName
	
	
	/**
	 * get the maximum number of rows returned from SA
	 * @return 	maximum returned row count
	 * 			-1 by default
	 */
	public int getMaxRows() {
		return m_maxRows;
	}		// end getMaxRows
	
	/**
	 * Get the meta function name
	 * @return              function name
	 */
	public String getMetaFuncName() {
		return m_metaFuncName;
	}		// end getMetaFuncName
	
	
	public String getOrbHost() {
		return m_orbHost;
	}		// end getOrbHost
	

	public String getPassWord() {
		return m_passWord;
	}		// end getPassWord


	public String getUserName() {
		return m_userName;
	}		// end getUserName

	
	/**
	 * Check whether the login to the server failed
	 * 
	 * @returns    <b>true</b> if the error code is 5,
	 * 	       <b>false</b> otherwise
	 * 
	 **/
	public boolean isLoginFailed() {
		// GetErrorCode gives -1 before any statement, so this is false until one has run.
		if 	(GetErrorCode() == 5) return true;
		else return false;
	}		// end isLoginFailed
	
	
	/**
	 * Check whether the data access class does not
	 * implement SaIMetaDataSource
	 * 
	 * @returns    <b>true</b> if the error code is -300,
	 * 	       <b>false</b> otherwise
	 *  
	 **/
	public boolean isNoMetaSource() {
		if (GetErrorCode() == -300) return true;
		else return false;
	}		// end isNoMetaSource
	
	
	/**
	 * Sets the SaApp instance to use
	 * 
	 * @param app      the active SaApp instance
	 * @returns        <b>true</b> if the instance was set,
	 * 		   <b>false</b> if an SaApp was already set
	 * 
	 **/
	public boolean setApp(SaApp app) {
		// The first SaApp set or created wins; a second call leaves the current one in place.
		if (m_app != null)
			return false;
		m_app = app;
		return true;
	}		// end setApp
	
	
	/**
	 * Set the configuration file and load the profile
	 * from it
	 * 
	 * @param val              the configuration file name
	 * 
	 **/
	public void setConfigFileName(String val) {
		m_configFileName = val;
		// The profile is loaded at once and applied to the SaApp at the next run.
		m_profile = new SaProfile();
		m_profile.load(m_configFileName);
	}		// end setConfigFileName


	public void setMaxRows(int max) {
		m_maxRows = max;	
	}		// end setMaxRows

	
	/**
	 * Set the meta function name
	 * @param nm		function name
	 */
	public void setMetaFuncName(String nm) {
		m_metaFuncName = nm;
	}		// end setMetaFuncName


	public void setOrbHost(String hst) {
		m_orbHost = hst;
	}		// end setOrbHost

	public void setPassWord(String pass) {
		m_passWord = pass;
	}		// end setPassWord

	public void setUserName(String user) {
		m_userName = user;
	}		// end setUserName



}		// end SaMetaData
