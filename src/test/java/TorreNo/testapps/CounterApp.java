/*
 * Counts visits two ways: in a per-client state variable and in a field of the app object.
 * Comparing the two shows whether requests reach the same instance.
 */
package TorreNo.testapps;

import TorreNo.SaApp;

/** Counts the visits of one client in a state variable and in the instance itself. */
public class CounterApp extends SaApp
{
	/**
	 * This field lives in the app object, not in the client's state, so it only grows while the
	 * same instance serves the requests.
	 */
	private int m_hits = 0;

	public boolean handleClient()
	{
		SaInitHeaders();
		SaSetSessTimeOut(-1);
		String count = SaGetStateVar("count");
		// A missing variable means the first visit, so it starts at 1; the third visit prints
		// count=3.
		int n = (count == null) ? 1 : Integer.parseInt(count) + 1;
		SaSetStateVar("count", String.valueOf(n));
		m_hits++;
		SaPrint("count=" + n + " hits=" + m_hits + "\n");
		return true;
	}
}
