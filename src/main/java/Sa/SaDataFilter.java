/*
 * Contract for a filter that takes an array of doubles plus a name and returns a filtered array.
 */
package Sa;

public interface SaDataFilter {
  
  /**
   * Returns the filtered values.
   */
  public double[] doFilter(double dat[], String name);
  /**
   * Tells callers whether the values should be shown as integers.
   */
  public boolean displayInt();
  
}
