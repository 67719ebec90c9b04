package TorreNo;

import java.io.File;

// class to track the amount of transactions used by the running server
public class SaTransCounter {
	/*--------------------------------------------------------------------
	 |  Data
	*-------------------------------------------------------------------*/
	/** Holds any configuration information */
	protected SaProfile m_config;
	
	/** Holds the configuration file that's being used */
	protected String m_configFile;
	
	/** Holds the number of transactions that have been used */
	protected long m_count=0;

	/** Holds the number of transactions allowed to be used for this day */
	protected long m_numTrans=0;

	/** Holds the millisecond time that represents the next daily reset */
	protected long m_endOfDay=0;

	/** Whether or not there is unlimited usage */
	protected boolean m_unlimited=false;

	/** Whether the overreporting has been done */
	protected boolean m_overReported=false;

	/** End-of-day reporting flag */
	protected boolean m_endReported;

	/** Holds the name of the report file */
	protected String m_reportFile;

	/** Holds the name of the license file */
	protected String m_licenseFile;

	/** Whether to suppress any over-reporting */
	protected boolean m_noReportOver=true;

	/** Whether to suppress all reporting */
	protected boolean m_noPrint=false;

	/*--------------------------------------------------------------------
	 |  Constants
	*-------------------------------------------------------------------*/
	/** This value indicates that there is an unlimited amount of transactions*/
	public static final long UNLIMITED = -54678;

	/** Name of the usage log file */
	public static final String LOG_FILE = new String("sapphireLic.log");

	/** Name of the license file */
	public static final String LIC_FILE = new String("sapphire_as.lic");

	/** Used for calculating the end of the day */
	public int MILLIS_IN_DAY = 24*60*60*1000;

	/*--------------------------------------------------------------------
	 |  ParseLicFile()
	 |
	 |  Purpose:  Opens the license file and reads in the number
	 |            of transactions.
	 |
	 |  Pre-condition:  The license file must exist
	 |
	 |  Parameters:  none
	 |
	 |  Post-condition:  This instance's m_numTrans will be set
	 |                   with the number of transactions stored
	 |                   in the license file.
	 |
	 |  Returns:  TRUE on success, FALSE on failure.
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	ParseLicFile() {
		String val;
		String cStr, nStr, kStr, eStr, chStr;
		int len,i;
		String[] strs, temp;

		if(m_licenseFile==null)
			return false;

		// A null read counts as success but leaves m_numTrans and m_unlimited unchanged.
		val=SaAppBase.SaReadFileToString(null,m_licenseFile);
		if(val==null)
			return true;  // a missing license file is not an error
		try {
			// The file needs at least three lines, in the order N=, C=, K=; lines past the third
			// are only checked for null.
			strs=SaLib.parseString(val,"\n");

			// Peek Length
			if(strs==null)
				return false;
			if(strs.length<3)
				return false;

			// Peek content
			for(i=0;i<strs.length;i++) {
				if(strs[i]==null)
					return false;
			}

			// N=
			temp=SaLib.parseString(strs[0],"=");
			// Each line must split into exactly two parts around '='.
			if(temp==null || temp.length!=2)
				return false;
			nStr=temp[1];
			if(nStr==null)
				return false;

			// C=
			temp=SaLib.parseString(strs[1],"=");
			if(temp==null || temp.length!=2)
				return false;
			cStr=temp[1];
			if(cStr==null)
				return false;

			// K=
			temp=SaLib.parseString(strs[2],"=");
			if(temp==null || temp.length!=2)
				return false;
			kStr=temp[1];
			if(kStr==null)
				return false;

			// Create the string (N + C)
			chStr=new String(nStr + cStr);
			// K must equal the value derived from the N value followed by the C value, so N cannot
			// change without a matching K.
			len=chStr.length();

			// Encrypt (N + C) --> (eStr)
			eStr=SaAppServerEntries.SaBinEncryptInPlace(chStr,len);
			eStr=C.SaDefaultEncrypt(eStr);

			// Check K=(eStr) for validity
			if(kStr.equals(eStr)==false)
				return false;
			
			// Here we know if the file is valid.
			m_numTrans=Long.parseLong(nStr);
			// The sentinel UNLIMITED in N marks unlimited usage.
			if(m_numTrans==SaTransCounter.UNLIMITED) {
				m_unlimited=true;
			}
		}
		catch(Exception e) {
			// A non-numeric N also ends here; m_numTrans is assigned only after a successful
			// parse.
			return false;
		}
		return true;
	}

	/*--------------------------------------------------------------------
	 |  calculateEndOfDay()
	 |
	 |  Purpose: calculate the end of the day in msecs
	 |
	 |  Pre-condition:  The current time is provided
	 |
	 |  Parameters:  now  current time (from System.currentTimeMillis())
	 |
	 |  Post-condition:  This instance's m_endOfDay will be set
	 |                   with the end of the day
	 |
	 |  Returns:  TRUE always
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	calculateEndOfDay(long now) {
		long days;

		// The boundary is the next multiple of a day since the epoch, so days roll over at UTC
		// midnight. Example: now = 90,000,000 gives days = 1 + 1 = 2 and m_endOfDay = 172,800,000;
		// exactly 86,400,000 also gives 172,800,000.
		days=now/MILLIS_IN_DAY;
		days+=1;
		
		m_endOfDay=days*MILLIS_IN_DAY;
		
		return true;
	}

	/*--------------------------------------------------------------------
	 |  getNoPrint()
	 |
	 |  Purpose: Get the flag that suppresses printing.
	 |
	 |  Pre-condition:  
	 |
	 |  Parameters:  none
	 |
	 |  Post-condition:  
	 |
	 |  Returns: current value of flag
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	getNoPrint() {
		return m_noPrint;
	}

	/*--------------------------------------------------------------------
	 |  init()
	 |
	 |  Purpose: Initialize the license tracking
	 |
	 |  Pre-condition:  caller passes SaProfile instance and the configuration
	 |                  file name
	 |
	 |  Parameters:  prof    An instance of the SaProfile class (parsed prefs)
	 |               fname   The prefs file name
	 |
	 |  Post-condition:  Filenames are set
	 |
	 |  Returns: true, or false if prof is null
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	init(SaProfile prof, String fname) {
		File f,dir,d;
		String sdir,val;
		File lic,log;

		if(prof==null)
			return false;

		m_config=prof;
		m_configFile=fname;
		calculateEndOfDay(System.currentTimeMillis());
		
		f=null;
		dir=null;
		d=null;
		sdir=null;
		lic=null;
		log=null;

		String logFile=SaTransCounter.LOG_FILE;
		String licFile=SaTransCounter.LIC_FILE;

		try {
			// make base dir
			f=new File(fname);
			sdir=f.getParent();
			if(sdir!=null) {
				dir=new File(sdir);
				sdir=dir.getParent();
			}
			// If the config name has no parent, or its directory has none, sdir is null and new
			// File(null) throws; the catch below ignores it and the license and report names keep
			// their earlier values.
			d=new File(sdir);

			// Set derived filenames
			lic=new File(d,licFile);
			log=new File(d,logFile);
			m_reportFile=log.getAbsolutePath();
			m_licenseFile=lic.getAbsolutePath();

			if(m_config!=null) {
				// see if there's a license
				val=m_config.getString("sapphire","asLicenseFile",null);
				if(val!=null) {
					if(val.length()>0) {
						m_licenseFile=val;
					}
				}

				// see if there's a log file
				val=m_config.getString("sapphire","asLicenseLog",null);
				if(val!=null) {
					if(val.length()>0) {
						m_reportFile=val;
					}
				}

				// Note: all logging is suppressed if the value is found in prefs.
				val=m_config.getString("sapphire","asLicenseNoPrint",null);
				if(val!=null) {
					// Any value, even an empty one, turns off all printing.
					m_noPrint=true;
				}
			}

			// pick up number of transactions
			ParseLicFile();
		}
		catch(Exception e) {}
		// Returns true whether or not the license file parsed.
		return true;
	}

	/*--------------------------------------------------------------------
	 |  recordTrans()
	 |
	 |  Purpose:  a call-in method to increment the number of transactions
	 |            and determine if the end-of-day has passed.
	 |
	 |  Pre-condition:  none
	 |
	 |  Parameters:  none
	 |
	 |  Post-condition:  This instance's m_count will be incremented.
	 |
	 |  Returns:  TRUE always
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	recordTrans() {

		// The count grows even when unlimited, so the daily report still carries it.
		m_count++;

		// nothing more to do if unlimited and not printing at all
		if(m_unlimited==true) {
			if(m_noPrint==true)
				return true;
		}

		// Check for the number of transactions reached
		if(m_count>m_numTrans) {
			// reportOver does nothing while m_noReportOver is set.
			reportOver();
		}

		// Check for end of day
		reportEndOfDay();

		return true;
	}

	/*--------------------------------------------------------------------
	 |  reportEndOfDay()
	 |
	 |  Purpose:  reports the end of business day
	 |
	 |  Pre-condition:  none
	 |
	 |  Parameters:  none
	 |
	 |  Post-condition:  The count in the daily log file is
	 |                   reset
	 |
	 |  Returns:  TRUE always
	 *-------------------------------------------------------------------*/
	public synchronized boolean reportEndOfDay() {
		long now;
		boolean flag;

		// This can be called often from recordtrans,
		// so find out what time it is
		now=System.currentTimeMillis();

		flag=true;
		// The day rolls only strictly after m_endOfDay.
		if(now<=m_endOfDay) {
			return flag;
		}

		// Had a new day.
		flag=reportShutdown(now);

		return flag;
	}

	/*--------------------------------------------------------------------
	 |  reportOver()
	 |
	 |  Purpose:  For report-only licenses this function reports over-usage.
	 |
	 |  Pre-condition:  over-reporting must not have been done
	 |
	 |  Parameters:  none
	 |
	 |  Post-condition:  
	 |
	 |  Returns:  TRUE always
	 *-------------------------------------------------------------------*/
	public synchronized boolean reportOver() {
		String report;
		String t,d,dt;
		String newline;
		File f;

		if(m_noReportOver==true)
			return true;

		if(m_unlimited)
			return true;

		if(m_overReported)
			return true;

		t=SaAppBase.SaGetTime("HH:MM:SS");
		d=SaAppBase.SaGetDate("MM/DD/YYYY");
		dt=new String(d + " " + t + " ");
		newline=System.getProperty("line.separator");
		report=new String(dt +
						  "Max Usage of " + m_numTrans + " Exceeded" + newline);
		if(m_reportFile==null)
			System.err.println(report);
		else {
			try {
				f=new File(m_reportFile);
				// A non-null result is taken as a failed append, and the report goes to stderr
				// instead.
				String ret=SaRequest.SaAppendStringToFile(f,report);
				if(ret!=null) {
					System.err.println(report);
				}
			}
			catch(Exception e) {
				System.err.println(report);
			}
		}

		// Over-usage is reported at most once per day; reportShutdown clears this flag.
		m_overReported=true;
		return true;
	}

	/*--------------------------------------------------------------------
	 |  reportShutdown()
	 |
	 |  Purpose:  Method to record the shutting down of the server, called
	 |            either at end of day or on exit/abort.
	 |
	 |  Pre-condition:  none
	 |
	 |  Parameters:  now  current time (from System.currentTimeMillis())
	 |
	 |  Post-condition:  The transaction count is reset and the next
	 |                   end of day is calculated.
	 |
	 |  Returns:  TRUE always
	 *-------------------------------------------------------------------*/
	public synchronized boolean
	reportShutdown(long now) {
		String report,newline;
		long t;
		File f;

		// nothing to do if unlimited and not printing at all
		if(m_unlimited==true) {
			// This early return also skips the count reset and the new end of day below.
			if(m_noPrint==true)
				return true;
		}

		// System Time in Seconds | Num Trans
		newline=System.getProperty("line.separator");
		// The line uses the current time, not now: seconds since the epoch and the count, e.g.
		// 1,000,000,123 ms and 42 transactions give "1000000 42".
		t=System.currentTimeMillis();
		t=t/1000;
		report=new String(t + " " + m_count + newline);
		if(m_reportFile==null)
			System.err.println(report);
		else {
			try {
				f=new File(m_reportFile);
				String ret=SaRequest.SaAppendStringToFile(f,report);
				if(ret!=null) {
					System.err.println(report);
				}
			}
			catch(Exception e) {
				System.err.println(report);
			}
		}

		// Reset to zero transactions for the day
		calculateEndOfDay(now);

		m_count=0;

		// zero out the over-usage report flag
		m_overReported=false;

		return true;
	}

	/*--------------------------------------------------------------------
	 |  setNoPrint()
	 |
	 |  Purpose: Set the flag that suppresses printing.  This is used
	 |           to determine if logging is suppressed
	 |
	 |  Pre-condition:  
	 |
	 |  Parameters:  flag
	 |
	 |  Post-condition:  
	 |
	 |  Returns: 
	 *-------------------------------------------------------------------*/
	public synchronized void
	setNoPrint(boolean flag) {
		m_noPrint=flag;
	}
}
