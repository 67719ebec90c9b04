package TorreNo.email;

/**
 * Generalized interface for an address in a mail message.
 */
public interface IAddress {
	// for example,
	//		Name = 'user'
	//		Location = 'example'
	//		LocationHierarchy = ['example']

	/**
	 * returns the user name for the mail address (e.g. the user name)
	 */
	public String getName();

	/**
	 * returns the location of the mail address (e.g. a domain name)
	 */
	public String getLocation();

	/**
	 * since not all transports have domain names, this method provides a way
	 * to return an array of locations. The array is ordered such that the
	 * rightmost element of the location name ("com" in "www.example.com")
	 * is the first element of the array.
	 */
	public String[] getLocationHierarchy();
}
