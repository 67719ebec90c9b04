/*
 * Gives every page one object to call for request handling, state variables, output and settings,
 * forwarding nearly every call to the application object held in the inherited theApp field. Most
 * forwarding methods first check theApp and return a fixed fallback when it is null, so a page
 * without an application does nothing for those calls instead of throwing. setApp attaches the
 * application once, and handleAct then takes a request through overridable hooks in a fixed order:
 * access check, open, lookup, dispatch with one retry on a shortened name, then close. regAct and
 * getDspid share the inherited theActs map to turn action names into integer codes. A few members
 * use theApp with no check, so setApp must run first: onCheckAccess, addPMMsg and the two
 * performance-manager accessors.
 */
package TorreNo;

import TorreNo.perfmon.PMSaUtils;
import TorreNo.security.SaDefaultACL;
import TorreNo.security.SaIACL;

import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;

/**
* The base object from which all Sapphire pages should extend.
*/
public class SaPageBase extends SaPageData implements SaIOutPut {
    /**
     * Public and not final, so it holds null only until some code assigns it.
     */
    public static Object NULL = null;
    // symbolic names
    public static final int FCHECK_FAILED     =  200;
    /**
     * Same value that getDspid returns for an unknown or empty action name, so callers can compare
     * its result against this constant.
     */
    public static final int INV_DSPID         =   -1;
    public static final int LOGIN_FAILED      =    5;
    /**
     * NO_CACHE, ROW_INDEX, NO_QUEUE_FILE and NO_USE all equal 0, so a stored 0 cannot show which
     * of them was meant.
     */
    public static final int NO_CACHE          =    0;
    public static final int ROW_INDEX         =    0;
    // TriState Flag
    public static final int NO_QUEUE_FILE     =    0;
    /**
     * NO_USE, USE_IT and NO_WP give the three states 0, 1 and 2 of the tri-state flag named above.
     */
    public static final int NO_USE            =    0;
    public static final int USE_IT            =    1;
    public static final int NO_WP             =    2;
    public static final int INTERNAL_USE_ONLY = 10100;
    /**
     * READ_FILE through COPROCCESS run from 1001 to 1007 in steps of one, and USER_DEFINED starts
     * at 2000, which keeps codes at or above 2000 apart from these built-in ones.
     */
    public static final int READ_FILE         = 1001;
    public static final int WRITE_FILE        = 1002;
    public static final int READ_EXEC         = 1003;
    public static final int WRITE_EXEC        = 1004;
    public static final int NULL_EXEC         = 1005;
    public static final int EXEC_FUNCTION     = 1006;
    public static final int COPROCCESS        = 1007;
    public static final int USER_DEFINED      = 2000;
    /**
     * The five PROCESSBRSREQUEST codes run from 300 to 304, one for each SQL suffix letter.
     */
    public static final int PROCESSBRSREQUEST_DSQL=300;
    public static final int PROCESSBRSREQUEST_OSQL=301;
    public static final int PROCESSBRSREQUEST_ISQL=302;
    public static final int PROCESSBRSREQUEST_SSQL=303;
    public static final int PROCESSBRSREQUEST_XSQL=304;
    /**
     * SGENODEFAULT (-1) is also the value SaGetDefaultVendor returns when no application is
     * attached.
     */
    public static final int SGENODEFAULT      =  -1;
    public static final int SGESYBASE         =   0;
    public static final int SGEORACLE         =   1;
    public static final int SGEINFORMIX       =   2;
    public static final int SGESQL            =   3;
    public static final int SGEODBC           =   4;
    /**
     * Not final and starts at 4, the same value as SGEODBC, the top of the vendor codes 0 to 4;
     * SGEGENERIC (6) lies outside that range, so a loop from SGESYBASE up to SGELASTVEND does not
     * reach it.
     */
    public static int       SGELASTVEND       =   4;
    public static final int SGEGENERIC        =   6;
    /**
     * DBUIMX and OPSYS (100 and 101) sit well above every vendor code, so neither can be mistaken
     * for a vendor number.
     */
    public static final int DBUIMX            = 100;
    public static final int OPSYS             = 101;
    /**
     * The four wrap and remove codes work as two bits, with 2 for wrap and 1 for remove, so
     * WRAP_REMOVE (3) equals WRAP_NO_REMOVE (2) plus NO_WRAP_REMOVE (1).
     */
    public static final int NO_WRAP_NO_REMOVE =   0;
    public static final int NO_WRAP_REMOVE    =   1;
    public static final int WRAP_NO_REMOVE    =   2;
    public static final int WRAP_REMOVE       =   3;
    // EditBox table update types
    public static final String SA_TABLE_USE_PASS   =
        new String("SaHtmlTable.UsePass : True");
    /**
     * Each constant built with new String is its own object rather than the interned literal, so
     * compare these with equals; == against the same literal text is false.
     */
    public static final String SA_TABLE_ECHO_PASS  =
        new String("SaHtmlTable.EchoPass : True");
    /**
     * The UsePass through AutoKey and UseBrack constants hold a whole "SaHtmlTable.Name : True"
     * setting line, while the HTML_TABLE_ constants below hold only a key name with no value.
     */
    public static final String SA_TABLE_HIDE_INSERT=
        new String("SaHtmlTable.HideInsert : True");
    public static final String SA_TABLE_HIDE_UPDATE=
        new String("SaHtmlTable.HideUpdate : True");
    public static final String SA_TABLE_HIDE_DELETE=
        new String("SaHtmlTable.HideDelete : True");
    public static final String SA_TABLE_TEMPLATE   =
        new String("SaHtmlTable.Template : True");
    public static final String SA_TABLE_AUTO_KEY   =
        new String("SaHtmlTable.AutoKey : True");
    public static final String HTML_TABLE_WHERE_CLAUSE =
        new String("SaHtmlTable.WhereClause");
    public static final String HTML_TABLE_UPDATE_TYPE =
        new String("SaHtmlTable.WhereType");
    public static final String HTML_TABLE_ESC_HREF     =
        new String("SaHtmlTable.EscHREF");
    public static final String HTML_TABLE_UPDATE_COLS  =
        new String("SaHtmlTable.UpdateCols");
    public static final String HTML_TABLE_AUTO_COLS    =
        new String("SaHtmlTable.AutoCols");
    public static final String HTML_TABLE_TEXTBOX_COLS =
        new String("SaHtmlTable.TextBoxes");
    public static final String HTML_TABLE_DISPLAY_COLS =
        new String("SaHtmlTable.DisplayCols");
    public static final String HTML_TABLE_SEARCH_OPS   =
        new String("SaHtmlTable.SearchOps");
    public static final String HTML_TABLE_MAX_ROWS     =
        new String("SaHtmlTable.MaxRows");
    /**
     * The three update-prime codes are the strings "0", "1" and "2" rather than ints, so they are
     * compared as text.
     */
    public static final String SA_TABLE_UPD_PRIME      =
        new String("0");
    public static final String SA_TABLE_UPD_PRIME_CHG  =
        new String("1");
    public static final String SA_TABLE_UPD_PRIME_MOD  =
        new String("2");
    public static final String SA_TABLE_USE_BRACK   =
        new String("SaHtmlTable.UseBrack : True");

    /**
     * Times the application's DoWorkProc with a "BindDur" duration message from the performance
     * manager. getPMManager does no null check of its own, so the theApp test above it is what
     * keeps that call from throwing. end is called only when DoWorkProc returns normally.
     */
    public void DoWorkProc(SaRequest P, int do_low) {
      if (theApp == null) return;
      IPMMessage bindDurTrans = null;
      // << perfmon
      bindDurTrans = PMSaUtils.getDurMsg(getPMManager(), "BindDur", theApp);
      // start comes before the forwarded call so the measured interval covers all of it.
      bindDurTrans.start();
      // >> perfmon
      theApp.DoWorkProc(P, do_low);
      // << perfmon
      bindDurTrans.end();
      // >> perfmon
    }
    /**
     * From here on, most Sa methods forward to the attached application and, when none is
     * attached, return a fixed fallback without doing anything. The fallback differs from method
     * to method (0, 1, -1, null, false or the caller's default), so check the one in use before
     * relying on it.
     */
    public void SaAddHeader(String nam, String val) {
        if (theApp == null) return;
        theApp.SaAddHeader(nam, val);
    }
    public void SaAddHtmlTemp(String dir) {
        if(theApp == null) return;
        theApp.SaAddHtmlTemp(dir);
    }
    public int SaAllowConfigFile(int flag) {
        if (theApp == null) return 0;
        return theApp.SaAllowConfigFile(flag);
    }
    public int SaAllowSQL(int flag) {
        if (theApp == null) return 0;
        return theApp.SaAllowSQL(flag);
    }
    public int SaAllowShutDown(int flag) {
        if (theApp == null) return 0;
        return theApp.SaAllowShutDown(flag);
    }
    public String[] SaAnchStringToPieceList(String in_ptr) {
        if (theApp == null) return null;
        return theApp.SaAnchStringToPieceList(in_ptr);
    }
    public int SaAreDefaults() {
        if (theApp == null) return 0;
        return theApp.SaAreDefaults();
    }
    public void SaBeginMsgBox(String msg) {
        if (theApp == null) return;
        theApp.SaBeginMsgBox(msg);
    }
    /**
     * SaCatFile, SaCleanClient, SaLoginApp, SaPrintKeyStr and most int Set methods return 1 when
     * no application is attached, while the Allow methods and most int Get methods return 0.
     */
    public int SaCatFile(String filnam) {
        if (theApp == null) return 1;
        return theApp.SaCatFile(filnam);
    }
    /**
     * All six arguments are passed through unchanged, including the timeout as a string; 0 comes
     * back when no application is attached.
     */
    public int SaCheckLogIn(String host, String user, int ver, String dbase,
        String pass, String timeout) {
        if (theApp == null) return 0;
        return theApp.SaCheckLogIn(host, user, ver, dbase, pass, timeout);
    }
    public int SaCleanClient() {
        if (theApp == null) return 1;
        return theApp.SaCleanClient();
    }
    public void SaClearKeyList() {
        if (theApp == null) return;
        theApp.SaClearKeyList();
    }
    public void SaClearTheErrors() {
        if (theApp == null) return;
        theApp.SaClearTheErrors();
    }
    public void SaDebugArgs(String msg) {
        if (theApp == null) return;
        theApp.SaDebugArgs(msg);
    }
    public void SaDebugEnv(String msg) {
        if (theApp == null) return;
        theApp.SaDebugEnv(msg);
    }
    /**
     * With no application, SaDecrypt and SaEncrypt return null rather than handing the text back
     * unchanged.
     */
    public String  SaDecrypt(String buf) {
        if (theApp == null) return null;
        return theApp.SaDecrypt(buf);
    }
    /**
     * State variables come in three parallel families (plain, internal and encrypted internal),
     * and each family's delete, get, set and count calls forward to separate application methods.
     */
    public void SaDeleteAllEncInternalStateVars() {
      if (theApp == null) return;
      theApp.SaDeleteAllEncInternalStateVars();
    }
    public void SaDeleteAllHeaders() {
        if (theApp == null) return;
        theApp.SaDeleteAllHeaders();
    }
    public void SaDeleteAllInternalStateVars() {
      if (theApp == null) return;
      theApp.SaDeleteAllInternalStateVars();
    }
    public void SaDeleteAllStateVars() {
      if (theApp == null) return;
      theApp.SaDeleteAllStateVars();
    }
    public void SaDeleteEncInternalStateVar(String nam) {
      if (theApp == null) return;
      theApp.SaDeleteEncInternalStateVar(nam);
    }
    public Object SaDeleteHeader(String name) {
        if (theApp == null) return null;
        return theApp.SaDeleteHeader(name);
    }
    public void SaDeleteInternalStateVar(String nam) {
      if (theApp == null) return;
        theApp.SaDeleteInternalStateVar(nam);
    }
    public void SaDeleteStateVar(String nam) {
      if (theApp == null) return;
      theApp.SaDeleteStateVar(nam);
    }
    /**
     * Does no work here and always returns false, so handleAct treats every dispatch as unmatched
     * and tries its shortened-name retry unless an override returns true.
     */
    public boolean SaDispatch(String actName) {
        boolean retval = false;
        return retval;
    }
    public String  SaEncrypt(String buf) {
        if (theApp == null) return null;
        return theApp.SaEncrypt(buf);
    }
    public void SaEndMsgBox() {
        if (theApp == null) return;
        theApp.SaEndMsgBox();
    }
    public String  SaFixHtmlQString(String val) {
        if (theApp == null) return null;
        return theApp.SaFixHtmlQString(val);
    }
    /**
     * The static SaFprintf overloads write to whatever output is passed in and need no attached
     * application; they take up to four single values or one array.
     */
    public static boolean SaFprintf(SaIOutPut out, String fmt) {
        return SaApp.SaFprintf(out, fmt);
    }
    public static boolean SaFprintf(SaIOutPut out, String fmt, String val) {
        return SaApp.SaFprintf(out, fmt, val);
    }
    public static boolean SaFprintf(SaIOutPut out, String fmt, String val,
            String val2) {
        return SaApp.SaFprintf(out, fmt, val, val2);
    }
    public static boolean SaFprintf(SaIOutPut out, String fmt, String val,
            String val2, String val3) {
        return SaApp.SaFprintf(out, fmt, val, val2, val3);
    }
    public static boolean SaFprintf(SaIOutPut out, String fmt, String val,
            String val2, String val3, String val4) {
        return SaApp.SaFprintf(out, fmt, val, val2, val3, val4);
    }
    public static boolean SaFprintf(SaIOutPut out, String fmt, String[] vals) {
      return SaApp.SaFprintf(out, fmt, vals);
    }
    /**
     * The instance SaFprintf overloads use this page as the output. They return false without
     * printing when no application is attached, unlike SaPrint, which still prints to standard
     * output.
     */
    public boolean SaFprintf(String fmt) {
        if (theApp == null) return false;
        return SaApp.SaFprintf(this, fmt);
    }
    public boolean SaFprintf(String fmt, String val) {
        if (theApp == null) return false;
        return SaApp.SaFprintf(this, fmt, val);
    }
    public boolean SaFprintf(String fmt, String val, String val2) {
        if (theApp == null) return false;
        return SaApp.SaFprintf(this, fmt, val, val2);
    }
    public boolean SaFprintf(String fmt, String val, String val2, String v3) {
        if (theApp == null) return false;
        return SaApp.SaFprintf(this, fmt, val, val2, v3);
    }
    public boolean SaFprintf(String fmt, String val, String val2, String v3,
            String v4) {
        if (theApp == null) return false;
        return SaApp.SaFprintf(this, fmt, val, val2, v3, v4);
    }
    public String SaGetActivator() {
        if (theApp == null) return null;
        return theApp.SaGetActivator();
    }
    public SaCbs  SaGetCbsForThis(String file, String site) {
        if (theApp == null) return null;
        return theApp.SaGetCbsForThis(file, site);
    }
    public String SaGetCgiURL() {
        if (theApp == null) return null;
        return theApp.SaGetCgiURL();
    }
    public String SaGetConfigFile() {
      if (theApp == null) return null;
      return theApp.SaGetConfigFile();
    }
    public String  SaGetContentString() {
        if (theApp == null) return null;
        return theApp.SaGetContentString();
    }
    public String SaGetCurrentAnchString() {
        if (theApp == null) return null;
        return theApp.SaGetCurrentAnchString();
    }
    /**
     * -1 with no application, so the result can be told apart from position 0.
     */
    public int SaGetCurrentPtr() {
        if (theApp == null) return -1;
        return theApp.SaGetCurrentPtr();
    }
    /**
     * SaGetDate and SaGetTime are static and go to SaAppBase, so they work before setApp and from
     * code with no page.
     */
    public static String SaGetDate(String fmt) {
        return SaAppBase.SaGetDate(fmt);
    }
    /**
     * The -1 fallback equals SGENODEFAULT.
     */
    public int SaGetDefaultVendor() {
        if (theApp == null) return -1;
        return theApp.SaGetDefaultVendor();
    }
    public int SaGetDoCommonLog() {
        if (theApp == null) return 0;
        return theApp.SaGetDoCommonLog();
    }
    public String SaGetEncInternalStateVar(String nam) {
        if (theApp == null) return null;
        return theApp.SaGetEncInternalStateVar(nam);
    }
    public String  SaGetGifURL() {
        if (theApp == null) return null;
        return theApp.SaGetGifURL();
    }
    public int       SaGetHangTimeOut() {
        if (theApp == null) return 0;
        return theApp.SaGetHangTimeOut();
    }
    public String SaGetHeader(String nam) {
        if (theApp == null) return null;
        return theApp.SaGetHeader(nam);
    }
    public String SaGetHtmlDir() {
        if (theApp == null) return null;
        return theApp.SaGetHtmlDir();
    }
    public String SaGetHtmlURL() {
        if (theApp == null) return null;
        return theApp.SaGetHtmlURL();
    }
    public String SaGetInputValue(String nam) {
        if (theApp == null) return null;
        return theApp.SaGetInputValue(nam);
    }
    public String SaGetInternalStateVar(String nam) {
        if (theApp == null) return null;
        return theApp.SaGetInternalStateVar(nam);
    }
    public int SaGetKOption() {
        if (theApp == null) return 0;
        return theApp.SaGetKOption();
    }
    public String  SaGetKeyedArg(String key) {
        if (theApp == null) return null;
        return theApp.SaGetKeyedArg(key);
    }
    /**
     * SaGetMore and SaGetSearch return the caller's def when no application is attached, so on
     * that path they give null only when def is null.
     */
    public String  SaGetMore(String def) {
        if (theApp == null) return def;
        return theApp.SaGetMore(def);
    }
    public String  SaGetNArg(int num) {
        if (theApp == null) return null;
        return theApp.SaGetNArg(num);
    }
    public String SaGetNInputValue(String name, int num) {
      if (theApp == null) return null;
      return theApp.SaGetNInputValue(name, num);
    }
    public String SaGetNthEncInternalStateVarName(int nth) {
        if (theApp == null) return null;
        return theApp.SaGetNthEncInternalStateVarName(nth);
    }
    public String SaGetNthEncInternalStateVarVal(int nth) {
        if (theApp == null) return null;
        return theApp.SaGetNthEncInternalStateVarVal(nth);
    }
    public String SaGetNthInternalStateVarName(int nth) {
        if (theApp == null) return null;
        return theApp.SaGetNthInternalStateVarName(nth);
    }
    public String SaGetNthInternalStateVarVal(int nth) {
        if (theApp == null) return null;
        return theApp.SaGetNthInternalStateVarVal(nth);
    }
    public String SaGetNthStateVarName(int nth) {
      if (theApp == null) return null;
      return theApp.SaGetNthStateVarName(nth);
    }
    public String SaGetNthStateVarVal(int nth) {
        if (theApp == null) return null;
        return theApp.SaGetNthStateVarVal(nth);
    }
    public int  SaGetNumArg() {
        if (theApp == null) return 0;
        return theApp.SaGetNumArg();
    }
    public int SaGetNumEncInternalStateVars() {
        if (theApp == null) return 0;
        return theApp.SaGetNumEncInternalStateVars();
    }
    public int SaGetNumInputValues(String nam) {
      if (theApp == null) return 0;
      return theApp.SaGetNumInputValues(nam);
    }
    public int SaGetNumInternalStateVars() {
        if (theApp == null) return 0;
        return theApp.SaGetNumInternalStateVars();
    }
    public int SaGetNumStateVars() {
        if (theApp == null) return 0;
        return theApp.SaGetNumStateVars();
    }
    public String[] SaGetPlayList() {
        if (theApp == null) return null;
        return theApp.SaGetPlayList();
    }
    public int SaGetPrintArgs() {
        if (theApp == null) return 0;
        return theApp.SaGetPrintArgs();
    }
    public int SaGetPrintEnv() {
        if (theApp == null) return 0;
        return theApp.SaGetPrintEnv();
    }
    public int SaGetPrintLogError() {
        if (theApp == null) return 0;
        return theApp.SaGetPrintLogError();
    }
    public int SaGetRelocatableProject() {
        if (theApp == null) return 0;
        return theApp.SaGetRelocatableProject();
    }
    public String  SaGetSearch(String def) {
        if (theApp == null) return def;
        return theApp.SaGetSearch(def);
    }
    public int SaGetServerSideState() {
        if (theApp == null) return 0;
        return theApp.SaGetServerSideState();
    }
    public SaSiteHook SaGetSiteHook() {
        if (theApp == null) return null;
        return theApp.SaGetSiteHook();
    }
    public String SaGetStartupHtml() {
        if (theApp == null) return null;
        return theApp.SaGetStartupHtml();
    }
    public byte[] SaGetStateBinary(String name) {
        if (theApp == null) return null;
        return theApp.SaGetStateBinary(name);
    }
    public Object SaGetStateObject(String name) {
        if (theApp == null) return null;
        return theApp.SaGetStateObject(name);
    }
    public String SaGetStateVar(String nam) {
      if (theApp == null) return null;
      return theApp.SaGetStateVar(nam);
    }
    public SaCbs  SaGetThisSiteCbs(SaRequest p, String file) {
        if (theApp == null) return null;
        return theApp.SaGetThisSiteCbs(p, file);
    }
    public static String SaGetTime(String fmt) {
        return SaAppBase.SaGetTime(fmt);
    }
    public int SaGetUseAppLogin() {
        if (theApp == null) return 0;
        return theApp.SaGetUseAppLogin();
    }
    public String SaGetenv(String nm) {
        if (theApp == null) return null;
        return theApp.SaGetenv(nm);
    }
    /**
     * SaHtmlStrLen, SaMakeHtmlQString and SaMakeHtmlString are instance methods but call SaAppBase
     * statically, so they work with or without an attached application.
     */
    public int SaHtmlStrLen(String Htmlbuf) {
        return SaAppBase.SaHtmlStrLen(Htmlbuf);
    }
    /**
     * Static: forwards the argument array to SaApp and needs no page or attached application.
     */
    public static boolean SaInitArgs(String[] argv) {
        return SaApp.SaInitArgs(argv);
    }
    public int SaInitHeaders() {
        if (theApp == null) return 0;
        return theApp.SaInitHeaders();
    }
    public int SaIsAllowConfigFile() {
        if (theApp == null) return 0;
        return theApp.SaIsAllowConfigFile();
    }
    public int SaIsAllowSql() {
        if (theApp == null) return 0;
        return theApp.SaIsAllowSql();
    }
    public boolean SaIsSubmitName(String name) {
        if (theApp == null) return false;
        return theApp.SaIsSubmitName(name);
    }
    public int SaLoginApp() {
        if (theApp == null) return 1;
        return theApp.SaLoginApp();
    }
    public String SaMakeHtmlQString(String Htmlbuf) {
        return SaAppBase.SaMakeHtmlQString(Htmlbuf);
    }
    public String SaMakeHtmlString(String Htmlbuf) {
        return SaAppBase.SaMakeHtmlString(Htmlbuf);
    }
    public int SaMoveAdLast() {
        if (theApp == null) return 0;
        return theApp.SaMoveAdLast();
    }
    /**
     * Static, like the output-taking SaFprintf overloads: writes to the given output and needs no
     * attached application.
     */
    public static boolean SaNewLine(SaIOutPut out) {
      return SaApp.SaNewLine(out);
    }
    public void SaPlayHtmlList() {
      if (theApp == null) return;
      theApp.SaPlayHtmlList();
    }
    public boolean SaPlayTempFile(String file) {
        if (theApp == null) return false;
        return theApp.SaPlayTempFile(file);
    }
    /**
     * With no application the message still goes to System.out, but the result is false, so false
     * does not mean nothing was printed.
     */
    public boolean SaPrint(String msg) {
        if (theApp == null) {
          System.out.print(msg);
          return false;
        }
        return theApp.SaPrint(msg);
    }
    public void SaPrintAllErrors(String name, String wid, Object args) {
        if (theApp == null) return;
        theApp.SaPrintAllErrors(name, wid, args);
    }
    public void SaPrintAllKeys(String name, String wid, Object args) {
        if (theApp == null) return;
        theApp.SaPrintAllKeys(name, wid, args);
    }
    /**
     * With no application the bytes go to System.out through the String(byte[], int hibyte)
     * constructor, which makes one char per byte with high byte 0 and no charset decoding: byte
     * 0x41 gives U+0041 and byte -1 gives U+00FF. A null array prints an empty string, and the
     * result is false either way.
     */
    public boolean SaPrintBinary(byte[] Binbuf) {
        if (theApp == null) {
          String txt = "";
          if (Binbuf != null) {
            txt = new String(Binbuf, 0);
          }
          System.out.print(txt);
          return false;
        }
        return theApp.SaPrintBinary(Binbuf);
    }
    public void SaPrintHtmlError(String errStr) {
        if (theApp == null) return;
        theApp.SaPrintHtmlError(errStr);
    }
    public int SaPrintKeyStr() {
        if (theApp == null) return 1;
        return theApp.SaPrintKeyStr();
    }
    public void SaPrintOutCBS(Object name, Object wid, SaCbs cbs) {
        if (theApp == null) return;
        theApp.SaPrintOutCBS(name, wid, cbs);
    }
    public void SaPrintOutHtmlError(String errStr) {
        if (theApp == null) return;
        theApp.SaPrintOutHtmlError(errStr);
    }
    public boolean  SaProcessInputStream() {
        if (theApp == null) return false;
        return theApp.SaProcessInputStream();
    }
    public void SaProcessLogin(int do_out) {
      if (theApp == null) return;
      theApp.SaProcessLogin(do_out);
    }
    public byte[] SaReadFileToBinary(String filnam) {
        if (theApp == null) return null;
        return theApp.SaReadFileToBinary(filnam);
    }
    public String SaReadFileToString(String filnam) {
        if (theApp == null) return null;
        return theApp.SaReadFileToString(filnam);
    }
    public void SaRegIncludeHtml(String vends, String func, String name) {
        if (theApp == null) return;
        theApp.SaRegIncludeHtml(vends, func, name);
    }
    public int SaRegisterFuncSite(String htm_nam, String func, SaSiteCallback f2, Object client) {
        if (theApp == null) return 0;
        return theApp.SaRegisterFuncSite(htm_nam, func, f2, client);
    }
    public int SaRegisterHtmlAlias(String alias, String filnam) {
        if (theApp == null) return 0;
        return theApp.SaRegisterHtmlAlias(alias, filnam);
    }
    public int SaRegisterStringSite(String t1, String t2, String t3) {
        if (theApp == null) return 0;
        return theApp.SaRegisterStringSite(t1, t2, t3);
    }
    public int SaRelocatableProject(int flar) {
        if (theApp == null) return 1;
        return theApp.SaRelocatableProject(flar);
    }
    public boolean SaRemoveHtmlTemp(String dir) {
        if(theApp == null) return false;
        return theApp.SaRemoveHtmlTemp(dir);
    }
    public void SaResetCancelStatus() {
        if (theApp == null) return;
        theApp.SaResetCancelStatus();
    }
    public void SaResetErrorStatus() {
        if (theApp == null) return;
        theApp.SaResetErrorStatus();
    }
    public void SaResetHtmlList() {
        if (theApp == null) return;
        theApp.SaResetHtmlList();
    }
    public void SaResetReturnStatus() {
        if (theApp == null) return;
        theApp.SaResetReturnStatus();
    }
    /**
     * Returns null with no application rather than handing the argument back, so callers must
     * handle null before using the result in a command.
     */
    public String SaSafeExecArg(String arg) {
        if (theApp == null) return null;
        return theApp.SaSafeExecArg(arg);
    }
    public int SaSetCacheNumConn(int num) {
        if (theApp == null) return 1;
        return theApp.SaSetCacheNumConn(num);
    }
    public void SaSetCancelStatus() {
        if (theApp == null) return;
        theApp.SaSetCancelStatus();
    }
    public int SaSetCgiURL(String url) {
        if (theApp == null) return 1;
        return theApp.SaSetCgiURL(url);
    }
    public int SaSetConfigFile(String file) {
      if (theApp == null) return 1;
      return theApp.SaSetConfigFile(file);
    }
    public int SaSetContentString(String cont) {
        if (theApp == null) return 1;
        return theApp.SaSetContentString(cont);
    }
    public void SaSetCurrentPtr(int newPtr) {
        if (theApp == null) return;
        theApp.SaSetCurrentPtr(newPtr);
    }
    public int SaSetDefaultPass(String pass) {
        if (theApp == null) return 1;
        return theApp.SaSetDefaultPass(pass);
    }
    public int SaSetDefaultUser(String name) {
        if (theApp == null) return 1;
        return theApp.SaSetDefaultUser(name);
    }
    public int SaSetDefaultVendor(int vend) {
        if (theApp == null) return 1;
        return theApp.SaSetDefaultVendor(vend);
    }
    public int SaSetDefaults(String name, String pass) {
        if (theApp == null) return 1;
        return theApp.SaSetDefaults(name, pass);
    }
    public int SaSetDoCommonLog(int flag) {
        if (theApp == null) return 1;
        return theApp.SaSetDoCommonLog(flag);
    }
    public void SaSetEncInternalStateVar(String nam, String val) {
      if (theApp == null) return;
      theApp.SaSetEncInternalStateVar(nam, val);
    }
    public int SaSetEncryptKey(int x) {
        if (theApp == null) return 1;
        return theApp.SaSetEncryptKey(x);
    }
    public int SaSetGifURL(String url) {
        if (theApp == null) return 1;
        return theApp.SaSetGifURL(url);
    }
    public int SaSetHangTimeOut(int time) {
        if (theApp == null) return 1;
        return theApp.SaSetHangTimeOut(time);
    }
    public void SaSetHeader(String nam, String val) {
        if (theApp == null) return;
        theApp.SaSetHeader(nam, val);
    }
    public int SaSetHtmlDir(String dir) {
        if (theApp == null) return 1;
        return theApp.SaSetHtmlDir(dir);
    }
    public int SaSetHtmlURL(String dir) {
        if (theApp == null) return 1;
        return theApp.SaSetHtmlURL(dir);
    }
    public void SaSetInternalStateVar(String nam, String val) {
      if (theApp == null) return;
      theApp.SaSetInternalStateVar(nam, val);
    }
    public int SaSetKOption(int key) {
        if (theApp == null) return 1;
        return theApp.SaSetKOption(key);
    }
    /**
     * Returns 0 when no application is attached, unlike SaSetMaxRows below, which returns 1.
     */
    public int SaSetMaxLoops(int loop) {
        if (theApp == null) return 0;
        return theApp.SaSetMaxLoops(loop);
    }
    public int SaSetMaxRows(int rows) {
        if (theApp == null) return 1;
        return theApp.SaSetMaxRows(rows);
    }
    public int SaSetOrbHost(String host) {
        if (theApp == null) return 1;
        return theApp.SaSetOrbHost(host);
    }
    public int SaSetOrbSeed(int seed) {
        if (theApp == null) return 1;
        return theApp.SaSetOrbSeed(seed);
    }
    public boolean SaSetPlayList(String[] args) {
        if (theApp == null) return false;
        return theApp.SaSetPlayList(args);
    }
    public int SaSetPreProc(SaPreProc hook) {
        if (theApp == null) return 1;
        return theApp.SaSetPreProc(hook);
    }
    /**
     * SaSetPrintArgs and SaSetPrintEnv also return 0 rather than 1 when no application is
     * attached.
     */
    public int SaSetPrintArgs(int flag) {
        if (theApp == null) return 0;
        return theApp.SaSetPrintArgs(flag);
    }
    public int SaSetPrintEnv(int flag) {
        if (theApp == null) return 0;
        return theApp.SaSetPrintEnv(flag);
    }
    public int SaSetPrintLogError(int flag) {
        if (theApp == null) return 1;
        return theApp.SaSetPrintLogError(flag);
    }
    public void SaSetServerSideState(int flag) {
        if (theApp == null) return;
        theApp.SaSetServerSideState(flag);
    }
    /**
     * Returns 0 when no application is attached, unlike most setters.
     */
    public int SaSetSiteHook(SaSiteHook hook) {
        if (theApp == null) return 0;
        return theApp.SaSetSiteHook(hook);
    }
    public void SaSetSkipAnch() {
        if (theApp == null) return;
        theApp.SaSetSkipAnch();
    }
    public void SaSetSkipOver() {
        if (theApp == null) return;
        theApp.SaSetSkipOver();
    }
    public int SaSetStartupHtml(String file) {
        if (theApp == null) return 1;
        return theApp.SaSetStartupHtml(file);
    }
    public boolean SaSetStateBinary(String name, byte[] content) {
        if (theApp == null) return false;
        return theApp.SaSetStateBinary(name, content);
    }
    public boolean SaSetStateObject(String name, Object content) {
        if (theApp == null) return false;
        return theApp.SaSetStateObject(name, content);
    }
    public void SaSetStateVar(String nam, String val) {
      if (theApp == null) return;
      theApp.SaSetStateVar(nam, val);
    }
    public int SaSetTempSrc(SaTempSrc hook) {
        if (theApp == null) return 1;
        return theApp.SaSetTempSrc(hook);
    }
    public int SaSetTimeOut(int time) {
        if (theApp == null) return 1;
        return theApp.SaSetTimeOut(time);
    }
    public int SaSetUseAppLogin(int flag) {
        if (theApp == null) return 1;
        return theApp.SaSetUseAppLogin(flag);
    }
    public int SaSetUseDefaultFlag() {
        if (theApp == null) return 1;
        return theApp.SaSetUseDefaultFlag();
    }
    public int SaSiteGetVar(String name) {
        if (theApp == null) return 0;
        return theApp.SaSiteGetVar(name);
    }
    public int SaSiteSetVar(String name, int flag) {
        if (theApp == null) return 1;
        return theApp.SaSiteSetVar(name, flag);
    }
    /**
     * Static: builds and returns the formatted string instead of writing it, with no application
     * needed.
     */
    public static String SaSprintf(String fmt, String[] vals) {
        return SaApp.SaSprintf(fmt, vals);
    }
    public void SaStoreErrString(String val) {
      if (theApp == null) return;
      theApp.SaStoreErrString(val);
    }
    public int SaStoreKeyString(String key, String val) {
        if (theApp == null) return 1;
        return theApp.SaStoreKeyString(key, val);
    }
    /**
     * Static, so substitution works without an attached application.
     */
    public static String SaStrSubs(String buf, String look, String repl) {
        return SaAppBase.SaStrSubs(buf, look, repl);
    }
    public int SaUpdateStateServerVars() {
        if (theApp == null) return 0;
        return theApp.SaUpdateStateServerVars();
    }
    /**
     * The static three-argument form takes a suffix and goes to SaAppBase with no application
     * needed. The instance two-argument form below needs the attached application and returns
     * false without one.
     */
    public static boolean SaWriteBinaryToFile(String file, String suff, byte[] buf) {
        return SaAppBase.SaWriteBinaryToFile(file, suff, buf);
    }
    public boolean SaWriteBinaryToFile(String fnam, byte[] fbuf) {
        if (theApp == null) return false;
        return theApp.SaWriteBinaryToFile(fnam, fbuf);
    }
    public void SgeSetAdHocFlag(SaRequest P) {
        if(theApp == null) return;
        theApp.SgeSetAdHocFlag(P);
    }
    /**
     * No null check, so calling this before setApp throws NullPointerException.
     */
    public boolean addPMMsg(IPMMessage msg) {
      return theApp.addPMMsg(msg);
    }
    /**
     * Returns the raw field, which is null before setApp, whereas getOut never returns null.
     */
    public SaApp getApp() {
      return theApp;
    }
    /**
     * Looks up the code that regAct stored for actName in theActs. A null or empty name, a name
     * never registered and an entry that is not an Integer all give -1 (INV_DSPID); otherwise the
     * Integer is unboxed. Example: after regAct("save", 7), getDspid("save") gives 7 and
     * getDspid("") gives -1. A code registered as -1 cannot be told apart from a missing one.
     */
    public int getDspid(String actName) {
      int code = -1;
      if (actName == null || actName.length() < 1) return code;
      Object intObj = theActs.get(actName);
      if (intObj == null || !(intObj instanceof Integer)) return code;
      return (Integer)intObj;
    }
    public SaRequest getLastReq() {
        if (theApp == null) return null;
        return theApp.getLastReq();
    }
    /**
     * Sends output to the application when one is attached and to this page's own SaIOutPut
     * methods otherwise, so the result is never null.
     */
    public SaIOutPut getOut() {
      if (theApp != null) return theApp;
      return this;
    }
    // perf monitor
    public IPMManager getPMManager() {
      return theApp.getPMManager();
    }
    /**
     * Records the page, action and url names in the inherited fields, then runs onCheckAccess,
     * onPageOpen, onLookup, SaDispatch and onPageClose in that order. If any of the first three
     * returns false, the call returns false at once, with no dispatch and no onPageClose. A false
     * from onPageClose makes the whole call false even after a successful dispatch; otherwise the
     * dispatch result is returned.
     */
    public boolean handleAct(String pgName, String acName, String urlName) {
      boolean retval = false;
      this.actName = acName;
      this.pagename = pgName;
      this.urlName  = urlName;
      // onCheckAccess reads theApp with no check, so handleAct needs an attached application.
      if (!onCheckAccess()) return false;
      if (!onPageOpen()) return false;
      if (!onLookup()) return false;
      retval = SaDispatch(urlName);
      if (!retval && urlName != null) {
        // retry with only the part after the last dot following the "__A"/"__F" marker
        try {
            StringBuffer sb  = new StringBuffer();
            String       val = urlName;
            // Worked trace for "view__Areport.list": "__A" is found at index 4, sb becomes
            // "view__A", and the rest, "report.list", has its last dot at index 6, so the retry
            // dispatches "view__Alist". "__F" is searched only when "__A" is absent. There is no
            // retry when neither marker appears or when the rest has no dot after its first
            // character.
            int          i   = val.indexOf("__A");
            if (i < 0) i = val.indexOf("__F");
            if (i >= 0) {
                sb.append(val.substring(0,i+3));
                val = val.substring(i+3);
                i   = val.lastIndexOf(".");
                if (i > 0) {
                    val =val.substring(i+1);
                    sb.append(val);
                    // Only the local urlName changes; this.urlName keeps the original value set at
                    // the top.
                    urlName = sb.toString();
                    retval = SaDispatch(urlName);
                }
            }
        } catch (Exception e) {
            // retval is assigned only after the retry dispatch returns, so an exception anywhere
            // in the retry leaves it false, and the method still goes on to onPageClose.
            SaDebug.log(this, "Exception dispatching "+urlName, e);
        }
      }
      // Reached whether or not dispatch matched, but only when the three earlier hooks all
      // returned true.
      if (!onPageClose()) return false;
      return retval;
    }
    /**
     * onLookup returns this method's result, so overriding onAct alone changes the lookup step of
     * handleAct.
     */
    public boolean onAct() {
      return true;
    }
    /**
     * Reads an ACL class name from the application config with getString("sapphire", "ACL", ...),
     * defaulting to TorreNo.security.SaDefaultACL, creates an instance by reflection on every
     * call, and returns its isAccessible answer for theApp.
     */
    public boolean onCheckAccess() {
      String     sval = theApp.SaGetConfig().getString("sapphire","ACL",
                                      "TorreNo.security.SaDefaultACL");
      SaIACL acl = null;
      try {
          // newInstance needs an accessible no-arg constructor. A missing class, a failing
          // constructor, or a class that is not an SaIACL (ClassCastException on the cast) all end
          // in the catch, which falls back to SaDefaultACL, so a bad name does not by itself deny
          // access.
          Class c = Class.forName(sval);
          acl = (SaIACL)c.newInstance();
      } catch (Exception e) {
          SaDebug.log(this, "Exception loading ACL handler "+sval, e);
          acl = new SaDefaultACL();
      }
      return acl.isAccessible(theApp);
    }
    public boolean onLookup() {
      return onAct();
    }
    /**
     * onPageClose and onPageOpen return true here, so handleAct goes on past them unless an
     * override returns false.
     */
    public boolean onPageClose() {
      return true;
    }
    public boolean onPageOpen() {
      return true;
    }
    /**
     * Stores the code under a non-empty href in theActs for getDspid to read back; a null or empty
     * href returns false and stores nothing.
     */
    public boolean regAct(String href, int code) {
      Integer I = new Integer(code);
      if (href == null || href.length() < 1) {
        return false;
      }
      this.theActs.put(href, I);
      return true;
    }
    /**
     * Attaches the application only while none is attached and returns false otherwise, so an
     * attached application cannot be replaced through this method. Passing null leaves the page
     * detached, and a later call can still attach one.
     */
    public boolean setApp(SaApp newapp) {
        if(theApp != null) return false;
        theApp = newapp;
        return true;
    }
    // perf monitor
    public void setPMManager(IPMManager pmManager) {
      theApp.setPMManager(pmManager);
    }
}
