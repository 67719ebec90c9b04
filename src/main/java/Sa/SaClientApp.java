package Sa;

import java.applet.Applet;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs requests through a loaded remote handle and falls back to direct HTTP unless m_noFailOver
 * is set. m_loadFailed stops further class loads until a setter clears it.
 */
public class SaClientApp {
	protected Applet m_applet;
	protected String m_remoteHost;
	protected String m_remotePort;
	protected String m_iorString;
	protected String m_appName;
	protected int m_remoteSessionId;

	protected SaIClientReq m_remoteHandle;
	protected String m_remoteClassName;
	protected Vector m_headers;
	protected boolean m_noFailOver;
	protected boolean m_loadFailed;
	protected boolean m_httpTried;
	protected boolean m_iiopTried;

	public static final String headSep = new String("|-9");
	public static final String valSep = new String("|-8");
	public static final String GetIiopInfo = new String("GetIiopInfo");
	public static final String GetIiopInfo2 = new String("GetIiopInfo2");

	public void disconnectRemote() {
		if (m_remoteHandle != null) {
			try {
				m_remoteHandle.returnHandle(m_applet);
			} catch (Throwable e) {
				System.err.println(e.getMessage());
				// The handle is dropped only when returning it fails. After a normal return it
				// stays for reuse.
				m_remoteHandle = null;
			}
		}
	}

	public void doIiopRecovery(String urlSrc) {
		// Load the handle first, because setUpClientId gives up without one. Clearing both tried
		// flags and the IOR forces a fresh probe.
		checkRemote(urlSrc);
		m_iiopTried = false;
		m_httpTried = false;
		m_iorString = null;
		setUpClientId(urlSrc);
	}

	public Applet getApplet() {
		return m_applet;
	}

	public void setApplet(Applet nm) {
		m_applet = nm;
	}

	public Vector getHeaders() {
		return m_headers;
	}

	public void setHeaders(Vector nm) {
		m_headers = nm;
	}

	public SaIClientReq getRemoteHandle() {
		return m_remoteHandle;
	}

	public void setRemoteHandle(SaIClientReq nm) {
		// A new handle or class name gets a new load attempt even after an earlier failure.
		m_loadFailed = false;
		m_remoteHandle = nm;
	}

	public String getAppName() {
		return m_appName;
	}

	public void setAppName(String nm) {
		m_appName = nm;
	}

	public String getRemoteHost() {
		return m_remoteHost;
	}

	public void setRemoteHost(String nm) {
		m_remoteHost = nm;
	}

	public String getRemotePort() {
		return m_remotePort;
	}

	public void setRemotePort(String nm) {
		m_remotePort = nm;
	}

	public String getRemoteClassName() {
		return m_remoteClassName;
	}

	public void setRemoteClassName(String nm) {
		m_loadFailed = false;
		m_remoteClassName = nm;
	}

	public String getIorString() {
		return m_iorString;
	}

	public void setIorString(String nm) {
		m_iorString = nm;
	}

	public static SaIClientReq loadSaIClientReq(String obname) {
		Object ob = SaUtil.loadObj(obname);
		if (ob == null) {
			return null;
		}
		if (ob instanceof SaIClientReq) {
			SaIClientReq statclass = (SaIClientReq) ob;
			return statclass;
		}

		return null;
	}

	public boolean checkRemote(String urlSrc) {
		if (m_remoteHandle != null) {
			return true;
		}
		if ((m_remoteClassName == null) || (m_remoteClassName.length() < 1)) {
			return false;
		}
		// A failed class load is latched, so later calls do not retry it.
		if (m_loadFailed) {
			return false;
		}
		m_remoteHandle = SaClientApp.loadSaIClientReq(m_remoteClassName);
		if (m_remoteHandle == null) {
			System.err.println("failed to load network class : " + m_remoteClassName);
			m_loadFailed = true;
			return false;
		}
		// The host comes from the applet's document base first, then from urlSrc. Bad URLs are
		// ignored, and true is returned even if no host was found.
		if ((m_remoteHost == null) && (m_applet != null)) {
			try {
				URL url = m_applet.getDocumentBase();
				if (url != null) {
					String hst = url.getHost();
					if (hst != null) {
						m_remoteHost = hst;
					}
				}
			} catch (Exception ex) {
			}
		}
		if ((m_remoteHost == null) && (urlSrc != null)) {
			try {
				URL url = new URL(urlSrc);
				if (url != null) {
					String hst = url.getHost();
					if (hst != null) {
						m_remoteHost = hst;
					}
				}
			} catch (Exception ex) {
			}
		}
		return true;
	}

	public boolean setUpClientId(String urlSrc) {
		if ((m_remoteClassName == null) || (m_remoteClassName.length() < 1)) {
			return false;
		}
		if (m_loadFailed) {
			return false;
		}
		if (m_remoteHandle == null) {
			return false;
		}
		// Once both probes have run, this returns without network traffic.
		if (m_iiopTried && m_httpTried) {
			return true;
		}
		if (urlSrc == null) {
			return false;
		}
		int pos = urlSrc.indexOf(SaUtil.funcSep);
		if (pos >= 0) {
			urlSrc = urlSrc.substring(0, pos);
		}

		// The HTTP probe runs first. A numeric CLIENTID replaces the session id. A value that is
		// not a number keeps the old one.
		if (!m_httpTried) {
			m_httpTried = true;
			String content = SaGetDataFromHttpCmd(urlSrc, GetIiopInfo, null);
			if (content != null) {
				Hashtable hash = makeTableFromSepString(content);
				if (hash != null) {
					Object ob = hash.get("IIOPNAME");
					if (ob instanceof String) {
						String val = (String) ob;
						if (val != null) {
							m_iorString = val;
						}
					}
					ob = hash.get("CLIENTID");
					if (ob instanceof String) {
						String val = (String) ob;
						if (val != null) {
							try {
								m_remoteSessionId = Integer.parseInt(val);
							} catch (Exception nex) {
							}
						}
					}
				}
			}
		}
		// An IOR from the HTTP probe marks IIOP as tried too, so the second probe never runs.
		if (m_iorString != null) {
			m_iiopTried = true;
			return true;
		}
		// Headers stored by the HTTP probe are not sent with the IIOP probe.
		m_headers = null; // drop stored session headers

		if (!m_iiopTried) {
			m_iiopTried = true;
			String content = SaGetDataFromIiopCmd(urlSrc, GetIiopInfo2, null);
			if (content != null) {
				Hashtable hash = makeTableFromSepString(content);
				if (hash != null) {
					Object ob = hash.get("IIOPNAME");
					if (ob instanceof String) {
						String val = (String) ob;
						if (val != null) {
							m_iorString = val;
						}
					}
					ob = hash.get("CLIENTID");
					if (ob instanceof String) {
						String val = (String) ob;
						if (val != null) {
							try {
								m_remoteSessionId = Integer.parseInt(val);
							} catch (Exception nex) {
							}
						}
					}
				}
			}
		}
		return true;
	} 


	public String SaDoCommand(String urlSrc, String cmd, String formArgs) {
		String ret = null;

		checkRemote(urlSrc);
		setUpClientId(urlSrc);
		if (m_remoteHandle != null) {
			try {
				m_remoteHandle.getHandle(m_remoteHost, m_iorString, m_applet);
			} catch (Throwable e) {
				// With an IOR, one recovery and retry is made. A second failure, or no IOR at all,
				// disables the remote path through m_loadFailed.
				if (m_iorString != null) {
					try {
						System.err.println("recovery");
						doIiopRecovery(urlSrc);
						m_remoteHandle.getHandle(m_remoteHost, m_iorString, m_applet);
					} catch (Throwable t) {
						System.err.println(t.getMessage());
						m_remoteHandle = null;
						m_loadFailed = true;
					}
				} else {
					System.err.println(e.getMessage());
					m_remoteHandle = null;
					m_loadFailed = true;
				}
			}
		}
		if (m_remoteHandle != null) {
			try {
				long t1 = System.currentTimeMillis();
				ret = SaGetDataFromIiopCmd(urlSrc, cmd, formArgs);
				long t2 = System.currentTimeMillis();
				System.err.println("iioptime-" + (t2 - t1));
				try {
					disconnectRemote();
				} catch (Throwable tt) {
				}
				return ret;
			} catch (Throwable e) {
				ret = null;
				System.err.println(e.getMessage());
				disconnectRemote();
			}
		}
		// With failover off, a failed or missing remote path returns "" instead of going to HTTP.
		if (m_noFailOver) {
			return "";
		}
		long t1 = System.currentTimeMillis();
		String def = SaGetDataFromHttpCmd(urlSrc, cmd, formArgs);
		long t2 = System.currentTimeMillis();
		System.err.println("httptime-" + (t2 - t1));
		return def;
	}

	/*
	 * get data from url via iiop if any
	 */
	public String GetDataFromUrl(String urlSrc, String formArgs, Vector inHeads, Vector outHeads) {
		String ret = null;

		checkRemote(urlSrc);
		setUpClientId(urlSrc);
		if (m_remoteHandle != null) {
			try {
				m_remoteHandle.getHandle(m_remoteHost, m_iorString, m_applet);
			} catch (Throwable e) {
				if (m_iorString != null) {
					try {
						System.err.println("recovery");
						doIiopRecovery(urlSrc);
						m_remoteHandle.getHandle(m_remoteHost, m_iorString, m_applet);
					} catch (Throwable t) {
						System.err.println(t.getMessage());
						m_remoteHandle = null;
						m_loadFailed = true;
					}
				} else {
					System.err.println(e.getMessage());
					m_remoteHandle = null;
					m_loadFailed = true;
				}
			}
		}
		if (m_remoteHandle != null) {
			try {
				long t1 = System.currentTimeMillis();
				ret = SaGetDataFromUrl(urlSrc, formArgs, inHeads, outHeads);
				long t2 = System.currentTimeMillis();
				System.err.println("iioptime-" + (t2 - t1));
				try {
					disconnectRemote();
				} catch (Throwable tt) {
				}
				return ret;
			} catch (Throwable e) {
				ret = null;
				System.err.println(e.getMessage());
				disconnectRemote();
			}
		}
		if (m_noFailOver) {
			return "";
		}
		long t1 = System.currentTimeMillis();
		String def = SaUtil.GetDataFromUrl(urlSrc, formArgs, inHeads, outHeads);
		long t2 = System.currentTimeMillis();
		System.err.println("httptime-" + (t2 - t1));
		return def;
	}

	/*
	 * get data from form over iiop if any
	 */
	public String SaGetDataFromForm(String urlSrc, String formArgs, Vector inHeads, Vector outHeads)
			throws SaIClientReqException {
		String argStr;
		int pos;
		String contents;
		if (urlSrc == null) {
			return "";
		}
		if (urlSrc.length() <= 0) {
			return "";
		}
		// Text after funcSep is sent as the form name. For example, formArgs "a=1" and suffix "F"
		// give "a=1&SaFormName=F&". m_remoteHandle must already be set, as SaGetDataFromUrl checks
		// before calling.
		pos = urlSrc.indexOf(SaUtil.funcSep);
		if (pos >= 0) {
			argStr = urlSrc.substring(pos + SaUtil.funcSep.length()); // after func sep
			urlSrc = urlSrc.substring(0, pos);
			formArgs += "&" + "SaFormName" + "=" + argStr + "&";
		}
		String headers = "";
		StringBuffer headBuffer = new StringBuffer(500);
		makeCookieStringFromHeaders(headBuffer);
		headers = headBuffer.toString();
		if (headers == null) {
			headers = "";
		}
		contents = m_remoteHandle.doRequest("POST", headers, urlSrc, formArgs);
		if (contents == null) {
			contents = "";
		}
		return contents;
	}

	public String SaGetDataFromUrl(String urlSrc, String formArgs, Vector inHeads, Vector outHeads)
			throws SaIClientReqException {

		URL toFetch = null;
		String contents = "";
		if (urlSrc == null) {
			return "";
		}
		if (urlSrc.length() <= 0) {
			return "";
		}
		if (m_remoteHandle == null) {
			return "";
		}

		// Non-empty form arguments go out as POST. Otherwise a GET is sent with an empty body.
		if ((formArgs != null) && (formArgs.length() > 0)) {
			return SaGetDataFromForm(urlSrc, formArgs, inHeads, outHeads);
		}
		String headers = "";
		StringBuffer headBuffer = new StringBuffer(500);
		makeCookieStringFromHeaders(headBuffer);
		headers = headBuffer.toString();
		if (headers == null) {
			headers = "";
		}
		contents = m_remoteHandle.doRequest("GET", headers, urlSrc, "");
		if (contents == null) {
			contents = "";
		}
		return contents;
	}

	public String SaGetDataFromIiopCommand(String urlSrc, String cmd, Vector formArgs) throws SaIClientReqException {

		return SaGetDataFromIiopCmd(urlSrc, cmd, "");
	}

	public String SaGetDataFromIiopCmd(String urlSrc, String cmd, String formArgs) {

		URL toFetch = null;
		String contents = "";
		if (urlSrc == null) {
			return "";
		}
		if (urlSrc.length() <= 0) {
			return "";
		}
		checkRemote(urlSrc);
		if (m_remoteHandle == null) {
			return "";
		}
		if (m_remoteHandle != null) {
			try {
				m_remoteHandle.getHandle(m_remoteHost, m_iorString, m_applet);
			} catch (Throwable e) {
				System.err.println(e.getMessage());
				// Only the handle is cleared, not m_loadFailed, so the next checkRemote loads the
				// class again.
				m_remoteHandle = null;
			}
		}
		if (m_remoteHandle == null) {
			return "";
		}
		if (formArgs == null) {
			formArgs = "";
		}
		// The command is sent as a CMD query parameter with the request method "COMMAND". Request
		// errors are logged and give "".
		urlSrc += "?CMD=" + cmd;
		String content = null;
		String headers = "";
		StringBuffer headBuffer = new StringBuffer(500);
		makeCookieStringFromHeaders(headBuffer);
		headers = headBuffer.toString();
		if (headers == null) {
			headers = "";
		}
		try {
			content = m_remoteHandle.doRequest("COMMAND", headers, urlSrc, formArgs);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		if (content == null) {
			content = "";
		}
		return content;
	}
	

	public String SaGetDataFromHttpCmd(String urlSrc, String cmd, String formArgs) {

		URL toFetch = null;
		String contents = "";
		Vector inheads = new Vector();
		if (urlSrc == null) {
			return "";
		}
		if (urlSrc.length() <= 0) {
			return "";
		}
		urlSrc += "?CMD=" + cmd;
		String content = null;
		String headers = "";
		StringBuffer headBuffer = new StringBuffer(500);
		makeCookieStringFromHeaders(headBuffer);
		headers = headBuffer.toString();
		if (headers == null) {
			headers = "";
		}

			// The same vector receives the response headers. They are kept as session headers only
			// if none are stored yet.
			content = SaUtil.GetDataFromUrl(urlSrc, null, inheads, inheads);
			if ((m_headers == null) && (inheads.size() > 0)) {
				m_headers = inheads;
			}
		if (content == null) {
			content = "";
		}
		return content;
	}

	public void makeCookieStringFromHeaders(StringBuffer buffer) {
		String headers;

		if (buffer == null) {
			return;
		}
		// Session id 0 means no id and is left out. Each entry is name, valSep, value, valSep,
		// headSep. Id 42 gives "SA_CLIENT_ID|-842|-8|-9".
		if (m_remoteSessionId != 0) {
			buffer.append("SA_CLIENT_ID");
			buffer.append(valSep);
			buffer.append(String.valueOf(m_remoteSessionId));
			buffer.append(valSep);
			buffer.append(headSep);
		}
		if (m_headers == null) {
			return;
		}
		headers = SaUtil.getHttpStringFromHeaders(m_headers);
		if (headers == null) {
			headers = "";
		}

		buffer.append("HTTP_COOKIE");
		buffer.append(valSep);
		buffer.append(headers);
		buffer.append(valSep);
		buffer.append(headSep);
	}

	/**
	 * Returns null when val has no headSep. Rows with fewer than two columns are skipped, and a
	 * later duplicate name overwrites an earlier one. "IIOPNAME|-8abc|-8|-9CLIENTID|-87|-8|-9"
	 * gives IIOPNAME=abc and CLIENTID=7.
	 */
	public Hashtable makeTableFromSepString(String val) {
		Hashtable hash = new Hashtable();
		String[] rows = parseString(val, SaClientApp.headSep);
		if ((rows == null) || (rows.length < 1)) {
			return null;
		}
		int len = rows.length;
		for (int i = 0; i < len; i++) {
			String str = rows[i];
			String cols[] = SaClientApp.parseString(str, SaClientApp.valSep);
			if ((cols == null) || (cols.length < 2)) {
				continue;
			}
			String nm = cols[0];
			String vl = cols[1];
			if ((nm != null) && (vl != null)) {
				hash.put(nm, vl);
			}
		}
		return hash;
	}

	public static String[] parseString(String val, String parse) {
		int rows = 0;
		int ind = 0;
		int ptr = 0;
		int lptr = 0;
		String rowsep = parse;
		int rowseplength = rowsep.length(); // num char in rowseparator

		String srows[] = null;

		if ((val == null) || (val.length() == 0)) {
			return null;
		}
		if ((parse == null) || (parse.length() == 0)) {
			return null;
		}
		// The first pass counts separators to size the array. Only text ended by a separator
		// becomes a field, so text after the last separator is dropped. "a|-8b" yields just "a".
		while ((ind = val.indexOf(rowsep, ptr)) >= 0) {
			rows++;
			ptr = ind + rowseplength;
		}
		if (rows < 1) {
			return null;
		}
		// get all our string rows
		srows = new String[rows];
		ptr = 0;
		lptr = 0;
		rows = 0;
		while ((ind = val.indexOf(rowsep, ptr)) >= 0) {
			lptr = ptr;
			ptr = ind;
			if (ptr != lptr) {
				srows[rows] = val.substring(lptr, ptr);
			} else {
				// Adjacent separators produce an empty field.
				srows[rows] = "";
			}
			ptr += rowseplength;
			rows++;
		}
		return srows;
	}
}
