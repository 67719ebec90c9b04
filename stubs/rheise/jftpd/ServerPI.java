/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd.ServerPI): the protocol
 * interpreter of one FTP session, run as its own thread. It reads command lines
 * from the control connection and calls the method handle_<command>(line, st)
 * with st placed after the command word; a CommandException becomes its reply.
 * It speaks USER, PASS, PWD, TYPE, PORT, PASV and QUIT itself; subclasses add
 * CWD, STOR and RETR.
 */
package rheise.jftpd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public abstract class ServerPI extends Thread
{
	protected Socket clientSocket;
	protected ServerDTP serverDTP;
	protected String currentDir = "/";
	protected String username;

	private BufferedReader in;
	private PrintWriter out;
	private boolean quit;

	public ServerPI(Socket clientSocket) throws IOException
	{
		this.clientSocket = clientSocket;
		in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), "ISO-8859-1"));
		out = new PrintWriter(new OutputStreamWriter(clientSocket.getOutputStream(), "ISO-8859-1"));
	}

	public void run()
	{
		try
		{
			reply(220, "FTP server ready.");
			String line;
			while (!quit && (line = in.readLine()) != null)
			{
				Logger.log(7, "command: " + (line.toUpperCase().startsWith("PASS") ? "PASS ****" : line));
				execute(line);
			}
		}
		catch (IOException e)
		{
			Logger.log(3, "session ended: " + e);
		}
		finally
		{
			if (serverDTP != null)
				serverDTP.closePassive();
			try
			{
				clientSocket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void execute(String line)
	{
		StringTokenizer st = new StringTokenizer(line);
		if (!st.hasMoreTokens())
		{
			reply(500, "Syntax error, command unrecognized.");
			return;
		}
		String command = st.nextToken().toLowerCase();
		Method method;
		try
		{
			method = getClass().getMethod("handle_" + command, String.class, StringTokenizer.class);
		}
		catch (NoSuchMethodException e)
		{
			reply(502, "Command not implemented.");
			return;
		}
		try
		{
			method.invoke(this, line, st);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof CommandException)
				reply(((CommandException) cause).getCode(), ((CommandException) cause).getText());
			else if (cause instanceof NoSuchElementException)
				reply(501, "Syntax error in parameters or arguments.");
			else
			{
				Logger.log(1, "command failed: " + cause);
				reply(451, "Requested action aborted: local error in processing.");
			}
		}
		catch (IllegalAccessException e)
		{
			reply(502, "Command not implemented.");
		}
	}

	/** Sends one reply line on the control connection. @return the reply code */
	public synchronized int reply(int code, String text)
	{
		out.print(code + " " + text + "\r\n");
		out.flush();
		return code;
	}

	/** @return the given name as an absolute path, taken relative to the current directory */
	public String createPath(String name)
	{
		if (name.startsWith("/"))
			return name;
		return currentDir.endsWith("/") ? currentDir + name : currentDir + "/" + name;
	}

	public int handle_user(String line, StringTokenizer st) throws CommandException
	{
		username = st.nextToken();
		return reply(331, "Password required for " + username + ".");
	}

	public int handle_pass(String line, StringTokenizer st) throws CommandException
	{
		if (username == null)
			throw new CommandException(503, "Login with USER first.");
		return reply(230, "User " + username + " logged in.");
	}

	public int handle_pwd(String line, StringTokenizer st) throws CommandException
	{
		return reply(257, "\"" + currentDir + "\" is current directory.");
	}

	public int handle_type(String line, StringTokenizer st) throws CommandException
	{
		String type = st.nextToken();
		if (RepresentationFactory.getRepresentation(type.charAt(0)) == null)
			throw new CommandException(504, "Type " + type + " not implemented.");
		serverDTP.setType(type.charAt(0));
		return reply(200, "Type set to " + type + ".");
	}

	public int handle_port(String line, StringTokenizer st) throws CommandException
	{
		StringTokenizer nums = new StringTokenizer(st.nextToken(), ",");
		int[] n = new int[6];
		try
		{
			for (int i = 0; i < 6; i++)
				n[i] = Integer.parseInt(nums.nextToken().trim());
		}
		catch (NumberFormatException e)
		{
			throw new CommandException(501, "Syntax error in parameters or arguments.");
		}
		serverDTP.setDataPort(n[0] + "." + n[1] + "." + n[2] + "." + n[3], n[4] * 256 + n[5]);
		return reply(200, "PORT command successful.");
	}

	public int handle_pasv(String line, StringTokenizer st) throws CommandException
	{
		InetAddress address = clientSocket.getLocalAddress();
		byte[] a = address.getAddress();
		if (a.length != 4)
			throw new CommandException(522, "Use an IPv4 control connection for PASV.");
		int port;
		try
		{
			port = serverDTP.enterPassive(address);
		}
		catch (IOException e)
		{
			throw new CommandException(425, "Can't open passive connection.");
		}
		return reply(227, "Entering Passive Mode (" + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + ","
			+ (a[3] & 255) + "," + (port >> 8) + "," + (port & 255) + ").");
	}

	public int handle_quit(String line, StringTokenizer st) throws CommandException
	{
		quit = true;
		return reply(221, "Goodbye.");
	}
}
