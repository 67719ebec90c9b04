/*
 * Converts objects to and from their string form.
 */
package Sa;

public interface SaIConverter {

  public String getAsString(Object ob);

  public Object setAsString(String val);

}
