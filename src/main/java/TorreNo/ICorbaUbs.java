/*
 * A single request call that carries a CosTransactions Control with action, key, options and data
 * strings and answers with a string.
 */
package TorreNo;

import org.omg.CosTransactions.Control;

public interface ICorbaUbs
{
  public String doRequest(Control control, String action, String key,
      String options, String dataString);
}
