/*
 * Splits an address at the first @ into a user name and a list of dot-separated domain labels,
 * kept in left-to-right order. getLocation joins the labels with dots again, getLocationHierarchy
 * returns them reversed, and toString rebuilds name@location. The MAIL and RCPT commands build
 * these objects from client input.
 */
package TorreNo.email.smtp;

import TorreNo.email.IAddress;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides a way to pack an address into a String
 */
public class SMTPAddress implements IAddress {
	String Name = new String();
	/**
	 * Domain labels in written order, for example www, example, com. The list stays empty when no
	 * location is given, and getLocation then returns an empty string.
	 */
	Vector ServerName = new Vector();

	public SMTPAddress(String addr) {
		int atsign = addr.indexOf("@");
		// Only an @ after the first character splits the string, so "user" and "@host" both become
		// the whole name with no location.
		if (atsign > 0) {
			Name = addr.substring(0, atsign);
			setLocation(addr.substring(atsign + 1));
		}
		else {
			Name = addr;
			setLocation(null);
		}
	}

	public SMTPAddress(String name, String location) {
		Name = name;
		setLocation(location);
	}

	/**
	 * Labels are pushed in index order, so the array must run left to right (www first). That is
	 * the reverse of what getLocationHierarchy returns.
	 */
	public SMTPAddress(String name, String [] location) {
		Name = name;
		Stack stLocation = new Stack();
		for (int i = 0; i < location.length; i++) {
			stLocation.push(location[i]);
		}
		ServerName = stLocation;	// yay for same types!
	}

	public boolean equals(Object obj) {
		if (obj instanceof SMTPAddress) {
			// Names and labels are compared case-sensitively, label by label, in order.
			if (Name.equals(((SMTPAddress)obj).Name) && (ServerName.size() == ((SMTPAddress)obj).ServerName.size())) {
				for (int i = 0; i < ServerName.size(); i++) {
					if (!((ServerName.elementAt(i)).equals(((SMTPAddress)obj).ServerName.elementAt(i)))) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public String getLocation() {
		StringBuffer location = new StringBuffer();
		for (int i = 0; i < ServerName.size(); i++) {
			location.append((String)ServerName.elementAt(i));
			if (i < ServerName.size() - 1) {
				location.append(".");
			}
		}
		return new String(location);
	}

	public String [] getLocationHierarchy() {
		String [] hierarchy = new String[ServerName.size()];
		for (int i = ServerName.size(); i > 0; i--) {
			hierarchy[ServerName.size() - i] = (String)ServerName.elementAt(i - 1);
		}
		return hierarchy;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Sets the given string to the location functions of this address.
	 * The location string is assumed to be formatted as an RFC conformant domain name--e.g.
	 * a period delimited set of IP-style names such as 'www.example.com'.
	 */
	protected void setLocation(String location) {
		if (location != null) {
			// StringTokenizer drops empty pieces, so "a..b" yields the two labels a and b.
			StringTokenizer st = new StringTokenizer(location, ".");
			Stack locstack = new Stack();
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				locstack.push(s);
			}
			ServerName = locstack;
		}
		else {
			// no change to server name...
		}
	}

	public String toString() {
		return new StringBuffer()
			.append(this.getName()).append("@").append(this.getLocation())
			.toString();
	}
}
