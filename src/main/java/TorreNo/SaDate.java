package TorreNo;

/**
 * A point in time that tells how long ago it was taken.
 */
public class SaDate {

	private long m_time = System.currentTimeMillis();

	/**
	 * Milliseconds from this date to the given SaDate, or to now when it is null.
	 */
	public int getEllapsed(Object to) {
		long end = (to instanceof SaDate) ? ((SaDate)to).m_time : System.currentTimeMillis();
		return (int)(end - m_time);
	}
}
