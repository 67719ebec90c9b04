/*
 * Describes one scheduled job: its trigger kind, the files, directories or URL it works on, its
 * input source and its properties. getNextTime(now) returns the next run time, or -1 when the kind
 * has no time-based next run. For recurring kinds it moves m_time forward in place once now has
 * passed it, so calling again with the same now does not advance it a second time. The DAILY and
 * WEEKLY branches also keep m_date in step with m_time.
 */
package TorreNo.ulf;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class SaScheduleElement {
    public static final int	ON_START         = 0;
    public static final int	ON_FILE_CHANGE   = 1;
    public static final int	AT_TIME          = 2;
    public static final int	DAILY		 = 3;
    public static final int	WEEKLY		 = 4;
    public static final int	MONTHLY		 = 5;
    public static final int	PERIODICALLY	 = 6;

    /**
     * Holds one of the kind constants above and selects the branch taken in getNextTime.
     */
    public int	    m_kind;
    public String   m_inputFileName;
    public String   m_inputDirName;
    public String   m_outputFileName;
    public String   m_outputDirName;
    public String   m_urlSpec;
    public String   m_docType;
    public String   m_docAction;
    public long	    m_lastAccess;
    public boolean  m_useMod;
    public boolean  m_sync;

    public int	    m_dayOfWeek;
    public int	    m_dayOfMonth;
    public long	    m_time;	  // next scheduled time
    public long	    m_period;	  // interval for periodic schedules
    public Date	    m_date;	  //day
    public int      m_monthDayNum;
    public String   m_timeStr; // time of day, used by monthly schedules
    public boolean  m_weekDaysOnly; // if true and DAILY than on week days only (takes precedence over weekend days)
    public boolean  m_weekEndsOnly; // if true and DAILY than on weekend days only
    public String   m_inputSource;
    public SaIScheduleInput m_input;
    public Properties	    m_props;

    /**
     * Returns -1 for ON_START, ON_FILE_CHANGE, an AT_TIME that has passed, a MONTHLY calculation
     * that fails, and any unknown kind.
     */
    public long	getNextTime( long now)
    {
	if ( m_kind == ON_START)
	    return -1;

	if ( m_kind == ON_FILE_CHANGE)
	    return -1; // don't do anything, do it on changes of the file

	if ( m_kind == AT_TIME)
	{
	    // AT_TIME is a one-shot trigger: once now is later than m_time it yields -1, and m_time is
	    // left unchanged.
	    if ( now > m_time)
		return -1;
	    return m_time;
	}

	if ( m_kind == DAILY)
	{
	    // When now equals m_time the run is still due, so the time is not advanced.
	    if ( now <= m_time) // don't increment, not there yet
		return m_time;

	    Calendar cal = Calendar.getInstance();
	    cal.setTime( new Date( m_time));
	    // Moves forward by exactly one calendar day and keeps the local time of day. If now is
	    // several days late, the result can still be before now. For example, m_time on Monday at
	    // 9:00 and now on Wednesday give Tuesday at 9:00, and the next call advances again.
	    cal.add( Calendar.DATE, 1);

	    if ( m_weekDaysOnly)
	    {
		// a Saturday or Sunday is moved on to the following Monday
		int day = cal.get( Calendar.DAY_OF_WEEK);
		// For example, a Friday m_time plus one day is Saturday, and two more days make it Monday.
		if ( day == Calendar.SUNDAY)
		    cal.add( Calendar.DATE, 1);
		else if ( day == Calendar.SATURDAY)
		    cal.add( Calendar.DATE, 2);
	    }
	    else if ( m_weekEndsOnly)
	    {
		// a day from Monday to Friday is moved on to the following Saturday
		int day = cal.get( Calendar.DAY_OF_WEEK);
		// For example, a Sunday m_time plus one day is Monday, and five more days make it
		// Saturday; Saturday and Sunday results are kept.
		if ( day == Calendar.MONDAY)
		    cal.add( Calendar.DATE, 5);
		else if ( day == Calendar.TUESDAY)
		    cal.add( Calendar.DATE, 4);
		else if ( day == Calendar.WEDNESDAY)
		    cal.add( Calendar.DATE, 3);
		else if ( day == Calendar.THURSDAY)
		    cal.add( Calendar.DATE, 2);
		else if ( day == Calendar.FRIDAY)
		    cal.add( Calendar.DATE, 1);
	    }

	    m_date = cal.getTime();
	    m_time = m_date.getTime();
	    return m_time;
	}
	if ( m_kind == WEEKLY)
	{
	    if ( now <= m_time) // don't increment, not there yet
		return m_time;

	    Calendar cal = Calendar.getInstance();
	    cal.setTime( new Date( m_time));
	    // Advances by exactly seven days from m_time; m_dayOfWeek is not consulted here.
	    cal.add( Calendar.DATE, 7);

	    m_date = cal.getTime();
	    m_time = m_date.getTime();
	    return m_time;
	}
	if ( m_kind == MONTHLY)
	{
	  // The next time is rebuilt from the current clock, not from now. This happens when now has
	  // passed m_time or when m_time has never been set (zero or less).
	  if ( ( now > m_time) || (m_time <= 0) ) // increment
	  {
	    try
	    {
		boolean addDay = false;
		boolean addMonth = false;
		boolean addYear = false;
		Date d;
		Date today;

		if ( m_timeStr == null)
		    m_timeStr = "12:00 am";

		// d holds the scheduled time of day built from m_timeStr, and it is compared with the
		// current clock to see whether today's slot has already gone by.
		d = SaScheduleListener.getDateFromStrings( null, m_timeStr);
		today = new Date();

		// the scheduled time of day has already passed today
		if ( today.getTime() > d.getTime())
		{
		    addDay = true;
		}

		// determine if the day of the month needs to be incremented:
		int todayDay;
		todayDay = today.getDate();
		//set the year aspect
		int todayYear = today.getYear();
		// Date.getYear counts years from 1900, so adding 1900 gives the full year number.
		todayYear += 1900;
		if ( todayYear < 70)
		    todayYear += 2000;
		else if ( todayYear < 100)
		    todayYear += 1900;

		// For example, with m_monthDayNum 15: on the 15th after the slot the job moves to next
		// month, on the 15th before the slot it stays in this month, and on the 10th it stays in
		// this month either way.
		if ( addDay)
		{
		    if ( todayDay >= m_monthDayNum)
		      addMonth = true;
		}
		else
		{
		    if ( todayDay > m_monthDayNum)
		      addMonth = true;
		}

		int todayMonth = today.getMonth(); //JAN=0, FEB=1
		if ( addMonth)
		{
		    todayMonth++;
		}
		// A December rollover sets the month to January (0) and adds one to the year.
		if ( todayMonth > 11)
		{
		     todayMonth = 0;
		     addYear = true;
		}
		if ( addYear)
		{
		    todayYear++;
		}

		StringBuffer buffer = new StringBuffer();
		int monthDayNum = m_monthDayNum;
		String monthString="";
		switch( todayMonth)
		{
		    case 0: // jan
			buffer.append( "Jan");
			break;
		    case 1: // feb
			buffer.append( "Feb");
			//this is crude, but compensates for short months
			if ( (todayYear % 4) == 0)
			{
			    if ( monthDayNum > 29)
				monthDayNum = 29;
			}
			else	if ( monthDayNum > 28)
				monthDayNum = 28;
			break;
		    case 2: // march
			buffer.append( "Mar");
			break;
		    case 3: // april
			buffer.append( "Apr");
			// Thirty-day months cap the day number at 30, so a schedule set for the 31st runs on
			// the 30th.
			if ( monthDayNum > 30)
			    monthDayNum = 30;
			break;
		    case 4: // may
			buffer.append( "May");
			break;
		    case 5: // june
			buffer.append( "June");
			if ( monthDayNum > 30)
			    monthDayNum = 30;
			break;
		    case 6: // july
			buffer.append( "July");
			break;
		    case 7: // aug
			buffer.append( "Aug");
			break;
		    case 8: // september
			buffer.append( "Sep");
			if ( monthDayNum > 30)
			    monthDayNum = 30;
			break;
		    case 9: // oct
			buffer.append( "Oct");
			break;
		    case 10: // nov
			buffer.append( "Nov");
			if ( monthDayNum > 30)
			    monthDayNum = 30;
			break;
		    case 11: // dec
			buffer.append( "Dec");
			break;
		}
		buffer.append( monthString); // nothing ....
		// The text is the month abbreviation, the day number, a comma, the year, a space and
		// m_timeStr, with no space between month and day.
		buffer.append( String.valueOf( monthDayNum));
		buffer.append( ",");
		buffer.append( String.valueOf( todayYear));
		buffer.append( " ");
		buffer.append( m_timeStr);

		// The deprecated Date(String) constructor parses this text; a parse failure throws, and
		// the catch below turns it into -1.
		Date dt = new Date( buffer.toString());
		m_time = dt.getTime();
	    }
	    catch ( Exception e)
	    {
		// On any failure m_time keeps its earlier value.
		return -1;
	    }
	    return m_time;
	  } // check on time change, meaning that this is a new stamp
	  else
	    return m_time;
	}
	if ( m_kind == PERIODICALLY)
	{
	    if ( now <= m_time) // don't increment twice
		return m_time;

	    // Adds one period per call. For example, with m_time 1000 and m_period 500, now 1200 gives
	    // 1500, and now 2600 also gives only 1500.
	    m_time += m_period;
	    return m_time;
	}
	return -1;
    }
}
