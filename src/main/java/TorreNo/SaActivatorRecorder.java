/*
 * Records an application's pending request in encrypted internal state and replays it later. save
 * stores the form arguments, query string and path info. restore reads them back and clears them.
 * For servlet apps it then reprocesses the input with the restored environment; otherwise it takes
 * an activator from the form args or query string and runs it, falling back to the startup page.
 * isStoringActivator reports whether anything is saved, and processUrl resolves aliases and plays
 * the page list.
 */
package TorreNo;

import TorreNo.servlet.SaServletInvokerApp;

import java.util.Enumeration;
import java.util.Vector;

public class SaActivatorRecorder
{

  public static void clearState(SaApp app)
  {
    // Deletes exactly the three variables that save writes and restore reads.
    SaDebug.log("Activator recorder clearing state");
    app.SaDeleteEncInternalStateVar("QUERY_STRING");
    app.SaDeleteEncInternalStateVar("PATH_INFO");
    app.SaDeleteEncInternalStateVar("FORM_ARGS");
  }

  public static boolean isStoringActivator(SaApp app)
  {
    String qs = app.SaGetEncInternalStateVar("QUERY_STRING");
    String formArgsString = app.SaGetEncInternalStateVar("FORM_ARGS");
    // Either saved part is enough; saved path info alone does not count as a stored activator.
    if (qs == null && formArgsString == null)
      return false;
    else
      return true;

  }

  public static boolean playStartupPage(SaApp app)
  {
    SaDebug.log("Activator recorder playing startup page");
    String startup = app.SaGetStartupHtml();
    if (startup == null)
      return false;
    else
    {
      // The startup HTML is queued, played, and then the queue is emptied, so none of it stays for
      // the next play.
      app.SaAddHtmlTemp(startup);
      app.SaPlayHtmlList();
      app.SaResetHtmlList();
      return true;
    }
  }

  // *********************************************************************/
  /**
   * Resolves an alias for the activator, makes it the current activator of the
   * application, splits it into activator and page name, then plays and resets
   * the application's html list.
   *
   * @param str the activator
   * @param app the application
   * @param formData true if the activator came from a post request
   * @return <red>true</red> if successful <red>false</red> if str is null or empty
   */
  public static boolean processUrl(String str, SaApp app, boolean formData)
  {
    SaPage page = null;
    String pagename = null;
    String activator = null;
    boolean flag = true;
    String startup = null;

    if (str == null)
      return false;

    if (str.length() < 1)
      return false;

    // An alias is swapped for its registered activator name before it is recorded as the current
    // activator.
    String alias = app.SaRegGetActNameFromAlias(str);
    if (alias != null)
    {
      str = alias;
      SaDebug.log("Alias in process URL is " + alias);
    }

    app.SaSetCurrentActivator(str);
    
    final int length = str.length();
    // A split on anchSep is tried first, and on formSep only when anchSep is absent. Either split
    // is taken only when at least two characters follow the separator; e.g. with length 10 and
    // sepLen 2, a separator at 6 qualifies but one at 7 does not.
    int pos = str.indexOf(SaAppBase.anchSep);

    if (pos < 0) { // URL must be a form FORM
      pos = str.indexOf(SaAppBase.formSep);
      if ((pos >= 0) && (pos < (length - 1 - SaAppBase.sepLen))) {
        activator = str.substring(0, pos);
        pagename = str.substring(pos + SaAppBase.sepLen);
      }
    }
    else {
      if (pos < (length - 1 - SaAppBase.sepLen)) {
        activator = str.substring(0, pos);
        pagename = str.substring(pos + SaAppBase.sepLen);
      }

    }

    // Any non-empty input ends here, with the queued html played and cleared, and returns true.
    app.SaPlayHtmlList();
    app.SaResetHtmlList();
    return flag;
  }

  /**
   * Restores the state information for the saved activator. Then processes the
   * saved activator.
   */
  public static boolean restore(SaApp app)
  {
    boolean formData = false;
    SaDebug.log("Activator recorder restore");

    String qs = app.SaGetEncInternalStateVar("QUERY_STRING");
    String pi = app.SaGetEncInternalStateVar("PATH_INFO");
    String formArgsString = app.SaGetEncInternalStateVar("FORM_ARGS");
    // Note: you need to get these variable before calling clear state as
    // clear state
    // blows away the variables assocated with the state.
    clearState(app);

    String act = null;

    SaDebug.log("Trying to restore " + qs + ";" + pi);

    if (formArgsString != null)
    {
      formData = true;
      SaHashtable formArgs = new SaHashtable();
      // Form args are read back in the format save writes: entries are split on '\4' and names on
      // '='. The hidden SaFormName input supplies the activator.
      formArgs.load(formArgsString, '\4', '=');
      app.SaSetArgs(formArgs);
      act = app.SaGetInputValue("SaFormName");

    }

    // Servlet apps are replayed by rewriting QUERY_STRING and PATH_INFO in the environment and
    // reprocessing the input stream; this returns true before the query-string and startup-page
    // logic below.
    if (app instanceof SaServletInvokerApp)
    {
      SaHashtable envs = app.SaGetEnvs();
      envs.remove("QUERY_STRING");
      envs.put("QUERY_STRING", qs);
      if (pi == null)
      { // Derive the path info from the current request
        pi = app.SaGetenv("PATH_INFO");
        
        SaDebug.log("orig path info is"+pi);
        // Without saved path info, the current path up to the login check is reused, e.g.
        // "/app/j_security_check" becomes "/app/"; a path with no "j_security_check" makes the
        // restore fail.
        int pos = pi.indexOf("j_security_check");
        if (pos == -1) {
          SaDebug.log("ERROR:While restoring activator could not create path info.");
          return false;
        }
        pi = pi.substring(0,pos);
        SaDebug.log("modified path info is "+pi);
        
      }//end if
      envs.remove("PATH_INFO");
      envs.put("PATH_INFO", pi);
      
      SaServletInvokerApp siapp = (SaServletInvokerApp) app;
      
      app.SaProcessInputStream();
      return true;
    }//end is servlet

    // When nothing was saved at all, the startup page is shown instead of an activator.
    if (qs == null && formArgsString == null)
    {
      SaDebug.log("No query string and no form args");
      playStartupPage(app);
      return true;
    }
    else if (qs != null)
    {
    
      app.parseQueryString(qs);
      qs = app.ARGV1;
      // The first query argument is the activator, with any "FNC=" prefix stripped, e.g.
      // "FNC=Main" gives "Main"; this replaces an activator taken from form args.
      if (qs.regionMatches(0, "FNC=", 0, "FNC=".length()))
        act = qs.substring("FNC=".length());
      else
        act = new String(qs); 
        

    }
    // Form args without an SaFormName value also lead to the startup page.
    if (act == null)
    {
      playStartupPage(app);
      return true;
    }

    SaDebug.log("activator is " + act);
    app.processUrl(act);
    app.SaResetHtmlList();
    return true;
  }

  /**
   * Takes input parameters from App and saves them for later. Each value is
   * stored as the name, an equals, the value and a FORMARGSEPERATOR; multi
   * valued arguments are stored once per value.
   */
  public static boolean save(SaApp app)
  {
    SaDebug.log("Activator recorder save");
    app.SaGetenv("QUERY_STRING");
    boolean status = true;

    SaHashtable args = app.SaGetFormArgs();
    if (args == null)
    {
      SaDebug.log("Error saving activator, no querystring and no args");
      return false;
    }

    StringBuffer b = new StringBuffer();
    // Every value of every argument is written, so an argument a with values 1 and 2 becomes
    // "a=1\4a=2\4". A failure on one key marks the save false, but the other keys are still
    // written.
    Enumeration keys = args.keys();
    while (keys.hasMoreElements())
    {
      try
      {

        String name = (String) keys.nextElement();
        Vector v = args.getAll(name);
        int len = v.size();
        String value;
        for (int i = 0; i < len; i++)
        {
          value = (String) v.elementAt(i);
          b.append(name + "=" + value + '\4');
        }
      } catch (Exception e)
      {
        SaDebug.log("Error saving post data ", e);
        status = false;
      }
    }

    // The query string and path info are stored along with the form args even when the args are
    // empty, and the returned status reflects only the form-arg loop.
    app.SaSetEncInternalStateVar("FORM_ARGS", b.toString());
    app.SaSetEncInternalStateVar("QUERY_STRING",
        app.SaGetenv("QUERY_STRING"));
    app.SaSetEncInternalStateVar("PATH_INFO", app.SaGetenv("PATH_INFO"));
    SaDebug.log("saving activator has a staus of" + status);
    return status;
  }
  /**
   * Separator between saved name=value entries; save and restore write the same character as a
   * literal rather than through this constant.
   */
  public static final char FORMARGSEPERATOR = '\4';

}
