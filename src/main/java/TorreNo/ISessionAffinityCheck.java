/*
 * Decides from a SaHashtable of values whether session affinity is allowed.
 */
package TorreNo;

public interface ISessionAffinityCheck
{

  /**
   * Determines if a session affinity can exist.
   */
  public boolean allowSessionAffinity(SaHashtable hashtable);

}
