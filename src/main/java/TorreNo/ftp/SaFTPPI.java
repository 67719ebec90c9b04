/*
 * Protocol interpreter that turns each upload into a request to an SaServerBean and keeps the
 * bean's output for later download. STOR reads the upload into memory through SaFTPDTP and posts
 * it to the bean at a URL made from currentDir plus ".class". It then stores the output under the
 * uploaded file's name, and a RETR of that name sends it back. CWD only changes currentDir, so the
 * directory chosen before STOR selects the target. The result table and the config file are static
 * and shared by every session.
 */
package TorreNo.ftp;

import TorreNo.SaDebug;
import TorreNo.SaServerBean;
import TorreNo.SaXmlApp;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import rheise.jftpd.CommandException;
import rheise.jftpd.Logger;
import rheise.jftpd.ServerPI;

public class SaFTPPI extends ServerPI {
 
  SaXmlApp  m_xmlApp;
  /**
   * Static, so a result stored in one client session can be fetched from another. Keys look like
   * "/name", or a bare name when the path had no slash.
   */
  static Hashtable s_tabResults = new Hashtable();
  /** The settings file the LBB reads: SaXmlAppFTP's second argument. */
  static String s_configFile = "c:\\sapphire\\config\\sajava.ini";
  SaFTPDTP m_sadtp;

  public SaFTPPI(Socket client_socket, SaXmlApp theApp) throws IOException {
    super(client_socket);
    m_sadtp = new SaFTPDTP(this);
    // Replaces the base class's data handler, and m_sadtp keeps the typed reference for
    // receiveFile.
    serverDTP = m_sadtp;
    m_xmlApp = theApp;
  }

  protected synchronized void addHashResult(String filename, String results) {
    SaDebug.log(new StringBuffer().append("Adding results file '").append(filename).append("'").toString());
    s_tabResults.put(filename, results);
  }

  public synchronized String getHashResult(String filename) {
    SaDebug.log(new StringBuffer().append("Getting results file '").append(filename).append("'").toString());
    return (String)s_tabResults.get(filename);
  }

  /**
   * Example: from "/", "orders" gives "/orders", and then "in/" gives "/orders/in/". An absolute
   * argument replaces currentDir whole.
   */
  public int handle_cwd(String line, StringTokenizer st) throws CommandException {
    String newDir = st.nextToken();
      if (newDir.length() == 0) 
        newDir = "/";
      else {
        if (currentDir.equals("/")) 
          currentDir = "";
        if (newDir.charAt(0) != '/') { // If it does not start with '/' it must be a relative address
          if (newDir.charAt(newDir.length()-1) == '/') // Ends with a '/', just add
            newDir = new StringBuffer().append(currentDir).append(newDir).toString();
          else // Doesn't end with a '/' so add one
            newDir = new StringBuffer().append(currentDir).append("/").append(newDir).toString();
        }
      }
    currentDir = newDir;
    Logger.log(7, new StringBuffer().append("new cwd = ").append(currentDir).toString());
    return reply(250, "CWD command successful.");
  }

  public int handle_retr(String line, StringTokenizer st) throws CommandException {
    String path = null;
    String filename = null;
    try {
      // "RETR out.xml" yields "out.xml", and a line shorter than five characters is rethrown as
      // NoSuchElementException.
      path = line.substring(5);
    }
    catch (Exception e) {
      throw new NoSuchElementException(e.getMessage());
    }
    if (path.lastIndexOf("/")>=0) {
      filename = path.substring(path.lastIndexOf("/"));
    }
    else {
      filename = path;
    }
    Logger.log(7, new StringBuffer().append("handle_retr: ").append(path).toString());
    int result = serverDTP.sendFile(path);
    return result;
  }

  public int handle_stor(String line, StringTokenizer st) throws CommandException {
    String path = null;
    String filename = null;
    SaDebug.log("Handling STOR");
    try {
      path = line.substring(5);
    }
    catch(Exception e) {
      throw new NoSuchElementException(e.getMessage());
    }
    SaDebug.log("Finding filename");
    if (path.lastIndexOf("/")>=0) {
      filename = path.substring(path.lastIndexOf("/"));
    }
    else {
      filename = path;
    }
    SaDebug.log(new StringBuffer().append("Filename is: '").append(filename).append("'").toString());
    path = createPath(".class");
    String xmlDoc = m_sadtp.receiveFile();
    SaDebug.log("Request is:");
    SaDebug.log(xmlDoc);
    String results = null;
    SaDebug.log("Creating server bean");
    try {
      // Creates a new bean for each upload, set up for a POST through the LBB with the static
      // config file.
      SaServerBean sb = new SaServerBean();
      sb.setLBB(true);
      sb.setConfigFileName(s_configFile);
      sb.setPost(true);
      sb.setSessionAffinity(false);
      // Example: currentDir "/orders" gives "/orders.class", while currentDir "/" gives "/.class".
      sb.setUrlSpec(new StringBuffer().append(currentDir).append(".class").toString());
      SaDebug.log(new StringBuffer().append("UrlSpec = ").append(currentDir).append(".class").toString());
      sb.SaSetDocContents(xmlDoc);
      sb.serviceRequest();
      results = sb.getContents();
      SaDebug.log("Results are:");
      SaDebug.log(results);
    }
    catch (Exception e) {
      SaDebug.log(e.toString());
        // On any failure nothing is stored, so an earlier entry under the same name stays.
        throw new CommandException(550, "Can't write to file");
    }
    // Overwrites any earlier result stored under the same name.
    addHashResult(filename, results);
    // Returns 0, and only the data handler's 150 and 226 replies reach the client.
    return 0;
  }
}
