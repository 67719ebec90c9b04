/*
 * Holds retry settings and reports them through the SaIRetryable getters. The defaults are no
 * retry, no forced retry, a count of 5 and an initial pause of 250. init overrides each setting
 * from a Properties object only when its key is present and non-empty. A value that cannot be
 * parsed leaves the earlier setting in place.
 */
package TorreNo.ulf;

import java.util.Properties;

/** Makes retry support a little more
 * formalized by implementing the SaIRetryable
 * interface</br>
 * Interpretes the following properties that can
 * be set on the object's properties
<BR><PRE>
  ULF_shouldRetry=false
  ULF_forceRetry=false
  ULF_retryCount=5
  ULF_retryInterval=250
</PRE>
 */

public class SaRetryPropertySupport implements SaIRetryable
{
    public static final String  ULF_RETRY_CAPABLE	 = "ULF_shouldRetry";
    public static final String  ULF_FORCE_RETRY		 = "ULF_forceRetry";
    public static final String  ULF_RETRY_MAX_COUNT	 = "ULF_retryCount";
    public static final String  ULF_RETRY_INITIAL_TIME	 = "ULF_retryInterval";
	

    protected boolean	  m_forceRetry = false;
    protected boolean	  m_shouldRetry = false;
    protected int	    m_retryCount = 5;
    protected long	    m_initialCycleDelay = 250; // first pause in first retry cycle

    /** returns if the object will attempt a retry in case of a failure */
    public boolean canRetry()
    {
	return m_shouldRetry;
    } // canRetry


    /**返回操作是否肯定会尝试再次运行一遍.*/
    public boolean forceRetry()
    {
	return m_forceRetry;
    } // forceRetry

    /** 返回启动的时间间隔<br>
     */
    public long  getInitialRetryPause()
    {
	return m_initialCycleDelay;
    } // getInitialRetryPause

    /** 返回最多可以尝试的次数*/

    public int  getMaxRetryCount()
    {
	return m_retryCount;
    } // getMaxRetryCount


    // init this object from properties
    public void init( Properties props)
    {
	// A null table is rejected with an exception rather than silently keeping the defaults.
	if ( props == null)
	    throw new IllegalArgumentException( "Properties can not be null");

	String propStr=null;

	propStr = props.getProperty( ULF_RETRY_CAPABLE);
	if ( ( propStr != null) && ( propStr.length() > 0) )
	{
	     try 
	     {
		 // Boolean.valueOf returns true only for "true" in any letter case, so any other non-empty
		 // text sets false instead of keeping the earlier value.
		 m_shouldRetry = Boolean.valueOf( propStr).booleanValue();
	     }
	     catch ( Exception e)
	    {
	    }
	 }
	propStr = props.getProperty( ULF_FORCE_RETRY);
	if ( ( propStr != null) && ( propStr.length() > 0) )
	{
	    try 
            {
		m_forceRetry = Boolean.valueOf( propStr).booleanValue();
            }
	    catch ( Exception e)
	    {
	    }
	 }
	propStr = props.getProperty( ULF_RETRY_MAX_COUNT);
	if ( ( propStr != null) && ( propStr.length() > 0) )
	{
	    try 
            {
		// Text such as "five" makes Integer.valueOf throw NumberFormatException, which is caught,
		// so the earlier count stays; negative numbers are accepted unchanged.
		m_retryCount = Integer.valueOf( propStr).intValue();
            }
	    catch ( Exception e)
	    {
	    }
	 }
	propStr = props.getProperty( ULF_RETRY_INITIAL_TIME);
	if ( ( propStr != null) && ( propStr.length() > 0) )
	{
	    try
            {
		// Parsed the same way as the count, but as a long; unparsable text keeps the earlier
		// pause.
		m_initialCycleDelay = Long.valueOf( propStr).longValue();
            }
	    catch ( Exception e)
	    {
	    }
	 }
    } // init

} // SaRetryPropertySupport
