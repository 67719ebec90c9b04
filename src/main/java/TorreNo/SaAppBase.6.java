package TorreNo;
import java.util.Hashtable;

public class SaAppBase extends SaAppData implements SaIOutPut
   {
    /**
     * Static locks shared by every app instance. m_stateControl guards the int-cookie calls and
     * m_stateJDBCControl guards the JDBC writes.
     */
    public static Object m_stateControl = new Object();
    public static Object m_stateJDBCControl = new Object();
    public static String SA_NEWLINE = new String("\n");

    protected String m_stateServerNameString; // the current state server name
    /**
     * This prefix plus the app name is the SaGlobalHolder key for a String[] of server names.
     */
    public static final String SA_MULTI_JDBC_STATE_SERVER_NAMES=new String("SA_MULTI_JDBC_STATE_SERVER_NAMES::");
    public static final String SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES=new String("SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES::");
    protected String m_currentStateServer; // connected state server
    /**
     * Static, so all app instances share these server entries and their failed flags.
     */
    protected static Hashtable m_jdbcStateServerEntries = null; // state server entries. used for internStringEx where there also are backup state servers
    protected static Hashtable m_jdbcBackupStateServerEntries = null; // state server entries. used for internStringEx where there also are backup state servers.
    /**
     * -1 means this instance has no state id yet.
     */
    protected long m_lastUniqueId = -1; // last state id in this app


    /**
     * Re-stores str under an existing int cookie and returns the server's cookie. Returns -1 for a
     * null str, a cookie of -1 or a failed server setup. If entry is given, its values are applied
     * before setup.
     */
    public int SaInternString(String str,int cook,SaStateServerEntry entry) {
      synchronized(m_stateControl) {
        if(str == null || cook == -1)
                return -1;
        int ocook = cook;
        boolean flag = false;
	if(entry != null) {
		SaSetStateServerValuesFromEntry(entry);
	}
        flag = this.SaSetupStateServer();
        if(flag == false)
            return -1;

        cook = m_stateServer.SaInternStringCookie(str,cook);
	// The cache is updated only with server-side state, caching on and session affinity.
	if(theServerSideState == 1 && m_useCachedState == true) {  
		SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
		if(cs != null) {
			boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
			if(cflag == true)  { // yes, session affinity
				cs.setCookieObject(cook,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
			}
		}
	}
        SaDebug(0,"SaInternStringCookie" + "-cookie=" + cook + SA_NEWLINE);
        // ocook is kept only for this debug line.
        SaDebug(0,"OLDCOOK=" + ocook);
	SaDisconnectStateServer(); // disconnect this state server connection
        return cook;
        }
        }
        
    //////////////////////////////////////////////////////////////////
    //                SaInternString                                //
    //  Saves a string to the state server                          //
    //  str     String to be saved to state server                  //
    //  returns a cookie that can be used to get the string back    //
    //  returns -1 on error                                         //
    //////////////////////////////////////////////////////////////////
    public int SaInternString(String str,SaStateServerEntry entry) {
       int cook = -1;
       synchronized(m_stateControl) {
        if(str != null) {
            boolean flag = false;
	    if(entry != null) {
		SaSetStateServerValuesFromEntry(entry);
	    }
            flag = this.SaSetupStateServer();
            if(flag == false)
                return -1;

            cook = m_stateServer.SaInternString(str);
            SaDebug(0,"SaInternString" + "-cookie=" + cook + SA_NEWLINE);
            SaDisconnectStateServer(); // disconnect this state server connection
	    // Here the cache is touched only when a valid cookie came back, and only after the
	    // connection is released.
	    if(theServerSideState == 1 && m_useCachedState == true && cook != -1) {  
	    	SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
	    	if(cs != null) {
	    		boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
			if(cflag == true)  { // yes, session affinity
	    			cs.setCookieObject(cook,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
			}
        	}
	    }
        }
        }
        return cook;
    }

    //////////////////////////////////////////////////////////////////
    //                SaInternStringExt                             //
    //  Saves a string to the state server, same as SaInternString, //
    //  but returns a 64 bit cookie.                                //
    //  str     String to be saved to state server                  //
    //  returns a cookie that can be used to get the string back    //
    //  returns -1 on error                                         //
    //////////////////////////////////////////////////////////////////
   public long SaInternStringExt(String str) {
        if(str == null)
                return -1;
 	long cook = -1;
        if(this.getUseMultiStateServers() == false) {
		cook = SaInternStringExt(str,(SaJDBCStateEntry)null);
	} else { // use multi state server connections
        	SaJDBCStateEntry entry = null;
		// first, check if there is a state server that serviced entirely this app before
		if(m_currentStateServer != null) {
        		Object ob = null;
			if(m_jdbcStateServerEntries != null)
        			ob = m_jdbcStateServerEntries.get(m_currentStateServer);
        		if(ob != null) {
        			if(ob instanceof SaJDBCStateEntry) {
        				entry = (SaJDBCStateEntry)ob;
        			}
        		} 
			if(entry != null) {
				cook = SaInternStringExt(str,entry);
				if(cook != -1) {
					entry.setFailed(false);
					return cook;
				} else {
					entry.setFailed(true); // this state server has failed
				}
			}
			// second, check if its backup may do it
			entry = null;
			if(m_jdbcBackupStateServerEntries != null) {
				// The backup table is looked up here by the primary server's name and below by
				// backup list names.
				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
			}
			if(entry != null) {
				cook = SaInternStringExt(str,entry);
				if(cook != -1) {
					entry.setFailed(false);
					return cook;
				} else
					entry.setFailed(true); // this state server has failed
			}
		}	
		entry = null;
		String nms[] = null;
		int nlen = 0;
		int count = 0;
		int which = 0;
		String fails[] = null;
		Object ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
		// The preferred index is clamped into 0..nlen-1. With 3 names, a preference of 5 gives
		// start 2 and the order 2, 0, 1. A preference of -1 gives 0, 1, 2.
		int start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    // which advances and wraps every pass, so each name is visited exactly once per
			    // loop.
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				// Failed servers are not skipped, only deferred. fails is indexed by count, so
				// they are retried in the order they were met.
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						// The failed flag makes later calls defer this server until a call through
						// it succeeds.
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
		// backup servers...
		entry = null;
		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;
		// The backup list is tried even when the primary list is missing or empty.
		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
     	
		start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
			        if(m_jdbcBackupStateServerEntries != null) {
				  ob = m_jdbcBackupStateServerEntries.get(nm);
				  }
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					cook = SaInternStringExt(str,entry);
					if(cook != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return cook;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
	}
	return cook;
    }

    /**
     * Same failover order as SaInternStringExt(String), but it stores str under the given cookie
     * instead of a new one.
     */
    public long SaInternStringExt(String str,long cook) {
    		if(str == null || cook == -1)
				return -1;
 	long ret = -1;
        if(this.getUseMultiStateServers() == false) {
		ret = SaInternStringExt(str,cook,(SaJDBCStateEntry)null);
	} else { // use multi state server connections
        	SaJDBCStateEntry entry = null;
		// first, check if there is a state server that serviced entirely this app before
		if(m_currentStateServer != null) {
        			Object ob = null;
			if(m_jdbcStateServerEntries != null) {
        			ob = m_jdbcStateServerEntries.get(m_currentStateServer);
			}
        		if(ob != null) {
        			if(ob instanceof SaJDBCStateEntry) {
        				entry = (SaJDBCStateEntry)ob;
        			}
        		} 
			if(entry != null) {
				ret = SaInternStringExt(str,cook,entry);
				if(ret != -1) {
					entry.setFailed(false);
					return ret;
				} else {
					entry.setFailed(true); // this state server has failed
				}
			}
			// second, check if its backup may do it
			entry = null;
			if(m_jdbcBackupStateServerEntries != null) {
				ob = m_jdbcBackupStateServerEntries.get(m_currentStateServer);
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
			}
			if(entry != null) {
				ret = SaInternStringExt(str,cook,entry);
				if(ret != -1) {
					entry.setFailed(false);
					return ret;
				} else
					entry.setFailed(true); // this state server has failed
			}
		}	
		entry = null;
		String nms[] = null;
		int nlen = 0;
		int count = 0;
		int which = 0;
		String fails[] = null;
		Object ob = SaGlobalHolder.getObject(SA_MULTI_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}

		int start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
				if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcStateServerEntries != null) {
        				ob = m_jdbcStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
		// backup servers...
		entry = null;
		nms = null;
		nlen = 0;
		count = 0;
		which = 0;
		fails = null;
		ob = SaGlobalHolder.getObject(SA_MULTI_BACKUP_JDBC_STATE_SERVER_NAMES+SaGetAppNameFromClassName());
		if(ob != null) {
			if(ob instanceof String []) {
				nms = (String [])ob;
			}
		}
		start = this.getPreferredStateServerNumber(nms); 
     		if(nms != null) {
			nlen = nms.length;
			fails = new String[nms.length];
			if(start >= nms.length)
				start = nms.length-1;
			if(start < 0) start = 0;
			which = start;
			for(count = 0; count < nlen; count++) {
			    entry = null;
			    String nm = nms[which];
			    if(++which >= nlen) 
				which = 0;
			    if(nm != null) {
				if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			} 
				if(entry != null && entry.getFailed()) {
					fails[count] = nm; // retry failed servers last
				} else if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		        for(count = 0; count < nlen; count++) {
			    entry = null;
		            String nm = fails[count];
			    if(nm != null) {
        			if(m_jdbcBackupStateServerEntries != null) {
        				ob = m_jdbcBackupStateServerEntries.get(nm);
				}
        			if(ob != null) {
        				if(ob instanceof SaJDBCStateEntry) {
        					entry = (SaJDBCStateEntry)ob;
        				}
        			}
				if(entry != null) {
					ret = SaInternStringExt(str,cook,entry);
					if(ret != -1) {
						entry.setFailed(false);
						SaSetStateServerName(nm); // set a new state server name
						return ret;
					} else {
						entry.setFailed(true); // this state server has failed
					}
				}
			    }
			}
		}
	}
	return ret;
    }

    /**
     * Writes str under the given 64-bit cookie to one JDBC state server: the given entry, or the
     * default one when entry is null. Returns cook on success and -1 on a null str, a cookie of
     * -1, no entry, no helper app, no jstate or a failed write.
     */
    public long SaInternStringExt(String str,long cook,SaJDBCStateEntry entry) {
	if(str == null || cook == -1)
			return -1;
	SaJDBCStateEntry ent = entry;
	if(ent == null) {
       		ent = SaGetJDBCStateEntry();
	}
	if(ent == null) {
		return -1;
	}

	// A null decrypt result becomes an empty string, so jstate never gets null credentials.
	String pass = SaDecryptStateJDBCEntry(ent.m_password);
	if(pass == null)
		pass = "";
	String user = SaDecryptStateJDBCEntry(ent.m_userName);
	if(user == null)
  	    user = "";
	SaIDbState jstate;

	boolean flag = false;
	SaSetupStateServer();

	String db = ent.m_dbName;
	String serv = ent.m_servName;
	int vendor = ent.m_vendor;
	String table = ent.m_tableName;
	String orbHost = SaGetOrbHost(); // host name used by orb
	int timeout = (int)this.getStateTimeout(); // get state timeout

	// A zero or negative app timeout falls back to the default. The long value is narrowed to int
	// first.
	if(timeout <= 0) { timeout = (int)SaStateMessage.DEFAULT_TIMEOUT;}
	// Static lock, so JDBC state writes from all app instances are serialized.
	synchronized(m_stateJDBCControl) {
		long cookie = cook;
                // The cookie is split into a long low part and an int high part, the form setData
                // expects.
                long lcook = SaGetLowCookie(cookie);
                int hcook = (int)SaGetHighCookie(cookie);
		SaApp japp = null;
		try {
                	// Uses a fresh instance of this app's runtime class to own the connections, so
                	// it needs a no-arg constructor. Any failure here returns -1.
                	japp = (SaApp)getClass().newInstance(); // create an app instance
		} catch(Throwable e) { return -1; }

		japp.SaSetConfig(theConfig);  // Set Config
		japp.setupAppName(); // copy name
	    	jstate = SaGetJDBCStateServer(); // get java state server object
		if(jstate == null)
			return -1;
		jstate.setAppInstance((SaApp)this); // pass this app for connection access
		
		jstate.setUserName(user);  // set user 
		jstate.setPassWord(pass);  // pass
		jstate.setApp(japp); // set app
		jstate.setOrbHost(orbHost); // set orb host
		// first cleanup
		m_stateServerNameString = SaGetJDBCStateServerName(serv,db,vendor,table); // assemble the server name
		// The purge must run before setData, inside the same lock.
		SaPurgeJDBCState(jstate,serv,db,vendor,table,ent);
		flag = jstate.setData(serv,db,vendor,table,hcook,lcook,str,timeout);
		if(m_useCachedState == true) {
			SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
			if(cs != null) {
				boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
				if(cflag == true)  { // yes, session affinity
					cs.setCookieObject(cookie,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // update the cache
				}
			}
		}
		// Cleared before returning so jstate keeps no reference to this app after the write.
		jstate.setAppInstance(null); // reset instance
		try {
			SaConnManager.returnConnections(japp);
		} catch(Exception ex) {}
		if(flag == true)
			cook = cookie;
		else
			cook = -1;
	}
        SaDebug(0,"SaInternStringCookieExt" + "-cookie=" + cook + SA_NEWLINE);
        return cook;
    }

    /**
     * Like the method above, but the cookie is this app's last state id, so repeated saves from
     * one instance overwrite the same state row. The first call draws a new id with
     * SaGetNextStateIdExt. Returns -1 on any failure.
     */
    public long SaInternStringExt(String str,SaJDBCStateEntry entry) {
 	long cook = -1;
	if(str == null)
		return -1;
	SaJDBCStateEntry ent = entry;
	if(ent == null) {
       		ent = SaGetJDBCStateEntry();
	}
	if(ent == null) {
		return -1;
	}

	String pass = SaDecryptStateJDBCEntry(ent.m_password);
	if(pass == null)
  	    pass = "";
	String user = SaDecryptStateJDBCEntry(ent.m_userName);
	if(user == null)
  	    user = "";
	SaIDbState jstate;

	boolean flag = false;
	SaSetupStateServer();

	String db = ent.m_dbName;
	String serv = ent.m_servName;
	int vendor = ent.m_vendor;
	String table = ent.m_tableName;
	String orbHost = SaGetOrbHost(); // host name used by orb
	int timeout = (int)this.getStateTimeout(); // get state timeout

	if(timeout <= 0) { timeout = (int)SaStateMessage.DEFAULT_TIMEOUT;}
	synchronized(m_stateJDBCControl) {
		long cookie = -1; // reuse the last state id of this app, else get a new one
		// m_lastUniqueId is set before the write, so a failed write still fixes the id used by
		// later calls on this instance.
		if(m_lastUniqueId != -1) {
			cookie = m_lastUniqueId;
		} else {
			cookie = SaGetNextStateIdExt();
			m_lastUniqueId = cookie;
		}
                long lcook = SaGetLowCookie(cookie);
                int hcook = (int)SaGetHighCookie(cookie);
		SaApp japp = null;
		try {
                	japp = (SaApp)getClass().newInstance(); // create an app instance
		} catch(Throwable e) {return cook;}

		japp.SaSetConfig(theConfig); // Set Config
		japp.setupAppName(); // copy name
	    	jstate = SaGetJDBCStateServer(); // get java state server object
		if(jstate == null)
			return cook;
		jstate.setAppInstance((SaApp)this); // pass this app for connection access
		
		jstate.setUserName(user);  // set user 
		jstate.setPassWord(pass);  // pass
		jstate.setApp(japp); // set app
		jstate.setOrbHost(orbHost); // set orb host
		// first cleanup
		m_stateServerNameString = SaGetJDBCStateServerName(serv,db,vendor,table); // assemble the server name
		SaPurgeJDBCState(jstate,serv,db,vendor,table,ent);
		flag = jstate.setData(serv,db,vendor,table,hcook,lcook,str,timeout);
		// The cache is written only after the write succeeds and only under session affinity.
		if(m_useCachedState == true && flag == true) {
			SaCachedState cs = SaCachedState.getCachedState(m_stateServerNameString);
			if(cs != null) {
				boolean cflag = SaCachedJDBCState.isSessionAffinity((SaApp)this);
				if(cflag == true)  { // yes, session affinity
					cs.setCookieObject(cookie,SaMakeCokieObjectFromState(),SaCachedJDBCState.getCachedExpireTime((SaApp)this)); // store the cache
				}
			}
		}
		jstate.setAppInstance(null); // reset instance
		try {
			SaConnManager.returnConnections(japp);// return the connections of the helper app
		} catch(Exception ex) {}
		if(flag == true)
			cook = cookie;
	}
        SaDebug(0,"SaInternStringExt" + "-cookie=" + cook + SA_NEWLINE);
        return cook;
    }

public int SaIsAllowConfigFile() {
        return theAllowConfigFile;
    }
 public int SaIsAllowSql() {
    return allowSQL;
    }

    //////////////////////////////////////////////////////////////////
    //                SaIsSubmitName                                //
    //  Return true if name equals name submitted by user           //
    //  name  Submit name to check for                              //
    //  Return true if name equals name submitted by user           //
    //////////////////////////////////////////////////////////////////
    public boolean SaIsSubmitName(String name) {
        if(name == null || name.length() < 1)
                return false;

        // The comparison is exact and case-sensitive. An empty or missing SubmitName never
        // matches.
        String value = SaGetInputValue("SubmitName");
        if(value == null || value.length() < 1)
                return false;

        boolean ret = value.equals(name);
        return ret;
        }
/**
 * Always returns true. Nothing is written when logging is off, and output goes to System.err when
 * no log object is set.
 */
public boolean SaLog(String str) {
        if(!m_useLog)
           return true;

        if(m_log == null)
            System.err.print(str);
        else
          m_log.SaPrint(str);
        return true;
        }



/**
 * The cookie object holds references to the live state tables, not copies, so later changes to
 * theState are visible through the cached object.
 */
public SaCookieObject SaMakeCokieObjectFromState() {
	SaCookieObject cob = new SaCookieObject();
	cob.m_hashTable1 =  theState;
	cob.m_hashTable2 = theEncInternalState;
	return cob;
}
    }
