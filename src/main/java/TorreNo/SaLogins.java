package TorreNo;

import java.util.Vector;

/**
 * SaLogins stores and provides access to SaLoginRecs which stores in a vector vendor, server, user and password for later use in initializing a vendor
 */
public class SaLogins {

	/**
	 * Null until the first add. clearLogins sets it back to null.
	 */
	protected Vector logins;

	// Methods

	/**
	 * Add login information. If a record already exists it is only updated when overwrite is 0
	 * @param vendor 0 to SaAppBase.SGELASTVEND or 6 (any vendor)
	 * @param server server name
	 * @param altserver Alternate server entry (used in mux mode)
	 * @param uname user name
	 * @param passwd user password
	 * @param overwrite 0 to update an existing record, any other value keeps it
	 */
	public boolean addLoginRec(int vendor, String server, String altserver, String uname, String passwd, int overwrite) {

		SaLoginRec rec = null;

		if (server == null)
			return false;

		if (logins == null)
			logins = new Vector();

		// Null user names and passwords are stored as empty strings. altserver is stored as given.
		if (uname == null)
			uname = "";
		if (passwd == null)
			passwd = "";

		if ((vendor < 0) || ((vendor > SaAppBase.SGELASTVEND) && (vendor != 6)))
			return false; // Bad vendor

		// With vendor 6, the first record for this server is matched whatever its vendor.
		// Overwriting that record changes its vendor to 6.
		rec = getLoginRec(vendor, server); //Get a matching record 

		if (rec != null) {
			// Note the reversed sense: any non-zero value keeps the existing record unchanged.
			if (overwrite != 0)
				return true; //no change to existing record
		}
		else {
			rec = new SaLoginRec();
			logins.addElement(rec);
		}
		rec.serv = server;
		rec.pass = passwd;
		rec.user = uname;
		rec.altserver = altserver;
		rec.vendor = vendor;
		return true;
	}

	public boolean clearLogins() {
		logins = null;
		return true;
	}

	/**
	 * Get login information
	 * @param vendor  0 to SaAppBase.SGELASTVEND or 6 (any vendor)
	 * @param server server name
	 * @return SaLoginRec or null of not found
	 */
	public SaLoginRec getLoginRec(int vendor, String server) {
		boolean flag = false;
		SaLoginRec rec = null;

		if (logins == null)
			return null;
		if (server == null)
			return null;

		if ((vendor < 0) || ((vendor > SaAppBase.SGELASTVEND) && (vendor != 6)))
			return null; // Bad vendor
		// Vendor 6 acts as a wildcard, so the first record whose server matches is returned.
		if (vendor == 6)
			flag = true; //Ignore vendor type

		int size = logins.size();
		Object ob = null;
		for (int i = 0; i < size; i++) {
			ob = logins.elementAt(i);
			if (ob == null)
				continue;
			if (!(ob instanceof SaLoginRec))
				continue;
			else {
				rec = (SaLoginRec) ob;
				if (flag) { // Ignore vendor type
					if (server.equals(rec.serv))
						return rec;
				}
				else if (rec.vendor == vendor) {
					if (server.equals(rec.serv))
						return rec;
				}
			}
		}
		return null; // unknown login record
	}

	/**
	 * Remove a login record
	 * @param vendor 0 to SaAppBase.SGELASTVEND or 6 (any vendor)
	 * @param server server
	 */
	public boolean removeLoginRec(int vendor, String server) {

		SaLoginRec rec = null;
		// Only the first matching record is removed, even when several would match.
		rec = getLoginRec(vendor, server);
		if (rec != null) {
			logins.removeElement(rec);
			return true;
		}
		else
			return false;
	}
}
