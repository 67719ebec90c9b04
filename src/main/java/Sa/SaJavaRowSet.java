/*
 * Holds a table of string cells fetched from a server, tracks a current row, and sends inserts,
 * updates and deletes back over HTTP before reloading the table. initFromData parses the reply
 * text into titles, cells and column widths. The URL constructor and Refresh fetch that text
 * through the SaClientApp when one is set, otherwise through SaUtil, after stripping an optional
 * saurl/saact wrapper. Edits are staged in the oldCols buffer by SetBufColItem, then insert,
 * update or delete build a query from the columns chosen by the matching set*Info method. Every
 * step notifies Observers with a SaNotifyRowSet, and during a before-event a listener may call
 * stopAction to cancel it.
 */
package Sa;

import java.net.URLEncoder;
import java.util.Observable;
import java.util.Vector;

public class SaJavaRowSet extends Observable
{
    /**
     * Process-wide factory consulted by getNewRs; while it is null every getNewRs call builds a
     * plain SaJavaRowSet.
     */
    public static SaRsCF theRsCF = null;
    /**
     * Event kinds passed to Notify. The B* kinds are sent before moving, refreshing, inserting,
     * updating or deleting, and the A* kinds (plus MOVE) after. insert, update, delete and Refresh
     * check stopAct after their before-event.
     */
    public static final int BMOVE = 0;
    public static final int MOVE = 1;
    public static final int BREF = 2;
    public static final int AREF = 3;
    public static final int BINS = 4;
    public static final int AINS = 5;
    public static final int BUPD = 6;
    public static final int AUPD = 7;
    public static final int BDEL = 8;
    public static final int ADEL = 9;
    public static String SEARCH = "___SaSearch=";
    public static String MORE = "___SaMore=";
    /**
     * Number of data rows. initFromData counts the title segment too, then subtracts one, so after
     * parsing this excludes the titles.
     */
    int rows;
    int cols;
    /**
     * Index of the current row. GetCol, SetColItem and update's where-values read from this row.
     * It is 0 after every parse.
     */
    int crow;
    /**
     * Display width per column: the longest parsed field, never below 5. It is filled only by
     * initFromData.
     */
    int colSizes[];
    /**
     * Cells indexed [row][column] in storage form; SaFormat.RsToGui converts them for display.
     * Cells with no parsed field stay null, and the getters return "" for them.
     */
    String thedata[][];
    String thetitles[];
    SaFormat formats[];
    SaFieldCheck checks[];
    String urlSrc;
    int pageSize;
    int sPageSize;
    /**
     * Set by stopAction while an observer handles a Notify call. The caller reads it right after
     * Notify, and Notify clears it at the start of each event.
     */
    boolean stopAct = false;
    String insUrl;
    String delUrl;
    String updUrl;
    /**
     * Column indexes sent by insert, taken from setInsertInfo. Names that getColNumByName cannot
     * resolve become -1, and insert skips them through its range check.
     */
    int insCols[];
    int updCols[];
    int updWhere[];
    int delCols[];
    int moreCols[];
    /**
     * Edit buffer of one storage-form value per column, filled by SetBufColItem. insert and update
     * send its values, delete sends its key values, and checkDelete and findRow match rows against
     * it.
     */
    String oldCols[];
    SaCgiReply lastReply;
    /**
     * Set after an insert or update whose row findRow could not locate, and after every delete.
     * While it is set, checkUpdate refuses, so update is blocked until SetRow clears it.
     */
    boolean inOp = false;
    /**
     * Credentials set through setPassWord. While both are null, the login strings use
     * SaLoginManager's values instead. A reply that fails checkLogin clears both.
     */
    String user;
    String passwd;
    /**
     * True when setInsertInfo got no column list. insert then sends title=value pairs as form data
     * instead of appending argSep-joined values to the URL.
     */
    boolean insForm = false;
    boolean updForm = false;
    boolean delForm = false;
    /**
     * Shared by all instances and bumped on every getAnchLogStr call, so each anchor-style request
     * carries a different reqno value.
     */
    private static int counter = 0;
    String lastMsg;
    String searchStr;
    String theArgStr;
    /**
     * Paging arguments built by DoMore from the last row. Refresh appends them to the URL until
     * DoResetMore clears them.
     */
    String moreStr;
    /**
     * Header list passed unchanged to every GetDataFromUrl call made by this row set.
     */
    Vector m_headers = new Vector();
    SaClientApp m_client;

    public static boolean setRsCF(SaRsCF cf)
    {
        theRsCF = cf;
        return true;
    }
    public static SaJavaRowSet getNewRs(String data, String theURL, String argStr)
    {
        return getNewRs(data, theURL, argStr, null);
    }
    /**
     * When the factory is an SaRsCF2 it receives the SaClientApp; a plain SaRsCF does not. If the
     * factory returns null, a default row set is built with the same arguments.
     */
    public static SaJavaRowSet getNewRs(String data, String theURL,
                                        String argStr, SaClientApp app)
    {
        if(theRsCF == null) return new SaJavaRowSet(data, theURL, argStr, app);
        SaJavaRowSet rs;
        if(theRsCF instanceof SaRsCF2) rs = ((SaRsCF2) theRsCF).getNewRs(data, theURL, argStr, app);
        else rs = theRsCF.getNewRs(data, theURL, argStr);
        if(rs != null) return rs;
        else return new SaJavaRowSet(data, theURL, argStr, app);
    }
    public void setAppHolder(SaClientApp hd)
    {
        m_client = hd;
    }
    public SaClientApp getAppHolder()
    {
        return m_client;
    }
    /**
     * checks is sized by initFromData, so this returns false and stores nothing until data with at
     * least i+1 columns has been parsed. Checks are copied across later reparses by column index.
     */
    public boolean setCheck(SaFieldCheck ch, int i)
    {
        if(i < 0 || i >= cols || checks == null || checks.length <= i)
            return false;
        checks[i] = ch;
        return true;
    }
    public SaFieldCheck getCheck(int i)
    {
        if(i < 0 || i >= cols || checks == null || checks.length <= i)
            return null;
        else
            return checks[i];
    }

    /**
     * Same rule as setCheck: formats exist only after a parse, and initFromData carries each
     * format over to the same column index when the data reloads.
     */
    public boolean setFormat(SaFormat ch, int i)
    {
        if(i < 0 || i >= cols || formats == null || formats.length <= i)
            return false;
        formats[i] = ch;
        return true;
    }
    public SaFormat getFormat(int i)
    {
        if(i < 0 || i >= cols || formats == null || formats.length <= i)
            return null;
        else
            return formats[i];
    }
    public String getLastMsg()
    {
        return lastMsg;
    }
    public String getSearchStr()
    {
        return searchStr;
    }
    public void setSearchStr(String str)
    {
        if(str != null)
            searchStr = str;
        else
            searchStr = "";
    }
    public String[][] getRawData()
    {
        return thedata;
    }
    /**
     * Builds the search argument that Refresh appends directly after the URL. A null or empty
     * search string adds nothing; otherwise "___SaSearch=" is followed by the makeHttpString form
     * of the text.
     */
    public String getUrlSearchStr()
    {
        if(searchStr == null) return "";
        if(searchStr.length() == 0) return "";
        String ret = new StringBuffer("___SaSearch=").append(
                               SaUtil.makeHttpString(searchStr)
                               ).toString();
        return ret;
    }
    public String getUrlMoreStr()
    {
        if(moreStr == null) return "";
        if(moreStr.length() == 0) return "";
        return moreStr;
    }
    /**
     * Builds the login and request-number suffix for URL-style requests. If either own credential
     * is set, both come from this object, with a missing one sent as ""; otherwise both come from
     * SaLoginManager. For example, with user "u1" and no password the result is argSep auser=u1
     * argSep apass= argSep reqno=n. With no credentials at all only the reqno pair is returned.
     * The counter increments even then.
     */
    public String getAnchLogStr()
    {
        String username = null;
        String password = null;
        if(user == null && passwd == null)
        {
            username = SaLoginManager.getUser();
            password = SaLoginManager.getPass();
        }
        else
        {
            username = user;
            password = passwd;
        }
        counter++;
        if(username == null && password == null)
            return new StringBuffer().append(SaUtil.argSep).append(SaUtil.reqno).append("=")
            .append(SaUtil.makeHttpString(String.valueOf(counter))).toString();
        if(username == null)
            username = "";
        if(password == null)
            password = "";
        String retStr = new StringBuffer().append(SaUtil.argSep).append(SaUtil.auser).append("=")
            .append(SaUtil.makeHttpString(username)).append(SaUtil.argSep).append(SaUtil.apass).append("=")
            .append(SaUtil.makeHttpString(password)).append(SaUtil.argSep).append(SaUtil.reqno).append("=")
            .append(SaUtil.makeHttpString(String.valueOf(counter))).toString();
        return retStr;
    }
    /**
     * Form-data counterpart of getAnchLogStr, used when the query is passed as the request body.
     * It chooses credentials the same way, but returns "" when there are none and adds no request
     * number.
     */
    public String getFormLogStr()
    {
        String username = null;
        String password = null;
        if(user == null && passwd == null)
        {
            username = SaLoginManager.getUser();
            password = SaLoginManager.getPass();
        }
        else
        {
            username = user;
            password = passwd;
        }
        if(username == null && password == null)
            return "";
        if(username == null)
            username = "";
        if(password == null)
            password = "";
        String retStr = new StringBuffer("&").append(URLEncoder.encode(SaUtil.fuser)).append("=")
            .append(URLEncoder.encode(username)).append("&")
            .append(URLEncoder.encode(SaUtil.fpass)).append("=")
            .append(URLEncoder.encode(password)).toString();
        return retStr;
    }
    /**
     * Linear search over the titles for an exact, case-sensitive match. It returns -1 for a null
     * or empty name, before any data is parsed, or when no title matches. Every by-name accessor
     * passes that -1 on, which their range checks turn into "", 0 or null.
     */
    public int getColNumByName(String colname)
    {
        if(colname == null || colname.length() <= 0)
            return -1;
        if(cols <= 0)
            return -1;
        for(int i = 0; i < cols; i++)
        {
            String str = GetColTitle(i);
            if(str != null && colname.equals(str))
                return i;
        }
        return -1;
    }
    /**
     * Identity index list [0..cols-1], used as the all-columns default by the set*Info methods. It
     * reflects cols at the time of the call and is null while no data is loaded, so those setters
     * must run after a parse.
     */
    public int[] makeColNumArr()
    {
        if(cols <= 0)
            return null;
        int nums[] = new int[cols];
        for(int i = 0; i < cols; i++)
            nums[i] = i;

        return nums;
    }
    public boolean getInOp()
    {
        return inOp;
    }
    public void setPassWord(String us, String pass)
    {
        user = us;
        passwd = pass;
    }
    /**
     * Stages one edited value for a later insert, update or delete. The buffer is recreated,
     * filled with "", whenever its length differs from cols, which discards earlier edits after a
     * reload that changed the column count. The value is stored in storage form through the
     * column's SaFormat, and null becomes "".
     */
    public void SetBufColItem(int num, String value)
    {
        if(cols <= 0)
            return;
        if(num < 0 || num >= cols) {
            return;
        }
        if(oldCols == null || oldCols.length != cols)
        {
            oldCols = new String[cols];
            for(int i = 0; i < cols; i++)
                oldCols[i] = "";
        }
        SaFormat format = getFormat(num);
        if(format != null)
        {
            oldCols[num] = format.GuiToRs(value);
        }
        else
        {
            oldCols[num] = value;
        }
        if(oldCols[num] == null)
            oldCols[num] = "";
    }

    public SaCgiReply getLastReply()
    {
        return lastReply;
    }
    /**
     * Used by delete to confirm that some row still holds the buffered key values. A row matches
     * only if every in-range delCols cell equals the buffer exactly, with no format conversion;
     * both sides are already in storage form. If every index in delCols is out of range, no row
     * can match.
     */
    public boolean checkDelete()
    {
        if(rows <= 0)
            return false;
        if(cols <= 0)
            return false;
        if(delCols == null || delCols.length <= 0)
            return false;
        if(oldCols == null || oldCols.length <= 0)
            return false;
        for(int i = 0; i < rows; i++)
        {
            boolean found = false;
            for(int j = 0; j < delCols.length; j++)
            {
                if(delCols[j] < 0 || delCols[j] >= cols)
                    continue;
                String value = thedata[i][delCols[j]];
                if(value == null)
                    value = "";
                if(!value.equals(oldCols[delCols[j]]))
                {
                    found = false;
                    break;
                }
                found = true;
            }

            if(found)
                return true;
        }

        return false;
    }
    /**
     * Update needs a valid current row, because its where-values come from thedata[crow]. It also
     * needs a where list, a buffer and no pending unresolved operation.
     */
    public boolean checkUpdate()
    {
        if(rows <= 0)
            return false;
        if(cols <= 0)
            return false;
        if(crow < 0 || crow >= rows)
            return false;
        if(updWhere == null || updWhere.length <= 0)
            return false;
        if(oldCols == null || oldCols.length <= 0)
            return false;
        if(inOp)
            return false;
        else
            return true;
    }
    /**
     * Locates the row that matches the edit buffer in every column, so insert and update can move
     * to the record they just wrote after the reload. When a column has a format, both sides go
     * through RsToGui first, so values that display the same count as equal. It returns the first
     * match, or -1.
     */
    public int findRow()
    {
        if(rows <= 0)
            return -1;
        if(cols <= 0)
            return -1;
        if(oldCols == null || oldCols.length <= 0)
            return -1;
        for(int i = 0; i < rows; i++)
        {
            boolean found = false;
            for(int j = 0; j < cols; j++)
            {
                String value = thedata[i][j];
                SaFormat format = getFormat(j);
                String value2 = oldCols[j];
                if(format != null)
                {
                    value = format.RsToGui(value);
                    if(value == null)
                        value = "";
                    value2 = format.RsToGui(value2);
                }
                if(value == null)
                    value = "";
                if(!value.equals(value2))
                {
                    found = false;
                    break;
                }
                found = true;
            }

            if(found)
                return i;
        }

        return -1;
    }
    public int getPageSize()
    {
        return pageSize;
    }
    public int getSmPageSize()
    {
        return sPageSize;
    }
    /**
     * Every notification marks the Observable changed, so observers are always called. stopAct is
     * reset first, so only a stopAction call made during this event counts.
     */
    public void Notify(int kind)
    {
        setChanged();
        stopAct = false;
        SaNotifyRowSet note = new SaNotifyRowSet(kind);
        notifyObservers(note);
    }
    public void stopAction()
    {
        stopAct = true;
    }
    /**
     * An empty column list selects form mode and all current columns. A list containing letters is
     * read as column names, otherwise as numbers through getDetailCols. If no names can be
     * extracted, insCols keeps its previous value.
     */
    public void setInsertInfo(String urlSrc, String cols)
    {
        insUrl = SaUtil.makeSaUrlString(urlSrc);
        if(m_client != null)
            insUrl = SaUtil.makeAbsoluteURL(insUrl, m_client.getApplet());
        if(cols == null || cols.length() <= 0)
        {
            insForm = true;
            insCols = makeColNumArr();
            return;
        }
        if(SaUtil.anyAlpha(cols))
        {
            String colnames[] = SaUtil.getDetailColNames(cols);
            if(colnames == null || colnames.length <= 0)
                return;
            insCols = new int[colnames.length];
            for(int i = 0; i < colnames.length; i++)
                insCols[i] = getColNumByName(colnames[i]);

        } else
        {
            insCols = SaUtil.getDetailCols(cols);
        }
    }
    /**
     * Same parsing rules as setInsertInfo. The chosen columns are both the match keys for
     * checkDelete and the values sent to the server.
     */
    public void setDeleteInfo(String urlSrc, String cols)
    {
        delUrl = SaUtil.makeSaUrlString(urlSrc);
        if(m_client != null)
            delUrl = SaUtil.makeAbsoluteURL(delUrl, m_client.getApplet());
        if(cols == null || cols.length() <= 0)
        {
            delForm = true;
            delCols = makeColNumArr();
            return;
        }
        if(SaUtil.anyAlpha(cols))
        {
            String colnames[] = SaUtil.getDetailColNames(cols);
            if(colnames == null || colnames.length <= 0)
                return;
            delCols = new int[colnames.length];
            for(int i = 0; i < colnames.length; i++)
                delCols[i] = getColNumByName(colnames[i]);

        } else
        {
            delCols = SaUtil.getDetailCols(cols);
        }
    }
    /**
     * Chooses which columns DoMore copies from the last row. No URL is involved, and the
     * form/anchor flag is not touched.
     */
    public void setMoreInfo(String cols)
    {
        if(cols == null || cols.length() <= 0)
        {
            moreCols = makeColNumArr();
            return;
        }
        if(SaUtil.anyAlpha(cols))
        {
            String colnames[] = SaUtil.getDetailColNames(cols);
            if(colnames == null || colnames.length <= 0)
                return;
            moreCols = new int[colnames.length];
            for(int i = 0; i < colnames.length; i++)
                moreCols[i] = getColNumByName(colnames[i]);

        } else
        {
            moreCols = SaUtil.getDetailCols(cols);
        }
    }
    /**
     * Form mode is used if either list is empty, and then every column serves both as a value and
     * as a where key. Otherwise each list is parsed separately by name or number. Unresolvable
     * names in cols leave updCols unchanged, and in where they leave updWhere unchanged.
     */
    public void setUpdateInfo(String urlSrc, String cols, String where)
    {
        updUrl = SaUtil.makeSaUrlString(urlSrc);
        if(m_client != null)
            updUrl = SaUtil.makeAbsoluteURL(updUrl, m_client.getApplet());
        if(cols == null || cols.length() <= 0 || where == null || where.length() <= 0)
        {

            updForm = true;
            updCols = makeColNumArr();
            updWhere = makeColNumArr();
            return;
        }
        if(SaUtil.anyAlpha(cols))
        {
            String colnames[] = SaUtil.getDetailColNames(cols);
            if(colnames != null && colnames.length > 0)
            {
                updCols = new int[colnames.length];
                for(int i = 0; i < colnames.length; i++)
                    updCols[i] = getColNumByName(colnames[i]);

            }
        } else
        {
            updCols = SaUtil.getDetailCols(cols);
        }
        if(SaUtil.anyAlpha(where))
        {
            String colnames[] = SaUtil.getDetailColNames(where);
            if(colnames == null || colnames.length <= 0)
                return;
            updWhere = new int[colnames.length];
            for(int i = 0; i < colnames.length; i++)
                updWhere[i] = getColNumByName(colnames[i]);

        } else
        {
            updWhere = SaUtil.getDetailCols(where);
        }
    }
    /**
     * Sends the buffered values for the insert columns, then reloads and tries to move to the new
     * row. It returns false without contacting the server when configuration is missing, an
     * observer vetoes BINS, the buffer does not match the column count, a field check fails, or no
     * value was added. Once the request is made it returns true, whatever the server replied.
     */
    public boolean insert()
    {
        if(insUrl == null || insUrl.length() < 1)
            return false;
        if(insCols == null || insCols.length < 1)
            return false;
        Notify(BINS);
        if(stopAct)
        {
            stopAct = false;
            return false;
        }
        stopAct = false;
        String queryStr = "";
        if(insCols == null || cols <= 0)
            return false;
        if(oldCols == null || oldCols.length != cols)
            return false;
        // Out-of-range indexes, such as -1 from an unknown column name, are skipped silently. A
        // failed SaFieldCheck stops the whole insert and reports the check's error on the console.
        for(int i = 0; i < insCols.length; i++)
            if(insCols[i] >= 0 && insCols[i] < cols)
            {
                SaFieldCheck check = getCheck(insCols[i]);
                if(check != null)
                {
                    boolean passCheck = check.checkField(oldCols[insCols[i]]);
                    if(!passCheck)
                    {
                        SaConsole.setConsoleMsg(new StringBuffer("Check Failed for ").append(GetColTitle(insCols[i])).append("\n").append(check.getError()).append("\n").toString());
                        return false;
                    }
                }
                // Form mode builds title=value pairs joined by "&", each side URL-encoded. Anchor
                // mode concatenates argSep plus the raw value for each column and encodes the
                // whole string once before the request.
                if(insForm)
                {
                    if(queryStr.length() > 0)
                        queryStr = new StringBuffer(String.valueOf(queryStr)).append("&").toString();
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append(URLEncoder.encode(GetColTitle(i))).append("=").append(URLEncoder.encode(oldCols[insCols[i]])).toString();
                } else
                {
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append("").append(SaUtil.argSep).append(oldCols[insCols[i]]).toString();
                }
            }

        String data;
        if(queryStr.length() < 1)
            return false;
        // In form mode the query and the form login string go as the second GetDataFromUrl
        // argument with the bare URL. In anchor mode everything is appended to the URL and the
        // second argument is null.
        if(insForm)
        {
            if(m_client != null)
                data = m_client.GetDataFromUrl(insUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
            else
                data = SaUtil.GetDataFromUrl(insUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
        }
        else
        {
        queryStr = SaUtil.makeHttpString(queryStr);
        String urlToFetch = new StringBuffer(String.valueOf(insUrl)).append(queryStr).toString();
        if(m_client != null)
            data = m_client.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        else
            data = SaUtil.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        }
        // SaCgiReply strips its own part of the reply and returns the rest. Its error text goes to
        // the console and to lastMsg. A failed login clears this object's credentials, so the next
        // request falls back to SaLoginManager.
        lastReply = new SaCgiReply();
        data = lastReply.initFromData(data);
        SaConsole.setConsoleMsg(lastReply.getPrintError());
        lastMsg = lastReply.getPrintError();
        if(!lastReply.checkLogin())
        {
            user = null;
            passwd = null;
            SaLoginManager.setLastFailed(true);
        }
        else
            SaLoginManager.setLastFailed(false);
        Notify(AINS);
        stopAct = false;
        // The reload replaces thedata and resets crow to 0. findRow then looks for a row equal to
        // the buffer in every column; only when one is found does the current row move there and
        // inOp clear.
        Refresh();
        int nrow = findRow();
        if(nrow >= 0)
        {
            inOp = false;
            SetRow(nrow);
        } else
        {
            inOp = true;
        }
        return true;
    }
    /**
     * Like insert, but it also sends the key values of the current row, so the server can tell
     * which record to change. It additionally refuses when checkUpdate fails, for example while
     * inOp is set after an unresolved insert.
     */
    public boolean update()
    {
        if(updUrl == null || updUrl.length() < 1)
            return false;
        if(updCols == null || updCols.length < 1)
            return false;
        if(updWhere == null || updWhere.length < 1)
            return false;
        Notify(BUPD);
        if(stopAct)
        {
            stopAct = false;
            return false;
        }
        stopAct = false;
        String queryStr = "";
        if(updCols == null || cols <= 0)
            return false;
        if(oldCols == null || oldCols.length != cols)
            return false;
        if(!checkUpdate())
            return false;
        for(int i = 0; i < updCols.length; i++)
            if(updCols[i] >= 0 && updCols[i] < cols)
            {
                SaFieldCheck check = getCheck(updCols[i]);
                if(check != null)
                {
                    boolean passCheck = check.checkField(oldCols[updCols[i]]);
                    if(!passCheck)
                    {
                        SaConsole.setConsoleMsg(new StringBuffer("Check Failed for ").append(GetColTitle(updCols[i])).append("\n").append(check.getError()).toString());
                        return false;
                    }
                }
                if(updForm)
                {
                    if(queryStr.length() > 0)
                        queryStr = new StringBuffer(String.valueOf(queryStr)).append("&").toString();
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append(URLEncoder.encode(GetColTitle(i))).append("=").append(URLEncoder.encode(oldCols[updCols[i]])).toString();
                } else
                {
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append("").append(SaUtil.argSep).append(oldCols[updCols[i]]).toString();
                }
            }

        // Where-values are read from thedata[crow] before any reload, so they are the stored
        // values rather than the edited ones. In form mode each is named "old_" plus a title, and
        // null cells are sent as "".
        for(int i = 0; i < updWhere.length; i++)
            if(updWhere[i] >= 0 && updWhere[i] < cols)
                if(updForm)
                {
                    if(queryStr.length() > 0)
                        queryStr = new StringBuffer(String.valueOf(queryStr)).append("&").toString();
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append(URLEncoder.encode(new StringBuffer("old_").append(GetColTitle(i)).toString())).append("=").append(URLEncoder.encode(thedata[crow][updWhere[i]] == null ? "" : thedata[crow][updWhere[i]])).toString();
                } else
                {
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append("").append(SaUtil.argSep).append(thedata[crow][updWhere[i]] == null ? "" : thedata[crow][updWhere[i]]).toString();
                }

        String data;
        if(queryStr.length() < 1)
            return false;

        if(updForm)
        {
            if(m_client != null)
                data = m_client.GetDataFromUrl(updUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
            else
                data = SaUtil.GetDataFromUrl(updUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
        }
        else
        {
        queryStr = SaUtil.makeHttpString(queryStr);
        String urlToFetch = new StringBuffer(String.valueOf(updUrl)).append(queryStr).toString();
        if(m_client != null)
            data = m_client.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        else
            data = SaUtil.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        }
        lastReply = new SaCgiReply();
        data = lastReply.initFromData(data);
        SaConsole.setConsoleMsg(lastReply.getPrintError());
        lastMsg = lastReply.getPrintError();
        if(!lastReply.checkLogin())
        {
            user = null;
            passwd = null;
            SaLoginManager.setLastFailed(true);
        }
        else
            SaLoginManager.setLastFailed(false);
        Notify(AUPD);
        stopAct = false;
        // After the reload, update follows the same row-location rule as insert: finding the
        // edited row clears inOp, and otherwise inOp blocks further updates.
        Refresh();
        int nrow = findRow();
        if(nrow >= 0)
        {
            inOp = false;
            SetRow(nrow);
        } else
        {
            inOp = true;
        }
        return true;
    }
    /**
     * The buffered key values must still match some row, as checkDelete requires, before the
     * request is sent. No values beyond delCols are transmitted.
     */
    public boolean delete()
    {
        if(delUrl == null || delUrl.length() < 1)
            return false;
        if(delCols == null || delCols.length < 1)
            return false;
        Notify(BDEL);
        if(stopAct)
        {
            stopAct = false;
            return false;
        }
        stopAct = false;
        String queryStr = "";
        if(delCols == null || cols <= 0)
            return false;
        if(oldCols == null || oldCols.length != cols)
            return false;
        if(!checkDelete())
            return false;
        for(int i = 0; i < delCols.length; i++)
            if(delCols[i] >= 0 && delCols[i] < cols)
                if(delForm)
                {
                    if(queryStr.length() > 0)
                        queryStr = new StringBuffer(String.valueOf(queryStr)).append("&").toString();
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append(URLEncoder.encode(GetColTitle(i))).append("=").append(URLEncoder.encode(oldCols[delCols[i]])).toString();
                } else
                {
                    queryStr = new StringBuffer(String.valueOf(queryStr)).append("").append(SaUtil.argSep).append(oldCols[delCols[i]]).toString();
                }

        String data;
        if(queryStr.length() < 1)
            return false;

        if(delForm)
        {
            if(m_client != null)
                data = m_client.GetDataFromUrl(delUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
            else
                data = SaUtil.GetDataFromUrl(delUrl, new StringBuffer(String.valueOf(queryStr)).append(getFormLogStr()).toString(), m_headers, null);
        }
        else
        {
        queryStr = SaUtil.makeHttpString(queryStr);
        String urlToFetch = new StringBuffer(String.valueOf(delUrl)).append(queryStr).toString();
        if(m_client != null)
            data = m_client.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        else
            data = SaUtil.GetDataFromUrl(new StringBuffer(String.valueOf(urlToFetch)).append(getAnchLogStr()).toString(),
                                       null, m_headers, null);
        }
        lastReply = new SaCgiReply();
        data = lastReply.initFromData(data);
        SaConsole.setConsoleMsg(lastReply.getPrintError());
        lastMsg = lastReply.getPrintError();
        if(!lastReply.checkLogin())
        {
            user = null;
            passwd = null;
            SaLoginManager.setLastFailed(true);
        }
        else
            SaLoginManager.setLastFailed(false);
        Notify(ADEL);
        stopAct = false;
        Refresh();
        // A deleted row is not looked up again, so inOp is always set afterwards and update stays
        // blocked until SetRow is called.
        inOp = true;
        return true;
    }
    public int GetCurrentRow()
    {
        return crow;
    }
    public int GetNumRows()
    {
        return rows;
    }
    public int GetNumCols()
    {
        return cols;
    }
    public int SetItem(int r, String colname, String value)
    {
        int num = getColNumByName(colname);
        return SetItem(r, num, value);
    }
    /**
     * The value is converted to storage form by the column's SaFormat before it is stored, and
     * null becomes "". It returns 1 when stored and 0 for any out-of-range row or column,
     * including an unknown column name.
     */
    public int SetItem(int r, int c, String value)
    {
        if(value == null)
            value = "";
        if(c >= cols || c < 0)
            return 0;
        if(rows == 0)
            return 0;
        if(r >= rows || r < 0)
            return 0;
        SaFormat format = getFormat(c);
        if(format != null)
        {
            thedata[r][c] = format.GuiToRs(value);
            if(thedata[r][c] == null)
                thedata[r][c] = "";
        }
        else
            thedata[r][c] = value;
        return 1;
    }
    public String GetItem(int r, String colname)
    {
        int num = getColNumByName(colname);
        return GetItem(r, num);
    }
    /**
     * Returns the display form of the cell, via RsToGui when a format is set. It returns "" rather
     * than null for bad indexes, empty data or unset cells.
     */
    public String GetItem(int r, int c)
    {
        if(c >= cols || c < 0)
            return "";
        if(rows == 0)
            return "";
        if(r >= rows || r < 0)
            return "";
        SaFormat format = getFormat(c);
        if(format != null)
        {
            String val = format.RsToGui(thedata[r][c]);
            if(val == null)
                val = "";
            return val;
        }
        if(thedata[r][c] == null)
            return "";
        else
            return thedata[r][c];
    }
    /**
     * Titles come from the last segment of the parsed data. "" is returned for a bad index or
     * before any parse.
     */
    public String GetColTitle(int c)
    {
        if(c >= cols || c < 0)
            return "";
        if(thetitles == null)
            return "";
        else
            return thetitles[c];
    }
    /**
     * A negative target is ignored. A target at or past the end is ignored too, except that row 0
     * is accepted when the set is empty. inOp is cleared even when the move is refused. BMOVE's
     * stopAct is not consulted, so observers are only told, not asked.
     */
    public void SetRow(int num)
    {
        inOp = false;
        if(num < 0)
            return;
        if(num >= rows && rows != 0)
            return;
        Notify(BMOVE);
        crow = num;
        Notify(MOVE);
    }
    public int SetColItem(String colname, String value)
    {
        int num = getColNumByName(colname);
        return SetColItem(num, value);
    }
    /**
     * Writes to the current row, converting through the column's format. A null result from the
     * format or a null value is stored as "".
     */
    public int SetColItem(int num, String value)
    {
        if(num >= cols || num < 0)
            return 0;
        if(rows == 0)
            return 0;
        if(crow >= rows)
            return 0;
        SaFormat format = getFormat(num);
        if(format != null)
        {
            thedata[crow][num] = format.GuiToRs(value);
        }
        else
            thedata[crow][num] = value;
        if(thedata[crow][num] == null)
            thedata[crow][num] = "";
        return 1;
    }

    public String GetCol(String colname)
    {
        int num = getColNumByName(colname);
        return GetCol(num);
    }
    public String GetCol(int num)
    {
        if(num >= cols || num < 0)
            return "";
        if(rows == 0)
            return "";
        if(crow >= rows)
            return "";
        SaFormat format = getFormat(num);
        if(format != null)
        {
            String val = format.RsToGui(thedata[crow][num]);
            if(val == null)
                return "";
            else
                return val;
        }
        if(thedata[crow][num] == null)
            return "";
        else
            return thedata[crow][num];
    }
    public String[] GetColArray(int num)
    {
        if(num >= cols || num < 0)
            return null;
        if(rows == 0)
            return null;
        String ret[] = new String[rows];
        for(int i = 0; i < rows; i++)
        {
            String val = GetItem(i, num);
            if(val != null)
                ret[i] = val;
            else
                ret[i] = "";
        }
        return ret;
    }
    public String[] GetColArray(String colname)
    {
        int num = getColNumByName(colname);
        return GetColArray(num);
    }
    public int GetColSize(String colname)
    {
        int num = getColNumByName(colname);
        return GetColSize(num);
    }
    /**
     * Returns the width recorded by initFromData, at least 5 for every parsed column, or 0 for a
     * bad index or an empty set.
     */
    public int GetColSize(int num)
    {
        if(num >= cols || num < 0)
            return 0;
        if(rows == 0)
            return 0;
        else
            return colSizes[num];
    }
    /**
     * Jumps forward by pageSize and clamps at the last row; for example rows=50, pageSize=5,
     * crow=47 moves to 49. pageSize is 0 below 30 rows, so paging is then disabled and 0 is
     * returned.
     */
    public int PageDown()
    {
        if(pageSize <= 0)
            return 0;
        if(crow >= rows - 1)
            return 0;
        if(rows == 0)
            return 0;
        if(crow + pageSize >= rows)
        {
            SetRow(rows - 1);
            return 1;
        } else
        {
            SetRow(crow + pageSize);
            return 1;
        }
    }
    /**
     * Jumps back by pageSize and clamps at row 0; for example crow=3 with pageSize=5 moves to 0.
     * It returns 0 when already at the top or when paging is disabled.
     */
    public int PageUp()
    {
        if(pageSize <= 0)
            return 0;
        if(crow == 0)
            return 0;
        if(rows == 0)
            return 0;
        if(crow - pageSize <= 0)
        {
            SetRow(0);
            return 1;
        } else
        {
            SetRow(crow - pageSize);
            return 1;
        }
    }
    /**
     * Small-step version of PageUp, using sPageSize, which is 0 below 200 rows.
     */
    public int sPageUp()
    {
        if(sPageSize <= 0)
            return 0;
        if(crow == 0)
            return 0;
        if(rows == 0)
            return 0;
        if(crow - sPageSize <= 0)
        {
            SetRow(0);
            return 1;
        } else
        {
            SetRow(crow - sPageSize);
            return 1;
        }
    }
    /**
     * Small-step version of PageDown; with 250 rows, sPageSize is 2, so crow 248 moves to 249.
     */
    public int sPageDown()
    {
        if(sPageSize <= 0)
            return 0;
        if(crow >= rows - 1)
            return 0;
        if(rows == 0)
            return 0;
        if(crow + sPageSize >= rows)
        {
            SetRow(rows - 1);
            return 1;
        } else
        {
            SetRow(crow + sPageSize);
            return 1;
        }
    }
    public int Next()
    {
        if(crow + 1 >= rows)
            return 0;
        SetRow(crow + 1);
        return 1;
    }
    /**
     * At row 0 this still calls SetRow(0), so observers get the move notifications even though 0
     * is returned.
     */
    public int Prev()
    {
        if(crow <= 0)
        {
            SetRow(0);
            return 0;
        }
        SetRow(crow - 1);
        return 1;
    }
    public void Home()
    {
        SetRow(0);
    }
    public void End()
    {
        if(rows != 0)
            SetRow(rows - 1);
        else
            SetRow(0);
    }
    public void DoResetMore()
    {
        moreStr = null;
        Refresh();
    }
    /**
     * Builds paging arguments from the last row's values in moreCols and reloads. For moreCols
     * {2,0}, the first pair is named "___SaMore" and the second "___SaMore1", each value encoded
     * by makeHttpString. An out-of-range index returns early without a reload. With no rows,
     * moreStr stays "" and adds nothing to the URL.
     */
    public void DoMore()
    {
        if(moreCols == null)
            return;
        if(moreCols.length == 0)
            return;
        moreStr = "";
        for(int i = 0; i < moreCols.length; i++)
        {
            int col = moreCols[i];
            if(col < 0 || col >= cols)
            {
                return;
            }
            if(rows > 0)
            {
                String val = GetItem(rows-1, col);
                if(i == 0) moreStr = new StringBuffer(String.valueOf(moreStr)).append("___SaMore=").toString();
                else moreStr = new StringBuffer(String.valueOf(moreStr)).append("___SaMore").append(i).append("=").toString();
                moreStr = new StringBuffer(String.valueOf(moreStr)).append(SaUtil.makeHttpString(val)).toString();
            }
        }

        Refresh();
    }

    /**
     * Refetches the table from urlSrc with the search, more and login suffixes, unless an observer
     * vetoes BREF. The stripped and absolute form of urlSrc is written back, so later calls reuse
     * it. Any argStr given to the constructor was already appended and is kept.
     */
    public void Refresh()
    {
        String bindable = "saurl=\"";
        String saurlo = "saurl='";
        String saacto = "saact=\"";
        String saact = "saact='";
        String precomment = "</PRE>";

        if(urlSrc == null || urlSrc.length() <= 0)
            return;
        Notify(BREF);
        if(stopAct)
        {
            stopAct = false;
            return;
        }
        stopAct = false;

        int len = bindable.length();
        urlSrc = urlSrc.trim();
        String sptr = urlSrc.substring(0, Math.min(len, urlSrc.length()));
        if(bindable.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saurlo.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saacto.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saact.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        }

        String contents;
        if(m_client != null)
        {
            urlSrc = SaUtil.makeAbsoluteURL(urlSrc, m_client.getApplet());
        }
        if(m_client != null)
            contents = m_client.GetDataFromUrl(new StringBuffer(String.valueOf(urlSrc)).append(getUrlSearchStr()).append(getUrlMoreStr()).append(getAnchLogStr()).toString(), null, m_headers, null);
        else
            contents = SaUtil.GetDataFromUrl(new StringBuffer(String.valueOf(urlSrc)).append(getUrlSearchStr()).append(getUrlMoreStr()).append(getAnchLogStr()).toString(), null, m_headers, null);
        // Reply handling is the same as in insert, except lastMsg is not updated here.
        // initFromData then replaces all rows, titles and sizes and resets the current row to 0.
        lastReply = new SaCgiReply();
        contents = lastReply.initFromData(contents);
        SaConsole.setConsoleMsg(lastReply.getPrintError());
        if(!lastReply.checkLogin())
        {
            user = null;
            passwd = null;
            SaLoginManager.setLastFailed(true);
        }
        else
            SaLoginManager.setLastFailed(false);

        initFromData(contents);
        Notify(AREF);
        stopAct = false;
    }
    public SaJavaRowSet()
    {
    }
    public SaJavaRowSet(String data, String theURL)
    {
        this(data, theURL, null);
    }
    public SaJavaRowSet(String data, String theURL, String argStr)
    {
        this(data, theURL, argStr, null);
    }
    /**
     * With no URL the given text is parsed directly. With a URL that text is ignored, and the
     * table is fetched from the URL after stripping any saurl/saact wrapper, appending argStr and
     * making the URL absolute against the client's applet.
     */
    public SaJavaRowSet(String data, String theURL,
                        String argStr, SaClientApp hd)
    {
        m_client = hd;
        urlSrc = theURL;
        String bindable = "saurl=\"";
        String saurlo = "saurl='";
        String saacto = "saact=\"";
        String saact = "saact='";
        String precomment = "</PRE>";
        if(urlSrc == null || urlSrc.length() <= 0)
        {
            initFromData(data);
            return;
        }

        theArgStr = argStr;
        int len = bindable.length();
        urlSrc = urlSrc.trim();
        String sptr = urlSrc.substring(0, Math.min(len, urlSrc.length()));
        if(bindable.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saurlo.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saacto.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        } else if(saact.equalsIgnoreCase(sptr))
        {
            int biglen = urlSrc.length();
            String temp = urlSrc.substring(len, biglen - 1);
            urlSrc = temp;
        }
        // argStr becomes a permanent part of urlSrc, so every later Refresh repeats it.
        if(argStr != null)
        {
            urlSrc = new StringBuffer(String.valueOf(urlSrc)).append(argStr).toString();
        }
        String contents;
        if(m_client != null)
        {
            urlSrc = SaUtil.makeAbsoluteURL(urlSrc, m_client.getApplet());
        }
        if(m_client != null)
            contents = m_client.GetDataFromUrl(new StringBuffer(String.valueOf(urlSrc)).append(getAnchLogStr()).toString(), null, m_headers, null);
        else
            contents = SaUtil.GetDataFromUrl(new StringBuffer(String.valueOf(urlSrc)).append(getAnchLogStr()).toString(), null, m_headers, null);
        lastReply = new SaCgiReply();
        contents = lastReply.initFromData(contents);
        if(!lastReply.checkLogin())
        {
            user = null;
            passwd = null;
            SaLoginManager.setLastFailed(true);
        }
        else
            SaLoginManager.setLastFailed(false);
        SaConsole.setConsoleMsg(lastReply.getPrintError());
        initFromData(contents);
    }
    public SaJavaRowSet(String data)
    {
        initFromData(data);
    }
    /**
     * Parses text where each row ends with "|-98" and cells within a row are separated by "|-99".
     * The final segment holds the column titles. For example "a|-99b|-98c|-99d|-98N|-99A|-98"
     * gives two data rows {a,b},{c,d}, titles {N,A} and rows=2. All state is reset first, so null,
     * empty or separator-free text leaves an empty set.
     */
    public void initFromData(String data)
    {
	int ptr = 0;
	int nr = 0;
	int nc = 0;
	rows = 0;
	cols = 0;
	crow = 0;
	pageSize = 0;
        sPageSize = 0;
	thedata = null;
	thetitles = null;
	String rowsep = "|-98";
	String colsep = "|-99";
	int rowseplength = rowsep.length();
	int colseplength = colsep.length();

	//
	//Find number of rows
	//
	if(data == null)
	    return; //Error no data
	if(data.length() == 0)
	    return; //Error no data
	int ind = -1;
	// Each row separator ends one segment, so the count includes the title segment. Text after the
	// final separator is never read.
	while((ind = data.indexOf(rowsep, ptr)) >= 0)
	{
	    ptr = ind + rowseplength;
	    rows++;
	}

	//
	//Find number of cols
	//
	if(rows < 1)
	    return; //Error no rows
	ptr = 0;
	ind = data.indexOf(rowsep,0);
	// The column count comes from the first segment only: separators counted before the first row
	// separator, plus one.
	for(int i=0; i<ind; i++)
	{
	    int len = i + colseplength;
	    String sptr = data.substring(i,len);
	    if(colsep.equals(sptr))
		cols++;
	}
	cols++;

	//
	//Create storage
	//
	thedata = new String[rows-1][cols];
	thetitles = new String[cols];
	SaFieldCheck tchecks[] = new SaFieldCheck[cols];
	SaFormat tformats[] = new SaFormat[cols];
        // Checks and formats are kept by column index across reloads. Columns beyond the new count
        // are dropped, and new columns start with none.
        for(int i = 0; i < cols; i++)
        {
            if(checks != null && checks.length > i)
                tchecks[i] = checks[i];
            if(formats != null && formats.length > i)
                tformats[i] = formats[i];
        }

        formats = tformats;
        checks = tchecks;
	colSizes = new int[cols];
	for(int i=0; i<cols; i++)
	    colSizes[i] = 5;

	//
	//Now parse data
	//
	ptr = 0;
	nr = 0;
	nc = 0;
	while((ind = data.indexOf(rowsep, ptr)) >= 0)
	{
	    String prow = data.substring(ptr, ind);
	    //Got a row

	    int ptr2 = 0;
	    nc = 0;
	    int ind2 = -1;
	    while((ind2 = prow.indexOf(colsep, ptr2)) >= 0)
	    {
		String sptr = prow.substring(ptr2, ind2);
		//Got col
		ptr2 = ind2 + colseplength;
		// nr == rows-1 is the title segment, since rows still includes it at this point.
		if(nr != rows-1)
		{
		    thedata[nr][nc] = sptr;
                    if(thedata[nr][nc] == null) thedata[nr][nc] = "";
		}
		else
		{
		    thetitles[nc] = sptr;
                    if(thetitles[nc] == null) thetitles[nc] = "";
		}
		if(sptr.length() > colSizes[nc])
		    colSizes[nc] = sptr.length();
		nc++;
		// A trailing cell separator ends the row with no empty last cell, so that cell stays null.
		if(ptr2 == prow.length()) break;
                if(nc == cols) break;
	    }
	    //Last one
	    if(ptr2 != prow.length())
	    {
		String sptr = prow.substring(ptr2, prow.length());
		if(nr != rows-1)
		{
		    thedata[nr][nc] = sptr;
                    if(thedata[nr][nc] == null) thedata[nr][nc] = "";
		}
		else
		{
		    thetitles[nc] = sptr;
                    if(thetitles[nc] == null) thetitles[nc] = "";
		}
		if(sptr.length() > colSizes[nc])
		    colSizes[nc] = sptr.length();
	    }
	    ptr = ind + rowseplength;
	    nr++;
            if(nr == rows) break;
	}
	// rows now excludes the title segment. The page sizes follow from it; for example 250 rows
	// gives pageSize 25 and sPageSize 2, while under 30 rows both stay 0.
	rows = rows-1;
	if(rows >= 30)
	    pageSize = rows/10;
        if(rows >= 200)
            sPageSize = rows/100;
    }

};
