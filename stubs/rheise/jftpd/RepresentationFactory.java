/*
 * Stand-in for the jftpd FTP server library (rheise.jftpd.RepresentationFactory):
 * maps an FTP TYPE code to its representation ('A' ASCII, 'I' or 'L' image).
 */
package rheise.jftpd;

public class RepresentationFactory
{
	private static final Representation ASCII = new Representation("ASCII", true);
	private static final Representation IMAGE = new Representation("BINARY", false);

	/** @return the representation, or null for a type code not supported. */
	public static Representation getRepresentation(char type)
	{
		switch (Character.toUpperCase(type))
		{
			case 'A':
				return ASCII;
			case 'I':
			case 'L':
				return IMAGE;
		}
		return null;
	}
}
