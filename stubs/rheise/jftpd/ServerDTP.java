/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd.ServerDTP): the data
 * transfer side of one FTP session. It keeps where the data connection goes
 * (the client's control address until PORT or PASV change it), the transfer type
 * and the transmission handler; subclasses do the file transfers.
 */
package rheise.jftpd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class ServerDTP
{
	protected ServerPI serverPI;
	protected String dataHost;
	protected int dataPort;
	protected Representation representation = RepresentationFactory.getRepresentation('A');
	protected TransmissionHandler transmissionHandler = new TransmissionHandler(this);

	/** Listens for the client's data connection in passive mode. */
	private ServerSocket passiveSocket;
	/** Takes the loopback connection the subclasses open in passive mode. */
	private ServerSocket loopSocket;

	public ServerDTP(ServerPI serverPI)
	{
		this.serverPI = serverPI;
		dataHost = serverPI.clientSocket.getInetAddress().getHostAddress();
		dataPort = serverPI.clientSocket.getPort();
	}

	public abstract int sendFile(String path) throws CommandException;

	public void setType(char type)
	{
		representation = RepresentationFactory.getRepresentation(type);
	}

	/** Active mode: the data connection goes to the client's host and port. */
	void setDataPort(String host, int port)
	{
		closePassive();
		dataHost = host;
		dataPort = port;
	}

	/** Passive mode: listens on the control connection's address. @return the port */
	synchronized int enterPassive(InetAddress address) throws IOException
	{
		closePassive();
		passiveSocket = new ServerSocket(0, 1, address);
		passiveSocket.setSoTimeout(60000);
		loopSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		dataHost = loopSocket.getInetAddress().getHostAddress();
		dataPort = loopSocket.getLocalPort();
		return passiveSocket.getLocalPort();
	}

	/** The socket to transfer on: the client's passive connection if one is awaited, else the given one. */
	synchronized Socket dataSocket(Socket socket) throws IOException
	{
		if (passiveSocket == null)
			return socket;
		try
		{
			return passiveSocket.accept();
		}
		finally
		{
			closePassive();
		}
	}

	synchronized void closePassive()
	{
		try
		{
			if (passiveSocket != null)
				passiveSocket.close();
			if (loopSocket != null)
				loopSocket.close();
		}
		catch (IOException e)
		{
		}
		passiveSocket = null;
		loopSocket = null;
	}
}
