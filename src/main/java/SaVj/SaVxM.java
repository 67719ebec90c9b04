package SaVj;

/**
* This class is for application use.  It allows the calling of a common SaVx.
*/
public class SaVxM {
	/**
	* Default validator, so application can use.
	* Can change it in the SetVx method.
	*/
public static SaVx savx;
static {
	// GetVx falls back to this instance whenever no override is set.
	savx = new SaVx();
}
public static SaVx theVx = null;
/**
* Set the validator.  Pass null to reset.
*/
public static boolean SetVx(SaVx dd)
{
	// Passing null clears the override, so GetVx returns savx again.
	theVx = dd;
	return(false);
}
/**
* Retrieves a validator you can use.  Returns the user-set one if
* there is one, or else returns the default one.
*/
public static SaVx GetVx()
{
	if (theVx != null)
		return(theVx);
	return(savx);
}

}
