/*
 * Gives a page one place to reach the application's services: almost every method checks theApp
 * and, when it is set, passes its arguments unchanged to the same-named method on theApp and
 * returns that result as is. When theApp is null, no call is made and a fixed fallback comes back
 * instead: 1 from most int actions and setters, 0 from count and status readers, -1 from
 * SaGetApiMaxNum, SaGetSessTimeOut and the blob writers, null for object results, false for most
 * boolean ones, and the caller's default from SaGetNMore. The static SaMakeCbs helpers and
 * SaMakeOptionString call static SaApp methods and need no theApp, while the SaPrintf overloads
 * hand theApp to the static SaApp.SaFprintf. SaExecSQL is the one method that builds a request
 * itself: it checks its input, gets a request from getSgeWorkCallData, which ties it to this page,
 * fills in call detail and statement, runs it through DoWorkProc and turns it into an SaCbs.
 */
package TorreNo;

import java.io.InputStream;
import java.util.Vector;

/**
 * Declares no fields of its own; every call reaches shared state through theApp or through members
 * taken from its supertypes, such as DoWorkProc, SGEORACLE and PROCESSBRSREQUEST_DSQL.
 */
public class SaPage extends SaPageBase implements SaIOutPut
  {

    /**
     * Registers the alias through theApp's SaRegisterHtmlAlias, a method with a different name
     * from this one, and returns that method's status.
     */
    public int SaAddAlias(String aliasName, String realOne)
      {
        int ret;

        // 1 is also the no-application result of most int methods here, so if theApp itself can
        // return 1, a caller cannot tell that case apart from having no application.
        if (theApp == null) return (1);
        ret = theApp.SaRegisterHtmlAlias(aliasName, realOne);
        return (ret);
      }

    /**
     * Without an application the handler is dropped; nothing in this class keeps it for later.
     */
    public void SaAddConsoleErrHandler(SaIConsoleHandler handler)
      {

        if (theApp == null) return;
        theApp.SaAddConsoleErrHandler(handler);
        return;
      }

    /**
     * All six values, passwd and the overwrite flag included, go to theApp exactly as given; this
     * method neither checks nor changes them.
     */
    public int SaAddLoginRec(int vendor, String server,
                             String altserver, String uname,
                             String passwd, int overwrite)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaAddLoginRec(vendor, server, altserver,
                                   uname, passwd, overwrite);
        return (ret);
      }

    public int SaAppendTheConsoleText(String txt)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaAppendTheConsoleText(txt);
        return (ret);
      }

    /**
     * The transaction calls come in two forms: one with no arguments and one naming serv, db and
     * vendor. Each of them returns 1 when there is no application.
     */
    public int SaBeginTrans()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaBeginTrans();
        return (ret);
      }

    /**
     * Takes the same serv, db, vendor triple that SaCommitTransaction and SaRollbackTransaction
     * take.
     */
    public int SaBeginTransaction(String serv, String db, int vendor)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaBeginTransaction(serv, db, vendor);
        return (ret);
      }

    public int SaCommitTrans()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaCommitTrans();
        return (ret);
      }

    public int SaCommitTransaction(String serv, String db, int vendor)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaCommitTransaction(serv, db, vendor);
        return (ret);
      }

    public int SaDisableConsole()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaDisableConsole();
        return (ret);
      }

    public int SaEnableConsole()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaEnableConsole();
        return (ret);
      }

    /**
     * Unlike SaExecSQL, which builds its request in this class, the prepared form leaves all the
     * work to theApp, including the handling of paramList.
     */
    public SaCbs SaExecPreparedSQL(String serv, String db, int vendor,
                                   String statement, Vector paramList)
      {
        SaCbs ret;

        if (theApp == null) return (null);
        ret = theApp.SaExecPreparedSQL(serv, db, vendor, statement, paramList);
        return (ret);
      }

    /**
     * Vector-based overload; each Vector reaches theApp's matching overload unchanged.
     */
    public SaCbs SaExecSIM(String simDefName, String simImpClsName,
                           Vector argNames, Vector argValues,
                           Vector colNames, Vector options)
      {
        SaCbs ret;

        if (theApp == null) return (null);
        ret = theApp.SaExecSIM(simDefName, simImpClsName, argNames, argValues,
                               colNames, options);
        return (ret);
      }

    /**
     * Array-based overload of the one above, with the same null result when there is no
     * application.
     */
    public SaCbs SaExecSIM(String simDefName, String simImpClsName,
                           String[] argNames, String[] argValues,
                           String[] colNames, String[] options)
      {
        SaCbs ret;

        if (theApp == null) return (null);
        ret = theApp.SaExecSIM(simDefName, simImpClsName, argNames, argValues,
                               colNames, options);
        return (ret);
      }

    /**
     * Runs a single SQL statement without going through theApp's own exec methods. It checks its
     * input, asks getSgeWorkCallData for a request, clears the request's call detail, stores the
     * statement, dispatches through DoWorkProc and returns the request's makeCbs result. Any
     * failed check gives null.
     */
    public SaCbs SaExecSQL(String serv, String db, int vendor,
                           String statement)
      {
        SaRequest pSgeWCD;
        SaCbs ret = null;

        // A null serv, db or statement, or an empty statement, ends the call with null before any
        // request is made.
        if ((serv == null) || (db == null) || (statement == null) ||
            (statement.length() < 1))
            return (null);
        // vendor must lie between 0 and SaPageBase.SGELASTVEND, both inclusive: -1 is rejected,
        // while SGELASTVEND itself passes.
        if ((vendor > SaPageBase.SGELASTVEND) || (vendor < 0))
            return (null);
        // For the SGEORACLE vendor the caller's serv is replaced with "ORACLE". serv must still be
        // non-null to pass the check above.
        if (vendor == SGEORACLE) serv = "ORACLE";
        // The db string fills both the db and the sproc parameters. With no application this
        // returns null, and the check below turns that into null for the caller.
        pSgeWCD = getSgeWorkCallData(null, -1,
                                     serv, db, db,
                                     2);
        if (pSgeWCD == null) return (null);
        // Sets every cache, index and queue setting on the new request to zero or null before the
        // statement is attached.
        SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);
        // The statement has to be on the request before DoWorkProc runs, since the request is the
        // only thing handed to it.
        pSgeWCD.statement = statement;
        // The work code is PROCESSBRSREQUEST_DSQL plus the vendor, so each vendor gets its own
        // code: vendor 2 dispatches PROCESSBRSREQUEST_DSQL + 2.
        DoWorkProc(pSgeWCD, PROCESSBRSREQUEST_DSQL + vendor);
        // Whatever makeCbs gives, null included, is what the caller receives.
        ret = pSgeWCD.makeCbs();
        if (ret == null) return (null);
        return (ret);
      }

    /**
     * Returns 0 with no application, the same as the other count and status readers.
     */
    public int SaGetAffectedRowCount()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetAffectedRowCount();
        return (ret);
      }

    /**
     * Returns -1 with no application rather than 0, so a caller can tell "no limit known" apart
     * from a limit of zero.
     */
    public int SaGetApiMaxNum()
      {
        int ret;

        if (theApp == null) return (-1);
        ret = theApp.SaGetApiMaxNum();
        return (ret);
      }

    public int SaGetCancelStatus()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetCancelStatus();
        return (ret);
      }

    public String SaGetDatabaseClass()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetDatabaseClass();
        return (ret);
      }

    public String SaGetDefaultDb()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetDefaultDb();
        return (ret);
      }

    /**
     * The password string comes back exactly as theApp returns it.
     */
    public String SaGetDefaultPass()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetDefaultPass();
        return (ret);
      }

    public String SaGetDefaultServer()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetDefaultServer();
        return (ret);
      }

    public String SaGetDefaultUser()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetDefaultUser();
        return (ret);
      }

    public int SaGetErrorStatus()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetErrorStatus();
        return (ret);
      }

    public SaILogin SaGetLogFunc()
      {
        SaILogin ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetLogFunc();
        return (ret);
      }

    public SaMsgErrHandler SaGetMsgErrHandler()
      {
        SaMsgErrHandler ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetMsgErrHandler();
        return (ret);
      }

    /**
     * With no application the caller's def is returned unchanged, so the default survives; i is
     * used only by theApp.
     */
    public String SaGetNMore(String def, int i)
      {
        String ret;

        if (theApp == null) return (def);
        ret = theApp.SaGetNMore(def, i);
        return (ret);
      }

    /**
     * Any rule on the range of n belongs to theApp. With no application SaGetNumFormArgs gives 0,
     * so a loop for n from 0 up to that count never reaches this method or SaGetNthFormArgVal.
     */
    public String SaGetNthFormArgName(int n)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetNthFormArgName(n);
        return (ret);
      }

    public String SaGetNthFormArgVal(int n)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetNthFormArgVal(n);
        return (ret);
      }

    /**
     * Returns 0 with no application, which makes a loop over the form arguments do nothing.
     */
    public int SaGetNumFormArgs()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetNumFormArgs();
        return (ret);
      }

    public String SaGetOrbHost()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetOrbHost();
        return (ret);
      }

    public SaPreProc SaGetPreProc()
      {
        SaPreProc ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetPreProc();
        return (ret);
      }

    public String SaGetRemoteClass()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetRemoteClass();
        return (ret);
      }

    public int SaGetReturnStatus()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetReturnStatus();
        return (ret);
      }

    /**
     * Reads false with no application, matching what SaSetRollbackOnly and SaResetRollbackOnly
     * leave untouched in that case.
     */
    public boolean SaGetRollbackOnly()
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SaGetRollbackOnly();
        return (ret);
      }

    /**
     * Like SaGetApiMaxNum, returns -1 rather than 0 when there is no application.
     */
    public int SaGetSessTimeOut()
      {
        int ret;

        if (theApp == null) return (-1);
        ret = theApp.SaGetSessTimeOut();
        return (ret);
      }

    public String SaGetStateHost()
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetStateHost();
        return (ret);
      }

    public SaTempSrc SaGetTempSrc()
      {
        SaTempSrc ret;

        if (theApp == null) return (null);
        ret = theApp.SaGetTempSrc();
        return (ret);
      }

    /**
     * The SaGetThis readers ask about a given request instead of the application's current state;
     * each returns 0 with no application.
     */
    public int SaGetThisAffectedRowCount(SaRequest req)
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetThisAffectedRowCount(req);
        return (ret);
      }

    public int SaGetThisCancelStatus(SaRequest req)
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetThisCancelStatus(req);
        return (ret);
      }

    public int SaGetThisErrorStatus(SaRequest req)
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetThisErrorStatus(req);
        return (ret);
      }

    public int SaGetThisReturnStatus(SaRequest req)
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.SaGetThisReturnStatus(req);
        return (ret);
      }

    /**
     * Pairs with SaSetTransStatus; with no application the setter does nothing and this reads
     * false.
     */
    public boolean SaGetTransStatus()
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SaGetTransStatus();
        return (ret);
      }

    /**
     * The three SaInvokeServer overloads differ only in what they send along with url: nothing,
     * envs and args tables, or a form name. Each returns null with no application.
     */
    public String SaInvokeServer(String url)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaInvokeServer(url);
        return (ret);
      }

    public String SaInvokeServer(String url, SaHashtable envs,
                                 SaHashtable args)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaInvokeServer(url, envs, args);
        return (ret);
      }

    public String SaInvokeServer(String url, String formname)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaInvokeServer(url, formname);
        return (ret);
      }

    /**
     * Takes a page and an action plus a form flag rather than a url, and returns null with no
     * application.
     */
    public String SaInvokeThisServer(String page, String act,
                                     boolean form)
      {
        String ret;

        if (theApp == null) return (null);
        ret = theApp.SaInvokeThisServer(page, act, form);
        return (ret);
      }

    /**
     * Static, so it works with no page instance and no theApp; cbs and row go to SaApp unchanged.
     */
    public static SaCbs SaMakeCbsByCol(SaCbs cbs, int row)
      {
        SaCbs ret;

        ret = SaApp.SaMakeCbsByCol(cbs, row);
        return (ret);
      }

    public static SaCbs SaMakeCbsByGroup(SaCbs cbs, int group)
      {
        SaCbs ret;

        ret = SaApp.SaMakeCbsByGroup(cbs, group);
        return (ret);
      }

    public static SaCbs SaMakeCbsColList(SaCbs cbs, Vector colList)
      {
        SaCbs ret;

        ret = SaApp.SaMakeCbsColList(cbs, colList);
        return (ret);
      }

    /**
     * Both ints go to SaApp unchanged; this method checks neither of them.
     */
    public static SaCbs SaMakeCbsStartColRange(SaCbs cbs, int start,
                                               int number)
      {
        SaCbs ret;

        ret = SaApp.SaMakeCbsStartColRange(cbs, start, number);
        return (ret);
      }

    /**
     * Static like its siblings; start and stop are passed through without checks.
     */
    public static SaCbs SaMakeCbsStartStopCol(SaCbs cbs, int start, int stop)
      {
        SaCbs ret;

        ret = SaApp.SaMakeCbsStartStopCol(cbs, start, stop);
        return (ret);
      }

    /**
     * Static wrapper over SaApp.SaMakeOptionString, usable before any application exists.
     */
    public static String SaMakeOptionString(String nm, String vl)
      {
        String ret;

        ret = SaApp.SaMakeOptionString(nm, vl);
        return (ret);
      }

    /**
     * All the populate methods share the (list, client_data, cbs) signature and hand the three
     * values unchanged to theApp's method of the same name; with no application they do nothing
     * and give no sign of it.
     */
    public void SaPopHorzHotList(Object list, Object client_data,
                                 SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopHorzHotList(list, client_data, cbs);
        return;
      }

    public void SaPopHotListGraphic(Object list, Object client_data,
                                    SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopHotListGraphic(list, client_data, cbs);
        return;
      }

    public void SaPopulateChars(Object list, Object client_data,
                                SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateChars(list, client_data, cbs);
        return;
      }

    public void SaPopulateForText(Object list, Object client_data,
                                  SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateForText(list, client_data, cbs);
        return;
      }

    public void SaPopulateHotAlpha(Object list, Object client_data,
                                   SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateHotAlpha(list, client_data, cbs);
        return;
      }

    /**
     * Same pattern: without an application, list is left as the caller passed it.
     */
    public void SaPopulateHotList(Object list, Object client_data,
                                  SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateHotList(list, client_data, cbs);
        return;
      }

    public void SaPopulateHtmlChars(Object list, Object client_data,
                                    SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateHtmlChars(list, client_data, cbs);
        return;
      }

    public void SaPopulateImage(Object list, Object client_data,
                                SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateImage(list, client_data, cbs);
        return;
      }

    public void SaPopulateListItem(Object list, Object client_data,
                                   SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateListItem(list, client_data, cbs);
        return;
      }

    public void SaPopulateMasDetHotList(Object list, Object client_data,
                                        SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateMasDetHotList(list, client_data, cbs);
        return;
      }

    public void SaPopulateMasterDetail(Object list, Object client_data,
                                       SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateMasterDetail(list, client_data, cbs);
        return;
      }

    public void SaPopulateMsgBox(Object list, Object client_data,
                                 SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateMsgBox(list, client_data, cbs);
        return;
      }

    public void SaPopulateNumHotList(Object list, Object client_data,
                                     SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateNumHotList(list, client_data, cbs);
        return;
      }

    public void SaPopulateOptions(Object list, Object client_data,
                                  SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateOptions(list, client_data, cbs);
        return;
      }

    public void SaPopulateParagraph(Object list, Object client_data,
                                    SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateParagraph(list, client_data, cbs);
        return;
      }

    public void SaPopulateStringVar(Object list, Object client_data,
                                    SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateStringVar(list, client_data, cbs);
        return;
      }

    public void SaPopulateStringVarAlloc(Object list, Object client_data,
                                         SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateStringVarAlloc(list, client_data, cbs);
        return;
      }

    /**
     * Same pattern as the other populate methods; the table output depends only on what theApp
     * does with cbs.
     */
    public void SaPopulateTable(Object list, Object client_data,
                                SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateTable(list, client_data, cbs);
        return;
      }

    public void SaPopulateTableAll(Object list, Object client_data,
                                   SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateTableAll(list, client_data, cbs);
        return;
      }

    public void SaPopulateTableMsgBox(Object list, Object client_data,
                                      SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateTableMsgBox(list, client_data, cbs);
        return;
      }

    public void SaPopulateTextArea(Object list, Object client_data,
                                   SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateTextArea(list, client_data, cbs);
        return;
      }

    public void SaPopulateWizardOnly(Object list, Object client_data,
                                     SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.SaPopulateWizardOnly(list, client_data, cbs);
        return;
      }

    /**
     * SaFprintf is static, so theApp goes in as its first argument; with no application the result
     * is false and nothing is printed.
     */
    public boolean SaPrintf(String format)
      {

        if (theApp == null) return (false);
        return (SaApp.SaFprintf(theApp, format));
      }

    public boolean SaPrintf(String format, String arg1)
      {

        if (theApp == null) return (false);
        return (SaApp.SaFprintf(theApp, format, arg1));
      }

    /**
     * Same as the one-argument form, with two strings passed through in order.
     */
    public boolean SaPrintf(String format,
                            String arg1, String arg2)
      {

        if (theApp == null) return (false);
        return (SaApp.SaFprintf(theApp, format,
                                arg1, arg2));
      }

    public boolean SaPrintf(String format,
                            String arg1, String arg2,
                            String arg3)
      {

        if (theApp == null) return (false);
        return (SaApp.SaFprintf(theApp, format,
                                arg1, arg2, arg3));
      }

    /**
     * Four strings is the most these overloads accept.
     */
    public boolean SaPrintf(String format,
                            String arg1, String arg2,
                            String arg3, String arg4)
      {

        if (theApp == null) return (false);
        return (SaApp.SaFprintf(theApp, format,
                                arg1, arg2, arg3, arg4));
      }

    /**
     * Returns -1 with no application, not the 1 used by most other int methods. The stream and
     * size go to theApp; this method does not read or close data.
     */
    public int SaPutAllBlob(int vendor, String serv, String db,
                            String table, String column, int coltype,
                            String whereClause,
                            InputStream data, int size)
      {
        int ret;

        if (theApp == null) return (-1);
        ret = theApp.SaPutAllBlob(vendor, serv, db, table, column, coltype,
                                  whereClause, data, size);
        return (ret);
      }

    /**
     * Protected, so only subclasses and classes in TorreNo can pass a byte array directly.
     */
    protected int SaPutAllBlob(int vendor, String serv, String db,
                            String table, String column, int coltype,
                            String whereClause,
                            byte data[])
      {
        int ret;

        if (theApp == null) return (-1);
        ret = theApp.SaPutAllBlob(vendor, serv, db, table, column, coltype,
                                  whereClause, data);
        return (ret);
      }

    /**
     * The file path goes to theApp, which does any reading of the file; with no application the
     * result is -1.
     */
    public int SaPutAllBlobFromFile(int vendor, String serv,
                                    String db, String table,
                                    String column, int coltype,
                                    String whereClause, String path)
      {
        int ret;

        if (theApp == null) return (-1);
        ret = theApp.SaPutAllBlobFromFile(vendor, serv, db, table, column,
                                          coltype, whereClause, path);
        return (ret);
      }

    /**
     * Returns 1 with no application; SaRegStdErrSite follows the same rule.
     */
    public int SaRegErrSite(String filename, String site)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaRegErrSite(filename, site);
        return (ret);
      }

    public int SaRegStdErrSite()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaRegStdErrSite();
        return (ret);
      }

    /**
     * With no application the reset is skipped and SaGetRollbackOnly keeps reading false.
     */
    public void SaResetRollbackOnly()
      {

        if (theApp == null) return;
        theApp.SaResetRollbackOnly();
        return;
      }

    /**
     * Parameterless rollback; it pairs with SaBeginTrans and SaCommitTrans.
     */
    public int SaRollbackTrans()
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaRollbackTrans();
        return (ret);
      }

    public int SaRollbackTransaction(String serv, String db, int vendor)
      {
        int ret;

        if (theApp == null) return (1);
        ret = theApp.SaRollbackTransaction(serv, db, vendor);
        return (ret);
      }

    public boolean SaSessionStateActivator(String stName, String pgName,
                                           String actName)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SaSessionStateActivator(stName, pgName, actName);
        return (ret);
      }

    public boolean SaSessionStateActivator(String stName, String pgName,
                                           String actName, boolean form)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SaSessionStateActivator(stName, pgName, actName, form);
        return (ret);
      }

    /**
     * The setters from here on return 1 with no application; the void ones simply return.
     */
    public int SaSetApiMaxNum(int mx)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetApiMaxNum(mx);
        return (ret);
      }

    public int SaSetDatabaseClass(String cls)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetDatabaseClass(cls);
        return (ret);
      }

    /**
     * The hook is forwarded, not stored, so SaGetLogFunc reads it back from theApp and returns
     * null with no application.
     */
    public int SaSetLogFunc(SaILogin hook)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetLogFunc(hook);
        return (ret);
      }

    public void SaSetMsgErrHandler(SaMsgErrHandler handler)
      {

        if (theApp == null) return;
        theApp.SaSetMsgErrHandler(handler);
        return;
      }

    public int SaSetOrbHost(String hst)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetOrbHost(hst);
        return (ret);
      }

    public int SaSetRemoteClass(String cls)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetRemoteClass(cls);
        return (ret);
      }

    /**
     * Marks the transaction through theApp; with no application the flag is not set anywhere.
     */
    public void SaSetRollbackOnly()
      {

        if (theApp == null) return;
        theApp.SaSetRollbackOnly();
        return;
      }

    public int SaSetSessTimeOut(int time_out)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetSessTimeOut(time_out);
        return (ret);
      }

    public int SaSetStateHost(String hst)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetStateHost(hst);
        return (ret);
      }

    public void SaSetTransStatus(boolean inTrans)
      {

        if (theApp == null) return;
        theApp.SaSetTransStatus(inTrans);
        return;
      }

    /**
     * Pairs with SaUseAlias below.
     */
    public int SaSetUseAlias(boolean useAlias)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaSetUseAlias(useAlias);
        return (ret);
      }

    /**
     * Returns true with no application, one of only two boolean methods here whose fallback is
     * true; invokeMethods is the other.
     */
    public boolean SaUseAlias()
      {
        boolean ret;

        if (theApp == null) return (true);
        ret = theApp.SaUseAlias();
        return (ret);
      }

    /**
     * Returns 1 with no application; opts goes to theApp unchanged.
     */
    public int SaVaHtmlTable(String server, String db,
                             String table, int vendor,
                             Vector opts)
      {
        int ret;

        if (theApp == null) return 1;
        ret = theApp.SaVaHtmlTable(server, db, table, vendor, opts);
        return (ret);
      }

    /**
     * The four SaVaSet methods attach an options Vector to a request at argument, call, column or
     * request level; with no application the request is left as it is.
     */
    public void SaVaSetArgOptions(SaRequest req, Vector options)
      {

        if (theApp == null) return;
        theApp.SaVaSetArgOptions(req, options);
        return;
      }

    public void SaVaSetCallOptions(SaRequest req, Vector options)
      {

        if (theApp == null) return;
        theApp.SaVaSetCallOptions(req, options);
        return;
      }

    public void SaVaSetColOptions(SaRequest req, Vector options)
      {

        if (theApp == null) return;
        theApp.SaVaSetColOptions(req, options);
        return;
      }

    public void SaVaSetReqOptions(SaRequest req, Vector options)
      {

        if (theApp == null) return;
        theApp.SaVaSetReqOptions(req, options);
        return;
      }

    /**
     * Returns false with no application; otherwise it returns theApp's result.
     */
    public boolean SgeSetArgBind(SaRequest req, int type_id,
                                 String argname, String argval)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SgeSetArgBind(req, type_id, argname, argval);
        return (ret);
      }

    /**
     * Checks theApp and then goes through this class's own SgeSetArgBind, which checks theApp
     * again; only req, type_id, argname and argval are passed on.
     */
    public boolean SgeSetArgBnd2(SaRequest req, int type_id,
                                 int type_size,
                                 String argname, String type_name,
                                 String argval)
      {
        boolean ret;

        if (theApp == null) return (false);
        // Because this calls the instance method rather than theApp's directly, a subclass that
        // overrides SgeSetArgBind is used here too.
        ret = SgeSetArgBind(req, type_id, argname, argval);
        return (ret);
      }

    /**
     * SaExecSQL calls this with all zeros and nulls to clear the call detail before it sets the
     * statement.
     */
    public boolean SgeSetCallDetail(SaRequest req, int cache_flag,
                                    Object cache_key, int index_type,
                                    Object index_val,
                                    Object index_key, int queue_file_flag)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SgeSetCallDetail(req, cache_flag,
                                      cache_key, index_type,
                                      index_val,
                                      index_key, queue_file_flag);
        return (ret);
      }

    /**
     * Every column binding value goes to theApp unchanged; the result is false with no
     * application.
     */
    public boolean SgeSetColBind(SaRequest req, String dest,
                                 int group, int order,
                                 int size, String cbfunc,
                                 Object client)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SgeSetColBind(req, dest,
                                   group, order,
                                   size, cbfunc,
                                   client);
        return (ret);
      }

    /**
     * Same null-application rule as SgeSetColBind.
     */
    public boolean SgeSetColDetail(SaRequest req, int type_id,
                                   int compute_id, int assoc_col,
                                   int format_code, String type_name,
                                   String column_name)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.SgeSetColDetail(req, type_id, compute_id,
                                     assoc_col, format_code,
                                     type_name, column_name);
        return (ret);
      }

    public void SgeVaSetFrags(SaRequest req, Vector options)
      {

        if (theApp == null) return;
        theApp.SgeVaSetFrags(req, options);
        return;
      }

    /**
     * The two callActivator overloads differ only in the form flag; both return false with no
     * application.
     */
    public boolean callActivator(String pgName, String actName)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.callActivator(pgName, actName);
        return (ret);
      }

    public boolean callActivator(String pgName, String actName,
                                 boolean form)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.callActivator(pgName, actName, form);
        return (ret);
      }

    /**
     * Same fallback as callActivator.
     */
    public boolean forwardToActivator(String pgName, String actName,
                                      boolean form)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.forwardToActivator(pgName, actName, form);
        return (ret);
      }

    /**
     * Pairs with setOutCbs; with no application the setter does nothing and this returns null.
     */
    public SaCbs getOutCbs()
      {
        SaCbs ret;

        if (theApp == null) return (null);
        ret = theApp.getOutCbs();
        return (ret);
      }

    /**
     * Hands out a request that has already been tied to this page through setPage. SaExecSQL gets
     * its request here, so its null check also covers the case with no application.
     */
    public SaRequest getSgeWorkCallData(String ob, int max, String serv,
                                      String db, String sproc, int usage)
      {
    	SaRequest rq;

        if (theApp == null) return (null);
        rq = theApp.getSgeWorkCallData(ob, max, serv, db, sproc, usage);
        // Linking the request to this page happens before the caller sees it, so every request
        // from this method carries its page.
        rq.setPage(this);
        return (rq);
      }

    /**
     * Returns 0 with no application; setStatus does nothing in that case.
     */
    public int getStatus()
      {
        int ret;

        if (theApp == null) return (0);
        ret = theApp.getStatus();
        return (ret);
      }

    /**
     * Always true, and it does not consult theApp at all.
     */
    public boolean invokeMethods()
      {
        return (true);
      }

    /**
     * Returns false with no application; otherwise theApp's result.
     */
    public boolean invokePageMethods(String pgName)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.invokePageMethods(pgName);
        return (ret);
      }

    public boolean runReq(SaRequest req)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.runReq(req);
        return (ret);
      }

    /**
     * Like runReq, but also names a template for theApp to use; false with no application.
     */
    public boolean runReqInTemplate(SaRequest req, String tempName)
      {
        boolean ret;

        if (theApp == null) return (false);
        ret = theApp.runReqInTemplate(req, tempName);
        return (ret);
      }

    public void setOutCbs(SaCbs cbs)
      {

        if (theApp == null) return;
        theApp.setOutCbs(cbs);
        return;
      }

    public void setStatus(int status)
      {

        if (theApp == null) return;
        theApp.setStatus(status);
        return;
      }

  }
