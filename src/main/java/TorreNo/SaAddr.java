/*
 * Wraps one resolved InetAddress. The only public way to get one is lookup, which turns a failed
 * name resolution into null.
 */
package TorreNo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A resolved internet address.
 */
public class SaAddr {

	private InetAddress m_addr;

	protected SaAddr(InetAddress addr) {
		m_addr = addr;
	}

	/**
	 * Resolves a host name; null when it cannot be resolved.
	 */
	public static SaAddr lookup(String host) {
		try {
			return new SaAddr(InetAddress.getByName(host));
		}
		catch (UnknownHostException e) {
			return null;
		}
	}

	public String getHost() {
		// If the address was resolved from a literal IP, this may do a reverse name lookup.
		return m_addr.getHostName();
	}
}
