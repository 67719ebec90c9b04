/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd.Logger): prints
 * messages whose level is at most the system property "jftpd.logLevel" (0 = none).
 */
package rheise.jftpd;

public class Logger
{
	private static final int s_level = Integer.getInteger("jftpd.logLevel", 0).intValue();

	public static void log(int level, String message)
	{
		if (level <= s_level)
			System.err.println("jftpd: " + message);
	}
}
