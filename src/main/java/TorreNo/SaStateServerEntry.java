/*
 * Connection settings for one state server, plus inherited failure tracking.
 */
package TorreNo;

public class SaStateServerEntry extends SaStateServerEntryBase
{
	public String m_hostName;
	public int m_port;
	public String m_clsName;
	public boolean m_autoStart = true;

}
