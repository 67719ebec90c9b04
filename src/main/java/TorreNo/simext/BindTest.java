/*
 * Runs one data-object method call the way BindDriver.doBind does, but builds a fresh SaApp and
 * SaPage on every call. It loads its profile from SaJDBCExt's config file and keeps the vendor as
 * a numeric id. setLogin fills the login fields before doBind, and results land in m_retVal and
 * m_retValType.
 */
package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaDbUtils;
import TorreNo.SaDebug;
import TorreNo.SaIOutPut;
import TorreNo.SaJDBCExt;
import TorreNo.SaPage;
import TorreNo.SaProfile;

public class BindTest {

	public String m_user = "";
	public String m_password = "";
	public String m_server = "";
	public String m_database = "";
	/**
	 * This numeric vendor id goes straight to SaSetDefaultVendor; setLogin derives it from a
	 * vendor name.
	 */
	public int m_vendor = SaApp.SGEODBC;
	public String m_activator = "TestActivator";
	public String m_bind = "TestBind";
	public String m_impClass = "";
	public String m_methodId = "";
	public String m_methodName = "";

	public IBindAdapter m_bindAdapter;

	public Object m_retVal;
	public String m_retValType;


	public void doBind(DataObjArgs args,DataObjResultCols cols) {
		SaIOutPut theOutput = null;
		String actName = m_activator;
		String bindName = m_bind;
		String dataObjImpClass = m_impClass;
		String methodId = m_methodId;

		// Create the adapter that derives from IBindAdapter and initialize it
		IBindAdapter bindAdapter = BindAdapterFactory.createAdapter("TorreNo.simext.BindAdapter");
		m_bindAdapter = bindAdapter;
		bindAdapter.setActivatorName(actName);
		bindAdapter.setBindName(bindName);
		// Unlike BindDriver, no app is kept between calls and no DOCHANDLER_ENGINE_CONTEXT temp
		// object is set.
		SaApp l_app = new SaApp();
		SaPage l_page = new SaPage();
		l_app.setPage(l_page);
		l_page.setApp(l_app);
		SaProfile m_profile = new SaProfile();
		m_profile.load(SaJDBCExt.getLocalConfigFile());
		l_app.SaSetConfig(m_profile);
		l_app.SaSetUseDefaultFlag();
		l_app.SaSetDefaultUser(m_user);
		l_app.SaSetDefaultPass(m_password);
		l_app.SaSetDefaults(m_server,m_database);
		l_app.SaSetDefaultVendor(m_vendor);
		bindAdapter.setAppSource(l_app, l_page);
		bindAdapter.setDataSource(dataObjImpClass,m_methodName,methodId);

		// Everything after this runs only when init returns true; on failure m_retVal keeps any
		// earlier result.
		boolean success = bindAdapter.init();

		if (success) {
			// Get the output device from the adapter
			theOutput = bindAdapter.getOutputDevice();

			// Set the arguments and result columns in the adapter as indicated
			String argName = null;
			if (args != null && args.size() > 0) {
				int aSize = args.size();
				for ( int i=  0; i < aSize; i++) {
					IDataObjArg arg = args.getArg(i);
					argName = arg.getName();
					bindAdapter.setMethodArg(argName,arg.getJavaClass(),arg.getValue());
				}
			}
			// Pass the result column to the adapter as necessary
			String colName = null;
			IDataObjResultCol col;
			int group = 0;
			// Check to see if any result columns were provided
			if (cols != null && cols.size() > 0) {
				int aSize = cols.size();
				for ( int i=  0; i < aSize; i++) {
					col = cols.getResultCol(i);
					colName = col.getName();
					// The loop index is passed as the column position, so the order of cols fixes
					// each column's index.
					bindAdapter.setMethodResultCol(colName, col.getJavaClass(), col.getBindDestination(), col.getGroup(), i, col.getContentGen(), col.getClientData());
				}
			}

			// Call the adapter process
			bindAdapter.processRequest();	

			// Collect the results after calling the method
			m_retVal = null;
			// A null method object is only logged and leaves m_retVal null.
			IDataObjMethod dataObjMethod = bindAdapter.getDataObjMethod();
			if (dataObjMethod == null) {
				SaDebug.log("dataObjMethod is NULLLLLLLLLLLLLLLLLLLL");
			}
			else {
				SaDebug.log(dataObjMethod.getName());
	
				DataObjReturnVal returnVal = dataObjMethod.getReturnVal();
				if (returnVal != null) {
					m_retVal = ((IDataObjInOut)returnVal).getValue();
					m_retValType = ((IDataObjInOut)returnVal).getJavaClass();
					SaDebug.log("rVal->Name =" + ((IDataObjInOut)returnVal).getName());
					SaDebug.log("rVal->JavaClass =" + ((IDataObjInOut)returnVal).getJavaClass());
					if (SaDbUtils.isJavaType(((IDataObjInOut)returnVal).getJavaClass()))
						SaDebug.log(SaDbUtils.getStringValFromJavaType(((IDataObjInOut)returnVal).getValue(),((IDataObjInOut)returnVal).getJavaClass()));
				}
			}
		}
	}

	/**
	 * Takes server, database, vendor name, user and password from args, starting at first.
	 */
	public void setLogin(String[] args, int first) {
		// A fresh BindDriver starts with empty login fields, so any value missing from args resets
		// the matching field here to "" rather than keeping it. With an empty vendor, the id falls
		// back to SaApp.SGEODBC.
		BindDriver login = new BindDriver();
		login.setLogin(args, first);
		m_server = login.m_server;
		m_database = login.m_database;
		// Lowercasing lets "Sybase" match and give id 0; any unknown name gives SaApp.SGEODBC.
		m_vendor = BindDriver.getVendorId(login.m_vendor.toLowerCase());
		m_user = login.m_user;
		m_password = login.m_password;
	}

	/**
	 * Only enables debug logging and creates a tester; no bind is run.
	 */
	public static void main(String[] args) {
		SaDebug.enable(true);

		BindTest bt = new BindTest();

	}

}
