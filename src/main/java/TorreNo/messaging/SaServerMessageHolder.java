/*
 * The middle level of reassembly, for one server. It keys SaMessageRecord objects by the
 * message-number text between the first ';' and the first '|', creates a record the first time a
 * number is seen, and returns that record's result. SaPrune removes records idle since the given
 * time and reports whether this holder has been idle itself, so that SaMessageHolder can drop it.
 * Unlike SaMessageHolder, its methods are not synchronized.
 */
package TorreNo.messaging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaServerMessageHolder
	{
	protected Hashtable m_msgs;
	protected long m_lastAccessTime;
	
	//a guy calls in with a message or message fragment and we return a message if everything is there
	public String SaProcessFragment(String fragment,long now)
		{
		if (fragment == null)
			return(null);
			
		m_lastAccessTime = now;
		
		if (m_msgs == null)
			m_msgs = new Hashtable();
		
		//get the message number from the context for the fragment
		//;[NUMBER]|
		int spos = -1;
		
		spos = fragment.indexOf(';');
		
		// The ';' must fall at index 1 to 128.
		if (spos < 1 || spos > 128)
			return(null);

		int epos = -1;
		
		epos = fragment.indexOf('|');  //end of number
		
		if (epos < spos)
			return(null);

		String msgNum = fragment.substring(spos + 1,epos);
		
		SaMessageRecord record = null;
		Object ob = null;
		
		// The key is the raw text rather than a parsed int, so '07' and '7' name different
		// records.
		ob = m_msgs.get(msgNum);
		
		if (ob == null)  //not found
			{
			record = new SaMessageRecord();
			
			m_msgs.put(msgNum,record);
			}
		else
		if (ob instanceof SaMessageRecord)  //found
			record = (SaMessageRecord) ob;

		if (record == null)
			return(null);

		return(record.SaProcessFragment(fragment,now));
		}  //SaProcessFragment()

	public boolean SaPrune(long before)
		{
		if (m_msgs != null)
			{
			Enumeration e = m_msgs.keys();
			Object key = null;
			Object ob = null;
			SaMessageRecord smh = null;
			Vector vec = new Vector();
			
			while (e.hasMoreElements())
				{
				key = e.nextElement();

				if (key == null)
					continue;

				ob = m_msgs.get(key);

				if (ob == null)
					continue;

				if (ob instanceof SaMessageRecord)
					{
					smh = (SaMessageRecord) ob;

					boolean bret = smh.SaPrune(before);

					if (bret)
						vec.addElement(key);
					}  //if (ob instanceof SaMessageRecord)
				}  //while (e.hasMoreElements())
			
			int size = vec.size();
			int i = 0;
			
			for (i = 0; i < size; ++i)
				{
				ob = vec.elementAt(i);
				m_msgs.remove(ob);
				}
			}  //if (m_msgs != null)

		// Example: last access at 500 with before at 600 returns true; its records, touched no
		// later than 500, were already removed above.
		if (m_lastAccessTime < before)
			return(true);
		
		return(false);
		}
	};  //class SaServerMessageHolder
