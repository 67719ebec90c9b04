/*
 * Checked exception that carries only a message, passed to Exception.
 */
package TorreNo.simext;

public class SaCodeVersionException extends Exception {

  public SaCodeVersionException(String msg) {
    super(msg);
  }
}
