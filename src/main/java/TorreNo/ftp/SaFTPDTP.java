/*
 * Handles the data connection for SaFTPPI. An upload is collected entirely in memory and returned
 * as a string instead of being written to disk. A download sends a string that SaFTPPI stored
 * earlier in its result table. Both methods connect out to the client's dataHost and dataPort,
 * which the base class sets, and reply 150 before the transfer and 226 after it. A refused
 * connection becomes 425 and any other I/O error becomes 550. The image ('I') representation is
 * forced in the constructor and again in setType.
 */
package TorreNo.ftp;

import TorreNo.SaDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

import rheise.jftpd.CommandException;
import rheise.jftpd.RepresentationFactory;
import rheise.jftpd.ServerDTP;
import rheise.jftpd.ServerPI;

class SaFTPDTP extends ServerDTP{
  /**
   * Holds the most recent upload and is replaced on every receiveFile call.
   */
  ByteArrayOutputStream baos;
  public SaFTPDTP(ServerPI serverpi) {
    super(serverpi);
    // Image representation passes bytes through unchanged, with no line-ending conversion.
    representation = RepresentationFactory.getRepresentation('I');
  }
  /**
   * Receive a file from the client
   *
   * @exception CommandException if an error occurs
   */
  public String receiveFile() throws CommandException {
    int reply = 0;
    FileOutputStream fos = null;
    Socket dataSocket = null;
    try {
      // Setup file streams
      baos = new ByteArrayOutputStream();

      // Open the connection
      SaDebug.log(new StringBuffer().append("Connecting to ").append(dataHost).append(" on ").append(Integer.toString(dataPort)).toString());
      // Connects out to the client's data address, and a refused connection becomes the 425 below.
      dataSocket = new Socket(dataHost, dataPort);
      serverPI.reply(150, "Opening "+representation.getName()+" mode data connection.");

      SaDebug.log(new StringBuffer().append("receiveFile called, representation: ").append(representation).toString());
	
	    // Write the file
	    transmissionHandler.receiveFile(dataSocket, baos,
                                      representation);
	    // The 226 reply code is kept in reply, but the method returns the uploaded document, not
	    // the code.
	    reply = serverPI.reply(226, "Transfer complete.");
    }
    catch (ConnectException e) {
      throw new CommandException(425, "Can't open data connection.");
    }
    catch (IOException e) {
      throw new CommandException(550, "Can't write to file");
    }
    finally {
      try {
        if (fos != null) fos.close();
        // Errors while closing are swallowed, so they cannot replace the result or the exception
        // already thrown.
        if (dataSocket != null) dataSocket.close();
      }
      catch (IOException e) {
      }
    }
    SaDebug.log(new StringBuffer().append("First character should be ").append(new Byte("<".getBytes()[0]).intValue()).toString());
    // Decodes the bytes with the platform default charset.
    byte[] docbytes = baos.toByteArray();
    return new String(docbytes);
  }

  /**
   * Send a file to the client
   *
   * @exception CommandException if an error occurs
   */
  public int sendFile(String path) throws CommandException {
    int reply = 0;
    Socket dataSocket = null;
    String filename = null;
    if (path.lastIndexOf("/")>=0) {
      // The lookup key keeps the last slash, so "dir/out.xml" becomes "/out.xml", while a path
      // with no slash is used whole. This matches how handle_stor derives the key when it stores a
      // result.
      filename = path.substring(path.lastIndexOf("/"));
    }
    else {
      filename = path;
    }
    // The owning protocol interpreter must be an SaFTPPI for this cast to succeed.
    String result = ((SaFTPPI)serverPI).getHashResult(filename);
    // A null result means nothing was stored under that key, so 550 is thrown without opening a
    // data connection.
    if (result != null) {
      try {
        // Setup file streams
        ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
        // Open the socket
        dataSocket = new Socket(dataHost, dataPort);
        serverPI.reply(150, "Opening "+representation.getName()+" mode data connection.");
        // Write the file
        transmissionHandler.sendFile(bais, dataSocket,
                                     representation);
        reply = serverPI.reply(226, "Transfer complete.");
      }
      catch (ConnectException e) {
        throw new CommandException(425, "Can't open data connection.");
      }
      catch (IOException e) {
        throw new CommandException(550, "Can't write to file");
      }
      finally {
        try {
          if (dataSocket != null) dataSocket.close();
        }
        catch (IOException e) {
        }
      }
    }
    else
      throw new CommandException(550, "No such file.");
    // Returns the value from the 226 reply.
    return reply;
  }
  public void setType(char type) {
    // always use the image representation, whatever type the client asks for
    representation = RepresentationFactory.getRepresentation('I');
    // Logs the type the client asked for next to the forced representation.
    SaDebug.log(new StringBuffer().append("setType called: ").append(type).append("\n\t representation: ").append(representation).toString());
  }
}
