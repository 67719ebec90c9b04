/*
 * Starts an FTP server that runs each client session as its own SaFTPPI thread and passes itself
 * to those sessions as their application. Construction binds the port and then accepts forever, so
 * the constructor never returns normally. loadPage falls back to the default handler page when a
 * named page cannot be loaded.
 */
package TorreNo.ftp;

import TorreNo.SaIOutPut;
import TorreNo.SaPage;
import TorreNo.SaXmlApp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SaXmlAppFTP  extends SaXmlApp implements SaIOutPut
{
	/** The version string of the server. */
	public static final String VERSION = "Version 0.1";

	/** The default port used to run the server on. */
	public static final int SERVER_PORT = 21;

	/** The default port used to send and receive data. */
	public static final int SERVER_DATA_PORT = 20;

	/**
	 * Store the local <code>ServerSocket</code> that listens to for connections
	 * from the clients.
	 */
	private ServerSocket serverSocket;

	/**
	 * Create an FTP server instance on port
	 * <code>SERVER_PORT</code>.
	 *
	 * @exception IOException if the socket could not be created or bound
	 */
	public SaXmlAppFTP() throws IOException
	{
		this(SERVER_PORT);
	}
	/**
	 * Create an FTP server instance on port 
	 * <code>server_port</code>.
	 *
	 * @exception IOException if the socket could not be created or bound
	 */
	public SaXmlAppFTP(int server_port) throws IOException
    {
		Socket client_socket;
                    
		// Create the listening server socket
        serverSocket = new ServerSocket(server_port);

		// Go in a loop listening for new clients and starting a new SaFTPPI
		// for each one of them.
		while (true)
        {
			// Listen for a client
            client_socket = serverSocket.accept();

			// Start a SaFTPPI thread for this client
            new SaFTPPI(client_socket, this).start();			
        }
    }
        
    /**
     * Loads a page based on the page name, falling back to the default
     * document handler page when it cannot be loaded.
     * @param pagename the name of the page to load
     * @return SaPage - the loaded page instance.
     **/
    public SaPage loadPage(String pagename) {
      // A null here means the page could not be loaded. The fallback's result is returned as it
      // is, even if it is null.
      SaPage page = super.loadPage(pagename);
      if (page != null) {
        return page;
      }
      else
        return super.loadPage("SaDefaultDoc_Handler_S");
    }
    
	/** Standard Java entry method: SaXmlAppFTP [port [configFile]]. */
    public static void main(String[] args) throws IOException
    {
    	// See if we should listen on the default port or there is one supply on the
    	// command line
        if (args.length > 1)
        {
            // Must be set before the constructor runs, because the constructor never returns. A
            // config file is only honoured when a port is also given.
            SaFTPPI.s_configFile = args[1];
        }
        // A non-numeric port makes parseInt throw NumberFormatException.
        if (args.length >= 1)
        {
        	// Start the server on the port supplied
            new SaXmlAppFTP(Integer.parseInt(args[0]));                
        }
        else
        {     	    
        	// Start the server on the default port
            new SaXmlAppFTP();
        }
    }
}
