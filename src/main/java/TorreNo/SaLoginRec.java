package TorreNo;

public class SaLoginRec {
	public String user;
	public String pass;
	public String serv;
	public String altserver; // Alternate server entry (used in mux mode)
	/**
	 * Checked by SaLogins against SaAppBase.SGELASTVEND, or 6 for any vendor.
	 */
	public int vendor;
}
