/*
 * Holds one listener and runs its listen() on whichever thread calls execute; setListener must be
 * called first, or execute returns without doing anything.
 */
package TorreNo.ulf;

import TorreNo.SaIThreadContext;

//******************************************************
public class SaListenerExecutor implements SaIThreadContext
{
	//******************************************************
	protected SaIListener	m_listener;

	//******************************************************
	public void execute(Thread t)
	{
		if(m_listener == null)
		{
			return;
		}

		// The Thread argument is never used; listen() runs on the calling thread.
		m_listener.listen();
	}

	//******************************************************
	public SaIListener getListener()
	{
		return m_listener;
	}

	//******************************************************
	public void setListener(SaIListener listener)
	{
		m_listener = listener;
	}
}
