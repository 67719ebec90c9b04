/*
 * Runs the StateServerApp counter with the in-process state mode.
 */
package TorreNo.testapps;

/** The visit counter with its state kept in the UBS itself (state mode 2). */
public class InProcStateApp extends StateServerApp
{
	protected int stateMode()
	{
		return STATE_INPROC_SERVER;
	}
}
