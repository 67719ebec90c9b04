/*
 * Hands out the one context manager that is created when this class loads.
 */
package TorreNo;

public class SaEnterpriseContextManagerFactory {
  static SaIEnterpriseContextManager m_contextManager = new SaEnterpriseContextManager();

  public static SaIEnterpriseContextManager instance() { return m_contextManager; }
}
