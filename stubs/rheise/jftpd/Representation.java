/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd): a transfer type.
 * ASCII turns CRLF on the wire into the local line end and back; image (binary)
 * copies the bytes as they are.
 */
package rheise.jftpd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Representation
{
	private String name;
	private boolean ascii;

	Representation(String name, boolean ascii)
	{
		this.name = name;
		this.ascii = ascii;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	/** Copies data arriving from the network into a local stream. */
	void receive(InputStream net, OutputStream local) throws IOException
	{
		int c;
		int pending = -1;
		while ((c = net.read()) != -1)
		{
			if (ascii)
			{
				if (pending == '\r' && c == '\n')
				{
					pending = -1;
					local.write(System.lineSeparator().getBytes());
					continue;
				}
				if (pending != -1)
					local.write(pending);
				pending = (c == '\r') ? c : -1;
				if (pending != -1)
					continue;
			}
			local.write(c);
		}
		if (pending != -1)
			local.write(pending);
	}

	/** Copies a local stream onto the network. */
	void send(InputStream local, OutputStream net) throws IOException
	{
		int c;
		int last = -1;
		while ((c = local.read()) != -1)
		{
			if (ascii && c == '\n' && last != '\r')
				net.write('\r');
			net.write(c);
			last = c;
		}
		net.flush();
	}
}
