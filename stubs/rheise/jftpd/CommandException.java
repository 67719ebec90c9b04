/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd.CommandException): a
 * command failure carrying the FTP reply code and text that ServerPI sends back.
 */
package rheise.jftpd;

public class CommandException extends Exception
{
	private int code;
	private String text;

	public CommandException(int code, String text)
	{
		super(code + " " + text);
		this.code = code;
		this.text = text;
	}

	public int getCode()
	{
		return code;
	}

	public String getText()
	{
		return text;
	}
}
