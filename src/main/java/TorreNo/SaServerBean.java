/*
 * Runs one client request at a time against an application server and keeps the returned body,
 * header lines and per-domain cookies for the caller. A caller sets the URL spec, arguments and
 * headers, then calls serviceRequest. That method first adds cookie and affinity headers, then
 * tries the registered client handlers. After that it picks one transport: CORBA
 * (processCorbaRequest), the load-balancing proxy (SaProcessLBBRequest), a direct factory call, or
 * plain HTTP. Every transport returns the same array layout: the body at index 0, then one header
 * line per element. That array is stored, Set-Cookie values are saved for the domain, and
 * SaServerBeanListener instances are notified with a copy of the listener list. The proxy built by
 * getProxy and the per-domain cookie tables persist across requests, while arguments and headers
 * are cleared after each request unless auto clear is off.
 */
package TorreNo;

import Sa.SaClientApp;

import com.arjuna.CosTransactions.OTS;
import com.arjuna.OrbCommon.ORBInterface;

import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CosTransactions.Control;
import org.omg.CosTransactions.Current;

/** Client-side bean that sends requests to a Sapphire application server and collects
 the returned contents and headers.
 The URL spec, the arguments and the headers are set up first and then serviceRequest()
 is invoked to process the request.
 <p>
 When the request has been processed the contents are stored in the bean and any registered
 listeners are notified.
 </p> */

public class SaServerBean implements Serializable, SaServerBeanListener, SaISapphireProtocolConstants {

	// members ==================

	private String m_cfile = new String("");

	// implied content for proxy
	private String m_configFileContents = new String("");

	/**
	 * Name of the application file for the load-balancing proxy; when empty, getProxy uses the
	 * default name from SaServerBeanUtils instead.
	 */
	private String m_appFile = new String("");

	// implied content for proxy
	private String m_appFileContents = new String("");

	// use a local LBB
	private boolean m_useLocalLBB = false;

	// use the string member functions
	private boolean m_useStringConfig = false;

	// use CORBA protocol
	private boolean m_useCorba = false;

	// use standard HTTP protoocl
	private boolean m_useHttp = false;

	/**
	 * Target of every request; serviceRequest also derives the cookie domain from it and uses it
	 * as the default PATH_INFO.
	 */
	private String m_urlSpec = new String("");

	/**
	 * True selects POST and false selects GET; serviceRequest turns it into the method string
	 * passed to every transport.
	 */
	private boolean m_method = false; // POST or not

	/**
	 * When true, serviceRequest sends the saved cookies of the domain, and processHttpHeaders
	 * records the returned Set-Cookie values into them.
	 */
	private boolean m_playBrowser = true;

	/**
	 * Only takes effect while the internal LBB is off: serviceRequest then adds the affinity
	 * header naming the application derived from the domain.
	 */
	private boolean m_doAffinity = true;

	/**
	 * When true, serviceRequest empties the arguments, the query string and the headers after each
	 * request, so values added for one request do not carry into the next.
	 */
	private boolean m_autoClear = true;

	/**
	 * Chooses SaProcessLBBRequest over the direct factory call in serviceRequest. While it is set,
	 * serviceRequest adds neither the affinity header nor the HTML directory header.
	 */
	private boolean m_doLBB = false;

	/**
	 * Sent as the file path header only when non-empty and the internal LBB is off; setHtmlDir
	 * stores "" in place of null.
	 */
	private String m_htmlDir = new String("");

	// query string for a GET or if raw must POST
	private String m_qStr = new String("");
	
	// return status of an internal LBB operation
	private int m_lbbRetStat = 1; 

	// environment variables to pass
    transient SaHashtable m_envs = new SaHashtable(); 

	// arguments to pass
	transient SaHashtable m_args = new SaHashtable(); 

	// report contents
	private transient String m_contents = new String(""); 

	/**
	 * Transient fields are not serialized, so they come back null after deserialization. That is
	 * why the methods recreate changes, m_args, m_envs, m_listeners and m_cookies before use
	 * instead of assuming the initializers ran.
	 */
	private transient PropertyChangeSupport changes = new PropertyChangeSupport(this); 

	// Vector of listeners interested in notice of contents
	private transient Vector m_listeners = new Vector(); 

	// vector of returned header elements (each elements is \n separated)
	private transient Vector m_headers = new Vector(); 

	// one Hashtable of cookie names and values per domain
	private transient Hashtable m_cookies = new Hashtable(); 

	// when we run using the local LBB support
	private transient SaProxyLBB m_proxy = null; 
	
	// do http failover 
	protected boolean m_doHttpFailover = false;

	// client request handlers
	private transient SaIClientRequestHandler m_clientHandlers[] = null;

	// last client request handler used
	private transient SaIClientRequestHandler m_clientHandler = null;

	// methods =======================

	/** Add an argument for transmission.
	 @param nm Name of the argument to be sent to the server
	 @param vl Value of the argument to be sent to the server
	 */
	public synchronized void SaAddArg(String nm, String vl) {

		// A null name or value is dropped silently; nothing is stored and no error is raised.
		if (nm == null) {
			return;
		}
		if (vl == null) {
			return;
		}

		// The table may be null after deserialization or after setArgs(null), so it is recreated
		// before the put.
		if (m_args == null) {
			m_args = new SaHashtable();
		}

		// SaHashtableToString later reads each key back through getVector and emits one name=value
		// pair per element.
		m_args.put(nm, vl);
	}

	/** Add header element to be transmitted to the application server.
	 @param nm Name of the header.
	 @param vl Value of the header.
	 */
	public synchronized void SaAddHeader(String nm, String vl) {
		// As in SaAddArg, a null name or value is ignored without any error.
		if (nm == null) {
			return;
		}
		if (vl == null) {
			return;
		}

		// The header table may be null after deserialization or setEnvs(null); it is recreated
		// before storing.
		if (m_envs == null) {
			m_envs = new SaHashtable();
		}
		// Unlike SaSetHeader, no earlier entry for the name is removed first.
		m_envs.put(nm, vl);
	}

	/** Clear all arguments to be sent to the server. */
	public synchronized void SaClearArgs() {
		// The query string is emptied too, because a non-empty m_qStr takes precedence over the
		// arguments in SaProcessLBBRequest.
		m_args = new SaHashtable();
		m_qStr = "";
	}
	/** Clear all headers to be sent to the server.
	 */
	public synchronized void SaClearHeaders() {
		// A new table replaces the old one instead of emptying it, so a table handed in through
		// setEnvs keeps its entries.
		m_envs = new SaHashtable();
	}

	/** Get the persisted cookies for a particular domain if any.
	 @param domain An url value.
	 @return A Hashtable of data or null if no cookies for the domain.
	 */
	protected synchronized Hashtable SaGetCookiesFromDomain(String domain) {
		// A null domain or a missing cookie store both yield null, which serviceRequest answers by
		// creating and registering an empty table.
		if (domain == null) {
			return null;
		}

		if (m_cookies == null) {
			return null;
		}

		Object ob = m_cookies.get(domain);
		// Any entry that is not a Hashtable is treated the same as no entry.
		if (ob instanceof Hashtable) {
			return (Hashtable) ob;
		}

		return null;
	}

	/** Get the header values returned by the last processed request.
	 @return String array of each element's values.
	 */
	public synchronized String[] SaGetReturnedHeaders() {
		// The result is never null: a missing vector or a failed conversion both give an empty
		// array.
		if (m_headers == null) {
			return new String[0];
		}

		String ret[] = SaJarUtils.SaConvertStrVecToArray(m_headers);
		if (ret == null) {
			ret = new String [0];
		}
		return ret;
	}

	/** Transform a collection into an escaped string. This is the routine
	 that will transform an <code>SaHashtable</code> into an escaped string where one can
	 pass the resulting string as the query string to a GET method.

	 @param table An <code>SaHashtable</code> which contains name/value pairs where value can conceivable
	 be a Vector.
	 @return A string in HTTP Query string format.
	 */
	public static synchronized String SaHashtableToString(SaHashtable table) {
		// A null table gives "", which callers treat the same as "no arguments".
		if (table == null) {
			return "";
		}

		int index = 0;
		int limit = 0;
		Object key = null;
		Vector vector = null;

		StringBuffer result = new StringBuffer();

		// Every value under every key becomes its own pair. For example, a=["1","2"] and b=["x y"]
		// produce "a=1&a=2&b=x+y&", with the key order following the table's enumeration.
		for (Enumeration keys = table.keys(); keys.hasMoreElements(); ) {
			key = keys.nextElement();
			vector = table.getVector(key);

			// Keys whose getVector result is null are skipped entirely.
			if (vector != null) {
				for (index = 0, limit = vector.size(); index < limit; index++) {
					// The one-argument URLEncoder.encode uses the platform default encoding and
					// turns spaces into '+'.
					result.append(
						URLEncoder.encode(key.toString())
							+"="
							+ URLEncoder.encode(vector.elementAt(index).toString())
							+ "&");
				}
			}
		}

		// The trailing '&' after the last pair is kept, and SaProcessLBBRequest counts it in
		// CONTENT_LENGTH.
		return result.toString();
	}

	/** This is the method which one can invoke on HTTP protocol and get back either a set of HTML or an error code.
	 * @param method String denoting method to use (GET or POST).
	 * @param envs SaHashtable contains a set of Sapphire in/variables that hold the header values and protocol messages needed to complete a valid HTTP request.  If left blank the HTTP envelop will not be correct.
	 * @param urlSpec String denoting the URL to service.
	 * @param args A set of arguments to pass.
	 * @param QStr A string in query string style to pass.
	 * @return A String containing and array entry for each returned value (first is returned body followed by the headers of the response)
	 */
	protected synchronized String[] SaProcessHttpRequest(
		String method,
		SaHashtable envs,
		String urlSpec,
		SaHashtable args,
		String QStr) {
		String[] ret = null;
		// Delegates wholly to the HTTP handler, whose result has the same body-then-headers layout
		// as the other transports.
		ret = SaHttpClientRequestHandler.SaProcessHttpRequest(method, envs, urlSpec,	args, QStr);
		return ret;
	}

	/** This method will use an internal load balancing mechanism to process a request for Sapphire services.
	 * @param method String denoting method to use (GET or POST).
	 * @param envs SaHashtable contains a set of Sapphire in/variables that hold the header values and protocol messages needed to complete a valid HTTP request.  If left blank the HTTP envelop will not be correct.
	 * @param urlSpec String denoting the URL to service.
	 * @param args A set of arguments to pass, used when QStr is empty.
	 * @param QStr A string in query string style to pass.
	 * @return A String containing and array entry for each returned value (first is returned body followed by the headers of the response)
	 */
	protected synchronized String[] SaProcessLBBRequest(
		String method,
		SaHashtable envs,
		String urlSpec,
		SaHashtable args,
		String QStr) {

		// Filled by the proxy with the body and a newline-separated header block, which are
		// unpacked after the call.
		SaIiopAppCFOut output = new SaIiopAppCFOut();
		// Reset first so that an early return leaves 0; on the normal path it is overwritten with
		// the proxy's own status.
		m_lbbRetStat = 0;

		// A null method or an empty URL gives null instead of the three-element placeholder, so
		// callers must handle both.
		if (method == null) {
			return null;
		}

		if ((urlSpec == null)
			|| (urlSpec.length() < 1)) {
			return null;
		}

		// The default headers below are written into envs itself; serviceRequest passes a clone so
		// that m_envs stays untouched.
		if (envs == null) {
			envs = new SaHashtable();
		}

		String qstr = "";
		String eVal;
		// An explicit query string wins over the argument table; the table is only encoded when
		// QStr is null or empty.
		if (QStr != null && QStr.length() > 0) {
			qstr = QStr;
		}
		else {
			if (args != null) {
				qstr = SaHashtableToString(args);
			}
		}

		// Each default below is filled in only when the caller's value is missing or empty, so
		// explicitly set headers always win.
		eVal = (String) envs.get("REQUEST_METHOD");

		if (eVal == null || eVal.length() < 1) {
			envs.put("REQUEST_METHOD", method);
		}

		eVal = (String) envs.get("CONTENT_LENGTH");

		// A length is only added for a POST with a non-empty body; for example, qstr "a=1&b=2&"
		// gives CONTENT_LENGTH "8".
		if (eVal == null || eVal.length() < 1) {
			if (qstr != null && qstr.length() > 0) {
				if ("POST".equalsIgnoreCase(method)) {
					envs.put("CONTENT_LENGTH", String.valueOf(qstr.length()));
				}
			}
		}

		// q starts as the body string and is replaced by the URL's own query part when there is
		// one; only QUERY_STRING uses q.
		String q = qstr;
		String pinfo = urlSpec;
		int pos = urlSpec.indexOf("?");
		int len = urlSpec.length();

		if (pos > 0 && pos < len - 1) {
			q = urlSpec.substring(pos + 1);
			pinfo = urlSpec.substring(0, pos);
		}

		pos = pinfo.lastIndexOf("/");
		len = pinfo.length();
		if (pos == len - 1) {
			pinfo = pinfo.substring(0, pos);
			pos = pinfo.lastIndexOf("/");
			len = pinfo.length();
		}

		if (pos > 0 && pos < len - 1) {
			pinfo = pinfo.substring(pos);
		}

		eVal = (String) envs.get("HTTP_USER_AGENT");
		if (eVal == null || eVal.length() < 1) {
			// A lowercase user-agent entry, as a browser-style header would be named, is copied
			// into the CGI-style variable; otherwise a fixed agent string is used.
			eVal = (String) envs.get("user-agent");
			if (eVal != null && eVal.length() > 0) {
				envs.put("HTTP_USER_AGENT", eVal);
			}
			else {
				envs.put("HTTP_USER_AGENT", "Bluestone_ULF/1.1");
			}
		}

		eVal = (String) envs.get("CONTENT_TYPE");
		if (eVal == null || eVal.length() < 1) {
			// POST bodies are declared form-encoded to match the output of SaHashtableToString;
			// GET requests get text/html.
			if ("POST".equalsIgnoreCase(method)) {
				envs.put("CONTENT_TYPE", "application/x-www-form-urlencoded");
			}
			else {
				envs.put("CONTENT_TYPE", "text/html");
			}
		}

		eVal = (String) envs.get("HTTP_ACCEPT");
		if (eVal == null || eVal.length() < 1) {
			envs.put("HTTP_ACCEPT",	"text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
		}

		eVal = (String) envs.get("GATEWAY_INTERFACE");
		if (eVal == null || eVal.length() < 1) {
			envs.put("GATEWAY_INTERFACE",	"CGI/1.1");
		}

		eVal = (String) envs.get("PATH_INFO");
		if (eVal == null || eVal.length() < 1) {
			envs.put("PATH_INFO", pinfo);
		}

		eVal = (String) envs.get("QUERY_STRING");
		if (eVal == null || eVal.length() < 1) {
			// For POST the data travels as the body passed to the proxy, so QUERY_STRING is left
			// empty instead of repeating it.
			if ("POST".equalsIgnoreCase(method)) {
				envs.put("QUERY_STRING", "");
			}
			else {
				envs.put("QUERY_STRING", q);
			}
		}

		URL url = null;

		try {
			url = new URL(urlSpec);
		}
		catch (Exception e) {
			urlSpec = "http://localhost/" + urlSpec;
			try {
				url = new URL(urlSpec);
			}
			catch (Exception e1) {
			}
		}

		if (url != null) {
			eVal = (String) envs.get("SERVER_PORT");
			if (eVal == null || eVal.length() < 1) {
				// URL.getPort returns -1 when the spec names no port, so "-1" is stored in that
				// case.
				envs.put("SERVER_PORT", String.valueOf(url.getPort()));
			}

			eVal = (String) envs.get("SERVER_PROTOCOL");
			if (eVal == null || eVal.length() < 1) {
				envs.put("SERVER_PROTOCOL", url.getProtocol());
			}

			eVal = (String) envs.get("SERVER_NAME");
			if (eVal == null || eVal.length() < 1) {
				envs.put("SERVER_NAME", url.getHost());
			}
		}

		// Unlike the other variables, this one is always overwritten, even when the caller
		// supplied it.
		envs.put("SERVER_SOFTWARE", "Bluestone_ULF/1.1");

		// With no proxy available, the caller still gets the standard three-element shape: an
		// empty body, a text/html type and an empty header.
		SaProxyLBB proxy = getProxy();
		if(proxy == null) {
			String ret[] = new String[3];
			ret[0] = "";
			ret[1] = "text/html";
			ret[2] = "";
			return ret;
		}

		// The body string is passed for every method, while the method itself only travels in
		// REQUEST_METHOD.
		m_lbbRetStat = proxy.SaProcessRequest(output, envs, qstr);
		String ret[] = new String[3];

		StringBuffer b = output.getOutput();
		// No output buffer is treated like a missing proxy and gives the same placeholder array.
		if (b == null) {
			ret[0] = "";
			ret[1] = "text/html";
			ret[2] = "";
			return ret;
		}

		StringBuffer heads = output.getHeaders();
		if (heads == null) {
			ret[0] = b.toString();
			ret[1] = "text/html";
			ret[2] = "";
		}
		else {
			String sval = heads.toString();
			// Each header line becomes one element after the body. Two lines "A: 1" and "B: 2"
			// give [body, "A: 1", "B: 2"].
			String svals[] = SaLib.SaDelimtedStringToStringsEx(sval, "\n");
			if (svals != null) {
				int ssize = svals.length;
				ret = new String[ssize + 1];
				ret[0] = b.toString();
				for (int i = 1; i < ssize + 1; i++) {
					ret[i] = svals[i - 1];
				}
				return ret;
			}
			else {
				// If the header block cannot be split, the same text/html placeholder as above
				// follows the body.
				ret[0] = b.toString();
				ret[1] = "text/html";
				ret[2] = "";
			}
		}

		return ret;
	}

	/** Set up the document contents to process.
	 @param contents String of data.
	 */
	public synchronized void SaSetDocContents(String contents) {
		if (contents != null) {
			// Stored as an ordinary argument under the SA_XML_DOC key, so it is sent and cleared
			// together with the other arguments.
			SaAddArg(SaXmlApp.SA_XML_DOC, contents);
		}
	}

	/** Set up the document method to process.
	 @param methodName String containing name of method (if any).
	 */
	public synchronized void SaSetDocMethod(String methodName) {

		if (methodName != null) {
			// Stored as an ordinary argument under the SA_XML_ACTION key; a null name leaves the
			// arguments unchanged.
			SaAddArg(SaXmlApp.SA_XML_ACTION, methodName);
		}
	}

	/** Set up the document type to process.
	 @param typeName String containing name of type (if any).
	 */
	public synchronized void SaSetDocType(String typeName) {

		if (typeName != null) {
			// Stored as an ordinary argument under the SA_XML_TYPE key; a null name leaves the
			// arguments unchanged.
			SaAddArg(SaXmlApp.SA_XML_TYPE, typeName);
		}
	}

	/** Setup to replace a header value (this method removes a previous value if there is one).
	 @param nm String containing name of header to replace.
	 @param vl String containing value to use for new header value.
	 */
	public synchronized void SaSetHeader(String nm, String vl) {
		if (nm == null) {
			return;
		}
		if (vl == null) {
			return;
		}

		if (m_envs == null) {
			m_envs = new SaHashtable();
		}

		// The existing entry is removed before the put, so afterwards only the new value is held
		// for the name.
		Object old = m_envs.get(nm);
		if (old != null) {
			m_envs.remove(nm);
		}

		m_envs.put(nm, vl);
	}

	/** Adds a client handler to the end of the list of client handlers. 
	 * @param clientHandler An instance of a client handler.
	 */
	public synchronized void addClientHandler(SaIClientRequestHandler clientHandler) {
		// A null handler is ignored, so the array never gains null entries through this method.
		if (clientHandler == null) {
			return;
		}
		// The first handler creates a one-element array; later calls copy into an array one slot
		// longer.
		if (m_clientHandlers == null) {
			m_clientHandlers = new SaIClientRequestHandler[1];
			m_clientHandlers[0] = clientHandler;
			return;
		}

		// Order in the array is the order serviceRequest tries the handlers, and a new handler
		// always goes last.
		int size = m_clientHandlers.length;
		SaIClientRequestHandler[] clientHandlers = new SaIClientRequestHandler[size + 1];
		for (int i = 0; i < size; i++) {
			clientHandlers[i] = m_clientHandlers[i];
		}
		clientHandlers[size] = clientHandler;
		m_clientHandlers = clientHandlers;
	}

	/** Register a PropertyChangeListener which will be notified of property changes.
	 @param l The listener to add.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		// Recreated lazily because the support object is transient.
		if (changes == null) {
			changes = new PropertyChangeSupport(this);
		}
		changes.addPropertyChangeListener(l);
	}

	/** Register the interest in knowing when the contents are available
	 * @param l A SaServerBeanListener instance registered to be notified when new contents are available.
	 */
	public synchronized void addSaServerBeanListener(SaServerBeanListener l) {
		if (l == null) {
			return;
		}

		// The Vector does not check for duplicates, so a listener added twice is notified twice
		// per request.
		if (m_listeners == null) {
			m_listeners = new Vector();
		}

		// Listeners are called in the order they were registered, through the copy made in
		// notifyListeners.
		m_listeners.addElement(l);
		return;
	}

	/**
	 * This method only called when this instance has registered with a different
	 * SaServerBean as a listener and that bean's contents are available.
	 */
	public synchronized void contentAvailable(SaServerBeanEvent ev) {
		// this is only called where the Server Bean is registered
		// with another server bean
		// to poll it for events.  Basically to tie together Server Beans
		// to pass events

	}

	/** Get the current name of the application file to pass to the internal LBB if one is used.
	 @return A String containing the current name of the application file or an empty String.
	 */
	public synchronized String getAppFile() {
		return m_appFile;
	}

	/** Get the current contents of the application file to pass to the internal LBB if one is used.
	 @return A String containing the current contents of the application file or an empty String.
	 */
	public synchronized String getAppFileContents() {
		return m_appFileContents;
	}

	/** Get the client handler last used.
	 @return An instance of a client handler or null.
	 */
	public synchronized SaIClientRequestHandler getClientHandler() {
		return m_clientHandler;
	}

	/** Get the current client handlers.
	 @return The client handlers in the order they are tried. Can be null.
	 */
	public synchronized SaIClientRequestHandler[] getClientHandlers() {
		return m_clientHandlers;
	}

	/** Get the current contents of the config file to pass to the internal LBB if one is used.
	 @return A String containing the current contents of the config file or an empty String.
	 */
	public synchronized String getConfigFileContents() {
		return m_configFileContents;
	}

	/** Get the current name of the config file to pass to the internal LBB if one is used.
	 @return A String containing the current name of the config file or an empty String.
	 */
	public synchronized String getConfigFileName() {
		return m_cfile;
	}

	/** Get the current contents of the bean.
	 @return The current contents of the bean.
	 */
	public synchronized String getContents() {
		return m_contents;
	}

	/** Get corba remote object from host and port
	 * @param host String    	id of host
	 * @param port int		port for communication
	 * @return object or null if can't get
	 */
	public ICorbaUbs getCorbaRemoteObject(String host, int port) {
		// Opens a connection to the server instance and performs the header handshake, sending the
		// configuration first if the server asks for it. It then requests the object string and
		// turns it into a remote object through CorbaUbsFactory. Any failure along the way gives
		// null.
		try {
			SaDebug.log(
				"Tryin to get corba remote object on host "
					+ host
					+ ":"
					+ port);
			SaSocketExt sockfd = null;

			try {
				// A failed connection ends the attempt at once with null.
				sockfd = new SaSocketExt(host, port);
			}
			catch (Exception e) {
				SaDebug.log("Could not connect to application server");
				return null;
			}

			// getProxy makes sure the load balancer is set up before its shared server table is
			// fetched statically on the next line.
			SaProxyLBB proxy = getProxy();
			if(proxy == null) {
				SaDebug.log("could not get proxy");
				return null;
			}
			
			SaAppServerEntries lbb = SaProxyLBB.getLBB();
			if (lbb == null) {
				SaDebug.log("Could not get lbb from proxy");
				return null;
			}

			// Status 0 means the header could not be read; status 2 means the server wants the
			// configuration before it accepts requests.
			int protocolStatus = SaAppServerEntries.SaAppServProcessHeader(sockfd);
			if (protocolStatus == 0) {
				SaDebug.log("Could not process header");
				return null;
			}

			if (protocolStatus == 2) {
				// The configuration is sent with no specific instance; the connection is then
				// reopened and the fresh header must report status 1.
				lbb.SaAppServSendJavaConfigMessageLL(null, sockfd);
				sockfd.close();
				sockfd = new SaSocketExt(host, port);
				protocolStatus =
					SaAppServerEntries.SaAppServProcessHeader(sockfd);
				if (protocolStatus != 1) {
					SaDebug.log("Could not process header after config sent");
					sockfd.close();
					return null;
				}
			}

			// The request is a single line ended by a blank line; send returning anything other
			// than 0 counts as failure.
			String msg = "GetCorbaObjectString" + "\n\n";
			int result = sockfd.send(msg);

			if (result != 0) {
				SaDebug.log("could not send request for corba orb name");
				sockfd.close();
				return null;
			}

			// The reply carries its length in a header, and readCorbaNameResult then reads exactly
			// that many bytes.
			String obString = readCorbaNameResult(sockfd);
			if (obString == null) {
				SaDebug.log("could not read corba name result");
				return null;
			}

			// translate name string into object
			return CorbaUbsFactory.getObjectFromName(obString);
		}
		catch (Exception e) {

			// Any unexpected exception during the exchange is logged and turned into null instead
			// of being thrown.
			SaDebug.log("Server bean could not get bean name", e);

			return null;
		}
	}

	/** Get the current setting for doHttpFailover.
	 @return boolean return value of doHttpFailover setting.
	 */
	public synchronized boolean getDoHttpFailover() {
		return m_doHttpFailover;
	}

	/** Get the current setting of the internal environment to pass.
	 @return A String of key/value pairs joined with the client value and header separators.
	 */
	public synchronized String getEnvString() {
		// Each entry is written as key, valSep, value, headSep, with a trailing separator after
		// the last entry. Values are cast to String.
		Enumeration e = m_envs.keys();
		String key = null;
		String value = null;
		StringBuffer buf = new StringBuffer();

		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			value = (String) m_envs.get(key);

			buf.append(key);
			buf.append(SaClientApp.valSep);
			buf.append(value);
			buf.append(SaClientApp.headSep);
		}

		return buf.toString();
	}

	/** Get the HTML directory that is passed to the server in the HTTP_BLUESTONE_FILE_PATH header.
	 @return A directory String to use.
	 */
	public synchronized String getHtmlDir() {
		return m_htmlDir;
	}

	/**
	 * Returns the cached proxy when there is one; otherwise it builds one from the file names or
	 * from the file contents. Names or contents left empty fall back to the local defaults from
	 * SaServerBeanUtils.
	 */
	protected synchronized SaProxyLBB getProxy() {
		if(m_proxy != null) {
			return m_proxy;
		}
		String aFileContents = null;
		String cFileContents = null;
		String aFile = null;
		String cFile = null;
		boolean flag = false;

		// In local mode a new proxy is initialised in place; otherwise the static SaProxyLBB
		// factories supply one.
		if (m_useLocalLBB) {
			SaProxyLBB proxy = new SaProxyLBB();
			// String config passes the file contents themselves; an empty content field is filled
			// by reading the default local file.
			if (m_useStringConfig) {
				if (m_appFileContents == null
					|| m_appFileContents.length() < 1) {
					String filename = SaServerBeanUtils.SaGetLocalAppFileName();
					aFileContents = SaAppBase.SaReadFileToString(null, filename);
				}
				else {
					aFileContents = m_appFileContents;
				}

				if (m_configFileContents == null
					|| m_configFileContents.length() < 1) {
					String filename =
						SaServerBeanUtils.SaGetLocalConfigFileName();
					cFileContents = SaAppBase.SaReadFileToString(null, filename);
				}
				else {
					cFileContents = m_configFileContents;
				}

				// The proxy is cached only when initialisation succeeds; on failure the code falls
				// through to the shared fallback at the end.
				flag = proxy.localInitStrings(cFileContents,	aFileContents);
				if (flag) {
					m_proxy = proxy;
					return m_proxy;
				}
			}
			else {
				if (m_appFile == null || m_appFile.length() < 1) {
					aFile = SaServerBeanUtils.SaGetLocalAppFileName();
				}
				else {
					aFile = m_appFile;
				}

				if (m_cfile == null || m_cfile.length() < 1) {
					cFile = SaServerBeanUtils.SaGetLocalConfigFileName();
				}
				else {
					cFile = m_cfile;
				}

				// Same as the string case, but the proxy reads the named files itself.
				flag = proxy.localInit(cFile, aFile);
				if (flag) {
					m_proxy = proxy;
					return m_proxy;
				}
			}
		}
		else {
			SaProxyLBB proxy = new SaProxyLBB();
			if (m_useStringConfig) {
				if (m_appFileContents == null
					|| m_appFileContents.length() < 1) {
					String filename = SaServerBeanUtils.SaGetLocalAppFileName();
					aFileContents = SaAppBase.SaReadFileToString(null, filename);
				}
				else {
					aFileContents = m_appFileContents;
				}

				if (m_configFileContents == null
					|| m_configFileContents.length() < 1) {
					String filename =
						SaServerBeanUtils.SaGetLocalConfigFileName();
					cFileContents = SaAppBase.SaReadFileToString(null, filename);
				}
				else {
					cFileContents = m_configFileContents;
				}

				// The non-local branches use the static factories, which return null on failure
				// instead of a flag.
				proxy =	SaProxyLBB.SaGetLBBFromStrings(cFileContents, aFileContents);
				if(proxy != null) {
					m_proxy = proxy;
					return m_proxy;
				}
			}
			else {
				if (m_appFile == null || m_appFile.length() < 1) {
					aFile = SaServerBeanUtils.SaGetLocalAppFileName();
				}
				else {
					aFile = m_appFile;
				}

				if (m_cfile == null || m_cfile.length() < 1) {
					cFile = SaServerBeanUtils.SaGetLocalConfigFileName();
				}
				else {
					cFile = m_cfile;
				}

				proxy = SaProxyLBB.SaGetLBB(cFile, aFile);
				if(proxy != null) {
					m_proxy = proxy;
					return m_proxy;
				}
			}
		}

		// The fallback is not stored in m_proxy, so every later call tries to build a proxy again.
		return SaProxyLBB.SaGetLBB();
	}

	/** Get the current query string of the bean.
	 @return A String containing the current query string or an empty String.
	 */
	public synchronized String getQStr() {
		return m_qStr;
	}

	/** Get the current url spec of the bean.
	 @return A String containing the current url spec or an empty String.
	 */
	public synchronized String getUrlSpec() {
		return m_urlSpec;
	}

	/** Get the use Corba setting the current setting.
	 * @return  Boolean the current setting of the use Corba flag
	 */
	public synchronized boolean getUseCorba() {
		return m_useCorba;
	}

	/** Get the use Http setting the current setting.
	 * @return  Boolean the current setting of the use Http flag
	 */
	public synchronized boolean getUseHttp() {
		return m_useHttp;
	}

	/** Get the use local LBB setting the current setting.
	 * @return  Boolean the current setting of the use local LBB flag
	 */
	public synchronized boolean getUseLocalLBB() {
		return m_useLocalLBB;
	}

	/** Get the use local string config setting.
	 * @return  Boolean the current setting of the use string config? flag
	 */
	public synchronized boolean getUseStringConfig() {
		return m_useStringConfig;
	}

	/** This routine makes sure that the client is setup to the SaServerBean can operate.  
	 * This method is generally called automatically.
	 * @see serviceRequest
	 * @see setConfig
	 */
	public synchronized void init() {

		// load the configuration if it has not been loaded yet
		setConfig(m_cfile);
		// Registers this bean as the factory's client context; serviceRequest calls init before
		// every request, so the registration is repeated each time.
		SaIiopAppClassFactory.setClientContext(this);

		return;
	}

	/** Get the current setting of the autoClear flag.
	 @return A boolean representing the current flag setting.
	 */
	public synchronized boolean isAutoClear() {
		return m_autoClear;
	}

	/** Get the current setting of browser emulation.
	 Browser emulation is flag that when set causes the Server Bean to
	 save off any returned cookies and send them with the next requests.
	 @return A boolean representing the current flag setting.
	 */
	public synchronized boolean isBrowserMode() {
		return m_playBrowser;
	}

	/** Get the current setting of the use LBB flag.
	 @return A boolean representing the current flag setting.
	 */
	public synchronized boolean isLBB() {
		return m_doLBB;
	}

	/** Get the current state of the method setting as a boolean.
	 @return A boolean method to use (true = POST, false = GET).
	 */
	public synchronized boolean isPost() {
		return m_method;
	}

	/** Get the current setting of session affinity.
	 @return A boolean representing the current flag setting.
	 */
	public synchronized boolean isSessionAffinity() {
		return m_doAffinity;
	}

	/** Builds a cookie header from the saved cookies of one domain, to be submitted
	 with the next service request.
	 @param cookies A <code>Hashtable</code> of cookies to add the request envelop.
	 @return True if the header was added.
	 */
	protected synchronized boolean loadCookies(Hashtable cookies) {
		// With browser emulation off, no cookie header is added even when the domain has saved
		// cookies.
		if (m_playBrowser == false) {
			// should not use cookies
			return false;
		}
		// are there any?
		if (cookies == null) {
			return false;
		}
		// turn it into a bunch of headers
		StringBuffer buf = new StringBuffer();
		Object key;
		Object ob;
		String nm, val;
		// Pairs are joined as "nm=val; nm=val"; for example {a=1, b=2} gives "a=1; b=2", in the
		// table's enumeration order.
		Enumeration keys = cookies.keys();
		int i = 0;
		int size = cookies.size();
		while (keys.hasMoreElements()) {
			i++;
			key = keys.nextElement();
			// Entries whose key or value is not a String are skipped.
			if (key != null && key instanceof String) {
				nm = (String) key;
				ob = cookies.get(key);
				if (ob != null && ob instanceof String) {
					val = (String) ob;
					buf.append(nm);
					buf.append("=");
					buf.append(val);
					// The separator test counts every key enumerated, including skipped entries,
					// against the table size.
					if (i < size) {
						buf.append("; ");
					}
				}
			}
		}
		// The header is added and true is returned even for an empty table, in which case the
		// cookie value is "".
		SaAddHeader("HTTP_COOKIE", buf.toString());

		return true;
	}

	/**
	 * Runs a few test requests through the internal LBB.
	 * @param args The config file and the URL; the application server list is
	 * SAPPHIRE/config/apserver.txt.
	 */
	public static void main(String[] args) {

		try {
			// Created through Beans.instantiate, as a bean container would create it, rather than
			// by a constructor call.
			SaServerBean bean =
				(SaServerBean) Beans.instantiate(
					null,
					"TorreNo.SaServerBean");

			bean.setLBB(true);
			// The first argument, if given, is the config file and the second the URL spec;
			// otherwise built-in defaults are used.
			bean.setConfigFileName(args.length > 0 ? args[0] : "D:/sapphire/config/sajava.ini");
			bean.setUrlSpec(args.length > 1 ? args[1] : "http://host.example:80/Scripts/SaISAPI.dll/javaclient.class?FNC=authors__Aauthors_html");

			// The bean listens to itself, and its contentAvailable does nothing, so the
			// registration only exercises notifyListeners.
			bean.addSaServerBeanListener(bean);

			bean.serviceRequest();

			bean.getContents();

			// The repeated requests reuse the cached proxy and send back the cookies saved by the
			// earlier replies.
			bean.serviceRequest();
			bean.serviceRequest();
			bean.serviceRequest();
			bean.serviceRequest();

			// The explicit exit also ends any non-daemon threads, such as the timeout threads that
			// setConfig may start.
			System.exit(0);
		}
		catch (Exception e) {

			e.printStackTrace();

		}
	}

	private void notifyListeners(SaServerBeanEvent sbe) {
		Enumeration e;
		SaServerBeanListener l;
		Vector copy;

		synchronized (this) {
			if (m_listeners == null) {
				return;
			}

			if (m_listeners.size() == 0) {
				return;
			}

			// The listeners are called on a copy, so a listener that adds or removes listeners
			// while being called does not change the enumeration in progress.
			copy = (Vector) m_listeners.clone();

		}

		for (e = copy.elements(); e.hasMoreElements();) {
			l = (SaServerBeanListener) e.nextElement();
			l.contentAvailable(sbe);
		}
	}

	/**
	 * Sends the request over CORBA to an instance chosen by the load balancer for the path info.
	 * Each failed instance is released and passed as the one to avoid on the next pick, up to the
	 * balancer's retry limit. The result has the usual layout: the body first, then one element
	 * per header line.
	 */
	public String[] processCorbaRequest(
		String pathInfo,
		String method,
		String url,
		String args,
		String domain) {

		// getProxy makes sure the balancer is initialised before its server table is fetched
		// statically.
		SaProxyLBB proxy = getProxy();
		if(proxy == null) {
			return null;
		}
		
		SaAppServerEntries lbb = SaProxyLBB.getLBB();
		if (lbb == null) {
			return null;
		}

		// The server entry is looked up by the path info, which serviceRequest passes as the full
		// URL spec.
		SaAppServerEntry server = lbb.getServerFromPathInfo(pathInfo);
		SaAppServerInstanceEntry failedInst = null;
		SaAppServerInstanceEntry inst = null;

		if (server == null) {
			SaDebug.log("could not find server from pathInfo=["
				+ pathInfo
				+ "]");
			return null;
		}

		// A limit of 0 or less skips the loop, and the method returns null.
		int maxRetries = lbb.getMaxRetries();
		String ret[] = null;
		for (int retryCount = 0; retryCount < maxRetries; retryCount++) {

			// Passing the last failed instance lets the balancer pick a different one on each
			// retry.
			inst = lbb.SaAppServGetInstance(server, failedInst);
			if (inst == null) {
				SaDebug.log("Could not get instance to process corba request");
				return null;
			}

			// The remote object is cached on the instance entry, so later requests to the same
			// instance skip the lookup.
			if (inst.m_corbaUBS == null) {
				inst.m_corbaUBS = getCorbaRemoteObject(inst.m_hostName, inst.m_port);
			}

			if (inst.m_corbaUBS == null) {
				SaDebug.log("Could not get remote corba object");
				failedInst = inst;
				// Each failure is reported to the balancer with status 1 before the next retry.
				lbb.SaAppServInstRelease(inst, 1);
				continue;
			}

			SaSocketExt sockfd = null;

			// A plain socket to the same host and port serves as a liveness check before the CORBA
			// call is made.
			try {
				sockfd =
					new SaSocketExt(
						inst.m_hostName,
						inst.m_port,
						true,
						inst.m_serv.m_secure);
			}
			catch (IOException e) {
				SaDebug.log("could not connect to UBS to test for ping");
				lbb.SaAppServInstRelease(inst, 1);
				failedInst = inst;
				continue;
			}

			int protocolStatus =
				SaAppServerEntries.SaAppServProcessHeader(sockfd);
			// Status 0 means the header could not be parsed; the instance is released and the
			// socket is closed before retrying.
			if (protocolStatus == 0) {
				SaDebug.log("could not parse header");
				lbb.SaAppServInstRelease(inst, 1);
				failedInst = inst;

				try {
					sockfd.close();
				}
				catch (IOException e) {
					// ignored
				}

				continue;
			}

			// protocol status will be equal to 2 if
			// need to send configuration information for the first
			// time so the other side can interpret all of the
			// received lookup messages
			if (protocolStatus == 2) {
				SaDebug.log("sending config");
				// After the configuration is sent, the server is only trusted once a new
				// connection reports status 1.
				lbb.SaAppServSendJavaConfigMessageLL(inst, sockfd);
				try {
					sockfd.close();
				}
				catch (IOException e) {
					// ignored
				}

				try {
					sockfd =
						new SaSocketExt(
							inst.m_hostName,
							inst.m_port,
							true,
							inst.m_serv.m_secure);
				}
				catch (IOException e) {
					lbb.SaAppServInstRelease(inst, 1);
					failedInst = inst;
					continue;
				}

				protocolStatus =
					SaAppServerEntries.SaAppServProcessHeader(sockfd);
				if (protocolStatus != 1) {
					lbb.SaAppServInstRelease(inst, 1);
					failedInst = inst;
					try {
						sockfd.close();
					}
					catch (IOException e) {
						// ignored
					}
					continue;
				}
			}


			// the instance answered; the socket is no longer needed
			try {
				// Close failures are ignored, because the request itself goes over the remote
				// object and not over this socket.
				sockfd.close();
			}
			catch (IOException e) {
				// ignored
			}

			// pass the affinity information for the chosen instance
			StringBuffer affinityInfo = new StringBuffer();
			// Describes the chosen instance, for example "host=h1;port=8000;app=NAME", where NAME
			// is derived from the domain.
			affinityInfo.append("host=");
			affinityInfo.append(inst.m_hostName);
			affinityInfo.append(";port=");
			affinityInfo.append(inst.m_port);
			affinityInfo.append(";app=");
			String aName =
				SaIiopAppClassFactory.getAppFromPathInfo(domain);
			aName = SaIiopAppClassFactory.getAppNameFromClassName(aName);
			affinityInfo.append(aName);
			// SaSetHeader writes these headers into m_envs, replacing any earlier value; they
			// remain there until the headers are cleared.
			SaSetHeader("HTTP_BLUESTONE", affinityInfo.toString());
			SaSetHeader("HTTP_BLUESTONE_FILE_PATH", inst.m_filePath);
			// Built after the two headers are set, so the environment string sent with the request
			// includes them.
			String envString = getEnvString();

			// The current transaction's control is passed along when there is one; a null current
			// or control is only logged, and the request still goes out.
			Current current = OTS.get_current();
			ORBInterface.orb(); // make sure the orb exists

			// process it here
			Control control = null;
			if (current == null) {
				SaDebug.log(
					this,
					"Current Transaction is null");
			}
			else {
				control = current.get_control();
				if (control == null) {
					SaDebug.log(
						this,
						"Current Transaction control is null");
				}
			}

			String allData =
				inst.m_corbaUBS.doRequest(
					control,
					method,
					envString,
					url,
					args);
			// A null reply ends the whole request at once, with no retry on another instance.
			if (allData == null) {
				SaDebug.log(this, "Null returned from corba.doRequest");
				lbb.SaAppServInstRelease(inst, 1);
				return null;
			}

			String content = null;
			// The reply is split at the first blank line. "A: 1\nB: 2\n\nbody" gives headers "A:
			// 1\nB: 2" and content "body"; with no blank line the whole reply becomes a
			// one-element array.
			int endOfHeaders = allData.indexOf("\n\n");
			if (endOfHeaders == -1) {
				ret = new String[1];
				ret[0] = allData;
				return ret;
			}

			String headers = allData.substring(0, endOfHeaders);
			content = allData.substring(endOfHeaders + 2);

			String svals[] =
				SaLib.SaDelimtedStringToStringsEx(headers, "\n");
			if (svals == null) {
				ret = new String[3];
				ret[0] = content;
				ret[1] = "text/html";
				ret[2] = "";
				return ret;
			}

			int ssize = svals.length;
			ret = new String[ssize + 1];
			ret[0] = content;
			for (int i = 1; i < ssize + 1; i++) {
				ret[i] = svals[i - 1];
			}

			// success
			return ret;
		}
		// Reached only when every retry failed, and ret is still null then.
		return ret;
	}

	// stores the returned headers and, when emulating a browser,
	// saves the Set-Cookie values into the cookies of the domain
	private void processHttpHeaders(
		String[] strs,
		Hashtable cookies,
		int startIndex) {
		// A null array means the request failed; nothing is recorded.
		if (strs == null) {
			return;
		}

		int size = strs.length;
		int pos, len;
		String sub, value, nm, sv;
		boolean cflag;
		// serviceRequest starts at index 1 so that the body in element 0 is not stored as a
		// header.
		for (int i = startIndex; i < size; i++) {
			if (strs[i] == null) {
				continue;
			}

			// Every non-null line is kept for SaGetReturnedHeaders, whether or not it is a cookie.
			m_headers.addElement(strs[i]);
			// only do the following if we are emulating a browser
			if (m_playBrowser == true) {
				pos = strs[i].indexOf(":");
				if (pos <= 0) {
					continue;
				}
				sub = strs[i].substring(0, pos);
				sub = sub.trim();
				if (sub == null) {
					continue;
				}
				sub = sub.toUpperCase();
				cflag = true;
				// The name test is case-insensitive and only needs to start with SET-COOKIE; all
				// other headers are skipped.
				if (sub.startsWith("SET-COOKIE")) {
					cflag = false;
				}
				if (cflag == true) {
					continue;
				}

				len = strs[i].length();
				// A colon within the last two characters leaves no cookie text, so the line is
				// skipped.
				if (pos >= len -2)  {
					continue;
				}

				// For "Set-Cookie: SID=abc; path=/", value becomes " SID=abc; path=/" and then
				// "SID=abc; path=/" once the leading space is removed.
				value = strs[i].substring(pos + 1);
				if (value == null) {
					continue;
				}

				len = value.length();
				if (value.charAt(0) == ' ') {
					if (len <= 1) {
						continue;
					}
					value = value.substring(1);
				}

				// A value with no '=', or one that starts with '=', has no cookie name and is
				// skipped.
				pos = value.indexOf("=");
				if (pos <= 0) {
					continue;
				}

				nm = value.substring(0, pos);
				if (pos >= len - 1) {
					sv = "";
				}
				else {
					sv = value.substring(pos + 1);
				}
				// Continuing the example, the name is "SID" and the value "abc; path=/"; the
				// attributes stay part of the stored value. A later cookie with the same name
				// replaces it.
				cookies.put(nm, sv);
			}
		}
	}

    public String readCorbaNameResult(SaSocketExt sockfd) {

        // The reply starts with a header block of name=value lines, parsed into a table on the
        // next step.
        String header = SaAppServerEntries.SaSocketReadHeader(sockfd);
        if(header == null) {
                SaDebug.log("Could not read header when reading corba name");
                return null;
        }
        Hashtable h = SaLib.SaNVPListFromString(header, "=", "\n");
        if(h == null) {
                SaDebug.log("could not create hashtable when reading corba name " + h);
                return null;
        }
        
        // The object string's length comes from this header; a missing or non-numeric value gives
        // null.
        String s = (String)h.get("CorbaObjectStringLength");
        if(s == null) {
                SaDebug.log("could not find proper header in corba request " + header);
                return null;
        }
        
        int len;
        try {
                len = Integer.parseInt(s);
        }
        catch(NumberFormatException e) {
                SaDebug.log("could not determine string length in corba request " + s);
                return null;
        }
        
        // A length of 0 or less is treated as no object and gives null.
        if(len < 1) {
                return null;
        }
        
        // The buffer is sized from the header, so exactly that many bytes are requested.
        byte buf[] = new byte[len];
        
        try {
                sockfd.read(buf, 2000);
        }
        catch(IOException e) {
                SaDebug.log("IO error reading corba object name from socket", e);
                return null;
        }
        
        // The bytes are decoded with the platform default charset.
        return new String(buf);
    }
	/** Remove a listener who is no longer interested.
	 @param l The listener to remove.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		if (changes == null) {
			return;
		}

		// Removing a listener that was never registered has no effect.
		changes.removePropertyChangeListener(l);
	}

	/** Removes a server bean listener.
	 * @param l A SaServerBeanListener instance registered to be notified when new contents are available.
	 */
	public synchronized void removeSaServerBeanListener(SaServerBeanListener l) {
		if (l == null) {
			return;
		}

		if (m_listeners == null) {
			return;
		}

		// removeElement drops only the first occurrence, so a listener added twice stays
		// registered once.
		m_listeners.removeElement(l);
	}

	// rotates the client handlers so that the one at index which comes first
	protected synchronized void reshuffleHandlers(int which) {
		// Rotates the array so that the element at index which comes first and the relative order
		// is kept; with four handlers and which 2 the new order is h2, h3, h0, h1. An index of 0
		// or one out of range leaves the array unchanged.
		if (m_clientHandlers == null) {
			return;
		}

		if (which <= 0) {
			return;
		}

		int size = m_clientHandlers.length;
		if (which >= size) {
			return;
		}

		SaIClientRequestHandler[] clientHandlers = new SaIClientRequestHandler[size];
		for (int i = 0; i < size; i++) {
			clientHandlers[i] = m_clientHandlers[which];
			which++;
			if (which >= size) {
				which = 0;
			}
		}
		m_clientHandlers = clientHandlers; 
	}

	/** This is the key method for invoking a remote service.  Invoking this method will cause the bean to process the service request submitted using URLSpec.
	 @see setUrlSpec
	 @see getContents
	 @see SaGetReturnedHeaders
	 */
	public synchronized void serviceRequest() {

		if (m_cookies == null) {
			m_cookies = new Hashtable();
		}

		Hashtable cookies = null;
		String domain = m_urlSpec;
		int pos = domain.indexOf(".class");
		if (pos >= 0) {
			domain = domain.substring(0, pos + ".class".length());
		}
		else {
			pos = domain.indexOf("?");
			if (pos >= 0) {
				domain = domain.substring(0, pos);
			}
		}
		cookies = SaGetCookiesFromDomain(domain);
		if (cookies == null) {
			cookies = new Hashtable();
			// The new table is stored before it is used, so the Set-Cookie values that
			// processHttpHeaders writes into it later persist for the domain.
			m_cookies.put(domain, cookies);
		}
		loadCookies(cookies);

		// throw out the old header array, if any
		m_headers = new Vector();

		String[] strs = null;
		String method = "GET";
		if (m_method) {
			method = "POST";
		}

		if (m_doAffinity && !m_doLBB) {
			// The affinity header names a fixed localhost:8000 endpoint plus the application name
			// derived from the domain.
			String reuseStr = "host=localhost;port=8000;app=";
			String aName = SaIiopAppClassFactory.getAppFromPathInfo(domain);
			aName = SaIiopAppClassFactory.getAppNameFromClassName(aName);
			reuseStr = reuseStr + aName;
			SaAddHeader("HTTP_BLUESTONE", reuseStr);
		}

		if (m_htmlDir != null
			&& m_htmlDir.length() > 0
			&& m_doLBB == false) {
			SaAddHeader("HTTP_BLUESTONE_FILE_PATH", m_htmlDir);
		}


		boolean complete = false;
		// init runs before any handler or transport, so the configuration and the client context
		// are in place for every request.
		init();
		// The single handler is tried first; if it returns null it is dropped, so later requests
		// skip it.
		if(m_clientHandler != null) {
			strs = m_clientHandler.SaProcessRequest(this, method, m_envs, m_urlSpec, m_args, m_qStr);
			if(strs != null) {
				complete = true;
			}
			if(complete == false) {
				m_clientHandler = null;
			}
		}
		// Handlers are tried in array order until one returns a result; a null slot is skipped.
		if(m_clientHandlers != null && complete == false) {
			int size = m_clientHandlers.length;
			for(int j=0; j<size; j++) {
				if(m_clientHandlers[j] == null) {
					continue;
				}
				strs = m_clientHandlers[j].SaProcessRequest(this, method, m_envs, m_urlSpec, m_args, m_qStr);
				if(strs != null) {
					if(j != 0) {
						// The handler that succeeded is rotated to the front, so the next request
						// tries it first.
						reshuffleHandlers(j);
					}
					complete = true;
					break;
				}
			}
			if(complete == false) {
				// When every handler fails, the whole list is dropped, and later requests fall
				// through to the built-in transports.
				m_clientHandlers = null;
			}
		}


		// Without forced HTTP, the built-in transports run when a handler already succeeded or
		// when HTTP failover is off. Otherwise the request goes over HTTP, which is also the
		// failover when every handler failed.
		if (m_useHttp == false && (complete == true || m_doHttpFailover == false)) {
			if (m_envs == null) {
				m_envs = new SaHashtable();
			}
			// the values this request adds go into a copy, so they don't stick when auto clear is off
			SaHashtable envs = (SaHashtable) m_envs.clone();

			String eVal;
			// PATH_INFO defaults to the whole URL spec, and it is set only in the copy.
			eVal = (String) envs.get("PATH_INFO");
			if (eVal == null || eVal.length() < 1) {
				envs.put("PATH_INFO", m_urlSpec);
			}

			// With CORBA on, the CORBA result replaces any result a handler already produced.
			if (m_useCorba == true) {
				String args = new String("");
				if (m_args != null) {
					args = SaHashtableToString(m_args);
				}
				strs = processCorbaRequest(m_urlSpec, method, m_urlSpec, args, domain);
			}
			else {
				// The load balancer or the direct factory call is used only when no handler is
				// left registered and none succeeded.
				if(complete == false && m_clientHandler == null && m_clientHandlers == null) {
					if (m_doLBB == true) {
						strs = SaProcessLBBRequest(method, envs, m_urlSpec, m_args, m_qStr);
					} else {
						strs = SaIiopAppClassFactory.doRequestExt(method, envs, m_urlSpec, m_args);
					}
				}
			}

		}
		else {

			// Browser emulation is forced on for the HTTP call and restored right after it, before
			// the reply's headers are processed below.
			boolean old = m_playBrowser;
			// force this one to be true
			m_playBrowser = true;
			strs = SaProcessHttpRequest(method, m_envs, m_urlSpec, m_args, m_qStr);
			// put it back as it was
			m_playBrowser = old;

		}

		// The clearing happens before the reply is stored, so the cookie, affinity and path
		// headers added for this request are cleared with the rest.
		if (m_autoClear) {
			SaClearArgs();
			SaClearHeaders();
		}

		// Element 0 is always the body; a missing result or a null body both leave "" as the
		// contents.
		if (strs != null ) {
			m_contents = strs[0];
		}
		else {
			m_contents = new String("");
		}

		if (m_contents == null) {
			m_contents = new String("");
		}

		// Also records the Set-Cookie values into the domain table fetched at the start.
		processHttpHeaders(strs, cookies, 1);

		// Listeners are notified on every call, even when the request failed and the contents are
		// "".
		notifyListeners(new SaServerBeanEvent(this, m_contents));

		return;
	}

	/** Setup the name of the application file to pass to the internal LBB if one is used.
	 @param appFile String which is the fully qualified name of the app file.
	 */
	public synchronized void setAppFile(String appFile) {
		m_appFile = appFile;
	}

	/** Setup the contents of the application file to pass to the internal LBB if one is used.
	 @param appFileContents String which is the contents of the app file.
	 */
	public synchronized void setAppFileContents(String appFileContents) {
		m_appFileContents = appFileContents;
	}

	/** Set a Hashtable of arguments to use.
	 @param args Sa Hashtable of arguments to use.
	 */
	public synchronized void setArgs(SaHashtable args) {
		m_args = args;
	}

	/** Set the current state of the auto clear flag.
	 @param flag A boolean representing the desired flag setting.
	 */
	public synchronized void setAutoClear(boolean flag) {
		m_autoClear = flag;
	}

	/** Set the current setting of browser emulation.
	 Browser emulation is flag that when set causes the Server Bean to
	 save off any returned cookies and send them with the next requests.
	 @param flag A boolean representing the desired flag setting.
	 */
	public synchronized void setBrowserMode(boolean flag) {
		m_playBrowser = flag;
	}

	/** Set the client handler to use. 
	 * @param clientHandler An instance of a client handler.
	 */
	public synchronized void setClientHandler(SaIClientRequestHandler clientHandler) {
		m_clientHandler = clientHandler;
	}

	/** Set the client handler to use. 
	 * @param clientHandlerClassName The class name of the client handler to instantiate.
	 */
	public synchronized void setClientHandler(String clientHandlerClassName) {
		m_clientHandler = null;
		try {
			// The class must have a public no-argument constructor and implement the handler
			// interface; any failure, including a null name, leaves no handler set.
			Object ob = Class.forName(clientHandlerClassName).newInstance();
			m_clientHandler = (SaIClientRequestHandler)ob;
		}
		catch ( Throwable e) {
			// do nothing
		}
	}

	/** Set the current client handlers to use.
	 @param clientHandlers The client handlers in the order they are tried. Can be null.
	 */
	public synchronized void setClientHandlers(SaIClientRequestHandler[] clientHandlers) {
		m_clientHandlers = clientHandlers;
	}

	/** Load the configuration from the given config file, or from the config contents when string configuration is used.
	 @param filename String which is the fully qualified name of the config file.
	 @return True if the configuration is available.
	 */
	public synchronized boolean setConfig(String filename) {

		// An empty file name falls back to the local defaults: with string config, the default
		// file is read into m_configFileContents when the contents are empty; otherwise the
		// default file name is used.
		if ((filename == null)
			|| (filename.length() < 1)) {
			if (m_useStringConfig) {
				if ((m_configFileContents == null)
					|| (m_configFileContents.length() < 1)) {
					filename = SaServerBeanUtils.SaGetLocalConfigFileName();
					if ((filename == null) || (filename.length() < 1)) {
						return false;
					}
					m_configFileContents = SaAppBase.SaReadFileToString(null, filename);
					if ((m_configFileContents == null) || (m_configFileContents.length() < 1)) {
						return false;
					}
				}

			}
			else {
				filename = SaServerBeanUtils.SaGetLocalConfigFileName();
				if ((filename == null) || (filename.length() < 1)) {
					return false;
				}
			}
		}

		// Once the factory holds a profile, every later call returns true without loading again,
		// so the first successful load serves all beans in the process.
		SaProfile prof = SaIiopAppClassFactory.getConfig();
		if (prof != null) {
			return true;
		}

		// The session monitor is created and started before the profile is loaded, and it is
		// handed to the factory together with the profile below.
		SaSessionMonitor monitor = new SaSessionMonitor();
		monitor.init();

		prof = new SaProfile();
		boolean flag;
		// String config loads the profile from the stored contents and ignores filename; otherwise
		// the named file is loaded.
		if (m_useStringConfig) {
			StringBuffer sb = new StringBuffer(m_configFileContents);
			flag = prof.load(sb);
		} else {
				flag = prof.load(filename);
		}
			
		// A failed load returns false, and none of the shared state below is set up.
		if (!flag) {
			prof = null;
			return false;
		}


		SaIiopAppClassFactory.getCF();

		SaStateInformation state = new SaStateInformation();
		state.init();
		// The state, profile and monitor are shared through the factory first; the timeout threads
		// are started last.
		SaIiopAppClassFactory.setSharedMembers(state,prof,monitor);
		SaIiopAppClassFactory.setupTimeoutThreads();

		return true;
	}

	/** Set the current contents of the config file to pass to the internal LBB if one is used.
	 @param configFileContents String containing the new desired contents of the config file. Value can be empty String.
	 */
	public synchronized void setConfigFileContents(String configFileContents) {
		m_configFileContents = configFileContents;
	}

	/** Set the current name of the config file to pass to the internal LBB if one is used.
	 @param nm String containing the new desired name of the config file. Value can be empty String.
	 */
	public synchronized void setConfigFileName(String nm) {
		if (nm == null) {
			nm = "";
		}
		String old = m_cfile;
		m_cfile = nm;

		if (changes == null) {
			changes = new PropertyChangeSupport(this);
		}

		// Listeners hear of the change under "ConfigFileName"; PropertyChangeSupport fires nothing
		// when the old and new values are equal and non-null.
		changes.firePropertyChange("ConfigFileName",old, m_cfile);
	}

	/** Set the current value of the method to use for doHttpFailover.  This flag will cause the SaServerBean 
	 * to fail over to HTTP rather than letting useHttp be the primary communcation vehicle for the ServerBean.
	 @param doHttpFailover A boolean to manage the doHttpFailover setting (<code>true</code> = HTTP, <code>false</code> = not HTTP).
	 @see setUseHttp
	 */
	public synchronized void setDoHttpFailover(boolean doHttpFailover) {
		m_doHttpFailover = doHttpFailover;
	}

	/** Set the list environment variables to pass to the Application server.
	 @param envs Sa Hashtable of envs to use.
	 */
	public synchronized void setEnvs(SaHashtable envs) {
		m_envs = envs;
	}

	/** Set the HTML directory that is passed to the server in the HTTP_BLUESTONE_FILE_PATH header.
	 @param dir New directory to use.
	 */
	public synchronized void setHtmlDir(String dir) {
		if (dir == null) {
			dir = "";
		}
		m_htmlDir = dir;
	}

	/** Set whether the internal LBB is used.
	 @param flag True is the internal LBB should be used.
	 */
	public synchronized void setLBB(boolean flag) {
		m_doLBB = flag;
	}

	/** Set the current  method to use.  If TRUE then the method will be POST, if FALSE then a GET is used.
	 @param flag A  method to use (true = POST, false = GET).
	 @see isPost
	 */
	public synchronized void setPost(boolean flag) {
		boolean old = m_method;
		m_method = flag;
		if (changes == null) {
			changes = new PropertyChangeSupport(this);
		}

		// The old and new values are sent boxed under "Post", and nothing is fired when they are
		// equal.
		changes.firePropertyChange("Post",	new Boolean(old), new Boolean(m_method));
	}

	/** Set the current  query string of the bean.
	 @param str String containing the new desired query string.
	 @see getQStr
	 */
	public synchronized void setQStr(String str) {
		if (str == null) {
			str = "";
		}
		m_qStr = str;
	}

	/** Set the current setting of session affinity.
	 @param flag Session affinity flag (true = use affinity).
	 */
	public synchronized void setSessionAffinity(boolean flag) {
		m_doAffinity = flag;
	}

	/** Set the current  url spec of the bean.
	 @param nm String containing the new desired url spec.
	 */
	public synchronized void setUrlSpec(String nm) {
		if (nm == null) {
			nm = "";
		}
		String old = m_urlSpec;
		m_urlSpec = nm;

		if (changes == null) {
			changes = new PropertyChangeSupport(this);
		}

		changes.firePropertyChange("UrlSpec",old, m_urlSpec);
	}

	/** Set whether CORBA is used as the protocol and initialise the client lookups.
	 @param useCorba True to use CORBA.
	 @see setUseHttp
	 */
	public synchronized void setUseCorba(boolean useCorba) {
		m_useCorba = useCorba;
		// The client lookups are initialised on every call, whether CORBA is being switched on or
		// off.
		SaClientUtils.initClientLookups();
	}

	/** Set the use HTTP method to use.  If TRUE then HTTP will be the tranport mechanism.
	 @param useHttp A boolean to manage the http setting (<code>true</code> = HTTP, <code>false</code> = not HTTP).
	 @see setUseCorba
	 */
	public synchronized void setUseHttp(boolean useHttp) {
		m_useHttp = useHttp;
	}

	/** Set the use local LBB setting to use a local LBB.
	 @param useLocalLBB 
	 @see setLBB
	 */
	public synchronized void setUseLocalLBB(boolean useLocalLBB) {
		m_useLocalLBB = useLocalLBB;
	}

	/** Set the use useStringConfig for using configuration and app file content rather than filename.
	 @param useStringConfig 
	 */
	public synchronized void setUseStringConfig(boolean useStringConfig) {
		m_useStringConfig = useStringConfig;
	}
}
// SaServerBean
