package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Creates a RequestDispatcher for HTML 
 * requests.  
 */
public class SaHTMLRequestDispatcher implements RequestDispatcher {

  protected String m_htmlName;
  protected String m_application;
 
  
  /**
   * Create a new RequestDispatcher for HTML requests
   */
  public SaHTMLRequestDispatcher(String html, String application) {
    m_htmlName = html;
    m_application = application;
  }
  
  
  /**
   * Writes the HTML page to the response
   * @param request Servlet request
   * @param response Servlet response
   */ 
  public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
    SaApp app = SaAppLookup.SaGetCurrentApp();
    boolean bIsWebApp = WebAppUtils.isWebApp();
    
    // A webapp's pages come from the html dir plus the webapp name, e.g. "/html" and "app1" give
    // "/html/app1".
    if (bIsWebApp) {
      //a webapp's pages are in a subdirectory of the html dir named after the webapp
      String s = app.SaGetHtmlDir();
      // The separator is added only when the html dir lacks one, so it is never doubled.
      if (!s.endsWith(File.separator))
        s += File.separator;
      s += ((SaServletInvokerApp)app).getWebAppName();
      String donocache = readFileToString(s, m_htmlName);
      response.getWriter().print(donocache);          
    } else { 
      String donocache = readFileToString(app.SaGetHtmlDir(), m_htmlName);
      response.getWriter().print(donocache);    
    }      
    response.getWriter().flush();
  }
 
  
  /**
   * Include a file in the request stream
   * @param request Servlet request
   * @param response Servlet response
   */  
  public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
    // Produces the same output as forward.
    SaApp app = SaAppLookup.SaGetCurrentApp();
    boolean bIsWebApp = WebAppUtils.isWebApp();
    
    if (bIsWebApp) {
      //a webapp's pages are in a subdirectory of the html dir named after the webapp
      String s = app.SaGetHtmlDir();
      if (!s.endsWith(File.separator))
        s += File.separator;
      s += ((SaServletInvokerApp)app).getWebAppName();
      String donocache = readFileToString(s, m_htmlName);
      response.getWriter().print(donocache);          
    } else { 
      String donocache = readFileToString(app.SaGetHtmlDir(), m_htmlName);
      response.getWriter().print(donocache);    
    }    
    response.getWriter().flush();  
  }
  

  /**
   * Reads the specified file into a String.  Strips all
   * <BSLASH>r characters.  Returns a null String if the
   * file was unable to be read for any reason
   * @param dirname Directory
   * @param fileName File
   */  
  public String readFileToString(String dirname, String fileName) {
    int i, j;
    int ilen;
    long length;
    long bytes_read;
    String result = null;

    if (fileName == null) { return null; }
    if (fileName.length() < 1) { return null; }

    //if fileName is absolute, ignore path
    File fchk = new File(fileName);
    // An absolute name is used as is only when it exists; otherwise it is resolved under dirname.
    if (fchk.exists()) {
      if (fchk.isAbsolute())
        dirname = null;           //ignore the dirname, fileName is a absolute path/filename
    }

    // A null dirname makes File use fileName alone.
    File f = new File(dirname, fileName);

    length = f.length();
    ilen = (int)length;

    // A missing or empty file gives "" rather than null, since File.length returns 0 for both.
    if (length < 1) { return ""; }  //no data

    FileInputStream in = null;
    byte[] data;

    try {
      data = new byte[ilen];
      in = new FileInputStream(f);
      bytes_read = 0;

      while (bytes_read < ilen) {
        int n = in.read(data, (int)bytes_read, ilen - (int)bytes_read); //truncation warning
        if (n < 0) { ilen = (int)bytes_read; break; }
        bytes_read += n;
      }

      //now remove all \r characters
      j=0;
      // Compacts in place, with j counting kept bytes, so a\r\nb (4 bytes) keeps 3.
      for (i=0; i<ilen; i++) {
        if (data[i] != (byte)0x0D) {  //BSLASH r character
          data[j] = data[i];
          j++;
        }
      }

      // This String constructor with a high byte of 0 maps each byte to the char of the same
      // value, with no charset decoding.
      result = new String(data, 0, 0, j);
      in.close();
    } catch (Exception e) {

      // Any failure closes the stream and returns null.
      if (in != null) { try { in.close(); } catch (Exception e2) {} }
      return null;
    }

    return result;
  }  
  
}
