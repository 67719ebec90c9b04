package SaVj;

import java.awt.Component;
import java.awt.TextField;

/**
 * SaQueryBox, a message box extended with a text field
 * for user input.
 */
public class SaQueryBox extends SaMsgBox {
  /**
   * user input.
   */
  protected TextField textF;

  /**
   * make a query box with a text field holding the initial text.
   */
  public SaQueryBox(Component client, String title,
			 String labStr, String buttonStr,
			 SaDialog user,
			 String prompt) {
	 super(client, title, labStr, buttonStr, user);
	 // The field is at least 30 columns wide and grows with the prompt, up to 80. A 50-character
	 // prompt gives 50 columns and a 120-character one gives 80.
	 int n = 30;
	 if ((prompt != null) && (prompt.length() > n)) {
		n = prompt.length();
		if (n > 80) {
		  n = 80; //reclaim screen real estate.
		}
	 }
	 textF = new TextField(prompt, n);
	 workArea.add(textF);
	 textF.requestFocus();
	 // The text field is added after the superclass's pack, so the dialog is packed again to fit
	 // it.
	 pack();
	 validate();
  }

  /**
   * called during the shut down process to record
   * the text field contents as the return string.
   * @return Returns true if successful, false otherwise.
   */
  protected boolean setupSelStr() {
	 // Records the typed text instead of the button label, so getSelStr returns the input while
	 // getSelected still gives the button index.
	 if (textF == null) {
		return false;
	 }
	 return setSelStr(textF.getText());
  }

  /**
   * get the user input string
   * @return Returns the string of input.
   */
  public String getSelectionStr() {
	 if (textF == null) {
		return null;
	 }
	 return textF.getText();
  }
}
