/*
 * The top level of fragment reassembly. It routes each fragment to a per-server
 * SaServerMessageHolder, keyed by the server id between the first '/' and the first ';', and
 * returns whatever that holder returns: a complete message or null. SaPrune walks the same map,
 * drops server holders that have been idle since the given time, and reports whether this holder
 * is idle itself. Both methods are synchronized, so fragment processing and pruning never
 * interleave on one instance.
 */
package TorreNo.messaging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaMessageHolder
	{
	protected Hashtable m_serverMsgs;
	protected long m_lastAccessTime;
	
	//a guy calls in with a message or message fragment and we return a message if everything is there
	public synchronized String SaProcessFragment(String fragment,long now)
		{
		if (fragment == null)
			return(null);
			
		m_lastAccessTime = now;
		
		if (m_serverMsgs == null)
			m_serverMsgs = new Hashtable();
			
		int spos = -1;
		
		//get the serverId from the context for the fragment
		//[TIME]/[SERVERID];
		spos = fragment.indexOf('/');  //character before servid
		
		// The time prefix before '/' must be 1 to 30 characters long.
		if (spos < 1 || spos > 30)
			return(null);
		
		int epos = -1;
		
		epos = fragment.indexOf(';');  //end of server id
		
		if (epos <= spos)  //invalid
			return(null);
		
		String serverId = null;
		SaServerMessageHolder holder = null;
		Object ob = null;
		
		serverId = fragment.substring(spos + 1,epos);

		ob = m_serverMsgs.get(serverId);
		
		// The first fragment from a server creates its holder; later fragments reuse it.
		if (ob == null)  //not found
			{
			holder = new SaServerMessageHolder();
			
			m_serverMsgs.put(serverId,holder);
			}
		else
		if (ob instanceof SaServerMessageHolder)  //found
			holder = (SaServerMessageHolder) ob;

		if (holder == null)
			return(null);
		
		return(holder.SaProcessFragment(fragment,now));
		}  //SaProcessFragment()

	public synchronized boolean SaPrune(long before)
		{
		if (m_serverMsgs != null)
			{
			Enumeration e = m_serverMsgs.keys();
			Object key = null;
			Object ob = null;
			SaServerMessageHolder smh = null;
			Vector vec = new Vector();
			
			while (e.hasMoreElements())
				{
				key = e.nextElement();

				if (key == null)
					continue;

				ob = m_serverMsgs.get(key);

				if (ob == null)
					continue;

				if (ob instanceof SaServerMessageHolder)
					{
					smh = (SaServerMessageHolder) ob;

					boolean bret = smh.SaPrune(before);

					if (bret)
						vec.addElement(key);
					}  //if (ob instanceof SaServerMessageHolder)
				}  //while (e.hasMoreElements())
			
			// Keys are collected during the enumeration and removed only after it finishes, rather
			// than while it is walking the table.
			int size = vec.size();
			int i = 0;
			
			for (i = 0; i < size; ++i)
				{
				ob = vec.elementAt(i);
				m_serverMsgs.remove(ob);
				}
			}  //if (m_serverMsgs != null)

		// Example: last access at 500 with before at 600 returns true, so the caller may drop this
		// whole holder.
		if (m_lastAccessTime < before)
			return(true);
		
		return(false);
		}
	};  //class SaMessageHolder
