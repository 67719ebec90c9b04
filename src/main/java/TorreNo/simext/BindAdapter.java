/*
 * Wraps one data object method so a page can bind its arguments and result columns and run it. A
 * caller names the class, method id and binding through the setters or setDataSource, and gives
 * the app and page through setAppSource. It then calls init, which loads the data object,
 * registers its methods and picks m_method by id. The setMethod* calls fill m_method and do
 * nothing until init has found a method. processRequest runs the method through the page, and
 * resetMethod and resetAll clear values before the adapter is run again.
 */
package TorreNo.simext;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaIOutPut;
import TorreNo.SaPage;
import TorreNo.SaRequest;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The default IBindAdapter of BindAdapterFactory. It loads the data object class, reads its
 * methods from the object's XML class definition, and runs the chosen method as a SIM request
 * of the page: the request carries this adapter, stored as a temp object of the app, in its
 * BindAdapterArg argument, and the data object's doReq takes the method and arguments from it.
 */
public class BindAdapter implements IBindAdapter {

	String m_activatorName;
	String m_bindName;
	String m_impClass;
	String m_methodName;
	String m_methodId;
	SaApp m_app;
	SaPage m_page;
	IDataObjSource m_source;
	IDataObjMethod m_method;
	/**
	 * Stays -1 until setMaxRows is called; processRequest passes it unchanged to
	 * getSgeWorkCallData.
	 */
	int m_maxRows = -1;

	public boolean doesHttp11() { return false; }

	public String getActivatorName() { return m_activatorName; }

	public SaApp getApp() { return m_app; }

	public String getBindName() { return m_bindName; }

	public String getDataObjImpClass() { return m_impClass; }

	public IDataObjMethod getDataObjMethod() { return m_method; }

	public String getDataObjMethodId() { return m_methodId; }

	public String getDataObjMethodName() { return m_methodName; }

	public IDataObjSource getDataObjSource() { return m_source; }

	public int getMaxRows() { return m_maxRows; }

	public IDataObjReturnVal getMethodReturnValue() {
		// Null before init has found a method, and also when the method's definition had no
		// ReturnValue element.
		return (m_method == null) ? null : m_method.getReturnVal();
	}

	public SaIOutPut getOutputDevice() {
		return (m_app == null) ? null : m_app.SaGetOut();
	}

	public SaPage getPage() { return m_page; }

	/** The name this adapter is stored under in the app's temp objects while a request runs. */
	public String getTempObjName() {
		// For activator "act" and bind "b1" this gives "BindAdapter_act_b1", so two adapters with
		// the same pair use one temp object name.
		return "BindAdapter_" + m_activatorName + "_" + m_bindName;
	}

	/** Loads the data object class by name and initialises with it. */
	public boolean init() {
		// A null result and an object of another type both fail the instanceof test, so both end
		// in the log line and false.
		Object ob = SaRequest.loadSaIDataSource(m_impClass);
		if (ob instanceof IDataObjSource)
			return init((IDataObjSource) ob);
		SaDebug.log("BindAdapter: " + m_impClass + " is not an IDataObjSource");
		return false;
	}

	public boolean init(IDataObjSource dataObjSource) {
		// The && stops after a failed setDataObjSource, so m_method then keeps whatever it held
		// before; initMethod uses the id already set by setDataSource or setDataObjMethodId.
		return setDataObjSource(dataObjSource) && initMethod(m_methodId, null);
	}

	/** Picks the method with this id among those the data object's class definition lists. */
	public boolean initMethod(String methodId, String toBindPrefix) {
		// The id is stored even when no method matches; m_method is then null, so the setMethod*
		// calls do nothing afterwards.
		m_methodId = methodId;
		m_method = (m_source == null) ? null : m_source.getDataObjMethod(methodId);
		return m_method != null;
	}

	public boolean processRequest() {
		// Nothing is run without a method and a page; m_app must also be set, because it is used
		// below.
		if (m_method == null || m_page == null)
			return false;
		String tempName = getTempObjName();
		// The adapter is stored before the request is built so that, while DoWorkProc runs, the
		// data object can find it under the name passed in BindAdapterArg.
		m_app.setTempObject(tempName, this);
		SaRequest req = m_page.getSgeWorkCallData(null, m_maxRows, "", "", m_impClass, SaPage.EXEC_FUNCTION);
		// The request gets this adapter's own m_source object, not a new instance of the class.
		req.setDataSource(m_source);
		// The only bound argument is a String whose value is the temp object name.
		m_page.SgeSetArgBnd2(req, -1, -1, "BindAdapterArg", "String", tempName);
		m_page.SgeSetCallDetail(req, 0, null, 0, null, null, 0);
		Vector options = new Vector();
		// The page fills the options vector first, and the FunctionName and RunGenericOnOrb
		// entries are appended after that.
		m_page.SaVaSetReqOptions(req, options);
		options.addElement("FunctionName : " + m_impClass);
		options.addElement("RunGenericOnOrb : False");
		m_page.DoWorkProc(req, SaPage.PROCESSBRSREQUEST_XSQL);
		// Every error is logged on its own line, and any error at all makes the result false.
		for (int i = 0; i < req.GetNumErrors(); i++)
			SaDebug.log("BindAdapter: " + req.GetError(i));
		return req.GetNumErrors() == 0;
	}

	public void resetAll() {
		// Argument and return values are cleared first; then every result group is emptied of its
		// columns, so setMethodResultCol bindings must be made again. The groups themselves stay
		// in the method.
		resetMethod();
		if (m_method != null) {
			for (Enumeration e = m_method.getResultGroups(); e.hasMoreElements(); )
				((DataObjResultCols) e.nextElement()).removeAllElements();
		}
	}

	public void resetMethod() {
		if (m_method == null)
			return;
		DataObjArgs args = m_method.getArgs();
		for (int i = 0; i < args.size(); i++) {
			// Arguments keep their names and java classes and stay in the list; only the value and
			// the bound flag are reset.
			args.getArg(i).setValue(null);
			args.getArg(i).setIsBound(false);
		}
		if (m_method.getReturnVal() != null)
			m_method.getReturnVal().setValue(null);
	}

	public void setActivatorName(String activatorName) { m_activatorName = activatorName; }

	public void setApp(SaApp app) { m_app = app; }

	public void setAppSource(SaApp app, SaPage page) {
		m_app = app;
		m_page = page;
	}

	public void setBindName(String bindName) { m_bindName = bindName; }

	public void setDataObjImpClass(String dataObjImpClass) { m_impClass = dataObjImpClass; }

	public void setDataObjMethodId(String methodId) { m_methodId = methodId; }

	public void setDataObjMethodName(String methodName) { m_methodName = methodName; }

	/**
	 * Takes the data object and fills its method table from its XML class definition.
	 */
	public boolean setDataObjSource(IDataObjSource dataObjSource) {
		m_source = dataObjSource;
		if (m_source == null)
			return false;
		// The class name is set on the source before its XML class definition is read.
		m_source.setImpClassName(m_impClass);
		// The class name is passed along with the XML text. If parsing gives no document, false is
		// returned, but m_source stays set.
		Document doc = XMLUtils.getDocFromXMLString(m_impClass, m_source.getXMLClassDefinition());
		if (doc == null)
			return false;
		Element methods = XMLUtils.getFirstElementByTagName(doc, "Methods");
		// Only the first Methods element is read, and each of its child elements becomes one
		// DataObjMethod in the source's method table; a definition without Methods adds nothing
		// and still returns true.
		Vector list = (methods == null) ? new Vector() : XMLUtils.getChildElements(methods);
		for (int i = 0; i < list.size(); i++)
			m_source.getDataObjMethods().putMethod(new DataObjMethod((Element) list.elementAt(i)));
		return true;
	}

	/** name is the data object class, type the method name and value the method id. */
	public void setDataSource(String name, String type, String value) {
		m_impClass = name;
		m_methodName = type;
		m_methodId = value;
	}

	public void setMaxRows(int maxRows) { m_maxRows = maxRows; }

	public void setMethodArg(String argName, String argJavaClass, Object argValue) {
		if (m_method == null)
			return;
		// An argument is looked up by name. An unknown name adds a new one and a known name is
		// updated in place; either way it ends bound, with the given class and value.
		IDataObjArg arg = m_method.getArgs().getArg(argName);
		if (arg == null) {
			arg = new DataObjArg(argName);
			m_method.getArgs().addArg(arg);
		}
		arg.setJavaClass(argJavaClass);
		arg.setValue(argValue);
		arg.setIsBound(true);
	}

	public void setMethodArgOption(String argId, String optionId, String optionJavaClass, Object optionValue) {
		// Unlike setMethodArg, this never creates an argument; an unknown id drops the option.
		IDataObjArg arg = (m_method == null) ? null : m_method.getArgs().getArg(argId);
		if (arg != null)
			arg.setOption(optionId, optionJavaClass, optionValue);
	}

	public void setMethodArgs(DataObjArgs methodArgs) {
		// Replaces the method's whole argument list, including any values and bindings set
		// earlier.
		if (m_method != null)
			m_method.setArgs(methodArgs);
	}

	public void setMethodResultCol(String name, String javaClass, String bindDestination, int group, int bindOrder,
			String contentGen, Object clientData) {
		if (m_method == null)
			return;
		// addResultGroup creates the group when it is new, so binding a column in group 2 of a
		// method whose definition only had group 0 makes group 2.
		DataObjResultCols cols = m_method.addResultGroup(group);
		IDataObjResultCol col = cols.getResultCol(name);
		// A column already in the group, such as one from the definition, is reused; its java
		// class and group are overwritten before it is bound.
		if (col == null) {
			col = new DataObjResultCol(name, javaClass);
			cols.addResultCol(col);
		}
		col.setJavaClass(javaClass);
		col.setGroup(group);
		col.bind(bindDestination, bindOrder, contentGen, clientData);
	}

	public void setMethodResultColOption(String colName, int group, String optionName, String javaClass, Object valValue) {
		// Neither the group nor the column is created here; if either is missing, the option is
		// dropped.
		DataObjResultCols cols = (m_method == null) ? null : m_method.getResults(group);
		IDataObjResultCol col = (cols == null) ? null : cols.getResultCol(colName);
		if (col != null)
			col.setOption(optionName, javaClass, valValue);
	}

	public void setPage(SaPage page) { m_page = page; }
}
