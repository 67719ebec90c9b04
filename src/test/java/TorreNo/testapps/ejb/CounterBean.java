/*
 * Holds a counter that ejbCreate seeds and increment advances. ejbActivate counts the activations,
 * so a fresh instance reports zero.
 */
package TorreNo.testapps.ejb;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/** The sample stateful session bean: a counter that keeps its value between calls. */
public class CounterBean implements SessionBean
{
	private int m_count;
	private int m_activations;
	/**
	 * Marked transient, so Java serialization of the bean skips this field.
	 */
	private transient SessionContext m_context;

	public void ejbCreate(int start)
	{
		m_count = start;
	}

	public int increment()
	{
		// Pre-increment returns the new value: created with 5, the first call returns 6.
		return ++m_count;
	}

	public int getActivations()
	{
		return m_activations;
	}

	public void ejbActivate()
	{
		m_activations++;
	}

	public void ejbPassivate() {}
	public void ejbRemove() {}

	public void setSessionContext(SessionContext context)
	{
		m_context = context;
	}
}
