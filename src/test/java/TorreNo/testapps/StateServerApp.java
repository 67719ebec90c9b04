/*
 * Increments a per-client counter kept as a state variable and prints it, so successive visits
 * print count=1, count=2 and so on.
 */
package TorreNo.testapps;

import TorreNo.SaApp;

/** Counts the visits of one client in a state variable kept by the state server (state mode 1). */
public class StateServerApp extends SaApp
{
	protected int stateMode()
	{
		return STATE_EXTERN_SERVER;
	}

	public boolean handleClient()
	{
		// A subclass that overrides stateMode runs the same counter under another state mode.
		SaSetServerSideState(stateMode());
		SaSetStateHost("");
		SaInitHeaders();
		String count = SaGetStateVar("count");
		int n = (count == null) ? 1 : Integer.parseInt(count) + 1;
		SaSetStateVar("count", String.valueOf(n));
		SaPrint("count=" + n + "\n");
		return true;
	}
}
