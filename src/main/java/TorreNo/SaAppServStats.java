package TorreNo;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;

import java.util.Hashtable;

/**
 * The performance monitoring connection of a server and the monitor manager of each application
 * alias that it serves.
 */
public class SaAppServStats {

	protected IPMCon m_pmCon = null;
	/** Application alias to its IPMManager. */
	protected Hashtable m_pmManagers = new Hashtable();

	public SaAppServStats() {
	}

	public SaAppServStats(IPMCon con) {
		m_pmCon = con;
	}

	public IPMCon getPMCon() {
		return m_pmCon;
	}

	public IPMManager getPMManager(String alias) {
		return (IPMManager)m_pmManagers.get(alias);
	}

	public void setPMManager(String alias, IPMManager mgr) {
		m_pmManagers.put(alias, mgr);
	}
}
