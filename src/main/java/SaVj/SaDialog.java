package SaVj;

/**
 * SaDialog, a stub for SaMsgBox to call back to when
 * the dialog ends.
 */
public interface SaDialog {
   
   /**
    * end dialog callback.
    * @param cmdB The msg box that just ended.
    */
   public void OnEndDialog(SaMsgBox cmdB);
  
}
