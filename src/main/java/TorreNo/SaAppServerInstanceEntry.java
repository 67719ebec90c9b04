package TorreNo;

/**
 * One instance of an application server: where it runs, how to start it and its state.
 */
public class SaAppServerInstanceEntry {
	public SaAppServerEntry m_serv = null;
	public String m_hostName = null;
	public int m_port = 0;
	public String m_program = null;
	public String m_filePath = null;
	public int m_qos = 0;
	public int m_affinityOnly = 0;
	public int m_autoStart = 0;
	public ICorbaUbs m_corbaUBS = null;
	/** Time it failed, 0 when it has not. */
	public long m_failed = 0;
	/** Time until which it is not tried again, 0 when none. */
	public long m_recheckFailTime = 0;
	public int m_running = 0;
	public int m_status = 0;
	public int m_useCount = 0;
	public int m_sessions = 0;
	public boolean m_justCreated = false;

	public void setAutoStart(int autoStart) {
		m_autoStart = autoStart;
	}
}
