/*
 * Moves upload and download contents between the FTP data connection and memory for SaFTPHandler.
 * receiveFile gathers the upload into a byte buffer and returns it as a string. sendFile looks up
 * a stored string in the handler's table and streams it out. Both connect to the client's data
 * address, reply 150 and then 226, and turn a refused connection into 425 and other I/O failures
 * into 550. It keeps whatever representation the base class sets.
 */
package TorreNo.ftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

import rheise.jftpd.CommandException;
import rheise.jftpd.ServerDTP;

class SaFTPHandlerDTP extends ServerDTP{
  /**
   * Replaced on every upload.
   */
  ByteArrayOutputStream baos;
  public SaFTPHandlerDTP(SaFTPHandler parent) {
    super(parent);
  }
  /**
   * Receive a file from the client
   *
   * @exception CommandException if an error occurs
   */
  public String receiveFile() throws CommandException {
    int reply = 0;
    FileOutputStream fos = null;
    Socket socket = null;
    try {
      // Setup file streams
    System.out.println("Creating byte array");
    baos = new ByteArrayOutputStream();

      // Open the connection
      System.out.println(new StringBuffer().append("Connecting to ").append(dataHost).append(" on ").append(Integer.toString(dataPort)).toString());
      // A refused connection here becomes 425.
      socket = new Socket(dataHost, dataPort);
      serverPI.reply(150, "Opening "+representation.getName()+" mode data connection.");

      // Write the file
	    transmissionHandler.receiveFile(socket, baos,
                                      representation);
	    // 226 is sent only after the entire upload has been buffered.
	    serverPI.reply(226, "Transfer complete.");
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
        // Close errors are ignored, so they cannot hide the result.
        if (socket != null) socket.close();
      }
      catch (IOException e) {
      }
    }
    byte[] docbytes = baos.toByteArray();
    // Decodes the bytes with the platform default charset.
    return new String(docbytes);
  }

  /**
   * Send a file to the client
   *
   * @exception CommandException if an error occurs
   */
  public int sendFile(String path) throws CommandException {
    int reply = 0;
    Socket socket = null;
    String filename;
    if (path.lastIndexOf("/")>=0) {
      // The key keeps the last slash, so "a/b.txt" looks up "/b.txt", the same form that
      // handle_stor stores.
      filename = path.substring(path.lastIndexOf("/"));
    }
    else {
      filename = path;
    }
    // The constructor only accepts an SaFTPHandler, so this cast holds.
    String result = ((SaFTPHandler)serverPI).getHashResult(filename);
    // With no stored entry, 550 is thrown without opening a data connection.
    if (result != null) {
      try {
        // Setup file streams
        ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
        // Open the socket
        socket = new Socket(dataHost, dataPort);
        serverPI.reply(150, "Opening "+representation.getName()+" mode data connection.");
        // Write the file
        transmissionHandler.sendFile(bais, socket,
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
          if (socket != null) socket.close();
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
}
