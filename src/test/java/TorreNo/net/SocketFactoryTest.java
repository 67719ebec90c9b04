/*
 * Checks that the default SaServerSocketFactory and SaSocketFactory give a connected pair on
 * loopback, by sending one byte each way.
 */
package TorreNo.net;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SocketFactoryTest
{
	/** The default factories hand out a listening server socket and a client socket connected to it. */
	@Test
	public void defaultFactoriesGiveWorkingSockets() throws Exception
	{
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Port 0 lets the system choose the port and 5 is the backlog; the three resources close
		// in reverse order.
		try (ServerSocket server = SaServerSocketFactory.getDefault().createServerSocket(0, 5, loopback);
		     Socket client = SaSocketFactory.getDefault().createSocket(loopback, server.getLocalPort());
		     Socket accepted = server.accept())
		{
			client.getOutputStream().write('x');
			assertEquals('x', accepted.getInputStream().read());
			accepted.getOutputStream().write('y');
			assertEquals('y', client.getInputStream().read());
		}
	}
}
