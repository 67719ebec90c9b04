/*
 * Carries one message's header string, along with the driver, port and multicast flag it arrived
 * with, and parses the header lazily. The getters for time, server id, address, number and subject
 * each call initData first, which parses the header once and caches the fields. If parsing fails
 * they return null or 0. getMsgCtx, getPort, getMulti and getBroadCastDriver return the raw set
 * values without parsing.
 */
package TorreNo.messaging;

public class SaMessageContext
	{
	protected SaBroadCastDriver m_driver;
	protected int m_port;
	protected boolean m_multi;
	protected String m_msgCtx;  //context data [millisecond time]/[SERVERID];[MESSAGE NUMBER]|[FRAGMENT],[TOTAL]:[SUBJECT]\n
	protected String m_serverId;   //server address and port    127.0.0.1,1004
	protected String m_serverAddrStr;   //127.0.0.1
	protected String m_subject;   
	protected int m_msgNum;
	protected long m_msgTime;
	/**
	 * Set only after a full successful parse; a failed parse leaves it false, so every later
	 * getter call retries the parse.
	 */
	protected boolean m_inited;
	
	public String getAddrString()
		{
		boolean bret = initData();
		if (!bret)
			return(null);
		return(m_serverAddrStr);
		}
		
	public SaBroadCastDriver getBroadCastDriver()
		{
		return(m_driver);
		}

	public String getMsgCtx()
		{
		return(m_msgCtx);
		}

	public int getMsgNumber()
		{
		boolean bret = initData();
		if (!bret)
			return(0);
		return(m_msgNum);
		}

	public boolean getMulti()
		{
		return(m_multi);
		}

	public int getPort()
		{
		return(m_port);
		}	

	public String getServerId()
		{
		boolean bret = initData();
		if (!bret)
			return(null);
		return(m_serverId);
		}	

	public String getSubject()
		{
		boolean bret = initData();
		if (!bret)
			return(null);
		return(m_subject);
		}
	
	public long getTime()
		{
		boolean bret = initData();
		if (!bret)
			return(0);
		return(m_msgTime);
		}	
		
	protected boolean initData()
		{
		if (m_inited)
			return(true);
		
		if (m_msgCtx == null)
			return(false);
			
		try
			{
			// Example: '1000/hostA,1004;7|1,2:news\n' parses to time 1000, server id 'hostA,1004',
			// address 'hostA', number 7 and subject 'news'; the '1,2' between '|' and ':' is not
			// kept.
			int spos = 0;
			int epos = m_msgCtx.indexOf('/');
			
			if (epos < 1)
				return(false);

			String val = m_msgCtx.substring(spos,epos);
			
			m_msgTime = Long.parseLong(val);
			
			spos = epos;
			
			if (spos < 1)
				return(false);

			epos = m_msgCtx.indexOf(';');

			if (epos < spos)
				return(false);

			m_serverId = m_msgCtx.substring(spos+1,epos);
			
			if (m_serverId == null)
				return(false);
			
			int pos = m_serverId.indexOf(',');

			if (pos < 1)
				return(false);

			// Rejects a comma in the last position, so some port text must follow the address.
			if (pos >= m_serverId.length() - 1)
				return(false);
			
			m_serverAddrStr = m_serverId.substring(0,pos);
			
			spos = epos;
			
			if (spos < 1)
				return(false);

			epos = m_msgCtx.indexOf('|');

			if (epos < spos)
				return(false);

			val = m_msgCtx.substring(spos+1,epos);
			
			m_msgNum = Integer.parseInt(val);
			
			spos = m_msgCtx.indexOf(':');
			
			if (spos < 1)
				return(false);

			// The subject ends at the first newline, so a header without one fails to parse.
			epos = m_msgCtx.indexOf('\n');

			if (epos < spos)
				return(false);

			m_subject = m_msgCtx.substring(spos+1,epos);
			}
		catch (Exception e)
			{
			return(false);
			}
		
		m_inited = true;
		
		return(true);
		}
	
	public void setBroadCastDriver(SaBroadCastDriver drvr)
		{
		m_driver = drvr;
		}

	public void setMsgCtx(String msgCtx)
		{
		m_msgCtx = msgCtx;
		}

	public void setMulti(boolean multi)
		{
		m_multi = multi;
		}

	public void setPort(int port)
		{
		m_port = port;
		}
	};  //class SaMessageContext
