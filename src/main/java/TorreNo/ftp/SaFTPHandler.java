/*
 * Protocol interpreter whose store, retrieve and change-directory commands work in memory. An
 * upload is read by SaFTPHandlerDTP and handed to an SaFtpListener with a URL built from the
 * current directory. Retrieval serves entries from a table keyed by file name. Because the table
 * is static, an entry stored by one session can be retrieved by any other session in the same JVM.
 */
package TorreNo.ftp;

import TorreNo.ulf.SaFtpListener;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import rheise.jftpd.CommandException;
import rheise.jftpd.Logger;
import rheise.jftpd.ServerPI;

public class SaFTPHandler extends ServerPI {
  SaFtpListener  m_ftpListener;
  /**
   * Shared by all handler instances and keyed by the file name as handle_stor derives it.
   */
  static Hashtable s_tabResults = new Hashtable();
  SaFTPHandlerDTP m_sadtp;

  public SaFTPHandler(Socket client_socket, SaFtpListener ftpListener) throws IOException {
    super(client_socket);
    // Replaces the base class's data handler, and m_sadtp keeps the typed reference that
    // handle_stor needs for the String returned by receiveFile.
    m_sadtp = new SaFTPHandlerDTP(this);
    serverDTP = m_sadtp;
    m_ftpListener = ftpListener;
  }

  protected synchronized void addHashResult(String filename, String results) {
    s_tabResults.put(filename, results);
  }

  public synchronized String getHashResult(String filename) {
    return (String)s_tabResults.get(filename);
  }

  /**
   * Only rewrites currentDir by joining strings, without checking that the directory exists.
   * Example: from "/", "docs" gives "/docs", and then "sub/" gives "/docs/sub/". An argument
   * starting with '/' replaces the directory whole, and a missing argument makes nextToken throw
   * NoSuchElementException.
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
      // Everything after the five characters "RETR " is the path, spaces included. A shorter line
      // is rethrown as NoSuchElementException.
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
    // The data handler derives its own lookup key from the full path.
    int result = serverDTP.sendFile(path);
    return result;
  }

  public int handle_stor(String line, StringTokenizer st) throws CommandException {
    String path = null;
    String filename = null;
    try {
      path = line.substring(5);
    }
    catch(Exception e) {
      throw new NoSuchElementException(e.getMessage());
    }
    if (path.lastIndexOf("/")>=0) {
      filename = path.substring(path.lastIndexOf("/"));
    }
    else {
      filename = path;
    }
    System.out.println(new StringBuffer().append("Filename is: '").append(filename).append("'").toString());
    path = createPath(".class");
    // The whole upload is held in memory as one string.
    String xmlDoc = m_sadtp.receiveFile();
    System.out.println("Request is:");
    System.out.println(xmlDoc);
    String results = "";
    try {
      // The URL is currentDir plus ".class", so "/orders" gives "/orders.class". Any listener
      // failure becomes 550.
      m_ftpListener.handleFile(xmlDoc, new StringBuffer().append(currentDir).append(".class").toString());
    }
    catch (Exception e) {
      System.out.println(e.toString());
        throw new CommandException(550, "Can't write to file");
    }
    // Records an entry under the derived name, so a later RETR of that name finds it instead of
    // getting 550.
    addHashResult(filename, results);
    return 0;
  }
}//SaFTPHandler
