/*
 * Contract for a field validator: a parameter is set, a value is checked, and the error text is
 * then read.
 */
package Sa;

public interface SaFieldCheck {
  public boolean checkField(String fieldval);

  public String getError();

  public void setParam(String val);
  
}
