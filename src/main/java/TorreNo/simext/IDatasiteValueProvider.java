package TorreNo.simext;

/**
 * Each value is looked up by its name and returned as a string.
 */
public abstract interface IDatasiteValueProvider 
{

	/**
	 * Gets value based on content identifier
	 *
	 */
	public abstract String getValue(String valueName);
}
