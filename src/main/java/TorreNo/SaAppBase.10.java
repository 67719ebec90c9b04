package TorreNo;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base application class that writes session state to a state server, a local cache or a JDBC
 * store. The numeric mode in theServerSideState selects the store: 1 state server, 2 cached, 3
 * JDBC.
 */
public class SaAppBase extends SaAppData implements SaIOutPut
{

	/**
	 * synchronizing object for critical state code
	 */

	static public Object m_stateControl = new Object ();

	/**
	 * synchronizing object for critical JDBC state code
	 */

	static public Object m_stateJDBCControl = new Object ();

	/**
	 * Constant used as a separator in the state maintenance logic.
	 */

	public static final String STATE_SEPARATOR = new String("SAPPHIRE_STATE_SEPARATOR--");

	/**
	 * newline string
	 */

	public static String SA_NEWLINE = new String("\n");

	/**
	 * State server machine name which is in use
	 */

	protected String m_stateServerNameString;

	/**
	 * Multi state server names key prefix
	 */

	public static final String SA_MULTI_STATE_SERVER_NAMES = new String("SA_MULTI_STATE_SERVER_NAMES::");

	/**
	 * Multi backup state server names key prefix
	 */

	public static final String SA_MULTI_BACKUP_STATE_SERVER_NAMES = new String("SA_MULTI_BACKUP_STATE_SERVER_NAMES::");

	/**
	 * Multi JDBC state server names key prefix
	 */

	public static final String SA_MULTI_JDBC_STATE_SERVER_NAMES = new String("SA_MULTI_JDBC_STATE_SERVER_NAMES::");

	/**
	 * Multi backup JDBC state server names key prefix
	 */

	public static final String SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES = new String("SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES::");

	/**
	 * Current state server name
	 */

	protected String m_currentStateServer;



	/**
	 * State servers entries by state machine name
	 */

	static protected Hashtable m_stateServerEntries;

	/**
	 * Backup state servers entries by state machine name
	 */

	static protected Hashtable m_stateBackupServerEntries;

	/**
	 * JDBC State servers entries by state machine name
	 */

	static protected Hashtable m_jdbcStateServerEntries;

	/**
	 * Backup JDBC state servers entries by state machine name
	 */

	static protected Hashtable m_jdbcBackupStateServerEntries;

	/**
	 * Temporary encoded state string
	 */

	protected String m_encTempString = null;

	/**
	 * Temporary plain state string
	 */

	protected String m_stateTempString = null;



	/**
	 * Update the state stored under a cookie.
	 * With multiple state servers the current server is tried first, then the
	 * configured servers and backup servers in turn, starting at the preferred one.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @return the cookie, or -1 on failure
	 */

	public int
	SaUpdateCookie (final String state,
		      final int cookie)
	{
		if (state == null)
			return -1;

		if (cookie == -1)
			return -1;

	
		// cached state
		if (theServerSideState == 2) {
				
			SaStoreStateInCache(cookie);

			return cookie;

		}

		int cook;

		cook = -1;

		// state server
		if (getUseMultiStateServers() && theServerSideState == 1)
		{

			SaStateServerEntry entry;

			entry = null;

			// check to see if we have already succeeded

			if (m_currentStateServer != null)
			{

				if (m_stateServerEntries != null)
				{

					final Object ob;

					ob = m_stateServerEntries.get(m_currentStateServer);

					if (ob != null &&
						ob instanceof SaStateServerEntry)
						entry = (SaStateServerEntry) ob;

				}

				if (entry != null)
				{

					// The server from the last success gets a plain update of the existing cookie
					// before any rotation. A failure marks it so the rotation below tries it only
					// in the retry pass.
					cook = SaUpdateCookie(state, cookie, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				entry = null;

				if (m_stateBackupServerEntries != null)
				{

					final Object ob;

					ob = m_stateBackupServerEntries.get(m_currentStateServer);

					if (ob != null &&
						ob instanceof SaStateServerEntry)
						entry = (SaStateServerEntry) ob;

				}

				if (entry != null)
				{

					cook = SaUpdateCookie(state, cookie, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			entry = null;

			String [] nms;
			int nlen;
			int count;
			int start;
			int which;
			String [] fails;

			nms = null;
			nlen = 0;
			count = 0;
			which = 0;
			fails = null;

			Object ob;

			ob = SaGlobalHolder.getObject(SA_MULTI_STATE_SERVER_NAMES +
											 SaGetAppNameFromClassName());
			if (ob != null &&
				ob instanceof String[])
				nms = (String []) ob;

			start = getPreferredStateServerNumber( nms );


			if (nms != null)
			{

				nlen = nms.length;

				fails = new String[nlen];


				// Clamp the preferred index into 0..nlen-1. An empty name array clamps to -1 and
				// then 0, and both loops then run zero times, so nms[which] is never read.
				if (start >= nms.length) start = nms.length - 1;
				if (start < 0) start = 0;

				which = start;

				// Visit every name once in ring order from start; with 3 names and start 2 the
				// order is 2, 0, 1. Failed names are parked in fails at the visit index and
				// retried only after all healthy ones.
				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = nms[which];

					++which;

					if (which >= nlen) which = 0;

					if (nm == null)
						continue;

					if (m_stateServerEntries != null)
					{

						ob = m_stateServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					if (entry.getFailed())
					{

						// save failed names

						fails[count] = nm;
						continue;

					}

					// The fallback stores the state through SaInternString, so the returned cookie
					// comes from that server rather than being the cookie passed in.
					// SaSetStateServerCookies and SaSetStateServerName record it for later calls.
					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				// try failed names here

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = fails[count];

					if (nm == null)
						continue;

					if (m_stateServerEntries != null)
					{

						ob = m_stateServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			// ditto for backup servers - if existing

			entry = null;

			nms = null;
			nlen = 0;
			count = 0;
			which = 0;
			fails = null;

			ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_STATE_SERVER_NAMES +
											 SaGetAppNameFromClassName());
			if (ob != null &&
				ob instanceof String[])
				nms = (String []) ob;

			start = getPreferredStateServerNumber( nms );


			if (nms != null)
			{

				nlen = nms.length;

				fails = new String[nlen];


				if (start >= nms.length) start = nms.length - 1;
				if (start < 0) start = 0;

				which = start;

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = nms[which];

					++which;

					if (which >= nlen) which = 0;

					if (nm == null)
						continue;

					if (m_stateBackupServerEntries != null)
					{

						ob = m_stateBackupServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					if (entry.getFailed())
					{

						// save failed names

						fails[count] = nm;
						continue;

					}

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

				// try failed names here

				for (count = 0; count < nlen; ++count)
				{

					entry = null;

					String nm;

					nm = fails[count];

					if (nm == null)
						continue;

					if (m_stateBackupServerEntries != null)
					{

						ob = m_stateBackupServerEntries.get(nm);

						if (ob != null &&
							ob instanceof SaStateServerEntry)
							entry = (SaStateServerEntry) ob;

					}

					if (entry == null)
						continue;

					cook = SaInternString(state, entry);

					if (cook != -1)
					{

						entry.setFailed(false);

						// save this server name

						SaSetStateServerName(nm);

						SaSetStateServerCookies(cook);

						return cook;

					}

					// mark as failed here

					entry.setFailed(true);

				}

			}

			// Every success returned above, so cook is always -1 here and -1 is what gets
			// recorded.
			SaSetStateServerCookies(cook);

			return cook;

		}

		// else just use the normal code

		cook = SaUpdateCookie(state, cookie, null /* entry */);

		return cook;

	}// updateCookie



	/**
	 * Update the state stored under a cookie on one state server.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @param entry state server to use, or null for the configured one
	 * @return the result of the state server, or -1 on failure
	 */

	public int
	SaUpdateCookie (final String state,
		      final int cookie,
		      final SaStateServerEntry entry)
	{
		// One static lock for all instances, so every state-server update in the process runs one
		// at a time. The early -1 return when setup fails leaves without calling
		// SaDisconnectStateServer.
		synchronized (m_stateControl)
		{

			int ret;
			boolean flag;

			ret = -1;

			if (state != null &&
			    cookie != -1)
			{

				SaDebug(0, "SaUpdateCookieSA-cookie=" + cookie + SA_NEWLINE);

				// if real state servers, use this one

				if (entry != null)
				{

					// The entry's values must be applied before SaSetupStateServer so that setup
					// connects to this server rather than the configured one.
					SaSetStateServerValuesFromEntry(entry);

				}

				flag = SaSetupStateServer();

				if (!flag)
					return -1;

				ret = m_stateServer.SaUpdateCookie(state, cookie);

				// state server
				if (theServerSideState == 1 &&
				    m_useCachedState)
				{

					final SaCachedState cs = SaCachedState.getCachedState (m_stateServerNameString);

					if (cs != null)
					{

						final boolean cflag = SaCachedJDBCState.isSessionAffinity ((SaApp) this);

						// The cache is refreshed only under session affinity, after the server
						// write, and keeps the cookie unchanged.
						if (cflag)
							cs.setCookieObject(cookie, SaMakeCokieObjectFromState(), SaCachedJDBCState.getCachedExpireTime ((SaApp) this));

					} // has cached object

				} // is using cache

				SaDisconnectStateServer();

			} // has string

		} // synchronized

		return(ret);

	} // SaUpdateCookie



	/**
	 * Update the state stored under a JDBC state cookie.
	 * With multiple state servers the current server is tried first, then the
	 * configured servers and backup servers in turn, starting at the preferred one.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @return the cookie, or -1 on failure
	 */

	public long
	SaUpdateCookieExt (final String state,
		      final long cookie)
	{

		if (state == null)
			return -1;

		if (cookie == -1)
			return -1;

		long cook;

		cook = -1;

		// Without multiple servers the configured JDBC entry is used directly.
		if (!getUseMultiStateServers())
		{

			cook = SaUpdateCookieExt(state, cookie, null /* entry */);

			return cook;

		}

		SaJDBCStateEntry entry;

		entry = null;

		// check to see if we have already succeeded

		if (m_currentStateServer != null)
		{

			if (m_jdbcStateServerEntries != null)
			{

				final Object ob;

				ob = m_jdbcStateServerEntries.get(m_currentStateServer);

				if (ob != null &&
					ob instanceof SaJDBCStateEntry)
					entry = (SaJDBCStateEntry) ob;

			}

			if (entry != null)
			{

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					return cook;

				}

				// mark as failed here

				entry.setFailed(true);

			}

			entry = null;

			if (m_jdbcBackupStateServerEntries != null)
			{

				final Object ob;

				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);

				if (ob != null &&
					ob instanceof SaJDBCStateEntry)
					entry = (SaJDBCStateEntry) ob;

			}

			if (entry != null)
			{

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					return cook;

				}

				// mark as failed here

				entry.setFailed(true);

			}

		}

		entry = null;


		String [] nms;
		int nlen;
		int count;
		int start;
		int which;
		String [] fails;

		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;

		Object ob;

		ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES + SaGetAppNameFromClassName());
		if (ob != null &&
			ob instanceof String[])
			nms = (String []) ob;

		start = getPreferredStateServerNumber( nms );



		if (nms != null)
		{

			nlen = nms.length;

			fails = new String[nlen];

			if (start >= nms.length) start = nms.length - 1;
			if (start < 0) start = 0;

			which = start;

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = nms[which];

				++which;

				if (which >= nlen) which = 0;

				if (nm == null)
					continue;

				if (m_jdbcStateServerEntries != null)
				{

					ob = m_jdbcStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				if (entry.getFailed())
				{

					// save failed names

					fails[count] = nm;
					continue;

				}

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					// Unlike the state-server path, a JDBC success records only the server name,
					// not the cookie.
					return cook;

				}

				entry.setFailed(true);

			}

			// try failed names here - last ditch effort

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = fails[count];

				if (nm == null)
					continue;

				if (m_jdbcStateServerEntries != null)
				{

					ob = m_jdbcStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

		}

		// ditto for backup - if there are any

		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;

		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES +
										 SaGetAppNameFromClassName());
		if (ob != null &&
			ob instanceof String[])
			nms = (String []) ob;

		start = getPreferredStateServerNumber( nms );



		if (nms != null)
		{

			nlen = nms.length;

			fails = new String[nlen];

			if (start >= nms.length) start = nms.length - 1;
			if (start < 0) start = 0;

			which = start;

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = nms[which];

				++which;

				if (which >= nlen) which = 0;

				if (nm == null)
					continue;

				if (m_jdbcBackupStateServerEntries != null)
				{

					ob = m_jdbcBackupStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				if (entry.getFailed())
				{

					// save failed names

					fails[count] = nm;
					continue;

				}

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

			// try failed names here - last ditch effort

			for (count = 0; count < nlen; ++count)
			{

				entry = null;

				String nm;

				nm = fails[count];

				if (nm == null)
					continue;

				if (m_jdbcBackupStateServerEntries != null)
				{

					ob = m_jdbcBackupStateServerEntries.get(nm);

					if (ob != null &&
						ob instanceof SaJDBCStateEntry)
						entry = (SaJDBCStateEntry) ob;

				}

				if (entry == null)
					continue;

				cook = SaUpdateCookieExt(state, cookie, entry);

				if (cook != -1)
				{

					entry.setFailed(false);

					// save this server name

					SaSetStateServerName(nm);

					return cook;

				}

				entry.setFailed(true);

			}

		}



		// As in SaUpdateCookie, every success has already returned, so this is always -1.
		return cook;

	}// updateCookie






	/**
	 * Update the state stored under a cookie in one JDBC state store.
	 * @param state new session state
	 * @param cookie cookie for the state
	 * @param entry JDBC state entry to use, or null for the configured one
	 * @return the cookie, or -1 on failure
	 */

	public long
	SaUpdateCookieExt (final String state,
		      final long cookie,
			  final SaJDBCStateEntry entry)
	{

			long ret;

			ret = -1;

			if (state == null)
				return ret;

			if (cookie == -1)
				return ret;


			SaJDBCStateEntry ent;

			ent = entry;

			if (ent == null)
				ent = SaGetJDBCStateEntry();

			if (ent == null)
				return ret;

			String pass;

			// Missing credentials become empty strings, so the store always receives non-null
			// values.
			pass = SaDecryptStateJDBCEntry(ent.m_password);

			if (pass == null)
			{

				pass = "";

			}

			String user;

			user = SaDecryptStateJDBCEntry(ent.m_userName);

			if (user == null)
			{

				user = "";

			}

			boolean flag;

			flag = SaSetupStateServer();

			String db;
			String serv;
			int vendor;
			String table;

			db = ent.m_dbName;
			serv = ent.m_servName;
			vendor = ent.m_vendor;
			table = ent.m_tableName;

			String orbHost;

			orbHost = SaGetOrbHost();

			int timeout;

			timeout = (int) getStateTimeout();

			// A zero or negative configured timeout falls back to SaStateMessage.DEFAULT_TIMEOUT.
			if (timeout <= 0)
				timeout = (int) SaStateMessage.DEFAULT_TIMEOUT;

			// serialize JDBC state writes

			synchronized (SaAppBase.m_stateJDBCControl)
			{

				long lcook;
				int hcook;

				// The long cookie is split into low and high parts for the store. The high part is
				// narrowed to int.
				lcook = SaGetLowCookie(cookie);
				hcook = (int) SaGetHighCookie(cookie);

				SaApp japp;

				japp = null;

				try
				{

					// The helper app is built by reflection, so the concrete class needs an
					// accessible no-argument constructor. Any failure here returns -1 without
					// writing.
					japp = (SaApp) getClass().newInstance();

				}
				catch (Throwable e)
				{

					return ret;

				}

				// The helper takes this instance's config and app name before it is handed to the
				// JDBC store.
				japp.SaSetConfig(theConfig);
				japp.setupAppName();

				flag = false;

				SaIDbState jstate;

				jstate = null;

				jstate = SaGetJDBCStateServer();

				if (jstate == null)
					return ret;


				jstate.setAppInstance( (SaApp) this );

				jstate.setUserName(user);
				jstate.setPassWord(pass);
				jstate.setApp(japp);
				jstate.setOrbHost(orbHost);

				m_stateServerNameString = SaGetJDBCStateServerName(serv, db, vendor, table);

				// Purge runs before the write under the same lock, so it cannot race another write
				// to the same table.
				SaPurgeJDBCState(jstate, serv, db, vendor, table, ent);

				flag = jstate.setData(serv, db, vendor, table, hcook, lcook, state, timeout);

				if (m_useCachedState)
				{

					final SaCachedState cs = SaCachedState.getCachedState (m_stateServerNameString);

					if (cs != null)
					{

						final boolean cflag = SaCachedJDBCState.isSessionAffinity ((SaApp) this);

						if (cflag)
							cs.setCookieObject(cookie, SaMakeCokieObjectFromState(), SaCachedJDBCState.getCachedExpireTime ((SaApp) this));

					} // has cached object

				} // is using cache

				// Detach this instance so the JDBC store object keeps no reference to it after the
				// call.
				jstate.setAppInstance( null );

				// give back the connections of the helper app

				try
				{

					// The helper's connections are always handed back, whether the write succeeded
					// or not. Errors here are ignored so they cannot change the result.
					SaConnManager.returnConnections(japp);

				}
				catch (Exception e)
				{



				}

				// The input cookie is returned only when setData reported success.
				if (flag)
					ret = cookie;

			}


			SaDebug(0, "SaUpdateCookieExtSA-cookie=" + cookie + SA_NEWLINE);

			return ret;

			

	} // SaUpdateCookieExt







	/** 
	*
	* routine to write the changed plain and encoded state strings
	* to the configured state store
	*
	**/

	public int
	SaUpdateStateServerVars ()
	{

		String state;
		String estate;
		boolean doWriteBack = true;

		// plain true state

		state = null;
		if (hasStateChanged())
		{

			// cached state

			if (theServerSideState == 2)
				state = new String("1");
			else
				state = SaGetStringFromStateVars ();

			// A deletion with nothing left still needs a write, so a single space stands in. An
			// empty string would fail the length check below and nothing would be written.
			if (m_stateDeletedFlag && state == null)
				state = new String(" ");

		}

		estate = null;
		// now the encoded internal state

		if (theServerSideState != 0)
		{

			if (hasStateChanged())
			{

				// cached state

				if (theServerSideState == 2)
					estate = new String("1");
				else
					estate = SaGetStringFromEncInternalStateVars ();

				if (m_encStateDeletedFlag && estate == null)
					estate = new String(" ");

				// here is where we put the separator
				if (state != null || estate != null)
				{

					// Join the plain and encoded parts with STATE_SEPARATOR, keeping the separator
					// even when one side is missing. With "a" and "b" the result is "a" +
					// STATE_SEPARATOR + "b". With only "b" it is STATE_SEPARATOR + "b".
					if (state == null)
						state = new String(STATE_SEPARATOR + estate);

					else if (estate == null)
						state = new String(state + STATE_SEPARATOR);

					else
						state = new String(state + STATE_SEPARATOR + estate);
				
				}

			}
			else
			{

				// An unchanged state writes nothing to a server-side store, even when the plain
				// part was built above.
				state = null;

			}

		} // encoded state server

		// write the combined state to the state server

		if (state != null && state.length () > 0)
		{

			// state server or cached state
			if (theServerSideState == 1 || theServerSideState == 2)
			{

				// The first write of a session creates the cookie. Later writes update it. The
				// encoded cookie shares the same value because both parts travel in one string.
				if (theStateServerCookie == -1)
				{

					// call with the String version

					theStateServerCookie = SaInternString (state);

					if (theServerSideState != 0)
						theEncStateServerCookie = theStateServerCookie;

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaUpdateCookie (state, theStateServerCookie);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldStateString != null &&
							m_oldStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookie (state, theStateServerCookie);

					} // not timed out

				} // cookie is valid

			} // server state cookies
			else if (theServerSideState == 3) // JDBC state
			{

				if (theStateServerCookieExt == -1)
				{

					// call with the String version

					theStateServerCookieExt = SaInternStringExt (state);

					if (theServerSideState != 0)
						theEncStateServerCookieExt = theStateServerCookieExt;


				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaUpdateCookieExt (state, theStateServerCookieExt);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldStateString != null &&
							m_oldStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookieExt (state, theStateServerCookieExt);

					} // not timed out

				} // cookie is valid

			} // ext server state cookies

		} // string is good..

		doWriteBack = true;



		// here we play with no-server encoded state maintenance

		if (hasStateChanged())
		{

			// cached state

			if (theServerSideState == 2)
				state = new String("1");
			else
				state = SaGetStringFromEncInternalStateVars ();

			if (m_encStateDeletedFlag && state == null)
				state = new String(" ");

		}
		else
		{

			// Unchanged state yields an empty string, which the length check skips.
			state = new String ("");

		} // string is good..

		// Outside mode 0 the encoded state was already joined to the plain state above, so it is
		// not written again here.
		if (theServerSideState != 0)
			state = null;

		if (state != null && state.length () > 0)
		{

			// state server or cached state
			if (theServerSideState == 1 || theServerSideState == 2)
			{

				if (theEncStateServerCookie == -1)
				{

					// call with the String version

					theEncStateServerCookie = SaInternString (state);

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaInternString (state, theEncStateServerCookie);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldEncStateString != null &&
							m_oldEncStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookie (state, theEncStateServerCookie);

					} // not timed out

				} // cookie is valid

			} // server cookie state
			else if (theServerSideState == 3) // JDBC state
			{

				if (theEncStateServerCookieExt == -1)
				{

					// call with the String version

					theEncStateServerCookieExt = SaInternStringExt (state);

				}
				else
				{

					// check for a time out

					if (m_stateTimedOut)
					{

						// call with the String version

						SaInternStringExt (state, theEncStateServerCookieExt);

					}
					else
					{

						// skip the write back when the state has not changed

						if (m_oldEncStateString != null &&
							m_oldEncStateString.equals(state))
							doWriteBack = false;

						if (doWriteBack)
							SaUpdateCookieExt (state, theEncStateServerCookieExt);

					} // not timed out

				} // cookie is valid

			} // ext server cookie state

		} // string is good..

		// flush any printf capability

		SaPrintf("");

		return 0;

	}


	/** 
	*
	* routine to update the state string(s) with the temporary
	* state strings cleared before and after
	*
	**/

	public int
	SaUpdateStateServerVarsExt ()
	{

		// Temporary strings are cleared before and after, so values from an earlier call neither
		// feed into this update nor outlive it.
		m_encTempString = null;
		m_stateTempString = null;

		int ret;

		ret = SaUpdateStateServerVars();

		m_encTempString = null;
		m_stateTempString = null;

		return ret;

	}


	/** 
	*
	* routine to check the site list of a loop fragment against a file
	*
	**/


	protected boolean
	SaVerifyLoopFrag (final String filename,
			final String frag)
	{

		boolean stat;

		Vector list;

		// The fragment's site list is extracted and checked against the named file. The check's
		// result is returned as is.
		list = SaExtractSiteListFromFrag( frag );

		stat = SaCheckSiteList(list, filename);

		return stat;

	}



}
