/*
 * Collects the fragments of one message and returns the joined body once every fragment number
 * from 1 to the total has arrived. The 'n,total' field sits between the first '|' and the first
 * ':'. Fragments are stored by number, so a duplicate replaces the earlier copy without counting
 * twice. After completion it returns null for anything further, and SaPrune reports whether it was
 * last touched before the given time.
 */
package TorreNo.messaging;

import java.util.Hashtable;

public class SaMessageRecord
	{
	protected long m_lastAccessTime;
	protected String[] m_fragments;
	protected boolean m_completed;
	private Hashtable m_received;
	private int m_total;
	
	public String SaProcessFragment(String fragment,long now)
		{
		if (fragment == null)
			return(null);
			
		m_lastAccessTime = now;
		
		if (m_completed)  //just leave it be
			return(null);

		int spos = -1;
		
		spos = fragment.indexOf('|');
		
		// The '|' must fall at index 1 to 128.
		if (spos < 1 || spos > 128)
			return(null);
		
		int epos = -1;
		
		epos = fragment.indexOf(':');

		if (epos <= spos)
			return(null);
		
		String val = fragment.substring(spos + 1,epos);

		int pos = val.indexOf(',');

		if (pos < 1)
			return(null);

		String num = null;
		String total = null;
		int n = 0;
		int size = 0;
	
		try
			{
			num = val.substring(0,pos);

			total = val.substring(pos + 1);

			size = Integer.parseInt(total);
			n = Integer.parseInt(num);
			}
		catch (Exception e)
			{
			return(null);
			}

		if (n < 1 || size < 1 || n > size)
			return(null);  //invalid data

		// The first valid fragment fixes the total; a later fragment is checked against that
		// total, not its own.
		if (m_total == 0)
			m_total = size;

		size = m_total;

		if (n > size)
			return(null);

		if (m_received == null)
			m_received = new Hashtable();

		m_received.put(new Integer(n),fragment);
		
		//see if it is all there
		int i = 0;

		// Completion is measured by the count of distinct numbers, and every number lies in
		// 1..total, so reaching the total means every slot is filled.
		if (m_received.size() < size)
			return(null);

		//all there. put it together
		m_completed = true;

		m_fragments = new String[size];

		for (i = 0; i < size; ++i)
			m_fragments[i] = (String) m_received.get(new Integer(i + 1));

		m_received = null;
		
		StringBuffer sb = new StringBuffer();
		int mpos = -1;
		String sub = null;
		
		// Each body is the text after the first newline; a fragment whose newline is first or last
		// adds nothing. Example: 'h|2,2:s\nworld' adds 'world'.
		for (i = 0; i < size; ++i)
			{
			mpos = m_fragments[i].indexOf('\n');

			if (mpos < 1 || mpos >= m_fragments[i].length() - 1)
				continue;

			sub = m_fragments[i].substring(mpos + 1);
			
			sb.append(sub);
			}  //for (i = 0; i < size; ++i)
		
		m_fragments = null;  //let it get gc'd
		
		return(sb.toString());
		}  //SaProcessFragment()

	public boolean SaPrune(long before)
		{
		if (m_lastAccessTime < before)
			return(true);
		
		return(false);
		}
	};  //class SaMessageRecord
