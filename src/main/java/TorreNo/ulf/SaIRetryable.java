package TorreNo.ulf;

/****************************************************************************
 * This interface defines the behavior of the retry behavior of the request
 * handler.
 */
public interface SaIRetryable
{
  /**************************************************************************
   * Tells whether or not a request can be retried.  If this returns false
   * then always throw the error from processing up to the sink, if it returns
   * true then it may or may not be retried, but depending upon the number
   * of times and the time out value.
   */
  public abstract boolean canRetry();

  /**************************************************************************
   * @return The initial number of milliseconds to sleep or pause between
   * each try of a retry.  This works like an exponential back off, so on
   * the first try the pause will be n seconds, second try will be n * 2
   * may adjustments may be made to this during processing.
   */
  public abstract long getInitialRetryPause();

  /**************************************************************************
   * Gets the maximum number of times that we can retry a request before
   * giving up.
   */
  public abstract int getMaxRetryCount();
}
