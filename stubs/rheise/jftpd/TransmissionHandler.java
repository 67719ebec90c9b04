/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd): moves one file over
 * a data connection in a given representation. In passive mode the connection
 * the client made to the passive port is used instead of the one passed in.
 */
package rheise.jftpd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TransmissionHandler
{
	private ServerDTP dtp;

	TransmissionHandler(ServerDTP dtp)
	{
		this.dtp = dtp;
	}

	public void receiveFile(Socket socket, OutputStream out, Representation representation) throws IOException
	{
		Socket data = dtp.dataSocket(socket);
		try
		{
			representation.receive(data.getInputStream(), out);
		}
		finally
		{
			if (data != socket)
				data.close();
		}
	}

	public void sendFile(InputStream in, Socket socket, Representation representation) throws IOException
	{
		Socket data = dtp.dataSocket(socket);
		try
		{
			representation.send(in, data.getOutputStream());
			data.shutdownOutput();
		}
		finally
		{
			if (data != socket)
				data.close();
		}
	}
}
