package TorreNo;

import java.util.Vector;

/**
 * An application server registered with the load balancer: its name, its attributes and its
 * instances (SaAppServerInstanceEntry).
 */
public class SaAppServerEntry {
	public String m_name = null;
	/** 1 for the generic application server. */
	public int m_type = 0;
	/** Non-zero when a session stays on its instance (session affinity). */
	public int m_reuseInstance = 0;
	public boolean m_secure = false;
	public String m_socketMgr = null;
	public String m_filePath = null;
	/** All instances. */
	public Vector m_inst = null;
	/** The instances that take only requests with affinity. */
	public Vector m_affinityInst = null;
	/** The instance to try next. */
	public int m_instIndex = 0;

	public void setReuse(int reuse) {
		m_reuseInstance = reuse;
	}

	public void setType(int type) {
		m_type = type;
	}
}
