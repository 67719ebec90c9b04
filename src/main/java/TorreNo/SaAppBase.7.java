package TorreNo;

import TorreNo.perfmon.PMSaUtils;
import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaAppBase extends SaAppData implements SaIOutPut {

/**
 * Purge period in milliseconds. Purges are scheduled on multiples of this value counted from the
 * epoch.
 */
static protected long STATE_PURGE_PERIOD = 2400000l; // 40 minutes
/**
 * Zero means no purge has been scheduled yet. Otherwise this is the time in milliseconds before
 * which SaPurgeJDBCState skips purging. It is shared by all instances, and the purge methods that
 * use it are synchronized on the class.
 */
static protected long m_nextPurgeTime = 0;

public final static String SA_CONFIG_SECTION = new String ("config");
public final static String SA_TRUE_STRING    = new String ("True");
public final static String SA_GIF_URL        = new String ("GIF URL");
public final static String SA_STARTUP_HTML   = new String ("HTML Startup Document");
public final static String SA_DB_NAME        = new String ("Database Name");
public final static String SA_DB_SERVER      = new String ("Database Server");
public final static String SA_DB_VENDOR      = new String ("Database Vendor");
public final static String SA_DB_USER_NAME   = new String ("Database User Name");
public final static String SA_DB_USER_PWD    = new String ("Database User Password");
public final static String SA_ORB_HOST       = new String ("ORB_HOST");
public final static String SA_ORB_SEED       = new String ("ORB_SEED");
public final static String SA_HTML_URL       = new String ("HTML URL");
public final static String SA_HTML_PATH      = new String ("HTML Path");
public final static String SA_TEMPLATE_PATH  = new String ("Template Path");
public static final String SA_PROJECT_CATAGORY = new String ("Project.");
public static final String SA_PRINT_FORM_ARGS  = new String ("Print Form Args");
public static final String SA_PRINT_ENV  = new String ("Print Environment");
public static final String SA_USE_CONFIG = new String ("use");

/**
 * Each length counts the leading '&'. The escaping loops reuse the original character as that '&',
 * so they insert and skip one less than these lengths.
 */
public final static int SA_QUOTE_LEN = "&quot;".length();
public final static int SA_AMP_LEN   = "&amp;".length();
public final static int SA_GT_LEN    = "&gt;".length();
public final static int SA_LT_LEN    = "&lt;".length();
public final static int SA_SP_LEN    = "&sp;".length();

public static String SA_NEWLINE = new String ("\n");

    protected boolean m_dontPrintErrorsUntilNormalPrint = false;
    protected StringBuffer m_outputBuffer = null;
    protected IPMManager m_pmMgr = null;

/**
 *  turns a normal string into an HTML string
 *  <P>
 *  @param   in   The String to be converted.
 *  <P>
 *  @returns      The String in HTML form.
 */
public static String SaMakeHtmlQString(String in) {
    // Unlike SaMakeHtmlString, this also turns a space into &sp; and '#' into %23. Null gives an
    // empty string.
    if (in == null) {
	return "";
    }
    StringBuffer ret;
    char c;
    int i;
    int length;

    ret=(new StringBuffer(in));
    length = ret.length();

    for (i = 0; i < length; i++){

        c = ret.charAt(i);

        switch (c) {

        case '&' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "amp;");
                   // Moving i to the last inserted character makes the loop's i++ land on the next
                   // source character, so inserted text is never rescanned. Length grows by the
                   // same amount so the bound stays on the end of the buffer. Example: "a<b"
                   // becomes "a&lt;b", and length goes from 3 to 6.
                   i=i+SA_AMP_LEN-1;
                   length=length+SA_AMP_LEN-1;
		   //insert 'amp;' after the ampersand
            break;

        case '<' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "lt;");
                   i=i+SA_LT_LEN-1;
                   length=length+SA_LT_LEN-1;
		   //insert 'lt;' after the ampersand
            break;

        case '>' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "gt;");
                   i=i+SA_GT_LEN-1;
                   length=length+SA_GT_LEN-1;
		   //insert 'gt;' after the ampersand
            break;

        case '"' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "quot;");
                   i=i+SA_QUOTE_LEN-1;
                   length=length+SA_QUOTE_LEN-1;
		   //insert 'quot;' after the ampersand
            break;

        case ' ' :
                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "sp;");
                   i=i+SA_SP_LEN-1;
                   length=length+SA_SP_LEN-1;
		   //insert 'sp;' after the ampersand
            break;

        case '#' :
                   // '#' becomes the three characters %23, so two extra characters are inserted
                   // and skipped instead of an entity length.
                   ret.setCharAt(i, '%');
                   ret.insert(i+1, "23");
                   i=i+2;
                   length=length+2;
		   //turn pound sign into its hex value
            break;

        default:

             break;

        }

    }



    return (ret.toString());

}

/**
 *  turns a normal string into an HTML string
 *  <P>
 *  @param   in   The String to be converted.
 *  <P>
 *  @returns      The String in HTML form.
 */
public static String SaMakeHtmlString(String in) {
    // Escapes only &, <, > and the double quote. Spaces and '#' pass through unchanged. Null gives
    // an empty string.
    if (in == null) {
	return "";
    }

    StringBuffer ret;
    char c;
    int i;
    int length;

    ret=(new StringBuffer(in));
    length = ret.length();

    for (i = 0; i < length; i++){

        c = ret.charAt(i);

        switch (c) {

        case '&' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "amp;");
                   i=i+SA_AMP_LEN-1;
                   length=length+SA_AMP_LEN-1;
		   //insert 'amp;' after the ampersand
            break;

        case '<' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "lt;");
                   i=i+SA_LT_LEN-1;
                   length=length+SA_LT_LEN-1;
		   //insert 'lt;' after the ampersand
            break;

        case '>' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "gt;");
                   i=i+SA_GT_LEN-1;
                   length=length+SA_GT_LEN-1;
		   //insert 'gt;' after the ampersand
            break;

        case '"' :

                   ret.setCharAt(i, '&');
                   ret.insert(i+1, "quot;");
                   i=i+SA_QUOTE_LEN-1;
                   length=length+SA_QUOTE_LEN-1;
		   //insert 'quot;' after the ampersand
            break;

        default:

             break;

        }

    }



    return (ret.toString());

}

public boolean SaMakeStateFromCookieObject(SaCookieObject cookieOb) {
    if (cookieOb == null) {
	return false;
    }
    // With transactional state the tables are shallow copies, so adding or removing keys here
    // leaves the cookie's tables as they were. The stored values themselves are still shared. A
    // null table in the cookie leaves the matching state null.
    if (getUseTransactionalState()) {
	// means that we need to be a clone of the cookie
	theState = null;
	theEncInternalState = null;

	if (cookieOb.m_hashTable1 != null) {
	    theState = (Hashtable)(cookieOb.m_hashTable1.clone());
	}
	if (cookieOb.m_hashTable2 != null) {
	    theEncInternalState = 
		(Hashtable) (cookieOb.m_hashTable2.clone());
	}

	return true;
    }
    else {
	// Without transactional state the cookie's tables are shared, so every change to the state
	// also changes the cookie object.
	theState = cookieOb.m_hashTable1;
	theEncInternalState = cookieOb.m_hashTable2;
	return true;
    }
}

/**
 * marks the ad block to be moved last.
 *<P>
 * @returns 1
*/
public int SaMoveAdLast() {
    moveAd = 1;
    return 1;
}

/**
 *  prints a new line (for HTML delimited lines)
 *  <P>
 *  @param   out   The stream to print to
 *  <P>
 *  @returns       True if successful
 */
public static boolean SaNewLine(SaIOutPut out) {
    if (out == null) {
	return false;
    }
    out.SaPrint(SA_NEWLINE);
    return true;
}

protected boolean SaPopulateThisSite(String tempName, String dest,
			          int persist,
				  SaLoopContext loopContext) {
    SaIPopCall callback = null;
    boolean isLast = false; 	//is this the last output row?
    boolean ok = false;		//stuff worked OK
    SaCbs cbs = null;
    SaApp theApp = null;
    IPMMessage reqDurMsg = null;

    // Returns false only for missing requests or an empty template or destination name. Otherwise
    // it returns true, even when no column binding matched.
    if (theRequests == null) {
	return false;
    }

    if (dest == null || tempName == null) {
	return false;
    }
    if (dest.length() < 1 || tempName.length() < 1) {
	return false;
    }

    int size = theRequests.size();
    Object ob = null;
    SaRequest req = null;
    SgeColBind col = null;

    for (int i = 0; i < size; i++){
	ob = theRequests.elementAt(i);
        if (ob instanceof SaRequest && ob != null) {
	    req = (SaRequest) ob;
	    if (!tempName.equals(req.getTempName())) {
		continue;
	    }
	    int num = req.getNumColBinds();
	    for (int j = 0; j < num; j++) {
		col = req.getNColBind(j);
		if (col == null) {
		    continue;
		}
		cbs = col.getCbs();
		if (cbs == null) {
		    continue;
		}
		String dest2 = col.getDest();
        	if (!dest.equals(dest2)) {
		    continue;
		}

	    	// Bindings without their own populate callback fall back to plain text output.
	    	callback = col.getPopCall(m_utilPackage, 
					      getPackageName());

        	if (callback == null) {
		    callback = new SaPopulateForText();
		}
		// With persist 0 or no loop context the content is produced once. Its duration is measured
		// under the ContGenDur message for the request's app.
		if (persist == 0 || loopContext == null) {
		    // this is for row one
		    theApp = req.getApp();

		    reqDurMsg =
                      PMSaUtils.getDurMsg(m_pmMgr, "ContGenDur", theApp);
		    reqDurMsg.start();

		    callback.SaContent(col.getDest(), col.getClient(), cbs);

		    reqDurMsg.end();

		} 
		else {

		    int row = 0;
		    row = loopContext.getCount();
		    // When checkCbs fails, the loop is told to stop and the method returns at once. Later
		    // bindings of this request and of later requests are then not populated.
		    ok = checkCbs(cbs);
		    if (!ok) {
		    	loopContext.setContinueFlag(false);
			return true;
		    }
		    // The loop context's continue flag is cleared whenever isLastRow reports false for
		    // this row; otherwise it is left as it is.
		    isLast = isLastRow(cbs, row);
		    if (!isLast) {
		    	loopContext.setContinueFlag(false);
		    }
		    if (cbs != null) {
		      // The row number comes from the loop context, so the cbs is set to that row before
		      // the callback reads it.
		      loopContext.SaAddCbs(cbs);
		    }
		    if (cbs != null) {
		      cbs.setCurrentRow(row); 
		    }
		    callback.SaContent(col.getDest(), col.getClient(), cbs);

	        }
	    }
	}
    }
    return true;
}

/**
 * prints the contents of a string to the web serv stream.
 * <P>
 * @param  in   The string to be printed.
*/
public boolean SaPrint(String in) {
    return SaPrint(in, false);
}

/**
 * prints the contents of a string to the web serv stream.
 * <P>
 * @param  in   The string to be printed.
*/
public boolean SaPrint(String in, boolean flush) {
	// While a capture buffer is set, output only accumulates there: headers are not written and
	// didPrint is not set. The flush flag is used only on the servlet stream path.
	if (m_outputBuffer != null) {
		m_outputBuffer.append(in);
		return true;
	}
    if (m_out instanceof SaPrintStreamExt) {
	return servletSaPrint(in, flush);
    }
    // Headers go out once, just before the first text reaches the stream.
    if (!didPrint) {
	SaWriteAllHeaders();
	didPrint = true;
    }

    // Without an output stream the text goes to standard output.
    if (m_out == null) {
	System.out.print(in);
    }
    else if (m_Print != null) {
	m_Print.print(in);
    }
    else {
	m_out.SaPrint(in);
    }
    return true;
}

/**
 *  prints each of the strings in the array of error HTML strings.
 *  theErrorStrings is the array.
 * <P>
 * @param    tempName  Not used
 * @param    dest      Not used
 * @param    col       Not used
 * <P>
*/
public void SaPrintAllErrors(String tempName, String dest, Object col) {
    // The parameters are ignored. Each String entry goes through SaPrintHtmlError, so its
    // suppression and escaping rules apply. Non-String entries are skipped.
    if (theErrorStrings == null) {
	return ;
    }
    int size = theErrorStrings.size();
    Object ob = null;
    String st = null;
    //begin for...
    for (int i = 0; i < size; i++){
        ob = theErrorStrings.elementAt(i);
        if (ob != null) {
            if (ob instanceof String) {
                st = (String) ob;
                SaPrintOutHtmlError(st);
            }

        }

    }

    return;

}

/**
 *  prints nothing.
 * <P>
 * @param    tempName  Not used
 * @param    dest      Not used
 * @param    col       Not used
*/
public void SaPrintAllKeys(String tempName, String dest, Object col) {

}


/**
 *  writes the HTML headers if needed, then writes the byte array directly
 *  to the socket of the output stream. Otherwise the bytes are printed as
 *  a string.
 * <P>
 * @param  contents   Byte array to be printed
 * @returns           False if error occurred. Else returns True.
*/

public boolean SaPrintBinary(byte contents[]) {

    //if the array does not exist, print an empty string
    if (contents == null) {
	// Printing an empty string still sends the headers if none have been sent yet.
	SaPrint("");
        return true;
    }
    //else open a new output stream to the socket, then write directly to it
    if (m_out != null && m_out instanceof SaPrintStreamExt) {
        // Bytes are written to the socket directly, bypassing m_out. Headers must therefore be
        // written and flushed first, or the body would reach the client ahead of them.
        SaPrintStreamExt ps = (SaPrintStreamExt)m_out;
	Socket s = ps.SaGetSocket();

	OutputStream os = null;
	try {
	    os = new BufferedOutputStream(s.getOutputStream());
	}
	catch (Exception e) {
	    // If the socket stream cannot be obtained, the bytes fall through to the text path below.
	    os = null;
	}

	if (os != null) {
	    if (!didPrint) {
		SaWriteAllHeaders();
		didPrint = true;
		((SaPrintStreamExt)m_out).getOut().flush();
	    }
	    if (!((SaPrintStreamExt)m_out).isFlushed()) {
	    	((SaPrintStreamExt)m_out).flushHeaders(false);
	    }
	    try {
	    	os.write(contents);
	    	os.flush();
	    }
	    catch (IOException ioe) {
		SaDebug.log("IO Exception in Print Binary, stop button probably pressed", ioe);
		return false;
	    }
	    catch (Exception e) {
	        SaDebug.log("Error in SaPrintBinary", e);
		return false;
	    }
	    
	    return true;
	}
    }
    // else call the print string function
    String in = new String(contents, 0);
    SaPrint(in);

    return true;

}

/**
 *  prints a binary array of numBytes length to the output stream.
 *  If the array is longer, only its first numBytes bytes are passed
 *  on to SaPrintBinary.
 *  <P>
 *  @param  contents  The binary array to be printed
 *  @param  numBytes  The length of the array to be sent to the stream.
 *  <P>
 *  @returns          True if successful
*/
public boolean SaPrintBinary(byte[] contents, int numBytes) {

    //if the array does not exist, print an empty string
    if (contents == null) {
	SaPrint("");
        return true;
    }
    //else if the length of array is greater than that indicated, create a
    //smaller array with the correct length.

    boolean retval;
    int i;

    // Only a longer array is cut down; a shorter array is sent whole, so numBytes acts as an upper
    // bound. Example: 10 bytes with numBytes 4 sends the first 4.
    if (contents.length > numBytes) {
	byte[] contents2 = new byte[numBytes];
	for (i = 0; i < numBytes; i++) {
	    contents2[i] = contents[i];
	}
        retval = SaPrintBinary(contents2);
	return retval;
    }
    else {
    	retval = SaPrintBinary(contents);
	return retval;
    }

}

/**
 *  prints environment variables to the output.
 *  <P>
 *  @returns       True if successful
*/
public boolean SaPrintEnv() {
    return SaPrintEnv(false);
}

public boolean SaPrintEnv(boolean flush) {
 int    i;
 String val;
 String key;

  SaFprintf("<PRE>%s", SA_NEWLINE, flush);
  SaFprintf("ENVIRONMENT :%s%s", SA_NEWLINE, SA_NEWLINE,flush);
  i = 0;
  key = null;
  // Keys that are not Strings are skipped, and a missing or non-String value prints as empty. Each
  // line is escaped as a whole, so '<' or '&' in names and values shows literally.
  Enumeration en = theEnvs.keys();
  while (en.hasMoreElements()) {
	Object ob = en.nextElement();
	key = null;
	if (ob instanceof String) {
		key = (String) ob;
	}
	if (key == null) {
		continue;
	}
	ob = theEnvs.get(key);
	val = null;
	if (ob instanceof String) {
		val = (String) ob;
	}
	if (val == null) {
	    val = "";
	}
	String temp = new StringBuffer(key)
		.append("=")
		.append(val)
		.append(SA_NEWLINE).toString();
	temp = SaMakeHtmlString(temp);
	SaFprintf(temp, flush);
  }
  SaFprintf("%sEnd of Env", SA_NEWLINE, flush);
  SaFprintf("</PRE>", flush);
  return true;
}

/**
 *  prints both keys and values from form args into HTML string and then
 *  sends the string to an HTML viewer. Values may be NULL.
 *  <P>
 *  @returns       True
*/
public boolean SaPrintHtmlArgs() {
    return SaPrintHtmlArgs(false);
}

public boolean SaPrintHtmlArgs(boolean flush) {

 // The runtime object must be an SaApp, because the arguments are read through that cast before
 // they are listed.
 int     i;
 String  val;
 String  key;
 ((SaApp)this).readTheArgs();

  //make a string with args and newline
  SaFprintf("<PRE>ARGS are :%s%s", SA_NEWLINE, SA_NEWLINE, flush);
  i = 0;
  key = null;
  Enumeration en = theArgs.keys();
  while (en.hasMoreElements()) {
	Object ob = en.nextElement();
	key = null;
	if (ob instanceof String) {
		key = (String) ob;
	}
	if (key == null) {
		continue;
	}
	// A key with several values prints one line per value.
	int num = SaGetNumInputValues(key);
	for (i = 0; i < num; i++) {
		//get the value of the form args
		val = SaGetNInputValue(key, i);
		if (val == null) {
		    val = "";
		}
		String temp = new StringBuffer(key)
			      .append("=")
			      .append(val)
			      .append(SA_NEWLINE).toString();
		temp = SaMakeHtmlString(temp);
		SaFprintf(temp, flush);
	}
  }
  SaFprintf("\nEnd of Args</PRE>\n", flush);
  return true;
}

/**
 *  prints an error message in form of HTML string to the output
 *  <P>
 *  @param   in    Error message
 */
public void SaPrintHtmlError(String in) {

  // When m_dontPrintErrorsUntilNormalPrint is set, errors are dropped until something has been
  // printed normally. Null and empty messages print nothing.
  if (m_dontPrintErrorsUntilNormalPrint && !didPrint) {
	return;
  }

  if (in == null) {
    return ;
  }
  
 
  if (in.length() < 1){
    return ;
  }
  
  String temp = SaMakeHtmlString(in);

  SaPrint("<PRE>");

  SaPrint(temp);

  SaPrint("\n");

  SaPrint("</PRE>");
}



/**
 * Prints *everything* stored in theKeyList, each separated with triple
 * underscores.
 *<P>
 * @return Returns 0, or 1 if there is no key list
*/
public int SaPrintKeyStr() {

    if (theKeyList == null) {
	return 1;
    }
    // Every entry is preceded by three underscores, so the output starts with the separator.
    // Example: "a" and "b" print as ___a___b. Null and non-String entries are skipped.
    int size = theKeyList.size();
    Object ob = null;
    String st = null;

    for (int i = 0; i < size; i++){
	ob = theKeyList.elementAt(i);
	if (ob != null) {
	    if (ob instanceof String) {
		st = (String) ob;
		SaPrint("___");
		SaPrint(st);
	    }
	}
    }

    return 0;

}

public boolean SaPrintLogo() {
    return true;
}

public void SaPrintOutHtmlError(String in) {

  SaPrintHtmlError(in);

}

public boolean SaPrintf(String msg) {
    return SaPrintf(msg, false);
}

public boolean SaPrintf(String msg, String arg1) {
    return SaPrintf(msg, arg1, false);
}

public boolean SaPrintf(String msg, String arg1, String arg2) {
    return SaApp.SaFprintf(this, msg, arg1, arg2);
}

public boolean SaPrintf(String msg, String arg1, String arg2, String arg3) {
    return SaApp.SaFprintf(this, msg, arg1, arg2, arg3);
}

public boolean SaPrintf(String msg, String arg1, 
		        String arg2, String arg3, String arg4) {
    return SaApp.SaFprintf(this, msg, arg1, arg2, arg3, arg4);
}

public boolean SaPrintf(String msg, String arg1, boolean flush) {
    return SaApp.SaFprintf(this, msg, arg1, flush);
}

public boolean SaPrintf(String msg, boolean flush) {
    return SaApp.SaFprintf(this, msg, flush);
}

/**
 * removes all persistent data belonging to the designated db and table,
 * at most once per purge period.
 *<P>
 * @param jstate           Stream containing the state data
 * @param serv             Database server for db to be purged
 * @param db               Database to be purged
 * @param vendor           Database vendor
 * @param table            Table to be purged
 * @return                 True on success
 *<P>
*/
public synchronized static boolean SaPurgeJDBCState(SaIDbState jstate,
	String serv, String db, int vendor, String table) {
        // Passing no cache entry lets the shared time-based schedule decide whether to purge.
        return SaPurgeJDBCState(jstate, serv, db, vendor, table, null);
}
/**
 * removes all persistent data belonging to the designated db and table.
 * Uses the jdbc state cache entry, if given, to know whether to purge or not.
 *<P>
 * @param jstate           Stream containing the state data
 * @param serv             Database server for db to be purged
 * @param db               Database to be purged
 * @param vendor           Database vendor
 * @param table            Table to be purged
 * @return                 True on success
 *<P>
*/
public synchronized static boolean SaPurgeJDBCState(SaIDbState jstate, 
	String serv, String db, int vendor, String table,
	SaJDBCStateEntry entry) {

    if (jstate == null) {
	return false;
    }
    if (serv == null || db == null || table == null) {
	return false;
    }
    if (serv.length() < 1 || db.length() < 1 || table.length() < 1) {
        return false;
    }
    long nowTime = 0l;
    nowTime = System.currentTimeMillis();

    boolean purge = false;
    boolean firstTime = false;

    // A cache entry alone decides whether to purge. The shared schedule is neither read nor moved
    // on this path.
    if (entry != null) {
    	// uses the cache entry if there is one
	if (entry.getNeedPurge(firstTime)) {
		boolean ok = false;
                ok = jstate.purgeData(serv, db, vendor, table);
		return ok;
	}
	else {
		return true;
	}
    }
    // firstTime is always false here, so the first call only sets the schedule and returns without
    // purging.
    if (m_nextPurgeTime == 0) {
        m_nextPurgeTime = nowTime/STATE_PURGE_PERIOD + 1;
        m_nextPurgeTime *= STATE_PURGE_PERIOD;
        if (firstTime) {

            purge = true;
        }
    }
    if (!purge && nowTime < m_nextPurgeTime) {
        return true;
    }
    boolean ok = false;

    ok = jstate.purgeData(serv, db, vendor, table);

    // The next purge falls on the next multiple of the period after now. Example: with now at
    // 5,000,000 ms, 5,000,000 / 2,400,000 = 2, plus 1 is 3, times 2,400,000 gives 7,200,000. The
    // schedule moves even when the purge fails.
    m_nextPurgeTime = nowTime/STATE_PURGE_PERIOD + 1;
    m_nextPurgeTime *= STATE_PURGE_PERIOD;
    return ok;

}

/**
 *  uses the user supplied nm and val pairs to populate an environment Hash
 *  table of elements; used by print Env.
 *  <P>
 *  @param   nm   Name associated with key of hashtable
 *  @param   val  value associated with key of hashtable
 *  <P>
 *  @returns  True if successful
 */
public boolean SaPutenv(String nm, String val) {

  if (nm == null || val == null) {
      return false;
  }

  if (theEnvs == null) {
      theEnvs = new SaHashtable();
  }

  theEnvs.put(nm, val);

  return true;
}

public int SaReadConfigFile(){
  String                fname = null;
  String		 opt = null;
  String		 opt2 = null;
  String fileData = null;
  Vector		 options = null;


    // The 'use' flag in the config section hands over entirely to applyNewConfigFile. Returns 1 on
    // success or when config files are not allowed, and 0 when the file cannot be named, read or
    // parsed.
    boolean useConfig = SaGetConfig().getBoolean(SA_CONFIG_SECTION, SA_USE_CONFIG, false);
    if (useConfig) {
	return applyNewConfigFile();
    }
    if (SaIsAllowConfigFile() == 0) {
	return 1;
    }

    fname = SaGetConfigFile();
    if (fname == null) {
        if (SaGetPrintEnv() != 0) {
	    SaPrintf("The configuration file name is NULL\n");
	}
	return 0;
    }

    // first check the store
    if (m_cacheConfigFile == true) {
      // The cache key includes the runtime class name, so each subclass keeps its own cached file
      // text in the global holder.
      String name = new StringBuffer(this.getClass().getName())
		    .append("::ConfigFile").toString();
      Object stored = SaGlobalHolder.getObject(name);
      if (stored != null && stored instanceof String) {
	fileData = (String) stored;
      }
    }
 

    if (fileData == null) {
       // else see if there's a local server to get it from
       fileData = SaHttpGetFromLocalServer(fname, null);
    }
    if (fileData == null) {
	if (SaGetPrintEnv() != 0) {
	    SaPrintf("Could not read config file %s\n", fname);
        }
	return 0;
    }
    options = C.SaParseFileString(fileData, "\n", null);
    if (options == null) {
	// could not parse the file
	if (SaGetPrintEnv() != 0) {
	    SaPrintf("Config file %s was found but could not be parsed\n",
			 fname);
        }
	return 0;
    }
    // The text is cached only after it has parsed, so a file that cannot be parsed is fetched
    // again next time.
    if (m_cacheConfigFile == true) {
	// store this data
	String name = new StringBuffer(this.getClass().getName())
		    .append("::ConfigFile").toString();
	SaGlobalHolder.storeObject(name, fileData);
    }

    // Options under the Project. category are looked up by category; the rest are looked up by
    // name alone. Any value other than exactly True turns the setting off.
    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_PRINT_FORM_ARGS);
    if (opt != null) {
	if (opt.equals(SA_TRUE_STRING)) {
	    SaSetPrintArgs(1);
	}
	else {
	    SaSetPrintArgs(0);
	}
    }

    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_PRINT_ENV);
    if (opt != null) {
	if (opt.equals(SA_TRUE_STRING)) {
	    SaSetPrintEnv(1);
	}
	else {
	    SaSetPrintEnv(0);
	}
    }

    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_NAME);
    // The default database is set only when both name and server are present.
    if (opt != null) {
	opt2 = SaLib.SaGetStrippedOptionValue(options, SA_DB_SERVER);
	if (opt2 != null) {
            SaSetDefaults(opt2, opt);
	}
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_VENDOR);
    // Vendor names match without regard to case. An unknown name leaves the default vendor
    // unchanged.
    if (opt != null && opt.length() > 0) {
	opt = opt.toUpperCase();
        if (opt.equals("ORACLE")) {
	    SaSetDefaultVendor(1);
	} 
	else if (opt.equals("INFORMIX")) {
	    SaSetDefaultVendor(2);
	} 
	else if (opt.equals("SYBASE")) {
	    SaSetDefaultVendor(0);
	}
	else if (opt.equals("NODEFAULT")) {
	    SaSetDefaultVendor(-1);
	}
	else if (opt.equals("SQL")) {
	    SaSetDefaultVendor(3);
	}
	else if (opt.equals("ODBC")) {
	    SaSetDefaultVendor(4);
	}	
    }
    
    opt = SaLib.SaGetStrippedOptionValue(options, SA_ORB_HOST);
    if (opt != null) {
	SaSetOrbHost(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_ORB_SEED);
    if (opt != null && opt.length() > 0) {
	// A seed that is not an integer is ignored, and the previous seed is kept.
	try {
	    int seedVal = Integer.parseInt(opt);
            SaSetOrbSeed(seedVal);

	} catch (Exception e) {}
    } 
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_USER_NAME);
    if (opt != null) {
	SaSetDefaultUser(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_DB_USER_PWD);
    if (opt != null) {
	SaSetDefaultPass(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_HTML_PATH);
    if (opt != null) {
	SaSetHtmlDir(opt);
    }
    // Template Path also sets the HTML directory and is applied after HTML Path, so it wins when
    // both are present.
    opt = SaLib.SaGetStrippedOptionValue(options, SA_TEMPLATE_PATH);
    if (opt != null) {
	SaSetHtmlDir(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_HTML_URL);
    if (opt != null) {
	SaSetHtmlURL(opt);
    }
    opt = SaLib.SaGetStrippedOptionValueByCat(options, SA_PROJECT_CATAGORY,
                                                SA_STARTUP_HTML);
    if (opt != null) {
	SaSetStartupHtml(opt);
    }
    opt = SaLib.SaGetStrippedOptionValue(options, SA_GIF_URL);
    if (opt != null) {
	SaSetGifURL(opt);
    }
    return 1;
}

}
