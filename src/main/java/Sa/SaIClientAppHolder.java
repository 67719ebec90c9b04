/*
 * Lets a component hand out the SaClientApp it holds.
 */
package Sa;

public interface SaIClientAppHolder {

  SaClientApp getClientApp();

}
