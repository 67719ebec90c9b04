/*
 * Converts values between their row set (database) form and their GUI display form, in both
 * directions.
 */
package Sa;

public interface SaFormat {

  public String RsToGui(String dbValue);

  public String GuiToRs(String guiValue);
  
}
