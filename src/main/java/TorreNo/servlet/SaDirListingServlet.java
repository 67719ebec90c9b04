/*
 * Writes an HTML directory listing for the request path. service takes the path from the
 * SA__SERVLET_PATH request attribute and drops its last segment. It first lists what
 * SaJspCompileServlet.getJspFiles finds under the application's html dir plus that subpath, then
 * what it finds under the common doc base, skipping names already listed. Each entry links to the
 * script name plus the directory and file name, and names are escaped before they reach the page.
 * An optional date and size column per entry is controlled by an alias option or the JSP profile
 * section.
 */
package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaProfile;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaDirListingServlet extends HttpServlet
{
  /**
   * GET and POST both go straight to service, so the listing does not depend on the HTTP method.
   */
  public void doGet(HttpServletRequest req, HttpServletResponse res)
                      throws IOException
  {
    service(req, res);
  }


  public void doPost(HttpServletRequest req, HttpServletResponse res)
                        throws IOException
  {
    service(req, res);
  }

  /**
   * Builds a fixed-width detail column: the last-modified date padded to 28 characters, then the
   * size, or [dir] for a directory, right-aligned in 12 characters, then one space. It returns
   * null if either argument is null, or if the path is not a regular file and dirmode is false.
   * Example: a 1234-byte file gets its date field, eight spaces, 1234 and a space.
   */
  protected String getDetail(File docDir, String filename, boolean dirmode) {
    String result = null;
    File f;
    if (docDir == null || filename == null)
      return result;
    f = new File(docDir, filename);
    if (!f.isFile() && dirmode == false)
      return result;
      
    StringBuffer detail = new StringBuffer(50);
    int desired = 12;  // width
    int space = 0;     // number of spaces needed, total
    int extra = 0;     // number of spaces needed at a time

    desired = 28;
    Date date = new Date(f.lastModified());
    String d = date.toString();
    detail.append(d);
    space = d.length();
    // Pads only when the date text is shorter than 28 characters; longer text is kept whole and
    // pushes the size column right.
    for (extra = space; extra < desired; extra++)
      detail.append(' ');
    String s;
    if (f.isDirectory())
      s = "[dir]";
    else
      s = Long.toString(f.length());
    desired = 12;
    space = s.length();
    for (extra = space; extra < desired; extra++)
      detail.append(' ');
    detail.append(s);
    detail.append(' ');
    result = detail.toString();
    return result;
  }


  /**
   * Escapes characters that have a meaning in HTML
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    // Replaces &, <, >, double and single quotes with entity references so names cannot break the
    // markup or the quoted HREF; null returns null.
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  public void service(HttpServletRequest req, HttpServletResponse res) throws IOException 
  {
    SaApp appPtr = SaAppLookup.SaGetCurrentApp();
    SaProfile profile = appPtr.SaGetConfig();

    // The script name comes from a request header and prefixes every link URL.
    String scriptName = req.getHeader("SCRIPT_NAME");
    PrintWriter out = res.getWriter();
    
    String dirname = (String)req.getAttribute("SA__SERVLET_PATH");
    // Without this attribute the else branch writes an error page instead of a listing.
    if (dirname != null) {

      Object doDirListing = req.getAttribute("SA__DIR_LIST");


      boolean includedetail = false;
      boolean dirmode = false;
      // Directory mode is on only when SA__DIR_LIST equals the string true; it enables the parent
      // link and lets getDetail describe non-files.
      if (doDirListing != null && doDirListing.equals("true"))
        dirmode = true;

      String detailmode_str = null;


      //use alias file options, else fall back to profile options
      detailmode_str = appPtr.getAliasOpt("jspDirListingDetail");
      // An alias value, even an empty one, decides includedetail; only a missing one falls back to
      // the profile, where a missing or empty value leaves detail off.
      if (detailmode_str == null) {
        //get from profile file
        detailmode_str = profile.getString("JSP", "jspDirListingDetail", null);
        if ((detailmode_str != null) && (detailmode_str.length() > 0)) {
          includedetail = detailmode_str.equalsIgnoreCase("true");
        }
      } else {
        //get from alias file
        includedetail = detailmode_str.equalsIgnoreCase("true");
      }


      // Keeps what precedes the last slash; with no slash, or only a leading one, dirname becomes
      // empty. Example: docs/a.jsp gives docs, /a.jsp gives an empty string.
      int lox = dirname.lastIndexOf("/");
      if (lox > 0) dirname = dirname.substring(0, lox);  //all but filename
        else dirname = "";


      String currentURL = null;
      if (dirname.equals(""))
        currentURL = scriptName + "/";
      else
        currentURL = scriptName + "/" + dirname + "/";

      out.println("<HTML>");
      out.println("<HEAD><TITLE>Listing for " + escapeHtml(dirname) + "/</TITLE></HEAD>");
      out.println("<BODY>");
      out.println("<H1>" + escapeHtml(dirname) + "</H1>");
      out.println("<HR><PRE>");

      String htmldir = appPtr.SaGetHtmlDir();

      Vector pageList = new Vector();
      Hashtable localFiles = new Hashtable();
      Object dummyObject = new Object();

      // The parent link appears only in directory mode below the root, and dirname then gains the
      // leading slash used when it is appended to the base dirs.
      if ( (dirname.length() > 0) && (dirmode == true) ) {
        //add [parent dir]
        dirname = "/" + dirname;
        out.println("<A HREF=\"" + escapeHtml(currentURL) + "../\">[To Parent Directory]</A><BR><BR>");

      }

      //look in the html dir
      htmldir += dirname;
      File htmldir_f = new File(htmldir);

      boolean error = SaJspCompileServlet.getJspFiles(htmldir_f, htmldir_f, pageList, false, false);

      for (int i=0; i<pageList.size(); i++) {
        String aFile = (String)pageList.elementAt(i);
        localFiles.put(aFile, dummyObject);  //hashlist it for common folder later

        // The leading slash is stripped only after the name is recorded, so the common-folder
        // check compares the unstripped form.
        if (aFile.startsWith("/")) aFile = aFile.substring(1);

        String detailinfo = "";
        if (includedetail == true)
          detailinfo = getDetail(htmldir_f, aFile, dirmode);

        // A null from getDetail drops the entry; with detail off detailinfo stays empty and every
        // entry prints.
        if (detailinfo != null)
          out.println(detailinfo + "<A HREF=\"" + escapeHtml(currentURL + aFile) + "\">" + escapeHtml(aFile) + "</A><BR>");
      }



      //now grab all files from the 'common' folder
      String commondir = appPtr.getAliasOpt("commonDocBase");
      if ( (commondir == null) || (commondir.length() == 0) ) {
        //get from profile
        commondir = profile.getString("JSP", "commonDocBase", null);
      }
      // With no alias or profile value, the common base is empty and commondir becomes just
      // dirname.
      if (commondir == null) commondir = "";

      commondir += dirname;  //it's the same path
      File commondir_f = new File(commondir);
      pageList = new Vector();

      error = SaJspCompileServlet.getJspFiles(commondir_f, commondir_f, pageList, false, false);

      for (int i=0; i<pageList.size(); i++) {
        String aFile = (String)pageList.elementAt(i);
        if (localFiles.containsKey(aFile)) continue;  //already listed from the html dir
        if (aFile.startsWith("/")) aFile = aFile.substring(1);

        String detailinfo = "";
        if (includedetail == true)
          detailinfo = getDetail(commondir_f, aFile, dirmode);

        out.println(detailinfo + "<A HREF=\"" + escapeHtml(currentURL + aFile) + "\">" + escapeHtml(aFile) + "</A><BR>");
      }

      out.println("<BR></PRE><HR>");
      out.println("</BODY>");
      out.println("</HTML>");

    } else {

      //Serious error!!
      out.println("<HTML>");
      out.println("<HEAD><TITLE>Required attribute 'SA__SERVLET_PATH' not set</TITLE></HEAD>");
      out.println("<BODY>");
      out.println("<H2>Required attribute 'SA__SERVLET_PATH' not set</H2>");
      out.println("</BODY>");
      out.println("</HTML>");

    }
  }


}
