/*
 * Holds one cache entry: a string or object plus its absolute expiry time.
 */
package TorreNo;

public class SaCachedStateElement {
  public String m_stateInfo;
  public Object m_stateObjects;
  public long   m_expireTime;
}
