/*
 * Runs one data-object method call from start to finish. doBind gets an IBindAdapter from
 * BindAdapterFactory, connects it to an SaApp and SaPage configured from sajava.ini and the login
 * fields, and hands over the arguments and result columns. It then runs the request and copies the
 * method's return value into m_retVal and m_retValType. The public fields are the inputs, so
 * setLogin and the name fields must be set before doBind.
 */
package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaDbUtils;
import TorreNo.SaDebug;
import TorreNo.SaIOutPut;
import TorreNo.SaPage;
import TorreNo.SaProfile;

import java.io.File;

public class BindDriver {

	/**
	 * Kept across doBind calls once set. When it is null, doBind creates an app and stores a
	 * DOCHANDLER_ENGINE_CONTEXT temp object in it.
	 */
	public SaApp m_app;
	public String m_user = "";
	public String m_password = "";
	public String m_server = "";
	public String m_database = "";
	public String m_vendor = "";
	public int m_vendorId = SaApp.SGEODBC;
	public String m_activator = "TestActivator";
	public String m_bind = "TestBind";
	public String m_impClass = "";
	public String m_methodId = "";
	public String m_methodName = "";

	public IBindAdapter m_bindAdapter;

	/**
	 * These two are reset to null only when init succeeds, so after a failed init they still hold
	 * the previous call's result.
	 */
	public Object m_retVal;
	public String m_retValType;

	public static final String VXML_INSTALL_DIR = "VisualXML.Install.Directory";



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
		if (m_app == null) {
			m_app = new SaApp();
			m_app.setTempObject("DOCHANDLER_ENGINE_CONTEXT", new SaDocHandlerEngineContext(1));
		}
		// Every call attaches a new page and a freshly loaded profile, replacing those of any
		// earlier call on the same app.
		SaPage l_page = new SaPage();
		m_app.setPage(l_page);
		l_page.setApp(m_app);
		SaProfile m_profile = new SaProfile();
		m_profile.load(getLocalConfigFile());
		m_app.SaSetConfig(m_profile);
		m_app.SaSetUseDefaultFlag();
		m_app.SaSetDefaultUser(m_user);
		m_app.SaSetDefaultPass(m_password);
		m_app.SaSetDefaults(m_server,m_database);
		// Convert vendor string to numeric vendor id
		m_vendor = m_vendor.toLowerCase();
		// m_vendor must not be null here. It is lowercased first because getVendorId matches names
		// case-sensitively, so "Oracle" becomes "oracle" and gives 1.
		m_vendorId = getVendorId(m_vendor);
		m_app.SaSetDefaultVendor(m_vendorId);
		bindAdapter.setAppSource(m_app, l_page);
		bindAdapter.setDataSource(dataObjImpClass,m_methodName,methodId);

		// Arguments, result columns and the request are sent only when init reports success;
		// otherwise doBind returns without sending anything.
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
					// The loop index i is passed as the column's position, so the order of cols
					// decides each column's index at the adapter.
					bindAdapter.setMethodResultCol(colName, col.getJavaClass(), col.getBindDestination(), col.getGroup(), i, col.getContentGen(), col.getClientData());
				}
			}

			// Call the adapter process
			bindAdapter.processRequest();

			// Collect the results after calling the method
			m_retVal = null;
			// The return value is read from the adapter's method object after processRequest; a
			// null method object is only logged.
			IDataObjMethod dataObjMethod = bindAdapter.getDataObjMethod();
			if (dataObjMethod == null) {
				SaDebug.log("dataObjMethod is NULL");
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

	public static String getLocalConfigFile() {
		String config = "";
		String inDir = System.getProperty(VXML_INSTALL_DIR);
		if (inDir != null)
			config = inDir;

		// Without the property the path starts at the separator, e.g. "/config/sajava.ini" on
		// Unix; with "/opt/vx" it becomes "/opt/vx/config/sajava.ini".
		config += (File.separator + "config" + File.separator + "sajava.ini");

		SaDebug.log("BindDriver(getLocalConfigFile): Config directory is:" + config);

		return config;
	}
	/**
	 * Gives the name of an SaAppBase constant as text, matched case-sensitively, with the ODBC
	 * name for any other vendor.
	 */
	public String getVendorIdString() {
		String vStr = "SaAppBase.SGEODBC";
		if (m_vendor.equals("sybase"))
			vStr = "SaAppBase.SGESYBASE";
		else if (m_vendor.equals("oracle"))
			vStr = "SaAppBase.SGEORACLE";
		else if (m_vendor.equals("informix"))
			vStr = "SaAppBase.SGEINFORMIX";
		else if (m_vendor.equals("sqlserver"))
			vStr = "SaAppBase.SGESQL";
		return vStr;

	}
	public static String getVendorIdString(String vendor) {
		String vStr = "SaAppBase.SGEODBC";
		if (vendor.equals("sybase"))
			vStr = "SaAppBase.SGESYBASE";
		else if (vendor.equals("oracle"))
			vStr = "SaAppBase.SGEORACLE";
		else if (vendor.equals("informix"))
			vStr = "SaAppBase.SGEINFORMIX";
		else if (vendor.equals("sqlserver"))
			vStr = "SaAppBase.SGESQL";
		return vStr;

	}
	/**
	 * The vendor id of a lowercase vendor name; any other name gives 4 (ODBC).
	 */
	public static int getVendorId(String vendor) {
		// The array position is the vendor id: sybase gives 0, oracle 1, informix 2 and sqlserver
		// 3. Reordering these entries changes the ids.
		String[] names = { "sybase", "oracle", "informix", "sqlserver" };
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(vendor))
				return i;
		return SaApp.SGEODBC;
	}

	/**
	 * Takes server, database, vendor, user and password from args, starting at first. The vendor
	 * name picks the settings section ([sybase], [odbc], ...) that holds the JDBC driver and url.
	 */
	public void setLogin(String[] args, int first) {
		// Seeding with the current fields keeps every value that args does not reach; for args
		// {"x","srv","db"} with first 1, only the server and database change.
		String[] v = { m_server, m_database, m_vendor, m_user, m_password };
		// Stops after five values, at the end of args, or at once when args is null.
		for (int i = 0; i < v.length && args != null && first + i < args.length; i++)
			v[i] = args[first + i];
		m_server = v[0];
		m_database = v[1];
		m_vendor = v[2];
		m_user = v[3];
		m_password = v[4];
	}

	public static void main(String[] args) {
		SaDebug.enable(true);

		BindDriver bt = new BindDriver();

	}

}
